/*
 * Shows a list of ParcelInfo entries in a RecyclerView, where each row has the entry's title, its
 * timestamp written as date, year and time, and one fixed image that Glide loads from the static
 * base URL. The adapter keeps the list it is given by reference, and updateItems refills that same
 * list in place and then redraws every row.
 */
package com.velrodex.sms.adapter2;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.activity.ActivityUtil2;
import com.velrodex.sms.invitation.ParcelInfo;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;

import java.util.List;

public class ConvertListAdapter extends RecyclerView.Adapter<ConvertListAdapter.ConvertListViewHolder> {

    private static final String TAG = "ConvertListAdapter";

    private Context context;

    /**
     * This may be null, and getItemCount then reports 0 rows. It is the caller's list object, so
     * updateItems clears and refills the caller's list as well.
     */
    private List<ParcelInfo> items;

    private LayoutInflater inflater;

    public ConvertListAdapter(Context context, List<ParcelInfo> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ConvertListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take layout params from the
        // RecyclerView, which attaches the row itself.
        View view = inflater.inflate(LayoutRes2.convert_list_item_layout, parent, false);
        return new ConvertListViewHolder(view);
    }

    /**
     * When a list is already held, its contents are replaced by copying the given list into it;
     * the given list object is only kept when none was held before.
     */
    public void updateItems(List<ParcelInfo> items) {
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
        } else {
            this.items = items;
        }
        // No per-item change is worked out, so every row is rebound.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ConvertListViewHolder holder, int position) {
        ParcelInfo info = items.get(position);
        String name = info.getTitle();

        // The timestamp goes straight to formatDateTime, which takes milliseconds since the epoch,
        // so getTimestamp must already be in milliseconds.
        long time = info.getTimestamp();
        // The URL does not depend on the item, so every row loads the same image.
        String url = ActivityUtil2.STATIC_BASE_URL + "prize1.png";
        Glide.with(context).load(url).into(holder.headImage);

        holder.titleView.setText(name);
        holder.timeView.setText(DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE));
    }

    class ConvertListViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        private TextView subTitleView;

        private TextView timeView;

        private ImageView headImage;

        public ConvertListViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.convert_list_item_title_tv);
            subTitleView = itemView.findViewById(IdRes.convert_list_item_sub_title_tv);
            timeView = itemView.findViewById(IdRes.convert_list_item_time_tv);
            headImage = itemView.findViewById(IdRes.convert_list_item_head_iv);
            // onBindViewHolder never shows the sub-title, so hiding it once at creation keeps it
            // hidden for recycled holders too.
            subTitleView.setVisibility(View.GONE);
        }

    }
}
