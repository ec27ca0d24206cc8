/*
 * Shows a PIN entry screen and checks the typed code locally against the verification code passed
 * in the launch intent. On a match it opens ProfileActivity with the mobile number, country code
 * and transaction id. A 60-second countdown runs on the resend button's label, and the label text
 * itself gates resending. A resend restarts the countdown and asks the Retrofit service for a new
 * OTP. That response can replace both the expected code and the transaction id that the later
 * profile step receives.
 */
package com.sysalin.malaysia.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.retrifit.modals.SignupOtpData;
import com.sysalin.malaysia.util.KeyboardUtil;
import com.sysalin.malaysia.util.MyDateUtil;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.widget.PinEntryEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerficationActivity extends AppCompatActivity {
    /**
     * Seconds shown on the resend label; TOTAL_TIME_IN_MILLIS is the same span for the timer,
     * ticking every INTERVAL milliseconds.
     */
    private static final int TOTAL_TIME = 60;
    private static final int TOTAL_TIME_IN_MILLIS = 60000;
    private static final int INTERVAL = 1000;
    private static final String TAG = "SignUpVerificationFragm";
    /**
     * Extra keys written by newIntent and read back in onCreate, so both must use these constants.
     */
    private static final String EXTRA_MOBILE_NO = "extra_mobile_no";
    private static final String EXTRA_VERIFICATION_CODE = "extra_verify_no";
    private static final String EXTRA_TRANSACTION_ID = "extra_transaction_id";
    private static final String EXTRA_MOBILE_CODE = "extra_mobile_code";
    private PinEntryEditText etPin;
    private Button btSubmit, btSendAgain;
    private CountDownTimer countDownTimer;
    /**
     * Value shown on the next tick; startTimer resets it to TOTAL_TIME for each countdown.
     */
    private int time = TOTAL_TIME;
    private String mobileNo;
    private String verificationCode;
    private String transactionId;
    String mobileCountryCode;
    private ImageView mImgback;
    private TextView mTxtHeader;
    private LinearLayout mainLayout;

    /**
     * Builds the launch intent so that the extras carry exactly the keys onCreate reads.
     */
    public static Intent newIntent(Context packageContext, String mobileNo, String verificationCode, String transactionId ,String mobileCountryCode) {
        Intent intent = new Intent(packageContext, VerficationActivity.class);
        intent.putExtra(EXTRA_MOBILE_NO, mobileNo);
        intent.putExtra(EXTRA_MOBILE_CODE, mobileCountryCode);
        intent.putExtra(EXTRA_VERIFICATION_CODE, verificationCode);
        intent.putExtra(EXTRA_TRANSACTION_ID, transactionId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verfication);
        Intent intent = getIntent();
        // Without extras, all four fields stay null.
        if (intent != null && getIntent().getExtras() != null) {
            mobileNo = intent.getStringExtra(EXTRA_MOBILE_NO);
            verificationCode = intent.getStringExtra(EXTRA_VERIFICATION_CODE);
            transactionId = intent.getStringExtra(EXTRA_TRANSACTION_ID);
            mobileCountryCode = intent.getStringExtra(EXTRA_MOBILE_CODE);

        }
        etPin = (PinEntryEditText) findViewById(R.id.et_pin_entry);
        btSubmit = findViewById(R.id.bt_submit);
        btSendAgain = findViewById(R.id.bt_send_again);
        mTxtHeader = findViewById(R.id.headerTxt);
        mImgback = findViewById(R.id.backImg);
        mainLayout = findViewById(R.id.layoutContent);
        mImgback.setOnClickListener(view -> finish());

        TypefaceUtility.SetTypefaceOfView(btSubmit, Typeface.createFromAsset(getAssets(),
                CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mTxtHeader, Typeface.createFromAsset(getAssets(),
                CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mainLayout, Typeface.createFromAsset(getAssets(),
                CommonUtil.REGULAR_FONT));
        KeyboardUtil.showKeyboard(this);
        startTimer();

        btSubmit.setOnClickListener(view -> {
            KeyboardUtil.hideKeyboard(VerficationActivity.this);
            String pin = etPin.getText().toString().trim();
            // Any trimmed input of four or more characters passes this check; the equality test
            // then requires an exact match with the expected code.
            if (!pin.isEmpty() && pin.length() >= 4) {
                if (verificationCode.equals(pin)) {
                    gotoSignUp();
                } else {
                    Toast.makeText(this, "Invalid verification code", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Please enter 4 digit pin", Toast.LENGTH_SHORT).show();
            }

        });

        btSendAgain.setOnClickListener(view -> {

            CommonUtil.hideKeyBoard(this, view);
            // The label equals send_again only after onFinish has run, so taps during a countdown
            // do nothing, and each resend starts only after the previous timer has ended.
            if (btSendAgain.getText().toString().equals(getString(R.string.send_again))) {
                startTimer();
                getSignupOtp();
            }
        });
    }
    private void gotoSignUp() {
        // Finishing before starting the next screen removes this screen from the back stack, so
        // pressing back on the profile screen does not return here.
        finish();
        Intent intent;
        intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("profilecomefrom", "SignUpActivity");
        intent.putExtra("mobile_no", mobileNo);
        intent.putExtra("phone_country_code", mobileCountryCode);
        intent.putExtra("transaction_id", transactionId);
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        // Stops pending ticks from writing to the button after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Greys the label and counts down: each tick shows time, then decrements it, so the ticks read
     * 60, 59, 58 and so on; onFinish turns the label black and restores send_again, which
     * re-enables resending.
     */
    private void startTimer() {
        time = TOTAL_TIME;
        btSendAgain.setTextColor(ContextCompat.getColor(this, R.color.gray));
        countDownTimer = new CountDownTimer(TOTAL_TIME_IN_MILLIS, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                btSendAgain.setText(getString(R.string.send_again_in_min, time));
                time--;
            }

            @Override
            public void onFinish() {
                btSendAgain.setTextColor(ContextCompat.getColor(VerficationActivity.this, R.color.black));
                btSendAgain.setText(getString(R.string.send_again));
            }
        }.start();
    }

    /**
     * Requests a fresh OTP for the stored country code and number; the arguments are positional
     * and must follow the service's parameter order.
     */
    void getSignupOtp() {
        CommonUtil.services.getSignupOTP(String.valueOf(2),
                CommonUtil.APP_VERSION,
                CommonUtil.ANDROID_VERSION,
                CommonUtil.DEVICE_MODEL,
                CommonUtil.DEVICE_IMEI,
                CommonUtil.TIME_ZONE,
                String.valueOf(1),
                String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID),
                MyDateUtil.getCurrentTimeStamp(),
                String.valueOf(CommonUtil.DEVICE_TOKEN_ID),
                String.valueOf(CommonUtil.COUNTRY_INDEX),
                "1",
                mobileCountryCode,
                mobileNo).enqueue(new Callback<SignupOtpData>() {
            @Override
            public void onResponse(Call<SignupOtpData> call, Response<SignupOtpData> response) {
                // A missing body is ignored silently.
                if (response.body() == null) return;
                String status = response.body().getStatus();
                System.out.println("status staff " + status);
                // Status must be non-empty and not a none value; only status "1" replaces the
                // expected code, while any such status replaces transactionId.
                if (!StringUtil.checkEmptyNullNone(response.body().getStatus())) {
                    if (response.body().getStatus().equalsIgnoreCase("1")) {
                        verificationCode = response.body().getVerificationCode();
                    }


                    transactionId = response.body().getTransactionId();
                }
            }

            @Override
            public void onFailure(Call<SignupOtpData> call, Throwable t) {
            }
        });
    }


}
