/*
 * Adds a pull-down gesture on top of one content child. onInterceptTouchEvent takes the touch
 * stream away from the content once a downward move passes the touch slop while the content sits
 * at its top. onTouchEvent then turns the move into an offset that setOffset applies to every
 * child. The header is laid out just above the top edge, so moving all children down by the header
 * height uncovers it exactly. On release the offset animates either to the header height
 * (refreshing, listener called) or back to zero, and canPull refuses new pulls until finishRefresh
 * clears the refreshing flag.
 */
package com.renlabex.shoprebate.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull to refresh around one content view (HomeFragment's ScrollView). When the content is at its
 * top, pulling down moves it down and uncovers the header set with setRefreshHeader; letting go
 * once the header shows fully starts the refresh: the header stays, the listener runs, and
 * finishRefresh hides the header again.
 */
public class RefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Duration of every offset animation, both the settle at the header height and the hide.
     */
    private static final int ANIMATION_MILLIS = 300;

    /**
     * Minimum downward travel in pixels, scaled for the screen, before a move counts as a pull;
     * smaller moves stay with the content.
     */
    private final int touchSlop;
    private View header;
    private OnRefreshListener refreshListener;
    /**
     * Set when a released pull starts a refresh and cleared only by finishRefresh; while it is
     * set, canPull blocks new pulls.
     */
    private boolean refreshing;
    private boolean dragging;
    /**
     * downY is only used to test the slop; startY is where the drag actually began, so the offset
     * starts at zero instead of jumping by the slop.
     */
    private float downY;
    private float startY;
    /**
     * Current downward translation of all children in pixels: 0 hides the header, the header
     * height shows it fully.
     */
    private float offset;
    /**
     * Kept so a new animation can cancel the running one before both write the offset.
     */
    private ValueAnimator animator;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setRefreshHeader(View header) {
        if (this.header != null) {
            // The old header is removed so getContent never mistakes it for the content.
            removeView(this.header);
        }
        this.header = header;
        // Index 0 makes the header the first child, drawn beneath the content.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Ends the refresh and hides the header.
     */
    public void finishRefresh() {
        // Clearing the flag first lets the next pull begin as soon as the hide animation starts.
        refreshing = false;
        animateOffsetTo(0);
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            // Returns the first child that is not the header; any further children are still moved
            // by setOffset but never checked for scrolling.
            if (getChildAt(i) != header) return getChildAt(i);
        }
        return null;
    }

    private int getHeaderHeight() {
        return header == null ? 0 : header.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The header waits just above the top edge until the content is pulled down.
        if (header != null) {
            int h = header.getMeasuredHeight();
            header.layout(getPaddingLeft(), -h, getPaddingLeft() + header.getMeasuredWidth(), 0);
        }
    }

    private boolean canPull() {
        View content = getContent();
        // canScrollVertically(-1) is false only when the content cannot scroll further up, that
        // is, when it is at its top.
        return !refreshing && header != null && content != null && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move (positive difference) past the slop starts a drag; once
                // this returns true, the rest of the gesture goes to onTouchEvent instead of the
                // content.
                if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                    startY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Claims the gesture when no child took the down event, so the later moves arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Repeats the intercept check for gestures that reach this view directly.
                if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                    startY = ev.getY();
                }
                if (dragging) {
                    // Half the finger's way, so the pull feels heavy.
                    setOffset(Math.max(0, (ev.getY() - startY) / 2));
                    // With a 100 px header, moving the finger 240 px past startY gives an offset
                    // of 120 and STATE_RELEASE; moving it 150 px gives 75 and STATE_PULL.
                    setHeaderState(offset >= getHeaderHeight() ? RefreshHeaderView.STATE_RELEASE
                            : RefreshHeaderView.STATE_PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    int h = getHeaderHeight();
                    // h > 0 keeps a header that has no measured height yet from starting a refresh
                    // at offset 0.
                    if (h > 0 && offset >= h) {
                        refreshing = true;
                        setHeaderState(RefreshHeaderView.STATE_REFRESHING);
                        // The listener runs right away, while the header is still sliding to its
                        // resting height.
                        animateOffsetTo(h);
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    } else {
                        animateOffsetTo(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void setHeaderState(int state) {
        // A header that is not a RefreshHeaderView still moves but gets no state updates.
        if (header instanceof RefreshHeaderView) {
            ((RefreshHeaderView) header).setState(state);
        }
    }

    private void setOffset(float value) {
        offset = value;
        // The header is translated too, so from its layout at -h an offset of h brings it down to
        // the top edge.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(value);
        }
    }

    private void animateOffsetTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current offset, so an interrupted animation carries on without a jump.
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIMATION_MILLIS);
        animator.addUpdateListener(animation -> setOffset((Float) animation.getAnimatedValue()));
        animator.start();
        // The pull state is set when the hide begins, not when it ends.
        if (target == 0) {
            setHeaderState(RefreshHeaderView.STATE_PULL);
        }
    }
}
