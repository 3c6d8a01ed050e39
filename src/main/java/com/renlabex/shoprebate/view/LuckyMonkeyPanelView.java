package com.renlabex.shoprebate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.renlabex.shoprebate.R;

/**
 * The lottery panel: eight prize cells round a 3x3 square, clockwise from the top-left corner, in
 * the order of LotteryActivity's prize types 0..7. start() runs a highlight round the cells;
 * stopAt(index) lets it run a few more laps, slow down and stop on that cell, well within the
 * 4.5 s after which LotteryActivity shows the prize.
 */
public class LuckyMonkeyPanelView extends View {

    private static final int[] PRIZES = { R.drawable.c_5th, R.drawable.c_10jf, R.drawable.c_2th, R.drawable.c_no,
            R.drawable.c_2jf, R.drawable.c_12x, R.drawable.c_5jf, R.drawable.c_8jf };
    // row and column of each cell, clockwise from the top-left corner
    private static final int[][] CELLS = { { 0, 0 }, { 0, 1 }, { 0, 2 }, { 1, 2 }, { 2, 2 }, { 2, 1 }, { 2, 0 }, { 1, 0 } };
    private static final int STEP_MILLIS = 60;
    private static final int SLOW_STEPS = 8;
    private static final int MIN_STEPS = 24;

    private final Drawable[] prizeDrawables = new Drawable[PRIZES.length];
    private final Paint panelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int current;
    private boolean running;
    // steps left until the stop cell; -1 while no stop is asked for
    private int stepsLeft = -1;

    private final Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            current = (current + 1) % CELLS.length;
            invalidate();
            if (stepsLeft > 0) {
                stepsLeft--;
            }
            if (stepsLeft == 0) {
                running = false;
                stepsLeft = -1;
                return;
            }
            int delay = STEP_MILLIS;
            if (stepsLeft > 0 && stepsLeft <= SLOW_STEPS) {
                delay += (SLOW_STEPS - stepsLeft + 1) * 40;
            }
            postDelayed(this, delay);
        }
    };

    public LuckyMonkeyPanelView(Context context) {
        this(context, null);
    }

    public LuckyMonkeyPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < PRIZES.length; i++) {
            prizeDrawables[i] = ContextCompat.getDrawable(context, PRIZES[i]);
        }
        panelPaint.setColor(0xFFFF8F00);
        cellPaint.setColor(0xFFFFFFFF);
        highlightPaint.setColor(0xFFFFEB3B);
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        if (running) return;
        running = true;
        stepsLeft = -1;
        postDelayed(stepRunnable, STEP_MILLIS);
    }

    /**
     * Stops the running highlight on the cell of the given prize index after at least three laps.
     */
    public void stopAt(int index) {
        if (!running) return;
        int distance = ((index - current) % CELLS.length + CELLS.length) % CELLS.length;
        stepsLeft = MIN_STEPS + distance;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(stepRunnable);
        running = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        float corner = size / 30;
        rect.set(left, top, left + size, top + size);
        canvas.drawRoundRect(rect, corner, corner, panelPaint);
        float gap = size / 40;
        float cell = (size - 4 * gap) / 3;
        for (int i = 0; i < CELLS.length; i++) {
            float x = left + gap + CELLS[i][1] * (cell + gap);
            float y = top + gap + CELLS[i][0] * (cell + gap);
            rect.set(x, y, x + cell, y + cell);
            canvas.drawRoundRect(rect, corner, corner, i == current ? highlightPaint : cellPaint);
            Drawable d = prizeDrawables[i];
            if (d != null) {
                int inset = (int) (cell / 8);
                d.setBounds((int) x + inset, (int) y + inset, (int) (x + cell) - inset, (int) (y + cell) - inset);
                d.draw(canvas);
            }
        }
    }
}
