/*
 * Fragment that lists robot chat conversations and opens the chosen one. onCreateView sets up the
 * themed toolbar, binds the views and builds the RecyclerView adapter, then starts a CursorLoader
 * on RobotMessageUtil.robotPartUri ordered with pinned rows first. onLoadFinished swaps each new
 * cursor into MsgRecycleAdapter2, and enables the settings menu item only while rows exist. A row
 * tap in normal mode opens the robot conversation, unless its chat type needs a key that is empty,
 * in which case the settings screen opens instead. In edit mode a tap toggles the row's check
 * state. Check state lives in the host activity's BatchCheckable, which onAttach casts and stores,
 * so the host activity must implement that interface.
 */
package com.velrodex.sms.conversation4;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.background3.ConversationHeaderViewDrawable;
import com.velrodex.sms.base.BatchCheckable;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarController;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ConversationHeaderView;
import com.velrodex.sms.conversation6.RobotMessageUtil;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.privacy.ChatGptKeyStore;
import com.velrodex.sms.privacy.ChatGptUtil;
import com.velrodex.sms.recycle.ChatGptSettingsActivity;
import com.velrodex.sms.recycle.MsgRecycleAdapter2;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.search.SearchLoader;
import com.velrodex.sms.search.SearchBar;
import com.velrodex.sms.search.SuggestionAdapter;

import java.util.ArrayList;

public class ChatGptListFragment extends ActionModeFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, SearchLoader.SearchLoaderListener {
    private static final String TAG = "ChatGPTMessageListFragment";
    /**
     * Id under which initConversationList registers the conversation cursor loader; onCreateLoader
     * builds the same loader whatever id it is given.
     */
    private static final int LOADER_ID = 17;

    private RecyclerView recyclerView;
    private ConversationHeaderViewDrawable conversationLoader;
    private MsgRecycleAdapter2 listAdapter;
    /**
     * The host activity, cast in onAttach; holds both the checked ids and the select-all state
     * with its exclusions.
     */
    private BatchCheckable checkSelector;
    private ConversationHeaderView.ItemListener itemClickListener;
    private SearchBar searchBar;
    private ToolbarController toolBarMode;
    private TextView emptyTipView;
    private SearchLoader loaderHelper;

    /**
     * In select-all mode the result is every adapter row's id except those listed in the no-check
     * ids. For example, with rows 5, 7 and 9 and 7 excluded, the result is [5, 9]. Otherwise the
     * result is the keys of the checked-id array, in that array's key order.
     */
    private ArrayList<Integer> getSelectedIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        if (checkSelector.isSelectAll()) {
            int count = listAdapter.getItemCount();
            for (int i = 0; i < count; i++) {
                // The adapter's long id is narrowed to int so it can key into the
                // SparseArray-based check sets.
                int id = (int) listAdapter.getItemId(i);
                if (checkSelector.getNoCheckIds().get(id) == null) {
                    ids.add(id);
                }
            }
        } else {
            SparseArray<ConversationHeader> conversationHeaderArray = checkSelector.getCheckIds();
            for (int i = 0; i < conversationHeaderArray.size(); i++) {
                ids.add(conversationHeaderArray.keyAt(i));
            }
        }


        return ids;
    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        if (id == ResourceIds.IdRes.com_menu1) {//打开设置
            openSettingsActivity();
        }
        return false;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {

        // The shared three-item menu is reused: only the first item stays visible, as the settings
        // entry with a themed icon.
        getActivity().getMenuInflater().inflate(ResourceIds.MenuRes.common_menu_3, menu);
        menu.findItem(ResourceIds.IdRes.com_menu1).setIcon(
                themeProvider.getCustomDrawable(ResourceIds.StringRes.dr_nav_setting));
        menu.findItem(ResourceIds.IdRes.com_menu2).setVisible(false);
        menu.findItem(ResourceIds.IdRes.com_menu3).setVisible(false);
        return menu;
    }

    private void openSettingsActivity() {
        Intent intent = new Intent(getActivity(), ChatGptSettingsActivity.class);
        startActivity(intent);
    }

