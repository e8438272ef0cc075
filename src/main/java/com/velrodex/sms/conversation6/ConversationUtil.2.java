package com.velrodex.sms.conversation6;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.recycle.ConversationUiState;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.l00.b0;
import com.velrodex.sms.l00.d0;
import com.velrodex.sms.l00.e0;
import com.velrodex.sms.l00.i0;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.conversation5.ContactList;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.PhoneUtils;
import com.velrodex.sms.q00.c;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.res.R;
import com.velrodex.sms.notice.ScheduledUtil;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.LinkifyHelper;
import com.velrodex.sms.ui.conversation.LaunchConversationActivity;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ConversationUtil {
   public interface SendCallback {
      void onFileReady(Uri uri, String address, long threadId);
   }

   private static boolean cachedAllowed;
   private static String cachedAddress;
   private static String currentInsSendId = "";
   private static boolean cachedFlag;
   private static long cachedId;

   /**
    * Sends each listed message id to the one address without opening an editor. The body prefix
    * follows the forward-suffix preference. "on" adds "Fwd:" and a line break. "source" adds
    * "Fwd:", a line break and "From:" with the sender. Any other value sends the stored body
    * unchanged. The callback runs once per message that loaded, never for ids that fail to load.
    */
   public static void forwardWithoutPreview(final Context context, final String address, final int subId, final ArrayList<Integer> ids, final SendCallback callback) {
      b0.Y0(new e0<Integer>() {
         @Override
         public void a(d0<Integer> e) throws Exception {
            // One try covers the whole loop, so an exception on any id skips every later id. It is
            // printed, not rethrown.
            try {
               for (int id : ids) {

                  long threadId = getOrCreateThreadId(new String[]{address});
                  Message2 msg = MessageUtils.loadMessageItem(context, id);
                  if (msg != null) {
                     String resultMsg = null;

                     String msgBody = msg.getData();

                     String mPrefileAddress = msg.getAddress();
                     if ("on".equals(AppPrefs.getForwardSuffix(context))) {
                        resultMsg = "Fwd: " + System.getProperty("line.separator") +
                              (TextUtils.isEmpty(msgBody) ? "" : msgBody);
                     } else if ("source".equals(AppPrefs.getForwardSuffix(context))) {
                        String temp = "Fwd: " + System.getProperty("line.separator") + "From:";
                        // The display name is prefixed only when the cache returns a non-empty
                        // name that differs from the raw address. The line then reads
                        // "From:<name>,<address>". An unknown sender gives "From:<address>".
                        if (!TextUtils.isEmpty(ContactInfoCache.getInstance().getDisplayName(context, mPrefileAddress)) && !mPrefileAddress.equals(ContactInfoCache.getInstance().getDisplayName(context, mPrefileAddress))) {
                           temp = temp + ContactInfoCache.getInstance().getDisplayName(context, mPrefileAddress) + ",";
                        }
                        temp = temp + mPrefileAddress + System.getProperty("line.separator");
                        resultMsg = temp +
                              (TextUtils.isEmpty(msgBody) ? "" : msgBody);
                     }
                     AppLog.logMessage("ConversationUtil", "sendNoPreviewForwardMsgAsync resultMsg : " + resultMsg);
                     // resultMsg is still null only when the preference matched neither value, and
                     // then the message keeps its stored body. An empty body still yields a
                     // non-empty prefix, so that text is set.
                     if (!TextUtils.isEmpty(resultMsg)) {
                        msg.setData(resultMsg);
                     }
                     Uri fileUri = MessageSender.sendMessage(context, address, msg, subId, 0);
                     AppLog.logMessage("ConversationUtil", "sendNoPreviewForwardMsgAsync send uri: " + fileUri);
                     if (callback != null) {
                        callback.onFileReady(fileUri, address, threadId);
                     }

                  } else {
                     AppLog.logMessage("ConversationUtil", "sendNoPreviewForwardMsgAsync message NULL");
                  }

               }

               e.d(1);
            } catch (Exception ex) {
               ex.printStackTrace();
            } finally {
               // Completion is signalled in finally, so it runs after a caught exception as well
               // as after the normal end.
               e.onComplete();
            }

         }

      }).m5(com.velrodex.sms.o00.a.b())
            .E3(com.velrodex.sms.o10.b.c())
            .a(new i0<Integer>() {
               @Override
               public void d(Integer integer) {

               }

               @Override
               public void b(c d) {

               }

               @Override
               public void onComplete() {

               }

               @Override
               public void onError(Throwable e) {

               }

            });

   }

   /**
    * The clip is plain text labelled "copy" and replaces the current primary clip.
    */
   public static void copyToClipboard(Context context, StringBuffer strb) {
      ClipboardManager cmb = (ClipboardManager) context
            .getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData clip = ClipData
            .newPlainText(
                  "copy",
                  strb);
      cmb.setPrimaryClip(clip);
   }

   /**
    * Rewrites URIs of the two listed provider authorities to their "Outer" counterparts. Null,
    * authority-less and other URIs come back as passed. Only the first occurrence in the string is
    * replaced.
    */
   public static Uri replaceProviderUri(Uri uri) {
      if (uri == null) {
         return uri;
      }
      String uriAuthority = uri.getAuthority();
      if (!TextUtils.isEmpty(uriAuthority)) {
         if (uriAuthority
               .equalsIgnoreCase("com.velrodex.app.providers.PrivacyMmsProvider")) {
            String newUriString = uri.toString().replaceFirst(
                  "com.velrodex.app.providers.PrivacyMmsProvider",
                  "com.velrodex.app.providers.PrivacyOuterProvider");
            AppLog.logMessage("ConversationUtil", "replace uri:" + newUriString);
            return Uri.parse(newUriString);
         } else if (uriAuthority
               .equalsIgnoreCase("com.velrodex.app.providers.HcSysProvider")) {
            String newUriString = uri.toString().replaceFirst(
                  "com.velrodex.app.providers.HcSysProvider",
                  "com.velrodex.app.providers.HcSysOuterProvider");
            AppLog.logMessage("ConversationUtil", "replace uri:" + newUriString);
            return Uri.parse(newUriString);
         } else {
            return uri;
         }
      } else {
         return uri;
      }
   }

   public static void updateMessageState(
         Context mContext,
         String selectedIds,
         long threadId, int state
   ) {
      ScheduledUtil.handleTaskAlarm(mContext,
            threadId,
            state,
            selectedIds
      );
      // A toast is always shown after the alarm is handled, whatever the state.
      ScheduledUtil.showScheduleToast(mContext, 1);
   }

   /**
    * 获取素材的图片
    */
   public static Drawable getAttachmentIcon(int type) {
      Context context = MmsApp.getAppContext();

      Drawable attachmentIcon = null;
      // Types 1 to 6 map to PDF, Word, Excel, PowerPoint, text and archive icons. 0 and any other
      // value get the unknown icon.
      switch (type) {
         case 0:
            attachmentIcon = ContextCompat.getDrawable(context, R.drawable.ic_add_unknown);
            break;
         case 1:
            attachmentIcon = ContextCompat.getDrawable(context, R.drawable.ic_add_pdf);
            break;
         case 2:
            attachmentIcon = ContextCompat.getDrawable(context, R.drawable.ic_add_word);
            break;
         case 3:
            attachmentIcon = ContextCompat.getDrawable(context, R.drawable.ic_add_excel);
            break;
         case 4:
            attachmentIcon = ContextCompat.getDrawable(context, R.drawable.ic_add_ppt);
            break;
         case 5:
            attachmentIcon = ContextCompat.getDrawable(context, R.drawable.ic_add_txt);
            break;
         case 6:
            attachmentIcon = ContextCompat.getDrawable(context, R.drawable.ic_add_archive);
            break;
         default:
            attachmentIcon = ContextCompat.getDrawable(context, R.drawable.ic_add_unknown);
            break;
      }

      return attachmentIcon;
   }

   public static void setPendingState(boolean topicStatus, long time) {
      cachedId = time;
      cachedFlag = topicStatus;
   }

   //新建联系人

   public static Intent createInsertContactIntent(String address) {
      // Defaults to clearing the cached contact entry.
      return createInsertContactIntent(address, true);
   }

   /**
    * The address goes to PHONE when it passes the SMS-address check, and to EMAIL otherwise. The
    * phone type is always mobile.
    */
   public static Intent createInsertContactIntent(String address, boolean isclearRecipient) {
      Intent intent = new Intent(Intent.ACTION_INSERT,
            Uri.parse(hcautz.getInstance().convertString("BCD37D4F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5ED1D8B91799854902DF862DB9793F9527F4ED0038CB3E2AF")));
      intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

      if (AppUtils.isValidSmsAddress(address)) {
         intent.putExtra(ContactsContract.Intents.Insert.PHONE, address);
      } else {
         intent.putExtra(ContactsContract.Intents.Insert.EMAIL, address);
      }

      // Dropping the cached entry makes the next lookup for this address reload it.
      if (isclearRecipient) {
         ContactInfoCache.getInstance().removeEntry(address);
      }
      return intent;
   }

   public static Intent createExistContactIntent(String address) {
      // Defaults to clearing the cached contact entry.
      return createExistContactIntent(address, true);
   }

   public static Intent createExistContactIntent(String address, boolean isclearRecipient) {
      AppLog.logMessage("", "create and exist moto");
      Intent intent = new Intent(hcautz.getInstance().convertString("48C0044C2E6FD5D83798889B7FDA96D06A200D43C20ED1E0E36EFFFD33ACDC9F256B53DF9297152095E88302893473032CBA2A53FBA321E55E95B5F970743FD9"));
      intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

      if (AppUtils.isValidSmsAddress(address)) {
         intent.putExtra(ContactsContract.Intents.Insert.PHONE, address);
      } else {
         intent.putExtra(ContactsContract.Intents.Insert.EMAIL, address);
      }

      if (isclearRecipient) {
         ContactInfoCache.getInstance().removeEntry(address);
      }
      return intent;
   }

   /**
    * Null in gives null out. Task type 1 forces picker type 5. Other types keep
    * ScheduledSendInfo's default picker type.
    */
   public static ScheduledSendInfo toScheduledTask(ScheduleTask task) {
      if (task == null) {
         return null;
      }
      long time = task.getScheduledTime();
      ScheduledSendInfo scheduledTask = new ScheduledSendInfo();
      scheduledTask.setScheduledTime(time);
      scheduledTask.setNextScheduledTime(task.getNextScheduledTime());
      scheduledTask.setStatus(task.getStatus());
      scheduledTask.setScheduledId(task.getScheduledId());
      scheduledTask.setRepeatInfo(task.getRepeatInfo());
      scheduledTask.setMessageId(task.getMessageId());
      scheduledTask.setCacheMsgId(task.getCacheMsgId());
      scheduledTask.setCustomStartScheduledTime(task.getCustomStartScheduledTime());

      if (task.getTaskType() == 1) {

         scheduledTask.setPickerType(5);
      }
      // The display text follows the picker type. The last argument is true only for picker type
      // 3.
      scheduledTask.setScheduledTimeStr(DateTimePickerHelper.formatTimeText(scheduledTask.getPickerType(),
            time,
            scheduledTask.getPickerType() == 3));

      return scheduledTask;
   }

   public static void setPublicNotifyState(boolean preNotify, String threadId, String sendid) {

      cachedAllowed = preNotify;
      // The threadId argument is stored in cachedAddress and the sendid in currentInsSendId.
      cachedAddress = threadId;
      currentInsSendId = sendid;
      AppLog.logMessage("", "setConversastionPublicNotifyState,isPublicNotify:" + cachedAllowed + ",currentPublicSendid:" + cachedAddress);

   }

   /**
    * Copies a recording into the speech parts directory and returns the new path. Returns null for
    * an empty uri or on any exception.
    */
   public static String saveSpeechAudioFile(String recordUri, String recordFileName) {
      try {
         if (TextUtils.isEmpty(recordUri)) {
            AppLog.logMessage("ConversationUtil", "saveSpeechAudioFile empty uri");
            return null;
         }

         final String mediaUri;
         boolean mediaFromContentProvider;
         // "file" URIs are reduced to their path and "content" URIs are read through the content
         // resolver. Anything else is treated as a plain file path.
         if (recordUri.startsWith("file")) {
            mediaUri = Uri.parse(recordUri).getPath();
            mediaFromContentProvider = false;
         } else if (recordUri.startsWith("content")) {
            mediaUri = recordUri;
            mediaFromContentProvider = true;
         } else {
            mediaUri = recordUri;
            mediaFromContentProvider = false;
         }

         // Without a file name the copy is named "<current millis>.mp3", so two saves in the same
         // millisecond share a name.
         String fileName = TextUtils.isEmpty(recordFileName) ? System.currentTimeMillis() + ".mp3" : recordFileName;
         String newMediaUri = AppPaths.getSpeechPartsDir(MmsApp.getAppContext()) + "/" + fileName;
         File dest = new File(newMediaUri);
         // Parent directories are created before copying, because the copy needs them to exist.
         if (!dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
         }

         if (mediaFromContentProvider) {
            AppUtils.copyStreamToFile(MmsApp.getAppContext().getContentResolver().openInputStream(Uri.parse(mediaUri)), new File(newMediaUri));
         } else {
            AppUtils.copyFile(mediaUri, newMediaUri);
         }

         AppLog.logDefault("ConversationUtil", "saveSpeechAudioFile mediaUri: " + mediaUri + " newMediaUri: " + newMediaUri);
         return newMediaUri;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
   //设置表情发送类型

   public static void setEmojiSendType(boolean isUsSelf, Context mContext) {

      SharedPreferences.Editor owner = CommonUtils.getDefaultPreferences(mContext).edit();

      // One of two encoded values is stored under "pref_emoji_send_type", chosen by isUsSelf.
      if (isUsSelf) {
         owner.putString("pref_emoji_send_type", hcautz.getInstance().convertString("32D12FDD63991195"));
      } else {
         owner.putString("pref_emoji_send_type", hcautz.getInstance().convertString("296646023BE9A737"));

      }
      // commit writes synchronously, so the value is stored when this returns.
      owner.commit();
   }

   /**
    * threadId is a long, so only digits and a sign reach the clause. For 42 this gives
    * "thread_id=42 AND type=3".
    */
   public static String buildThreadWhereClause(long threadId) {
      return "thread_id=" + threadId + " AND type=3";
   }

   /**
    * 处理显示的菜单项
    */
   public static void prepareConversationMenu(final Context context,
                                              final String address,
                                              final Menu menu,
                                              final MessageItem msgItem,
                                              final int requestState) {
      hideEditMenuItems(menu);
      setEditMenuTitles(context, menu);
      // With requestState 0, above 1, or no message item, only select-all is shown. The
      // per-message items below are reached only when requestState is 1.
      if (requestState > 1 || requestState == 0 || msgItem == null) {
         menu.findItem(R.id.menu_edit_select_all).setVisible(true);
         return;
      }
      menu.findItem(R.id.more).setVisible(true);
      if (msgItem.isMms()) {
         if (msgItem.attachmentType == 1 || msgItem.attachmentType == 2
               || msgItem.attachmentType == 3 || msgItem.attachmentType == 4) {
            if (msgItem.attachmentType == 1 && !msgItem.isRestricted()) {
               menu.findItem(R.id.menu_edit_box_title).setVisible(true);
            }
            // The MMS id is the last path segment of messageUri. Long.valueOf throws if that
            // segment is not numeric.
            if (hasImageAttachment(context, Long.valueOf(msgItem.messageUri.getLastPathSegment()))) {
               menu.findItem(R.id.menu_edit_copy_to_sdcard).setVisible(true);
            }


         }

         if (msgItem.attachmentType == 0) {
            if (!msgItem.isRestricted()) {
               menu.findItem(R.id.menu_edit_quickText).setVisible(true);
            }
            menu.findItem(R.id.menu_edit_speak_message).setVisible(true);
         }
      } else {
         // SMS bodies that are MMS-plus links get no speak, title or quick-text items.
         if (msgItem.isSms() && !MmsPlusLinkUtils.isMmsPlusLink(msgItem.bodyPreview)) {
            menu.findItem(R.id.menu_edit_speak_message).setVisible(true);
            if (!msgItem.isRestricted()) {
               menu.findItem(R.id.menu_edit_box_title).setVisible(true);
               menu.findItem(R.id.menu_edit_quickText).setVisible(true);
            }
         }
      }
      if (msgItem.boxType == 2 && !msgItem.isRestricted()) {

         menu.findItem(R.id.menu_edit_rsend_message).setVisible(true);
      }
      // A negative lockState shows neither lock item. 0 shows lock, and 1 or more shows unlock.
      if (msgItem.lockState >= 0 && !msgItem.isRestricted()) {
         if (msgItem.lockState >= 1) {

            menu.findItem(R.id.menu_edit_unlock_message).setVisible(true);
         } else {
            menu.findItem(R.id.menu_edit_lock_message).setVisible(true);
         }
      }
      if (msgItem.boxType == 1 ||
            msgItem.boxType == 1) {
         menu.findItem(R.id.menu_edit_unread).setVisible(true);
      }
      if (msgItem.canSchedule() && !msgItem.isRestricted() && !msgItem.isScheduled()) {
         menu.findItem(R.id.menu_edit_add_to_schedule_task).setVisible(true);
      }
      if (msgItem.deliveryReportRequested || msgItem.readReportRequested) {
         menu.findItem(R.id.menu_edit_view_delivery_report).setVisible(true);
      }

      // Address-derived items are built from this single selected message.
      addAddressMenuItems(context, requestState, address, context.getContentResolver(), menu, msgItem);
   }

   /**
    * 创建Recipient联系人的全局数据
    */
   public static List<RecipientEntry> pickContactsToConversation(List<RecipientEntry> newRecipients, ConversationUiState data) {
      // Returns null when data is null or no recipients are given. Otherwise it merges the
      // recipients into the stored contact list. It returns only the entries actually added, so
      // the list is empty when every address was already present.
      if (null != data &&
            null != newRecipients &&
            newRecipients.size() != 0) {
         ContactList contactList = data.getMessageInfo();

         List<RecipientEntry> newEntries = new ArrayList<>();
         if (contactList == null) {
            contactList = new ContactList();
            contactList.setItems(newRecipients);
            newEntries.addAll(newRecipients);
         } else {
            newEntries = new ArrayList<>();
            List<RecipientEntry> entries = contactList.getItems();
            List<String> originalItemNames = contactList.extractNames(entries);
            for (RecipientEntry newRecipient : newRecipients) {
               // A recipient is skipped when its address appears in the list from extractNames.
               // Each address is added at most once.
               if (!originalItemNames.contains(newRecipient.getAddress())) {
                  entries.add(newRecipient);
                  newEntries.add(newRecipient);
               }
            }
         }

         List<RecipientEntry> recipients = contactList.getItems();
         StringBuilder addressString = new StringBuilder();
         StringBuilder namesString = new StringBuilder();
         HashSet<String> mRecipients = new HashSet<>();
         boolean mContactStarred = false;

         for (RecipientEntry entry : recipients) {
            addressString.append(";");
            addressString.append(entry.getAddress());
            namesString.append(";");
            namesString.append(entry.getDisplayName());

            mRecipients.add(entry.getAddress());
            AppLog.logMessage("ConversationUtil", "PickContactToConversationData recipients : " + entry.getAddress());
            if (entry.getStarred() > 0) {
               mContactStarred = true;
            }
         }
         // Dropping the first character removes the leading ";". The recipient list is never empty
         // here, because a non-empty input always adds at least one entry to an empty list. For
         // two entries "a" and "b" this gives "a;b".
         String addresses = addressString.substring(1);
         String names = namesString.substring(1);
         AppLog.logMessage("ConversationUtil", "PickContactToConversationData recipients size: " + mRecipients.size());
         // The set removes duplicate addresses before the thread is looked up or created.
         long mStockThreadId = MessageSender.getOrCreateStockThreadId(MmsApp.getAppContext(), mRecipients);
         long mThreadId = ContentTypes.toThreadId(mStockThreadId);
         AppLog.logMessage("ConversationUtil", "PickContactToConversationData mStockThreadId: " + mStockThreadId + " mThreadId: " + mThreadId);
         data.setThreadId(mThreadId);
         data.setSubscriptionId(mStockThreadId);
         data.setFilename(addresses);
         data.setText(names);
         data.setStarred(mContactStarred);
         contactList.setAllowDuplicates(false);
         data.setMessageInfo(contactList);

         return newEntries;
      } else {
         return null;
      }
   }

   /**
    * Returns -1 when the provider throws. Duplicate addresses collapse in the set first.
    */
   public static long getThreadId(String[] addresses) {
      HashSet<String> mRecipients = new HashSet<String>();
      mRecipients.addAll(Arrays.asList(addresses));
      long threadId = -1;
      try {
         threadId = Telephony.Threads.getOrCreateThreadId(MmsApp.getAppContext(),
               mRecipients);
      } catch (Exception e) {
      }
      return threadId;
   }

   public static void addAddressMenuItems(final Context context, int selectedCnt,
                                          String address,
                                          ContentResolver resolver, final Menu menu,
                                          final MessageItem msgItem) {
      // With more than one message selected, no address items are added.
      if (selectedCnt > 1) {
         return;
      }

      MenuItem settingsMenuItem = menu.findItem(R.id.more);
      final SubMenu menuSettings = settingsMenuItem.getSubMenu();

      // Link items live in group 1 and are removed first, so repeated calls do not stack
      // duplicates. The add-to-contacts item also uses group 1.
      menuSettings.removeGroup(1);
      StringBuilder builder = new StringBuilder();
      // Incoming messages (boxType 1) put the sender name before the body, so links in that name
      // are scanned too.
      if (msgItem.boxType == 1) {
         builder.append(msgItem.senderName + ": ");
      }
      builder.append(msgItem.bodyPreview);
      String bodyText = builder.toString();
      SpannableString spannable = new SpannableString(bodyText);
      LinkifyHelper.addLinks(spannable, 63);
      ClickableSpan[] spans = spannable.getSpans(0, spannable.length(), ClickableSpan.class);
      for (String text : MessageUtils.getUrls(spans)) {
         // split "scheme:value" into the scheme and the value
         int indexOf = text.indexOf(":");
         String str = null;
         // Text with no ":" leaves str null. It then matches neither scheme, and no item is added
         // for it.
         if (indexOf >= 0) {
            str = text.substring(0, indexOf);
            text = text.substring(indexOf + 1);
         }
         boolean show = false;
         if ("mailto".equalsIgnoreCase(str)) {
            addShowAsActionItem(
                  menuSettings,
                  1,
                  context.getString(R.string.menu_send_email)
                        .replace("%s", text))
                  .setIntent(new Intent(
                        Intent.ACTION_VIEW, Uri
                        .parse("mailto:" + text)));

            // Add-to-contacts is offered only when no contact already holds this email.
            show = !hasContactEmail(context, resolver, text);

         } else if ("tel".equalsIgnoreCase(str)) {
            // add call item
            addShowAsActionItem(menuSettings,
                  2, AppUtils.sanitizeName(text))
                  .setIntent(
                        new Intent(Intent.ACTION_DIAL, Uri
                              .parse("tel:" + text)));

            // add send sms item
            if (!PhoneUtils.isSameNumber(address, text)) {
               addShowAsActionItem(menuSettings,
                     3,
                     context.getString(
                           R.string.menu_messaging_back)
                           .replace("%s", text))
                     .setIntent(
                           MessageUtils.buildSmsIntent(
                                 context,
                                 false,
                                 text));

            }

            // Add-to-contacts for a number is offered only when isNameChanged returns false.
            show = !isNameChanged(context, text);

         } else {
            show = false;
         }
         if (show) {
            MenuItem item2 = menuSettings
                  .add(1,
                        4,
                        0,
                        context.getString(
                              R.string.menu_add_address_to_contacts)
                              .replace("%s", text));
            MenuCompat.setShowAsAction(item2, MenuItem.SHOW_AS_ACTION_IF_ROOM);
            // Copied to a final local so the anonymous listener can capture this iteration's
            // value.
            final String addressToAdd = text;
            item2.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
               @Override
               public boolean onMenuItemClick(MenuItem item) {
                  if (item.getItemId() == 4) {
                     openLink(context, addressToAdd);
                  }
                  // Returning false lets the menu run its default handling after openLink.
                  return false;
               }

            });

         }

      }
   }

   public static void startGroupConversation(Context context,
                                             List<RecipientEntry> newRecipients) {
      String address = "";
      for (int i = 0; i < newRecipients.size(); i++) {
         address = address + newRecipients.get(i).getAddress() + ";";
      }
      // Trims the trailing ";". For addresses "111" and "222" this gives "smsto:111;222". An empty
      // list gives "smsto:".
      if (address.length() > 1) {
         address = address.substring(0, address.length() - 1);
      }
      Intent intent = new Intent("android.intent.action.SENDTO",
            Uri.parse("smsto:" + address));
      intent.setClassName(MmsApp.getAppContext().getPackageName(),
            LaunchConversationActivity.class.getName());
      intent.putExtra("groupnewcontact", true);
      context.startActivity(intent);
   }

   /**
    * Returns null when there is no profile row, no thumbnail, or the query throws. The cursor is
    * closed in every case.
    */
   public static String getProfilePhotoUri() {
      String mUri = null;
      Cursor cursor = null;
      try {
         cursor = MmsApp.getAppContext().getContentResolver()
               .query(ContactsContract.Profile.CONTENT_URI, null,
                     null, null, null);
         if (cursor != null && cursor.moveToFirst()) {
            mUri = cursor.getString(cursor
                  .getColumnIndexOrThrow(ContactsContract.Profile.PHOTO_THUMBNAIL_URI));
         }
      } catch (Exception e) {
         e.printStackTrace();

      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
      return mUri;
   }


}
