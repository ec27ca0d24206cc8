package com.sysalin.malaysia;

import android.app.ProgressDialog;

import androidx.appcompat.app.AlertDialog;

import com.sysalin.malaysia.utilities.task.StatusMessageTask;

import java.util.List;

/**
 * A screen that posts one form to the server and answers with the reply's result (p1) and message
 * (p2): the redemption, code, payment, review and gift screens.
 */
public abstract class FormPostActivity extends BaseActivity {

    private ProgressDialog progressDialog;

    /** The server's result and message for the form this screen posted. */
    protected abstract void onReply(String result, String message);

    /**
     * Posts to the URL the common device fields plus the name/value pairs that follow it (a null
     * value is sent empty); the reply comes to onReply, a failed request as a message.
     */
    protected void post(String... urlAndPairs) {
        String[] pairs = new String[urlAndPairs.length - 1];
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = urlAndPairs[i + 1] == null ? "" : urlAndPairs[i + 1];
        }
        new StatusMessageTask(new StatusMessageTask.Callback() {
            @Override
            public void onSuccess(List<String> result) {
                cancelProgressDialog();
                onReply(result.get(0).trim(), result.get(1));
            }

            @Override
            public void onError(String errorMessage) {
                cancelProgressDialog();
                showMessage(errorMessage, false);
            }
        }, pairs) {
        }.execute(urlAndPairs[0]);
    }

    /**
     * With finishOk true, closing the message ends this screen with RESULT_OK.
     */
    protected void showMessage(String message, boolean finishOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
        if (finishOk) {
            builder.setTitle(R.string.text_thankyou);
            builder.setOnDismissListener(dialog -> {
                setResult(RESULT_OK);
                finish();
            });
        }
        builder.create().show();
    }

    protected void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
