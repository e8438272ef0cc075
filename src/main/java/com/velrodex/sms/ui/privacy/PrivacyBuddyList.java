/*
 * Shows the list of privacy contacts and lets the user add, open or move out a contact behind the
 * app's privacy lock. onCreate queries PrivacyProvider.CONTACT_URI for rows with a phone number
 * and binds the cursor to a PrivacyContactCursorAdapter. To add a contact, the user picks a source
 * from the select dialog; that fills selectedAddresses, and an ActionDialog confirms the move into
 * the private box. A long press gives view and move-out items; move-out runs ContactTask off the
 * UI thread behind a progress dialog. Each onResume registers this screen with PrivacyLockManager
 * under the key "pbcontact" and may start a lock check, whose result comes back through
 * onActivityResult or onConfirm.
 */
package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velrodex.sms.background2.ScreenStateReceiver2;
import com.velrodex.sms.base.ListBaseActivity;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.conversation.PrivacyLockManager;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.PboxMoveUtil;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.store.popup.ContextMenuCallback;
import com.velrodex.sms.store.popup.MenuContextInfo;
import com.velrodex.sms.store.popup.MenuItem2;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.ContactSelectActivity2;
import com.velrodex.sms.ui2.NumPinActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ConfirmLockPatternActivity;
import com.velrodex.sms.util.PasswordVerifyDialog;

import java.util.Arrays;
import java.util.HashSet;

public class PrivacyBuddyList extends ListBaseActivity implements DialogInterface.OnClickListener, ActionDialog.ActionDialogListener, PasswordVerifyDialog.DialogCallback {
    /**
     * Request code for picking addresses from the message box; onActivityResult reads the "RES"
     * extra for this code and for the two contact and call-log codes below.
     */
    private static final int REQUEST_PICK_ADDRESS = 900;
    /**
     * Lock types returned by AppPrefs.getLockType and handled in startVerification; 0 means no
     * lock, and checkVerification then returns without asking.
     */
    private static final int MODE_LOCK_PATTERN = 1;
    private static final int MODE_PRIVACY_CONTACTS = 2;
    private static final int MODE_PASSWORD = 3;
    private static final int ACTION_UNSPECIFIED = 5;
    /**
     * Action codes passed to ActionDialog.setAction and handed back as the type argument of
     * onConfirmAction.
     */
    private static final int ACTION_MOVE_TO_PBOX = 1;
    private static final int ACTION_DELETE_CONVERSATION = 2;
    /**
     * Orders of the long-press menu items; onSelected dispatches on item.getOrder() with these
     * values.
     */
    public static final int MENU_MOVE_OUT = 0;
    private static final int MENU_VIEW = 1;
    private static final int MENU_SYNC = 2;
    private static final int MENU_UNSYNC = 3;
    private static final int REQUEST_UNLOCK = 552;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while no list screen
     * exists.
     */
    private static PrivacyBuddyList instance;
    private PrivacyContactCursorAdapter adapter;
    /**
     * Shared by the adapter and the long-press menu, which reads columns 0 (id), 1 (address) and 5
     * (sync state) from the cursor at its current position; onDestroy closes it.
     */
    private Cursor cursor;
    private ListView listView;
    /**
     * selectedId and selectedAddress are set by the move-out item and read by deleteContact on the
     * task thread. selectedAddresses is filled by the add dialog or the picker result and read by
     * onConfirmAction and ContactTask.
     */
    private String selectedAddress;
    private String[] selectedAddresses;

