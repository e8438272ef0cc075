/*
 * Draws a row of drawer menu icons, each with a small dot whose visibility depends on the item id
 * and on flags read from DrawerControl. Row taps go to a
 * DrawerSwitchItemAdapter.DrawerItemListener, which is read when the tap happens. The adapter
 * keeps the list it was given and does not copy it.
 */
package com.velrodex.sms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.base.DrawerControl;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.PointDrawableUtils;
import com.velrodex.sms.util.ColorStyles;

import java.util.List;

public class DrawerBottomMenuAdapter extends RecyclerView.Adapter<DrawerBottomMenuAdapter.DrawerBottomMenuViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<DrawerControl.DrawerItem> items;
    private ToolbarActivity iconProvider;
    private DrawerSwitchItemAdapter.DrawerItemListener itemListener;

    public DrawerBottomMenuAdapter(Context context, ToolbarActivity iconProvider, List<DrawerControl.DrawerItem> items) {
        this.context = context;
        this.iconProvider = iconProvider;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Scans the list in order and returns the first item whose id matches, or null when none does.
     * Unlike getItemCount, it does not check items for null.
     */
    public DrawerControl.DrawerItem findItemById(int nID) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == nID) {
                return items.get(i);
            }
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull DrawerBottomMenuViewHolder holder, int position) {
        final DrawerControl.DrawerItem drawerItem = items.get(position);
        holder.iconView.setImageDrawable(iconProvider.getCustomDrawable(drawerItem.iconRes));
        // GONE is the default for every id other than 3, 5 and 6, so those rows show no dot and
        // keep no space for it.
        int cpStatus = View.GONE;
        switch (drawerItem.id) {
            case 3:
                // INVISIBLE rather than GONE keeps the dot's space for ids 3 and 5, so the icon
                // does not shift when the flag changes.
                cpStatus = DrawerControl.isThemeStoreUpdated() ? View.VISIBLE : View.INVISIBLE;
                break;
            case 5:
                cpStatus = DrawerControl.isActivityNew() ? View.VISIBLE : View.INVISIBLE;
                break;
            case 6:
                // For id 6 the dot follows whether extra holds any text: "1" shows it, while null
                // or "" removes it.
                if (!TextUtils.isEmpty(drawerItem.extra)) {
                    cpStatus = View.VISIBLE;
                } else {
                    cpStatus = View.GONE;
                }
                break;
        }
        holder.circleView.setVisibility(cpStatus);

        // itemListener is read inside onClick, not at bind time, so a listener set after binding
        // still takes effect. With no listener, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(v, drawerItem);
                }
            }
        });

        // Reapplied on every bind, so a recycled holder gets a new ripple built from the current
        // c5 color.
        holder.applyBackground();
    }

    @NonNull
    @Override
    public DrawerBottomMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(ResourceIds.LayoutRes2.drawer_bottom_menu_item, parent, false);
        return new DrawerBottomMenuViewHolder(itemView);
    }

    public void setItemListener(DrawerSwitchItemAdapter.DrawerItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Not static, because it reads the adapter's context and iconProvider.
     */
    public class DrawerBottomMenuViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private ImageView circleView;
        private ConstraintLayout itemLayout;

        public DrawerBottomMenuViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ResourceIds.IdRes.drawer_bottom_menu_iv);
            circleView = itemView.findViewById(ResourceIds.IdRes.draweri_menu_circle_po_iv);
            itemLayout = itemView.findViewById(ResourceIds.IdRes.drawer_menu_item_ly);
            // The dot drawable is set once per holder; binding only changes its visibility.
            circleView.setImageDrawable(PointDrawableUtils.createPointDrawable(context));
            applyBackground();
        }

        public void applyBackground() {
            int textColor = iconProvider.getResources().getColor(ResourceIds.ColorRes.c5);
            itemLayout.setBackground(ColorStyles.createCircleRipple(textColor));
        }
    }
}
