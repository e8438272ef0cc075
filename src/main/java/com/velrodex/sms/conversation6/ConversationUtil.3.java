package com.velrodex.sms.conversation6;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import androidx.core.content.ContextCompat;

import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.gallery.AttachmentAlbumActivity;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.recycle.ConversationUiState;
import com.velrodex.sms.compose.TextSelectActivity;
import com.velrodex.sms.conversation5.ContactList;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mms.PduBody;
import com.velrodex.sms.cloud.ImageSlideItem;
import com.velrodex.sms.cloud.MmsPart;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.privacy.PhoneUtils;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.Linkify;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.MmsMessageItem;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

// Helpers that add link and message menu items, build text and draft slideshows,
// set menu titles, fill thread info and open screens.
public class ConversationUtil {
    public static MessageTask loadTask;

    /**
     * Linkifies the message preview and adds one menu item per unique link: ids 1 and 4 for mailto
     * links, ids 2, 3 and 4 for tel links. Links with any other scheme, or with no colon at all,
     * add nothing.
     */
    private static void addLinkMenuItems(Context context, String myPhoneNumber, ContentResolver contentResolver, com.velrodex.sms.store.popup.MenuModel menu, MmsMessageItem msgItem) {
        StringBuilder buf = new StringBuilder();
        // For kind 1 messages the sender name is prefixed to the linkified text, so links found in
        // the sender name also produce items.
        if (msgItem.messageKind == 1) {
            buf.append(msgItem.senderName + ": ");
        }
        buf.append(msgItem.bodyPreview);

        SpannableString body = new SpannableString(buf.toString());
        Linkify.addLinks(body, 31);

        ClickableSpan[] urlSpans = body.getSpans(0, body.length(), ClickableSpan.class);
        ArrayList<String> uniqueUrls = MessageUtils.getUrls(urlSpans);

        // Add a menu item for each url.
        for (String url : uniqueUrls) {
            boolean addToContacts = false;
            String scheme = null;
            String prefix = null;
            int sepPos = url.indexOf(":");
            if (sepPos >= 0) {
                scheme = url.substring(0, sepPos);
                // From here on url holds the bare address. The scheme is added back only when each
                // intent's Uri is built.
                url = url.substring(sepPos + 1);
            }
            if ("mailto".equalsIgnoreCase(scheme)) {
                prefix = context.getString(R.string.menu_send_email);
                // The string resource must contain "%s". It is replaced by the bare address.
                menu.addItem(0, 1, 0,
                        prefix.replace("%s", url)).setIntent(new Intent(
                        Intent.ACTION_VIEW, Uri.parse("mailto:" + url)));

                // The add-to-contacts item is offered only when hasContactEmail returns false.
                if (hasContactEmail(context, contentResolver, url)) {
                    addToContacts = false;
                } else {
                    addToContacts = true;
                }

            } else if ("tel".equalsIgnoreCase(scheme)) {
                menu.addItem(0, 2, 0,
                        AppUtils.sanitizeName(url)).setIntent(new Intent(
                        Intent.ACTION_DIAL, Uri.parse("tel:" + url)));

                // The messaging-back item is left out when the link is the user's own number.
                if (!PhoneUtils.isSameNumber(myPhoneNumber, url)) {
                    prefix = context.getString(R.string.menu_messaging_back);
                    menu.addItem(0, 3, 0,
                            prefix.replace("%s", url)).setIntent(MessageUtils.buildSmsIntent(context, false,
                            url));
                }
                // The add-to-contacts item is offered only when isNameChanged returns false.
                if (isNameChanged(context, url)) {
                    addToContacts = false;
                } else {
                    addToContacts = true;
                }
            }
            if (addToContacts) {
                prefix = context.getString(R.string.menu_add_address_to_contacts);
                // The raw address is shown again as the subtitle.
                menu.addItemWithSubtitle(0, 4, 0,
                        prefix.replace("%s", url), url);
            }
        }
    }

