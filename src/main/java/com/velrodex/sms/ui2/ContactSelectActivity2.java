/*
 * Hosts one of several recipient pickers, chosen by a fragment name in the launching intent, and
 * returns the picked numbers or names to the caller as a comma-joined string. Callers tag the
 * intent with the static with* helpers. onCreate reads the name, applies the selection limit, and
 * shows the recipient picker, the call log, conversations, or a contact list preselected with
 * phones from the intent. Fragments report selections through the SelectionLimit methods, which
 * delegate to a shared SelectionController and then refresh the title count and the confirm menu.
 * Confirming runs a background task that builds the result intent, sets RESULT_OK and finishes.
 */
package com.velrodex.sms.ui2;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.group2.ContactFragment;
import com.velrodex.sms.group2.ConversationSelectListener;
import com.velrodex.sms.group2.RecentCallFragment;
import com.velrodex.sms.group2.RecipientPickerFragment;
import com.velrodex.sms.group2.SelectionController;
import com.velrodex.sms.group2.SelectionLimit;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.group2.ConversationHostFragment;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget2.ActionTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSelectActivity2 extends SkinActivity implements SelectionLimit {
    /**
     * Joins entries in the result string, and every entry, including the last, is followed by it.
     */
    public static final String SEPARATOR = ",";
    public static final String KEY_PHONES = "key_phones";
    public static final String RESULT_KEY = "RES";
    /**
     * Holds the simple class name of the fragment to show; onCreate compares it to decide which
     * screen to build.
     */
    private static final String FRAGMENT_KEY = "intent_key_to_fragment";
    /**
     * When false, the count checks below always allow more selections; onCreate defaults it to
     * true.
     */
    private static final String MAX_LIMIT_KEY = "key_max_limit";

    private static final String ALLOW_CHECK_NUMBER_KEY = "intent_key_allow_check_number";
    private static final int MENU_ID = ResourceIds.IdRes.menu1;

    private String fragmentName;
    /**
     * Numbers to preselect, read from the intent or the saved state; package-visible so
     * PhoneLoader can read it.
     */
    String[] phones;
    /**
     * Guards the loop over the selected items while the result string is built.
     */
    private Object lock = new Object();
    /**
     * Non-null while a result task runs, so repeated confirms start only one task.
     */
    private AsyncTask<String, String, String> saveTask;
    /**
     * Written to the result as group_id only when zero or above; initPhoneSelection sets -2 when
     * no id was passed.
     */
    private long groupId = -1;
    private boolean maxLimit;

    /**
     * Called after each selection change so the confirm item and a visible ContactFragment reflect
     * the new selection.
     */
    private void refreshMenu() {
        updateConfirmMenu(getNormalMenus());
        Fragment topFragment = getTopFragment();
        if (topFragment instanceof ContactFragment) {
            ((ContactFragment) topFragment).notifyChanged();
        }
    }

    /**
     * Enables confirm only while at least one item is selected, and does nothing if the custom
     * item is not in the menu.
     */
    private void updateConfirmMenu(Menu menu) {
        ActionTextView item = findCustomTxtMenu(menu, MENU_ID);
        if (item != null) {
            item.setEnabled(!getSelectedItems().isEmpty());
        }
    }

    /**
     * Shows a progress dialog, builds the result off the main thread, then sets RESULT_OK with
     * that intent, which may be null, and finishes. It starts nothing if a task is already
     * running.
     */
    private void runResultTask(ResultProvider resultProvider) {
        if (saveTask == null) {
            saveTask = new AsyncTask<String, String, String>() {
                public ProgressDialog2 progressDialog;
                public Intent resultIntent;

                @Override
                protected String doInBackground(String... params) {
                    resultIntent = resultProvider.buildResult();
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // Returns before touching the dialog or the result if the activity is already
                    // finishing.
                    if (((Activity) pContext).isFinishing()) { return; }
                    progressDialog.dismiss();
                    saveTask = null;
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressDialog = AppUtils.showAlertDialog(pContext, null, null);
                }

            }.execute();
        }
    }

    /**
     * With null or empty text, the result is built from the selected keys; otherwise the text
     * itself is used. Example: selected keys 123 and 456, neither excluded, give 123,456, with a
     * trailing comma.
     */
    private Intent buildResultIntent(String text) {
        if (TextUtils.isEmpty(text)) {
            String res = "";
            synchronized (lock) {
                for (Map.Entry<String, String> entry : getSelectedItems().entrySet()) {
                    // Keys for which StringUtils.isExcluded is true are left out of the result.
                    if (!StringUtils.isExcluded(entry.getKey())) {
                        res += entry.getKey() + SEPARATOR;
                    }
                }
            }
            // If every key was excluded, res stays empty and no intent is returned.
            if (res.length() > 0) {
                Intent data = new Intent();
                data.putExtra(RESULT_KEY, res);
                if (groupId >= 0) {
                    data.putExtra("group_id", groupId);
                }
                return data;
            } else {
                return null;
            }

        } else if (text.length() > 0) {
            Intent data = new Intent();
            data.putExtra(RESULT_KEY, text);
            if (groupId >= 0) {
                data.putExtra("group_id", groupId);
            }
            return data;
        } else {
            return null;
        }

    }

    /**
     * The static helpers tag a caller's intent with the fragment to open and return the same
     * intent for chaining.
     */
    public static Intent withContactFragment(Intent intent) {
        intent.putExtra(FRAGMENT_KEY, RecipientPickerFragment.class.getSimpleName());
        return intent;
    }

    /**
     * Also caps the selection at allowCheckNumber, which onCreate reads only while the max limit
     * is on; it defaults to 500.
     */
    public static Intent withContactFragmentAllowCheck(Intent intent, int allowCheckNumber) {
        intent.putExtra(FRAGMENT_KEY, RecipientPickerFragment.class.getSimpleName());
        intent.putExtra(ALLOW_CHECK_NUMBER_KEY, allowCheckNumber);
        return intent;
    }

    /**
     * if allowCheck is true (the default), the number of selected items is limited
     */
    public static Intent withContactFragmentMaxLimit(Intent intent, boolean allowCheck) {
        intent.putExtra(FRAGMENT_KEY, RecipientPickerFragment.class.getSimpleName());
        // Stored as the max limit flag; false makes hasRoom and isUnderMaxCount always return
        // true.
        intent.putExtra(MAX_LIMIT_KEY, allowCheck);
        return intent;
    }

    public static Intent withCallLogFragment(Intent intent) {
        intent.putExtra(FRAGMENT_KEY, RecentCallFragment.class.getSimpleName());
        return intent;
    }

    public static Intent withMessageFragment(Intent intent) {
        intent.putExtra(FRAGMENT_KEY, ConversationHostFragment.class.getSimpleName());
        return intent;
    }

    /**
     * Runs when no known fragment name was passed. Without ACTION_MODE it falls back to the
     * selectable recipient picker; otherwise it shows a search-mode ContactFragment, first
     * preselecting any phones in the background.
     */
    private void initPhoneSelection(Bundle savedInstanceState) {
        refreshTitle();
        int select_kind = getIntent().getIntExtra("ACTION_MODE", -1);
        if (savedInstanceState != null) {
            phones = savedInstanceState.getStringArray(KEY_PHONES);
            // -2 marks a missing id, so group_id is left out of the result.
            groupId = savedInstanceState.getLong("group_id", -2);
        } else {
            phones = getIntent().getStringArrayExtra(KEY_PHONES);
            groupId = getIntent().getLongExtra("group_id", -2);
        }
        if (select_kind == -1) {
            showContactsList(savedInstanceState, true);
        } else {
            // Reuses a fragment restored by the fragment manager before creating a new one.
            ContactFragment contactFragment = findFragment(ContactFragment.class);
            if (contactFragment == null) {
                contactFragment = new ContactFragment();
            }
            Bundle data = new Bundle();
            data.putBoolean("search_mode", true);
            data.putInt("ACTION_MODE", select_kind);
            contactFragment.setArguments(data);
            // With no phones the fragment is shown at once; otherwise PhoneLoadHandler shows it
            // after PhoneLoader has added every phone.
            if (phones == null || phones != null && phones.length == 0) {
                loadRootFragment(ResourceIds.IdRes.content, contactFragment);
                return;
            } else {
                // selects the given phones in the background, then shows the fragment
                new Thread(
                    new PhoneLoader(this, contactFragment)).start();
            }

        }
    }

    /**
     * Uses its own layout instead of the toolbar layout, and normal_button picks newSelectInstance
     * over the plain constructor. The callback is set every time, including on a fragment restored
     * after recreation.
     */
    private void showContactsList(Bundle savedInstanceState, boolean normal_button) {
        setContentView(ResourceIds.LayoutRes2.common_content);

        RecipientPickerFragment recipientPickerFragment = findFragment(RecipientPickerFragment.class);
        if (recipientPickerFragment == null) {
            if (normal_button) {
                recipientPickerFragment = RecipientPickerFragment.newSelectInstance();
            } else {
                recipientPickerFragment = new RecipientPickerFragment();
            }
            loadRootFragment(ResourceIds.IdRes.content_fragment, recipientPickerFragment);
        }
        recipientPickerFragment.setCallback(new ConversationSelectListener() {
            @Override
            public void onRecipientsSelected(final List<RecipientEntry> recipients) {
                runResultTask(new ResultProvider() {
                    @Override
                    public Intent buildResult() {
                        // Joins contact names, so A and B give A,B, with a trailing comma. An
                        // empty list yields an empty string, which makes buildResultIntent fall
                        // back to the selected keys.
                        StringBuilder sb = new StringBuilder();
                        for (RecipientEntry recipient : recipients) {
                            sb.append(recipient.getContactName());
                            sb.append(SEPARATOR);
                        }
                        return buildResultIntent(sb.substring(0, sb.length()));
                    }
                });
            }


            @Override
            public void onRecipientRemoved(String recipient) {

            }
        });
        // The fragment reads and changes the selection through this activity's SelectionLimit
        // methods.
        recipientPickerFragment.setDataSource(this);

    }

    private void showCallLogFragment(Bundle savedInstanceState) {
        RecentCallFragment recentCallFragment = findFragment(RecentCallFragment.class);
        if (recentCallFragment == null) {
            recentCallFragment = new RecentCallFragment();
            loadRootFragment(ResourceIds.IdRes.content, recentCallFragment);
        }
        refreshTitle();
    }

    private void showMessageFragment(Bundle savedInstanceState) {
        refreshTitle();
        ConversationHostFragment searchConversationFragment = findFragment(ConversationHostFragment.class);
        if (searchConversationFragment == null) {
            searchConversationFragment = new ConversationHostFragment();
            loadRootFragment(ResourceIds.IdRes.content, searchConversationFragment);
        }
    }

    /**
     * Picks the title by fragment name and appends the selected count, so three items add (3) to
     * the title; with nothing selected no count is shown.
     */
    private void refreshTitle() {

        String title;
        if (RecentCallFragment.class.getSimpleName().equals(fragmentName)) {
            title = getString(ResourceIds.StringRes.from_call_log_title);
            if (!getSelectedItems().isEmpty()) {
                title += "(" + getSelectedItems().size() + ")";
            }

        } else if (ConversationHostFragment.class.getSimpleName().equals(fragmentName)) {
            title = getString(ResourceIds.StringRes.from_msg);
            if (!getSelectedItems().isEmpty()) {
                title += "(" + getSelectedItems().size() + ")";
            }
        } else {
            title = getString(ResourceIds.StringRes.select_contacts_title);
            if (!getSelectedItems().isEmpty()) {
                title += "(" + getSelectedItems().size() + ")";
            }
        }
        updateTitle(title);

    }

    /**
     * With the limit off, isUnderMaxCount and hasRoom always return true and isOverMinCount always
     * returns false.
     */
    @Override
    public boolean isUnderMaxCount(int maxCount) {
        if (maxLimit) {
            return selector.isUnderMaxCount(maxCount);
        } else {
            return true;
        }
    }

    @Override
    public HashMap<String, String> getSelectedItems() {
        return selector.getSelectedItems();
    }

    @Override
    public boolean isOverMinCount(int minCount) {
        if (maxLimit) {
            return selector.isOverMinCount(minCount);
        } else {
            return false;
        }

    }

    /**
     * Always refreshes the menu, because addPhone is called with checked set to true.
     */
    @Override
    public void putSelectedItem(String name, String address) {
        addPhone(name, address, true);
    }

    @Override
    public void showMaxCountTip() {
        selector.showMaxCountTip();
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    /**
     * Hides the shared menu's menu2 item and adds a text confirm item, disabled until something is
     * selected.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(ResourceIds.MenuRes.common_menu, menu);
        MenuItem addItem = menu.findItem(ResourceIds.IdRes.menu2);
        addItem.setVisible(false);
        addCustomTxtMenu(menu, MENU_ID, getString(ResourceIds.StringRes.confirm));
        updateConfirmMenu(menu);
        return menu;
    }


    /**
     * The selector overrides normalizeNumber to return its input, so numbers are kept as given.
     */
    @Override
    public String normalizeNumber(String value) {
        return selector.normalizeNumber(value);
    }

    @Override
    public boolean showTipIfFull() {
        return selector.showTipIfFull();
    }

    @Override
    public void removeSelectedItem(String value) {
        selector.removeSelectedItem(value);
        refreshTitle();
        refreshMenu();
    }

    /**
     * checked controls only whether the menu is refreshed; PhoneLoader passes true just for the
     * last phone, so a batch refreshes it once.
     */
    public void addPhone(String display, String phone, boolean checked) {
        selector.putSelectedItem(display, phone);
        refreshTitle();
        if (checked) {
            refreshMenu();
        }

    }

    @Override
    public void modeChangeAfter() {

    }

    /**
     * Holds the selection state shared by all fragments; it is created at construction with this
     * activity passed in.
     */
    private SelectionController selector = new SelectionController(this) {
        @Override
        public String normalizeNumber(String number) {
            return number;
        }
    };


    /**
     * The fragment name comes from saved state on recreation, since onSaveInstanceState stores it;
     * the limit settings always come from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            fragmentName = getIntent().getStringExtra(FRAGMENT_KEY);
        } else {
            fragmentName = savedInstanceState.getString(FRAGMENT_KEY);
        }
        maxLimit = getIntent().getBooleanExtra(MAX_LIMIT_KEY, true);
        if (maxLimit) {
            int allowCheckNumber = getIntent().getIntExtra(ALLOW_CHECK_NUMBER_KEY, 500);
            // Minimum 0 and maximum allowCheckNumber, which is 500 when the caller set none.
            selector.setMinCount(0).setMaxCount(allowCheckNumber);
        }

        if (RecipientPickerFragment.class.getSimpleName().equals(fragmentName)) {
            showContactsList(savedInstanceState, false);
        } else {
            // All screens except the recipient picker share the toolbar layout set here before
            // initSuper.
            setContentView(ResourceIds.LayoutRes2.common_toolbar_fragment);
            initSuper();
            com.bumptech.glide.Glide.with(this);
            if (RecentCallFragment.class.getSimpleName().equals(fragmentName)) {
                showCallLogFragment(savedInstanceState);
            } else if (ConversationHostFragment.class.getSimpleName().equals(fragmentName)) {
                showMessageFragment(savedInstanceState);
            } else {
                initPhoneSelection(savedInstanceState);
            }
        }


    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        // Confirm does nothing with an empty selection, and both paths return false.
        if (itemId == MENU_ID) {
            if (!getSelectedItems().isEmpty()) {
                runResultTask(new ResultProvider() {
                    @Override
                    public Intent buildResult() {
                        // Null text makes buildResultIntent use the selected keys.
                        return buildResultIntent(null);
                    }
                });
            }
            return false;
        }
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // fragmentName keeps its current value if the bundle lacks it; groupId is restored in
        // initPhoneSelection instead.
        phones = savedInstanceState.getStringArray(KEY_PHONES);
        fragmentName = savedInstanceState.getString(FRAGMENT_KEY, fragmentName);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray(KEY_PHONES, phones);
        outState.putString(FRAGMENT_KEY, fragmentName);
        outState.putLong("group_id", groupId);
    }

    @Override
    public boolean toggleSelectedItem(String display, String value) {
        // Returns the selector's result after refreshing the title and the menu.
        boolean res = selector.toggleSelectedItem(display, value);
        refreshTitle();
        refreshMenu();
        return res;
    }

    @Override
    public boolean hasRoom() {
        if (maxLimit) {
            return selector.hasRoom();
        } else {
            return true;
        }
    }

    /**
     * Lets runResultTask build different results in the background: recipient names or selected
     * keys.
     */
    private interface ResultProvider {
        Intent buildResult();
    }

}
