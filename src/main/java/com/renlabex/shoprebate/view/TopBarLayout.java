/*
 * Builds a title bar entirely in code. The constructor creates four children, positions them with
 * RelativeLayout rules, and then fills them and shows or hides them from styled attributes. The
 * left and right slots are 48 dp wide and span the bar's height at its edges. The title is centred
 * with 56 dp margins so it stays clear of those slots. Screens reach the children through the
 * getters to attach listeners or change text. The back arrow is a path-drawn drawable sized to
 * whatever bounds the ImageView gives it.
 */
package com.renlabex.shoprebate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlabex.shoprebate.R;

/**
 * The title bar of most screens: a back image on the left, the title in the centre, and an image
 * and a text on the right. The title comes from app:topTitle; app:rightImg and app:rightText fill
 * the right side, which stays hidden without them. The screens set their own click listeners.
 */
public class TopBarLayout extends RelativeLayout {

    private ImageView leftImg;
    private TextView centerTextView;
    private ImageView rightImg;
    private TextView rightTextView;

    public TopBarLayout(Context context) {
        this(context, null);
    }

    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp of padding inside a 48 dp wide slot leaves a 24 dp wide area for the icon.
        int padding = dp(12);
        // getBackground reflects a background already set from the layout attributes by the super
        // constructor. The theme's colorPrimary is used only when none was given, and only if the
        // theme resolves it.
        if (getBackground() == null) {
            TypedValue value = new TypedValue();
            if (context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true)) {
                setBackgroundColor(value.data);
            }
        }
        setMinimumHeight(dp(48));

        leftImg = new ImageView(context);
        // The arrow's stroke is 2 dp wide.
        leftImg.setImageDrawable(new BackArrowDrawable(dp(2)));
        leftImg.setPadding(padding, padding, padding, padding);
        // Fixed width and full height, so the tap area spans the whole height of the bar.
        LayoutParams leftParams = new LayoutParams(dp(48), LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftImg, leftParams);

        centerTextView = new TextView(context);
        centerTextView.setTextColor(0xFFFFFFFF);
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerTextView.setSingleLine(true);
        centerTextView.setGravity(Gravity.CENTER);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        // 56 dp margins on both sides keep the single-line title off the 48 dp side views.
        // CENTER_IN_PARENT keeps it centred on the bar as a whole.
        centerParams.leftMargin = dp(56);
        centerParams.rightMargin = dp(56);
        addView(centerTextView, centerParams);

        rightImg = new ImageView(context);
        rightImg.setPadding(padding, padding, padding, padding);
        LayoutParams rightImgParams = new LayoutParams(dp(48), LayoutParams.MATCH_PARENT);
        // The right image and the right text are both anchored to the right edge, so they share
        // that spot.
        rightImgParams.addRule(ALIGN_PARENT_RIGHT);
        rightImgParams.addRule(CENTER_VERTICAL);
        addView(rightImg, rightImgParams);

        rightTextView = new TextView(context);
        rightTextView.setTextColor(0xFFFFFFFF);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setPadding(padding, 0, padding, 0);
        LayoutParams rightTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightTextParams.addRule(ALIGN_PARENT_RIGHT);
        rightTextParams.addRule(CENTER_VERTICAL);
        addView(rightTextView, rightTextParams);

        // Reads the custom attributes; after recycle at the end, the array must not be read again.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopBarLayout);
        centerTextView.setText(a.getString(R.styleable.TopBarLayout_topTitle));
        Drawable right = a.getDrawable(R.styleable.TopBarLayout_rightImg);
        rightImg.setImageDrawable(right);
        // GONE when no image is given, so the empty slot takes no space.
        rightImg.setVisibility(right == null ? GONE : VISIBLE);
        CharSequence rightText = a.getText(R.styleable.TopBarLayout_rightText);
        rightTextView.setText(rightText);
        // Likewise, the right text is hidden when the attribute is absent.
        rightTextView.setVisibility(rightText == null ? GONE : VISIBLE);
        // showLeftImg defaults to true, so the back arrow shows unless the layout turns it off.
        leftImg.setVisibility(a.getBoolean(R.styleable.TopBarLayout_showLeftImg, true) ? VISIBLE : GONE);
        a.recycle();
    }

    /**
     * The bar sets no click listener itself; screens attach the back action through this getter.
     */
    public ImageView getLeftImg() {
        return leftImg;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public ImageView getRightImg() {
        return rightImg;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    /**
     * Converts dp to pixels and truncates: at density 2.75, dp(12) is 33.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * A white "<" chevron, so the bar needs no image resource.
     */
    private static class BackArrowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        BackArrowDrawable(float strokeWidth) {
            paint.setColor(0xFFFFFFFF);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // The chevron fills 70% of the smaller side. In a 24 by 24 area, size is 16.8, so the
            // points are (cx+4.2, cy-8.4), (cx-4.2, cy) and (cx+4.2, cy+8.4).
            float size = Math.min(bounds.width(), bounds.height()) * 0.7f;
            float cx = bounds.exactCenterX();
            float cy = bounds.exactCenterY();
            // The path is rebuilt only here, when the bounds change; draw only strokes it.
            path.reset();
            path.moveTo(cx + size / 4, cy - size / 2);
            path.lineTo(cx - size / 4, cy);
            path.lineTo(cx + size / 4, cy + size / 2);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because only the stroke is painted and the rest of the bounds stays
            // clear.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
