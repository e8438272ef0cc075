/*
 * Checkbox preference that uses a divider row layout and is styled through a lazily created
 * PreferenceStyler. Its value can be kept in a SharedPreferences store given through
 * setPreferenceStore instead of the manager's store. With no store set, reads and writes go
 * through the superclass; with one set, getSharedPreferences, getPersistedBoolean and
 * persistBoolean all use it under getKey(). The setOption methods forward their values to styler
 * setters.
 */
package com.velrodex.v7.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceViewHolder;

import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.preference2.PreferenceStyler;
import com.velrodex.sms.preference2.SwitchRowViews;

public class CheckBoxPreference extends androidx.preference.CheckBoxPreference {
    /**
     * Null means the superclass's store is used; setPreferenceStore can switch it or clear it at
     * any time.
     */
    private SharedPreferences sharedPreferences;
    private PreferenceStyler helper;


    public CheckBoxPreference(Context context) {
        super(context);
        initLayout();
    }

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public CheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public CheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    private void initLayout() {
        setLayoutResource(ResourceIds.LayoutRes2.preference_divider);
        setWidgetLayoutResource(ResourceIds.LayoutRes2.preference_widget_checkbox2);

    }

    public PreferenceStyler getHelper() {

        if (helper == null) {
            helper = new PreferenceStyler(this);
        }
        return helper;
    }

    public void refresh() {

        notifyChanged();
    }

    public void setOptionColor(int color) {

        getHelper().setBackgroundColor(color);
    }

    /**
     * Passes the value to the styler's title color.
     */
    public void setOptionIcon(int resId) {
        getHelper().setTitleColor(resId);
    }

    /**
     * Passes the flag to the styler's divider visibility.
     */
    public void setOptionEnabled(boolean enabled) {
        getHelper().setShowDivider(enabled);
    }


    @Override
    protected boolean getPersistedBoolean(boolean defaultReturnValue) {
        if (sharedPreferences == null) {
            return super.getPersistedBoolean(defaultReturnValue);
        } else {
            // Returns the given default when persistence is off for this preference.
            return shouldPersist()
                    ? sharedPreferences.getBoolean(getKey(), defaultReturnValue)
                    : defaultReturnValue;
        }
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return sharedPreferences == null ? super.getSharedPreferences() : sharedPreferences;
    }

    public void setOptionStyle(int style) {
        getHelper().setSummaryColor(style);
    }

    public void setPreferenceStore(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);

        getHelper().apply(viewHolder);
        // The switch is looked up on the first bind and cached on the styler's holder; later binds
        // reuse it.
        SwitchRowViews holder = getHelper().getDividerHolder();
        if (holder.getSwitch() == null) {
            holder.setSwitch((SwitchCompat) viewHolder.findViewById(ResourceIds.IdRes.checkbox));
        }


    }

    @Override
    protected void onClick() {
        super.onClick();
    }


    @Override
    protected boolean persistBoolean(boolean value) {
        if (sharedPreferences == null) {
            return super.persistBoolean(value);
        } else {
            if (shouldPersist()) {
                // Passing !value as the default means a missing key never matches, so the first
                // save always writes. Example: with the key absent and value true, the read gives
                // false, so true is written.
                if (value == getPersistedBoolean(!value)) {
                    return true;
                }

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(getKey(), value);
                // commit writes synchronously, so the value is stored by the time this method
                // returns.
                editor.commit();
                return true;
            }
        }
        // Reached only with a custom store when shouldPersist() is false.
        return false;
    }
}
