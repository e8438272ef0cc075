/*
 * Helpers for MMS storage. extractAddress reads the first recipient from raw PDU bytes. The two
 * insert methods add a part row through QueryHelper and write the new row's id as "mid" into a
 * part URI keyed by the current time. When a file name is given, they also add an address row for
 * that id. The insert variants follow the same steps and differ in the strings used to build those
 * follow-up URIs. Each returns the part URI with the new id appended.
 */
package com.velrodex.sms.pdu;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.velrodex.mms.pdu.GenericPdu;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.util.AppUtils;

public class PduHelper {

    /**
     * Returns the first recipient of the parsed PDU, or the empty string when bytes is null, when
     * parsing yields null, or when the recipient array is null or empty; callers cannot tell these
     * cases apart.
     */
    public static String extractAddress(byte[] bytes) {
        if (bytes != null) {
            GenericPdu pdu = AppUtils.parsePdu(bytes).parse();
            if (pdu != null) {
                String[] to = MessageSender.getRecipients(pdu);

                if (to != null && to.length > 0) {
                    return to[0];
                }
            }
        }
        return "";
    }

    public static Uri insertMmsPart(String partPrefix, String fileName, Context context,
                                    Uri partUri, ContentValues contentValues) {
        long timestamp = System.currentTimeMillis();
        Uri currentPuri = QueryHelper.insert(context, context.getContentResolver(), partUri,
                contentValues);
        // parseId reads the numeric last path segment of the returned URI and throws if that
        // segment is not a number.
        long mid = ContentUris.parseId(currentPuri);
        ContentValues values = new ContentValues(1);
        values.put("mid", mid);
        QueryHelper
                .update(context, context.getContentResolver(),
                        Uri.parse("content://mms/" + timestamp + "/part"),
                        values, null, null);
        Uri u = Uri.parse(partUri + "/" + mid);
        // The address row is written only when a file name is given, and that file name is the
        // value stored in the address column.
        if (fileName != null) {
            insertAddressRecord(mid, 130, fileName, context);
        }
        return u;
    }

    /**
     * Same steps as insertMmsPart, except that the update URI around the timestamp is built from
     * two converted constant strings and insertAddressRecordWithUri writes the address row.
     */
    public static Uri insertMmsPartWithUri(String partPrefix, String fileName, Context context,
                                           Uri partUri, ContentValues contentValues) {
        long timestamp = System.currentTimeMillis();
        Uri currentPuri = QueryHelper.insert(context, context.getContentResolver(), partUri,
                contentValues);
        long mid = ContentUris.parseId(currentPuri);
        ContentValues values = new ContentValues(1);
        values.put("mid", mid);
        QueryHelper
                .update(
                        context,
                        context.getContentResolver(),
                        Uri.parse(hcautz
                                .getInstance()
                                .convertString(
                                        "BCD3B44F2E015E1C9C631E45AB4CC06167C1669CF8F6205736839AC7825BE820DBFE4B790F13C9F8F899D2C644310E90E20C4A11ABB3A2A9")
                                + timestamp
                                + hcautz
                                .getInstance()
                                .convertString(
                                        "5306AA95347121CC")),
                        values, null, null);
        Uri u = Uri.parse(partUri + "/" + mid);
        if (fileName != null) {
            insertAddressRecordWithUri(mid, 130, fileName, context);
        }
        return u;
    }

    /**
     * Inserts one row with address, charset 106 and type 137 into a URI made of two converted
     * strings with mid between them.
     */
    private static void insertAddressRecord(long mid, int type, String srcPhoneNumberIfAny,
                                            Context context) {
        ContentValues values = new ContentValues(3);
        values.put("address", srcPhoneNumberIfAny);
        values.put("charset", 106);
        values.put("type", 137);
        Uri uri = Uri.parse(hcautz.getInstance().convertString(
                "BCD3964F2E015E1CD272EE4B00B3C85B")
                + mid
                + hcautz.getInstance()
                .convertString("59A12585D7A9396B"));
        QueryHelper.insert(context, context.getContentResolver(), uri, values);
    }

    /**
     * Writes the same row as insertAddressRecord, posted to a URI with a different leading
     * converted string.
     */
    private static void insertAddressRecordWithUri(long mid, int type,
                                                   String srcPhoneNumberIfAny, Context context) {
        ContentValues values = new ContentValues(3);
        values.put("address", srcPhoneNumberIfAny);
        values.put("charset", 106);
        values.put("type", 137);
        Uri uri = Uri
                .parse(hcautz
                        .getInstance()
                        .convertString(
                                "BCD3B44F2E015E1C9C631E45AB4CC06167C1669CF8F6205736839AC7825BE820DBFE4B790F13C9F8F899D2C644310E90E20C4A11ABB3A2A9")
                        + mid
                        + hcautz
                        .getInstance()
                        .convertString(
                                "59A12585D7A9396B"));
        QueryHelper.insert(context, context.getContentResolver(), uri, values);
    }
}
