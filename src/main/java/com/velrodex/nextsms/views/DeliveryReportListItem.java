/*
 * Shows one delivery-report row: a recipient, a status text, an optional formatted time, and an
 * icon chosen by the status. Child views are looked up in onFinishInflate, so a bind method works
 * only on an item inflated from its layout. bindRecord is bindRecordWithDate with no time.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.im.util.ImAddressUtil;
import com.velrodex.im.util.ImContactCache;
import com.velrodex.sms.util.ContactManager;
import com.velrodex.sms.util.AppUtils;

public class DeliveryReportListItem extends LinearLayout {
    private TextView recipientView;
    private TextView statusView;
    private TextView timestampView;
    private ImageView statusIcon;

    DeliveryReportListItem(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recipientView = (TextView) findViewById(R.id.recipient);
        statusView = (TextView) findViewById(R.id.status);
        statusIcon = (ImageView) findViewById(R.id.icon);
        timestampView = (TextView) findViewById(R.id.timestamp);
    }

    public DeliveryReportListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bindRecord(String recipient, String status) {
        bindRecordWithDate(recipient, status, null);
    }

    public final void bindRecordWithDate(String recipient, String status, String timestampMillis) {
        ContactManager contactManager = ContactManager.getInstance();
        Context context = getContext();
        // Only a split into exactly two parts is used for checks. "To: 12345" checks 12345, while
        // "a:b:c" splits into three parts and is used whole.
        String[] recipientsPrefix = recipient.split(":");
        String recname = recipient;
        if (recipientsPrefix.length == 2) {
            recname = recipientsPrefix[1].trim();
        }
        // IM addresses are named from ImContactCache, and the status text goes through the same
        // lookup. Other recipients have the full, unsplit strings resolved by ContactManager.
        if (ImAddressUtil.isImAddress(recname)
                || ImAddressUtil.isImGroupAddress(recname)) {
            recipientView.setText(ImContactCache.getInstance().getDisplayName(recname));
            statusView.setText(ImContactCache.getInstance().getDisplayName(status));
        } else {
            recipientView.setText(contactManager.resolveContactNames(context, recipient));
            statusView.setText(contactManager.resolveContactNames(context, status));
        }

        // A null or empty time hides the view. Otherwise it must be decimal milliseconds, since
        // Long.parseLong throws on anything else, and it is formatted with the pkey_date_format
        // preference, whose default is "default".
        if (TextUtils.isEmpty(timestampMillis)) {
            timestampView.setVisibility(GONE);
        } else {
            String format =
                    AppUtils.getPreferences(getContext()).getString("pkey_date_format", "default");
            String timestamp =
                    AppUtils.formatTimestamp(context, Long.parseLong(timestampMillis), format);
            timestampView.setText(timestamp);
            timestampView.setVisibility(VISIBLE);
        }

        String statusReceived = context.getString(R.string.status_received);
        String statusFailed = context.getString(R.string.status_failed);
        String statusPending = context.getString(R.string.status_pending);
        String statusRejected = context.getString(R.string.status_rejected);
        String[] statusGet = status.split(":");
        String prefixstatus = status;
        // The status is split on a single colon the same way, then compared exactly and
        // case-sensitively against the localised strings. Rejected shares the failure icon, and an
        // unmatched status leaves the icon as it was.
        if (statusGet.length == 2) {
            prefixstatus = statusGet[1].trim();
        }
        if (prefixstatus.compareTo(statusReceived) == 0) {
            statusIcon.setImageResource(R.drawable.ic_send_success);

        } else if (prefixstatus.compareTo(statusFailed) == 0) {
            statusIcon.setImageResource(R.drawable.ic_send_fail);

        } else if (prefixstatus.compareTo(statusPending) == 0) {
            statusIcon.setImageResource(R.drawable.ic_send_pending);

        } else if (prefixstatus.compareTo(statusRejected) == 0) {
            statusIcon.setImageResource(R.drawable.ic_send_fail);

        }

    }
}
