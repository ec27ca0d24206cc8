/*
 * An ImageView that clips all of its drawing to a rounded rectangle the size of the view before
 * the normal image drawing runs.
 */
package com.sysalin.malaysia.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class RoundedImageView extends ImageView {
     private Path path;
        private RectF rect;
        /**
         * Corner radius in canvas pixels, fixed for every instance.
         */
        private float radius = 18.0f;

        public RoundedImageView(Context context) {
            super(context);
            init();
        }

        public RoundedImageView(Context context, AttributeSet attrs){
            super(context, attrs);
            init();
        }

        public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        private void init() {
            path = new Path();
        }

        @Override
        protected void onDraw(Canvas canvas){
            // Rebuilt on every draw from the current size so the clip follows any resize.
            rect = new RectF(0, 0, this.getWidth(), this.getHeight());

            // Cleared first; otherwise each draw would add another rectangle to the same path.
            path.reset();
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.clipPath(path);

            super.onDraw(canvas);
        }
    }
