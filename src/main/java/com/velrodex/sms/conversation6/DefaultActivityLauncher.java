/*
 * Turns each navigation request into an explicit Intent for one of the app's activities, packing
 * the caller's arguments into string-keyed extras that the target screen reads back, so every key
 * spelling here must match what the receiver reads. Many conversation and share routes start from
 * newThreadIntent, which aims at ConversationActivity with NEW_TASK and CLEAR_TOP and sets
 * "thread_id". They then add extras and sometimes replace the action, type, class or flags.
 * Privacy, gallery, search, calendar and scheduling routes build their Intent directly. Where a
 * method guards an extra, a message id below zero or an empty address leaves the key out, so the
 * receiver falls back to its own default.
 */
package com.velrodex.sms.conversation6;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.text.TextUtils;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.conversation.mode.AttachmentData;
import com.velrodex.sms.conversation5.GroupChatData;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.gallery.AttachmentAlbumActivity;
import com.velrodex.sms.gallery.MediaGalleryActivity;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.recycle.ConversationActivity;
import com.velrodex.sms.recycle.ConversationSearchActivity;
import com.velrodex.sms.recycle.CycleScheduleActivity;
import com.velrodex.sms.recycle.MessageCalendarActivity;
import com.velrodex.sms.recycle.MessageSearchResultActivity;
import com.velrodex.sms.recycle.QuickConversationSelectActivity;
import com.velrodex.sms.recycle.SlideSelectActivity;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.ui.conversation.LaunchConversationActivity;
import com.velrodex.sms.ui.privacy.PrivacyConversation;
import com.velrodex.sms.ui2.QuickSendOutActivity;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method builds a fresh Intent per call; nothing is cached between navigations.
 */
public class DefaultActivityLauncher extends ActivityLauncher {