    /**Create a default "text body" slide that contains text, but no
     * images, sounds or movies, and add it to a new slideshow.
     */
    public static Slideshow createTextBody(Context context) {
        // One slide holding a single text item, placed in the layout's text region.
        Slideshow slideshow = Slideshow.createNew(context);
        MmsPart slide = new MmsPart(slideshow);
        ImageSlideItem text =  new ImageSlideItem(context, "text/plain",
                "text_0.txt",slideshow.getLayout().getTextRegion());
        slide.add(text);
        slideshow.add(slide);
        return slideshow;
    }

    /**
     * Find a unique file name for the file, append "_2", "_3", etc,
     * if there is a conflict. For example, sunset.jpg and sunset_2.jpg
     *
     * @param fileName
     *            the name of the file, without the extension
     * @param extension
     *            the extension of the file
     * @return a file with unique file name
     */
    public static File uniqueFile(String fileName, String extension) {
        // Tries the plain name first, then _2, _3 and so on until a name is free. For example, if
        // sunset.jpg and sunset_2.jpg exist, this returns sunset_3.jpg. The file is not created. A
        // relative fileName resolves against the working directory.
        File file = new File(fileName + "." + extension);
        int nextId = 2;
        while (file.exists()) {
            file = new File(fileName + "_" + nextId + "." + extension);
            nextId++;
        }
        return file;
    }

    /**
     * Sets the localized titles of the message edit menu items.
     */
    public static void setEditMenuTitles(Context context, Menu menu) {
        // Every id below must be present in the menu, because setMenuTitle does not check for a
        // missing item.
        setMenuTitle(menu, R.id.menu_edit_copy_message,
                context.getString(R.string.copy_message_text));

        setMenuTitle(menu, R.id.menu_edit_delete,
                context.getString(R.string.delete_message));

        setMenuTitle(menu, R.id.menu_edit_menu_forward,
                context.getString(R.string.menu_forward));

        setMenuTitle(menu, R.id.menu_edit_menu_pause,
                context.getString(R.string.menu_pause));

        setMenuTitle(menu, R.id.menu_edit_menu_send_immediately,
                context.getString(R.string.schedule_menu_send_immediately));

        setMenuTitle(menu, R.id.more,
                context.getString(R.string.more));

        setMenuTitle(menu, R.id.menu_edit_tabselect_all,
                context.getString(R.string.menu_select_all));

        setMenuTitle(menu, R.id.menu_edit_copy_line_message,
                context.getString(R.string.copy_line_message_text));

        setMenuTitle(menu, R.id.menu_edit_unlock_message,
                context.getString(R.string.menu_unlock_message));

        setMenuTitle(menu, R.id.menu_edit_lock_message,
                context.getString(R.string.menu_lock_message));
        setMenuTitle(menu, R.id.menu_edit_rsend_message,
                context.getString(R.string.resend));
        setMenuTitle(menu, R.id.menu_edit_unread,
                context.getString(R.string.mark_as_unread));
        setMenuTitle(menu, R.id.menu_edit_add_to_schedule_task,
                context.getString(R.string.menu_add_to_schedule_task));


        setMenuTitle(menu, R.id.menu_edit_box_title,
                context.getString(R.string.save_to_box_title));

        setMenuTitle(menu, R.id.menu_edit_quickText,
                context.getString(R.string.menu_add_to_quickText));

        setMenuTitle(menu, R.id.menu_edit_message_details,
                context.getString(R.string.view_message_details));

        setMenuTitle(menu, R.id.menu_edit_view_delivery_report,
                context.getString(R.string.view_delivery_report));

        setMenuTitle(menu, R.id.menu_edit_speak_message,
                context.getString(R.string.speak_message));

        setMenuTitle(menu, R.id.menu_edit_copy_to_sdcard,
                context.getString(R.string.copy_to_sdcard));

        setMenuTitle(menu, R.id.menu_edit_select_all,
                context.getString(R.string.menu_select_all));

    }

