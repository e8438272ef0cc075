/*
 * Reads one SMS or MMS row from the platform Telephony provider and copies its columns into the
 * message fields inherited from MessageBase. The constructor queries the row, hands the cursor to
 * buildSmsValues or buildMmsValues, and reads the returned ContentValues back through the same
 * keys, all produced by hcautz.getInstance().convertString. After the constructor has set the id,
 * loadAll queries the part rows whose condition ends with that id. It turns each part row, via
 * buildPrivateValues, into an MmsPart, can copy part data into a folder, and stores the list with
 * setParts. The loaded flag makes part loading happen at most once per instance.
 */
package com.velrodex.sms.mmsnet;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.privacy.MessageTextResolver;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a message by calling MessageBase setters; nothing is read from the provider until the
 * three-argument constructor or loadAll runs.
 */
public class MessageLoader extends MessageBase {

    /**
     * Set once loadAll has run; it stops later calls from querying the parts again, whatever
     * folder they pass.
     */
    private boolean loaded;

    /**
     * Leaves every MessageBase field at its default and parts unloaded; callers fill the message
     * through the setters.
     */
    public MessageLoader() {
        loaded = false;
    }

    /**
     * Loads a message by row id or content uri; messageKind 0 is SMS, 1 is MMS.
     */
    public MessageLoader(Context context, String stringId, Integer messageKind) {
        // Starts unloaded in every branch, including the early returns below.
        loaded = false;
        Uri uri;
        Cursor cursor;
        // An empty id or a missing kind leaves the message unfilled rather than failing.
        if (StringUtils.isEmpty(stringId) || messageKind == null) {
            return;
        }
        // Any kind other than 0 or 1 falls to default and returns without a query.
        switch (messageKind) {
            case 0:
                uri = !isNumeric(stringId) ? Uri.parse(stringId) : ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, Long.valueOf(stringId).longValue());
                cursor = null;
                try {
                    // No projection, selection or sort is passed, so every column of the addressed
                    // row comes back.
                    cursor = context.getContentResolver().query(uri, null, null, null, null);
                    // Only the first row is used; an empty cursor leaves the message unfilled.
                    if (cursor != null && cursor.moveToNext()) {
                        ContentValues values = buildSmsValues(context, cursor);
                        // buildSmsValues returns null when any column read throws, so in that case
                        // no field is set.
                        if (values != null) {
                            setMessageType(0);
                            // Each key here matches the key buildSmsValues used for the same
                            // value, so reads and writes stay paired.
                            setId(values.getAsInteger(hcautz.getInstance().convertString("990AA75244586969")));
                            // intValue() unboxes, so the thread id must be present in the values.
                            setThreadId(values.getAsInteger(hcautz.getInstance().convertString("B8B5771273D2CAB5AB5060D970762BE2")).intValue());
                            setAddress(values.getAsString(hcautz.getInstance().convertString("1697DE4D82FEE071")));
                            setContactName(values.getAsString(hcautz.getInstance().convertString("DE9B5C5F97399CE9")));
                            // SMS times are taken as they are; unlike the MMS branch, no
                            // seconds-to-milliseconds scaling is applied.
                            setTimestamp(values.getAsLong(hcautz.getInstance().convertString("71AB2405B5188394")).longValue());
                            setRead(values.getAsInteger(hcautz.getInstance().convertString("51B093139722FA99")));
                            setType(values.getAsInteger(hcautz.getInstance().convertString("AE5F06F75705008C")));
                            setBody(values.getAsString(hcautz.getInstance().convertString("58A555A50694090C")));
                            setSubject(values.getAsString(hcautz.getInstance().convertString("3D02E046433747DF")));
                            // Reads the value that buildSmsValues stored under its slot key.
                            setErrorType(values.getAsInteger(hcautz.getInstance().convertString("AC19067BA562B3A6AE5F05F7573F008C")));
                            if (values.getAsString(hcautz.getInstance().convertString("3779B38B370D35BD")) != null) {
                                setSimName(values.getAsString(hcautz.getInstance().convertString("3779B38B370D35BD")));
                            }
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return;

            case 1:
                // Same id rule as the SMS branch, but a numeric id is appended to the MMS content
                // URI.
                uri = !isNumeric(stringId) ? Uri.parse(stringId) : ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, Long.valueOf(stringId).longValue());
                cursor = null;
                try {
                    cursor = context.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        // Unlike buildSmsValues, buildMmsValues has no catch, so a missing column
                        // throws out of this constructor after the finally closes the cursor.
                        ContentValues values = buildMmsValues(context, cursor);
                        if (values != null) {
                            setMessageType(1);
                            // The id key differs from the one buildMmsValues reads the cursor
                            // with; it is the key that buildMmsValues writes the id under.
                            setId(values.getAsInteger(hcautz.getInstance().convertString("33D5F461F305389A")));
                            setThreadId(values.getAsInteger(hcautz.getInstance().convertString("B8B5771273D2CAB5AB5060D970762BE2")).intValue());
                            // The address comes from buildMmsValues' chosen phone number: the
                            // sender for incoming rows, otherwise the thread recipients.
                            setAddress(values.getAsString(hcautz.getInstance().convertString("A12BBC221B1A3201E93AEBD7468ECB28")));
                            setContactName(values.getAsString(hcautz.getInstance().convertString("DE9B5C5F97399CE9")));
                            // MMS dates are stored in seconds
                            setTimestamp(values.getAsLong(hcautz.getInstance().convertString("71AB2405B5188394")).longValue() * 1000L);
                            setRead(values.getAsInteger(hcautz.getInstance().convertString("51B093139722FA99")));
                            // The box value is needed both as stored and to pick the type below;
                            // intValue() requires it to be present.
                            int msgbox = values.getAsInteger(hcautz.getInstance().convertString("C7973F876CC44CCB")).intValue();
                            setBoxType(msgbox);
                            // A box value of 128 maps to type 2, and any other value, for example
                            // 1, maps to type 1.
                            if (msgbox == 128) {
                                setType(2);
                            } else {
                                setType(1);
                            }
                            setSubject(values.getAsString(hcautz.getInstance().convertString("C48F80B374A660C0")));
                            try {
                                // A missing or non-numeric charset makes Integer.valueOf throw;
                                // the catch leaves the subject charset unchanged.
                                setSubjectCharset(Integer.valueOf(values.getAsString(hcautz.getInstance().convertString("2A9684DD0E9448E5"))));
                            } catch (Exception ignored) {
                            }
                            // As in the SMS branch, this reads the value stored under the slot
                            // key.
                            setErrorType(values.getAsInteger(hcautz.getInstance().convertString("AC19067BA562B3A6AE5F05F7573F008C")));
                            if (values.getAsString(hcautz.getInstance().convertString("3779B38B370D35BD")) != null) {
                                setSimName(values.getAsString(hcautz.getInstance().convertString("3779B38B370D35BD")));
                            }
                        }
                    }
                } finally {
                    // The cursor is closed on every path out of the MMS branch.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return;

            default:
                return;
        }
    }

    /**
     * Copies one MMS row, with every column read as a string, into ContentValues and adds a
     * resolved phone number, the thread recipients and a SIM slot. getColumnIndexOrThrow throws
     * IllegalArgumentException if any of these columns is absent, and no catch is present here.
     */
    public static ContentValues buildMmsValues(Context context, Cursor cursor) {
        String mms_id = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("990AA75244586969")));
        String threadId = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("B8B5771273D2CAB5AB5060D970762BE2")));
        String mms_date = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("71AB2405B5188394")));
        String mms_type = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("4CC1D25B4DB0C705")));
        String mms_read = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("51B093139722FA99")));
        String mms_m_id = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("BDC79C26CE69AA04")));
        String mms_subject = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("C48F80B374A660C0")));
        String mms_subject_charset = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("2A9684DD0E9448E5")));
        String mms_d_report = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("BD163EC08AEBB485")));
        String mms_m_type = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("76EA1B22ECBAD602")));
        String mms_tr_id = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("EEEF378C26809E2B")));
        String mms_s_status = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("1B0D0DB81EF67EC5")));
        String mms_msg_box = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("C7973F876CC44CCB")));
        String mms_resp_txt = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("E9202CF096160FD0")));
        String mms_tr_cont_loc = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("94CE6F838F027400")));
        String mms_tr_cont_type = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("F92A157EA258366C")));
        String mms_tr_id_2 = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("FB59FDEB39F64165")));
        String mms_retr_st = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("6ACB6141C57755EB")));
        String mms_retr_text = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("895B71FF4C110B77")));
        String mms_retr_text_char = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("42E00C7E5E4FD7A9")));
        String mms_read_status = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("5E0D1CDB274AA497")));
        String mms_ct_cls = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("B52CBF79B66BBBD1")));
        String mms_resp_st = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("40C69C058B5EE12F")));
        String mms_rpt_a = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("40C6D9058B9CE12F32B82C5B075EC42C")));
        String mms_st = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("69D40186535235299D2528E10E84AC90")));
        String mms_locked = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("0E439840376435E9")));
        String mms_seen = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("68F08242A211EDF7")));
        String mms_text_only = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("768CD9EEF25017C1")));
        String mms_creator = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("61EFC25C12C64767")));
        // Long.parseLong requires the thread id column to hold a number; a null or non-numeric
        // value throws NumberFormatException.
        String recipients = MessageUtils.getThreadRecipients(context, Long.parseLong(threadId));
        String phoneNumber;

        if (mms_type.equals("1")) {
            Uri msgUri = Uri.parse("content://mms/" + mms_id);
            phoneNumber = MessageTextResolver.getFromAddress(context, msgUri);
            AppLog.logMessage("", " [AMSG-getMmsValues]:receive mms phone_number is get from the message`s from");
        } else {
            AppLog.logMessage("", " [AMSG-getMmsValues]:receive mms phone_number is get from the pns");
            phoneNumber = recipients;
        }

        // The slot stays 0 unless the multi-SIM provider supports slot switching; in that case
        // detectSimType runs before the slot column is read from this same cursor and parsed.
        int slot = 0;
        if (MultiSimProvider.getInstance(context).supportsSlotSwitch()) {
            MultiSimProvider multiSimProvider = MultiSimProvider.getInstance(context);
            MultiSimProvider.detectSimType();
            String simRes = multiSimProvider.getSlotFromCursor(cursor);
            slot = multiSimProvider.parseSlotRes(simRes);
        }

        ContentValues values = new ContentValues();
        // The id is written under a key different from the one used to read it, and the MMS branch
        // of the constructor reads it back with this key.
        values.put(hcautz.getInstance().convertString("33D5F461F305389A"), mms_id);
        values.put(hcautz.getInstance().convertString("B8B5771273D2CAB5AB5060D970762BE2"), threadId);
        values.put(hcautz.getInstance().convertString("71AB2405B5188394"), mms_date);
        values.put(hcautz.getInstance().convertString("4CC1D25B4DB0C705"), mms_type);
        values.put(hcautz.getInstance().convertString("51B093139722FA99"), mms_read);
        values.put(hcautz.getInstance().convertString("BDC79C26CE69AA04"), mms_m_id);
        values.put(hcautz.getInstance().convertString("C48F80B374A660C0"), mms_subject);
        values.put(hcautz.getInstance().convertString("2A9684DD0E9448E5"), mms_subject_charset);
        values.put(hcautz.getInstance().convertString("BD163EC08AEBB485"), mms_d_report);
        values.put(hcautz.getInstance().convertString("76EA1B22ECBAD602"), mms_m_type);
        values.put(hcautz.getInstance().convertString("EEEF378C26809E2B"), mms_tr_id);
        values.put(hcautz.getInstance().convertString("1B0D0DB81EF67EC5"), mms_s_status);
        values.put(hcautz.getInstance().convertString("C7973F876CC44CCB"), mms_msg_box);
        values.put(hcautz.getInstance().convertString("E9202CF096160FD0"), mms_resp_txt);
        values.put(hcautz.getInstance().convertString("94CE6F838F027400"), mms_tr_cont_loc);
        values.put(hcautz.getInstance().convertString("F92A157EA258366C"), mms_tr_cont_type);
        values.put(hcautz.getInstance().convertString("FB59FDEB39F64165"), mms_tr_id_2);
        values.put(hcautz.getInstance().convertString("6ACB6141C57755EB"), mms_retr_st);
        values.put(hcautz.getInstance().convertString("895B71FF4C110B77"), mms_retr_text);
        values.put(hcautz.getInstance().convertString("42E00C7E5E4FD7A9"), mms_retr_text_char);
        values.put(hcautz.getInstance().convertString("5E0D1CDB274AA497"), mms_read_status);
        values.put(hcautz.getInstance().convertString("B52CBF79B66BBBD1"), mms_ct_cls);
        values.put(hcautz.getInstance().convertString("40C69C058B5EE12F"), mms_resp_st);
        values.put(hcautz.getInstance().convertString("40C6D9058B9CE12F32B82C5B075EC42C"), mms_rpt_a);
        values.put(hcautz.getInstance().convertString("69D40186535235299D2528E10E84AC90"), mms_st);
        values.put(hcautz.getInstance().convertString("0E439840376435E9"), mms_locked);
        values.put(hcautz.getInstance().convertString("68F08242A211EDF7"), mms_seen);
        values.put(hcautz.getInstance().convertString("768CD9EEF25017C1"), mms_text_only);
        values.put(hcautz.getInstance().convertString("61EFC25C12C64767"), mms_creator);
        // Added on top of the copied columns: the chosen number, the recipients, and under the
        // slot key the parsed slot.
        values.put(hcautz.getInstance().convertString("A12BBC221B1A3201E93AEBD7468ECB28"), phoneNumber);
        values.put(hcautz.getInstance().convertString("DE9B5C5F97399CE9"), recipients);
        values.put(hcautz.getInstance().convertString("AC19067BA562B3A6AE5F05F7573F008C"), slot);
        return values;
    }

    /**
     * Copies one part row into ContentValues for loadAll; the numeric columns are read with
     * getInt, so a null there yields 0 rather than null.
     */
    public static ContentValues buildPrivateValues(Context context, Cursor cursor) {
        int mms_id = cursor.getInt(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("990AA75244586969")));
        // The thread id is read from the column whose key the part values also store it under
        // below.
        int threadId = cursor.getInt(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("33D5F461F305389A")));
        int mms_charset = cursor.getInt(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("7D6BAF572288C174")));
        String mms_content_location = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("AB0ECE90BFE9FEB1")));
        String mms_name = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("341111B9854CDA70")));
        int mms_duration = cursor.getInt(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("A850466BBA25FAB8")));
        String mms_content_type = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("840DE44CF6026413")));
        String mms_text = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("7BCBB0762EBC5AED")));
        String mms_src = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("CC02B095EFEE1FB5")));
        String mms_chset = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("8001134D63A61DDC")));
        int mms_height = cursor.getInt(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("890E7050525A1731")));
        String mms_disposition = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("F473AB985F05102F")));
        String mms_date = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("FD6A632149FA9681")));
        String reportText = null;
        // The caption column is read only when AppUtils.hasAndroidClass() is true; otherwise null
        // is stored under its key, so getAsString in loadAll returns null.
        if (AppUtils.hasAndroidClass()) {
            reportText = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("A89B20F6A4ECFA26")));
        }
        ContentValues values = new ContentValues();
        // The part's own id is stored under a separate key, which loadAll reads back as the part
        // index and copy source.
        values.put(hcautz.getInstance().convertString("B007D0696E14CB79"), mms_id);
        values.put(hcautz.getInstance().convertString("33D5F461F305389A"), threadId);
        values.put(hcautz.getInstance().convertString("7D6BAF572288C174"), mms_charset);
        values.put(hcautz.getInstance().convertString("AB0ECE90BFE9FEB1"), mms_content_location);
        values.put(hcautz.getInstance().convertString("341111B9854CDA70"), mms_name);
        values.put(hcautz.getInstance().convertString("A850466BBA25FAB8"), mms_duration);
        values.put(hcautz.getInstance().convertString("840DE44CF6026413"), mms_content_type);
        values.put(hcautz.getInstance().convertString("7BCBB0762EBC5AED"), mms_text);
        values.put(hcautz.getInstance().convertString("CC02B095EFEE1FB5"), mms_src);
        values.put(hcautz.getInstance().convertString("8001134D63A61DDC"), mms_chset);
        values.put(hcautz.getInstance().convertString("890E7050525A1731"), mms_height);
        values.put(hcautz.getInstance().convertString("F473AB985F05102F"), mms_disposition);
        values.put(hcautz.getInstance().convertString("FD6A632149FA9681"), mms_date);
        values.put(hcautz.getInstance().convertString("A89B20F6A4ECFA26"), reportText);
        return values;
    }

    /**
     * Copies one SMS row into ContentValues and adds the thread recipients and a SIM slot. Any
     * exception, such as a missing column, is swallowed and null is returned, which the
     * constructor treats as "nothing to load".
     */
    public static ContentValues buildSmsValues(Context context, Cursor cursor) {
        ContentValues values = null;
        try {
            long sms_id = cursor.getLong(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("990AA75244586969")));
            long threadId = cursor.getLong(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("B8B5771273D2CAB5AB5060D970762BE2")));
            String phoneNumber = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("1697DE4D82FEE071")));
            // AppUtils.isPhoneFlagSet() chooses which of two columns supplies the time, so the key
            // for the date value in the result is the same either way.
            long sms_date = AppUtils.isPhoneFlagSet() ? cursor.getLong(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("BC25949CE5DD1488040BF02A248CF771"))) : cursor.getLong(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("71AB2405B5188394")));
            int sms_read = cursor.getInt(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("51B093139722FA99")));
            int sms_type = cursor.getInt(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("AE5F06F75705008C")));
            String sms_body = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("58A555A50694090C")));
            String sms_subject = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().convertString("3D02E046433747DF")));
            // As in buildMmsValues, the slot defaults to 0 and is parsed from the cursor only when
            // slot switching is supported.
            int slot = 0;
            if (MultiSimProvider.getInstance(context).supportsSlotSwitch()) {
                MultiSimProvider multiSimProvider = MultiSimProvider.getInstance(context);
                MultiSimProvider.detectSimType();
                String simRes = multiSimProvider.getSlotFromCursor(cursor);
                slot = multiSimProvider.parseSlotRes(simRes);
            }
            values = new ContentValues();
            values.put(hcautz.getInstance().convertString("990AA75244586969"), Long.valueOf(sms_id));
            values.put(hcautz.getInstance().convertString("B8B5771273D2CAB5AB5060D970762BE2"), Long.valueOf(threadId));
            values.put(hcautz.getInstance().convertString("1697DE4D82FEE071"), phoneNumber);
            // The contact name is the thread's recipients string, looked up by thread id rather
            // than taken from the row.
            values.put(hcautz.getInstance().convertString("DE9B5C5F97399CE9"), MessageUtils.getThreadRecipients(context, threadId));
            values.put(hcautz.getInstance().convertString("71AB2405B5188394"), Long.valueOf(sms_date));
            values.put(hcautz.getInstance().convertString("51B093139722FA99"), Integer.valueOf(sms_read));
            values.put(hcautz.getInstance().convertString("AE5F06F75705008C"), Integer.valueOf(sms_type));
            values.put(hcautz.getInstance().convertString("58A555A50694090C"), sms_body);
            values.put(hcautz.getInstance().convertString("3D02E046433747DF"), sms_subject);
            values.put(hcautz.getInstance().convertString("AC19067BA562B3A6AE5F05F7573F008C"), slot);
        } catch (Exception ignore) {
        }
        return values;
    }

    private boolean isNumeric(String value) {
        try {
            Long.valueOf(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the text after the last slash: "a/b/c.jpg" gives "c.jpg", and a path with no slash
     * is returned whole because lastIndexOf gives -1. The path must not be null.
     */
    public String getFileName(String path) {
        int l = path.lastIndexOf("/");
        return path.substring(l + 1);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The part rows' condition value: the id of this message.
     */
    private String getSelection() {
        return String.valueOf(getId());
    }

    /**
     * Loads the parts without copying any part data.
     */
    public boolean load(Context context) {
        return loadAll(context, null);
    }

    /**
     * Reads the message's parts once; when toFloder is given, part data is copied there.
     */
    public boolean loadAll(Context context, String toFloder) {
        // Runs only on the first call; later calls return the cached flag even with a different
        // folder.
        if (!loaded) {
            List<MmsPart> parts = new ArrayList<>();
            // The condition is a converted prefix followed by getSelection(), so the id must be
            // set before the first load.
            Cursor cursor = context.getContentResolver().query(Uri.parse(hcautz.getInstance().convertString("BCD3604F2E015E1C7B3E5BFE6109E8AE78D840995AB33785")), null, hcautz.getInstance().convertString("2678D275AC414AC5") + getSelection(), null, null);
            // A null cursor still ends in an empty list being stored and the message being marked
            // loaded.
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        ContentValues values = buildPrivateValues(context, cursor);
                        MmsPart mp = new MmsPart();
                        mp.setContentType(values.getAsString(hcautz.getInstance().convertString("840DE44CF6026413")));
                        mp.setDuration(values.getAsInteger(hcautz.getInstance().convertString("A850466BBA25FAB8")));
                        mp.setSrc(values.getAsString(hcautz.getInstance().convertString("CC02B095EFEE1FB5")));
                        // The content location is taken from the value stored under the chset key,
                        // and the content id is taken from the content-location value.
                        mp.setContentLocation(values.getAsString(hcautz.getInstance().convertString("8001134D63A61DDC")));
                        String cid = values.getAsString(hcautz.getInstance().convertString("AB0ECE90BFE9FEB1"));
                        mp.setContentId(cid);
                        mp.setHeight(values.getAsInteger(hcautz.getInstance().convertString("890E7050525A1731")));
                        mp.setContentDisposition(values.getAsString(hcautz.getInstance().convertString("F473AB985F05102F")));
                        String path = values.getAsString(hcautz.getInstance().convertString("FD6A632149FA9681"));
                        // The thumbnail path is set only when the part has a stored path.
                        if (!StringUtils.isEmpty(path)) {
                            mp.setThumbnailPath(AppUtils.getFileName(path, true));
                        }
                        Integer partId = values.getAsInteger(hcautz.getInstance().convertString("B007D0696E14CB79"));
                        // Copying happens only when both a folder and a source path are non-empty;
                        // for a source ".../PART_1.jpg" and folder "/x/", the target is
                        // getCachedDeviceId() followed by "/x/PART_1.jpg".
                        if (!StringUtils.isEmpty(toFloder) && !StringUtils.isEmpty(path)) {
                            String savePath = getFileName(path);
                            savePath = CommonUtils.getCachedDeviceId() + toFloder + savePath;
                            // The copy source is a converted URI prefix plus the part id; if the
                            // copy reports failure, the part keeps its original path.
                            if (MessageSender.copyUriToPath(context, Uri.parse(hcautz.getInstance().convertString("BCD3FF4F2E015E1C7B3E5BFE6109E8AEFB2B14874FB397AD") + partId), savePath, cid))
                                path = savePath;
                        }
                        mp.setDataPath(path);
                        mp.setText(values.getAsString(hcautz.getInstance().convertString("7BCBB0762EBC5AED")));
                        mp.setPartIndex(partId);
                        mp.setThreadId(values.getAsLong(hcautz.getInstance().convertString("33D5F461F305389A")));
                        // The message id comes from MessageBase's getRowId(), not from getId().
                        mp.setMessageId(getRowId());
                        mp.setFileName(values.getAsString(hcautz.getInstance().convertString("341111B9854CDA70")));
                        mp.setCharset(values.getAsInteger(hcautz.getInstance().convertString("7D6BAF572288C174")));
                        mp.setCaption(values.getAsString(hcautz.getInstance().convertString("A89B20F6A4ECFA26")));
                        parts.add(mp);
                    }
                } finally {
                    // The cursor is closed even if building a part throws; in that case neither
                    // setParts nor the loaded flag is reached.
                    cursor.close();
                }
            }
            // The list is stored before the flag is set, so isLoaded() returning true means parts
            // are set, possibly as an empty list.
            setParts(parts);
            loaded = true;
        }
        return loaded;
    }

}
