/*
 * Loads one page of server records in an AsyncTask and reports the raw response to a
 * StoreCallback. loadTheme starts a task only when none is pending. The finished task cancels
 * itself, which marks it cancelled and so lets the next loadTheme start a new one. parseThemeList
 * turns the response's "list" array into PrizeRecord objects. cancelLoad stops and drops the
 * current task.
 */
package com.velrodex.sms.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrodex.sms.invitation.PrizeRecord;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreTaskUtil {
    public static final int MODE_NONE = 0;
    public static final String KEY_COUNT = "count";
    public static final String KEY_LIST = "list";
    public static final int PAGE_SIZE = 10;
    private LoadThemeTask loadTask;
    private Context context;
    private StoreCallback callback;


    public StoreTaskUtil(Context context, StoreCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * A failing item stops parsing, and the records read before it are returned.
     */
    public static List<PrizeRecord> parseThemeList(String json) {
        List<PrizeRecord> result = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray(KEY_LIST);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = (JSONObject) array.get(i);
                result.add(new PrizeRecord(item));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * A task still running causes the call to be ignored.
     */
    public void loadTheme(int type, int start, int end) {
        if (loadTask == null || loadTask.isCancelled()) {
            loadTask = new LoadThemeTask(type);
            loadTask.setStart(start);
            loadTask.setEnd(end);
            loadTask.execute();
            AppLog.logDefault("HcStoreAsyncTaskUtil", "ThemeResult start load  theme");
        }

    }

    class LoadThemeTask extends AsyncTask<Integer, Integer, String> {
        private int start;
        private int end;
        private int type;

        public LoadThemeTask(int type) {
            this.type = type;

        }


        public void setEnd(int end) {
            this.end = end;
        }

        public void setStart(int start) {
            this.start = start;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                // Only MODE_NONE builds a request. Any other type returns null, which reaches
                // onEmpty.
                switch (type) {

                    case MODE_NONE:
                        Map<String, String> param = new HashMap<>();
                        param.put("methodId", "71");
                        param.put("start", start+"");
                        param.put("end", end+"");
                        param.put("areaZone",AppUtils.getAppLocale(context).toString());
                        String result = RestClient.postWithBasicAuth(RestClient.hostFour + "/myserve", AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context), param);
                        return result;

                }
            } catch (Exception e) {
                e.printStackTrace();


            }
            return null;
        }

        @Override
        protected void onPostExecute(String jstr) {
            super.onPostExecute(jstr);
            // A null callback discards the result.
            if (callback == null) {
                return;
            }
            if (TextUtils.isEmpty(jstr)) {

                callback.onEmpty();
            } else {
                callback.onSuccess(jstr, type);
            }
            // After completion this marks the task as cancelled, so the isCancelled check in
            // loadTheme lets a later call start a new task.
            cancel(true);
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            AppLog.logDefault("onProgressUpdate", "values: " + values.length);
        }
    }

    public interface StoreCallback {
        void onIds(List<Integer> ids);

        void onNames(List<String> names);

        void onSuccess(String result, int type);

        void onEmpty();
    }

}
