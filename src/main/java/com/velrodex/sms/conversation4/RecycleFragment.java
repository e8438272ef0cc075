/*
 * Shows the conversation recycle bin. A CursorLoader queries MessageProvider.CONVERS_URI for rows
 * with count>0, ordered by the top column descending, and swaps the cursor into MsgRecycleAdapter.
 * The hosting activity, cast to BatchCheckable in onAttach, holds the selection state; the item
 * listener built in onCreate toggles checks in edit mode, enters edit mode on an action, or
 * otherwise opens the recycled conversation. The same three menu slots mean search, delete all and
 * settings in normal mode, and restore, delete selected and select-all in edit mode. A top tip
 * shows the retention time from preferences and is refreshed when that preference changes.
 */
package com.velrodex.sms.conversation4;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.background3.ConversationHeaderViewDrawable;
import com.velrodex.sms.base.BatchCheckable;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarController;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ConversationHeaderView;
import com.velrodex.sms.conversation6.MessageRecycleUtil;
import com.velrodex.sms.message2.ConversationRecord;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.provider.MessageProvider;
import com.velrodex.sms.recycle.MsgRecycleAdapter;
import com.velrodex.sms.recycle.RecycleSettingFragment;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.restore.BackUpRestoreService;
import com.velrodex.sms.restore.BackupProgressUtil;
import com.velrodex.sms.search.ConversationSearchActivity2;
import com.velrodex.sms.util.AppPrefs;

import java.util.ArrayList;

