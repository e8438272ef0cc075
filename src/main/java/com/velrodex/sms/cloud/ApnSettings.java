/*
 * Resolves MMS access point settings (MMSC, proxy, port) for a mobile network, either from the
 * bundled apns.xml or from a remote server, and carries them between the app and that server as an
 * encoded JSON string. findBySubscription and findApn are the entry points: they read the SIM's
 * MCC/MNC, try findLocalApn against the statically cached XML document, and only if that yields
 * nothing call fetchApnFromServer. Server replies pass through hcautz.decrpytByKey with the
 * AppPrefs key and are parsed as JSON, while buildRawData does the reverse with encryptByKey.
 * getCountryList and listApnsByCountry serve a manual country-then-network picker. Lookup failures
 * are logged and turn into null rather than being thrown.
 */
package com.velrodex.sms.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.http.HttpClient2;
import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.rcs.MmsSettings;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.MccMnc;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents an APN (Access Point Name) entry for MMS.
 * Can be constructed from encrypted string data, built from individual fields, or loaded from apns.xml.
 */
public class ApnSettings {

    /**
     * String fields start as "" and numeric ones as -1, so an instance built from partial data
     * still reads as "unknown" rather than null or zero.
     */
    private String carrierName = "";
    private String apnName = "";
    private int mcc = -1;
    private int mnc = -1;
    private String mmsc = "";
    private String proxy = "";
    private int proxyPort = -1;
    private int isDefault = 0;
    /**
     * Encoded JSON form of this entry: the trimmed input of the String constructor, or the output
     * of buildRawData for entries built from fields.
     */
    private String rawData;
    private String countryName;
    private String countryIso;
    private String networkName;
    private boolean enabled = true;
    /**
     * Marks where the entry came from: "net" for the String constructor, "local" for apns.xml
     * hits, and empty for entries built any other way.
     */
    private String source = "";

    public ApnSettings() {
    }

    /**
     * Creates ApnSettings from encrypted raw string data.
     */
    public ApnSettings(String data) throws Exception {
        // rawData is assigned before validation and trimmed afterwards, so surrounding whitespace
        // in the server reply does not reach the decoder.
        rawData = data;

        if (TextUtils.isEmpty(data)) {
            AppLog.logMessage("", "data invalid3");
            throw new Exception("data invalid");
        }
        rawData = data.trim();
        hcautz auth = hcautz.getInstance();
        String plain = auth.decrpytByKey(rawData, AppPrefs.contactPhotoBytes);

        if (TextUtils.isEmpty(plain)) {
            AppLog.logMessage("", "data invalid2");
            throw new Exception("data invalid");
        }
        // Only mmsc, proxy, proxyPort and isDefault are required; a missing one makes
        // getString/getInt throw and the instance is never returned. The other keys fall back to
        // defaults through the OrDefault helpers.
        JSONObject json = new JSONObject(plain);

        setCarrierName(getStringOrDefault(json, "carrierName", ""));
        setApnName(getStringOrDefault(json, "apnName", ""));
        setMcc(getIntOrDefault(json, "mcc", -1));
        setMnc(getIntOrDefault(json, "mnc", -1));
        setMmsc(json.getString("mmsc"));
        setProxy(json.getString("proxy"));
        setProxyPort(json.getInt("proxyPort"));
        setIsDefault(json.getInt("isDefault"));
        setCountryName(getStringOrDefault(json, "countryName", ""));
        setCountryIso(getStringOrDefault(json, "countryISO", ""));
        setNetworkName(getStringOrDefault(json, "networkName", ""));
        setSource("net");
    }

    /**
     * Delegates with enabled = true.
     */
    public ApnSettings(String mmsc, String proxy, int port) {
        this(mmsc, proxy, port, true);
    }

    public ApnSettings(String mmsc, String proxy, int port, boolean enabled) {

        setMmsc(mmsc);
        setProxy(proxy);
        setProxyPort(port);
        // Encodes immediately so getRawData is usable on entries built from apns.xml.
        buildRawData();
    }

