/*
 * Lists intercepted messages loaded by a CursorLoader from the provider's intercept URI, pinned
 * entries first, and feeds each new cursor to an InterceptMsgAdapter. The two toolbar slots change
 * role with the mode. In normal mode menu1 opens the search bar and menu2 enters edit mode. In
 * edit mode menu1 deletes the checked messages and menu2 toggles select-all. Checked state is kept
 * by the inherited batch helpers, which hold either a set of checked ids or, after select-all, a
 * set of excluded ids. A long press in normal mode opens a context menu to delete, restore or
 * whitelist one message.
 */
package com.velrodex.sms.ui2;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.store.popup.ContextMenuCallback;
import com.velrodex.sms.store.popup.MenuContextInfo;
import com.velrodex.sms.store.popup.MenuItem2;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.privacy.MessageInterceptionUtil;
import com.velrodex.sms.provider.MessageProvider;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.search.InterceptSearchResultActivity;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.search.SearchBar;

import java.util.ArrayList;

public class MessageInterceptListActivity extends SkinActivity
        implements
        LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "HcMessageInterceptListActivity";
    private RecyclerView recyclerView;
    private SearchBar searchView;
    /**
     * Set when edit mode has just been entered, so updateSelectItem does not drop straight back to
     * normal mode while nothing is checked yet.
     */
    private boolean modeChanged;
    private InterceptMsgAdapter adapter;

    /**
     * Handles both selection forms. After select-all, every adapter id missing from the no-check
     * set is collected. For example, with ids 1 to 5 and 3 excluded, the result is [1, 2, 4, 5].
     * Otherwise the keys of the check set are the ids. Row ids are narrowed from long to int.
     */
    private ArrayList<Integer> getCheckedIds() {
        ArrayList<Integer> list = new ArrayList<>();
        if (isSelectAll()) {
            for (int i = 0, count = adapter.getItemCount(); i < count; i++) {
                int id = (int) adapter.getItemId(i);
                if (getNoCheckIds().get(id) == null) {
                    AppLog.logMessage(TAG, "getCheckItems add id: " + id);
                    list.add(id);
                }
            }
        } else {
            SparseArray idArray = getCheckIds();
            for (int i = 0; i < idArray.size(); i++) {
                list.add(idArray.keyAt(i));
            }
        }
        return list;
    }

    /**
     * Needs recyclerView from findViews. Opening the list marks every intercepted message as read.
     * The adapter starts with no cursor, which arrives later in onLoadFinished.
     */
    private void setupList() {
        updateTitle(getString(ResourceIds.StringRes.str_msg_interception_record));
        MessageInterceptionUtil.markInterceptMessagesRead();
        adapter = new InterceptMsgAdapter(this, null, new InterceptMsgAdapter.ItemActionListener() {

            @Override
            public String getQuery() {
                return null;
            }

            @Override
            public boolean isSelectionMode() {
                return isEditMode();
            }

            @Override
            public boolean isItemChecked(int id) {
                AppLog.logMessage(TAG, "isItemSelect id: " + id + " ischeck: " + checkKeyOnBatch(id));
                return checkKeyOnBatch(id);
            }

            // A long press in edit mode is ignored. A tap in edit mode toggles the id and redraws
            // only that row. A tap in normal mode opens the message detail.
            @Override
            public void onItemAction(final int id, final int position, boolean isLongClick) {
                AppLog.logDefault(TAG, "adapterItemClick  mid: " + id + " position: " + position);
                if (isLongClick) {
                    if (!isEditMode())
                        MessageInterceptionUtil.showActionMenu(MessageInterceptListActivity.this, position, id, contextMenuListener);
                } else {
                    if (isEditMode()) {
                        clickCheckKey(id, id);
                        adapter.notifyItemChanged(position);
                    } else {
                        MessageInterceptionUtil.openInterceptDetail(MessageInterceptListActivity.this, id, null);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Loader id 10 is only a key for the LoaderManager, since onCreateLoader ignores its id
        // and args.
        LoaderManager.getInstance(MessageInterceptListActivity.this).initLoader(10, null, MessageInterceptListActivity.this);
    }

    private void findViews() {
        recyclerView = findViewById(ResourceIds.IdRes.msg_intercept_list_recy);
        searchView = findViewById(ResourceIds.IdRes.intercept_search_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setSearchViewStatusPadding(searchView);
    }

    /**
     * Switches between all checked and none checked. The edit menu items are re-enabled and every
     * row is redrawn so all checkboxes follow.
     */
    private void toggleSelectAll() {
        if (isSelectAll()) {
            uncheckAll();
        } else {
            checkAll();
        }
        setMenuItemsEnabled(getEditMenus(), true);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


    /**
     * Returns early when the menu has no menu2 item, which is the case before common_menu is
     * inflated into it. Any exception, including one from a null menu, is logged and swallowed.
     */
    private void setMenuItemsEnabled(Menu menu, boolean enabled) {
        try {
            if (menu.findItem(ResourceIds.IdRes.menu2) == null){
                return;
            }
            menu.findItem(ResourceIds.IdRes.menu2).setEnabled(enabled);
            menu.findItem(ResourceIds.IdRes.menu1).setEnabled(enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        getMenuInflater().inflate(ResourceIds.MenuRes.common_menu, menu);

        menu.findItem(ResourceIds.IdRes.menu1).setIcon(ResourceIds.DrawableRes2.nav_delete);
        menu.findItem(ResourceIds.IdRes.menu2).setIcon(ResourceIds.DrawableRes2.nav_checkbox);
        return menu;
    }

    /**
     * Relies on searchView already being found by findViews. menu1 is handed to the search bar,
     * which then opens search when the item is tapped, so onOptionsItemSelected has no normal-mode
     * action for menu1.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(ResourceIds.MenuRes.common_menu, menu);

        menu.findItem(ResourceIds.IdRes.menu1).setIcon(ResourceIds.DrawableRes2.ic_online_search);
        menu.findItem(ResourceIds.IdRes.menu2).setIcon(ResourceIds.DrawableRes2.nav_delete);
        searchView.setMenuItem(menu.findItem(ResourceIds.IdRes.menu1));
        searchView.setOnQueryTextListener(new SearchBar.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Empty queries start no search, and neither does an empty list.
                if (TextUtils.isEmpty(query)) {
                    AppLog.logMessage(TAG, "onQueryTextSubmit search String is null");
                    return false;
                }

                if (adapter.getItemCount() == 0)
                    return false;

                Intent intent = new Intent(MessageInterceptListActivity.this, InterceptSearchResultActivity.class);
                intent.putExtra("key_search_str", query);
                startActivity(intent);
                // Returns false both after launching the result screen and when no search is
                // started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does not filter this list; only a submitted query opens the result
                // screen.
                return true;
            }
        });

        // At first inflation the adapter may not exist or may be empty, so both items stay
        // disabled until onLoadFinished enables them.
        setMenuItemsEnabled(menu, (adapter != null && adapter.getItemCount() > 0));
        return menu;
    }

    /**
     * The adapter's row count is the total used for checked counts and for select-all.
     */
    @Override
    public int getPreCheckTotal() {
        return adapter.getItemCount();
    }

    /**
     * Runs whenever the loader delivers a cursor. A null cursor leaves the adapter unchanged but
     * still disables the normal menu items.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {

        AppLog.logDefault(TAG, "onLoadFinished ");
        if (cursor != null) {
            AppLog.logDefault(TAG, "onLoadFinished count: " + cursor.getCount());
            adapter.swapCursor(cursor);
        }
        setMenuItemsEnabled(getNormalMenus(), (cursor != null && cursor.getCount() > 0));
    }

    /**
     * Redraws all rows so their checkboxes appear or disappear with the mode.
     */
    @Override
    public void modeChangeAfter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
        modeChanged = true;
    }

    /**
     * The order matters: layout, then initSuper, then view lookup, then the list and loader that
     * use those views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.activity_msg_intercept_list);
        initSuper();
        findViews();
        setupList();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // If building the loader throws, the error is logged and null is returned.
        CursorLoader loader = null;
        try {
            AppLog.logDefault(TAG, "onCreateLoader start");
            loader = new CursorLoader(MessageInterceptListActivity.this,
                    MessageProvider.INTERCEPT_MESSAGES_URI,
                    null,
                    null,
                    null,
                    MessageDatabaseHelper2.ConversationColumns.CONVERSATION_PINNED + " desc");
            AppLog.logDefault(TAG, "onCreateLoader end");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loader;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back first leaves edit mode, then closes an open search, and only after that falls through
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEditMode()) {
                goNormalMode();
                return true;
            } else if (searchView != null && searchView.isSearchOpen()) {
                searchView.closeSearch();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    /**
     * Deletion needs at least one id in the check set and asks for confirmation first. The ids are
     * gathered inside the click handler, when the dialog is confirmed.
     */
    @Override
    public boolean onOptionsItemSelected(int itemId) {
        if (itemId == ResourceIds.IdRes.menu1) {
            if (isEditMode()) {
                if (getCheckIds().size() > 0)
                    MessageInterceptionUtil.showDeleteDialog(this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MessageInterceptionUtil.deleteInterceptMessages(getCheckedIds());
                            goNormalMode();
                        }
                    });
                else
                    return false;
            }
        } else if (itemId == ResourceIds.IdRes.menu2) {
            if (!isEditMode())
                goEditMode();
            else toggleSelectAll();
        }
        return false;
    }

    public void setSearchViewStatusPadding(View view) {
        view.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
    }

    /**
     * In edit mode, a checked count of zero returns to normal mode unless the mode has just
     * changed. Any checked item clears that flag, so checking and then unchecking everything
     * leaves edit mode.
     */
    @Override
    public void updateSelectItem() {
        super.updateSelectItem();
        if (isEditMode()) {
            if (getCheckedCount(getPreCheckTotal()) == 0) {
                if (!modeChanged)
                    goNormalMode();
            } else {
                modeChanged = false;
                int selectIcon = ResourceIds.DrawableRes2.nav_checkbox;
                // The select-all icon shows as selected only when every row is checked.
                if (getCheckedCount(getPreCheckTotal()) == getPreCheckTotal()) {
                    selectIcon = ResourceIds.DrawableRes2.nav_checkbox_selected;
                }
                getEditMenus().findItem(ResourceIds.IdRes.menu2).setIcon(selectIcon);
                // In this branch the count is non-zero, so the delete item is always shown.
                getEditMenus().findItem(ResourceIds.IdRes.menu1).setVisible(getCheckedCount(getPreCheckTotal()) > 0);
            }
        }
    }

    private ContextMenuCallback contextMenuListener = new ContextMenuCallback() {
        @Override
        public boolean onSelected(MenuItem2 i) {

            MenuContextInfo info = i.getInfo();
            info.getPosition();
            // The message id is carried as an Integer in the menu info's tag.
            final Integer orign = (Integer) info.getTag();
            final int id = orign;
            // The chosen item's order value is matched against the ids passed to addItem in
            // onLongPress.
            int item = i.getOrder();

            // Only delete asks for confirmation; restore runs at once, and whitelisting opens its
            // own dialog.
            if (item == ResourceIds.IdRes.delete) {
                MessageInterceptionUtil.showDeleteDialog(MessageInterceptListActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MessageInterceptionUtil.deleteInterceptMessage(id);
                    }
                });
            } else if (item == ResourceIds.IdRes.restore_msg) {
                MessageInterceptionUtil.restoreInterceptMessage(orign);
            } else if (item == ResourceIds.IdRes.add_white_list) {
                MessageInterceptionUtil.showAddWhiteListDialog(MessageInterceptListActivity.this, id);
            }
            return false;
        }

        @Override
        public void onLongPress(MenuModel menu, AdapterView<?> adp,
                                MenuContextInfo info) {
            menu.addItem(0, ResourceIds.IdRes.delete, 0, getString(ResourceIds.StringRes.delete));
            menu.addItem(0, ResourceIds.IdRes.restore_msg, 0, getString(ResourceIds.StringRes.privacy_restore_message_tostock_title));
            menu.addItem(0, ResourceIds.IdRes.add_white_list, 0, getString(ResourceIds.StringRes.str_add_white_list));
        }

    };
}
