/*
 * Loads store content lists from remote endpoints on a background thread and hands the response
 * text to a StoreLoadListener. Each public load method creates one LoadTask for a request type,
 * copies its arguments into the task's fields and executes it. In doInBackground the type decides
 * whether a GET query goes to RestClient.hostThree or a form POST to RestClient.hostFour. Only one
 * task runs at a time: a load call does nothing while loadTask is set and not cancelled, and a
 * task cancels itself after delivering its result so the next call can start.
 */
package com.velrodex.sms.skin;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StoreAsyncTaskUtil {
    /**
     * onLoaded receives the raw response with the task's request type, and onEmpty signals a null
     * or empty response; both run on the main thread. onListLoaded gets the installed skin
     * packages from the worker thread during TYPE_ALL and TYPE_NEW loads.
     */
    public interface StoreLoadListener {
        void onLoaded(String result, int type);

        void onEmpty();

        void onIdsLoaded(List<Integer> ids);

        void onListLoaded(List<String> ids);
    }

    private Context context;
    /**
     * The single task the load methods check before starting another one; only cancelLoad resets
     * it to null.
     */
    private LoadTask loadTask;

    private StoreLoadListener listener;

    /**
     * Holds one request's parameters in fields set before execute; execute's Integer arguments are
     * not read. Most optional query parameters are added only when their field is nonzero or
     * non-empty, so fields left at their defaults usually drop out of the query.
     */
    class LoadTask extends AsyncTask<Integer, Integer, String> {
        private int themeId;
        private int type;
        private int startIndex;
        private int endIndex;
        private int sortType;
        private int tag;
        private int entrance;
        private String args;
        private String code;
        private String search;
        private String packageName;
        private boolean showAll;

        public LoadTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Each request starts as a GET with methodId 1 and no extra parameters. Each case sets its
         * method id and appends its own parameters, and the two POST types set the URL and form
         * instead. An unknown type returns null at once, which reaches the listener as onEmpty,
         * and any exception is printed and also yields null.
         */
        @Override
        protected String doInBackground(Integer... arg0) {
            try {

                StringBuffer url = new StringBuffer();
                boolean GETMethod = true;
                String exURLParam = "";
                int methodId = 1;
                Map<String, String> postData = new HashMap<String, String>();

                switch (type) {
                    // TYPE_ALL first reports the installed skin packages and enlarges endIndex by
                    // their count, then queries method 5 with an optional sort.
                    case TYPE_ALL:
                        loadPageList(1);
                        methodId = 5;

                        if (sortType != 0) {
                            exURLParam += "&ob=" + sortType;
                        }
                        break;
                    // TYPE_NEW enlarges the range the same way and queries method 6, adding sort,
                    // URL-encoded search and tag when set.
                    case TYPE_NEW:
                        loadPageList(1);
                        methodId = 6;
                        if (sortType != 0) {
                            exURLParam += "&ob=" + sortType;
                        }
                        if (!TextUtils.isEmpty(search)) {
                            exURLParam += "&search=" + Uri.encode(search);
                        }
                        if (tag != 0) {
                            exURLParam += "&tag=" + tag;
                        }
                        break;
                    // Method 3 with only an optional search; sortType and tag are not sent.
                    case TYPE_RECOMMEND:
                        methodId = 3;
                        if (!TextUtils.isEmpty(search)) {
                            exURLParam = "&search=" + Uri.encode(search);
                        }
                        break;
                    // TYPE_SEARCH therefore sends every parameter TYPE_TOP sends.
                    case TYPE_SEARCH:
                        prepareLoad(3);
                        // falls through
                    case TYPE_TOP:
                        methodId = 4;
                        if (sortType != 0) {
                            exURLParam += "&ob=" + sortType;
                        }
                        // showAll is appended as the literal text true or false.
                        exURLParam += ("&taglist=" + showAll);
                        if (tag != 0) {
                            exURLParam = "&tid=" + tag;
                        }
                        break;
                    // TYPE_FREE also uses method 4 like TYPE_TOP, but it can send search and does
                    // not send showAll.
                    case TYPE_FREE:
                        prepareLoad(2);
                        methodId = 4;
                        if (sortType != 0) {
                            exURLParam += "&ob=" + sortType;
                        }
                        if (!TextUtils.isEmpty(search)) {
                            exURLParam = "&search=" + Uri.encode(search);
                        }
                        if (tag != 0) {
                            exURLParam = "&tid=" + tag;
                        }
                        break;
                    // TYPE_TAG and TYPE_RANK send the same request: method 3 with an optional
                    // search.
                    case TYPE_TAG:
                    case TYPE_RANK:
                        prepareLoad(2);
                        methodId = 3;
                        if (!TextUtils.isEmpty(search)) {
                            exURLParam = "&search=" + Uri.encode(search);
                        }
                        break;
                    // TYPE_SINGLE and TYPE_TAG_LIST both use method 6 and append id, packageName,
                    // ob, search and tag, each only when it is set.
                    case TYPE_SINGLE:
                    case TYPE_TAG_LIST:
                        methodId = 6;
                        if (themeId != 0) {
                            exURLParam += "&id=" + themeId;
                        }
                        if (!TextUtils.isEmpty(packageName)) {
                            exURLParam += "&packageName=" + packageName;
                        }
                        if (sortType != 0) {
                            exURLParam += "&ob=" + sortType;
                        }
                        if (!TextUtils.isEmpty(search)) {
                            exURLParam += "&search=" + Uri.encode(search);
                        }
                        if (tag != 0) {
                            exURLParam += "&tag=" + tag;
                        }
                        break;
                    // POST to /myserve with methodId 70, the app locale as areaZone, and the
                    // caller's entrance, args and code. The indices and sort are not used on this
                    // path.
                    case TYPE_USER_BUY:
                        GETMethod = false;
                        url.append(RestClient.hostFour + "/myserve");
                        postData.put("methodId", METHOD_ID_LIST + "");
                        postData.put("areaZone", AppUtils.getAppLocale(context) + "");
                        postData.put("entrance", entrance + "");
                        postData.put("args", args);
                        postData.put("code", code);
                        break;
                    // Same endpoint with methodId 80 and only the area zone.
                    case TYPE_MY_SERVE:
                        GETMethod = false;
                        url.append(RestClient.hostFour + "/myserve");
                        postData.put("methodId", METHOD_ID_USER + "");
                        postData.put("areaZone", AppUtils.getAppLocale(context) + "");
                        break;
                    default:
                        return null;
                }
                // Take TYPE_ALL with startIndex 0, endIndex 20, sortType 2 and three installed
                // packages: the query is /ss?methodId=5&start=0&end=23, then locale as the encoded
                // default locale, debug as the test-mode value, and &ob=2. Each exURLParam piece
                // starts with & so it can follow the fixed part directly.
                if (GETMethod) {
                    url.append(RestClient.hostThree + "/ss" + "?methodId=" + methodId + "&start=" + startIndex + "&end=" + endIndex
                            + "&locale=" + Uri.encode(Locale.getDefault().toString()) + "&debug=" + AppPrefs.isTestMode(context));


                    if (!TextUtils.isEmpty(exURLParam)) {
                        url.append(exURLParam);
                    }
                    AppLog.logInfo("HcStoreAsyncTaskUtil", "load URL: " + url.toString());
                    String resultStr = RestClient.doGet(url.toString());
                    AppLog.logInfo("HcStoreAsyncTaskUtil", "load result: " + resultStr);
                    return resultStr;
                } else {
                    // Sends postData to the /myserve URL through postWithBasicAuth along with two
                    // values read from AppPrefs, and returns the response text unchanged.
                    String resultStr = RestClient.postWithBasicAuth(url.toString(), AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context), postData);
                    AppLog.logInfo("HcStoreAsyncTaskUtil", "load result: " + resultStr);
                    return resultStr;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            AppLog.logInfo("onProgressUpdate", "values: " + values.length);
        }

        /**
         * Runs on the main thread. Without a listener the result is dropped and the method returns
         * before the cancel below.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (listener == null)
                return;
            if (TextUtils.isEmpty(result)) {
                listener.onEmpty();

            } else {
                listener.onLoaded(result, type);
            }

            // Cancelling the finished task makes isCancelled() true, and that lets the guard in
            // the load methods create a new task; the HTTP request has already completed by now.
            this.cancel(true);
        }

        private void prepareLoad(int mode) {

        }

        // Reports the installed skin packages and widens the requested range by their count
        private void loadPageList(int mode) {
            // Any mode other than 1 leaves the range untouched.
            List<String> mList = null;

            if (mode == 1) {
                mList = SkinStoreUtil.getInstalledSkinPackages();
                if (listener != null && mList.size() > 0) {
                    listener.onListLoaded(mList);
                }
                // With endIndex 20 and 3 installed packages the query sends end=23. This runs on
                // the worker thread, so onListLoaded above is called off the main thread.
                endIndex = endIndex + +mList.size();

            }

        }

        public void setEndIndex(int endIndex) {
            this.endIndex = endIndex;
        }

        public void setArgs(String args) {
            this.args = args;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setEntrance(int entrance) {
            this.entrance = entrance;
        }

        public void setSortType(int sortType) {
            this.sortType = sortType;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setSearch(String search) {
            this.search = search;

        }

        public void setThemeId(int themeId) {
            this.themeId = themeId;
        }

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;

        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        public void setShowAll(boolean showAll) {
            this.showAll = showAll;
        }

    }

    /**
     * Request types used as the LoadTask type. The switch in doInBackground maps each one to a
     * method id or a POST body, and the load methods that take an int type pass it straight
     * through.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_NEW = 1;
    public static final int TYPE_SINGLE = 2;
    public static final int TYPE_TAG = 3;
    public static final int TYPE_RANK = 4;
    public static final int TYPE_TAG_LIST = 5;
    public static final int TYPE_RECOMMEND = 6;
    public static final int TYPE_SEARCH = 7;
    public static final int TYPE_TOP = 8;
    public static final int TYPE_FREE = 9;
    public static final int TYPE_MY_SERVE = 10;
    public static final int TYPE_USER_BUY = 11;

    public static final int SORT_NEW = 1;
    public static final int SORT_HOT = 2;
    public static final int SORT_PRICE = 3;
    protected static final int PAGE_SIZE_SMALL = 3;
    protected static final int PAGE_SIZE_MEDIUM = 4;
    protected static final int PAGE_SIZE_LARGE = 5;
    protected static final int PAGE_SIZE_XLARGE = 6;
    /**
     * methodId values sent in the POST form: 70 for TYPE_USER_BUY and 80 for TYPE_MY_SERVE.
     */
    protected static final int METHOD_ID_USER = 80;
    protected static final int METHOD_ID_LIST = 70;


    public static int MODE_NORMAL = 1;
    public static int MODE_DETAIL = 2;

    public StoreAsyncTaskUtil(Context context, StoreLoadListener listener) {
        this.context = context;
        this.listener = listener;

    }

    /**
     * Cancels any running task and clears the reference, so the next load call always starts a new
     * task; the listener is kept.
     */
    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Starts a request of searchType with range, sort, tag and search, the same setup as
     * loadThemeResult. Does nothing while loadTask is set and not cancelled.
     */
    public void loadThemeFiltered(int searchType, int startIndex, int endIndex, int sortType, int tag, String search) {
        if (loadTask == null || loadTask.isCancelled()) {
            loadTask = new LoadTask(searchType);
            loadTask.setStartIndex(startIndex);
            loadTask.setEndIndex(endIndex);
            loadTask.setSortType(sortType);
            loadTask.setTag(tag);
            loadTask.setSearch(search);
            loadTask.execute();

            AppLog.logInfo("HcStoreAsyncTaskUtil", "ThemeResult start load  theme");

        }
    }

    /**
     * Starts the TYPE_USER_BUY POST with the caller's entrance, args and code.
     */
    public void loadMyServe(int entrance, String args, String code) {
        if (loadTask == null || loadTask.isCancelled()) {
            loadTask = new LoadTask(TYPE_USER_BUY);
            loadTask.setEntrance(entrance);
            loadTask.setArgs(args);
            loadTask.setCode(code);
            loadTask.execute();
        }
    }


    /**
     * Requests TYPE_SINGLE for the range 0 to 1; themeId and packageName stay unset, so neither id
     * nor packageName is sent.
     */
    public void loadSingleTheme() {
        if (loadTask == null || loadTask.isCancelled()) {
            loadTask = new LoadTask(TYPE_SINGLE);
            loadTask.setStartIndex(0);
            loadTask.setEndIndex(1);
            loadTask.execute();

            AppLog.logInfo("HcStoreAsyncTaskUtil", "start load single theme");
        }
    }

    /**
     * categoryId is used as the request type, so it must be one of the TYPE_ constants; 42, for
     * example, reaches the default case and the listener gets onEmpty.
     */
    public void loadThemes(int startIndex, int endIndex, int sortType, int categoryId) {
        if (loadTask == null || loadTask.isCancelled()) {
            loadTask = new LoadTask(categoryId);
            loadTask.setStartIndex(startIndex);
            loadTask.setEndIndex(endIndex);
            loadTask.setSortType(sortType);
            loadTask.execute();

            AppLog.logInfo("HcStoreAsyncTaskUtil", "start load  theme");
        }
    }

    public void loadThemeResult(int searchType, int startIndex, int endIndex, int sortType, int tag, String search) {
        if (loadTask == null || loadTask.isCancelled()) {
            loadTask = new LoadTask(searchType);
            loadTask.setStartIndex(startIndex);
            loadTask.setEndIndex(endIndex);
            loadTask.setSortType(sortType);
            loadTask.setTag(tag);
            loadTask.setSearch(search);
            loadTask.execute();

            AppLog.logInfo("HcStoreAsyncTaskUtil", "ThemeResult start load  theme");

        }
    }

    /**
     * Runs searchType with every other field at its default, so a GET request sends start=0&end=0.
     */
    public void loadUserBuyList(int searchType) {
        if (loadTask == null || loadTask.isCancelled()) {
            loadTask = new LoadTask(searchType);
            loadTask.execute();

            String msg = " start load  user buy list";
            AppLog.logInfo("startUserBuyAsyTask", msg);


        }


    }

    /**
     * Sets range, sort and showAll; showAll reaches the query only for TYPE_TOP and TYPE_SEARCH,
     * as taglist.
     */
    public void loadFontHome(int searchType, int startIndex, int endIndex, int sortType, boolean showAll) {
        if (loadTask == null || loadTask.isCancelled()) {
            loadTask = new LoadTask(searchType);
            loadTask.setStartIndex(startIndex);
            loadTask.setEndIndex(endIndex);
            loadTask.setSortType(sortType);
            loadTask.setShowAll(showAll);
            loadTask.execute();

            AppLog.logInfo("HcStoreAsyncTaskUtil", "FontHome start load  theme");

        }

    }

    /**
     * Sets range and search only; sortType and tag stay 0, so neither ob nor tag or tid is sent.
     */
    public void loadFontList(int searchType, int startIndex, int endIndex, String search) {
        if (loadTask == null || loadTask.isCancelled()) {
            loadTask = new LoadTask(searchType);
            loadTask.setStartIndex(startIndex);
            loadTask.setEndIndex(endIndex);
            loadTask.setSearch(search);
            loadTask.execute();

            AppLog.logInfo("HcStoreAsyncTaskUtil", "FontHome start load  theme");

        }

    }
}
