/*
 * Static helpers behind the conversation screens: they build message menus and dialogs, forward
 * and resend messages, save SMS and MMS drafts, copy media into app or user folders, resolve
 * thread ids and handle schedule tasks. They also upload a message to a server and keep a copy in
 * a local box database. Slow work runs on RxJava io threads, AsyncTasks or plain threads, and
 * results come back through the small listener interfaces declared here. Static fields hold shared
 * state: one progress dialog used by showProgressDialog and dismissLoadingDialog, one pending
 * MessageTask, and one group-load subscription. Two notify-state pairs are written by
 * setPublicNotifyState and setPendingState, read by the isCached methods, and reset by the clear
 * methods.
 */
package com.velrodex.sms.conversation6;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.MenuCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.velrodex.messaging.notification.MessagerNotification;
import com.velrodex.mms.pdu.DatedPdu;
import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.mms.pdu.PduPart;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.action.TaskActionImpl;
import com.velrodex.sms.album.AlbumActivity;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.backup2.BoxDbHelper;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.cloud.Attachment;
import com.velrodex.sms.cloud.ImageSlideItem;
import com.velrodex.sms.cloud.MmsPart;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FilePathResolver;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.recycle.FullScreenTextActivity;
import com.velrodex.sms.contact.ContactRepository;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation4.ComposeFragment;
import com.velrodex.sms.ui.conversation.mode.AttachmentData;
import com.velrodex.sms.conversation5.ContactList;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.emoji6.EmojiDataHelper;
import com.velrodex.sms.emoji9.AppConfig;
import com.velrodex.sms.gallery.AttachmentAlbumActivity;
import com.velrodex.sms.imagefilter.ImageUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import com.velrodex.sms.listener.ReadConverListener;
import com.velrodex.sms.widget6.LoadingDialog;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.message.ConversationItem;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.MessagePart;
import com.velrodex.sms.message.PrivacyMessageItem;
import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mms.PduBody;
import com.velrodex.sms.mmsnet.MessageBase;
import com.velrodex.sms.mmsnet.SmsIntentHelper;
import com.velrodex.sms.msgitem.LikeStatusPanel;
import com.velrodex.sms.msgitem.MsgItemView;
import com.velrodex.sms.notice.ScheduleItem;
import com.velrodex.sms.notice.ScheduledUtil;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.AdsHelper;
import com.velrodex.sms.privacy.IntentHelper;
import com.velrodex.sms.privacy.MediaTypeUtil;
import com.velrodex.sms.privacy.PhoneUtils;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.ProgressMultipartEntity;
import com.velrodex.sms.privacy.ReplyParseException;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.StringUtils;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.recycle.ConversationActivity;
import com.velrodex.sms.recycle.ConversationUiState;
import com.velrodex.sms.recycle.TemplateGalleryAdapter;
import com.velrodex.sms.remote.DiffSyncManager;
import com.velrodex.sms.remote.SystemMessageStore;
import com.velrodex.sms.res.R;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.restore.MessageReflect;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.sim.SimInfoManager;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skinwidget.CheckBoxView;
import com.velrodex.sms.store.popup.ContextMenuHelper.MenuDialogAdapter;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.AssetUtil;
import com.velrodex.sms.ui.base.KeyboardHelper;
import com.velrodex.sms.ui.base.Linkify;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.ui.conversation.LaunchConversationActivity;
import com.velrodex.sms.ui2.ConversationListActivity2;
import com.velrodex.sms.ui2.DoodleActivity;
import com.velrodex.sms.ui2.LocationMapActivity;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.MyStoreActivity;
import com.velrodex.sms.ui2.SaveMmsActivity;
import com.velrodex.sms.ui2.VCardImportActivity;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppSettingsFragment;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.util.CustomSimActivity;
import com.velrodex.sms.vcard.VCardEntry;
import com.velrodex.sms.vo.MediaInfo;
import com.velrodex.sms.vo.ResourceInfo;
import com.velrodex.sms.voice.VoiceRecognitionUtil;
import com.velrodex.sms.widget2.ClickRecyclerView;
import com.velrodex.sms.widget5.MenuItem2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the conversation screens: resending, draft saving, media copying and thread lookup.
 */
public class ConversationUtil {
    private static final String LOG_TAG = "ConversationUtil";
    /**
     * The one MessageTask shared by startTask, loadMessageAsync and getSaveTask. Those methods
     * create it only when the field is null, and MessageTask.onPostExecute calls cancelLoadTask to
     * null it again. A new upload should therefore start only after the previous one has finished,
     * because an AsyncTask can be executed once.
     */
    public static MessageTask loadTask;
    /**
     * 1 and 2 are the cardType values that resendMessageBySim maps to SIM one and SIM two. Any
     * other value, such as the 0 that dispatchByMode passes, selects the default SIM.
     */
    public static final int SIM_CARD_TWO = 2;
    public static final int SIM_CARD_ONE = 1;
    private static LoadingDialog progressDialog;
    /**
     * cachedId and cachedFlag form one pair. setPendingState writes them and isCachedId and
     * isLastSendId read them. clearConversationNotifyState or clearNotifyStateForSendId with
     * position 2 resets them to -1 and true.
     */
    private static long cachedId;
    private static boolean cachedFlag;
    /**
     * cachedAddress and cachedAllowed form the second pair. setPublicNotifyState writes them, and
     * isCachedAddress, isCurrentConversation and getCurrentPublicSendId read them. Position 1 of
     * the clear methods resets them to null and true.
     */
    private static String cachedAddress;
    private static boolean cachedAllowed;
    /**
     * Subscription of the latest listByGroupId load. A new call disposes it first, so only the
     * newest group load delivers its cursor.
     */
    private static Disposable disposable;
    /**
     * Send id stored by setPublicNotifyState. clearNotifyStateForSendId acts only when its
     * argument equals this value.
     */
    private static String currentInsSendId = "";
    private static final int SIM_SELECT_DEFAULT = 0;
    private static final int SIM_SELECT_ONE = 1;
    private static final int SIM_SELECT_TWO = 2;

    @RequiresApi(api = 19)
    public static Hashtable<String, String> groupUrisByType(
            ArrayList<Uri> selectedMessageUris, ArrayList<Long> selectedMessageIds) {
        Hashtable<String, String> map = new Hashtable();
        String smsIds = "";
        String mmsIds = "";
        String imIds = "";
        String velroDexIds = "";
        int msgUrisSize = selectedMessageUris.size();

        for (int i = 0; i < msgUrisSize; ++i) {
            Uri uri = selectedMessageUris.get(i);
            if (uri.toString().startsWith(Telephony.Sms.CONTENT_URI.toString())) {
                smsIds = smsIds + String.valueOf(MessageSender.getIdFromUri(uri)) + ",";
            } else if (uri.toString().startsWith(Telephony.Mms.CONTENT_URI.toString())) {
                mmsIds = mmsIds + String.valueOf(MessageSender.getIdFromUri(uri)) + ",";
            } else {
                imIds = imIds + String.valueOf(MessageSender.getIdFromUri(uri)) + ",";
            }

            velroDexIds = velroDexIds + selectedMessageIds.get(i) + ",";
        }

        // Each id was appended with a trailing comma, so the last character is cut. An empty list
        // stays empty and is still put in the map, so all four keys are always present.
        smsIds = smsIds.length() > 0 ? smsIds.substring(0, smsIds.length() - 1) : smsIds;
        mmsIds = mmsIds.length() > 0 ? mmsIds.substring(0, mmsIds.length() - 1) : mmsIds;
        imIds = imIds.length() > 0 ? imIds.substring(0, imIds.length() - 1) : imIds;
        velroDexIds = velroDexIds.length() > 0 ? velroDexIds.substring(0, velroDexIds.length() - 1) : velroDexIds;
        map.put("sms", smsIds);
        map.put("mms", mmsIds);
        map.put("im", imIds);
        map.put("hc", velroDexIds);
        return map;
    }

    /**
     * Reads the auto-reset setting as a string, defaulting to -1, and lets
     * AppUtils.shouldResetCounter weigh it against the current time. The SMS counter is reset only
     * when that check passes.
     */
    public static void resetCounterIfDue() {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        String resetCounter = prefs.getString("pref_auto_reset_counter", "-1");
        long now = System.currentTimeMillis();
        if (AppUtils.shouldResetCounter(MmsApp.getAppContext(), now, resetCounter)) {
            AppUtils.resetSmsCounter(MmsApp.getAppContext());
        }
    }

    // Checks the ids in batches of 50 for locked messages.
    public static boolean joinIdsInBatches(ArrayList<Integer> ids) {
        // A null or empty list returns false without any query. Each batch text starts with a
        // comma, which substring(1) drops before hasLockedMessages builds its IN clause. Example:
        // 120 ids query ids 1 to 50, then 51 to 100, then the last 20. The first batch that finds
        // a locked row returns true, and later batches are never queried.
        if (ids != null && ids.size() != 0) {
            int count = 0;
            String s = "";

            Iterator<Integer> iterator = ids.iterator();
            while (iterator.hasNext()) {
                s = s + "," + iterator.next();
                if (++count == 50) {
                    if (hasLockedMessages(s.substring(1))) {
                        return true;
                    }

                    // Reset after each full batch so the next batch starts empty. A list that is
                    // an exact multiple of 50 leaves s empty, and the final check is skipped.
                    count = 0;
                    s = "";
                }
            }

            return s.length() > 0 && hasLockedMessages(s.substring(1));
        } else {
            return false;
        }
    }

    public static long totalFileSize(ArrayList<String> filePaths) {
        long total = 0L;

        for (String path : filePaths) {
            if (path.contains("file://") || path.contains("content://")) {
                path = Uri.parse(path).getPath();
            }
            total += AppUtils.getFileLength(path);
        }

        return total;
    }

    /**
     * Resends one failed message once AppUtils.ensurePermission passes, choosing the SIM setting
     * from cardType. 1 sends on SIM one and 2 on SIM two. Any other value, including the 0 from
     * dispatchByMode, uses the default SIM. The last argument to MessageSender.resendMessage is
     * always 0 here.
     */
    public static void resendMessageBySim(final Context context, final MessageItem ci, final int cardType, final long threadId, final String service) {
        AppLog.logDefault("ConversationUtil", "resendMessageBySIMCar isSIMCarTwo: " + cardType);
        if (AppUtils.ensurePermission(context)) {
            if (1 == cardType) {
                MessageSender.resendMessage(context, service, ci, AppPrefs.SEND_SIM_ONE, 0);
            } else if (2 == cardType) {
                MessageSender.resendMessage(context, service, ci, AppPrefs.SEND_SIM_TWO, 0);
            } else {
                MessageSender.resendMessage(context, service, ci, AppPrefs.SEND_SIM_DEFAULT, 0);
            }

        }
    }