public class RecycleFragment extends ActionModeFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The single loader's id; initLoader reuses an existing loader with this id rather than
     * starting a new query.
     */
    private static final int LOADER_ID = 10;
    private ToolbarController modeController;
    private MsgRecycleAdapter adapter;
    private BatchCheckable checkState;
    private boolean needRefresh;
    private ConversationHeaderView.ItemListener conversationListener;
    private ConversationHeaderViewDrawable selectionHelper;
    private TextView tipView;
    private RecyclerView recycleList;

    /**
     * Builds the selected id list in one of two ways. With select-all on, it walks every adapter
     * row and skips ids in the no-check set. Example: rows 11 to 15 with 13 unchecked give [11,
     * 12, 14, 15]. Otherwise it copies the keys of the check set. Ids are narrowed from long to
     * int.
     */
    private ArrayList<Integer> getCheckedIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        if (checkState.isSelectAll()) {
            // with select-all, every item counts except the ones explicitly unchecked
            int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                int id = (int) adapter.getItemId(i);
                if (checkState.getNoCheckIds().get(id) == null) {
                    ids.add(id);
                }
            }
        } else {
            SparseArray checkIds = checkState.getCheckIds();
            for (int i=0;i<checkIds.size(); i++) {
                ids.add(checkIds.keyAt(i));
            }
        }
        return ids;
    }

    /**
     * The adapter starts with no cursor; rows appear only once onLoadFinished swaps one in. If the
     * background worker is still running, the restore progress screen is reopened at the current
     * progress.
     */
    private void initList() {
        needRefresh = true;
        skinHost.updateTitle(getString(R.string.guide_backbox_title));
        updateTopTip();
        adapter = new MsgRecycleAdapter(getActivity(), null, conversationListener);
        recycleList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleList.setAdapter(adapter);
        LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this);
        if (BackgroundWorkerService.getWorking()) {
            AppLog.logMessage(tag, "init recycle restore msg working");
            BackupProgressUtil.getInstance().startRestoreActivity(BackUpRestoreService.OperationType.RESTORE, (int) BackupProgressUtil.getInstance().getProgress());
        }
    }

    private void bindViews(View v) {
        tipView = (TextView) v.findViewById(R.id.recycle_top_tip_tv);
        recycleList = (RecyclerView) v.findViewById(R.id.recycle_msg_list_recy);
    }

    /**
     * Flips between checkAll and uncheckAll, then redraws every row so each checkbox matches the
     * new state.
     */
    private void toggleSelectAll() {
        if (checkState.isSelectAll()) {
            checkState.uncheckAll();
        } else {
            checkState.checkAll();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Restore/search and delete are enabled or disabled together; slot three stays enabled. A
     * missing item throws inside the try, which prints the trace and leaves the remaining state as
     * it was.
     */
    private void updateMenuState(Menu menu, boolean enable) {
        if (menu == null) {
            return;
        }
        try {
            menu.findItem(R.id.com_menu1).setEnabled(enable);
            menu.findItem(R.id.com_menu2).setEnabled(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty preference returns early and leaves the tip as the layout set it. A non-numeric
     * value makes parseInt throw. Example: "30" makes the tip visible with 30 formatted into the
     * template.
     */
    private void updateTopTip() {
        String tipTemplate = getString(R.string.recyle_top_out_time_tip);
        String limitTimeStr = AppPrefs.getRecySaveTime();
        if (TextUtils.isEmpty(limitTimeStr)) {
            AppLog.logDefault(tag, "updateTopLayout limitTime is empyt");
            return;
        }
        // a save time of 99999 hides the tip
        boolean isCycle = Integer.parseInt(limitTimeStr) == 99999;
        tipView.setVisibility(isCycle ? View.GONE : View.VISIBLE);
        tipView.setText(String.format(tipTemplate, limitTimeStr));
        tipView.setTextColor(getResources().getColor(R.color.c5));
        tipView.setBackgroundColor(getResources().getColor(R.color.c3));
    }

    /**
     * A null cursor leaves the adapter's data untouched but still disables the first two menu
     * items. A cursor with 0 rows is swapped in and also disables them.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        AppLog.logDefault(tag, "onLoadFinished ");
        if (data != null) {
            int count = data.getCount();
            AppLog.logDefault(tag, "onLoadFinished count: " + count);
            adapter.swapCursor(data);
        }
        updateMenuState(listener.getNormalMenus(), data != null && data.getCount() > 0);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    public void setCheckState(BatchCheckable state) {
        checkState = state;
    }

    @Override
    protected void refreshBackground() {
        super.refreshBackground();
        conversationListener.getDrawableSetting2().init();
    }

    @Override
    public String getFragmentTitle() {
        return null;
    }

    /**
     * Back is consumed in edit mode: it returns true without reaching super, so this method does
     * not leave the screen then.
     */
    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isEditMode()) {
            return true;
        }
        return super.handleKeyDown(keyCode, event);
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.common_menu_3, menu);
        menu.findItem(R.id.com_menu1).setIcon(getResources().getDrawable(R.drawable.nav_restore));
        menu.findItem(R.id.com_menu2).setIcon(getResources().getDrawable(R.drawable.nav_delete));
        menu.findItem(R.id.com_menu3).setIcon(getResources().getDrawable(R.drawable.nav_checkbox));
        return menu;
    }

    /**
     * Menu items are enabled only when the adapter exists and has rows. When this runs before the
     * first load, they start disabled until onLoadFinished updates them.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.common_menu_3, menu);
        menu.findItem(R.id.com_menu1).setIcon(themeProvider.getCustomDrawable(R.string.dr_ic_online_search));
        menu.findItem(R.id.com_menu2).setIcon(themeProvider.getCustomDrawable(R.string.dr_nav_delete));
        menu.findItem(R.id.com_menu3).setIcon(themeProvider.getCustomDrawable(R.string.dr_nav_setting));
        updateMenuState(menu, adapter != null && adapter.getItemCount() > 0);
        return menu;
    }

    /**
     * Row count used as the total when deciding whether every item is checked; 0 before the
     * adapter exists.
     */
    public int getPreCheckTotal() {
        if (adapter != null) {
            return adapter.getItemCount();
        } else {
            return 0;
        }
    }

    @Override
    public void modeChangeAfter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        needRefresh = true;
    }

    /**
     * The host must implement BatchCheckable, or the cast throws a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setCheckState((BatchCheckable) activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In edit mode a tap toggles the row's check key and redraws its checkbox. Outside edit
        // mode an action (onAction true) checks the row and enters edit mode; a plain tap opens
        // the recycled conversation by its id and phones.
        conversationListener = new ConversationHeaderView.ItemListener() {
            @Override
            public void onItemAction(ConversationHeader header, boolean onAction, ConversationHeaderView headerView) {
                if (isEditMode()) {
                    int checkKey = (int) header.get_id();
                    AppLog.logDefault(tag, "onConversationClicked checkId : " + checkKey);
                    checkState.clickCheckKey(checkKey, header);
                    headerView.setChecked(isItemChecked(checkKey));
                } else {
                    if (onAction) {
                        checkState.clickCheckKey((int) header.get_id(), header);
                        goEditMode();
                    } else {
                        int recycleId = (int) header.get_id();
                        Intent intent = MessageRecycleUtil.newRecycleConversationIntent(getActivity(), recycleId, header.getPhones());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public ConversationHeaderViewDrawable getDrawableSetting2() {
                // Created lazily on first use, so refreshBackground and onResume share one
                // instance.
                if (selectionHelper == null) {
                    selectionHelper = new ConversationHeaderViewDrawable(getActivity(), themeProvider);
                }
                return selectionHelper;
            }

            @Override
            public boolean isCheckMode() {
                return isEditMode();
            }

            @Override
            public boolean isItemChecked(int checkKey) {
                return checkState.checkKeyOnBatch(checkKey);
            }
        };
    }

    /**
     * The selection "count>0" leaves out conversations with no messages, and rows with a higher
     * top value come first. If construction throws, the trace is printed and null is returned.
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        CursorLoader cursorLoader = null;
        try {
            AppLog.logDefault(tag, "onCreateLoader start");
            cursorLoader = new CursorLoader(getActivity(), MessageProvider.CONVERS_URI,
                    null, "count>0", null, ConversationRecord.COLUMN_TOP + " desc");
            AppLog.logDefault(tag, "onCreateLoader end");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursorLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.message_recycle_fragment, container, false);
        skinHost.getAppToolUtil().setThemeHost(viewState);
        viewState.setRootView(rootView);
        skinHost.createModeType(ToolbarActivity.ModeType.ToolBar);
        modeController = (ToolbarController) skinHost.catchMode();
        modeController.init(skinHost, themeProvider);
        skinHost.initSuperToolBar();
        skinHost.setEnableTitleSize(false);
        refreshBackground();
        bindViews(rootView);
        initList();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void updateTopBarViewContent() {

    }

    /**
     * In edit mode, slot one restores the checked ids with box type "-1" and leaves edit mode; in
     * normal mode it opens search with mode 4. Slot three toggles select-all in edit mode, or
     * otherwise starts the settings screen. The result is always false.
     */
    @Override
    public boolean onOptionsItemSelected(int itemId) {
        if (itemId == R.id.com_menu1) {
            if (isEditMode()) {
                ArrayList<Integer> ids = getCheckedIds();
                String restoreBoxType = "-1";
                MessageRecycleUtil.restoreRecycleItems(getActivity(), ids, restoreBoxType, "action_restore_recycle_conversation");
                goNormalMode();
            } else {
                ConversationSearchActivity2.Companion.start(getContext(), 4, null);
            }
        } else if (itemId == R.id.com_menu2) {
            if (isEditMode()) {
                // Computed once, when the dialog opens, and captured by the click handler.
                // Example: 4 rows with 4 checked gives true, so delete runs with a null id list; 4
                // rows with 3 checked passes the three ids.
                boolean allChecked = checkState.getCheckedCount(getPreCheckTotal()) == getPreCheckTotal();
                MessageRecycleUtil.showDeleteConversationDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ArrayList<Integer> ids = allChecked ? null : getCheckedIds();
                        MessageRecycleUtil.deleteRecycleConversation(allChecked, ids);
                        goNormalMode();
                    }
                }, allChecked);
            } else {
                // In normal mode delete always targets everything: the dialog is told all are
                // checked and delete gets true with no ids.
                MessageRecycleUtil.showDeleteConversationDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MessageRecycleUtil.deleteRecycleConversation(true, null);
                    }
                }, true);
            }
        } else if (itemId == (R.id.com_menu3)) {
            if (isEditMode()) {
                toggleSelectAll();
            } else {
                startActivity(new Intent(getActivity(), RecycleSettingFragment.class));
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        conversationListener.getDrawableSetting2().init();
    }

    /**
     * Only the retention-time key refreshes the tip; other keys go only to super.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        if ("pref_recy_msg_save_time_key".equals(key)) {
            updateTopTip();
        }
    }

    /**
     * Recomputes the checked count against the row total. All checked shows the selected checkbox
     * icon; none checked leaves edit mode. Example: 3 rows with 3 checked shows the selected icon,
     * while unchecking the last one calls goNormalMode.
     */
    public void updateSelectItem() {
        if (isEditMode()) {
            int count = checkState.getCheckedCount(getPreCheckTotal());
            int icon = R.drawable.nav_checkbox;
            if (count == getPreCheckTotal()) {
                icon = R.drawable.nav_checkbox_selected;
            }
            listener.getEditMenus().findItem(R.id.com_menu3).setIcon(icon);
            if (count == 0) {
                goNormalMode();
            } else {
                needRefresh = false;
                checkState.getCheckedCount(getPreCheckTotal());
            }
        }
    }
}
