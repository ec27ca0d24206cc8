/*
 * Verifies a phone number in two steps through VerifyPhoneNoAsyncTask. First, the number form
 * builds a "code,number" string and sends it as request type 12. A successful reply swaps the
 * screen to the code-entry layout. Second, the typed pass code is sent with the same number as
 * request type 13. Data is shared through static CommonUtil fields: the country picker's
 * selection, the stored consumer number and the verified flag. The last two are also persisted to
 * SharedPreferences. The phoneNo field links the steps: it is set when the number is submitted and
 * reused for resending and verifying. After a successful verification, the "verifycomefrom" extra
 * chooses the next screen.
 */
package com.sysalin.malaysia.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sysalin.malaysia.BaseActivity;
import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.maintools.CountryActivity;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.utilities.task.VerifyPhoneNoAsyncTask;

import java.util.List;

import timber.log.Timber;

public class VerifyMobileNoActivity extends BaseActivity {
    // Declare Variable
    private Context context;
    private ProgressDialog progressDialog;
    private String previouspage;
    /**
     * Set only by checkverifynumber from whether any code was typed.
     */
    private boolean verifystatus = false;
    /**
     * Holds the third value of a successful send-code reply.
     */
    private String passcode = "";
    /**
     * Format is "countrycode,number" without a plus; it stays empty until the number form is
     * submitted.
     */
    private String phoneNo = "";

    private Toolbar toolbar, toolbarRed;
    private LinearLayout mLayoutContent;
    private TextView mLabelSubtitle, mLabelDesc, mLabelSendAgain, mTxtActivityTitle, mTxtActivityTitleRed;
    private EditText mTxtVerifyCode;
    private Button mButtonVerify;
    private RelativeLayout mButtonSendAgain;
    private RelativeLayout mLayoutByMobile;
    private Button mButtonSubmitByMobile;
    private TextView mTxtCountryCodeTitle, mTxtCountry;
    private EditText mTxtPhoneCodeByMobile, mTxtPhoneByMobile;
    private TextView mTxtErrorMessageByMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The toolbars and layouts must be bound before generateEnterMobileLayout, which uses
        // toolbarRed and mLayoutContent; without extras none of these branches run.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile_no);
        context = getApplicationContext();
        generateActionToolbar();
        initializeLayout();
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            previouspage = intent.getStringExtra("verifycomefrom");
            // Every value of the extra, and a missing value, leads to the same number form.
            if (previouspage != null) {
                if (previouspage.equalsIgnoreCase("WalletToFriendActivity")) {
                    generateEnterMobileLayout();
                } else if (previouspage.equalsIgnoreCase("MoreFragment")) {
                    generateEnterMobileLayout();
                } else {
                    generateEnterMobileLayout();
                }
            } else {
                generateEnterMobileLayout();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The country picker reports its choice through static fields; clearing the flag applies
        // the choice only once per selection.
        if (CommonUtil.REFRESHPHONECODE) {
            mTxtPhoneCodeByMobile.setText(CommonUtil.SELECTEDCOUNTRYCODE);
            CommonUtil.REFRESHPHONECODE = false;
            mTxtCountry.setText(CommonUtil.SELECTEDCOUNTRYNAME);
        }
    }

    /**
     * Titles are blanked so that the custom title text views are shown instead.
     */
    private void generateActionToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbarRed = (Toolbar) findViewById(R.id.toolbarRed);
        toolbarRed.setTitle("");
        mTxtActivityTitle = (TextView) findViewById(R.id.txtActivityTitle);
        mTxtActivityTitle.setText(getString(R.string.verify_no_title));
        mTxtActivityTitleRed = (TextView) findViewById(R.id.txtActivityTitleRed);
        mTxtActivityTitleRed.setText(getString(R.string.verify_no_title));