    public static Slideshow createTextBodyDraft(Context context) {
        // Same structure as createTextBody: one slide with one text item in the layout's text
        // region.
        Slideshow slideshow = Slideshow.createNew(context);
        MmsPart slide = new MmsPart(slideshow);
        ImageSlideItem text = new ImageSlideItem(context, "text/plain",
                "text_0.txt", slideshow.getLayout().getTextRegion());
        slide.add(text);
        slideshow.add(slide);

        return slideshow;
    }


    /**
     * Returns the shared static loadTask. Every caller sees the same instance.
     */
    public static MessageTask getSaveTask() {
        return loadTask;
    }

    /**
     * Add the context menu items that apply to the given message.
     *
     * @param context
     *            context about the task
     * @param menu
     *            the menu to be added to
     * @param msgItem
     *            message about the menu item
     */
    public static void addMessageMenuItems(Context context, com.velrodex.sms.store.popup.MenuModel menu, MmsMessageItem msgItem) {
        // The copy item is added only when there is text: always for SMS and chat, and for MMS
        // only with a non-null preview. The context must be a ToolbarActivity or the cast throws
        // ClassCastException.
        if (msgItem.isSms() || msgItem.isChatMessage() || (msgItem.isMms() && msgItem.bodyPreview != null)) {
            menu.addItemFull(Menu.NONE, R.id.menu_edit_copy_line_message, 0,
                    context.getString(R.string.copy_line_message_text),
                    null, ColorStyles.tintDrawable(ContextCompat.getDrawable(context, R.drawable.ic_select_copy), ((ToolbarActivity) context).getTineSkin().getIconColor()), R.id.menu_edit_copy_message);
        }

        // Delete is offered for every message.
        menu.addItem(0, R.id.menu_edit_delete, 0,
                context.getString(R.string.delete_message));

        if (msgItem.isMms()) {
            int boxId = msgItem.messageBox;
            // Forward is hidden for forward-locked MMS and for messageBox 130.
            if (!msgItem.isForwardLocked() && boxId != 130) {
                menu.addItem(0, R.id.menu_edit_menu_forward, 0, context.getString(R.string.menu_forward));
            }
            // Share appears for state 0, or for state 1 with an empty preview.
            boolean isSentSmsDraft = msgItem.msgState == 1 && TextUtils.isEmpty(msgItem.bodyPreview);
            boolean isCannotResend = msgItem.msgState == 0;
            if (isSentSmsDraft || isCannotResend) {
                menu.addItem(0, R.id.menu_edit_menu_share, 0, context.getString(R.string.share_btn_title));
            }
            if (msgItem.isSchedule()) {
                ScheduleTask scheduleTask = getScheduleTaskById(msgItem.getScheduleId());
                // Pause/restart needs an existing task whose status is not 1. The title follows
                // the item's own schedule status. Send-immediately is added even when the task
                // lookup returns null.
                if (scheduleTask != null && scheduleTask.getStatus() != 1) {
                    String title = context.getString(msgItem.getScheduleStatus() == 1 ? R.string.menu_pause : R.string.menu_restart);
                    menu.addItem(0, R.id.menu_edit_menu_pause, 0, title);
                }
                menu.addItem(0, R.id.menu_edit_menu_send_immediately, 0,
                        context.getString(R.string.schedule_menu_send_immediately));
            }
            boolean isSendOrSending = msgItem.msgState == 1 || msgItem.msgState == 0;

            if (isSendOrSending && !msgItem.isSchedule()) {
                menu.addItem(0, R.id.menu_edit_box_title, 0, context.getString(R.string.save_to_box_title));

            }
            boolean needButton = msgItem.msgState == 1 || msgItem.msgState == 2
                    || msgItem.msgState == 3 || msgItem.msgState == 4
                    || msgItem.msgState == 9 || msgItem.msgState == 5;

            // The short-circuit means hasImageAttachment runs only for the listed states. The
            // uri's last segment must be numeric, or Long.valueOf throws NumberFormatException.
            if (needButton &&
                    ConversationUtil.hasImageAttachment(context, Long.valueOf(msgItem.uri.getLastPathSegment()))) {
                menu.addItem(0, R.id.menu_edit_copy_to_sdcard, 0,
                        context.getString(R.string.copy_to_sdcard));
            }
            if (msgItem.msgState == 0) {
                if (!msgItem.isSchedule()) {
                    menu.addItem(0, R.id.menu_edit_quickText, 0,
                            context.getString(R.string.menu_add_to_quickText));
                }
                menu.addItem(0, R.id.menu_edit_speak_message, 0, context.getString(R.string.speak_message));
                menu.addItem(0, R.id.menu_edit_translate_message, 0, context.getString(R.string.translate_message));
            }
            if (msgItem.msgState == 2) {
                menu.addItem(0, R.id.menu_edit_speech_to_text, 0, context.getString(R.string.convertext));
            }

        } else if (msgItem.isChatMessage()) {
            // For chat messages, a scheduled message takes the private-chat path.
            boolean isPrivateChat = msgItem.isSchedule();
            menu.addItem(0, R.id.menu_edit_menu_forward, 0, context.getString(R.string.menu_forward));
            //"Share"
            menu.addItem(0, R.id.menu_edit_menu_share, 0, context.getString(R.string.share_btn_title));

            menu.addItem(0, R.id.menu_ask_chatgpt_message, 0, context.getString(R.string.str_ask_chatgpt_msg));
            boolean isSchedulePause = true;
            // With no task found, isRemote stays false and isSchedulePause stays true. The pause
            // item is then hidden, but send-immediately is still shown.
            boolean isRemote = false; //false if null or local schedule task
            if (isPrivateChat) {
                ScheduleTask scheduleTask = getScheduleTaskById(msgItem.getScheduleId());
                if (scheduleTask != null) {
                    isRemote = scheduleTask.getType() == 2;
                    isSchedulePause = scheduleTask.getStatus() == 1;
                }
                if (!isRemote && !isSchedulePause) {
                    String title = context.getString(msgItem.getScheduleStatus() == 1 ? R.string.menu_pause : R.string.menu_restart);
                    menu.addItem(0, R.id.menu_edit_menu_pause, 0, title);
                }
                if (!isRemote) {
                    menu.addItem(0, R.id.menu_edit_menu_send_immediately, 0,
                            context.getString(R.string.schedule_menu_send_immediately));
                }

            } else {
                menu.addItem(0, R.id.menu_edit_menu_add_notify, 0, context.getString(R.string.menu_add_notify_str));
                menu.addItem(0, R.id.menu_edit_menu_quote, 0, //"quote"
                        context.getString(R.string.menu_quote_str));

            }
            // MMS-plus link messages get no speak, translate, box or quick-text items.
            if (!MmsPlusLinkUtils.isMmsPlusLink(msgItem.bodyPreview)) {
                menu.addItem(0, R.id.menu_edit_speak_message, 0, context.getString(R.string.speak_message));
                menu.addItem(0, R.id.menu_edit_translate_message, 0, context.getString(R.string.translate_message));
                if (!msgItem.isSchedule()) {
                    menu.addItem(0, R.id.menu_edit_box_title, 0, context.getString(R.string.save_to_box_title));
                    menu.addItem(0, R.id.menu_edit_quickText, 0,
                            context.getString(R.string.menu_add_to_quickText));

                }
            }
        }

        if (msgItem.messageKind == 2 && !msgItem.isSchedule()) {
            menu.addItem(0, R.id.menu_edit_rsend_message, 0, context.getString(R.string.resend));
        }
        // A negative errorType adds neither lock item. A value of 1 or more offers unlock, and 0
        // offers lock.
        if (msgItem.errorType >= 0 && !msgItem.isSchedule()) {
            if (msgItem.errorType >= 1) {
                menu.addItem(0, R.id.menu_edit_unlock_message, 0, context.getString(R.string.menu_unlock_message));
            } else {
                menu.addItem(0, R.id.menu_edit_lock_message, 0, context.getString(R.string.menu_lock_message));
            }
        }

        if (msgItem.messageKind == 1 || msgItem.messageKind == 1) {
            menu.addItem(0, R.id.menu_edit_unread, 0, context.getString(R.string.mark_as_unread));
        }

        // Adding to a schedule task is offered only for items that are neither SMS nor MMS.
        if (msgItem.canAddToScheduleTask() && !msgItem.isSchedule() && !msgItem.isSms() && !msgItem.isMms()) {
            menu.addItem(0, R.id.menu_edit_add_to_schedule_task, 0,
                    context.getString(R.string.menu_add_to_schedule_task));
        }

        if (msgItem.deliveryReport || msgItem.readReport) {
            menu.addItem(0, R.id.menu_edit_view_delivery_report, 0,
                    context.getString(R.string.view_delivery_report));
        }
        if (!msgItem.isSchedule())
            menu.addItem(0, R.id.menu_edit_message_details, 0,
                    context.getString(R.string.view_message_details));
        if (AppPrefs.isScriptTestMenuEnabled(context)) {
            menu.addItem(0, R.id.menu_script_test, 0, context.getString(R.string.script_test));
        }
        // "More" is added last, for every message.
        menu.addItem(0, R.id.menu_batch, 0, context.getString(R.string.more));
    }

