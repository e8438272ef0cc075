/*
 * A plain preference row that always uses the divider layout and is restyled by a lazily created
 * PreferenceStyler on every bind. setItemVisible passes divider visibility to the styler.
 * setTextSize sets the title size in pixels, which is applied after the styler. The other setters
 * only store values.
 */
package com.velrodex.v7.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.preference2.PreferenceStyler;

public class MorePreference extends Preference {
    private PreferenceStyler helper;
    private int titlePadding;
    private boolean flag;
    private int textSize;
    private int unusedLevel;

    public MorePreference(Context context) {
        super(context);
        initLayout();
    }

    public MorePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public MorePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public MorePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    private void initLayout() {
        setLayoutResource(ResourceIds.LayoutRes2.preference_divider);
    }


    /**
     * Public so callers can configure the styler directly. It is created once and reused by every
     * bind.
     */
    public PreferenceStyler getHelper() {
        if (helper == null) {
            helper = new PreferenceStyler(this);
        }
        return helper;
    }

    public void setTitlePadding(int titlePadding) {
        this.titlePadding = titlePadding;
    }


    public void setItemVisible(boolean itemVisible) {
        PreferenceStyler helper = getHelper();
        helper.setShowDivider(itemVisible);

    }

    public void setUnused(int bold) {
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Size in pixels, applied only at the next bind.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }


    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);
        PreferenceStyler helper = getHelper();
        helper.apply(view);
        TextView vText = (TextView) view.findViewById(android.R.id.title);
        // Runs after the styler, so a set size replaces any title size the styler applied.
        // Example: setTextSize(48) shows the title at 48 px.
        if (vText != null) {
            // A text size of 0 keeps the layout's own size
            vText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize == 0 ? vText.getTextSize() : textSize);
        }
    }
}
