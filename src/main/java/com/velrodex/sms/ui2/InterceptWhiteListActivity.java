/*
 * Lists the intercept whitelist stored at MessageProvider.INTERCEPT_WHITE_URI and lets the user
 * delete entries one at a time or in batch. A CursorLoader queries the URI, and onLoadFinished
 * swaps each delivered cursor into the inner InterceptWhiteListAdapter. That adapter is built with
 * flags 0, so it registers no cursor observers and depends on those swapped cursors for new data.
 * Edit mode, batch selection and the top-bar menus come from the SkinActivity base. The adapter
 * asks the activity whether it is in edit mode and whether a row id is checked, and a mode change
 * rebinds every row.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.privacy.MessageInterceptionUtil;
import com.velrodex.sms.swipe.ShowModeConfig;
import com.velrodex.sms.chatgpt.callback.ChatCallback;
import com.velrodex.sms.message2.InterceptAddress;
import com.velrodex.sms.message2.InterceptAddressRow;
import com.velrodex.sms.provider.MessageProvider;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.res.ResourceIds.ColorRes;
import com.velrodex.sms.res.ResourceIds.DrawableRes2;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.swipe.AdapterCallback;
import com.velrodex.sms.ui.base.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 截拦白名单界面
 */
public class InterceptWhiteListActivity extends SkinActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "HcInterceptWhiteListActivity";

    private RecyclerView recyclerView;
    /**
     * Created in initData before the loader starts, because onLoadFinished uses it without a null
     * check.
     */
    private InterceptWhiteListAdapter adapter;


    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    /**
     * Exposes the base class edit-mode flag to the adapter, which shows row checkboxes only while
     * it is true.
     */
    public boolean inEditMode() {
        return isEditMode();
    }

    public void onAdapterItemClick(int checkId, String number, int position, boolean longClick) {
        AppLog.logDefault(TAG, "adapterItemClick checkId : " + checkId + " phone: " + number + " position: " + position);


    }

    /**
     * Row ids from the cursor serve as batch keys, and the adapter calls this to restore each
     * checkbox state on rebind.
     */
    public boolean isChecked(int checkId) {
        return checkKeyOnBatch(checkId);
    }


    /**
     * Queries every column of the whitelist URI with no selection or sort order. If building the
     * loader throws, the stack trace is printed and null is returned.
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        CursorLoader cursorLoader = null;
        try {
            AppLog.logDefault(TAG, "onCreateLoader start");
            cursorLoader = new CursorLoader(this, MessageProvider.INTERCEPT_WHITE_URI, null, null, null, null);
            AppLog.logDefault(TAG, "onCreateLoader end");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        AppLog.logDefault(TAG, "onLoadFinished ");
        // A null cursor is not swapped in, so the list keeps its previous rows. swapCursor also
        // skips the swap and returns null when the new cursor wraps the same one already held.
        if (data != null) {
            AppLog.logDefault(TAG, "onLoadFinished count: " + data.getCount());
            adapter.swapCursor(data);
        }

        // The first normal-mode menu item is enabled only when the cursor has at least one row, so
        // a count of 0 or a null cursor disables it.
        setMenuItemEnabled(getNormalMenus(), data != null && data.getCount() > 0);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Override
    public void modeChangeAfter() {
        // Rebinding every row makes bindItem show or hide the checkboxes for the new mode.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.intercept_white_list_activity);
        initSuper();
        // initRecyclerView must run before initData, because initData sets the adapter on
        // recyclerView.
        initRecyclerView();

        initData();
    }

    private void initData() {
        updateTitle(getString(ResourceIds.StringRes.str_intercept_white_list));
        adapter = new InterceptWhiteListAdapter(this, null);
        recyclerView.setAdapter(adapter);
        // Loader id 11 identifies this query within the activity's LoaderManager. The adapter must
        // already exist, because the first result goes straight to adapter.swapCursor.
        LoaderManager.getInstance(this).initLoader(11, null, this);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(ResourceIds.IdRes.intercept_white_list_recy);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void setMenuItemEnabled(Menu menu, boolean enabled) {
        try {
            // findItem is called twice, once to check for null and once to enable the item. Any
            // exception is only printed.
            if (menu != null && menu.findItem(IdRes.com_menu1) != null) {
                menu.findItem(IdRes.com_menu1).setEnabled(enabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode the back key leaves edit mode and is consumed instead of closing the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && isEditMode()) {
            goNormalMode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        // Outside edit mode this button enters edit mode. Inside edit mode it toggles between
        // selecting all rows and selecting none.
        if (id == ResourceIds.IdRes.menu1) {
            if (isEditMode()) {
                if (isSelectAll()) {
                    uncheckAll();
                } else {
                    checkAll();
                }
                setMenuItemEnabled(getEditMenus(), true);
            } else {
                goEditMode();
            }
        } else if (id == ResourceIds.IdRes.menu2) {
            // Batch delete is offered only in edit mode and runs after the user confirms.
            if (isEditMode()) {
                showConfirmDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        List<String> list = new ArrayList<>();
                        // Each SparseArray value is cast to String, so the batch selection must
                        // hold phone numbers as its values. The keys are not used here.
                        SparseArray checkIds = getCheckIds();
                        for (int j = 0; j < checkIds.size(); j++) {
                            list.add((String) checkIds.valueAt(j));
                        }

                        MessageInterceptionUtil.deleteWhiteListAddresses(list);
                        goNormalMode();
                    }
                });
            }
        }
        // Returns false for every id, including the ones handled above.
        return false;
    }

    @Override
    public void updateSelectItem() {
        super.updateSelectItem();
        if (isEditMode()) {
            // Compares the checked count with the base class total to pick the select-all icon.
            // For example, 5 of 5 checked shows the selected icon, while 4 of 5 shows the plain
            // one.
            int selected = getCheckedCount(getPreCheckTotal());
            int icon;
            if (selected == getPreCheckTotal()) {
                icon = DrawableRes2.nav_checkbox_selected;
            } else {
                icon = DrawableRes2.nav_checkbox;
            }
            getEditMenus().findItem(IdRes.com_menu3).setIcon(icon);

            // Unchecking the last row leaves edit mode automatically.
            if (selected == 0) {
                goNormalMode();
            }
        }
    }

    private void deleteItem(String number) {
        // Deletes a single number after confirmation. Unlike batch delete, it does not change the
        // mode.
        showConfirmDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                MessageInterceptionUtil.deleteWhiteListAddress(number);
            }
        });
    }

    private void toggleSelectAll() {
        if (isSelectAll()) {
            uncheckAll();
        } else {
            checkAll();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void showConfirmDialog(DialogInterface.OnClickListener onClickListener) {
        // The given listener is attached only to the positive button. The negative button has no
        // listener, and the dialog can be cancelled.
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setTitleRes(ResourceIds.StringRes.bind_alert_title);
        builder.setCancelable(true);
        builder.positiveButtonRes(ResourceIds.StringRes.yes, onClickListener);
        builder.negativeButtonRes(ResourceIds.StringRes.no, null);
        builder.setMessageRes(ResourceIds.StringRes.intercept_white_list_delete_msg);
        builder.show2();
    }

    /**
     * Binds each whitelist row and routes its clicks back to the enclosing activity. Passing flags
     * 0 to the base constructor registers no content or data-set observers, so list updates arrive
     * through swapCursor.
     */
    public class InterceptWhiteListAdapter extends CursorRecyclerAdapter<InterceptWhiteListAdapter.ItemViewHolder> implements ChatCallback {

        private LayoutInflater inflater;
        private Context context12;
        /**
         * Created with this adapter and given each row's position in bindItem. Its closeAllItems
         * is called before a delete dialog and from resetSelection.
         */
        public AdapterCallback batchHelper = new AdapterCallback(this);

        public InterceptWhiteListAdapter(Context context, Cursor c) {
            super(context, c, 0);
            this.context12 = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public void bindItem(ItemViewHolder holder, Context context, Cursor cursor) {
            // onBindViewHolder has already moved the cursor to this row, so getPosition equals the
            // adapter position and is captured for the click listeners.
            final int position = cursor.getPosition();
            final InterceptAddress interceptAddressRow = new InterceptAddressRow(cursor);
            // The row id is the batch selection key used by isChecked and onAdapterItemClick.
            final int checkId = interceptAddressRow.getRowId();
            final String phone = interceptAddressRow.getNumber();

            // The item layout's root view must be a ShowModeConfig, or this cast throws
            // ClassCastException.
            ShowModeConfig itemHolder = (ShowModeConfig) holder.itemView;

            holder.titleView.setText(phone);

            // Clearing any checked-change listener before setChecked keeps a recycled holder from
            // firing a listener left from its previous row.
            holder.checkBox.setOnCheckedChangeListener(null);

            if (inEditMode()) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(isChecked(checkId));

                holder.checkBox.setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                onAdapterItemClick(checkId, phone, position, false);
                            }
                        }
                );
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            batchHelper.bind(itemHolder, position);
            // this.context is the base class field set from the constructor argument, the same
            // Context as context12.
            itemHolder.setBackgroundColor(this.context.getResources().getColor(ColorRes.c2));
            holder.divider.setBackgroundColor(ThemeColors.getDividerColor(this.context, NightModeManager.isNightModeActive()));

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes every open swipe item before showing the confirmation dialog.
                    batchHelper.closeAllItems();
                    deleteItem(phone);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAdapterItemClick(checkId, phone, position, false);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onAdapterItemClick(checkId, phone, position, true);
                    return true;
                }
            });
        }

        public void resetSelection() {
            batchHelper.closeAllItems();
        }

        @Override
        public ItemViewHolder createItemViewHolder(Context context, ViewGroup viewGroup, int i) {
            View view = inflater.inflate(LayoutRes2.intercept_white_list_item, viewGroup, false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getMessageCountAt(int i) {
            // Returns the IdRes.swipe id for every position, ignoring i.
            return IdRes.swipe;
        }

        @Override
        public void refresh() {
            // Rebinds all rows.
            super.notifyDataSetChanged();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            private ImageView deleteButton;
            private TextView titleView;
            private CheckBox checkBox;

            private View divider;

            /**
             * Looks up the four child views once, so bindItem can reuse them on each recycled row.
             */
            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                deleteButton = itemView.findViewById(IdRes.item_intercept_white_list_del);
                titleView = itemView.findViewById(IdRes.item_intercept_white_list_titte_tv);

                checkBox = itemView.findViewById(IdRes.checkBatch);
                divider = itemView.findViewById(IdRes.divider);
            }
        }
    }


}
