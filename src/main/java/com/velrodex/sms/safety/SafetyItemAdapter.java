/*
 * Binds a list of integer item types to safety cards in a RecyclerView. Each card shows an icon, a
 * title, a subtitle, optional free text, and either an action button or a switch. onBindViewHolder
 * reads flags from the shared SafetyState, then picks each card's texts and whether it has the
 * repair or repaired look, which SafetyViewHolder.setFixed applies. Button and switch clicks go to
 * the SelectionListener with the item type, not the position. While the listener reports selection
 * mode, every card shows the repairing icon and the normal look, and its controls are disabled.
 * setStatus and setListener take effect on the next bind.
 */
package com.velrodex.sms.safety;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.safety2.SafetyState;
import com.velrodex.sms.safety2.SelectionListener;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skinwidget.ActionButton;
import org.jetbrains.annotations.NotNull;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.util.Date;
import java.util.List;

public class SafetyItemAdapter extends RecyclerView.Adapter<SafetyItemAdapter.SafetyViewHolder> {

    private Context context;
    /**
     * Item type codes in display order. The same list is read again at click time, so it must
     * still match the adapter positions when a click arrives.
     */
    private List<Integer> items;
    private LayoutInflater inflater;
    private SelectionListener listener;
    /**
     * Flags that drive each card. setStatus may replace this with null, in which case every flag
     * reads false at bind time.
     */
    private SafetyState status;

    private static final String TAG = "SafetyItemAdapter";

    /**
     * Caches the card's child views once per inflated row, so binding only sets text, visibility,
     * colours and listeners.
     */
    public static class SafetyViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView subtitle;
        private TextView freeText;
        private ActionButton button;
        private Switch switchView;
        private FrameLayout switchContainer;

