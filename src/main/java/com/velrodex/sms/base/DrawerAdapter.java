/*
 * Supplies the rows of a side-drawer list: buildItems and addCustomItem fill the shared items
 * list, and getView binds each entry to an inflated row or returns a supplied view unchanged. Each
 * bound row gets a TouchHandler. It highlights the row 100 ms after a press, and restores the
 * normal style on release, cancel or a move past the slop, unless the row's menu id equals
 * selectedType, which stays highlighted. Releasing a row forwards its position to the registered
 * OnItemClickListener. The row for menu id 4 also carries a status icon whose click opens a dialog
 * built from MyInfoCache's connection state.
 */
package com.velrodex.sms.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.backup.ModelPrefs;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.UnreadBadgeView;

import java.util.ArrayList;
import java.util.List;

public class DrawerAdapter extends BaseAdapter {
    /**
     * Raw screen coordinates of the last ACTION_DOWN; these fields are shared by every row's touch
     * handler, so only the most recent press is tracked.
     */
    protected float touchX;
    protected float touchY;
    /**
     * Milliseconds between ACTION_DOWN and the highlight being applied; a release or cancel within
     * this time skips the highlight.
     */
    public static final long LONG_PRESS_DELAY_MS = 100;
    /**
     * Largest drift in pixels on either axis before a move counts as leaving the press; a 12 px
     * horizontal drift exceeds it, a 10 px one does not.
     */
    public static final float TOUCH_SLOP = 10f;
    OnItemClickListener itemClickListener;
    public List<ViewSetting> items = new ArrayList<ViewSetting>();
    /**
     * Menu id of the row kept highlighted; -1 matches none of the ids built here, so at first no
     * row is held highlighted.
     */
    int selectedType = -1;
    private Context context;

    /**
     * Builds one entry and appends it. The normal-state icon is kept in height and the highlighted
     * icon in width, which resetItemStyle and highlightItem read back. The visible flag set here
     * decides whether getView shows the row's badge.
     */
    private void addItem(int menuId, int titleId, int highlight,
                         int normal) {
        ViewSetting item = new ViewSetting();
        item.setMenuId(menuId);
        item.setTitle(context.getString(titleId));
        item.setHeight(normal);
        item.setWidth(highlight);


        if (menuId == 4) {

            // The remote-message badge shows until the MAIN_REMOTE_MSG tip flag has been set.
            item.setVisible(!TipManager.getInstance().isFlagSet("MAIN_REMOTE_MSG"));

        } else if (menuId == 5) {
            ModelPrefs mp = new ModelPrefs();
            mp.isEnabled("SERVICE_VIP_CENTER");
            // The service badge shows unless ModelPrefs reports all features enabled.
            item.setVisible(!mp.allEnabled());
        } else if (menuId == 11) {
            // The gift badge follows the gift-circle preference at build time; getView checks the
            // preference again on each bind.
            item.setVisible(AppPrefs.isGiftCircleEnabled(context));
        }
        items.add(item);

    }

    public DrawerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Restores the unselected look: normal icon, normal text color and no background. The row must
     * have been bound by getView, because the holder is read from its tag.
     */
    final void resetItemStyle(View itemView, ViewSetting item) {
        ItemViewHolder holder = (ItemViewHolder) itemView.getTag();
        holder.icon.setImageDrawable(AppUtils.getDrawableByResId(item.getHeight()));
        holder.title.setTextColor(AppUtils.parseStringResourceInt(StringRes.col_dlt_side_classification_normal_text_color));
        itemView.setBackgroundDrawable(null);
    }

    /**
     * Applies the selected look: highlighted icon, selected text color and the pressed background
     * drawable.
     */
    final void highlightItem(View itemView, ViewSetting item) {
        ItemViewHolder holder = (ItemViewHolder) itemView.getTag();
        holder.icon.setImageDrawable(AppUtils.getDrawableByResId(item.getWidth()));
        holder.title.setTextColor(AppUtils.parseStringResourceInt(StringRes.col_dlt_side_classification_selected_text_color));
        itemView.setBackgroundDrawable(AppUtils.getDrawableByResId(StringRes.dr_dlt_qam_bg_pressed));
    }


