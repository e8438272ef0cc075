/*
 * Builds a screen of bubble display settings, either global or for one contact named by the
 * "suffix" intent extra. onCreate reads the suffix and looks up the contact's display name to
 * compose the window title before super.onCreate runs. onCreatePreference keeps the
 * PreferenceManager and builds the screen from it. With a non-empty suffix the screen holds only
 * the show-date checkbox, stored under a key ending in "_" plus the suffix so each contact keeps
 * its own value. Without a suffix the same checkbox uses the plain key, and further bubble and
 * editor options are added under fixed keys.
 */
package com.velrodex.sms.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.preference2.PreferenceActivityBase;
import com.velrodex.v7.preference.CheckBoxPreferenceFix;
import com.velrodex.v7.preference.PreferenceCategoryFix;

public class BubbleSettingsFragment extends PreferenceActivityBase {
    PreferenceCategoryFix bubbleCategory = null;
    PreferenceCategoryFix secondCategory = null;
    PreferenceCategoryFix thirdCategory = null;
    PreferenceCategoryFix fourthCategory = null;
    PreferenceManager prefManager;
    /**
     * Per-contact key suffix; null or empty selects the global layout in buildBubbleScreen.
     */
    private String suffix = null;
    /**
     * Set only when suffix is non-null, and read only to build the window title.
     */
    private String displayName = null;

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Intent i = getIntent();
        // Read before the screen is built, because buildBubbleScreen uses it to choose key names
        // and which preferences appear.
        suffix = i.getStringExtra("suffix");

        if (suffix != null) {
            // The id found for the suffix is passed, together with the suffix, to the name lookup.
            String slotId = MessageSender.lookupContactId(this, suffix);
            displayName = MessageSender.lookupContactName(this, slotId, suffix);
        }

        StringBuffer titleBuf = new StringBuffer();
        titleBuf.append("Other Bubble Setting");

        // The title gains a contact part only for a non-empty suffix; an empty suffix still runs
        // the lookups above but keeps the plain title.
        if ((suffix != null) && (!suffix.equals(""))) {
            titleBuf.append("-");

            // A name equal to the suffix, ignoring case, is shown once; otherwise both appear.
            // Example: suffix 12345 resolved to Ann gives "Other Bubble Setting-Ann(12345)", while
            // a lookup that returns 12345 gives "Other Bubble Setting-12345".
            if (suffix.equalsIgnoreCase(displayName))
                titleBuf.append(displayName);
            else
                titleBuf.append(displayName + "(" + suffix + ")");
        }

        // The title is applied before super.onCreate; updateTitle is called with the category
        // title only after the base setup has run.
        setTitle(titleBuf.toString());

        super.onCreate(savedInstanceState);

