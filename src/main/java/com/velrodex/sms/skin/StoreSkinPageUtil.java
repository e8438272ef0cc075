/*
 * Loads theme and skin-page catalogs from local directories, cached preferences and a REST server,
 * and reports the results on the Android main thread to listener interfaces. Each asynchronous
 * entry point wraps blocking loaders in an RxJava Observable that runs on the io scheduler;
 * instance methods keep one Disposable per request kind and static methods share static
 * Disposables, and starting a new request usually disposes the previous one. Server and local
 * theme JSON is parsed into ThemeInfo objects, and templateList entries of type 1, 2 and 3 fill
 * three template name slots. The update check compares server theme versions with the installed
 * theme configs and stores the newer ones in preferences as a {"data":[...]} JSON string. It then
 * records the check time, which is sent as lastUpdate on the next request.
 */
package com.velrodex.sms.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.adconfig.PushMsgHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.http.HttpClient2;
import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.model2.SkinPageItem;
import com.velrodex.sms.model2.ThemeInfo;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.res.ResourceIds;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances hold the page listener and three per-instance task handles; the skin-name, update and
 * update-list handles are static and shared by every instance, so a static request started from
 * one screen can replace, or block, one started from another.
 */
public class StoreSkinPageUtil {

    private static final String LOG_TAG = "HcStoreSkinPageUtil";

    /**
     * These values are passed as the type argument of loadSkinPagesInternal and handed back
     * unchanged to the listener; 13, 11 and 12 have no case in that switch, and 11 and 12 select
     * the request in convertActivityTheme instead.
     */
    public static final int TYPE_LIST_LOCAL = 0;  //首页列表本地
    public static final int TYPE_COV_LOCAL = 1;  //浏览界面本地
    public static final int TYPE_POP_LOCAL = 2;  //弹出界面本地
    public static final int TYPE_LIST_SERVER = 3; //首页列表服务器
    public static final int TYPE_COV_SERVER = 4;  //浏览界面服务器
    public static final int TYPE_POP_SERVER = 5;  //弹出界面服务器
    public static final int TYPE_LOCAL_THEME = 9; //本地主题
    public static final int TYPE_SERVER_THEME = 10; //服务器主题
    public static final int TYPE_CONVERT_USER = 11; //兑换主题用户信息
    public static final int TYPE_CONVERT_CODE = 12; //兑换活动码
    public static final int TYPE_RESERVED_13 = 13;
    public static final int TYPE_SERVER_FILTERED_THEME = 14; //服务器主题（带筛选）
	public static final int TYPE_CUSTOM_LIST = 15; //首页列表自定义
	public static final int TYPE_CUSTOM_COV = 16; //浏览界面自定义
	public static final int TYPE_CUSTOM_POP = 17; //弹出界面自定义

    /**
     * TYPE_THEME_PAGE has the same value as TYPE_SERVER_THEME and is the page type reported with
     * the server theme count; the TYPE_DEFAULT_* values are the 0, 1, 2 page kinds used by the
     * local loaders, where they choose the list_, cov_ or pop_ prefix of the entry moved to the
     * front.
     */
    public static final int TYPE_THEME_PAGE = 10; //主题类型模式
    public static final int TYPE_DEFAULT_LIST = 0; //默认列表
    public static final int TYPE_DEFAULT_COV = 1; //默认对话
    public static final int TYPE_DEFAULT_POP = 2; //默认弹出

    //预览图的格式 ：TYPE/skinName/previewSuffix
    public static String previewSuffix = "/0";



    /**
     * onPagesLoaded and onPagesFailed are delivered on the main thread, but onPageCountLoaded is
     * called directly from the io thread inside the server loaders, before the page list for the
     * same request arrives.
     */
    public interface SkinPageListener {
        void onPageCountLoaded(int pageType, int count);

        void onPagesLoaded(int pageType, List<ThemeInfo> data);

        void onPagesFailed(int pageType, String reason);

    }

    /**
     * Receives the theme with true on success, or null with false when loading threw or produced
     * no theme.
     */
    public interface ThemeDetailListener {

        void onThemeLoaded(ThemeInfo data, boolean success);

    }

    /**
     * hasActivity is true exactly when the banner list is non-empty; on an error the list is null
     * and the flag is false.
     */
    public interface BannerListener {

        void onBannersLoaded(List<SkinPageItem> data, boolean hasActivity);

    }

    /**
     * Which callback fires depends on the convert type and the response body: an empty body gives
     * onConvertEmpty(type), a user request gives the raw body to onConvertResponse, and a code
     * request gives the parsed data.value to onConvertValueLoaded.
     */
    public interface ThemeConvertListener {

        void onConvertResponse(String str);

        void onConvertValueLoaded(int value);

        void onConvertEmpty(int type);

    }

    /**
     * Called without a null check by the server loaders when begin is 0, so it must be set before
     * requesting server pages or themes.
     */
    private SkinPageListener pageListener;
    /**
     * Each handle holds the live subscription of one request kind; a later request of the same
     * kind disposes it, and disposing also stops the callbacks to the listener.
     */
    private Disposable loadTask;
    private Disposable bannerTask;
    /**
     * Static, so these are shared by every instance and by the static methods that start theme
     * detail and update-list requests.
     */
    private static Disposable skinNameTask;
    private static Disposable themeUpdateTask;
    private static Disposable themeUpdateListTask;
    private Disposable convertTask;

    public StoreSkinPageUtil(Context context) {

    }

    /**
     * Set this before any server load: loadServerSkinPage and loadServerThemeWithFilter call
     * pageListener.onPageCountLoaded without a null check when begin is 0.
     */
    public void setPageListener(SkinPageListener listener) {
        this.pageListener = listener;
    }

    /**
     * begin and end are both 0, so server types request the range 0..0 and, because begin is 0,
     * also fetch and report the total count first.
     */
    public void loadSkinPages(int type) {
        loadSkinPagesInternal(type,0, 0, null, null,-1);
    }


    /**
     * begin and end go into the b and e query parameters of server requests; local types ignore
     * them, and begin 0 adds a count request before the list.
     */
    public void loadSkinPagesPaged(int type, int begin, int end) {
        loadSkinPagesInternal(type, begin, end,null,null,-1);
    }
    /**
     * name only affects the server theme and server page types, where it is URL-encoded into the
     * name parameter; local and custom loaders ignore it.
     */
    public void loadSkinPagesByName(int type, int begin, int end, String name) {
        loadSkinPagesInternal(type, begin, end, name ,null,-1);
    }
    /**
     * tag only affects the server theme and server page types, where it is URL-encoded into the
     * tag parameter.
     */
    public void loadSkinPagesByTag(int type, int begin, int end, String tag) {
        loadSkinPagesInternal(type, begin, end, null ,tag,-1);
    }
    /**
     * tagId is read only by TYPE_SERVER_FILTERED_THEME; -1 is the value that leaves the tagid
     * parameter out.
     */
    public void loadSkinPagesByTagId(int type, int begin, int end, int tagId) {
        loadSkinPagesInternal(type, begin, end, null ,null, tagId);
    }

