/*
 * An ImageView that replaces each drawable it is given with a copy of the same bitmap whose
 * corners are rounded in proportion to the bitmap's width.
 */
package com.sysalin.malaysia.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * This a Utilities class contains code for rounded image view.
 */
@SuppressLint("AppCompatCustomView")
public class ImageViewRounded extends ImageView {
    public ImageViewRounded(Context context) {
        super(context);
    }

    public ImageViewRounded(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewRounded(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageViewRounded(Context context, AttributeSet attrs, int defStyleAttr, int styleRes) {
        super(context, attrs, defStyleAttr, styleRes);
    }


    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only bitmap drawables are accepted: any other Drawable type fails this cast with a
        // ClassCastException, and a null drawable fails on getBitmap.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        // The radius is a tenth of the bitmap width, so a 300-pixel-wide bitmap gets 30-pixel
        // corners.
        roundedBitmapDrawable.setCornerRadius(bitmap.getWidth() * 0.1f);

        super.setImageDrawable(roundedBitmapDrawable);
    }
}
