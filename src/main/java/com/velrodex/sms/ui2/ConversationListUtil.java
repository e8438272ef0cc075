package com.velrodex.sms.ui2;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Contacts;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.action.MarkActionSender;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.adconfig.ConversationListAdHelper;
import com.velrodex.sms.adconfig.NativeAdManager;
import com.velrodex.sms.adconfig.PushMsgHelper;
import com.velrodex.sms.ads2.BannerStateListener;
import com.velrodex.sms.adloader.AdLoaderHelper;
import com.velrodex.sms.app.R;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.background3.ConversationHeaderViewDrawable;
import com.velrodex.sms.backup.BaseEditFragment;
import com.velrodex.sms.backup.BaseFragment;
import com.velrodex.sms.base.BatchCheckable;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarMenuHost;
import com.velrodex.sms.cloud.BlacklistManager;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.GsonHolder;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ConversationHeaderView;
import com.velrodex.sms.conversation3.ConversationListAdapter;
import com.velrodex.sms.conversation3.ConversationSettings;
import com.velrodex.sms.conversation3.ConversationText;
import com.velrodex.sms.conversation3.ItemActionListener;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.GroupChatUtil;
import com.velrodex.sms.database2.MessageDatabaseHelper2.ConversationColumns;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.listener.ReadConverListener;
import com.velrodex.sms.store.popup.ContextMenuCallback;
import com.velrodex.sms.privacy.AdsHelper;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.IntentHelper;
import com.velrodex.sms.privacy.PhoneUtils;
import com.velrodex.sms.tp.PushMsgManager;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Ties one conversation list screen (activity, fragment, selection state and adapter) to its
 * selection, menu, call, delete and blacklist actions. The static helpers need no instance.
 */
public class ConversationListUtil {
    public String TAG = "ConversationListUtil";
    public static final long DEFAULT_DELAY_MS = 100;
    /**
     * Request code for the contact screen opened by callContact. The result comes back to the
     * activity with this code.
     */
    public static final int REQUEST_CONTACT = 555;
    /**
     * Only QUERY_TOKEN_LIST and QUERY_TOKEN_ALL are accepted as the Integer cookie in
     * onQueryComplete. Any other value is logged as a bad token, but the adapter is still
     * refreshed.
     */
    public static final int QUERY_TOKEN_LIST = 1701;
    /**
     * ALL_THREADS_ID and STRANGER_THREADS_ID are sentinel thread ids that
     * DeleteConfirmListener.onClick matches to delete every thread or every stranger thread. -99
     * is reserved separately for the id-list mode.
     */
    public static final long ALL_THREADS_ID = -1;
    public static final long STRANGER_THREADS_ID = -2;
    private static final int QUERY_TOKEN_ALL = 1702;
    /**
     * Only deletes started with this token lead to thread-state clearing, list refresh,
     * notification update and onDeleteFinished in onDeleteComplete.
     */
    private static final int DELETE_QUERY_TOKEN = 9701;
    ConversationListAdapter adapter;
    private BaseFragment listController;
    private ToolbarActivity context;
    BatchCheckable selectionState;
    LinearLayout adContainer;
    private NativeAdManager nativeAdManager;

    public ConversationListUtil(ToolbarActivity context, BaseFragment listController, BatchCheckable selectionState, ConversationListAdapter adapter) {
        super();
        this.context = context;
        this.listController = listController;
        this.selectionState = selectionState;
        this.adapter = adapter;
    }

    public BatchCheckable getCheckHelper() {
        return selectionState;
    }

