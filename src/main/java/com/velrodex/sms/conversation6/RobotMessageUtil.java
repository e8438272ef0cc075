/*
 * Static helpers for the chatbot conversation screen. Two of them check an API key on an IO thread
 * and show the outcome as a toast, sharing one disposable so that only one check runs at a time.
 * sendMessageToChatGpt saves the question, asks either the image or text endpoint of ChatGptUtil
 * or a ChatGptKeyStore, then saves the answer through BotMessageDao. The other helpers delete,
 * count, load and copy robot messages through RobotProvider URIs or the robot database, build the
 * intents that open ChatGPTConversationActivity, and show a per-message menu whose clicks report
 * MENU_ ids.
 */
package com.velrodex.sms.conversation6;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.robot.RobotDatabaseHelper;
import com.velrodex.sms.robot.RobotProvider;
import com.velrodex.sms.callback.ResponseCallback;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.BitmapUtil;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.privacy.ChatGptKeyStore;
import com.velrodex.sms.privacy.ChatGptUtil;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.message.RobotMessageItem;
import com.velrodex.sms.recycle.ChatGPTConversationActivity;
import com.velrodex.sms.speech.TtsSpeech;
import com.velrodex.sms.http.HttpClient2;
import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.chatbot.BotMessageEntry;
import com.velrodex.sms.botdb.BotMessageDao;
import com.velrodex.sms.store.popup.ContextMenuHelper;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import java.io.ByteArrayOutputStream;
import java.util.List;

public class RobotMessageUtil {
    private static final String TAG = "ChatGPTConversationUtil";

    /**
     * Shared by the online and local key checks. While it is set and not yet disposed, a new call
     * of either check only logs and returns.
     */
    private static Disposable checkDisposable;

    /**
     * Validates the key through ChatGptKeyStore off the main thread and shows a success or failure
     * toast on the main thread.
     */
    public static void checkChatGptKeyOnline(final String key) {
        Disposable disposable = checkDisposable;
        if (disposable != null && !disposable.isDisposed()) {
            AppLog.logMessage(TAG, "checkChatGTKey working");
            return;
        }
        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            try {
                // An empty key gives false without any lookup. If the lookup throws, no value is
                // emitted, but onComplete still runs, so the lock is freed and no toast appears.
                e.onNext(TextUtils.isEmpty(key) ? false : ChatGptKeyStore.isKeyValid(key));
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onNext(Boolean aBoolean) {
                        String success = MmsApp.getAppContext().getResources().getString(ResourceIds.StringRes.pref_chatgpt_key_check_success);
                        String fail = MmsApp.getAppContext().getResources().getString(ResourceIds.StringRes.pref_chatgpt_key_check_fail);
                        Toast.makeText(MmsApp.getAppContext(), aBoolean ? success : fail, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        checkDisposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Clearing the field is what lets the next check start; until this point,
                        // calls return early.
                        checkDisposable.dispose();
                        checkDisposable = null;
                    }
                });
    }

    /**
     * Same flow as checkChatGptKeyOnline, but the key is checked by ChatGptUtil.checkApiKey.
     */
    public static void checkChatGptKeyLocal(final String key) {
        Disposable disposable = checkDisposable;
        if (disposable != null && !disposable.isDisposed()) {
            AppLog.logMessage(TAG, "checkChatGTKey working");
            return;
        }
        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            try {
                e.onNext(TextUtils.isEmpty(key) ? false : ChatGptUtil.checkApiKey(key));
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onNext(Boolean aBoolean) {
                        String success = MmsApp.getAppContext().getResources().getString(ResourceIds.StringRes.pref_chatgpt_key_check_success);
                        String fail = MmsApp.getAppContext().getResources().getString(ResourceIds.StringRes.pref_chatgpt_key_check_fail);
                        Toast.makeText(MmsApp.getAppContext(), aBoolean ? success : fail, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        checkDisposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        checkDisposable.dispose();
                        checkDisposable = null;
                    }
                });
    }

    /**
     * TYPE_RECEIVED matches the value isReceivedType tests for.
     */
    final public static int TYPE_SENT = 0;
    final public static int TYPE_RECEIVED = 1;