    @Override
    public Intent createLaunchIntent(Context context) {
        // NO_HISTORY drops LaunchConversationActivity from the back stack once the user leaves it,
        // and CLEAR_TOP finishes any activities above an existing instance. setFlags replaces any
        // earlier flags, and openSmsComposer keeps these two when it reuses this Intent.
        Intent intent = new Intent(context, LaunchConversationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public Intent createThreadSearchIntent(Context context, long threadId, long messageId, String address, long stockedThreadId) {
        Intent intent = newThreadIntent(context, threadId);
        intent.putExtra("thread_id", threadId);
        // A negative messageId means no target message, so the key is omitted; for example -1
        // sends nothing under "search_message_id", while 0 is still sent as a real id.
        if (messageId >= 0) {
            intent.putExtra("search_message_id", messageId);
        }
        if (!TextUtils.isEmpty(address)) {
            intent.putExtra("address", address);
        }
        // Sent unconditionally, unlike the message id and address, so the receiver always finds
        // stockThreadId.
        intent.putExtra("stockThreadId", stockedThreadId);
        // Returned unstarted so the caller decides when and how to start it.
        return intent;
    }

    @Override
    public void openConversationWithName(Context context, long threadId, String address, String contactName, boolean hasName, long stockedThreadId, String body, boolean isGroupNewContact) {
        Intent intent = newThreadIntent(context, threadId);
        // Every extra here is written unconditionally, so a null body, address or name arrives as
        // a key holding null rather than as a missing key.
        intent.putExtra("sms_body", body);
        intent.putExtra("address", address);
        intent.putExtra("conversationname", contactName);
        intent.putExtra("hasname", hasName);
        intent.putExtra("stockThreadId", stockedThreadId);
        intent.putExtra("groupnewcontact", isGroupNewContact);
        context.startActivity(intent);
    }

    @Override
    public void openSelection(Context context, int selectionType, String address, int cid, int searchType2, int searchType, int msgId, int activityType, String msgData) {
        // Fills MediaGalleryActivity's own key constants plus two literal keys, "activityTyPe" and
        // "selectiontype", each argument paired with one key on the lines below. The gallery reads
        // these same keys, so a spelling or pairing change here has to be matched on the reading
        // side.
        Intent intent = new Intent(context, MediaGalleryActivity.class);
        intent.putExtra(MediaGalleryActivity.selectionKey, selectionType);
        intent.putExtra(MediaGalleryActivity.activityTypeKey, address);
        intent.putExtra(MediaGalleryActivity.searchTypeKey, cid);
        intent.putExtra(MediaGalleryActivity.conversationIdKey, searchType);
        intent.putExtra(MediaGalleryActivity.messageIdKey, msgId);
        intent.putExtra("activityTyPe", activityType);
        intent.putExtra(MediaGalleryActivity.addressKey, msgData);
        intent.putExtra("selectiontype", searchType2);
        context.startActivity(intent);
    }

    @Override
    public void openThreadHighlight(Context context, long threadId, long messageId, String highlightString, String address, long stockedThreadId) {
        Intent intent = newThreadIntent(context, threadId);
        if (messageId >= 0) {
            intent.putExtra("search_message_id", messageId);
        }
        if (!TextUtils.isEmpty(address)) {
            intent.putExtra("address", address);
        }
        // The highlight string is added even when null or empty; only the message id and address
        // are guarded.
        intent.putExtra("search_highlight_string", highlightString);
        intent.putExtra("stockThreadId", stockedThreadId);
        context.startActivity(intent);
    }

    @Override
    public void openThreadAtMessage(Context context, long threadId, long messageId, String address, long stockedThreadId) {
        Intent intent = newThreadIntent(context, threadId);
        if (messageId >= 0) {
            intent.putExtra("search_message_id", messageId);
        }
        if (!TextUtils.isEmpty(address)) {
            intent.putExtra("address", address);
        }
        intent.putExtra("stockThreadId", stockedThreadId);
        context.startActivity(intent);
    }

    @Override
    public void openThreadWithDraft(Context context, long threadId, long messageId, String address, long stockedThreadId, boolean hasDraft) {
        Intent intent = newThreadIntent(context, threadId);
        if (messageId >= 0) {
            intent.putExtra("search_message_id", messageId);
        }
        if (!TextUtils.isEmpty(address)) {
            intent.putExtra("address", address);
        }
        intent.putExtra("stockThreadId", stockedThreadId);
        intent.putExtra("has_draft", hasDraft);
        context.startActivity(intent);
    }

    @Override
    public void openThreadWithLaunchMode(Context context, long threadId, int mode, long messageId, long stockedThreadId, String address, Uri uri) {
        Intent intent = newThreadIntent(context, threadId);
        intent.putExtra("launch_mode", mode);
        // This route uses "message_id" instead of "search_message_id" and sends it even when
        // negative, so the receiver sees the raw value.
        intent.putExtra("message_id", messageId);
        intent.putExtra("stockThreadId", stockedThreadId);
        intent.putExtra("address", address);
        // A null uri leaves the Intent without data.
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void shareUriToCompose(Context context, boolean exitOnSent, String body, String subject, Uri uri) {
        // Passes thread id 0 to newThreadIntent rather than a real thread. sharetype 2 with
        // compose_mode true is the pair shareAttachmentsToCompose and openComposeWithText also
        // send.
        Intent intent = newThreadIntent(context, 0);
        intent.putExtra("sharetype", 2);
        intent.putExtra("compose_mode", true);
        intent.putExtra("exit_on_sent", exitOnSent);
        intent.putExtra("sms_body", body);
        intent.putExtra("subject", subject);
        if (uri != null) {
            // The Uri travels as its string form under "msg_uri", so the receiver must parse it
            // back; a null uri leaves the key out.
            intent.putExtra("msg_uri", uri.toString());
        }
        context.startActivity(intent);
    }

    @Override
    public void shareAttachmentsToCompose(Context context, boolean exitOnSent, String body, String subject, List<AttachmentData> attachments) {
        Intent intent = newThreadIntent(context, 0);
        intent.putExtra("sharetype", 2);
        intent.putExtra("compose_mode", true);
        intent.putExtra("exit_on_sent", exitOnSent);
        intent.putExtra("sms_body", body);
        intent.putExtra("subject", subject);
        // The cast requires the list to be an ArrayList at runtime, otherwise ClassCastException
        // is thrown before anything starts. The elements are sent as Parcelables, and a null list
        // simply leaves "attachmentdata" out.
        if (attachments != null) {
            intent.putParcelableArrayListExtra("attachmentdata", (ArrayList<? extends Parcelable>) attachments);
        }
        context.startActivity(intent);
    }

    @Override
    public void forwardWithoutPreview(Context context, boolean exitOnSent, int smsCount, int mmsCount, ArrayList<Integer> messageIds) {
        Intent intent = newThreadIntent(context, 0);
        intent.putExtra("sharetype", 2);
        // Same sharetype as the compose routes but compose_mode false. forward_no_preview 1, the
        // two counts and the id list describe what to forward, and a null id list omits only the
        // list key.
        intent.putExtra("compose_mode", false);
        intent.putExtra("exit_on_sent", exitOnSent);
        intent.putExtra("forward_no_preview", 1);
        intent.putExtra("no_preview_forward_sms_count", smsCount);
        intent.putExtra("no_preview_forward_mms_count", mmsCount);
        if (messageIds != null) {
            intent.putIntegerArrayListExtra("no_preview_forward_datas", messageIds);
        }
        context.startActivity(intent);
    }

    @Override
    public void openComposeWithText(Context context, boolean isSms, boolean exitOnSent, String body) {
        Intent intent = newThreadIntent(context, 0);
        intent.putExtra("sharetype", 2);
        intent.putExtra("compose_mode", true);
        intent.putExtra("sms_body", body);
        intent.putExtra("exit_on_sent", exitOnSent);
        context.startActivity(intent);
    }

    @Override
    public Intent createSelectionIntent(Context context, String address, String fileName) {
        Intent intent = new Intent(context, MediaGalleryActivity.class);
        // Returned unstarted; fileName goes under pathKey and address under activityTypeKey.
        intent.putExtra(MediaGalleryActivity.pathKey, fileName);
        intent.putExtra(MediaGalleryActivity.activityTypeKey, address);
        return intent;
    }

    @Override
    public void openThreadViewUri(Context context, long threadId, String address, long stockedThreadId) {
        Intent intent = newThreadIntent(context, threadId);
        intent.setAction(Intent.ACTION_MAIN);
        // The data is the Telephony threads content URI with the stocked id as a path segment, for
        // example stockedThreadId 42 appends "42". The "thread_id" extra from newThreadIntent
        // still holds threadId, so the two ids may differ.
        intent.setData(Uri.withAppendedPath(Telephony.Threads.CONTENT_URI, Long.toString(stockedThreadId)));
        intent.putExtra("address", address);
        intent.putExtra("stockThreadId", stockedThreadId);
        // setFlags overwrites rather than adds, here writing the same NEW_TASK and CLEAR_TOP pair
        // newThreadIntent set.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void openMainActivity(Context context) {
        // Sets only CLEAR_TOP, without NEW_TASK, so this route expects an Activity context; an
        // existing ConversationActivity in the task has the activities above it finished.
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void shareImageUri(Context context, Uri uri) {
        Intent intent = newThreadIntent(context, 0);
        // Shaped like a system ACTION_SEND share but with an explicit class; setClass names
        // ConversationActivity, which newThreadIntent already targets. The type is fixed to
        // image/jpeg whatever the uri holds, and compression is requested.
        intent.setAction(Intent.ACTION_SEND);
        intent.setClass(context, ConversationActivity.class);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/jpeg");
        intent.putExtra("compression", true);
        context.startActivity(intent);
    }


    @Override
    public void shareAttachmentsToThread(Context context, long threadId, long stockedThreadId, String address, String body, ArrayList<AttachmentData> attachments) {
        Intent intent = newThreadIntent(context, threadId);
        boolean isEmpty = TextUtils.isEmpty(address);
        if (!isEmpty) {
            intent.putExtra("address", address);
        }
        intent.putExtra("stockThreadId", stockedThreadId);
        // sharetype is 1 on this route, against 2 on the compose routes, and the thread and
        // stocked ids are kept rather than zeroed.
        intent.putExtra("sharetype", 1);
        intent.putExtra("sms_body", body);
        intent.setClass(context, ConversationActivity.class);
        // Added without a null check, so a null list is stored as a null value under
        // "attachmentdata".
        intent.putParcelableArrayListExtra("attachmentdata", attachments);
        intent.setType("image/jpeg");
        intent.putExtra("compression", true);
        context.startActivity(intent);
    }


    @Override
    public void openPrivacyConversation(Context context, String address, long threadId, long messageIdToScroll, String searchType) {
        Intent intent = new Intent(context, PrivacyConversation.class);
        // SINGLE_TOP with CLEAR_TOP lets an existing PrivacyConversation receive the new Intent
        // instead of being recreated. EXCLUDE_FROM_RECENTS keeps the started task out of the
        // recent-apps list.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("thread_id", threadId);
        if (messageIdToScroll >= 0) {
            intent.putExtra("search_message_id", messageIdToScroll);
        }
        if (!StringUtil.isEmpty(searchType)) {
            intent.putExtra("search_message_type", searchType);
        }
        if (!TextUtils.isEmpty(address)) {
            intent.putExtra("address", address);
        }
        context.startActivity(intent);
    }

    @Override
    public void shareToQuickReply(Context context, String body, ArrayList<AttachmentData> attachments) {
        // NEW_TASK lets this start from any context. Attachments travel under "sharemediadata",
        // not the "attachmentdata" key the conversation routes use, and the toolbar title comes
        // from a string resource.
        Intent intent = new Intent(context, QuickConversationSelectActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("toolbar_title", context.getString(ResourceIds.string.share_title_quickreplay));
        intent.putExtra("sms_body", body);
        intent.putParcelableArrayListExtra("sharemediadata", attachments);
        context.startActivity(intent);
    }

    @Override
    public void shareToShareMedia(Context context, String body, ArrayList<AttachmentData> attachments) {
        // Same extras and title resource as shareToQuickReply; only the target activity differs.
        Intent intent = new Intent(context, QuickSendOutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("toolbar_title", context.getString(ResourceIds.string.share_title_quickreplay));
        intent.putExtra("sms_body", body);
        intent.putParcelableArrayListExtra("sharemediadata", attachments);
        context.startActivity(intent);
    }

    @Override
    public Intent createSlideshowIntent(Context context, String messageText, int slideState, List<AttachmentData> slides) {
        Intent intent = new Intent(context, SlideSelectActivity.class);
        intent.putExtra("messagetext", messageText);
        intent.putExtra("slidestate", slideState);
        if (slides != null) {
            // Same runtime ArrayList requirement as shareAttachmentsToCompose; null slides leave
            // "slidelist" out, and the Intent is returned unstarted.
            intent.putParcelableArrayListExtra("slidelist", (ArrayList<? extends Parcelable>) slides);
        }
        return intent;
    }

    @Override
    public void sendGroupTemplate(Context context, GroupChatData groupChatData) {
        Intent intent = new Intent(context, ConversationActivity.class);
        // Goes straight to ConversationActivity with CLEAR_TOP only, turning on group-send mode
        // and passing the template object under "smsgroup_template_data".
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("groupsendmode", true);
        intent.putExtra("smsgroup_template_data", groupChatData);
        context.startActivity(intent);
    }

    @Override
    public void shareMediaFile(Context context, Uri uri, String type) {
        Intent intent = newThreadIntent(context, 0);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType(type);
        // The uri must be non-null, since getPath is called on it. Only paths ending in lowercase
        // ".gif" get extra keys: when MmsPlusLinkUtils.isFileAccessible passes, compression is
        // true, otherwise compression is false and "isnomalmms" is true. For example,
        // "/sdcard/a.gif" passing the check gives compression true, while "/sdcard/a.png" adds
        // neither key.
        String path = uri.getPath();
        if (null != path && path.endsWith(".gif")) {
            if (MmsPlusLinkUtils.isFileAccessible(path)) {
                intent.putExtra("compression", true);
            } else {
                intent.putExtra("compression", false);
                intent.putExtra("isnomalmms", true);
            }
        }
        context.startActivity(intent);
    }

    @Override
    public void shareMediaWithSubject(Context context, String text, String subject, Uri fileUri, String mimeType, boolean compression) {
        Intent intent = newThreadIntent(context, 0);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.setType(mimeType);
        // compression is always sent as given, while subject and text are added only when
        // non-empty, so blank values never reach the receiver as keys.
        intent.putExtra("compression", compression);
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra("subject", subject);
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra("sms_body", text);
        }
        context.startActivity(intent);
    }

    @Override
    public void openSmsComposer(Context context, String address) {
        // Reuses the launch Intent, with its NO_HISTORY and CLEAR_TOP flags, and turns it into an
        // ACTION_SENDTO for an sms: URI built by plain concatenation. For example, address
        // "5551234" gives "sms:5551234", and a null address gives "sms:null".
        Intent intent = createLaunchIntent(context);
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("sms:" + address));
        context.startActivity(intent);
    }

    @Override
    public void openComposeWithBody(Context context, boolean isCompose, boolean exitOnSent, String body) {
        // Among the routes that send compose_mode, the only one without a "sharetype" extra;
        // compose_mode comes straight from isCompose.
        Intent intent = newThreadIntent(context, 0);
        intent.putExtra("compose_mode", isCompose);
        intent.putExtra("exit_on_sent", exitOnSent);
        intent.putExtra("sms_body", body);
        context.startActivity(intent);
    }

    public Intent newThreadIntent(Context context, long threadId) {
        // Shared base for the ConversationActivity routes. NEW_TASK lets the start succeed from a
        // non-Activity context, and CLEAR_TOP finishes activities above an existing
        // ConversationActivity. "thread_id" is always set, so the receiver finds it even when
        // callers add nothing else; callers may overwrite the flags, class or thread id
        // afterwards.
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("thread_id", threadId);
        return intent;
    }

    @Override
    public void openVideoPlayer(Context context, String videoUri) {
        try {
            // An implicit ACTION_VIEW, so any installed player may handle it; both URI grant flags
            // let that app open the content URI produced below.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // content:// URIs are resolved to a file path before being handed to the player
            intent.setDataAndType(AppUtils.getContentFileUri(Uri.parse(videoUri.startsWith("content://") ? AppUtils.getFilePathFromUri2(context, Uri.parse(videoUri)) : videoUri)), "video/*");
            if (AppUtils.isIcsOrLater()) {
                // Asks the player to stay open when playback ends; only sent when
                // AppUtils.isIcsOrLater reports true.
                intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, false);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            AppLog.i("uiIntnent", "launchOpentVideoForSystemMediaPlayer fail msg: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void openThread(Context context, long threadId, String address, long stockedThreadId) {
        Intent intent = newThreadIntent(context, threadId);
        // address and stockThreadId are both sent unconditionally, even when empty or null.
        intent.putExtra("address", address);
        intent.putExtra("stockThreadId", stockedThreadId);
        context.startActivity(intent);
    }

    @Override
    public void openThreadWithMessageSearch(Context context, long threadId, long messageId, String address, long stockedThreadId) {
        // Built directly instead of through newThreadIntent, so only NEW_TASK is set, without
        // CLEAR_TOP. showMessageSearch 1 is added on top of the usual thread extras.
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("thread_id", threadId);
        if (messageId >= 0) {
            intent.putExtra("search_message_id", messageId);
        }
        if (!TextUtils.isEmpty(address)) {
            intent.putExtra("address", address);
        }
        intent.putExtra("stockThreadId", stockedThreadId);
        intent.putExtra("showMessageSearch", 1);
        context.startActivity(intent);
    }

    @Override
    public void openThreadAtTime(Context context, long threadId, long messageTime, String address, long stockedThreadId) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("thread_id", threadId);
        // Positions by time: "search_message_type" is the literal "time" and "search_message_time"
        // holds messageTime, with no message id sent.
        intent.putExtra("showMessageSearch", 1);
        intent.putExtra("search_message_time", messageTime);
        if (!TextUtils.isEmpty(address)) {
            intent.putExtra("address", address);
        }
        intent.putExtra("stockThreadId", stockedThreadId);
        intent.putExtra("search_message_type", "time");
        context.startActivity(intent);
    }

    @Override
    public void openMessageCalendar(Context context, int from, int cid, long stockedId, String phone) {
        Intent intent = new Intent(context, MessageCalendarActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("cid", cid);
        intent.putExtra("stockedId", stockedId);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    public void openPrivacySearchResult(Context context, long threadId, long searchTime, long messageId, String address, String searchType) {
        // Every extra is sent unconditionally and no flags are set, so a negative messageId or
        // null address reaches PrivacyConversation as given.
        Intent intent = new Intent(context, PrivacyConversation.class);
        intent.putExtra("thread_id", threadId);
        intent.putExtra("search_message_time", searchTime);
        intent.putExtra("search_message_id", messageId);
        intent.putExtra("search_message_type", searchType);
        intent.putExtra("address", address);
        intent.putExtra("showMessageSearch", 1);
        context.startActivity(intent);
    }

    @Override
    public void openPrivacySearchHighlight(Context context, long threadId, long searchTime, long messageId, String address, String searchType, String highlightString) {
        Intent intent = new Intent(context, PrivacyConversation.class);
        intent.putExtra("thread_id", threadId);
        intent.putExtra("search_message_time", searchTime);
        intent.putExtra("search_message_id", messageId);
        intent.putExtra("search_message_type", searchType);
        intent.putExtra("address", address);
        // Identical to openPrivacySearchResult apart from the added highlight string.
        intent.putExtra("search_highlight_string", highlightString);
        intent.putExtra("showMessageSearch", 1);
        context.startActivity(intent);
    }

    @Override
    public void openLocationPicker(Context context, String address, int cid, int msgId, int selectionType, int activityType, long timestamp, int locationType) {
        // Uses the same literal "activityTyPe" and "selectiontype" spellings as openSelection,
        // with the message id under "msgid".
        Intent intent = new Intent(context, AttachmentAlbumActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("address", address);
        intent.putExtra("selectiontype", selectionType);
        intent.putExtra("activityTyPe", activityType);
        intent.putExtra("msgid", msgId);
        // The timestamp uses MediaGalleryActivity's key even though the target is
        // AttachmentAlbumActivity, so both screens must read the same key.
        intent.putExtra(MediaGalleryActivity.msgDataKey, timestamp);
        intent.putExtra("locationType", locationType);
        context.startActivity(intent);
    }

    @Override
    public void openScheduledMessage(Context context, int scheduledId, long threadId, long messageId, String address, String body) {
        Intent intent = new Intent(context, ConversationActivity.class);
        // CLEAR_TOP only, no NEW_TASK; scheduled_id, thread_id, message_id and sms_body are always
        // sent, and only the address is guarded.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("scheduled_id", scheduledId);
        intent.putExtra("thread_id", threadId);
        intent.putExtra("message_id", messageId);
        intent.putExtra("sms_body", body);
        if (!TextUtils.isEmpty(address)) {
            intent.putExtra("address", address);
        }
        context.startActivity(intent);
    }

    @Override
    public void openScheduledConversation(Context context, int scheduledId, long threadId, long messageId, String address, String body) {
        Intent intent = new Intent(context, PrivacyConversation.class);
        intent.putExtra("thread_id", threadId);
        intent.putExtra("scheduled_id", scheduledId);
        // The message id is sent twice: always under "message_id", and also under
        // "search_message_id" when it is zero or more.
        intent.putExtra("message_id", messageId);
        intent.putExtra("sms_body", body);
        if (messageId >= 0) {
            intent.putExtra("search_message_id", messageId);
        }
        if (!TextUtils.isEmpty(address)) {
            intent.putExtra("address", address);
        }
        context.startActivity(intent);
        // Called only on this route, after the start request returns.
        AppUtils.afterStartActivity(context);
    }

    @Override
    public void openContactInfo(Context context, int cid, int from, String phone, String name, long stockedId) {
        // Starts ConversationSearchActivity with the contact fields exactly as given, none
        // guarded.
        Intent intent = new Intent(context, ConversationSearchActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("from", from);
        intent.putExtra("phone", phone);
        intent.putExtra("name", name);
        intent.putExtra("stockedId", stockedId);
        context.startActivity(intent);
    }

    @Override
    public void openContactSearch(Context context, int cid, int from, String searchStr, int searchType, String name) {
        // Starts MessageSearchResultActivity; searchStr and searchType go through unguarded.
        Intent intent = new Intent(context, MessageSearchResultActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("from", from);
        intent.putExtra("searchStr", searchStr);
        intent.putExtra("searchType", searchType);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    public void openScheduledList(Context context) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // No thread id is set here since newThreadIntent is not used; scheduled_state 3 is the
        // only extra.
        intent.putExtra("scheduled_state", 3);
        context.startActivity(intent);
    }

    @Override
    public void openPrivacyThread(Context context, long threadId, String address, long messageId, String searchType) {
        Intent intent = new Intent(context, PrivacyConversation.class);
        // NEW_TASK and CLEAR_TOP like newThreadIntent, without the SINGLE_TOP and
        // EXCLUDE_FROM_RECENTS flags openPrivacyConversation adds.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("thread_id", threadId);
        if (messageId >= 0) {
            intent.putExtra("search_message_id", messageId);
        }
        if (!StringUtil.isEmpty(searchType)) {
            intent.putExtra("search_message_type", searchType);
        }
        if (!TextUtils.isEmpty(address)) {
            intent.putExtra("address", address);
        }
        context.startActivity(intent);
    }

    @Override
    public Intent createScheduledIntent(Context context, ScheduledSendInfo info) {
        Intent intent = new Intent(context, CycleScheduleActivity.class);
        // The caller starts it; CycleScheduleActivity reads the info back from "scheduleddata".
        intent.putExtra("scheduleddata", info);
        return intent;
    }
}
