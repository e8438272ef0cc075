/*
 * Lists archived conversations in a RecyclerView backed by a CursorLoader on
 * MessageProvider.CONVERS_URI, filtered by ConversationListLoader.FILTER_S_ON and sorted by the
 * pinned column in descending order. The hosting activity, taken as a BatchCheckable in onAttach,
 * holds the selection that the row listener, the selection helpers and the menu actions all share.
 * Calls must follow lifecycle order: onCreate builds itemClickListener before onCreateView, whose
 * refreshBackground and adapter constructor both call it. The adapter starts with no cursor until
 * onLoadFinished swaps in the loaded one. In edit mode the restore item runs updateArchiveStatus
 * with an undo snackbar, and the delete item hands the selected ids to ConversationListUtil.
 */
package com.velrodex.sms.conversation4;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.velrodex.sms.action.MarkActionSender;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.background3.ConversationHeaderViewDrawable;
import com.velrodex.sms.base.BatchCheckable;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarController;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ConversationHeaderView;
import com.velrodex.sms.conversation3.ConversationListLoader;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.ConversationListUtil;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;

import java.util.ArrayList;

/**
 * Archived conversations
 */

@SuppressWarnings("deprecation")
public class ConversationListArchivedFragment extends ActionModeFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {
  private final static String TAG = "ConversationListArchivedFragment";
  /**
   * Loader id given to initLoader, which reuses a loader already registered under this id instead
   * of creating a new one.
   */
  private static final int  LOADER_ID = 10;
  private ConversationAdapter adapter;
  private RecyclerView recyclerView;
  private ConversationHeaderView.ItemListener itemClickListener;
  private BatchCheckable checkHost;
  private ConversationHeaderViewDrawable toolbarHelper;
  /**
   * While true, updateSelectItem keeps edit mode open at zero checked rows. setupAdapter and
   * modeChangeAfter set it, and the first non-zero count clears it.
   */
  private boolean needsRefresh;
  private ToolbarController modeHelper;
  /**
   * Headers from the last restore, kept so the snackbar undo acts on the same list.
   */
  private ArrayList<ConversationHeader> archivedItems;

  /**
   * Builds a new MessageActionHandler and passes each header's sender ids to sendBody when
   * unArchive is true, or to sendTitle otherwise. An empty list sends nothing and logs a count of
   * 0.
   */
  private void updateArchiveStatus(boolean unArchive, ArrayList<ConversationHeader> conversationHeaderList) {
    MarkActionSender sender = new MessageActionHandler();
    if (unArchive) {
      AppLog.logDefault(TAG,"START unArchived count: " + conversationHeaderList.size());
      for (ConversationHeader conversationHeader : conversationHeaderList) {
        sender.sendBody(conversationHeader.getSenderIds());
      }
      AppLog.logDefault(TAG,"START unArchived finish");
    } else {
      AppLog.logDefault(TAG,"START Archived count: " + conversationHeaderList.size());
      for (ConversationHeader conversationHeader : conversationHeaderList) {
        sender.sendTitle(conversationHeader.getSenderIds());
      }
      AppLog.logDefault(TAG,"START Archived finish");
    }
  }

  @Override
  public void updateTopBarViewContent() {
    
  }

  /**
   * Like getCheckedIds: with select-all on, every adapter row not in the no-check set is read from
   * the cursor; otherwise the values of the check set are returned.
   */
  private ArrayList<ConversationHeader> getCheckedConversations() {
    ArrayList<ConversationHeader> result = new ArrayList<>();
    if (checkHost.isSelectAll()) {
      final int total = adapter.getItemCount();
      for (int i = 0; i < total; i++) {
        // Ids are narrowed to int to key the no-check SparseArray, and a row is kept only when its
        // id is absent there. Example: five rows under select-all, with ids 3 and 7 in the
        // no-check set, give three headers, each built fresh from that row's cursor.
        if (checkHost.getNoCheckIds().get((int) adapter.getItemId(i)) == null) {
          result.add(new ConversationHeader((Cursor) adapter.getItem(i)));
        }
      }
      return result;
    }
    // Outside select-all, the headers stored by clickCheckKey are returned unchanged.
    SparseArray<ConversationHeader> sparseArray = checkHost.getCheckIds();
    for (int i = 0; i < sparseArray.size(); i++) {
      result.add(sparseArray.valueAt(i));
    }
    return result;
  }

  /**
   * Applies the same selection rule as getCheckedConversations but returns the int keys. Outside
   * select-all they come in SparseArray key order, which is ascending.
   */
  private ArrayList<Integer> getCheckedIds() {
    ArrayList<Integer> result = new ArrayList<>();
    if (checkHost.isSelectAll()) {
      final int total = adapter.getItemCount();
      for (int i = 0; i < total; i++) {
        int checkId = (int) adapter.getItemId(i);
        if (checkHost.getNoCheckIds().get(checkId) == null) {
          result.add(checkId);
        }
      }
    } else {
      SparseArray<ConversationHeader> sparseArray = checkHost.getCheckIds();
      for (int i = 0; i < sparseArray.size(); i++) {
        result.add(sparseArray.keyAt(i));
      }
    }
    return result;
  }

