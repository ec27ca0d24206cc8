/*
 * Draws a pin entry as a row of equal-width underlined slots, one per allowed character, with each
 * typed character centred above its slot's line. init reads the slot count and the sizes once, at
 * construction. onDraw recomputes the slot width from the current width on every draw, so the
 * slots follow any resize.
 */
package com.sysalin.malaysia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text for a short verification pin. It draws one slot per digit (android:maxLength in
 * the layout, 4 when unset), each with an underline, and the typed digits centred above their
 * lines. The text itself is read with getText() like any edit text.
 */
public class PinEntryEditText extends AppCompatEditText {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_PIN_LENGTH = 4;

    private int pinLength = DEFAULT_PIN_LENGTH;
    private float slotSpace;
    private float lineSpace;
    private Paint linePaint;

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        float density = getResources().getDisplayMetrics().density;
        if (attrs != null) {
            // Reads the layout's raw android:maxLength, so the number of slots matches the input
            // limit; maxLength 6 gives six slots.
            pinLength = attrs.getAttributeIntValue(ANDROID_NS, "maxLength", DEFAULT_PIN_LENGTH);
        }
        // The gap between slots and the lift of the characters above their line, converted from dp
        // to pixels.
        slotSpace = 16 * density;
        lineSpace = 8 * density;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(2 * density);
        // Removing the background and the cursor leaves only the drawn slots visible.
        setBackgroundResource(0);
        setCursorVisible(false);
        setLongClickable(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // The width left after the gaps is split evenly: 400 px available, 4 slots and 32 px gaps
        // give (400 - 96) / 4 = 76 px per slot.
        float slotWidth = (available - slotSpace * (pinLength - 1)) / pinLength;
        float bottom = getHeight() - getPaddingBottom();

        Editable text = getText();
        int typed = text == null ? 0 : text.length();
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        linePaint.setColor(getCurrentTextColor());

        for (int i = 0; i < pinLength; i++) {
            float start = getPaddingLeft() + i * (slotWidth + slotSpace);
            canvas.drawLine(start, bottom, start + slotWidth, bottom, linePaint);
            // Only the first pinLength characters are drawn; anything typed beyond that has no
            // slot.
            if (i < typed) {
                String digit = String.valueOf(text.charAt(i));
                float width = textPaint.measureText(digit);
                canvas.drawText(digit, start + (slotWidth - width) / 2, bottom - lineSpace, textPaint);
            }
        }
    }
}
