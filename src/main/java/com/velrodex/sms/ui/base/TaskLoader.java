package com.velrodex.sms.ui.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;

import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.res.ResourceIds;

/**
 * 异步任务加载器 - 封装后台任务执行
 */
public class TaskLoader {

    /**
     * One shared loader: each execute overwrites callback, message, timeout and enabled, and
     * cancels any task still running.
     */
    private static TaskLoader instance;
    private TaskCallback callback;
    private ProgressDialog2 progressDialog;
    private String message = null;
    private LoadTask asyncTask;
    /**
     * Created on the thread that first builds the loader; that thread needs a Looper, and timeouts
     * are posted to it.
     */
    private Handler handler = new Handler();
    private CancelListener cancelListener;
    /**
     * 30,000 ms = 30 s before the timeout runnable cancels the task.
     */
    public static final int DEFAULT_TIMEOUT = 30000;
    private int timeout = DEFAULT_TIMEOUT;
    private boolean enabled = true;

    public interface TaskCallback {
        Integer runTask(Object... params);
        void onResult(Integer resultCode);
    }

    public interface ResultCallback {
        void onResult(Integer resultCode);
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * 获取单例实例
     */
    public static TaskLoader getInstance() {
        if (instance == null) {
            instance = new TaskLoader();
        }
        return instance;
    }

    /**
     * 内部异步任务类
     */
    private class LoadTask extends AsyncTask<Object, Void, Integer> implements Runnable {
        private Context context;

        public LoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            // With no callback the result is null, which onPostExecute handles by only hiding the
            // progress.
            if (callback == null) {
                return null;
            } else {
                return callback.runTask(params);
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            AppLog.logMessage("", "onPostExecute():" + result + "---show:" + message);
            if (result == null) {
                showProgress(context, false);
            } else {
                // Result 99 leaves the timeout armed; every other result clears it.
                if (result.intValue() != 99) {
                    cancelTimeout();
                }
                if (callback == null) {
                    showProgress(context, false);
                } else if (result.intValue() == -99) {
                    callback.onResult(result);
                } else {
                    callback.onResult(result);
                    showProgress(context, false);
                }
                showProgress(context, false);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (asyncTask == null || asyncTask == this) {
                showProgress(context, false);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(context, true);
        }

        @Override
        public void run() {
            handleCancel();
            AppLog.logMessage("", "timedelay complete");
            showProgress(context, false);
        }
    }

    private void showProgress(Context context, boolean show) {
        AppLog.logMessage("", "showProgress:" + show);
        if (!enabled) {
            return;
        }
        try {
            if (show) {
                if (context == null) return;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog2(context);
                progressDialog.setMessage(message);
                // Not cancelable by the user, so the cancel listener runs only when the dialog is
                // cancelled from code.
                progressDialog.setCancelable(false);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        handleCancel();
                    }
                });
                // The timeout is armed only when the dialog is shown; with enabled false,
                // showProgress returns early and no timeout runs.
                handler.postDelayed(asyncTask, timeout);
                progressDialog.show();
            } else {
                if (asyncTask != null) {
                    // Clears the task's context so the finished task no longer holds the Activity.
                    asyncTask.context = null;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            AppLog.logMessage("", "hctask loader catch some exception:" + e.getLocalizedMessage());
        }
    }

    private void cancelTimeout() {
        if (handler != null && asyncTask != null) {
            handler.removeCallbacks(asyncTask);
        }
    }

    private void handleCancel() {
        cancelTask();
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    /**
     * 取消当前任务
     */
    public boolean cancelTask() {
        cancelTimeout();
        if (asyncTask == null) {
            return true;
        } else {
            asyncTask.context = null;
            boolean cancelled = asyncTask.isCancelled();
            if (cancelled) {
                asyncTask = null;
                return true;
            } else {
                boolean result = asyncTask.cancel(true);
                asyncTask = null;
                return result;
            }
        }
    }

    /**
     * 任务执行完成
     */
    public void complete() {
        cancelTimeout();
        AppLog.logMessage("", "complete()");
        showProgress(null, false);
    }

    /**
     * 销毁任务加载器
     */
    public void destroy(Context context) {
        boolean own = asyncTask == null || asyncTask.context == context;
        if (asyncTask != null) {
            asyncTask.context = null;
        }
        if (own) {
            handleCancel();
            AppLog.logMessage("", "destory()");
            showProgress(null, false);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Drops the singleton; the next getInstance builds a new loader with its own Handler.
        cancelTask();
        handler = null;
        callback = null;
        instance = null;
    }

    /**
     * Cancels the previous task and its timeout so only one LoadTask is live at a time.
     */
    private LoadTask startTask(Context context) {
        cancelTimeout();
        if (asyncTask != null) {
            asyncTask.cancel(true);
            asyncTask = null;
        }
        asyncTask = new LoadTask(context);
        return asyncTask;
    }

    /**
     * 执行任务
     *
     * @param context 上下文
     * @param timeout 超时时间
     * @param enabled 是否启用进度条
     * @param message 进度条提示文字
     * @param callback 任务回调
     * @param cancelListener 取消监听器
     * @param params 任务参数
     */
    public void execute(Context context, int timeout, boolean enabled, String message,
                        TaskCallback callback, CancelListener cancelListener, Object... params) {
        this.message = message;
        this.callback = callback;
        this.cancelListener = cancelListener;
        this.timeout = timeout;
        this.enabled = enabled;
        // AsyncTask requires execute on the main thread; onPreExecute shows the dialog there.
        startTask(context).execute(params);
    }

    public void executeCancelable(Context context, TaskCallback callback, CancelListener cancelListener, Object... params) {
        execute(context, DEFAULT_TIMEOUT, true, context.getString(ResourceIds.StringRes.waitingloadinfo),
                callback, cancelListener, params);
    }

    public void executeDefault(Context context, TaskCallback callback, Object... params) {
        execute(context, DEFAULT_TIMEOUT, true, context.getString(ResourceIds.StringRes.waitingloadinfo),
                callback, null, params);
    }

    public void executeWithMessage(Context context, String message, TaskCallback callback, Object... params) {
        execute(context, DEFAULT_TIMEOUT, true, message, callback, null, params);
    }

    public void executeWithProgress(Context context, boolean enabled, TaskCallback callback, Object... params) {
        execute(context, DEFAULT_TIMEOUT, enabled, context.getString(ResourceIds.StringRes.waitingloadinfo),
                callback, null, params);
    }
}