        updateTitle(getString(ResourceIds.StringRes.pref_bubblecontent_cat_title));
    }

    @Override
    public void onCreatePreference(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {
        // Stored first, because buildBubbleScreen takes its context from it and creates the root
        // screen with it.
        prefManager = preferenceManager;
        setPreferenceScreen(buildBubbleScreen());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private PreferenceScreen buildBubbleScreen() {
        final Context context = prefManager.getContext();
        String mfix = "";

        // Example: suffix 12345 gives mfix "_12345" and key "pkey_bubble_showdate_12345"; a null
        // or empty suffix gives "pkey_bubble_showdate".
        if (suffix != null && !suffix.equals("")) {
            mfix = ("_" + suffix);
        }

        PreferenceScreen root = prefManager.createPreferenceScreen(context);
        PreferenceCategoryFix bubbleCategory = new PreferenceCategoryFix(context);
        bubbleCategory.setTitle(ResourceIds.StringRes.pref_bubblecontent_cat_title);
        root.addPreference(bubbleCategory);

        CheckBoxPreferenceFix showDate = new CheckBoxPreferenceFix(context);
        showDate.setKey("pkey_bubble_showdate" + mfix);
        showDate.setTitle(ResourceIds.StringRes.pref_bubble_showdate_title);
        showDate.setSummaryOn(ResourceIds.StringRes.pref_bubble_showdate_summaryon);
        showDate.setSummaryOff(ResourceIds.StringRes.pref_bubble_showdate_summaryoff);

        // Every contact's checkbox gets the same default, computed by AppPrefs.isBubbleShowDate
        // with a null second argument. That default is used until the contact's own key has been
        // saved.
        showDate.setDefaultValue(AppPrefs.isBubbleShowDate(getApplicationContext(), null));
        bubbleCategory.addPreference(showDate);

        if ("".equals(suffix) || suffix == null)//是其他的气泡设置
        {
            // These keys carry no suffix, so each one is a single stored value regardless of
            // contact.
            CheckBoxPreferenceFix hyperlinkCheckBox = new CheckBoxPreferenceFix(context);
            hyperlinkCheckBox.setKey("pkey_bubble_hyperlink");
            hyperlinkCheckBox.setTitle(ResourceIds.StringRes.pref_bubblecontent_hyperlink_title);
            hyperlinkCheckBox.setSummary(ResourceIds.StringRes.pref_bubblecontent_hyperlink_summary);
            hyperlinkCheckBox.setDefaultValue(true);
            bubbleCategory.addPreference(hyperlinkCheckBox);

            CheckBoxPreferenceFix showName = new CheckBoxPreferenceFix(context);
            showName.setKey("pkey_bubble_showname");
            showName.setTitle(ResourceIds.StringRes.pref_bubble_showname_title);
            showName.setSummaryOn(ResourceIds.StringRes.pref_bubble_showname_summaryon);
            showName.setSummaryOff(ResourceIds.StringRes.pref_bubble_showname_summaryoff);
            showName.setDefaultValue(false);
            bubbleCategory.addPreference(showName);

            CheckBoxPreferenceFix earier = new CheckBoxPreferenceFix(context);
            earier.setKey("enable_show_earier");
            earier.setTitle(ResourceIds.StringRes.show_earier_title);
            earier.setSummaryOn(ResourceIds.StringRes.show_earier_summaryon);
            earier.setSummaryOff(ResourceIds.StringRes.show_earier_summaryoff);
            earier.setDefaultValue(true);
            bubbleCategory.addPreference(earier);

            CheckBoxPreferenceFix checkBoxZff = new CheckBoxPreferenceFix(context);
            checkBoxZff.setKey("bubble_transposition");
            checkBoxZff.setTitle(ResourceIds.StringRes.bubble_transposition_title);
            checkBoxZff.setSummaryOn(ResourceIds.StringRes.bubble_transposition_summaryon);
            checkBoxZff.setSummaryOff(ResourceIds.StringRes.bubble_transposition_summaryoff);
            checkBoxZff.setDefaultValue(false);
            bubbleCategory.addPreference(checkBoxZff);

            PreferenceCategoryFix secondCategory = new PreferenceCategoryFix(context);
            secondCategory.setTitle(ResourceIds.StringRes.pref_send_editor_category_title);
            root.addPreference(secondCategory);

            CheckBoxPreferenceFix checkBoxZfxx = new CheckBoxPreferenceFix(context);
            checkBoxZfxx.setKey(AppPrefs.SINGLE_LINE_INIT_KEY);
            checkBoxZfxx.setTitle(ResourceIds.StringRes.pref_send_editor_initial_lines_title);
            checkBoxZfxx.setSummaryOn(ResourceIds.StringRes.pref_send_editor_initial_lines_summary_on);
            checkBoxZfxx.setSummaryOff(ResourceIds.StringRes.pref_send_editor_initial_lines_summary_off);
            checkBoxZfxx.setDefaultValue(AppPrefs.SINGLE_LINE_INIT_DEFAULT);
            secondCategory.addPreference(checkBoxZfxx);

            CheckBoxPreferenceFix smiley = new CheckBoxPreferenceFix(context);
            smiley.setKey(AppPrefs.SMILEY_BUTTON_KEY);
            smiley.setTitle(ResourceIds.StringRes.pref_smiley_button_in_texteditor_title);
            smiley.setSummary(ResourceIds.StringRes.pref_smiley_button_in_texteditor_summary);
            smiley.setDefaultValue(AppPrefs.callLogEnabledFlag);
            secondCategory.addPreference(smiley);
        }

        return (root);
    }
}
