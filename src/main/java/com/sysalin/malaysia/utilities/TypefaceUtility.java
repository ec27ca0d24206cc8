/*
 * Applies one typeface to a view and, through mutual recursion, to every text view beneath it.
 * SetTypefaceOfView sets the font on a text view or hands a container to SetTypefaceOfViewGroup.
 * That method calls back into SetTypefaceOfView for each child, so one call walks a whole layout
 * tree depth first.
 */
package com.sysalin.malaysia.utilities;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * This a Utilities class contains code to set Font family.
 */
public class TypefaceUtility {

    public static void SetTypefaceOfView(View view, Typeface tf) {
        // A null view or typeface ends the call without change. Views that are neither text views
        // nor containers, such as images, are also left as they are.
        if ((tf == null) || (view == null)) {
            return;
        }

        try {

            // Any TextView, Button and EditText included, takes the typeface directly; containers
            // are recursed into.
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(tf);
            } else if (view instanceof Button) {
                ((Button) view).setTypeface(tf);
            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(tf);
            } else if (view instanceof ViewGroup) {
                SetTypefaceOfViewGroup((ViewGroup) view, tf);
            } else if (view instanceof LinearLayout) {
                SetTypefaceOfViewGroup((LinearLayout) view, tf);
            } else if (view instanceof RelativeLayout) {
                SetTypefaceOfViewGroup((RelativeLayout) view, tf);
            } else if (view instanceof FrameLayout) {
                SetTypefaceOfViewGroup((FrameLayout) view, tf);
            } else if (view instanceof ConstraintLayout) {
                SetTypefaceOfViewGroup((ConstraintLayout) view, tf);
            } else if (view instanceof CoordinatorLayout) {
                SetTypefaceOfViewGroup((CoordinatorLayout) view, tf);
            } else if (view instanceof Toolbar) {
                SetTypefaceOfViewGroup((Toolbar) view, tf);
            }

        } catch (Exception ex) {
            throw ex;
        }
    }

    public static void SetTypefaceOfViewGroup(ViewGroup viewTree, Typeface tf) {

        if ((tf == null) || (viewTree == null)) {
            return;
        }

        // The child count is read on each pass, and a nested container is fully recursed before
        // the next sibling is visited.
        for (int i = 0; i < viewTree.getChildCount(); ++i) {

            View child = viewTree.getChildAt(i);
            SetTypefaceOfView(child, tf);

        }

    }

}
