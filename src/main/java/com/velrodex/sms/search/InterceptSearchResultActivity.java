/*
 * Shows search results over intercepted messages for a keyword taken from the launching intent,
 * and lets the user select and delete them. onCreate finds the list, reads the keyword, then
 * initSearch builds an adapter and starts a cursor search. The adapter's callbacks read the
 * keyword and edit-mode state from this activity, and the search result is swapped into the
 * adapter and enables or disables the normal-mode menu entry. Selection state (checked ids,
 * select-all with exclusions, edit mode) is inherited; this class reads it to build the deletion
 * list and to refresh the edit-bar icons. The order in onCreate matters: the RecyclerView must
 * exist before initSearch sets its adapter, and the keyword must be read before startSearch runs.
 */
package com.velrodex.sms.search;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.loader.SearchCursorHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.privacy.MessageInterceptionUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui2.InterceptMsgAdapter;

import java.util.ArrayList;

public class InterceptSearchResultActivity extends SkinActivity {

    /**
     * Intent extra holding the search string; when the extra is absent, keyword stays null and
     * that null is what the search and adapter receive.
     */
    public static final String KEY_SEARCH_STR = "key_search_str";
    private static final String TAG = "MessageInterceptSearchResultAct";
    private String keyword;
    private RecyclerView recyclerView;
    private SearchCursorHelper searchHelper;
    private InterceptMsgAdapter adapter;
    /**
     * Set to true by modeChangeAfter and cleared by updateSelectItem once anything is checked;
     * while it is true, an empty selection keeps the activity in edit mode instead of returning to
     * normal mode.
     */
    private boolean exitOnEmpty;
    /**
     * In select-all mode the selection is stored as exclusions, so every adapter position is
     * walked and ids absent from getNoCheckIds are kept. For example, items 7, 8 and 9 with 8
     * excluded give [7, 9]. Otherwise the result is simply the keys of getCheckIds, in the
     * SparseArray's ascending key order. Item ids are narrowed from long to int.
     */
    private ArrayList<Integer> getCheckedItemIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        if (isSelectAll()) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                int id = (int) adapter.getItemId(i);
                if (getNoCheckIds().get(id) == null) {
                    AppLog.logMessage(TAG, "getCheckItems add id: " + id);
                    ids.add(id);
                }
            }
        } else {
            SparseArray items = getCheckIds();
            for (int i = 0; i < items.size(); i++) {
                ids.add(items.keyAt(i));
            }
        }
        return ids;
    }

    private void initSearch() {
        updateTitle(getString(ResourceIds.StringRes.conversation_result));
        // The adapter starts with a null cursor and gets rows only when the search callback swaps
        // a cursor in.
        adapter = new InterceptMsgAdapter(this, null, new InterceptMsgAdapter.ItemActionListener() {
            @Override
            public String getQuery() {
                return keyword;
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

            @Override
            public void onItemAction(final int refId, int mid, boolean longClick) {
                AppLog.logDefault(TAG, "adapterItemClick  mid: " + refId + " position: " + mid);
                // A long press opens the intercept menu only outside edit mode. In edit mode a tap
                // toggles refId (passed as both arguments) and redraws just position mid; outside
                // edit mode a tap opens the detail screen with the keyword.
                if (longClick) {
                    if (isEditMode()) {
                        return;
                    }
                    MessageInterceptionUtil.showInterceptMenu(InterceptSearchResultActivity.this, mid, refId);
                } else {
                    if (isEditMode()) {
                        clickCheckKey(refId, refId);
                        adapter.notifyItemChanged(mid);
                    } else {
                        MessageInterceptionUtil.openInterceptDetail(InterceptSearchResultActivity.this, refId, keyword);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        searchHelper = new SearchCursorHelper(this, getSupportLoaderManager(), new SearchCursorHelper.SearchLoadCallback() {
            @Override
            public void onSearchLoaded(Cursor cursor, SearchCursorHelper searchHelper, String query) {
                // A null cursor leaves the previous cursor in the adapter, but the menu entry
                // below is still disabled because the condition fails.
                if (cursor != null) {
                    AppLog.logDefault(TAG, "searchResult count: " + cursor.getCount());
                    adapter.swapCursor(cursor);
                }
                // The normal-bar menu2 item, which enters edit mode, is enabled only when there is
                // at least one result.
                setMenuEnabled(getNormalMenus(),cursor != null && cursor.getCount() > 0);
            }
        });
        searchHelper.startSearch(keyword);
    }

    private void readKeywordFromIntent() {
        keyword = getIntent().getStringExtra(KEY_SEARCH_STR);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(ResourceIds.IdRes.intercept_white_list_recy);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Flips between all checked and none checked. The edit-bar menu2 item stays enabled either
     * way, and every row is redrawn so the checkboxes match.
     */
    private void toggleSelectAll() {
        if (isSelectAll()) {
            uncheckAll();
        } else {
            checkAll();
        }
        setMenuEnabled(getEditMenus(), true);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns quietly when the menu has no menu2 item. Any exception, for example from a null menu
     * before the bars exist, is printed and swallowed.
     */
    private void setMenuEnabled(Menu menu, boolean enabled) {
        try {
            if (menu.findItem(ResourceIds.IdRes.menu2) == null) {
                return;
            }
            menu.findItem(ResourceIds.IdRes.menu2).setEnabled(enabled);
        }catch (Exception ignore){
            ignore.printStackTrace();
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
     * This total is the base for the checked-count and select-all checks. It depends on the
     * adapter that initSearch creates in onCreate.
     */
    @Override
    public int getPreCheckTotal() {
        return adapter.getItemCount();
    }


    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(ResourceIds.MenuRes.common_menu, menu);
        menu.findItem(ResourceIds.IdRes.menu1).setVisible(false);
        menu.findItem(ResourceIds.IdRes.menu2).setIcon(ResourceIds.DrawableRes2.nav_delete);
        return menu;
    }


    @Override
    public void modeChangeAfter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        exitOnEmpty = true;
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.intercept_white_list_activity);
        initSuper();

        initRecyclerView();
        readKeywordFromIntent();
        initSearch();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchHelper.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isEditMode()) {
            goNormalMode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        if (item == ResourceIds.IdRes.menu1) {
            if (isEditMode()) {
                if (getCheckIds().size() <= 0) {
                    return false;
                }
                MessageInterceptionUtil.showDeleteDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<Integer> ids = getCheckedItemIds();
                        MessageInterceptionUtil.deleteInterceptMessages(ids);
                    }
                });
            }
        } else if (item == ResourceIds.IdRes.menu2) {
            if (isEditMode()) {
                toggleSelectAll();
            } else {
                goEditMode();
            }
        }
        return false;
    }


    @Override
    public void updateSelectItem() {
        super.updateSelectItem();
        if(isEditMode()){
            if(getCheckedCount(getPreCheckTotal()) == 0){
                // right after a mode change an empty selection does not leave edit mode
                if(!exitOnEmpty)
                    goNormalMode();
            }else {
                exitOnEmpty = false;
                int checkedCount = getCheckedCount(getPreCheckTotal());
                int selectRes = checkedCount == getPreCheckTotal() ? ResourceIds.DrawableRes2.nav_checkbox_selected : ResourceIds.DrawableRes2.nav_checkbox;
                getEditMenus().findItem(ResourceIds.IdRes.menu2).setIcon(selectRes);
                getEditMenus().findItem(ResourceIds.IdRes.menu1).setVisible(checkedCount > 0);
            }

        }
    }


}
