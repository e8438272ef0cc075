/*
 * Extends the androidx list preference with a lazily created PreferenceStyler that restyles the
 * row each time it is bound. Only the one-argument constructor switches to the divider layout.
 * setItemPaddingStart, setItemPaddingEnd and setItemIconSize pass their argument to the styler as
 * background, summary and title colour. setItemVisible sets divider visibility.
 */
package com.velrodex.v7.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceViewHolder;

import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.preference2.PreferenceStyler;

public class ListPreference extends androidx.preference.ListPreference {
    private PreferenceStyler helper;
    private int layoutLevel;

    public ListPreference(Context context) {
        super(context);
        initLayout();
    }

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Created on first use, so setters called before binding and the bind itself share one styler.
     */
    private PreferenceStyler getHelper() {
        if (helper == null) {
            helper = new PreferenceStyler(this);
        }
        return helper;
    }

    private void initLayout() {
        setLayoutResource(ResourceIds.LayoutRes2.preference_divider);
    }

    public void showDialog(Fragment parent) {
        // Opens the list dialog for this key, with the calling fragment as the target for the
        // result.
        ListDialogFragment dialog = ListDialogFragment.newInstance(getKey());
        dialog.setTargetFragment(parent, 0);
        dialog.show(parent.getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");

    }

    public void setItemPaddingStart(int paddingStart) {
        getHelper().setBackgroundColor(paddingStart);
    }

    public void setItemVisible(boolean itemVisible) {
        getHelper().setShowDivider(itemVisible);
    }

    public void setLayoutLevel(int layoutLevel) {
        this.layoutLevel = layoutLevel;
    }

    public void setItemPaddingEnd(int paddingEnd) {

        getHelper().setSummaryColor(paddingEnd);
    }

    public void setItemIconSize(int titleColor) {
        getHelper().setTitleColor(titleColor);
    }


    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);
        PreferenceStyler helper = getHelper();
        // Runs after the base bind, so the styler's settings replace what the base class applied.
        helper.apply(view);


    }

}
