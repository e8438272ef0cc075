/*
 * Installs, stores and looks up chat bubble styles. A bubble arrives as BUBBLE_DIR/<id>.hz, either
 * copied from assets or placed there beforehand; unpackBubble extracts it to BUBBLE_DIR/<id>/ and
 * builds a BubbleInfo from its config.json, and saveBubble writes that as a row through the
 * MYBUBBLE_URI content provider. The chosen bubble for each target type is kept in preferences,
 * either as Gson JSON of a BubbleInfo or as the "withskin" marker for id 0. Installed rows are
 * cached in cachedBubbles, which findBySid fills lazily. Every change path ends in
 * notifyBubbleChanged, which drops that cache and sends a broadcast so that listeners reload.
 */
package com.velrodex.sms.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velrodex.annotation.KM;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.ZipUtil;
import com.google.gson.reflect.TypeToken;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.SkinStoreUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Normally used through getInstance, but the public constructor lets callers bind a different
 * Context.
 */
public class BubbleManager {

    /**
     * Log tag used only by the group-color parsing logs.
     */
    public static String TAG = "d";
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static BubbleManager instance;
    public Context context;
    /**
     * Computed once, when the class loads, from the application context. It ends with a slash, so
     * names are appended directly, for example "12.hz", "12.zip" or the folder "12".
     */
    public static final String BUBBLE_DIR = AppPaths.getFilesDir(MmsApp.getAppContext()) + "/bubble/";
    public static final String BUBBLE_NOTIFICATION_ACTION = "com.velrodex.store.change.bubble.notification";
    /**
     * A null value means stale. findBySid fills it from the provider, and notifyBubbleChanged
     * clears it. It is not synchronized.
     */
    private List<BubbleInfo> cachedBubbles;

    public BubbleManager(Context context) {
        this.context = context;
    }

