/*
 * Collects a receipt's outlet, date, number and total and submits them for the program held in
 * CommonUtil.SELECTEDPROGRAM. onCreate inflates the layout and initializeLayout fills the outlet
 * spinner, fills the date field from MyDateUtil and wires a date-picker overlay that reads and
 * writes that field. Submit hands all field values to ReceiptSubmitAsyncTask, waits for its answer
 * and shows the server's message in a dialog whose dismissal closes the screen. The isLoading flag
 * is shared between the submit listener and the result handlers to stop double sends, and the
 * close button and Back both go through a confirmation dialog.
 */
package com.sysalin.malaysia.wallettab;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sysalin.malaysia.BaseActivity;
import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.util.MyDateUtil;
import com.sysalin.malaysia.utilities.LayoutManagement;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.utilities.object.ParticipatingOutlet;
import com.sysalin.malaysia.utilities.task.ReceiptSubmitAsyncTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutionException;

public class WalletReceiptConfirmActivity extends BaseActivity{
    private String TAG = WalletReceiptConfirmActivity .class.getSimpleName();
    private int EnableThisLog = 1;

    private Context context;

    private ImageView mButtonClose;
    private TextView mLabelDesc;
    private Spinner mSpinnerOutlet;
    private TextView mTxtReceiptDate;
    private TextView mTxtReceiptNo;
    private TextView mTxtTotal;
    private Button mButtonSubmit;

    private RelativeLayout mLayoutDatePicker;
    private DatePicker mDatePickerDOB;
    private Button mButtonDatePickerOK;
    private Button mButtonDatePickerCancel;
    private View mViewBlackBlock;
    private RelativeLayout mLayoutProgressBar;

