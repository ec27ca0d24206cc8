/*
 * Applies the app's chosen language to every screen that extends this activity and offers a
 * one-button alert. attachBaseContext wraps the context with a Japanese, Chinese or default locale
 * before onCreate runs, so CommonUtil.USER_LANGUAGE must be set, and not null, before any subclass
 * starts.
 */
package com.sysalin.malaysia;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.sysalin.malaysia.utilities.LocaleManager;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void attachBaseContext(Context newBase) {


        // The English and native names both match, ignoring case; any other value falls to the
        // default setLocale.
        if (CommonUtil.USER_LANGUAGE.equalsIgnoreCase("Japan") || CommonUtil.USER_LANGUAGE.equalsIgnoreCase("日本")) {
            super.attachBaseContext(LocaleManager.setLocaleJapan(newBase));
        } else if (CommonUtil.USER_LANGUAGE.equalsIgnoreCase("China") || CommonUtil.USER_LANGUAGE.equalsIgnoreCase("中国")) {
            super.attachBaseContext(LocaleManager.setLocaleChinese(newBase));
        } else {
            super.attachBaseContext(LocaleManager.setLocale(newBase));
        }
    }


    /**
     * Shows the message with a single OK button that only dismisses the dialog.
     */
    protected void showPositiveAlert(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();

                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