    /**
     * Per-row touch listener that turns a press into a delayed highlight and a release into an
     * item click through itemClickListener.
     */
    class TouchHandler implements View.OnTouchListener {
        final View itemView;
        final ViewSetting item;
        final int position;
        Handler handler;
        Runnable longPressTask;
        private Runnable resetTask;

        TouchHandler(View itemView, final ViewSetting item, final int i) {
            this.itemView = itemView;
            this.item = item;
            this.position = i;
            // Handler() binds to the calling thread's looper, which is where the delayed highlight
            // then runs.
            handler = new Handler();
            longPressTask = new LongPressTask();
            resetTask = new ResetTask();

        }

        class LongPressTask implements Runnable {
            @Override
            public void run() {
                highlightItem(itemView, item);
            }
        }

        class ResetTask implements Runnable {
            @Override
            public void run() {
                handler.removeCallbacks(longPressTask);
                resetItemStyle(itemView, item);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Start point for the slop check in ACTION_MOVE; returning true keeps the rest
                    // of this gesture coming to this listener.
                    touchX = ev.getRawX();
                    touchY = ev.getRawY();
                    handler.postDelayed(longPressTask, LONG_PRESS_DELAY_MS);
                    return true;
                case MotionEvent.ACTION_UP:
                    handler.removeCallbacks(longPressTask);
                    // The selected row keeps its highlight; any other row drops it.
                    if (selectedType != item.getMenuId()) {

                        resetItemStyle(itemView, item);
                    }
                    if (itemClickListener != null) {
                        // Fires on every ACTION_UP, even after a drag beyond the slop, with the
                        // position captured when the row was bound.
                        itemClickListener.onItemClick(itemView, position);
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // For a press at x=100, a move to x=111 drifts 11 px, which is over
                    // TOUCH_SLOP. A pending highlight is cancelled and an unselected row is reset,
                    // but the gesture is still consumed.
                    if ((Math.abs(touchX - ev.getRawX()) > TOUCH_SLOP
                            || Math.abs(touchY - ev.getRawY()) > TOUCH_SLOP)) {
                        if (selectedType != item.getMenuId()) {
                            handler.removeCallbacks(longPressTask);
                            resetItemStyle(itemView, item);
                        }
                    }
                    return true;
                // Covers ACTION_CANCEL and any other action: the same cleanup as a release, but no
                // click.
                default:
                    handler.removeCallbacks(longPressTask);
                    if (selectedType != item.getMenuId()) {

                        resetItemStyle(itemView, item);
                    }
            }

            return false;
        }
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    @Override
    public int getCount() {
        // A null list from setItems counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The menu id doubles as the row id.
        return items.get(position).getMenuId();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows with a supplied view report ITEM_VIEW_TYPE_IGNORE so the list does not recycle them
        // into other positions; all built rows share type 0.
        return items.get(position).getView() != null ? AdapterView.ITEM_VIEW_TYPE_IGNORE : 0;
    }

    /**
     * Views of an inflated drawer row, cached in its tag so recycled rows skip findViewById.
     */
    private class ItemViewHolder {
        ImageView icon;
        ImageView secondaryIcon;
        TextView title;
        UnreadBadgeView badge;
        ImageView arrowIcon;
        ViewGroup container;
    }

    /**
     * When MyInfoCache reports state 1, shows the client name and connection start time with an
     * unlink button and cancel. In any other state it shows a disconnect message with a single
     * button.
     */
    private void showRemoteStatusDialog() {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);

