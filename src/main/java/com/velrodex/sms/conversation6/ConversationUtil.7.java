package com.velrodex.sms.conversation6;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.velrodex.messaging.notification.MessagerNotification;
import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.action.TaskActionImpl;
import com.velrodex.sms.album.AlbumActivity;
import com.velrodex.sms.cloud.Attachment;
import com.velrodex.sms.cloud.ImageSlideItem;
import com.velrodex.sms.cloud.MmsPart;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.conversation5.AttachmentData;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.dialogbase.BaseAlertDialog;
import com.velrodex.sms.imagefilter.ImageUtils;
import com.velrodex.sms.listener.ReadConverListener;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.vo.ResourceInfo;
import com.velrodex.sms.mmsnet.SmsIntentHelper;
import com.velrodex.sms.mmspdu.MmsException;
import com.velrodex.sms.mmspdu.PduBody;
import com.velrodex.sms.msgitem.MsgItemView;
import com.velrodex.sms.msgitem.MsgPartItem;
import com.velrodex.sms.notice.ScheduleItem;
import com.velrodex.sms.notice.ScheduledUtil;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.reactive.Observable;
import com.velrodex.sms.reactive.ObservableEmitter;
import com.velrodex.sms.reactive.ObservableOnSubscribe;
import com.velrodex.sms.reactive.Observer2;
import com.velrodex.sms.reactiveandroid.AndroidSchedulers;
import com.velrodex.sms.reactivedisposables.Disposable;
import com.velrodex.sms.reactiveschedulers.Schedulers2;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.recycle.ConversationUiState;
import com.velrodex.sms.resource.ResourceIds;
import com.velrodex.sms.ui2.LocationMapActivity;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.MmsMessageItem;
import com.velrodex.sms.ui2.MyStoreActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.vcard.VCardEntry;
import com.velrodex.sms.widget5.MenuItem2;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ConversationUtil {
  private static boolean cachedFlag;
  private static boolean cachedAllowed;
  private static long cachedId;
  private static String cachedAddress;
  private static ProgressDialog2 cachedConfig;
  public static MessageTask loadTask;
  private static String currentInsSendId = "";
  private static Disposable disposable;
  public interface SendCallback {
    void onFileReady(Uri uri, String path, long size);
  }

  public static Intent createTypeIntent(Context context, int pointType) {
    Intent intent = new Intent(context, AlbumActivity.class);
    intent.putExtra("type", pointType);
    return intent;
  }
  public static void showMessageDialog(Context context, String message) {
    ThemedAlertDialog.Builder
        .createAdaptive(context)
        .setTitleRes(ResourceIds.StringRes.message_details_title)
        .setMessage(message)
        .positiveButtonRes(ResourceIds.StringRes.yes,null)
        .show2();

  }

  /**
   * Splits at the first dot, so "a.b.jpg" gives the name "a" and the extension "b.jpg". With no
   * dot, the extension comes from the MIME type. destinationDir is joined to the name directly, so
   * it must end with a separator.
   */
  private static File getCopyFile(String destinationDir, String srcFileName, String contentType) {
    int index = srcFileName.indexOf(".");
    String poststr;
    if (index == -1) {
      String fileType = new String(contentType);
      poststr = android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(fileType);
    } else {
      poststr = srcFileName.substring(index + 1, srcFileName.length());
      srcFileName = srcFileName.substring(0, index);
    }
    AppLog.logDefault("ConversationUtil", "getCopyFile before getUniqueDestination: " + destinationDir + " fileName:  extension: " + poststr);
    File face = uniqueFile(destinationDir + srcFileName, poststr);
    AppLog.logDefault("ConversationUtil", "getCopyFile after getUniqueDestination file: " + (face == null));
    return face;
  }
  public static List<AttachmentData> buildConversationItems(Slideshow slideshow) {
    List<AttachmentData> items = new ArrayList<>();
    if (slideshow == null) {
      return items;
    }
    int slideIndex = 1;
    // slideIndex is 1-based and counts slides, not parts, so every part of one slide shares the
    // same index.
    for (MmsPart slide : slideshow) {
      for (Attachment part : slide) {
        Uri dataUri = part.getUri();
        String dataUriStr = dataUri != null ? dataUri.toString() : null;
        String contentType = part.getContentType();
        String sourceText = null;
        // Media kind is 0 for audio, 1 for video and 2 for everything else, images included.
        int kind = 2;
        if (part.isImage()) {
          // The cast depends on isImage() being true only for ImageSlideItem parts.
          sourceText = ((ImageSlideItem) part).getSource();
        } else if (part.isAudio()) {
          kind = 0;
        } else if (part.isVideo()) {
          kind = 1;
        }

        AttachmentData data = new AttachmentData();
        data.setSourceText(sourceText);
        data.setSlideIndex(slideIndex);
        data.setMediaKind(kind);
        data.setUriString(dataUriStr);
        data.setContentType(contentType);
        data.setAttachmentType(11);
        data.setInline(true);
        data.setResolved(true);
        if (!TextUtils.isEmpty(dataUriStr)) {
          // The file name is the last path segment of the URI string.
          data.setFileName(new File(dataUriStr).getName());
        }
        items.add(data);
      }
      slideIndex++;
    }
    return items;
  }

  /**
   * Runs on the io scheduler. The progress dialog opens on subscribe and closes on complete.
   * onComplete is always emitted from the finally block, even after an exception or an early
   * return, so onError is never reached and the dialog is always dismissed.
   */
  public static void checkOrInsertCache(final Context context, final int scheduleId) {
    Observable.create(new ObservableOnSubscribe<Integer>() {
      @Override
      public void subscribe(ObservableEmitter<Integer> e) throws Exception {
        try {
          Context context1 = MmsApp.getAppContext();
          ScheduleTask scheduleTask = ScheduledHelper.getHcScheduledMode(context1, scheduleId);
          long threadId = getThreadId(ScheduledUtil.splitAddresses(scheduleTask.getAddresses()));
          int cacheId = ContentTypes.insertCache((int) threadId);
          AppLog.logMessage("ConversationUtil", "checkOrInsertTask insert cache cid:" + cacheId + " scheduleId: " + scheduleId + " mid: " + scheduleTask.getMsgId());
          // A non-positive cache id means no cache row exists, so nothing is saved.
          if (cacheId <= 0) {
            return;
          }
          int runType = scheduleTask.getRunType();
          int status = scheduleTask.getStatus();
          boolean hasCacheMsg = ContentTypes.hasCacheMessage(cacheId, scheduleId);
          AppLog.logMessage("ConversationUtil", "checkOrInsertTask runType: " + runType + " status: " + status + " hasCacheMsg: " + hasCacheMsg);
          // The task is saved only when it is not (runType 1 with status 0) and the cache holds no
          // message for this schedule yet. A second call for the same schedule therefore does not
          // save it again.
          if (!(runType == 1 && status == 0) && !hasCacheMsg) {
            long createTime = scheduleTask.getCreateTime();
            // A create time of 0 counts as unset and is replaced with the current time.
            if (createTime == 0) {
              scheduleTask.setCreateTime(System.currentTimeMillis());
            }
            scheduleTask.setCacheId(cacheId);
            scheduleTask.setState(0);
            scheduleTask.setRetryCount(0);
            TaskActionImpl mTaskAction = new TaskActionImpl();
            mTaskAction.saveTask(scheduleTask);
            AppLog.logMessage("ConversationUtil", "checkOrInsertTask insert finish");
          } else {
            AppLog.logMessage("ConversationUtil", "checkOrInsertTask no insert");
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        } finally {
          e.onComplete();
        }
      }
    })
        .subscribeOn(Schedulers2.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer2<Integer>() {

          @Override
          public void onNext(Integer value) {

          }

          @Override
          public void onSubscribe(Disposable d) {
            showProgressDialog(context, false);
          }

          @Override
          public void onComplete() {
            dismissLoadingDialog();
          }

          @Override
          public void onError(Throwable e) {

          }
        });

  }

  public static String getCurrentPublicSendId(){
    return cachedAddress;
  }


  /**
   * A positive threadId marks that thread read in the background. A threadId of exactly -1 walks
   * the unread threads of its send ids. Any other value does nothing.
   */
  public static void markConversationAsRead(Context context, ConversationUiState conversationUiState, boolean pauseHc, boolean markSuperReadSuccess, Hashtable superCountMap) {

    final int threadId = (int) conversationUiState.getThreadId();
    AppLog.logDefault("ConversationUtil", "covfrg markAsRead threadId: " + threadId);
    if (threadId > 0) {
      try {
        // The broadcast is skipped when pauseHc is set or the account is not logged in. Any
        // failure while sending it is ignored, and the local read-marking still runs.
        boolean pauseService = pauseHc;
        if (!pauseService && AppUtils.isHcLoggedIn()) {
          Intent intent = SmsIntentHelper.createIntent(2, String.valueOf(conversationUiState.getSubscriptionId()), SmsIntentHelper.EXTRA_RECIPIENT, 0, null);
          AppUtils.setVelrodexPackage(intent);
          context.sendBroadcast(intent);
        }
      } catch (Exception e) {

      }
      Observable.create(new ObservableOnSubscribe<String>() {
        @Override
        public void subscribe(ObservableEmitter<String> e) throws Exception {

          AppLog.logMessage("ConversationUtil", "covfrg markAsRead rx start");
          try {
            // Waits 500 ms on the io thread before reading send ids and counts.
            Thread.sleep(500);
          } catch (InterruptedException e1) {
            e1.printStackTrace();
          }
          AppLog.logMessage("ConversationUtil", "covfrg markAsRead rx data prefare");
          try {
            String smsCount = "";
            String mmsCount = "";
            String hcCount = "";
            // The super counts are read from the map only after a successful super read. Otherwise
            // all three are passed as empty strings.
            if (markSuperReadSuccess) {
              smsCount = (String) superCountMap.get("sms");
              mmsCount = (String) superCountMap.get("mms");
              hcCount = (String) superCountMap.get("hc");
            }
            AppLog.logMessage("ConversationUtil", "covfrg markAsRead rx start get sendIds");
            String sendIds = ContentTypes.getSendIds(threadId);
            AppLog.logMessage("ConversationUtil", "covfrg markAsRead rx start get sendIds finish: "+sendIds);

            int unreadCount = MessageSender.markAsRead(sendIds, markSuperReadSuccess, smsCount, mmsCount, hcCount);
            AppLog.logMessage("ConversationUtil", "covfrg markAsRead sendIds: " + sendIds + " unreadCount: " + unreadCount);

            // The status bar notification is cancelled only when nothing stays unread.
            if (unreadCount == 0) {
              MessagerNotification.cancelStatusBarNotification(context, sendIds);
            }
            e.onNext("ok");
          } catch (Exception ex) {
            ex.printStackTrace();
          } finally {
            e.onComplete();
          }
        }
      })
          .subscribeOn(Schedulers2.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer2<String>() {

            @Override
            public void onNext(String value) {
              AppLog.logMessage("ConversationUtil", "covfrg markAsRead finish");
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
          });
    } else if (threadId == -1) {
      String sendIds = ContentTypes.getSendIds((int) conversationUiState.getThreadId());
      List<Map<String, Integer>> unreadThreadList = ContentTypes.getUnreadThreads(sendIds);

      if (unreadThreadList != null && unreadThreadList.size() > 0) {
        AppLog.logDefault("ConversationUtil", "covfrg markAsRead has unreadThreadList: " + unreadThreadList.size() + " sendIds: " + sendIds);
        for (Map<String, Integer> unreadThread : unreadThreadList) {
          Integer draft = (Integer) unreadThread.get(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_DRAFT);
          Integer note = (Integer) unreadThread.get(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_NOTE);
          // Unboxing these Integers throws if either column is missing from the map. A thread
          // qualifies if it has a draft or its note value is 0.
          if (draft > 0 || note == 0) {
            new MessageActionHandler(new ReadConverListener(sendIds)).sendStringPair(sendIds, null);
          }
        }
      }
    }
  }



  /**
   * Keeps the stored order, dropping ids that are no longer current tabs. Current tabs missing
   * from it are then placed: 14 and 15 at index 6, 19 at index 5, any other special tab not at
   * all, and non-special tabs appended. Tabs 14 and 15 both missing means 15 ends up at index 6,
   * ahead of 14.
   */
  public static List<MenuItem2> getSortedSuperStabMenu() {
    List<Integer> currentMenuList = getTabTypeIds();
    List<Integer> sortedMenuList = new ArrayList<Integer>();
    List<MenuItem2> sortedIconItems = new ArrayList<>();
    try {
      String conMenuList = AppPrefs.getHcCovTabMenuItemList();
      // With no stored order, the current tabs are returned in their default order.
      if (TextUtils.isEmpty(conMenuList)) {
        for (int i : currentMenuList) {
          MenuItem2 item = getTabItem(i);
          sortedIconItems.add(item);
        }
        return sortedIconItems;
      }
      String[] storedMenuArray = conMenuList.split(",");
      for (int i = 0; i < storedMenuArray.length; i++) {
        // A non-numeric stored entry throws here. So does an insert at index 5 or 6 into a shorter
        // list. Either way the catch below returns an empty list, because the items are built only
        // after sorting.
        int item = Integer.parseInt(storedMenuArray[i]);
        if (currentMenuList.contains(item)) {
          sortedMenuList.add(item);
        }
      }
      // tabs missing from the stored order: special ones go to fixed slots, others are appended
      for (int item : currentMenuList) {
        if (!sortedMenuList.contains(item)) {
          if (isSpecialTab(item)) {
            if (item == 14 || item == 15) {
              sortedMenuList.add(6, item);
            } else if (item == 19) {
              sortedMenuList.add(5, item);
            }
          } else {
            sortedMenuList.add(item);
          }
        }
      }
      AppLog.logDefault("ConversationUtil", "sortingSuperStabMenuList sorted iconItems size : " + sortedMenuList.size());
      for (int item : sortedMenuList) {
        MenuItem2 menuItem = getTabItem(item);
        sortedIconItems.add(menuItem);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return sortedIconItems;
  }

  /**
   * Only rows with a non-zero status are processed. Each row starts its own background job and
   * progress dialog. The cursor is not closed here; the caller keeps ownership.
   */
  public static void checkOrInsertCaches(final Context context, Cursor cursor) {
    if (cursor == null) {
      return;
    }
    if (cursor.moveToFirst()) {
      do {
        ScheduleItem item = new ScheduleItem(cursor);
        AppLog.logMessage("ConversationUtil", "checkOrInsertTask current: " + item.scheduleId);
        if (item.status != 0) {
          checkOrInsertCache(context, (int) item.scheduleId);
        }
      } while (cursor.moveToNext());
    }
  }

  public static List<RecipientEntry> getCheckedItems(AlertDialog dialog, List<RecipientEntry> contactList) {
    dialog.getListView().getCheckedItemCount();
    List<RecipientEntry> selectedContacts = new ArrayList<>();
    SparseBooleanArray sba = dialog.getListView().getCheckedItemPositions();
    for (int i = 0; i < sba.size(); i++) {
      if (sba.get(i)) {
        selectedContacts.add(contactList.get(i));
      }
    }
    return selectedContacts;
  }

  /**
   * Text and SMIL parts are skipped. A null content type passes that check and then throws at
   * startsWith. prepareAttachmentItems runs only for a non-empty input.
   */
  public static List<AttachmentData> buildAttachmentItems(List<MsgPartItem> parts) {
    List<AttachmentData> items = new ArrayList<>();
    if (parts != null && parts.size() > 0) {
      for (MsgPartItem part : parts) {
        AttachmentData data = new AttachmentData();
        String contentType = part.getContentType();
        String fileName = part.getFileName();
        // text and smil parts carry no attachment
        if (!TextUtils.equals("text/plain", contentType) && !TextUtils.equals("application/smil", contentType)) {
          // Audio parts become type 8 with audio info and are not marked inline.
          if (contentType.startsWith("audio")) {
            ResourceInfo audioInfo = new ResourceInfo();
            audioInfo.setPath(part.getPath());
            audioInfo.setName(fileName);
            data.setContentType(contentType);
            data.setResolved(true);
            data.setUriString(part.getPath());
            data.setAudioInfo(audioInfo);
            data.setAttachmentType(8);
            data.setDisplayName(fileName);
          } else {
            String path = part.getPath();
            int attachmentType = ConversationDraftData.getTypeByMime(contentType);
            data.setContentType(contentType);
            data.setAttachmentType(attachmentType);
            data.setInline(true);
            data.setResolved(true);
            data.setUriString(path);
            if (TextUtils.equals(contentType, "text/x-vCard")) {
              String vcardData = part.getVcardData();
              // For a vCard, the contact display name parsed from its data is used as the file
              // name.
              String vcardName = new VCardEntry(MmsApp.getAppContext(), vcardData).getDisplayName();
              data.setVcardData(part.getVcardData());
              data.setFileName(vcardName);
            }
            // The display name falls back to the last path segment when the part has no file name.
            if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(path)) {
              fileName = new File(path).getName();
            }
            data.setDisplayName(fileName);
          }
          items.add(data);
        }
      }
      prepareAttachmentItems(items);
    }
    return items;
  }

  public static void startFragmentForResult(Fragment fragment, boolean multiple, int requestCode) {
    ImageUtils.startImagePickerFromFragment(fragment, requestCode);
  }

  /**
   * Position 1 resets the allowed flag and address, and position 2 resets the flag and id. Any
   * other value changes nothing.
   */
  public static void clearConversationNotifyState(int position) {
    AppLog.logMessage("", "clearConversationNotifyState currentPublicSendid" + cachedAllowed + ",currentPublicSendid:" + cachedAddress);

    if (position == 1) {
      cachedAllowed = true;
      cachedAddress = null;

    } else if (position == 2) {
      cachedFlag = true;
      cachedId = -1;
    }
  }
  /**
   * Returns null when not logged in, after showing the login dialog, so callers must handle null.
   */
  public static Intent createLoginIntent(Context context) {
    boolean isLogined = hcautz.getInstance().isLogined(MmsApp.getAppContext());
    if (isLogined) {
      Intent intent = new Intent(context, MyStoreActivity.class);
      intent.putExtra("from_key", MyStoreActivity.STATE_COUNT);
      return intent;
    }
    AppUtils.showLoginDialog(
        context,
        context.getString(ResourceIds.StringRes.retry_dialog_title),
        context.getString(ResourceIds.StringRes.permission_refresh_dialog_message),
        true
    );
    return null;
  }

  /**
   * A null or empty view counts as at the bottom. Otherwise the last visible position must be the
   * final adapter item and fully visible. Example: with 20 items, position 19 gives 19 + 1 == 20.
   * The layout manager must be a LinearLayoutManager.
   */
  public static boolean isScrolledToBottom(RecyclerView recyclerView) {
    boolean isAtBottom = true;
    if (recyclerView != null && recyclerView.getChildCount() != 0) {
      View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
      int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
      // NO_POSITION (-1) is returned while layout is pending, so the position is taken from the
      // last child's view holder instead.
      if (lastVisibleItem < 0) {
        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForItemId(recyclerView.getChildItemId(lastChild));
        if (vh != null) {
          lastVisibleItem = vh.getAdapterPosition();
        }
      }
      isAtBottom = lastVisibleItem + 1 == recyclerView.getAdapter().getItemCount();
      int lastCompletePos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
      AppLog.logMessage("needScrolledToBottom", "lastCompletePos:" + lastCompletePos + ",lastVisibleItem:" + lastVisibleItem + ",isatbottom:" + isAtBottom + ",lastView.getBottom():" + lastChild.getBottom() + ",getHei:" + recyclerView.getHeight());
      isAtBottom = isAtBottom && lastCompletePos == lastVisibleItem;
    }
    return isAtBottom;
  }
  /**
   * Needs Google Play services. If the location permission check fails, nothing is started and
   * nothing is shown. type is passed as the request code.
   */
  public static void startPhoneBinding(Activity activity, String destinationAddress, int type) {
    boolean isRegistGooglePlayService = true;

    if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
      isRegistGooglePlayService = false;
    }
    if (isRegistGooglePlayService) {
      if (checkLocationPermission(activity)) {
        Intent intent = createPhoneIntent(activity, destinationAddress);
        if (intent != null) {
          activity.startActivityForResult(intent, type);
        }
      }
    } else {
      BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(activity);
      builder.setTitleRes(ResourceIds.StringRes.bind_alert_title);
      builder.setMessageRes(ResourceIds.StringRes.no_install_google_play_service);
      builder.negativeButtonRes(ResourceIds.StringRes.cancel, null);
      builder.show2();
    }
  }

  /**
   * findItem returns null for ids not in the menu, so the menu must contain every one of these
   * items.
   */
  public static void hideEditMenuItems(Menu menu) {
    menu.findItem(ResourceIds.IdRes.menu_edit_select_all).setVisible(false);
    menu.findItem(ResourceIds.IdRes.more).setVisible(false);
    menu.findItem(ResourceIds.IdRes.menu_edit_box_title).setVisible(false);
    menu.findItem(ResourceIds.IdRes.menu_edit_copy_to_sdcard).setVisible(false);
    menu.findItem(ResourceIds.IdRes.menu_edit_box_title).setVisible(false);
    menu.findItem(ResourceIds.IdRes.menu_edit_quickText).setVisible(false);
    menu.findItem(ResourceIds.IdRes.menu_edit_speak_message).setVisible(false);
    menu.findItem(ResourceIds.IdRes.menu_edit_unlock_message).setVisible(false);
    menu.findItem(ResourceIds.IdRes.menu_edit_lock_message).setVisible(false);
    menu.findItem(ResourceIds.IdRes.menu_edit_unread).setVisible(false);

    menu.findItem(ResourceIds.IdRes.menu_edit_add_to_schedule_task).setVisible(false);
    menu.findItem(ResourceIds.IdRes.menu_edit_view_delivery_report).setVisible(false);
    menu.findItem(ResourceIds.IdRes.menu_edit_rsend_message).setVisible(false);
  }

  public static ScheduleTask getScheduleTaskById(int scheduleId) {

    Context context = MmsApp.getAppContext();

    return ScheduledHelper.getHcScheduledMode(context, scheduleId);
  }

  public static void sendEmailTo(Context context,String email) {
    try {
      // A "mailto:" prefix is added only if missing. When no app handles the intent, the exception
      // is caught and logged.
      String urlMailTo = email.startsWith("mailto:") ? email : "mailto:" + email;
      Uri uri = Uri.parse(urlMailTo);
      Intent it = new Intent(Intent.ACTION_VIEW, uri);
      context.startActivity(it);
    }catch (Exception e){
      e.printStackTrace();
      AppLog.logDefault("TAG", "NO email app");
    }
  }
  public interface ItemCallback {
    void onMediaItem(ConversationDraftData item);
  }
  public interface CursorCallback {
    void onCursorRow(Cursor cursor, int position, int length);
  }
  public interface ConversationActionListener {
    void onAttachmentReady(AttachmentData item);
    void onForwardConfirmed(DialogInterface dialog, int which, List<RecipientEntry> confirmedRecipients);
    void onDeleteConfirmed(DialogInterface dialog, int which, List<RecipientEntry> confirmedRecipients);
    void onItemAction(MenuModel menuModel, int menuId, MsgItemView itemView, MmsMessageItem messageItem);
    void onCheckChanged(int position, boolean isChecked);
    void onCancel4();
  }
  /**
   * One shared task is created on the first call and reused. Its context is the one from that
   * first call.
   */
  public static void loadMessageAsync(Context context, long msgId) {
    if (loadTask == null) {
      loadTask = new MessageTask(context);
    }
    loadTask.execute(MessageUtils.loadMessageBundle(context, msgId));
  }
  public static void clearNotifyStateForSendId(int position, String sendIds) {
    AppLog.logMessage("", "clearConversationNotifyState currentPublicSendid" + cachedAllowed + ",currentPublicSendid:" + cachedAddress);

    // TextUtils.equals treats two nulls as equal, so a null sendIds matches only while the current
    // id is also null.
    if (!TextUtils.equals(currentInsSendId, sendIds)) {
      AppLog.logMessage("", "clearConversationNotifyState current ins not equal " + currentInsSendId + ",currentPublicSendid:" + sendIds);
      return;
    }
    if (position == 1) {
      cachedAllowed = true;
      cachedAddress = null;

    } else if (position == 2) {
      cachedFlag = true;
      cachedId = -1;
    }
  }

  public static Intent createPhoneIntent(Context context, String destinationAddress) {
    Intent intent = new Intent();
    intent.setClass(context, LocationMapActivity.class);
    intent.putExtra("phone", destinationAddress);
    return intent;
  }

  /**
   * The task is paused and the toast shown before the status is updated. A null task is reloaded
   * by id.
   */
  public static void resetAndSaveTask(Context context, int scheduleId, ScheduleTask scheduleTask) {

    ScheduledUtil.pauseTask(context, scheduleId);
    ScheduledUtil.showScheduleToast(context, 3);

    if (scheduleTask == null) {
      scheduleTask = getScheduleTaskById(scheduleId);
    }

    TaskActionImpl mTaskAction = new TaskActionImpl();
    mTaskAction.updateStatus(scheduleTask);
  }

  /**
   * Headers are written before the body. A failed body update is only logged, and the body is
   * still set back on the slideshow. With a null persister nothing is written.
   */
  public static void updateTemporaryMms(Uri mmsUri, PduPersister persister, Slideshow slideshow, PduHeaders2 headers) {
    if (persister != null) {
      MessageSender.updatePduHeaders(persister, mmsUri, headers);
      PduBody pb = slideshow.getPduBody();
      try {
        MessageSender.updatePduBody(persister, mmsUri, pb);
      } catch (MmsException e) {
        AppLog.logEverywhere("ConversationUtil", "updateTemporaryMmsMessage: cannot update message " + mmsUri);
      }
      slideshow.setPduBody(pb);
    } else {
      AppLog.logMessage("", "persister is null");
    }
  }

  public static void dismissLoadingDialog() {
    try {
      // If the owner activity is null, the dialog is neither dismissed nor released.
      if (cachedConfig != null && cachedConfig.getOwnerActivity() != null) {
        // Dismissing a dialog of a destroyed activity is skipped. The reference is cleared either
        // way.
        if (!cachedConfig.getOwnerActivity().isDestroyed()) {
          cachedConfig.dismiss();
        }
        cachedConfig = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } catch (NoSuchMethodError e) {

    }

  }
}
