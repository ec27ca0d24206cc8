/*
 * Collects a feedback report for one transaction: intent extras identify the program, member,
 * transaction, points and outlet, and the user picks an outlet, a visit date and time, and types a
 * title and description. The outlet spinner is filled by an asynchronous Retrofit call into
 * outletList, and the spinner's selection listener copies the chosen outlet id into
 * selectedOutlet. submitFeedback validates the inputs, runs TransactionFeedbackAsyncTask and waits
 * for its parsed result. On success it shows a message whose dismissal clears
 * CommonUtil.TransactionFeedbackButtonEnable, returns RESULT_OK and closes the screen; otherwise
 * it shows the server's message or a generic error.
 */
package com.sysalin.malaysia;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sysalin.malaysia.retrifit.modals.PreferredOutlet;
import com.sysalin.malaysia.retrifit.modals.PreferredoutletData;
import com.sysalin.malaysia.util.MyDateUtil;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.LayoutManagement;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.adapter.PreferredOutletAdapter;
import com.sysalin.malaysia.utilities.task.TransactionFeedbackAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends BaseActivity {

    /**
     * Extra key for the optional type value; when the extra is absent, type stays null.
     */
    private static final String EXTRA_TYPE = "type";
    private static final int DEFAULT_YEAR = 1980;
    private static final int DEFAULT_MONTH = 0;
    private static final int DEFAULT_DAY = 1;
    private String countryIndex;
    private String programID;
    private String programName;
    private String merchantName;
    private String memberID;
    private String transactionID;
    private String outletID;
    private Double feedbackPoints;
    private String type;
    private ImageView mImgback;
    private TextView mTxtCreateAcc;
    private LinearLayout mainLayout;
    private TextView txtDate, txtTime;
    /**
     * The date listener builds its own Calendar, so this field keeps the activity's creation time
     * and the date picker always opens on that day.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Written as hour and minute with no zero padding, so 09:05 becomes "9:5".
     */
    String choosenTime = "";
    EditText txtTitle, txtDescription;
    /**
     * "0" means no outlet is chosen; it matches the placeholder row's id, and submitFeedback
     * rejects it.
     */
    private String selectedOutlet = "0";
    Button submitBttn;
    private Spinner mSpinnerOutlet;
    /**
     * Indexed the same as the spinner rows: position 0 is the placeholder, and server outlets
     * follow in server order.
     */
    List<PreferredOutlet> outletList;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        final Intent intent = getIntent();
        // Extras are read only when a bundle exists; otherwise every field stays null.
        if(intent != null && getIntent().getExtras() != null){
            countryIndex = intent.getStringExtra("countryIndex");
            programID = intent.getStringExtra("programID");
            programName = intent.getStringExtra("programName");
            merchantName = intent.getStringExtra("merchantName");
            memberID = intent.getStringExtra("memberID");
            transactionID = intent.getStringExtra("transactionID");
            // Falls back to 0 when the caller passed no points.
            feedbackPoints = intent.getDoubleExtra("feedbackPoints",0);
            outletID = intent.getStringExtra("outletID");
            if (intent.hasExtra(EXTRA_TYPE)) {
                type = intent.getStringExtra(EXTRA_TYPE);
            }
        }

        mTxtCreateAcc = (TextView) findViewById(R.id.createAccTxt);
        mImgback = (ImageView) findViewById(R.id.backImg);
        mainLayout = (LinearLayout) findViewById(R.id.layoutContent);
        txtDate = (TextView) findViewById(R.id.txt_date);
        txtTime = (TextView) findViewById(R.id.txt_time);
        txtTitle = (EditText) findViewById(R.id.txt_title);
        txtDescription = (EditText) findViewById(R.id.txt_description);
        submitBttn = (Button) findViewById(R.id.buttonSubmit);

        // Leaving by the back image never calls setResult, so the caller gets Android's default
        // RESULT_CANCELED.
        mImgback.setOnClickListener(v -> finish());
        outletList = new ArrayList<>();

        TypefaceUtility.SetTypefaceOfView(mTxtCreateAcc, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mainLayout, Typeface.createFromAsset(getAssets(), CommonUtil.REGULAR_FONT));
        mTxtCreateAcc.setText(getResources().getString(R.string.transactionfeedback_feedback));

        txtDate.setOnClickListener(this::showDatePicker);

        txtTime.setOnClickListener(this::showTimePicker);

        submitBttn.setOnClickListener(v -> submitFeedback());

        mSpinnerOutlet = (Spinner) findViewById(R.id.spinnerOutlet);
        // Reads outletList by spinner position, so the adapter must be built from that same list;
        // choosing the placeholder row resets selectedOutlet to "0".
        mSpinnerOutlet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("Position up " + position);
                ((TextView) view).setTextColor(getResources().getColor(R.color.black));
                selectedOutlet = outletList.get(position).getOutletId();
                System.out.println("Position " + position + " selectedOutlet " + selectedOutlet);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The request starts only after the selection listener is attached, so the listener is in
        // place before the adapter is set.
        getPreferredOutlets();
    }

    private void showDatePicker(View view) {
        CommonUtil.hideKeyBoard(getApplicationContext(), view);
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The listener field dateSetListener receives the chosen date.
        DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener, year, month, day);
        dialog.updateDate(year, month, day);
        // Simulates a tap on the picker's first touchable child before the dialog opens; which
        // control that is depends on the platform picker layout.
        View v = dialog.getDatePicker().getTouchables().get(0);
        v.performClick();
        dialog.show();
    }

    private void showTimePicker(View view) {
        CommonUtil.hideKeyBoard(getApplicationContext(), view);
        // Unlike the date picker, this starts from the current time on every call, in 24-hour
        // mode.
        final Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);
        int secondsTreshold = c.get(Calendar.SECOND);
        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        Log.v("picked time", hourOfDay+":"+minute);
                        choosenTime = hourOfDay+":"+minute;
                        txtTime.setText(choosenTime);
                    }
                }, mHour, mMinute, true);
        timePickerDialog.show();
    }

    private void submitFeedback(){
        // With no connection the method returns with no message shown.
        if (NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) { //check internet connection
            String feedBackDate = txtDate.getText().toString();
            String feedbackTime = txtTime.getText().toString();
            String title = txtTitle.getText().toString();
            String description = txtDescription.getText().toString();
            // Checks run in a fixed order (outlet, date, time, description) and only the first
            // failing one is reported; the title may be empty.
            if (selectedOutlet.equalsIgnoreCase("0")) {
                CommonUtil.AlertDialogOneButton(this, getString(R.string.outlet_error_msg),getString(R.string.text_ok));
            } else if (StringUtil.checkEmptyNullNone(feedBackDate)) {
                CommonUtil.AlertDialogOneButton(this, getString(R.string.date_visit_error_msg),getString(R.string.text_ok));
            } else if (StringUtil.checkEmptyNullNone(feedbackTime)) {
                CommonUtil.AlertDialogOneButton(this, getString(R.string.time_visit_error_msg),getString(R.string.text_ok));
            }else if (StringUtil.checkEmptyNullNone(description)) {
                CommonUtil.AlertDialogOneButton(this, getString(R.string.description_error_msg),getString(R.string.text_ok));
            } else{
                String serverUrl = "https://rewards.example/app/newapi/FeedbackCmdSubmit";
                // Points are sent as text, so 5.0 becomes "5.0". Both the intent's outletID and
                // the user's selectedOutlet are passed.
                TransactionFeedbackAsyncTask transactionFeedbackAsyncTask = new TransactionFeedbackAsyncTask(countryIndex,programID,memberID,transactionID,feedbackPoints+"",0,"",outletID,feedBackDate,feedbackTime,title,description,selectedOutlet);
                transactionFeedbackAsyncTask.execute(serverUrl);
                try {
                    // get() waits for the task to finish, so the lines below run only once the
                    // request has completed.
                    String response = transactionFeedbackAsyncTask.get();
                    if (response != null) {
                        ArrayList<String> results = transactionFeedbackAsyncTask.getTaskResult(response);
                        // The first entry is the status: "1" or "true" in any case means success.
                        // The second entry is the message shown on either branch.
                        if (results.get(0).equals("1") || results.get(0).equalsIgnoreCase("true")) {
                            final String resultText = results.get(1);
                            String ok = getResources().getString(R.string.ok);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(resultText)
                                    .setPositiveButton(ok, (dialog, which) -> dialog.dismiss());
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            // The listener is set after show(), but it still runs when the OK
                            // button dismisses the dialog, so ending the activity depends on that
                            // dismissal.
                            dialog.setOnDismissListener(dialogInterface -> {
                                CommonUtil.TransactionFeedbackButtonEnable = false;
                                setResult(RESULT_OK);
                                finish();});

                            // These views exist only after show(), which is why the font setup
                            // comes after it.
                            TextView textView = dialog.findViewById(android.R.id.message);
                            Button button = dialog.findViewById(android.R.id.button1);
                            textView.setTypeface(CommonUtil.FONTREGULAR);
                            button.setTypeface(CommonUtil.FONTREGULAR);
                        } else {
                            CommonUtil.AlertDialogOneButton(this,results.get(1),getString(R.string.text_ok));
                        }
                    } else {
                        //Server Error
                        CommonUtil.AlertDialogOneButton(this,LayoutManagement.SERVER_ERROR,getResources().getString(R.string.ok));
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The month arrives zero-based (0 is January) and goes straight into Calendar.set. The time of
     * day comes from Calendar.getInstance() and is kept before formatting for the server.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener(){

        @Override
                public void onDateSet(final DatePicker dp, final int year, final int month, final int day) {

            final Calendar cal = Calendar.getInstance();
            cal.set(year, month, day);
            final String date = MyDateUtil.convertToDDMMYYYYForServer(cal.getTime());

            txtDate.setText(date);
        }
    };

    private void getPreferredOutlets(){
        // Without internet the spinner gets no adapter and selectedOutlet stays "0", so submission
        // is always blocked.
        if (NetworkChecker.isInternetConnected(this)) {
            // The dialog is not cancelable, so the user waits until one of the two callbacks
            // dismisses it.
            showProgressDialog();
            final Call<PreferredoutletData> call = CommonUtil.services.getPreferredOutletListCmd();
            call.enqueue(new Callback<PreferredoutletData>() {
                @Override
                public void onResponse(Call<PreferredoutletData> call, Response<PreferredoutletData> response) {
                    cancelProgressDialog();
                    // An empty body leaves outletList empty and the spinner without an adapter.
                    if (response.body() == null) return;
                    PreferredOutlet placeholderOutlet = new PreferredOutlet();
                    // The placeholder's id "0" is the same sentinel that submitFeedback rejects.
                    placeholderOutlet.setOutletId("0");
                    placeholderOutlet.setOutletName(getResources().getString(R.string.signup_outlet));
                    outletList.add(placeholderOutlet);

                    final List<PreferredOutlet> serverOutlets = response.body().getPreferredOutlet();
                    // Only the id and name are copied from each server entry into new objects.
                    for (int i = 0; i < serverOutlets.size(); i++) {
                        PreferredOutlet preferredOutlet = new PreferredOutlet();
                        preferredOutlet.setOutletId(serverOutlets.get(i).getOutletId());
                        preferredOutlet.setOutletName(serverOutlets.get(i).getOutletName());
                        outletList.add(preferredOutlet);
                    }
                    System.out.println("banner size " + outletList.size());
                    if (!outletList.isEmpty()){
                        PreferredOutletAdapter preferredOutletAdapter = new PreferredOutletAdapter(FeedbackActivity.this, outletList);
                        // Setting the adapter makes position 0, the placeholder, the first
                        // selection.
                        mSpinnerOutlet.setAdapter(preferredOutletAdapter);
                    }
                }

                @Override
                public void onFailure(Call<PreferredoutletData> call, Throwable t) {
                    // On a network failure the list stays empty and no error is shown.
                    cancelProgressDialog();
                }
            });
        }
    }

    private void showProgressDialog() {
        // A new dialog is created on every call, and the field keeps only the latest one for
        // cancelProgressDialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void cancelProgressDialog() {
        // Safe to call when no dialog was ever shown or it is already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows a message with a single OK button that just closes it, in the app's regular font.
     */
    private void showAlertWithDismiss(String message){
        AlertDialog alert = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .create();
        alert.show();

        // The message and button views can be looked up only after show(), as in the success
        // dialog.
        TextView textView = alert.findViewById(android.R.id.message);
        Button button = alert.findViewById(android.R.id.button1);
        textView.setTypeface(CommonUtil.FONTREGULAR);
        button.setTypeface(CommonUtil.FONTREGULAR);

    }
}