        public SafetyViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(ResourceIds.IdRes.safety_item_head_iv);
            title = itemView.findViewById(ResourceIds.IdRes.safety_item_title_tv);
            subtitle = itemView.findViewById(ResourceIds.IdRes.safety_item_subtitle_tv);
            freeText = itemView.findViewById(ResourceIds.IdRes.safety_item_free_tv);
            button = itemView.findViewById(ResourceIds.IdRes.safety_item_btn);
            switchView = itemView.findViewById(ResourceIds.IdRes.safety_item_switch);
            switchContainer = itemView.findViewById(ResourceIds.IdRes.safety_item_switch_ly);
        }

        /**
         * Switches the background and button colours between the repair look (isFixed true, colour
         * safety_bg_one) and the normal look (colour c1). The button text colour stays c5 in both
         * cases.
         */
        public void setFixed(boolean isFixed) {
            itemView.setBackgroundResource(isFixed ? ResourceIds.DrawableRes2.safety_item_fix_bg_shape : ResourceIds.DrawableRes2.safety_item_normal_bg_shape);

            int color1 = ContextCompat.getColor(MmsApp.e(), ResourceIds.ColorRes.safety_bg_one);
            int color2 = ContextCompat.getColor(MmsApp.e(), ResourceIds.ColorRes.c1);

            int buttonColor = isFixed ? color1 : color2;

            // The tint state list uses buttonColor as its base, a brightened variant as the second
            // state and a desaturated variant as the third, so all states follow the chosen base
            // colour.
            int onFocusColor = AppUtils.brightenColor(buttonColor);
            int onDisableColor = AppUtils.desaturateColor(buttonColor);


            // A new ThemeColors is installed on each call before its colour is set and applied, so
            // the tint is rebuilt from buttonColor every time a holder is bound.
            button.setTintSkin(new ThemeColors());
            button.getTineSkin().setColor(buttonColor);
            button.applyTintSkin();
            button.setTextColor(ContextCompat.getColor
                    (MmsApp.e(), ResourceIds.ColorRes.c5));
            button.setSupportBackgroundTintList(ThemeColors.createStateList(buttonColor, onFocusColor, onDisableColor));
        }
    }

    /**
     * The list is kept by reference, not copied. status starts as a fresh SafetyState until
     * setStatus replaces it.
     */
    public SafetyItemAdapter(Context context, List<Integer> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.status = new SafetyState();
    }

    @NonNull
    @NotNull
    @Override
    public SafetyViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = inflater.inflate(ResourceIds.LayoutRes2.safety_item_layout, parent, false);
        return new SafetyViewHolder(itemView);
    }

    /**
     * Maps user level 2 to the silver text and level 3 to the gold text. Any other level returns
     * null, and that null is passed into the VIP title format.
     */
    private String getVipLevelText(int level) {
        String text = null;
        switch (level) {
            case 2:
                text = context.getString(ResourceIds.StringRes.silver_vip_level);
                break;
            case 3:
                text = context.getString(ResourceIds.StringRes.gold_vip_level);
                break;
        }
        return text;
    }

    public SafetyState getStatus() {
        return status;
    }

    public void setStatus(SafetyState status) {
        this.status = status;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull SafetyViewHolder holder, int position) {
        // Without a listener the adapter never enters selection mode.
        boolean isSelectMode = listener != null ? listener.isSelectionMode() : false;

        boolean isFullBackup = false;
        boolean isAutoBackup = false;
        boolean isSync = false;
        boolean isAutoRecycle = false;
        boolean isVip = false;
        boolean isSetAutoRecycle = false;
        // All flags default to false, so with a null status every card binds in its unfixed state.
        // For example, type 0 then gets isFix true, the backup subtitle and a visible button.
        if (status != null) {
            isFullBackup = status.isFullBackup();
            isAutoBackup = status.isAutoBackup();
            isSync = status.isSyncEnabled();
            isAutoRecycle = status.isRecycleEnabled();
            isVip = status.isVip();
            // isSetAutoRecycle is the inverse of isAutoRecycle(). Only the non-VIP card uses it,
            // to decide whether to show the free text.
            isSetAutoRecycle = !status.isAutoRecycle();

        }

        int itemType = items.get(position);

        String title = "";
        String subTitle = "";
        String buttonText = "";
        String freeText = "";

        // 0 hides a control and 1 shows it. Hidden controls become INVISIBLE rather than GONE, so
        // every card keeps the same layout space.
        int showButton = 0;
        int showSwitch = 0;

        boolean isFix = false;
        // item types: 0 message backup, 1 auto backup, 2 message sync, 3 recycle bin, 4 VIP
        switch (itemType) {
            case 0:
                isFix = !isFullBackup;

                subTitle = isFullBackup ? context.getResources().getString(ResourceIds.StringRes.safety_item_msg_backup_perfect_str) :
                        context.getResources().getString(ResourceIds.StringRes.safety_item_msg_backup_subtitle);
                title = context.getResources().getString(ResourceIds.StringRes.safety_item_msg_backup_title);
                buttonText = context.getResources().getString(ResourceIds.StringRes.safety_item_go_backup_str);
                // isAutoRecycle doubles as the switch's checked state, so each case sets it for
                // its own card. Button-only cards force it to false.
                isAutoRecycle = false;

                showButton = 1;
                showSwitch = 0;
                break;
            case 1:
                isFix = !isAutoBackup;

                subTitle = isAutoBackup ? context.getResources().getString(ResourceIds.StringRes.safety_item_auto_backup_perfect_str) :
                        context.getResources().getString(ResourceIds.StringRes.safety_item_auto_backup_subtitle);
                title = context.getResources().getString(ResourceIds.StringRes.privacy_auto_backup_title);
                // The auto backup card reuses isAutoRecycle to carry its own switch state, so its
                // switch reflects isAutoBackup.
                isAutoRecycle = isAutoBackup;
                showSwitch = 1;
                showButton = 0;
                break;
            case 2:
                isFix = !isSync;
                // Once sync is on, the button is hidden and only the completed subtitle remains.
                if (isSync) {
                    subTitle = context.getResources().getString(ResourceIds.StringRes.safety_item_msg_sync_perfect_str);
                    showButton = 0;
                } else {
                    subTitle = context.getResources().getString(ResourceIds.StringRes.safety_item_msg_sync_subtitle);
                    showButton = 1;
                }

                buttonText = context.getResources().getString(ResourceIds.StringRes.privacy_contact_sync_title);
                title = context.getResources().getString(ResourceIds.StringRes.safety_item_msg_sync_title);
                isAutoRecycle = false;
                showSwitch = 0;

                break;
            case 3:
                // The recycle bin card keeps isAutoRecycle as read from status.isRecycleEnabled(),
                // so its switch shows that flag.
                isFix = !isAutoRecycle;

                subTitle = isAutoRecycle ? context.getResources().getString(ResourceIds.StringRes.safety_item_recycle_perfect_str) :
                        context.getResources().getString(ResourceIds.StringRes.safety_item_msg_recycle_subtitle);
                title = context.getResources().getString(ResourceIds.StringRes.safety_item_msg_recycle_title);

                showButton = 0;
                showSwitch = 1;
                break;
            case 4:
                isFix = !isVip;

                // status is dereferenced here only when isVip is true. That needs a non-null
                // status, so a null status cannot reach these calls.
                if (isVip) {
                    String levelText = getVipLevelText(status.getUserLevel());
                    title = context.getResources().getString(ResourceIds.StringRes.safety_item_vip_perfect_str, levelText);
                    // getRecentBackupTime() is treated as epoch milliseconds and shown with the
                    // app's date format.
                    subTitle = context.getResources().getString(ResourceIds.StringRes.service_out, AppUtils.getDateFormat(context).format(new Date(status.getRecentBackupTime())));
                    buttonText = context.getResources().getString(ResourceIds.StringRes.detail_str);
                } else {
                    title = context.getResources().getString(ResourceIds.StringRes.safety_item_vip_title);
                    subTitle = context.getResources().getString(ResourceIds.StringRes.safety_item_vip_subtitle);
                    buttonText = context.getResources().getString(ResourceIds.StringRes.package_buyway_upgrade);

                    // For a non-VIP user, the free text appears only when isAutoRecycle() on the
                    // status is false.
                    if (isSetAutoRecycle)
                        freeText = context.getResources().getString(ResourceIds.StringRes.safety_item_vip_free_str);
                }
                isAutoRecycle = false;
                showButton = 1;
                showSwitch = 0;

                break;
            // Unknown types bind an empty card with both controls hidden.
            default:
                isFix = false;
                showButton = 0;
                showSwitch = 0;
                isAutoRecycle = false;
                subTitle = "";
                title = "";
                buttonText = "";
                freeText = "";
                break;
        }

        Drawable drawable;
        Uri uri = null;
        // Outside selection mode, the icon and styling mark the card as needing repair or
        // repaired. In selection mode all cards share the repairing icon and the normal styling.
        if (!isSelectMode) {
            drawable = context.getResources().getDrawable(isFix ? ResourceIds.DrawableRes2.ic_repair : ResourceIds.DrawableRes2.ic_repaired);
            holder.setFixed(isFix);
        } else {
            drawable = context.getResources().getDrawable(ResourceIds.DrawableRes2.ic_repairing);
            // The repairing icon is loaded through Glide from a resource Uri. If no Uri is
            // produced, the plain drawable is set instead.
            uri = CommonUtils.getResourceUri(ResourceIds.DrawableRes2.ic_repairing, context);
            holder.setFixed(false);
        }
        if (uri == null) {
            holder.icon.setImageDrawable(drawable);
        } else {
            Glide.with(context).load(uri).into(holder.icon);
        }

        holder.title.setText(title);
        holder.subtitle.setText(subTitle);
        holder.button.setText(buttonText);
        holder.freeText.setText(freeText);
        holder.freeText.setVisibility(TextUtils.isEmpty(freeText) ? View.GONE : View.VISIBLE);
        // Non-empty free text is tinted whole in col_primary, with the span covering index 0 to
        // its length.
        if (!TextUtils.isEmpty(freeText)) {
            SpannableString spanString = new SpannableString(freeText);
            ForegroundColorSpan span = new ForegroundColorSpan(MmsApp.e().getResources().getColor(ResourceIds.ColorRes.col_primary));
            spanString.setSpan(span, 0, freeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.freeText.setText(spanString);
            holder.freeText.setVisibility(View.VISIBLE);
        } else {
            holder.freeText.setVisibility(View.GONE);
        }
        holder.button.setVisibility(showButton == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.switchContainer.setVisibility(showSwitch == 0 ? View.INVISIBLE : View.VISIBLE);

        // The position is stored in the tag at bind time and read back on click to look up the
        // item type passed to the listener.
        holder.button.setTag(position);
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                int type = items.get(pos);
                if (listener != null) {
                    listener.onItemClick(v, type);
                }
            }
        });
        holder.switchView.setChecked(isAutoRecycle);
        holder.switchContainer.setTag(position);
        holder.switchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                int type = items.get(pos);

                // This handler does not change the switch, whose checked state is set only during
                // binding. The listener receives the opposite of the current state, so checked
                // true sends false.
                boolean isChecked = holder.switchView.isChecked();
               boolean  targetChecked=!isChecked;
               AppLog.logDefault(TAG,"onCheckedChanged isChecked: "+isChecked);
                if (listener != null) {
                    listener.onItemSelected(v, type, targetChecked);
                }
            }
        });

        // Controls are disabled in selection mode, so clicks cannot start actions while the cards
        // show the repairing state.
        holder.button.setEnabled(!isSelectMode);
        holder.switchContainer.setEnabled(!isSelectMode);

    }

    /**
     * Setting or clearing the listener changes selection mode on the next bind and click
     * forwarding on the next click.
     */
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound against it.
        return items != null ? items.size() : 0;
    }
}
