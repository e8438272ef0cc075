/*
 * Rebuilds backed-up messages as rows in the platform message store and reports the new row and
 * thread ids. restoreMessage branches on the message's priority. For priority 0 it inserts a
 * single row into MessageSender.SMS_CONTENT_URI. For priority 1 it first passes isMessageValid,
 * then resolves a thread, inserts the MMS header row, then one address row per address and one
 * persisted PDU part per part. getRecipientsExcludingSelf supplies the recipient set when the
 * content location holds several numbers.
 */
package com.velrodex.sms.restore;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.velrodex.mms.pdu.PduPart;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class MmsRestorer {
    /**
     * Returns false at the first failing check, logging why: a null message, no addresses, an
     * address with type 0 or an empty address, or no parts. Only the priority-1 path of
     * restoreMessage calls it.
     */
    public static boolean isMessageValid(MmsMessage msg) {
        if (msg == null) {
            AppLog.logEverywhere("check_mms", "msg is null");
            return false;
        }

        Integer lid = msg.getMessageId();
        if (lid == null || lid == 0) {
            lid = msg.getMessageId();
        }

        List<Address2> addrs = msg.getAddresses();
        if (addrs == null || addrs.size() == 0) {
            AppLog.logEverywhere("check_mms", "msg addrs is null which msg lid or mid is " + lid);
            return false;
        }
        // A single bad address rejects the whole message, not just that address.
        for (Address2 addr : addrs) {
            String address = addr.getAddress();
            Integer type = addr.getType();
            if (type == 0) {
                AppLog.logEverywhere("check_mms", "msg addr type is 0 which msg lid or mid is " + lid);
                return false;
            }
            if (StringUtil.isEmpty(address)) {
                AppLog.logEverywhere("check_mms", "msg addr address is null which msg lid or mid is " + lid);
                return false;
            }
        }
        List<MmsPart> parts = msg.getParts();
        if (parts == null || parts.size() == 0) {
            AppLog.logEverywhere("check_mms", "msg parts is null which msg lid or mid is " + lid);
            return false;
        }

        return true;
    }

    /**
     * Returns null when nothing was restored: a rejected number, a failed insert, an invalid MMS,
     * or a priority other than 0 or 1. Otherwise it returns the new message id and thread id.
     */
    public static MessageReflect restoreMessage(Context context, MmsMessage msg) {
        if (msg.getPriority() == 0) {
            // Here a ";" means several numbers joined together, which this single-row path cannot
            // store, so the message is skipped.
            if (msg.getContentLocation().indexOf(";") >= 0) {
                AppLog.logMessage("", "!!!Found invalid(include ;) phone number in the message,ignore restore to db,number is:" + msg.getContentLocation());
                return null;
            }
            ContentValues values = new ContentValues(7);
            values.put(hcautz.getInstance().convertString("1697DE4D82FEE071"), msg.getContentLocation());
            values.put(hcautz.getInstance().convertString("71AB2405B5188394"), msg.getDate());
            values.put(hcautz.getInstance().convertString("51B093139722FA99"), msg.getMmsType());
            values.put(hcautz.getInstance().convertString("AE5F06F75705008C"), msg.getReportAllowed());
            values.put(hcautz.getInstance().convertString("58A555A50694090C"), msg.getContentType());
            values.put(hcautz.getInstance().convertString("3D02E046433747DF"), msg.getTransactionId());
            if (AppUtils.isJellyBeanOrLater()) {
                values.put(Telephony.Mms.SEEN, msg.getMmsType());
            }

            Uri mmsBody = null;
            // The second ContentValues is applied by a separate update after the insert, and only
            // when the insert returned a Uri.
            if (AppUtils.isPhoneFlagSet()) {
                ContentValues removeSeenFlag = new ContentValues(1);
                removeSeenFlag.put(hcautz.getInstance().convertString("BC25949CE5DD1488040BF02A248CF771"), msg.getDate());
                mmsBody = QueryHelper.insert(context, context.getContentResolver(), MessageSender.SMS_CONTENT_URI, values);
                if (mmsBody != null) {
                    QueryHelper.update(context, context.getContentResolver(), mmsBody, removeSeenFlag, null, null);
                }
            } else {
                mmsBody = QueryHelper.insert(context, context.getContentResolver(), MessageSender.SMS_CONTENT_URI, values);
            }

            // The SIM slot index comes from the message's subject field and is applied to the new
            // row.
            if (MultiSimProvider.getInstance(context).supportsSlotSwitch()) {
                MultiSimProvider msProvider = MultiSimProvider.getInstance(context);
                msProvider.setSlot(mmsBody, msProvider.slotToIndex(msg.getSubject()));
            }

            MessageReflect reflect = null;
            if (mmsBody != null) {
                // The new row id is parsed from the last path segment of the returned Uri, so
                // ".../42" gives 42.
                long mid = Long.parseLong(mmsBody.getLastPathSegment());
                long tid = MessageSender.getThreadId(context, mmsBody);

                reflect = new MessageReflect();
                reflect.setLmid((int) mid);
                reflect.setLcid((int) tid);
            }
            return reflect;
        }

        if (msg.getPriority() == 1) {
            if (!isMessageValid(msg)) {
                return null;
            }
            long tid;
            // A ";"-joined content location is treated as a group. It is threaded by its address
            // set minus the device's own number. If that set is null or empty, it falls back to
            // the raw location string.
            if (msg.getContentLocation().contains(";")) {
                HashSet<String> recipients = getRecipientsExcludingSelf(context, msg.getAddresses());
                if (recipients != null && recipients.size() > 0) {
                    tid = MessageSender.getOrCreateThreadIdForRecipients(context, recipients);
                } else {
                    tid = MessageSender.getOrCreateThreadId(context, msg.getContentLocation());
                }
            } else {
                tid = MessageSender.getOrCreateThreadId(context, msg.getContentLocation());
            }

            // Save the MMS in database
            ContentValues values = new ContentValues(28);
            values.put(hcautz.getInstance().convertString("B8B5771273D2CAB5AB5060D970762BE2"), tid);
            // Unlike the priority-0 path, the date is divided by 1000 here, so 1234000 is stored
            // as 1234.
            values.put(hcautz.getInstance().convertString("71AB2405B5188394"), msg.getDate() / 1000);
            values.put(hcautz.getInstance().convertString("4CC1D25B4DB0C705"), msg.getReportAllowed());
            values.put(hcautz.getInstance().convertString("51B093139722FA99"), msg.getMmsType());
            values.put(hcautz.getInstance().convertString("C48F80B374A660C0"), msg.getTransactionId());
            values.put(hcautz.getInstance().convertString("2A9684DD0E9448E5"), msg.getSubjectCharset());
            values.put(hcautz.getInstance().convertString("C7973F876CC44CCB"), msg.getMessageType());

            if (AppUtils.isJellyBeanOrLater()) {
                values.put(Telephony.Mms.SEEN, msg.getMmsType());
            }

            // All address and part rows hang off this row's id, so a failed insert stops before
            // any of them are written.
            Uri mmsBody = QueryHelper.insert(context, context.getContentResolver(), Telephony.Mms.CONTENT_URI, values);
            if (mmsBody == null) {
                return null;
            }
            if (MultiSimProvider.getInstance(context).supportsSlotSwitch()) {
                MultiSimProvider msProvider = MultiSimProvider.getInstance(context);
                msProvider.setSlot(mmsBody, msProvider.slotToIndex(msg.getSubject()));
            }

            long mid = MessageSender.getIdFromUri(mmsBody);

            // Each address gets its own row under a Uri built around the message id. The results
            // of these inserts are not checked.
            for (Address2 addr : msg.getAddresses()) {
                values = new ContentValues(4);
                values.put(hcautz.getInstance().convertString("1697DE4D82FEE071"), addr.getAddress());
                values.put(hcautz.getInstance().convertString("AE5F06F75705008C"), addr.getType());
                values.put(hcautz.getInstance().convertString("DF27166727165B4F"), addr.getCharset());
                // The id is placed between two fixed string pieces to form the per-message address
                // Uri.
                QueryHelper.insert(context, context.getContentResolver(), Uri.parse(hcautz.getInstance().convertString("BCD3964F2E015E1CD272EE4B00B3C85B") + String.valueOf(mid) + hcautz.getInstance().convertString("59A12585D7A9396B")), values);
            }

            for (MmsPart part : msg.getParts()) {
                PduPart pduPart = new PduPart();
                pduPart.setCharset(part.getCharset());
                // Each optional text field is copied into the PDU part as bytes only when present,
                // leaving absent fields unset.
                if (part.getContentId() != null) {
                    pduPart.setContentId(part.getContentId().getBytes());
                }
                if (part.getContentLocation() != null) {
                    pduPart.setContentLocation(part.getContentLocation().getBytes());
                }
                if (part.getContentType() != null) {
                    pduPart.setContentType(part.getContentType().getBytes());
                }
                if (part.getName() != null) {
                    pduPart.setName(part.getName().getBytes());
                }
                // When no file name is stored, the content location is used as the file name
                // instead.
                if (part.getFileName() != null) {
                    pduPart.setFilename(part.getFileName().getBytes());
                } else if (part.getContentLocation() != null) {
                    pduPart.setFilename(part.getContentLocation().getBytes());
                }
                if (part.getContentDisposition() != null) {
                    pduPart.setContentDisposition(part.getContentDisposition().getBytes());
                }

                String dataPath = part.getDataPath();
                // The data path is upper-cased before matching, so the marker is found in any
                // case. A match means the content is read from the file at getFullPath instead of
                // being stored inline.
                if (!StringUtil.isEmpty(dataPath) && dataPath.toUpperCase().indexOf(hcautz.getInstance().convertString("6E0334A29FCC5520")) >= 0) {
                    File mmsfile = new File(part.getFullPath());
                    pduPart.setDataUri(Uri.fromFile(mmsfile));
                } else if (!StringUtil.isEmpty(part.getText())) {
                    pduPart.setData(part.getText().getBytes());
                } else {
                    pduPart.setData("".getBytes());
                }

                // A persister is obtained for each part from the resolved context.
                PduPersister p = PduPersister.getPduPersister(AppUtils.resolveContext(context));
                // A part that fails to persist is only printed. The loop goes on and the message
                // is still reported as restored, possibly with fewer parts.
                try {
                    MessageSender.persistPart(p, pduPart, mid);
                } catch (MmsException e) {
                    e.printStackTrace();
                }
            }

            MessageReflect reflect = new MessageReflect();
            reflect.setLmid((int) mid);
            reflect.setLcid((int) tid);
            return reflect;
        }
        // Any priority other than 0 or 1 is not restored.
        return null;
    }

    /**
     * Returns null for a null or empty list, otherwise a set of numbers. Duplicates collapse
     * because it is a set.
     */
    private static HashSet<String> getRecipientsExcludingSelf(Context context, List<Address2> addrs) {
        HashSet<String> recipients = null;
        if (addrs != null && addrs.size() > 0) {
            recipients = new HashSet<String>();
            String selfNumber = MessageUtils.getLine1Number(context);
            boolean hasSelfNumber = false;
            for (Address2 addr : addrs) {
                String number = addr.getAddress();
                // If the device number is unknown, nothing can be matched, so every address is
                // kept.
                if (TextUtils.isEmpty(selfNumber)) {
                    recipients.add(number);
                    continue;
                }
                // Only the first address matching the device number is dropped, using
                // PhoneNumberUtils.compare so formatting differences are tolerated. With a device
                // number of 100 and addresses [100, 200], the result is {200}.
                if (!hasSelfNumber && PhoneNumberUtils.compare(selfNumber, number)) {
                    hasSelfNumber = true;
                    continue;
                }
                recipients.add(number);
            }
        }
        return recipients;
    }
}
