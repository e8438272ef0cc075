/*
 * Wraps calls to a remote REST service for the signed-in account. Each static method builds a URL
 * from RestClient.hostFour plus one of the path constants below, reads the login and password from
 * AppPrefs, and hands them to RestClient for a GET, POST or DELETE. GET replies are JSON strings,
 * which are parsed into ShareItem lists or a single "count" integer. Instances only carry status,
 * category and item id through getters and setters, and the static calls never use them.
 */
package com.velrodex.sms.cloud;

import android.content.Context;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.privacy.RestClient;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.auth.AuthenticationException;

public class CloudService implements Serializable {

    /**
     * Path segments are computed once at class load by hcautz.convertString. Ids are appended with
     * no separator, so item id 42 gives hostFour + itemPath + "42".
     */
    public static String sendPath = hcautz.getInstance().convertString("8BC8B3630EAB88F4");
    public static String favoritesPath = hcautz.getInstance().convertString("E9C5492C86C1109E");
    public static String removePath = hcautz.getInstance().convertString("C55B6C454513EDE6075139295AD6454C");
    public static String favCountPath = hcautz.getInstance().convertString("1ED012B192AA865A");
    public static String itemPath = hcautz.getInstance().convertString("75092F0F1D18C270");
    public static String sharePath = hcautz.getInstance().convertString("73114A428707A34B");


    private String title;
    private int status;
    private int category;
    private long itemId;


    public CloudService(String remoteNumber, String name, String message) {

    }

    public CloudService() {

    }

    /**
     * Sends a DELETE for the item with this id and returns true whenever RestClient does not
     * throw, so any failure reaches the caller only as an exception.
     */
    public static boolean deleteFavorite(Context ctx, int id)
            throws Exception {
        String url = RestClient.hostFour
                + itemPath + id;
        RestClient.deleteResource(url, AppPrefs.getTextWithDefault(ctx), AppPrefs.getAccountName2(ctx));
        return true;
    }

    /**
     * Follows the same DELETE flow as deleteFavorite, but uses removePath, takes a string id and
     * returns nothing.
     */
    public static void deleteContent(Context ctx, String id)
            throws Exception {
        String url = RestClient.hostFour
                + removePath + id;

        RestClient.deleteResource(url, AppPrefs.getTextWithDefault(ctx), AppPrefs.getAccountName2(ctx));

    }

    /**
     * Posts to the same item URL that deleteFavorite deletes, with type fixed to "1". The reply is
     * discarded, and true is returned unless an exception propagates.
     */
    public static boolean sendComment(Context ctx, int id, String comment)
            throws Exception {
        String url = RestClient.hostFour
                + itemPath + id;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("content", comment);
        params.put("type", "1");
        RestClient.postWithBasicAuth(url, AppPrefs.getTextWithDefault(ctx), AppPrefs.getAccountName2(ctx),
                params);
        return true;
    }

    public static String sendMessage(Context ctx, String content)
            throws Exception {
        String url = RestClient.hostFour
                + sendPath;

        // Unlike the calls above, this method checks the credentials before any request. A null or
        // empty login or password throws AuthenticationException, so no POST is sent without them.
        String login = AppPrefs.getTextWithDefault(ctx);
        String password = AppPrefs.getAccountName2(ctx);
        if (login == null || "".equals(login) ||
                password == null || "".equals(password)) {
            throw new AuthenticationException(hcautz.getInstance().convertString("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtcontent", content);
        String reply = RestClient.postWithBasicAuth(url, login, password,
                params);
        // The raw reply body goes back to the caller unparsed.
        return reply;
    }

    public static List<ShareItem> getFavoritesPage(Context ctx, int start, int end)
            throws Exception {

        // Differs from getFavorites only by the fav=1 flag, so start=0 and end=20 yield
        // "?start=0&end=20&fav=1".
        String url = RestClient.hostFour + favoritesPath + "?start=" + start + "&end=" + end + "&fav=1";

        String page = RestClient.getWithDefaultClient(url,
                AppPrefs.getTextWithDefault(ctx),
                AppPrefs.getAccountName2(ctx));
        // A null body returns null rather than an empty list, so callers must check for null.
        if (page != null) {
            List<HashMap<String, Object>> favorites = RestClient.parseJsonList(page);

            return ShareItem.parseStatusList(favorites);
        }
        return null;
    }

    public static int getFavoriteCount(Context ctx)
            throws Exception {
        String url = RestClient.hostFour + favCountPath + "?fav=1";
        String ret = RestClient.getWithDefaultClient(url,
                AppPrefs.getTextWithDefault(ctx),
                AppPrefs.getAccountName2(ctx));
        if (ret != null) {
            // Reads the "count" field of the JSON reply and falls back to 0 when the body is null.
            // getTotalCount sends the same request without fav=1.
            return RestClient.getJsonInt(ret, "count");

        }
        return 0;
    }

    public static List<ShareItem> getFavorites(Context ctx, int start, int end)
            throws Exception {

        String url = RestClient.hostFour + favoritesPath + "?start=" + start + "&end=" + end;

        String page = RestClient.getWithDefaultClient(url,
                AppPrefs.getTextWithDefault(ctx),
                AppPrefs.getAccountName2(ctx));
        if (page != null) {
            List<HashMap<String, Object>> favorites = RestClient.parseJsonList(page);

            return ShareItem.parseStatusList(favorites);
        }
        return null;
    }

    public static int getTotalCount(Context ctx)
            throws Exception {
        String url = RestClient.hostFour + favCountPath;
        String ret = RestClient.getWithDefaultClient(url,
                AppPrefs.getTextWithDefault(ctx),
                AppPrefs.getAccountName2(ctx));
        if (ret != null) {
            return RestClient.getJsonInt(ret, "count");

        }
        return 0;
    }


    /**
     * Uses the same credential check as sendMessage. shareResId and category are sent as decimal
     * strings, and the reply is ignored.
     */
    public static void shareResource(Context ctx, int shareResId, String shareArea, int category)
            throws Exception {
        String url = RestClient.hostFour
                + sharePath;

        String login = AppPrefs.getTextWithDefault(ctx);
        String password = AppPrefs.getAccountName2(ctx);
        if (login == null || "".equals(login) ||
                password == null || "".equals(password)) {
            throw new AuthenticationException("incorrect user or password");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("shareResId", Integer.toString(shareResId));
        params.put("shareArea", shareArea);
        params.put("category", Integer.toString(category));

        RestClient.postWithBasicAuth(url, login, password,
                params);
        return;
    }

    /**
     * Takes the "content" value from each map in list order. Null or empty input returns null. A
     * map without content leaves a null slot, and a non-String value throws ClassCastException.
     */
    public static String[] extractContents(List<HashMap<String, Object>> favorites) {
        if (favorites == null || favorites.size() == 0) {
            return null;
        }
        String[] resultList = new String[favorites.size()];
        for (int i = 0; i < favorites.size(); i++) {
            resultList[i] = (String) favorites.get(i).get("content");

        }
        return resultList;
    }

    public int getStatus() {
        return status;
    }

    public long getItemId() {
        return itemId;
    }

    public int getCategory() {
        return category;
    }


    public void setStatus(int status) {
        this.status = status;
    }


    public void setItemId(long itemId) {
        this.itemId = itemId;
    }


    public void setCategory(int category) {
        this.category = category;
    }


}
