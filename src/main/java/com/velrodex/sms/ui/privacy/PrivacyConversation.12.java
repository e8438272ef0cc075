package com.velrodex.sms.ui.privacy;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.backup2.BoxDbHelper;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.cloud.CloudService;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.ScheduledEditView;
import com.velrodex.sms.conversation.MmsMessage;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.SwipeTouchListener;
import com.velrodex.sms.mmsnet.MessageBase;
import com.velrodex.sms.mmsnet.MmsPart;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.ReplyFailureException;
import com.velrodex.sms.privacy.ReplyParseException;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.remote.DiffSyncManager;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.restore.MessageReflect;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.PasswordVerifyDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.auth.AuthenticationException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen-locked conversation screen for private messages. It also acts as the listener for the
 * dialogs, keyboard, palette, schedule and attachment callbacks it registers.
 */
public class PrivacyConversation extends ScreenLockActivity implements
        View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, PasswordVerifyDialog.DialogCallback,
        KeyboardVisibilityUtil.KeyboardCallback, MsgDrawables.PaletteListener,
        ConversationUtil.ConversationActionListener, DateTimePickerHelper.ScheduleCallback,
        ScheduledEditView.ScheduledEditListener, AttachmentDataUtil.AttachmentListener {


    public static final int MODE_STYLE = 6;
    PermissionHelper permissionHelper;

    private static final int DELETE_TOKEN_BASE = 9900;
    private static final int MAX_ADAPTER_ITEMS = 50;
    public static final int MSG_DELETE_DONE = 7;
    public static final int MSG_REFRESH = 8;
    public static final int MSG_ERROR = 9;
    public static final int MSG_DIALOG = 11;


    public static final int MAX_ATTACH_COUNT = 16;


    public static final int MSG_PROGRESS = 20;
    private MessageRecyclerAdapter adapter;
    private int fontSize;
    private int displayMode = 1;

    private long lastMessageId = -1;
    protected String altSuffixText = "";

    private ConversationQueryHandler queryHandler;


    private AlertDialog alertDialog;
    private LinearLayout progressLayout;
    private boolean hasPendingSend = false;
    private boolean hasSignature = false;
    private boolean hasPendingNotification;
    public boolean isGroupMode = false;


    public String displayName;
    private String subject;

    private LinearLayout bottomBar;
    private android.widget.ImageView attachButton;
    private EditText inputEditText;

    private ImageUploadTask sendTask;
    private ProgressDialog2 loadingDialog;
    private String pendingText2;


    private SampleLifecycleListener lifecycleListener = new SampleLifecycleListener();
    private ImageView closeIcon;

    public boolean composeVisible = false;

    /**
     * The positive button maps to choice 0. Every other button, negative or neutral, maps to
     * choice 1.
     */
    private DialogInterface.OnClickListener choiceListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                onChoiceSelected(0);
            } else {
                onChoiceSelected(1);
            }
        }
    };

    /**
     * Deletes either one message by id or a set of selected ids. Scheduled tasks tied to those
     * messages are removed before the messages themselves.
     */
    private class DeleteConfirmListener implements
            DialogInterface.OnClickListener {
        private Uri uri;
        private ArrayList<Integer> messageIds;
        private long messageId;
        private final boolean isSms;
        private boolean includeTasks = true;

        public DeleteConfirmListener(Uri uri, int resId, boolean isSms,
                                     long messageId) {
            this.uri = uri;
            this.isSms = isSms;
            this.messageId = messageId;
        }

        public DeleteConfirmListener(Uri uri,
                                     ArrayList<Integer> selectedMessageIds) {
            this.uri = uri;
            this.messageIds = selectedMessageIds;
            this.isSms = false;
        }


        /**
         * When withoutLocked is false, only rows whose LOCKED column is 0 match. For example, ids
         * [3, 7] with withoutLocked false give "_id in (3,7) and <LOCKED>=0". A null or empty id
         * list gives "1=1", which matches every row at the target uri, optionally restricted to
         * unlocked rows.
         */
        public String buildSelection(boolean withoutLocked) {

            String selection = "";
            String lockSection = "";
            if (!withoutLocked) {
                lockSection = " and " + PrivacyDatabaseHelper.MessageColumns.LOCKED + "=0";
            }
            if (messageIds != null && messageIds.size() > 0) {

                for (int i = 0; i < messageIds.size(); i++) {
                    selection += messageIds.get(i).toString() + ",";
                }

                // Drops the trailing comma left by the loop before wrapping the list in "_id in
                // (...)".
                if (selection.length() > 0) {
                    selection = String
                            .format("_id in (%s)",
                                    selection
                                            .substring(0, selection.length() - 1));
                }
                if (selection.length() > 0) {
                    selection += lockSection;

                } else {
                    selection = "1=1" + lockSection;
                }

            } else {
                selection = "1=1" + lockSection;
            }
            return selection;
        }

        public void setIncludeTasks(boolean includeTasks) {
            this.includeTasks = includeTasks;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            exitEditMode();

            // The token passed to startDelete is 9701 for SMS and 9700 otherwise.
            int what = isSms ? 9701 : 9700;
            AppLog.logMessage("", "delete :" + uri.toString());
            String selection;
            Uri.Builder builder = uri.buildUpon();
            if (messageIds != null && messageIds.size() > 0) {
                selection = buildSelection(includeTasks);
            } else {
                // With no selected ids, the scheduled-task lookup is narrowed to the single
                // messageId.
                selection = String.format("_id in (%s)", messageId);
            }
            // Only rows with a positive task_id are scheduled, so only those need their schedule
            // entry removed.
            selection += " and task_id > 0";
            Cursor scheduledMsgs = QueryHelper.query(
                    PrivacyConversation.this,
                    MmsApp.getAppContext().getContentResolver(), PrivacyProvider.MESSAGE_URI,
                    null, selection, null, null);
            // Failures here, including a null cursor from the query, are caught and logged, so the
            // message delete below still runs. The finally block closes the cursor only when it is
            // not null.
            try {
                if (scheduledMsgs.moveToFirst()) {
                    do {
                        MmsMessage mmsMessage = new MmsMessage(scheduledMsgs, false);
                        // Only system-sent scheduled messages have an entry under SCHEDULE_URI to
                        // delete, keyed by their task id.
                        if (mmsMessage.isSystemSent()) {
                            Uri scheduledMsg = HcSysProvider.SCHEDULE_URI.buildUpon().appendEncodedPath(String.valueOf(mmsMessage.getTask_id())).build();
                            QueryHelper.delete(MmsApp.getAppContext(), MmsApp.getAppContext().getContentResolver(), scheduledMsg, null, null);
                        }
                    }
                    while (scheduledMsgs.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (scheduledMsgs != null)
                    scheduledMsgs.close();
            }

            Uri deleteUri = builder.build();
            String where = buildSelection(includeTasks);
            // The delete runs asynchronously through the query handler, after the schedule entries
            // have already been removed synchronously.
            queryHandler.startDelete(what, -1, deleteUri, where, null);
        }
    }

    private class FlingGestureListener extends
            GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // The framework can report a fling with a null start event, so the gesture is ignored
            // in that case.
            if (e2 == null || e1 == null)
                return false;
            int deltaX = (int) e2.getX() - (int) e1.getX();
            int deltaXAbs = Math.abs(deltaX);
            int deltaY = (int) e2.getY() - (int) e1.getY();
            int deltaYAbs = Math.abs(deltaY);

            // Check if fling was left/right and long enough
            if (deltaXAbs >= 60 * AppUtils.getDisplayDensity()
                    && deltaXAbs > deltaYAbs) {
                // Only a rightward fling goes back, and only when no swiped list item is left
                // open.
                if (deltaX >= 0 && !SwipeTouchListener.State.itemsClosed)
                    handleBack();
            }
            // Always returns false so the fling is never consumed here.
            return false;
        }
    }



    boolean isCheckedAll = false;

    /**
     * Uploads one message, with its MMS parts, to the favorites service, then stores the returned
     * copy in the local box database. It returns one of the result codes declared in this class.
     */
    private class AttachmentTask extends
            AsyncTask<MessageItem, String, Integer> {

        private int resultSuccess = 0;

        /**
         * Returns null, not "[]", when there are no parts, so SMS uploads send a null "parts"
         * value. The local "_data" column is sent under the key "data".
         */
        private String buildPartsJson(List<ContentValues> partList) throws JSONException {
            JSONArray partArr = null;
            if (partList != null && partList.size() > 0) {
                partArr = new JSONArray();
                for (ContentValues cv : partList) {
                    JSONObject part = new JSONObject();
                    part.put("mid", cv.getAsString("mid"));
                    part.put("seq", cv.getAsString("seq"));
                    part.put("ct", cv.getAsString("ct"));
                    part.put("name", cv.getAsString("name"));
                    part.put("chset", cv.getAsString("chset"));
                    part.put("cd", cv.getAsString("cd"));
                    part.put("fn", cv.getAsString("fn"));
                    part.put("cid", cv.getAsString("cid"));
                    part.put("cl", cv.getAsString("cl"));
                    part.put("data", cv.getAsString("_data"));
                    part.put("text", cv.getAsString("text"));
                    partArr.put(part);
                }

            }
            return partArr == null ? null : partArr.toString();
        }

        private int resultFail = -1;

        private int resultLimit = -2;

        private int resultAuthError = -3;

        @Override
        protected Integer doInBackground(MessageItem... params) {
            MessageItem messageItem = params[0];
            ContentValues localMessage = new ContentValues();
            List<MmsPart> parts = null;
            // The message's timestamp field is what is used as the id to look up the private MMS.
            long messageId = messageItem.timestamp;
            String hashCode = "";
            if ("sms".equals(messageItem.transport)) {
                localMessage.put("msgtype", "0");
                localMessage.put("pn", messageItem.address);
                localMessage.put("type", messageItem.needsDownload() ? "1" : "2");
                localMessage.put("read", Integer.valueOf(messageItem.subtype));
                localMessage.put("subject", messageItem.body);
                localMessage.put("data", messageItem.bodyPreview);
                localMessage.put("date", messageItem.receivedTime);
                localMessage.put("locked", Integer.valueOf(messageItem.errorType));
                localMessage.put("network_type", Integer.valueOf(messageItem.threadId));
            } else {
                MessageBase mms = PrivacyUtil.getPrivateMessageById(
                        PrivacyConversation.this, messageId);
                parts = mms.getParts();
                hashCode = mms.getHash();
                localMessage.put("msgtype", "1");
                localMessage.put("pn", mms.getAddress());
                localMessage.put("type", mms.getType());
                localMessage.put("read", mms.getRead());
                localMessage.put("sub_cs", mms.getSubjectCharset());
                localMessage.put("data", mms.getData());
                localMessage.put("mms_type", ConversationUtil.mapStatusCode(messageItem.statusCode));
                try {
                    if (!TextUtils.isEmpty(mms.getSubject())) {
                        if (!AppUtils.isMmsSubjectEncoding(PrivacyConversation.this))
                            try {
                                // If encoding the subject throws, no "subject" key is set and the
                                // upload sends a null subject.
                                localMessage.put("subject", MessageSender.toEncodedString(mms.getSubjectCharset(), mms.getSubject()).getString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        else
                            localMessage.put("subject", mms.getSubject());
                    } else {
                        localMessage.put("subject", "");
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                localMessage.put("date", mms.getDate());
                localMessage.put("locked", mms.getLocked());
                localMessage.put("network_type", mms.getNetworkType());

            }


            List<ContentValues> contentValuesList = new ArrayList<ContentValues>();

            SQLiteDatabase database = null;
            try {
                Map<String, String> fileToUpload = new HashMap<String, String>();
                Map<String, String> params2 = new HashMap<String, String>();
                // "msgtype" was stored as the string "0" or "1". ContentValues converts it back to
                // an Integer here.
                int msgType = localMessage.getAsInteger("msgtype");
                localMessage.getAsString("_id");


                String content = localMessage.getAsString("data");
                // A missing "date" unboxes to a NullPointerException. The catch below turns that
                // into resultFail.
                long msgDate = localMessage.getAsLong("date");
                params2.put(
                        hcautz.getInstance().a1(
                                "968FC3AC616D13A4"),
                        localMessage.getAsString("pn"));
                params2.put(hcautz.getInstance().a1(
                        "D481C37F7B6E7732"), String.valueOf(msgType));
                params2.put(hcautz.getInstance().a1(
                        "75FC6F1DF503A725"), localMessage.getAsString("type"));
                params2.put(hcautz.getInstance().a1(
                        "C48F80B374A660C0"), localMessage.getAsString("subject"));
                params2.put(
                        hcautz.getInstance().a1(
                                "C2A8D86C4D864141"), content);

                params2.put(hcautz.getInstance().a1(
                        "71AB2405B5188394"), String.valueOf(msgDate));
                params2.put(hcautz.getInstance().a1(
                        "2A9684DD0E9448E5"), localMessage.getAsString("sub_cs"));
                params2.put(hcautz.getInstance().a1(
                        "78FF2BF8319D0C27"), localMessage.getAsString("network_type"));
                params2.put(hcautz.getInstance().a1(
                        "DDD7BACE28F3B5CB"), localMessage.getAsString("locked"));


                // MMS messages take their hash from the stored message. SMS hashes are computed
                // here from type, body and date.
                if (msgType == 1) {

                    if (parts != null && parts.size() > 0) {
                        Iterator<MmsPart> it = parts.iterator();
                        int idx = 0;
                        while (it.hasNext()) {
                            MmsPart part = it.next();
                            // idx counts every part, starting at 1, so upload keys can skip
                            // numbers when a part has no matching file path. For example, if only
                            // the second and third parts have files, the keys are "fileToUpload2"
                            // and "fileToUpload3".
                            ++idx;
                            ContentValues pv1 = new ContentValues();

                            String ct = part.getDataPath();
                            if (!StringUtils.isEmpty(ct)
                                    && ct.toUpperCase()
                                    .indexOf(
                                            hcautz.getInstance()
                                                    .a1(
                                                            "6E0334A29FCC5520")) >= 0) {
                                // Only the last path segment is kept. For example, ".../x/abc.jpg"
                                // is stored locally as "/abc.jpg".
                                String fileName = ct
                                        .substring(ct.lastIndexOf("/") + 1, ct
                                                .length());
                                fileToUpload.put("fileToUpload" + idx, ct);
                                pv1.put("_data", "/" + fileName);
                            }
                            pv1.put("cd", part.getContentDisposition());
                            pv1.put("chset", part.getCharset());
                            pv1.put("cid", part.getContentId());
                            pv1.put("cl", part.getContentLocation());
                            pv1.put("ct", part.getContentType());
                            pv1.put("fn", part.getFilename());
                            pv1.put("mid", part.getMessageId());
                            pv1.put("name", part.getName());
                            pv1.put("seq", part.getSeq());
                            pv1.put("text", part.getText());
                            contentValuesList.add(pv1);
                        }
                    }
                } else {
                    hashCode = MessageReflect.computeMessageHashUnchecked(
                            msgType, content, msgDate, null);
                }

                localMessage.put("hash", hashCode);

                String partsJson = buildPartsJson(contentValuesList);
                AppLog.logDefault("devtag", "part json=" + partsJson);
                params2.put("parts", partsJson);

                params2.put(hcautz.getInstance().a1(
                        "216B8A9BDAC2D49C"), hashCode);
                String url = RestClient.buildUrl(RestClient.BASE_URL
                        + "/msgfav");

                String responseInfo = RestClient.postMultipart(url, params2, fileToUpload, null);
                JSONObject reqTaskInfo = new JSONObject(responseInfo);
                // The "res" field is itself a JSON string and is parsed a second time to read "id"
                // and "modified".
                JSONObject resp = new JSONObject(reqTaskInfo.getString("res"));

                String msgId = resp.getString("id");
                String modified = resp.getString("modified");
                AppLog.logDefault("devtag", String.format("upload msg result=%s", msgId));
                // The server id replaces the local "_id", so the saved message row uses the
                // server's id.
                localMessage.put("_id", msgId);
                localMessage.put("modified", modified);
                database = BoxDbHelper.getInstance(getApplication())
                        .getDatabase();
                // The message is inserted before its parts. Each part's "mid" is then rewritten to
                // the server id so it links to that row.
                database.insert("msg", null, localMessage);
                for (ContentValues cv : contentValuesList) {
                    cv.put("mid", msgId);
                    long id = database.insert("part", null, cv);
                    AppLog.logMessage("", "pid:" + id);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                // An authentication failure and a ReplyParseException are reported separately as
                // resultAuthError and resultLimit. Any other exception becomes resultFail.
                if (e2 instanceof AuthenticationException) {
                    AppLog.logMessage("", "is auth exception");
                    return resultAuthError;

                }

                if (e2 instanceof ReplyParseException) {
                    AppLog.logMessage("", "reach max number limit");
                    return resultLimit;

                }
                AppLog.logMessage("",
                        "other error:" + e2.getLocalizedMessage());
                return resultFail;
            } finally {
                if (database != null)
                    database.close();
            }
            return resultSuccess;
        }


        /**
         * Copies a part whose path matches the same marker as the upload loop. It reads from a
         * content uri ending in the part id and writes into the box part directory under the
         * file's own name.
         */
        public void uploadPartFile(MmsPart part) {
            int partId = part.getPartId();

            String filePath = part.getDataPath();
            if (!StringUtils.isEmpty(filePath)
                    && filePath.toUpperCase()
                    .indexOf(
                            hcautz.getInstance()
                                    .a1("6E0334A29FCC5520")) >= 0) {
                String fileName = filePath.substring(
                        filePath.lastIndexOf("/") + 1, filePath.length());

                DiffSyncManager.copyPart(
                        Uri.parse(hcautz.getInstance()
                                .a1(
                                        "BCD3FF4F2E015E1C7B3E5BFE6109E8AEFB2B14874FB397AD")
                                + String.valueOf(partId)), BoxDbHelper.getPartDir()
                                + fileName, part.getContentType());
            }


        }

        @Override
        protected void onPostExecute(Integer result) {
            dismissDialog();
            if (loadingDialog != null)
                loadingDialog.dismiss();

            // The Integer result unboxes for each comparison. Every value doInBackground returns
            // is handled by one of these branches.
            if (result == resultSuccess) {

                Toast.makeText(PrivacyConversation.this, getString(R.string.store_success), Toast.LENGTH_SHORT).show();

            } else if (result == resultAuthError) {
                showNoAuthDialog();
            } else if (result == resultLimit) {
                showMaxNumberDialog(true);
            } else if (result == resultFail) {
                Toast.makeText(PrivacyConversation.this, getString(R.string.store_fail), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
            // Cancelling after completion has no effect on the finished result.
            this.cancel(true);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();

        }
    }


    /**
     * Shares a resource through CloudService. Call setMode, setAddress and setId before execute;
     * otherwise mode and id stay 0 and address stays null.
     */
    private class FavoriteSyncTask extends AsyncTask<Void, String, Integer> {

        private int resultOk = 1;

        /**
         * resultNone is never returned by doInBackground.
         */
        private int resultNone = 2;

        private int resultLimit = 3;
        private int resultAuthError = 4;

        private int resultError = 5;


        private int mode;
        private String address;
        private int id;

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                CloudService.shareResource(getApplicationContext(), mode, address, id);
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof AuthenticationException) {
                    AppLog.logMessage("", "is auth exception");
                    return resultAuthError;
                }

                // Here a ReplyFailureException, not a ReplyParseException, is treated as hitting
                // the limit.
                if (e instanceof ReplyFailureException) {
                    AppLog.logMessage("", "reach max number limit");
                    return resultLimit;

                }

                AppLog.logMessage("",
                        "other error:" + e.getLocalizedMessage());
                return resultError;
            }

            return resultOk;
        }

        @Override
        protected void onPostExecute(Integer result) {

            if (loadingDialog != null)
                loadingDialog.dismiss();
            if (result == resultAuthError) {
                showNoAuthDialog();
            } else if (result == resultLimit) {
                showMaxNumberDialog(true);
            } else if (result == resultError) {
                showShareFailure();
            } else {
                // Any result that is not one of the three errors shows success.
                showShareSuccess();
            }

            super.onPostExecute(result);
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

}
