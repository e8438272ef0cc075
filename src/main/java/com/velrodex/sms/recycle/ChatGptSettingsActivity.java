/*
 * Builds a settings screen in code for the chat assistant: API key entry, a row that opens a page
 * for getting a key, a key test row with a help button, token limit and model lists, and a picture
 * switch. A second category with two key fields and its own test row is added only when
 * ChatGptKeyStore.isBardEnabled() is true as the screen is built, and an others category with an
 * auto speech switch comes last. Each keyed preference persists its value under its string key
 * through the preference manager. Link and help rows open web pages with ACTION_VIEW intents, and
 * test rows pass a stored key to RobotMessageUtil.
 */
package com.velrodex.sms.recycle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.conversation6.RobotMessageUtil;
import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference2.PreferenceActivityBase;
import com.velrodex.sms.privacy.ChatGptKeyStore;
import com.velrodex.sms.privacy.ChatGptUtil;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skinwidget.ActionButton;
import com.velrodex.v7.preference.EditTextPreferenceFix;
import com.velrodex.v7.preference.ListPreferenceFix;
import com.velrodex.v7.preference.PreferenceCategoryFix;
import com.velrodex.v7.preference.PreferenceFix;
import com.velrodex.v7.preference.SwitchPreferenceFix;

public class ChatGptSettingsActivity extends PreferenceActivityBase {

    /**
     * Web pages opened by the get-key row and the two help buttons; each is parsed into a Uri only
     * when clicked.
     */
    private final static String OPENAI_KEY_URL = "https://platform.openai.com/account/api-keys";
    private final static String GPT_HELP_URL = "https://www.educative.io/answers/how-to-get-api-key-of-gpt-3";
    private final static String BARD_HELP_URL = "https://help.example/bard";




    @Override
    public void onCreate(Bundle bundle) {
        // The mode is stored before super.onCreate, so it is already set while base-class creation
        // runs.
        setMode(BasePreferenceFragment.MODE_NORMAL);
        super.onCreate(bundle);
    }

    @Override
    public void onCreatePreference(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {
        updateTitle(getString(R.string.menu_preferences));
        Context context = preferenceManager.getContext();
        // Each category is added to the screen before it receives children, the order androidx
        // preference groups need in order to attach them to the manager.
        PreferenceScreen screen = preferenceManager.createPreferenceScreen(context);

        PreferenceCategoryFix preferenceCategory = new PreferenceCategoryFix(context);
        preferenceCategory.setTitle(R.string.pre_chatgpt_category_title);
        screen.addPreference(preferenceCategory);

        EditTextPreferenceFix chatgptKEyType = new EditTextPreferenceFix(context);
        // Persisted under chatgpt_api_key when the dialog is confirmed.
        chatgptKEyType.setKey("chatgpt_api_key");
        chatgptKEyType.setTitle(R.string.pre_chatgpt_key_title);
        chatgptKEyType.setSummary(R.string.pref_chatgpt_key_subtitle);
        chatgptKEyType.setHint(MmsApp.e().getString(R.string.pref_chatgpt_key_subtitle));
        chatgptKEyType.setDialogTitle(R.string.pre_chatgpt_key_title);
        preferenceCategory.addPreference(chatgptKEyType);

        Preference chatgptKey = new PreferenceFix(context);
        chatgptKey.setTitle(R.string.str_chatgpt_getkey_title);
        chatgptKey.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(@NonNull Preference preference) {
                // If no app can handle the view intent, startActivity throws
                // ActivityNotFoundException.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(OPENAI_KEY_URL));
                startActivity(i);
                return true;
            }
        });
        preferenceCategory.addPreference(chatgptKey);

