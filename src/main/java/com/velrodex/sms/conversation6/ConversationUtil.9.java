package com.velrodex.sms.conversation6;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.bumptech.glide.Glide;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.conversation5.AttachmentData;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.mmsnet.MessageBase;
import com.velrodex.sms.mmsnet.MmsPart;
import com.velrodex.sms.msgitem.MsgItemView;
import com.velrodex.sms.privacy.ProgressMultipartEntity;
import com.velrodex.sms.privacy.ReplyParseException;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.rx.Disposable;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.remote.DiffSyncManager;
import com.velrodex.sms.remote.SystemMessageStore;
import com.velrodex.sms.restore.MessageReflect;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.MmsMessageItem;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.vo.MediaInfo;
import com.velrodex.sms.backup2.BoxDbHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers, callbacks and background tasks used by the conversation screen.
 */
public class ConversationUtil {

    private static String currentInsSendId = "";

    private static String cachedAddress = null;

    private static ProgressDialog2 cachedConfig = null;

    public static MessageTask messageTask;

    public interface ItemCallback {
        void onMediaItem(ConversationDraftData data);
    }

    public interface CursorCallback {
        void onCursorRow(Cursor cursor, int columnIndex, int rowIndex);
    }

    public interface IntResultCallback {
        void onIntResult(int value);
    }

    public interface ConversationActionListener {
        void onAttachmentReady(AttachmentData attachments);

        void onItemAction(MenuModel model, int action, MsgItemView data, MmsMessageItem uri);

        void onSendFinished();

        void onCheckChanged(int index, boolean b);

        void onDeleteConfirmed(DialogInterface dialogInterface, int i, List<RecipientEntry> adapter);

        void onForwardConfirmed(DialogInterface dialogInterface, int i, List<RecipientEntry> adapter);
    }

    private static Disposable disposable = null;

    public static class MessageTask extends AsyncTask<MmsMessageItem, String, Integer> {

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
        protected Integer doInBackground(MmsMessageItem... params) {
            MmsMessageItem item = params[0];
            ContentValues values = new ContentValues();
            long msgId = Long.parseLong(item.uri.getLastPathSegment());
            List<MmsPart> parts = null;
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
                values.put("mms_type", mapStatusCode(item.statusCode));
                try {
                    if (!TextUtils.isEmpty(base.getSubject())) {
                        if (!AppUtils.keepRawSubject(context)) {
                            try {

                                values.put("subject", MessageSender.toEncodedString(base.getSubjectCharset(), base.getSubject()).getString());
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
                if (mtype == 1) {
                    if (parts != null && parts.size() > 0) {
                        hash = MessageReflect.computeMessageHashUnchecked(mtype, data, time, parts);
                    }
                }

                if (mtype == 1 && parts != null && parts.size() > 0) {
                    int seqNo = 0;
                    for (MmsPart part : parts) {
                        seqNo++;
                        ContentValues vs = new ContentValues();
                        String localUri = part.getThumbnailPath();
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

                String ret = RestClient.postMultipartDefault(RestClient.appendAuthParams(RestClient.hostThree + "/msgfav"), maps, fileMaps, null);
                JSONObject obj = new JSONObject(ret);
                JSONObject res = new JSONObject(obj.getString("res"));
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

        public void copyPartToStorage(MmsPart part) {

            int id = part.getPartId();

            String localUri = part.getThumbnailPath();
            if (!StringUtils.isEmpty(localUri)
                    && localUri.toUpperCase().indexOf(hcautz.getInstance().convertString("6E0334A29FCC5520")) >= 0) {
                String filename = localUri.substring(localUri.lastIndexOf("/") + 1);

                DiffSyncManager.copyPart(Uri.parse(hcautz.getInstance().convertString("BCD3FF4F2E015E1C7B3E5BFE6109E8AEFB2B14874FB397AD") + String.valueOf(id)),
                        BoxDbHelper.getBoxPartsDir() + filename, part.getContentId());
            }
        }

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

    public static class LongClickTouchHelper implements View.OnLongClickListener, View.OnTouchListener {
        private boolean longPressed;
        private final View.OnLongClickListener longClickListener;
		private GestureDetectorCompat gestureDetector;

        private LongClickTouchHelper(@Nullable View.OnLongClickListener longClickListener,GestureDetectorCompat gestureDetector) {
            this.longClickListener = longClickListener;
			this.gestureDetector = gestureDetector;
        }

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
                longPressed = false;
            }

            if (!longPressed) {
                gestureDetector.onTouchEvent(event);
            }
            return false;
        }
    }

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
            if (listener != null) {
                listener.onSendFinished();
            }
            dismissLoadingDialog();
            cancel(true);
        }

        @Override
        public void onBytesTransferred(long bytes) {

        }

        @Override
        public void onPercentChanged(double percent) {
        }
    }

    /**
     * Task for copying content committed from the keyboard into a local file
     */
    public static class CopyContentTask extends AsyncTask<InputContentInfoCompat, Long, Integer> {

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
            attachment = new AttachmentData();
            attachment.setType(6);
            attachment.setChecked(false);
            attachment.setCopied(true);
            final InputContentInfoCompat info = params[0];

            Uri linkUri = info.getLinkUri();

            int mimeCount = info.getDescription().getMimeTypeCount();
            String ext = null;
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
                cacheFile = (File) Glide.with(context).c(contentUri).l1(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            } catch (Exception e) {
                e.printStackTrace();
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

    public interface DialogSubmitListener {
        void onDialogSubmit(DialogInterface dialog, Map<String, String> maps);
    }

    public interface SendCallback {
        void onFileReady(Uri uri, String name, long size);
    }
}
