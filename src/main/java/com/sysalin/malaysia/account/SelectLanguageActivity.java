/*
 * Lets the user choose among English, Japanese and Chinese, saves the choice, and then moves on to
 * another screen. initLang reads the saved language from the "MyPrefs" preferences into
 * CommonUtil's static fields and marks its icon. selectLang only updates those statics and the
 * icons as the user taps. Submit runs setLang, which applies the locale, sets
 * CommonUtil.APPLICATION_LANGUAGE_ID, writes the choice back to preferences and calls gotoSync.
 * The caller's "languagecomefrom" extra decides whether that leads to MainActivity or to
 * AutoSyncActivity in a fresh task.
 */
package com.sysalin.malaysia.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalin.malaysia.AutoSyncActivity;
import com.sysalin.malaysia.BaseActivity;
import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.MainActivity;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.LocaleManager;
import com.sysalin.malaysia.utilities.TypefaceUtility;

public class SelectLanguageActivity extends BaseActivity {
    /**
     * Stays empty when the launching intent has no "languagecomefrom" extra, and gotoSync then
     * treats the caller as anything other than MainActivity.
     */
    String comeFrom = "";
    private TextView mTxtHeader;
    private ImageView mImgback;
    private ImageView imgLangEng, imgLangChinese, imgLangJappan;
    private Button mSubmitBttn;
    private LinearLayout mainLayout;
    SharedPreferences spref;
    SharedPreferences.Editor editor;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        mTxtHeader = (TextView) findViewById(R.id.headerTxt);
        mImgback = (ImageView) findViewById(R.id.backImg);
        Intent myIntent = getIntent();
        if (myIntent.getStringExtra("languagecomefrom") != null) {
            comeFrom = myIntent.getStringExtra("languagecomefrom");
        }
        System.out.println("GOt data-" + comeFrom);
        imgLangEng = (ImageView) findViewById(R.id.imgLangEng);
        imgLangJappan = (ImageView) findViewById(R.id.imgLangJapan);
        imgLangChinese = (ImageView) findViewById(R.id.imgLangChinese);
        mSubmitBttn = (Button) findViewById(R.id.buttonSubmit);
        mainLayout = (LinearLayout) findViewById(R.id.layoutContent);
        // Each icon passes its label from string resources, and selectLang compares it against the
        // same resources, so the match holds in any locale.
        imgLangEng.setOnClickListener(view -> selectLang(getResources().getString(R.string.langu_english)));
        imgLangJappan.setOnClickListener(view -> selectLang(getResources().getString(R.string.langu_jappanese)));
        imgLangChinese.setOnClickListener(view -> selectLang(getResources().getString(R.string.langu_chinese)));
        mSubmitBttn.setOnClickListener(view -> setLang());
        // Must run after the three icons are looked up, since it sets their images.
        initLang();
        mImgback.setOnClickListener(view -> finish());
        TypefaceUtility.SetTypefaceOfView(mTxtHeader, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mSubmitBttn, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mainLayout, Typeface.createFromAsset(getAssets(), CommonUtil.REGULAR_FONT));


    }

    private void initLang() {
        SharedPreferences sharedPref = getSharedPreferences(
                "MyPrefs", Context.MODE_PRIVATE);
        // When nothing has been saved yet, the defaults used are true and "English".
        CommonUtil.SELECTEDLANGUAGE_ENGLISH = sharedPref.getBoolean(CommonUtil.SELECTEDLANGUAGE_ENGLISH_KEY, true);
        CommonUtil.SELECTEDLANGUAGE = sharedPref.getString(CommonUtil.SELECTEDLANGUAGE_KEY, "English");
        if (CommonUtil.SELECTEDLANGUAGE.equalsIgnoreCase(getResources().getString(R.string.langu_english))) {
            imgLangEng.setImageResource(R.drawable.ic_selected);
            imgLangJappan.setImageResource(R.drawable.ic_unselect);
            imgLangChinese.setImageResource(R.drawable.ic_unselect);
        } else if (CommonUtil.SELECTEDLANGUAGE.equalsIgnoreCase(getResources().getString(R.string.langu_jappanese))) {
            imgLangEng.setImageResource(R.drawable.ic_unselect);
            imgLangJappan.setImageResource(R.drawable.ic_selected);
            imgLangChinese.setImageResource(R.drawable.ic_unselect);
        } else {
            // Any saved value that matches neither the English nor the Japanese label, including
            // an unknown one, marks Chinese.
            imgLangChinese.setImageResource(R.drawable.ic_selected);
            imgLangEng.setImageResource(R.drawable.ic_unselect);
            imgLangJappan.setImageResource(R.drawable.ic_unselect);
        }
    }

    /**
     * Changes only CommonUtil's in-memory SELECTEDLANGUAGE, SELECTEDLANGUAGE_ENGLISH and the three
     * icons; nothing is saved until submit, so going back leaves the preferences as they were.
     */
    private void selectLang(String lang) {
        if (lang.equalsIgnoreCase(getResources().getString(R.string.langu_english))) {
            CommonUtil.SELECTEDLANGUAGE_ENGLISH = false;
            CommonUtil.SELECTEDLANGUAGE = getResources().getString(R.string.langu_english);
            imgLangEng.setImageResource(R.drawable.ic_selected);
            imgLangJappan.setImageResource(R.drawable.ic_unselect);
            imgLangChinese.setImageResource(R.drawable.ic_unselect);
        } else if (lang.equalsIgnoreCase(getResources().getString(R.string.langu_jappanese))) {
            CommonUtil.SELECTEDLANGUAGE_ENGLISH = true;
            CommonUtil.SELECTEDLANGUAGE = getResources().getString(R.string.langu_jappanese);
            imgLangEng.setImageResource(R.drawable.ic_unselect);
            imgLangJappan.setImageResource(R.drawable.ic_selected);
            imgLangChinese.setImageResource(R.drawable.ic_unselect);
        } else if (lang.equalsIgnoreCase(getResources().getString(R.string.langu_chinese))) {
            CommonUtil.SELECTEDLANGUAGE_ENGLISH = true;
            CommonUtil.SELECTEDLANGUAGE = getResources().getString(R.string.langu_chinese);
            imgLangEng.setImageResource(R.drawable.ic_unselect);
            imgLangJappan.setImageResource(R.drawable.ic_unselect);
            imgLangChinese.setImageResource(R.drawable.ic_selected);
        }
    }

    /**
     * Works from CommonUtil.SELECTEDLANGUAGE as set by initLang or the last selectLang, so it
     * applies whichever language was shown as selected.
     */
    private void setLang() {
        if (CommonUtil.SELECTEDLANGUAGE.equalsIgnoreCase(getResources().getString(R.string.langu_english))) {
            LocaleManager.setNewLocale(this, "en");
            CommonUtil.APPLICATION_LANGUAGE_ID = 1;
            spref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            editor = spref.edit();
            editor.putBoolean(CommonUtil.SELECTEDLANGUAGE_ENGLISH_KEY, true);
            editor.putString(CommonUtil.SELECTEDLANGUAGE_KEY, getResources().getString(R.string.langu_english));
            // commit writes synchronously, so the saved choice is stored before gotoSync starts
            // the next screen.
            editor.commit();

        } else if (CommonUtil.SELECTEDLANGUAGE.equalsIgnoreCase(getResources().getString(R.string.langu_jappanese))) {
            LocaleManager.setNewLocale(this, "ja");
            // Japanese and Chinese both set language ID 4, while English and the fallback set 1.
            CommonUtil.APPLICATION_LANGUAGE_ID = 4;
            spref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            editor = spref.edit();
            // Non-English choices store false under SELECTEDLANGUAGE_ENGLISH_KEY, which initLang
            // reads back on the next visit.
            editor.putBoolean(CommonUtil.SELECTEDLANGUAGE_ENGLISH_KEY, false);
            editor.putString(CommonUtil.SELECTEDLANGUAGE_KEY, getResources().getString(R.string.langu_jappanese));
            editor.commit();
        } else if (CommonUtil.SELECTEDLANGUAGE.equalsIgnoreCase(getResources().getString(R.string.langu_chinese))) {
            LocaleManager.setNewLocale(this, "zh");
            CommonUtil.APPLICATION_LANGUAGE_ID = 4;
            spref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            editor = spref.edit();
            editor.putBoolean(CommonUtil.SELECTEDLANGUAGE_ENGLISH_KEY, false);
            editor.putString(CommonUtil.SELECTEDLANGUAGE_KEY, getResources().getString(R.string.langu_chinese));
            editor.commit();
        } else {
            // A value that matches none of the three labels falls back to English in both the
            // locale and the saved preferences.
            LocaleManager.setNewLocale(this, "en");
            CommonUtil.APPLICATION_LANGUAGE_ID = 1;
            spref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            editor = spref.edit();
            editor.putBoolean(CommonUtil.SELECTEDLANGUAGE_ENGLISH_KEY, true);
            editor.putString(CommonUtil.SELECTEDLANGUAGE_KEY, getResources().getString(R.string.langu_english));
            editor.commit();
        }
        gotoSync();
    }

    private void gotoSync() {
        if (comeFrom != null) {
            // The match ignores case; a caller that passed "MainActivity" is sent to MainActivity
            // on top of the current stack, without clearing it.
            if (comeFrom.equalsIgnoreCase("MainActivity")) {
                Intent syncmanager = new Intent(this, MainActivity.class);
                startActivity(syncmanager);
            } else {
                // Any other caller, including one that passed no extra, gets AutoSyncActivity; for
                // example, when launched with no extra, comeFrom is "" and this branch runs.
                Intent syncmanager = new Intent(this, AutoSyncActivity.class);
                syncmanager.putExtra("languagecomefrom", "MainActivity");
                // NEW_TASK with CLEAR_TASK clears the existing task, so AutoSyncActivity becomes
                // its root and back cannot return to this screen.
                syncmanager.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(syncmanager);
            }
        } else {
            Intent syncmanager = new Intent(this, AutoSyncActivity.class);
            syncmanager.putExtra("languagecomefrom", "MainActivity");
            syncmanager.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(syncmanager);

        }

    }
}
