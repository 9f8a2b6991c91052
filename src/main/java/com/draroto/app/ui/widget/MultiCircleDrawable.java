/*
 * Draws three stroked rings whose radius and fade are derived from the uptime clock, so the
 * picture depends only on time and bounds.
 */
package com.draroto.app.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Rings that keep spreading out from the centre and fading, the "speaking" mark of an audio line.
 * It redraws itself for as long as it is drawn.
 */
public class MultiCircleDrawable extends Drawable {
    private static final int RING_COUNT = 3;
    private static final long PERIOD_MS = 1500;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mAlpha = 255;

    public MultiCircleDrawable() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFF3F9FFF);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Stroke width is a twelfth of the radius, and at least 1 px.
        float radius = Math.min(b.width(), b.height()) / 2f;
        mPaint.setStrokeWidth(Math.max(1f, radius / 12f));
        float phase = (SystemClock.uptimeMillis() % PERIOD_MS) / (float) PERIOD_MS;
        for (int i = 0; i < RING_COUNT; i++) {
            // Rings are a third of a cycle apart; e.g. at phase 0.5 their radius fractions are
            // 0.5, 0.83 and 0.17, with alpha 127, 42 and 212 when mAlpha is 255.
            float f = (phase + i / (float) RING_COUNT) % 1f;
            mPaint.setAlpha((int) (mAlpha * (1f - f)));
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius * f, mPaint);
        }
        // Asks for another frame from inside draw, which keeps the animation running.
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        // Scales each ring's alpha, which replaces the paint colour's own alpha.
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