    /**
     * Stores the joined phones and names, the thread ids and the contact list in the UI state. A
     * null state or a null or empty list leaves the state untouched.
     */
    public static void fillConversationInfo(List<RecipientEntry> list, ConversationUiState conversationUiState) {
        if (conversationUiState == null || list == null || list.size() == 0) {
            return;
        }
        StringBuilder phoneBuilder = new StringBuilder();
        StringBuilder nameBuilder = new StringBuilder();
        HashSet<String> phoneSet = new HashSet<>();
        StringBuffer contactidBuf = new StringBuffer();
        boolean mIsHaveContact = false;
        for (RecipientEntry recipientEntry : list) {
            // Each entry is prefixed with ";" and the first one is cut off below. For example,
            // phones "111" and "222" become "111;222".
            phoneBuilder.append(";");
            phoneBuilder.append(recipientEntry.getPhone());
            nameBuilder.append(";");
            nameBuilder.append(recipientEntry.getName());
            // The set drops duplicate phones for the thread lookup, while the joined string keeps
            // them.
            phoneSet.add(recipientEntry.getPhone());
            int cid = recipientEntry.getContactId();
            if (cid > 0) {
                mIsHaveContact = true;
            }
            // Contact ids are joined without a separator. The result is used only in the log line.
            contactidBuf.append(cid);
        }
        String phones = phoneBuilder.substring(1);
        String names = nameBuilder.substring(1);
        long mStockThreadId = 0;
        // The stock thread is looked up only for a single recipient. Groups, or a lookup result of
        // 0, fall back to getOrCreateThreadId.
        if (list.size() == 1) {
            mStockThreadId = ContentTypes.getStockThreadId(phones);
        }
        if (mStockThreadId == 0) {
            mStockThreadId = MessageSender.getOrCreateThreadId(MmsApp.getAppContext(), phoneSet);
        }
        long mThreadId = ContentTypes.getThreadId(mStockThreadId);
        AppLog.logDefault("ConversationUtil", ("phones :" + phones + "names ：" + names + " mStockThreadId :" + mStockThreadId + " mThreadId: " + mThreadId + " contactIdS: " + contactidBuf.toString()));

        conversationUiState.setThreadId(mThreadId);
        conversationUiState.setStockThreadId(mStockThreadId);
        conversationUiState.setPhones(phones);
        conversationUiState.setNames(names);
        conversationUiState.setHaveContact(mIsHaveContact);
        ContactList contactList = conversationUiState.getContactList();
        // An existing ContactList is reused and refilled rather than replaced. setChanged(false)
        // marks it as matching the new recipients.
        if (contactList == null) {
            contactList = new ContactList();
        }
        contactList.setRecipients(list);
        contactList.setChanged(false);

        conversationUiState.setContactList(contactList);
    }