    @Override
    public void modeChangeAfter() {
        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateTopBarViewContent() {

    }


    public void setCheckSelector(BatchCheckable checkSelector) {
        this.checkSelector = checkSelector;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setCheckSelector((BatchCheckable) activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        CursorLoader cursorLoader = null;
        try {
            AppLog.logDefault(TAG, "onCreateLoader start");
            cursorLoader = new CursorLoader(getActivity(),
                    RobotMessageUtil.robotPartUri,
                    null, null, null, MessageDatabaseHelper2.ConversationColumns.CONVERSATION_PINNED + " desc"
            );
            AppLog.logDefault(TAG, "onCreateLoader end");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursorLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: catchMode returns the mode made by createModeType, and the result is
        // cast to ToolbarController for the ToolBar type. bindViews must run before
        // initConversationList, which uses the RecyclerView it finds.
        ViewGroup root = (ViewGroup) inflater.inflate(
                ResourceIds.LayoutRes2.message_recycle_fragment, container, false);
        skinHost.getAppToolUtil().setThemeHost(viewState);
        viewState.setRootView(root);
        skinHost.createModeType(ToolbarActivity.ModeType.ToolBar);
        toolBarMode = (ToolbarController) skinHost.catchMode();
        toolBarMode.init(skinHost, themeProvider);
        skinHost.initSuperToolBar();
        skinHost.setEnableTitleSize(false);
        refreshBackground();
        bindViews(root);
        initConversationList();
        return root;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        AppLog.logDefault(TAG, "onLoadFinished ");
        if (cursor != null) {
            AppLog.logDefault(TAG, "onLoadFinished count: " + cursor.getCount());
            listAdapter.swapCursor(cursor);
        }

        final int count = cursor == null ? 0 : cursor.getCount();
        // For example, a cursor with 3 rows enables the settings item; an empty or null one
        // disables it.
        setSettingMenuEnabled(listener.getNormalMenus(), count > 0);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Override
    public void onSearchResult(SearchLoader loader, Cursor c, String searchString) {
        searchBar.showResults(new SuggestionAdapter(getActivity(), c, themeProvider), searchString);
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed while in edit mode. Otherwise an open search bar is closed and the
            // key consumed; only then does the key fall through to the default handling.
            if (isEditMode()) {
                return true;
            }

            if (searchBar != null && searchBar.isSearchOpen()) {
                searchBar.closeSearch();
                return true;
            }
        }
        return super.handleKeyDown(keyCode, event);
    }

    /**
     * Runs only in edit mode. It shows the all-selected icon when every row is checked, and leaves
     * edit mode once nothing is checked. For example, with 4 rows: 4 checked shows
     * nav_checkbox_selected, 2 checked shows nav_checkbox, and 0 checked calls goNormalMode.
     */
    public void updateSelectItem() {
        if (isEditMode()) {
            int count = checkSelector.getCheckedCount(getPreCheckTotal());
            int drawable = count == getPreCheckTotal() ? ResourceIds.DrawableRes2.nav_checkbox_selected : ResourceIds.DrawableRes2.nav_checkbox;
            listener.getEditMenus().findItem(ResourceIds.IdRes.com_menu3).setIcon(drawable);
            if (count == 0) {
                goNormalMode();
            }

        }
    }


    /**
     * 0 before the adapter exists, otherwise the adapter's row count.
     */
    public int getPreCheckTotal() {
        return listAdapter != null ? listAdapter.getItemCount() : 0;
    }

    private void bindViews(View view) {
        searchBar = (SearchBar) view.findViewById(ResourceIds.IdRes.recycle_search_view);
        emptyTipView = (TextView) view.findViewById(ResourceIds.IdRes.recycle_top_tip_tv);
        recyclerView = (RecyclerView) view.findViewById(ResourceIds.IdRes.recycle_msg_list_recy);
        // The tip view starts hidden; nothing in this class shows it again.
        emptyTipView.setVisibility(View.GONE);
    }

    /**
     * Flips between all checked and all unchecked, then redraws every row so the check boxes
     * match.
     */
    private void toggleSelectAll() {
        if (checkSelector.isSelectAll()) {
            checkSelector.uncheckAll();
        } else {
            checkSelector.checkAll();
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    private void initConversationList() {
        skinHost.updateTitle(getString(ResourceIds.StringRes.chat_robot_str));
        itemClickListener = new ConversationHeaderView.ItemListener() {
            @Override
            public void onItemAction(ConversationHeader header, boolean longClicked, ConversationHeaderView item) {//点击了RecyclerView中的项
                // In edit mode both a tap and a long press toggle the row's check state, keyed by
                // its id narrowed to int.
                if (isEditMode()) {
                    int checkId = (int) header.get_id();
                    AppLog.logDefault(TAG, "onConversationClicked checkId : " + checkId);
                    checkSelector.clickCheckKey(checkId, header);
                    item.setChecked(isItemChecked(checkId));
                } else if (!longClicked) {//长按什么都不做
                    int header_id = (int) header.get_id();
                    if (header.isRobot()) {//如果是自己录入的apikey的gpt，要先检查有没有apikey，如果没有重定向到key录入界面
                        if (header.getRobotChatType() == 1 && TextUtils.isEmpty(ChatGptUtil.getApiKey())) {
                            openSettingsActivity();
                            return;
                        }
                        // Chat type 2 is checked against the key from ChatGptKeyStore instead;
                        // other chat types, and rows that are not robots, open without a key
                        // check.
                        if (header.getRobotChatType() == 2 && TextUtils.isEmpty(ChatGptKeyStore.getKey())) {
                            openSettingsActivity();
                            return;
                        }
                    }
                    // The conversation screen receives the row id, its robot chat type and its
                    // phones.
                    Intent intent = RobotMessageUtil.robotCovIntent(getActivity(), header_id, header.getRobotChatType(), header.getPhones());
                    startActivity(intent);
                }
            }

            @Override
            public ConversationHeaderViewDrawable getDrawableSetting2() {

                // Created lazily and then shared by every row.
                if (conversationLoader == null) {
                    conversationLoader = new ConversationHeaderViewDrawable(getActivity(),
                            themeProvider);
                }
                return conversationLoader;
            }

            @Override
            public boolean isCheckMode() {
                return isEditMode();
            }

            @Override
            public boolean isItemChecked(int checkId) {
                return checkSelector.checkKeyOnBatch(checkId);
            }

        };

        // The adapter starts with no cursor; rows appear when onLoadFinished swaps one in.
        listAdapter = new MsgRecycleAdapter2(getActivity(), null, itemClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.setAdapter(listAdapter);

        // The search loader shares this fragment's LoaderManager and reports back through
        // onSearchResult.
        loaderHelper = new SearchLoader(getActivity(), this);
        loaderHelper.setLoaderManager(LoaderManager.getInstance(this));

        // initLoader reuses a loader already registered under this id; otherwise it calls
        // onCreateLoader.
        LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this);
    }

    /**
     * A null menu or a missing settings item is skipped, and any exception is printed rather than
     * thrown.
     */
    private void setSettingMenuEnabled(Menu menu, boolean enabled) {
        try {
            if (menu != null && menu.findItem(ResourceIds.IdRes.com_menu1) != null) {
                menu.findItem(ResourceIds.IdRes.com_menu1).setEnabled(enabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
