/*
 * Keeps one Matrix that holds only a uniform scale and a translation, and hands it to the
 * ImageView in MATRIX scale type. fitImage rebuilds the matrix whenever the drawable or the view
 * size changes. Pinch and double tap go through zoomBy, which clamps the scale between fitScale
 * and four times fitScale, and one-finger drags translate the matrix. Every change passes through
 * keepInBounds before setImageMatrix. Each touch also decides whether the parent may take over the
 * gesture.
 */
package com.renlabex.shoprebate.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image to the view, zooms it with two fingers or a double tap, and
 * moves a zoomed image with one finger. The image never zooms below the fitted size.
 */
public class ZoomImageView extends ImageView {

    /**
     * Upper zoom bound as a multiple of fitScale, not an absolute scale.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix imageMatrix = new Matrix();
    /**
     * Scratch buffers for getScale and keepInBounds, reused so touch handling allocates nothing.
     */
    private final float[] values = new float[9];
    private final RectF rect = new RectF();
    /**
     * Scale at which the whole image fits: the lower zoom bound and the reference point for being
     * zoomed in.
     */
    private float fitScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is needed for setImageMatrix to take effect.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what makes the detector deliver the later scroll and
                // double-tap events.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed out it zooms in on the tapped point; zoomed in it goes back to the fit.
                if (getScale() > fitScale * 1.01f) {
                    fitImage();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are previous position minus current position, so negating them
                // moves the image with the finger.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Before layout the view's size is zero, so fitImage returns early and the fit happens
        // later in onSizeChanged.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        // During a pinch the gesture detector is skipped, so the moving focus point is not also
        // applied as a drag.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // A zoomed image keeps the gesture from the parents.
        if (getParent() != null) {
            // At the fit scale the parent may intercept the gesture; zoomed in, this view keeps
            // the drag for itself.
            getParent().requestDisallowInterceptTouchEvent(getScale() > fitScale * 1.01f);
        }
        return true;
    }

    /**
     * Scales the image to fit the view and centres it.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // Example: a 1080 by 1920 area and a 2000 by 1000 image give fitScale min(0.54, 1.92) =
        // 0.54, which yields a 1080 by 540 image and a vertical shift of 690 to centre it.
        fitScale = Math.min((float) vw / dw, (float) vh / dh);
        imageMatrix.reset();
        imageMatrix.postScale(fitScale, fitScale);
        imageMatrix.postTranslate((vw - dw * fitScale) / 2, (vh - dh * fitScale) / 2);
        setImageMatrix(imageMatrix);
    }

    private float getScale() {
        imageMatrix.getValues(values);
        // This is valid because the matrix only ever receives uniform scales and translations, so
        // MSCALE_X is the zoom.
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) return;
        float scale = getScale();
        // Clamps the resulting scale and recomputes the factor. With fitScale 0.5 and a current
        // scale of 1.8, a factor of 2 would give 3.6; that is cut to the cap of 2.0, so the factor
        // becomes about 1.11.
        float target = Math.max(fitScale, Math.min(scale * factor, fitScale * MAX_SCALE));
        factor = target / scale;
        // Scaling about the focus point keeps the point under the fingers in place.
        imageMatrix.postScale(factor, factor, focusX, focusY);
        keepInBounds();
        setImageMatrix(imageMatrix);
    }

    /**
     * Centres an image smaller than the view, and keeps a larger one from leaving gaps at the edges.
     */
    private void keepInBounds() {
        Drawable d = getDrawable();
        if (d == null) return;
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the drawable's bounds through the matrix to find where the image now lies in the
        // view.
        imageMatrix.mapRect(rect);
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= vw) {
            dx = (vw - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < vw) {
            dx = vw - rect.right;
        }
        if (rect.height() <= vh) {
            dy = (vh - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < vh) {
            dy = vh - rect.bottom;
        }
        // Only changes the matrix; callers apply it with setImageMatrix.
        imageMatrix.postTranslate(dx, dy);
    }
}
