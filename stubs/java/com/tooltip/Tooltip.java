/*
 * Stand-in for the Tooltip of the com.tooltip library.
 * Builder(anchor) collects text, colours, text size and corner radius (both as dimension
 * resources), and show() opens a PopupWindow with a rounded text bubble centred below the anchor
 * (above it when there is no room). A cancelable tooltip closes on a tap inside or outside it or
 * on Back; every tooltip closes on dismiss() or when the anchor leaves the window.
 */
package com.tooltip;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DimenRes;

/**
 * Lays the bubble out once, when it is built, as a TextView measured against the screen width less
 * padding, and shows it with showAsDropDown, centred on the anchor. Unlike the library's tooltip,
 * it draws no arrow and has no gravity setting. When the anchor is not attached, show() returns a
 * tooltip that never appears.
 */
public final class Tooltip {

    private final View anchor;
    private final PopupWindow popupWindow;
    private final View.OnAttachStateChangeListener anchorDetached = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            dismiss();
        }
    };

    private Tooltip(Builder builder) {
        anchor = builder.anchor;
        Context context = anchor.getContext();
        Resources resources = context.getResources();
        int padding = (int) (8 * resources.getDisplayMetrics().density);

        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(builder.cornerRadius);

        TextView textView = new TextView(context);
        textView.setText(builder.text);
        textView.setTextColor(builder.textColor);
        if (builder.textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.textSize);
        }
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackground(background);

        int maxWidth = resources.getDisplayMetrics().widthPixels - 2 * padding;
        textView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        popupWindow = new PopupWindow(textView, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(builder.cancelable);
        popupWindow.setFocusable(builder.cancelable);
        if (builder.cancelable) {
            textView.setOnClickListener(view -> dismiss());
        }
        popupWindow.setOnDismissListener(() -> anchor.removeOnAttachStateChangeListener(anchorDetached));
    }

    private void show() {
        if (!anchor.isAttachedToWindow()) {
            return;
        }
        anchor.addOnAttachStateChangeListener(anchorDetached);
        int xOffset = (anchor.getWidth() - popupWindow.getWidth()) / 2;
        popupWindow.showAsDropDown(anchor, xOffset, 0);
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public static final class Builder {

        private final View anchor;
        private CharSequence text = "";
        private int textColor = Color.WHITE;
        private float textSize;
        private int backgroundColor = Color.DKGRAY;
        private boolean cancelable;
        private float cornerRadius;

        public Builder(View anchor) {
            this.anchor = anchor;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder setTextSize(@DimenRes int resId) {
            this.textSize = anchor.getResources().getDimension(resId);
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCornerRadius(@DimenRes int resId) {
            this.cornerRadius = anchor.getResources().getDimension(resId);
            return this;
        }

        public Tooltip show() {
            Tooltip tooltip = new Tooltip(this);
            tooltip.show();
            return tooltip;
        }
    }
}
