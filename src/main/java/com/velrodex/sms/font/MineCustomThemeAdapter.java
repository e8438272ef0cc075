/*
 * Shows the user's custom themes as grid cells, each cell a third of the screen width less 42 dp
 * and 1.77 times as tall. Each bind loads the skin's custom cover image with Glide and shows the
 * base skin name. It also checks whether the skin is the one in use: if so the action button reads
 * in-use and is disabled, otherwise it reads delete. A backup state strip is hidden when the skin
 * name is in the online name list. Button and thumbnail clicks go to a RecyButtonListener, and
 * each view carries its bind-time adapter position as its tag so the listener can look the item up
 * with getItem.
 */
package com.velrodex.sms.font;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.emoji6.DensityUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.model2.RecyButtonListener;
import com.velrodex.sms.model2.ThemeInfo;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.skin.OnlineSkinModeUtil;
import com.velrodex.sms.skin.StoreSkinPageUtil;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget.ThemeImageView;

import java.util.List;

public class MineCustomThemeAdapter extends RecyclerView.Adapter<MineCustomThemeAdapter.CustomThemeViewHolder> {

    private static final String TAG = "MineCustomThemeAdapter";
    private List<ThemeInfo> items;
    private LayoutInflater inflater;
    private Context context;

    private RecyButtonListener listener;

    /**
     * Height-to-width ratio for every cell.
     */
    public final static float RATIO = 1.77f;
    /**
     * Template sized once in the constructor; each holder copies it rather than sharing this
     * instance.
     */
    private ConstraintLayout.LayoutParams layoutParams;

    public MineCustomThemeAdapter(Context context, List<ThemeInfo> items){
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        // Worked example: a 1080 px wide screen at density 3 gives 42 dp = 126 px, so (1080 - 126)
        // / 3 = 318 px wide and (int)(318 * 1.77) = 562 px tall.
        int widthPx = AppUtils.getScreenWidth(context) - DensityUtil.dpToPx(context, 42);
        int size = widthPx / 3;

        layoutParams = new ConstraintLayout.LayoutParams(size, (int) ((float) size * RATIO));
    }

    /**
     * Positions at or past the end are ignored. After the removal, every remaining item is marked
     * changed so each bound holder is rebound and its position tag follows the shifted indices;
     * otherwise tags after pos would point one item too far.
     */
    public void removeItem(int pos){
        if(pos >= items.size()){
            return;
        }
        items.remove(pos);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(0 ,items.size());
    }

    public List<ThemeInfo> getItems(){
        return items;
    }
    /**
     * Returns null rather than throwing for a position at or past the end, so a stale tag yields
     * null.
     */
    public ThemeInfo getItem(int pos){
        if(pos >= items.size()){
            return null;
        }
        return items.get(pos);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomThemeViewHolder holder, int position) {
        ThemeInfo themeInfo = items.get(position);
        String name = themeInfo.getSkinName();
        String baseSkinName = themeInfo.getBaseSkinName();
        int type = themeInfo.getPriority();

        // Skins whose name is in the online list count as synced, which hides the backup strip
        // below.
        boolean isSync = OnlineSkinModeUtil.isInOnlineNameList(name);
        String path = ThemeSkinUtil.getCustomCoverPath(name);
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions().fitCenter())
                .into(holder.thumbView);

        holder.titleText.setText(baseSkinName);

        boolean isUsed = false;

        // Priority 3 is looked up as a store skin by package name, source URL and detail; any
        // other priority is checked against the current page skin by priority and name.
        if(type == 3){
            isUsed = StoreSkinPageUtil.isCurrentSkin(themeInfo.getPackageName(), themeInfo.getSourceUrl(), themeInfo.getDetail());
        }else{
            isUsed = ThemeSkinUtil.getInstance().isCurrentPageSkin(type, name);
        }
        holder.thumbView.setLabelVisual(isUsed);
        // The in-use text is always set; setLabelVisual above decides whether it shows.
        holder.thumbView.setLabelText(context.getString(ResourceIds.StringRes.onuse));

        if(isUsed){
            holder.actionButton.setText(context.getString(ResourceIds.StringRes.onuse));
        }else{
            // Uses the resource-id overload of setText, so TextView resolves the string itself.
            holder.actionButton.setText(ResourceIds.StringRes.delete);
        }

        holder.stateLayout.setVisibility(isSync?View.GONE:View.VISIBLE);
        holder.actionButton.setSelected(isUsed);
        // The in-use skin's button is disabled, so its click listener does not fire and the
        // current skin cannot be deleted from here.
        holder.actionButton.setEnabled(!isUsed);

        // The listener has only the view, so the position travels in the tag.
        holder.actionButton.setTag(position);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onRecyButtonItemClick(v);
                }
            }
        });

        holder.thumbView.setTag(position);
        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onRecyItemClick(v);
                }
            }
        });

    }

    @NonNull
    @Override
    public CustomThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(ResourceIds.LayoutRes2.mine_custom_theme_item_ly,parent, false);
        return new CustomThemeViewHolder(itemView);
    }

    public void setListener(RecyButtonListener listener){
        this.listener = listener;
    }

    /**
     * Replaces contents without a notify. The list already held is kept as it is.
     */
    public void setItems(List<ThemeInfo> list){
        // Copying into the held list keeps any reference obtained from getItems valid. The
        // identity check stops clear() from emptying the caller's list before addAll reads it when
        // the same list is passed back.
        if(this.items != null && this.items != list){
            this.items.clear();
            this.items.addAll(list);
        }else{
            this.items = list;
        }
    }

    @Override
    public int getItemCount() {
        return items != null?items.size():0;
    }

    /**
     * Inner class so its constructor can read the adapter's size template.
     */
    class CustomThemeViewHolder extends RecyclerView.ViewHolder {

        private ThemeImageView thumbView;
        private TextView titleText;
        private Button actionButton;
        private LinearLayout stateLayout;
        private ImageView stateIcon;
        private TextView stateText;

        public CustomThemeViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(ResourceIds.IdRes.mine_custom_theme_iv);
            titleText = itemView.findViewById(ResourceIds.IdRes.mine_custom_theme_title_tv);
            actionButton = itemView.findViewById(ResourceIds.IdRes.mine_custom_theme_btn);
            stateLayout = itemView.findViewById(ResourceIds.IdRes.mine_custom_theme_state_ly);
            stateIcon = itemView.findViewById(ResourceIds.IdRes.mine_custom_theme_state_iv);
            stateText = itemView.findViewById(ResourceIds.IdRes.mine_custom_theme_state_tv);

            thumbView.setLabelVisual(false);
            // Each thumbnail gets its own copy of the template, so changing one view's params
            // leaves the others alone.
            thumbView.setLayoutParams(new ConstraintLayout.LayoutParams(layoutParams));
            // Makes the state strip as wide as the thumbnail above it.
            stateLayout.getLayoutParams().width = layoutParams.width;
            stateIcon.setImageResource(ResourceIds.DrawableRes2.ic_template_up);
            // Icon and text of the state strip never change per item, so they are set once at
            // creation instead of on every bind.
            stateText.setText(ResourceIds.StringRes.tab_backup);

        }
    }
}
