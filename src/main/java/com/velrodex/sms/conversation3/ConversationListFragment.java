package com.velrodex.sms.conversation3;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.velrodex.sms.search.SearchLoader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ViewAttacher;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.label.ConversationListLabelData;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.loader.LoaderFactory;
import com.velrodex.sms.res.R;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.search.SearchBar;
import com.velrodex.sms.store.popup.ContextMenuCallback;
import com.velrodex.sms.store.popup.MenuContextInfo;
import com.velrodex.sms.store.popup.MenuItem2;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.CheckableListHelper;
import com.velrodex.sms.ui2.ConversationListUtil;
import com.velrodex.sms.ui2.ConversationListUtil.ConversationClickListener;
import com.velrodex.sms.ui2.ConversationListUtil.MenuIds;
import com.velrodex.sms.widget2.RefreshListView;

/**
 * The conversations of one label on the home screen. Rows come from the app's conversation table
 * through a ConversationListLoader (the list loader for the default label, the label loader for
 * any other) and are shown by a ConversationListAdapter. Long press or the edit bar starts batch
 * selection; the host label fragment forwards the bar, menu, key and search calls to the fragment
 * of the selected label.
 */
public class ConversationListFragment extends ActionModeFragment implements
        ConversationListLoader.ConversationListCallback, ViewAttacher, CheckableListHelper.EditModeCallback {
    private static final String TAG = "ConversationListFragment";

    /**
     * Set while a row is swiped open: list loads are held back so the open row is not rebound.
     */
    public static boolean refreshBlocked = false;

    /**
     * The home screen that owns the search bar above the list.
     */
    public interface SearchBarHost {
        SearchBar getSearchView();
    }

    private final ConversationListLabelData labelData;
    /**
     * Set by the host before it starts a batch action; the next loaded list ends edit mode.
     */
    public boolean batchFlag;
    /**
     * Set by the host when the options menu must be rebuilt after the next load.
     */
    public boolean menuPending;
    private RefreshListView listView;
    private ConversationListAdapter adapter;
    private CheckableListHelper checkHelper;
    private ConversationClickListener listActions;
    private ConversationListUtil conversationManager;
    private Parcelable savedLayoutState;
    /**
     * A list that arrived while refreshBlocked was set; shown once the row closes.
     */
    private Cursor pendingCursor;

    final ConversationLoader<ConversationListLoader> loaderHolder = LoaderFactory.create(this);

    public ConversationListFragment(ConversationListLabelData labelData) {
        this.labelData = labelData;
    }

    private final ContextMenuCallback menuListener = new ContextMenuCallback() {
        @Override
        public void onLongPress(MenuModel menu, android.widget.AdapterView<?> parent, MenuContextInfo menuInfo) {
        }

        @Override
        public boolean onSelected(MenuItem2 item) {
            return false;
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        int labelId = labelData.getLabelId();
        loaderHolder.setLoader(new ConversationListLoader(activity, this, false, false, false,
                !labelData.isDefaultLabel(), labelId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rows are a RecyclerView: ConversationClickListener takes their clicks and long
        // presses, so the AdapterView callbacks of the helper have nothing to do here.
        checkHelper = new CheckableListHelper(this) {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        };
        listActions = new ConversationClickListener((ToolbarActivity) getActivity(), this, checkHelper, menuListener);
        // Starts empty; onListLoaded supplies the rows.
        adapter = new ConversationListAdapter(getActivity(), null, listActions);
        conversationManager = new ConversationListUtil((ToolbarActivity) getActivity(), this, checkHelper, adapter);
        adapter.setActionListener(conversationManager);
        loaderHolder.getLoader().bindLoaders(getLoaderManager(), loaderHolder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(ResourceIds.LayoutRes2.conversation_list_recycler, container, false);
        listView = root.findViewById(R.id.list);
        listView.setCustomSwipeToRefresh(true);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        listView.setHasFixedSize(true);
        listView.setAdapter(conversationManager.loadAds(adapter));
        updateEmptyState(adapter.getCursorCount() == 0);
        return root;
    }

    private void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {
            listView.showEmptyView();
        } else {
            listView.hideEmptyView();
        }
    }

    @Override
    public void onListLoaded(ConversationListLoader loader, Cursor conversations) {
        if (conversations == null) {
            return;
        }
        if (refreshBlocked) {
            pendingCursor = conversations;
            return;
        }
        pendingCursor = null;
        Cursor previous = adapter.swapCursor(conversations);
        AppLog.logMessage(TAG, "label " + labelData.getLabelId() + " loaded " + conversations.getCount());
        if (listView != null) {
            updateEmptyState(adapter.getItemCount() == 0);
            if (savedLayoutState != null && previous == null) {
                listView.getLayoutManager().onRestoreInstanceState(savedLayoutState);
            }
        }
        if (batchFlag) {
            batchFlag = false;
            if (isEditMode()) {
                goNormalMode();
            }
        }
        if (menuPending) {
            menuPending = false;
            getActivity().invalidateOptionsMenu();
        }
        conversationManager.setAdEnabled(true);
    }

    @Override
    public void onCountLoaded(ConversationListLoader loader, Cursor data) {
    }

    @Override
    public void onLatestLoaded(ConversationListLoader loader, Cursor data) {
    }

    @Override
    public void onUnreadCountLoaded(ConversationListLoader loader, Cursor data) {
    }

    @Override
    public void onStateChanged(boolean viewState) {
    }

    /**
     * A swiped row opened (true) or closed (false); a list held back meanwhile is shown on close.
     */
    public void onLayoutStateChanged(boolean openFlag, int what) {
        refreshBlocked = openFlag;
        if (!openFlag && pendingCursor != null) {
            onListLoaded(loaderHolder.getLoader(), pendingCursor);
        }
    }

    /**
     * Search results replace the list while a search string is set; an empty string brings the
     * label's own rows back.
     */
    public void onSearchCursor(SearchLoader loader, Cursor cursor, String searchString) {
        if (searchString == null || searchString.length() == 0) {
            loaderHolder.getLoader().restartLoaders(getLoaderManager(), loaderHolder);
        } else if (cursor != null) {
            adapter.swapCursor(cursor);
            updateEmptyState(adapter.getItemCount() == 0);
        }
    }

    @Override
    public void attachView(View view) {
        if (view instanceof FloatingActionButton) {
            ((FloatingActionButton) view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.getInstance().openSmsComposer(getActivity(), null);
                }
            });
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isEditMode()) {
            goNormalMode();
            return true;
        }
        return super.handleKeyDown(keyCode, event);
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.stranger_conlst_edit_fragment, menu);
        conversationManager.checkSelection(new ItemActionListener() {
            @Override
            public void onItemAction(ConversationHeader header, int position) {
                conversationManager.prepareOptionsMenu(menu, header, position);
            }
        });
        return menu;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return menu;
    }

    @Override
    public void updateSelectItem() {
        if (isEditMode()) {
            conversationManager.checkSelection(new ItemActionListener() {
                @Override
                public void onItemAction(ConversationHeader header, int position) {
                    conversationManager.prepareOptionsMenu(listener.getEditMenus(), header, position);
                }
            });
        }
    }

    @Override
    public void checkAfterPostBarView(boolean isAll) {
        if (isEditMode()) {
            MenuItem item = listener.getEditMenus().findItem(MenuIds.menuSelectAll);
            if (item != null) {
                item.setIcon(getDrawableRes(isAll ? R.string.dr_nav_checkbox_selected : R.string.dr_nav_checkbox));
            }
            listener.updateTitle(checkHelper.getCheckedCount(getPreCheckTotal()) + "");
        }
    }

    @Override
    public int getPreCheckTotal() {
        return adapter != null ? adapter.getCursorCount() : 0;
    }

    @Override
    public int getSelectItemId() {
        return MenuIds.menuSelectAll;
    }

    @Override
    public void updateTopBarViewContent() {
    }

    @Override
    public void modeChangeAfter() {
        if (!isEditMode()) {
            checkHelper.getCheckIds().clear();
            checkHelper.getNoCheckIds().clear();
            checkHelper.setSelectAll(false);
        }
        adapter.setSelectionMode(isEditMode());
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        if (itemId == MenuIds.menuSelectAll) {
            if (checkHelper.isSelectAll()) {
                checkHelper.uncheckAll();
            } else {
                checkHelper.checkAll();
            }
            adapter.notifyDataSetChanged();
            return true;
        } else if (itemId == MenuIds.menuDelete) {
            java.util.List<Integer> ids = adapter.getSelectedIds();
            ConversationListUtil.deleteSelectedThreads(getActivity(), new java.util.ArrayList<>(ids),
                    new ConversationListUtil.DeleteConfirmListener(this, new java.util.ArrayList<>(ids)));
            return true;
        }
        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        super.onSharedPreferenceChanged(prefs, key);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        listActions.getDrawableSetting2().init();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listView != null) {
            savedLayoutState = listView.getLayoutManager().onSaveInstanceState();
        }
    }

    @Override
    public void onDestroy() {
        conversationManager.onDestroy();
        super.onDestroy();
        loaderHolder.destroy();
    }

    @Override
    public String getFragmentTitle() {
        return labelData.getLabelName();
    }

    /**
     * Opens or closes auto reply of the given type (0: normal), as the mode-change dialog asks.
     */
    void setAutoReply(int type, boolean open) {
        if (open) {
            com.velrodex.sms.autoreply.AutoReplyManager.getInstance().openAutoReply(type);
        } else {
            com.velrodex.sms.autoreply.AutoReplyManager.getInstance().closeAutoReply(type);
        }
    }
}
