/*
 * Translates message texts in the background and caches the results for display. startTranslate
 * queues a TranslateTask keyed by message id and broadcasts an update. When no run is active, it
 * also subscribes an RxJava pipeline that works on an io thread and delivers on the main thread.
 * doTranslate drains the queue oldest first, one service call per task, and the observer stores
 * non-empty translations under type_messageId keys and broadcasts again. pendingTasks is shared
 * with the worker thread under lock.
 */
package com.velrodex.sms.conversation6;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import com.velrodex.sms.ui.base.AppLog;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ResclientBusiness;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class TranslateHelper
{

    /**
     * Holds one request and its result; the key is built once in the constructor, so setType and
     * setMessageId leave it unchanged.
     */
    class TranslateTask
    {

        private int messageId;
        private int type;
        private String text;
        private String translatedText;
        private String key;

        public int getType()
        {
            return type;
        }

        public String getKey()
        {
            return key;
        }

        public String getText()
        {
            return text;
        }

        public int getMessageId()
        {
            return messageId;
        }

        public String getTranslatedText()
        {
            return translatedText;
        }

        public void setType(int type)
        {
            this.type = type;
        }

        public void setKey(String key)
        {
            this.key = key;
        }

        public void setText(String text)
        {
            this.text = text;
        }

        public void setMessageId(int messageId)
        {
            this.messageId = messageId;
        }

        public void setTranslatedText(String translatedText)
        {
            this.translatedText = translatedText;
        }

        public TranslateTask(int type, int messageId, String text)
        {
            this.type = type;
            this.messageId = messageId;
            this.text = text;
            key = TranslateHelper.buildKey(type, messageId);
        }
    }


    private static final String TAG = "ConversationTranslateHelper";
    public static final int TYPE_OUT = 0;
    public static final int TYPE_IN = 1;
    private static TranslateHelper instance = null;
    private Context appContext;
    /**
     * Translated text keyed by buildKey; written only by the observer on the main thread and read
     * by getTranslatedMessage and hasTranslation.
     */
    private Map<String, String> translatedMessages;
    /**
     * Queue of tasks by message id in insertion order, so the first entry is the oldest; guarded
     * by lock. Keys leave out the type, so two tasks with the same id share one slot.
     */
    private LinkedHashMap<Integer, TranslateTask> pendingTasks;
    private Observable<TranslateTask> translateObservable;
    /**
     * Set in onSubscribe and disposed in onComplete; a null or disposed value means no run is
     * active.
     */
    private Disposable disposable;
    private Observer<TranslateTask> translateObserver;
    public static final Object lock = new Object();


    public TranslateHelper()
    {
        appContext = MmsApp.getAppContext();
        init();
    }

    /**
     * A message id that is already queued is ignored, so a repeat request neither adds work nor
     * replaces the queued text.
     */
    private void addPendingTask(TranslateTask task)
    {
        synchronized (lock)
        {
            int messageId = task.getMessageId();
            if (pendingTasks != null && !pendingTasks.containsKey(messageId))
            {
                pendingTasks.put(messageId, task);
            }
        }
    }

    // Translates the oldest pending task, then recurses until the queue is empty.
    private String doTranslate(ObservableEmitter<TranslateTask> e)
    {
        String TranslateStr = null;
        String result = null;
        TranslateTask task = peekPendingTask();
        if (task == null)
        {
            AppLog.i(TAG, " doTranslate Empty data");
            return TranslateStr;
        }

        try
        {
            String msg = task.getText();
            // Blocking service call made on the io thread; the reply is parsed below as JSON with
            // a text field.
            result = ResclientBusiness.translateMessage(appContext, msg);
            AppLog.i(TAG, "doTranslate result: " + result + " mid: " + task.getMessageId());
            // Removed before parsing, so an empty reply, or one without a text field, still takes
            // the task off the queue and the drain moves on.
            removePendingTask(task);

            if (!TextUtils.isEmpty(result))
            {
                JSONObject response = new JSONObject(result);
                // getString throws when text is missing; the catch then skips onNext for this
                // task.
                TranslateStr = response.getString("text");
            }

            AppLog.i(TAG, "doTranslate TranslateStr: " + TranslateStr);
            task.setTranslatedText(TranslateStr);
            // Emitted even when the translation is null, so the observer still sends an update
            // broadcast for it.
            e.onNext(task);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Runs after every task, whether it succeeded or not, and stops once peekPendingTask
            // finds the queue empty; each task adds one level of recursion.
            doTranslate(e);
        }
        return result;
    }


    public static TranslateHelper getInstance()
    {
        if (instance == null)
        {
            instance = new TranslateHelper();
        }
        return instance;
    }

    public String getTranslatedMessage(boolean isMms, int messageId)
    {
        // isMms true selects TYPE_IN, the type translateSms queues under; false selects TYPE_OUT,
        // which translateMms uses.
        String key = isMms ? buildKey(TYPE_IN, messageId) : buildKey(TYPE_OUT, messageId);
        String translateStr = translatedMessages.containsKey(key) ? translatedMessages.get(key) : null;
        AppLog.i(TAG, "getTranslateMessageByCidAndMsgId key : " + key + " result: " + translateStr);
        return translateStr;
    }

    /**
     * For example, type 1 and message 42 give 1_42.
     */
    public static String buildKey(int type, int messageId)
    {
        return type + "_" + messageId;
    }

    private TranslateTask peekPendingTask()
    {
        synchronized (lock)
        {
            if (pendingTasks != null && pendingTasks.size() > 0)
            {
                // First entry of the LinkedHashMap, which is the oldest queued task; it stays
                // queued until removePendingTask removes it.
                TranslateTask task = pendingTasks.entrySet().iterator().next().getValue();

                return task;
            }
            else
            {
                return null;
            }
        }

    }

    /**
     * Reads pendingTasks without taking lock, and matches by message id alone, whatever the type.
     */
    public boolean isPending(int messageId)
    {
        if (pendingTasks.containsKey(messageId))
        {
            return true;
        }
        return false;
    }

    public boolean hasTranslation(boolean isMms, int messageId)
    {
        String key = isMms ? buildKey(TYPE_IN, messageId) : buildKey(TYPE_OUT, messageId);
        if (translatedMessages.containsKey(key))
        {
            return true;
        }
        return false;

    }

    private void init()
    {
        translatedMessages = new HashMap<String, String>();
        pendingTasks = new LinkedHashMap<Integer, TranslateTask>();
        // Each subscription runs one drain of the queue; finally always sends onComplete, so the
        // observer disposes and a later startTranslate can subscribe again.
        translateObservable = Observable.create(new ObservableOnSubscribe<TranslateTask>()
        {
            @Override
            public void subscribe(@NonNull ObservableEmitter<TranslateTask> e) throws Exception
            {
                try
                {
                    AppLog.i(TAG, "subscribe  start");
                    doTranslate(e);
                    AppLog.i(TAG, "subscribe  finish");
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                finally
                {
                    e.onComplete();
                }
            }
        });
        translateObserver = new Observer<TranslateTask>()
        {
            @Override
            public void onSubscribe(@NonNull Disposable d)
            {
                disposable = d;
            }

            @Override
            public void onNext(@NonNull TranslateTask value)
            {
                String key = value.getKey();
                String translateStr = value.getTranslatedText();
                AppLog.i(TAG, "onNext key : " + key + " translatestr " + translateStr);
                // Empty or null results are not cached, so hasTranslation stays false for that
                // message and the message can be queued again.
                if (!TextUtils.isEmpty(translateStr))
                {
                    translatedMessages.put(key, translateStr);
                }
                // Broadcast for every emitted task, with or without a translation.
                sendUpdateBroadcast();
            }

            @Override
            public void onError(@NonNull Throwable e)
            {

            }

            @Override
            public void onComplete()
            {
                // Disposing marks the run as finished, which is the condition startTranslate
                // checks before subscribing again.
                disposable.dispose();
            }
        };
    }

    private void removePendingTask(TranslateTask task)
    {
        synchronized (lock)
        {
            int messageId = task.getMessageId();
            if (pendingTasks != null)
            {
                pendingTasks.remove(messageId);
            }
        }

    }

    private void sendUpdateBroadcast()
    {
        // Broadcast carrying update_type 3, sent when a task is queued and again when each task
        // finishes.
        Intent intent = new Intent("com.velrodex.tts.NOTIFICATION");
        intent.putExtra("update_type", 3);
        AppUtils.setVelrodexPackage(intent);
        appContext.sendBroadcast(intent);
    }

    public void translateSms(String msg, int messageId)
    {
        startTranslate(TYPE_IN, msg, messageId);
    }

    public void translateMms(String msg, int messageId)
    {
        startTranslate(TYPE_OUT, msg, messageId);
    }

    /**
     * Queues the task and broadcasts first, then subscribes only when no run is active; a drain
     * already running picks up the new task through peekPendingTask.
     */
    public void startTranslate(int type, String msg, int messageId)
    {
        addPendingTask(new TranslateTask(type, messageId, msg));
        sendUpdateBroadcast();
        if (disposable == null || disposable.isDisposed())
        {
            AppLog.i(TAG, "startTranslate Create  msg: " + msg);
            // subscribeOn(io) runs doTranslate off the main thread, and observeOn(mainThread)
            // delivers onNext and onComplete on the main thread.
            translateObservable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(translateObserver);
        }

    }


}
