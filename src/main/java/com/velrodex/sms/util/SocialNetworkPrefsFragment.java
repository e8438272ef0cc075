/*
 * Builds a settings screen in code, not from XML, each time onCreatePreference is called. Two
 * categories are added only when their AppUtils checks pass: a picture-source list whose changes
 * are pushed straight to ContactInfoCache, and a checkbox for showing social contacts. The fbCate
 * section is always added, with a profile-picture checkbox, an entry that opens
 * FacebookLoginActivity and an entry that shares a fixed text. Checkbox and list values are stored
 * by the preference framework under their keys.
 */
package com.velrodex.sms.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.sms.contacts.FacebookLoginActivity;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.preference2.PreferenceActivityBase;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.v7.preference.CheckBoxPreferenceFix;
import com.velrodex.v7.preference.ListPreferenceFix;
import com.velrodex.v7.preference.PreferenceCategoryFix;
import com.velrodex.v7.preference.PreferenceFix;

public class SocialNetworkPrefsFragment extends PreferenceActivityBase {

    /**
     * Keeps ContactInfoCache in step with the list; returning true lets the framework also store
     * the new value. newValue is the chosen entry value, passed on as a string.
     */
    Preference.OnPreferenceChangeListener pictureSourceListener = new Preference.OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            ContactInfoCache.getInstance().setPictureSource(newValue.toString());
            return true;
        }
    };

    private void buildScreen(PreferenceManager preferenceManager) {
        Context context = preferenceManager.getContext();
        PreferenceScreen preferenceScreen = preferenceManager.createPreferenceScreen(context);
        // Shown only when AppUtils.hasSupportedApp is true, so the key may never get a stored
        // value; the list falls back to "default".
        if (AppUtils.hasSupportedApp(context)) {
            PreferenceCategoryFix netCat = new PreferenceCategoryFix(context);
            netCat.setTitle(ResourceIds.StringRes.pref_social_network_source);
            preferenceScreen.addPreference(netCat);
            ListPreferenceFix pictureSource = new ListPreferenceFix(context);
            pictureSource
                    .setEntries(ResourceIds.ArrayRes2.pref_blur_social_picture_source_entries);
            pictureSource
                    .setEntryValues(ResourceIds.ArrayRes2.pref_blur_social_picture_source_values);
            pictureSource.setKey("pref_blur_social_network_picture_source");
            pictureSource.setTitle(ResourceIds.StringRes.pref_social_network_picture_source);
            pictureSource.setSummary(ResourceIds.StringRes.pref_social_network_picture_source_summary);
            pictureSource.setDefaultValue("default");
            pictureSource.setOnPreferenceChangeListener(pictureSourceListener);
            netCat.addPreference(pictureSource);
        }
        // This category appears only when AppUtils.hasAndroidClass() is true.
        if (AppUtils.hasAndroidClass()) {
            PreferenceCategoryFix socialContactCat = new PreferenceCategoryFix(context);
            socialContactCat.setTitle(ResourceIds.StringRes.pref_socialnetwork_contact_cat);
            preferenceScreen.addPreference(socialContactCat);
            CheckBoxPreferenceFix showSocialContactListLink = new CheckBoxPreferenceFix(context);
            showSocialContactListLink.setKey("pref_social_network_show_contact");
            showSocialContactListLink
                    .setTitle(ResourceIds.StringRes.pref_socialnetwork_show_contact);
            showSocialContactListLink
                    .setSummary(ResourceIds.StringRes.pref_socialnetwork_show_contact_summary);
            // Taking the default from AppPrefs.SHOW_SOCIAL_CONTACT_DEFAULT keeps it equal to the
            // default used wherever that constant is read.
            showSocialContactListLink.setDefaultValue(AppPrefs.SHOW_SOCIAL_CONTACT_DEFAULT);
            socialContactCat.addPreference(showSocialContactListLink);
        }

        // Facebook section
        PreferenceCategoryFix fbCate = new PreferenceCategoryFix(context);
        fbCate.setTitle(ResourceIds.StringRes.pref_facebook_sync_title);
        preferenceScreen.addPreference(fbCate);
        CheckBoxPreferenceFix fbUserPic = new CheckBoxPreferenceFix(context);
        fbUserPic.setKey("pref_fb_use_profile_pic");
        fbUserPic.setTitle(ResourceIds.StringRes.fb_use_profile_piucture_title);
        fbUserPic.setSummaryOn(ResourceIds.StringRes.fb_use_profile_piucture_summary_on);
        fbUserPic.setSummaryOff(ResourceIds.StringRes.fb_use_profile_piucture_summary_off);
        fbUserPic.setDefaultValue(false);
        fbCate.addPreference(fbUserPic);

        Preference fbDes = new PreferenceFix(context);
        fbDes.setTitle(ResourceIds.StringRes.fb_title_description);
        // No click listener: tapping this entry starts FacebookLoginActivity through the attached
        // intent.
        fbDes.setIntent(new Intent(getApplicationContext(), FacebookLoginActivity.class));
        fbCate.addPreference(fbDes);

        Preference headPic = new PreferenceFix(context);
        headPic.setTitle(ResourceIds.StringRes.fb_head_pic_title);
        headPic.setSummary(ResourceIds.StringRes.fb_head_pic_title_description);
        headPic.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Shares the title string and the content and web strings joined together;
                // returning false leaves the click unhandled for the framework.
                AppUtils.shareText(SocialNetworkPrefsFragment.this,
                        getString(ResourceIds.StringRes.share_btn_title), getString(ResourceIds.StringRes.fb_head_pic_share_content)
                                + getString(ResourceIds.StringRes.fb_head_pic_share_web));
                return false;
            }
        });
        fbCate.addPreference(headPic);

        // Replaces any screen already set, each time onCreatePreference runs.
        setPreferenceScreen(preferenceScreen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set through delayUpdateTitle instead of directly.
        delayUpdateTitle(getString(ResourceIds.StringRes.pref_social_network));
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    public void onCreatePreference(Bundle savedInstanceState, PreferenceManager manager,
                                   String key) {
        // The key argument is ignored; every call builds the same screen.
        buildScreen(manager);
    }

    /**
     * This screen adds no bottom bar items and does nothing on mode changes.
     */
    @Override
    public Menu addEditBarItem(Menu bottomMenu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu bottomMenu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

}
