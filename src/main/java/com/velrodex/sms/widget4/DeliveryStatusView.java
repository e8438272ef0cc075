/*
 * Shows one recipient's delivery status in a row: the resolved recipient, the status text, an
 * optional timestamp, and an icon chosen by matching the status against localized strings. The
 * child views are found in onFinishInflate, so binding works only after this view has been
 * inflated. bind is bindDetails with no time, which hides the timestamp.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.res.hcResR;

public class DeliveryStatusView extends LinearLayout {


    private TextView recipientView;
    private TextView statusView;
    private ImageView iconView;
    private TextView timestampView;


    DeliveryStatusView(Context context) {
        super(context);
    }

    public DeliveryStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bind(String recipient, String status) {
        bindDetails(recipient,status,null);
    }


    /**
     * times, when present, must be a numeric string, because Long.parseLong throws otherwise. An
     * empty or null value hides the timestamp row.
     */
    public final void bindDetails(String recipient, String status,String times) {
        // Resolve the address to a contact name before binding it.
        ContactInfoCache cache = ContactInfoCache.getInstance();
        Context context = getContext();
        String[] statusSplitArray = recipient.split(":");
        if (statusSplitArray.length == 2) {
            statusSplitArray[1].trim();
        }        
        	recipientView.setText(cache.resolveAddressList(context, recipient));        
        	statusView.setText(cache.resolveAddressList(context, status));
        if(TextUtils.isEmpty(times)){
        	timestampView.setVisibility(View.GONE);
        }else{
        	timestampView.setText(AppUtils.formatDateAndTime(context,Long.parseLong(times)));        	
        	timestampView.setVisibility(View.VISIBLE);
        }
        
        String status_received = context.getString(hcResR.string.status_received);
        String status_failed = context.getString(hcResR.string.status_failed);
        String status_pending = context.getString(hcResR.string.status_pending);
        String status_rejected = context.getString(hcResR.string.status_rejected);
        
        // A status like "Alice: Received" splits into two parts and only the trimmed "Received" is
        // compared. Without exactly one colon, the whole status string is compared.
        String[] statusStrArray = status.split(":");
        String msgStatus = status;
        if (statusStrArray.length == 2) {
            msgStatus = statusStrArray[1].trim();
        }

        // compareTo == 0 is an exact, case-sensitive match. Rejected reuses the failure icon, and
        // a status that matches nothing leaves the icon as it was.
        if (msgStatus.compareTo(status_received) == 0) {
            iconView.setImageResource(hcResR.drawable.ic_send_success);
        } else if (msgStatus.compareTo(status_failed) == 0) {
            iconView.setImageResource(hcResR.drawable.ic_send_fail);
        } else if (msgStatus.compareTo(status_pending) == 0) {
            iconView.setImageResource(hcResR.drawable.ic_send_pending);
        } else if (msgStatus.compareTo(status_rejected) == 0) {
            iconView.setImageResource(hcResR.drawable.ic_send_fail);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        recipientView = (TextView) findViewById(hcResR.id.recipient);
        statusView = (TextView) findViewById(hcResR.id.status);
        iconView = (ImageView) findViewById(hcResR.id.icon);
        timestampView = (TextView)findViewById(hcResR.id.timestamp);
    }
}
