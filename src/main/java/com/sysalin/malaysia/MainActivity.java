package com.sysalin.malaysia;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.sysalin.malaysia.utilities.TypefaceUtility;

/**
 * The launcher: the landing and sign-in screen.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.layoutContent);
        TypefaceUtility.SetTypefaceOfView(mainLayout, Typeface.createFromAsset(getAssets(), CommonUtil.REGULAR_FONT));
    }
}
