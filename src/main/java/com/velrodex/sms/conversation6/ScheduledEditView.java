/*
 * Shows a removable row for a scheduled send inside a given container: a clock icon, a title with
 * the repeat description, and a clear button. The row view is inflated once and re-added on each
 * showItem. showItem merges the new schedule into the held one, empties the container, colours and
 * binds the views, then attaches the row at 60dp height. Clicks on the title or the clear button
 * go to an optional ScheduledEditListener, and reset empties the view and drops the held schedule.
 */
package com.velrodex.sms.conversation6;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;

public class ScheduledEditView implements View.OnClickListener{
    private ViewGroup container;
    private ImageView thumbnailView,clearView;
    private TextView titleView;
    private View rootView;
    private Context context;
    private ScheduledSendInfo scheduledItem;
    private ScheduledEditListener listener;
    public ScheduledEditView(Context context,ViewGroup viewGroup){
        this.container=viewGroup;
        this.context=context;
        // Inflated without a parent so it can be added to the container later with its own layout
        // params.
        this.rootView= LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.scheduled_edit_layout,null,false);
        findViews(rootView);
    }
    /**
     * Dropping the held item makes the next showItem adopt the incoming item whole instead of
     * merging into it.
     */
    public void reset(){
        clearContent();
        this.scheduledItem=null;
    }
    /**
     * When an item is already held, only the picker type, time string, time, picker data and
     * custom start time are copied onto it, so the held object and its other fields survive.
     * Otherwise the incoming object itself is kept.
     */
    private void mergeItem(ScheduledSendInfo scheduledItem){
        if(this.scheduledItem!=null){
            this.scheduledItem.setPickerType(scheduledItem.getPickerType());
            this.scheduledItem.setScheduledTimeStr(scheduledItem.getScheduledTimeStr());
            this.scheduledItem.setScheduledTime(scheduledItem.getScheduledTime());
            this.scheduledItem.setPickerDatas(scheduledItem.getPickerDatas());
            this.scheduledItem.setCustomStartScheduledTime(scheduledItem.getCustomStartScheduledTime());
        }else {
            this.scheduledItem=scheduledItem;
        }
    }
    private void clearContent(){
        // Also removes the previously added row; re-adding a view that still has a parent would
        // throw.
        container.removeAllViews();
        titleView.setText("");
    }
    private void bindContent(){
        String repeatDescription= DateTimePickerHelper.getRepeatDescription(context,scheduledItem);
        // Colours and drawables come from the current skin, and the title colour is reused for
        // tinting below.
        int tile_color= MsgDrawables.getInstance().getColorById(ResourceIds.StringRes.col_col_attachment_title);
        Drawable bg= MsgDrawables.getInstance().getDrawableById(ResourceIds.StringRes.dr_bg_attachment);

        Drawable closeDrawable=context.getResources().getDrawable(ResourceIds.DrawableRes2.but_add_close);
        Drawable clock=context.getResources().getDrawable(ResourceIds.DrawableRes2.ic_time);
        String skin =MsgDrawables.getInstance().getResourceInfo().getThemePageSkinName();

        // Outside the blue skin, the close and clock icons are tinted with the title colour.
        if(!ThemeSkinUtil.getInstance().isBlueSkin(skin)){
            closeDrawable= ColorStyles.tintDrawable(closeDrawable,MsgDrawables.getInstance().getColorById(ResourceIds.StringRes.col_col_attachment_title));
            clock=ColorStyles.tintDrawable(clock,MsgDrawables.getInstance().getColorById(ResourceIds.StringRes.col_col_attachment_title));
        }
        // Night mode overrides the title colour and re-tints the background and both icons.
        if (NightModeManager.isNightModeActive()) {
            tile_color = ThemeColors.getSuperTabMenuNormalColor(context);
            int otherColor= ContextCompat.getColor(context,ResourceIds.ColorRes.dark_theme_bg_col);
            ColorStyles.tintDrawable(bg,otherColor);
            ColorStyles.tintDrawable(closeDrawable,tile_color);
            ColorStyles.tintDrawable(clock,tile_color);
        }
        titleView.setTextColor(tile_color);
        rootView.setBackgroundDrawable(bg);
        thumbnailView.setImageDrawable(clock);
        clearView.setImageDrawable(closeDrawable);
        titleView.setText(repeatDescription);
        // Listeners are set on every bind, and onClick tells the two views apart by id.
        clearView.setOnClickListener(this);
        titleView.setOnClickListener(this);
    }
    private void findViews(View view){
        thumbnailView=view.findViewById(ResourceIds.IdRes.shcheduled_thumbnail_iv);
        titleView=view.findViewById(ResourceIds.IdRes.shcheduled_title_tv);
        clearView=view.findViewById(ResourceIds.IdRes.shcheduled_clear_iv);
    }
    public ScheduledSendInfo getScheduledItem() {
        return scheduledItem;
    }
    public void setListener(ScheduledEditListener listener) {
        this.listener = listener;
    }

    /**
     * The order matters: the merged item feeds bindContent, and clearContent detaches the row
     * before it is added again.
     */
    public void showItem(ScheduledSendInfo scheduledItem){
        mergeItem(scheduledItem);
        clearContent();
        bindContent();
        // The row fills the container's width and is 60dp tall.
        ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context,60));
        container.addView(rootView,layoutParams);

    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if(v.getId()==ResourceIds.IdRes.shcheduled_title_tv){
            if(listener!=null)
                listener.onTitleClicked();
        }else if(v.getId()==ResourceIds.IdRes.shcheduled_clear_iv){
            if(listener!=null)
                listener.onClearClicked();
        }
    }


    public interface ScheduledEditListener {
        void onClearClicked();
        void onTitleClicked();
    }
}
