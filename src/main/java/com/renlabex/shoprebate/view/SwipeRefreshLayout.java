package com.renlabex.shoprebate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * The support library's SwipeRefreshLayout with a pull from the end as well: the mode tells which
 * pulls count. A pull down from the start is the support library's refresh (OnRefreshListener);
 * a pull up when the content is scrolled to its end calls the OnLoadListener to load more.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public enum Mode {
        /** pull down to refresh only */
        PULL_FROM_START,
        /** pull up to load more only */
        PULL_FROM_END,
        /** both */
        BOTH,
        /** neither */
        DISABLED
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnLoadListener loadListener;
    private float downY;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // The pull from the start is the support library's own gesture.
        setEnabled(mode == Mode.PULL_FROM_START || mode == Mode.BOTH);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if ((mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && downY - ev.getY() > touchSlop
                        && !isRefreshing() && loadListener != null) {
                    View content = getContent();
                    if (content != null && !content.canScrollVertically(1)) {
                        loadListener.onLoad();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The scrolling child; the support library's spinner is the other child, an ImageView.
     */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof ImageView)) return child;
        }
        return null;
    }
}
