/*
 * Lets the user pick which records of one restore section to restore, and over what time range,
 * then returns that choice to the calling screen. initData reads the section and any earlier
 * choice from the launching Intent and builds SelectAdapter, whose SimpleAllSelectUtil holds the
 * per-record selection. The toolbar select-all checkbox and the manager's all-select callback both
 * update the shared allSelected flag and the count label. The time picker stores its choice in
 * selectedTimeIndex through updateLimitTime. Confirm requires both a selection and a time index,
 * then sends back a QueryParams together with the item type and child position.
 */
package com.velrodex.sms.restore;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ThemeResources;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.SimpleAllSelectUtil;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.skinwidget.CheckBoxView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestoreDetailActivity extends SkinActivity implements View.OnClickListener {
    private TextView selectCountView;
    private TextView limitTimeView;
    private TextView subtitleView;
    private Button confirmBtn;
    private LinearLayout timeLayout;
    private RecyclerView recyclerView;
    private SelectAdapter adapter;

    private RestoreSection restoreData;
    /**
     * itemType and childPos come from the launching Intent and are put unchanged into the result
     * Intent.
     */
    private int itemType;
    private String postValue;
    private int childPos;
    private String[] limitTimes;


    private static final int checkMenuId = ResourceIds.IdRes.menu1;
    /**
     * Tracks whether every record is selected; updateAllSelected keeps the toolbar checkbox and
     * the count label in step with it.
     */
    private boolean allSelected;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.hcrestoredetail_activity);
        initSuper();
        // initViews must run before initData, because initData fills and attaches to the views
        // that initViews looks up.
        initViews();
        initData();

    }

    /**
     * Extra keys used both to read the launching Intent and to write the result Intent.
     */
    public static String itemTypeKey = "itemtype";
    public static String postKey = "postkey";
    public static String restoreDataKey = "restoredata";
    public static String childPosKey = "chiledpos";
    public static String selectDataKey = "selectdata";
    public static String timeSwitchKey = "timeswitch";
    public static String allSelectKey = "allselect";

    /**
     * Index into limitTimes; -1 means no time has been chosen yet, which hides the limit label and
     * blocks confirm.
     */
    private int selectedTimeIndex = -1;

    /**
     * With the flag set, the count shows every item; with it cleared, passing 0 hides the count
     * label.
     */
    private void updateAllSelected(boolean selected) {
        this.allSelected = selected;
        updateMenuCheck(selected);
        updateSelectCount(selected ? this.adapter.getItemCount() : 0);
    }


    private void initData() {
        restoreData = (RestoreSection) getIntent().getSerializableExtra(restoreDataKey);
        // When there is no section, the adapter is never created, which is why other methods check
        // adapter for null.
        if (restoreData == null) {
            return;
        }

        itemType = getIntent().getIntExtra(itemTypeKey, 0);
        postValue = getIntent().getStringExtra(postKey);
        childPos = getIntent().getIntExtra(childPosKey, 0);

        allSelected = getIntent().getBooleanExtra(allSelectKey, false);

        // A stored QueryParams from an earlier visit overrides the all-select extra, and it also
        // restores the time index and the per-record choices.
        QueryParams params = (QueryParams) getIntent().getSerializableExtra(selectDataKey);
        HashMap<String, String> selectedItems = null;

        //获取时间限制
        if (params != null) {
            allSelected = params.isEnabled();
            selectedTimeIndex = params.getIndex();
            selectedItems = params.getParams();
        }

        limitTimes = getResources().getStringArray(ResourceIds.ArrayRes.resotre_limit_times);

        adapter = new SelectAdapter(this, restoreData.getList(), selectedItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // Selecting all forces time index 4 in limitTimes; the picker then preselects that entry
        // and the labels below show it.
        if (allSelected) {
            adapter.selectAll(allSelected);
            selectedTimeIndex = 4;
        }

        // The flag is recomputed from the actual counts, so restored choices that cover every
        // record also count as all selected. For example, 3 of 3 gives true and 2 of 3 gives
        // false; an empty list gives 0 == 0, which is true.
        allSelected = adapter.getSelectedCount() == adapter.getItemCount();

        refreshTitle();
        confirmBtn.setText(getString(ResourceIds.StringRes.confirm));
        updateSelectCount(adapter.getSelectedCount());

        // These calls run once the index is final. A negative index hides the limit label and
        // shows the picker title as the subtitle.
        updateLimitTime(selectedTimeIndex);
        updateSubtitle(selectedTimeIndex);

        updateSelectCount(adapter.getSelectedCount());
    }

    private void initViews() {
        selectCountView = findViewById(ResourceIds.IdRes.restore_detail_selectcount_tv);
        limitTimeView = findViewById(ResourceIds.IdRes.restore_detail_limittime_tv);
        subtitleView = findViewById(ResourceIds.IdRes.restore_detail_setecttime_subtitle_tv);
        confirmBtn = findViewById(ResourceIds.IdRes.restore_detail_confirm_btn);
        timeLayout = findViewById(ResourceIds.IdRes.restore_detail_setecttime_ly);
        recyclerView = findViewById(ResourceIds.IdRes.restore_detail_recycler);

        // Both clicks go to onClick, which tells them apart by view id.
        confirmBtn.setOnClickListener(this);
        timeLayout.setOnClickListener(this);

    }

    /**
     * The dialog preselects the current index, or nothing when it is -1. The choice goes through
     * updateLimitTime, which stores it in selectedTimeIndex.
     */
    private void showTimePicker() {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setTitle(getString(ResourceIds.StringRes.str_rstore_selecttime_title));
        builder.singleChoiceSelected(limitTimes, selectedTimeIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                updateLimitTime(which);
                updateSubtitle(which);
            }
        });
        builder.show2();


    }

    private void updateSubtitle(int index) {
        String value = index < 0 ? getString(ResourceIds.StringRes.str_rstore_selecttime_title) : limitTimes[index];
        subtitleView.setText(value);
    }

    /**
     * A negative index only hides the label and keeps the stored index. A valid index becomes the
     * stored index and is formatted into the backup-time string along with the text from
     * RestoreHelper.
     */
    private void updateLimitTime(int index) {
        if (index < 0) {
            limitTimeView.setVisibility(View.GONE);
        } else {
            selectedTimeIndex = index;
            String dayStr = RestoreHelper.getRestoreLimitText(index);
            String title = String.format(getString(ResourceIds.StringRes.str_rstore_backuptime_title), dayStr);
            limitTimeView.setText(title);
            limitTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A count of zero or less hides the label instead of showing zero; otherwise the count is
     * passed to the format string as text.
     */
    private void updateSelectCount(int count) {
        if (count <= 0) {
            selectCountView.setVisibility(View.GONE);
        } else {
            selectCountView.setVisibility(View.VISIBLE);
            String title = String.format(getString(ResourceIds.StringRes.str_rstore_selectcount_title), count + "");
            selectCountView.setText(title);
        }

    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    /**
     * Puts a custom checkbox view on the first menu item. The checkbox is set not clickable, so
     * taps reach the wrapping view, and its checked state changes only through updateMenuCheck.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(ResourceIds.MenuRes.common_menu, menu);
        View cbView = LayoutInflater.from(this).inflate(ResourceIds.LayoutRes2.custom_menu_checkbox_layout, null, false);
        AppCompatCheckBox cb = cbView.findViewById(ResourceIds.IdRes.custom_menu_cb);

        int selectColor = ContextCompat.getColor(this, ResourceIds.ColorRes.white);
        ColorStyles.tintCheckBox(cb, selectColor, selectColor, selectColor);
        cb.setClickable(false);
        // Shows the value of allSelected at the moment the menu is built.
        cb.setChecked(allSelected);

        cbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    // The flag is flipped first so that selectAll receives the new value.
                    updateAllSelected(!allSelected);
                    adapter.selectAll(allSelected);
                }
            }
        });
        menu.findItem(checkMenuId).setActionView(cbView);
        // Hiding the second item leaves the checkbox as the only visible action here.
        menu.findItem(ResourceIds.IdRes.menu2).setVisible(false);
        return menu;
    }

    /**
     * Does nothing when the normal menu has no checkbox item yet.
     */
    private void updateMenuCheck(boolean selected) {
        MenuItem item = getNormalMenus().findItem(checkMenuId);
        if (item != null) {
            AppCompatCheckBox cb = (AppCompatCheckBox) item.getActionView().findViewById(ResourceIds.IdRes.custom_menu_cb);
            cb.setChecked(selected);
        }
    }

    @Override
    public void modeChangeAfter() {

    }

    /**
     * Picks the title from the post value and then appends the record count. For example, "pbox"
     * with 5 records gives the pbox string followed by "(5)"; with zero records or no adapter, the
     * count is left off.
     */
    public void refreshTitle() {
        String title;
        if (TextUtils.equals(postValue, "pbox")) {
            title = getString(ResourceIds.StringRes.record_pbox);
        } else {
            title = getString(ResourceIds.StringRes.string_inbox);
        }
        int count = adapter != null ? adapter.getItemCount() : 0;
        if (count != 0) {
            title += "(" + count + ")";
        }
        updateTitle(title);

    }


    /**
     * RecyclerView adapter over the section's records. SimpleAllSelectUtil keeps the selection
     * keyed by each record's getOnlyKey, with the record count as a string value, and it receives
     * this adapter as its callback for all-select changes and for building the selection.
     */
    public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.ItemHolder> implements SimpleAllSelectUtil.SelectCallback {
        private Context context;
        private List<RestoreRecord2> items;
        private SimpleAllSelectUtil selectManager;
        private ThemeResources loader;

        public SelectAdapter(Context context, List<RestoreRecord2> items, HashMap<String, String> selectedItems) {
            this.context = context;
            this.items = items;
            // items must be assigned before this line, because getItemCount sizes the manager from
            // it.
            this.selectManager = new SimpleAllSelectUtil(getItemCount(), this);
            // Restores the choices passed in from an earlier visit.
            if (selectedItems != null) {
                this.selectManager.setSelectedItems(selectedItems);
            }
            loader = new ThemeResources();
        }

        private void onItemClicked(View view) {
            Integer position = (Integer) view.getTag();
            if (position == null) {
                AppLog.logDefault(TAG, "select null position item!");
                return;
            }
            toggleSelect(position);

        }

        /**
         * Toggles the record's key in the manager and refreshes the count label; it does not
         * rebind any row.
         */
        private void toggleSelect(int position) {
            RestoreRecord2 data = getDataItem(position);
            if (data == null) {
                AppLog.logDefault(TAG, "updataSelectList RestoreConvShow item data!");
                return;
            }
            String key = data.getOnlyKey();
            int count = data.getCount();
            selectManager.toggleItem(key, count + "");
            updateSelectCount(getSelectedCount());
        }

        public int getSelectedCount() {
            return selectManager.getSelectedCount();
        }

        /**
         * Returns null when there is no list or when the position is at or beyond the list size.
         */
        public RestoreRecord2 getDataItem(int position) {
            if (items != null && items.size() > position) {
                return items.get(position);
            }
            return null;
        }

        /**
         * Packs the selected key-to-count map, the all-select flag, the selected count and the
         * total count into a QueryParams; it returns null when the manager gives no map.
         */
        public QueryParams getSelectedInfo() {
            HashMap<String, String> selectList = selectManager.getSelectedItems(false);
            if (selectList == null) {
                return null;
            }
            return new QueryParams(selectList, allSelected, selectList.size(), getItemCount());
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            RestoreRecord2 data = items.get(position);
            String title = data.getPn();
            String subtitle = data.getData();
            String key = data.getOnlyKey();
            int count = data.getCount();
            boolean selected = selectManager.isSelected(key);
            holder.checkBox.setChecked(selected);
            holder.titleView.setText(title + "(" + count + ")");
            holder.subtitleView.setText(subtitle);
            // Both views carry the position so that onItemClicked can find the record.
            holder.itemView.setTag(Integer.valueOf(position));
            holder.checkBox.setTag(Integer.valueOf(position));

            // A checkbox tap only toggles the selection; no setChecked call follows on this path.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked(view);
                }
            });
            // A row tap toggles the selection and then flips the checkbox of the holder at that
            // layout position by hand, since toggleSelect does not rebind the row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer position = (Integer) view.getTag();
                    onItemClicked(view);
                    ItemHolder h = (ItemHolder) recyclerView.findViewHolderForLayoutPosition(position);
                    h.checkBox.setChecked(!h.checkBox.isChecked());
                }
            });

        }

        @NonNull
        @Override
        public SelectAdapter.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.restore_detail_item_layout, parent, false);
            return new ItemHolder(view);
        }

        /**
         * notifyDataSetChanged rebinds every row, so each checkbox reflects the reset selection.
         */
        public void selectAll(boolean selected) {
            selectManager.resetSelection(selected);
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * Keeps the activity's flag, toolbar checkbox and count label in step with the manager.
         */
        @Override
        public void onAllSelectChanged(boolean selectAll) {
            updateAllSelected(selectAll);
        }

        public class ItemHolder extends RecyclerView.ViewHolder {
            private CheckBoxView checkBox;
            private TextView titleView;
            private TextView subtitleView;

            public ItemHolder(@NonNull View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(ResourceIds.IdRes.restore_detail_item_checkbox);
                titleView = itemView.findViewById(ResourceIds.IdRes.restore_detail_item_title_tv);
                subtitleView = itemView.findViewById(ResourceIds.IdRes.restore_detail_item_subtitle_tv);
                MsgDrawables.getInstance().applyCheckStyle(context, checkBox, null, loader);
            }
        }

        /**
         * Builds the key-to-count map. When selectAll is set it takes every record; otherwise it
         * takes the records missing from deselectedItems, and an empty deselectedItems gives an
         * empty map. For example, records A(2) and B(5) with B deselected give {A="2"}.
         */
        @Override
        public HashMap<String, String> buildSelection(boolean selectAll, Map<String, String> selectedItems, Map<String, String> deselectedItems) {
            HashMap<String, String> result = new HashMap<>();
            if (selectAll) {
                for (RestoreRecord2 item : items) {
                    result.put(item.getOnlyKey(), item.getCount() + "");
                }
            } else {
                if (deselectedItems.size() > 0) {
                    for (RestoreRecord2 item : items) {
                        String key = item.getOnlyKey();
                        int count = item.getCount();
                        if (!deselectedItems.containsKey(key)) {
                            result.put(key, count + "");
                        }
                    }
                }
            }
            return result;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.IdRes.restore_detail_confirm_btn) {
            // Confirm needs at least one selected record and a chosen time; each missing piece
            // shows its own toast and keeps the screen open.
            if (adapter == null || adapter.getSelectedCount() == 0) {
                Toast.makeText(this, getString(ResourceIds.StringRes.str_select_restore_datas), Toast.LENGTH_LONG).show();
                return;
            }

            if (selectedTimeIndex < 0) {
                Toast.makeText(this, getString(ResourceIds.StringRes.str_select_restore_days), Toast.LENGTH_LONG).show();
                return;
            }

            if (selectedTimeIndex >= 0 && adapter != null) {
                adapter.getSelectedCount();
            }
            if (adapter != null) {
                QueryParams selectedInfo = adapter.getSelectedInfo();
                if (selectedInfo != null) {
                    AppLog.logDefault(TAG, "selectedInfo count: " + selectedInfo.getCount());
                }

                selectedInfo.setIndex(selectedTimeIndex);

                // The item type and child position go back unchanged next to the selection and the
                // time index.
                Intent intent = new Intent();
                intent.putExtra(itemTypeKey, itemType);
                intent.putExtra(childPosKey, childPos);
                intent.putExtra(selectDataKey, selectedInfo);

                setResult(Activity.RESULT_OK, intent);
            }
            // The screen finishes even when adapter is null, and in that case no result is set.
            finish();
        } else if (id == ResourceIds.IdRes.restore_detail_setecttime_ly) {
            showTimePicker();
        }
    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        if (id == checkMenuId) {
            if (adapter != null) {
                updateAllSelected(!allSelected);
                adapter.selectAll(allSelected);
            }
        }
        return false;
    }
}
