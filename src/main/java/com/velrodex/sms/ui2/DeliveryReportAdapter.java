/*
 * Feeds DeliveryReportItem entries into a list, each row being a DeliveryStatusView inflated from
 * delivery_report_list_item and filled with that item's recipient, status and timestamp.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.widget4.DeliveryStatusView;

import java.util.List;

public class DeliveryReportAdapter extends ArrayAdapter<DeliveryReportItem> {
    static final String TAG = "DeliveryReportAdapter";

    public DeliveryReportAdapter(Context mContext, List<DeliveryReportItem> items) {
        super(mContext, ResourceIds.LayoutRes2.delivery_report_list_item, ResourceIds.IdRes.recipient, items);
    }

    /**
     * A null convertView is inflated fresh, and a recycled DeliveryStatusView is rebound to the
     * current item. Any other recycled view is returned as it is, without binding.
     */
    @Override
    public View getView(int position, View r, ViewGroup parent) {
        DeliveryReportItem provider = getItem(position);
        DeliveryStatusView view;
        if (r == null) {
            view = (DeliveryStatusView) LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes2.delivery_report_list_item, parent, false);
        } else {
            if (!(r instanceof DeliveryStatusView)) {
                return r;
            }
            view = (DeliveryStatusView) r;
        }
        view.bindDetails(provider.recipient, provider.status, provider.timestamp);
        return view;
    }
}
