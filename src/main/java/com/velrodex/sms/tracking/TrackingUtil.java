/*
 * Finds a tracking URL for a number that appears in an SMS text. findTrackingUrl first requires
 * one of five courier names in all-lowercase or all-uppercase form. It then widens the number to
 * the whole run of letters and digits around it with extractTrackingNumber and builds a Shipment
 * from the result. When that Shipment holds a MultiCourier, it picks the courier whose name
 * contains the courier word detected in the text and formats that courier's URL through
 * buildTrackingUrl. Every other outcome, including an exception, yields null and is logged through
 * BraintLog.
 */
package com.velrodex.sms.tracking;

import android.text.TextUtils;

import java.util.List;

import com.velrodex.sms.contact.BraintLog;

public class TrackingUtil {
    public static final String TRACKING = "tracking";
    public static final String UPS = "ups";
    public static final String USPS = "usps";
    public static final String DHL = "dhl";
    public static final String FEDEX = "fedex";
    public static final String ONTRAC = "ontrac";
    public static final String TAG = "TrackingUtil";

    public static String extractTrackingNumber(String msgText, String trackingNumber) {
        if (TextUtils.isEmpty(msgText)) {
            BraintLog.infoLog(TAG, "sms text is empty");
            return null;
        }

        if (TextUtils.isEmpty(trackingNumber)) {
            BraintLog.infoLog(TAG, "number is empty");
            return null;
        }
        // indexOf finds only the first, case-sensitive occurrence of the number.
        int startIndex = msgText.indexOf(trackingNumber);
        /**
         * 检查前缀
         */
        String fix = trackingNumber;
        // Example: in the text "no. 1Z999AA1 ok" with number "999", walking left adds 'Z' and '1'
        // and stops at the space. Walking right adds 'A', 'A' and '1', which gives "1Z999AA1".
        if (startIndex != -1) {
            for (int i = startIndex - 1; i >= 0; i--) {
                String tmp = String.valueOf(msgText.charAt(i));
                // The regex is applied to one character at a time, so it checks for a single ASCII
                // letter or digit.
                if (tmp.matches("^[a-z0-9A-Z]+$"))// 如果前一个字符是数字或者字母则补齐,否则不补齐
                {
                    fix = tmp + fix;
                } else
                    break;

            }

            for (int i = startIndex + trackingNumber.length(); i < msgText.length(); i++) {
                String tmp = String.valueOf(msgText.charAt(i));
                if (tmp.matches("^[a-z0-9A-Z]+$"))// 如果后一个字符是数字或者字母则补齐,否则不补齐
                {
                    fix = fix + tmp;
                } else
                    return fix;
            }
            // This line is reached when the alphanumeric run goes on to the end of the text.
            return fix;
        } else
            return null;
    }

    /**
     * Names are checked in a fixed order and the first hit wins, so a text with both "dhl" and
     * "ups" gives UPS. Only fully lowercase or fully uppercase forms count, so a form like "Fedex"
     * is not detected.
     */
    private static String detectCourierName(String msgText) {
        if (msgText.contains(UPS) || msgText.contains(UPS.toUpperCase())) {
            return UPS;
        } else if (msgText.contains(USPS) || msgText.contains(USPS.toUpperCase())) {
            return USPS;
        } else if (msgText.contains(DHL) || msgText.contains(DHL.toUpperCase())) {
            return DHL;
        } else if (msgText.contains(FEDEX) || msgText.contains(FEDEX.toUpperCase())) {
            return FEDEX;
        } else if (msgText.contains(ONTRAC) || msgText.contains(ONTRAC.toUpperCase())) {
            return ONTRAC;
        } else
            return null;
    }

    /**
     * 构建出一个物流的跟踪地址
     *
     * @param courier 快递名字
     * @param number  跟踪号码
     * @return url or null
     */
    public static String buildTrackingUrl(Courier courier, String number) {
        // Only trackingUrl is checked for null; the courier itself must not be null.
        if (courier.trackingUrl != null)
            return String.format(courier.trackingUrl, number);
        else
            return null;

    }

    public static String findTrackingUrl(String msgText, String trackingNumber) {
        if (TextUtils.isEmpty(msgText)) {
            BraintLog.infoLog(TAG, "sms text is empty");
            return null;
        }
        if (TextUtils.isEmpty(trackingNumber)) {
            BraintLog.infoLog(TAG, "number is empty");
            return null;
        }

        try {
            // This uses the same name forms as detectCourierName. A text that names a courier only
            // in mixed case stops here.
            if (!msgText.contains(UPS) && !msgText.contains(UPS.toUpperCase())
                    && !msgText.contains(USPS) && !msgText.contains(USPS.toUpperCase())
                    && !msgText.contains(DHL) && !msgText.contains(DHL.toUpperCase())
                    && !msgText.contains(FEDEX) && !msgText.contains(FEDEX.toUpperCase())
                    && !msgText.contains(ONTRAC) && !msgText.contains(ONTRAC.toUpperCase())
                    ) {
                BraintLog.infoLog(TAG, "this sms text not contain courier name and '" + TRACKING + "'");
                return null;
            }
            String fixTrackingNumber = extractTrackingNumber(msgText, trackingNumber);
            if (TextUtils.isEmpty(fixTrackingNumber)) {
                BraintLog.infoLog(TAG, "can not find this number " + trackingNumber + " at smsText");
                return null;
            }

            // When the widened number differs from the given one, ignoring case, the widened
            // number replaces it for lookup and for the URL.
            if (!trackingNumber.equalsIgnoreCase(fixTrackingNumber)) {
                BraintLog.infoLog(TAG, "find fix number(" + fixTrackingNumber + ") not equal number(" + trackingNumber + "),will use fix number");
                trackingNumber = fixTrackingNumber;
            }

            Shipment shipment = Shipment.create(trackingNumber);


            if (shipment.isRecognized()) {
                // A URL is built only in this branch. Single-courier matches fall through to the
                // final return null.
                if (shipment.courier instanceof MultiCourier) {
                    List<Courier> couriers = ((MultiCourier) shipment.courier).couriers;
                    for (Courier mCourier : couriers) {
                        String name = mCourier.name;
                        String checkName = detectCourierName(msgText);
                        if (TextUtils.isEmpty(checkName)) {
                            return null;
                        }
                        // The first courier in list order whose name contains the detected name,
                        // in lowercase or uppercase, supplies the URL.
                        if (name.contains(checkName) || name.contains(checkName.toUpperCase())) {
                            BraintLog.infoLog(TAG, trackingNumber + " recognized by " + name);

                            String url = buildTrackingUrl(mCourier, trackingNumber);
                            BraintLog.infoLog(TAG, trackingNumber + " tracking url " + url);
                            return url;
                        }
                    }
                }
            } else {
                BraintLog.infoLog(TAG, trackingNumber + " can not recognized by any couriers");
                return null;
            }
        } catch (Exception o) {
            o.printStackTrace();
            return null;
        }
        // Reached when the number matched a single courier or when no listed courier's name
        // contains the detected name.
        return null;
    }
}
