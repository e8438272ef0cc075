/*
 * A list preference whose choices are shown in a dialog, with an icon next to each label. The icon
 * for each entry value comes from AppPrefs: a colour resource in ICON_MODE_ALT, a style resource
 * otherwise. An optional string array can replace the labels. showDialog opens the nested
 * IconListDialogFragment, which reads the entries, icon mode and icon set name back from this
 * preference. It builds a single-choice list where tapping a row commits the choice at once.
 */
package com.velrodex.v7.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceViewHolder;

import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.IconListAdapter2;
import com.velrodex.sms.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class IconListPreference extends ListPreference {
    /**
     * The only mode value the code tests for. Any other mode, including the default 0, uses style
     * icons.
     */
    public static final int ICON_MODE_ALT = 0x01;
    private String iconSetName = null;
    private int iconMode = 0;
    private ImageView iconView;
    /**
     * -1 means no label array, so the entry texts are used.
     */
    private int iconArrayResId = -1;

    public IconListPreference(Context context) {
        super(context);
    }

    public IconListPreference(Context context, int mode) {
        super(context);
        iconMode = mode;
    }

    public IconListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IconListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Takes the label from the array named by iconArrayResId when one is set, and falls back to
     * the entry text when the array is too short. Example: a three-item array and index 4 return
     * entries[4].
     */
    private String getLabel(int index,CharSequence[] entries){
        if (iconArrayResId == -1) {
            return entries[index].toString();
        }
        Resources res = getContext().getResources();
        String[] iconlabels = res.getStringArray(iconArrayResId);
        if (iconlabels == null) {
            return entries[index].toString();
        }
        return (index >= iconlabels.length) ? entries[index].toString() : iconlabels[index];
    }

    private void updateIcon(String key) {
        // Nothing is drawn while no icon view is held.
        if (iconView == null) {
            return;
        }

        if (iconMode == ICON_MODE_ALT) {
            iconView.setImageResource(AppPrefs.getColorByIndex(key));
        } else {
            iconView.setImageResource(AppPrefs.getStyleCodeByKey(key));
        }
    }


    @Override
    public void showDialog(Fragment parent) {
        // The dialog is a static nested class, so it reads this preference's entries and icon
        // mode through getListPreference().
        IconListDialogFragment dialog = new IconListDialogFragment(getKey());
        dialog.setTargetFragment(parent, 0);
        // Shown under the fixed dialog tag that ListPreference.showDialog also uses.
        dialog.show(parent.getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");

    }


    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);
    }

    public void setIconArrayResId(int iconArrayResId) {
        this.iconArrayResId = iconArrayResId;
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        updateIcon(value);
    }

    public void setIconSetName(String iconSetName) {
        this.iconSetName = iconSetName;
    }


    public static class IconListDialogFragment extends ListDialogFragment {

        /**
         * The empty constructor lets the framework recreate the fragment. The key then comes back
         * from the saved arguments.
         */
        public IconListDialogFragment() {
            super();
        }

        public IconListDialogFragment(String key) {
            super();

            // Stores the preference key under "key" in the arguments, so it outlives fragment
            // recreation.
            Bundle b = new Bundle(1);
            b.putString("key", key);
            setArguments(b);
        }

        @Override
        protected void onPrepareDialogBuilder(ThemedAlertDialog.Builder builder) {
            IconListPreference pref = (IconListPreference) getListPreference();
            CharSequence[] values = pref.getEntryValues();
            CharSequence[] labels = pref.getEntries();
            // Without both arrays no rows are built.
            if (values != null && labels != null) {

                selectedIndex = getListPreference().findIndexOfValue(getListPreference().getValue());

                List<IconListAdapter2.Item> values2 = new ArrayList<>(3);

                // Walks the labels. values must be at least as long, because each label takes the
                // value at the same index for its icon.
                for (int i = 0; i < labels.length; i++) {
                    int iconRes = (pref.iconMode == ICON_MODE_ALT) ? AppPrefs.getColorByIndex(values[i].toString())
                            : AppPrefs.getStyleCodeByKey(values[i].toString());
                    values2.add(new IconListAdapter2.Item(pref.getLabel(i, labels), iconRes));
                }

                // The checked row. In ICON_MODE_ALT it is the stored value parsed as an int, which
                // throws if that value is not numeric. Otherwise it is the icon set's index. The
                // same number goes to both the adapter and the builder.
                int code = ICON_MODE_ALT == pref.iconMode ? Integer.parseInt(AppPrefs
                        .getIrValue(getContext())) : AppPrefs.getIconSetIndex(getContext(), pref.iconSetName);

                IconListAdapter2 adapter = new IconListAdapter2(getContext(), code, values2);
                builder.singleChoiceAdapter(adapter, code, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap records the row, commits it as if the positive button were
                        // pressed, then closes the dialog.
                        selectedIndex = which;
                        AppLog.log("", "mselectindex:" + Integer.toString(selectedIndex));
                        IconListDialogFragment.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        dialog.dismiss();
                    }
                });
            }
            // The positive button gets null text and a null listener, so a row tap is what commits
            // the choice.
            builder.positiveButtonText(null, null);
        }


    }
}