    public static void deleteRobotMessage(boolean isCov, final long msgId, final long convoId) {
        deleteRobotMessageAndPart(isCov, msgId, convoId, null);
    }

    /**
     * With isCov set, the whole conversation row convoId is deleted; otherwise the single message
     * msgId is deleted. The work runs on a new thread, so the method returns before the delete
     * completes.
     */
    public static void deleteRobotMessageAndPart(boolean isCov, final long msgId, final long convoId, final String partPath) {
        Uri uri;
        if (isCov)
            uri = RobotProvider.CONVERS_URI.buildUpon().appendEncodedPath(String.valueOf(convoId)).build();
        else
            uri = RobotProvider.MESSAGES_URI.buildUpon().appendEncodedPath(String.valueOf(msgId)).build();
        final Uri uri1 = uri;
        new Thread(new Runnable() {
            @Override
            public void run() {
                MmsApp.getAppContext().getContentResolver().delete(uri1, null, null);
                AppLog.logMessage(TAG, "delete robot Msg finish");
                // Observers are notified with the conversation id in both cases, since a message
                // delete also changes its conversation.
                RobotProvider.notifyMessageChanged(String.valueOf(convoId));
                //->也需要把part删除
                if (!TextUtils.isEmpty(partPath)) {
                    // partPath is a URI string; only its path part is handed to the file delete.
                    AppUtils.deleteFile(Uri.parse(partPath).getPath());
                    AppLog.logMessage(TAG, "delete robot mms Msg part");
                }
            }
        }).start();
    }

    /**
     * Joins the bodies of the listed messages with blank lines and opens a compose screen with the
     * result. Ids whose message cannot be loaded are skipped.
     */
    public static void copyMessagesText(Context context, final List<Integer> msgIds) {
        final StringBuilder sb = new StringBuilder();

        for (int msgId : msgIds) {
            MessageItem item = loadMessage(MmsApp.getAppContext(), msgId);
            if (item == null) continue;

            sb.append("\n\n").append(item.bodyPreview);
        }

        ActivityLauncher.getInstance().openComposeWithText(context, true, true,
                sb.length() >= 2 ? sb.substring(2) : "");
    }

    public static void shareMessage(MessageItem msgItem) {
        ConversationUtil.forwardMessage(MmsApp.getAppContext(), msgItem);
    }

    /**
     * Opens conversation 1 with type 1 and passes the question in the extras.
     */
    public static Intent robotAskIntent(Context context, String askMsg) {
        Intent robotIntent = new Intent(context, ChatGPTConversationActivity.class);
        robotIntent.putExtra("robot_cov_id", 1);
        robotIntent.putExtra("robot_type_key", 1);
        robotIntent.putExtra("robot_ask_msg_key", askMsg);
        return robotIntent;
    }

    /**
     * Reads "auto_speech_key", which is false when unset; sendMessageToChatGpt uses it to decide
     * whether to read answers aloud.
     */
    public static boolean isAutoSpeech() {
        return AppPrefs.getBooleanWithFallback(MmsApp.getAppContext(),
                "auto_speech_key", false, null);
    }

