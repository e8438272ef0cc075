package com.velrodex.v7.preference;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.velrodex.sms.preference.BasePreferenceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A category whose header carries a switch: the switch state is stored as a boolean under the
 * category's key (default: setDefaultValue), and the rows of the category are enabled only while
 * it is on.
 */
public class SwitchPreferenceCategoryFix extends PreferenceCategoryFix {

    public SwitchPreferenceCategoryFix(Context context, BasePreferenceFragment fragment) {
        super(context, fragment);
        setLayoutResource(androidx.preference.R.layout.preference_material);
        setWidgetLayoutResource(androidx.preference.R.layout.preference_widget_switch_compat);
    }

    public boolean isChecked() {
        return getPersistedBoolean(defaultBoolean);
    }

    public void setChecked(boolean checked) {
        if (callChangeListener(checked)) {
            persistBoolean(checked);
            updateChildren(checked);
            notifyChanged();
        }
    }

    @Override
    public boolean addPreference(Preference preference) {
        boolean added = super.addPreference(preference);
        preference.setEnabled(isChecked());
        return added;
    }

    /** The rows of the category, in order. */
    public List<Preference> getPreferences() {
        List<Preference> preferences = new ArrayList<>();
        for (int i = 0; i < getPreferenceCount(); i++) {
            preferences.add(getPreference(i));
        }
        return preferences;
    }

    private void updateChildren(boolean enabled) {
        for (int i = 0; i < getPreferenceCount(); i++) {
            getPreference(i).setEnabled(enabled);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View switchView = holder.findViewById(androidx.preference.R.id.switchWidget);
        if (switchView instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) switchView;
            button.setOnCheckedChangeListener(null);
            button.setChecked(isChecked());
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean checked) {
                    setChecked(checked);
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!isChecked());
            }
        });
    }

    /** Other names the settings screens use for setDividerEnabled. */
    public void setShowDivider(boolean show) {
        setDividerEnabled(show);
    }

    public void setDividerVisible(boolean visible) {
        setDividerEnabled(visible);
    }

    public void setShowCategoryDivider(boolean show) {
        setDividerEnabled(show);
    }

    public void setMarked(boolean marked) {
        setDividerEnabled(marked);
    }
}
