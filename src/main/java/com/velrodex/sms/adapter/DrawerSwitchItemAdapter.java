/*
 * Binds drawer menu rows that show an icon, a title, a switch, an image badge and a number badge,
 * and picks which of them are visible from the item id. Item state lives in the DrawerItem objects
 * themselves. setItemChecked and setItemExtraText change one field and call notifyItemChanged, so
 * onBindViewHolder redraws that single row. Taps on the row and on the switch go to a
 * DrawerItemListener. The extra layout shown for id 10 opens the label manager directly instead.
 */
package com.velrodex.sms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.base.DrawerControl;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.label.ConversationListLabelUtil;
import com.velrodex.sms.privacy.MessageInterceptionUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.widget2.TextImageView;
import com.velrodex.sms.widget4.UnreadBadgeView;

import java.util.List;

public class DrawerSwitchItemAdapter extends RecyclerView.Adapter<DrawerSwitchItemAdapter.DrawerSwitchViewHolder> {

    /**
     * Callback for row taps and switch taps. onSwitchToggle also receives the holder, so the
     * receiver can read or reset that row's switch.
     */
    public interface DrawerItemListener {
        void onItemClick(View view, DrawerControl.DrawerItem item);

        void onSwitchToggle(View view, DrawerControl.DrawerItem item, DrawerSwitchViewHolder holder);
    }

    private Context context;
    private LayoutInflater inflater;
    private List<DrawerControl.DrawerItem> items;
    private ToolbarActivity skinProvider;
    private DrawerItemListener itemListener;

