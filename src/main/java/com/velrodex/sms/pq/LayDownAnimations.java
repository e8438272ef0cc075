package com.velrodex.sms.pq;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.swipe.ShowModeConfig;

public class LayDownAnimations {

    /**
     * Switches the holder's panel to the lay-down show mode and passes the item view to the callback.
     */
    public static void applyLayDown(com.velrodex.sms.swipe.AdapterCallback callback, ItemHolder holder, int pos) {
        // The show mode is set before the callback runs, so binding already sees lay-down mode.
        holder.panel.setShowMode(ShowModeConfig.ShowMode.LayDown);
        callback.bindView(holder.itemView, pos);

    }


    /**
     * The constructor assigns none of these fields. panel must be set before applyLayDown reads
     * it.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {

        ShowModeConfig panel;
        TextView titleView;
        TextView detailView;
        Button actionButton;

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }


}
