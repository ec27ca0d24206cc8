/*
 * Collects an email address, checks it locally, and asks the server to handle a forgotten password
 * for it. Submit runs retrievePassword, which stops on empty or malformed input with a dialog and
 * on a missing connection with a toast. Only then is getPassword reached. getPassword shows a
 * blocking progress dialog and starts ForgotPasswordAsyncTask. Its callback closes that dialog
 * before showing the server's message, and a successful reply ends the screen once OK is pressed.
 */
package com.sysalin.malaysia.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysalin.malaysia.BaseActivity;
import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.util.DialogUtil;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.task.ForgotPasswordAsyncTask;

import java.util.List;

public class ForgotPasswordByEmailActivity extends BaseActivity {
    private EditText mTxtEmail;
    private Button mButtonSubmit;
    private LinearLayout mainLayout, mLayoutEmailField;
    private TextView mTxtHeader;
    private ImageView mImgback;
    /**
     * A new dialog is created by each showProgressDialog call, and the field is null until the
     * first request, which is why cancelProgressDialog checks it.
     */
    private ProgressDialog progressDialog;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword_byemail);
        initializeLayout();

    }

    /**
     * Initialize widgets
     */
    private void initializeLayout() {
        mTxtEmail = (EditText) findViewById(R.id.txtEmail);
        mButtonSubmit = (Button) findViewById(R.id.buttonSubmit);
        // The method reference passes the clicked button to retrievePassword, which uses it to
        // hide the keyboard.
        mButtonSubmit.setOnClickListener(this::retrievePassword);
        mainLayout = (LinearLayout) findViewById(R.id.layoutcontent_);
        mLayoutEmailField = (LinearLayout) findViewById(R.id.layoutEmailField);
        mTxtHeader = (TextView) findViewById(R.id.headerTxt);
        mImgback = (ImageView) findViewById(R.id.backImg);
        //Request focus and show the keyboard
        if (mTxtEmail.requestFocus()) {
            // Asks for the keyboard only when the email field actually took focus, so the user can
            // type straight away.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        //Set on back pressed
        mImgback.setOnClickListener(view -> finish());

        // set default font
        TypefaceUtility.SetTypefaceOfView(mainLayout, Typeface.createFromAsset(getAssets(), CommonUtil.REGULAR_FONT));
        TypefaceUtility.SetTypefaceOfView(mButtonSubmit, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mTxtHeader, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));

        // Tapping anywhere on the email row, not just inside the field, brings up the keyboard for
        // the email field.
        mLayoutEmailField.setOnClickListener(view ->CommonUtil.showSoftKeyboard(this,mTxtEmail));
    }

    /**
     * Validate the email and retrieve password from server
     *
     * @param view
     */
    public void retrievePassword(View view) {
        //Hide the keyboard
        CommonUtil.hideKeyBoard(this, view);
        // Trimmed so that surrounding spaces are ignored and input made only of spaces counts as
        // empty.
        String email = mTxtEmail.getText().toString().trim();
        if (!email.isEmpty() && email.length() > 0) {
            // Patterns.EMAIL_ADDRESS must match the whole string; for example "name@host" passes,
            // while "name@" gets the invalid-email dialog.
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
               CommonUtil.AlertDialogOneButton(this,  getString(R.string.login_valid_email), getString(R.string.ok));
            } else {
                // The connection is checked only after the address is valid, so offline users
                // still see format errors first.
                if (NetworkChecker.isInternetConnected(ForgotPasswordByEmailActivity.this)) {
                    getPassword(email);
                } else {
                    Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            DialogUtil.showAlertWithOk(this, getResources().getString(R.string.text_alert), getString(R.string.login_enter_email));
        }
    }


    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot dismiss it while the request runs; only the two
        // callbacks close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Retrieve password from the server
     *
     * @param email
     */
    private void getPassword(String email) {
        showProgressDialog();
        ForgotPasswordAsyncTask forgotPasswordAsyncTask = new ForgotPasswordAsyncTask(email, new ForgotPasswordAsyncTask.Callback() {
            @Override
            public void onSuccess(List<String> response) {
                cancelProgressDialog();
                // Reads the response as a status flag at index 0 and a message at index 1, so the
                // list needs at least two entries. For example ["1", msg] and ["TRUE", msg] count
                // as success, and any other flag shows msg in a plain alert.
                if (response.get(0).equalsIgnoreCase("true") || (response.get(0).equalsIgnoreCase("1"))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPasswordByEmailActivity.this);
                    builder.setMessage(response.get(1))
                            .setPositiveButton(R.string.ok, (dialog, id) -> {
                                dialog.dismiss();
                                // The screen closes only when OK is pressed, so the user can read
                                // the message first.
                                finish();
                            });
                    builder.create().show();
                } else {
                    DialogUtil.showAlertWithOk(ForgotPasswordByEmailActivity.this, getString(R.string.app_name), response.get(1));
                }
            }

            @Override
            public void onError(String error) {
                cancelProgressDialog();
                DialogUtil.showAlertWithOk(ForgotPasswordByEmailActivity.this, getString(R.string.error), error);
            }
        });
        // Starts the request, and nothing after this call waits for it; results arrive only
        // through the callback above.
        forgotPasswordAsyncTask.execute("https://app.example/service/newapi/ForgotPasswordCmd");

    }
}