    /**
     * Fetches the uri through Glide into its disk cache and returns the cached file. get() blocks,
     * so this runs only from CopyContentTask.doInBackground. A failed download is caught here and
     * gives null, which the caller turns into an error result.
     */
    private static File downloadFileFromUri(Context context, Uri uri) throws Exception {
        File targetFile = null;
        try {
            targetFile = Glide.with(context)
                    .load(uri)
                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetFile;
    }

    /**
     * Loads one message by id from the app's provider. Privacy mode uses the privacy provider and
     * a PrivacyMessageItem; otherwise the normal message provider and a ConversationItem are used.
     * The id is appended as the last path segment. No row, or any exception, gives null, and the
     * cursor is closed in every case.
     */
    public static MessageItem loadMessage(Context mContext, long messageId, boolean isPrivacyMode) {
        Uri uri;
        if (isPrivacyMode) {
            uri = PrivacyProvider.MESSAGE_URI.buildUpon().appendPath(messageId + "").build();
        } else {
            uri = MessageProvider.MESSAGES_URI.buildUpon().appendPath(messageId + "").build();
        }
        Cursor cursor = null;
        MessageItem messageItem = null;
        try {
            cursor = QueryHelper.query(mContext, mContext.getContentResolver(), uri, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                messageItem = isPrivacyMode ? new PrivacyMessageItem(mContext, cursor) : new ConversationItem(mContext, cursor);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return messageItem;
    }

    /**
     * Stores the tab order as the items' types joined with commas; for example, types 0, 13 and 4
     * become 0,13,4. The list must not be empty, because the trailing comma is cut with
     * substring(0, length - 1), which throws for an empty buffer.
     */
    public static void saveConversationTabSortOrder(List<MenuItem2> sortedItemList) {
        StringBuffer stringBuffer = new StringBuffer();
        for (MenuItem2 item : sortedItemList) {
            stringBuffer.append(item.getType() + ",");
        }
        String result = stringBuffer.substring(0, stringBuffer.length() - 1);
        Log.i(LOG_TAG, "saveConversationTabMenuSortList result: " + result);
        AppPrefs.setCovTabMenuItemList(MmsApp.getAppContext(), result);
    }

    public static boolean copyMediaPart(Context mContext, String mMediaUri, String fileName, String contentType) {
        boolean returnFlag = false;
        Uri mediaUri;

        if (TextUtils.isEmpty(mMediaUri)) {
            AppLog.logDefault(LOG_TAG, "copyMediaPart null mediapath");
            return returnFlag;
        }

        if (mMediaUri.contains("file://") || mMediaUri.contains("content://")) {
            mediaUri = Uri.parse(mMediaUri);
        } else {
            mediaUri = Uri.fromFile(new File(mMediaUri));
        }
        AppLog.logDefault(LOG_TAG, "copyMediaPart before copy file mediaUri: " + mediaUri);
        File file = getCopyFile(AppPrefs.getSaveDirectory(mContext), fileNameOnly(fileName), contentType);
        AppLog.logDefault(LOG_TAG, "copyMediaPart after copy file mediaUri: " + (file == null));

        return copyUriToFile(mContext, mediaUri, file);
    }

    /**
     * Builds a MessageItem view of a schedule task so it can be shown like a sent message. Message
     * type 1 becomes sms and every other type becomes mms. Only type 2 gets its parts copied, its
     * uri parsed and its msgState set from the slideshow type. If the slideshow cannot be loaded,
     * the MmsException is logged and msgState keeps its default.
     */
    public static MessageItem toMessageItem(Context mContext, ScheduleTask task) {
        MessageItem item = new MessageItem(mContext);
        item.setTaskId(task.getTaskId());
        item.bodyPreview = task.getBody();

        item.protocol = task.getMessageType() == 1 ? "sms" : "mms";

        if (task.getMessageType() == 2) {
            List<MessagePart> mmsPartList = task.getParts();
            List<com.velrodex.sms.msgitem.MmsPart> pds = new ArrayList<>();
            for (MessagePart p : mmsPartList) {
                pds.add(new com.velrodex.sms.msgitem.MmsPart(p));
            }
            item.parts2 = pds;

            item.uri = Uri.parse(task.getMessageUri());
            try {
                item.msgState = MessageUtils.getSlideshowType(Slideshow.fromUri(mContext, item.uri));
            } catch (MmsException e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    /**
     * Copies each attachment's media into the app's media parts folder and points the attachment
     * at the copy, changing the list entries in place. file uris are reduced to their path and
     * copied as files, content uris are read through the content resolver, and other values are
     * treated as file paths. The name is the base name of the attachment's file name, or
     * image000000.jpg when that is empty, so two attachments with the same name land on the same
     * target path.
     */
    public static void saveParts(List<AttachmentData> nativeList) {
        if (nativeList != null && nativeList.size() != 0) {
            for (AttachmentData databaseList : nativeList) {
                String mediaUri = databaseList.getMediaUri();
                String fileName = databaseList.getFileName();
                if (!TextUtils.isEmpty(fileName)) {
                    fileName = fileNameOnly(fileName);
                }
                if (TextUtils.isEmpty(fileName)) {
                    fileName = "image000000.jpg";
                }
                AppLog.logDefault(LOG_TAG, "saveParts before copy mediaUri: " + mediaUri);
                if (!TextUtils.isEmpty(mediaUri)) {
                    boolean isContentUri = false;
                    if (mediaUri.startsWith("file")) {
                        mediaUri = Uri.parse(mediaUri).getPath();
                    } else if (mediaUri.startsWith("content")) {
                        isContentUri = true;
                    }

                    // Any failure, such as an unreadable source, is logged. The attachment then
                    // keeps its old media uri, because setMediaUri runs only after the copy.
                    try {
                        String mediaPath = AppPaths.getMediaPartsDir(MmsApp.getAppContext());
                        String newMediaUri = mediaPath + "/" + fileName;
                        File file = new File(newMediaUri);
                        // The parts folder is created on first use, and mkdirs also creates any
                        // missing parent folders.
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }

                        if (isContentUri) {
                            AppUtils.copyStreamToFile(MmsApp.getAppContext().getContentResolver()
                                    .openInputStream(Uri.parse(mediaUri)), new File(newMediaUri));
                        } else {
                            AppUtils.copyFile(mediaUri, newMediaUri);
                        }

                        databaseList.setMediaUri(newMediaUri);
                        AppLog.logDefault(LOG_TAG, "saveParts mediaUri: " + mediaUri
                                + " newMediaUri: " + newMediaUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Copies a single-media message straight to the save directory; with several media parts,
     * copyMmsMedia opens the album screen instead. The result is copyMmsMedia's 1, 0 or -1.
     */
    public static int copyMediaToSdcard(final Context context, long messageId) {
        return copyMmsMedia(context, messageId, false);
    }

    /**
     * Asks before deleting unlocked messages. The listener's notify flag is forced to false each
     * time the dialog opens and then follows the checkbox on every click. The delete button
     * therefore hands the box's final state to DeleteClickListener, which passes it to the
     * background delete of a message id list. No is a plain dismiss.
     */
    public static void confirmDeleteUnlocked(Context mContext, DeleteClickListener listener) {

        final com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog.ThemedAlertDialog.Builder.createAdaptive(mContext);
        Context dialogContext = builder.getContext();
        View view = DialogViews.createConfirmContent(dialogContext, null, mContext.getString(R.string.delete_unlocked));
        final CheckBox checkBox = view.findViewById(R.id.confirmInfo_cb);
        listener.setNotifyEnabled(false);
        checkBox.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setNotifyEnabled(checkBox.isChecked());
            }
        });
        builder.setTitleRes(R.string.confirm_dialog_title)
                .setCancelable(true)
                .positiveButtonRes(R.string.menu_delete, listener)
                .negativeButtonRes(R.string.no, null)
                .setView(view)
                .show();
    }

    /**
     * Copies the media of one MMS, read from the Telephony MMS provider by id, into the save
     * directory. It returns -1 when the PDU cannot be loaded, 0 when it hands off to
     * handleThreadAction, 1 when every copy succeeded and -1 when any copy failed. The counting
     * pass includes vCard parts but the copy pass does not.
     */
    public static int copyMmsMedia(final Context context, long slidedbid,
                                   boolean all) {
        AppLog.logDefault("copyMediaToSDcard", "msgid: " + slidedbid);
        Uri messageUri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI,
                slidedbid);
        PduBody slideshow = null;

        try {
            slideshow = Slideshow.loadPduBody(context,
                    messageUri);
        } catch (MmsException e) {
            AppLog.logInfoError(LOG_TAG, e.getMessage(), e);
            return -1;
        }
        boolean hasImg = true;

        int mSendpart = 0;
        for (int index = 0; index < slideshow.getPartsNum(); index++) {
            PduPart part = slideshow.getPart(index);
            String type = new String(part.getContentType());
            if (MediaTypeUtil.isImageType(type) || MediaTypeUtil.isVideoType(type) || MediaTypeUtil.isAudioType(type) || MediaTypeUtil.isTextType(type) || MediaTypeUtil.isVCardType(type)) {
                mSendpart++;
            }
        }

        // Unless all is set, only a message with exactly one countable part is copied here.
        // Example: one image gives mSendpart 1 and is copied. Two images give 2, open the album
        // screen and return 0.
        if (!all && mSendpart != 1) {
            handleThreadAction(context, slidedbid);
            return 0;
        }

        for (int i = 0; i < slideshow.getPartsNum(); i++) {
            PduPart part = slideshow.getPart(i);
            String type = new String(part.getContentType());
            if (MediaTypeUtil.isImageType(type) || MediaTypeUtil.isVideoType(type) || MediaTypeUtil.isAudioType(type) || MediaTypeUtil.isTextType(type)) {
                // The non-short-circuit &= still calls copyPartToFile for every later part after a
                // failure. The remaining parts are copied even though the result will be -1.
                hasImg &= copyPartToFile(context, part);
            }
        }
        return hasImg ? 1 : -1;

    }

    /**
     * Duplicate addresses collapse in the set before PrivacyUtil looks up or creates the thread,
     * so neither the order nor repeats in addressArr change the result.
     */
    public static long getThreadIdForAddresses(String[] addressArr) {
        HashSet<String> recipients = new HashSet<String>();
        recipients.addAll(Arrays.asList(addressArr));
        return PrivacyUtil.getOrCreateThreadIds(MmsApp.getAppContext(), recipients);
    }

    /**
     * Callbacks this class sends back to the conversation screen. onAttachmentReady comes from
     * CopyContentTask, and onDeleteConfirmed and onForwardConfirmed from the positive and negative
     * buttons of showGroupMembersDialog. onItemAction comes from showMessageOptionsDialog and
     * onClearAttachment from CopyMediaPartsTask.
     */
    public static interface ConversationActionListener {
        public void onAttachmentReady(AttachmentData attachmentData);

        public void onForwardConfirmed(DialogInterface dialog, int which, List<RecipientEntry> recipients);

        public void onDeleteConfirmed(DialogInterface dialog, int which, List<RecipientEntry> recipients);

        void onCheckChanged(int changedItem, boolean isChecked);

        void onItemAction(MenuModel model, int action, MsgItemView v, MessageItem item);

        /**
         * The attachment is done with (sent by the media copy task, or dropped): clear it.
         */
        void onClearAttachment();
    }

    public static String saveMediaAndGetPath(String originMediaPath, String newMediaPath) {
        AttachmentData attachmentData = new AttachmentData();
        attachmentData.setSelected(true);
        attachmentData.setLocal(true);
        attachmentData.setMediaUri(newMediaPath);
        attachmentData.setFileName(TextUtils.isEmpty(originMediaPath) && !TextUtils.isEmpty(newMediaPath) ? new File(newMediaPath).getName() : originMediaPath);
        List<AttachmentData> attachmentDatas = new ArrayList();
        attachmentDatas.add(attachmentData);
        saveParts(attachmentDatas);
        return attachmentDatas.get(0).getMediaUri();
    }

    /**
     * Opens mediaUri through the content resolver, which handles both file and content uris, and
     * writes it to file when the stream is a FileInputStream. The scan broadcast then asks the
     * media scanner to index the new file. An IOException while opening or reading returns false.
     */
    public static boolean copyUriToFile(Context mContext, Uri mediaUri, File file) {
        boolean returnFlag = false;
        InputStream is = null;
        try {
            is = mContext.getContentResolver().openInputStream(mediaUri);
            if (is instanceof FileInputStream) {
                FileInputStream fis = (FileInputStream) is;
                AppUtils.writeStreamToFile(mContext, file.getAbsolutePath(), fis);
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                AppLog.logDefault("copyMediaToSDcard", "fileName: " + file.getName());
            }

        } catch (IOException e) {
            AppLog.logInfoError(LOG_TAG, "IOException caught while opening or reading stream", e);
            return returnFlag;
        } finally {
            if (is != null) {
                try {
                    is.close();
                    returnFlag = true;
                } catch (IOException e) {
                    AppLog.logInfoError(LOG_TAG, "IOException caught while closing stream", e);
                    return returnFlag;
                }
            }

        }
        return true;
    }

    /**
     * Resolves the thread id and conversation row for a draft on an io thread, then hands the
     * filled draft data to listener on the main thread. The synchronized modifier covers only
     * building the subscription; the work runs later, so two calls can still overlap on the io
     * scheduler. On an exception onError only logs, and listener is never called.
     */
    public static synchronized void getOrCreateThreadIdAsync(final boolean mHasOverDraft, final ConversationDraftData conversationDraftData, final OnTemplateSelectListener listener) {
        Observable
                .create(new ObservableOnSubscribe<ConversationDraftData>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<ConversationDraftData> emitter) throws Exception {
                        AppLog.logMessage(LOG_TAG, "getOrCreateThreaIdOnThread START init");
                        try {
                            String[] recipients = conversationDraftData.getAddresses();
                            long threadId = getOrCreateThreadId(recipients);
                            int cid = ContentTypes.getConversationId(threadId);
                            boolean isJustSave = false;
                            // When mHasOverDraft is true and AppPrefs.isFlagOpen is set, the
                            // conversation row is not created, and cid may stay 0 or below.
                            if (mHasOverDraft && AppPrefs.isFlagOpen()) {
                                isJustSave = true;
                            }
                            // A missing conversation row, with cid 0 or below, is created by
                            // inserting the recipients with a three-space placeholder. cid is then
                            // read again from the new row.
                            if (cid <= 0 && !isJustSave) {
                                ComposeFragment.insertRecipients(conversationDraftData.getAddresses(), threadId, "   ");

                                cid = ContentTypes.getConversationId(threadId);

                            }

                            String draftUri = null;
                            // draftUri is looked up only when the draft has content, so an empty
                            // draft reaches the listener with a null draftUri.
                            if (conversationDraftData.hasContent()) {
                                draftUri = ContentTypes.getDraftUri(threadId);
                            }
                            conversationDraftData.setThread_id(threadId);

                            conversationDraftData.setCid(cid);

                            conversationDraftData.setDraftUri(draftUri);

                            emitter.onNext(conversationDraftData);
                        } catch (Exception e) {
                            e.printStackTrace();

                            emitter.onError(e);
                        }
                        // After onError this call is ignored by RxJava's emitter, since a stream
                        // ends at its first terminal event.
                        emitter.onComplete();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<ConversationDraftData>() {


                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ConversationDraftData stAndThreadId) {

                        if (listener != null) {
                            listener.onTemplateSelected(stAndThreadId);
                        }
                        AppLog.logMessage(LOG_TAG, "getOrCreateThreaIdOnThread init finish strs: " + stAndThreadId);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        AppLog.logMessage(LOG_TAG, "getOrCreateThreaIdOnThread init finish onError ");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Maps a stored status code to the mms_type value that MessageTask uploads by adding one: 1 to
     * 5 become 2 to 6. Everything else, including 0 and 6, becomes 1.
     */
    public static int mapStatusCode(int status) {
        int newStatus = 1;
        switch (status) {
            case 1:
                newStatus = 2;
                break;
            case 2:
                newStatus = 3;
                break;
            case 3:
                newStatus = 4;
                break;
            case 4:
                newStatus = 5;
                break;
            case 5:
                newStatus = 6;
                break;
        }

        return newStatus;
    }

    /**
     * Receives the draft data from getOrCreateThreadIdAsync on the main thread, after thread_id,
     * cid and draftUri have been set on it.
     */
    public interface OnTemplateSelectListener {
        void onTemplateSelected(ConversationDraftData data);
    }

    /**
     * Saves a draft on an io thread and reports the result to conversationDraftData.callback on
     * the main thread. threadId is narrowed to int for saveDraft. If saveDraft throws, nothing is
     * emitted, so the callback is not called at all rather than called with false.
     */
    public static synchronized void saveMessageDraft(final ConversationDraftData conversationDraftData, final long threadId, final String strs) {
        Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                        AppLog.logMessage(LOG_TAG, "saveMessageDraft START init");
                        try {
                            boolean result = conversationDraftData.saveDraft((int) threadId, strs);
                            AppLog.logMessage(LOG_TAG, "saveMessageDraft success");
                            emitter.onNext(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLog.logMessage(LOG_TAG, "saveMessageDraft Exception: " + e.getMessage());
                        }
                        emitter.onComplete();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {


                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Boolean stAndThreadId) {
                        if (conversationDraftData.callback != null) {
                            conversationDraftData.callback.onDraftSaved(stAndThreadId);
                        }

                        AppLog.logMessage(LOG_TAG, "saveMessageDraft init finish strs: " + stAndThreadId);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        AppLog.logMessage(LOG_TAG, "saveMessageDraft init finish onError ");
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Starts a CopyMediaPartsTask: threadName becomes its message text, pleaseCopy its subject and
     * soId its subscription id. As AsyncTask requires, the task must be created and executed on
     * the main thread.
     */
    public static void startCopyMediaTask(Context mContext, String threadName, List<AttachmentData> mAttachments, String pleaseCopy, int soId, ConversationActionListener listener) {
        new CopyMediaPartsTask(mContext, threadName, mAttachments, pleaseCopy, soId, listener).execute(new String[0]);
    }

    /**
     * Picks the part's name from its filename, then its name, then its content location, and keeps
     * only the base name. It then copies the part's data uri into a free file in the save
     * directory. The extension comes from the name or, when the name has no dot, from the content
     * type.
     */
    public static boolean copyPartToFile(Context mContext, PduPart part) {
        byte[] fileName = part.getFilename();
        if (fileName == null) {
            fileName = part.getName();
        }

        if (fileName == null) {
            fileName = part.getContentLocation();
        }
        return copyUriToFile(mContext, part.getDataUri(), getCopyFile(AppPrefs.getSaveDirectory(mContext), fileNameOnly(new String(fileName)), new String(part.getContentType())));
    }

    /**
     * Strips any folders from a name so it cannot point outside the target directory. Example:
     * ../../x.jpg gives x.jpg, . and .. give an empty string, and null stays null.
     */
    private static String fileNameOnly(String name) {
        if (name == null) {
            return null;
        }
        String n = new File(name).getName();
        return ".".equals(n) || "..".equals(n) ? "" : n;
    }

    /**
     * Looks up or creates the system thread for the addresses, with duplicates removed by the set.
     * The platform call is tried first and any exception from it is ignored. A negative result
     * then falls back to MessageSender.getOrCreateThreadId, whose value is returned as it is.
     */
    public static long getOrCreateThreadId(String[] addressArr) {
        HashSet<String> recipients = new HashSet();
        recipients.addAll(Arrays.asList(addressArr));
        long threadId = -1L;

        try {
            threadId = Telephony.Threads.getOrCreateThreadId(MmsApp.getAppContext(), recipients);
        } catch (Exception e) {
        }

        if (threadId < 0L) {
            threadId = MessageSender.getOrCreateThreadId(MmsApp.getAppContext(), recipients);
        }

        return threadId;
    }
   /**
    * forwardWithoutPreview calls this once for each message it sends, on the io thread, with the
    * new message uri, the destination address and its thread id. Implementations that touch views
    * must switch to the main thread.
    */
   public interface SendCallback {
      void onFileReady(Uri uri, String address, long threadId);
   }

   /**
    * Forwards the messages with the given ids to one address on an io thread, without opening the
    * compose screen. Each message is loaded, optionally given a forward header, sent with subId
    * and reported through callback. The try block covers the whole loop, so an exception on one id
    * stops the remaining ids. Ids whose message is missing are skipped with a log line, and the
    * observer ignores every event.
    */
   public static void forwardWithoutPreview(final Context context, final String address, final int subId, final ArrayList<Integer> ids, final SendCallback callback) {
      Observable.create(new ObservableOnSubscribe<Integer>() {
         @Override
         public void subscribe(ObservableEmitter<Integer> e) throws Exception {
            try {
               for (int id : ids) {

                  // The same single address gives the same thread on every pass; the id is only
                  // handed to callback.
                  long threadId = getOrCreateThreadId(new String[]{address});
                  Message2 msg = MessageUtils.loadMessageItem(context, id);
                  if (msg != null) {
                     String resultMsg = null;

                     String msgBody = msg.getData();

                     String mPrefileAddress = msg.getAddress();
                     // The forward-suffix setting picks the header. on adds Fwd: and a line break.
                     // source adds Fwd:, a line break and From:, then the contact name and a comma
                     // when the name differs from the address, then the address and a line break.
                     // Example for source with name N and address A: Fwd:, newline, From:N,A,
                     // newline, body. Any other value leaves the body unchanged.
                     if ("on".equals(AppPrefs.getForwardSuffix(context))) {
                        resultMsg = "Fwd: " + System.getProperty("line.separator") +
                              (TextUtils.isEmpty(msgBody) ? "" : msgBody);
                     } else if ("source".equals(AppPrefs.getForwardSuffix(context))) {
                        String forwardHeader = "Fwd: " + System.getProperty("line.separator") + "From:";
                        if (!TextUtils.isEmpty(ContactInfoCache.getInstance().getDisplayName(context, mPrefileAddress)) && !mPrefileAddress.equals(ContactInfoCache.getInstance().getDisplayName(context, mPrefileAddress))) {
                           forwardHeader = forwardHeader + ContactInfoCache.getInstance().getDisplayName(context, mPrefileAddress) + ",";
                        }
                        forwardHeader = forwardHeader + mPrefileAddress + System.getProperty("line.separator");
                        resultMsg = forwardHeader +
                              (TextUtils.isEmpty(msgBody) ? "" : msgBody);
                     }
                     AppLog.logMessage("ConversationUtil", "sendNoPreviewForwardMsgAsync resultMsg : " + resultMsg);
                     // An empty resultMsg means no header was chosen, so the message's own text is
                     // sent.
                     if (!TextUtils.isEmpty(resultMsg)) {
                        msg.setData(resultMsg);
                     }
                     Uri fileUri = MessageSender.sendMessage(context, address, msg.getData(), subId, 0);
                     AppLog.logMessage("ConversationUtil", "sendNoPreviewForwardMsgAsync send uri: " + fileUri);
                     if (callback != null) {
                        callback.onFileReady(fileUri, address, threadId);
                     }

                  } else {
                     AppLog.logMessage("ConversationUtil", "sendNoPreviewForwardMsgAsync message NULL");
                  }

               }

               e.onNext(1);
            } catch (Exception ex) {
               ex.printStackTrace();
            } finally {
               e.onComplete();
            }

         }

      }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Observer<Integer>() {
               @Override
               public void onNext(Integer integer) {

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

   }

   /**
    * Puts the buffer's text on the system clipboard as plain text with the label copy, replacing
    * the current clip.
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
    * Rewrites a uri from PrivacyMmsProvider to PrivacyOuterProvider, or from HcSysProvider to
    * HcSysOuterProvider, keeping the rest of the uri. The authority is checked ignoring case.
    * Null, an empty authority and any other authority return the uri unchanged.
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

   /**
    * Passes the selected ids, as one string, and the new state to ScheduledUtil.handleTaskAlarm
    * for the thread, then shows schedule toast 1.
    */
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
      ScheduledUtil.showScheduleToast(mContext, 1);
   }

   /**
    * 获取素材的图片
    */
   public static Drawable getAttachmentIcon(int type) {
      // Types 0 to 6 each pick the drawable named after the type, from ic_add_unknown for 0 to
      // ic_add_archive for 6. Any value outside 0 to 6 falls back to ic_add_unknown, like 0.
      Context context = MmsApp.getAppContext();

      Drawable attachmentIcon = null;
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

   /**
    * Records which id has a pending notify state. isCachedId then returns topicStatus for exactly
    * this id and true for every other id, and isLastSendId compares against it. A clear with
    * position 2 sets the id back to -1.
    */
   public static void setPendingState(boolean topicStatus, long time) {
      cachedId = time;
      cachedFlag = topicStatus;
   }

   //新建联系人

   public static Intent createInsertContactIntent(String address) {
      // Same as the two-argument form with isclearRecipient true.
      return createInsertContactIntent(address, true);
   }

   /**
    * Builds an insert-contact intent for address. An address that AppUtils.isValidSmsAddress
    * accepts goes in as the phone number, and anything else as the email. The mobile phone type is
    * set either way. With isclearRecipient, the address is dropped from ContactInfoCache.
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

      if (isclearRecipient) {
         ContactInfoCache.getInstance().removeEntry(address);
      }
      return intent;
   }

   public static Intent createExistContactIntent(String address) {
      return createExistContactIntent(address, true);
   }

   /**
    * Builds the add-to-existing-contact intent with the same extras and cache rule as
    * createInsertContactIntent; only the action differs.
    */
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
    * Copies a schedule task into the ScheduledSendInfo the picker uses, and null gives null. The
    * picker data is decoded before the type check, so task type 1 replaces any decoded picker type
    * with 5. The display text is then formatted for the final picker type, with the third argument
    * true only for picker type 3.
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
      scheduledTask.decodePickerData(task.getRepeatInfo());
      scheduledTask.setMessageId(task.getMessageId());
      scheduledTask.setCacheMsgId(task.getCacheMsgId());
      scheduledTask.setCustomStartScheduledTime(task.getCustomStartScheduledTime());

      if (task.getTaskType() == 1) {

         scheduledTask.setPickerType(5);
      }
      scheduledTask.setScheduledTimeStr(DateTimePickerHelper.formatTimeText(scheduledTask.getPickerType(),
            time,
            scheduledTask.getPickerType() == 3));

      return scheduledTask;
   }

   /**
    * ComposeFragment.onResume: a conversation key (the conversation's address) names a conversation
    * that notifications can be held back for; a new, still empty conversation has none.
    */
   public static boolean isValidKey(String key) {
      return !TextUtils.isEmpty(key);
   }

   /**
    * "Save to box" of a message: the box is the app's own server (PrivacyConversation's AttachmentTask
    * posts to RestClient.BASE_URL, whose host and request fields are hidden texts), so saving is not
    * available here: the user is told that storing failed.
    */
   public static void showMoveToBoxDialog(Activity activity, int msgId) {
      AppLog.logMessage(LOG_TAG, "save to box not available, message " + msgId);
      Toast.makeText(activity, activity.getString(com.velrodex.sms.resources.R.string.store_fail), Toast.LENGTH_SHORT).show();
   }

   /**
    * Remembers which conversation may notify: threadId is stored as cachedAddress, preNotify as
    * cachedAllowed and sendid as currentInsSendId. isCachedAddress then returns preNotify only for
    * that address. clearNotifyStateForSendId clears the state only for the same sendid.
    */
   public static void setPublicNotifyState(boolean preNotify, String threadId, String sendid) {

      cachedAllowed = preNotify;
      cachedAddress = threadId;
      currentInsSendId = sendid;
      AppLog.logMessage("", "setConversastionPublicNotifyState,isPublicNotify:" + cachedAllowed + ",currentPublicSendid:" + cachedAddress);

   }

   /**
    * Copies a recorded audio file into the app's speech folder and returns the new path, or null
    * for an empty uri or any failure. file uris are reduced to a path, content uris are read
    * through the content resolver, and other values are used as plain paths. Without a file name,
    * the current time in milliseconds plus .mp3 is used, for example 1234.mp3.
    */
   public static String saveSpeechAudioFile(String recordUri, String recordFileName) {
      try {
         if (TextUtils.isEmpty(recordUri)) {
            AppLog.logMessage("ConversationUtil", "saveSpeechAudioFile empty uri");
            return null;
         }

         final String mediaUri;
         boolean mediaFromContentProvider;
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

         String fileName = TextUtils.isEmpty(recordFileName) ? System.currentTimeMillis() + ".mp3" : recordFileName;
         String newMediaUri = AppPaths.getSpeechPartsDir(MmsApp.getAppContext()) + "/" + fileName;
         File dest = new File(newMediaUri);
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

      // Writes one of two fixed values to pref_emoji_send_type, chosen by isUsSelf. commit writes
      // synchronously, so the value is stored when the call returns.
      SharedPreferences.Editor owner = CommonUtils.getDefaultPreferences(mContext).edit();

      if (isUsSelf) {
         owner.putString("pref_emoji_send_type", hcautz.getInstance().convertString("32D12FDD63991195"));
      } else {
         owner.putString("pref_emoji_send_type", hcautz.getInstance().convertString("296646023BE9A737"));

      }
      owner.commit();
   }

   /**
    * Selects the SMS drafts of a thread, since Telephony type 3 is the draft type. Example:
    * threadId 42 gives thread_id=42 AND type=3.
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
      // Every item is hidden and retitled first, so each call starts from a clean menu. Only
      // requestState 1, or a negative value, with a message continues. 0, values above 1 or a null
      // message leave only Select all visible.
      hideEditMenuItems(menu);
      setEditMenuTitles(context, menu);
      if (requestState > 1 || requestState == 0 || msgItem == null) {
         menu.findItem(R.id.menu_edit_select_all).setVisible(true);
         return;
      }
      menu.findItem(R.id.more).setVisible(true);
      // For MMS, msgState 1 to 4 can offer Save to box (state 1, not private) and Copy to SD card
      // when the message has a media part. State 0 offers Quick text when not private and Speak
      // always.
      if (msgItem.isMms()) {
         if (msgItem.msgState == 1 || msgItem.msgState == 2
               || msgItem.msgState == 3 || msgItem.msgState == 4) {
            if (msgItem.msgState == 1 && !msgItem.isPrivateFlag()) {
               menu.findItem(R.id.menu_edit_box_title).setVisible(true);
            }
            // hasImageAttachment loads the PDU from storage on this thread, and msgItem.uri must
            // end in a numeric id for Long.valueOf.
            if (hasImageAttachment(context, Long.valueOf(msgItem.uri.getLastPathSegment()))) {
               menu.findItem(R.id.menu_edit_copy_to_sdcard).setVisible(true);
            }


         }

         if (msgItem.msgState == 0) {
            if (!msgItem.isPrivateFlag()) {
               menu.findItem(R.id.menu_edit_quickText).setVisible(true);
            }
            menu.findItem(R.id.menu_edit_speak_message).setVisible(true);
         }
      } else {
         // An SMS whose body is an MMS-plus link gets none of these items. Other SMS offer Speak,
         // plus Save to box and Quick text when not private.
         if (msgItem.isSms() && !MmsPlusLinkUtils.isMmsPlusLink(msgItem.bodyPreview)) {
            menu.findItem(R.id.menu_edit_speak_message).setVisible(true);
            if (!msgItem.isPrivateFlag()) {
               menu.findItem(R.id.menu_edit_box_title).setVisible(true);
               menu.findItem(R.id.menu_edit_quickText).setVisible(true);
            }
         }
      }
      // Resend appears for typeCode 2 when the message is not private.
      if (msgItem.typeCode == 2 && !msgItem.isPrivateFlag()) {

         menu.findItem(R.id.menu_edit_rsend_message).setVisible(true);
      }
      // A negative errorType (the lock column) shows neither lock item. 0 shows lock, and 1 or more shows unlock.
      if (msgItem.errorType >= 0 && !msgItem.isPrivateFlag()) {
         if (msgItem.errorType >= 1) {

            menu.findItem(R.id.menu_edit_unlock_message).setVisible(true);
         } else {
            menu.findItem(R.id.menu_edit_lock_message).setVisible(true);
         }
      }
      if (msgItem.typeCode == 1 ||
            msgItem.typeCode == 1) {
         menu.findItem(R.id.menu_edit_unread).setVisible(true);
      }
      // Add to schedule appears only for messages that can be scheduled, are not private and are
      // not already scheduled.
      if (msgItem.canSchedule() && !msgItem.isPrivateFlag() && !msgItem.isScheduled()) {
         menu.findItem(R.id.menu_edit_add_to_schedule_task).setVisible(true);
      }
      if (msgItem.deliveryReport || msgItem.readReport) {
         menu.findItem(R.id.menu_edit_view_delivery_report).setVisible(true);
      }

      // Address items go into the More submenu; addAddressMenuItems skips them when the count
      // passed in is above 1.
      addAddressMenuItems(context, requestState, address, context.getContentResolver(), menu, msgItem);
   }

   /**
    * 创建Recipient联系人的全局数据
    */
   public static List<RecipientEntry> pickContactsToConversation(List<RecipientEntry> newRecipients, ConversationUiState data) {
      // Adds picked recipients to the conversation's ContactList and returns the entries that were
      // new. Null data, a null list or an empty list return null. With no list yet, all picked
      // entries are new; otherwise an entry whose address is already among the list's names is
      // skipped. Example: list A with picked A and B gives list A, B and returns B.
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
               if (!originalItemNames.contains(newRecipient.getAddress2())) {
                  entries.add(newRecipient);
                  newEntries.add(newRecipient);
               }
            }
         }

         // The thread and header fields are rebuilt from the whole merged list, not only from the
         // new entries.
         List<RecipientEntry> recipients = contactList.getItems();
         StringBuilder addressString = new StringBuilder();
         StringBuilder namesString = new StringBuilder();
         HashSet<String> mRecipients = new HashSet<>();
         boolean mContactStarred = false;

         for (RecipientEntry entry : recipients) {
            addressString.append(";");
            addressString.append(entry.getAddress2());
            namesString.append(";");
            namesString.append(entry.displayLabel);

            mRecipients.add(entry.getAddress2());
            AppLog.logMessage("ConversationUtil", "PickContactToConversationData recipients : " + entry.getAddress2());
            // A single recipient with priority above 0 is enough to mark the conversation starred.
            if (entry.getPriority() > 0) {
               mContactStarred = true;
            }
         }
         String addresses = addressString.substring(1);
         String names = namesString.substring(1);
         AppLog.logMessage("ConversationUtil", "PickContactToConversationData recipients size: " + mRecipients.size());
         // The stock thread id comes from MessageSender and is stored as the subscription id.
         // ContentTypes.toThreadId converts it into the value passed to setThreadId.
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
    * Like getOrCreateThreadId but without the MessageSender fallback: any exception from the
    * platform call leaves -1.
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

   /**
    * Adds link actions for the single selected message to the More submenu. Group 1 is removed
    * first, so repeated calls replace the earlier link items instead of piling them up;
    * addShowAsActionItem adds into the same group. A selected count above 1 adds nothing.
    */
   public static void addAddressMenuItems(final Context context, int selectedCnt,
                                          String address,
                                          ContentResolver resolver, final Menu menu,
                                          final MessageItem msgItem) {
      if (selectedCnt > 1) {
         return;
      }

      MenuItem settingsMenuItem = menu.findItem(R.id.more);
      final SubMenu menuSettings = settingsMenuItem.getSubMenu();

      menuSettings.removeGroup(1);
      // For incoming messages the sender name goes before the body, so links in the name are found
      // too.
      StringBuilder builder = new StringBuilder();
      // Incoming messages (typeCode 1) put the sender name before the body, so links in that name
      // are scanned too.
      if (msgItem.typeCode == 1) {
         builder.append(msgItem.displayName + ": ");
      }
      builder.append(msgItem.bodyPreview);
      String bodyText = builder.toString();
      SpannableString spannable = new SpannableString(bodyText);
      Linkify.addLinks(spannable, 63);
      ClickableSpan[] spans = spannable.getSpans(0, spannable.length(), ClickableSpan.class);
      for (String text : MessageUtils.getUrls(spans)) {
         // split "scheme:value" into the scheme and the value
         int indexOf = text.indexOf(":");
         String scheme = null;
         // Text with no ":" leaves scheme null. It then matches neither scheme, and no item is added
         // for it.
         if (indexOf >= 0) {
            scheme = text.substring(0, indexOf);
            text = text.substring(indexOf + 1);
         }
         boolean show = false;
         // An email link gets a Send email item with id 1. Add to contacts is offered only when no
         // contact already has that email.
         if ("mailto".equalsIgnoreCase(scheme)) {
            addShowAsActionItem(
                  menuSettings,
                  1,
                  context.getString(R.string.menu_send_email)
                        .replace("%s", text))
                  .setIntent(new Intent(
                        Intent.ACTION_VIEW, Uri
                        .parse("mailto:" + text)));

            show = !hasContactEmail(context, resolver, text);

         } else if ("tel".equalsIgnoreCase(scheme)) {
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

            show = !isNameChanged(context, text);

         } else {
            // Links with any other scheme add no Add to contacts item.
            show = false;
         }
         if (show) {
            MenuItem addContactItem = menuSettings
                  .add(1,
                        4,
                        0,
                        context.getString(
                              R.string.menu_add_address_to_contacts)
                              .replace("%s", text));
            MenuCompat.setShowAsAction(addContactItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
            final String addressToAdd = text;
            // The click hands the address to openLink. Returning false leaves the event to the
            // menu's normal handling.
            addContactItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
               @Override
               public boolean onMenuItemClick(MenuItem item) {
                  if (item.getItemId() == 4) {
                     openLink(context, addressToAdd);
                  }
                  return false;
               }

            });

         }

      }
   }

   /**
    * Opens the conversation launcher for a group: the addresses are joined with semicolons into
    * one smsto uri, and groupnewcontact marks it as a new group. Example: a and b give smsto:a;b.
    * An empty list gives smsto: with nothing after it.
    */
   public static void startGroupConversation(Context context,
                                             List<RecipientEntry> newRecipients) {
      String address = "";
      for (int i = 0; i < newRecipients.size(); i++) {
         address = address + newRecipients.get(i).getAddress2() + ";";
      }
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
    * Reads the device owner's profile row and returns its thumbnail photo uri. It returns null
    * when there is no profile row, no photo, or the query throws, for example without contacts
    * permission.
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

    /**
     * The MenuModel version of addAddressMenuItems, for the message options dialog. Items go into
     * group 0, the message-back item is hidden for myPhoneNumber instead of the conversation
     * address, and Add to contacts is added with the address as its subtitle.
     */
    private static void addLinkMenuItems(Context context, String myPhoneNumber, ContentResolver contentResolver, com.velrodex.sms.store.popup.MenuModel menu, MessageItem msgItem) {
        StringBuilder buf = new StringBuilder();
        if (msgItem.typeCode == 1) {
            buf.append(msgItem.displayName + ": ");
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
                url = url.substring(sepPos + 1);
            }
            // Same rules as the submenu version: an email already in contacts gets no Add to
            // contacts item, and neither does a number that resolves to a different name.
            if ("mailto".equalsIgnoreCase(scheme)) {
                prefix = context.getString(R.string.menu_send_email);
                menu.addItem(0, 1, 0,
                        prefix.replace("%s", url)).setIntent(new Intent(
                        Intent.ACTION_VIEW, Uri.parse("mailto:" + url)));

                if (hasContactEmail(context, contentResolver, url)) {
                    addToContacts = false;
                } else {
                    addToContacts = true;
                }

            } else if ("tel".equalsIgnoreCase(scheme)) {
                menu.addItem(0, 2, 0,
                        AppUtils.sanitizeName(url)).setIntent(new Intent(
                        Intent.ACTION_DIAL, Uri.parse("tel:" + url)));

                if (!PhoneUtils.isSameNumber(myPhoneNumber, url)) {
                    prefix = context.getString(R.string.menu_messaging_back);
                    menu.addItem(0, 3, 0,
                            prefix.replace("%s", url)).setIntent(MessageUtils.buildSmsIntent(context, false,
                            url));
                }
                if (isNameChanged(context, url)) {
                    addToContacts = false;
                } else {
                    addToContacts = true;
                }
            }
            if (addToContacts) {
                prefix = context.getString(R.string.menu_add_address_to_contacts);
                menu.addItemWithSubtitle(0, 4, 0,
                        prefix.replace("%s", url), url);
            }
        }
    }

    /**Create a default "text body" slide that contains text, but no
     * images, sounds or movies, and add it to a new slideshow.
     */
    public static Slideshow createTextBody(Context context) {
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
        // fileName may include a folder, since getCopyFile passes the destination folder plus the
        // base name. Example: with sunset.jpg and sunset_2.jpg present, the loop tries
        // sunset_3.jpg next and returns it if that name is free.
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
        // Every id set here must exist in the menu, because setMenuTitle does not check for a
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

    /**
     * Builds the same one-slide text slideshow as createTextBody: one text/plain item named
     * text_0.txt in the layout's text region.
     */
    public static Slideshow createTextBodyDraft(Context context) {
        Slideshow slideshow = Slideshow.createNew(context);
        MmsPart slide = new MmsPart(slideshow);
        ImageSlideItem text = new ImageSlideItem(context, "text/plain",
                "text_0.txt", slideshow.getLayout().getTextRegion());
        slide.add(text);
        slideshow.add(slide);

        return slideshow;
    }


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
    public static void addMessageMenuItems(Context context, com.velrodex.sms.store.popup.MenuModel menu, MessageItem msgItem) {
        // Copy line is offered for SMS, hc messages and MMS with a body. It casts context to
        // ToolbarActivity for the icon color, so this path needs that activity. Delete is always
        // added.
        if (msgItem.isSms() || msgItem.isHc() || (msgItem.isMms() && msgItem.bodyPreview != null)) {
            menu.addItemFull(Menu.NONE, R.id.menu_edit_copy_line_message, 0,
                    context.getString(R.string.copy_line_message_text),
                    null, ColorStyles.tintDrawable(ContextCompat.getDrawable(context, R.drawable.ic_select_copy), ((ToolbarActivity) context).getTineSkin().getIconColor()), R.id.menu_edit_copy_message);
        }

        menu.addItem(0, R.id.menu_edit_delete, 0,
                context.getString(R.string.delete_message));

        // For MMS, Forward is hidden for forward-locked messages and box type 130. Share appears
        // for state 0, or for state 1 with an empty body.
        if (msgItem.isMms()) {
            int boxId = msgItem.boxType;
            if (!msgItem.isForwardLocked() && boxId != 130) {
                menu.addItem(0, R.id.menu_edit_menu_forward, 0, context.getString(R.string.menu_forward));
            }
            boolean isSentSmsDraft = msgItem.msgState == 1 && TextUtils.isEmpty(msgItem.bodyPreview);
            boolean isCannotResend = msgItem.msgState == 0;
            if (isSentSmsDraft || isCannotResend) {
                menu.addItem(0, R.id.menu_edit_menu_share, 0, context.getString(R.string.share_btn_title));
            }
            // For a scheduled MMS, Pause or Restart appears when its task exists and its status is
            // not 1, titled by the item's schedule state. Send now always appears.
            if (msgItem.isScheduled()) {
                ScheduleTask scheduleTask = getScheduleTaskById(msgItem.getScheduleId());
                if (scheduleTask != null && scheduleTask.getStatus() != 1) {
                    String title = context.getString(msgItem.getScheduleState() == 1 ? R.string.menu_pause : R.string.menu_restart);
                    menu.addItem(0, R.id.menu_edit_menu_pause, 0, title);
                }
                menu.addItem(0, R.id.menu_edit_menu_send_immediately, 0,
                        context.getString(R.string.schedule_menu_send_immediately));
            }
            // Save to box is offered for states 0 and 1 when not scheduled. Copy to SD card is
            // offered for states 1 to 5 and 9 when a media part is present, which loads the PDU on
            // this thread.
            boolean isSendOrSending = msgItem.msgState == 1 || msgItem.msgState == 0;

            if (isSendOrSending && !msgItem.isScheduled()) {
                menu.addItem(0, R.id.menu_edit_box_title, 0, context.getString(R.string.save_to_box_title));

            }
            boolean needButton = msgItem.msgState == 1 || msgItem.msgState == 2
                    || msgItem.msgState == 3 || msgItem.msgState == 4
                    || msgItem.msgState == 9 || msgItem.msgState == 5;

            if (needButton &&
                    ConversationUtil.hasImageAttachment(context, Long.valueOf(msgItem.uri.getLastPathSegment()))) {
                menu.addItem(0, R.id.menu_edit_copy_to_sdcard, 0,
                        context.getString(R.string.copy_to_sdcard));
            }
            if (msgItem.msgState == 0) {
                if (!msgItem.isScheduled()) {
                    menu.addItem(0, R.id.menu_edit_quickText, 0,
                            context.getString(R.string.menu_add_to_quickText));
                }
                menu.addItem(0, R.id.menu_edit_speak_message, 0, context.getString(R.string.speak_message));
                menu.addItem(0, R.id.menu_edit_translate_message, 0, context.getString(R.string.translate_message));
            }
            if (msgItem.msgState == 2) {
                menu.addItem(0, R.id.menu_edit_speech_to_text, 0, context.getString(R.string.convertext));
            }

        } else if (msgItem.isHc()) {
            // For hc messages, isScheduled decides between the schedule items and the Add notify
            // and Quote items.
            boolean isPrivateChat = msgItem.isScheduled();
            menu.addItem(0, R.id.menu_edit_menu_forward, 0, context.getString(R.string.menu_forward));
            //"Share"
            menu.addItem(0, R.id.menu_edit_menu_share, 0, context.getString(R.string.share_btn_title));

            menu.addItem(0, R.id.menu_ask_chatgpt_message, 0, context.getString(R.string.str_ask_chatgpt_msg));
            // Without a task record both defaults stay: isSchedulePause true hides Pause, and
            // isRemote false still adds Send now. A task of type 2 counts as remote and gets
            // neither item.
            boolean isSchedulePause = true;
            boolean isRemote = false; //false if null or local schedule task
            if (isPrivateChat) {
                ScheduleTask scheduleTask = getScheduleTaskById(msgItem.getScheduleId());
                if (scheduleTask != null) {
                    isRemote = scheduleTask.getType() == 2;
                    isSchedulePause = scheduleTask.getStatus() == 1;
                }
                if (!isRemote && !isSchedulePause) {
                    String title = context.getString(msgItem.getScheduleState() == 1 ? R.string.menu_pause : R.string.menu_restart);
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
            // Speak and Translate are left out when the body is an MMS-plus link. So are Save to
            // box and Quick text, which unscheduled messages otherwise get.
            if (!MmsPlusLinkUtils.isMmsPlusLink(msgItem.bodyPreview)) {
                menu.addItem(0, R.id.menu_edit_speak_message, 0, context.getString(R.string.speak_message));
                menu.addItem(0, R.id.menu_edit_translate_message, 0, context.getString(R.string.translate_message));
                if (!msgItem.isScheduled()) {
                    menu.addItem(0, R.id.menu_edit_box_title, 0, context.getString(R.string.save_to_box_title));
                    menu.addItem(0, R.id.menu_edit_quickText, 0,
                            context.getString(R.string.menu_add_to_quickText));

                }
            }
        }

        // Resend and the lock items are never offered for scheduled messages here.
        if (msgItem.typeCode == 2 && !msgItem.isScheduled()) {
            menu.addItem(0, R.id.menu_edit_rsend_message, 0, context.getString(R.string.resend));
        }
        if (msgItem.errorType >= 0 && !msgItem.isScheduled()) {
            if (msgItem.errorType >= 1) {
                menu.addItem(0, R.id.menu_edit_unlock_message, 0, context.getString(R.string.menu_unlock_message));
            } else {
                menu.addItem(0, R.id.menu_edit_lock_message, 0, context.getString(R.string.menu_lock_message));
            }
        }

        if (msgItem.typeCode == 1 || msgItem.typeCode == 1) {
            menu.addItem(0, R.id.menu_edit_unread, 0, context.getString(R.string.mark_as_unread));
        }

        // Add to schedule is added only for message kinds other than SMS and MMS.
        if (msgItem.canAddToScheduleTask() && !msgItem.isScheduled() && !msgItem.isSms() && !msgItem.isMms()) {
            menu.addItem(0, R.id.menu_edit_add_to_schedule_task, 0,
                    context.getString(R.string.menu_add_to_schedule_task));
        }

        if (msgItem.deliveryReport || msgItem.readReport) {
            menu.addItem(0, R.id.menu_edit_view_delivery_report, 0,
                    context.getString(R.string.view_delivery_report));
        }
        if (!msgItem.isScheduled())
            menu.addItem(0, R.id.menu_edit_message_details, 0,
                    context.getString(R.string.view_message_details));
        if (AppPrefs.isScriptTestMenuEnabled(context)) {
            menu.addItem(0, R.id.menu_script_test, 0, context.getString(R.string.script_test));
        }
        // The More item is always added last, after the optional script test item.
        menu.addItem(0, R.id.menu_batch, 0, context.getString(R.string.more));
    }

    /**
     * Fills the conversation state from a recipient list. It sets the semicolon-joined addresses
     * and labels, the stock and converted thread ids, whether any recipient is a contact, and the
     * ContactList. A null state, or a null or empty list, changes nothing.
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
            phoneBuilder.append(";");
            phoneBuilder.append(recipientEntry.getAddress2());
            nameBuilder.append(";");
            nameBuilder.append(recipientEntry.displayLabel);
            phoneSet.add(recipientEntry.getAddress2());
            int cid = recipientEntry.getContactId();
            if (cid > 0) {
                mIsHaveContact = true;
            }
            // Contact ids are appended with no separator and appear only in the log.
            contactidBuf.append(cid);
        }
        String phones = phoneBuilder.substring(1);
        String names = nameBuilder.substring(1);
        long mStockThreadId = 0;
        // Only a single recipient tries the stored stock thread id first. A group, or a single
        // address with no stored id (0), gets one from MessageSender.getOrCreateThreadId.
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
        ContactList contactList = conversationUiState.getMessageInfo();
        // An existing ContactList is reused and refilled rather than replaced. setAllowDuplicates(false)
        // marks it as matching the new recipients.
        if (contactList == null) {
            contactList = new ContactList();
        }
        contactList.setItems(list);
        contactList.setAllowDuplicates(false);

        conversationUiState.setMessageInfo(contactList);
    }

    /**
     * Opens the system page where the user grants exact alarms; the action exists from Android 12,
     * matching the version check in canScheduleAlarms. No FLAG_ACTIVITY_NEW_TASK is set, so
     * context should be an activity.
     */
    public static void openExactAlarmSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
        context.startActivity(intent);
    }

    /**
     * Sets the title of the menu item with the given id.
     */
    public static void setMenuTitle(Menu menu, int id, String title) {
        // findItem returns null for an id missing from the menu, and setTitle would then throw, so
        // callers pass only ids the menu contains.
        MenuItem item = menu.findItem(id);
        item.setTitle(title);
    }

    /**
     * Persists an MMS draft into the Telephony MMS draft box: recipients, sender and date go into
     * new headers, and the slideshow becomes the body. mSubject is passed as applyRecipients'
     * sender, so it becomes the From address. When AppPrefs.hasRequiredSettings is true, the To
     * list is replaced by one empty address. The slideshow is synced only after a successful
     * persist, and an MmsException reaches the caller.
     */
    public static Uri saveDraftMms(Slideshow slideshow, PduPersister persister, ContactList contactList, String mSubject) throws MmsException {
        PduHeaders2 headers = new PduHeaders2();
        ConversationUtil.applyRecipients(headers, contactList, mSubject);
        PduBody pb = slideshow.toPduBody();
        if (AppPrefs.hasRequiredSettings()) {
            headers.setTo(new MmsAddress[]{new MmsAddress("")});
        }
        headers.setBody(pb);
        Uri res = MessageSender.persistPdu(persister, headers, Telephony.Mms.Draft.CONTENT_URI);
        slideshow.sync(pb);
        return res;
    }

    /**
     * Looks up a message for the given id through ContentTypes.queryMessage and opens the
     * attachment album on it with its conversation id, its message id and selection type 1.
     * Nothing opens when no message is found.
     */
    public static void openConversation(Context context, long mThreadId) {

        Message2 rgbdate = ContentTypes.queryMessage(mThreadId, 1, false);
        if (rgbdate == null) return;

        Intent intent = new Intent(context, AttachmentAlbumActivity.class);
        intent.putExtra("cid", rgbdate.getCid());
        intent.putExtra("msgid", rgbdate.get_id());
        intent.putExtra("selectiontype", 1);
        context.startActivity(intent);

    }

    /**
     * As with setEditMenuTitles, every id here must be in the menu.
     */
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

    /**
     * Deletes every MMS draft of the thread from the Telephony draft box, on the calling thread.
     * saveDraftBody calls it after inserting an SMS draft, so the thread keeps only the text
     * draft.
     */
    public static void deleteDraftsByThread(long threadId) {
        String where = "thread_id = " + threadId;
        AppLog.logMessage("", "Delete at ComposeMessage.delete Temprary MMsmessage");
        QueryHelper.delete(MmsApp.getAppContext(),
                MmsApp.getAppContext().getContentResolver(), Telephony.Mms.Draft.CONTENT_URI, where, null);
    }

    /**
     * Opens the full-screen text view; selectAll tells it whether to start with all the text
     * selected.
     */
    public static void openTextEditor(Context context, String msg, boolean longClick) {
        Intent intent = new Intent();
        intent.setClass(context, FullScreenTextActivity.class);
        intent.putExtra("text", msg);
        intent.putExtra("selectAll", longClick);
        context.startActivity(intent);
    }

    /**
     * Receives the slot chosen in showSimSelectDialog, either AppPrefs.SIM_SLOT_1 or SIM_SLOT_2.
     */
    public interface IntResultCallback {
        void onIntResult(int value);
    }

    /**
     * Receives the dialog and the template adapter's selected values when the template gallery is
     * confirmed.
     */
    public interface DialogSubmitListener {
        void onDialogSubmit(DialogInterface dialog, Map<String, String> map);
    }

    /**
     * Shares an image from a cache file using the system share chooser.
     * Handles file/content URI resolution and proper MIME type detection.
     *
     * @param activity  The context for starting the share activity
     * @param cachePath The path to the image file (file:// or content:// URI, or direct path)
     */
    public static void shareImageFile(Context activity, String cachePath) {
        if (TextUtils.isEmpty(cachePath)) {
            return;
        }

        // Resolve cache path to actual file path
        String resolvedPath = cachePath;
        if (cachePath.contains("file://")) {
            resolvedPath = Uri.parse(cachePath).getPath();
        } else if (cachePath.contains("content://")) {
            // A content uri is turned into a file path by AppUtils.getFilePath, then shared
            // through AppUtils.getContentFileUri like any other path.
            Context appCtx = MmsApp.getAppContext();
            resolvedPath = AppUtils.getFilePath(appCtx, Uri.parse(cachePath));
        }

        // Determine MIME type from file extension
        String extension = MimeTypeMap.getFileExtensionFromUrl(resolvedPath);
        // No extension falls back to image/jpeg, and an extension that MimeTypeMap does not know
        // leaves the type null.
        String mimeType = TextUtils.isEmpty(extension) ? "image/jpeg" :
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        // Launch system share sheet
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(mimeType);
        File shareFile = new File(resolvedPath);
        Uri shareUri = AppUtils.getContentFileUri(Uri.fromFile(shareFile));
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        activity.startActivity(Intent.createChooser(shareIntent,
                activity.getString(ResourceIds.StringRes.share_btn_title)));
    }

    /**
     * Sync in background
     *
     * @param threadId
     */
    public static synchronized void syncInBackground(final long threadId) {
        // Starts a new thread per call to sync the thread. synchronized covers only creating and
        // starting that thread, not the sync itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MessageSender.syncThread(AppUtils.getAppContext2(), threadId);
            }
        }).start();
    }

    /**
     * Check if there are persisted save permissions
     */
    public static boolean hasPersistedSavePermission() {
        // Below Android 11 no folder grant is needed, so the answer is true, and a save folder
        // inside the public Downloads folder also counts as allowed. Otherwise the last character
        // of the save path, a trailing slash, is cut and compared with the path of each persisted
        // uri grant. Example: save path /storage/emulated/0/Pics/ matches a grant whose path
        // resolves to /storage/emulated/0/Pics. Any exception, such as one from an empty save
        // path, gives false.
        if (!AppUtils.isAndroid11OrAbove()) return true;

        try {
            String savePath = AppPrefs.getSaveDirectory(MmsApp.getAppContext());
            String downloadPath = StoragePaths.getPublicDownloadsPath();
            if (savePath.startsWith(downloadPath + "/")) {
                return true;
            }
            savePath = savePath.substring(0, savePath.length() - 1);
            List<UriPermission> uriPermissions = MmsApp.getAppContext().getContentResolver().getPersistedUriPermissions();
            for (UriPermission uriPermission : uriPermissions) {
                Uri uri = uriPermission.getUri();
                if (FilePathResolver.getPath(MmsApp.getAppContext(), uri).equals(savePath)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Share text with other apps
     */
    public static void shareText(Context context, String linkText) {
        // Wraps the text in a plain-text send intent inside a chooser, so the user picks the
        // target app each time.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, linkText);
        context.startActivity(Intent.createChooser(shareIntent,
                context.getString(ResourceIds.StringRes.share_btn_title)));
    }

    /**
     * Dispatch message resend based on SIM slot configuration.
     * Shows resend dialog when slot switching is supported, resends directly otherwise.
     */
    public static void dispatchByMode(Context ctx, MessageItem item, long threadId, String content) {
        // Only dual-slot devices get the SIM choice dialog. The direct path passes cardType 0,
        // which resendMessageBySim treats as the default SIM.
        boolean supportsMultipleSlots = MultiSimProvider.getInstance(ctx).supportsSlotSwitch();
        if (supportsMultipleSlots) {
            showResendDialog(ctx, item, threadId, content);
        } else {
            // Single SIM: resend using first slot
            resendMessageBySim(ctx, item, 0, threadId, content);
        }
    }

    /**
     * Check if email exists in contacts
     *
     * @param context
     * @param cur_cr
     * @param emailAddress
     * @return
     */
    public static boolean hasContactEmail(Context context, ContentResolver cur_cr, String emailAddress) {
        // Queries the legacy contact-methods email table for rows whose data equals the address,
        // escaped with sqlEscapeString so quotes in it stay part of the value. It returns true on
        // the first row with a non-empty name; a null cursor or no such row gives false. The
        // cursor is closed in finally, including on the early return.
        Cursor phones = QueryHelper.query(context, cur_cr, Contacts.ContactMethods.CONTENT_EMAIL_URI, new String[]
                {
                        Contacts.ContactMethods.NAME
                }, Contacts.ContactMethods.DATA + " = "
                + DatabaseUtils.sqlEscapeString(emailAddress), null, null);
        if (phones != null) {
            try {
                while (phones.moveToNext()) {
                    String email = phones.getString(0);
                    if (!TextUtils.isEmpty(email)) {
                        return true;
                    }
                }
            } finally {
                phones.close();
            }
        }
        return false;
    }

    /**
     * show contact name and number Dialog
     *
     * @param context
     * @param info
     */
    public static void showGroupMembersDialog(final Context context, final ConversationUiState info, final SkinHost se, final ConversationActionListener listener) {

        // Shows the members of a group conversation, each with a checkbox that starts checked. No
        // dialog appears without a contact list, or with one member or fewer. Conversation type 5
        // swaps the title for the manage-recipients title and the negative label for No.
        final ContactList items = info.getMessageInfo();
        if (items == null) {
            return;
        }
        final List<RecipientEntry> list = items.getItems();
        if (list == null || list.size() <= 1) {
            return;
        } else {
            String tip = context.getString(ResourceIds.StringRes.menu_view_groupmember);
            String okStr = context.getString(ResourceIds.StringRes.yes);
            String cancelStr = context.getString(ResourceIds.StringRes.str_new_group);
            if (info.getType() == 5) {
                tip = context.getString(ResourceIds.StringRes.manage_recipients_window_title);
                cancelStr = context.getString(ResourceIds.StringRes.no);
            }
            tip += "(" + list.size() + ")";
            final com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
            builder.setTitle(tip);

            builder.positiveButtonText(okStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button sends the checked members to onDeleteConfirmed.
                    if (listener != null) {
                        AlertDialog alertDialog = (AlertDialog) dialog;
                        List<RecipientEntry> array = getCheckedItems(alertDialog, list);
                        listener.onDeleteConfirmed(dialog, which, array);

                    }
                }
            });
            // The negative button, labelled New group or No, sends the checked members to
            // onForwardConfirmed.
            builder.negativeButtonText(cancelStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlertDialog alertDialog = (AlertDialog) dialog;
                    List<RecipientEntry> array = getCheckedItems(alertDialog, list);
                    if (listener != null) {
                        listener.onForwardConfirmed(dialog, which, array);
                    }
                }
            });

            boolean[] checkedBooleanArray = new boolean[list.size()];
            for (int i = 0; i < list.size(); i++) {
                checkedBooleanArray[i] = true;
            }
            final ConversationUtil.ContactListAdapter adapter = new ContactListAdapter(context, list, se);
            // Each row toggle retitles the dialog with the checked count, always using the
            // manage-recipients title. Example: 5 members with 2 unchecked give that title
            // followed by (3).
            builder.adapterWithChecked(adapter, checkedBooleanArray, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlertDialog alertDialog = (AlertDialog) dialog;
                    ListView listView = alertDialog.getListView();
                    int checkedItemCount = listView.getCheckedItemCount();
                    alertDialog.setTitle(context.getString(ResourceIds.StringRes.manage_recipients_window_title) + "(" + checkedItemCount + ")");
                }

            });

            builder.show2();
        }
    }

    /**
     * Asks for confirmation when the list holds a single address,
     * then shows the phone number dialog for the addresses.
     *
     * @param activity
     * @param contactList
     * @param displayAddress
     * @param skinHost
     */
    public static void confirmRemoveRecipients(final Context activity, final ContactList contactList, String displayAddress, final SkinHost skinHost) {

        // With a single address the user first confirms, seeing the resolved name, before the
        // number dialog opens. With several addresses the number dialog opens at once. A null list
        // does nothing.
        if (contactList == null) {
            return;
        }
        if (contactList.getAddresses().length == 1) {
            com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(activity);


            final ContactInfoCache cache = ContactInfoCache.getInstance();


            String name = cache.resolveAddressList(activity, displayAddress);

            builder.setTitleRes(ResourceIds.StringRes.bind_alert_title);
            builder.setMessage(AppUtils.getMenuTextPadded(name, true));


            builder.positiveButtonRes(ResourceIds
                            .StringRes.yes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (contactList == null) {
                                return;
                            }
                            String[] users = contactList.getAddresses();
                            // With one address showPhoneNumberDialog dials directly, so this
                            // confirmation is the only prompt for a single number.
                            showPhoneNumberDialog(activity, users, skinHost);
                        }
                    });
            builder.negativeButtonRes(ResourceIds.StringRes.no, null);
            builder.show2();
        } else {
            showPhoneNumberDialog(activity, contactList.getAddresses(), skinHost);
        }

    }

    /**
     * Whether the resolved display name differs from the given address
     *
     * @param activity
     * @param name
     * @return
     */
    public static boolean isNameChanged(Context activity, String name) {
        // True when ContactInfoCache resolves the address to different text, ignoring case; the
        // menu code reads that as the address already having a contact name. Example: an unknown
        // number resolves to itself and gives false.
        ContactInfoCache mCache = ContactInfoCache.getInstance();
        if (!name.equalsIgnoreCase(mCache.resolveAddressList(activity, name))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * show message option dialog
     *
     * @param context
     * @param line1Number
     * @param resolver
     * @param msgItem
     * @param item
     */
    public static void showMessageOptionsDialog(final Context context, String line1Number, ContentResolver resolver, final MsgItemView msgItem, final MessageItem item, final ConversationActionListener listener) {

        // Builds the message options dialog: a custom title holding the like-status panel, then
        // the message actions followed by the link actions. Picking a like status dismisses the
        // dialog. A row click dismisses it and passes the menu and the clicked position to
        // onItemAction. A touch outside cancels it.
        final MenuModel menu = new MenuModel();
        menu.setTitle(context.getString(ResourceIds.StringRes.message_options));

        final com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
                .createAdaptive(context);

        final View contentView = View.inflate(context, ResourceIds.LayoutRes2.menu_like_status_select_dialog_title, null);
        TextView titleView = (TextView) contentView.findViewById(ResourceIds.IdRes.title);
        titleView.setText(menu.getTitle());
        LikeStatusPanel likeStatusPanel = (LikeStatusPanel) contentView.findViewById(ResourceIds.IdRes.like_status_select_ll);
        likeStatusPanel.setMessageItem(item);
        likeStatusPanel.init();
        likeStatusPanel.setSelectedStatusListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss2();
            }
        });

        builder.setCustomTitle(contentView);

        // Add context menu items. Use the item list and menu list
        // to construct context menu.
        addMessageMenuItems(context, menu, item);

        addLinkMenuItems(context, line1Number, resolver, menu, item);

        final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemAction(menu, which, msgItem, item);
                }
            }
        };
        builder.setAdapter(
                new MenuDialogAdapter(builder, menu, clickListener), clickListener);

        Dialog dialog = builder.build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Looks up the emoji text for a resource id through AppConfig and inserts it at the cursor;
     * insertEmoji handles the sizing.
     */
    public static void insertEmojiById(Context context, int emojiResId, String path, String emojiPics, EditText editText) {
        AppConfig config = AppConfig.getInstance(context, null);
        String emoji = config.getEmojiByRes(emojiResId);
        AppLog.logDefault("ConversationUtil", "emojiInsert resId: " + emojiResId + " emoji text: " + emoji);

        insertEmoji(context, emoji, path, emojiPics, editText);
    }

    /**
     * check MessageId has media attachment
     *
     * @param context
     * @param msgId
     * @return true if the message contains a part of one of the checked media types
     */
    public static boolean hasImageAttachment(Context context, long msgId) {
        // Loads the PDU synchronously, and a PDU that cannot be loaded gives false. The loop stops
        // at the first part of a checked type.
        PduBody pb = null;
        boolean has = false;
        try {
            pb = Slideshow.loadPduBody(context, ContentUris.withAppendedId(
                    Telephony.Mms.CONTENT_URI, msgId));
        } catch (MmsException e) {
            AppLog.logInfoError("ConversationUtil", e.getMessage(), e);
            return has;
        }
        int partNum = pb.getPartCount();

        for (int i = 0; i < partNum; i++) {
            PduPart part = pb.getPart(i);
            String type = new String(part.getContentType());
            if (MediaTypeUtil.isImageType(type)
                    || MediaTypeUtil.isAudioType(type) || MediaTypeUtil.isVideoType(type)
                    || MediaTypeUtil.isVcardType(type) || MediaTypeUtil.isSlideshowType(type)) {
                has = true;
                break;
            }
        }

        return has;
    }

    /**
     * Shows the DeliveryReportHelper dialog for one message with the given text.
     */
    public static void runNewTask(Context context, long messageId, String taskText) {
        DeliveryReportHelper deliveryReportHelper = new DeliveryReportHelper(context, messageId, taskText);
        deliveryReportHelper.showDialog();
    }

    /**
     * Inserts formatted emoji text at the cursor. The size is the fourth of exactly four
     * comma-separated values in emojiPics, scaled by display density and 0.3. Example: 20 at
     * density 3 gives 18 pixels. Any other field count gives size 0. The EditText needs a cursor,
     * because getSelectionStart gives the insert position.
     */
    public static void insertEmoji(Context context, CharSequence text, String path, String emojiPics, EditText input) {
        int dimension = 0;
        if (!StringUtils.isEmpty(emojiPics)) {
            String[] sizes = emojiPics.split(",");
            if (sizes.length == 4) {
                dimension = (Integer.valueOf(sizes[3]));
            }
        }
        int size = (int) (dimension * AppUtils.getDisplayDensity() * 0.3);

        CharSequence emojiText = EmojiDataHelper.INSTANCE.formatEmojiSpans(context, text, size);
        AppLog.logDefault("ConversationUtil", " emojiInsert text: " + emojiText);
        int start;
        if (emojiText != null && input != null) {
            start = input.getSelectionStart();
            AppLog.logDefault("ConversationUtil", " emojiInsert start insert: " + emojiText + " startpos: " + start);

            input.getEditableText().insert(start, emojiText);// 光标所在位置插入文字
        }
    }

    /**
     * hide keyboard
     *
     * @param context
     * @param v
     */
    public static void hideKeyboard(Context context, View v) {

        // Hides the soft keyboard through the window token of v, so v must be attached to a
        // window.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /*
     * Asks whether to save the task
     */
    public static void showSaveTaskDialog(final Context context, final DialogInterface.OnClickListener listenerY, final DialogInterface.OnClickListener listenerN) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.save_task_title)
                .setMessageRes(ResourceIds.StringRes.save_task_prompt_message)
                .positiveButtonRes(ResourceIds.StringRes.yes, listenerY)
                .negativeButtonRes(ResourceIds.StringRes.word_no, listenerN)
                .show2();
    }
    /**
     * Wraps each address in an MmsAddress, one to one. An empty array gives null, which
     * applyRecipients reads as leaving the To field unset.
     */
    public static MmsAddress[] toAddresses(String[] addresses) {
        int count = addresses.length;
        if (count > 0) {
            MmsAddress[] addrs = new MmsAddress[count];
            for (int i = 0; i < count; i++) {
                addrs[i] = new MmsAddress(addresses[i]);
            }
            return addrs;
        }
        return null;
    }

    /**
     * check the conversation screen is current displayed
     * @param sendId
     * @return true, if sendId is curent display conversation
     */
    public static boolean isCurrentConversation(String sendId) {
        // Compares with the cachedAddress set by setPublicNotifyState. After a clear cachedAddress
        // is null, so only a null sendId matches.
        AppLog.logMessage("", "isCurrentConversationForSendId,currentPublicSendid:" + cachedAddress + ",sendId:" + sendId);
        return TextUtils.equals(sendId, cachedAddress);
    }

    /**
     * Display email message options dialog
     *
     * @param context
     * @param email
     * @param curMessageBody
     */
    public static void showEmailOptionsDialog(final Context context, final String email, final String curMessageBody) {
        // A finishing activity shows nothing, and any exception while building the dialog is
        // swallowed. Send email uses email, the second item passes curMessageBody to openLink, and
        // Copy and Share also use curMessageBody.
        try {
            if ((context instanceof Activity)
                    && ((Activity) context).isFinishing()) {
                AppLog.logDefault("ConversationUtil", "showEmailMessageClikDialog context isFinish !");
                return;
            }

            final String[] mOptions = new String[]{context.getString(ResourceIds.StringRes.dialog_item_sendemail_str),
                    context.getString(ResourceIds.StringRes.add_address_book),
                    context.getString(ResourceIds.StringRes.copy_email),
                    context.getString(ResourceIds.StringRes.share_btn_title)};
            com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
            builder.setTitle(curMessageBody);
            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    switch (whichButton) {
                        case 0:
                            sendEmailTo(context, email);
                            break;
                        case 1:
                            openLink(context, curMessageBody);
                            break;
                        case 2:
                            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText(curMessageBody, curMessageBody);
                            clipboardManager.setPrimaryClip(clipData);
                            break;
                        case 3:
                            //分享
                            shareText(context, curMessageBody);
                            break;
                    }
                }
            }).show2();
        } catch (Exception e) {
        }
    }

    /**
     * start doodle activity
     *
     * @param fragment
     * @param requestcode
     * @param doodleModle
     * @param data
     * @param resultType
     * @param savefilePath
     */
    public static void startDoodleActivity(Fragment fragment, int requestcode, int doodleModle, Uri data, int resultType, String savefilePath) {

        // Starts the doodle screen for a result. The extras requestCode, outputResultType,
        // filepath and DoodleModle carry the request, data becomes the intent data, and the result
        // returns to the fragment under requestcode.
        Intent tointent = new Intent(fragment.getActivity(), DoodleActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestcode);
        bundle.putInt("outputResultType", resultType);
        bundle.putString("filepath", savefilePath);
        bundle.putInt("DoodleModle", doodleModle);
        tointent.setData(data);
        tointent.putExtras(bundle);
        fragment.startActivityForResult(tointent, requestcode);
    }

    /**
     * Applies recipients, sender, and timestamp to a message PDU.
     *
     * @param pdu    The PDU to update
     * @param dest   Contacts to receive the message
     * @param sender Originating address
     * @return Array of destination address strings
     */
    public static String[] applyRecipients(PduHeaders2 pdu, ContactList dest, String sender) {
        // A null contact list returns null and leaves the PDU untouched, and an empty address list
        // leaves To unset. A null sender becomes an empty From address. The date is stored in
        // whole seconds; for example, 12345678 ms becomes 12345.
        if (dest == null) {
            return null;
        }
        String[] dests = dest.getAddresses();
        MmsAddress[] addrs = toAddresses(dests);
        if (addrs != null) {
            pdu.setTo(addrs);
        }

        sender = sender == null ? "" : sender;
        MmsAddress from = new MmsAddress(sender);
        pdu.setFrom(from);

        long timeSeconds = System.currentTimeMillis() / 1000L;
        pdu.setDate(timeSeconds);

        return dests;
    }

    /**
     * Determines if sendId is the most recently sent message
     *
     * @param sendId send id to check
     * @return true if this is the last message sent
     */
    public static boolean isLastSendId(int sendId) {
        // cachedId is -1 after a clear, so a real send id then matches only if it is -1.
        return sendId == cachedId;
    }

    /**
     * Shows "space full" warning dialog with optional upgrade button
     *
     * @param context           The context for showing the dialog
     * @param showUpgradeButton Whether to show the upgrade button
     */
    public static void showSpaceFullDialog(final Context context, boolean showUpgradeButton) {
        // The Yes button has an empty handler. The upgrade button, added only when
        // showUpgradeButton is true, dismisses the dialog and opens the membership screen.
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.retry_dialog_title);
        builder.setMessageRes(ResourceIds.StringRes.space_full_message);
        builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        if (showUpgradeButton) {

            builder.negativeButtonRes(ResourceIds
                    .StringRes.upgrade_service_btn_title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    HcGoogleBillingUtil.openMemberActivity(context);
                }
            });
        }
        builder.show2();
    }

    /**
     * Adds a text/plain part to the slideshow.
     *
     * @param ctx  The context
     * @param show The slideshow to add the text part to, or null to skip
     */
    public static void addTextPart(Context ctx, Slideshow show) {
        if (show == null)
            return;
        // The new part is placed in the slideshow layout's text region.
        ImageSlideItem slide = new ImageSlideItem(ctx, "text/plain", hcautz
                .getInstance().convertString("048BC422A684C6A49E866D3FC8572F58"), show
                .getLayout().getTextRegion());
        MmsPart part = new MmsPart(show);
        part.add(slide);
        show.add(part);
    }

    /**
     * True when the dual-SIM select-mode preference holds INT_CONFIG_A, which is also its default,
     * so an unset preference counts as valid.
     */
    public static boolean isSavePathValid() {
        return AppPrefs.getIntPref(AppPrefs.DoubleSimSelectModeSimKey,
                AppPrefs.INT_CONFIG_A) == AppPrefs.INT_CONFIG_A;
    }


    /**
     * Shows dialog when user has no authorization
     *
     * @param context The context for showing the dialog
     */
    public static void showNoAuthDialog(Context context) {
        // Both buttons have empty handlers, so the dialog only informs.
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.no_auth_dialog_title);
        builder.setMessageRes(ResourceIds.StringRes.no_auth_dialog_message);
        builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.negativeButtonRes(ResourceIds.StringRes.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show2();
    }

    /**
     * fix orientation for an image uri
     *
     * @param rect      rect information for the image
     * @param sourceUri uri information for the image
     */
    public static void fixOrientationFromUri(Rect rect, Uri sourceUri) {
        // Get source image dimensions
        int srcWidth = rect.right;
        // rect.right and rect.bottom are read as width and height, so the rect should start at
        // 0,0. Orientation is read only on Android 7 and later, which added
        // ExifInterface(InputStream). A 90 or 270 rotation swaps the two, so 4000 by 3000 becomes
        // 3000 by 4000. Other orientations, and any read error, leave rect as it was.
        int srcHeight = rect.bottom;

        // Read EXIF orientation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                StartupHelper.prepare();
                ContentResolver cr = MmsApp.getAppContext()
                        .getContentResolver();
                ExifInterface exif = new ExifInterface(cr
                        .openInputStream(sourceUri));
                int rotation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                AppLog.logMessage("ConversationUtil", "getPart ori: " + rotation);
                switch (rotation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        // Image is rotated 90° or 270°, swap dimensions
                        rect.bottom = srcWidth;
                        rect.right = srcHeight;
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        // No dimension swap needed
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isFullscreenEditor() {
        return AppPrefs.isCovEditFullscreen();
    }

    /**
     * Shows dialog prompting user to set save directory for V21
     *
     * @param context The context for showing the dialog and starting settings activity
     */
    public static void showNoDirectoryDialog(final Context context) {
        // Go to settings opens the settings screen with scroll_key set to pref_save_directory_v21.
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.tip_dialog_title)
                .setMessageRes(ResourceIds.StringRes.str_no_directory_permission)
                .positiveButtonRes(ResourceIds.StringRes.go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, AppSettingsFragment.class)
                                .putExtra("scroll_key", "pref_save_directory_v21");
                        context.startActivity(intent);
                    }
                });
        builder.show2();
    }

    /**
     * Records the event and passes non-empty text to AppUtils.openUrl
     *
     * @param context
     * @param curMessageBody
     */
    public static void openLink(Context context, String curMessageBody) {
        StatsReporter.recordEvent(195);
        if (!TextUtils.isEmpty(curMessageBody)) {
            AppUtils.openUrl(context, curMessageBody);
        }
    }

    /**
     * fix path image orientation
     *
     * @param rect     rect information for the image
     * @param sdkfpath image path in sdcard
     */
    public static void fixOrientationFromPath(Rect rect, String sdkfpath) {
        // Get source image dimensions
        int srcWidth = rect.right;
        // The path version of fixOrientationFromUri, with the same swap rule; for example, 4000 by
        // 3000 rotated 270 becomes 3000 by 4000.
        int srcHeight = rect.bottom;

        // Read EXIF orientation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                ExifInterface exif = new ExifInterface(sdkfpath);
                int rotation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                AppLog.logMessage("ConversationUtil", "getPart ori: " + rotation);
                switch (rotation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        // Image is rotated 90° or 270°, swap dimensions
                        rect.bottom = srcWidth;
                        rect.right = srcHeight;
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        // No dimension swap needed
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Checks if EditText has any image span whose class name contains "h6"
     *
     * @param editText
     * @return
     */
    public static boolean hasImageSpan(EditText editText) {

        // Checks every ImageSpan of the editable text by its lower-cased class name; a null
        // editable gives false.
        if (editText.getEditableText() != null) {
            ImageSpan[] imageSpans = editText.getEditableText().getSpans(0,
                    editText.getText().length(), ImageSpan.class);
            for (int i = 0; i < imageSpans.length; i++) {
                if (imageSpans[i].getClass().getName().toLowerCase().contains("h6")) {
                    return true;
                }
            }
        }
        return false;

    }

    public static void showForwardDialog(final Context context, final String body, int smsCount, int mmsCount, final ArrayList<Integer> ids,
                                          final SendCallback callback) {
        // Asks for confirmation before forwarding without preview, and shows nothing for an empty
        // body or no ids. body is handed to forwardWithoutPreview as the destination address. The
        // count text replaces %s with the SMS count plus the MMS count; for example, 2 and 1 give
        // 3.
        if (TextUtils.isEmpty(body) || ids == null || ids.size() == 0) {
            return;
        }

        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                forwardWithoutPreview(context, body, AppPrefs.SIM_SLOT_1, ids, callback);
            }
        };

        String countText = context.getResources().getString(ResourceIds.StringRes.forward_message_count);
        countText = countText.replace("%s", String.valueOf(smsCount + mmsCount));

        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.menu_forward).setMessage(countText);

        // Dual-slot devices get SIM 1 and SIM 2 buttons, and other devices get one Send button
        // that uses slot 1. Cancel is the neutral button in both cases.
        if (MultiSimProvider.getInstance(context).supportsSlotSwitch()) {
            builder.positiveButtonRes(ResourceIds.StringRes.sim_card1, positiveListener)
                   .negativeButtonRes(ResourceIds.StringRes.sim_card2, new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           forwardWithoutPreview(context, body, AppPrefs.SIM_SLOT_2, ids, callback);
                       }
                   });
        } else {
            builder.positiveButtonRes(ResourceIds.StringRes.send, positiveListener);
        }

        builder.neutralButtonRes(ResourceIds.StringRes.cancel, null).show2();
    }

    /**
     * Items go into group 1, the group that addAddressMenuItems removes before refilling.
     * Show-as-action 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM.
     */
    public static MenuItem addShowAsActionItem(SubMenu subMenu, int itemId, String title) {
        MenuItem item = subMenu.add(1, itemId, 0, title);
        MenuCompat.setShowAsAction(item, 1);
        return item;
    }

    /**
     * Loads each message to count the SMS and MMS among them, then opens the
     * forward-without-preview flow with those counts. Messages that are neither are counted in
     * neither. ids must be an ArrayList; any other list type fails the cast, and the exception is
     * only logged.
     */
    public static void forwardMoreMessages(Context context, List<Integer> ids) {
        if (ids == null || ids.size() == 0) {
            AppLog.logMessage("ConversationUtil", "forWardMoreMsgToSend empty data");
            return;
        }
        int smsCount = 0;
        int mmsCount = 0;

        List<MessageItem> items = loadMessages(context, ids);
        for (MessageItem item : items) {
            if (item.isSms()) {
                smsCount++;
            } else if (item.isMms()) {
                mmsCount++;
            }
        }

        try {
            ArrayList<Integer> idsList = (ArrayList<Integer>) ids;
            ActivityLauncher.getInstance().forwardWithoutPreview(context, false, smsCount, mmsCount, idsList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the event's y lies above the top edge of view as getLocationOnScreen reports it.
     */
    public static boolean isEventAboveView(MotionEvent event, View view) {
        int y = (int) event.getY();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return y < location[1];
    }

    /**
     * True when the event's y lies below view's bottom edge, which is its screen top plus its
     * height.
     */
    public static boolean isEventBelowView(MotionEvent event, View view) {
        int y = (int) event.getY();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return y > location[1] + view.getHeight();
    }

    /**
     * Offers Add to calendar and Copy for a message's time. The calendar insert uses the body as
     * title and the same time for start and end. Copy puts sourceTime on the clipboard and shows a
     * toast. A null item makes both choices do nothing.
     */
    public static void showCalendarCopyDialog(final Context context, final MessageItem item) {
        String[] options = new String[]{
                context.getString(ResourceIds.StringRes.diaog_item_str_calendar),
                context.getString(ResourceIds.StringRes.copy)
        };

        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (item == null) {
                    return;
                }
                if (which == 0) {
                    Intent intent = new Intent("android.intent.action.INSERT");
                    intent.setData(CalendarContract.Events.CONTENT_URI);
                    intent.putExtra("title", item.bodyPreview);
                    intent.putExtra("beginTime", item.getExtraInfo().getTimeMillis());
                    intent.putExtra("endTime", item.getExtraInfo().getTimeMillis());
                    context.startActivity(intent);
                } else if (which == 1) {
                    String text = item.getExtraInfo().sourceTime;
                    copyToClipboard(context, new StringBuffer(text));
                    Toast.makeText(context, context.getString(ResourceIds.StringRes.copy_success), Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.show2();
    }

    /**
     * Lets the user edit a message body before saving it as a quick text; an empty body shows
     * nothing. The field is filled through KeyboardHelper's text converter when one exists.
     * addQuickText returns -1 on failure, 1 when the text already exists and 0 when it is added,
     * each shown as a toast. Both buttons hide the keyboard, and edEdit must be an EditText
     * because it is cast on confirm.
     */
    public static void showQuickTextDialog(final Context context, MessageItem item) {
        if (StringUtils.isEmpty(item.bodyPreview)) {
            return;
        }

        final com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        View dialogView = LayoutInflater.from(builder.getContext()).inflate(ResourceIds.LayoutRes2.custom_dialog, null);
        final View editText = dialogView.findViewById(ResourceIds.IdRes.edEdit);
        View titleView = dialogView.findViewById(ResourceIds.IdRes.tvTitle);

        builder.setTitleRes(ResourceIds.StringRes.confirm);
        builder.setInverseBackground(true);
        builder.setView(dialogView);

        if (editText != null) {
            if (KeyboardHelper.getTextConverter(context) != null) {
                ((EditText) editText).setText(KeyboardHelper.getTextConverter(context).convert(item.bodyPreview));
            } else {
                ((EditText) editText).setText(item.bodyPreview);
            }
        }

        if (titleView != null) {
            ((TextView) titleView).setText(context.getString(ResourceIds.StringRes.quick_text_confirm));
            ((TextView) titleView).setTextSize(AppUtils.getDimensionPx("dialog_size_text"));
            ((TextView) titleView).setTextColor(AppUtils.getSkinColor("dialog_color_text"));
        }

        builder.setInverseBackground(true);
        builder.positiveButtonRes(ResourceIds.StringRes.word_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int result = AppUtils.addQuickText(context, ((EditText) editText).getText().toString());
                if (result == -1) {
                    Toast.makeText(context, context.getString(ResourceIds.StringRes.send_report_status_fail), Toast.LENGTH_LONG).show();
                } else if (result == 1) {
                    Toast.makeText(context, context.getString(ResourceIds.StringRes.quick_text_existed), Toast.LENGTH_LONG).show();
                } else if (result == 0) {
                    Toast.makeText(context, context.getString(ResourceIds.StringRes.quick_text_added), Toast.LENGTH_LONG).show();
                }
                hideKeyboard(context, editText);
            }
        });
        builder.negativeButtonRes(ResourceIds.StringRes.word_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(context, editText);
            }
        });
        builder.show2();
    }

    /**
     * Box type 130 is refused with a toast, matching the menu that hides Forward for it; other
     * messages go through forwardMessage.
     */
    public static void forwardMessageById(Context context, long id) {
        MessageItem item = MessageUtils.loadMessageBundle(context, id);
        if (item.boxType != 130) {
            forwardMessage(context, item);
        } else {
            Toast.makeText(context, ResourceIds.StringRes.much_forward_msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers phone-number actions: call, dial to edit first, new message, copy and add to
     * contacts. A finishing activity shows nothing, and an empty url makes every choice do
     * nothing. Call, dial and message use url as given, and only copy and add strip a leading
     * tel:. Exceptions while building the dialog are swallowed.
     */
    public static void showUrlClickDialog(final Context context, final String url, String title) {
        try {
            if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
                AppLog.logDefault("ConversationUtil", "showWebUrlMessageClikDialog context isFinish !");
                return;
            }

            String[] options = {
                    context.getString(ResourceIds.StringRes.call),
                    context.getString(ResourceIds.StringRes.edit_befor_call),
                    context.getString(ResourceIds.StringRes.create_new_message),
                    context.getString(ResourceIds.StringRes.copy_number),
                    context.getString(ResourceIds.StringRes.add_address_book)
            };

            com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
            builder.setTitle(title);
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppLog.logDefault("Hyperlink", "showPhoneNumbleMessageClikDialog which: " + which + " url: " + url);
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }

                    String number = url;
                    if (number.startsWith("tel:")) {
                        number = url.substring(4);
                    }
                    AppLog.logDefault("Hyperlink", "showPhoneNumbleMessageClikDialog newUrl: " + number);

                    if (which == 0) {
                        Intent intent = IntentHelper.createCallIntent(Uri.parse(url));
                        context.startActivity(intent);
                        AppLog.logDefault("Hyperlink", "showPhoneNumbleMessageClikDialog call url: " + url);
                    } else if (which == 1) {
                        Intent intent = IntentHelper.createDialIntent(Uri.parse(url));
                        context.startActivity(intent);
                        AppLog.logDefault("Hyperlink", "getMakeDialIntent url: " + url);
                    } else if (which == 2) {
                        Intent intent = MessageUtils.buildSmsIntent(context, false, url);
                        context.startActivity(intent);
                    } else if (which == 3) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(number, number);
                        clipboard.setPrimaryClip(clip);
                        AppLog.logDefault("Hyperlink", "showPhoneNumbleMessageClikDialog copy newUrl: " + number);
                    } else if (which == 4) {
                        AppLog.logDefault("Hyperlink", "showPhoneNumbleMessageClikDialog addContactToLocal : " + number);
                        AppUtils.addAddressToContacts(context, number);
                    }
                }
            }).show2();
        } catch (Exception e) {
        }
    }

    /**
     * Queues the delete on BackgroundWorkerService under action_delete_message with the uri and
     * the where clause.
     */
    public static void sendDeleteMessageAction(Uri uri, String where, String[] whereArgs) {
        BackgroundWorkerService.startActionWithUriAndWhere("action_delete_message", uri, where);
    }

    /**
     * Forwards a message through the compose screen. The forward header is written into
     * item.bodyPreview in place, before the permission check, so the item keeps the new text even
     * if nothing opens. The header rules are the same as in forwardWithoutPreview, with names
     * taken from resolveAddressList.
     */
    public static void forwardMessage(Context context, MessageItem item) {
        String originalText = item.bodyPreview;

        if ("on".equals(AppPrefs.getForwardSuffix(context))) {
            item.bodyPreview = "Fwd: ";
            item.bodyPreview += System.getProperty("line.separator");
            item.bodyPreview += TextUtils.isEmpty(originalText) ? "" : originalText;
        } else if ("source".equals(AppPrefs.getForwardSuffix(context))) {
            item.bodyPreview = "Fwd: ";
            item.bodyPreview += System.getProperty("line.separator");
            item.bodyPreview += "From:";
            item.bodyPreview += (TextUtils.isEmpty(ContactInfoCache.getInstance().resolveAddressList(context, item.from)) ||
                    item.from.equals(ContactInfoCache.getInstance().resolveAddressList(context, item.from))) ? "" :
                    ContactInfoCache.getInstance().resolveAddressList(context, item.from) + ",";
            item.bodyPreview += item.from;
            item.bodyPreview += System.getProperty("line.separator");
            item.bodyPreview += TextUtils.isEmpty(originalText) ? "" : originalText;
        }

        StatsReporter.recordEvent(196);

        if (AppUtils.ensurePermission(context)) {
            String subject = item.subject;
            List<AttachmentData> attachments = null;

            // SMS forwards text only, so the subject is dropped. MMS in state 4 reloads its PDU,
            // from the cache for privacy items, and turns the slideshow into attachments. Other
            // MMS use parts2, whose media buildAttachmentItems also copies into the parts folder.
            // A missing slideshow or an empty parts2 ends without opening compose.
            if (item.protocol.equals("sms")) {
                subject = null;
            } else if (item.msgState == 4) {
                if (item instanceof PrivacyMessageItem) {
                    item.loadPduFromCache();
                } else {
                    item.loadPduFromPersister();
                }

                Slideshow slideshow = item.getParts();
                if (slideshow == null) {
                    return;
                }
                attachments = buildConversationItems(slideshow);
            } else {
                if (item.parts2 == null || item.parts2.size() <= 0) {
                    return;
                }
                attachments = buildAttachmentItems(item.parts2);
            }

            ActivityLauncher.getInstance().shareAttachmentsToCompose(context, false, item.bodyPreview, subject, attachments);
        }
    }

    /**
     * True when AppUtils.getScreenOrientation returns 1.
     */
    public static boolean isSimMode(Context context) {
        return AppUtils.getScreenOrientation(context) == 1;
    }

    public static void handleThreadAction(Context context, long threadId) {
        openConversation(context, threadId);
    }

    /**
     * Only positive ids are used. The background delete targets the thread's conversation uri with
     * a type filter, so only the thread's SMS drafts are removed.
     */
    public static void deleteConversation(long threadId) {
        if (threadId > 0) {
            Uri uri = ContentUris.withAppendedId(Telephony.Sms.Conversations.CONTENT_URI, threadId);
            // type 3 marks the SMS drafts of the thread
            sendDeleteMessageAction(uri, "type=3", null);
        }
    }

    public static void openTextActivity(Context context, String text) {
        Intent intent = new Intent();
        intent.setClass(context, FullScreenTextActivity.class);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    /**
     * Reads the schedule record for sim through SchedulePopup; true only when it exists and has
     * status 2.
     */
    public static boolean isSimActive(Context context, int sim) {
        SchedulePopup schedulePopup = new SchedulePopup(context);
        ScheduleTask task = schedulePopup.queryScheduleRecord(sim);
        return task != null && task.getStatus() == 2;
    }

    /**
     * Opens the saved-MMS screen for a whole thread, with savemms_id_type set to thread.
     */
    public static void openSavedMmsThread(Context context, long threadId) {
        Intent intent = new Intent(context, SaveMmsActivity.class);
        intent.putExtra("savemms_id_type", "thread");
        intent.putExtra("savemms_thread_id", threadId);
        context.startActivity(intent);
    }

    /**
     * Writes an MMS draft back into its existing uri and flags the thread as having a draft.
     * subject is passed as the sender, as in saveDraftMms. addresses are used only when threadId
     * is 0 or less, to find the thread for the draft flag. The SMS drafts of threadId are then
     * removed, which does nothing for a new thread, and action_write_draft is queued for the uri.
     */
    public static void saveDraft(String[] addresses, long threadId, ContactList contacts, String subject, Uri uri, Slideshow slideshow) {
        PduPersister persister = PduPersister.getPduPersister(MmsApp.getAppContext());
        PduHeaders2 headers = new PduHeaders2();

        applyRecipients(headers, contacts, subject);
        long newThreadId = threadId > 0 ? threadId : getOrCreateThreadId(addresses);

        AdsHelper.getInstance().setDraftFlag(newThreadId, true);
        updateTemporaryMms(uri, persister, slideshow, headers);
        deleteConversation(threadId);
        BackgroundWorkerService.startActionWithUriAndWhere("action_write_draft", uri, null);
    }

    /**
     * Builds the intent that reopens a message in the conversation screen as a scheduled message
     * with state 3; without permission the result is null. An SMS carries its body. An MMS is
     * copied as a new PDU with the subject and the message's parts, persisted to the app's outbox
     * and passed as msg_uri. A failed persist shows a toast and returns null.
     */
    public static Intent buildScheduledIntent(Context context, MessageItem item) {
        if (AppUtils.ensurePermission(context)) {
            Intent intent = new Intent(context, ConversationActivity.class);
            // An existing ConversationActivity is reused and the activities above it are closed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("scheduled_state", 3);

            if (item.protocol.equals("sms")) {
                intent.putExtra("sms_body", item.bodyPreview);
            } else {
                DatedPdu datedPdu = new PduHeaders2();
                String subject = item.subject != null ? "" + item.subject : "";
                datedPdu.setSubject(new MmsAddress(subject));

                item.loadPduFromPersister();
                datedPdu.setBody(item.getPartsCached(false).buildPdu(AppUtils.resolveContext(context)));

                Uri uri = null;
                try {
                    uri = PduPersister.getPduPersister(context).persist(datedPdu, HcSysProvider.MMS_OUTBOX_URI);
                } catch (MmsException e) {
                    AppLog.logInfoError("ConversationUtil", "Failed to copy message: " + item.uri, e);
                    Toast.makeText(context, ResourceIds.StringRes.cannot_save_message, Toast.LENGTH_SHORT).show();
                    return null;
                }

                intent.putExtra("msg_uri", uri.toString());
            }
            return intent;
        }
        return null;
    }

    /**
     * True only for a time strictly after now, in milliseconds.
     */
    public static boolean isFutureTime(long time) {
        return time > System.currentTimeMillis();
    }

    /** True when the default SIM picked for default-mode sending (AppPrefs.PREF_DEFAULT_SIM) is slot 1, as it is until one is picked. */
    public static boolean isDefaultSimOne() {
        return AppPrefs.getIntPref(AppPrefs.PREF_DEFAULT_SIM, AppPrefs.SIM_SLOT_1) == AppPrefs.SIM_SLOT_1;
    }

    /**
     * Shows two SIM rows; tapping one dismisses the dialog and reports AppPrefs.SIM_SLOT_1 or
     * SIM_SLOT_2. Only a SimInfoManager provider supplies the numbers and decides whether each row
     * is enabled, using slot indices 0 and 1. With any other provider both rows stay enabled and
     * the number lines stay empty. Names come from AppPrefs and icons from CustomSimActivity for
     * SIM 1 and SIM 2.
     */
    public static void showSimSelectDialog(final Context context, final IntResultCallback callback) {
        final com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(ResourceIds.LayoutRes2.sim_select_layout, null, false);

        ConstraintLayout sim1 = (ConstraintLayout) layout.findViewById(ResourceIds.IdRes.sim_1_ly);
        sim1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss2();
                if (callback != null) {
                    callback.onIntResult(AppPrefs.SIM_SLOT_1);
                }
            }
        });

        ConstraintLayout sim2 = (ConstraintLayout) layout.findViewById(ResourceIds.IdRes.sim_2_ly);
        sim2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss2();
                if (callback != null) {
                    callback.onIntResult(AppPrefs.SIM_SLOT_2);
                }
            }
        });

        TextView sim1Name = (TextView) layout.findViewById(ResourceIds.IdRes.sim_1_name_tv);
        TextView sim1Number = (TextView) layout.findViewById(ResourceIds.IdRes.sim_1_sub_name_tv);
        TextView sim2Name = (TextView) layout.findViewById(ResourceIds.IdRes.sim_2_name_tv);
        TextView sim2Number = (TextView) layout.findViewById(ResourceIds.IdRes.sim_2_sub_name_tv);

        ImageView sim1Icon = (ImageView) layout.findViewById(ResourceIds.IdRes.sim_1_iv);
        ImageView sim2Icon = (ImageView) layout.findViewById(ResourceIds.IdRes.sim_2_iv);

        CustomSimActivity.Companion companion = CustomSimActivity.Companion;
        Drawable icon1 = companion.getSimIcon(1);
        Drawable icon2 = companion.getSimIcon(2);

        sim1Icon.setImageDrawable(icon1);
        sim2Icon.setImageDrawable(icon2);

        String number1 = null;
        String number2 = null;

        if (MultiSimProvider.getInstance(context) instanceof SimInfoManager) {
            number1 = ((SimInfoManager) MultiSimProvider.getInstance(context)).getPhoneNumber(0);
            number2 = ((SimInfoManager) MultiSimProvider.getInstance(context)).getPhoneNumber(1);
            sim1.setEnabled(((SimInfoManager) MultiSimProvider.getInstance(context)).isSimSlotReady(context, 0));
            sim2.setEnabled(((SimInfoManager) MultiSimProvider.getInstance(context)).isSimSlotReady(context, 1));
        }

        sim1Name.setText(AppPrefs.getFirstContactName(context));
        sim2Name.setText(AppPrefs.getSim2CustomName(context));
        sim1Number.setText(number1);
        sim2Number.setText(number2);

        builder.setTitleRes(ResourceIds.StringRes.global_select);
        builder.setView(layout);
        builder.show2();
    }

    /**
     * Opens every web link found in a message body when the setting for the url parameter allows
     * it. An empty body, or a body without links, does nothing.
     */
    public static void autoOpenUrls(Context context, String body, String url) {
        AppLog.logDefault("ConversationUtil", "autoOpenWebUrl msgBody: " + body + " address: " + url);
        if (!AppPrefs.shouldAutoOpenUrl(url)) {
            AppLog.logDefault("ConversationUtil", "autoOpenWebUrl No open");
            return;
        }

        AppLog.logDefault("ConversationUtil", "autoOpenWebUrl open start");
        if (TextUtils.isEmpty(body)) {
            return;
        }

        List<String> urls = Linkify.extractUrls(new SpannableString(body), 1);
        if (urls != null && urls.size() > 0) {
            Intent[] intents = new Intent[urls.size()];
            for (int i = 0; i < urls.size(); i++) {
                String webUrl = urls.get(i);
                AppLog.logDefault("ConversationUtil", "autoOpenWebUrl open url: " + webUrl);
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(webUrl));
                // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intents[i] = intent;
            }

            // All urls are launched as one activity stack, with the last url on top.
            PendingIntent pendingIntent = PendingIntent.getActivities(context, 0, intents, PendingIntent.FLAG_IMMUTABLE);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
            AppLog.logDefault("ConversationUtil", "autoOpenWebUrl open end");
        }
    }

    /**
     * Returns a new camera file path named hc_ plus the current milliseconds plus .jpg, creating
     * its folder. The custom-path setting replaces the folder with the save directory, which must
     * end with a slash because the file name is appended directly. Example: a save folder of /x/
     * gives /x/hc_1234.jpg.
     */
    public static String buildImageFilePath() {
        String path = StoragePaths.getPublicDownloadsPath() + AssetUtil.toAbsolutePath("/velrodex/HC_images/");
        if (AppPrefs.isCameraCustomPath()) {
            path = AppPrefs.getSaveDirectory(MmsApp.getAppContext());
        }

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path + "hc_" + System.currentTimeMillis() + ".jpg";
    }

    // key code 66 is the Enter key
    public static boolean isSendKeyPressed(Context context, int keyCode, boolean isAltPressed) {
        // pkey_sendkey_shortcut decides the send key. altenter, the default, needs Enter with Alt,
        // and enter sends on plain Enter. Any other value never sends from the keyboard.
        String sendKey = CommonUtils.getDefaultPreferences(context)
                .getString("pkey_sendkey_shortcut", "altenter");
        if (keyCode == KeyEvent.KEYCODE_ENTER && "altenter".equalsIgnoreCase(sendKey) && isAltPressed) {
            AppLog.logMessage("velrodex", "altpress");
            return true;
        }
        return keyCode == KeyEvent.KEYCODE_ENTER && "enter".equalsIgnoreCase(sendKey);
    }

    /**
     * show template gallery dialog
     */
    public static void showTemplateGalleryDialog(final Context context, final String from_address,
                                                 final List<String> scripts, final DialogSubmitListener listener) {
        // A null script list shows nothing. The title shows the script count, so 3 scripts put 3
        // into the template title. Confirm passes the adapter's selected values to the listener.
        if (scripts == null) {
            return;
        }
        ClickRecyclerView crvTemplate = new ClickRecyclerView(context);
        crvTemplate.setLayoutManager(new LinearLayoutManager(context));

        // The singleton formats the scripts before isFallbackUsed is queried, and the empty-data
        // subtitle follows that query rather than scripts.size().
        GroupChatUtil.getInstance().buildFormattedCache(scripts, from_address);
        final TemplateGalleryAdapter templateGalleryAdapter = new TemplateGalleryAdapter(context, from_address, scripts);
        crvTemplate.setAdapter(templateGalleryAdapter);
        boolean isEmptyData = GroupChatUtil.getInstance().isFallbackUsed();
        String tempTitle = String.format(context.getString(R.string.dialog_title_sms_template_gallery), "" + scripts.size());

        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        View view = DialogViews.createTitleView(context);
        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title_tv);
        TextView tvSubTitle = (TextView) view.findViewById(R.id.dialog_subtitle_tv);
        tvSubTitle.setTextColor(context.getResources().getColor(R.color.c2));
        tvTitle.setText(tempTitle);
        if (isEmptyData) {
            tvSubTitle.setText(context.getString(R.string.smstemplate_empty_data_tip_str));
        } else {
            tvSubTitle.setVisibility(View.GONE);
        }
        builder.setCustomTitle(view);

        builder.setPositiveButton(R.string.key_comfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onDialogSubmit(dialog, templateGalleryAdapter.getSelectedValues());
                }
            }
        }).setNegativeButton(R.string.cancel, null);
        builder.setView(crvTemplate);
        builder.show();
    }


    /**
     * Shows the chooser with display names, since isAdd is true.
     */
    public static void showPhoneNumberDialog(Context context, String[] numbers, SkinHost skinHost) {
        showPhoneLinkChooser(context, numbers, true, skinHost);
    }

    /**
     * Loads each id in order through MessageUtils.loadMessageBundle, one query per id on the
     * calling thread.
     */
    public static List<MessageItem> loadMessages(Context context, List<Integer> ids) {
        List<MessageItem> messages = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            MessageItem item = MessageUtils.loadMessageBundle(context, ids.get(i));
            messages.add(item);
        }
        return messages;
    }

    /**
     * True when the app may read the phone's storage: media images on Android 13 and later,
     * external storage before.
     */
    public static boolean hasStoragePermission() {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        return ContextCompat.checkSelfPermission(MmsApp.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * On a dual-SIM device, slot one is allowed when the provider supports the SMS slot, and any
     * other value when it supports the MMS slot. A single-SIM device allows every value.
     */
    public static boolean isSimAllowed(Context context, int simpref) {
        if (MultiSimProvider.getInstance(context).isDualSim()) {
            if (simpref == AppPrefs.SIM_SLOT_ONE) {
                return MultiSimProvider.getInstance(context).supportsSmsSlot();
            } else {
                return MultiSimProvider.getInstance(context).supportsMmsSlot();
            }
        } else {
            return true;
        }
    }

    /**
     * The neutral button resends on slot 1 and the positive button on slot 2, and both pass
     * threadId and service through unchanged.
     */
    public static void showResendDialog(final Context context, final MessageItem messageItem, final long threadId, final String service) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitle(R.string.retry_dialog_title);
        builder.setMessage(R.string.string_resend_message);
        builder.neutralButton(R.string.sim_card1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConversationUtil.resendMessageBySim(context, messageItem, 1, threadId, service);
            }
        });
        builder.setPositiveButton(R.string.sim_card2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConversationUtil.resendMessageBySim(context, messageItem, 2, threadId, service);
            }

        });
        builder.show();
    }

    /**
     * Turns addresses into tel: links, then dials or lets the user pick. Each address is resolved
     * to a number, put in standard form when possible, and skipped when it cannot be resolved; if
     * no numbers remain, nothing happens. One address dials at once. Several show a list with the
     * dialer icon, the formatted number, and the contact name when isAdd is set.
     */
    public static void showPhoneLinkChooser(final Context context, String[] names, boolean isAdd, final SkinHost skinHost) {
        final boolean bIsAdd = isAdd;
        final ArrayList<String> nums = new ArrayList<>();

        for (int i = 0; i < names.length; i++) {
            String nameTemp = AppUtils.resolveNumber(context, names[i]);
            if (nameTemp != null) {
                String standardNum = PhoneNumberHelper.formatStandard(nameTemp,
                        PhoneNumberHelper.getDefaultCountry());
                if (!TextUtils.isEmpty(standardNum)) {
                    AppLog.debug("", "call standard phone number:" + standardNum);
                    nameTemp = standardNum;
                }
                nums.add("tel:" + nameTemp);
            }
        }

        if (nums.size() == 0) {
            return;
        }
        if (names.length == 1) {
            Intent intent = IntentHelper.createDialIntent(Uri.parse(nums.get(0)));
            context.startActivity(intent);
        } else {
            com.velrodex.sms.dialog.ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(context);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    dialog.getContext(), android.R.layout.select_dialog_item,
                    nums) {

                @Override
                public View getView(int position, View convertView,
                                    ViewGroup parent) {
                    ContactInfoCache contactCache = ContactInfoCache.getInstance();
                    View view = super.getView(position, convertView, parent);
                    try {
                        String number = getItem(position).toString();
                        TextView tv = (TextView) view;
                        Drawable d = context.getPackageManager()
                                .getActivityIcon(
                                        new Intent(Intent.ACTION_VIEW, Uri
                                                .parse(number)));
                        if (d != null) {
                            d.setBounds(0, 0, d.getIntrinsicHeight(),
                                    d.getIntrinsicHeight());
                            tv.setCompoundDrawablePadding(10);
                            tv.setCompoundDrawables(d, null, null, null);
                        }
                        if (number.startsWith("tel:")) {
                            number = PhoneNumberUtils.formatNumber(number.substring(4));
                        }
                        tv.setText(bIsAdd ? contactCache.getDisplayName(context, number) : number);
                        tv.setTextColor(skinHost.getColorEx(R.string.col_dialog_color_text));
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    return view;
                }
            };

            DialogInterface.OnClickListener b = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // A negative which comes from a button rather than a row, so nothing is
                    // dialled.
                    if (which < 0) {
                        return;
                    }
                    Intent intent = IntentHelper.createDialIntent(Uri.parse(nums.get(which)));

                    context.startActivity(intent);
                }
            };

            dialog.setTitle(R.string.select_link_title);
            dialog.setCancelable(true);
            dialog.setAdapter(adapter, b);
            dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    // tab type ids, matching the cases of getTabItem
    private static List<Integer> getTabTypeIds() {
        List<Integer> integers = new ArrayList<>();
        integers.add(0);
        integers.add(13);
        integers.add(4);
        // The voice tab is 14 for one voice input type and 15 for the other. Any other setting
        // adds neither.
        String recordAudio = AppPrefs.getVoiceInputType(MmsApp.getInstance());
        if (VoiceRecognitionUtil.TYPE_HC.equals(recordAudio)) {
            integers.add(14);
        } else {
            if (VoiceRecognitionUtil.TYPE_GOOGLE.equals(recordAudio)) {
                integers.add(15);
            }
        }
        integers.add(1);
        integers.add(17);
        integers.add(2);
        integers.add(21);

        // Tab 19 is listed only when AppUtils.isRefTabEnabled is true. This list is also the
        // default order used when no order is stored.
        if (AppUtils.isRefTabEnabled()) {
            integers.add(19);
        }

        integers.add(3);
        integers.add(18);
        integers.add(6);
        integers.add(16);
        integers.add(5);
        integers.add(8);
        integers.add(9);
        integers.add(10);
        integers.add(11);
        return integers;
    }

    /**
     * Tabs 14, 15 and 19 depend on settings, so getSortedSuperStabMenu puts them back in fixed
     * slots when they are missing from the stored order.
     */
    public static boolean isSpecialTab(int type) {
        return type == 14 || type == 15 || type == 19;
    }

    public static void showSimEnableDialog(Context context) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitle(R.string.tip_dialog_title).setMessage(R.string.sim_enable_dialog_msg);
        builder.setPositiveButton(R.string.key_comfirm, null).show();
    }

    /**
     * cancel(true) may interrupt the task's thread. Nulling the field lets the next startTask
     * create a fresh task, which is needed because an AsyncTask runs only once.
     */
    public static void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }
    /**
     * Returns emoji-formatted text sized from the fourth of exactly four comma-separated font
     * settings, scaled by density and 0.3; for example, 30 at density 2 gives 18. Other field
     * counts give size 0.
     */
    public static CharSequence insertEmoji(Context context, CharSequence text) {
        int emojiSize = 0;
        String smstemp = AppPrefs.getFontSetting(context, null);
        if (!StringUtils.isEmpty(smstemp)) {
            String[] as = smstemp.split(",");
            if (as.length == 4) {
                emojiSize = Integer.valueOf(as[3]);
            }
        }
        int des = (int) (emojiSize * AppUtils.getDensity() * 0.3);
        CharSequence res = EmojiDataHelper.INSTANCE.formatEmojiSpans(context, text, des);
        AppLog.i("ConversationUtil", " emojiInsert text: " + res);
        return res;
    }

    /**
     * Shows content with Cancel and Confirm; only Confirm calls listener.
     */
    public static void showTipDialog(Context context, String content,
                                     DialogInterface.OnClickListener listener) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitle(R.string.tip_dialog_title);
        builder.setMessage(content);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.key_comfirm, listener).show();
    }

    /**
     * Splits on semicolons, and empty or null input gives null. The list is fixed-size. Empty
     * middle parts stay and trailing empty parts are dropped by split; for example, a;;b; gives a,
     * an empty string and b.
     */
    public static List<String> splitSemicolon(String input) {
        if (!TextUtils.isEmpty(input)) {
            String[] splitArr = input.split(";");
            return Arrays.asList(splitArr);
        } else {
            return null;
        }
    }

    /**
     * Only the address stored by setPublicNotifyState gets the stored value; every other address,
     * and any address after a clear, gives true. Example: after setPublicNotifyState(false, x,
     * ...), address x gives false and y gives true.
     */
    public static boolean isCachedAddress(String address) {
        if (TextUtils.equals(address, cachedAddress)) {
            return cachedAllowed;
        } else {
            return true;
        }

    }

    /**
     * The same rule for ids: only the id from setPendingState gets its stored flag, and every
     * other id gives true.
     */
    public static boolean isCachedId(long id) {
        if (id == cachedId) {
            return cachedFlag;
        } else {
            return true;
        }
    }
    /**
     * Reads the thread's rows whose sync column is 3 and builds the draft data from the cursor.
     * The cursor is closed right after construction, so ConversationDraftData must copy what it
     * needs. Any exception gives null.
     */
    public static ConversationDraftData queryThreadInfo(String threadId) {
        ConversationDraftData data = null;
        Cursor cursor = null;
        Context ctx = MmsApp.getAppContext();
        try {

            Uri uri = MessageProvider.buildConverMessagesUri(threadId);
            String sel = MessageDatabaseHelper2.GroupColumns.MESSAGE_SYNC + "==3";
            cursor = QueryHelper.query(ctx, ctx
                    .getContentResolver(), uri, null, sel, null, null);
            data = new ConversationDraftData(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }
    /**
     * The one progress dialog shared by showProgressDialog and dismissLoadingDialog.
     */
    private static ProgressDialog2 cachedConfig;
    /**
     * Replaces any open progress dialog with a new one, but only an activity context gets a
     * dialog. The owner activity is recorded so dismissLoadingDialog can skip a destroyed one. A
     * second show before a dismiss closes the first dialog, so overlapping tasks share one dialog
     * slot.
     */
    public static void showProgressDialog(Context context, final boolean cancelable) {
        if (cachedConfig != null) {
            dismissLoadingDialog();
        }
        cachedConfig = null;
        if (context instanceof Activity) {
            cachedConfig = new ProgressDialog2(
                    context);
            cachedConfig.setOwnerActivity((Activity) context);
            cachedConfig.setTitle(context.getString(R.string.progress_waiting_title));
            cachedConfig.setCancelable(cancelable);
            cachedConfig.show();
        }
    }
    /**
     * Updates the locked column of one message on a new thread; the caller is not told when it
     * finishes.
     */
    public static void setMessageLocked(Context con, MessageItem msgItem, boolean lock) {
        final Uri uri = msgItem.uri;

        final ContentValues values = new ContentValues(1);
        values.put("locked", lock ? 1 : 0);
        final Context context = con;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                QueryHelper.update(context, context
                        .getContentResolver(), uri, values, null, null);
            }
        });
        thread.start();
    }
    /**
     * Opens the vCard import screen in mode 2 for the uri.
     */
    public static void openEditor(Context context, Uri uri) {
        Intent intent = new Intent(context, VCardImportActivity.class);
        intent.putExtra("type", 2);
        intent.setData(uri);
        context.startActivity(intent);
    }
    /**
     * When no main activity is alive and pref_always_backto_main is on, starts the main screen in
     * a new task, clearing the current one, with EXTRA_FROM_BACK set to false.
     */
    public static void backToMainIfNeeded(Context context) {
        final boolean isBackToMain = CommonUtils.getPrefs(context).getBoolean(
                "pref_always_backto_main", AppPrefs.DEFAULT_ALWAYS_BACK_TO_MAIN);

        if (AppUtils.getActivityCount(AppUtils.getMainActivityClass().getName()) <= 0) {
            if (isBackToMain) {
                Intent i = new Intent(context, AppUtils.getMainActivityClass());
                i.putExtra(ConversationListActivity2.EXTRA_FROM_BACK, false);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);
            }
        }

    }
    /**
     * Exact alarms need a grant from Android 12 on; older versions always allow them.
     */
    public static boolean canScheduleAlarms() {
        AlarmManager alarmManager = (AlarmManager) MmsApp.getAppContext().getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return alarmManager.canScheduleExactAlarms();
        }
        return true;
    }
    /**
     * Updates the locked column of each uri on one new thread, then passes the SMS ids to
     * MessageActionHandler.sendIds. The list and array are used as given, not copied, so callers
     * should not change them afterwards.
     */
    public static void setMessagesLocked(Context con, List<Uri> uris, int[] smsIds, boolean lock) {
        final ContentValues values = new ContentValues(1);
        values.put("locked", lock ? 1 : 0);
        final Context context = con;
        final List<Uri> uris2 = uris;
        final int[] ids = smsIds;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (Uri uri : uris2) {
                    QueryHelper.update(context, context
                            .getContentResolver(), uri, values, null, null);
                }

                MessageActionHandler mh = new MessageActionHandler();
                mh.sendIds(ids);
            }
        });
        thread.start();
    }
    /**
     * Builds the icon and title for a tab type. Types without a case here give null.
     */
    public static MenuItem2 getTabItem(int type) {
        Context context = MmsApp.getAppContext();
        MenuItem2 menuItem2 = null;
        switch (type) {
            case 0:
                return new MenuItem2(0, context.getString(R.string.dr_xml_ic_stab_pic),
                        context.getString(R.string.pictrue));
            case 4:
                return new MenuItem2(4, context.getString(R.string.dr_xml_ic_stab_tv),
                        context.getString(R.string.video));
            case 2:
                return new MenuItem2(2, context.getString(R.string.dr_xml_ic_stab_contact),
                        context.getString(R.string.contact));
            case 5:
                return new MenuItem2(5, context.getString(R.string.dr_xml_ic_stab_scrawl),
                        context.getString(R.string.graffiti));
            case 8:
                return new MenuItem2(8, context.getString(R.string.dr_xml_ic_stab_slide),
                        context.getString(R.string.slideshow));
            case 19:
                // REF
                return new MenuItem2(19, context.getString(R.string.dr_xml_ic_stab_reft),
                        context.getString(R.string.ref_str));
            case 9:
                return new MenuItem2(9, context.getString(R.string.dr_xml_ic_stab_spellcheck),
                        context.getString(R.string.spelling));
            case 10:
                return new MenuItem2(10, context.getString(R.string.dr_xml_ic_stab_addsubject),
                        context.getString(R.string.add_subject));
            case 17:
                return new MenuItem2(17, context.getString(R.string.dr_xml_btn_edit_more_time),
                        context.getString(R.string.schedule_task_title));
            case 3:
                return new MenuItem2(3, context.getString(R.string.dr_xml_ic_stab_locate),
                        context.getString(R.string.location));
            case 15:
                return new MenuItem2(15, context.getString(R.string.dr_xml_ic_stab_recording),
                        context.getString(R.string.record_audio));
            case 1:
                return new MenuItem2(1, context.getString(R.string.dr_xml_ic_stab_music),
                        context.getString(R.string.music));
            case 14:
                return new MenuItem2(14, context.getString(R.string.dr_xml_ic_stab_conver_text),
                        context.getString(R.string.convertext));
            case 20:
                return new MenuItem2(20, "日程",
                        context.getString(R.string.vcalendar_str));
            case 16:
                return new MenuItem2(16, context.getString(R.string.dr_xml_ic_stab_template),
                        context.getString(R.string.menu_qucik_text));
            case 6:
                return new MenuItem2(6, context.getString(R.string.dr_xml_ic_stab_stroe),
                        context.getString(R.string.my_store_title));
            case 11:
                return new MenuItem2(11, context.getString(R.string.dr_xml_ic_stab_e_card),
                        context.getString(R.string.ecard));
            case 13:
                return new MenuItem2(13, context.getString(R.string.dr_xml_ic_stab_camera_panel),
                        context.getString(R.string.camera));
            case 18:
                return new MenuItem2(18, context.getString(R.string.dr_xml_ic_stab_sms_template),
                        context.getString(R.string.sms_group_chat_template));
            case 21:
                return new MenuItem2(21, context.getString(R.string.dr_xml_ic_stab_ai),
                        context.getString(R.string.str_ai_chat_detail));
        }
        return menuItem2;
    }
    /**
     * Executes the shared upload task for item, creating it first when none is pending. Call this
     * again only after the previous task has finished, because an AsyncTask executes once.
     */
    public static void startTask(Context context, MessageItem item) {
        if (loadTask == null) {
            loadTask = new MessageTask(context);
        }
        loadTask.execute(item);
    }
    /**
     * Offers Open, Copy and Share for a web url. Copy shows a toast, and Share goes through
     * shareText. A finishing activity shows nothing, and exceptions are swallowed.
     */
    public static void showUrlDialog(final Context context, final String url) {
        try {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    AppLog.i("ConversationUtil","showWebUrlMessageClikDialog context isFinish !");
                    return;
                }
            }
            String[] items = new String[]{context.getString(R.string.open), context.getString(R.string.cov_copy_web_url_title), context.getString(R.string.share_btn_title)};

            com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
            builder.setTitleText(url);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppLog.i("Hyperlink","showWebUrlMessageClikDialog which: " + which +" url: " + url);
                    if (which == 0) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        context.startActivity(intent);
                        AppLog.i("Hyperlink","showWebUrlMessageClikDialog open url： " + url);
                    } else if (which == 1) {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(ClipData.newPlainText(url, url));
                        Toast.makeText(context, context.getString(R.string.copy_success), Toast.LENGTH_LONG).show();
                        AppLog.i("Hyperlink","showWebUrlMessageClikDialog copy url: " + url);
                    } else if (which == 2) {
                        ConversationUtil.shareText(context, url);
                    }
                }
            }).show();
        } catch (Exception e) {

        }

    }
    /**
     * Returns true when PermissionHelper reports the location permissions granted. Otherwise it
     * asks for them and returns false, so the caller must try again after the permission result.
     * context must be an activity for the request.
     */
    public static boolean checkLocationPermission(Context context) {
        String[] LOCATION_PERMISSION = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        PermissionHelper phelper = new PermissionHelper(context);
        if (!phelper.hasPermissions(LOCATION_PERMISSION)) {
            phelper.requestPermissions((Activity) context,
                    LOCATION_PERMISSION);
            return false;
        }
        return true;
    }

    /**
     * Album screen intent with pointType as its type extra.
     */
    public static Intent createTypeIntent(Context context, int pointType) {
        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("type", pointType);
        return intent;
    }
    /**
     * The same dialog as showMessageDetails: the text with one Yes button.
     */
    public static void showMessageDialog(Context context, String message) {
        ThemedAlertDialog.Builder
                .createAdaptive(context)
                .setTitleRes(ResourceIds.StringRes.message_details_title)
                .setMessage(message)
                .positiveButtonRes(ResourceIds.StringRes.yes,null)
                .show2();

    }

    /**
     * Splits the name at its first dot into base and extension and asks uniqueFile for a free name
     * in destinationDir, which must end with a separator. Example: a.tar.gz gives base a and
     * extension tar.gz, and photo with type image/jpeg gives photo.jpg.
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
    /**
     * Turns an MMS slideshow into draft attachments, one per slide item, and a null slideshow
     * gives an empty list. Pages count slides from 1. Slide type is 0 for audio, 1 for video and 2
     * otherwise, and images also keep their src as text. Every item is type 11, marked as from a
     * draft and saved, and takes its file name from the uri's last segment.
     */
    public static List<AttachmentData> buildConversationItems(Slideshow slideshow) {
        List<AttachmentData> items = new ArrayList<>();
        if (slideshow == null) {
            return items;
        }
        int slideIndex = 1;
        for (MmsPart slide : slideshow) {
            for (Attachment part : slide) {
                Uri dataUri = part.getUri();
                String dataUriStr = dataUri != null ? dataUri.toString() : null;
                String contentType = part.getContentType();
                String sourceText = null;
                int kind = 2;
                if (part.isImage()) {
                    sourceText = part.getSrc();
                } else if (part.isAudio()) {
                    kind = 0;
                } else if (part.isVideo()) {
                    kind = 1;
                }

                AttachmentData data = new AttachmentData();
                data.setText(sourceText);
                data.setPage(slideIndex);
                data.setSlideType(kind);
                data.setMediaUri(dataUriStr);
                data.setContentType(contentType);
                data.setType(11);
                data.setFromDraft(true);
                data.setSaved(true);
                if (!TextUtils.isEmpty(dataUriStr)) {
                    data.setFileName(new File(dataUriStr).getName());
                }
                items.add(data);
            }
            slideIndex++;
        }
        return items;
    }

    /**
     * Makes sure a schedule task has its cache conversation and, when needed, its cached message,
     * working on an io thread behind a progress dialog. onSubscribe runs on the calling thread
     * before the work starts, so call this from the main thread. The dialog closes on completion,
     * which the finally block always signals.
     */
    public static void checkOrInsertCache(final Context context, final int scheduleId) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                try {
                    Context appContext = MmsApp.getAppContext();
                    ScheduleTask scheduleTask = ScheduledHelper.getHcScheduledMode(appContext, scheduleId);
                    long threadId = getThreadId(ScheduledUtil.splitAddresses(scheduleTask.getAddresses()));
                    int cacheId = ContentTypes.insertCache((int) threadId);
                    AppLog.logMessage("ConversationUtil", "checkOrInsertTask insert cache cid:" + cacheId + " scheduleId: " + scheduleId + " mid: " + scheduleTask.getMsgId());
                    // A cache id of 0 or less means no cache row, so nothing more is done; the
                    // finally block still completes the stream.
                    if (cacheId <= 0) {
                        return;
                    }
                    int runType = scheduleTask.getRunType();
                    int status = scheduleTask.getStatus();
                    boolean hasCacheMsg = ContentTypes.hasCacheMessage(cacheId, scheduleId);
                    AppLog.logMessage("ConversationUtil", "checkOrInsertTask runType: " + runType + " status: " + status + " hasCacheMsg: " + hasCacheMsg);
                    // A task with run type 1 and status 0, or one whose message is already cached,
                    // is left alone. Any other task is queued again from state 0 with no retries,
                    // and a missing create time is set to now.
                    if (!(runType == 1 && status == 0) && !hasCacheMsg) {
                        long createTime = scheduleTask.getCreateTime();
                        if (createTime == 0) {
                            scheduleTask.setCreateTime(System.currentTimeMillis());
                        }
                        scheduleTask.setCacheId(cacheId);
                        scheduleTask.setState(0);
                        scheduleTask.setRetryCount(0);
                        TaskActionImpl mTaskAction = new TaskActionImpl();
                        mTaskAction.handleReceived(scheduleTask);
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
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {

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

    /**
     * Returns cachedAddress, or null after a clear.
     */
    public static String getCurrentPublicSendId(){
        return cachedAddress;
    }


    /**
     * Marks a conversation read. For a positive thread id a broadcast goes out first, unless
     * pauseHc is set or the user is not logged in. An io job then marks the messages read and
     * cancels the notification when none stay unread. Thread id -1 is handled at once on the
     * calling thread, and 0 and other negative ids do nothing.
     */
    public static void markConversationAsRead(Context context, ConversationUiState conversationUiState, boolean pauseHc, boolean markSuperReadSuccess, Hashtable superCountMap) {

        final int threadId = (int) conversationUiState.getThreadId();
        AppLog.logDefault("ConversationUtil", "covfrg markAsRead threadId: " + threadId);
        if (threadId > 0) {
            try {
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
                        Thread.sleep(500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    AppLog.logMessage("ConversationUtil", "covfrg markAsRead rx data prefare");
                    try {
                        String smsCount = "";
                        String mmsCount = "";
                        String hcCount = "";
                        // Only a successful super-read supplies the SMS, MMS and hc counts;
                        // otherwise empty strings are passed.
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

                        // The notification for these send ids is cancelled only when markAsRead
                        // reports no unread messages left.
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
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {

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
            // For -1, each unread thread for the send ids that has a draft, or has note 0, gets a
            // read action through MessageActionHandler with a ReadConverListener.
            String sendIds = ContentTypes.getSendIds((int) conversationUiState.getThreadId());
            List<Map<String, Integer>> unreadThreadList = ContentTypes.getUnreadThreads(sendIds);

            if (unreadThreadList != null && unreadThreadList.size() > 0) {
                AppLog.logDefault("ConversationUtil", "covfrg markAsRead has unreadThreadList: " + unreadThreadList.size() + " sendIds: " + sendIds);
                for (Map<String, Integer> unreadThread : unreadThreadList) {
                    Integer draft = unreadThread.get(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_DRAFT);
                    Integer note = unreadThread.get(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_NOTE);
                    if (draft > 0 || note == 0) {
                        new MessageActionHandler(new ReadConverListener(sendIds)).sendStringPair(sendIds, null);
                    }
                }
            }
        }
    }



    /**
     * Builds the tab list from the stored order, falling back to the default order when none is
     * stored. Stored types no longer available are dropped, missing ordinary types are appended in
     * default order, and missing special types go to fixed slots 6 or 5. Example: stored
     * 0,13,4,1,17,2,21 without 14 puts 14 at index 6, just before 21.
     */
    public static List<MenuItem2> getSortedSuperStabMenu() {
        List<Integer> currentMenuList = getTabTypeIds();
        List<Integer> sortedMenuList = new ArrayList<Integer>();
        List<MenuItem2> sortedIconItems = new ArrayList<>();
        try {
            String conMenuList = AppPrefs.getHcCovTabMenuItemList();
            if (TextUtils.isEmpty(conMenuList)) {
                for (int i : currentMenuList) {
                    MenuItem2 item = getTabItem(i);
                    sortedIconItems.add(item);
                }
                return sortedIconItems;
            }
            String[] storedMenuArray = conMenuList.split(",");
            for (int i = 0; i < storedMenuArray.length; i++) {
                int item = Integer.parseInt(storedMenuArray[i]);
                if (currentMenuList.contains(item)) {
                    sortedMenuList.add(item);
                }
            }
            // tabs missing from the stored order: special ones go to fixed slots, others are appended
            for (int item : currentMenuList) {
                if (!sortedMenuList.contains(item)) {
                    // Adding at index 6 or 5 needs at least that many entries already. A shorter
                    // list throws, as does a stored value that is not a number, and the catch then
                    // returns the icon list, which is still empty at that point.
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
     * Runs checkOrInsertCache for each row whose status is not 0. Each call starts its own io job,
     * and the jobs share one progress dialog slot. The cursor is moved but not closed, so the
     * caller keeps ownership.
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

    /**
     * Looks up positions 0 to size()-1 in the list's checked-position array and keeps the contacts
     * whose position is checked, in list order.
     */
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
     * startsWith. saveParts runs only for a non-empty input.
     */
    public static List<AttachmentData> buildAttachmentItems(List<com.velrodex.sms.msgitem.MmsPart> parts) {
        List<AttachmentData> items = new ArrayList<>();
        if (parts != null && parts.size() > 0) {
            for (com.velrodex.sms.msgitem.MmsPart part : parts) {
                AttachmentData data = new AttachmentData();
                String contentType = part.getContentType();
                String fileName = part.getFileName();
                // text and smil parts carry no attachment
                if (!TextUtils.equals("text/plain", contentType) && !TextUtils.equals("application/smil", contentType)) {
                    // Audio becomes type 8, with a ResourceInfo holding the uri and the file name.
                    if (contentType.startsWith("audio")) {
                        ResourceInfo audioInfo = new ResourceInfo();
                        audioInfo.setPath(part.getDataUri());
                        audioInfo.setName(fileName);
                        data.setContentType(contentType);
                        data.setSaved(true);
                        data.setMediaUri(part.getDataUri());
                        data.setResourceInfo(audioInfo);
                        data.setType(8);
                        data.setDisplayName(fileName);
                    } else {
                        // Other media get their type from the MIME type, and a text/x-vCard part
                        // also carries its text and the name VCardEntry reads from it. With no
                        // file name, the uri's last segment is shown instead.
                        String path = part.getDataUri();
                        int attachmentType = ConversationDraftData.getMmsTypeFromMime(contentType);
                        data.setContentType(contentType);
                        data.setType(attachmentType);
                        data.setFromDraft(true);
                        data.setSaved(true);
                        data.setMediaUri(path);
                        if (TextUtils.equals(contentType, "text/x-vCard")) {
                            String vcardData = part.getText();
                            String vcardName = new VCardEntry(MmsApp.getAppContext(), vcardData).getName();
                            data.setVcardData(part.getText());
                            data.setFileName(vcardName);
                        }
                        if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(path)) {
                            fileName = new File(path).getName();
                        }
                        data.setDisplayName(fileName);
                    }
                    items.add(data);
                }
            }
            // saveParts copies every collected item into the media parts folder and rewrites its
            // media uri.
            saveParts(items);
        }
        return items;
    }

    public static void startFragmentForResult(Fragment fragment, boolean multiple, int requestCode) {
        ImageUtils.startImagePickerFromFragment(fragment, requestCode);
    }

    /**
     * Position 1 clears the conversation notify state and position 2 clears the id state; any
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
     * When logged in, returns the store screen intent with from_key set to STATE_COUNT. Otherwise
     * it shows the login dialog and returns null, so callers must check for null.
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
     * True when the list is null or empty, or when the last adapter item is the last visible one
     * and is fully visible. The layout manager must be a LinearLayoutManager. If
     * findLastVisibleItemPosition gives -1, the adapter position of the last child view is used
     * instead. Example: 10 items with last visible 9 and last fully visible 9 give true, while
     * last fully visible 8 gives false.
     */
    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        boolean isAtBottom = true;
        if (recyclerView != null && recyclerView.getChildCount() != 0) {
            View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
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
     * Starts the location binding screen for a result, with type as the request code. It needs
     * Google Play services; without them a dialog reports the missing service. Without location
     * permission the permission is requested and nothing starts, so the caller must start it again
     * after the grant.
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
            com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(activity);
            builder.setTitleRes(ResourceIds.StringRes.bind_alert_title);
            builder.setMessageRes(ResourceIds.StringRes.no_install_google_play_service);
            builder.negativeButtonRes(ResourceIds.StringRes.cancel, null);
            builder.show2();
        }
    }

    /**
     * Hides the edit items that prepareConversationMenu may show; each id must exist in the menu.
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

    /**
     * Adds mailto: when it is missing and opens an email app. A missing handler or a bad address
     * is only logged.
     */
    public static void sendEmailTo(Context context,String email) {
        try {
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
    /**
     * listByGroupId calls this with the cursor, the group id as position and its msg_position as
     * length.
     */
    public interface CursorCallback {
        void onCursorRow(Cursor cursor, int position, int length);
  }
    /**
     * Loads the message by id on the calling thread, then executes the shared task with it; the
     * same run-once rule as startTask applies.
     */
    public static void loadMessageAsync(Context context, long msgId) {
        if (loadTask == null) {
            loadTask = new MessageTask(context);
        }
        loadTask.execute(MessageUtils.loadMessageBundle(context, msgId));
    }
    /**
     * Clears like clearConversationNotifyState, but only when sendIds equals the send id last
     * given to setPublicNotifyState; a clear for other send ids leaves the state untouched.
     */
    public static void clearNotifyStateForSendId(int position, String sendIds) {
        AppLog.logMessage("", "clearConversationNotifyState currentPublicSendid" + cachedAllowed + ",currentPublicSendid:" + cachedAddress);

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

    /**
     * Intent for LocationMapActivity carrying the destination address under the phone extra.
     */
    public static Intent createPhoneIntent(Context context, String destinationAddress) {
        Intent intent = new Intent();
        intent.setClass(context, LocationMapActivity.class);
        intent.putExtra("phone", destinationAddress);
        return intent;
    }

    /**
     * Pauses the schedule, shows toast 3, and writes the task's status through TaskActionImpl,
     * loading the task by id when none is passed.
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
     * Updates an MMS in place, headers first and then the body. A failed body update is logged
     * while the headers stay updated, and the slideshow is given the body again either way. A null
     * persister changes nothing.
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

    /**
     * Closes the shared progress dialog. A dialog with no owner activity is left open and kept.
     * One whose activity is destroyed is forgotten without calling dismiss. Errors are logged.
     */
    public static void dismissLoadingDialog() {
        try {
            if (cachedConfig != null && cachedConfig.getOwnerActivity() != null) {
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

    /**
     * Counts the rows in msgIds whose lock column is 1. msgIds is placed into the IN clause as it
     * is, so it must be a comma-separated list of numbers, as joinIdsInBatches builds.
     */
    public static boolean hasLockedMessages(String msgIds) {
        Context context = MmsApp.getAppContext();
        Cursor cursor = null;
        try {
            cursor = QueryHelper.query(context,
                    context.getContentResolver(),
                    MessageProvider.MESSAGES_URI,
                    new String[]{"count(*)"}, "_id in (" + msgIds + ") and lock=1", null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    // Updates the thread's SMS draft or inserts a new one; returns the draft id, or 0.
    public static synchronized long saveDraftBody(long threadId, String body) {
        // threadId 0 or less returns 0 at once. An empty body saves nothing, starts a background
        // sync of the thread and returns 0. synchronized turns the look-up and the insert into one
        // step, so two calls cannot both insert a draft for the same thread.
        Context context = MmsApp.getAppContext();
        boolean hasBody = false;
        long draftId = 0;
        if (threadId <= 0) {
            return draftId;
        }
        if (!TextUtils.isEmpty(body)) {
            hasBody = true;
        }
        if (!hasBody) {
            syncInBackground(threadId);
            return draftId;
        }
        Uri msgUri = Telephony.Sms.CONTENT_URI;
        String where = buildThreadWhereClause(threadId);

        Cursor c = QueryHelper.query(context, context.getContentResolver(),
                msgUri, ComposeFragment.PROJECTION_BODY, where, null, null);
        if (c != null) {
            try {
                // An existing draft keeps its id, and the body and date of the thread's draft rows
                // are updated.
                if (c.moveToFirst()) {
                    draftId = c.getLong(0);
                    ContentValues values = new ContentValues(1);
                    values.put(Telephony.TextBasedSmsColumns.BODY, body);
                    values.put(Telephony.Sms.DATE, System.currentTimeMillis());
                    QueryHelper.update(context, context.getContentResolver(),
                            msgUri, values, where, null);
                } else {
                    // With no draft yet, a new draft row is inserted and the thread's MMS drafts
                    // are deleted so only this text draft remains. The id is read from the new
                    // uri.
                    ContentValues values = new ContentValues(3);
                    values.put(Telephony.TextBasedSmsColumns.THREAD_ID, threadId);
                    values.put(Telephony.TextBasedSmsColumns.BODY, body);
                    values.put(Telephony.Sms.DATE, System.currentTimeMillis());
                    values.put(Telephony.TextBasedSmsColumns.TYPE,
                            Telephony.Sms.MESSAGE_TYPE_DRAFT);
                    Uri draftUri = QueryHelper.insert(MmsApp.getAppContext(),
                            context.getContentResolver(),
                            msgUri, values);
                    deleteDraftsByThread(threadId);
                    draftId = Long.parseLong(draftUri.getLastPathSegment());
                }
            } finally {
                c.close();
            }
        }
        return draftId;
    }

    /**
     * The second title call wins, so the locked title is used when msgListNumber is 1 or more. The
     * message is the conversation text when deleteConversation is set; otherwise the same count
     * picks the message or locked-message text.
     */
    public static void showDeleteConfirm(final Context context, DialogInterface.OnClickListener listener, boolean deleteConversation, int msgListNumber) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.confirm_dialog_title);
        builder.setTitleRes(msgListNumber < 1 ? ResourceIds.StringRes.confirm_dialog_title :
                ResourceIds.StringRes.confirm_dialog_locked_title);
        builder.setCancelable(true);
        if (deleteConversation) {
            builder.setMessageRes(ResourceIds.StringRes.confirm_delete_conversation);
        } else {
            builder.setMessageRes(msgListNumber < 1 ? ResourceIds.StringRes.confirm_delete_message :
                    ResourceIds.StringRes.confirm_delete_locked_message);
        }
        builder.positiveButtonRes(ResourceIds.StringRes.yes, listener);
        builder.negativeButtonRes(ResourceIds.StringRes.cancel, null);
        builder.show2();
    }

    /**
     * Like buildImageFilePath, but the path is stored in uiState before the camera starts. The
     * camera writes to EXTRA_OUTPUT, so the result handler needs the stored path to find the
     * photo.
     */
    public static Intent createCaptureIntent(ConversationUiState uiState) {
        String filePath = StoragePaths.getPublicDownloadsPath() + AssetUtil.resolvePath("/velrodex/HC_images/");
        if (AppPrefs.isCameraCustomPath()) {
            filePath = AppPrefs.getSaveDirectory(MmsApp.getAppContext());
        }
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        filePath += "hc_" + System.currentTimeMillis() + ".jpg";
        uiState.setCapturePath(filePath);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtils.getContentFileUri(Uri.fromFile(new File(filePath))));
        return intent;
    }

    /**
     * A null scheduleTask is looked up by dialogId. pn stays "" when there is no task or it has no
     * encrypted numbers. The task is restarted (next run recomputed) before the status change is written.
     */
    public static void refreshThreadSettings(Context context, int dialogId, ScheduleTask scheduleTask) {
        if (scheduleTask == null)
            scheduleTask = getScheduleTaskById(dialogId);
        String pn = "";
        String e = "";
        if (scheduleTask != null) {
            e = scheduleTask.getEncryptedNumbers();
        }
        if (!TextUtils.isEmpty(e)) {
            pn = hcautz.getInstance().decrpyt(e);
        }
        ScheduledUtil.restartTask(context, dialogId, pn);

        ScheduledUtil.showScheduleToast(context, 4);
        if (scheduleTask != null) {
            scheduleTask.setStatus(1);
            TaskActionImpl taskActionImpl = new TaskActionImpl();
            taskActionImpl.updateStatus(scheduleTask);
        }
    }

    /**
     * Marks the message read, passing read value 1.
     */
    public static void markMessageRead(Context context, Uri messageUri, boolean isEncrypted) {
        markMessageRead(context, messageUri, isEncrypted, 1);
    }

    // read 0 marks the message unread again, as the compose screen's mark-unread menu does.
    public static void markMessageRead(Context context, Uri messageUri, boolean isEncrypted, int read) {
        // Encrypted messages skip the provider update but still refresh notifications. On Jelly
        // Bean and later the seen column is set together with read.
        if (!isEncrypted) {
            if (AppUtils.isJellyBeanOrLater()) {
                ContentValues values = new ContentValues(2);
                values.put(Telephony.TextBasedSmsColumns.READ, read);
                values.put(Telephony.TextBasedSmsColumns.SEEN, read);
                context.getContentResolver().update(messageUri, values, null, null);
            } else {
                ContentValues values = new ContentValues(1);
                values.put(Telephony.TextBasedSmsColumns.READ, read);
                context.getContentResolver().update(messageUri, values, null, null);
            }
        }
        NotificationHelper.updateSmsNotifications(context);
    }

    public static void showDeleteCoverConfirm(Context context, DialogInterface.OnClickListener listener) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.confirm_dialog_title);
        builder.setCancelable(true);
        builder.positiveButtonRes(
                ResourceIds.StringRes.yes, listener);
        builder.negativeButtonRes(
                ResourceIds.StringRes.no, null);
        builder.setMessageRes(ResourceIds.StringRes.confirm_delete_cov);
        builder.show2();
    }

    /**
     * Without a path, a timestamped default in the public Downloads folder is used. Only the
     * default folder is created, so a given path must point into a folder that already exists.
     */
    public static Intent createImageCaptureIntent(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = StoragePaths.getPublicDownloadsPath() + AssetUtil.resolvePath("/velrodex/HC_images/hc_" + System.currentTimeMillis() + ".jpg");
        }
        String filePath = StoragePaths.getPublicDownloadsPath() + AssetUtil.resolvePath("/velrodex/HC_images/");
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtils.getContentFileUri(Uri.fromFile(new File(imagePath))));
        return intent;
    }

    /**
     * Finds the thread's single MMS draft and stores its uri and decoded subject in uiState. A
     * state that already holds a parsed uri returns true without a query, and zero or several
     * drafts give false. The projection is read as id, subject and subject charset; an empty
     * subject is kept as it is.
     */
    public static boolean loadDraft(long threadId, ConversationUiState uiState, ConversationUtil.ConversationActionListener listener) {
        Context context = MmsApp.getAppContext();
        if (uiState.getParsedUri() != null)
            return true;
        String where = "thread_id = " + threadId;
        Cursor cursor = QueryHelper.query(context,
                context.getContentResolver(),
                Telephony.Mms.Draft.CONTENT_URI, ComposeFragment.PROJECTION_SUBJECT, where, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() == 1 && cursor.moveToFirst()) {
                    Uri uri = ContentUris.withAppendedId(Telephony.Mms.Draft.CONTENT_URI, cursor.getLong(0));
                    String address = cursor.getString(1);
                    String displayName = address;
                    if (!TextUtils.isEmpty(address)) {
                        displayName = MessageSender.createEncodedString(cursor.getInt(2), address).getString();
                    }
                    uiState.setUriString(uri.toString());
                    uiState.setDisplayName(displayName);
                    return true;
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Loads a contact group's phones on an io thread and hands the cursor to callback on the main
     * thread, with a progress dialog shown meanwhile. A previous load still running is disposed
     * first. The return value is set only if onNext has already run, which cannot happen before
     * this returns when called from the main thread, so callers rely on callback.
     */
    public static Cursor listByGroupId(Context context, long groupId, int msg_position, CursorCallback callback) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        Cursor[] result = {null};
        try {
            Observable.create(
                    new ObservableOnSubscribe<Cursor>() {
                        @Override
                        public void subscribe(@NonNull ObservableEmitter<Cursor> emitter) {
                            try {
                                Cursor cursor = ContactRepository.getInstance(context)
                                        .getGroupPhones((int) groupId);
                                AppLog.logDefault(LOG_TAG, "ListByGroupId load finish count: " +
                                        (cursor == null ? 0 : cursor.getCount()) + " groupId: " + groupId);
                                emitter.onNext(cursor);
                            } catch (Exception e) {
                                e.printStackTrace();
                                emitter.onError(e);
                            } finally {
                                emitter.onComplete();
                            }
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Cursor>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            // onSubscribe runs on the calling thread, so disposable is set before
                            // this method returns.
                            disposable = d;
                            AppLog.logDefault(LOG_TAG, "ListByGroupId onSubscribe  groupId: " + groupId);
                            showProgressDialog(context, false);
                        }

                        @Override
                        public void onNext(@NonNull Cursor cursor) {
                            AppLog.logDefault(LOG_TAG, "ListByGroupId onNext  groupId: " + groupId);
                            result[0] = cursor;
                            if (callback != null) {
                                callback.onCursorRow(cursor, (int) groupId, msg_position);
                            }
                        }

                        @Override
                        public void onComplete() {
                            AppLog.logDefault(LOG_TAG, "ListByGroupId onComplete groupId: " + groupId);
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            AppLog.logDefault(LOG_TAG, "ListByGroupId onError  groupId: " + groupId);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result[0];
    }

    public static void showDeleteSelectConfirm(Context context, DialogInterface.OnClickListener listener, boolean isRecycle) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.confirm_dialog_title);
        builder.setCancelable(true);
        builder.positiveButtonRes(
                ResourceIds.StringRes.yes, listener);
        builder.negativeButtonRes(
                ResourceIds.StringRes.no, null);
        builder.setMessageRes(ResourceIds.StringRes.confirm_delete_select);
        builder.show2();
    }

    // Returns the newest image in external media storage, or null when there is none.
    public static ArrowPair getLatestImage(Context context) {
        // Newest means the highest _id. The pair holds the id as text and the file path from the
        // DATA column.
        Cursor cursor = null;
        try {
            String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "_id DESC");
            if (cursor.moveToFirst()) {
                final int iId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                final int iData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return new ArrowPair(String.valueOf(cursor.getInt(iId)), cursor.getString(iData));
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads the first SMS draft of the thread from its conversation uri, taking column 1 of the
     * body projection. threadId 0 or less, or no draft, gives an empty string.
     */
    public static String getDraftBody(long threadId) {
        Context context = MmsApp.getAppContext();
        String body = "";
        if (threadId <= 0) {
            return body;
        }

        Uri draftUri = ContentUris.withAppendedId(
                Telephony.Sms.Conversations.CONTENT_URI, threadId);
        Cursor c = QueryHelper.query(context, context.getContentResolver(),
                draftUri, ComposeFragment.PROJECTION_BODY, "type=" +
                        Telephony.Sms.MESSAGE_TYPE_DRAFT, null, null);
        try {
            if (c != null && c.moveToFirst()) {
                body = c.getString(1);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return body;
    }

    /**
     * Opens a file with a view intent, and an empty path does nothing. The uri goes through
     * MessageSender.toShareableUri with name, then AppUtils.getContentFileUri. The intent runs in
     * a new task with read permission granted to the receiver.
     */
    public static void openAttachment(Context context, String mimeType,
                                      String filePath, String name) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        Uri uri = Uri.parse(filePath);
        uri = MessageSender.toShareableUri(context, uri, name);
        Intent intent = new Intent(
                "android.intent.action.VIEW");
        if (!StringUtils.isEmpty(mimeType))
            intent.setType(mimeType);
        intent.setData(AppUtils.getContentFileUri(uri));

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        AppUtils.startActivitySafely(context, intent);
    }

    /**
     * List adapter for the group members dialog. The constructor fills in missing data on the
     * passed entries themselves. An empty subject gets the formatted number from the contact name.
     * An empty label gets the participant's full name and contact id, or the number when no
     * participant is found.
     */
    static class ContactListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<RecipientEntry> contacts;
        private SkinHost imageLoader;

        class ContactViewHolder {
            public ImageView avatar;
            public TextView titleView;
            public TextView subtitleView;
            public CheckBoxView checkBox;
        }

        public ContactListAdapter(Context context, List<RecipientEntry> contacts, SkinHost imageLoader) {
            this.context = context;
            this.imageLoader = imageLoader;
            this.contacts = contacts;
            inflater = LayoutInflater.from(context);
            for (int i = 0; i < contacts.size(); i++) {
                RecipientEntry contact = contacts.get(i);
                String address = contact.getContactName();
                String number = contact.getSubject();
                if (TextUtils.isEmpty(number)) {
                    number = PhoneNumberHelper.formatNumberListWithFlag(contact.getContactName(), PhoneNumberHelper.isFormatInternational());
                    contact.setSubject(number);
                }

                if (TextUtils.isEmpty(contact.displayLabel)) {
                    ContactRecord record = ParticipantDao.getParticipantByAddress(address);
                    if (record != null) {
                        contact.displayLabel = record.getFull_name();
                        contact.setContactId(record.getContact_id());
                    } else
                        contact.displayLabel = number;
                }
            }
        }

        @Override
        public int getCount() {
            return contacts == null ? 0 : contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through ContactViewHolder. The subtitle shows only for entries whose
         * getSize is above 0.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ContactViewHolder();
                convertView = inflater.inflate(ResourceIds.LayoutRes2.alert_dialog_morechoice_contact_item, parent, false);
                viewHolder.titleView = (TextView) convertView.findViewById(ResourceIds.IdRes.contact_dialog_title_tv);
                viewHolder.subtitleView = (TextView) convertView.findViewById(ResourceIds.IdRes.contact_dialog_subtitle_tv);
                viewHolder.avatar = (ImageView) convertView.findViewById(ResourceIds.IdRes.contact_dialog_head_iv);
                viewHolder.checkBox = (CheckBoxView) convertView.findViewById(ResourceIds.IdRes.contact_dialog_checkbox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ContactViewHolder) convertView.getTag();
            }

            RecipientEntry contact = contacts.get(position);

            ConvAvatarUtil.loadAvatarByContactOrPhone(imageLoader, context, viewHolder.avatar, null, contact.getContactName(), null);

            viewHolder.titleView.setText(contact.displayLabel);
            if (contact.getSize() > 0) {
                viewHolder.subtitleView.setVisibility(View.VISIBLE);
                viewHolder.subtitleView.setText(contact.getSubject());
            } else
                viewHolder.subtitleView.setVisibility(View.GONE);

            return convertView;
        }
    }

    /**
     * Dialog click handler that queues message deletes. Built with message ids, it deletes that
     * list in the given thread; built with a uri, it deletes one message. The notify flag starts
     * true and confirmDeleteUnlocked can change it.
     */
    public static class DeleteClickListener implements DialogInterface.OnClickListener {
        private Uri uri;
        private long messageId, threadId;
        private boolean notifyEnabled = true;
        private ArrayList<Integer> messageIds;
        private ClickCallback callback;

        public interface ClickCallback {
            void onAction(DialogInterface dialog, int whichButton);
        }

        public DeleteClickListener(Uri uri, long threadId) {
            this.uri = uri;
            this.threadId = threadId;
        }

        public DeleteClickListener(Uri uri, long messageId, long threadId) {
            this.uri = uri;
            this.messageId = messageId;
            this.threadId = threadId;
        }

        public DeleteClickListener(ArrayList<Integer> messageIds, long threadId) {
            this.messageIds = messageIds;
            this.threadId = threadId;
        }

        public void setNotifyEnabled(boolean notifyEnabled) {
            this.notifyEnabled = notifyEnabled;
        }

        public void setCallback(ClickCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The optional callback runs first, before the delete is queued.
            if (callback != null)
                callback.onAction(dialog, which);
            if (messageIds != null) {
                // A list delete needs a thread id, so 0 stops here with a log line.
                if (threadId == 0) {
                    AppLog.logDefault(LOG_TAG, "ThreadId can't be 0 !!!");
                    return;
                }
                BackgroundWorkerService.startActionWithLockState("action_delete_messages", messageIds, threadId, notifyEnabled);
            } else {
                try {
                    // When logged in, a broadcast carrying the message's key is sent first. A
                    // failure there is logged and the local delete still runs.
                    if (AppUtils.isHcLoggedIn()) {
                        boolean isMms = Attachment.isMmsUri(uri);
                        long id = MessageSender.parseMessageId(uri);
                        Intent intent = SmsIntentHelper.createIntent(isMms ? 1 : 0, String.valueOf(id), SmsIntentHelper.EXTRA_DATA
                                , 0, String.valueOf(MessageSender.getMessageKey(AppUtils.getAppContext2(), id, !isMms)));
                        AppUtils.setVelrodexPackage(intent);
                        MmsApp.getAppContext().sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BackgroundWorkerService.startActionWithUriAndIds("action_delete_single_message", uri, messageId, threadId);
            }
        }
    }

    public interface MessageUriCallback {
        void onResult(Uri uri, String body, long threadId);
    }

    public static MessageTask messageTask;

    /**
     * Uploads one message to the server's msgfav endpoint and records it in the local box
     * database, with a cancelable progress dialog meanwhile. The result is 0 on success, -1 on
     * failure and -2 when the upload throws a ReplyParseException. onPostExecute shows -2 as the
     * space-full dialog.
     */
    public static class MessageTask extends AsyncTask<MessageItem, String, Integer> {

        private int resultOk = 0;
        private int resultFailed = -1;
        private int resultLimitReached = -2;
        private int resultNoStorage = -3;
        private Context context;

        public MessageTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(context, true);
        }

        /**
         * Turns part rows into a JSON array string, with _data sent as data. A null or empty list
         * gives null.
         */
        private String buildPartsJson(List<ContentValues> parts) throws JSONException {
            if (parts != null && parts.size() > 0) {
                JSONArray array = new JSONArray();
                for (ContentValues values : parts) {
                    JSONObject object = new JSONObject();
                    object.put("mid", values.getAsString("mid"));
                    object.put("seq", values.getAsString("seq"));
                    object.put("ct", values.getAsString("ct"));
                    object.put("name", values.getAsString("name"));
                    object.put("chset", values.getAsString("chset"));
                    object.put("cd", values.getAsString("cd"));
                    object.put("fn", values.getAsString("fn"));
                    object.put("cid", values.getAsString("cid"));
                    object.put("cl", values.getAsString("cl"));
                    object.put("data", values.getAsString("_data"));
                    object.put("text", values.getAsString("text"));
                    array.put(object);
                }
                return array.toString();
            }
            return null;
        }

        @Override
        protected Integer doInBackground(MessageItem... params) {
            MessageItem item = params[0];
            ContentValues values = new ContentValues();
            long msgId = Long.parseLong(item.uri.getLastPathSegment());
            List<com.velrodex.sms.mmsnet.MmsPart> parts = null;
            // SMS fields come from the MessageItem, as the assignments below map them. MMS fields
            // come from the stored record with the same id.
            if ("sms".equals(item.protocol)) {
                values.put("msgtype", "0");
                values.put("pn", item.address);
                values.put("type", item.needsDownload() ? "1" : "2");
                values.put("read", item.subtype);
                values.put("subject", item.body);
                values.put("data", item.bodyPreview);
                values.put("date", item.receivedTime);
                values.put("locked", item.errorType);
                values.put("network_type", item.threadId);
            } else {
                MessageBase base = SystemMessageStore.getInstance(MmsApp.getAppContext()).findRecord(msgId, 1);
                parts = base.getParts();
                values.put("msgtype", "1");
                values.put("pn", base.getAddress());
                values.put("type", base.getType());
                values.put("read", base.getRead());
                values.put("sub_cs", base.getSubjectCharset());
                values.put("data", base.getData());
                // The status code is shifted by mapStatusCode before upload.
                values.put("mms_type", mapStatusCode(item.statusCode));
                try {
                    if (!TextUtils.isEmpty(base.getSubject())) {
                        // Unless AppUtils.keepRawSubject is set, the subject is re-encoded with
                        // its charset, and an encoding error leaves subject unset.
                        if (!AppUtils.keepRawSubject(context)) {
                            try {

                                values.put("subject", MessageSender.toEncodedValue(base.getSubjectCharset(), base.getSubject()).getString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            values.put("subject", base.getSubject());
                        }
                    } else {
                        values.put("subject", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                values.put("date", base.getDate());
                values.put("locked", base.getLocked());
                values.put("network_type", base.getNetworkType());
            }
            SQLiteDatabase db = null;
            try {
                Map<String, String> maps = new HashMap<>();
                Map<String, String> fileMaps = new HashMap<>();

                int mtype = values.getAsInteger("msgtype");
                String mid = values.getAsString("_id");
                String data = values.getAsString("data");
                long time = values.getAsLong("date");

                maps.put(hcautz.getInstance().convertString("968FC3AC616D13A4"), values.getAsString("pn"));
                maps.put(hcautz.getInstance().convertString("D481C37F7B6E7732"), "" + mtype);
                maps.put(hcautz.getInstance().convertString("75FC6F1DF503A725"), values.getAsString("type"));
                maps.put(hcautz.getInstance().convertString("C48F80B374A660C0"), values.getAsString("subject"));
                maps.put(hcautz.getInstance().convertString("C2A8D86C4D864141"), data);
                maps.put(hcautz.getInstance().convertString("71AB2405B5188394"), "" + time);
                maps.put(hcautz.getInstance().convertString("2A9684DD0E9448E5"), values.getAsString("sub_cs"));
                maps.put(hcautz.getInstance().convertString("78FF2BF8319D0C27"), values.getAsString("network_type"));
                maps.put(hcautz.getInstance().convertString("DDD7BACE28F3B5CB"), values.getAsString("locked"));

                List<ContentValues> partsVs = new ArrayList<>();
                String hash = "";
                // The hash covers the parts only for an MMS with parts; everything else is hashed
                // without parts further down.
                if (mtype == 1) {
                    if (parts != null && parts.size() > 0) {
                        hash = MessageReflect.computeMessageHashUnchecked(mtype, data, time, parts);
                    }
                }

                if (mtype == 1 && parts != null && parts.size() > 0) {
                    int seqNo = 0;
                    for (com.velrodex.sms.mmsnet.MmsPart part : parts) {
                        seqNo++;
                        ContentValues vs = new ContentValues();
                        String localUri = part.getThumbnailPath();
                        // Parts whose local path contains a fixed token are copied into the box
                        // parts folder and uploaded as fileToUpload1, fileToUpload2 and so on, in
                        // 1-based order. Other parts keep their local path.
                        if (!StringUtils.isEmpty(localUri)
                                && localUri.toUpperCase().indexOf(hcautz.getInstance().convertString("6E0334A29FCC5520")) >= 0) {
                            String filename = localUri.substring(localUri.lastIndexOf("/") + 1);
                            vs.put("_data", "/" + filename);
                            copyPartToStorage(part);
                            fileMaps.put("fileToUpload" + seqNo, BoxDbHelper.getBoxPartsDir() + filename);
                        } else {
                            vs.put("_data", localUri);
                        }
                        vs.put("cd", part.getContentType());
                        vs.put("chset", part.getCharset());
                        vs.put("cid", part.getSrc());
                        vs.put("cl", part.getContentLocation());
                        vs.put("ct", part.getContentId());
                        vs.put("fn", part.getFileName());
                        vs.put("mid", part.getThreadId());
                        vs.put("name", part.getName());
                        vs.put("seq", part.getPartIndex());
                        vs.put("text", part.getCaption());

                        partsVs.add(vs);
                    }
                }
                if (TextUtils.isEmpty(hash)) {
                    hash = MessageReflect.computeMessageHashUnchecked(mtype, data, time, null);
                }
                values.put("hash", hash);
                String json = buildPartsJson(partsVs);
                AppLog.logDefault("devtag", "part json=" + json);
                maps.put("parts", json);
                maps.put(hcautz.getInstance().convertString("216B8A9BDAC2D49C"),hash);

                // The reply's res object gives the server id and the modified time, which become
                // the local row's _id and modified. Each part row is then linked to the message by
                // setting its mid to that server id.
                String ret = RestClient.postMultipartDefault(RestClient.appendAuthParams(RestClient.hostThree + "/msgfav"), maps, fileMaps, null);
                JSONObject responseJson = new JSONObject(ret);
                JSONObject res = new JSONObject(responseJson.getString("res"));
                String serverId = res.getString("id");
                String modified = res.getString("modified");
                AppLog.logDefault("devtag", "upload msg result=" + serverId);
                values.put("_id", serverId);
                values.put("modified", modified);
                db = BoxDbHelper.getInstance(context).getWritableDb();
                db.insert("msg", null, values);
                for (ContentValues vs : partsVs) {
                    vs.put("mid", serverId);
                    db.insert("part", null, vs);
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof ReplyParseException) {
                    AppLog.logMessage("", "reach max number limit");
                    return resultLimitReached;
                } else {
                    AppLog.logMessage("", "other error:" + e.getLocalizedMessage());
                    return resultFailed;
                }
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return resultOk;
        }

        /**
         * Copies the part's data, read from a fixed uri prefix plus the part id, into the box
         * parts folder under the part's file name. It handles the same parts that the upload
         * selects.
         */
        public void copyPartToStorage(com.velrodex.sms.mmsnet.MmsPart part) {

            int id = part.getPartId();

            String localUri = part.getThumbnailPath();
            if (!StringUtils.isEmpty(localUri)
                    && localUri.toUpperCase().indexOf(hcautz.getInstance().convertString("6E0334A29FCC5520")) >= 0) {
                String filename = localUri.substring(localUri.lastIndexOf("/") + 1);

                DiffSyncManager.copyPart(Uri.parse(hcautz.getInstance().convertString("BCD3FF4F2E015E1C7B3E5BFE6109E8AEFB2B14874FB397AD") + String.valueOf(id)),
                        BoxDbHelper.getBoxPartsDir() + filename, part.getContentId());
            }
        }

        /**
         * Shows the outcome, then clears the shared task so the next upload gets a new one.
         */
        @Override
        protected void onPostExecute(Integer integer) {
            dismissLoadingDialog();
            if (integer == resultOk) {
                Toast.makeText(MmsApp.getAppContext(), context.getString(ResourceIds.StringRes.store_success), Toast.LENGTH_SHORT).show();
            } else if (integer == resultNoStorage) {
                showNoAuthDialog(context);
            } else if (integer == resultLimitReached) {
                showSpaceFullDialog(context, true);
            } else if (integer == resultFailed) {
                Toast.makeText(MmsApp.getAppContext(), context.getString(ResourceIds.StringRes.store_fail), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(integer);
            cancelLoadTask();
        }
    }

    /**
     * Makes a long press on a TextView swallow the finger-up that follows it, so that up cannot
     * also fire a click or a link. Every other event goes to the gesture detector unless a long
     * press is active. False is returned so the view still handles the event.
     */
    public static class LongClickTouchHelper implements View.OnLongClickListener, View.OnTouchListener {
        private boolean longPressed;
        private final View.OnLongClickListener longClickListener;
        private GestureDetectorCompat gestureDetector;

        private LongClickTouchHelper(@Nullable View.OnLongClickListener longClickListener,GestureDetectorCompat gestureDetector) {
            this.longClickListener = longClickListener;
			this.gestureDetector = gestureDetector;
        }

        /**
         * Installs one helper as both the long-click listener and the touch listener, replacing
         * any listeners already set.
         */
        public static void attach(TextView textView, @Nullable View.OnLongClickListener longClickListener,GestureDetectorCompat gestureDetector) {
            LongClickTouchHelper helper = new LongClickTouchHelper(longClickListener,gestureDetector);
            textView.setOnLongClickListener(helper);
            textView.setOnTouchListener(helper);
        }

        @Override
        public boolean onLongClick(View v) {
            longPressed = true;
            return longClickListener != null ? longClickListener.onLongClick(v) : false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && longPressed) {
                // we consume the up event when a long click occurred
                longPressed = false;
                return true;
            } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // A new touch starts fresh.
                longPressed = false;
            }

            if (!longPressed) {
                gestureDetector.onTouchEvent(event);
            }
            return false;
        }
    }

    /**
     * Sends text and attachments in the background behind a progress dialog. With
     * pref_more_photo_slideshow everything goes in one slideshow message. Otherwise the text is
     * sent first, images and gifs each go as an image message, and other files are uploaded and
     * sent as a text link. Afterwards the attachment is cleared.
     */
    public static class CopyMediaPartsTask extends AsyncTask<String, String, String> implements ProgressMultipartEntity.DownloadProgressListener {

        private List<AttachmentData> attachmentDataList;

        private ConversationActionListener listener;
        String messageText;
        private Context context;
        private String subject;
        private int subId;


        public CopyMediaPartsTask(Context ctx, String messageText, List<AttachmentData> datas, String sub, int subId, ConversationActionListener listener) {
            this.context = ctx;
            this.attachmentDataList = datas;
            this.subject = sub;
            this.subId = subId;
            this.listener = listener;
            this.messageText = messageText;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(context, true);
        }

        @Override
        protected String doInBackground(String... params) {

            if (AppPrefs.getBooleanWithFallback(context, "pref_more_photo_slideshow", false, null)) {
                int index = 0;
                Uri[] uris = new Uri[attachmentDataList.size()];
                for (AttachmentData data : attachmentDataList) {
                    String uriStr = data.getPath();
                    Uri uri;
                    if (uriStr.contains("file://") || uriStr.contains("content://")) {
                        uri = Uri.parse(uriStr);
                    } else {
                        uri = Uri.fromFile(new File(uriStr));
                    }
                    uris[index++] = uri;
                }
                MessageSender.sendSlideshowMessage(context, subject, messageText, subId, uris, 1, true);
            } else {
                if (!TextUtils.isEmpty(messageText)) {
                    MessageSender.sendTextMessage(context, subject, messageText, subId, null, 1);
                }

                for (AttachmentData data : attachmentDataList) {
                    String uriStr = data.getPath();
                    Uri uri;
                    if (uriStr.contains("file://") || uriStr.contains("content://")) {
                        uri = Uri.parse(uriStr);
                    } else {
                        uri = Uri.fromFile(new File(uriStr));
                    }
                    if (data.isImage() || data.isGif()) {
                        MessageSender.sendImageMessage(subject, null, uri, MmsApp.getAppContext(), Bitmap.CompressFormat.JPEG, subId);
                    } else {
                        /**
                         * upload file to http site and send one by one.
                         */
                        try {

                            // The upload info fills the form: title as t, artist as ct, album as
                            // an optional second file and genre as the main file. The reply's res
                            // id, expire, link and code go back into the info, which then builds
                            // the link text that is stored and sent.
                            MediaInfo info = AttachmentDataUtil.buildUploadInfo(uri, 1, null);
                            Map<String, String> maps = new HashMap<>();
                            Map<String, String> fileMaps = new HashMap<>();
                            maps.put("t", info.getTitle());
                            maps.put("ct", info.getArtist());
                            if (info.getAlbum() != null) {
                                fileMaps.put("fileToUpload2", info.getAlbum());
                            }
                            fileMaps.put("fileToUpload", info.getGenre());

                            String ret = MmsPlusLinkUtils.postToSmms(maps, fileMaps, this);
                            AppLog.logMessage("", "startUploadHcMmsFile->ret:" + ret);
                            JSONObject object = new JSONObject(ret);
                            JSONObject sObject = new JSONObject(object.getString("res"));
                            String id = sObject.getString("id");
                            String mn = sObject.getString("expire");
                            String link = sObject.getString("link");
                            String mncc = sObject.getString("code");
                            info.setDescription(id);
                            info.setTag(mn);
                            info.setAuthor(link);
                            info.setSubtitle(mncc);

                            String linkText = MmsPlusLinkUtils.buildMmsPlusText(info) + "\n";
                            MmsPlusLinkUtils.insertLinkRecord(context, info);
                            MessageSender.sendTextMessage(context, subject, linkText, subId, null, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread after the sends: it clears the attachment, closes the dialog
            // and marks the finished task cancelled.
            if (listener != null) {
                listener.onClearAttachment();
            }
            dismissLoadingDialog();
            cancel(true);
        }

        @Override
        public void onProgress(long bytes) {

        }

        @Override
        public void onPercent(double percent) {
        }
    }

    /**
     * Task for copying content committed from the keyboard into a local file
     */
    public static class CopyContentTask extends AsyncTask<InputContentInfoCompat, Long, Integer> {

        /**
         * The result codes: RESULT_ERROR covers a MIME type with no known extension and a source
         * that cannot be read.
         */
        private static final int RESULT_SUCCESS = 1;
        private static final int RESULT_ERROR = -1;

        private Context context;

        private ConversationActionListener listener;
        private AttachmentData attachment;

        public CopyContentTask(Context context, ConversationActionListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        private File copiedFile;

        @Override
        protected Integer doInBackground(InputContentInfoCompat... params) {
            // Keyboard content becomes a local attachment of type 6.
            attachment = new AttachmentData();
            attachment.setType(6);
            attachment.setChecked(false);
            attachment.setLocal(true);
            final InputContentInfoCompat info = params[0];

            Uri linkUri = info.getLinkUri();

            int mimeCount = info.getDescription().getMimeTypeCount();
            String ext = null;
            // The first MIME type with a known extension sets the temp file's extension; if none
            // has one, the result is an error.
            for (int index = 0; index < mimeCount; index++) {
                String mime = info.getDescription().getMimeType(index);
                if (!TextUtils.isEmpty(mime)) {
                    ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                    if (!TextUtils.isEmpty(ext)) {
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(ext)) {
                AppLog.logDefault("ConversationUtil", "ext is empty!");
                return RESULT_ERROR;
            }
            Uri contentUri = info.getContentUri();
            File cacheFile;
            try {
                // Integer.MIN_VALUE requests the original size
                cacheFile = Glide.with(context).load(contentUri).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            } catch (Exception e) {
                e.printStackTrace();
                // When Glide cannot read the content uri and there is no link uri, the fileName
                // query parameter is used only if the uri belongs to one of this app's own
                // providers. When a link uri exists, the link is downloaded instead.
                if (linkUri == null) {
                    AppLog.logMessage("ConversationUtil", "try to get my gif flow");
                    String filePath = contentUri.getQueryParameter("fileName");
                    AppLog.logMessage("ConversationUtil", "contentUri filename : " + filePath);
                    if (TextUtils.isEmpty(filePath)) {
                        cacheFile = null;
                        AppLog.logMessage("ConversationUtil", "contentUri filename is null!");
                    } else if (!isOwnProvider(context, contentUri)) {
                        cacheFile = null;
                        AppLog.logMessage("ConversationUtil", "contentUri is not from this app");
                    } else {
                        cacheFile = new File(filePath);
                    }
                } else {
                    try {
                        cacheFile = downloadFileFromUri(context, linkUri);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        return RESULT_ERROR;
                    }
                }
            }
            if (cacheFile == null) {
                return RESULT_ERROR;
            }

            copiedFile = AppUtils.createTempShareFile(ext);
            long time = System.currentTimeMillis();
            FileUtils.copyFile(cacheFile, copiedFile);
            AppLog.logDefault("ConversationUtil", "Copy Success!");
            String path = "file://" + copiedFile.getAbsolutePath();
            attachment.setPath(path);
            return RESULT_SUCCESS;
        }

        /**
         * True only when the authority resolves to a provider whose package is this app's package;
         * an empty authority gives false.
         */
        private static boolean isOwnProvider(Context context, Uri uri) {
            String authority = uri.getAuthority();
            if (TextUtils.isEmpty(authority)) {
                return false;
            }
            ProviderInfo providerInfo = context.getPackageManager().resolveContentProvider(authority, 0);
            return providerInfo != null && context.getPackageName().equals(providerInfo.packageName);
        }

        @Override
        protected void onPostExecute(Integer integer) {

            // An error only logs; success passes the attachment to onAttachmentReady.
            switch (integer) {
                case RESULT_ERROR: {
                    AppLog.logDefault("ConversationUtil", "Copy error");
                    return;
                }
                default: {
                    if (listener != null) {

                        listener.onAttachmentReady(attachment);
                    }
                    break;
                }
            }
            cancel(true);
        }
    }


    /** The message details text in a dialog with one "yes" button (as the privacy box shows it). */
    public static void showMessageDetails(Context context, String details) {
        ThemedAlertDialog.Builder.createAdaptive(context).setTitleRes(ResourceIds.StringRes.message_details_title)
                .setMessage(details).positiveButtonRes(ResourceIds.StringRes.yes, null).show2();
    }
}
