package com.velrodex.sms.privacy;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.background.MessageSyncService2;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.compat2.SmsMessageCompat;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.listener2.ReadConversationListener;
import com.velrodex.sms.message.PhoneNumber;
import com.velrodex.sms.rcs.SRS;
import com.velrodex.sms.ui.base.AppLog;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrivacyUtil {

    private static final String[] ADDR_COLUMNS;

    private static final Map<String, String> cache = new ConcurrentHashMap<String, String>(
            20);

    static final int CODE_3_ALT = 3;
    public static final int CODE_2_ALT = 2;
    static final int CODE_0 = 0;

    /**
     * Resolves the space separated privacy contact ids to their phone numbers,
     * joined by ';'. Returns null when none is found.
     */
    private static StringBuilder getContactNames(Context ctx, String uri) {
        StringBuilder ret = new StringBuilder();

        String array[] = uri.split(" ");
        boolean first = true;
        for (String temp : array) {
            String str = cache.get(temp);
            if (str == null) {
                // Every space-separated token must be a decimal id. A non-numeric or empty token
                // (for example from two spaces in a row) throws here, outside the try.
                long cacheId = Long.parseLong(temp);
                Uri personUri = ContentUris.withAppendedId(
                        PrivacyProvider.CONTACT_URI, cacheId);
                String[] proj = {PrivacyDatabaseHelper.ContactColumns.PHONE_NUMBER};

                Cursor cursor = QueryHelper
                        .query(
                                ctx,
                                ctx.getContentResolver(), personUri, proj, null,
                                null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            String value = cursor.getString(0);
                            if (!TextUtils.isEmpty(value)) {
                                str = value;
                            }
                            // Nothing in this class removes entries, so an id resolved once keeps
                            // its number for the life of the process.
                            cache.put(temp, str);
                        }
                    } catch (Exception e) {
                        // not care.
                    } finally {
                        cursor.close();

                    }
                }
            }
            // Ids without a number are skipped, so the result never has empty segments. For
            // example, "3 7" with only 7 found gives just the number for 7.
            if (str != null) {
                if (first) {
                    first = false;
                } else {
                    ret.append(";");
                }
                ret.append(str);

            }
        }
        if (ret.length() == 0) {
            return null;
        }
        return ret;
    }

    private static String TAG = "PrivacyUtil";

    public static boolean isPrivacyIntent(Context context, Intent intent) {
        boolean isPrivacyMessage = false;
        if (intent.getExtras() == null) {
            return isPrivacyMessage;
        }

        SmsMessageCompat[] msgs = SRS.parseMessages(intent,
                context);

        if (msgs != null) {
            // Only the first message's sender decides the result, and a null parse result gives
            // false.
            String address = msgs[0].getAddress();
            AppLog.log("", "number:" + address);
            boolean ret = PrivacyUtil.isPrivacyNumber(context, address);
            return ret;
        }

        return isPrivacyMessage;
    }

    /**
     * 修复彩信类型字段
     */
    public static Map<String, Integer> fixMmsType(long id) {
        Map<String, Integer> info = getMmsTypeInfo(id);
        int mms_type = 0;
        int slide_count = 0;

        if (info != null) {
            // When no type info is found, both columns are written as 0. The returned map may be
            // null.
            mms_type = info.get("mms_type");
        }

        if (info != null) {
            slide_count = info.get("slide_count");
        }

        BraintLog.debug(TAG, "fixMmsType.mms_type=" + mms_type + ",slide_count="
                + slide_count);

        ContentValues values = new ContentValues();
        values.put(PrivacyDatabaseHelper.MessageColumns.MMS_TYPE, mms_type);
        values.put(PrivacyDatabaseHelper.MessageColumns.SLIDE_COUNT,
                slide_count);
        PrivacyDatabaseHelper.getInstance().getWritableDatabase()
                .update("pmessages", values, "_id=" + id, null);

        BraintLog.debug(TAG, "fixMmsType.update mms_type=" + mms_type
                + ",slide_count=" + slide_count + " which _id is " + id);

        return info;

    }

    public static boolean isPrivacyNumber(Context ctx, String number) {
        Uri uri = PrivacyProvider.CONTACT_URI.buildUpon().build();
        Cursor cursor = null;
        boolean result = false;
        String where = null;
        String[] whereArgs = null;
        try {
            if (PhoneNumberHelper.isCaseInsensitiveAddress(number)) {
                where = hcautz.getInstance()
                        .decodeString(
                                "4DE2305DC335169DDA20414E1B3AB6A4");
                // Case-insensitive addresses are looked up in lowercase, so stored values must be
                // lowercase to match.
                whereArgs = new String[]{number.toLowerCase()};
            } else if (PhoneNumberHelper.isPlainAddress(number)) {
                where = hcautz.getInstance()
                        .decodeString(
                                "4DE2305DC335169DDA20414E1B3AB6A4");
                whereArgs = new String[]{number};
            } else {
                PhoneNumber phoneNumber = new PhoneNumber(number);
                long currentNumberCount = phoneNumber
                        .getMatchLength();

                if (phoneNumber.hasCountryCode()) {
                    where = hcautz.getInstance()
                            .decodeString(
                                    "FB22165BE2E7FB75E5DCAEAC22472C4F7D826D40301E4D55B1651882FE478F2786452DFC3D21B825C8BECF8C0408E8B40936B5B458E7D619FF8FCB2BF6DB73D848C593FA4B63AD147D924B082BFF4449A16298F01168C60E47AF5486E37AF6A7BDF1B12198C67773");
                    // The match length is passed twice, once for each number form it applies to.
                    // The order must follow the placeholders in the decoded where clause.
                    whereArgs = new String[]{phoneNumber.getNormalized(),
                            phoneNumber.getWithCountryCode(),
                            currentNumberCount + "",
                            phoneNumber.getLocalNumber(),
                            currentNumberCount + ""};
                } else {
                    where = hcautz.getInstance()
                            .decodeString(
                                    "FB22B95BE2E7FB75E5DCAEAC22472C4FB9F15B0D4BBFE4421E41C2112824032D82264DCBE78CCC6DAC54D78B32E8E48029CC7CDEAAB7B6277CE3815A58E8C82F2F30EB2F3E5CE6C370E76602FE39D369F992B40EC7C6B4FE");
                    whereArgs = new String[]{phoneNumber.getNormalized(),
                            currentNumberCount + "",
                            phoneNumber.getLocalNumber(),
                            currentNumberCount + ""};
                }
            }
            BraintLog.log(TAG, "isPrivacyNumber.where=" + where);
            for (int i = 0; i < whereArgs.length; i++) {
                BraintLog.log(TAG, "isPrivacyNumber.args=" + whereArgs[i]);
            }

            // 因为是同时查找phonenumber,unumber 2个字段，如果返回有记录，不能假定返回【第一条】包含
            // ,需要在equals 再进行一遍核对

            cursor = QueryHelper.query(ctx,
                    ctx.getContentResolver(), uri, new String[]{
                            PrivacyDatabaseHelper.ContactColumns.PHONE_NUMBER,
                            PrivacyDatabaseHelper.ContactColumns.UNUMBER
                    }, where, whereArgs, null);
            // Only the first returned row is checked, so a mismatch on it gives false even when a
            // later row would match.
            if (cursor != null && cursor.moveToFirst()) {
                if (PhoneNumberHelper.isPhoneNumber(number)) {
                    BraintLog
                            .log(TAG,
                                    "isPrivacyNumber.sql query cursor have records,need to equal the number again");
                    String phoneNumber = cursor.getString(cursor
                            .getColumnIndexOrThrow("phonenumber"));

                    String unumber = cursor.getString(cursor
                            .getColumnIndexOrThrow("unumber"));

                    BraintLog.log(TAG, "isPrivacyNumber.phonenumber="
                            + phoneNumber + ",unumber=" + unumber + ",number="
                            + number + " will do compare");
                    // The query can match on either column, so the first row is compared against
                    // both the phonenumber and unumber values before the number counts as private.
                    if (PhoneNumberHelper.compareNumbers(number, phoneNumber)
                            || PhoneNumberHelper.compareNumbers(number, unumber)) {
                        BraintLog.log(TAG, "isPrivacyNumber." + number
                                + " is privacy");
                        result = true;
                    }

                } else {
                    BraintLog
                            .log(TAG,
                                    "isPrivacyNumber.sql query cursor have records,but not number use equals string");
                    // Addresses that are not phone numbers must equal the first column exactly. By
                    // this point a case-insensitive address has already been lowercased for the
                    // query, but here the original number is compared.
                    if (cursor.getString(0).equals(number)) {
                        BraintLog.log(TAG, "isPrivacyNumber." + number
                                + " is privacy");
                        result = true;
                    }

                }
            } else {
                // log not records
                AppLog.log("", "find privacy contacts returned no rows!");

            }
        } catch (Exception e) {
            // Any failure, including a null or unparseable number, ends with false instead of
            // throwing.
            AppLog.error("", "find privacy contacts error");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static void startContactSync(Context context) {
        Intent i = new Intent(context, MessageSyncService2.class);
        // The sync is forced, so it runs even when it would otherwise be skipped.
        i.putExtra("sync_type", 1);
        i.putExtra("sync_force", true);
        BackgroundKeepServiceManager.startService(context, i);
    }

    public static boolean isAllDigits(String str) {

        if (str == null) {
            return false;
        }
        int n = 0;

        for (int i = 0; i < str.length(); i++) {

            if (Character.isDigit(str.charAt(i))) {
                n++;
            } else {
                break;
            }

        }
        // An empty string passes, because zero digits equals zero length. Character.isDigit also
        // accepts non-ASCII digits.
        if (n == str.length()) {
            return true;
        }
        return false;

    }

    public static String getFileSha1(File dstFile, boolean space)
            throws Exception {
        String sha1 = "";
        // The "SHA" algorithm name means SHA-1, so the result always has 20 bytes: 40 hex digits,
        // or 59 characters with spaces.
        MessageDigest mDigest = MessageDigest.getInstance("SHA");
        byte[] bt = new byte[(int) dstFile.length()];

        FileInputStream in = new FileInputStream(dstFile);
        in.read(bt);
        in.close();

        mDigest.update(bt);
        byte[] md = mDigest.digest();
        for (int i = 0; i < md.length; i++) {

            // Integer.toHexString sign-extends negative bytes, so only the last two hex digits are
            // kept. For example, byte -102 gives "FFFFFF9A" and keeps "9A", while byte 10 gives
            // "A" and is padded to "0A".
            String s = Integer.toHexString(md[i]).toUpperCase();
            String s2 = s.length() == 1 ? "0" + s : s;
            sha1 += s2.substring(s2.length() - 2);
            if (space) {
                sha1 += " ";
            }

        }

        // trim drops the trailing space left after the last byte when space is true, so the result
        // looks like "0A 9A ... FF".
        return sha1.trim();
    }

    public static void markMessageRead(int conversationId) {
        Uri conversationUri = ContentUris.withAppendedId(
                PrivacyProvider.CONVERSATION_URI, conversationId);

        ContentValues values = new ContentValues(1);
        values.put("read", 1);

        // Only unread rows are updated, so conversations that are already read are left untouched.
        // The listener runs either way.
        QueryHelper.update(MmsApp
                .getContext(), MmsApp.getContext()
                .getContentResolver(), conversationUri, values,
                "read = 0", null);

        new ReadConversationListener(conversationId).execute();
    }

    public static String getStreamSha1(FileInputStream inputStream,
                                       boolean space) throws Exception {
        String sha1 = "";
        MessageDigest mDigest = MessageDigest.getInstance("SHA");
        // The buffer is sized from available(). The stream is closed here, so the caller cannot
        // reuse it.
        byte[] bt = new byte[inputStream.available()];

        inputStream.read(bt);
        inputStream.close();

        mDigest.update(bt);
        byte[] md = mDigest.digest();
        for (int i = 0; i < md.length; i++) {

            String s = Integer.toHexString(md[i]).toUpperCase();
            String s2 = s.length() == 1 ? "0" + s : s;
            sha1 += s2.substring(s2.length() - 2);
            if (space) {
                sha1 += " ";
            }

        }

        return sha1.trim();
    }

    class PartRecord {
        public String phoneNumber;
        public String third;
        public String name;

    }

    public static boolean setMessageType(Context context, Uri uri, int messageType) {
        boolean setSuccess = false;
        if (uri == null)
            return setSuccess;
        // Only types 1 through 6 are written. Any other value returns false without touching the
        // database.
        if (messageType == 1 || messageType == 4 || messageType == 2 ||
                messageType == 3 || messageType == 5 || messageType == 6) {
            ContentValues values = new ContentValues(1);
            values.put(PrivacyDatabaseHelper.MessageColumns.TYPE, messageType);
            int updateResult = QueryHelper.update(context, context.getContentResolver(), uri, values, null, null);
            // Success requires exactly one updated row. A uri that matches zero rows or several
            // rows returns false.
            if (updateResult == 1) { //成功修改了某一个Message
                setSuccess = true;
            }
        }

        return setSuccess;
    }

}