    public DrawerSwitchItemAdapter(Context context, ToolbarActivity skinProvider, List<DrawerControl.DrawerItem> items) {
        this.context = context;
        this.skinProvider = skinProvider;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Sets checked on the first item with id nID and redraws only that row; an unknown id changes
     * nothing. For id 2 the rebind also shows or hides the image badge, since that row's badge
     * follows checked.
     */
    public void setItemChecked(boolean bChecked, int nID) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == nID) {
                items.get(i).checked = bChecked;
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Writes the summary of the item with id 10, which onBindViewHolder shows as that row's title
     * in place of titleRes. With no such item the call does nothing.
     */
    public void setItemExtraText(String extraStr) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == 10) {
                items.get(i).summary = extraStr;
                notifyItemChanged(i);
                break;
            }
        }
    }

    public DrawerControl.DrawerItem findItemById(int nID) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == nID) {
                return items.get(i);
            }
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final DrawerSwitchViewHolder holder, int position) {
        final DrawerControl.DrawerItem drawerItem = items.get(position);
        String title = context.getString(drawerItem.titleRes);
        String extra = drawerItem.extra;
        boolean checked = drawerItem.checked;
        int iconRes = drawerItem.iconRes;

        if (drawerItem.id == 10) {
            holder.titleView.setText(drawerItem.summary);
        } else {
            holder.titleView.setText(title);
        }

        // extraType marks text of two or more characters, which the number badge draws as an oval.
        // For example, "5" stays round and shows "5", "12" becomes an oval with "12", and "150"
        // becomes an oval with "99+".
        boolean extraType = false;

        if (!TextUtils.isEmpty(extra) && extra.length() > 1) {
            extraType = true;

            if (extra.length() > 2) {
                extra = "99+";
            }
        }

        // These defaults are reset on every bind because holders are recycled. The id 10 branch
        // hides them again; without this reset, a holder reused from id 10 would keep its switch
        // and divider hidden.
        holder.dividerView.setVisibility(View.VISIBLE);
        holder.checkboxContainer.setVisibility(View.VISIBLE);
        holder.commonLayout.setVisibility(View.GONE);

        holder.notifyNumView.setNeedOval(extraType);
        holder.notifyNumView.setNumberText(extra, false);
        // The number badge starts hidden; only the id 9 branch can show it.
        holder.notifyNumView.setVisibility(View.GONE);
        holder.checkbox.setChecked(checked);
        holder.iconView.setImageDrawable(AppUtils.getDrawableByResId(iconRes));

        // A set icon takes precedence over badgeRes. With neither set, the image is cleared so a
        // recycled holder shows no stale badge.
        if (drawerItem.badgeRes == 0 && drawerItem.icon == null) {
            holder.extraTextView.setImageDrawable(null);
        } else {
            Drawable defaultDrawable = drawerItem.icon == null ? skinProvider.getCustomDrawable(drawerItem.badgeRes) : drawerItem.icon;
            holder.extraTextView.setImageDrawable(defaultDrawable);
        }

        // Visible by default; ids 2, 7, 9 and 10 then override this.
        holder.extraTextView.setVisibility(View.VISIBLE);

        if (drawerItem.id == 2) {
            holder.extraTextView.setVisibility(drawerItem.checked ? View.VISIBLE : View.GONE);
        } else if (drawerItem.id == 7) {
            holder.extraTextView.setVisibility(AppPrefs.isDrawerRecycleNewIconEnabled() ? View.VISIBLE : View.GONE);
        } else if (drawerItem.id == 9) {
            // For id 9 the new-version image wins over the number: while the intercept flag is
            // set, the number stays hidden even when extra has text. hasNumShown tests the
            // possibly shortened extra, which is empty only when the original was.
            boolean showNewIcon = MessageInterceptionUtil.isInterceptVersionAvailable();
            boolean hasNumShown = !TextUtils.isEmpty(extra);

            if (showNewIcon) {
                holder.extraTextView.setVisibility(View.VISIBLE);
            } else if (hasNumShown) {
                holder.extraTextView.setVisibility(View.GONE);
                holder.notifyNumView.setVisibility(View.VISIBLE);
            } else {
                holder.extraTextView.setVisibility(View.GONE);
                holder.notifyNumView.setVisibility(View.GONE);
            }

            AppLog.logMessage("drawer_switch_adpter", "showNewIcon: " + showNewIcon + " hasNumShow: " + hasNumShown + " extraTxt: " + extra);
        } else if (drawerItem.id == 10) {
            holder.dividerView.setVisibility(View.GONE);
            holder.extraTextView.setVisibility(AppPrefs.isDrawerNewIconEnabled() ? View.VISIBLE : View.GONE);
            holder.checkboxContainer.setVisibility(View.GONE);
            holder.commonLayout.setVisibility(View.VISIBLE);
        }

        // Set on every row, but commonLayout is visible only for id 10, so only that row can fire
        // it.
        holder.commonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConversationListLabelUtil.INSTANCE.openLabelManager(context);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(v, drawerItem);
                }
            }
        });

        // CompoundButton toggles itself before click listeners run, so isChecked here is already
        // the new state. drawerItem.checked is not changed here; setItemChecked does that.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    AppLog.logMessage("DrawerSwitchItemAdapter", "setOnClickListener switchCompat: " + holder.checkbox.isChecked());
                    itemListener.onSwitchToggle(v, drawerItem, holder);
                }
            }
        });
    }

    @NonNull
    @Override
    public DrawerSwitchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(ResourceIds.LayoutRes2.drawer_menu_switch_item, parent, false);
        return new DrawerSwitchViewHolder(itemView);
    }

    public void setItemListener(DrawerItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Not static, because it reads the adapter's context and skinProvider.
     */
    public class DrawerSwitchViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextImageView extraTextView;
        private UnreadBadgeView notifyNumView;
        public FrameLayout checkboxContainer;
        public SwitchCompat checkbox;
        public View dividerView;
        public Button commonButton;
        public LinearLayout commonLayout;

        public DrawerSwitchViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ResourceIds.IdRes.drawer_sitch_item_ivIcon);
            titleView = itemView.findViewById(ResourceIds.IdRes.drawer_sitch_item_tvTitle);
            extraTextView = itemView.findViewById(ResourceIds.IdRes.drawer_sitch_item_extraTv);
            notifyNumView = itemView.findViewById(ResourceIds.IdRes.drawer_sitch_item_notify_num);
            checkboxContainer = itemView.findViewById(ResourceIds.IdRes.drawer_sitch_item_cb_ly);
            checkbox = itemView.findViewById(ResourceIds.IdRes.drawer_sitch_item_cbox);
            dividerView = itemView.findViewById(ResourceIds.IdRes.drawer_sitch_item_divider);
            commonButton = itemView.findViewById(ResourceIds.IdRes.drawer_label_common_btn);
            commonLayout = itemView.findViewById(ResourceIds.IdRes.drawer_label_common_layout);
            // Because the button is not clickable, taps pass through it to commonLayout's
            // listener.
            commonButton.setClickable(false);

            // Sizes come from dimension resources; the int cast drops any fractional pixel.
            notifyNumView.setBadgeSize((int) context.getResources().getDimension(ResourceIds.DimenRes.item_vertical_margin), false);
            extraTextView.setTextSizeInternal((int) context.getResources().getDimension(ResourceIds.DimenRes.t2), false);
            applyTextColor();
        }

        /**
         * Colors are applied once, when the holder is created, not on each bind.
         */
        private void applyTextColor() {
            int textColor = skinProvider.getResources().getColor(ResourceIds.ColorRes.c5);
            titleView.setTextColor(textColor);
            extraTextView.setTextColor(textColor);
            commonButton.setTextColor(textColor);
            dividerView.setBackgroundColor(textColor);
            itemView.setBackground(ColorStyles.createRippleWithColor(new ColorDrawable(Color.TRANSPARENT), textColor));
        }
    }

}
