package com.sysalin.malaysia.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.sysalin.malaysia.R;

/**
 * Small dialogs shared by the screens.
 */
public class DialogUtil {

    /**
     * Shows a titled message with one OK button that only dismisses the dialog.
     */
    public static void showAlertWithOk(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