  private void setupAdapter() {
    // Starting at true stops the first zero-count updateSelectItem from leaving edit mode.
    needsRefresh = true;
    skinHost.updateTitle(getString(ResourceIds.StringRes.archived));
    // recyclerView and itemClickListener must already be set, because the constructor calls the
    // listener. Rows appear only once onLoadFinished swaps in a cursor.
    adapter = new ConversationAdapter(getActivity(),null,itemClickListener);
    recyclerView.setAdapter(adapter);
    LoaderManager.getInstance(ConversationListArchivedFragment.this).initLoader(LOADER_ID,null,ConversationListArchivedFragment.this);
  }

  private void initRecyclerView(View view) {
    recyclerView = view.findViewById(ResourceIds.IdRes.archived_cov_list_recy);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
  }

  public void setCheckHost(BatchCheckable checkHost) {
    this.checkHost = checkHost;
  }

  @Override
  public boolean handleKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed while editing and never reaches the parent handler, so it does not leave
    // edit mode here.
    if (keyCode == KeyEvent.KEYCODE_BACK && isEditMode()) {
      return true;
    }
    return super.handleKeyDown(keyCode, event);
  }

  @Override
  public Menu addEditBarItem(Menu menu) {
    // common_menu_3 supplies three items: the first gets the restore icon and the second the
    // delete icon. The third is hidden, though updateSelectItem still sets its icon.
    getActivity().getMenuInflater().inflate(ResourceIds.MenuRes.common_menu_3, menu);
    menu.findItem(ResourceIds.IdRes.com_menu1).setIcon(getResources().getDrawable(ResourceIds.DrawableRes2.nav_restore));
    menu.findItem(ResourceIds.IdRes.com_menu2).setIcon(getResources().getDrawable(ResourceIds.DrawableRes2.nav_delete));
    menu.findItem(ResourceIds.IdRes.com_menu3).setVisible(false);
    return menu;
  }

  @Override
  public Menu addNormalBarItem(Menu menu) {
    // Normal mode adds no toolbar items.
    return null;
  }

  @Override
  public boolean onOptionsItemSelected(int itemId) {
    if (itemId == ResourceIds.IdRes.com_menu1) {
      // The selection is read and stored before goNormalMode runs at the end of this branch.
      archivedItems = getCheckedConversations();
      updateArchiveStatus(true, archivedItems);
      // The undo action calls updateArchiveStatus with false on the stored list, so sendTitle goes
      // to the same headers that just got sendBody.
      Snackbar.make(recyclerView, getString(ResourceIds.StringRes.unarchived_snackbar_msg), Snackbar.LENGTH_SHORT)
              .setAction(ResourceIds.StringRes.undo_str, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  updateArchiveStatus(false, archivedItems);
                }
              }).show();
      goNormalMode();
    } else if (itemId == ResourceIds.IdRes.com_menu2) {
      // Delete acts only in edit mode, and the same id list goes to both the delete helper and its
      // DeleteConfirmListener.
      if (isEditMode()) {
        ArrayList<Integer> ids = getCheckedIds();
        ConversationListUtil.deleteSelectedThreads(getActivity(), ids, new ConversationListUtil.DeleteConfirmListener(this, ids));
      }
    }
    // Returns false for every item, whether handled or not.
    return false;
  }

  /**
   * This row count is the total used for selection counts; it is 0 before the adapter exists.
   */
  public int getPreCheckTotal() {
    return adapter != null ? adapter.getItemCount() : 0;
  }

  @Override
  public void modeChangeAfter() {
    // Rebinds every row for the new mode, then sets needsRefresh again so an empty selection right
    // after the switch keeps edit mode open.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
    needsRefresh = true;
  }

  @Override
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    // The activity must implement BatchCheckable, or this cast throws ClassCastException.
    setCheckHost((BatchCheckable) activity);

  }


  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    itemClickListener = new ConversationHeaderView.ItemListener() {
      @Override
      public void onItemAction(ConversationHeader header, boolean longClick, ConversationHeaderView view) {

        // In edit mode a tap toggles the row's key and redraws its check from the host. Outside
        // edit mode, a long click checks the row and then enters edit mode, while a short click
        // opens the conversation.
        if (isEditMode()) {
          // The long id is narrowed to int, matching the keys that getCheckedIds reads.
          int checkId = (int) header.get_id();
          AppLog.logDefault(TAG,"onConversationClicked checkId : " + checkId);
          checkHost.clickCheckKey(checkId, header);
          view.setChecked(isItemChecked(checkId));
        } else {
          if (longClick) {
            checkHost.clickCheckKey((int) header.get_id(), header);
            goEditMode();
          }
          else {
            ConversationListUtil.openConversation(getActivity(),header);
          }
        }
      }

      @Override
      public ConversationHeaderViewDrawable getDrawableSetting2() {
        // Created on the first call and shared by every row; the adapter constructor, onResume and
        // refreshBackground all reach it through here.
        if (toolbarHelper == null) {
          toolbarHelper = new ConversationHeaderViewDrawable(getActivity(), themeProvider);
        }
        return toolbarHelper;
      }

      @Override
      public boolean isCheckMode() {
        return isEditMode();
      }

      @Override
      public boolean isItemChecked(int key) {
        return checkHost.checkKeyOnBatch(key);
      }
    };
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    // Inflated without attaching to the container.
    ViewGroup fragment = (ViewGroup) inflater.inflate(ResourceIds.LayoutRes2.fragment_cov_list_archived, container,false);
    // The theme host and root view are set before the toolbar mode is created and initialised.
    skinHost.getAppToolUtil().setThemeHost(viewState);
    viewState.setRootView(fragment);

    skinHost.createModeType(ToolbarActivity.ModeType.ToolBar);
    modeHelper = (ToolbarController) skinHost.catchMode();
    modeHelper.init(skinHost, themeProvider);
    skinHost.initSuperToolBar();
    skinHost.setEnableTitleSize(false);
    // refreshBackground calls itemClickListener, so onCreate must have run. initRecyclerView must
    // come before setupAdapter, which sets the adapter on that list.
    refreshBackground();
    initRecyclerView(fragment);
    setupAdapter();
    return fragment;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-runs the drawable settings init on each resume.
    itemClickListener.getDrawableSetting2().init();
  }

  @NonNull
  @Override
  public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
    final String whereClause;
    try {
      AppLog.logDefault(TAG,"onCreateLoader start");
      whereClause = ConversationListLoader.FILTER_S_ON;
      String sort = MessageDatabaseHelper2.ConversationColumns.CONVERSATION_PINNED + " desc";
      AppLog.logMessage(TAG, "where" + whereClause);
      // A null projection requests every column, and null selection args leave the where clause as
      // written.
      final CursorLoader loader = new CursorLoader(getActivity(),
              MessageProvider.CONVERS_URI,
              null,
              whereClause,
              null,
              sort);
      AppLog.logDefault(TAG,"onCreateLoader end");
      return loader;
    }catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
    AppLog.logDefault(TAG,"onLoadFinished ");
    // A null cursor is only logged, and the adapter keeps what it already had.
    if (null != data) {
      AppLog.logDefault(TAG,"onLoadFinished count: " + data.getCount());
      adapter.swapCursor(data);
    }
  }

  @Override
  public void onLoaderReset(@NonNull Loader<Cursor> loader) {

  }

  @Override
  protected void refreshBackground() {
    super.refreshBackground();
    itemClickListener.getDrawableSetting2().init();
  }

  public void updateSelectItem() {
    if (isEditMode()) {
      // Example: with 4 rows, a count of 4 shows nav_checkbox_selected on the third edit item,
      // while 3 shows nav_checkbox. With 0 rows and 0 checked, the two counts also match.
      int checkedCount = checkHost.getCheckedCount(getPreCheckTotal());
      int checkIcon = ResourceIds.DrawableRes2.nav_checkbox;
      if (checkedCount == getPreCheckTotal()) {
        checkIcon = ResourceIds.DrawableRes2.nav_checkbox_selected;
      }
      listener.getEditMenus().findItem(ResourceIds.IdRes.com_menu3).setIcon(checkIcon);
      // Zero checked rows leaves edit mode only after an earlier non-zero count has cleared
      // needsRefresh.
      if (checkedCount == 0) {
        if (!needsRefresh) {
          goNormalMode();
        }
      } else {
        needsRefresh = false;
        checkedCount = checkHost.getCheckedCount(getPreCheckTotal());
      }
    }
  }

  /**
   * Binds each cursor row into a ConversationHeaderView inflated from conversation_head_view and
   * passes it the fragment's item listener.
   */
  class ConversationAdapter extends CursorRecyclerAdapter<ConversationAdapter.ConversationViewHolder> {

    class ConversationViewHolder extends RecyclerView.ViewHolder {
      private ConversationHeaderView conversationHead;

      public ConversationViewHolder(@NonNull View itemView) {
        super(itemView);
        // The inflated root must be a ConversationHeaderView, or this cast throws.
        conversationHead = (ConversationHeaderView) itemView;
      }
    }

    private Context context15;
    protected ConversationHeaderView.ItemListener listener;

    public ConversationAdapter(Context context2, Cursor c, ConversationHeaderView.ItemListener listener){
      super(context2, c, 0);
      // A context that is a SkinHost becomes themeProvider, which createItemViewHolder passes to
      // each new row view.
      if (context2 instanceof SkinHost) {
        themeProvider = (SkinHost) context2;
      }
      this.listener = listener;
      // Makes sure the drawable settings exist before any row binds; a null listener throws here.
      listener.getDrawableSetting2();
    }

    @Override
    public void bindItem(ConversationViewHolder viewHolder, Context context, Cursor cursor) {
      viewHolder.conversationHead.bindCursor(cursor, listener);
    }

    @Override
    public ConversationViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {
      ConversationHeaderView view = (ConversationHeaderView) LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.conversation_head_view,parent,false);
      view.setSkinInf(themeProvider);
      ConversationViewHolder viewHolder = new ConversationViewHolder(view);
      return viewHolder;
    }
  }
}
