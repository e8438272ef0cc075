/*
 * Shows the unknown-sender conversation list in a RecyclerView, fed by a cursor from
 * ConversationListLoader. onAttach creates the loader, and onCreate starts it and builds the
 * helpers. onCreateView builds the list, and onListLoaded swaps each new cursor into the adapter.
 * User actions come from three places: swipe gestures, the long-press menu and the toolbar or edit
 * bar. Each of them picks conversations through the shared edit-mode helper and then passes the
 * work to ConversationListUtil or a MarkActionSender. Edit mode changes which toolbar menu is
 * built, how option ids are routed, and whether swiping is allowed.
 */
package com.velrodex.sms.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.velrodex.sms.action.MarkActionSender;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.background3.ConversationHeaderViewDrawable;
import com.velrodex.sms.base.BatchCheckable;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.cloud.BlacklistManager;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.PasswordVerifyDialog;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ConversationListAdapter;
import com.velrodex.sms.conversation3.ConversationListLoader;
import com.velrodex.sms.conversation3.ConversationListLoader.ConversationListCallback;
import com.velrodex.sms.conversation3.ItemActionListener;
import com.velrodex.sms.conversation3.ListItemTouchCallback;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.label.ConversationListLabelUtil;
import com.velrodex.sms.label.ListLabelViewModel;
import com.velrodex.sms.listener.ReadConverListener;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.loader.LoaderFactory;
import com.velrodex.sms.store.popup.ContextMenuCallback;
import com.velrodex.sms.store.popup.MenuContextInfo;
import com.velrodex.sms.store.popup.MenuItem2;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.viewholder.EmptyViewListener;
import com.velrodex.sms.viewholder.LoadMoreRecyclerView;
import com.velrodex.sms.res.R;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.privacy.BackgroundManager;
import com.velrodex.sms.ui2.ConversationListUtil.ConversationClickListener;
import com.velrodex.sms.ui2.ConversationListUtil.ConversationQueryHandler;
import com.velrodex.sms.ui2.ConversationListUtil.ConversationQueryHandler.ConversationCallback;
import com.velrodex.sms.ui2.ConversationListUtil.DeleteConfirmListener;
import com.velrodex.sms.ui2.ConversationListUtil.MenuIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.EditModeHelper;
import com.velrodex.sms.ui.base.EditModeHelper.EditModeCallback;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.widget2.EmptyStateView;
import com.velrodex.sms.widget2.RefreshListView;

import java.util.List;
import java.util.Map;

public class StrangerConversationFragment extends ActionModeFragment implements ConversationCallback, ConversationListCallback, EditModeCallback, PasswordVerifyDialog.DialogCallback {

    private static final String MORE_POINT_KEY = "conversationlistfragment_more_point";
    private RefreshListView listView;
    private ConversationListAdapter adapter;
    /**
     * A public static flag, so any code in the process can read or write it.
     */
    public static boolean morePointShown = false;
    /**
     * Never assigned here, so it stays false when onCreate passes it to ConversationQueryHandler.
     */
    private boolean initialLoad;
    private boolean isPendingReload;
    private boolean hasNotifyEnabled;
    private LinearLayoutManager layoutManager;
    /**
     * Layout manager state captured in onPause and applied in onListLoaded.
     */
    private Parcelable savedLayoutState;
    private BatchCheckable editModeHelper;
    private ConversationClickListener listActions;
    private ConversationHeaderViewDrawable selectionHelper;
    private ConversationQueryHandler contentHelper;
    private ConversationListUtil conversationManager;
    /**
     * Time of the last accepted normal-mode option click, used to drop quick repeats.
     */
    private long lastOptionClickTime = 0;

    ItemTouchHelper itemTouchHelper;
    ListItemTouchCallback swipeCallback;


    public StrangerConversationFragment() {
    }


