/*
 * Builds a vertical grid cell in code, with an icon and an unread badge pinned to its top-right
 * corner, stacked above a title of at most two lines. The icon and badge share an inner
 * RelativeLayout that adjustIconSize can force to a fixed square. The setters replace the text,
 * drawables, title color and badge state after construction.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;

public class GridItemView extends LinearLayout {

    private RelativeLayout rl;
    private ImageView iconImageView;
    private TextView titleTextView;
    /**
     * Badge drawn over the icon's corner; its color comes from a string resource parsed as an int.
     */
    private UnreadBadgeView cicleTextView;
    /**
     * Never assigned in this class, so it stays false and the badge starts invisible.
     */
    private boolean isCicleTextViewVisible;

    public GridItemView(Context context) {
        this(context, null);
    }

    public GridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 外层 LinearLayout
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        titleTextView = new TextView(context);
        titleTextView.setTextColor(AppUtils.getSkinColor("gridview_item_title_text_color"));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setMaxLines(2);
        // Top padding of 6.7 dp is converted to pixels and truncated; at density 3.0 this is 20.1,
        // giving 20 px between icon and title.
        titleTextView.setPadding(0, (int) (6.7 * AppUtils.getDisplayDensity()), 0, 0);

        // 内层 RelativeLayout

        // iconImageView view
        iconImageView = new ImageView(context);
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        iconLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iconImageView.setAdjustViewBounds(true);
        iconImageView.setScaleType(ImageView.ScaleType.CENTER);
        iconImageView.setLayoutParams(iconLp);

        // cicleTextView view
        cicleTextView = new UnreadBadgeView(context);
        RelativeLayout.LayoutParams ctvLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        // Anchoring to the parent's top and right edges places the badge at the top-right corner
        // inside rl.
        ctvLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ctvLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        cicleTextView.setLayoutParams(ctvLp);
        cicleTextView.setCircleColor(AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_ic_unread), true);
        setCicleVisible(isCicleTextViewVisible);

        // add icon and cicle to relative view
        rl = new RelativeLayout(context);
        rl.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rl.addView(iconImageView);
        rl.addView(cicleTextView);

        // 添加到外层
        this.addView(rl, 0);
        this.addView(titleTextView, 1);
    }

    public void setTitleResource(int resourceId, Drawable drawable) {
        // The title color is read from the skin again on every call, not only in the constructor.
        titleTextView.setTextColor(AppUtils.getSkinColor("gridview_item_title_text_color"));
        titleTextView.setText(getContext().getString(resourceId));
        iconImageView.setImageDrawable(drawable);
    }

    public void setTitleAndIcon(String title, Drawable drawable) {
        titleTextView.setTextColor(AppUtils.getSkinColor("gridview_item_title_text_color"));
        titleTextView.setText(title);
        iconImageView.setImageDrawable(drawable);
    }

    public void setIconAndBackground(Drawable icon, Drawable background) {
        iconImageView.setImageDrawable(icon);
        iconImageView.setBackgroundDrawable(background);
    }

    public void adjustIconSize() {
        // Sizes the icon block to a square of 60 dp, so at density 2.0 it is 120 x 120 px. Calling
        // setLayoutParams again with the same object makes the view request a layout with the
        // changed size.
        int size = getIonNotifyWidth();
        rl.getLayoutParams().width = size;
        rl.getLayoutParams().height = size;
        rl.setLayoutParams(rl.getLayoutParams());
    }

    public int getIonNotifyWidth() {
        return (int) (60 * AppUtils.getDisplayDensity());
    }

    public void setCicleText(String string) {
        cicleTextView.setText(string);
    }

    public void setCicleVisible(boolean visible) {
        if (visible) {
            cicleTextView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge measured and its space reserved in rl.
            cicleTextView.setVisibility(View.INVISIBLE);
        }
    }

    public void setDrawable(Drawable drawable) {
        iconImageView.setImageDrawable(drawable);
    }

    public void setDrawableBkg(Drawable drawable) {
        iconImageView.setBackgroundDrawable(drawable);
    }

    public void setLines(int lines) {
        // Only 1 or 2 are applied; 0, negative values and 3 or more are ignored and the current
        // line setting stays.
        if (lines < 3 && lines > 0) {
            titleTextView.setLines(lines);
        }
    }

    /**
     * Changes only the title text and leaves its color and the icon as they are.
     */
    public void setText(String string) {
        titleTextView.setText(string);
    }

}