        builder.setTitle(context.getString(StringRes.remote_sms_status_title));
        String remoteId = MyInfoCache.getInstance().getClientName();
        if (MyInfoCache.getInstance().getConnectState() == 1) {
            String message = context.getString(StringRes.remote_sms_status_message_control);
            message += remoteId;
            long time = MyInfoCache.getInstance().getConnectStartTime();

            // The time format comes from the pkey_date_format preference, falling back to
            // "default" when unset.
            String dateFormat = CommonUtils.getDefaultPreferences(context)
                    .getString("pkey_date_format", "default");
            String timeStr = AppUtils.formatTime(context, time, dateFormat);


            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setPadding(30, 20, 30, 20);
            TextView tv = new TextView(context);
            // The message view takes weight 1 so it fills the row, leaving the time text at its
            // natural width after it.
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            tv.setLayoutParams(itemParams);
            tv.setText(message);
            tv.setTextColor(AppUtils.parseStringResourceInt(StringRes.col_dialog_color_text));
            linearLayout.addView(tv);
            tv = new TextView(context);
            linearLayout.addView(tv);
            tv.setText(timeStr);
            tv.setTextColor(AppUtils.parseStringResourceInt(StringRes.col_dialog_color_text));

            builder.setView(linearLayout);
            builder.positiveButtonRes(StringRes.remote_sms_status_unlink,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.negativeButtonRes(StringRes.cancel, null);

        } else {

            builder.setMessage(context.getString(StringRes.remote_sms_status_disconnect));
            builder.negativeButtonRes(StringRes.yes, null);
        }
        builder.show2();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;

        // Rows added with addCustomItem are returned as they are, with no inflation, badge or
        // touch handling.
        final ViewSetting item = items.get(position);
        if (item.getView() != null) {
            return item.getView();
        }
        View itemView = null;


        // A recycled convertView must carry an ItemViewHolder tag; only rows inflated here do, and
        // the ignored view type keeps custom rows out of recycling.
        if (convertView == null) {
            holder = new ItemViewHolder();
            itemView = LayoutInflater.from(context).inflate(LayoutRes2.main_drawerlist_item, parent, false);
            holder.icon = (ImageView) itemView.findViewById(IdRes.iv_item_pic);
            holder.title = (TextView) itemView.findViewById(IdRes.tv_item_name);
            holder.container = (ViewGroup) itemView.findViewById(IdRes.ll_add_item);

            holder.badge = (UnreadBadgeView) itemView.findViewById(IdRes.tc_notify_num);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ItemViewHolder) itemView.getTag();
        }
        if (null != holder && null != holder.title && item != null) {
            holder.title.setText(item.getTitle());
        }
        // The visible flag controls only the badge; for menu id 11 the gift-circle preference is
        // read again, so a changed setting shows on the next bind.
        if (item.isVisible()) {
            if (item.getMenuId() == 11) {
                holder.badge.setVisibility(AppPrefs.isGiftCircleEnabled(context) ? View.VISIBLE : View.GONE);
            } else {
                holder.badge.setVisibility(View.VISIBLE);
            }
            holder.badge.setTextColor(AppUtils.parseStringResourceInt(StringRes.col_ic_unread));
        } else {
            holder.badge.setVisibility(View.GONE);
        }
        if (item.getMenuId() == 4) {
            ImageView remoteIV;
            // The container of a recycled row may already hold the icon from an earlier bind, so
            // that icon is reused instead of adding a second one.
            if (holder.container.getChildCount() == 0) {
                remoteIV = new ImageView(context);

                remoteIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showRemoteStatusDialog();

                    }
                });
                holder.container.addView(remoteIV);
            } else {
                remoteIV = (ImageView) holder.container.getChildAt(0);
            }
            // The icon shows only when logged in with remote SMS turned on; state 1 picks the
            // linked drawable, any other state the unlinked one.
            if (hcautz.getInstance().isLogined(context) && AppPrefs.isRemoteSmsOpen(context)) {
                remoteIV.setVisibility(View.VISIBLE);
                if (MyInfoCache.getInstance().getConnectState() == 1) {
                    remoteIV.setImageDrawable(AppUtils.getDrawableByResId(StringRes.dr_dlt_ic_side_remotemessage_link));
                } else {
                    remoteIV.setImageDrawable(AppUtils.getDrawableByResId(StringRes.dr_dlt_ic_side_remotemessage_unlink));
                }
            } else {
                remoteIV.setVisibility(View.GONE);
            }


        } else {
            // Clears a remote icon left in a row recycled from menu id 4.
            holder.container.removeAllViews();


        }


        // Restyling on every bind keeps a recycled row from showing the previous item's highlight.
        if (selectedType == item.getMenuId()) {

            highlightItem(itemView, item);
        } else {
            resetItemStyle(itemView, item);
        }
        // A fresh listener on each bind ties touch handling to this item and position.
        itemView.setOnTouchListener(new TouchHandler(itemView, item, position));


        return itemView;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public List<ViewSetting> getItems() {
        return items;
    }


    /**
     * Appends the standard entries in display order 0, 2, 1, 4, 5, then 6 only when logged in with
     * IM active, then 11 and 7. It does not clear items, so each call adds another full set.
     */
    public void buildItems() {

        addItem(0,
                StringRes.main_home,
                StringRes.dr_dlt_ic_side_inbox_selected,
                StringRes.dr_dlt_ic_side_inbox_normal
        );

        addItem(2,
                StringRes.main_private_box,
                StringRes.dr_dlt_ic_side_privacybox_selected,
                StringRes.dr_dlt_ic_side_privacybox_normal
        );

        addItem(1,
                StringRes.main_schedule_task,
                StringRes.dr_dlt_ic_side_scheduletask_selected,
                StringRes.dr_dlt_ic_side_scheduletask_normal
        );

        addItem(4,
                StringRes.main_remote_msg,
                StringRes.dr_dlt_ic_side_remotemessage_selected,
                StringRes.dr_dlt_ic_side_remotemessage_normal
        );
        addItem(5,
                StringRes.main_velrodex_service,
                StringRes.dr_dlt_ic_side_handcentservice_selected,
                StringRes.dr_dlt_ic_side_handcentservice_normal
        );
        if (hcautz.getInstance().isLogined(context)
                && MyInfoCache.getInstance().isImActived2()) {

            addItem(6,
                    StringRes.main_velrodex_talk,
                    StringRes.dr_dlt_ic_side_handcenttalk_selected,
                    StringRes.dr_dlt_ic_side_handcenttalk_normal);

        }
        addItem(11,
                StringRes.gift_title,
                StringRes.dlt_ic_side_gift_selected,
                StringRes.dlt_ic_side_gift_normal
        );

        addItem(7,
                StringRes.main_attention_us,
                StringRes.dr_dlt_ic_side_attention_selected,
                StringRes.dr_dlt_ic_side_attention_normal
        );

    }

    /**
     * Inserts a row that displays the given view; addPos must lie between 0 and the current size,
     * or List.add throws IndexOutOfBoundsException. Such rows have no title or icons, and only id
     * 9 is marked enabled.
     */
    public void addCustomItem(int menuId, View view, int addPos) {
        final ViewSetting item;
        item = new ViewSetting();
        item.setMenuId(menuId);
        item.setView(view);
        if (menuId == 9) {
            item.setEnabled(true);
        }
        items.add(addPos, item);
    }

    /**
     * Takes effect when rows are next bound; nothing here notifies the list, so visible rows keep
     * their style until notifyDataSetChanged.
     */
    public void setSelectedType(int type) {
        this.selectedType = type;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Keeps the given list by reference, so later addItem and addCustomItem calls change the
     * caller's list.
     */
    public void setItems(List<ViewSetting> items) {
        this.items = items;
    }
}
