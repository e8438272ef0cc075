/*
 * Declares the navigation contract for the messaging screens: each method turns caller arguments
 * into an Intent and either returns it or starts it on the given Context. Callers reach it through
 * getInstance, which hands out one shared DefaultActivityLauncher created on first use. The five
 * create methods return an unstarted Intent, so the caller chooses when and how to start it. The
 * void methods start the target screen themselves. In the shown implementation, message ids below
 * zero and empty addresses are often treated as absent and left off the Intent.
 */
package com.velrodex.sms.conversation6;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velrodex.sms.ui.conversation.mode.AttachmentData;
import com.velrodex.sms.conversation5.GroupChatData;
import com.velrodex.sms.conversation5.ScheduledSendInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class ActivityLauncher {
    /**
     * Holds the single shared launcher. It is typed as the concrete DefaultActivityLauncher, so
     * getInstance callers can also reach its public newThreadIntent helper, which this abstract
     * type does not declare.
     */
    private static DefaultActivityLauncher instance;

    /**
     * Creates the launcher on the first call and returns that same object on every later call;
     * DefaultActivityLauncher has no fields, so sharing one instance carries no state between
     * navigations.
     */
    public static DefaultActivityLauncher getInstance() {
        if (instance == null) {
            instance = new DefaultActivityLauncher();
        }
        return instance;
    }

    /**
     * Returns the Intent for the launch screen without starting it; openSmsComposer in the
     * implementation builds on this Intent.
     */
    public abstract Intent createLaunchIntent(Context context);
    /**
     * Takes the video location as a string, not a Uri. The implementation catches and logs any
     * failure, so callers get no error when nothing can play it.
     */
    public abstract void openVideoPlayer(Context context, String videoUri);

    /**
     * Builds, but does not start, an Intent for a thread; in the implementation a messageId below
     * zero leaves out the scroll target.
     */
    public abstract Intent createThreadSearchIntent(Context context, long threadId, long messageId, String address, long stockedThreadId);

    public abstract void openConversationWithName(Context context, long threadId, String address, String contactName,
                                                  boolean hasName, long stockedThreadId, String body, boolean isGroupNewContact);

    /**
     * The implementation stores each of the eight values under a key fixed per argument, so
     * callers must keep the argument order exactly as declared.
     */
    public abstract void openSelection(Context context, int selectionType, String address, int cid, int searchType2,
                                       int searchType, int msgId, int activityType, String msgData);

    public abstract void openThreadHighlight(Context context, long threadId, long messageId,
                                             String highlightString, String address, long stockedThreadId);

    public abstract void openThreadAtMessage(Context context, long threadId, long messageId,
                                             String address, long stockedThreadId);

    public abstract void openThreadWithDraft(Context context, long threadId, long messageId,
                                             String address, long stockedThreadId, boolean hasDraft);

    /**
     * Unlike the other thread openers, the mode, message id and Uri are passed through unguarded,
     * and the Uri becomes the Intent's data.
     */
    public abstract void openThreadWithLaunchMode(Context context, long threadId, int mode,
                                                  long messageId, long stockedThreadId, String address, Uri uri);

    public abstract void shareUriToCompose(Context context, boolean exitOnSent, String body,
                                           String subject, Uri uri);

    public abstract void shareAttachmentsToCompose(Context context, boolean exitOnSent, String body,
                                                   String subject, List<AttachmentData> attachments);

    /**
     * Forwards the listed message ids without a preview; the SMS and MMS counts travel beside the
     * list as separate extras.
     */
    public abstract void forwardWithoutPreview(Context context, boolean exitOnSent, int smsCount, int mmsCount,
                                               ArrayList<Integer> messageIds);

    public abstract void openComposeWithText(Context context, boolean isSms, boolean exitOnSent,
                                             String body);

    /**
     * Returns, unstarted, a gallery Intent for one file.
     */
    public abstract Intent createSelectionIntent(Context context, String address, String fileName);

    public abstract void openThreadViewUri(Context context, long threadId, String address,
                                           long stockedThreadId);

    public abstract void openMainActivity(Context context);

    public abstract void shareImageUri(Context context, Uri uri);

    /**
     * Shares attachments into an existing thread rather than a new compose; the implementation
     * marks this with a different sharetype value.
     */
    public abstract void shareAttachmentsToThread(Context context, long threadId, long stockedThreadId,
                                                  String address, String body, ArrayList<AttachmentData> attachments);

    public abstract void openLocationPicker(Context context, String address, int cid, int msgId,
                                            int selectionType, int activityType, long timestamp, int locationType);

    public abstract void openScheduledMessage(Context context, int scheduledId, long threadId, long messageId,
                                              String address, String body);

    public abstract void openScheduledConversation(Context context, int scheduledId, long threadId,
                                                   long messageId, String address, String body);

    public abstract void openContactInfo(Context context, int cid, int from, String phone, String name,
                                         long stockedId);

    public abstract void openContactSearch(Context context, int cid, int from, String searchStr,
                                           int searchType, String name);

    public abstract void openScheduledList(Context context);

    public abstract void openPrivacyThread(Context context, long threadId, String address,
                                           long messageId, String searchType);

    /**
     * Returns, unstarted, an Intent carrying the whole ScheduledSendInfo as one extra.
     */
    public abstract Intent createScheduledIntent(Context context, ScheduledSendInfo info);

    public abstract void openPrivacyConversation(Context context, String address, long threadId,
                                                 long messageIdToScroll, String searchType);

    public abstract void openPrivacySearchResult(Context context, long threadId, long searchTime,
                                                 long messageId, String address, String searchType);

    public abstract void openPrivacySearchHighlight(Context context, long threadId, long searchTime,
                                                    long messageId, String address,
                                                    String searchType, String highlightString);

    public abstract void shareToQuickReply(Context context, String body,
                                           ArrayList<AttachmentData> attachments);

    public abstract void shareToShareMedia(Context context, String body,
                                           ArrayList<AttachmentData> attachments);

    /**
     * The slides list must be an ArrayList at runtime, since the implementation casts it to one
     * before adding it; a null list is left out.
     */
    public abstract Intent createSlideshowIntent(Context context, String messageText, int slideState,
                                                 List<AttachmentData> slides);

    public abstract void sendGroupTemplate(Context context, GroupChatData data);

    public abstract void openSmsComposer(Context context, String address);

    public abstract void openComposeWithBody(Context context, boolean isCompose, boolean exitOnSent, String body);

    public abstract void shareMediaFile(Context context, Uri fileUri, String mimeType);

    /**
     * The compression flag is always sent; text and subject are added only when non-empty.
     */
    public abstract void shareMediaWithSubject(Context context, String text, String subject, Uri fileUri, String mimeType, boolean compression);

    public abstract void openThread(Context context, long threadId, String address, long stockedThreadId);

    public abstract void openThreadWithMessageSearch(Context context, long threadId, long messageId,
                                                     String address, long stockedThreadId);

    /**
     * Positions the thread by message time instead of message id.
     */
    public abstract void openThreadAtTime(Context context, long threadId, long messageTime,
                                          String address, long stockedThreadId);

    public abstract void openMessageCalendar(Context context, int from, int cid, long stockedId, String phone);
}
