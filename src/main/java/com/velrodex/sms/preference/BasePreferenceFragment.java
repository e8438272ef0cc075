package com.velrodex.sms.preference;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Preference screen of the app: subclasses build their preferences in onCreatePreferencesWith, the
 * list draws skinned dividers as the mode says (SkinDividerDecoration), the app's own preference
 * types get their dialogs from createDialogFragment, and a preference that stores a value asks for
 * its row to be redrawn through requestChangeViewTo.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {
    /**
     * Rows with skinned dividers and section bands.
     */
    public static final int MODE_NORMAL = 0;
    /**
     * Flat list: thin dividers only.
     */
    public static final int MODE_FLAT = 1;
    public static final int MODE_NO_DIVIDER = 2;

    private static final String DIALOG_FRAGMENT_TAG = "com.velrodex.sms.preference.BasePreferenceFragment.DIALOG";

    private int mode = MODE_NORMAL;

    public BasePreferenceFragment() {
    }

    public BasePreferenceFragment(int mode) {
        this.mode = mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        onCreatePreferences(savedInstanceState, getPreferenceManager(), rootKey);
    }

    public void onCreatePreferences(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {
        onCreatePreferencesWith(savedInstanceState, preferenceManager, rootKey);
    }

    /**
     * Builds the screen and hands it to setPreferenceScreen.
     */
    public void onCreatePreferencesWith(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView listView = getListView();
        setDivider(null);
        listView.addItemDecoration(new SkinDividerDecoration(getContext(), listView, mode));
    }

    /**
     * The dialog of one of the app's own preference types, or null to leave it to androidx.
     */
    public DialogFragment createDialogFragment(Preference preference) {
        return null;
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (getParentFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG) != null) {
            return;
        }
        DialogFragment dialog = createDialogFragment(preference);
        if (dialog == null) {
            super.onDisplayPreferenceDialog(preference);
            return;
        }
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), DIALOG_FRAGMENT_TAG);
    }

    /**
     * Hands the result of an activity a preference started (a ringtone picker, an image picker...)
     * to the preferences of the screen that take results, until one handles it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            dispatchActivityResult(screen, requestCode, resultCode, data);
        }
    }

    private boolean dispatchActivityResult(PreferenceGroup group, int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference instanceof ActivityResultListener
                    && ((ActivityResultListener) preference).onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
            if (preference instanceof PreferenceGroup
                    && dispatchActivityResult((PreferenceGroup) preference, requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Redraws the row of the preference with this key, after its value has been stored.
     */
    public void requestChangeViewTo(String key) {
        if (key == null || getView() == null) {
            return;
        }
        RecyclerView.Adapter<?> adapter = getListView().getAdapter();
        if (adapter instanceof PreferenceGroup.PreferencePositionCallback) {
            int position = ((PreferenceGroup.PreferencePositionCallback) adapter).getPreferenceAdapterPosition(key);
            if (position != RecyclerView.NO_POSITION) {
                adapter.notifyItemChanged(position);
            }
        }
    }
}
