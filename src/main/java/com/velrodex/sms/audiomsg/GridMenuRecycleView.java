/*
 * Shows menu entries as a horizontally scrolling grid of icon-and-title cells that can be tapped,
 * dragged to reorder or swiped away. Nothing appears until setIconList is called, which builds the
 * grid layout manager, the adapter and the item touch helper around the given list. The adapter
 * keeps the same list object the caller passed, so swipes and moves change that list in place, and
 * each move persists the new order through ConversationUtil. Skin colors and icons come from the
 * context when it is a SkinHost, otherwise from a ThemeResources instance.
 */
package com.velrodex.sms.audiomsg;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.base.ThemeResources;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.list.ItemTouchListener;
import com.velrodex.sms.list.SwipeTouchCallback;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.widget5.MenuItem2;

import java.util.Collections;
import java.util.List;

public class GridMenuRecycleView extends RecyclerView {
    private SkinHost resourceProvider;
    private static final String LOG_TAG = "HcGridMenuRecycleView";

    private Context context;


    public static final int MENU_CONST_0 = 0;
    public static final int MENU_CONST_1 = 1;
    public static final int MENU_CONST_2 = 2;
    public static final int MENU_CONST_3 = 3;
    public static final int MENU_CONST_4 = 4;
    public static final int MENU_CONST_5 = 5;
    public static final int MENU_CONST_6 = 6;
    public static final int MENU_CONST_7 = 7;
    public static final int MENU_CONST_8 = 8;
    public static final int MENU_CONST_9 = 9;
    public static final int MENU_CONST_10 = 10;
    public static final int MENU_CONST_11 = 11;
    public static final int MENU_CONST_12 = 12;
    public static final int MENU_CONST_13 = 13;
    public static final int MENU_CONST_14 = 14;
    public static final int MENU_CONST_15 = 15;
    public static final int MENU_CONST_16 = 16;
    public static final int MENU_CONST_17 = 17;
    //水平网格的行数
    private int spanCount;

    /**
     * A tap is forwarded only when this listener is set; otherwise the click is just logged.
     */
    public void setTabMenuInterface(OnTabMenuListener tabMenuListener) {
        this.tabMenuListener = tabMenuListener;
    }

    private OnTabMenuListener tabMenuListener;
    public interface OnTabMenuListener{
        public void onItemClick(View v, MenuItem2 iconItem);
    }

    private GridLayoutManager layoutManager;
    private IconAdapter adapter;
    private List<MenuItem2> iconList;
    private SwipeTouchCallback touchCallback;
    private ItemTouchHelper touchHelper;
    //默认行数
    private static final int DEFAULT_SPAN_COUNT = 2;

    public GridMenuRecycleView(@NonNull @org.jetbrains.annotations.NotNull Context context) {
        this(context, null);
    }

    public GridMenuRecycleView(@NonNull @org.jetbrains.annotations.NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Resource lookups during holder creation and binding go through resourceProvider, so it
        // is fixed here before any adapter exists.
        if (context instanceof SkinHost) {
            this.resourceProvider = (SkinHost)context;
        } else {
            this.resourceProvider = new ThemeResources();
        }
        initDefaults();
    }

    private void initDefaults() {
        spanCount = DEFAULT_SPAN_COUNT;
    }

    /**
     * Rebuilds everything on each call, so the adapter and layout manager always match the latest
     * list and span count.
     */
    private void setupRecyclerView() {
        layoutManager = new GridLayoutManager(context, spanCount);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        setLayoutManager(layoutManager);

        adapter = new IconAdapter();
        adapter.setItems(iconList);
        setAdapter(adapter);

        touchCallback = new SwipeTouchCallback(adapter);
        // Detaches the helper from a previous setIconList call first, so only one ItemTouchHelper
        // handles drag and swipe gestures on this view.
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
        }
        touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(this);