    /**
     * Queries robotMsgUri with the id appended and builds a RobotMessageItem from the first row.
     * It returns null when no row matches or when the query raises MmsException. Any other
     * exception is logged with the URI and rethrown, and the cursor is closed in every case.
     */
    public static MessageItem loadMessage(Context context, long msgId) {
        MessageItem msgItem = null;
        Uri uri = ContentUris.withAppendedId(
                robotMsgUri, msgId);
        Cursor cursor = null;
        try {
            cursor = QueryHelper.query(context, context.getContentResolver(), uri, null,
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                msgItem = new RobotMessageItem(context, cursor);
            }
        } catch (MmsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("", "load msg uri: " + uri);
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return msgItem;
    }


    /**
     * Returns the drawable as PNG bytes, or null if the conversion throws. PNG is lossless, so the
     * quality value 100 has no effect on the output.
     */
    public static byte[] drawableToPngBytes(Drawable drawable) {
        try {
            Bitmap bitmap = BitmapUtil.fromDrawable(drawable);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            return outputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Opens a given conversation with its robot type and address.
     */
    public static Intent robotCovIntent(Context context, int covId, int type, String address) {
        Intent robotIntent = new Intent(context, ChatGPTConversationActivity.class);
        robotIntent.putExtra("robot_cov_id", covId);
        robotIntent.putExtra("robot_type_key", type);
        robotIntent.putExtra("robot_cov_address", address);
        return robotIntent;
    }

    /**
     * Opens a conversation at a search hit, identified by the message id and date; no robot type
     * extra is set.
     */
    public static Intent robotSearchIntent(Context context, int covId, long id, long date, String address) {
        Intent robotIntent = new Intent(context, ChatGPTConversationActivity.class);
        robotIntent.putExtra("robot_cov_id", covId);
        robotIntent.putExtra("robot_cov_search_id", id);
        robotIntent.putExtra("robot_cov_search_date", date);
        robotIntent.putExtra("robot_cov_address", address);
        return robotIntent;
    }

    /**
     * Runs a raw count query on the readable robot database, binding robotType and cov in that
     * order as the two selection arguments. It returns the first column of the first row, and 0
     * when there is no row or the query throws.
     */
    public static int countRobotMessages(int robotType, int cov, long date) {
        int count = 0;
        String where = RobotProvider.WHERE_CLAUSE;
        SQLiteDatabase db = RobotDatabaseHelper.getInstance(AppUtils.getAppContext()).getReadableDb();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(hcautz.getInstance().convertString("4EEBC71C85C2206175C591CFD2CD27BD2FDC2329750FA952D17C80E3438C54669E21DDEF5D378C3CBDBA0E893FBBF8FF8B14EACE4F947CCE42307763FA096B0FD6AD0B88D24F931302C8B6924FB03EC77D9179EAA3EE6DA07A98616DD4519C4279FBC4B80882AC71"), new String[]{robotType + "", cov + ""});
            if ((cursor == null) || (!cursor.moveToFirst())) {
                return 0;
            }
            count = cursor.getInt(0);
        } catch (Exception e) {
            BraintLog.debugLog("ChatGPTConversationUtil", hcautz.getInstance().convertString("036A475692165A0F18EC71C0A3DC81604ADB827AEDC476F902A446F773F6B14DFD4331BF6933C061") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Adds one row for conversation covId, stamped with the current time. Note the order of the
     * last two arguments: type goes to msg_type and msgType goes to type.
     */
    public static void saveRobotMessage(int covId, String content, int type, int msgType) {
        BotMessageEntry messageEntry = new BotMessageEntry();
        messageEntry.setCid(covId);
        messageEntry.setDate(System.currentTimeMillis());
        messageEntry.setData(content);
        messageEntry.setMsg_type(type);
        messageEntry.setType(msgType);
        BotMessageDao.insert(messageEntry);
    }

    /**
     * Only 1, which is TYPE_RECEIVED, counts as received.
     */
    public static boolean isReceivedType(int type) {
        return type == 1;
    }


    /**
     * Downloads the image at pictureUri into a cache folder under a name built from the current
     * milliseconds. It returns the local path only if the request reports success after execute;
     * otherwise, or when anything throws, it returns null. It is called from the IO thread in
     * sendMessageToChatGpt.
     */
    private static String saveRobotPicture(String pictureUri) {
        try {
            AppLog.logMessage(TAG, "saveRobotPictureToCache pictureUri : " + pictureUri);
            String basePath = CommonUtils.getCachedDeviceId() + "/cache/.hcmms/";
            String fileName = System.currentTimeMillis() + ".png";
            // Creates the folder before the download writes the file.
            CommonUtils.ensureParentDirectory(basePath + fileName);
            HttpRequest ra = HttpRequest.newRequest()
                    .setUrl(pictureUri)
                    .download(pictureUri, basePath, fileName, new ResponseCallback() {
                        @Override
                        public void onProgress(int progress, long current, long total, boolean done) {
                            super.onProgress(progress, current, total, done);
                            AppLog.logMessage(TAG, "saveRobotPictureToCache percent: " + progress);
                        }

                    })
                    .build();
            HttpClient2.getInstance().execute(ra);
            AppLog.logMessage(TAG, "saveRobotPictureToCache outPutPath : " + basePath + fileName);
            return ra.isSuccess() ? (basePath + fileName) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Works on an IO thread: it saves the question, asks the endpoint chosen by apiType, then
     * saves the answer. apiType 1 uses ChatGptUtil, as an image request when type is 0 and as a
     * text completion otherwise; apiType 2 uses a new ChatGptKeyStore. result[0] holds a numeric
     * code and result[1] holds the text or image reference. The observer does nothing, so results
     * are seen only through the saved rows.
     */
    public static void sendMessageToChatGpt(final int covId, final String text, final int apiType, final int type) {
        Observable.create((ObservableOnSubscribe<String>) e -> {
            try {
                // For an image request (type 0) the answer is stored with msg_type 1; for text it
                // is 0.
                int msgType = type == 0 ? 1 : 0;

                // The question is saved with msg_type 0 and type 2; the answer below uses type 1.
                saveRobotMessage(covId, text, 0, 2);
                AppLog.logMessage(TAG, "sendMessageToChatGPT Q: \n " + text);
                String[] result = null;
                String message = null;

                if (apiType == 1) {
                    if (type == 0) {
                        result = ChatGptUtil.requestImage(text);
                        // A code of -1 means the image request failed; result[1] is then stored as
                        // plain text by resetting msgType to 0.
                        if (Integer.parseInt(result[0]) == -1) {
                            message = result[1];
                            msgType = 0;
                        } else {
                            // On success the answer becomes the local path of the downloaded
                            // picture, not the remote reference.
                            message = saveRobotPicture(result[1]);
                        }

                    } else {
                        result = ChatGptUtil.completeText(text);
                        message = result[1];
                    }
                } else if (apiType == 2) {
                    ChatGptKeyStore chatGptKeyStore = new ChatGptKeyStore();
                    result = chatGptKeyStore.askCompletion(text);
                    message = result[1];
                }

                int code = Integer.parseInt(result[0]);
                AppLog.logMessage(TAG, "sendMessageToChatGPT result: \n" + message);
                saveRobotMessage(covId, message.trim(), msgType, 1);
                // Only a code of 0 is read aloud, and only when auto speech is on.
                if (code == 0 && isAutoSpeech()) {
                    TtsSpeech.speak(message);
                }

                e.onNext(message);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String value) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Adds copy, for SMS items only, plus forward, speak and delete to the menu, then shows it in
     * a dialog that closes on an outside touch.
     */
    public static void showMessageMenu(Context context, MessageItem msgItem, MenuModel menu, final DialogInterface.OnClickListener listener) {

        //复制
        if (msgItem.isSms()) {
            menu.addItem(0, MENU_COPY, 0, context.getString(ResourceIds.StringRes.copy_line_message_text));
        }
        //分享
        menu.addItem(0, MENU_FORWARD, 0, context.getString(ResourceIds.StringRes.menu_forward));

        menu.addItem(0, MENU_SPEAK, 0, context.getString(ResourceIds.StringRes.speak_message));
        //删除
        menu.addItem(0, MENU_DELETE, 0, context.getString(ResourceIds.StringRes.delete));

        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    // The dialog reports a row position; it is turned into the item id, so the
                    // listener receives a MENU_ constant such as MENU_DELETE rather than an index.
                    listener.onClick(dialog, menu.getItem(which).getItemId());
                }
            }
        };

        final com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setAdapter(new ContextMenuHelper.MenuDialogAdapter(builder, menu, clickListener), clickListener);
        final Dialog alertDialog = builder.build();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    final public static int MENU_COPY = 10;

    final public static int MENU_FORWARD = 11;

    final public static int MENU_SPEAK = 12;

    final public static int MENU_DELETE = 13;


    /**
     * Base URI to which loadMessage appends a message id.
     */
    public static Uri robotMsgUri = RobotProvider.CONVER_MESSAGES_URI;

    public static Uri robotPartUri = RobotProvider.CONVERS_URI;
}