    /**
     * Shown by ContactTask when a sync reports the limit; the positive button has no action of its
     * own, and the upgrade button is added only when withUpgradeButton is true.
     */
    private void showUpgradeDialog(boolean withUpgradeButton) {
        ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setTitleRes(ResourceIds.StringRes.retry_dialog_title);
        builder.setMessageRes(ResourceIds.StringRes.max_number_reached_message);
        builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        if(withUpgradeButton)
          builder.negativeButtonRes(ResourceIds.StringRes.upgrade_service_btn_title,new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            HcGoogleBillingUtil.openMemberActivity(PrivacyBuddyList.this);
          }
         });
        builder.show2();
    }

    private ProgressDialog2 progressDialog;
    /**
     * Selects which branch of ContactTask.doInBackground runs.
     */
    enum ContactAction {
        ADD_CONTACTS, DELETE_CONTACTS, SYNC_CONTACTS,UNSYNC_CONTACTS;
    }

    /**
     * Runs one ContactAction on a background thread. The caller sets the public fields before
     * execute, and onPostExecute hides the progress dialog on the UI thread.
     */
    private class ContactTask extends AsyncTask<ContactAction, Integer, Integer> {
        /**
         * Returned when PrivacyUtil.markMessageRead answers 2; onPostExecute then offers the
         * upgrade dialog.
         */
        private static final int RESULT_SYNC_LIMIT = 9;
        private static final int RESULT_OK = 0;
        public boolean removeFromPrivacy;
        public boolean keepMessages;
        public long threadId;
        public String address;
        @Override
        protected Integer doInBackground(ContactAction... params) {
            // Only the first argument is used, so each execute performs exactly one action.
            ContactAction action = params[0];
            if (action == ContactAction.ADD_CONTACTS) {
                // A null or empty selection does nothing. Otherwise each address first gets a
                // contact id created if needed and is then moved with the task's two flags.
                if(selectedAddresses!=null&&selectedAddresses.length>0){
                    for(String adr:selectedAddresses){
                        PrivacyUtil.getOrCreateContactId(getApplicationContext(), adr);
                        PrivacyUtil.moveThreadToPrivateBox(getApplicationContext(),adr,removeFromPrivacy,keepMessages,null);
                    }
                }
            } else if (action == ContactAction.DELETE_CONTACTS) {
                // Uses selectedId and selectedAddress, which were set on the UI thread before the
                // task started.
                deleteContact(removeFromPrivacy);
            } else if (action == ContactAction.SYNC_CONTACTS) {
                // A return of 2 ends with RESULT_SYNC_LIMIT and 1 clears the stored sync state;
                // any other value falls through to RESULT_OK.
                int ret = PrivacyUtil.markMessageRead(getApplicationContext(), threadId, address);
                AppLog.logMessage("", "ret:" + ret);
                if(ret==2){
                    return RESULT_SYNC_LIMIT;
                }else if(ret==1){
                    PrivacyUtil.clearSyncState(getApplicationContext());

                }
            }else if (action == ContactAction.UNSYNC_CONTACTS) {
                // The clear result is only logged, and the task reports RESULT_OK whatever it is.
                int ret = PrivacyUtil.clearFlag(getApplicationContext(), threadId, address);
                AppLog.logMessage("", "ret:" + ret);
            }
            return RESULT_OK;
        }

        @Override
        protected void onPostExecute(Integer result){
            // The dialog is dismissed for every result, including the sync limit.
            showProgress(false);
            if(result==RESULT_SYNC_LIMIT){
                showUpgradeDialog(true);
            }
        }
    }

    /**
     * Holds the latest task started by onConfirmAction; a new task replaces the reference.
     */
    ContactTask contactTask;
    View headerView, emptyHintView;
    /**
     * 0 means no row chosen; deleteContact acts only when this is above 0.
     */
    long selectedId = 0;
    private final ContextMenuCallback contextMenuListener = new ContextMenuCallback() {
        @Override
        public void onLongPress(MenuModel menu, AdapterView<?> list, MenuContextInfo info) {
            // Defaults to 1 when there is no cursor, so the unsync item is offered. Column 5 equal
            // to 0 offers sync instead; either item appears only when AppPrefs.isAlwaysFalseD
            // returns true.
            int state=1;
            if (cursor != null) {
                String adr = cursor.getString(1);
                // The menu title is the display name that ContactInfoCache resolves for the row's
                // address.
                menu.setTitle(ContactInfoCache.getInstance().resolveAddressList(PrivacyBuddyList.this, adr));
                state= cursor.getInt(5);
            }
            menu.addItem(0, 1, 0, getString(ResourceIds.StringRes.menu_view));
            menu.addItem(0, 0, 0, getString(ResourceIds.StringRes.privacy_move_out_privacybox));
            if(AppPrefs.isAlwaysFalseD(PrivacyBuddyList.this)){
            if(state==0)
                menu.addItem(0, 2, 0, getString(ResourceIds.StringRes.privacy_contact_sync_title));
            else
                menu.addItem(0, 3, 0, getString(ResourceIds.StringRes.privacy_contact_unsync_title));
            }
        }

        @Override
        public boolean onSelected(MenuItem2 item) {
            switch (item.getOrder()) {
                // Move-out records the row's id and address first, because the delete task reads
                // them later, after the user confirms in the ActionDialog.
                case 0:
                    AppLog.logMessage("", "delete");
                    if (cursor != null) {
                        selectedId = cursor.getLong(0);
                        selectedAddress = cursor.getString(1);
                        AppLog.logMessage("", "deleted id:" + selectedId + " address:" + selectedAddress);
                        showActionDialog(ACTION_DELETE_CONVERSATION);

                    }
                    return true;
                case 1:
                    AppLog.logMessage("", "view");
                    if (cursor != null) {
                        String adr = cursor.getString(1);
                        // A thread id is looked up or created for the address, so opening works
                        // even for a contact with no conversation yet.
                        long threadid = PrivacyUtil.getOrCreateThreadId(getApplicationContext(), adr);
                       openConversation(threadid, adr);
                    }
                    return true;
                // Sync and unsync only log here and return true so the selection counts as
                // handled.
                case 2:
                    AppLog.logMessage("", "sync");
                    return true;
                case 3:
                    AppLog.logMessage("", "unsync");
                    return true;
                default:
                    break;
            }
            // Orders other than 0 to 3 are reported as not handled.
            return false;
        }
    };
    /**
     * Lock type 0 ends the check; any other value goes to startVerification, which ignores values
     * it does not know.
     */
    private void checkVerification() {
    int mode=AppPrefs.getLockType(getApplicationContext());
    if(mode==0){
        return;
    }
    startVerification(mode);
    }
    private void startVerification(int lockType) {
        // Every verification path asks for the private-box lock, whatever type is stored.
        AppPrefs.PrivacyMode lockType2 = AppPrefs.PrivacyMode.PRIV;
        switch (lockType) {
            case MODE_LOCK_PATTERN: {
                Intent intent = new Intent(getApplicationContext(), ConfirmLockPatternActivity.class);
                intent.putExtra(ConfirmLockPatternActivity.EXTRA_HEADER, getString(ResourceIds.StringRes.lockpattern_need_to_unlock_use));
                intent.putExtra(ConfirmLockPatternActivity.EXTRA_PATTERN_TYPE, lockType2);
                intent.putExtra(ConfirmLockPatternActivity.EXTRA_TAG, true);
                // CLEAR_TOP with SINGLE_TOP reuses an existing lock screen instead of stacking a
                // new one; its result arrives under REQUEST_UNLOCK.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, REQUEST_UNLOCK);
                break;
            }
            case MODE_PRIVACY_CONTACTS: {
                Intent intent = new Intent(getApplicationContext(), NumPinActivity.class);
                intent.putExtra(NumPinActivity.EXTRA_VERIFY_MODE, true);
                intent.putExtra(NumPinActivity.EXTRA_FROM_SETTINGS, true);
                intent.putExtra(NumPinActivity.EXTRA_LOCK_TYPE, lockType2);
                intent.putExtra(NumPinActivity.EXTRA_FINISH_ON_KEY, true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, REQUEST_UNLOCK);
                break;
            }
            case MODE_PASSWORD:
                // Prevents a second password dialog while one is still showing; a confirmed
                // password calls onConfirm.
                if (passwordDialog!=null&&passwordDialog.isShowing()) {
                    return;
                }
                passwordDialog = new PasswordVerifyDialog(this, false);
                passwordDialog.setMode(8);
                passwordDialog.setCallback(this);
                passwordDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                passwordDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Set only once the screen-state receiver is registered; setHomePress and setScreenOff act
     * only when it is true.
     */
    private boolean receiverRegistered = false;
    private ScreenStateReceiver2 screenReceiver;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        instance = this;
     
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        if (AppPrefs.isPboxScreenshotSecurity2(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(ResourceIds.LayoutRes2.privacy_buddy_list);
        initSuper();

        initViews();

        listView = getListView();
        applyBackground();
        // Rows without a phone number are excluded, and the list is ordered by _id.
        cursor = QueryHelper.query(getApplicationContext(), getApplicationContext().getContentResolver(),
                PrivacyProvider.CONTACT_URI, PrivacyContactCursorAdapter.PROJECTION, "phonenumber is not null", null, "_id");
        adapter = new PrivacyContactCursorAdapter(this, cursor);
        setListAdapter(adapter);
        // Routes long presses on the list to contextMenuListener.
        registerContextMenu(listView, contextMenuListener);
        updateTitle(getString(ResourceIds.StringRes.privacy_contacts_menu_title));
        setViewSkin();
    }

    /**
     * The dialog calls back onConfirmAction with the same action code, or onCancel.
     */
    private void showActionDialog(int action) {
        ActionDialog dialog = new ActionDialog(this);
        dialog.setAction(action);
        dialog.setListener(this);
        dialog.show();
    }

    private void initViews() {
    }

    /**
     * A message id of -1 and a null highlight open the conversation without jumping to a message.
     */
    private void openConversation(long threadId, String addr) {
        openConversationWith(threadId,addr,-1,null);
    }

    private void openConversationWith(long threadId, String addr,long messageId,String highlight) {
        ActivityLauncher.getInstance().openPrivacyConversation(this,addr,threadId,messageId,highlight);
    }

    /**
     * Each show replaces progressDialog, so a hide dismisses only the dialog created last.
     */
    private void showProgress(boolean showHide) {
        if (showHide) {
            progressDialog = AppUtils.showAlertDialog(this, "", getApplicationContext().getString(ResourceIds.StringRes.progress_waiting_title));

        } else {
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }


    /**
     * Text input uses the phone keypad. A non-empty entry becomes a one-element selectedAddresses
     * and leads to the move confirmation; empty text does nothing.
     */
    private void showAddDialog(){
        ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(this);
        View viewTemp = LayoutInflater.from(builder.getContext())
                .inflate(ResourceIds.LayoutRes2.custom_dialog, null);
        final EditText editField = (EditText) viewTemp.findViewById(ResourceIds.IdRes.edEdit);
        editField.setLines(1);
        editField.setInputType(InputType.TYPE_CLASS_PHONE);
        View titleView = viewTemp.findViewById(ResourceIds.IdRes.tvTitle);
        builder.setTitleRes(ResourceIds.StringRes.confirm);
        builder.setInverseBackground(true);
        builder.setView(viewTemp);
        if (titleView != null)
            ((TextView) titleView).setText(getString(ResourceIds.StringRes.add_blacklist_directly_title));
        builder.setInverseBackground(true);

        builder.positiveButtonRes(ResourceIds.StringRes.word_yes,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String temp = editField.getText().toString();
                if (!TextUtils.isEmpty(temp)) {
                    selectedAddresses = new String[1];
                    selectedAddresses[0] = temp;
                    showActionDialog(ACTION_MOVE_TO_PBOX);
                }
            }
        });
        builder.negativeButtonRes(ResourceIds.StringRes.word_no,null);
        builder.show2();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0:
                Intent intent = new Intent(this, ContactSelectActivity2.class);
                ContactSelectActivity2.withMessageFragment(intent);
                startActivityForResult(intent, REQUEST_PICK_ADDRESS);
                break;
            case 1:
                intent = new Intent(this, ContactSelectActivity2.class);
                ContactSelectActivity2.withContactFragment(intent);
                startActivityForResult(intent, REQUEST_SELECT_CONTACT);
                break;
            case 2:
                showAddDialog();
                break;

            default:
                break;
        }

    }

    /**
     * Runs on the ContactTask thread. resetFlag comes from the dialog's needSave, and the contact
     * cache is cleared after the delete.
     */
    private void deleteContact(boolean resetFlag) {
        if (selectedId > 0) {
            AppLog.logMessage("", "deleted id:" + selectedId + " address:" + selectedAddress);
            PrivacyUtil.deleteMessage(getApplicationContext(), selectedId, selectedAddress, resetFlag);
            PrivacyUtil.clearCache();
        }
    }

    @Override
    public void onConfirmAction(int type, boolean needSave, boolean needClearMsg) {
        if (type == ACTION_MOVE_TO_PBOX) {
            PboxMoveUtil.getInstance().moveToPbox(this,selectedAddresses,needSave,needClearMsg);
        } else if (type == ACTION_DELETE_CONVERSATION) {
            showProgress(true);
            contactTask=new ContactTask();
            contactTask.removeFromPrivacy=needSave;
            contactTask.keepMessages = needClearMsg;
            contactTask.execute(new ContactAction[]{ContactAction.DELETE_CONTACTS});
        }

    }

    @Override
    public void onCancel() {

    }

    private AlertDialog buildSelectDialog() {
        // The item order here must match the indices onClick switches on.
        ContextThemeWrapper localContextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        String[] arrayOfString = {getString(ResourceIds.StringRes.from_box), getString(ResourceIds.StringRes.from_contacts_title),
                getString(ResourceIds.StringRes.input_directly_title)};
        ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(localContextThemeWrapper);
        builder.setTitleRes(ResourceIds.StringRes.widget_action_menu_title);
        builder.setItems(arrayOfString,this);
        return builder.build();
    }

    private static final int REQUEST_SELECT_CONTACT = 10001;
    private static final int REQUEST_CALL_LOG = 10002;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean ok = false;
        if (resultCode == RESULT_OK)
            ok = true;
        if (requestCode == REQUEST_UNLOCK) {
            if (ok) {
                PrivacyLockManager.getInstance().setUnlocked(false);
                hideNotice();
                onResume();
            } else {
                PrivacyLockManager.getInstance().finishActivities();
                finish();
            }
        }
        if (requestCode == REQUEST_SELECT_CONTACT) {
            AppLog.logMessage("", "contact return");
        } else if (requestCode == REQUEST_CALL_LOG) {
            AppLog.logMessage("", "call log return");
        } else if (requestCode != REQUEST_PICK_ADDRESS) {
            return;
        }
        // the picked addresses come back as one separated string
        if (data != null) {
            String address = (String) data.getCharSequenceExtra("RES");

            if (!StringUtils.isEmpty(address.trim())) {
                address = address.trim();
                AppLog.logMessage("", "res:" + address);
                // The string is split on commas and semicolons: "123,456;789" gives three
                // addresses. Spaces inside are kept, so "123, 456" gives "123" and " 456".
                selectedAddresses = address.split("[,,;]");
                showActionDialog(ACTION_MOVE_TO_PBOX);
            }
        }
    }

    /**
     * Returns null before onCreate and after onDestroy.
     */
    public static PrivacyBuddyList getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
            receiverRegistered = false;

        }
        PrivacyLockManager.getInstance().unregisterActivity("pbcontact");
        instance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (v instanceof LinearLayout) {
            PrivacyContactCursorAdapter.PrivacyContactItem data = (PrivacyContactCursorAdapter.PrivacyContactItem) v.getTag();
            if (data != null) {
                HashSet<String> recipients = new HashSet<String>();
                recipients.addAll(Arrays.asList(data.address));
                long tid = PrivacyUtil.getOrCreateThreadIds(getApplicationContext(), recipients);
                openConversation(tid,data.address);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {

        if (itemId == ResourceIds.IdRes.menu1) {
            buildSelectDialog().show();
            return true;
        }
        return false;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(ResourceIds.MenuRes.common_menu, menu);
        menu.findItem(ResourceIds.IdRes.menu1).setIcon(ResourceIds.DrawableRes2.ic_add).setTitle(getString(ResourceIds.StringRes.quick_text_button_add));
        menu.findItem(ResourceIds.IdRes.menu2).setVisible(false);
        return menu;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        onLeavePrivacy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isHomePress = false;
        isScreenOff = false;
        if (AppPrefs.isSecureMode(this) && screenReceiver == null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            screenReceiver = new ScreenStateReceiver2(this);
            AppUtils.registerReceiverCompat(this, screenReceiver, filter);
            receiverRegistered = true;
        }

        PrivacyLockManager.getInstance().setPrivacyKey("pbcontact");
        PrivacyLockManager.getInstance().registerActivity("pbcontact", this);
        if (PrivacyLockManager.getInstance().isUnlocked())
            checkVerification();
        else
            hideNotice();
        ContentTypes.reset();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void modeChangeAfter() {


    }

    public void onLeavePrivacy() {


    }

    @Override
    public void onConfirm() {
        PrivacyLockManager.getInstance().setUnlocked(false);
        onResume();

    }

    @Override
    public void setHomePress(boolean press) {
        isHomePress = press;
        if (receiverRegistered && press) {

            PrivacyLockManager.getInstance().setUnlocked(true);
        }
    }

    @Override
    public void setScreenOff(boolean screenOff) {
        isScreenOff = screenOff;
        if (receiverRegistered && screenOff) {
            PrivacyLockManager.getInstance().setUnlocked(true);
            if ("pbcontact".equals(PrivacyLockManager.getInstance().getPrivacyKey())) {
                onLeavePrivacy();
            }
        }

    }

    /**
     * Lets AppUtils.applyTouchFilter see each event; returning false leaves the view's normal
     * handling intact.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AppUtils.applyTouchFilter(v, event);
            return false;
        }
    };

    private PasswordVerifyDialog passwordDialog = null;

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        getListView().setDivider(null);
    }

    /**
     * Does nothing while emptyHintView is null.
     */
    public void hideNotice() {
        if (emptyHintView == null) {
            return;
        }
        emptyHintView.setVisibility(View.GONE);
    }
}
