/*
 * A preference category that uses the category divider layout and restyles its header through a
 * lazily created PreferenceStyler on each bind. Construction gives the styler the default category
 * title colour and bar background and turns its divider off. Later setter calls replace those
 * values before the next bind.
 */
package com.velrodex.v7.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;

import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.preference2.PreferenceStyler;

public class PreferenceCategory extends androidx.preference.PreferenceCategory {

    private PreferenceStyler helper;

    public PreferenceCategory(Context context) {
        super(context);
        initLayout();
    }

    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public PreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public PreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    private void initLayout() {
        setLayoutResource(ResourceIds.LayoutRes2.preference_category_divider);
        PreferenceStyler styler = getHelper();
        // Sets the title colour and the background colour from the styler's category defaults,
        // then hides the divider.
        setItemIconSize(styler.defaultCategoryTitleColor());
        setItemPaddingEnd(styler.defaultCategoryBarBackground());
        setItemVisible(false);
    }

    public PreferenceStyler getHelper() {
        if (helper == null) {
            helper = new PreferenceStyler(this);
        }
        return helper;
    }


    public void refresh() {

        // notifyChanged asks the list to rebind the category, so new styler settings show.
        notifyChanged();
    }


    public void setItemPaddingEnd(int paddingEnd) {
        getHelper().setBackgroundColor(paddingEnd);
    }

    public void setItemIconSize(int titleColor) {
        getHelper().setTitleColor(titleColor);
    }

    public void setItemVisible(boolean itemVisible) {
        PreferenceStyler helper = getHelper();
        helper.setShowDivider(itemVisible);

    }


    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);

        // Applied after the base bind, so the styler's settings win.
        getHelper().apply(view);
    }
}
