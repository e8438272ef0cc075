/*
 * Shows the conversation tab menu entries in a four-column grid and lets the user reorder them by
 * long-press drag. onCreate sets the layout, runs initSuper, then initViews to find the views and
 * set up the grid, then loadSortItems to fill the adapter and attach an ItemTouchHelper. Drag and
 * swipe events reach TabMenuAdapter through SwipeTouchCallback, and each move swaps two entries
 * and saves the new order through ConversationUtil. The adapter keeps and changes the very list
 * ConversationUtil returned.
 */
package com.velrodex.sms.recycle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.list.ItemTouchListener;
import com.velrodex.sms.list.SwipeTouchCallback;
import com.velrodex.sms.res.R;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.widget5.MenuItem2;

import java.util.Collections;
import java.util.List;

public class ConversationTabSortActivity extends SkinActivity {
    private RecyclerView recyclerView;
    private TextView tipTextView;
    private TabMenuAdapter adapter;
    private SwipeTouchCallback dragCallback;


    @Override
    protected void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_menu_sort_activity);

        // loadSortItems uses the recycler and tip views that initViews looks up, so initViews must
        // run first.
        initSuper();
        initViews();
        loadSortItems();
    }

    public void loadSortItems() {
        updateTitle(getString(R.string.conversation_tab_menu_sort_title));
        tipTextView.setText(R.string.conversation_tab_menu_sort_tip);
        tipTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.tip_bg_light_col));
        // The adapter keeps this list rather than a copy, so later swaps and removals change this
        // same list.
        List<MenuItem2> sortList = ConversationUtil.getSortedSuperStabMenu();
        adapter = new TabMenuAdapter(this);
        adapter.setItems(sortList);
        recyclerView.setAdapter(adapter);
        // SwipeTouchCallback wraps the adapter, which as an ItemTouchListener receives onItemMoved
        // and onItemSwiped; the helper is attached only after the adapter is set.
        dragCallback = new SwipeTouchCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(dragCallback);
        helper.attachToRecyclerView(recyclerView);
        dragCallback.setScaleEffectEnabled(true);
        // Dragging starts on a long press, with the callback's scale effect turned on.
        dragCallback.setLongPressDragEnabled(true);

    }

    public void initViews() {
        tipTextView = findViewById(R.id.sort_menu_tip_tv);
        recyclerView = findViewById(R.id.sort_menu_recy);
        // Four columns, matching the quarter-screen item width set in TabMenuViewHolder.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    /**
     * Binds each MenuItem2 to an icon and title cell and applies drag moves and swipes to its
     * list.
     */
    public class TabMenuAdapter extends RecyclerView.Adapter<TabMenuAdapter.TabMenuViewHolder> implements ItemTouchListener {
        private Context context;
        private List<MenuItem2> items;
        private LayoutInflater inflater;
        private int iconWidth;

        public TabMenuAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            // Each cell is a quarter of the screen width; for example, a width of 1080 px gives
            // 270 px per item.
            iconWidth= AppUtils.getScreenWidth(context)/4;
        }

        @Override
        public void onBindViewHolder(@NonNull @NotNull TabMenuViewHolder holder, int position) {
            MenuItem2 item = items.get(position);
            AppLog.logDefault(TAG, "onBindViewHolder text: " + item.getText() + " pos: " + position + " viewholder: " + holder.itemView);
            holder.titleView.setText(item.getText());
            holder.iconView.setImageDrawable(getRecouseSetting().getCustomDrawable(item.getImageSrc()));
            // The item is stored as the view's tag so the click listener reads the one currently
            // bound; a click only logs the item's text.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MenuItem2 iconItem = (MenuItem2) v.getTag();
                    if (iconItem == null) {
                        AppLog.logMessage(TAG, " onBindViewHolder Item click IconItem is null");
                        return;
                    }
                    AppLog.logMessage(TAG, " onBindViewHolder Item click IconItem name : " + iconItem.getText());
                }
            });

        }

        @NonNull
        @NotNull
        @Override
        public TabMenuViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.cov_tab_menu_item_layout, parent, false);
            return new TabMenuViewHolder(itemView);
        }


        public void setItems(List<MenuItem2> iconItems) {
            this.items = iconItems;
        }

        @Override
        public int getItemCount() {
            // Zero until setItems supplies a list.
            return items != null ? items.size() : 0;
        }


        @Override
        public void onItemSwiped(int position) {
            // Removes the entry at that position from the shared list and animates its removal.
            items.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public void onItemMoved(int formPosotion, int toPosition) {
            AppLog.logMessage(TAG, " onBindViewHolder moveItem formPosotion: " + formPosotion + " toPosition: " + toPosition);
            // The swap exchanges just the two entries, which matches a one-step move: moving from
            // 2 to 3 turns A,B,C,D into A,B,D,C.
            Collections.swap(items, formPosotion, toPosition);
            notifyItemMoved(formPosotion, toPosition);
            // The order is saved on every move, so a long drag writes once per step.
            ConversationUtil.saveConversationTabSortOrder(items);
        }

        public class TabMenuViewHolder extends RecyclerView.ViewHolder {
            private ImageView iconView;
            private TextView titleView;


            public TabMenuViewHolder(View itemView) {
                super(itemView);
                // Overrides the inflated width before any binding; the layout params exist because
                // onCreateViewHolder inflates with the parent and attachToRoot false.
                itemView.getLayoutParams().width=iconWidth;
                iconView = itemView.findViewById(R.id.tab_menu_icon_iv);
                titleView = itemView.findViewById(R.id.tab_menu_title_tv);
                // Title colors come from two skin color strings, normal and pressed, combined
                // through ColorStyles.createPressedColorList.
                titleView.setTextColor(ColorStyles.createPressedColorList(getRecouseSetting().getColorEx(R.string.col_supertab_title_normal_text_color),
                        getRecouseSetting().getColorEx(R.string.col_supertab_title_pressed_text_color)));

            }
        }
    }
}
