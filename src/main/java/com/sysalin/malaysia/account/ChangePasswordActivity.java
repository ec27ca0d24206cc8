/*
 * Lets a signed-in consumer change their password. Submit hides the keyboard and checks the
 * trimmed old, new and confirm fields in that order, stopping at the first problem with an alert.
 * When all pass, setPassword shows a blocking progress dialog and runs ChangePasswordAsyncTask
 * against the server. Its callback always dismisses the dialog first; on success the new password
 * replaces CommonUtil.CONSUMER_Password, and the screen closes once the user confirms.
 */
package com.sysalin.malaysia.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalin.malaysia.BaseActivity;
import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.util.DialogUtil;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.task.ChangePasswordAsyncTask;

import java.util.List;

/**
 * Change Password Activity
 */

public class ChangePasswordActivity extends BaseActivity {

    private EditText mTxtOldPassword, mTxtNewPassword, mTxtConfirmPassword;

    private Button mButtonSubmit;

    private TextView mTxtHeader;

    private ImageView mImgback;

    private LinearLayout mainLayout;

    /**
     * Holds the most recently shown dialog, so cancelProgressDialog dismisses only that one.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);

        initViews();
    }

    private void initViews() {
        mTxtOldPassword = (EditText)findViewById(R.id.txtOldPassword);
        mTxtNewPassword = (EditText)findViewById(R.id.txtNewPassword);
        mTxtConfirmPassword = (EditText)findViewById(R.id.txtConfirmPassword);
        mButtonSubmit = (Button)findViewById(R.id.buttonSubmit);
        mTxtHeader = (TextView)findViewById(R.id.headerTxt);
        mImgback = (ImageView)findViewById(R.id.backImg);
        mainLayout = (LinearLayout) findViewById(R.id.layoutContent);

        mImgback.setOnClickListener(view -> finish());

        TypefaceUtility.SetTypefaceOfView(mButtonSubmit, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mTxtHeader,  Typeface.createFromAsset(getAssets(),
                CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mainLayout,  Typeface.createFromAsset(getAssets(),
                CommonUtil.REGULAR_FONT));
        // Passes the clicked view to changePassword, which needs it to hide the keyboard.
        mButtonSubmit.setOnClickListener(this::changePassword);
    }

    private void changePassword(View v) {
        CommonUtil.hideKeyBoard(this, v);
        // Input is trimmed, so a field holding only spaces counts as empty.
        final String oldPwd = mTxtOldPassword.getText().toString().trim();
        if (oldPwd.isEmpty() || oldPwd.length() <= 0) {
            DialogUtil.showAlertWithOk(this, getResources().getString(R.string.text_alert),
                    getString(R.string.change_password_enter_old));
            return;
        }

        final String newPwd = mTxtNewPassword.getText().toString().trim();
        if (newPwd.isEmpty() || newPwd.length() <= 0) {
            DialogUtil.showAlertWithOk(this, getResources().getString(R.string.text_alert),
                    getString(R.string.change_password_enter_new));
            return;
        }

        final String confirmPwd = mTxtConfirmPassword.getText().toString().trim();
        if (confirmPwd.isEmpty() || confirmPwd.length() <= 0) {
            DialogUtil.showAlertWithOk(this, getResources().getString(R.string.text_alert),
                    getString(R.string.change_password_enter_new_once));
            return;
        }

        // Compared after trimming, so "abc " and "abc" count as a match.
        if (!newPwd.equals(confirmPwd)) {
            DialogUtil.showAlertWithOk(this, getResources().getString(R.string.text_alert),
                    getString(R.string.change_password_enter_mismatch));
            return;
        }

        // By this point confirmPwd equals newPwd, so the confirmed value is the one sent.
        setPassword(oldPwd, confirmPwd);
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot leave the dialog while the request runs; only the
        // callbacks dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void cancelProgressDialog() {
        // Guards the case where no dialog has been shown yet.
        if (progressDialog != null)
            progressDialog.dismiss();
    }



    private void setPassword(final String oldPassword, final String newPassword) {
        // Without a connection nothing happens: no dialog, no request and no alert.
        if(NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            showProgressDialog();
            new ChangePasswordAsyncTask(oldPassword, newPassword, new ChangePasswordAsyncTask.Callback() {
                @Override
                public void onSuccess(List<String> result) {
                    cancelProgressDialog();

                    // The result list carries the status at index 0 and the server message at
                    // index 1; "true" or "1", ignoring case, means success.
                    if (result.get(0).equalsIgnoreCase("true") || result.get(0).equalsIgnoreCase("1")) {
                        // Keeps the in-memory password current for later requests in this session.
                        CommonUtil.CONSUMER_Password = newPassword;
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChangePasswordActivity.this);
                        builder.setMessage(result.get(1))
                                .setPositiveButton(R.string.ok, (dialog, id) -> {
                                    dialog.dismiss();
                                    // The activity closes only after the user taps OK, not when
                                    // the request succeeds.
                                    finish();
                                });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        // Fonts are set after show(), because the dialog's message and button
                        // views exist only once it is shown.
                        TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
                        Button yesBtn = (Button) dialog.findViewById(android.R.id.button1);
                        messageText.setTypeface(CommonUtil.FONTREGULAR);
                        yesBtn.setTypeface(CommonUtil.FONTREGULAR);
                    } else {
                        // A rejected change keeps the screen open so the user can edit the fields
                        // and retry.
                        DialogUtil.showAlertWithOk(ChangePasswordActivity.this, getString(R.string.app_name), result.get(1));
                    }
                }

                @Override
                public void onError(final String error) {
                    // Dismissed before the alert so the error is not hidden behind the progress
                    // dialog.
                    cancelProgressDialog();
                    DialogUtil.showAlertWithOk(ChangePasswordActivity.this, getString(R.string.error), error);
                }
            }).execute("https://api.loyalty-server.example/newapi/ConsumerChangePasswordCmd");
        }
    }
}