    /**
     * Returns null when MmsSettings has no operator for the subscription. Otherwise it searches by
     * that MCC/MNC and the current operator name, with no IMSI.
     */
    public static ApnSettings findBySubscription(int subscriptionId) {
        ApnSettings result = null;
        Context context = AppUtils.getAppContext2();
        MccMnc mccmnc = MmsSettings.getOperatorForSim(
                AppUtils.getAppContext2(), subscriptionId);
        if (mccmnc != null) {
            AppLog.logMessage("", "nid mcc=" + mccmnc.mcc + ",mnc="
                    + mccmnc.mnc + ",oper=" + AppUtils.getOperatorName(context));
            result = findApn(null, mccmnc.mcc, mccmnc.mnc,
                    AppUtils.getOperatorName(context));
        }

        return result;
    }

    /**
     * Finds an APN setting: searches local first, then remote server.
     */
    public static ApnSettings findApn(String imsi, int mcc, int mnc,
                                      String carrier) {
        // The local file wins whenever it has a usable MMSC. The network call is made only on a
        // miss, which includes any exception inside findLocalApn.
        ApnSettings settings = findLocalApn(imsi, mcc, mnc, carrier);
        if (settings == null) {
            settings = fetchApnFromServer(imsi, mcc, mnc, carrier);
        }
        return settings;
    }