        PreferenceFix chatgptKeyTest = new PreferenceFix(context);
        chatgptKeyTest.setTitle(R.string.test_button_title);
        chatgptKeyTest.setSummary(R.string.pref_chatgpt_key_check_sub);
        chatgptKeyTest.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(@NonNull Preference preference) {
                testChatGptKey();
                return true;
            }
        });
        // The test row carries a failure icon, help text and the help button view built by
        // createChatGptHelpButton.
        chatgptKeyTest.setHelpIcon(ContextCompat.getDrawable(context, R.drawable.ic_send_fail));
        chatgptKeyTest.setHelpText(getString(R.string.pref_chatgpt_help));
        chatgptKeyTest.setHelpWidget(createChatGptHelpButton(context));
        preferenceCategory.addPreference(chatgptKeyTest);

        // The same array serves as entries and values, so the list shows exactly the strings it
        // stores; the default 2048 applies only while nothing is stored under the key.
        CharSequence[] defaultOutputValues = getResources().getTextArray(R.array.pref_chatgpt_token_limit_values);
        ListPreferenceFix chatgptOutputLimitType = new ListPreferenceFix(context);
        chatgptOutputLimitType.setKey("chatgpt_token_limit_key");
        chatgptOutputLimitType.setTitle(R.string.pref_chatgpt_token_limit_title);
        chatgptOutputLimitType.setSummary(R.string.pref_chatgpt_token_limit_subtitle);
        chatgptOutputLimitType.setEntries(defaultOutputValues);
        chatgptOutputLimitType.setEntryValues(defaultOutputValues);
        chatgptOutputLimitType.setDefaultValue("2048");
        preferenceCategory.addPreference(chatgptOutputLimitType);


        // Model names are likewise both label and stored value, with gpt-3.5-turbo used while no
        // choice is stored.
        CharSequence[] defaultMuodelValues = getResources().getTextArray(R.array.pref_chatgpt_model_values);

        ListPreferenceFix chatgptModelType = new ListPreferenceFix(context);
        chatgptModelType.setKey("chatgpt_model_key");
        chatgptModelType.setTitle(R.string.pref_chatgpt_model_title);
        chatgptModelType.setEntries(defaultMuodelValues);
        chatgptModelType.setEntryValues(defaultMuodelValues);
        chatgptModelType.setDefaultValue("gpt-3.5-turbo");
        preferenceCategory.addPreference(chatgptModelType);

        SwitchPreferenceFix chatgptEnablePicture = new SwitchPreferenceFix(context);
        chatgptEnablePicture.setKey("chatgpt_enable_picture_key");
        chatgptEnablePicture.setTitle(R.string.str_ask_chatgpt_picture);
        // On by default until the user turns it off.
        chatgptEnablePicture.setDefaultValue(true);
        preferenceCategory.addPreference(chatgptEnablePicture);

        // Checked once while the screen is built; the second category and its rows exist only if
        // the flag is true at that moment.
        if(ChatGptKeyStore.isBardEnabled()){
            PreferenceCategoryFix preferenceCategory2 = new PreferenceCategoryFix(context);
            preferenceCategory2.setTitle(R.string.pre_bard_category_title);
             screen.addPreference(preferenceCategory2);

            EditTextPreferenceFix bardKEyType = new EditTextPreferenceFix(context);
            bardKEyType.setKey("bard_api_key");
            bardKEyType.setTitle(R.string.pre_bard_key_title);
            bardKEyType.setSummary(R.string.pref_bard_key_subtitle);
            bardKEyType.setHint(MmsApp.e().getString(R.string.pref_bard_key_subtitle));
            bardKEyType.setDialogTitle(R.string.pre_bard_key_title);
            preferenceCategory2.addPreference(bardKEyType);

            EditTextPreferenceFix bardKEyType2 = new EditTextPreferenceFix(context);
            // A separate key, bard_api_key2, keeps the second value apart from the first; both
            // share the same subtitle and dialog title.
            bardKEyType2.setKey("bard_api_key2");
            bardKEyType2.setTitle(R.string.pre_bard_key2_title);
            bardKEyType2.setSummary(R.string.pref_bard_key_subtitle);
            bardKEyType2.setHint(MmsApp.e().getString(R.string.pref_bard_key_subtitle));
            bardKEyType2.setDialogTitle(R.string.pre_bard_key_title);
            preferenceCategory2.addPreference(bardKEyType2);

            PreferenceFix bardKeyTest = new PreferenceFix(context);
            bardKeyTest.setTitle(R.string.test_button_title);
            bardKeyTest.setSummary(R.string.pref_bard_key_check_summary);
            bardKeyTest.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(@NonNull Preference preference) {
                    testBardKey();
                    return true;
                }
            });
            bardKeyTest.setHelpIcon(ContextCompat.getDrawable(context, R.drawable.ic_send_fail));
            bardKeyTest.setHelpText(getString(R.string.pref_bard_help));
            bardKeyTest.setHelpWidget(createBardHelpButton(context));
            preferenceCategory2.addPreference(bardKeyTest);
        }


        // Added after the optional category, so the others section always comes last.
        PreferenceCategoryFix othersCategory = new PreferenceCategoryFix(context);
        othersCategory.setTitle(R.string.others_setting_title);
        screen.addPreference(othersCategory);

        SwitchPreferenceFix chatgptEnableSpeech = new SwitchPreferenceFix(context);
        chatgptEnableSpeech.setKey("auto_speech_key");
        chatgptEnableSpeech.setTitle(R.string.pref_chatgpt_auto_speech_title);
        chatgptEnableSpeech.setDefaultValue(false);
        othersCategory.addPreference(chatgptEnableSpeech);

        // The fragment shows the screen only once it is set here, after every row is in place.
        setPreferenceScreen(screen);
    }


    /**
     * Reads the key through ChatGptUtil.getApiKey at click time and runs the local check on it.
     */
    private void testChatGptKey() {
        RobotMessageUtil.checkChatGptKeyLocal(ChatGptUtil.getApiKey());
    }

    /**
     * Passes the value from ChatGptKeyStore.getBardApiKey to RobotMessageUtil's online check.
     */
    private void testBardKey() {
        RobotMessageUtil.checkChatGptKeyOnline(ChatGptKeyStore.getBardApiKey());
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }


    /**
     * Inflates a fresh copy of the button layout with no parent on every call, so each row gets
     * its own view. The buttonWidget child must be an ActionButton or the cast throws, and the
     * whole inflated view is returned, not just the button.
     */
    public View createChatGptHelpButton(Context context) {
        View result = View.inflate(context, R.layout.preference_button_compat, null);
        ActionButton button = (ActionButton) result.findViewById(R.id.buttonWidget);
        button.setText(R.string.help);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(GPT_HELP_URL));
                startActivity(i);

            }
        });
        return result;
    }


    /**
     * Built the same way as the GPT help button, but its click opens the second help page.
     */
    public View createBardHelpButton(Context context) {
        View result = View.inflate(context, R.layout.preference_button_compat, null);
        ActionButton button = (ActionButton) result.findViewById(R.id.buttonWidget);
        button.setText(R.string.help);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(BARD_HELP_URL));
                startActivity(i);

            }
        });
        return result;
    }

    /**
     * No toolbar items here; both menu hooks return null.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }
}