    /**
     * Redraws the rows after a check was toggled outside a row click (the swipe delete button).
     */
    public void notifyCheckChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the preview text for a list row. A push text returns only its extracted text. For
     * threads where PushMsgHelper.isNegativeTime holds, a subject makes the push title the whole
     * snippet; without a subject, the body is extracted. With extractKeyWord the sender prefix is
     * added; without it the emoji-spanned text is returned.
     */
    public static CharSequence buildSnippet(Context context, boolean extractKeyWord, ConversationHeader conversationHeader) {


        // scrollPlain is true only when AppUtils.isApi17() is false. The text then stays as
        // returned and is not copied into a SpannableStringBuilder.
        boolean scrollPlain = !AppUtils.isApi17();
        CharSequence text = ConversationText.getDisplayText(context, conversationHeader, scrollPlain);
        if (!TextUtils.isEmpty(text) && PushMsgManager.INSTANCE.isPushText(text.toString())) {
            return PushMsgManager.INSTANCE.extractText(text.toString());
        } else {

            // The subject check comes first. A push thread with a subject returns its title at
            // once and skips emoji spans and the sender prefix.
            if (!TextUtils.isEmpty(conversationHeader.getSubject()) && PushMsgHelper.isNegativeTime(conversationHeader.getThread_id())) {
                return PushMsgHelper.getPushTitle(text.toString());
            } else if (PushMsgHelper.isNegativeTime(conversationHeader.getThread_id())) {
                // Concatenating with "" hands the body parser a String, whatever CharSequence type
                // text had.
                text = PushMsgHelper.getMessageBody(text + "");
            }


            CharSequence display = text;
            if (!scrollPlain) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

                // A null text leaves the builder empty, so display becomes an empty spannable, not
                // null.
                if (text != null) {
                    spannableStringBuilder.append(text);
                }
                display = spannableStringBuilder;
            }

            // Emoji spans are applied on both the plain and the spannable path.
            display = GroupChatUtil.getInstance().applyEmojiSpans(display, 14);


            if (extractKeyWord) {
                text = display;
                text = appendSenderPrefix(conversationHeader, text);
            } else {
                return display;
            }
        }
        return text;
    }

    /**
     * Counts conversation rows with unread>0. The sort order does not affect the count. Any
     * exception is printed and 0 is returned, and the cursor is always closed.
     */
    public static int getUnreadCount() {
        Cursor conv = null;
        int count = 0;

        try {
            String ordr_str = ConversationColumns.CONVERSATION_AVATAR + " desc," + ConversationColumns.CONVERSATION_THEME + " desc," + ConversationColumns.CONVERSATION_PINNED + " desc";
            conv = MmsApp.getAppContext().getContentResolver().query(MessageProvider.CONVERS_URI, null, "unread>0", null, ordr_str);
            if (conv != null) {
                count = conv.getCount();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conv != null)
                conv.close();
        }
        return count;
    }

    /**
     * Returns null for contactId <= 0, so callers must accept a null intent. The base URI depends
     * on AppUtils.hasAndroidClass(): AppPrefs.SERVER_URI when true, Contacts.People otherwise. For
     * example, contactId 42 gives the chosen base with "/42" appended.
     */
    public static Intent buildContactIntent(int contactId) {
        Intent result = null;
        if (contactId > 0) {

            Uri contactUri = null;
            if (AppUtils.hasAndroidClass()) {
                contactUri = ContentUris.withAppendedId(AppPrefs.SERVER_URI, contactId);
            } else {
                contactUri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI, contactId);
            }
            result = new Intent(Intent.ACTION_VIEW, contactUri);


        }
        return result;
    }

    /**
     * Email addresses are looked up by address and anything else through getEntry. Returns null
     * when there is no entry or its contactId is <= 0.
     */
    public static Intent buildIntentForAddress(String number, Context mContext, boolean isClear) {


        ContactInfoCache.CacheEntry entry = null;
        if (AppUtils.isValidEmail(number)) {
            entry = ContactInfoCache.getInstance().getEntryByAddress(mContext, number, true);
        } else {
            entry = ContactInfoCache.getInstance().getEntry(mContext, number);
        }

        if ((entry != null) && (entry.contactId > 0)) {
            Uri viewContactUri = null;
            if (AppUtils.hasAndroidClass()) {
                viewContactUri = ContentUris.withAppendedId(AppPrefs.SERVER_URI, entry.contactId);
            } else {
                viewContactUri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI, entry.contactId);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, viewContactUri);
            // The cache entry is removed only after a match, so a failed lookup leaves the cache
            // as it was.
            if (isClear) {
                ContactInfoCache.getInstance().removeEntry(number);
            }

            return intent;
        }
        return null;
    }


    /**
     * Returns true as soon as any sender of any listed thread has a positive count(*) row, and
     * false for an empty list. Negative thread ids and negative sender ids are skipped. Threads
     * with no parsed senders are logged and skipped. Each sender costs one query on the calling
     * thread, which is why deleteSelectedThreads and checkLockedThenConfirm run it off the main
     * thread.
     */
    public static boolean hasLockedThreads(List<Integer> ids) {
        for (int i = 0; i < ids.size(); i++) {

            int _id = ids.get(i);
            if (_id < 0)
                continue;
            String senderIds = ContentTypes.getSenderIds(_id);
            List<Integer> senderIdList = ContentTypes.parseSenderIds(senderIds);
            if (senderIdList == null || senderIdList.size() == 0) {
                AppLog.logEverywhere("haslockthread", "not found id:" + _id + ",senderids:" + senderIds);
                continue;
            }
            for (int sid : senderIdList) {
                if (sid < 0) {
                    continue;
                }
                // The sender id is appended to the converted base string to form the query URI.
                // The finally block closes the cursor even when the method returns true.
                Cursor c = MmsApp.getAppContext().getContentResolver()
                        .query(Uri.parse(hcautz.getInstance().convertString("BCD3C14F2E015E1C42949BA6F2240AF007186F89D2C52BC46CC1A48011B3017E") + sid), new String[]{"count(*)"}, null, null, null);
                try {
                    // moveToFirst must succeed before getInt(0). An empty or null cursor counts as
                    // no lock.
                    if (c != null && c.moveToFirst() && c.getInt(0) > 0) {
                        return true;
                    }
                } finally {
                    if (c != null)
                        c.close();
                }

            }
        }

        return false;
    }

    /**
     * Returns AppPrefs.isFloatingEnabled. When it is false, a long toast with the sync hint is
     * shown, so callers only need to abort.
     */
    public static boolean checkSyncEnabled(Context context) {
        boolean ret = AppPrefs.isFloatingEnabled(context);
        if (!ret) {
            Toast.makeText(context, context.getString(R.string.sync_messages_hint), Toast.LENGTH_LONG)
                    .show();
        }
        return ret;
    }

    /**
     * openThreadHighlight takes msgid, subject and address in a different order from this method's
     * parameters.
     */
    public static void sendForward(Activity activity, long id, String address, long msgid, String subject,
                                   long timestamp) {
        ActivityLauncher.getInstance().openThreadHighlight(activity, id, msgid, subject, address, timestamp);
    }

    public static void sendForwardSimple(Activity activity, long id, String address, long msgid) {
        sendForwardWithThread(activity, id, address, msgid, null, -1);
    }

    public static void sendForwardWithThread(Activity activity, long id, String address, long msgid, String subject,
                                             long timestamp) {
        ActivityLauncher.getInstance().openThreadAtMessage(activity, id, msgid, address, timestamp);
    }

    public static void openConversation(Activity activity, ConversationHeader conblock) {
        ActivityLauncher.getInstance().openThreadWithDraft(activity, conblock.get_id(), -1,
                conblock.getPhones(), conblock.getThread_id(), conblock.isSelected());
    }

    /**
     * Adds the sender prefix to a snippet. lastSenderId -1 or a single sender: non-inbox messages
     * get the "you" prefix and inbox messages get none. Several senders: an inbox message gets the
     * matching name plus ": ", anything else gets "you". Example: senderIds "12|34", names "x, y",
     * lastSenderId 34 gives "y: ".
     */
    private static CharSequence appendSenderPrefix(ConversationHeader block, CharSequence text) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        try {

            int lastSenderId = block.getLast_sender_id();
            int lastType = block.getLast_type();
            // Only Telephony.Sms.MESSAGE_TYPE_INBOX counts as received. Every other type gets the
            // "you" prefix.
            boolean isReceiveMsg = (lastType == Telephony.Sms.MESSAGE_TYPE_INBOX);
            AppLog.logDefault("ConversationListUtil", "formatText lastSendId: " + lastSenderId + " lastType: " + lastType + " isReceiveMsg： " + isReceiveMsg);
            String youHeadStr = MmsApp.getAppContext().getString(R.string.you_head_str);
            if (lastSenderId == -1) {

                if (!isReceiveMsg) {
                    spannableStringBuilder.append(youHeadStr);
                }
            } else {

                String sendIds = block.getSenderIds();
                // split takes a regex, so "|" must stay escaped. Unescaped, it would split between
                // every character.
                String[] sendIdStrs = sendIds.split("\\|");
                AppLog.logDefault("ConversationListUtil", "formatText sendIds: " + sendIds + " sendIdStrs: " + sendIdStrs.length);

                String names = block.getNames();
                AppLog.logDefault("ConversationListUtil", "formatText names: " + names);
                // Names are matched to ids by position, so names (separated by ", ") must list
                // senders in the same order as senderIds.
                String[] nameStrs = names.split(", ");
                if (sendIdStrs.length == 1) {

                    if (!isReceiveMsg) {
                        spannableStringBuilder.append(youHeadStr);
                    }
                } else {

                    if (isReceiveMsg) {
                        int index = Arrays.asList(sendIdStrs).indexOf(lastSenderId + "");
                        // If lastSenderId is missing, indexOf returns -1. If there are fewer names
                        // than ids, indexing fails. Both exceptions are caught below, and the text
                        // is shown with whatever prefix was built so far.
                        spannableStringBuilder.append(nameStrs[index]);
                        spannableStringBuilder.append(": ");
                    } else {
                        spannableStringBuilder.append(youHeadStr);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The text is appended even after an exception, so the snippet itself is always kept.
        spannableStringBuilder.append(text);
        return spannableStringBuilder;
    }

    /**
     * If the contact activity fails to start, for example because no handler exists, the failure
     * is logged rather than thrown.
     */
    private void callContact(int contactId) {
        StatsReporter.recordEvent(205);
        Intent intent = buildContactIntent(contactId);
        try {
            context.startActivityForResult(intent, REQUEST_CONTACT);
        } catch (Exception e) {
            AppLog.logEverywhere(TAG, AppUtils.getStackTraceString(e));
        }
    }

    private void dialNumber(String number) {
        StatsReporter.recordEvent(205);
        AppUtils.dialNumber(context, number);
    }

    /**
     * Hidden headers get a chooser listing the valid numbers from the ';'-separated phones string.
     * Invalid entries are dropped, and if none are valid the list is empty. Other headers dial the
     * whole phones string directly.
     */
    public static void showCallDialog(final Context context, ConversationHeader header) {
        if (header.isHidden()) {
            ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
            String[] numbers = header.getPhones().split(";");
            final List<String> phoneNumbers = new ArrayList<String>();
            for (String nmb : numbers) {
                if (PhoneUtils.isValidNumber(nmb))
                    phoneNumbers.add(nmb);
            }
            ArrayAdapter<String> numberAdapter = new ArrayAdapter<String>(builder.getContext(),
                    android.R.layout.select_dialog_item, phoneNumbers) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    View view = super.getView(position, convertView, parent);

                    try {
                        // Items hold the bare number. "tel:" is added so the activity icon can be
                        // resolved for a VIEW of a tel: URI, then stripped again for display.
                        // Example: "5551234" looks up the icon for "tel:5551234" and shows
                        // formatNumber("5551234").
                        String number = "tel:" + getItem(position).toString();
                        final TextView tv = (TextView) view;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(number));
                        Drawable d = context.getPackageManager()
                                .getActivityIcon(intent);
                        if (d != null) {
                            // Bounds are square, using the intrinsic height for both sides.
                            d.setBounds(0, 0, d.getIntrinsicHeight(),
                                    d.getIntrinsicHeight());
                            tv.setCompoundDrawablePadding(10);
                            tv.setCompoundDrawables(d, null, null, null);
                        }
                        tv.setText(number.startsWith("tel:") ? PhoneNumberUtils
                                .formatNumber(number.substring(4)) : number);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    return view;
                }

            };
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(
                        android.content.DialogInterface dialog, int which) {
                    // Negative values are dialog buttons, not list rows. Only rows place a call.
                    if (which >= 0) {
                        callPhone(context, phoneNumbers.get(which));
                    }
                }
            };
            builder.setTitleRes(R.string.select_link_title);
            builder.setCancelable(true);
            builder.setAdapter(numberAdapter, listener);
            builder.negativeButtonRes(R.string.no, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            });

            builder.show2();
        } else {
            callPhone(context, header.getPhones());
        }
    }

    /**
     * The phone string goes into the tel: URI unchanged. Strings holding several ';'-separated
     * numbers are not split here.
     */
    public static void callPhone(Context context, String phone) {
        context.startActivity(IntentHelper.createCallIntent(Uri.parse("tel:" + phone)));
    }

    /**
     * Asks the provider to remove obsolete threads, on a new thread when isAsyn is true.
     * Exceptions are swallowed in both modes, so callers get no failure signal.
     */
    public static void deleteObsoleteThreads(boolean isAsyn) {
        if (isAsyn) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Context context = AppUtils.getAppContext2();
                        context.getContentResolver().delete(Telephony.Threads.OBSOLETE_THREADS_URI, null, null);
                    } catch (Exception e) {
                    }
                }
            }).start();
        } else {
            try {
                Context context = AppUtils.getAppContext2();
                context.getContentResolver().delete(Telephony.Threads.OBSOLETE_THREADS_URI, null, null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The listener runs only when the typed text, trimmed, equals the hint string exactly. Empty
     * or wrong input only sets an error, and dismiss is called only on success. The checkbox label
     * is null unless hasLockedThread.
     */
    public static void confirmDeleteAllThreads(final Context context, boolean hasLockedThread, final ConversationListUtil.DeleteConfirmListener listener) {
        final String confirmDeleteStr = context.getString(R.string.str_delete_all_threads_hint);
        String confirmMsg = context.getString(R.string.str_delete_all_theards_msg);
        String confirmCheckStr = hasLockedThread ? context.getString(R.string.delete_unlocked) : null;

        ThemedAlertDialog.Builder dlgbuilder = ThemedAlertDialog.Builder.createAdaptive(context);
        final View conInfoview = DialogViews.createConfirmContent(dlgbuilder.getContext(), confirmMsg, confirmCheckStr);
        final EditText confirmDeleteEt = (EditText) conInfoview.findViewById(R.id.confirmInfo_et);
        confirmDeleteEt.setHint(R.string.str_delete_all_threads_hint);

        final CheckBox cb2 = (CheckBox) conInfoview.findViewById(R.id.confirmInfo_cb);
        confirmDeleteEt.setVisibility(View.VISIBLE);
        // keepLocked false makes the listener send the clause locked=0, which limits deletion to
        // unlocked threads. Ticking the box sets it true, which sends an empty clause. It is reset
        // on every show, so state from an earlier dialog does not carry over.
        listener.setKeepLocked(false);
        cb2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.setKeepLocked(cb2.isChecked());
            }
        });
        dlgbuilder.setTitleRes(R.string.confirm_dialog_title)
                .setCancelable(true)
                .enablePositive()
                .positiveButtonRes(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String enteredText = confirmDeleteEt.getText().toString();
                        AppLog.logEverywhere("", "delete confirmDeleteStr: " + enteredText);
                        // Surrounding whitespace is ignored. Empty input always fails.
                        if (!TextUtils.isEmpty(enteredText) && confirmDeleteStr.equals(enteredText.trim())){
                            AppLog.logEverywhere("", "delete Validation success");
                            listener.onClick(dialog, which);
                            dialog.dismiss();
                        }
                        else{
                            AppLog.logMessage("", "delete Validation fail");
                            confirmDeleteEt.setError(context.getString(R.string.str_delete_all_threads_validation_error));
                        }

                    }
                })
                .negativeButtonRes(R.string.no, null)

                .setView(conInfoview).show2();
    }

    /**
     * Plain yes/no confirmation. The message text depends on hasLockedThreads, and the caller's
     * listener runs on yes.
     */
    public static void confirmDeleteConversations(ToolbarActivity context, final DialogInterface.OnClickListener listener,
                                                 boolean hasLockedThreads) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);

        builder.setTitleRes(R.string.confirm_dialog_title);
        builder.setCancelable(true);
        builder.positiveButtonRes(R.string.yes, listener);
        builder.negativeButtonRes(R.string.no, null);
        builder.setMessageRes(
                hasLockedThreads ? R.string.confirm_delete_all_conversations : R.string.confirm_delete_conversation);
        builder.show2();
    }


    public static void confirmDeleteSelected(Context context, final DialogInterface.OnClickListener listener,
                                             boolean hasLockedThreads) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(R.string.confirm_dialog_title);
        builder.setCancelable(true);
        builder.positiveButtonRes(R.string.yes, listener);
        builder.negativeButtonRes(R.string.no, null);
        builder.setMessageRes(hasLockedThreads ? R.string.confirm_delete_all : R.string.confirm_delete_select);
        builder.show2();
    }

    /**
     * Unlike the lock dialog, this does not touch keepLocked. A newly built DeleteConfirmListener
     * keeps its default of true, which gives an empty where clause.
     */
    public static void confirmDeleteSelectedDialog(Context context, final DeleteConfirmListener listener,
                                                   boolean hasLocked) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);

        builder.setTitleRes(R.string.confirm_dialog_title);
        builder.setCancelable(true);
        builder.positiveButtonRes(R.string.yes, listener);
        builder.negativeButtonRes(R.string.no, null);
        builder.setMessageRes(hasLocked ? R.string.confirm_delete_all : R.string.confirm_delete_select);
        builder.show2();
    }


    /**
     * Confirmation used when the selection holds locked threads. keepLocked starts false each
     * time, and the checkbox sets it to its checked state.
     */
    public static void confirmDeleteSelectedLockDialog(Context context, final DeleteConfirmListener listener) {
        ThemedAlertDialog.Builder deleteInfo = ThemedAlertDialog.Builder.createAdaptive(context);

        final View conInfoview = DialogViews.createConfirmContent(deleteInfo.getContext(), null,
                context.getString(R.string.delete_unlocked));
        final CheckBox cb2 = (CheckBox) conInfoview.findViewById(R.id.confirmInfo_cb);
        listener.setKeepLocked(false);
        cb2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppLog.logEverywhere("", "confirmDeleteSelectedLockDialog20 check delete lock： " + cb2.isChecked());
                listener.setKeepLocked(cb2.isChecked());
            }
        });
        deleteInfo.setTitleRes(R.string.confirm_dialog_title)
                .setCancelable(true)
                .positiveButtonRes(R.string.menu_delete, listener)
                .negativeButtonRes(R.string.no, null)
                .setView(conInfoview).show2();
    }

    public static void deleteSelectedThreads(final Context context, final ArrayList<Integer> selectedIds,
                                             final DeleteConfirmListener listener) {
        // checks off the main thread whether the selection contains a locked thread
        final ProgressDialog2 progressDialog = ProgressDialog2.show(context, "",
                context.getString(R.string.conversation_list_deleting));
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(@NonNull io.reactivex.ObservableEmitter<Integer> e) throws Exception {

                        try {
                            // 1 means at least one selected thread has a locked sender row, 0
                            // means none. The observer below switches on exactly these values.
                            boolean isHasLockThread = hasLockedThreads(selectedIds);
                            e.onNext(isHasLockThread ? 1 : 0);
                        } catch (Exception e2) {
                            e2.printStackTrace();


                            e.onError(e2);
                        } finally {
                            e.onComplete();
                        }
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.Observer<Integer>() {


                    @Override
                    public void onNext(@NonNull Integer o1) {

                        if (o1 == 1) {
                            confirmDeleteSelectedLockDialog(context, listener);
                        } else {
                            confirmDeleteSelectedDialog(context, listener, false);
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onComplete() {


                        // The progress dialog is dismissed only here.
                        progressDialog.dismiss();

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }
                });
    }

    /**
     * Builds the listener and runs the lock check on a worker thread, then shows the matching
     * dialog through a main-looper handler. arg1 10901 only tags the message, and other messages
     * are ignored.
     */
    private void checkLockedThenConfirm() {
        final List<Object> holder = new ArrayList<Object>();
        final ProgressDialog2 progressDialog = ProgressDialog2.show(context, "",
                context.getString(R.string.conversation_list_deleting));
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.arg1 == 10901) {
                    progressDialog.dismiss();
                    if (Boolean.TRUE.equals(msg.obj)) {
                        AppLog.logEverywhere("", "hasLocked show confirmDeleteSelectedLockDialog20");
                        confirmDeleteSelectedLockDialog(context, (DeleteConfirmListener) holder.get(0));
                    } else {
                        AppLog.logEverywhere("", "hasLocked show confirmDeleteSelectedDialog");
                        confirmDeleteSelectedDialog(context, (DeleteConfirmListener) holder.get(0), false);
                    }
                }
            }
        };
        new Thread(new Runnable() {

            @Override
            public void run() {
                ArrayList<Integer> selectedIds = (ArrayList<Integer>) getSelectedIds();
                // The listener is added before the message is sent, so the handler always finds it
                // at index 0.
                holder.add(new DeleteConfirmListener(listController, selectedIds));
                Message msg = new Message();
                msg.arg1 = 10901;
                if (AppUtils.hasAndroidClass())
                    msg.obj = hasLockedThreads(selectedIds);
                handler.sendMessage(msg);
            }
        }).start();


    }

    /**
     * Delete modes: threadId -99 with an id list deletes one or many listed threads;
     * ALL_THREADS_ID deletes every thread; STRANGER_THREADS_ID deletes stranger threads. Any other
     * threadId starts no delete in onClick. keepLocked false adds the locked=0 clause.
     */
    public static class DeleteConfirmListener implements DialogInterface.OnClickListener {
        private BaseEditFragment listener;
        private final long threadId;
        private Uri threadUri;
        private ArrayList<Integer> selectedIds = null;
        /**
         * The default true gives an empty where clause unless a dialog resets it.
         */
        private boolean keepLocked = true;
        private boolean confirmed = false;

        public DeleteConfirmListener(BaseEditFragment listener, long threadId) {

            this.threadId = threadId;
            this.listener = listener;

            // -1 maps to the whole threads URI. Any other id is appended to it.
            if (threadId != -1) {
                threadUri = ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, threadId);
            } else {
                threadUri = Telephony.Threads.CONTENT_URI;
            }
        }

        public DeleteConfirmListener(BaseEditFragment listener, ArrayList<Integer> selectedIds) {
            // -99 marks list mode. onClick also requires selectedIds to be non-null.
            this.threadId = -99;
            this.listener = listener;
            this.selectedIds = selectedIds;

        }

        public void setKeepLocked(boolean keepLocked) {
            this.keepLocked = keepLocked;
        }

        public void setConfirmed(boolean confirmed) {
            this.confirmed = confirmed;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Edit mode is left before any delete starts, even when the selection is empty.
            listener.goNormalMode();

            AppLog.logMessage("", "on click delete11");

            if (threadId == -99 && selectedIds != null) {

                // One id deletes by thread URI. Several ids go as a list with the filter. An empty
                // list is only logged.
                if (selectedIds.size() == 1) {
                    threadUri = ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, selectedIds.get(0));
                    // Without hasAndroidClass, a single delete always sends an empty clause,
                    // whatever keepLocked is.
                    if (AppUtils.hasAndroidClass()) {
                        if (keepLocked) {
                            BackgroundWorkerService.startActionWithUriAndWhere("action_delete_conversation",
                                    threadUri, "");
                        } else {
                            BackgroundWorkerService.startActionWithUriAndWhere("action_delete_conversation",
                                    threadUri, hcautz.getInstance()
                                            .convertString("D4AF4E819878FA1C"));
                        }
                    } else {
                        BackgroundWorkerService.startActionWithUriAndWhere("action_delete_conversation",
                                threadUri, "");
                    }
                } else if (selectedIds.size() > 1) {
                    // "locked=0" limits deletion to unlocked rows.
                    BackgroundWorkerService.startActionWithIdsAndFilter("action_delete_conversations",
                            selectedIds, keepLocked ? "" : "locked=0");
                } else {
                    AppLog.logMessage("", "delete thread size == 0");
                }
            } else if (threadId == ALL_THREADS_ID) {

                BackgroundWorkerService.startActionWithUriAndWhere("action_delete_all_conversations",
                        Telephony.Threads.CONTENT_URI, keepLocked ? "" : "locked=0");
            } else if (threadId == STRANGER_THREADS_ID) {
                BackgroundWorkerService.startActionWithUriAndWhere("action_delete_all_stranger_conversations",
                        Telephony.Threads.CONTENT_URI, keepLocked ? "" : "locked=0");

            }
        }
    }

    /**
     * AsyncQueryHandler delivers these callbacks on the thread that created it. Token 9702 is the
     * delete-all lock check: its cookie is a Long thread id or a "threadId,number" String. Other
     * query tokens expect an Integer cookie.
     */
    public static final class ConversationQueryHandler extends AsyncQueryHandler {
        String TAG = ConversationQueryHandler.class.getSimpleName();
        private ToolbarActivity context;
        private ConversationListAdapter listAdapter;
        private boolean notifyOnDelete;
        private Object lock = new Object();
        private boolean skipCallback = false;
        private BaseFragment listController;
        private ConversationCallback callback;

        public ConversationQueryHandler(ToolbarActivity context, BaseFragment listController, ContentResolver cr,
                                        ConversationListAdapter adapter, boolean notifyOnDelete, ConversationCallback callback) {
            super(cr);
            this.listController = listController;
            this.context = context;
            this.listAdapter = adapter;
            this.notifyOnDelete = notifyOnDelete;
            this.callback = callback;
        }

        public void setSkipCallback(boolean skip) {
            skipCallback = skip;
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            AppLog
                    .logMessage("",
                            "***Acme*ConversationExList.onDeleteComplete" + String.valueOf(result) + " cookie:"
                                    + cookie);
            // Runs for every delete token whenever notifyOnDelete is set and the cookie is a Uri.
            if ((notifyOnDelete) && (cookie instanceof Uri)) {
                Uri conUri = (Uri) cookie;
                String segName = conUri.getLastPathSegment();
                if (AppUtils.isDigitsOnly(segName)) {
                    Integer.parseInt(segName);
                }
                callback.updateSelectItem();
            }

            // For a cookie such as ".../57", clearThreadState gets 57. A missing, non-numeric or
            // non-positive last segment clears nothing, and parse errors are swallowed.
            if (token == DELETE_QUERY_TOKEN) {
                Uri deleteUri = cookie instanceof Uri ? (Uri) cookie : null;

                AppLog.logMessage("", "deleteUri=" + deleteUri);
                if (null != deleteUri) {
                    try {
                        int threadId = Integer.valueOf(deleteUri.getLastPathSegment().toString());
                        if (threadId > 0) {
                            MessageSender.clearThreadState(context, threadId);
                        }
                    } catch (Exception e) {

                    }
                }
                callback.refreshList();
                // Notifications are updated on a new thread. refreshList and onDeleteFinished do
                // not wait for it.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        AppLog.logMessage("", "updating notification");
                        NotificationHelper.updateSmsNotifications(context.getApplicationContext());
                        NotificationHelper.checkUndeliveredMessages(context.getApplicationContext());
                    }
                }).start();
                callback.onDeleteFinished();
            }
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            AppLog.logMessage("", "query Complete");
            long threadId;
            if (token == 9702) {
                if (cookie instanceof String) {
                    String button_name2 = (String) cookie;

                    // Both comma-separated parts must parse as long, or a NumberFormatException
                    // propagates. The first part is the thread id.
                    String[] split = button_name2.split(",");
                    String option_id2 = split[0];
                    threadId = Long.parseLong(option_id2);
                    Long.parseLong(split[1]);

                } else {
                    // A cookie that is not a String must be a Long, or the cast throws
                    // ClassCastException.
                    threadId = (Long) cookie;
                }
                DeleteConfirmListener myDeleteConfirmListener = new DeleteConfirmListener(listController, threadId);

                // A non-empty cursor means locked threads exist, so the confirm dialog shows the
                // keep-locked checkbox.
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    AppLog.logEverywhere("", "hasLocked show confirmDeleteAllThreadDialog");
                    confirmDeleteAllThreads(context, true, myDeleteConfirmListener);
                } else {
                    AppLog.logEverywhere("", "no locked show confirmDeleteAllThreadDialog");
                    confirmDeleteAllThreads(context, false, myDeleteConfirmListener);
                }

                return;
            }

            synchronized (lock) {
                // The cookie must be an Integer here. A wrong token is only logged, and the
                // adapter is refreshed anyway.
                int tk = (Integer) cookie;
                if ((tk != QUERY_TOKEN_LIST) && (tk != QUERY_TOKEN_ALL)) {
                    AppLog.logEverywhere(TAG, "Bad query token: " + token);
                }
                listAdapter.setSelectionMode(AppPrefs.isAndroid40ConversationListSkin());

                listAdapter.notifyDataSetChanged();
                AppLog.logMessage("", "end set List Adapter");

            }
        }

        public interface ConversationCallback {
            public void onDeleteFinished();

            public void refreshList();

            public void updateSelectItem();

        }

    }

    /**
     * Aliases for the menu resource ids. MenuMode holds the values checkSelection passes and
     * prepareOptionsMenu switches on, with -1 meaning nothing is checked.
     */
    public static final class MenuIds {
        public static final int menuRead = R.id.read;
        public static final int menuNotDisturb = R.id.not_disturb;
        public static final int menuSelectAll = R.id.select_all;
        public static final int menuSelectAllInMore = R.id.select_all_inmore;
        public static final int menuDelete = R.id.delete;
        public static final int menuMore = R.id.more;
        public static final int menuSeeContact = R.id.see_contact;
        public static final int menuSeeConversation = R.id.see_conversation;
        public static final int menuMovePbox = R.id.move_pbox;
        public static final int menuAddBlacklist = R.id.add_blacklist;
        public static final int menuMoveTop = R.id.move_top;
        public static final int menuContextMore = R.id.contextmenu_more;
        public static final int menuCreateShortcut = R.id.create_shortcut;
        public static final int menuGroupFix = R.id.group_fix;
        public static final int menuArchived = R.id.archived;
        public static final int menuAddLabel = R.id.add_cov_label;
        public static final int menuRemoveLabel = R.id.remove_cov_label;

        public final class MenuMode {
            public static final int MODE_SINGLE = 1;
            public static final int MODE_MULTI = 2;
            public static final int MODE_CONTACT = 3;
            public static final int MODE_ALL = 4;
            public static final int MODE_NONE = -1;
        }
    }

    /**
     * In edit mode a click toggles the item's selection. Otherwise a long press opens the item
     * actions and a short press opens the conversation. The activity must implement
     * ToolbarMenuHost, or the constructor's cast throws.
     */
    public static class ConversationClickListener implements ConversationHeaderView.ItemListener {

        private BatchCheckable selectionState;
        private ToolbarMenuHost adapter;
        private Activity activity;
        private ConversationHeaderViewDrawable menuHelper;
        private boolean hasLockedSelected;
        private SkinHost menuContext;
        private BaseFragment listController;
        private ContextMenuCallback resolver;

        public ConversationClickListener(ToolbarActivity contextMenuContext, BaseFragment listController, BatchCheckable checkList, ContextMenuCallback resolver) {
            super();
            this.selectionState = checkList;
            this.adapter = (ToolbarMenuHost) contextMenuContext;
            this.activity = contextMenuContext;
            this.menuContext = contextMenuContext;
            this.listController = listController;
            this.resolver = resolver;
        }



        @Override
        public void onItemAction(ConversationHeader conHead, boolean isLong, ConversationHeaderView cview) {
            // The long id is narrowed to int for the selection key, so values beyond int range
            // wrap.
            int key = (int) conHead.get_id();
            if (adapter.isEditMode()) {
                selectionState.clickCheckKey(key, conHead);
                boolean checked = isItemChecked(key);
                cview.setChecked(checked);
                // The flag is set once a hidden item is checked. Unchecking any hidden item clears
                // it.
                if (checked) {
                    if (!hasLockedSelected)
                        hasLockedSelected = conHead.isHidden();
                } else if (conHead.isHidden()) {
                    hasLockedSelected = false;
                }

            } else if (isLong) {
                // context menu
                listController.showItemActions(resolver, conHead.get_id(), conHead, cview);

            } else {
                // normal item click
                AppLog.logDefault("", "open conversation _id:" + conHead.get_id() + "; thread_id:" + conHead.getThread_id());
                openConversation(activity, conHead);

            }

        }

        @Override
        public boolean isItemChecked(int pos) {
            return selectionState.checkKeyOnBatch(pos);

        }

        @Override
        public boolean isCheckMode() {
            return adapter.isEditMode();
        }



        @Override
        public ConversationHeaderViewDrawable getDrawableSetting2() {
            // Created on first use and reused afterwards.
            if (menuHelper == null) {
                menuHelper = new ConversationHeaderViewDrawable(activity, menuContext);
            }
            return menuHelper;
        }
    }

    /**
     * In select-all mode, returns every adapter row id not in the no-check set. Otherwise returns
     * the checked keys in SparseArray order, which is ascending key order. No selection gives an
     * empty list.
     */
    public List<Integer> getSelectedIds() {

        List<Integer> messageIds = new ArrayList<Integer>();
        if (selectionState.isSelectAll()) {
            for (int i = 0; i < getItemCount(); i++) {

                int id = (int) adapter.getItemId(i);
                if (null == selectionState.getNoCheckIds().get(id)) {
                    messageIds.add(id);
                }
            }
        } else {
            //selected some items
            SparseArray<ConversationHeader> arr = selectionState.getCheckIds();
            for (int i = 0; i < arr.size(); i++) {

                int key = arr.keyAt(i);
                messageIds.add(key);
            }
        }
        return messageIds;
    }

    public int getItemCount() {
        return adapter.getCursorCount();
    }

    public BatchCheckable getSelectionState() {
        return selectionState;
    }

    /**
     * In select-all mode with a listener, the scan runs on a worker thread, this returns null, and
     * the listener gets the item later on the main thread, or null if every row is excluded.
     * Otherwise the first checked item is returned, and any listener is called synchronously. With
     * nothing checked, the result is null and the listener is not called.
     */
    public ConversationHeader getSelectedItem(ItemActionListener selectListener) {

        ConversationHeader one = null;

        if (selectionState.isSelectAll()) {
            if (selectListener != null) {
                ProgressDialog2 dlg = AppUtils.showAlertDialog(context, "", null);
                new Thread(new SelectFirstTask(this, dlg, selectListener)).start();
            } else {
                for (int i = 0; i < getItemCount(); i++) {


                    int key = (int) adapter.getItemId(i);
                    if (null == selectionState.getNoCheckIds().get(key)) {
                        one = adapter.getItem(i);
                        break;
                    }

                }
            }
        } else {//selected some items
            SparseArray<ConversationHeader> arr = selectionState.getCheckIds();
            if (arr.size() > 0) {
                // valueAt(0) is the lowest key, not the first item the user checked.
                one = arr.valueAt(0);

                if (selectListener != null)
                    selectListener.onItemAction(one, -1);
            }
        }
        return one;
    }

    public void showBanner(Context activity, RelativeLayout llAd, BannerStateListener lis) {
        AdLoaderHelper.showAdInView(activity, llAd, lis);
    }

    public void stopAdLoader() {
        if (adLoader != null)
            adLoader.loadAd();

    }

    private ConversationListAdHelper adLoader;

    public void onResume() {

    }

    public void setAdEnabled(boolean adEnabled) {
        if (nativeAdManager != null)
            nativeAdManager.setAdsVisible(adEnabled);

    }

    /**
     * The preference key comes from the item's phones. The current value selects the matching
     * entry, defaulting to index 0 when none matches. The pref_not_disturb_values and
     * pref_not_disturb arrays must share length and order, because one index reads both.
     */
    public void showNotDisturbDialog() {
        getSelectedItem(new ItemActionListener() {


            @Override
            public void onItemAction(ConversationHeader selectedItem, int displayType) {

                String prefKey = AppUtils.resolvePrefKeySuffix(context, selectedItem.getPhones());
                final CharSequence[] choices = context.getResources().getStringArray(R.array.pref_not_disturb_values);
                int currentSelected = 0;
                String currentValue = AppPrefs.getNotDisturbValue(context, prefKey);
                for (int i = 0; i < choices.length; i++) {
                    // getNotDisturbValue must not return null here.
                    if (currentValue.equals(choices[i])) {
                        currentSelected = i;
                        break;
                    }
                }
                ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);


                builder.setTitle(context.getString(R.string.pref_personal_not_disturb));
                builder.singleChoiceSelected(context.getResources().getStringArray(R.array.pref_not_disturb),
                        currentSelected, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The preference is saved before the config update. A null parse
                                // result skips only the config send.
                                AppPrefs.setNotDisturbValue(prefKey, choices[which].toString());

                                Gson gson = GsonHolder.getGson();
                                MarkActionSender adder = new MessageActionHandler();
                                ConversationSettings setting = new ConversationSettings();
                                if (!TextUtils.isEmpty(selectedItem.getConfigs())) {
                                    setting = gson.fromJson(selectedItem.getConfigs(), ConversationSettings.class);
                                }
                                if (setting != null) {
                                    setting.setNotDisturb(choices[which].toString());
                                    String newconfigStr = gson.toJson(setting);
                                    adder.sendNamedValue(selectedItem.getSenderIds(), newconfigStr);
                                }


                                dialog.dismiss();
                            }
                        });
                builder.show2();

            }
        });
    }

    /**
     * For locked items, each sender with a positive draft count and a positive id gets its drafts
     * cleared before the pair is sent. Other items use sendToken. Sender detail values must be
     * Integers, or the int casts throw ClassCastException. Edit mode is left afterwards.
     */
    public void markReadSelected(final MarkActionSender adder) {
        getSelectedItem(new ItemActionListener() {

            @Override
            public void onItemAction(ConversationHeader selectedItem, int displayType) {

                if (selectedItem.isLocked()) {
                    List<Map<String, Object>> sendlist = ContentTypes.parseSenderDetails(selectedItem.getSenderIds());
                    if (sendlist != null && sendlist.size() > 0) {
                        for (Map<String, Object> senderDetail : sendlist) {
                            int drafsCount = (int) senderDetail.get(ConversationColumns.CONVERSATION_DRAFT);
                            if (drafsCount > 0) {
                                int addr_id = (int) (senderDetail.get(ConversationColumns.CONVERSATION_ID));
                                if (addr_id > 0) {
                                    MessageSender.clearDraft("" + addr_id, context);
                                }


                            }
                        }
                    }
                    adder.setSession(new ReadConverListener(selectedItem.getSenderIds()));
                    adder.sendStringPair(selectedItem.getSenderIds(), null);

                } else {
                    adder.sendToken(selectedItem.getSenderIds());

                }
                if (listController.isEditMode())
                    listController.goNormalMode();


            }
        });

    }

    public void pauseAds() {
        if (nativeAdManager != null)
            nativeAdManager.hideAds();

    }

    public void clearCaches() {
        ContentTypes.clearSenderCache();
        AdsHelper.getInstance().clearCache();
    }

    public void clearAdContainer() {
        if (adContainer != null)
            adContainer.removeAllViews();
    }

    /**
     * Returns the same adapter it was given.
     */
    public RecyclerView.Adapter loadAds(RecyclerView.Adapter mRecyclerViewAdapter) {
        AdConfigManage.loadApp();
        AdConfigManage.getRandomWeight();
        AdConfigManage.getConfig().getNative_inmobi();
        AdConfigManage.getConfig().getNative_mopub();
        AdConfigManage.getConfig().getNative_facebook();
        AdConfigManage.getConfig().getNative_taboola();
        return mRecyclerViewAdapter;
    }

    /**
     * Maps the selection to a MenuMode. Nothing checked gives -1, and more than one gives
     * MODE_ALL. Exactly one gives MODE_CONTACT if hidden, MODE_MULTI if not a contact, and
     * MODE_SINGLE otherwise. A null listener is tolerated only in the single-item case, which may
     * report asynchronously in select-all mode.
     */
    public void checkSelection(ItemActionListener listener) {
        // The item count is passed because select-all counts depend on it.
        if (selectionState.getCheckedCount(getItemCount()) > 0) {
            if (selectionState.getCheckedCount(getItemCount()) == 1) {
                getSelectedItem(new ItemActionListener() {

                    @Override
                    public void onItemAction(ConversationHeader selectedItem, int displayType) {
                        if (listener != null) {
                            int type = MenuIds.MenuMode.MODE_SINGLE;
                            if (selectedItem.isHidden())
                                type = MenuIds.MenuMode.MODE_CONTACT;
                            else if (!selectedItem.isContact())
                                type = MenuIds.MenuMode.MODE_MULTI;
                            listener.onItemAction(selectedItem, type);
                        }
                    }
                });

            } else {
                listener.onItemAction(null, MenuIds.MenuMode.MODE_ALL);
            }
        } else {
            listener.onItemAction(null, -1);
        }
    }

    /**
     * Hidden items do nothing and stay in edit mode. Non-contacts dial the phones string, and
     * contacts open the contact screen.
     */
    public void callSelected() {

        getSelectedItem(new ItemActionListener() {

            @Override
            public void onItemAction(ConversationHeader selectedItem, int i) {
                if (!selectedItem.isHidden()) {
                    if (!selectedItem.isContact()) {

                        dialNumber(selectedItem.getPhones());
                    } else {
                        callContact(selectedItem.getContact_id());
                    }
                    listController.goNormalMode();
                }
            }
        });
    }

    /**
     * isMms selects sendText over sendKey.
     */
    public void toggleReadStatus(final MarkActionSender adder) {
        getSelectedItem(new ItemActionListener() {

            @Override
            public void onItemAction(ConversationHeader selectedItem, int displayType) {
                if (selectedItem.isMms())
                    adder.sendText(selectedItem.getSenderIds());
                else
                    adder.sendKey(selectedItem.getSenderIds());

                listController.goNormalMode();
            }
        });
    }

    public void onStop() {

    }

    /**
     * Delete is visible only when something is checked. Titles follow selectedItem:
     * isGroupConversation gives unblacklist, isMms gives untop, isContact gives view contact, and
     * a non-locked item gives mark as unread. The mode then decides visibility. The delete,
     * blacklist, top, see-contact, select-all and more items must exist in the menu. selectedItem
     * must be non-null for MODE_SINGLE and MODE_MULTI, and the read item must exist for MODE_ALL
     * and -1.
     */
    public void prepareOptionsMenu(Menu menu, ConversationHeader selectedItem, int conversationlistBtn) {
        boolean hasCheckItem = false;
        if (selectionState.getCheckedCount(getItemCount()) > 0)
            hasCheckItem = true;
        menu.findItem(MenuIds.menuDelete).setVisible(hasCheckItem);
        MenuItem addBlackListItem = menu.findItem(MenuIds.menuAddBlacklist);
        if (selectedItem != null) {
            addBlackListItem.setTitle(context
                    .getString(selectedItem.isGroupConversation() ? R.string.menu_unblacklist : R.string.menu_blacklist));
        } else
            addBlackListItem.setTitle(context.getString(R.string.menu_blacklist));
        MenuItem topItem = menu.findItem(MenuIds.menuMoveTop);
        if (selectedItem != null) {

            topItem.setTitle(selectedItem.isMms() ? context.getString(R.string.untop_conversation) : context
                    .getString(R.string.top_conversation));

            topItem.setIcon(selectedItem.isMms() ? context.getResources().getDrawable(R.drawable.nav_top_cancel) : context
                    .getResources().getDrawable(R.drawable.nav_top));

        }

        MenuItem seeContact = menu.findItem(MenuIds.menuSeeContact);
        if (selectedItem != null) {
            seeContact.setTitle(selectedItem.isContact() ? context.getString(R.string.menu_view_contact) : context
                    .getString(R.string.menu_add_to_contacts));
        }

        MenuItem read = menu.findItem(MenuIds.menuRead);
        if (read != null) {
            read.setVisible(true);
            // A null selectedItem shows "mark as read".
            read.setTitle(selectedItem != null && !selectedItem.isLocked() ? context
                    .getString(R.string.mark_as_unread) : context.getString(R.string.menu_mark_as_read));
        }

        MenuItem mCreateShortcut = menu.findItem(MenuIds.menuCreateShortcut);
        if (mCreateShortcut != null) {
            mCreateShortcut.setVisible(true);

        }
        if (conversationlistBtn == MenuIds.MenuMode.MODE_SINGLE) {

            seeContact.setVisible(true);
            addBlackListItem.setVisible(true);

            topItem.setVisible(true);


            menu.findItem(MenuIds.menuSelectAll).setVisible(false);
            menu.findItem(MenuIds.menuMore).setVisible(true);

            addBlackListItem.setIcon(context.getResources().getDrawable(
                    selectedItem.isGroupConversation() ? R.drawable.nav_out : R.drawable.nav_blacklist));

        } else if (conversationlistBtn == MenuIds.MenuMode.MODE_MULTI) {

            seeContact.setVisible(true);
            addBlackListItem.setVisible(true);

            topItem.setVisible(true);

            menu.findItem(MenuIds.menuMore).setVisible(true);
            menu.findItem(MenuIds.menuSelectAll).setVisible(false);

            addBlackListItem.setIcon(context.getResources().getDrawable(
                    selectedItem.isGroupConversation() ? R.drawable.nav_out : R.drawable.nav_blacklist));

        } else if (conversationlistBtn == MenuIds.MenuMode.MODE_CONTACT) {


            topItem.setVisible(true);

            menu.findItem(MenuIds.menuSelectAll).setVisible(true);

            addBlackListItem.setVisible(false);
            seeContact.setVisible(false);

            menu.findItem(MenuIds.menuMore).setVisible(false);
            if (mCreateShortcut != null) {
                mCreateShortcut.setVisible(false);
            }

        } else if (conversationlistBtn == MenuIds.MenuMode.MODE_ALL) {
            menu.findItem(MenuIds.menuSelectAll).setVisible(true);
            addBlackListItem.setIcon(context.getResources().getDrawable(R.drawable.nav_blacklist));

            topItem.setVisible(false);
            seeContact.setVisible(false);

            menu.findItem(MenuIds.menuMore).setVisible(false);

            if (mCreateShortcut != null) {
                mCreateShortcut.setVisible(false);
            }
            read.setVisible(false);

        } else if (conversationlistBtn == -1) {
            seeContact.setVisible(false);
            addBlackListItem.setVisible(false);

            topItem.setVisible(false);

            menu.findItem(MenuIds.menuSelectAll).setVisible(true);
            menu.findItem(MenuIds.menuMore).setVisible(false);

            if (mCreateShortcut != null) {
                mCreateShortcut.setVisible(false);
            }
            read.setVisible(false);

        }


    }

    /**
     * Updates the blacklist from the selection. The stored list is reloaded first. With more than
     * one item checked, every non-group conversation is added and edit mode is left. Otherwise the
     * single item is removed if it is a group, or gets the upload dialog when permission is
     * granted.
     */
    public void deleteSelectedConversations() {
        BlacklistManager.getInstance(context).loadFromStorage();
        if (selectionState == null)
            return;
        if (selectionState.getCheckIds().size() > 1) {
            SparseArray<ConversationHeader> selectArr = selectionState.getCheckIds();
            for (int i = 0; i < selectArr.size(); i++) {
                ConversationHeader temp = selectArr.valueAt(i);
                // Group conversations are skipped in the multi-item path.
                if (!temp.isGroupConversation())
                    BlacklistManager.getInstance(context).addConversation(temp.getConversation());
            }
            listController.goNormalMode();

        } else {
            getSelectedItem(new ItemActionListener() {

                @Override
                public void onItemAction(ConversationHeader selectedItem, int displayType) {
                    if (selectedItem.isGroupConversation()) {
                        BlacklistManager.getInstance(MmsApp.getAppContext()).removeConversation(
                                selectedItem.getConversation());
                    } else {
                        if (AppUtils.ensurePermission(context))
                            MessageUtils.showBlacklistUploadDialog(context, selectedItem, selectedItem.getPhones());
                    }
                    listController.goNormalMode();

                }
            });

        }
    }

    /**
     * Confirmation is asked only when more than one item is checked. Without permission, nothing
     * happens. A single item goes straight through.
     */
    public void confirmDeleteSelectedItems() {
        if (selectionState.getCheckIds().size() > 1) {
            if (AppUtils.ensurePermission(context))
                MessageUtils.confirmBlacklist(context, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSelectedConversations();
                    }
                });

        } else {
            deleteSelectedConversations();
        }
    }

    /**
     * add sends sendBody, removal sends sendTitle. Edit mode is left unchanged.
     */
    public void setBlacklistSelected(final boolean add, final MarkActionSender blacksender) {

        getSelectedItem(new ItemActionListener() {

            @Override
            public void onItemAction(ConversationHeader selectedItem, int displayType) {
                if (add) {

                    blacksender.sendBody(selectedItem.getSenderIds());
                } else {
                    blacksender.sendTitle(selectedItem.getSenderIds());

                }
            }
        });

    }

    public void toggleSelectAll() {
        // select all
        if (selectionState.isSelectAll()) {
            // Every row's checked state may change, so the whole adapter is notified.
            selectionState.uncheckAll();
        } else {
            selectionState.checkAll();
        }

        adapter.notifyDataSetChanged();
    }

    public void onStart() {

    }

    /**
     * With sync off, edit mode is left and nothing is deleted. The lock check runs only while the
     * fragment is resumed, so no dialog appears over a paused screen.
     */
    public void onDeleteClicked() {
        if (!checkSyncEnabled(context)) {
            listController.goNormalMode();
            return;
        }
        if (listController.isResumed()) {
            checkLockedThenConfirm();
        }
    }

    public void onDestroy() {
        //destroy ad if it has ads
        if (nativeAdManager != null)
            nativeAdManager.loadAds();
        if (adLoader != null) {
            adLoader.destroyAds();
        }

    }

    /**
     * Clears and refreshes all messages on a worker thread. The main looper then calls
     * AppUtils.setFlag(false) and dismisses the progress dialog. The catch covers only setup on
     * the calling thread, not the worker.
     */
    public void deleteAllThreads() {

        try {
            final ProgressDialog2 uploadProgress = AppUtils.showAlertDialog(context, "",
                    context.getString(R.string.setting_all_thread_read));
            final Handler handler = new Handler(context.getMainLooper());
            final Runnable uploadRun = new Runnable() {

                @Override
                public void run() {
                    AppUtils.setFlag(false);
                    // Guards against showAlertDialog returning null.
                    if (uploadProgress != null) {
                        uploadProgress.dismiss();
                    }
                }
            };

            new Thread() {
                @Override
                public void run() {
                    MessageSender.clearAllMessages(context);
                    MessageSender.refreshAfterDelete(context);
                    handler.post(uploadRun);
                }
            }.start();

        } catch (Exception e) {

        AppLog.logMessage("" ,e.toString());
        AppUtils.showAlert("Some error happend" + e.getMessage(), context);

        }

    }
}
