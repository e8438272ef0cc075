/*
 * Static client for a remote content catalogue: each call builds a URL from a RestClient host plus
 * one of the path constants, fetches it and turns the JSON reply into a count or a list of maps.
 * Public queries go to hostThree through openStream. Authorized ones go to hostFour through
 * getWithDefaultClient with two values read from AppPrefs. Lists are paged by start and end and
 * filtered by category or by the newest or popular flag.
 */
package com.velrodex.sms.cloud;

import android.content.Context;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.util.AppPrefs;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class RemoteContentApi {
    /**
     * Path constants come from hcautz.getInstance().a1 and are resolved once, when the class
     * loads.
     */
    public static final String BASE_PATH = hcautz.getInstance().a1("A6897DF4D8239D75");
    public static String COUNT_PATH = hcautz.getInstance().a1("F54208668443B19C");
    public static String LIST_PATH = hcautz.getInstance().a1("456BEEBCD5FFE006");
    public static String FILE_PATH = hcautz.getInstance().a1("80A2C083EE85CAAE");

    public static String COUNT_AUTH_PATH = hcautz.getInstance().a1("60606DB603666550");
    public static String LIST_AUTH_PATH = hcautz.getInstance().a1("D79E0F420E5DB2C7");

    private List<HashMap<String, Object>> cachedItems;


    /**
     * Creates the cache directory under the cached device id value if it does not exist and
     * returns its absolute path; any exception is printed and null returned.
     */
    public static String getCachePath() {
        try {
            String path = CommonUtils.getCachedDeviceId() + "/velrodex/cache/";
            File dir = new File(path);
            if (!dir.exists())
                dir.mkdirs();
            return dir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * filename is appended as-is, so it must already be safe inside a query string.
     */
    public static String buildFileUrl(Context content, String filename) throws Exception {
        String url = RestClient.hostThree + FILE_PATH+"?fn="+filename;
        return url;
    }

    /**
     * The locale goes in its toString form, for example en_US; returns null when no stream opens.
     */
    public static List<HashMap<String, Object>> fetchLocalizedList(Context context) throws Exception {
        String url = RestClient.hostThree + FILE_PATH+"?locale="+Locale.getDefault().toString();
        InputStream is = RestClient.openStream(url);
        if(is != null)
            return RestClient.parseJsonListFromStream(is);
        else
            return null;
    }



    /**
     * For cat 5 the request is hostThree + COUNT_PATH + "?category=5", and the result is read from
     * the reply's "count" field.
     */
    public static int countByCategory(int cat) {
        String url = RestClient.hostThree + COUNT_PATH;
        InputStream in = RestClient.openStream(url+"?category="+cat);
        return RestClient.getJsonIntFromStream(in, "count");
    }

    /**
     * Query order is start, end, then category, for example "?start=0&end=30&category=2"; returns
     * null when no stream opens.
     */
    public static List<HashMap<String, Object>> listByCategory(int cat, int start, int end) {
        String url = RestClient.hostThree + LIST_PATH;
        url += "?start="+start+"&end="+end;
        InputStream in = RestClient.openStream(url+"&category="+cat);
        if(in != null)
            return RestClient.parseJsonListFromStream(in);
        else
            return null;
    }

    /**
     * Same paging as the public list but on hostFour, with the request made by
     * getWithDefaultClient using AppPrefs.getTextWithDefault and getAccountName2; a null reply
     * gives null.
     */
    public static List<HashMap<String, Object>> listAuthorized(Context context, int start, int end) throws Exception{
        String url = RestClient.hostFour + LIST_AUTH_PATH;
        url += "?start="+start+"&end="+end;
        String jsonString = RestClient.getWithDefaultClient(url, AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context));
        if(jsonString != null)
            return RestClient.parseJsonList(jsonString);
        else
            return null;
    }

    /**
     * Reads "count" from the authorized reply, or returns 0 when the reply is null.
     */
    public static int countAuthorized(Context context) throws Exception{
        String url = RestClient.hostFour + COUNT_AUTH_PATH;
        String jsonString = RestClient.getWithDefaultClient(url, AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context));
        if(jsonString != null){
            return RestClient.getJsonInt(jsonString, "count");
        }else
            return 0;
    }
    
    /**
     * Same count endpoint as countByCategory but with newest=1 in place of a category.
     */
    public static int countNewest() {
        String url = RestClient.hostThree + COUNT_PATH;
        InputStream in = RestClient.openStream(url+"?newest=1");
        return RestClient.getJsonIntFromStream(in, "count");
    }

    public static List<HashMap<String, Object>> listNewest(int start, int end) throws Exception{
        String url = RestClient.hostThree + LIST_PATH;
        url += "?start="+start+"&end="+end;
        InputStream in = RestClient.openStream(url+"&newest=1");
        if(in != null)
            return RestClient.parseJsonListFromStream(in);
        else
            return null;
    }


    /**
     * Same count endpoint with popular=1.
     */
    public static int countPopular() {
        String url = RestClient.hostThree + COUNT_PATH;
        InputStream in = RestClient.openStream(url+"?popular=1");
        return RestClient.getJsonIntFromStream(in, "count");
    }

    public static List<HashMap<String, Object>> listPopular(int start, int end) throws Exception {
        String url = RestClient.hostThree + LIST_PATH;
        url += "?start="+start+"&end="+end;
        InputStream in = RestClient.openStream(url+"&popular=1");
        if(in != null)
            return RestClient.parseJsonListFromStream(in);
        else
            return null;
    }
}
