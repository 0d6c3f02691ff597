/*
 * Draws a read-only rating as a horizontal row of star views. The second constructor builds the
 * row at once: it adds n Star children, each a square of the pixel size CustomDialog.dp returns
 * for sizeDp, and sets every one checked. The XML constructor adds no stars. Each Star traces a
 * ten-point path around its centre on every draw and fills it yellow or grey according to its
 * checked flag.
 */
package com.syvilix.flyelephantteacher.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Read-only rating: a row of n filled stars, each sizeDp wide and high.
 */
public class StarView extends LinearLayout {

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarView(Context context, int n, int sizeDp) {
        super(context);
        setOrientation(HORIZONTAL);
        int size = CustomDialog.dp(context, sizeDp);
        for (int i = 0; i < n; i++) {
            Star star = new Star(context);
            // setChecked also invalidates, so the star is drawn yellow once it is laid out.
            star.setChecked(true);
            LayoutParams lp = new LayoutParams(size, size);
            // The gap after each star, the last included, is a quarter of its side in integer
            // division: 20 px gives 5, 18 px gives 4.
            lp.rightMargin = size / 4;
            addView(star, lp);
        }
    }

    /**
     * One five-pointed star drawn as a Path: yellow when checked, grey otherwise.
     */
    static class Star extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private boolean checked;

        Star(Context context) {
            super(context);
            paint.setStyle(Paint.Style.FILL);
        }

        void setChecked(boolean checked) {
            this.checked = checked;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // The smaller side sets the radius so the star fits a non-square view: 40×30 px gives
            // outer 15 and inner 6.
            float outer = Math.min(getWidth(), getHeight()) / 2f;
            float inner = outer * 0.4f;
            // The path field is reused across draws, so it must be cleared before each new
            // outline.
            path.reset();
            // Ten vertices 36° apart alternate outer and inner radius; i = 0 sits at -90°, which
            // is the top point because canvas y grows downward.
            for (int i = 0; i < 10; i++) {
                float r = i % 2 == 0 ? outer : inner;
                double a = Math.toRadians(-90 + i * 36);
                float x = cx + (float) (r * Math.cos(a));
                float y = cy + (float) (r * Math.sin(a));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            paint.setColor(checked ? Color.parseColor("#FFC107") : Color.parseColor("#DDDDDD"));
            canvas.drawPath(path, paint);
        }
    }
}