        mLayoutContent = (LinearLayout) findViewById(R.id.layoutContent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the screen.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initializeLayout() {
        mLabelSubtitle = (TextView) findViewById(R.id.labelSubtitle);

        mTxtVerifyCode = (EditText) findViewById(R.id.txtVerifyCode);
        mTxtVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the keyboard once five or more characters have been entered.
                if (mTxtVerifyCode.getText().length() >= 5) {
                    CommonUtil.hideKeyBoard(context, mTxtVerifyCode);
                }
            }
        });

        mLabelDesc = (TextView) findViewById(R.id.labelDesc);
        mButtonVerify = (Button) findViewById(R.id.buttonVerify);
        mButtonVerify.setOnClickListener(view -> checkverifynumber());
        mButtonSendAgain = (RelativeLayout) findViewById(R.id.buttonSendAgain);
        // Resending reuses the number last submitted from the form.
        mButtonSendAgain.setOnClickListener(view -> prepareVerifyAsyncTask(phoneNo));
        mLabelSendAgain = (TextView) findViewById(R.id.labelSendAgain);
    }

    /**
     * Makes the dark toolbar the action bar, hides the code-entry layout and shows the number
     * form, prefilled from the stored consumer number when one exists.
     */
    private void generateEnterMobileLayout() {
        showDarkToolbar();
        setSupportActionBar(toolbarRed);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mLayoutContent.setVisibility(View.GONE);
        mLayoutByMobile = (RelativeLayout) findViewById(R.id.layoutByMobile);
        mLayoutByMobile.setVisibility(View.VISIBLE);
        mTxtCountryCodeTitle = (TextView) findViewById(R.id.txtCountryCodeTitle);
        mTxtCountry = (TextView) findViewById(R.id.txtCountry);
        mTxtPhoneCodeByMobile = (EditText) findViewById(R.id.txtPhoneCodeByMobile);
        mTxtPhoneByMobile = (EditText) findViewById(R.id.txtPhoneByMobile);
        mTxtErrorMessageByMobile = (TextView) findViewById(R.id.txtErrorMessageByMobile);
        mTxtErrorMessageByMobile.setVisibility(View.GONE);
        mTxtErrorMessageByMobile.setText("");
        mButtonSubmitByMobile = (Button) findViewById(R.id.buttonSubmitByMobile);
        // A stored number is split on a comma, or otherwise on a space: "60,123456789" gives code
        // field "+60", number "123456789", and "60" for the country lookup; a chosen country name
        // takes priority over the lookup.
        if (!CommonUtil.CONSUMER_MobileNo.equals("") && !CommonUtil.CONSUMER_MobileNo.equals("none")) {
            String mob_code = "";
            if (CommonUtil.CONSUMER_MobileNo.contains(",")) {
                String[] splittedMobileNo = null;
                splittedMobileNo = CommonUtil.CONSUMER_MobileNo.split(",");
                mTxtPhoneCodeByMobile.setText("+" + splittedMobileNo[0]);
                mob_code = splittedMobileNo[0];
                mTxtPhoneByMobile.setText(splittedMobileNo[1]);
            } else if (CommonUtil.CONSUMER_MobileNo.contains(" ")) {
                String[] splittedMobileNo = null;
                splittedMobileNo = CommonUtil.CONSUMER_MobileNo.split(" ");
                mTxtPhoneCodeByMobile.setText("+" + splittedMobileNo[0]);
                mob_code = splittedMobileNo[0];
                mTxtPhoneByMobile.setText(splittedMobileNo[1]);
            }
            if (CommonUtil.SELECTEDCOUNTRYNAME.equals("")) {
                mTxtCountry.setText(CommonUtil.getMobileCountry(mob_code));
            } else {
                mTxtCountry.setText(CommonUtil.SELECTEDCOUNTRYNAME);
            }
        }

        // Opens the country list; the chosen code and name come back through onResume.
        mTxtPhoneCodeByMobile.setOnClickListener(view -> {
            Intent countryIntent = new Intent(VerifyMobileNoActivity.this, CountryActivity.class);
            countryIntent.putExtra("CountryListType", 1);
            startActivity(countryIntent);
        });
        mButtonSubmitByMobile.setOnClickListener(this::navigateToVerifynumber);
    }

    /**
     * Drops a leading plus from the code and joins code and number with a comma: "+60" and " 123 "
     * give "60,123".
     */
    private void navigateToVerifynumber(View v) {
        CommonUtil.hideKeyBoard(VerifyMobileNoActivity.this, v);
        String phoneCode = mTxtPhoneCodeByMobile.getText().toString().trim();
        if (phoneCode.startsWith("+")) {
            phoneNo = phoneCode.substring(1) + "," + mTxtPhoneByMobile.getText().toString().trim();
        } else {
            phoneNo = phoneCode + "," + mTxtPhoneByMobile.getText().toString().trim();
        }
        prepareVerifyAsyncTask(phoneNo);
    }

    /**
     * A non-blank code is sent to the server; a blank one only shows the prompt.
     */
    private void checkverifynumber() {
        if (!mTxtVerifyCode.getText().toString().trim().equals("")) {
            verifystatus = true;
        } else {
            verifystatus = false;
        }
        if (verifystatus) {
            verifyAsyncTask(phoneNo, mTxtVerifyCode.getText().toString().trim());
        } else {
            if (mTxtVerifyCode.getText().toString().trim().equals("")) {
                CommonUtil.AlertDialogOneButton(VerifyMobileNoActivity.this, "Please enter the Pass code", getString(R.string.text_ok));
            } else {
                CommonUtil.AlertDialogOneButton(VerifyMobileNoActivity.this, "Wrong Pass code", getString(R.string.text_ok));
            }
        }
    }

    /**
     * Starts the profile screen and closes this one, so back does not return here.
     */
    private void gotoProfile() {
        Intent signupIntent = new Intent(VerifyMobileNoActivity.this, ProfileActivity.class);
        signupIntent.putExtra("profilecomefrom", "VerifyMobileNoActivity");
        startActivity(signupIntent);
        finish();
    }

    private void gotoChangePassword() {
        Intent intent = new Intent(VerifyMobileNoActivity.this, ChangePasswordActivity.class);
        startActivity(intent);
        finish();
    }

    private void showDarkToolbar() {
        toolbar.setVisibility(View.GONE);
        toolbarRed.setVisibility(View.VISIBLE);
    }

    private void showLightToolbar() {
        toolbarRed.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The dialog cannot be cancelled by the user, so each callback of the send-code task dismisses
     * it.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(VerifyMobileNoActivity.this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void cancelProgressDialog() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * Sends the number as request type 12; without a connection nothing happens and no message is
     * shown. The result list holds the status at index 0, a message at 1 and, on success, the pass
     * code at 2.
     */
    private void prepareVerifyAsyncTask(final String phoneNo) {
        if (NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            showProgressDialog();
            new VerifyPhoneNoAsyncTask(12, phoneNo, CommonUtil.DEVICE_TOKEN, new VerifyPhoneNoAsyncTask.Callback() {
                @Override
                public void onSuccess(List<String> result) {
                    cancelProgressDialog();
                    // Status "true" or "1": after OK the number form is hidden and the code-entry
                    // layout is shown.
                    if (result.get(0).equalsIgnoreCase("true") || result.get(0).equalsIgnoreCase("1")) {
                        String message = result.get(1);
                        passcode = result.get(2);
                        Timber.d("pass code received");
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(VerifyMobileNoActivity.this);
                        dialogBuilder.setMessage(message)
                                .setPositiveButton(R.string.ok, (dialog, which) -> {
                                    dialog.dismiss();
                                    mLayoutByMobile.setVisibility(View.GONE);
                                    mLayoutContent.setVisibility(View.VISIBLE);
                                });
                        dialogBuilder.create().show();

                    } else if (result.get(0).equalsIgnoreCase("3")) {
                        String message = result.get(1);
                        CommonUtil.REFRESH_MYID = true;
                        CommonUtil.CONSUMER_MobileVerifiedFlag = 1;
                        SharedPreferences settings = getSharedPreferences("PoketSharedPreferences", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("CONSUMER_MobileVerifiedFlag", CommonUtil.CONSUMER_MobileVerifiedFlag);
                        editor.apply();

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(VerifyMobileNoActivity.this);
                        dialogBuilder.setMessage(message)
                                .setPositiveButton(R.string.ok, (dialog, which) -> {
                                    dialog.dismiss();
                                    finish();
                                });
                        dialogBuilder.create().show();
                    } else {
                        // Any other status shows the server message and leaves the form as it is.
                        String message = result.get(1);
                        CommonUtil.AlertDialogOneButton(VerifyMobileNoActivity.this, message, getString(R.string.text_ok));
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    cancelProgressDialog();
                    CommonUtil.AlertDialogOneButton(VerifyMobileNoActivity.this, errorMessage, getString(R.string.text_ok));
                }
            }).execute("https://service.example/app/newapi/PhoneNumberVerificationCmd");
        }
    }

    /**
     * Sends the number and the typed code as request type 13; unlike the send step, no progress
     * dialog is shown. On success, index 2 carries the gift voucher status, and the value "none"
     * leaves the current status unchanged.
     */
    private void verifyAsyncTask(final String phoneNo, final String passcode) {
        if (NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            new VerifyPhoneNoAsyncTask(13, phoneNo, CommonUtil.DEVICE_TOKEN, passcode, new VerifyPhoneNoAsyncTask.Callback() {
                @Override
                public void onSuccess(List<String> result) {
                    if (result.get(0).equalsIgnoreCase("true") || result.get(0).equalsIgnoreCase("1")) {
                        String message = result.get(1);
                        if (!result.get(2).equalsIgnoreCase("none")) {
                            CommonUtil.GIFTVOUCHERSTATUS = Integer.parseInt(result.get(2).trim());
                        }
                        // The verified number becomes the consumer number in memory and in
                        // preferences, so later screens prefill it through
                        // generateEnterMobileLayout.
                        CommonUtil.CONSUMER_MobileNo = phoneNo;
                        CommonUtil.CONSUMER_MobileVerifiedFlag = 1;

                        SharedPreferences settings = getSharedPreferences("PoketSharedPreferences", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("CONSUMER_MobileNo", CommonUtil.CONSUMER_MobileNo);
                        editor.putInt("CONSUMER_MobileVerifiedFlag", CommonUtil.CONSUMER_MobileVerifiedFlag);
                        editor.apply();
                        CommonUtil.REFRESH_MYID = true;

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(VerifyMobileNoActivity.this);
                        dialogBuilder.setMessage(message)
                                .setPositiveButton(R.string.ok, (dialog, which) -> {
                                    dialog.dismiss();
                                    // The calling screen decides the next step; a null or
                                    // unmatched value leaves this screen open after the dialog.
                                    if (previouspage != null) {
                                        if (previouspage.equalsIgnoreCase("SignUpActivityMobile")) {
                                            gotoProfile();
                                        } else if (previouspage.equalsIgnoreCase("ForgotPasswordByMobileActivity")) {
                                            gotoChangePassword();
                                        } else if (previouspage.equalsIgnoreCase("MoreFragment")) {
                                            finish();
                                        } else if (previouspage.equalsIgnoreCase("WalletToFriendActivity")) {
                                            finish();
                                        }
                                    }
                                });
                        dialogBuilder.create().show();
                    } else {
                        String message = result.get(1);
                        CommonUtil.AlertDialogOneButton(VerifyMobileNoActivity.this, message, getString(R.string.text_ok));
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    CommonUtil.AlertDialogOneButton(VerifyMobileNoActivity.this, errorMessage, getString(R.string.text_ok));
                }
            }).execute("https://service.example/app/newapi/PhoneNumberVerificationCmd");
        }
    }
}
