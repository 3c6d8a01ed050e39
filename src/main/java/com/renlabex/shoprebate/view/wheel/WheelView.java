/*
 * Paints the adapter's item views itself instead of holding them as children: each frame it asks
 * for the rows around currentItem and draws them shifted by offset. Drags, flings and programmatic
 * scrolls all feed scrollBy, which moves currentItem whenever offset passes half an item and
 * notifies the listeners. Flings and snaps run on a Scroller driven by a Runnable posted once per
 * animation frame. When motion stops, justify scrolls the leftover offset away so the wheel rests
 * on a whole item. itemHeight is sampled in onMeasure and stays 0 before that; every method checks
 * for this.
 */
package com.renlabex.shoprebate.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the adapter's items roll past a centre line, the one on the line is the
 * current item. It is dragged and flung with a finger, always settles on a whole item, and runs
 * round from the last item to the first when cyclic. A tap on an item tells the clicking
 * listeners which one it was.
 */
public class WheelView extends View {

    private static final int JUSTIFY_MILLIS = 300;

    private AbstractWheelAdapter adapter;
    private int currentItem;
    /**
     * Number of rows the measured height holds; onDraw draws one extra row at each end.
     */
    private int visibleItems = 5;
    private boolean cyclic;
    /**
     * Height of one row in pixels, taken from a sample item in onMeasure. While it is 0,
     * scrolling, taps and drawing do nothing.
     */
    private int itemHeight;
    // how far the items are moved up from the rest position of the current item, in pixels
    private float offset;
    private final List<WheelChangedListener> changedListeners = new ArrayList<>();
    private final List<WheelClickedListener> clickingListeners = new ArrayList<>();
    /**
     * Item views kept per drawing slot and handed back to the adapter as convertView.
     */
    private final List<View> itemViews = new ArrayList<>();

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Each Scroller run starts at 0; this remembers the last position so only the difference is
     * passed to scrollBy.
     */
    private int lastScrollY;
    /**
     * Marks a run that is meant to end on a whole item, such as a snap or scroll(). When such a
     * run finishes, offset is zeroed instead of justifying again.
     */
    private boolean justifying;
    private final Paint linePaint = new Paint();
    /**
     * White fading to clear, drawn over the rows above and below the centre band.
     */
    private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[] { 0xEEFFFFFF, 0x00FFFFFF });
    private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
            new int[] { 0xEEFFFFFF, 0x00FFFFFF });

    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset advances the Scroller to the current time and returns false once
            // the run is over.
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int dy = y - lastScrollY;
            lastScrollY = y;
            if (dy != 0) {
                scrollBy(dy);
            }
            // Reposts itself for the next frame while the run continues.
            if (more && !scroller.isFinished()) {
                startAnimation();
            } else if (justifying) {
                justifying = false;
                offset = 0;
                invalidate();
            } else {
                // A finished fling usually stops between items, so it is followed by a snap.
                justify();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any running fling or snap, so the finger takes over the wheel at
                // once.
                scroller.forceFinished(true);
                removeCallbacks(animation);
                justifying = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up; that raises offset and brings
                // later items toward the centre.
                scrollBy(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                justifying = false;
                // Negated so that an upward fling (negative velocity) scrolls forward. The bounds
                // are so wide that only the item limits in scrollBy stop the fling.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                startAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int count = getItemsCount();
                if (count == 0 || itemHeight == 0) return false;
                // Counts rows from the centre to the tap, offset included. With 40 px rows and the
                // centre at 100, a tap at 185 gives round(2.125) = 2, the item two below the
                // current one.
                int delta = Math.round((e.getY() - getHeight() / 2f + offset) / itemHeight);
                int index = currentItem + delta;
                if (cyclic) {
                    // Wraps negative values too: with 10 items, -1 becomes 9 and 12 becomes 2.
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    return false;
                }
                // Iterates over a copy, so a listener may add or remove listeners while it is
                // being called.
                for (WheelClickedListener listener : new ArrayList<>(clickingListeners)) {
                    listener.onItemClicked(WheelView.this, index);
                }
                return true;
            }
        });
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        this.adapter = adapter;
        // Cached views came from the old adapter and are dropped. currentItem is kept, and the row
        // height is sampled again at the next measure.
        itemViews.clear();
        itemHeight = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) return;
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        // Jumps without animation and drops any partial scroll.
        offset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangedListener(WheelChangedListener listener) {
        changedListeners.add(listener);
    }

    public void addClickingListener(WheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    /**
     * Rolls the wheel by the given number of items (negative: backwards) in the given time.
     */
    public void scroll(int items, int time) {
        // Without a measured row height the distance in pixels is unknown, so the wheel jumps
        // straight to the target item.
        if (itemHeight == 0) {
            setCurrentItem(currentItem + items);
            return;
        }
        scroller.forceFinished(true);
        lastScrollY = 0;
        justifying = true;
        // Subtracting the current offset makes the run land on a whole item: 2 items of 40 px with
        // an offset of 10 scroll 70 px.
        scroller.startScroll(0, 0, 0, Math.round(items * itemHeight - offset), time);
        startAnimation();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) return;
        currentItem = index;
        for (WheelChangedListener listener : new ArrayList<>(changedListeners)) {
            listener.onChanged(this, index);
        }
    }

    private void startAnimation() {
        // Removing first keeps at most one frame callback pending.
        removeCallbacks(animation);
        postOnAnimation(animation);
    }

    /**
     * Settles the wheel on the nearest whole item.
     */
    private void justify() {
        // Less than a pixel of leftover offset is dropped without animation.
        if (Math.abs(offset) < 1) {
            offset = 0;
            invalidate();
            return;
        }
        lastScrollY = 0;
        justifying = true;
        // Scrolling by minus offset returns to the current item. scrollBy keeps offset within half
        // an item, so that item is also the nearest one.
        scroller.startScroll(0, 0, 0, Math.round(-offset), JUSTIFY_MILLIS);
        startAnimation();
    }

    private void scrollBy(float dy) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) return;
        offset += dy;
        // Rounding switches items at half a row: with 40 px rows, an offset of 25 gives delta 1
        // and leaves offset at -15 on the next item.
        int delta = Math.round(offset / itemHeight);
        if (delta != 0) {
            int index = currentItem + delta;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else {
                // At the ends the index is clamped and delta is cut to the steps actually taken,
                // so the excess stays in offset for the edge check below to zero.
                index = Math.max(0, Math.min(index, count - 1));
                delta = index - currentItem;
            }
            offset -= delta * itemHeight;
            changeCurrentItem(index);
        }
        if (!cyclic) {
            // no pulling past the first or the last item
            if (currentItem == 0 && offset < 0 || currentItem == count - 1 && offset > 0) {
                offset = 0;
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) return false;
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A release without a fling snaps now; after a fling, the animation snaps when it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return handled || action == MotionEvent.ACTION_UP;
    }

    /**
     * The view showing the item at the given index, drawn at the given slot (0 = the centre line).
     */
    private View getItemView(int slot, int index, int width) {
        // Slots start at -(visibleItems/2+1), so adding visibleItems keeps the cache index
        // non-negative.
        int position = slot + visibleItems;
        while (itemViews.size() <= position) {
            itemViews.add(null);
        }
        View view = adapter.getItemView(index, itemViews.get(position), null);
        itemViews.set(position, view);
        // A known width and row height are forced on the item; otherwise it is measured at its
        // natural size, which is how onMeasure samples it.
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = itemHeight > 0 ? MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        // Laid out at 0,0; onDraw positions it by translating the canvas.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = widthMode == MeasureSpec.UNSPECIFIED ? 0 : widthSize - getPaddingLeft() - getPaddingRight();
        int itemWidth = 0;
        if (getItemsCount() > 0) {
            // Reset so the sample is measured at its natural height, which then becomes the row
            // height for every item.
            itemHeight = 0;
            View sample = getItemView(0, currentItem, contentWidth);
            itemHeight = sample.getMeasuredHeight();
            itemWidth = sample.getMeasuredWidth();
        }
        int width = itemWidth + getPaddingLeft() + getPaddingRight();
        // For example, 5 rows of 40 px give 200 px plus padding.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) return;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // One extra row beyond each edge, so rows sliding in with the offset are already drawn: 5
        // visible rows draw slots -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int slot = -half; slot <= half; slot++) {
            int index = currentItem + slot;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            View view = getItemView(slot, index, width);
            canvas.save();
            // Each row's top is the top of the centre band, plus slot rows, minus the scroll
            // offset.
            canvas.translate(getPaddingLeft(), centerY - itemHeight / 2f + slot * itemHeight - offset);
            view.draw(canvas);
            canvas.restore();
        }
        // the centre line's frame, and the rows fading out towards the edges
        float lineTop = centerY - itemHeight / 2f;
        float lineBottom = centerY + itemHeight / 2f;
        // Drawn after the rows, so the lines and shadows lie on top of them.
        canvas.drawLine(0, lineTop, getWidth(), lineTop, linePaint);
        canvas.drawLine(0, lineBottom, getWidth(), lineBottom, linePaint);
        topShadow.setBounds(0, 0, getWidth(), (int) lineTop);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, (int) lineBottom, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }
}