        //在移动项目时添加动画
       touchCallback.setScaleEffectEnabled(true);
        touchCallback.setLongPressDragEnabled(true);
    }
    public void setIconList(List<MenuItem2> iconList) {
        this.iconList = iconList;
        setupRecyclerView();
    }

    /**
     * In a horizontal grid the span count is the number of rows. Before setIconList the value is
     * only stored and used later when the layout manager is built. Afterwards adapter is also
     * non-null, since both are created together, and all cells are rebound.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        if (layoutManager != null) {
            layoutManager.setSpanCount(spanCount);
            adapter.notifyDataSetChanged();
        }
    }


    public class IconAdapter extends  RecyclerView.Adapter<GridMenuRecycleView.IconAdapter.IconViewHolder> implements ItemTouchListener {
        private final LayoutInflater inflater;
        private List<MenuItem2> items;
        private final int itemWidth;


        public class IconViewHolder extends  RecyclerView.ViewHolder {
            private ImageView iconView;
            private TextView titleView;

            public IconViewHolder(View itemView) {
                super(itemView);
                // Fixes each cell at a quarter of the screen width, so four columns fit across;
                // for example, a 1080 px wide screen gives 270 px cells. This relies on
                // onCreateViewHolder inflating with the parent, so that layout params exist.
                itemView.getLayoutParams().width = itemWidth;
                iconView = itemView.findViewById(ResourceIds.IdRes.tab_menu_icon_iv);
                titleView = itemView.findViewById(ResourceIds.IdRes.tab_menu_title_tv);

                // Builds a color state list with separate normal and pressed colors, both read
                // from the skin.
                titleView.setTextColor(ColorStyles.createPressedColorList(resourceProvider.getColorEx(ResourceIds.StringRes.col_supertab_title_normal_text_color),
                        resourceProvider.getColorEx(ResourceIds.StringRes.col_supertab_title_pressed_text_color)));
            }
        }
        public IconAdapter() {
            this.inflater = LayoutInflater.from(context);
            this.itemWidth = AppUtils.getScreenWidth(getContext()) / 4;
        }


        @Override
        public void onBindViewHolder(@NonNull @org.jetbrains.annotations.NotNull  GridMenuRecycleView.IconAdapter.IconViewHolder holder, int position) {
            MenuItem2 iconItem = items.get(position);
            Log.i(LOG_TAG, "onBindViewHolder text: " + iconItem.getText() + " pos: " + position + " viewholder: " + holder.itemView);

            holder.titleView.setText(iconItem.getText());
            holder.iconView.setImageDrawable(resourceProvider.getCustomDrawable(iconItem.getImageSrc()));

            // 设置整个View的点击监听器
            holder.itemView.setTag(iconItem); // 将 IconItem 设置为 View 的标签
            // The listener reads the item from the view tag set just above, so a recycled cell
            // reports whatever item it was last bound to rather than one captured earlier.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MenuItem2 clickedItem = (MenuItem2) v.getTag(); // 获取点击的 IconItem 对象
                    if (clickedItem == null) {
                        Log.d(LOG_TAG, " onBindViewHolder Item click IconItem is null");
                    } else {
                        Log.d(LOG_TAG, " onBindViewHolder Item click IconItem name : " + clickedItem.getText());
                     if(tabMenuListener!=null){
                         tabMenuListener.onItemClick(v,clickedItem);
                     }
                    }
                }
            });

        }

        @NonNull
        @org.jetbrains.annotations.NotNull
        @Override
        public GridMenuRecycleView.IconAdapter.IconViewHolder onCreateViewHolder(@NonNull @org.jetbrains.annotations.NotNull ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(ResourceIds.LayoutRes2.cov_tab_menu_item_layout, parent, false);
            return new GridMenuRecycleView.IconAdapter.IconViewHolder(itemView);
        }

        public void setItems(List<MenuItem2> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // Reports zero items while no list has been set, so a null list passed to setIconList
            // also gives an empty grid.
            return items != null ? items.size() : 0;
        }

        @Override
        public void onItemSwiped(int position) {
            // Removes the entry from the shared list, so the caller's list loses it too. Unlike
            // onItemMoved, this does not save the order.
            items.remove(position);
            notifyItemRemoved(position);

        }
        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            // Adjacent swaps shift the run between the two positions by one, the same as a remove
            // followed by an insert. For example, [A,B,C,D] moved from 0 to 2 becomes [B,A,C,D]
            // and then [B,C,A,D].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(items, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(items, i, i - 1);
                }
            }
            // Notifies the adapter before persisting. The save runs on every move callback and
            // passes the full list in its current order.
            notifyItemMoved(fromPosition, toPosition);

            // 保存移动后的排序
            ConversationUtil.saveConversationTabSortOrder(items);
        }
    }

}
