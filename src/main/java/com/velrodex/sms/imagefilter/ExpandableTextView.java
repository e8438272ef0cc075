/*
 * Shows long text collapsed to a set number of lines and animates between collapsed and expanded
 * heights on click, drawing an expand or collapse arrow beside or below the text. onMeasure first
 * measures with unlimited lines to decide whether the text overflows and to record the height of
 * all lines. It then clamps the lines when collapsed, adds room for the arrow once and records the
 * collapsed height. onClick flips the collapsed flag and runs an ExpandAnimation toward one of
 * those recorded heights, and the animating flag makes onMeasure stay out of the way meanwhile.
 * setText always resets the view to collapsed.
 */
package com.velrodex.sms.imagefilter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.velrodex.sms.res.AppResources;

public class ExpandableTextView extends AppCompatTextView implements
        View.OnClickListener {
    /**
     * Line limit when collapsed; text with this many lines or fewer counts as not overflowing and
     * gets no arrow.
     */
    private static final int DEFAULT_MAX_COLLAPSED_LINES = 8;
    private static final int DEFAULT_ANIM_DURATION = 300;
    private static final float DEFAULT_ANIM_ALPHA_START = 0.7f;
    /**
     * Matched against arrowAlign; in onDraw any value other than top or center is treated as
     * bottom.
     */
    private static final int ALIGN_BOTTOM = 0;
    private static final int ALIGN_TOP = 1;
    private static final int ALIGN_CENTER = 2;
    /**
     * POSITION_END puts the arrow to the right of the text; any other value puts it below the
     * text.
     */
    private static final int POSITION_END = 0;
    private static final int POSITION_BOTTOM = 1;

    private int maxCollapsedLines = DEFAULT_MAX_COLLAPSED_LINES;
    private boolean collapsed = true;
    /**
     * True while an ExpandAnimation runs; onMeasure then does a plain measure so its clamping and
     * height bookkeeping don't override the animated height.
     */
    private boolean animating = false;
    /**
     * Set by onMeasure; when false, clicks are ignored and no arrow is drawn.
     */
    private boolean hasOverflow = true;

    /**
     * Measured height in the collapsed state, recorded at the end of onMeasure; it is the
     * animation target when collapsing.
     */
    private int fullHeight;
    /**
     * Height of every text line plus compound padding; it is the animation target when expanding.
     */
    private int contentHeight;
    private int animDuration;
    private float animAlphaStart;

    private Drawable expandDrawable;
    private Drawable collapseDrawable;
    /**
     * Optional drawn icon size; 0 makes onDraw use expandDrawable's intrinsic size.
     */
    private int iconWidth;
    private int iconHeight;
    private int arrowWidth = 0;
    private int arrowAlign = ALIGN_BOTTOM;
    private int arrowPosition = POSITION_END;
    private int arrowPadding = 0;
    /**
     * Guards the one-time padding increase in onMeasure; without it every measure pass would add
     * the arrow space again.
     */
    private boolean arrowPaddingApplied = false;

    public interface OnExpandStateChangeListener {
        public void onExpandStart(boolean isExpanded);

        public void onExpandEnd(TextView textView, boolean isExpanded);
    }

    private OnExpandStateChangeListener expandStateListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the styled attributes, falling back to the defaults above, a 2dp arrow padding and an
     * icon size of 0. Drawables that are missing are replaced by the built-in expand and collapse
     * icons. The view registers itself as its own click listener.
     */
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(
                attrs, AppResources.StyleableRes.ExpandTextView, defStyleAttr, 0);
        maxCollapsedLines = ta.getInt(AppResources.StyleableRes.ExpandTextView_maxCollapsedLines, DEFAULT_MAX_COLLAPSED_LINES);
        animDuration = ta.getInt(AppResources.StyleableRes.ExpandTextView_animDuration, DEFAULT_ANIM_DURATION);
        animAlphaStart = ta.getFloat(AppResources.StyleableRes.ExpandTextView_animAlphaStart, DEFAULT_ANIM_ALPHA_START);
        expandDrawable = ta.getDrawable(AppResources.StyleableRes.ExpandTextView_expandDrawable);
        collapseDrawable = ta.getDrawable(AppResources.StyleableRes.ExpandTextView_collapseDrawable);
        arrowAlign = ta.getInteger(AppResources.StyleableRes.ExpandTextView_arrowAlign, ALIGN_BOTTOM);
        arrowPosition = ta.getInteger(AppResources.StyleableRes.ExpandTextView_arrowPosition, POSITION_END);
        arrowPadding = (int) ta.getDimension(AppResources.StyleableRes.ExpandTextView_arrowPadding, ImageUtils.dpToPx(context, 2.0f));
        iconWidth = (int) ta.getDimension(AppResources.StyleableRes.ExpandTextView_iconWidth, 0);
        iconHeight = (int) ta.getDimension(AppResources.StyleableRes.ExpandTextView_iconHeight, 0);
        ta.recycle();

        if (expandDrawable == null) {
            expandDrawable = this.getCompatDrawable(getContext(),
                    AppResources.DrawableIds.ic_expand_small_holo_light);
        }

        if (collapseDrawable == null) {
            collapseDrawable = this.getCompatDrawable(getContext(),
                    AppResources.DrawableIds.ic_collapse_small_holo_light);
        }
        setClickable(true);
        setOnClickListener(this);
    }



    /**
     * Sets alpha on the view when supportsViewAlpha allows it; otherwise applies a zero-length
     * AlphaAnimation that is kept after it ends.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setViewAlpha(View view, float alpha) {
        if (supportsViewAlpha()) {
            view.setAlpha(alpha);
        } else {
            final AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
    }

    private boolean supportsViewAlpha() {
        return true;
    }

    private boolean supportsThemeDrawable() {
        return true;
    }

    /**
     * Passes the context theme when supportsThemeDrawable allows it, so theme attributes inside
     * the drawable resolve.
     */
    private Drawable getCompatDrawable(Context context, int drawable) {
        Resources res = context.getResources();
        if (supportsThemeDrawable()) {
            return res.getDrawable(drawable, context.getTheme());
        } else {
            return res.getDrawable(drawable);
        }
    }

    /**
     * Flips collapsed, then animates from the current height: to fullHeight when the view is now
     * collapsed, or to contentHeight when it is now expanded. Listeners receive !collapsed, which
     * is true when expanding.
     */
    @Override
    public void onClick(View view) {
        if (!hasOverflow) {
            return;
        }

        // toggle collapsed
        collapsed = !collapsed;

        Bitmap bitmap = Bitmap.createBitmap(collapseDrawable.getIntrinsicWidth(),
                collapseDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        collapseDrawable.setBounds(0, 0,
                collapseDrawable.getIntrinsicWidth(), collapseDrawable.getIntrinsicHeight());
        collapseDrawable.draw(canvas);
        ImageSpan expandImageSpan = new ImageSpan(expandDrawable);
        ImageSpan collapseImageSpan = new ImageSpan(this.getContext(), bitmap);

        CharSequence text="icon";
        SpannableString ss = new SpannableString(text);
        ss.setSpan(collapsed ? expandImageSpan : collapseImageSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Set before the animation starts so that layout passes during it take the plain path in
        // onMeasure.
        animating = true;

        Animation animation;
        if (collapsed) {
            animation = new ExpandAnimation(this, getHeight(), fullHeight);
        } else {
            animation = new ExpandAnimation(this, getHeight(), contentHeight);
        }

        // fillAfter keeps the last frame applied until onAnimationEnd clears the animation, resets
        // animating and reports the new state.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                animating = false;
                if (expandStateListener != null) {
                    expandStateListener.onExpandEnd(ExpandableTextView.this, !collapsed);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                if (expandStateListener != null) {
                    expandStateListener.onExpandStart(!collapsed);
                }
                // Drops alpha to animAlphaStart at the start; applyTransformation then raises it
                // back toward 1.
                setViewAlpha(ExpandableTextView.this, animAlphaStart);
            }
        });

        // Any animation still running is cancelled first; the new one starts from the getHeight()
        // value read at this click.
        clearAnimation();
        startAnimation(animation);
    }

    /**
     * With POSITION_END, x sits just past the text area inside the extra right padding, and y
     * follows arrowAlign. For example, width 400, total right padding 40 and arrowPadding 6 give x
     * = 366. Otherwise y sits just below the text inside the extra bottom padding, and x follows
     * arrowAlign, where bottom alignment means right-aligned.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(hasOverflow){
            int x = 0;
            int y = 0;

            if (arrowPosition == POSITION_END) {
                x = getWidth() - getTotalPaddingRight() + arrowPadding;

                if (arrowAlign == ALIGN_TOP) {
                    y = getTotalPaddingTop();
                } else if (arrowAlign == ALIGN_CENTER) {
                    y = (getHeight() - expandDrawable.getIntrinsicHeight()) / 2;
                } else {
                    y = getHeight() - getTotalPaddingBottom() - expandDrawable.getIntrinsicHeight();
                }
            } else {
                y = getHeight() - getTotalPaddingBottom() + arrowPadding;

                if (arrowAlign == ALIGN_TOP) {
                    x = getTotalPaddingLeft();
                } else if (arrowAlign == ALIGN_CENTER) {
                    x = (getWidth() - expandDrawable.getIntrinsicWidth()) / 2;
                } else {
                    x = getWidth() - getTotalPaddingRight() - expandDrawable.getIntrinsicWidth();
                }
            }

            Paint.FontMetricsInt fmi = new Paint.FontMetricsInt();
            this.getPaint().getFontMetricsInt(fmi);

            // fmi.top is at or above fmi.ascent, so top minus ascent is zero or negative, and
            // subtracting it moves the arrow down by the font's extra top space.
            canvas.translate(x, y - (fmi.top - fmi.ascent));

            // Both icons use expandDrawable's intrinsic size as the fallback, including when
            // collapseDrawable is drawn.
            int width = iconWidth == 0 ? expandDrawable.getIntrinsicWidth() : iconWidth;
            int height = iconHeight == 0 ? expandDrawable.getIntrinsicHeight() : iconHeight;

            // The collapsed state shows the expand icon, and the expanded state shows the collapse
            // icon.
            if (collapsed) {
                expandDrawable.setBounds(0, 0, width, height);
                expandDrawable.draw(canvas);
            } else {
                collapseDrawable.setBounds(0, 0, width, height);
                collapseDrawable.draw(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // While GONE or animating, measures as a plain TextView, keeping the height the animation
        // wrote into the layout params.
        if (getVisibility() == GONE || animating) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Setting the layout params to WRAP_CONTENT
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // unlimited lines
        setMaxLines(Integer.MAX_VALUE);
        // The first pass with unlimited lines gives the true line count; with maxCollapsedLines 8,
        // 12 lines overflow and 8 lines do not.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int lineCount = getLineCount();
        if (lineCount <= maxCollapsedLines) {
            // Keeps the unlimited measurement, so short text shows in full.
            hasOverflow = false;
            return;
        }

        hasOverflow = true;
        // Taken before clamping, so it covers every line.
        contentHeight = getTextContentHeight(this);
        if (collapsed) {
            setMaxLines(maxCollapsedLines);
        }

        arrowWidth = expandDrawable.getIntrinsicWidth();

        // Adds the arrow's width plus arrowPadding to the right padding, or its height plus
        // arrowPadding to the bottom padding, so the text never runs under the arrow.
        if (!arrowPaddingApplied) {
            if (arrowPosition == POSITION_END) {
                setPadding(getPaddingLeft(), getPaddingTop(),
                        getPaddingRight() + arrowWidth + arrowPadding, getPaddingBottom()
                );
            } else {
                setPadding(getPaddingLeft(), getPaddingTop(),
                        getPaddingRight(), getPaddingBottom() + expandDrawable.getIntrinsicHeight() + arrowPadding
                );
            }
            arrowPaddingApplied = true;
        }

        // This second pass applies the clamped line count and the added padding; while collapsed
        // its height becomes fullHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (collapsed) {
            fullHeight = getMeasuredHeight();
        }
    }

    /**
     * Only stores the flag; the line clamp takes effect on the next onMeasure.
     */
    public void setCollapsed(boolean isCollapsed) {
        collapsed = isCollapsed;
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.expandStateListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        setCollapsed(true);
        super.setText(text, type);
    }

    /**
     * Bottom of the last line, taken from getLineTop(lineCount), plus compound top and bottom
     * padding; it needs a layout, so it is called only after super.onMeasure.
     */
    private int getTextContentHeight(TextView tv) {
        return tv.getLayout().getLineTop(tv.getLineCount())
                + tv.getCompoundPaddingTop() + tv.getCompoundPaddingBottom();
    }

    private class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int targetHeight;
        private final View view;

        public ExpandAnimation(View view, int startHeight, int targetHeight) {
            this.view = view;
            this.startHeight = startHeight;
            this.targetHeight = targetHeight;
            this.setDuration(animDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear height step; for example, start 200, target 500 and interpolatedTime 0.5 give
            // 350. The result is written to both the layout params and maxHeight on each frame.
            final int newHeight = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
            view.getLayoutParams().height = newHeight;
            setMaxHeight(newHeight);

            // Alpha rises with time, so a start of 0.7 gives 0.85 at time 0.5; this is skipped
            // when the start alpha is already 1.
            if (Float.compare(animAlphaStart, 1.0f) != 0) {
                setViewAlpha(ExpandableTextView.this,
                        animAlphaStart + interpolatedTime * (1.0f - animAlphaStart));
            }
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
