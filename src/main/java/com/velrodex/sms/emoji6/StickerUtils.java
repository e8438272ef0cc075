/*
 * Static helpers for the sticker and emoji picker. They download a sticker GIF through Glide and
 * copy it to a local sticker file. They also keep the installed sticker packs and the sticker
 * history as in-memory lists, loaded on first use and saved as JSON in the preference file named
 * by AppPrefs.contactGroupName. Reads go through getStickerPacks and getStickerHistory, which load
 * once and then return the same cached list; the add and remove methods change that list in place
 * and write it back whole. Last-selected emoji info is saved and read as a %-separated string.
 */
package com.velrodex.sms.emoji6;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.util.Consumer;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.emoji4.EmojiInputHost;
import com.velrodex.sms.emoji4.EmojiLastSelectInfo;
import com.velrodex.sms.emoji4.GiphySticker;
import com.velrodex.sms.emoji4.StickerPack2;
import com.velrodex.sms.emoji9.EmojiCodes;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerUtils {

    private static final String TAG = "HcEmojiUtils";

    public static final String STICKER_PREFIX = "hc_sticker_";

    public static final String HISTORY_PREF_KEY = "hcSticerHistory";
    public static final String TREND_PREF_KEY = "hcSticerTrend";
    public static final String PACK_PREF_KEY = "stickerpack";
    public static final String HISTORY_LIST_KEY = "historystickerlist";

    public static final int MAX_HISTORY = 16;

    /**
     * Caches filled on first read and shared by every caller; null means not loaded yet.
     */
    private static List<StickerPack2> packCache;
    private static List<GiphySticker> historyCache;
    /**
     * Every saveStringPref call sets packDirty, and addStickerHistory also sets historyDirty; both
     * are cleared only through setPackDirty and setHistoryDirty.
     */
    private static boolean packDirty;
    private static boolean historyDirty;
    /**
     * Handle of the download in progress, kept so a new call can cancel it and onComplete can
     * release it.
     */
    private static io.reactivex.disposables.Disposable downloadSubscription;

    /**
     * Gson needs the full generic type to rebuild a List of StickerPack2 rather than a list of
     * maps.
     */
    private static final Type packType = new com.google.gson.reflect.TypeToken<List<StickerPack2>>() {
    }.getType();
    private static final Type historyType = new com.google.gson.reflect.TypeToken<List<GiphySticker>>() {
    }.getType();


    /**
     * Hides the soft keyboard for the window that holds the given field, using the field's window
     * token.
     */
    public static void hideKeyboard(EditText mEdittext) {
        InputMethodManager mInputMethodManager = (InputMethodManager) MmsApp.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(mEdittext.getWindowToken(), 0);
    }

    /**
     * 通过Glide缓存下载图片
     *
     * @param context  上下文
     * @param url      原始路径
     * @param fileName 文件名称
     * @param consumer 下载完成后接收文件路径的回调
     */
    public static void downloadStickerOrGif(Context context, final String url, final String fileName,
                                            final Consumer<String> consumer) {
        // Starting a new download disposes the previous stream first, so an older download no
        // longer delivers its result.
        if (downloadSubscription != null && !downloadSubscription.isDisposed()) {
            downloadSubscription.dispose();
        }

        // The work subscribes on the io scheduler and delivers on the main thread, so the dialog
        // calls and the consumer run on the UI thread.
        Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> e)
                    throws Exception {
                String destPath = null;
                try {
                    String fn = fileName;

                    String ext = ".gif";
                    // Blocks the io thread until Glide has the file in its cache;
                    // Integer.MIN_VALUE for both sizes asks Glide for the original size.
                    File cacheFile = Glide.with(context)
                            .load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    if (cacheFile != null) {
                        // fileName gets a .gif extension before AppUtils.getStickerFile resolves
                        // the destination file.
                        fn += ext;
                        File miFile = AppUtils.getStickerFile(fn);
                        FileUtils.copyFile(cacheFile, miFile);

                        destPath = "file://" + miFile.getAbsolutePath();
                        AppLog.logInfo(TAG, "Copy Success!");
                    }
                    e.onNext(destPath);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // An exception is only printed, and this finally block still completes the
                    // stream, so onComplete dismisses the progress dialog.
                    e.onComplete();
                }
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                // The progress dialog opens when the subscription starts and is closed in
                // onComplete.
                ConversationUtil.showProgressDialog(context, false);
                downloadSubscription = d;
            }

            @Override
            public void onNext(String s) {
                // An empty path means no file was copied, so the consumer is not called.
                if (TextUtils.isEmpty(s)) {
                    AppLog.logMessage(TAG, "downloadStickerOrGif error");
                    return;
                }
                if (consumer != null) {
                    consumer.accept(s);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                ConversationUtil.dismissLoadingDialog();
                // Clears the stored handle so the next call finds nothing to cancel.
                if (downloadSubscription != null && !downloadSubscription.isDisposed()) {
                    downloadSubscription.dispose();
                    downloadSubscription = null;
                }
            }
        });

    }


    /**
     * getStringPref returns null when nothing is saved, Gson turns a null string into null, and
     * that null becomes an empty list here.
     */
    private static List<GiphySticker> loadStickerHistory() {
        String packString = getStringPref(HISTORY_LIST_KEY);
        Gson gson = new Gson();
        List<GiphySticker> modes = gson.fromJson(packString, historyType);

        if (modes != null) {
            AppLog.logInfo("", "stickerModes size : " + modes.size());
        } else {
            modes = new ArrayList<>();
        }
        return modes;
    }

    /**
     * Returns the cached list itself, so any change a caller makes is a change to the cache.
     */
    public static List<GiphySticker> getStickerHistory() {
        if (historyCache == null) {
            historyCache = loadStickerHistory();
        }
        return historyCache;
    }

    /**
     * Reads from the preference file named by AppPrefs.contactGroupName; returns null when the key
     * is absent.
     */
    public static String getStringPref(String key) {
        SharedPreferences mPreferences = AppUtils.getPrefs(MmsApp.getAppContext(),
                AppPrefs.contactGroupName);
        return mPreferences.getString(key, null);
    }

    private static List<StickerPack2> loadStickerPacks() {
        String packString = getStringPref(PACK_PREF_KEY);
        Gson gson = new Gson();
        List<StickerPack2> modes = gson.fromJson(packString, packType);

        if (modes != null) {
            AppLog.logInfo("", "packModes size : " + modes.size());
        }

        return modes == null ? new ArrayList<>() : modes;
    }

    public static List<StickerPack2> getStickerPacks() {
        if (packCache == null) {
            packCache = loadStickerPacks();
        }
        return packCache;
    }

    /**
     * Matches by sticker id with TextUtils.equals, which also treats two nulls as equal.
     */
    public static boolean hasStickerPack(String stickerId) {
        List<StickerPack2> packs = getStickerPacks();
        for (StickerPack2 sticker : packs) {
            if (TextUtils.equals(sticker.getStickerId(), stickerId)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHistoryDirty() {
        return historyDirty;
    }

    public static boolean isPackDirty() {
        return packDirty;
    }

    public static void showKeyboard(EditText mEdittext) {
        InputMethodManager mInputMethodManager = (InputMethodManager) MmsApp.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.showSoftInput(mEdittext, 2);
        mInputMethodManager.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Sets packDirty for every key, history writes included, then commits synchronously.
     */
    public static void saveStringPref(String key, String value) {
        packDirty = true;
        SharedPreferences mPreferences = AppUtils.getPrefs(MmsApp.getAppContext(),
                AppPrefs.contactGroupName);
        SharedPreferences.Editor ed = mPreferences.edit();
        ed.putString(key, value);
        ed.commit();
    }

    /**
     * 读取最近使用的表情的信息
     */
    public static Map<String, EmojiLastSelectInfo> readLastEmojis() {
        Map<String, EmojiLastSelectInfo> result = new HashMap<>();
        try {
            // The stored value is entries joined by %, each read back through
            // EmojiLastSelectInfo.restoreFromString.
            String lastEmojis = AppPrefs.getLastEmojiList();
            if (TextUtils.isEmpty(lastEmojis)) {
                AppLog.logInfo(TAG, "readLastEmojiList empty last Emoji");
                return result;
            }
            String emojiTemp[];
            if (lastEmojis.contains("%")) {
                emojiTemp = lastEmojis.split("%");
            } else {
                emojiTemp = new String[1];
                emojiTemp[0] = lastEmojis;
            }
            for (String emoji : emojiTemp) {
                if (TextUtils.isEmpty(emoji)) {
                    continue;
                }
                EmojiLastSelectInfo lastSelectInfo = new EmojiLastSelectInfo();
                lastSelectInfo.restoreFromString(emoji);
                String groupId = lastSelectInfo.getGroupId();
                // Entries are keyed by group id, so a later entry for the same group replaces an
                // earlier one.
                result.put(groupId, lastSelectInfo);
                AppLog.logInfo(TAG, "readLastEmojiList add emoji : " + groupId
                        + " skin emoji name: " + lastSelectInfo.getLastCode());
            }
        } catch (Exception e) {
            // A failure while parsing stops the loop, and the entries read before it are still
            // returned.
            e.printStackTrace();
        }
        return result;
    }


    public static void removeStickerPack(String stickerId) {
        if (TextUtils.isEmpty(stickerId)) {
            return;
        }
        List<StickerPack2> packs = getStickerPacks();
        for (StickerPack2 sticker : packs) {
            if (TextUtils.equals(sticker.getStickerId(), stickerId)) {
                // The removal inside the for-each is followed at once by break, so the iterator is
                // not advanced after the change and no ConcurrentModificationException is thrown.
                packs.remove(sticker);
                break;
            }
        }
        // The list is saved even when no pack matched.
        saveStickerPacks(packs);

    }


    public static Uri getResourceUri(int resourceId) {
        return Uri.parse(RESOURCE_SCHEME + MmsApp.getAppContext().getPackageName() + PATH_SEPARATOR + resourceId);
    }

    public static void setHistoryDirty(boolean dirty) {
        StickerUtils.historyDirty = dirty;
    }

    public static void setPackDirty(boolean dirty) {
        StickerUtils.packDirty = dirty;
    }

    public static void addStickerHistory(GiphySticker sticker) {
        historyDirty = true;

        List<GiphySticker> items = getStickerHistory();
        if (sticker == null) {
            return;
        }
        if (items == null) {
            items = new ArrayList<>();
        } else {
            for (GiphySticker item : items) {
                // An entry with the same sticker id is removed, so the new sticker appears once,
                // appended at the end as the newest.
                if (TextUtils.equals(item.getStickerId(), sticker.getStickerId())) {
                    items.remove(item);
                    break;
                }
            }
        }
        items.add(sticker);
        int size = items.size();
        // When the size reaches MAX_HISTORY, the oldest entry at index 0 is dropped: 15 stored
        // plus one new makes 16, and one is removed.
        if (size >= MAX_HISTORY) {
            // 最新的在末尾，超出时移除最旧的
            items.remove(0);
        }
        Gson gson = new Gson();
        saveStringPref(HISTORY_LIST_KEY, gson.toJson(items));

    }

    public static void addStickerPack(StickerPack2 sticker) {
        if (sticker == null) {
            return;
        }
        List<StickerPack2> items = getStickerPacks();
        if (items == null) {
            items = new ArrayList<>();

        } else {
            for (StickerPack2 item : items) {
                // A pack already present by id is left as it is, and nothing is written.
                if (TextUtils.equals(item.getStickerId(), sticker.getStickerId())) {
                    return;
                }
            }
        }
        items.add(sticker);
        Gson gson = new Gson();
        saveStringPref(PACK_PREF_KEY, gson.toJson(items));
    }

    public static void saveStickerPacks(List<StickerPack2> packs) {
        Gson gson = new Gson();
        saveStringPref(PACK_PREF_KEY, gson.toJson(packs));
    }

    /**
     * 写入最后使用的Emoji表情
     */
    public static void saveLastEmojiList() {
        Map<String, EmojiLastSelectInfo> lastEmoji = EmojiCodes.getInstance().getEmojiInfoMap();
        // With nothing to save, the previously stored value is kept unchanged.
        if (lastEmoji == null || lastEmoji.size() <= 0) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (EmojiLastSelectInfo em : lastEmoji.values()) {
            stringBuilder.append(em.toStorageString());
            stringBuilder.append("%");
        }
        if (stringBuilder.length() <= 0) {
            return;
        }
        // Drops the trailing separator: entries A and B give A%B%, which is saved as A%B.
        String saveStr = stringBuilder.substring(0,
                stringBuilder.lastIndexOf("%"));
        AppLog.logInfo(TAG, "writeLastEmojiList saveStr : " + saveStr);
        AppPrefs.setLastEmojiList(saveStr);
    }

    public static final String RESOURCE_SCHEME = "android.resource://";
    public static final String PATH_SEPARATOR = "/";


    /**
     * AsyncTask form of downloadStickerOrGif that hands the file URI to EmojiInputHost.insertEmoji
     * instead of a consumer; the params passed to execute are not read.
     */
    public static class StickerDownloadTask extends AsyncTask<String, String, String> {

        private Context context;
        private String url;
        private String fileName;
        private EmojiInputHost callback;
        private File outputFile;

        public StickerDownloadTask(Context context, String url, String fileName, EmojiInputHost callback) {
            this.context = context;
            this.url = url;
            this.fileName = fileName;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ConversationUtil.showProgressDialog(context, false);
        }

        /**
         * Returns null when Glide fails or gives no file, which onPostExecute treats as nothing to
         * insert.
         */
        @Override
        protected String doInBackground(String... params) {
            String fn = fileName;

            String ext = ".gif";
            File cacheFile;
            try {
                cacheFile = Glide.with(context)
                        .load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            } catch (Exception ex) {
                ex.printStackTrace();
                AppLog.logInfo(TAG, "glide download error!!!");
                return null;
            }
            if (cacheFile == null) {
                return null;
            }
            fn += ext;
            File miFile = AppUtils.getStickerFile(fn);
            FileUtils.copyFile(cacheFile, miFile);
            outputFile = miFile;
            AppLog.logInfo(TAG, "Copy Success!");

            return "file://" + outputFile.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog opened in onPreExecute is closed whether or not a file was produced.
            ConversationUtil.dismissLoadingDialog();
            if (!TextUtils.isEmpty(result)) {
                if (callback != null) {
                    callback.insertEmoji(result);
                }
            }
            cancel(true);
        }
    }
}
