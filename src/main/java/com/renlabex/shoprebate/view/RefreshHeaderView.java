package com.renlabex.shoprebate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.renlabex.shoprebate.R;

/**
 * The header a RefreshLayout shows above its content while it is pulled: it tells whether to pull
 * further, to let go, or that the refresh is running.
 */
public class RefreshHeaderView extends TextView {

    public static final int STATE_PULL = 0;
    public static final int STATE_RELEASE = 1;
    public static final int STATE_REFRESHING = 2;

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF888888);
        setState(STATE_PULL);
    }

    /**
     * Shows the text of the given STATE_ constant; RefreshLayout calls it as the pull goes on.
     */
    public void setState(int state) {
        switch (state) {
            case STATE_RELEASE:
                setText(R.string.refresh_header_release);
                break;
            case STATE_REFRESHING:
                setText(R.string.refresh_header_refreshing);
                break;
            default:
                setText(R.string.refresh_header_pull);
                break;
        }
    }
}