    public static void openExactAlarmSettings(Context context) {
        // This Settings action exists only from API level 31. A non-activity context needs
        // FLAG_ACTIVITY_NEW_TASK to start it.
        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
        context.startActivity(intent);
    }

    /**
     * Sets the title of the menu item with the given id.
     */
    public static void setMenuTitle(Menu menu, int id, String title) {
        // findItem returns null for an id not in the menu, and setTitle then throws
        // NullPointerException.
        MenuItem item = menu.findItem(id);
        item.setTitle(title);
    }

    public static Uri saveDraftMms(Slideshow slideshow, PduPersister persister, ContactList contactList, String mSubject) throws MmsException {
        PduHeaders2 headers = new PduHeaders2();
        // Recipients and subject are applied before the body is built.
        ConversationUtil.applyRecipients(headers, contactList, mSubject);
        PduBody pb = slideshow.toPduBody();
        if (AppPrefs.hasRequiredSettings()) {
            // This runs after applyRecipients, so the single empty To address is the one persisted
            // when the preference holds.
            headers.setTo(new MmsAddress[]{new MmsAddress("")});
        }
        headers.setBody(pb);
        Uri res = MessageSender.persistPdu(persister, headers, Telephony.Mms.Draft.CONTENT_URI);
        // The slideshow is synced only after persistPdu returns. An MmsException leaves it
        // unsynced.
        slideshow.sync(pb);
        return res;
    }