    /**
     * Loads the pages of the given type in the background and reports them to the page listener.
     */
    public void loadSkinPagesInternal(int type, int begin, int end, String name,String tag,int tagId) {


        // Disposing the previous load means its result never reaches the listener, so a slower
        // earlier request cannot overwrite pages from a newer one; a finished task is already
        // disposed and is skipped here.
        if (loadTask != null && !loadTask.isDisposed()) {
            AppLog.logInfo(LOG_TAG, "loadLocalCovSkinPageModes has working task,close last");
            loadTask.dispose();
        }

        // The loader runs on the io scheduler and its single list is delivered on the main thread,
        // where onNext forwards it to pageListener.
        Observable.create(new ObservableOnSubscribe<List<ThemeInfo>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<ThemeInfo>> e) throws Exception {
                List<ThemeInfo> data = null;
                AppLog.logInfo(LOG_TAG, "loadLocalCovSkinPageModes start");
                try {
                    // Local types 0 to 2 read page directories; server types 3 to 5 map to page
                    // kinds 0 to 2 and pass their own type on for the count callback; custom types
                    // 15, 16, 17 read the custom directories for kinds 0, 1, 2.
                    switch (type) {
                        case StoreSkinPageUtil.TYPE_LOCAL_THEME:  //主题;
                            data = loadLocalTheme();
                            break;
                        case StoreSkinPageUtil.TYPE_SERVER_THEME:  //主题;
                            data = loadServerTheme(begin, end);
                            break;
                        case StoreSkinPageUtil.TYPE_SERVER_FILTERED_THEME:  //主题;
                            data = loadServerThemeWithFilter(begin, end,name,tag,tagId);
                            break;
                        case StoreSkinPageUtil.TYPE_LIST_LOCAL: //默认列表
                            data = loadLocalCovPage(0);
                            break;
                        case StoreSkinPageUtil.TYPE_COV_LOCAL: //默认对话
                            data = loadLocalCovPage(1);
                            break;
                        case StoreSkinPageUtil.TYPE_POP_LOCAL: //默认弹出
                            data = loadLocalCovPage(2);
                            break;
                        case StoreSkinPageUtil.TYPE_LIST_SERVER: //远程列表
                            data = loadServerSkinPage(0, TYPE_LIST_SERVER,begin,end, name,tag);
                            break;
                        case StoreSkinPageUtil.TYPE_CUSTOM_COV:
                            data = loadLocalCustomSkinPage(1);
                            break;
                        case StoreSkinPageUtil.TYPE_CUSTOM_LIST:
                            data = loadLocalCustomSkinPage(0);
                            break;
                        case StoreSkinPageUtil.TYPE_CUSTOM_POP:
                            data = loadLocalCustomSkinPage(2);
                            break;
                        case StoreSkinPageUtil.TYPE_COV_SERVER: //远程对话
                            data = loadServerSkinPage(1, TYPE_COV_SERVER,begin,end, name,tag);
                            break;
                        case StoreSkinPageUtil.TYPE_POP_SERVER: //远程弹出
                            data = loadServerSkinPage(2, TYPE_POP_SERVER,begin,end, name,tag);
                            break;
                        // Type 13, 11, 12 and any other unlisted value land here; after onError
                        // the emitter drops the onNext and onComplete that follow, so the observer
                        // only logs the error and the listener is not called.
                        default:
                            AppLog.logMessage(LOG_TAG, "loadLocalCovSkinPageModes NO load type!");
                            if (!loadTask.isDisposed()) {
                                e.onError(new Exception("NO load type"));
                            }
                            break;
                    }

                    AppLog.logInfo(LOG_TAG, "loadLocalCovSkinPageModes end");
                    // Loaders such as loadLocalTheme and loadServerSkinPage can return null;
                    // replacing it with an empty list means the listener receives an empty list
                    // instead of a failure for an empty directory or a failed request.
                    if (data == null) {
                        data = new ArrayList<ThemeInfo>();
                    }
                    e.onNext(data);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (!loadTask.isDisposed()) {
                        e.onError(ex);
                    }
                } finally {
                    // Runs after onNext or onError; after onError the emitter ignores it.
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ThemeInfo>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // onSubscribe runs on the calling thread before the work is scheduled on
                        // io, so loadTask already refers to this subscription when the io code
                        // checks isDisposed.
                        loadTask = d;
                    }

                    @Override
                    public void onNext(List<ThemeInfo> data) {
                        if (data != null) {
                            if (pageListener != null) {
                                pageListener.onPagesLoaded(type, data);
                            }

                        } else {
                            if (pageListener != null) {
                                pageListener.onPagesFailed(type, null);
                            }
                        }
                        AppLog.logMessage(LOG_TAG, "loadSkinPageModes onNext");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AppLog.logMessage(LOG_TAG, "loadSkinPageModes onError");
                    }

                    @Override
                    public void onComplete() {
                        AppLog.logMessage(LOG_TAG, "loadSkinPageModes onComplete");
                        // The handle is disposed but left non-null; the isDisposed check at the
                        // top of loadSkinPagesInternal treats it as idle.
                        if (loadTask != null) {
                            loadTask.dispose();
                        }
                    }
                });
    }
	
    /**
     * Disposes only the per-instance tasks and clears the fields; the static skin-name, update and
     * update-list tasks keep running and can still call their listeners.
     */
    public void disposeTasks(){
    	 if (loadTask != null) {
             loadTask.dispose();
             loadTask=null;
         }
         if (bannerTask != null) {
             bannerTask.dispose();
             bannerTask=null;
         }
         if (convertTask != null) {
             convertTask.dispose();
             convertTask=null;
         }
    }


    /**
     * Reads the cached update list from preferences; the list order follows the HashMap's values
     * and is unspecified.
     */
    public static List<ThemeInfo> loadLocalThemeUpdateList() {
        return new ArrayList<ThemeInfo>(loadLocalThemeUpdateMap().values());
    }


    /**
     * Lists the subdirectories of the custom directory for pageType and keeps those that contain
     * the skin file given by getCustomSkinFilePath(name), naming each item after its directory.
     * The update time stored on each item is the value AppUtils.getDirectorySize returns for that
     * directory.
     */
    protected List<ThemeInfo> loadLocalCustomSkinPage(int pageType) {
        List<ThemeInfo> data = new ArrayList<ThemeInfo>();
        String path = ThemeSkinUtil.getCustomKeyDir(pageType);
        AppLog.logMessage(LOG_TAG, "loadLocalCustomSkinPage path: " + path);
        CommonUtils.ensureParentDirectory(path);
        String name = null;
        ThemeInfo item = null;
        File rootFile = new File(path);
        File[] children = rootFile.listFiles();
        // A missing or empty directory gives an empty list, not null.
        if (children == null || children.length == 0) {
            return data;
        }
        long time =0;
        for (File childFile : children) {
        	// Plain files are skipped; only directories are candidate custom skins.
        	if(childFile.isDirectory()){
        		time =AppUtils.getDirectorySize(childFile);	
        	}else{
        		continue;
        	}
        	
            name = childFile.getName();
            String modeFilePath=ThemeSkinUtil.getCustomSkinFilePath(name);
            CommonUtils.ensureParentDirectory(path);
            File modeFile = new File(modeFilePath);
            // A directory without its skin file is left out of the result.
            if(!modeFile.exists()){
            	AppLog.logMessage(LOG_TAG, "loadLocalCustomSkinPage file no fund modeFilePath: " +modeFilePath);
            	continue;
            }
            
            // Falls back to the directory name when no display name is configured.
            String dispName = ThemeSkinUtil.getInstance().getSkinDisplayName(name);
            if (TextUtils.isEmpty(dispName)) {
                dispName = name;
            }

            item = new ThemeInfo(name, dispName, pageType, true);
            item.setUpdateTime(time);
            data.add(item);
            AppLog.logMessage(LOG_TAG, "loadLocalCustomSkinPage NAME: " + name);

        }


        return data;
    }

    /**
     * Returns directory names only, without checking for the skin file that
     * loadLocalCustomSkinPage requires. For pageType 3 the path is null; the resulting exception
     * is caught and the list comes back empty.
     */
    public static List<String> loadLocalCustomSkinPageNames(int pageType) {
        List<String> data = new ArrayList<String>();
        try {
            String path;
            if (pageType == 3) {
                path = null;
            } else {
                path = ThemeSkinUtil.getCustomKeyDir(pageType);
            }
            AppLog.logMessage(LOG_TAG, "loadLocalCustomSkinPageName path: " + path);
            CommonUtils.ensureParentDirectory(path);
            File[] children = new File(path).listFiles();
            if (children == null || children.length == 0) {
                return data;
            }
            for (File childFile : children) {
                if (childFile.isDirectory()) {
                    String name = childFile.getName();
                    data.add(name);
                    AppLog.logMessage(LOG_TAG, "loadLocalCustomSkinPageName NAME: " + name);
                }
            }
            // "blue" is added only when at least one entry was listed, since an empty directory
            // returns earlier; a directory already named blue would then appear twice.
            data.add("blue");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Type 3 lists the theme config directory and other types list the page directory for that
     * kind. Every entry is returned, whether file or directory.
     */
    public static List<String> loadLocalCovPageNames(int type) {
        List<String> data = new ArrayList<String>();
        String path;
        if (type == 3) {
            path = ThemeSkinUtil.getThemeDir();
        } else {
            path = ThemeSkinUtil.getPageDir(type);
        }
        AppLog.logMessage(LOG_TAG, "loadLocalCovPage path: " + path);
        CommonUtils.ensureParentDirectory(path + "/aa");
        File[] children = new File(path).listFiles();
        if (children != null && children.length != 0) {
            for (File childFile : children) {
                String name = childFile.getName();
                data.add(name);
                AppLog.logMessage(LOG_TAG, "loadLocalCovPage NAME: " + name);
            }
            // As with the custom names, "blue" is appended only when the directory had entries.
            data.add("blue");
        }
        return data;
    }

    /**
     * Turns every entry of the page directory for type into a ThemeInfo and moves the default
     * black entry to the front. For type 1 that entry is "cov_black". Every item gets
     * rootFile.length() of the page directory as its update time, so all items share one value.
     */
    protected List<ThemeInfo> loadLocalCovPage(int type) {
        List<ThemeInfo> data = new ArrayList<ThemeInfo>();
        String path = ThemeSkinUtil.getPageDir(type);
        AppLog.logMessage(LOG_TAG, "loadLocalCovPage path: " + path);
        CommonUtils.ensureParentDirectory(path);

        String name = null;
        ThemeInfo item = null;
        File rootFile = new File(path);
        File[] children = rootFile.listFiles();
        if (children == null || children.length == 0) {
            return data;
        }
        long rootSize = rootFile.length();
        for (File childFile : children) {
            // blackName depends only on type, so it is the same on every pass; any type other than
            // 0 or 1 uses the pop_ prefix.
            String blackName = "black";
            switch (type){
                case TYPE_DEFAULT_COV:
                    blackName = "cov_" + blackName;
                    break;
                case TYPE_DEFAULT_LIST:
                    blackName = "list_" + blackName;
                    break;
                case TYPE_DEFAULT_POP:
                default:
                    blackName = "pop_" + blackName;
                    break;
            }
            name = childFile.getName();
            // The display name is read from the entry's own path through getSkinPageStringByName,
            // and an empty result falls back to the entry name.
            String dispName = ThemeSkinUtil.getInstance().getSkinPageStringByName("skin_display_name", childFile.getPath());
            if (TextUtils.isEmpty(dispName)) {
                dispName = name;
            }

            item = new ThemeInfo(name, dispName, type, true);
            item.setUpdateTime(rootSize);
            if (name.equals(blackName)) {
                // Inserting at index 0 keeps the default entry first whatever order listFiles
                // returns.
                data.add(0, item);
            } else {
                data.add(item);
            }

            AppLog.logMessage(LOG_TAG, "loadLocalCovPage NAME: " + name);

        }


        return data;
    }

    /**
     * Returns null, not an empty list, when the theme directory is empty; loadSkinPagesInternal
     * turns that null into an empty list.
     */
    protected List<ThemeInfo> loadLocalTheme() {
        List<ThemeInfo> data = null;
        String path = ThemeSkinUtil.getThemeDir();
        AppLog.logMessage(LOG_TAG, "loadLocalTheme path: " + path);
        CommonUtils.ensureParentDirectory(path + "/aa");

        String name = null;
        ThemeInfo item = null;
        String jsonStr = null;
        File rootFile = new File(path);
        File[] children = rootFile.listFiles();
        if (children == null || children.length == 0) {
            return data;
        }
        data = new ArrayList<ThemeInfo>();
        for (File childFile : children) {
            name = childFile.getName();
            jsonStr = FileUtils.readFileText(childFile.getAbsolutePath());
            // Each file is treated as one theme config; files that parseSingleTheme cannot read
            // give null and are skipped.
            item = parseSingleTheme(jsonStr);
            if (item == null) {
                AppLog.logMessage(LOG_TAG, "loadLocalTheme analyzeSingleThemeJson skinName Error!");
                continue;
            }

            // The theme named "black" goes to the front; the other themes keep listFiles order.
            if (item.getSkinName().equals("black")) {
                data.add(0, item);
            } else {
                data.add(item);
            }


        }


        return data;
    }

    /**
     * Unfiltered form of loadServerSkinPage.
     */
    protected List<ThemeInfo> loadServerCovPage(int type,int listType, int begin, int end) {
        return loadServerSkinPage(type,listType, begin, end,null,null);
    }

    /**
     * Maps page kind 0, 1, 2 to server type 1, 2, 3; an unknown kind returns null before any
     * request. With begin 0 and kind 1 the request is keyS +
     * "/theme/temp/list?&b=0&e=<end>&l=<locale>&type=2", followed by encoded name and tag when
     * they are non-empty. The request blocks the calling thread, and any exception results in
     * null.
     */
    protected List<ThemeInfo> loadServerSkinPage(int type, int listType,int begin, int end,String name,String tag) {
        List<ThemeInfo> data = null;
        int typeTmp = 1;
        try {

            switch (type) {
                case 0:
                    typeTmp = 1;
                    break;
                case 1:
                    typeTmp = 2;
                    break;
                case 2:
                    typeTmp = 3;
                    break;
                default:
                    AppLog.logMessage(LOG_TAG, "loadServerSkinPage bad request pageType: " + type);
                    return data;
            }
            if(begin==0){
            	  // Only the first page (begin 0) costs a second round trip for the total, and the
            	  // count is reported under listType, for example TYPE_COV_SERVER for kind 1.
            	  int allCount=fetchServerSkinPageCount(type);
                  AppLog.logMessage(LOG_TAG, "loadServerSkinPage allCount: " + allCount);
            	pageListener.onPageCountLoaded(listType, allCount);
            }
            StringBuilder urlBuilder =
                    new StringBuilder(RestClient.keyS + "/theme/temp/list");
            urlBuilder.append("?&b="+begin+"&e="+end+"&l=");
            // The default locale string, such as en_US, is URL-encoded into the l parameter.
            urlBuilder.append(Uri.encode(Locale.getDefault().toString()));

            urlBuilder.append("&type=");
            urlBuilder.append(typeTmp);
            
            if(!TextUtils.isEmpty(name)){
            	urlBuilder.append("&name=");
                urlBuilder.append(Uri.encode(name));
            } 
            
            if(!TextUtils.isEmpty(tag)){
            	urlBuilder.append("&tag=");
                urlBuilder.append(Uri.encode(tag));
            } 

            AppLog.logInfo(LOG_TAG, "loadServerCovPage load URL: " + urlBuilder);
            String resultStr = RestClient.doGet(urlBuilder.toString());
            AppLog.logInfo(LOG_TAG, "loadServerCovPage load result: " + resultStr);


            // parseSkinPageList returns null when the data array is empty, so an empty server page
            // comes back as null.
            data = parseSkinPageList(type,resultStr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Unfiltered server theme page; -1 leaves out the tagid parameter.
     */
    protected List<ThemeInfo> loadServerTheme(int begin, int end) {
        return loadServerThemeWithFilter(begin, end,null ,null,-1);
    }

    protected int getServerThemeCount() {
        return fetchServerThemeCount(null,null,-1);
    }

    /**
     * Sends the same filters as the list request to /theme/list/count, with fixed b=1 and e=10,
     * and returns data.value from the response. A network error, bad JSON or a missing data.value
     * gives 0.
     */
    protected int fetchServerThemeCount(String name, String tag, int tagId) {
        try {
            StringBuilder urlBuilder =
                    new StringBuilder(RestClient.keyS + "/theme/list/count");
            urlBuilder.append("?&b=1&e=10&l=");
            urlBuilder.append(Uri.encode(Locale.getDefault().toString()));
            // When the preference read by isValidFilterEnabled is true, valid=0 is added to both
            // count and list queries so their totals match.
            if (isValidFilterEnabled()) {
                urlBuilder.append("&valid=0");
            }
            if (tagId != -1) {
                urlBuilder.append("&tagid=" + tagId);
            }
            if (!TextUtils.isEmpty(name)) {
                urlBuilder.append("&name=");
                urlBuilder.append(Uri.encode(name));
            }
            if (!TextUtils.isEmpty(tag)) {
                urlBuilder.append("&tag=");
                urlBuilder.append(Uri.encode(tag));
            }
            AppLog.logInfo(LOG_TAG, "loadServerTheme load URL: " + urlBuilder);
            String resultStr = RestClient.doGet(urlBuilder.toString());
            AppLog.logInfo(LOG_TAG, "loadServerTheme load result: " + resultStr);
            return new JSONObject(resultStr).getJSONObject("data").getInt("value");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Counts server pages of kind 0, 1 or 2 through /theme/temp/list/count with the same type
     * mapping as loadServerSkinPage; unknown kinds and failures give 0.
     */
    protected int fetchServerSkinPageCount(int type) {
        int typeTmp = 1;
        try {
            switch (type) {
                case 0:
                    typeTmp = 1;
                    break;
                case 1:
                    typeTmp = 2;
                    break;
                case 2:
                    typeTmp = 3;
                    break;
                default:
                    AppLog.logMessage(LOG_TAG, "loadServerSkinPage bad request pageType: " + type);
                    return 0;
            }
            StringBuilder urlBuilder =
                    new StringBuilder(RestClient.keyS + "/theme/temp/list/count");
            urlBuilder.append("?&l=");
            urlBuilder.append(Uri.encode(Locale.getDefault().toString()));
            urlBuilder.append("&type=");
            urlBuilder.append(typeTmp);
            AppLog.logInfo(LOG_TAG, "loadServerCovPage load URL: " + urlBuilder);
            String resultStr = RestClient.doGet(urlBuilder.toString());
            AppLog.logInfo(LOG_TAG, "loadServerCovPage load result: " + resultStr);
            return new JSONObject(resultStr).getJSONObject("data").getInt("value");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Fetches one page of server themes with optional name, tag and tagId filters. It returns an
     * empty list, never null, on failure, because the catch falls through to a new list.
     */
    protected List<ThemeInfo> loadServerThemeWithFilter(int begin, int end, String name,String tag,int tagId) {
        List<ThemeInfo> data;
        try {

            if(begin==0){
                // The count uses the same filters as the list request but is always reported as
                // TYPE_THEME_PAGE (10), even when the caller asked for TYPE_SERVER_FILTERED_THEME
                // (14).
                int allCount=fetchServerThemeCount(name,tag,tagId);
                AppLog.logMessage(LOG_TAG, "loadServerTheme allCount: " + allCount);
                pageListener.onPageCountLoaded(TYPE_THEME_PAGE, allCount);
            }

            StringBuilder urlBuilder =
                    new StringBuilder(RestClient.keyS + "/theme/list");
            urlBuilder.append("?b="+begin+"&e="+end+"&l=");
            urlBuilder.append(Uri.encode(Locale.getDefault().toString()));
            if(isValidFilterEnabled()){
                urlBuilder.append("&valid=0");
            }
            if (!TextUtils.isEmpty(name)) {
                urlBuilder.append("&name=");
                urlBuilder.append(Uri.encode(name));
            }
            if (!TextUtils.isEmpty(tag)) {
                urlBuilder.append("&tag=");
                urlBuilder.append(Uri.encode(tag));
            }
            if (tagId != -1) {
                urlBuilder.append("&tagid=");
                urlBuilder.append(tagId);
            }


            AppLog.logInfo(LOG_TAG, "loadServerTheme load URL: " + urlBuilder);
            String resultStr = RestClient.doGet(urlBuilder.toString());
            AppLog.logInfo(LOG_TAG, "loadServerTheme load result: " + resultStr);

            data = parseThemeList(resultStr);
            return data;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<ThemeInfo>();
    }


    /**
     * Each banner element must have every key read below; the first element missing one throws,
     * ending the loop and returning only the banners parsed before it. A failed request or bad
     * JSON gives an empty list.
     */
    protected List<SkinPageItem> fetchBannerList() {
        List<SkinPageItem> data = new ArrayList<SkinPageItem>();
        try {
            StringBuilder urlBuilder =
                    new StringBuilder(RestClient.keyS + "/theme/banner/list");
            urlBuilder.append("?&l=");
            urlBuilder.append(Uri.encode(Locale.getDefault().toString()));

            String resultStr = RestClient.doGet(urlBuilder.toString());

            SkinPageItem item = null;
            String name = null;
            String previewUrl = null;
            String target = null;
            int sort = 0;
            int valid = 0;
            int type = 0;
            JSONObject jsonObject = new JSONObject(resultStr);
            JSONArray jsonArray = jsonObject.getJSONArray(SkinStoreUtil.DATA_KEY);
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                name = jsonObject.getString(SkinStoreUtil.BANNER_NAME_KEY);
                previewUrl = jsonObject.getString(SkinStoreUtil.BANNER_IMG_KEY);
                type = jsonObject.getInt(SkinStoreUtil.TYPE_KEY);
                valid=jsonObject.getInt(SkinStoreUtil.VALID_KEY);
                target=jsonObject.getString(SkinStoreUtil.BANNER_TARGET_KEY);
                sort=jsonObject.getInt(SkinStoreUtil.SORT_KEY);
                item = new SkinPageItem(name, previewUrl, target, type,valid,sort);
                
                data.add(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Asks the server for up to 100 themes changed since lastUpdateTime, keeps those newer than
     * the installed configs, merged with the cached update list, and stores the result in
     * preferences. It returns null when nothing is newer or on any exception.
     */
    protected static List<ThemeInfo> fetchThemeUpdateList(long lastUpdateTime) {


        try {
            // A value of 0 or less is replaced by the current time, so the request asks for
            // changes from now on.
            long lastUpdate = lastUpdateTime > 0 ? lastUpdateTime : System.currentTimeMillis();

            StringBuilder urlBuilder =
                    new StringBuilder(RestClient.keyS + "/theme/list");
            urlBuilder.append("?lastUpdate=");
            urlBuilder.append(lastUpdate);
            urlBuilder.append("&b=0&e=100");
            urlBuilder.append("&l=");
            urlBuilder.append(Uri.encode(Locale.getDefault().toString()));


            AppLog.logInfo(LOG_TAG, "loadThemeUpdateList load URL: " + urlBuilder);
            String resultStr = RestClient.doGet(urlBuilder.toString());
            AppLog.logInfo(LOG_TAG, "loadThemeUpdateList load result: " + resultStr);

            Map<String, ThemeInfo> data = parseThemeMap(resultStr);
            if (data == null || data.size() == 0) {
                AppLog.logInfo(LOG_TAG, "loadThemeUpdateList no new server data ");
                // Recording the time even when nothing came back moves the next check's lastUpdate
                // forward, so the same period is not asked for again.
                saveLastUpdateTime(System.currentTimeMillis());
                return null;
            }
            // Also posts theme messages for newly found updates as a side effect, through
            // filterThemeListWithLocalTheme.
            data = filterThemeListWithLocalTheme(data);
            if (data == null || data.size() == 0) {
                AppLog.logInfo(LOG_TAG, "loadThemeUpdateList flillter result no new data  ");
                saveLastUpdateTime(System.currentTimeMillis());
                return null;
            }
            List<ThemeInfo> list = new ArrayList<ThemeInfo>(data.values());
            // The stored list replaces the whole cached update list; the merged map already
            // includes cached entries that are still newer than the installed version.
            boolean bool = saveThemeUpdateListToLocal(list);
            AppLog.logInfo(LOG_TAG, "loadThemeUpdateList save to local result:  " + bool);
            // The check time advances only after a successful save, so a failed save makes the
            // next check cover the same period again.
            if (bool) {
                saveLastUpdateTime(System.currentTimeMillis());
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Every listed field is required: the first element missing one throws, and the elements
     * parsed before it are returned. An empty data array returns null rather than an empty list.
     */
    private List<ThemeInfo> parseSkinPageList(int type,String resultStr) {
        List<ThemeInfo> data = new ArrayList<ThemeInfo>();
        ThemeInfo item = null;
        int id = 0;
        int level = 0;
        String memo = null;
        long last = 0;
        int typeTmp = 0;
        String version = null;
        String appVersion = null;
        String name = null;
        String display=null;
        try {
            JSONObject jsonObject = new JSONObject(resultStr);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray.length() == 0) {
                return null;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                id = jsonObject.getInt("id");
                typeTmp = jsonObject.getInt("type");
                version = jsonObject.getString("version");
                appVersion = jsonObject.getString("appversion");
                last = jsonObject.getLong("last");
                // read but not stored; a missing size still fails the parse
                jsonObject.getLong("size");
                level = jsonObject.getInt("level");
                memo = jsonObject.getString("memo");
                name = jsonObject.getString("name");
                display = jsonObject.getString("display");
                item = new ThemeInfo();
                // The server fields go into ThemeInfo setters with other names: id into pageType,
                // type into versionCode, level into position, version into dataJson, appversion
                // into authorName, memo into displayName, name into skinName and display into
                // baseSkinName. Later code reads them back through those getters.
                item.setPageType(id);
                item.setVersionCode(typeTmp);
                item.setPosition(level);
                item.setDataJson(version);
                item.setLastTime(last);
                item.setAuthorName(appVersion);
                item.setDisplayName(memo);
                item.setSkinName(name);
                item.setBaseSkinName(display);
                // Priority records the requested page kind (0, 1 or 2), not the server type value.
                item.setPriority(type);
                item.setSelected(false);
                data.add(item);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Each item's thumbnail holds the JSON object text of its theme, as set by the parse methods,
     * so it is parsed back into an object and wrapped as {"data":[...]}. That is the shape
     * parseThemeMap reads in loadLocalThemeUpdateMap.
     */
    protected static boolean saveThemeUpdateListToLocal(List<ThemeInfo> list) {
        boolean bool = false;
        try {

            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (ThemeInfo item : list) {
                // A thumbnail that is not valid JSON, or is null, throws here before anything is
                // written, and the method returns false.
                jsonArray.put(new JSONObject(item.getThumbnail()));

            }
            jsonObject.put("data", jsonArray);

            AppPrefs.putGlobalPref(AppPrefs.themeUpdateListKey, jsonObject.toString());
            bool = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bool;
    }

    /**
     * Expects a response of the form {"data":{...}} and returns null if any required field,
     * including templateList, is missing, since the item is only created after all fields are
     * read.
     */
    public static ThemeInfo parseThemeInfo(String dataStr) {

        int id = 0;
        int level = 0;
        String memo = null;
        long last = 0;
        String version = null;
        int typeTmp = 0;
        String name = null;
        String templateName = null;
        String display = null;
        String tag = null;
        String tempUrl = null;
        String priUrl = null;
        String resUrl = null;
        ThemeInfo item = null;
        try {
            JSONObject jsonObject = new JSONObject(dataStr);
            jsonObject = jsonObject.getJSONObject("data");
            id = jsonObject.getInt("id");
            name = jsonObject.getString("name");
            display = jsonObject.getString("display");
            last = jsonObject.getLong("last");
            memo = jsonObject.getString("memo");
            level = jsonObject.getInt("level");
            version = jsonObject.getString("version");
            tag = jsonObject.getString("tag");
            // dataStr now holds only the inner theme object, so the thumbnail has the top-level
            // shape that parseSingleTheme and saveThemeUpdateListToLocal read.
            dataStr = jsonObject.toString();

            JSONArray jsonArray = jsonObject.getJSONArray("templateList");
            // Template type 1, 2 and 3 fill packageName, sourceUrl and detail; a later entry of
            // the same type overwrites an earlier one, and unknown types are ignored.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    templateName = jsonObject.getString("name");
                    typeTmp = jsonObject.getInt("type");
                    switch (typeTmp) {
                        case 1:
                            tempUrl = templateName;
                            break;
                        case 2:
                            priUrl = templateName;
                            break;
                        case 3:
                            resUrl = templateName;
                            break;
                        default:
                            break;
                    }
                }
            }

            item = new ThemeInfo();
            item.setPageType(id);
            item.setSkinName(name);
            item.setBaseSkinName(display);
            item.setLastTime(last);
            item.setDisplayName(memo);
            item.setPosition(level);
            item.setDataJson(version);
            item.setTag(tag);
            item.setThumbnail(dataStr);
            item.setPackageName(tempUrl);  
            item.setSourceUrl(priUrl);  
            item.setDetail(resUrl);  
            item.setPriority(3);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;

    }

    /**
     * Writes the config text to the theme path for skinName; failures are only logged, so the
     * caller cannot tell whether the file was written.
     */
    public static void saveThemeConfigJsonToLocal(String skinName,String dataStr){
    	AppLog.logMessage(LOG_TAG, "saveThemeConfigJsonToLocal do save theme config");
    	try{
    		String configPath=ThemeSkinUtil.getThemeDirOf(skinName);
    		CommonUtils.ensureParentDirectory(configPath);
    		AppUtils.writeStringToFile2(dataStr, configPath);
    		AppLog.logMessage(LOG_TAG, "saveThemeConfigJsonToLocal save theme config success");
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    }
    /**
     * Parses a locally stored theme config; optional fields fall back to defaults.
     *
     * @param jsonStr
     * @return
     */
    public static ThemeInfo parseSingleTheme(String jsonStr) {
        ThemeInfo item = null;
        try {

            // id, name, display and templateList are required here; if any is missing or the text
            // is not JSON, the method returns null and callers skip the file.
            JSONObject jsonObject = new JSONObject(jsonStr);
            int id = jsonObject.getInt("id");
            String name = jsonObject.getString("name");
            String display = jsonObject.getString("display");
            
            int level = 0;
            String version = null;
            String tag = null;
            long last=0;
            String memo=null;
            // These optional fields share one try, so the first missing one stops the rest: a
            // config without "level" keeps last and memo, while level stays 0 and version and tag
            // stay null.
            try {
                last = jsonObject.getLong("last");
                memo = jsonObject.getString("memo");
                level=jsonObject.getInt("level");
                version = jsonObject.getString("version");
                tag = jsonObject.getString("tag");

            }catch (Exception e){
            }

            JSONArray jsonArray = jsonObject.getJSONArray("templateList");
            String tempUrl = null;
            String priUrl = null;
            String resUrl = null;
            String templateName = null;
            int typeTmp = 0;
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    templateName = jsonObject.getString("name");
                    typeTmp = jsonObject.getInt("type");
                    switch (typeTmp) {
                        case 1:
                            tempUrl = templateName;
                            break;
                        case 2:
                            priUrl = templateName;
                            break;
                        case 3:
                            resUrl = templateName;
                            break;
                        default:
                            break;
                    }
                }
            }

            item = new ThemeInfo();
            item.setPageType(id);
            item.setSkinName(name);
            item.setBaseSkinName(display);
            item.setLastTime(last);
            item.setDisplayName(memo);
            item.setPosition(level);
            item.setDataJson(version);
            item.setTag(tag);
            // The whole input text is kept as the thumbnail, which is what
            // saveThemeUpdateListToLocal later parses again.
            item.setThumbnail(jsonStr);
            item.setPackageName(tempUrl);  
            item.setSourceUrl(priUrl);  
            item.setDetail(resUrl);  
            item.setSelected(true);
            item.setPriority(3);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Builds a map from theme name to ThemeInfo from a {"data":[...]} string; a duplicate name
     * keeps the later entry. An element that fails to parse ends the loop and keeps the entries
     * already added, and an empty array gives an empty map.
     */
    public static Map<String, ThemeInfo> parseThemeMap(String resultStr) {
        Map<String, ThemeInfo> data = new HashMap<String, ThemeInfo>();
        ThemeInfo item = null;
        int id = 0;
        String name = null;
        String templateName = null;
        String display = null;
        long lastUpdate = 0;
        String memo = null;
        int level = 0;
        String version = null;
        String tag = null;
        String tempUrl = null;
        String priUrl = null;
        String resUrl = null;
        int typeTmp = 0;
        try {
            JSONObject jsonObject = new JSONObject(resultStr);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray.length() == 0) {
                return data;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);

                id = jsonObject.getInt("id");
                name = jsonObject.getString("name");
                display = jsonObject.getString("display");
                lastUpdate = jsonObject.getLong("last");
                memo = jsonObject.getString("memo");
                level = jsonObject.getInt("level");
                version = jsonObject.getString("version");
                tag = jsonObject.getString("tag");
                // resultStr is reused to hold this element's JSON text, which becomes the
                // thumbnail.
                resultStr = jsonObject.toString();

                // The template slots are reset for each theme so that one theme's templates do not
                // carry over to the next when its list lacks a type.
                tempUrl = null;
                priUrl = null;
                resUrl = null;
                JSONArray templateList = jsonObject.getJSONArray("templateList");
                if (templateList.length() > 0) {
                    for (int j = 0; j < templateList.length(); j++) {
                        jsonObject = templateList.getJSONObject(j);
                        templateName = jsonObject.getString("name");
                        typeTmp = jsonObject.getInt("type");
                        switch (typeTmp) {
                            case 1:
                                tempUrl = templateName;
                                break;
                            case 2:
                                priUrl = templateName;
                                break;
                            case 3:
                                resUrl = templateName;
                                break;
                            default:
                                break;
                        }
                    }
                }


                item = new ThemeInfo();
                item.setPageType(id);
                item.setSkinName(name);
                item.setBaseSkinName(display);
                item.setLastTime(lastUpdate);
                item.setDisplayName(memo);
                item.setPosition(level);
                item.setDataJson(version);
                item.setTag(tag);
                item.setThumbnail(resultStr);
                item.setPackageName(tempUrl);  
                item.setSourceUrl(priUrl);  
                item.setDetail(resUrl);  
                item.setPriority(3);

                data.put(name, item);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        AppLog.logMessage(LOG_TAG, "analyzeThemeJsonToMap  result size: " + data.size());
        return data;
    }


    /**
     * Same parsing as parseThemeMap, but keeps server order and duplicate names in a list.
     */
    public static List<ThemeInfo> parseThemeList(String resultStr) {
    	   List<ThemeInfo> data = new ArrayList<ThemeInfo>();
        ThemeInfo item = null;
        int id = 0;
        String name = null;
        String templateName = null;
        String display = null;
        long lastUpdate = 0;
        String memo = null;
        int level = 0;
        String version = null;
        String tag = null;
        String tempUrl = null;
        String priUrl = null;
        String resUrl = null;
        int typeTmp = 0;
        try {
            JSONObject jsonObject = new JSONObject(resultStr);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray.length() == 0) {
                return data;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);

                id = jsonObject.getInt("id");
                name = jsonObject.getString("name");
                display = jsonObject.getString("display");
                lastUpdate = jsonObject.getLong("last");
                memo = jsonObject.getString("memo");
                level = jsonObject.getInt("level");
                version = jsonObject.getString("version");
                tag = jsonObject.getString("tag");
                // Reuses resultStr for the per-theme JSON text stored as the thumbnail.
                resultStr = jsonObject.toString();

                // Reset per theme so missing template types stay null instead of taking the
                // previous theme's values.
                tempUrl = null;
                priUrl = null;
                resUrl = null;
                JSONArray templateList = jsonObject.getJSONArray("templateList");
                if (templateList.length() > 0) {
                    for (int j = 0; j < templateList.length(); j++) {
                        jsonObject = templateList.getJSONObject(j);
                        templateName = jsonObject.getString("name");
                        typeTmp = jsonObject.getInt("type");
                        switch (typeTmp) {
                            case 1:
                                tempUrl = templateName;
                                break;
                            case 2:
                                priUrl = templateName;
                                break;
                            case 3:
                                resUrl = templateName;
                                break;
                            default:
                                break;
                        }
                    }
                }


                item = new ThemeInfo();
                item.setPageType(id);
                item.setSkinName(name);
                item.setBaseSkinName(display);
                item.setLastTime(lastUpdate);
                item.setDisplayName(memo);
                item.setPosition(level);
                item.setDataJson(version);
                item.setTag(tag);
                item.setThumbnail(resultStr);
                item.setPackageName(tempUrl);  
                item.setSourceUrl(priUrl); 
                item.setDetail(resUrl);  
                item.setPriority(3);

                data.add(item);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return data;
    }
    /**
     * Fetches one theme from keyS + "/theme/get/" + skinName with the locale parameter. It returns
     * null if the request fails or parseThemeInfo finds a required field missing.
     */
    public static ThemeInfo loadServerThemeBySkinName(String skinName) {
        ThemeInfo data = null;
        try {

            StringBuilder urlBuilder =
                    new StringBuilder(RestClient.keyS + "/theme/get/");
            urlBuilder.append(skinName);
            urlBuilder.append("?l=");
            urlBuilder.append(Uri.encode(Locale.getDefault().toString()));
            AppLog.logInfo(LOG_TAG, "loadServerThemeBySkinName load URL: " + urlBuilder);
            String resultStr = RestClient.doGet(urlBuilder.toString());
            AppLog.logInfo(LOG_TAG, "loadServerThemeBySkinName load result: " + resultStr);

            data = parseThemeInfo(resultStr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Runs fetchThemeUpdateList on the io scheduler. The result is only logged; the useful effects
     * are the stored update list, check time and theme messages. A lastUpdate of 0 or less does
     * nothing.
     */
    public static void loadServerThemeUpdateList(final long lastUpdate) {
        if (lastUpdate <= 0) {
            AppLog.logMessage(LOG_TAG, "loadServerThemeUpdateList NO  checkList data");
            return;
        }

        // Only one update-list check runs at a time across the app; a new call disposes the
        // running one.
        if (themeUpdateListTask != null && !themeUpdateListTask.isDisposed()) {
            themeUpdateListTask.dispose();
        }
        Observable.create(new ObservableOnSubscribe<List<ThemeInfo>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<ThemeInfo>> e) throws Exception {
                List<ThemeInfo> data = null;

                try {
                    // fetchThemeUpdateList catches its own exceptions and returns null, so this
                    // normally ends in onNext with an empty list rather than onError.
                    data = fetchThemeUpdateList(lastUpdate);
                    if (data == null) {
                        data = new ArrayList<ThemeInfo>();
                    }
                    e.onNext(data);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    e.onError(ex);
                } finally {
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ThemeInfo>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        themeUpdateListTask = d;
                    }

                    @Override
                    public void onNext(@NonNull List<ThemeInfo> data) {
                        AppLog.logMessage(LOG_TAG, "loadServerThemeUpdateList onNext");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AppLog.logMessage(LOG_TAG, "loadServerThemeUpdateList onError");
                    }

                    @Override
                    public void onComplete() {
                        AppLog.logMessage(LOG_TAG, "loadServerThemeUpdateList onComplete");
                        // The field is cleared here so the next call sees no running task.
                        if (themeUpdateListTask != null) {
                            themeUpdateListTask.dispose();
                            themeUpdateListTask = null;
                        }
                    }
                });
    }

    public static void startThemeUpdateList() {
        // a missing or non-past stored time falls back to the newest cached theme time
        long lastUpdate = getLastUpdateTime();
        long now = System.currentTimeMillis();
        if (lastUpdate > now || now == lastUpdate || lastUpdate == 0) {
            lastUpdate = getLatestThemeTime();
        }
        // With no stored time and no cached updates, the check starts from the current time.
        if (lastUpdate == 0) {
            lastUpdate = System.currentTimeMillis();
        }
        // The value passed is always greater than 0, so loadServerThemeUpdateList does not return
        // early.
        loadServerThemeUpdateList(lastUpdate);
    }

    /**
     * Same choice of start time as startThemeUpdateList, but the request runs on the calling
     * thread and blocks until it returns, with the count of updates only logged.
     */
    public static void loadServerThemeUpdateListOnSync() {
        // a missing or non-past stored time falls back to the newest cached theme time
        long lastUpdate = getLastUpdateTime();
        long now = System.currentTimeMillis();
        if (lastUpdate > now || now == lastUpdate || lastUpdate == 0) {
            lastUpdate = getLatestThemeTime();
        }
        if (lastUpdate == 0) {
            lastUpdate = now;
        }

        List<ThemeInfo> infoList= fetchThemeUpdateList(lastUpdate);
        AppLog.logMessage(LOG_TAG, "loadServerThemeUpdateListOnSync size\uff1a"+(infoList==null?0:infoList.size()));

    }

    /**
     * The listener is passed per call and not stored; a new call disposes the running banner
     * request, so only the latest listener is called.
     */
    public void checkActivityTheme(BannerListener listener) {
        if (bannerTask != null && !bannerTask.isDisposed()) {
            bannerTask.dispose();
        }
        Observable.create(new ObservableOnSubscribe<List<SkinPageItem>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<SkinPageItem>> e) throws Exception {

                try {
                    // fetchBannerList catches its own errors and returns a possibly empty list, so
                    // the listener normally receives a list with hasActivity false, not null.
                    e.onNext(fetchBannerList());

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<SkinPageItem>>() {

                    @Override
                    public void onNext(@NonNull List<SkinPageItem> data) {
                        AppLog.logMessage(LOG_TAG, "checkActivityTheme onNext");
                        if (listener != null) {
                            listener.onBannersLoaded(data, data.size() > 0);
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        bannerTask = d;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (listener != null) {
                            listener.onBannersLoaded(null, false);
                        }
                        AppLog.logMessage(LOG_TAG, "checkActivityTheme onError");
                    }

                    @Override
                    public void onComplete() {
                        AppLog.logMessage(LOG_TAG, "checkActivityTheme onComplete");
                        if (bannerTask != null) {
                            bannerTask.dispose();
                        }
                    }
                });

    }

    /**
     * TYPE_CONVERT_USER sends a GET to /a/convert/theme/user and TYPE_CONVERT_CODE sends a POST to
     * /a/convert with the code and skin name; both carry the uinfo header and areaZone. Any other
     * type sends nothing and emits an empty body, which reaches onConvertEmpty.
     */
    public void convertActivityTheme(int type, String code, String skinName, ThemeConvertListener listener) {
        if (convertTask != null && !convertTask.isDisposed()) {
            AppLog.logInfo(LOG_TAG, "checkActivityTheme has working task,close last");
            convertTask.dispose();
        }
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {
                try {
                    String bodyStr = "";
                    if (type == TYPE_CONVERT_USER) {
                        StringBuilder urlBuilder =
                                new StringBuilder(RestClient.keyS + "/a/convert/theme/user");
                        HttpRequest request = HttpRequest.newBuilder()
                                .addHeader("uinfo", AppPrefs.getUserInfo(MmsApp.getAppContext()))
                                .url(urlBuilder.toString())
                                .addParam("areaZone", "" + AppUtils.getAppLocale(MmsApp.getAppContext()))
                                .build();
                        bodyStr = HttpClient2.getInstance().get(request).getBody();
                        AppLog.logMessage(LOG_TAG, "checkActivityTheme bodyStr: " + bodyStr);
                    } else if (type == TYPE_CONVERT_CODE) {
                        StringBuilder urlBuilder =
                                new StringBuilder(RestClient.keyS + "/a/convert");
                        HttpRequest request = HttpRequest.newBuilder()
                                .addHeader("uinfo", AppPrefs.getUserInfo(MmsApp.getAppContext()))
                                .url(urlBuilder.toString())
                                .addParam("imei", CommonUtils.getImei(MmsApp.getAppContext()))
                                .addParam("content", "convertSkin:" + skinName)
                                .addParam("skinname", skinName)
                                .addParam("code", code)
                                .addParam("areaZone", "" + AppUtils.getAppLocale(MmsApp.getAppContext()))
                                .build();
                        bodyStr = HttpClient2.getInstance().post(request).getBody();
                        AppLog.logMessage(LOG_TAG, "checkActivityTheme bodyStr: " + bodyStr);
                    }
                    // If the request throws, this line is skipped and only onComplete follows, so
                    // the listener receives no callback at all.
                    e.onNext(bodyStr);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(@NonNull String bodyStr) {
                        AppLog.logMessage(LOG_TAG, "checkActivityTheme onNext");
                        if (TextUtils.isEmpty(bodyStr)) {
                            if (listener != null) {
                                listener.onConvertEmpty(type);
                            }
                        } else if (type == TYPE_CONVERT_USER) {
                            if (listener != null) {
                                listener.onConvertResponse(bodyStr);
                            }
                        } else if (type == TYPE_CONVERT_CODE) {
                            try {
                                // The value is cast to Integer, so a non-integer value, such as a
                                // string, throws ClassCastException; that is caught and no
                                // listener callback follows.
                                int value = (Integer) new JSONObject(bodyStr).getJSONObject("data").get("value");
                                AppLog.logMessage(LOG_TAG, "checkActivityTheme value: " + value);
                                if (listener != null) {
                                    listener.onConvertValueLoaded(value);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        convertTask = d;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AppLog.logMessage(LOG_TAG, "checkActivityTheme onError");
                    }

                    @Override
                    public void onComplete() {
                        AppLog.logMessage(LOG_TAG, "checkActivityTheme onComplete");
                        if (convertTask != null) {
                            convertTask.dispose();
                        }
                    }
                });
    }

    /**
     * Unlike the other loaders, this returns false and starts nothing while an earlier check is
     * still running, instead of disposing it; it returns true only when a new check starts.
     */
    public static boolean checkThemeUpdateBySkinName(final String skinName, final ThemeDetailListener listener) {
        if (TextUtils.isEmpty(skinName)) {
            AppLog.logMessage(LOG_TAG, "checkThemeUpdateBySkinNameAsyncForThemeDetail skinName null");
            return false;
        }
        if (themeUpdateTask != null && !themeUpdateTask.isDisposed()) {
            return false;
        }
        Observable.create(new ObservableOnSubscribe<ThemeInfo>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ThemeInfo> e) throws Exception {
                ThemeInfo data = null;
                try {
                    data = loadServerThemeBySkinName(skinName);
                    // When loadServerThemeBySkinName returns null, this throws
                    // NullPointerException, which goes to onError and gives the listener (null,
                    // false).
                    data.setSelected(true);
                    e.onNext(data);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    e.onError(ex);
                } finally {
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ThemeInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        themeUpdateTask = d;
                    }

                    @Override
                    public void onNext(@NonNull ThemeInfo data) {
                        AppLog.logMessage(LOG_TAG, "checkThemeUpdateBySkinNameAsyncForThemeDetail onNext");
                        if (listener != null) {
                            listener.onThemeLoaded(data, true);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AppLog.logMessage(LOG_TAG, "checkThemeUpdateBySkinNameAsyncForThemeDetail onError");
                        if (listener != null) {
                            listener.onThemeLoaded(null, false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        AppLog.logMessage(LOG_TAG, "checkThemeUpdateBySkinNameAsyncForThemeDetail onComplete");
                        if (themeUpdateTask != null) {
                            themeUpdateTask.dispose();
                            themeUpdateTask = null;
                        }
                    }
                });


        return true;
    }

    /**
     * Looks up skinName in the installed theme map first and asks the server only when it is
     * absent; a new call disposes the running one.
     */
    public static void loadThemeBySkinNameAsync(final String skinName, final ThemeDetailListener listener) {

        if (TextUtils.isEmpty(skinName)) {
            AppLog.logMessage(LOG_TAG, "loadloadServerThemeBySkinNameAsync skinName null");
            return;
        }

        if (skinNameTask != null && !skinNameTask.isDisposed()) {
            skinNameTask.dispose();
        }
        Observable.create(new ObservableOnSubscribe<ThemeInfo>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ThemeInfo> e) throws Exception {
                ThemeInfo data = null;
                try {

                    Map<String, ThemeInfo> localData = loadLocalThemeMap();
                    // loadLocalThemeMap returns null for an empty theme directory, and its keys
                    // are config file names, so the local copy is used only when a file is named
                    // exactly skinName.
                    if (localData != null && localData.containsKey(skinName)) {
                        AppLog.logMessage(LOG_TAG, "loadThemeBySkinNameAsyncForThemeDetail use local");
                        data = localData.get(skinName);
                    } else {
                        AppLog.logMessage(LOG_TAG, "loadThemeBySkinNameAsyncForThemeDetail use server");
                        data = loadServerThemeBySkinName(skinName);
                    }

                    // A null server result here makes RxJava raise a NullPointerException instead
                    // of emitting, so the listener receives (null, false).
                    e.onNext(data);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    e.onError(ex);
                } finally {
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ThemeInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        skinNameTask = d;
                    }

                    @Override
                    public void onNext(@NonNull ThemeInfo data) {
                        AppLog.logMessage(LOG_TAG, "loadServerThemeUpdateList onNext");
                        if (listener != null) {
                            listener.onThemeLoaded(data, true);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AppLog.logMessage(LOG_TAG, "loadServerThemeUpdateList onError");
                        if (listener != null) {
                            listener.onThemeLoaded(null, false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        AppLog.logMessage(LOG_TAG, "loadServerThemeUpdateList onComplete");
                        if (skinNameTask != null) {
                            skinNameTask.dispose();
                            skinNameTask = null;
                        }
                    }
                });
    }


    /**
     * 0 means no check time has been stored yet.
     */
    public static long getLastUpdateTime() {
        return AppPrefs.getLongPref(AppPrefs.themeLastUpdateKey, 0L, null);
    }

    /**
     * Returns the largest "last" time among the cached update entries, or 0 when the cache is
     * empty.
     */
    public static long getLatestThemeTime() {
        long lastUpdate = 0;
        List<ThemeInfo> localData = loadLocalThemeUpdateList();
        for (ThemeInfo info : localData) {
            long installTime = info.getLastTime();
            if (installTime > lastUpdate) {
                lastUpdate = installTime;
            }
        }

        return lastUpdate;
    }

    public static void saveLastUpdateTime(long timeMills) {
        AppPrefs.putLongPref(AppPrefs.themeLastUpdateKey, timeMills, null);
    }

    /**
     * Keeps the server themes whose version is newer than the installed one and merges
     * them with the cached update list.
     *
     * @param remoteThemeList
     * @return
     */
    protected static Map<String, ThemeInfo> filterThemeListWithLocalTheme(Map<String, ThemeInfo> remoteThemeList) {
        // The result map is returned as-is by every early exit, so callers see an empty map when
        // there is nothing to report.
        Map<String, ThemeInfo> data = new HashMap<>();

        Map<String, ThemeInfo> localThemeList = loadLocalThemeMap();
        Map<String, ThemeInfo> localThemeUpdateMap = loadLocalThemeUpdateMap();

        // loadLocalThemeMap returns null for an empty theme directory, so no installed themes
        // means no updates.
        if (localThemeList == null || localThemeList.size() == 0) {
            AppLog.logMessage(LOG_TAG, "filterThemeListWithLocalTheme no local Theme need update");
            return data;
        }

        List<ThemeInfo> updateThemeList = new ArrayList<ThemeInfo>();
        boolean filterResultEmpty = true;
        Iterator<String> iter = remoteThemeList.keySet().iterator();
        int localVersionCode;
        int remoteVersionCode;
        // Keeps server themes that are installed and whose version number is higher: installed "3"
        // and server "5" is kept. localVersionCode is read from the server entry and
        // remoteVersionCode from the installed config. A non-numeric version throws
        // NumberFormatException, which fetchThemeUpdateList catches, returning null without saving
        // a time.
        while (iter.hasNext()) {
            String skinName = iter.next();
            ThemeInfo info = remoteThemeList.get(skinName);
            if (localThemeList.containsKey(skinName)) {
                ThemeInfo localInfo = localThemeList.get(skinName);
                localVersionCode = Integer.parseInt(info.getDataJson());
                remoteVersionCode = Integer.parseInt(localInfo.getDataJson());
                if (localVersionCode > remoteVersionCode) {
                    data.put(info.getSkinName(), info);
                    filterResultEmpty = false;
                    // Only themes not already in the cached update list are passed to
                    // insertThemeMessages, so an update already reported is not reported again.
                    if (!localThemeUpdateMap.containsKey(skinName)) {
                        updateThemeList.add(info);
                        AppLog.logMessage(LOG_TAG, "filterThemeListWithLocalTheme insert: " + info.getSkinName());
                    }
                }
            }
        }

        // When no server theme is newer, the cached entries are not merged and the empty map is
        // returned.
        if (filterResultEmpty) {
            AppLog.logMessage(LOG_TAG, "filterThemeListWithLocalTheme no new Theme need update");
            return data;
        } else {
            PushMsgHelper.insertThemeMessages(updateThemeList);
        }

        // Merges cached updates that are still newer than the installed version; when the server
        // also has one, the higher version wins. With cached 6, server 5 and installed 3, the
        // cached entry is kept.
        iter = localThemeUpdateMap.keySet().iterator();
        while (iter.hasNext()) {
            String skinName = iter.next();
            ThemeInfo info = localThemeUpdateMap.get(skinName);
            if (localThemeList.containsKey(skinName)) {
                ThemeInfo localInfo = localThemeList.get(skinName);
                localVersionCode = Integer.parseInt(info.getDataJson());
                remoteVersionCode = Integer.parseInt(localInfo.getDataJson());
                if (localVersionCode > remoteVersionCode) {
                    if (data.containsKey(skinName)) {
                        ThemeInfo remoteInfo = data.get(skinName);
                        remoteVersionCode = Integer.parseInt(remoteInfo.getDataJson());
                        if (localVersionCode > remoteVersionCode) {
                            data.put(skinName, info);
                        }

                    } else {
                        data.put(skinName, info);
                    }
                }
            }
        }

        AppLog.logMessage(LOG_TAG, "filterThemeListWithLocalTheme  result size: " + data.size());
        return data;
    }

    /**
     * Returns the same list instance when either list is null or empty; otherwise it returns a new
     * list without the items whose skin name is in excludes.
     */
    public static List<ThemeInfo> excludeSkinNames(List<ThemeInfo> target, List<String> excludes) {
        if (target == null || target.size() == 0 || excludes == null || excludes.size() == 0) {
            return target;
        }
        List<ThemeInfo> data = new ArrayList<ThemeInfo>();
        for (ThemeInfo item : target) {
            if (!excludes.contains(item.getSkinName())) {
                data.add(item);
            }
        }
        return data;
    }

    public static Map<String, ThemeInfo> loadLocalThemeUpdateMap() {
        Map<String, ThemeInfo> data = new HashMap<String, ThemeInfo>();
        try {

            // Nothing stored gives an empty map; stored text that parseThemeMap cannot read gives
            // a partial or empty map.
            String resultStr = AppPrefs.getStringSetting(AppPrefs.themeUpdateListKey);
            if (TextUtils.isEmpty(resultStr)) {
                AppLog.logMessage(LOG_TAG, "loadLocalThemeUpdateMap  no local theme update list");
                return data;
            }
            data = parseThemeMap(resultStr);
            AppLog.logMessage(LOG_TAG, "loadLocalThemeUpdateMap  load finish size\uff1a " + data.size());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns null, not an empty map, when the theme directory is empty; entries are keyed by
     * config file name, and files that do not parse are skipped.
     */
    public static Map<String, ThemeInfo> loadLocalThemeMap() {
        Map<String, ThemeInfo> data = new HashMap<String, ThemeInfo>();
        String path = ThemeSkinUtil.getThemeDir();
        AppLog.logMessage(LOG_TAG, "loadLocalThemeMap path: " + path);
        CommonUtils.ensureParentDirectory(path + "/aa");

        File rootFile = new File(path);
        File[] children = rootFile.listFiles();
        if (children == null || children.length == 0) {
            return null;
        }

        String name = null;
        ThemeInfo item = null;
        String jsonStr = null;
        for (File childFile : children) {
            name = childFile.getName();
            jsonStr = FileUtils.readFileText(childFile.getAbsolutePath());
            item = parseSingleTheme(jsonStr);
            if (item == null) {
                AppLog.logMessage(LOG_TAG, "loadLocalThemeMap analyzeSingleThemeJson skinName Error!");
                continue;
            }

            data.put(name, item);

        }

        AppLog.logMessage(LOG_TAG, "loadLocalThemeMap  result size: " + data.size());
        return data;
    }

    public static String getBannerPreviewUrl(String name) {

        StringBuilder urlBuilder =
                new StringBuilder(RestClient.keyS + "/theme/banner/preview/");
        urlBuilder.append(name);
        urlBuilder.append("?l=");
        urlBuilder.append(Uri.encode(Locale.getDefault().toString()));
        return urlBuilder.toString();

    }

    /**
     * Type 3 uses /theme/preview/ and every other type uses /theme/temp/preview/. For example,
     * type 1, name "cov_black" and index 2 give keyS +
     * "/theme/temp/preview/cov_black/2?l=<locale>".
     */
    public static String getPagePreviewUrl(int type, String name, int index) {

        StringBuilder urlBuilder =
                new StringBuilder(RestClient.keyS + "/theme/preview/");
        if (type != 3) {
            urlBuilder = new StringBuilder(RestClient.keyS + "/theme/temp/preview/");
        }

        urlBuilder.append(name);
        urlBuilder.append("/");
        urlBuilder.append(index);
        urlBuilder.append("?l=");
        urlBuilder.append(Uri.encode(Locale.getDefault().toString()));
        return urlBuilder.toString();

    }

    /**
     * Same base choice as getPagePreviewUrl, with previewSuffix "/0" in place of the index.
     */
    public static String getDefaultPreviewUrl(int type, String name) {

        StringBuilder urlBuilder =
                new StringBuilder(RestClient.keyS + "/theme/preview/");
        if (type != 3) {
            urlBuilder = new StringBuilder(RestClient.keyS + "/theme/temp/preview/");
        }

        urlBuilder.append(name);
        urlBuilder.append(previewSuffix);
        urlBuilder.append("?l=");
        urlBuilder.append(Uri.encode(Locale.getDefault().toString()));
        return urlBuilder.toString();

    }

    /**
     * Level 2 is always allowed, level 0 is free, other levels need a VIP membership.
     *
     * @param permission
     * @return
     */
    public static boolean checkVipPermission(int permission) {
        boolean b = hcautz.getInstance().isVipMember(MmsApp.getAppContext());
        if (permission == 2) {
            return true;
        }
        // For a non-VIP user, permission 1 or any other nonzero value except 2 gives false;
        // permission 0 gives true for everyone.
        return permission != 0 && !b ? false : true;
    }
    /**
     * Builds the blue theme in memory: version "1", all three template slots set to "blue", and
     * priority set to the given type.
     */
    public static ThemeInfo createBlueTheme(int type) {

        ThemeInfo item = new ThemeInfo();
        item.setSkinName("blue");
        item.setPackageName("blue");
        item.setSourceUrl("blue");
        item.setDetail("blue");

        item.setBaseSkinName(MmsApp.getAppContext().getResources().getString(ResourceIds.StringRes.blueskin));
        item.setPriority(type);
        item.setDisplayName("Default Blue Theme");
        item.setSelected(true);
        item.setDataJson("1");
        return item;
    }
    /**
     * Builds a config in the shape parseSingleTheme reads, with templates of type 1, 2, 3 named
     * list_black, cov_black and pop_black. These names match the entries loadLocalCovPage moves to
     * the front. "last" is the current time, so each call yields a different string, and null is
     * returned if any page object could not be built.
     */
    public static String buildBlackThemeJson(){
        String jsonData=null;

        try {
            JSONObject theme = new JSONObject();
            theme.put("id", 0);
            theme.put("name", "black");
            theme.put("display", "Black");
            long counter = System.currentTimeMillis();
            theme.put("last", counter);
            theme.put("memo", "Default Black Theme");
            theme.put("level", 0);
            theme.put("version", "9");
            theme.put("tag", "\u9ed8\u8ba4,\u9ed1\u8272");
            JSONArray jsonArray = new JSONArray();
            JSONObject page = buildPageJson("list_black", 1, "List Black", "black theme list page");
            JSONObject cov = buildPageJson("cov_black", 2, "Cov Black", "black theme cov page");
            JSONObject pop = buildPageJson("pop_black", 3, "Pop Black", "black theme pop page");
            if(page==null || cov==null || pop==null){
                AppLog.logMessage(LOG_TAG, "builderBlackThemeJson page JSONObject is null!");
                return jsonData;
            }
            jsonArray.put(page);
            jsonArray.put(cov);
            jsonArray.put(pop);
            theme.put("templateList", jsonArray);

            jsonData=theme.toString();

            AppLog.logMessage(LOG_TAG, "builderBlackThemeJson success: " + theme);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonData;
    }
    /**
     * The template parsers here read only name and type from these entries; the method returns
     * null if a put throws.
     */
    protected static JSONObject buildPageJson(String skinName, int pageType, String dispName, String desc) {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("id", 0);
            jsonObject.put("type", pageType);
            jsonObject.put("name", skinName);
            jsonObject.put("display", dispName);
            long counter = System.currentTimeMillis();
            jsonObject.put("last", counter);
            jsonObject.put("memo", desc);
            jsonObject.put("level", 0);
            jsonObject.put("version", "1");
            jsonObject.put("tag", "\u9ed8\u8ba4,\u9ed1\u8272");
            jsonObject.put("size", 40);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }
    
    /**
     * Levels 0, 1 and 2 each have a store icon and a my-theme icon chosen by myTheme; any other
     * level returns null.
     */
    public static Drawable getVipIcon(int level,boolean myTheme){
   	 Drawable data=null;
   	 
        if(level==1){
       	 if(myTheme){
       		 data=ContextCompat.getDrawable(MmsApp.getAppContext(), ResourceIds.DrawableRes.ic_mine_vip);
       	 }else{
       		 data=ContextCompat.getDrawable(MmsApp.getAppContext(), ResourceIds.DrawableRes.ic_store_vip);
       	 }
        }else if(level==2){
       	 if(myTheme){
       		 data=ContextCompat.getDrawable(MmsApp.getAppContext(), ResourceIds.DrawableRes.ic_mine_activity);
       	 }else{
       		 data=ContextCompat.getDrawable(MmsApp.getAppContext(), ResourceIds.DrawableRes.ic_store_activity);
       	 }
        }else if(level==0){
       	 if(myTheme){
       		 data=ContextCompat.getDrawable(MmsApp.getAppContext(), ResourceIds.DrawableRes.ic_mine_free);
       	 }else{
       		 data=ContextCompat.getDrawable(MmsApp.getAppContext(), ResourceIds.DrawableRes.ic_store_free);
       	 }
        }
        return data;
   }

    /**
     * When true, the server theme list and count requests add valid=0; the value defaults to
     * false.
     */
    public static boolean isValidFilterEnabled() {
        return AppPrefs.getBooleanWithFallback(MmsApp.getAppContext(), AppPrefs.backgroundKey, false,null);
    }
    /**
     * TextUtils.equals is null-safe, so a null name matches a current name that is also null; all
     * three page skins must match.
     */
    public static boolean isCurrentSkin(String listName,String covName,String popName) {
       String currentListName=ThemeSkinUtil.getInstance().getListPageSkinName();
       String currentCovName=ThemeSkinUtil.getInstance().getCovSkinName(null);
       String currentPopName=ThemeSkinUtil.getInstance().getPopSkinName();
        return (TextUtils.equals(listName,currentListName)&&(TextUtils.equals(covName,currentCovName))
        &&(TextUtils.equals(popName,currentPopName)));
    }


    /**
     * Slots 0, 1, 2 receive the template names of type 1, 2, 3, and missing types stay null. A
     * parse error leaves the slots filled so far, and the array always has three elements.
     */
    public static String[] parseTemplateNames(String dataStr) {

        String[] data = new String[3];

        try {
            JSONObject jsonObject = new JSONObject(dataStr);

            JSONArray jsonArray = jsonObject.getJSONArray("templateList");
            if (jsonArray.length() > 0) {
                int typeTmp = 0;
                String name = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    name = jsonObject.getString("name");
                    typeTmp = jsonObject.getInt("type");
                    switch (typeTmp) {
                        case 1:
                            data[0] = name;
                            break;
                        case 2:
                            data[1] = name;
                            break;
                        case 3:
                            data[2] = name;
                            break;
                        default:
                            break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return data;

    }
}