    /**
     * Needs listActions, adapter and conversationManager, which onCreate creates before
     * onCreateView calls this.
     */
    private void initViews(View root) {
        listView = root.findViewById(R.id.list);
        listView.setCustomSwipeToRefresh(true);
        // The list's height is set to wrap its content.
        listView.getLayoutParams().height =ViewGroup.LayoutParams.WRAP_CONTENT;
        // Setup the callback for item swiping
        swipeCallback = new ListItemTouchCallback(listActions);
        swipeCallback.setSwipeListener(new ListItemTouchCallback.SwipeListener() {
            @Override
            public void onItemSwiped(@NonNull RecyclerView.ViewHolder item, int direction) {
                // The cast assumes every swipeable row is a ConversationViewHolder from
                // ConversationListAdapter.
                ConversationListAdapter.ConversationViewHolder vh = (ConversationListAdapter.ConversationViewHolder) item;
                vh.quickSwipeLayout.setVisibility(View.GONE);

                // The position is read now, because the animation's end action runs later and uses
                // it to redraw the row.
                int position = item.getAdapterPosition();
                vh.swipeSurfaceLayout.animate()
                        .translationX(0)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // We must reattach to remove the underlay from view
                                itemTouchHelper.attachToRecyclerView(null);
                                itemTouchHelper.attachToRecyclerView(listView.recyclerView);
                                // Redraws the row so it returns to its normal state after the
                                // helper was reattached.
                                adapter.notifyItemChanged(position);
                            }
                        })
                        .start();
                // Data

                ConversationHeader header = adapter.getItem(position);
                // The conversation id is cast down to int to serve as the selection key.
                int id = (int) header.get_id();
                // Swipe mode zero: the conversation is added to the shared selection and the
                // normal delete flow runs on it.
                if (ListItemTouchCallback.isDragModeZero()) {
                    conversationManager.getSelectionState().clickCheckKey(id, vh.conversationItem);
                    conversationManager.onDeleteClicked();
                } else if (ListItemTouchCallback.isDragModeOne()) {
                    final MarkActionSender markSender = new MessageActionHandler();
                    editModeHelper.uncheckAll();
                    editModeHelper.clickCheckKey(id, header);
                    if (header.isLocked()) {
                        List<Map<String, Object>> items = ContentTypes.queryThreadsBySenderIds(header.getSenderIds());
                        if (items != null && items.size() > 0) {
                            for (Map<String, Object> row : items) {
                                // The draft column is unboxed as Integer, so a null value in a row
                                // would throw here.
                                if ((Integer) row.get(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_DRAFT) > 0) {
                                    int threadId = (Integer) row.get(MessageDatabaseHelper2.ConversationColumns.CONVERSATION_ID);
                                    // Only threads with a draft and a positive id get their
                                    // drafts cleared, and this happens before the sender is
                                    // used.
                                    if (threadId > 0) {
                                        MessageSender.clearDraft("" + threadId, getContext());
                                    }
                                }
                            }
                        }
                        // The session is attached before sendStringPair so the listener is in
                        // place when the send runs.
                        markSender.setSession(new ReadConverListener(header.getSenderIds()));
                        markSender.sendStringPair(header.getSenderIds(), null);
                    } else {
                        markSender.sendToken(header.getSenderIds());
                    }

                //for archived();
                } else if (ListItemTouchCallback.isDragModeTwo()) {

                    // Swipe mode two: sendTitle is applied to the senders. The snackbar's undo
                    // reuses the same sender instance and calls sendBody with the same sender ids.
                    final MarkActionSender markSender = new MessageActionHandler();
                    markSender.sendTitle(header.getSenderIds());
                    Snackbar.make(listView.recyclerView,R.string.archived_snackbar_msg,Snackbar.LENGTH_SHORT).setAction(R.string.undo_str, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            markSender.sendBody(header.getSenderIds());
                        }
                    }).show();