    public static void openConversation(Context context, long mThreadId) {

        // Opens AttachmentAlbumActivity for the message found by this query. It returns without
        // starting anything when the query finds none.
        Message2 rgbdate = ContentTypes.queryMessage(mThreadId, 1, false);
        if (rgbdate == null) return;

        Intent intent = new Intent(context, AttachmentAlbumActivity.class);
        intent.putExtra("cid", rgbdate.getCid());
        intent.putExtra("msgid", rgbdate.get_id());
        intent.putExtra("selectiontype", 1);
        context.startActivity(intent);

    }

    public static void setComposeMenuTitles(Context context, Menu menu) {

        setMenuTitle(menu, R.id.call,
                context.getString(R.string.call_phone));
        setMenuTitle(menu, R.id.more,
                context.getString(R.string.more));

        setMenuTitle(menu, R.id.attachment,
                context.getString(R.string.add_attachment));

        setMenuTitle(menu, R.id.add_member,
                context.getString(R.string.group_add_member));

        setMenuTitle(menu, R.id.subject,
                context.getString(R.string.add_subject));

        setMenuTitle(menu, R.id.quciktext,
                context.getString(R.string.menu_qucik_text));
        setMenuTitle(menu, R.id.personalization, context.getString(R.string.personalization_title));
        setMenuTitle(menu, R.id.menu_batch,
                context.getString(R.string.menu_batch_mode));
        setMenuTitle(menu, R.id.screenshot,
                context.getString(R.string.attach_screenshot));
        setMenuTitle(menu, R.id.savemms,
                context.getString(R.string.coversationfile));

        setMenuTitle(menu, R.id.copynumber,
                context.getString(R.string.copy_number));

        setMenuTitle(menu, R.id.encrypted_communication,
                context.getString(R.string.str_encrypted_communication));
        setMenuTitle(menu, R.id.delete_cov,
                context.getString(R.string.delete));

    }

    public static void deleteDraftsByThread(long threadId) {
        // threadId is a long, so the where clause can only contain digits. Every MMS draft in the
        // thread is deleted.
        String where = "thread_id = " + threadId;
        AppLog.logMessage("", "Delete at ComposeMessage.delete Temprary MMsmessage");
        QueryHelper.delete(MmsApp.getAppContext(),
                MmsApp.getAppContext().getContentResolver(), Telephony.Mms.Draft.CONTENT_URI, where, null);
    }

    public static void openTextEditor(Context context, String msg, boolean longClick) {
        Intent intent = new Intent();
        intent.setClass(context, TextSelectActivity.class);
        intent.putExtra("text", msg);
        // A long click opens the editor with all text selected.
        intent.putExtra("selectAll", longClick);
        context.startActivity(intent);
    }

}