    /**
     * Expects BUBBLE_DIR/<fileName>.hz and passes it, with the target path
     * BUBBLE_DIR/<fileName>.zip, to hcautz's deCompressfile; only a result of 0 goes on. For
     * fileName "12" the zip is extracted into BUBBLE_DIR/12/, and both 12.zip and 12.hz are
     * removed. Returns null when the .hz is absent, when the call gives a non-zero result, on any
     * exception, or when the config gave sid 0.
     */
    private BubbleInfo unpackBubble(String fileName) {
        String filePath = getBubbleFilePath(fileName);
        String zipPath = BUBBLE_DIR + fileName + ".zip";
        File zipFile = new File(filePath);
        if (zipFile.exists() && zipFile.isFile()) {
            int i = hcautz.getInstance().deCompressfile(filePath, zipPath);
            if (i == 0) {
                try {
                    String newPath = BUBBLE_DIR + fileName;
                    ZipUtil.unzip(zipPath, newPath);
                    File zipToDelete = new File(zipPath);
                    if (zipToDelete.exists() && zipToDelete.isFile()) {
                        // The zip is only an intermediate step, so it is removed once its contents
                        // are extracted.
                        zipToDelete.delete();
                    }
                    if (zipFile.exists() && zipFile.isFile()) {
                        // After this the .hz is gone, so unpacking the same id a second time
                        // returns null at the exists check until the file is copied in again.
                        zipFile.delete();
                    }
                    // The config must sit at the root of the extracted folder; if it is missing,
                    // the FileInputStream throws and the method returns null.
                    String configPath = newPath + "/config.json";
                    String configJson = RestClient.readStreamToString(new FileInputStream(new File(configPath)));
                    JSONObject jsonObject = new JSONObject(configJson);
                    BubbleInfo bubbleInfo = new BubbleInfo(jsonObject);
                    // Points the record at the extracted folder. That is the same path
                    // deleteBubbleFile later removes.
                    bubbleInfo.setFilePath(newPath);
                    // The JSON constructor sets sid only near its end, so a config missing an
                    // earlier required key leaves sid at 0, and the bubble is rejected here.
                    return bubbleInfo.getSid() == 0 ? null : bubbleInfo;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * Removes BUBBLE_DIR/<id>, the folder unpackBubble extracted into. It does not touch the
     * provider row or the cache.
     */
    private void deleteBubbleFile(int bubbleId) {
        FileUtils.deletePath(BUBBLE_DIR + bubbleId);
    }

    /**
     * Deletes every provider row whose sid matches. Callers must still clear cachedBubbles, which
     * deleteBubble does through notifyBubbleChanged.
     */
    private void deleteBubbleRecord(int bubbleId) {
        QueryHelper.delete(context, context.getContentResolver(), HcSysProvider.MYBUBBLE_URI, "sid=?", new String[]{bubbleId + ""});
    }

    /**
     * For a positive id, returns the local preview.jpg in the extracted folder when it exists, and
     * otherwise the path SkinStoreUtil.previewPath gives for that id; for id 7 with no local file,
     * that is previewPath(3, 0, "7"). Any id of 0 or below gets the URI string of the bundled
     * store bubble drawable.
     */
    public static String getPreviewPath(int id) {
        if (id > 0) {
            String filePath = BUBBLE_DIR + id + "/preview.jpg";
            if (!new File(filePath).exists()) {
                filePath = SkinStoreUtil.previewPath(3, 0, id + "");
            }
            return filePath;
        } else {
            String filePath = SkinStoreUtil.resourceUri(ResourceIds.DrawableRes2.bg_store_bubble).toString();
            return filePath;
        }
    }

    /**
     * Double-checked creation under the class lock. It binds the application context, so the
     * singleton does not hold on to a short-lived Context.
     */
    public static BubbleManager getInstance() {
        if (instance == null) {
            synchronized (BubbleManager.class) {
                if (instance == null) {
                    instance = new BubbleManager(MmsApp.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * Shortcut for a store install with no name override.
     */
    public void installBubble(int bubbleId) {
        installBubbleFrom(bubbleId, BubbleInfo.BUBBLE_RESOURCE_FROM_STORE);
    }

    public void installBubbleFrom(final int bubbleId, final int from) {
        installBubbleNamed(bubbleId, null, from);
    }

    /**
     * Unpacks BUBBLE_DIR/<bubbleId>.hz and inserts its record unless a row with that sid already
     * exists. The name override applies only when name is non-empty and the parsed resourceFrom
     * equals SYSTEM. That check runs before setResourceFrom overwrites the value with from. If the
     * sid is already installed, the method returns without saving or notifying, even though the
     * files were already unpacked again.
     */
    public void installBubbleNamed(final int bubbleId, String name, final int from) {
        BubbleInfo bubbleInfo = unpackBubble(bubbleId + "");
        if (bubbleInfo != null) {
            if (!TextUtils.isEmpty(name) && bubbleInfo.getResourceFrom() == BubbleInfo.BUBBLE_RESOURCE_FROM_SYSTEM) {
                bubbleInfo.setName(name);
            }
            bubbleInfo.setResourceFrom(from);
            // May trigger a full provider query the first time, because findBySid loads the cache
            // lazily.
            BubbleInfo mybubble = findBySid(bubbleId);
            if (mybubble != null) {
                return;
            }
            saveBubble(bubbleInfo);
            // Clears the cache so that the new row becomes visible to later findBySid calls.
            notifyBubbleChanged();
        }
    }

    /**
     * Copies assets/bubble/<sourceId>.hz to BUBBLE_DIR/<sourceId>.hz in 1 KB chunks, then installs
     * it as a preinstalled bubble named sourceName. An IOException is only logged, and nothing is
     * installed.
     */
    public void copyAssetBubble(int sourceId, String sourceName) {
        File dir = new File(BUBBLE_DIR);
        if (!dir.exists()) {
            // The folder has to exist before the FileOutputStream is opened, or opening it fails.
            dir.mkdirs();
        }
        try {
            InputStream is = context.getAssets().open("bubble/" + sourceId + ".hz");
            String filePath = getBubbleFilePath(sourceId + "");
            File desFile = new File(filePath);
            FileOutputStream fos = new FileOutputStream(desFile);
            int length = 0;
            byte[] buf = new byte[1024];
            while ((length = is.read(buf)) != -1) {
                fos.write(buf, 0, length);
            }
            fos.flush();
            is.close();
            fos.close();
            int id = sourceId;
            installBubbleNamed(id, sourceName, BubbleInfo.BUBBLE_RESOURCE_FROM_PREINSTALL);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For id 0, stores "withskin" under targetType. For any other id, stores the installed record
     * as JSON. Returns false, writing nothing and sending no broadcast, when that id is not
     * installed.
     */
    public boolean saveBubbleSetting(int bubbleId, String targetType) {
        if (bubbleId == 0) {
            // "withskin" is the marker that resolveBubble and parseBubble turn back into
            // BubbleInfo(0).
            AppPrefs.saveColorfulBubbleKey(context, targetType, "withskin");
        } else {
            BubbleInfo bubbleInfo = findBySid(bubbleId);
            if (bubbleInfo == null) {
                return false;
            }
            String stringValue = bubbleToJson(bubbleInfo);
            AppPrefs.saveColorfulBubbleKey(context, targetType, stringValue);
        }
        notifyBubbleChanged();
        return true;
    }

    /**
     * Same result as saveBubbleSetting, but the raw key goes into the default SharedPreferences.
     * apply() writes asynchronously, so the broadcast may arrive before the value is on disk.
     */
    public boolean saveBubblePreference(String key, int bubbleId) {
        SharedPreferences.Editor e = CommonUtils.getDefaultPreferences(context).edit();
        if (bubbleId == 0) {
            e.putString(key, "withskin");
        } else {
            BubbleInfo bubbleInfo = findBySid(bubbleId);
            if (bubbleInfo == null) {
                return false;
            }
            String stringValue = bubbleToJson(bubbleInfo);
            e.putString(key, stringValue);
        }
        e.apply();
        notifyBubbleChanged();
        return true;
    }

    /**
     * sid 0 maps to "withskin" so that parseBubble can map it back. Otherwise Gson writes all
     * fields, including id, which hasBubble later checks. A serialization exception is swallowed,
     * and "" is returned.
     */
    public String bubbleToJson(BubbleInfo bubbleInfo) {
        String stringValue = "";
        try {
            if (bubbleInfo.getSid() == 0) {
                stringValue = "withskin";
            } else {
                Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                stringValue = gson.toJson(bubbleInfo);
            }
        } catch (Exception e) {
        }
        return stringValue;
    }

    /**
     * Clearing the cache first means receivers that call findBySid see fresh provider data. The
     * broadcast is limited to the package that AppUtils sets on the intent.
     */
    public void notifyBubbleChanged() {
        cachedBubbles = null;
        Intent intent = new Intent(BUBBLE_NOTIFICATION_ACTION);
        AppUtils.setVelrodexPackage(intent);
        context.sendBroadcast(intent);
    }

    /**
     * Ids of 0 or below have no row or folder, so only the broadcast happens. For a positive id,
     * the row is removed first and then the extracted folder.
     */
    public void deleteBubble(int bubbleId) {
        if (bubbleId > 0) {
            deleteBubbleRecord(bubbleId);
            deleteBubbleFile(bubbleId);
        }
        notifyBubbleChanged();
    }

    /**
     * Linear scan over the cached rows. If duplicate sids exist, the first one in provider order
     * wins. Returns null when no row matches.
     */
    public BubbleInfo findBySid(int sid) {
        if (cachedBubbles == null) {
            cachedBubbles = loadAllBubbles();
        }
        for (BubbleInfo bubbleInfo : cachedBubbles) {
            if (bubbleInfo.getSid() == sid) {
                return bubbleInfo;
            }
        }
        return null;
    }

    /**
     * For example, "12" gives BUBBLE_DIR + "12.hz", the file that copyAssetBubble writes and
     * unpackBubble reads.
     */
    public String getBubbleFilePath(String bubbleName) {
        String filePath = BUBBLE_DIR + bubbleName + ".hz";
        return filePath;
    }

    /**
     * Builds one BubbleInfo per provider row, in cursor order. Returns an empty list when the
     * cursor is null or has no rows.
     */
    public List<BubbleInfo> loadAllBubbles() {
        List<BubbleInfo> bubbleInfos = new ArrayList<BubbleInfo>();
        Cursor c = QueryHelper.query(context, context.getContentResolver(), HcSysProvider.MYBUBBLE_URI, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    BubbleInfo BubbleInfo = new BubbleInfo(c);
                    bubbleInfos.add(BubbleInfo);
                } while (c.moveToNext());
            }
            c.close();
        }
        return bubbleInfos;
    }


    /**
     * Treats the key as the target type, with no legacy key.
     */
    public BubbleInfo getBubble(String sharePreforeceKey) {
        return resolveBubble(sharePreforeceKey, null);
    }

    /**
     * Reads the value stored for targetType and, if that is empty, falls back to the value stored
     * with a null type. "withskin" becomes BubbleInfo(0), and anything else goes to Gson. With no
     * stored value, Gson returns null for null or empty input, so callers must allow a null
     * result.
     */
    public BubbleInfo resolveBubble(String targetType, String legacyKey) {
        String bubbleKey = AppPrefs.getColorfulBubbleTypeValue(context, targetType, legacyKey);
        if (TextUtils.isEmpty(bubbleKey)) {
            bubbleKey = AppPrefs.getColorfulBubbleTypeValue(context, null, legacyKey);
        }
        if ("withskin".equals(bubbleKey)) {
            return new BubbleInfo(0);
        } else {
            BubbleInfo bubbleInfo = parseBubble(bubbleKey);
            return bubbleInfo;
        }
    }

    /**
     * Inserts a new row with no duplicate check; installBubbleNamed checks findBySid before
     * calling this. _id is left to the provider, and lastModified is set to the current time
     * rather than taken from bubbleInfo. The cache is not cleared here.
     */
    public void saveBubble(BubbleInfo bubbleInfo) {
        if (bubbleInfo == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("sid", bubbleInfo.getSid());
        values.put("name", bubbleInfo.getName());
        values.put("filePath", bubbleInfo.getFilePath());
        values.put("fileSize", bubbleInfo.getFileSize());
        values.put("detailsPreviewPictureCount", bubbleInfo.getDetailsPreviewPictureCount());
        values.put("headGravity", bubbleInfo.getHeadGravity());
        values.put("bubbleStyle", bubbleInfo.getBubbleStyle());
        values.put("sendFontColor", bubbleInfo.getSendFontColor());
        values.put("recFontColor", bubbleInfo.getRecFontColor());
        values.put("sendLinkFontColor", bubbleInfo.getSendLinkFontColor());
        values.put("recLinkFontColor", bubbleInfo.getRecLinkFontColor());
        values.put("memberLevel", bubbleInfo.getMemberLevel());
        values.put("version", bubbleInfo.getVersion());
        values.put("createTime", bubbleInfo.getCreateTime());
        values.put("lastModified", new Date().getTime());
        values.put("sendBackgroundStartColor", bubbleInfo.getSendBackgroundStartColor());
        values.put("sendBackgroundEndColor", bubbleInfo.getSendBackgroundEndColor());
        values.put("recBackgroundStartColor", bubbleInfo.getRecBackgroundStartColor());
        values.put("recBackgroundEndColor", bubbleInfo.getRecBackgroundEndColor());
        values.put("resourceFrom", bubbleInfo.getResourceFrom());
        values.put("enableGroupColorBubble", bubbleInfo.getEnableGroupColorBubble());
        values.put("groupColorBubbleStyle", bubbleInfo.getGroupColorBubbleStyle());
        // The column name differs from the field name; the cursor constructor and the JSON key
        // both use "groupColorfulBubble".
        values.put("groupColorfulBubble", bubbleInfo.getGroupColorFulBubbles());
        QueryHelper.insert(context, context.getContentResolver(), HcSysProvider.MYBUBBLE_URI, values);
    }

    public Boolean hasBubble(String sharePreforeceKey) {
        return hasBubble(sharePreforeceKey, null);
    }

    /**
     * True only when the resolved bubble carries a provider row id above 0. That holds for JSON
     * saved by bubbleToJson from a cursor-loaded record. It is false for "withskin", which gives
     * id 0, and for a null result.
     */
    public Boolean hasBubble(String targetType, String legacyKey) {
        BubbleInfo bubbleInfo = resolveBubble(targetType, legacyKey);
        if (bubbleInfo != null && bubbleInfo.getId() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any parse exception falls back to BubbleInfo(0), the same result as "withskin". Gson fills
     * private fields directly, so id, sid and the colors round-trip from bubbleToJson.
     */
    public BubbleInfo parseBubble(String bubbleUri) {
        try {
            if ("withskin".equals(bubbleUri)) {
                return new BubbleInfo(0);
            } else {
                Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                BubbleInfo bubbleInfo = gson.fromJson(bubbleUri, new TypeToken<BubbleInfo>() {
                }.getType());
                return bubbleInfo;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new BubbleInfo(0);
    }


    /**
     * One installed bubble style. id is the provider row _id, and sid is the bubble's own id, used
     * in file paths and lookups. Gson and Java serialization both carry its fields.
     */
    @KM
    public static class BubbleInfo implements Comparable<BubbleInfo>, Serializable {

        /**
         * getDisplayName tests the literals 1 and 2, which match these first two constants.
         */
        public static final int BUBBLE_RESOURCE_FROM_SYSTEM = 1;//系统自带
        public static final int BUBBLE_RESOURCE_FROM_PREINSTALL = 2;//预装资源
        public static final int BUBBLE_RESOURCE_FROM_STORE = 10;//商店资源

        private int id;
        private int sid;
        private String name;
        private String filePath;
        private long fileSize;
        private int detailsPreviewPictureCount;
        private String headGravity;
        private String bubbleStyle;
        private String sendFontColor;
        private String recFontColor;
        private String sendLinkFontColor;
        private String recLinkFontColor;
        private int memberLevel;
        private String version;
        private long createTime;
        private long lastModified;
        private String sendBackgroundStartColor;
        private String sendBackgroundEndColor;
        private String recBackgroundStartColor;
        private String recBackgroundEndColor;
        private int resourceFrom;
        private int enableGroupColorBubble;
        private int groupColorBubbleStyle;
        private String groupColorFulBubbles;//多种颜色用特殊字符;隔开
        /**
         * Parsed form of groupColorFulBubbles. It is not stored in the provider; the cursor and
         * JSON constructors rebuild it.
         */
        private List<Integer> groupColorFulBubbleList;

        public BubbleInfo() {
        }

        /**
         * With id 0 the result stands for "withskin".
         */
        public BubbleInfo(int bubbleId) {
            setSid(bubbleId);
        }

        public BubbleInfo(int sid, String bubbleName,int fromType) {
            setSid(sid);
            setName(bubbleName);
            setResourceFrom(fromType);
        }

        public int getDetailsPreviewPictureCount() {
            return detailsPreviewPictureCount;
        }

        public void setDetailsPreviewPictureCount(int detailsPreviewPictureCount) {
            this.detailsPreviewPictureCount = detailsPreviewPictureCount;
        }

        /**
         * Reads the cursor's current row; the caller moves and closes it. Each of the main columns
         * must exist, or getColumnIndexOrThrow throws. The group-color columns are read inside a
         * try, so a table without them still loads, leaving 0 or null.
         */
        public BubbleInfo(Cursor cursor) {
            if (cursor != null) {
                id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                sid = cursor.getInt(cursor.getColumnIndexOrThrow("sid"));
                name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                filePath = cursor.getString(cursor.getColumnIndexOrThrow("filePath"));
                fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("fileSize"));
                detailsPreviewPictureCount = cursor.getInt(cursor.getColumnIndexOrThrow("detailsPreviewPictureCount"));
                headGravity = cursor.getString(cursor.getColumnIndexOrThrow("headGravity"));
                bubbleStyle = cursor.getString(cursor.getColumnIndexOrThrow("bubbleStyle"));
                sendFontColor = cursor.getString(cursor.getColumnIndexOrThrow("sendFontColor"));
                recFontColor = cursor.getString(cursor.getColumnIndexOrThrow("recFontColor"));
                sendLinkFontColor = cursor.getString(cursor.getColumnIndexOrThrow("sendLinkFontColor"));
                recLinkFontColor = cursor.getString(cursor.getColumnIndexOrThrow("recLinkFontColor"));
                memberLevel = cursor.getInt(cursor.getColumnIndexOrThrow("memberLevel"));
                version = cursor.getString(cursor.getColumnIndexOrThrow("version"));
                sendBackgroundStartColor = cursor.getString(cursor.getColumnIndexOrThrow("sendBackgroundStartColor"));
                sendBackgroundEndColor = cursor.getString(cursor.getColumnIndexOrThrow("sendBackgroundEndColor"));
                recBackgroundStartColor = cursor.getString(cursor.getColumnIndexOrThrow("recBackgroundStartColor"));
                recBackgroundEndColor = cursor.getString(cursor.getColumnIndexOrThrow("recBackgroundEndColor"));
                resourceFrom = cursor.getInt(cursor.getColumnIndexOrThrow("resourceFrom"));
                createTime = cursor.getLong(cursor.getColumnIndexOrThrow("createTime"));
                lastModified = cursor.getLong(cursor.getColumnIndexOrThrow("lastModified"));
                try {
                    enableGroupColorBubble = cursor.getInt(cursor.getColumnIndexOrThrow("enableGroupColorBubble"));
                    groupColorBubbleStyle = cursor.getInt(cursor.getColumnIndexOrThrow("groupColorBubbleStyle"));
                    groupColorFulBubbles = cursor.getString(cursor.getColumnIndexOrThrow("groupColorfulBubble"));
                    // Color strings that Color.parseColor rejects throw here; the catch logs the
                    // error and leaves the list null.
                    groupColorFulBubbleList = parseGroupColors(groupColorFulBubbles);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Picks a localized name first: under the locale en_US it tries "name_en_US", then
         * "name_en", then "name". A missing required key throws JSONException, which is caught,
         * and all later fields keep their defaults. resourceFrom and version are not read here.
         */
        public BubbleInfo(JSONObject jObject) {
            try {
                Locale locale = Locale.getDefault();
                if (jObject.has("name_" + locale)) {
                    setName(jObject.getString("name_" + locale));
                } else if (jObject.has("name_en")) {
                    setName(jObject.getString("name_en"));
                } else {
                    setName(jObject.getString("name"));
                }
                setMemberLevel(jObject.getInt("memberLevel"));
                setSendFontColor(jObject.getString("sendFontColor"));
                setRecFontColor(jObject.getString("recFontColor"));
                setSendLinkFontColor(jObject.getString("sendLinkFontColor"));
                setRecLinkFontColor(jObject.getString("recLinkFontColor"));
                setHeadGravity(jObject.getString("headGravity"));
                setBubbleStyle(jObject.getString("bubbleStyle"));
                setDetailsPreviewPictureCount(jObject.getInt("detailsPreviewPictureCount"));
                // Read as an int and widened to the long field.
                setFileSize(jObject.getInt("fileSize"));

                // The four background colors and the group settings are optional keys; when
                // absent, the fields stay null or 0.
                if(jObject.has("sendBackgroundStartColor")){
                    setSendBackgroundStartColor(jObject.getString("sendBackgroundStartColor"));
                }

                if(jObject.has("sendBackgroundEndColor")){
                    setSendBackgroundEndColor(jObject.getString("sendBackgroundEndColor"));
                }

                if(jObject.has("recBackgroundStartColor")){
                    setRecBackgroundStartColor(jObject.getString("recBackgroundStartColor"));
                }

                if(jObject.has("recBackgroundEndColor")){
                    setRecBackgroundEndColor(jObject.getString("recBackgroundEndColor"));
                }

                if(jObject.has("enableGroupColorBubble")){
                    setEnableGroupColorBubble(jObject.getInt("enableGroupColorBubble"));
                }
                if(jObject.has("groupColorBubbleStyle")){
                    setGroupColorBubbleStyle(jObject.getInt("groupColorBubbleStyle"));
                }
                if(jObject.has("groupColorfulBubble")){
                    setGroupColorFulBubbles(jObject.getString("groupColorfulBubble"));
                    List<Integer> colorList = BubbleManager.BubbleInfo.parseGroupColors(getGroupColorFulBubbles());
                    setGroupColorFulBubbleList(colorList);
                }
                // The config's "id" key becomes sid. Because this is set late, any earlier failure
                // leaves sid at 0, which unpackBubble treats as invalid.
                setSid(jObject.getInt("id"));
                // createTime is taken from the config's "lastModified" key, read as an int.
                setCreateTime(jObject.getInt("lastModified"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        /**
         * Splits a ';'-separated color list into color ints; returns null for null or empty input.
         * For "#FF0000;#00FF00", index 7 yields "#FF0000", and the last index yields substring(8),
         * "#00FF00": two entries. A trailing ';' adds nothing, but an empty segment or an unknown
         * color makes Color.parseColor throw, and this method does not catch that.
         */
        public static List<Integer> parseGroupColors(String colors) {
            AppLog.d(TAG, "analyzeGroupColorBubble colors: " + colors);
            if (TextUtils.isEmpty(colors)) {
                return null;
            }
            // Presizes the list as one more than the count of ';' characters.
            int count = 1;
            for (int i = 0; i < colors.length(); i++) {
                if ((colors.charAt(i) == ';')) {
                    count++;
                }
            }
            List<Integer> colorList = new ArrayList<>(count);
            int last = 0;
            for (int i = 0; i < colors.length(); i++) {
                // The final character closes the last segment, so input with no trailing ';' still
                // emits it.
                if ((colors.charAt(i) == ';') || (i == colors.length() - 1)) {
                    String color = colors.charAt(i) == ';' ? colors.substring(last, i) : colors.substring(last);
                    colorList.add(Color.parseColor(color.trim()));
                    last = i + 1;
                }
            }
            AppLog.d(TAG, "analyzeGroupColorBubble finish: " + colorList.size());
            return colorList;
        }


        /**
         * For resourceFrom 1, name is treated as the name of a string resource in the app package
         * and resolved to its text. If no resource has that name, getIdentifier gives 0, and
         * getString throws. Any other value returns name as stored.
         */
        public String getDisplayName() {

            Context context = MmsApp.getAppContext();
            String name = "";

            if(this.getResourceFrom() == 1){
                int nameResId = context.getResources().getIdentifier(this.getName(), "string", context.getPackageName());
                name = context.getResources().getString(nameResId);
            }else if(this.getResourceFrom() == 2){
                name = this.getName();

            }else{
                name = this.getName();

            }
            return name;
        }


        public String getBubbleStyle() {
            return bubbleStyle;
        }

        public void setBubbleStyle(String bubbleStyle) {
            this.bubbleStyle = bubbleStyle;
        }

        public int getEnableGroupColorBubble() {
            return enableGroupColorBubble;
        }

        public void setEnableGroupColorBubble(int enableGroupColorBubble) {
            this.enableGroupColorBubble = enableGroupColorBubble;
        }

        public String getGroupColorFulBubbles() {
            return groupColorFulBubbles;
        }

        public int getGroupColorBubbleStyle() {
            return groupColorBubbleStyle;
        }

        public void setGroupColorBubbleStyle(int groupColorBubbleStyle) {
            this.groupColorBubbleStyle = groupColorBubbleStyle;
        }

        public void setGroupColorFulBubbles(String groupColorFulBubbles) {
            this.groupColorFulBubbles = groupColorFulBubbles;
        }

        public List<Integer> getGroupColorFulBubbleList() {
            return groupColorFulBubbleList;
        }

        public void setGroupColorFulBubbleList(List<Integer> groupColorFulBubbleList) {
            this.groupColorFulBubbleList = groupColorFulBubbleList;
        }

        @Override
        public int compareTo(@NonNull BubbleInfo o) {
            return 0;
        }

        /**
         * Set only by the cursor constructor or by Gson restoring saved JSON; it is 0 for records
         * built from a config.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public String getHeadGravity() {
            return headGravity;
        }

        public void setHeadGravity(String headGravity) {
            this.headGravity = headGravity;
        }

        public String getSendFontColor() {
            return sendFontColor;
        }

        public void setSendFontColor(String sendFontColor) {
            this.sendFontColor = sendFontColor;
        }

        public String getRecFontColor() {
            return recFontColor;
        }

        public void setRecFontColor(String recFontColor) {
            this.recFontColor = recFontColor;
        }

        public String getSendLinkFontColor() {
            return sendLinkFontColor;
        }

        public void setSendLinkFontColor(String sendLinkFontColor) {
            this.sendLinkFontColor = sendLinkFontColor;
        }

        public String getRecLinkFontColor() {
            return recLinkFontColor;
        }

        public void setRecLinkFontColor(String recLinkFontColor) {
            this.recLinkFontColor = recLinkFontColor;
        }

        public int getMemberLevel() {
            return memberLevel;
        }

        public void setMemberLevel(int memberLevel) {
            this.memberLevel = memberLevel;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }


        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getLastModified() {
            return lastModified;
        }

        public void setLastModified(long lastModified) {
            this.lastModified = lastModified;
        }


        public String getSendBackgroundStartColor() {
            return sendBackgroundStartColor;
        }

        public void setSendBackgroundStartColor(String sendBackgroundStartColor) {
            this.sendBackgroundStartColor = sendBackgroundStartColor;
        }

        public String getSendBackgroundEndColor() {
            return sendBackgroundEndColor;
        }

        public void setSendBackgroundEndColor(String sendBackgroundEndColor) {
            this.sendBackgroundEndColor = sendBackgroundEndColor;
        }

        public String getRecBackgroundStartColor() {
            return recBackgroundStartColor;
        }

        public void setRecBackgroundStartColor(String recBackgroundStartColor) {
            this.recBackgroundStartColor = recBackgroundStartColor;
        }

        public String getRecBackgroundEndColor() {
            return recBackgroundEndColor;
        }

        public void setRecBackgroundEndColor(String recBackgroundEndColor) {
            this.recBackgroundEndColor = recBackgroundEndColor;
        }

        public int getResourceFrom() {
            return resourceFrom;
        }

        public void setResourceFrom(int resourceFrom) {
            this.resourceFrom = resourceFrom;
        }

        /**
         * Key for the file paths, the provider's "sid" column and findBySid. 0 means the
         * "withskin" marker, or a config that failed to parse.
         */
        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }
    }
}