    /**
     * Finds an APN setting from the local apns.xml file.
     */
    public static ApnSettings findLocalApn(String imsi, int mcc, int mnc,
                                           String carrier) {
        ApnSettings settings = null;
        try {
            Document doc = loadApnDocument();
            XPath xpath = XPathFactory.newInstance().newXPath();
            // Matches the numbers numerically in XPath, so mcc=310, mnc=26 becomes "//apn[@mcc=310
            // and @mnc=26]". It matches an attribute of "026" as well as "26", because XPath
            // converts the attribute string to a number before comparing.
            String query = "//apn[@mcc=" + String.valueOf(mcc) + " and @mnc="
                    + String.valueOf(mnc) + "]";

            Object result = xpath.compile(query).evaluate(doc,
                    XPathConstants.NODESET);

            if (result != null && ((NodeList) result).getLength() > 0) {
                Node chosen = ((NodeList) result).item(0);
                int numNodes = ((NodeList) result).getLength();
                // With several entries for one MCC/MNC, the first one whose carrier attribute
                // loosely matches the given carrier is used. Entries or carriers that are empty
                // are skipped, and if nothing matches, the first entry stays chosen.
                if (numNodes > 1) {
                    for (int i = 0; i < numNodes; i++) {
                        Node nodeAttr = ((NodeList) result).item(i)
                                .getAttributes().getNamedItem("carrier");
                        String attrValue = nodeAttr.getNodeValue();

                        if (StringUtils.isEmpty(attrValue) || StringUtils.isEmpty(carrier)) {
                            continue;
                        }

                        // Spaces are removed and text lowercased, and containment is tested both
                        // ways. For example, "Net One" and "NetOne Mobile" become "netone" and
                        // "netonemobile", and these match because the second contains the first.
                        String value = attrValue.replace(" ", "").toLowerCase();
                        String search = carrier.replace(" ", "").toLowerCase();

                        if (value.indexOf(search) >= 0
                                || search.indexOf(value) >= 0) {
                            chosen = ((NodeList) result).item(i);
                            break;
                        }
                    }
                }

                Node node = chosen;
                String apnName = getAttrOrDefault(node, "apn", "apn_def");
                String mmsc = getAttrOrDefault(node, "mmsc", null);
                String proxy = getAttrOrDefault(node, "mmsproxy", null);
                String port = getAttrOrDefault(node, "mmsport", null);
                // A non-numeric mmsport makes Integer.valueOf throw, which the outer catch turns
                // into a null result. findApn then falls back to the server.
                int proxyPort = !StringUtils.isEmpty(port) ? Integer.valueOf(port)
                        : -1;
                // Uses the caller's carrier text when the entry has no carrier attribute.
                String carrierName = getAttrOrDefault(node, "carrier", carrier);

                // An entry without an MMSC is treated as no match at all.
                if (!StringUtils.isEmpty(mmsc)) {
                    settings = new ApnSettings(mmsc, proxy, proxyPort);
                    settings.setApnName(apnName);
                    settings.setCarrierName(carrierName);
                    settings.setMcc(mcc);
                    settings.setMnc(mnc);
                    settings.setSource("local");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return settings;
    }

    /**
     * Fetches APN setting from the remote server via HTTP.
     */
    public static ApnSettings fetchApnFromServer(String imsi, int mcc, int mnc,
                                                 String carrier) {
        ApnSettings settings = null;
        // The query is one parameter q holding imsi#mcc#mnc#carrier, passed through encryptByKey.
        String url = RestClient.keyS + "/apn";
        if (TextUtils.isEmpty(imsi)) {
            imsi = "";
        }
        if (TextUtils.isEmpty(carrier)) {
            carrier = "";
        }
        // '#' is the field separator, so it is stripped from the carrier. For example, imsi null,
        // mcc 310, mnc 26 and carrier "A#B" give "#310#26#AB".
        carrier = carrier.replace("#", "");
        String sendStr = imsi + "#" + mcc + "#" + mnc + "#" + carrier;
        hcautz auth = hcautz.getInstance();
        sendStr = auth.encryptByKey(sendStr, AppPrefs.contactPhotoBytes);
        url += "?q=";
        url += sendStr;
        try {
            HttpRequest req = HttpRequest.newBuilder().url(url).build();
            HttpClient2.getInstance().execute(req);
            String resStr = req.getResponseBody();
            AppLog.logMessage("APN", "getAPNFromServer res: " + resStr);
            // The reply goes through the String constructor, so an empty, undecodable or
            // incomplete reply ends up as a null result through the catch below.
            settings = new ApnSettings(resStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return settings;
    }

    /**
     * Gets the list of available countries from the remote server.
     */
    public static List<CountryInfo> getCountryList() {
        // The language parameter is Locale.toString(), e.g. "en_US". This call returns plain JSON
        // and does not decode it.
        String url = RestClient.hostThree + "/apn?t=cl&l=";
        List<CountryInfo> list = null;
        Locale local = Locale.getDefault();
        String lang = local.toString();
        url += lang;
        try {
            String resStr = RestClient.get(url);
            List<HashMap<String, Object>> res = RestClient.parseJsonList(resStr);

            // An empty reply leaves the list null rather than empty. A missing key or non-numeric
            // networkNum in any element throws, and the whole result becomes null.
            if (res != null && res.size() > 0) {
                list = new ArrayList<CountryInfo>(res.size());

                for (int i = 0; i < res.size(); i++) {
                    HashMap<String, Object> map = res.get(i);
                    CountryInfo country = new CountryInfo(
                            map.get("countryName").toString(), map.get(
                            "countryISO").toString(), Integer.valueOf(
                            map.get("networkNum").toString()).intValue());
                    list.add(country);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Builds picker labels from networkName. It returns null, not an empty array, for a null or
     * empty list.
     */
    public static String[] toNameArray(List<ApnSettings> list) {
        if (list != null && list.size() > 0) {
            String[] result = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                result[i] = list.get(i).getNetworkName();
            }
            return result;
        }
        return null;
    }

    /**
     * Lists APN settings for a specific country from the remote server.
     */
    public static List<ApnSettings> listApnsByCountry(String countryIso) {
        // The language is always "en" here, unlike getCountryList.
        String url = RestClient.hostThree + "/apn?t=an&l=";
        String local = "en";
        url += local;
        url += "&cc=" + countryIso;

        try {
            String resStr = RestClient.get(url);
            if (TextUtils.isEmpty(resStr)) {
                return null;
            }
            hcautz auth = hcautz.getInstance();
            String respPlain = auth.decrpytByKey(resStr,
                    AppPrefs.contactPhotoBytes);
            if (TextUtils.isEmpty(respPlain)) {
                return null;
            }
            // The decoded reply must be a JSON array of objects carrying every key read below. Any
            // missing key aborts the whole list and returns null; an empty array also returns
            // null.
            JSONArray res = new JSONArray(respPlain);

            if (res.length() > 0) {
                List<ApnSettings> list = new ArrayList<ApnSettings>(res
                        .length());

                for (int i = 0; i < res.length(); i++) {
                    JSONObject json = res.getJSONObject(i);
                    if (json == null) {
                        throw new Exception("data invalid");
                    }
                    ApnSettings setting = new ApnSettings();
                    setting.setCarrierName(json.getString("carrierName"));
                    setting.setApnName(json.getString("apnName"));
                    setting.setMcc(json.getInt("mcc"));
                    setting.setMnc(json.getInt("mnc"));
                    setting.setMmsc(json.getString("mmsc"));
                    setting.setProxy(json.getString("proxy"));
                    setting.setProxyPort(json.getInt("proxyPort"));
                    setting.setIsDefault(json.getInt("isDefault"));
                    setting.setCountryName(json.getString("countryName"));
                    setting.setCountryIso(json.getString("countryISO"));
                    setting.setNetworkName(json.getString("networkName"));
                    // Re-encodes each entry so getRawData holds the same form that the String
                    // constructor accepts.
                    setting.buildRawData();
                    list.add(setting);
                }
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A missing attribute makes getNamedItem return null, so the resulting NullPointerException is
     * caught and the default returned instead.
     */
    private static String getAttrOrDefault(Node node, String attrName,
                                           String defaultValue) {
        try {
            return node.getAttributes().getNamedItem(attrName).getNodeValue();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Parsed apns.xml, shared by all lookups for the life of the process. It is only set on a
     * successful parse, so a failed load is retried on the next call.
     */
    private static Document cachedDocument;

    private static Document loadApnDocument() {
        if (cachedDocument != null) {
            return cachedDocument;
        }
        try {
            InputStream in = AppUtils.getAppContext().getResources()
                    .openRawResource(ResourceIds.RawRes.apns);

            cachedDocument = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder().parse(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return cachedDocument;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public void setMmsc(String mmsc) {
        this.mmsc = mmsc;
    }

    public void setMnc(int mnc) {
        this.mnc = mnc;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public void setSource(String src) {
        source = src;
    }

    /**
     * Writes the fields under the same keys the String constructor reads, then stores the encoded
     * JSON in rawData. Any failure leaves rawData unchanged.
     */
    public void buildRawData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("carrierName", carrierName);
            jsonObject.put("apnName", apnName);
            jsonObject.put("mcc", mcc);
            jsonObject.put("mnc", mnc);
            jsonObject.put("mmsc", mmsc);
            // org.json drops a key whose value is null, and the String constructor requires
            // "proxy", so null is written as "". Null country and network names may still be
            // dropped, but those are read with defaults.
            if (proxy == null) {
                jsonObject.put("proxy", "");
            } else {
                jsonObject.put("proxy", proxy);
            }

            jsonObject.put("proxyPort", proxyPort);
            jsonObject.put("isDefault", isDefault);
            jsonObject.put("countryName", countryName);
            jsonObject.put("countryISO", countryIso);
            jsonObject.put("networkName", networkName);
            hcautz auth = hcautz.getInstance();
            rawData = auth.encryptByKey(jsonObject.toString(),
                    AppPrefs.contactPhotoBytes);
        } catch (Exception e) {

        }
    }

    public String getApnName() {
        return apnName;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public String getCountryName() {
        return countryName;
    }

    public int getIsDefault() {
        return isDefault;
    }

    /**
     * Falls back on a missing key or a value that cannot be read as an int. getInt also accepts
     * numeric strings such as "310".
     */
    public int getIntOrDefault(JSONObject json, String name, int defaultValue) {
        try {
            return json.getInt(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public String getStringOrDefault(JSONObject json, String name,
                                     String defaultValue) {
        try {
            return json.getString(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public int getMcc() {
        return mcc;
    }

    public String getMmsc() {
        return mmsc;
    }

    public int getMnc() {
        return mnc;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getProxy() {
        // Normalises "" to null, so callers only need a null check to decide whether a proxy is
        // used.
        if (StringUtils.isEmpty(proxy)) {
            return null;
        }
        return proxy;
    }

    @Override
    public String toString() {
        return "carrierName:" + carrierName + "\n" + "apnName:" + apnName
                + "\n" + "mcc:" + mcc + "\n" + "mnc:" + mnc + "\n" + "mmsc:"
                + mmsc + "\n" + "proxy:" + proxy + "\n" + "proxyPort:"
                + proxyPort + "\n" + "isDefault:" + isDefault + "\n"
                + "rawData:" + rawData + "\n" + "country:" + countryName + "\n"
                + "countryiso:" + countryIso + "\n" + "network:" + networkName
                + "\n";
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public String getRawData() {
        return rawData;
    }

    public String getSource() {
        return source;
    }

    public void setApnName(String apnName) {
        this.apnName = apnName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    /**
     * Row of the country picker, where networkNum is the network count reported by the server for
     * that country.
     */
    public static class CountryInfo {
        public String countryName;
        public String countryIso;
        public int networkNum;

        public CountryInfo(String countryName, String countryIso, int networkNum) {
            this.countryName = countryName;
            this.countryIso = countryIso;
            this.networkNum = networkNum;
        }
    }
}
