/*
 * Displays a drawable through a matrix built in two layers. mBaseMatrix fits and centres the
 * picture in the view, and mSuppMatrix holds the user's zoom and pan on top of it. Touches feed a
 * ScaleGestureDetector and a GestureDetector, whose callbacks call onScale, onDrag and onFling.
 * Every change ends in applyMatrix, which pulls the combined result back against the view edges
 * and hands it to setImageMatrix. resetMatrix clears the user layer whenever the picture or the
 * view size changes, and a fling is a Runnable reposted each animation frame until its speed dies
 * away.
 */
package com.draroto.app.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture in the view and lets the user zoom it (pinch or double tap),
 * drag and fling it. The picture never leaves a gap at an edge it could cover.
 */
public class PhotoView extends ImageView implements OnGestureListener {
    /**
     * Zoom is measured on mSuppMatrix alone, so 1 is the fitted size and onScale keeps it between
     * 1 and this value.
     */
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * mBaseMatrix is the fit, mSuppMatrix the user's zoom and pan, and mDrawMatrix their product
     * (base first, then supp), rebuilt on every applyMatrix.
     */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Scratch rectangle reused for both the drawable's own bounds and its bounds after mapping.
     */
    private final RectF mRect = new RectF();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private OnViewTapListener mViewTapListener;
    private Runnable mFling;

    public PhotoView(Context context) {
        super(context);
        // MATRIX scale type makes the view draw with the matrix passed to setImageMatrix instead
        // of laying the picture out itself.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                PhotoView.this.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // During a pinch the scroll callback also fires; skipping it keeps a two-finger
                // zoom from panning the picture as well.
                if (!mScaleDetector.isInProgress()) {
                    // Scroll distances are old position minus new, so they are negated to move the
                    // picture with the finger.
                    onDrag(-distanceX, -distanceY);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                PhotoView.this.onFling(e2.getX(), e2.getY(), velocityX, velocityY);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A zoomed picture goes back to scale 1: at scale 3 the factor is 1/3, and 3 × 1/3
                // = 1. At scale 1 the factor 2 zooms to 2 around the tapped point.
                onScale(getScale() > 1f ? 1f / getScale() : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any running fling so the finger takes over at once.
            removeCallbacks(mFling);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // A zoomed picture keeps the gestures; otherwise a parent pager may take them.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // The shift is added in view coordinates after the fit and zoom; applyMatrix then takes
        // back any part that would open a gap.
        mSuppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    @Override
    public void onFling(float startX, float startY, final float velocityX, final float velocityY) {
        removeCallbacks(mFling);
        mFling = new Runnable() {
            // Velocities are pixels per second; dividing by 60 gives a step per frame at about 60
            // frames per second. For example, 3000 px/s moves 50 px, then 45, then 40.5, and so
            // on.
            private float vx = velocityX / 60f;
            private float vy = velocityY / 60f;

            @Override
            public void run() {
                onDrag(vx, vy);
                vx *= 0.9f;
                vy *= 0.9f;
                // The chain ends once the summed step falls to 1 px or less per frame.
                if (Math.abs(vx) + Math.abs(vy) > 1f) {
                    postOnAnimation(this);
                }
            }
        };
        postOnAnimation(mFling);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // The target is clamped, not the factor: at scale 2.5 with a factor of 1.5 the target 3.75
        // becomes 3, so the posted factor is 3 / 2.5 = 1.2.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * scaleFactor));
        mSuppMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
    }

    private float getScale() {
        // Only scales and translations are ever posted, so the X scale entry equals the overall
        // zoom.
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void resetMatrix() {
        Drawable d = getDrawable();
        // The user layer is cleared even when there is no drawable or no size yet.
        mSuppMatrix.reset();
        // Before layout the width is 0 and the base matrix keeps its previous value; onSizeChanged
        // calls this again once the view is measured.
        if (d != null && getWidth() > 0 && getHeight() > 0) {
            mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // CENTER scales by the smaller of the two ratios, keeping the aspect, and centres the
            // picture, so one axis fills the view exactly.
            mBaseMatrix.setRectToRect(mRect, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Moves the picture back so it is centred where smaller than the view, and leaves no gap elsewhere. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(mRect);
            // The correction goes into mSuppMatrix itself, so the next gesture starts from the
            // clamped position rather than the raw one.
            mSuppMatrix.postTranslate(offset(mRect.left, mRect.right, getWidth()),
                    offset(mRect.top, mRect.bottom, getHeight()));
        }
        // Rebuilt after the correction; without a drawable this is the only step that runs.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    /**
     * Returns the shift needed along one axis. A picture that fits is centred: start 10, end 110,
     * size 200 gives (200−100)/2−10 = 40, moving it to 50..150. A larger one only loses gaps:
     * start 20 gives −20; start −50, end 350, size 400 gives 50; otherwise 0.
     */
    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
