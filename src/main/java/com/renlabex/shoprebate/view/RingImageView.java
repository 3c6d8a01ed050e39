/*
 * Draws a round countdown button in three layers: a half-transparent black disc, then the
 * ImageView's own drawable (or the skip text when there is none), then a white arc. The arc's
 * sweep is progress/max of a full turn. setProgress clamps its input and redraws. The click
 * listener set in the constructor forwards each tap to whichever Listener is current.
 */
package com.renlabex.shoprebate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renlabex.shoprebate.R;

/**
 * The splash countdown: a round "skip" button with a ring that fills as setProgress advances.
 * A tap on it calls the listener.
 */
public class RingImageView extends ImageView {

    public interface Listener {
        void onClick();
    }

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    /**
     * Stroke width of the ring: 3 dp converted to pixels.
     */
    private final float ringWidth;
    private int max = 1;
    private int progress;
    private Listener listener;

    public RingImageView(Context context) {
        this(context, null);
    }

    public RingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringWidth = 3 * density;
        backgroundPaint.setColor(0x80000000);
        ringPaint.setColor(0xFFFFFFFF);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
        setOnClickListener(v -> {
            if (listener != null) listener.onClick();
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Fills current/max of the ring.
     */
    public void setProgress(int max, int current) {
        // A max of zero or less becomes 1, so onDraw never divides by zero. current is clamped to
        // 0..max; for example, setProgress(5, 7) draws a full ring.
        this.max = max <= 0 ? 1 : max;
        this.progress = Math.max(0, Math.min(current, this.max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The smaller side sets the diameter, so a non-square view still gets a round disc.
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, size / 2, backgroundPaint);
        super.onDraw(canvas);
        if (getDrawable() == null) {
            // Shifting the baseline by half of ascent plus descent centres the text vertically on
            // cy.
            float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(getResources().getString(R.string.ring_skip), cx, textY, textPaint);
        }
        // Insetting the radius by half the stroke width keeps the ring inside the disc.
        float r = size / 2 - ringWidth / 2;
        ringRect.set(cx - r, cy - r, cx + r, cy + r);
        // The arc starts at -90 degrees, which is twelve o'clock; progress 2 of 5 sweeps 144
        // degrees clockwise.
        canvas.drawArc(ringRect, -90, 360f * progress / max, false, ringPaint);
    }
}
