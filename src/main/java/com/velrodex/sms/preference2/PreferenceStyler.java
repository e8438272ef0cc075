/*
 * Holds per-row styling for a preference (title, summary and background resource ids, an icon and
 * divider visibility) and writes it onto a PreferenceViewHolder's views each time the row is
 * bound. The constructor fills the color and background fields with skin resource ids, setters may
 * replace them, and apply reads them on every call, so a setter takes effect on the next bind. A
 * field left at zero leaves the matching view as the layout drew it. apply also caches the row's
 * divider view on the item view. For preferences that let their enabled state drive the views, it
 * dims every text in the row when the preference is disabled.
 */
package com.velrodex.sms.preference2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.v7.preference.PreferenceCategory;

/**
 * Applies styling to a Preference in a uniform way.
 * Set properties, then call apply with each PreferenceViewHolder.
 */
public class PreferenceStyler {
    /**
     * Divider cache from the most recent apply call; null until apply has run once.
     */
    private SwitchRowViews dividerHolder;
    /**
     * Drawable resource for the icon; zero means apply does not touch the icon.
     */
    private int iconRes;
    private int titleColor;
    private int summaryColor;
    private int backgroundColor;
    /**
     * The divider starts visible; each apply sets it visible or gone from this flag.
     */
    private boolean showDivider = true;
    private Preference preference;

    public PreferenceStyler(Preference pre) {
        // All fields are zero when construction starts, so each of these takes its default skin
        // resource id.
        titleColor = titleColor == 0 ? defaultTitleColor() : titleColor;
        summaryColor = summaryColor == 0 ? defaultSummaryColor() : summaryColor;
        backgroundColor = backgroundColor == 0 ? defaultBackground() : backgroundColor;
        this.preference = pre;
    }

    /**
     * Enables or disables v and every descendant. Each TextView's current colors get a new alpha
     * from the preference's enabled state: 80 of 255, about 31% opacity, when disabled, and 255
     * otherwise. Because the alpha is set in both cases, a reused row view regains full opacity
     * when the preference is enabled again.
     */
    private void setEnabledRecursive(View v, boolean enabled) {
        v.setEnabled(enabled);
        if (v instanceof TextView) {
            if (!preference.isEnabled()) {
                ((TextView) v).setTextColor(((TextView) v).getTextColors().withAlpha(80));
            } else {
                ((TextView) v).setTextColor(((TextView) v).getTextColors().withAlpha(255));
            }
        }


        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = vg.getChildCount() - 1; i >= 0; i--)
                setEnabledRecursive(vg.getChildAt(i), enabled);
        }
    }

    /**
     * The defaults are ids from ResourceIds.StringRes. apply resolves colors through
     * AppUtils.parseStringResourceInt and backgrounds through AppUtils.getDrawableByResId rather
     * than using the ids as raw values.
     */
    public int defaultBackground() {
        return ResourceIds.StringRes.dr_xml_list_selector;

    }

    public int defaultCategoryTitleColor() {
        return ResourceIds.StringRes.col_preference_category_title_text_color;
    }

    public int defaultCategoryBarBackground() {
        return ResourceIds.StringRes.dr_category_bar_bg;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public SwitchRowViews getDividerHolder() {
        return dividerHolder;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int defaultSummaryColor() {
        return ResourceIds.StringRes.col_preference_summary_text_color;
    }

    public int defaultTitleColor() {
        return ResourceIds.StringRes.col_preference_title_text_color;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    /**
     * Styles one bound row. Each step runs only when its view exists in the layout and its field
     * is nonzero, so rows without a summary or icon view are left alone.
     */
    public void apply(PreferenceViewHolder holder) {
        TextView titleView = (TextView) holder.findViewById(android.R.id.title);
        if (titleView != null && titleColor != 0) {
            // titleColor holds a resource id, not an ARGB value; parseStringResourceInt turns it
            // into the color given to setTextColor.
            titleView.setTextColor(AppUtils.parseStringResourceInt(titleColor));
        }

        TextView summaryView = (TextView) holder.findViewById(android.R.id.summary);
        if (summaryView != null && summaryColor != 0) {
            summaryView.setTextColor(AppUtils.parseStringResourceInt(summaryColor));
        }

        if (holder.itemView != null && backgroundColor != 0) {
            holder.itemView.setBackgroundDrawable(AppUtils.getDrawableByResId(backgroundColor));
        }

        ImageView iconView = (ImageView) holder.findViewById(android.R.id.icon);
        if (iconView != null && iconRes != 0) {
            iconView.setImageDrawable(AppUtils.getDrawableByResId(iconRes));
            iconView.setVisibility(View.VISIBLE);
            // The icon frame is optional in the row layout and is made visible only when it is
            // present.
            View iconFrame = holder.findViewById(ResourceIds.IdRes.icon_frame);
            if (iconFrame != null) {
                iconFrame.setVisibility(View.VISIBLE);
            }
        }

        // divider views are cached in the item view's tag under view_divider; the plain tag is the
        // layout's own, which SkinDividerDecoration reads
        dividerHolder = (SwitchRowViews) holder.itemView.getTag(ResourceIds.IdRes.view_divider);
        // The holder's item view is reused across binds, so view_divider is looked up only on the
        // first bind.
        if (dividerHolder == null) {
            dividerHolder = new SwitchRowViews();
            dividerHolder.setRowView(holder.findViewById(ResourceIds.IdRes.view_divider));
            holder.itemView.setTag(ResourceIds.IdRes.view_divider, dividerHolder);
        }
        // If the layout has no view_divider, the cached holder keeps a null row view and this step
        // is skipped on every bind.
        if (dividerHolder.getRowView() != null) {
            dividerHolder.getRowView().setBackgroundDrawable(AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_divider));
            dividerHolder.getRowView().setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }

        // Categories are excluded, so a disabled category keeps its normal title. Other rows are
        // dimmed only when getShouldDisableView is true.
        if (preference.getShouldDisableView() && !(preference instanceof PreferenceCategory)) {
            setEnabledRecursive(holder.itemView, preference.isEnabled());
        }
    }

    /**
     * Setters store ids for the next apply. Passing zero makes apply skip that view, so whatever
     * an earlier bind set on a reused view stays.
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setSummaryColor(int summaryColor) {
        this.summaryColor = summaryColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

}