    /**
     * The same pattern parses the field in showDatePicker and formats it in setSelectedDate, so a
     * date picked here always reads back cleanly.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Scratch calendar shared by both picker methods; only its year, month and day are read.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Filled in the same order from one outlet list, so index i in both lists is the same outlet,
     * and the spinner shows only the names.
     */
    ArrayList<String> outletNameList = new ArrayList<>();
    ArrayList<String> outletIDList = new ArrayList<>();
    int uploadMode;
    private boolean isLoading = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_walletreceiptconfirm);

        // The application context is enough for the adapter and keyboard helper; dialogs below use
        // the activity itself, as AlertDialog needs an activity context.
        context = getApplicationContext();

        initializeLayout();
    }

    private void initializeLayout(){
        mButtonClose = findViewById(R.id.buttonClose);
        mLabelDesc = findViewById(R.id.labelDesc);
        mSpinnerOutlet = findViewById(R.id.spinnerOutlet);
        mTxtReceiptDate = findViewById(R.id.txtReceiptDate);
        mTxtReceiptNo = findViewById(R.id.txtReceiptNo);
        mTxtTotal = findViewById(R.id.txtTotal);
        mButtonSubmit = findViewById(R.id.buttonSubmit);

        mLayoutDatePicker = findViewById(R.id.layoutDatePicker);
        mDatePickerDOB = findViewById(R.id.datePickerDOB);
        mButtonDatePickerOK = findViewById(R.id.buttonDatePickerOK);
        mButtonDatePickerCancel = findViewById(R.id.buttonDatePickerCancel);
        mViewBlackBlock = findViewById(R.id.viewBlackBlock);
        mLayoutProgressBar = findViewById(R.id.progressbarLoading);
        // Hidden until Submit is tapped; submitReceiptTask hides it again on every path.
        mLayoutProgressBar.setVisibility(View.GONE);

        //initialize
        addOutletSpinner();
        // The picker sits in an overlay that stays hidden until the date field is tapped.
        mLayoutDatePicker.setVisibility(View.GONE);

        //onclick listener
        mButtonClose.setOnClickListener(v-> {
            cancelSubmit();
        });

        mButtonSubmit.setOnClickListener(v-> {
            mLayoutProgressBar.setVisibility(View.VISIBLE);
            // isLoading is set when the request goes out and cleared when a result dialog is
            // dismissed or no answer came, so repeated taps do not send the receipt twice.
            if(isLoading == false){
                submitReceiptTask();
            }
        });

        // OK copies the picker's date into the field; Cancel and a tap on the dark backdrop both
        // close the overlay without changing the field.
        mButtonDatePickerOK.setOnClickListener(this::setSelectedDate);
        mButtonDatePickerCancel.setOnClickListener(this::hideDatePicker);
        mTxtReceiptDate.setOnClickListener(this::showDatePicker);
        mViewBlackBlock.setOnClickListener(this::hideDatePicker);

        // The field starts filled, so showDatePicker normally has text to parse.
        mTxtReceiptDate.setText(MyDateUtil.getCurrentDateFormat());
    }

    private void showDatePicker(View view){
        CommonUtil.hideKeyBoard(this.context, view);
        mLayoutDatePicker.setVisibility(View.VISIBLE);
        //set the picker to display the date selected
        if(!mTxtReceiptDate.getText().equals("")){
            try {
                // If the text doesn't match dd-MM-yyyy, the ParseException is printed and the
                // picker is left unchanged.
                Date date = dateFormat.parse(mTxtReceiptDate.getText().toString().trim());
                calendar.setTime(date);
                // Calendar and DatePicker both count months from 0, so March in the text reaches
                // the picker as month 2 with no adjustment.
                mDatePickerDOB.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void setSelectedDate(View view) {
        int year = mDatePickerDOB.getYear();
        int month = mDatePickerDOB.getMonth();
        int day = mDatePickerDOB.getDayOfMonth();
        // set keeps the calendar's time-of-day fields, but only the date part is formatted into
        // the field.
        calendar.set(year, month, day);
        mTxtReceiptDate.setText(dateFormat.format(calendar.getTime()));
        hideDatePicker(view);
    }

    private void hideDatePicker(View view){
        CommonUtil.hideKeyBoard(this.context, view);
        mLayoutDatePicker.setVisibility(View.GONE);
    }

    private void addOutletSpinner(){
        // SELECTEDPROGRAM must be set before this screen opens; with an empty outlet list the
        // spinner has no selection.
        ArrayList<ParticipatingOutlet> outletList = CommonUtil.SELECTEDPROGRAM.getOutletList();
        for (int i=0; i< outletList.size(); i++){
            outletNameList.add(outletList.get(i).getOutletName());
            outletIDList.add(outletList.get(i).getOutletID());
        }

        // Called once from onCreate; a second call would append every outlet again because the
        // lists are fields.
        ArrayAdapter<String> outletArrayAdapter  = new ArrayAdapter<>(context, R.layout.spinner_item, outletNameList);
        outletArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mSpinnerOutlet.setAdapter(outletArrayAdapter);
    }

    private void submitReceiptTask(){
        // With no connection nothing is sent and isLoading stays false, so the user can tap Submit
        // again later.
        if(NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            isLoading = true;
            String countryIndex = CommonUtil.SELECTEDPROGRAM.getCountryIndex();
            String merchantID = CommonUtil.SELECTEDPROGRAM.getMerchantID();
            String programID = CommonUtil.SELECTEDPROGRAM.getProgramID();
            // The spinner position indexes both parallel lists, pairing the shown name with its
            // ID. With no outlets there is none, and the server is sent no outlet.
            int outletPosition = mSpinnerOutlet.getSelectedItemPosition();
            String outletName = outletPosition < 0 ? "" : outletNameList.get(outletPosition);
            String outletID = outletPosition < 0 ? "" : outletIDList.get(outletPosition);
            String receiptNo = mTxtReceiptNo.getText().toString();
            String total = mTxtTotal.getText().toString();
            String receiptDate = mTxtReceiptDate.getText().toString();

            ReceiptSubmitAsyncTask task = new ReceiptSubmitAsyncTask(uploadMode, countryIndex, merchantID,
                    programID, outletID, receiptNo, total, receiptDate);
            task.execute("https://receipts.example/app/newapi/SROUploadScanningReceiptCmd");

            try {
                // get waits for the background task to finish, so the result is handled here in
                // order rather than in a callback.
                String taskResultString = task.get();
                if(taskResultString != null){
                    ArrayList<String> taskResultArrayList = task.getTaskResult(taskResultString);

                    // Element 0 of the parsed result is the status, "1" or "true" meaning success,
                    // and element 2 is the message shown to the user.
                    if(taskResultArrayList.get(0).equals("1") || taskResultArrayList.get(0).equals("true")){
                        String message = taskResultArrayList.get(2);
                        String okButtonText = getResources().getString(R.string.ok);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(message).setPositiveButton(okButtonText, (dialog,id)->{
                            dialog.dismiss();
                        });
                        final AlertDialog dialog= builder.create();
                        dialog.show();

                        // The listener fires however the dialog is closed, by OK or otherwise,
                        // clearing the flag and closing the screen.
                        dialog.setOnDismissListener(dialogInterface -> {
                            isLoading = false;
                            finish();
                        });
                    }else{
                        String message = taskResultArrayList.get(2);
                        String okButtonText = getResources().getString(R.string.ok);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(message).setPositiveButton(okButtonText, (dialog,id)->{
                            dialog.dismiss();
                        });
                        final AlertDialog dialog= builder.create();
                        dialog.show();
                        // A failed submission also shows the server's message and closes the
                        // screen once the dialog goes away.
                        dialog.setOnDismissListener(dialogInterface -> {
                            finish();
                            isLoading = false;
                        });
                    }
                }else{
                    // A null result means no usable answer came back; the screen stays open and
                    // the flag is cleared so the user can retry.
                    isLoading = false;
                    CommonUtil.AlertDialogOneButton(this, LayoutManagement.SERVER_ERROR, getResources().getString(R.string.ok));
                }
            } catch (InterruptedException e) {
                // Both failures of get clear the flag so a later tap can resend.
                isLoading = false;
                e.printStackTrace();
            } catch (ExecutionException e) {
                isLoading = false;
                e.printStackTrace();
            }
        }
        // Runs on every path, including when no network was found and nothing was sent.
        mLayoutProgressBar.setVisibility(View.GONE);
    }

    private void cancelSubmit(){
        String desc = "Are you sure you want to cancel the submission?";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Only Yes leaves the screen; No just closes the dialog and keeps the entered fields.
        builder.setMessage(desc).setPositiveButton("Yes", (dialog, id) -> {
            dialog.dismiss();
            finish();
        }).setNegativeButton("No", (dialog, id) -> {
            dialog.dismiss();
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the close button instead of finishing at
        // once.
        cancelSubmit();
    }
}