                //for dial
                } else if (ListItemTouchCallback.isDragModeThree()) {
                    ConversationListUtil.showCallDialog(getActivity(), header);
                }


            }
        });
        // Swiping is handled by ItemTouchHelper through swipeCallback. modeChangeAfter later turns
        // the callback on or off.
        itemTouchHelper = new ItemTouchHelper(swipeCallback);


        // Attach the helper to the recycler
        itemTouchHelper.attachToRecyclerView(listView.recyclerView);



        // An anonymous layout manager gives rows full width and wrapped height by default, and
        // replaces the smooth scroll.
        layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // Max scroll duration
                        final int MAX_SCROLL_DURATION = 3000;
                        // The distance is clamped, not the time: a 9000 px jump is timed as if it
                        // were 3000 px, so long jumps end no slower than a 3000 px scroll.
                        return super.calculateTimeForScrolling(dx > MAX_SCROLL_DURATION ? MAX_SCROLL_DURATION : dx);
                    }

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Asks the outer layoutManager for the scroll direction toward the target.
                        return layoutManager.computeScrollVectorForPosition(targetPosition);
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        listView.setLayoutManager(layoutManager);
        listView.setHasFixedSize(true);

        // The adapter is passed through loadAds, and the list shows what that call returns.
        listView.setAdapter(conversationManager.loadAds(adapter));
        listView.setEmptyView(R.layout.empty_listview, LoadMoreRecyclerView.DEFAULT_EMPTY_MODE, new EmptyViewListener() {
            @Override
            public void onEmptyViewShow(View emptyView) {
                EmptyStateView view = (EmptyStateView) emptyView;
                view.setIsVerticallyCentered(true);
                view.setImageHint(R.drawable.ic_bg_logo_next);
                view.setIsImageVisible(true);
            }
        });
        // Sets the empty state once from the adapter's current cursor count. onListLoaded updates
        // it after each load.
        updateEmptyState(adapter.getCursorCount() == 0);

    }

    /**
     * Handles a menu item of the edit bar or of the long press menu.
     * The item is null when called from the edit bar.
     */
    private boolean handleMenuItem(int id, MenuItem2 item) {

        // A new sender is created for each call. The archive undo closure keeps this same
        // instance.
        MarkActionSender markSender = new MessageActionHandler();
        if (id == MenuIds.menuArchived) {

            // Archive calls setBlacklistSelected with false, and undo calls it again with true.
            conversationManager.setBlacklistSelected(false, markSender);
            Snackbar.make(listView,R.string.archived_snackbar_msg,Snackbar.LENGTH_SHORT).setAction(R.string.undo_str, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    conversationManager.setBlacklistSelected(true, markSender);
                }
            }).show();
         } else if (id == MenuIds.menuNotDisturb) {
            conversationManager.showNotDisturbDialog();
        } else if (id == MenuIds.menuSelectAll) {

            conversationManager.toggleSelectAll();
        }  else if (id == MenuIds.menuSelectAllInMore) {
            // Waits 100 ms before toggling, when the choice comes from the overflow menu.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    conversationManager.toggleSelectAll();
                }
            }, 100);

        } else if (id == MenuIds.menuSeeContact) {

            conversationManager.callSelected();
        } else if (id == MenuIds.menuMoveTop) {

            // The move-to-top id is routed to toggleReadStatus.
            conversationManager.toggleReadStatus(markSender);
        } else if (id == MenuIds.menuDelete) {

            conversationManager.onDeleteClicked();
        } else if (id == MenuIds.menuRead) {

            conversationManager.markReadSelected(markSender);
        } else if (id == MenuIds.menuAddBlacklist) {
            // The blacklist id is routed to confirmDeleteSelectedItems.
            conversationManager.confirmDeleteSelectedItems();
        } else if (id == MenuIds.menuAddLabel) {
            ConversationHeader header = (ConversationHeader) item.getInfo().getTag();
            AppLog.logMessage(tag, "onMenuItemSelected add label: " + header.getPhones());

            // With no labels available, the dialog for creating a label opens; otherwise the user
            // picks from the existing labels.
            if (ListLabelViewModel.Companion.getOrCreateInstance().getFilteredLabels().isEmpty()) {
                ConversationListLabelUtil.INSTANCE.showLabelEditDialog(getActivity(), null, -1, true, null);
            } else {
                ConversationListLabelUtil.INSTANCE.showLabelSelectDialog(getActivity(), new String[]{header.getPhones()}, new String[]{header.getSenderIds()});
            }
        }
        return false;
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
        // A null cursor is ignored, which leaves the current list and its empty state as they are.
        if (conversations != null) {
            Cursor previous = adapter.swapCursor(conversations);
            updateEmptyState(adapter.getItemCount() == 0);
            if (savedLayoutState != null) {
                // The saved scroll position is restored only when the adapter had no cursor
                // before. This is the first load after the view is built; later reloads keep the
                // user's position.
                if (previous == null) {
                    listView.getLayoutManager().onRestoreInstanceState(savedLayoutState);
                }
            }
            // Turns ads on once real data has arrived.
            conversationManager.setAdEnabled(true);
        }
    }

    @Override
    public void onLatestLoaded(ConversationListLoader loader, Cursor conversation) {
    }

    @Override
    public void onCountLoaded(ConversationListLoader loader, Cursor cursor) {
    }

    @Override
    public void onUnreadCountLoaded(ConversationListLoader loader, Cursor countCursor) {
    }

    @Override
    public void onStateChanged(boolean possibleChange) {
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    protected void refreshBackground() {
        super.refreshBackground();
        // True unless the conversation-list background is set to none.
        boolean shouldRefreshColor = !BackgroundManager.getInstance().isConvListBkgNone(getActivity());
        // The list and ptrFrame receive the same drawable: both get null when a background image
        // is set, and both get the themed list background when it is none.
        listView.setBackgroundDrawable(shouldRefreshColor ? null : ThemeColors.getListBackground(getContext(), themeProvider));

        listView.ptrFrame.setBackgroundDrawable(!shouldRefreshColor ? ThemeColors.getListBackground(getContext(), themeProvider) : null);
        listActions.getDrawableSetting2().init();
        conversationManager.onStop();
        // Guards the redraw for calls made before the adapter exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the edit-mode bar: inflates it, sets icons and titles, then lets conversationManager
     * adjust the items for the current selection.
     */
    @Override
    public Menu addEditBarItem(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.stranger_conlst_edit_fragment, menu);
        MenuItem item = menu.findItem(MenuIds.menuAddBlacklist);
        item.setIcon(getResources().getDrawable(R.drawable.nav_blacklist));
        item.setTitle(getString(R.string.menu_blacklist));

        MenuItem item1 = menu.findItem(MenuIds.menuMoveTop);
        item1.setIcon(getResources().getDrawable(R.drawable.nav_top));
        item1.setTitle(getString(R.string.top_conversation));

        MenuItem item2 = menu.findItem(MenuIds.menuDelete);
        item2.setIcon(getResources().getDrawable(R.drawable.btn_batch_delete));
        item2.setTitle(getString(R.string.delete));

        MenuItem item3 = menu.findItem(MenuIds.menuSelectAll);
        item3.setIcon(getResources().getDrawable(R.drawable.nav_checkbox));
        item3.setTitle(getString(R.string.key_checkall));

        MenuItem item4 = menu.findItem(MenuIds.menuMore);
        item4.setIcon(getResources().getDrawable(R.drawable.ic_more));

        MenuItem item6 = menu.findItem(MenuIds.menuSelectAllInMore);
        item6.setTitle(getString(R.string.key_checkall));
        MenuItem item7 = menu.findItem(MenuIds.menuSeeContact);
        item7.setTitle(getString(R.string.menu_view_contact));

        // The menu is prepared from inside the selection callback, so it reflects the checked
        // header and its position.
        conversationManager.checkSelection(new ItemActionListener() {
            @Override
            public void onItemAction(ConversationHeader header, int position) {
                conversationManager.prepareOptionsMenu(menu, header, position);
            }
        });
        return menu;
    }

    /**
     * Builds the normal-mode toolbar; onOptionsItemSelected handles these ids when not in edit
     * mode.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.stranger_conlst_fragment, menu);
        MenuItem item = menu.findItem(R.id.more);
        item.setIcon(getDrawableRes(R.string.dr_ic_more));

        MenuItem item1 = menu.findItem(R.id.batch);
        item1.setTitle(getString(R.string.menu_batch_mode));

        MenuItem item2 = menu.findItem(R.id.read);
        item2.setTitle(getString(R.string.menu_mark_all_read));

        MenuItem item3 = menu.findItem(R.id.delete);
        item3.setTitle(getString(R.string.menu_delete_all));

        MenuItem item4 = menu.findItem(R.id.notify);
        item4.setIcon(themeProvider.getCustomDrawable(R.string.dr_nav_notice_off));
        return menu;
    }


    @Override
    public void updateSelectItem() {
        // Outside edit mode the edit menus are not touched.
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
    public void checkAfterPostBarView(final boolean isAll) {
        if (isEditMode()) {
            conversationManager.checkSelection(new ItemActionListener<ConversationHeader>() {
                @Override
                public void onItemAction(ConversationHeader header, int position) {
                    // Positions 3, 4 and -1 switch the select-all icon on the bar. Any other
                    // position updates the select-all title in the overflow menu instead.
                    if (position == 3 || position == 4 || position == -1) {
                        MenuItem menuItem = listener.getEditMenus().findItem(MenuIds.menuSelectAll);
                        menuItem.setIcon(getDrawableRes(isAll ? R.string.dr_nav_checkbox_selected : R.string.dr_nav_checkbox));
                    } else {
                        listener.getEditMenus().findItem(MenuIds.menuSelectAllInMore).setTitle(isAll ? R.string.menu_cancel_all : R.string.menu_select_all);
                    }
                    // The title shows how many conversations are checked, given the total from
                    // getPreCheckTotal.
                    listener.updateTitle(editModeHelper.getCheckedCount(getPreCheckTotal()) + "");
                }
            });
        }
    }

    @Override
    public int getPreCheckTotal() {
        // Uses the cursor count. The EditModeHelper callback built in onCreate uses getItemCount
        // instead.
        return adapter.getCursorCount();
    }

    @Override
    public int getSelectItemId() {
        return -1;
    }

    @Override
    public void updateTopBarViewContent() {

    }

    @Override
    public void refreshList() {
        // Deletes obsolete threads, passing true, instead of reloading the adapter directly.
        ConversationListUtil.deleteObsoleteThreads(true);
    }

    @Override
    public boolean handleBack() {
        return super.handleBack();
    }

    /**
     * Runs after entering or leaving edit mode: clears the checks, redraws, and allows swiping
     * only outside edit mode.
     */
    @Override
    public void modeChangeAfter() {
        ((EditModeHelper) editModeHelper).resetChecked();
        adapter.notifyDataSetChanged();
        if (swipeCallback!=null){
            swipeCallback.setSwipeEnabled(!isEditMode());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logMessage("result", "on activity result:" + Integer.toString(resultCode));
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Long-press menu. For any item other than "more", the selection is first reduced to the
     * pressed conversation, so the selection-based actions in handleMenuItem act on it alone.
     */
    private final ContextMenuCallback menuListener = new ContextMenuCallback() {
        @Override
        public boolean onSelected(MenuItem2 item) {
            if (item.getOrder() != MenuIds.menuContextMore) {
                editModeHelper.uncheckAll();
                int id = (int) item.getInfo().getId();
                final ConversationHeader header = (ConversationHeader) item.getInfo().getTag();
                editModeHelper.clickCheckKey(id, header);
            }
            handleMenuItem(item.getOrder(), item);
            return true;
        }

        @Override
        public void onLongPress(MenuModel menuModel, AdapterView<?> adapterView, MenuContextInfo info) {
            // Several labels depend on header flags: contact or not, isMms for top or untop,
            // isLocked for read or unread, and isGroupConversation for blacklist or unblacklist.
            ConversationHeader header = (ConversationHeader) info.getTag();
            menuModel.setTitle(header.getFrom());
            menuModel.addItem(0, MenuIds.menuSeeContact, 0, header.isContact() ? getString(R.string.menu_view_contact) : getString(R.string.menu_add_to_contacts));
            menuModel.addSimpleItem(0, MenuIds.menuMoveTop, header.isMms() ? getString(R.string.untop_conversation) : getString(R.string.top_conversation));
            menuModel.addItem(0, MenuIds.menuDelete, 0, getString(R.string.delete));
            menuModel.addItem(0, MenuIds.menuRead, 0, header.isLocked() ? getString(R.string.menu_mark_as_read) : getString(R.string.mark_as_unread));
            menuModel.addItem(0, MenuIds.menuAddLabel, 0, getString(R.string.str_add_label));
            menuModel.addItem(0, MenuIds.menuArchived, 0, getString(R.string.menu_archive));
            menuModel.addItem(0, MenuIds.menuAddBlacklist, 0, header.isGroupConversation() ? getString(R.string.menu_unblacklist) : getString(R.string.menu_blacklist));
            menuModel.addItem(0, MenuIds.menuNotDisturb, 0, getString(R.string.pref_personal_not_disturb));
        }

    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The preference is read before the loader is built, because it is passed to the loader's
        // constructor.
        hasNotifyEnabled = AppPrefs.getShowBlacklist(getContext());
        loaderHolder.setLoader(new ConversationListLoader(activity, this, hasNotifyEnabled));

    }

    /**
     * Created when the fragment is constructed, so onAttach can give it a loader and onCreate can
     * start it.
     */
    final ConversationLoader<ConversationListLoader> loaderHolder = LoaderFactory.create(this);

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = getContext();
        // Callbacks for the selection helper. Menu updates go to this fragment or to the edit
        // menus on listener, and select-all looks up MenuIds.menuSelectAll.
        editModeHelper = new EditModeHelper(new EditModeCallback() {
            @Override
            public void updateSelectItem() {
                StrangerConversationFragment.this.updateSelectItem();
            }

            @Override
            public void checkAfterPostBarView(boolean isAll) {
                if (isEditMode()) {
                    if (findSelectItem() != null) {
                        findSelectItem().setIcon(getDrawableRes(isAll ? R.string.dr_nav_checkbox_selected : R.string.dr_nav_checkbox));
                        findSelectItem().setTitle(isAll ? R.string.menu_cancel_all : R.string.menu_select_all);

                    }
                    listener.updateTitle(editModeHelper.getCheckedCount(getPreCheckTotal()) + "");
                }
            }

            public MenuItem findSelectItem() {
                return listener.getEditMenus().findItem(getSelectItemId());
            }

            @Override
            public int getSelectItemId() {
                return MenuIds.menuSelectAll;
            }

            @Override
            public boolean isEditMode() {
                return StrangerConversationFragment.this.isEditMode();
            }

            @Override
            public int getPreCheckTotal() {
                // Counts adapter items, unlike the fragment's own getPreCheckTotal.
                return adapter.getItemCount();
            }
        });
        // The loader set in onAttach starts here under id 4.
        loaderHolder.getLoader().startLoader(getLoaderManager(), loaderHolder, 4);
        // The order matters: listActions feeds the adapter, and the adapter feeds
        // conversationManager, which then becomes the adapter's action listener.
        listActions = new ConversationClickListener((ToolbarActivity) getActivity(), this, editModeHelper, menuListener);
        adapter = new ConversationListAdapter(getActivity(), null, listActions);
        conversationManager = new ConversationListUtil((ToolbarActivity) getActivity(), this, editModeHelper, adapter);
        adapter.setActionListener(conversationManager);
        contentHelper = new ConversationQueryHandler((ToolbarActivity) getActivity(), this, getActivity().getContentResolver(), adapter, initialLoad,this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (conversationManager != null) {
            conversationManager.setAdEnabled(true);
        }
        // Clears the manager's caches on every resume.
        conversationManager.clearCaches();


        listActions.getDrawableSetting2().init();


    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.conversation_list_stranger_recycler, container, false);
        initViews(root);
        refreshBackground();
        return root;
    }

    @Override
    public void onDestroy() {
        conversationManager.onDestroy();
        super.onDestroy();
        loaderHolder.destroy();

    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        if (isEditMode()) {
            // In edit mode, every id goes to handleMenuItem with no menu item and skips the click
            // throttle.
            handleMenuItem(item, null);
        } else {
            // Ignore clicks that follow each other within 400 ms
            if (System.currentTimeMillis() - lastOptionClickTime <= 400) {
                return true;
            }
            lastOptionClickTime = System.currentTimeMillis();
            if (item == R.id.notify) {
                ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getActivity());
                final String[] options = {getString(R.string.stranger_no_disturb_no_opent),getString(R.string.stranger_no_disturb_opent)};

                // The saved notify option is the preselected index, and the chosen index is stored
                // back when tapped.
                builder.setTitle(getString(R.string.dialog_stranger_no_disturb_title)).singleChoiceSelected(options, AppPrefs.getNotifyOption(context), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppPrefs.setNotifyOption(getActivity(), which);

                    }
                }).show2();
            } else if (item == R.id.batch) {
                goEditMode();
            } else if (item == R.id.read) {
                // If the sync check fails, edit mode is left and the action stops.
                if (!ConversationListUtil.checkSyncEnabled(context)) {
                    goNormalMode();
                    return false;
                }
                StatsReporter.recordEvent(181);
                if (AppUtils.ensurePermission(getActivity())) {
                    // The mark-all-read entry calls deleteAllThreads, and only when
                    // ensurePermission succeeds.
                    conversationManager.deleteAllThreads();
                }

            } else if (item == R.id.delete) {
                if (!ConversationListUtil.checkSyncEnabled(context)) {
                    goNormalMode();
                    return false;
                }
                StatsReporter.recordEvent(182);
                if (AppUtils.ensurePermission(getActivity())) {
                    // When hasAndroidClass is true, locked messages are queried through
                    // contentHelper; otherwise the delete-confirm dialog opens. Both paths pass
                    // -2L.
                    if( AppUtils.hasAndroidClass()){

                    AppUtils.queryLockedMessages(contentHelper, -2L, 9702, 0L);
                }else {

                    ConversationListUtil.confirmDeleteConversations(((ToolbarActivity) getActivity()), new DeleteConfirmListener(this, -2L), true);
                }
                }
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stored so onListLoaded can restore the scroll position after the next first load.
        savedLayoutState = listView.getLayoutManager().onSaveInstanceState();
        // Refresh stays off after onPause; no code here turns it back on.
        loaderHolder.getLoader().setRefreshEnabled(false);
    }


    @Override
    public String getFragmentTitle() {
        return null;
    }

    @Override
    public void onDeleteFinished() {
        // After a delete finishes, the blacklist data is reloaded.
        BlacklistManager.getInstance(getActivity()).reload();
    }
}
