// Stand-in for the MultiSlider widget (io.apptik.widget): the version Maven Central serves lacks
// setNumberOfThumbs, which the app calls. Draws a track with its thumbs spread evenly along it.
package io.apptik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Only draws, unlike the real slider: it takes no touch input and has no thumb values or
 * listeners, so its thumbs cannot be dragged.
 */
public class MultiSlider extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int numberOfThumbs = 2;

    public MultiSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF1565C0);
    }

    public void setNumberOfThumbs(int numberOfThumbs) {
        this.numberOfThumbs = numberOfThumbs;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                resolveSize((int) (24 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 3f;
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 2);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        for (int i = 0; i < numberOfThumbs; i++) {
            float x = radius + (getWidth() - 2 * radius) * i / Math.max(1, numberOfThumbs - 1);
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
