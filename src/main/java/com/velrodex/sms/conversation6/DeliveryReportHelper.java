/*
 * Builds and shows a dialog that lists the delivery and read status of each recipient of one
 * stored SMS or MMS message. showDialog asks buildEntries for display items, taking the SMS path
 * when the message type is exactly "sms" and the MMS path otherwise, then hands the list to
 * ReportAdapter inside a RecyclerView. The MMS path gathers recipients with their requested report
 * flags, falling back to primary recipients. It then matches each recipient against a map of
 * delivery and read statuses keyed by normalized address. The SMS path reads the message row from
 * the provider and a delivery timestamp from the app's send-log database, and the adapter splits
 * each status string again to pick an icon.
 */
package com.velrodex.sms.conversation6;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.mms.pdu.GenericPdu;
import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.backup2.SendLogDb;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.DeliveryReportItem;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.MessageStatusHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeliveryReportHelper {

    private static final String TAG = "DeliveryResportUtil";
    static final int STATUS_NONE     = 0;
    static final int STATUS_PARTIAL  = 1;
    static final int STATUS_COMPLETE = 2;

    static final int RESULT_OK_CODE = 2;

    static final String[] MMS_REQUEST_PROJECTION = new String[] {
            "address",
            "d_rpt",
            "rr",
    };

    static final String[] MMS_STATUS_PROJECTION = new String[] {
            "address",
            "delivery_status",
            "read_status",
    };
    final static String[] SMS_PROJECTION = new String[] {
            "address",
            "status",
            "type"
    };

    static final int READ_FLAG     = 1;
    static final int DELIVERY_FLAG = 1<<1;

    static final int MAX_FLAG      = 2;

    private Context context;
    /**
     * Compared with "sms" in buildEntries, which calls equals on it, so it must be non-null when
     * the dialog is built.
     */
    private String messageType;
    /**
     * Row id of the message in the SMS or MMS provider, used both as a URI path segment and inside
     * SQL selection text.
     */
    private long messageId;

    public DeliveryReportHelper(Context context, long messageId, String messageType) {
        this.context = context;
        this.messageType = messageType;
        this.messageId = messageId;
    }

    /**
     * Joins the recipient list with the status map through statusText, giving one item per
     * recipient whose strings are the recipient label plus address and the status label plus
     * status text. Returns null when neither the report-request lookup nor the primary-recipient
     * fallback yields anyone.
     */
    private List<DeliveryReportItem> buildReportEntries() {
        List<RecipientReport> recipients = loadMmsRecipients();

        // The check covers both a null result from a failed or empty query and an empty list.
        if (recipients == null || recipients.size() == 0) {
            // No report requests found; fall back to the message's primary recipients
            recipients = loadRecipientAddresses(context, messageId);

            if (recipients == null || recipients.size() == 0) {
                return null;
            }
        }

        // A null map is passed through, and statusText then reports pending for every recipient.
        Map<String, DeliveryStatus> reportMap = loadStatusMap();

        List<DeliveryReportItem> list = new ArrayList<>();
        for (RecipientReport recipient : recipients) {
            String  status = context.getString(ResourceIds.StringRes.status_label)+statusText(recipient,reportMap);
            list.add(new DeliveryReportItem(context.getString(ResourceIds.StringRes.recipient_label) + recipient.getAddress() , status ));
        }

        return list;
    }

    private List<RecipientReport> loadMmsRecipients() {
        return loadMmsReports(context, messageId);
    }

    /**
     * Returns one RecipientReport per address with its read and delivery report request values, or
     * null when nothing is found or loading fails. On Android 14 or later it parses the stored
     * message header, and on older versions it queries the provider's report-request table.
     */
    public static List<RecipientReport> loadMmsReports(Context context, long messageId) {
        if (AppUtils.isAndroid14OrLater()){
            try {
                GenericPdu pdu = PduPersister.getPduPersister(context).load(
                        ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, messageId));
                // Both report values come from the single message header, so every address in this
                // branch gets the same read and delivery flags.
                int  read_report= ((PduHeaders2)pdu).getReadReport();
                int  delivery_report= ((PduHeaders2)pdu).getDeliveryReport();
                MmsAddress[] mmsAddresses = ((PduHeaders2)pdu).getAddresses();
                if (mmsAddresses!=null&&mmsAddresses.length>0){
                    List<RecipientReport> recipients = new ArrayList<>();
                    for (MmsAddress mmsAddress:mmsAddresses){
                        recipients.add(new RecipientReport(mmsAddress.getAddress(),read_report,delivery_report));
                    }
                    return recipients;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Also reached when the header holds no addresses.
            return null;
        }else {
            Uri uri = Uri.withAppendedPath(Telephony.Mms.REPORT_REQUEST_URI, String.valueOf(messageId));
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = QueryHelper.query(context,cr, uri, MMS_REQUEST_PROJECTION, null, null, null);
            Cursor pCousor = QueryHelper.query(context,cr, uri, MMS_REQUEST_PROJECTION, null, null, null);
            AppLog.logMessage("","begin mms report");
            AppUtils.printCursor(pCousor);
            Uri uri2 = Uri.withAppendedPath(Telephony.Mms.CONTENT_URI,String.valueOf(messageId));
            Cursor mmsInfo = context.getContentResolver().query(uri2,null,null,null,null);
            AppUtils.printCursor(mmsInfo);
            AppLog.logMessage("","end report MMS report");
            if (cursor == null) {
                return null;
            }


            try {
                if (cursor.getCount() <= 0) {
                    return null;
                }

                List<RecipientReport> list = new ArrayList<RecipientReport>();
                while (cursor.moveToNext()) {
                    // Column 2 (rr) goes to readReport and column 1 (d_rpt) to delivReport,
                    // matching the constructor's parameter order rather than the projection's
                    // order.
                    RecipientReport report = new RecipientReport(cursor.getString(0),
                            cursor.getInt(2),
                            cursor.getInt(1));
                    list.add(report);
                }

                return list;
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Fallback when no report requests exist. Only primary recipients are taken (type 130). Each
     * is built with readReport 128 and delivReport 0, so isRead is true and isDelivered is false,
     * and statusText may show read or unread for them.
     */
    private static List<RecipientReport> loadRecipientAddresses(Context context, long messageId) {
        // Queries the message's address rows directly by path, with the selection limiting them to
        // primary recipients.
        Uri uri = Uri.parse("content://mms/" + messageId + "/addr");
        ContentResolver cr  = context.getContentResolver();
        Cursor          cursor = QueryHelper.query(context,cr, uri,
                new String[] {"address"},
                "type=130",  // 130 is "TO_ADDRESS", meaning "primary recipient"
                null, null);

        if (cursor == null) {
            return null;
        }

        try {
            if (cursor.getCount() <= 0) {
                return null;
            }

            List<RecipientReport> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                RecipientReport report = new RecipientReport(cursor.getString(0),
                        128,0);
                list.add(report);
            }

            return list;
        } finally {
            cursor.close();
        }
    }

    private Map<String, DeliveryStatus> loadStatusMap() {
        return queryStatusMap(context, messageId);
    }

    /**
     * Reads the report-status rows for the message into a map from normalized address to its
     * delivery and read codes. Returns null only when the query returns no cursor. An empty table
     * gives an empty map, so every lookup misses and shows pending.
     */
    public static Map<String, DeliveryStatus> queryStatusMap(Context context, long messageId) {
        Uri uri = Uri.withAppendedPath(Telephony.Mms.REPORT_STATUS_URI, String.valueOf(messageId));
        Cursor cursor = QueryHelper.query(context,context.getContentResolver(), uri, MMS_STATUS_PROJECTION,
                null, null, null);
        if (cursor == null) {
            return null;
        }

        try {
            Map<String, DeliveryStatus> map = new HashMap<>();
            while (cursor.moveToNext()) {
                String address = cursor.getString(0);
                // Uses the same normalization as statusText so that map keys and lookup addresses
                // compare in the same form.
                if (AppUtils.isValidEmail(address)){
                    address = AppUtils.extractPathPart(address);
                }else {
                    address = AppUtils.normalizePhoneNumber(address);
                }
                DeliveryStatus status = new DeliveryStatus(
                        cursor.getInt(1),   // delivery status
                        cursor.getInt(2)    // read status
                );
                // Two rows that normalize to the same key leave only the later row's status in the
                // map.
                map.put(address, status);
            }

            return map;
        } finally {
            cursor.close();
        }
    }

    /**
     * Read status is consulted only when a read report was requested for this recipient. A
     * read status of 0 falls through to the delivery status. Any delivery code not listed below is
     * shown as failed.
     */
    private String statusText(RecipientReport recipient, Map<String, DeliveryStatus> reportMap) {
        // Null here means the status query produced no cursor.
        if (reportMap == null) {
            return context.getString(ResourceIds.StringRes.status_pending);
        }

        String address = recipient.getAddress();
        if (AppUtils.isValidEmail(address)){
            address = AppUtils.extractPathPart(address);
        }else {
            address = AppUtils.normalizePhoneNumber(address);
        }

        DeliveryStatus deliveryStatus = findStatus(reportMap, address);
        if (deliveryStatus == null) {
            return context.getString(ResourceIds.StringRes.status_pending);
        }

        // Example: a fallback recipient has isRead true. With readStatus 129 it shows unread. With
        // readStatus 0 and deliveryStatus 134 it falls through to the second switch and shows
        // received. Read codes other than 0, 128 and 129 also fall through, because the switch has
        // no default.
        if (recipient.isRead()) {
            switch (deliveryStatus.readStatus) {
                case 0:
                    break;
                case 128:
                    return context.getString(ResourceIds.StringRes.status_read);
                case 129:
                    return context.getString(ResourceIds.StringRes.status_unread);
            }
        }

        switch (deliveryStatus.deliveryStatus) {
            case 0:             // Status is "pending". Value 0,
                return context.getString(ResourceIds.StringRes.status_pending);
            case 129:           // Status is "received". Value 0x81.
            case 134:           // Value 0x86.
                return context.getString(ResourceIds.StringRes.status_received);
            case 130:           // Status is "rejected". Value 0x82.
                return context.getString(ResourceIds.StringRes.status_rejected);
            default:            // Status is "failed".
                return context.getString(ResourceIds.StringRes.status_failed);
        }
    }
    /**
     * Chooses the SMS or MMS builder. The comparison is case-sensitive, so any other type string,
     * including "SMS", takes the MMS path.
     */
    private List<DeliveryReportItem> buildEntries() {
        if (messageType.equals("sms")){
            return buildSmsEntries();
        }else {
            return buildReportEntries();
        }
    }

    /**
     * Builds items from the SMS provider row with this id, attaching a delivery time from the
     * send-log database. Returns null when the row query gives no cursor or no rows.
     */
    private List<DeliveryReportItem> buildSmsEntries() {
        String where = "_id"  + " = " + messageId;
        ContentResolver cr  = context.getContentResolver();
        Cursor smsCursor = QueryHelper.query(context, cr, Telephony.Sms.CONTENT_URI,SMS_PROJECTION, where,
                null, null);
        if (smsCursor == null) {
            return null;
        }

        try {
            if (smsCursor.getCount() <= 0) {
                return null;
            }
            // Only the first matching DELIVERY_REPORT row is used, and its TIMESTAMP text must
            // parse as a long in milliseconds or Long.parseLong throws.
            SQLiteDatabase db = SendLogDb.getDatabase(SendLogDb.DB_VERSION,context);
            String sql = String.format("select TIMESTAMP from DELIVERY_REPORT where MESSAGE_ID='%s'",messageId);
            AppLog.logMessage("","messageid="+String.valueOf(messageId));
            Cursor cursor = db.rawQuery(sql, null);
            String deliverTime = null;
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // The stored time is shifted back by a whole number of hours. Example: stored
                    // "100000000" and a value of 2 give 100000000 − 7200000 = 92800000.
                    deliverTime = String.valueOf(Long.parseLong(cursor.getString(0)) - AppUtils.getTelephonyIntValue(context) * 60 * 60 * 1000);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }
            // Every row shares the same deliverTime. When no report row exists it stays null, and
            // the adapter hides the timestamp view.
            List<DeliveryReportItem> list = new ArrayList<>();
            while (smsCursor.moveToNext()) {
                smsCursor.getInt(2);
                // The status column is read as a long and turned into display text through
                // MessageStatusHelper, not through statusText.
                MessageItem.MessageStatus messageStatus = MessageStatusHelper.fromCode(smsCursor.getLong(1));
                DeliveryReportItem report = new DeliveryReportItem(context.getString(ResourceIds.StringRes.recipient_label) + smsCursor.getString(0),
                        context.getString(ResourceIds.StringRes.status_label) + MessageStatusHelper.describe(messageStatus), deliverTime);
                list.add(report);
            }

            return list;
        } finally {

            smsCursor.close();
        }

    }
    /**
     * Scans all keys linearly. Email addresses need an exact text match, while phone numbers use
     * PhoneNumberUtils.compare, which tolerates formatting differences. When several keys match,
     * the one returned depends on HashMap iteration order.
     */
    static private DeliveryStatus findStatus(Map<String, DeliveryStatus> map, String address) {
        Iterator<String> iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String key =iter.next();
            if (AppUtils.isValidEmail(address)) {
                if (TextUtils.equals(key, address)) {
                    return map.get(key);
                }
            }else {
                if (PhoneNumberUtils.compare(key, address)) {
                    return map.get(key);
                }
            }
        }
        return null;
    }

    /**
     * Holds one recipient address and whether each report type was requested for it, reduced to
     * booleans at construction.
     */
    static private final class RecipientReport {
        private final String address;
        private final boolean isRead;
        private final boolean isDelivered;

        /**
         * Each flag is true only for exactly 128. For example, readReport 129 or 0 both give
         * isRead false, so statusText then skips the read switch.
         */
        public RecipientReport(String address, int readReport, int delivReport) {
            this.address     = address;
            this.isRead      = readReport == 128;
            this.isDelivered = delivReport == 128;
        }

        public String getAddress()   { return address;     }
        public boolean isRead()      { return isRead;      }
        public boolean isDelivered() { return isDelivered; }
    }
    /**
     * Builds the entries synchronously on the calling thread, including all provider and database
     * queries, then shows them in a full-width, content-height list with a single dismiss button.
     */
    public void showDialog(){
        ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog.ThemedAlertDialog.Builder.createAdaptive(context);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // A null entry list is accepted; the adapter then reports zero rows and the dialog shows
        // an empty list.
        ReportAdapter reportAdapter = new ReportAdapter(context, buildEntries());
        recyclerView.setAdapter(reportAdapter);
        builder.setTitleRes(ResourceIds.StringRes.delivery_header_title).positiveButtonRes(ResourceIds.StringRes.yep, null)
                .setView(recyclerView).show2();
    }
    /**
     * Binds DeliveryReportItem values to rows of the delivery_report_list_item layout. Its context
     * field shadows the outer one but refers to the same object passed from showDialog.
     */
    private class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportViewHolder>{
        private Context context;
        private List<DeliveryReportItem> items;
        public ReportAdapter( Context context,List<DeliveryReportItem> items) {
            this.context = context;
            this.items = items;
        }
        /**
         * Looks up the four row views once per inflated row so binding does no further view
         * searches.
         */
        class ReportViewHolder extends RecyclerView.ViewHolder{

            private TextView recipientView;
            private TextView statusView;
            private ImageView iconView;
            private TextView timestampView;
            public ReportViewHolder(@NonNull View itemView) {
                super(itemView);
                recipientView = itemView.findViewById(ResourceIds.IdRes.recipient);
                statusView = itemView.findViewById(ResourceIds.IdRes.status);
                iconView = itemView.findViewById(ResourceIds.IdRes.icon);
                timestampView = itemView.findViewById(ResourceIds.IdRes.timestamp);
            }
        }

        @NonNull
        @Override
        public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.delivery_report_list_item,parent,false);
            return new ReportViewHolder(view);
        }
        /**
         * After the first list is set, later calls keep the same list instance and replace its
         * contents in place.
         */
        public void setItems(List<DeliveryReportItem> items) {
            if (this.items == null) {
                this.items = items;
            } else {
                this.items.clear();
                this.items.addAll(items);
            }
        }

        /**
         * A null list counts as zero rows, which avoids an exception when buildEntries returned
         * null.
         */
        @Override
        public int getItemCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }
        /**
         * Fills one row: recipient and status text pass through the contact cache, the timestamp
         * is shown only when present, and an icon is picked from the status text.
         */
        @Override
        public void onBindViewHolder(@NonNull ReportViewHolder holder, int position) {
            DeliveryReportItem item = items.get(position);
            String recipientData = item.recipient;
            String statusData = item.status;
            String timestampData = item.timestamp;
            ContactInfoCache contactInfoCache = ContactInfoCache.getInstance();
            String[] recipientList = recipientData.split(":");
            if (recipientList.length == 2) {
                recipientList[1].trim();
            }

            String recipientName =contactInfoCache.resolveAddressList(context,recipientData);
            holder.recipientView.setText(recipientName);
            String name =contactInfoCache.resolveAddressList(context,statusData);
            holder.statusView.setText(name);
            // Non-empty timestamps must be numeric millisecond strings, as produced by
            // buildSmsEntries, or Long.parseLong throws.
            if (TextUtils.isEmpty(timestampData)) {
                holder.timestampView.setVisibility(View.GONE);
            }else {
                String timestamp = AppUtils.formatDateAndTime(context,Long.parseLong(timestampData));
                holder.timestampView.setText(timestamp);
                holder.timestampView.setVisibility(View.VISIBLE);
            }

            String statusDelivered =context.getString(ResourceIds.StringRes.status_received);
            String statusFailed =context.getString(ResourceIds.StringRes.status_failed);
            String statusPending = context.getString(ResourceIds.StringRes.status_pending);
            String statusRejected = context.getString(ResourceIds.StringRes.status_rejected);
            // Strips the label by splitting on colons. For example, "Status: Received" splits into
            // two parts and leaves "Received". A text that splits into any other number of parts
            // is compared whole.
            String[] statusList = statusData.split(":");
            if (statusList.length == 2) {
                statusData = statusList[1].trim();
            }
            // Rejected shares the failure icon. Read, unread and any other text match none of the
            // four strings and set no icon in this method.
            if(statusData.compareTo(statusDelivered)==0)
                holder.iconView.setImageResource(ResourceIds.DrawableRes2.ic_send_success);
            else if(statusData.compareTo(statusFailed)==0)
                holder.iconView.setImageResource(ResourceIds.DrawableRes2.ic_send_fail);
            else if(statusData.compareTo(statusPending)==0)
                holder.iconView.setImageResource(ResourceIds.DrawableRes2.ic_send_pending);
            else if(statusData.compareTo(statusRejected)==0)
                holder.iconView.setImageResource(ResourceIds.DrawableRes2.ic_send_fail);
        }

    }
    /**
     * One report-status row's raw delivery and read codes, interpreted later by statusText.
     */
    private static final class DeliveryStatus {
        final int deliveryStatus;
        final int readStatus;

        public DeliveryStatus(int deliveryStatus, int readStatus) {
            this.deliveryStatus = deliveryStatus;
            this.readStatus = readStatus;
        }
    }
}
