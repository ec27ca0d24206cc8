/*
 * Lets the user pick a dialling code and enter a mobile number, then requests a sign-up OTP for
 * it. The spinner listener keeps mobileCountryCode and the country label in step with the chosen
 * code. The submit handler validates the number and calls getSignupOtp. That method sends the
 * number, with device and app details from CommonUtil, through a Retrofit call. On a status of "1"
 * it replaces this screen with VerficationActivity, passing the number, verification code,
 * transaction ID and country code.
 */
package com.sysalin.malaysia.account;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.retrifit.modals.SignupOtpData;
import com.sysalin.malaysia.util.MyDateUtil;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.utilities.TypefaceUtility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class MobileNumberActivity extends AppCompatActivity {

    private Spinner spinnerMobileCode;
    /**
     * These are the spinner entries, and onItemSelected uses the selected position to index this
     * array and set mobileCountryCode.
     */
    String[] phoneCodes = {"+60" ,"+65"};

    ProgressBar progressBar;
    private ImageView mImgback;
    private Button btSubmit;
    EditText etMobileNo;
    private TextView mTxtHeader;
    private LinearLayout mainLayout;
    /**
     * Set only by the spinner listener and read by both the submit check and the request, so it
     * holds the last code the listener reported.
     */
    String mobileCountryCode;
    TextView countryName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_number);
        countryName =(TextView) findViewById(R.id.countryName);
        spinnerMobileCode =(Spinner) findViewById(R.id.txtMobileCode);
        etMobileNo =  (EditText) findViewById(R.id.txtMobile);
        btSubmit =(Button) findViewById(R.id.bt_submit);
        mTxtHeader = (TextView) findViewById(R.id.headerTxt);
        mImgback = (ImageView) findViewById(R.id.backImg);
        mainLayout = (LinearLayout) findViewById(R.id.layoutContent);
        progressBar= findViewById(R.id.progress);
        mImgback.setOnClickListener(view -> finish());

        ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,phoneCodes);
        spinnerMobileCode.setAdapter(adapter);
        TypefaceUtility.SetTypefaceOfView(btSubmit, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mTxtHeader, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mainLayout, Typeface.createFromAsset(getAssets(), CommonUtil.REGULAR_FONT));


        spinnerMobileCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mobileCountryCode = phoneCodes[position];
                // Any code other than "+60" is labelled Singapore, which covers the only other
                // entry, "+65".
                if (mobileCountryCode.equals("+60")){
                    countryName.setText("Malaysia");
                }
                else{
                    countryName.setText("Singapore");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btSubmit.setOnClickListener(view -> {
            CommonUtil.hideKeyBoard(this, view);
            String mobileNumber = etMobileNo.getText().toString().trim();
            if ((!mobileNumber.isEmpty()) && (mobileNumber.length() > 0 )) {
                // Only "+65" numbers get a format check; any non-empty number under another code
                // goes straight to the request.
                if (mobileCountryCode.equals("+65")) {
                    // Needs exactly 8 characters starting with 8, 9, 3 or 6. For example
                    // "91234567" passes, while "1234567" (seven characters) or "51234567" (leading
                    // 5) gets the alert.
                    if (mobileNumber.length() == 8 && (mobileNumber.charAt(0) == '8' || mobileNumber.charAt(0) == '9' || mobileNumber.charAt(0) == '3' || mobileNumber.charAt(0) == '6')) {
                       getSignupOtp(mobileNumber);
                    } else {
                        System.out.println("ph char->" + mobileNumber.charAt(0) );
                        CommonUtil.AlertDialogOneButton(this, "Enter valid mobile no", getString(R.string.text_ok));

                    }
                }else{
                    getSignupOtp(mobileNumber);
                }
            } else {
                CommonUtil.AlertDialogOneButton(this, "Enter the mobile no", getString(R.string.text_ok));
            }
        });
    }
    void getSignupOtp(String mblNo) {
        // When offline, no request is made and the progress bar stays hidden; only a debug log is
        // written.
        if (!NetworkChecker.isNetworkConnected( CommonUtil.connectivitymanager)) {
            Timber.d("No internet");

        } else {
            progressBar.setVisibility(View.VISIBLE);

            // The arguments are positional, so their order must match the getSignupOTP
            // declaration; the chosen dialling code and the typed number go last.
            CommonUtil.services.getSignupOTP(String.valueOf (2), CommonUtil.APP_VERSION, CommonUtil.ANDROID_VERSION,
                    CommonUtil.DEVICE_MODEL,CommonUtil.DEVICE_IMEI, CommonUtil.TIME_ZONE, String.valueOf(1), String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID),
                    MyDateUtil.getCurrentTimeStamp(),
                    String.valueOf(CommonUtil.DEVICE_TOKEN_ID), String.valueOf(CommonUtil.COUNTRY_INDEX), "1",  mobileCountryCode, mblNo ).enqueue(new Callback<SignupOtpData>() {
                @Override
                public void onResponse(Call<SignupOtpData> call, Response<SignupOtpData> response) {
                    // The progress bar is hidden before any branch, so it clears on every
                    // response, including the early return below.
                    progressBar.setVisibility(View.GONE);
                    // Retrofit leaves the body null for error HTTP statuses or an empty payload,
                    // and that case shows the generic failure dialog.
                    if (response.body() == null) {
                        CommonUtil.AlertDialogOneButton(MobileNumberActivity.this, getString(R.string.failed), getString(R.string.ok));
                        return;
                    }
                    String status = response.body().getStatus();
                    System.out.println("status staff " + status);
                    System.out.println("Came in if up oco ");
                    // The screen reacts only when StringUtil.checkEmptyNullNone does not flag the
                    // status; otherwise the progress bar is hidden and nothing else is shown.
                    if (!StringUtil.checkEmptyNullNone(response.body().getStatus())) {
                        if (response.body().getStatus().equalsIgnoreCase("1")) {
                            // Finishing before starting the verification screen takes this one off
                            // the back stack, so going back from verification does not return
                            // here.
                            finish();
                            startActivity(VerficationActivity.newIntent(MobileNumberActivity.this,
                                    mblNo,response.body().getVerificationCode(),response.body().getTransactionId(),mobileCountryCode));

                        } else {
                            // Any status other than "1" shows the server's message text in the
                            // alert.
                            CommonUtil.AlertDialogOneButton(MobileNumberActivity.this, response.body().getMessage(), getString(R.string.ok));
                        }

                    }
                }

                @Override
                public void onFailure(Call<SignupOtpData> call, Throwable t) {
                    // Connection or parsing failures end up here and get the same generic failure
                    // dialog as an empty body.
                    progressBar.setVisibility(View.GONE);
                    CommonUtil.AlertDialogOneButton(MobileNumberActivity.this, getString(R.string.failed), getString(R.string.ok));
                }
            });
        }
    }
}
