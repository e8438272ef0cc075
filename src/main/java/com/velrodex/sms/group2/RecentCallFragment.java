/*
 * Shows recent calls as a selectable list inside a recipient picker, building a RecentCursor off
 * the main thread and handing it to a cursor-backed RecyclerView adapter. A load starts when the
 * page shows: it is posted directly from onResume, or after a short delay from setUserVisibleHint.
 * A load only queries when the adapter is empty, so reset() is what forces a requery. Checked rows
 * are not stored here; they are keys in the host's selected-items map, built from the normalized
 * number. Edit-mode changes record the visible range so that only on-screen rows slide their
 * checkboxes.
 */
package com.velrodex.sms.group2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.mainframe.FabUtil;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.backup.BaseFragment;
import com.velrodex.sms.list.RecentCursor;
import com.velrodex.sms.list.RecentItem;
import com.velrodex.sms.listitem.ContactListItemView;
import com.velrodex.sms.listitem.ItemSelectionListener;
import com.velrodex.sms.lazypager.LazyFragmentPagerAdapter;
import com.velrodex.sms.res.R;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.SlideTransitionHelper;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentCallFragment extends BaseFragment
        implements LazyFragmentPagerAdapter.LazyFragment, ItemSelectionListener<ConversationHeader, ContactListItemView>, ListListener {

    private RecyclerView recyclerView;
    private RecentCallAdapter adapter;
    /**
     * Supplies the edit-mode flags and the slide helper; while this is null, isNormalMode and
     * isSessionActive both return false.
     */
    private RecipientPickerFragment.EditModeController selectionState;
    private SelectionCallback selectionListener;
    private FabUtil.FabHost fabListener;
    private SelectionCache privacyProvider;
    /**
     * Set to this in onCreateView and passed to bindHistoryItem for every bound row.
     */
    private RecentCallFragment fragment;
    /**
     * Created lazily in onResume; bindItem reads it, which works because the first cursor arrives
     * through a posted load that runs after onResume.
     */
    private RecentCallStyle style;
    private ConversationSelectListener conversationSelectListener;
    /**
     * Host limits and selected-key map, assigned in onAttach; getKeyFor needs it, so no key can be
     * built before attach.
     */
    private SelectionLimit hostCallback;
    private Handler handler;
    /**
     * Inclusive adapter range captured in modeChangeAfter; both start at 0, so before any mode
     * change only row 0 counts as visible.
     */
    private int firstVisiblePos;
    private int lastVisiblePos;
    private LinearLayoutManager layoutManager;
    private static final long REFRESH_DELAY_MS = 500;
    // Refreshes the list; when it is empty, builds the recent-call cursor on a worker thread
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // Only an empty adapter triggers a query, so repeated visibility changes just rebind;
            // reset() empties it first to force a reload.
            if (adapter != null && adapter.getItemCount() == 0) {
                new Thread(new Runnable() {
                    // Built on the main looper, so the new cursor is swapped into the adapter on
                    // the UI thread whichever thread creates this Runnable.
                    Handler uiHandler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            // The adapter is nulled in onDestroy, so a cursor arriving after that
                            // is not handed to any adapter.
                            if (adapter != null) {
                                RecentCursor cursor = (RecentCursor) msg.obj;
                                adapter.changeCursor(cursor);
                            }
                        }
                    };

                    @Override
                    public void run() {
                        // The privacy cache is filled before the cursor is delivered, so the first
                        // bind can already mark private numbers.
                        if (privacyProvider != null && privacyProvider.isEnabled()) {
                            privacyProvider.loadCache();
                        }
                        Activity activity = getActivity();
                        RecentCursor cursor = new RecentCursor(
                                activity);
                        Message message = new Message();
                        message.obj = cursor;
                        uiHandler.sendMessage(message);
                    }
                }).start();

            }
        }
    };
    /**
     * True once the first load ran for the current view; cleared in onDestroyView so a recreated
     * view loads again from onResume.
     */
    boolean dataLoaded = false;


    private class RecentCallAdapter extends CursorRecyclerAdapter {

        public RecentCallAdapter(Context context, Cursor c) {
            super(context, c, -1);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row gets its full-width layout params from the
            // layout manager's generateDefaultLayoutParams.
            ContactListItemView view = (ContactListItemView) LayoutInflater.from(context)
                    .inflate(R.layout.listitem_two_contact, null);
            // The date label is added in code and kept in the holder, so bindItem can fill it
            // without a view lookup.
            TextView dateTextView = new TextView(getContext());
            view.addContentView(dateTextView);
            ContactHolder viewHolder = new ContactHolder(view);
            viewHolder.dateView = dateTextView;
            return viewHolder;
        }

        private class ContactHolder extends RecyclerView.ViewHolder {

            TextView dateView;

            public ContactHolder(View itemView) {
                super(itemView);
            }

        }

        ConversationHeader getContact(Cursor cursor) {
            return buildContact(cursor, false);
        }

        /**
         * Wraps the row at the cursor's current position in a header; an empty sender falls back
         * to the phone text. The privacy lookup runs only when asked, so key-only callers such as
         * getNumberAt skip the cache. A row is private when the cache holds its normalized key.
         */
        ConversationHeader buildContact(Cursor cursor, boolean isFetchPrivacy) {
            final int position = cursor.getPosition();
            RecentCursor newCursor = (RecentCursor) cursor;
            RecentItem item = new RecentItem(newCursor);
            ConversationHeader contact = new ConversationHeader<>(item);
            contact.setType(item.getCategoryType());
            contact.setFrom(TextUtils.isEmpty(contact.getFrom()) ? contact.getPhones() : contact.getFrom());
            contact.setPosition(position);
            contact.setDate(item.getTimestamp());
            if (isFetchPrivacy && privacyProvider != null) {
                contact.setIsPrivacyPhone(privacyProvider.getCache().containsKey(getKeyFor(contact)));
            }
            return contact;
        }

        /**
         * Moves the shared cursor as a side effect; returns null when the cursor cannot reach the
         * position, for example one past the end.
         */
        public String getNumberAt(int position) {
            if (getCursor2().moveToPosition(position)) {
                ConversationHeader contact = getContact(getCursor2());
                return getKeyFor(contact);
            }
            return null;
        }

        /**
         * The host's normalizeNumber result is the key for both the selected-items map and the
         * privacy cache.
         */
        public String getKeyFor(ConversationHeader contact) {
            return hostCallback.normalizeNumber(contact.getPhones());
        }


        @Override
        public void bindItem(RecyclerView.ViewHolder viewHolder, Context context, Cursor cursor) {
            ContactListItemView view = (ContactListItemView) viewHolder.itemView;
            // Binding asks for the privacy lookup, unlike getContact.
            ConversationHeader contact = buildContact(cursor, true);
            view.setResourcesDrawableCache(style);
            view.bindHistoryItem(contact, themeProvider, fragment);

            ContactHolder holder = (ContactHolder) viewHolder;
            holder.dateView.setText(view.formatDate(contact.getDate()));
            holder.dateView.setTextColor(style.getUnreadBgColor());

            AppUtils.showKeywordLabels(RecentCallFragment.this.style.getSubtitleText(), holder.dateView, this.context);

            final int position = cursor.getPosition();
            // The slide animates when selection is not allowed, that is in edit mode or when no
            // selection state is set.
            updateItemSelection(position, view.animationContent, view.leftCheckBoxContainer, !isSelectAllowed());
        }

    }


    // Rows visible when the mode changed slide; the others take the final state directly
    private void updateItemSelection(int position, View animationContent, View leftCheckBox, final boolean animation) {
        if (getSelectionController() != null) {
            // One slide state is looked up per fragment class and shared by every row; the
            // position, as text, is what identifies the row to prepareSlide.
            SlideTransitionHelper.SlideState itemState = selectionState.findItemState(RecentCallFragment.class);
            if (itemState != null && itemState.isEnabled() && isPositionVisible(position)) {
                getSelectionController().prepareSlide(itemState, position + "", animationContent, leftCheckBox, animation);
            } else {
                getSelectionController().applySlideState(itemState, animation, animationContent, leftCheckBox);
            }
        }
    }


    /**
     * Same test as isNormalMode: true only with a selection state that is not in edit mode.
     */
    public boolean isSelectAllowed() {
        return selectionState != null && !selectionState.isEditMode();
    }

    @Override
    public boolean isCacheable() {
        return true;
    }


    public boolean isNormalMode() {
        return selectionState != null && !selectionState.isEditMode();
    }


    /**
     * Prefers the unumber field and checks the phone text only when unumber is empty.
     */
    public boolean hasValidRecipient(ConversationHeader header) {
        if (TextUtils.isEmpty(header.getUnumber())) {
            return PhoneNumberHelper.isDialableNumber(header.getPhones());
        }
        return PhoneNumberHelper.isDialableNumber(header.getUnumber());
    }

    @Override
    public void onItemClick2(ConversationHeader item, boolean checked, ContactListItemView itemView) {
        // Calls with checked set do nothing; the selection state comes from the host's map, not
        // from the view.
        if (!checked) {
            final String key = adapter.getKeyFor(item);
            boolean isChecked = hostCallback.getSelectedItems().containsKey(key);
            // An undialable row is refused, and its checkbox is restored to the state the host map
            // records.
            if (!hasValidRecipient(item)) {
                String errMsg = getResources().getString(R.string.has_invalid_recipient, item.getPhones());
                Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                itemView.leftCheckBox.setChecked(isChecked);
                return;
            }

            // && binds before ||, so deselecting a key that is already checked always passes.
            // Adding needs room and a false isOverMinCount for the new count; with 4 selected,
            // isOverMinCount(5) is asked.
            if (hostCallback.hasRoom() && !hostCallback.isOverMinCount(selectionListener.size() + 1)
                    || isChecked) {
                // Re-reads the row at the header's stored position, so the RecentItem reflects
                // that row and not wherever binding left the cursor.
                adapter.getCursor2().moveToPosition(item.getPosition());
                RecentItem recentItem = new RecentItem(adapter.getCursor2());
                // In normal mode the row is also pushed to the select listener as a one-item list,
                // before the toggle below.
                if(isNormalMode()){
                    sendItemToList(recentItem);
                }
                if (!isChecked) {
                    itemView.leftCheckBox.setChecked(true);
                    hostCallback.putSelectedItem(key, key);
                    if (selectionListener != null) {
                        selectionListener.addItem(recentItem);
                    }
                } else {
                    itemView.leftCheckBox.setChecked(false);
                    hostCallback.removeSelectedItem(key);
                    if (selectionListener != null) {
                        // Removal reports a group2 RecipientEntry built from the phone text and
                        // key, while addition passes the RecentItem itself.
                        selectionListener.removeRecipient(new RecipientEntry(item.getPhones(), key));
                    }
                }
            } else {
                // No room: the host shows its tip and the checkbox goes back to its recorded
                // state.
                hostCallback.showMaxCountTip();
                itemView.leftCheckBox.setChecked(isChecked);
            }
        }
    }


    public void setFabListener(FabUtil.FabHost fabItemListener) {
        this.fabListener = fabItemListener;
    }

    @Override
    public String getFragmentTitle() {
        return MmsApp.getAppContext().getString(R.string.recent_call);
    }

    public void setAdapterListener(ConversationSelectListener adapterListener) {
        this.conversationSelectListener = adapterListener;
    }

    public void setPrivacyProvider(SelectionCache privacyProvider) {
        this.privacyProvider = privacyProvider;
    }


    public void setSelectionState(RecipientPickerFragment.EditModeController selectionState) {
        this.selectionState = selectionState;
    }


    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public void updateTopBarViewContent() {

    }

    @Override
    public void modeChangeAfter() {
        // The visible range is captured only when editing is allowed; the rebind that follows lets
        // updateItemSelection slide just those rows.
        if (isSessionActive()) {
            firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
            lastVisiblePos = layoutManager.findLastVisibleItemPosition();
            notifyChanged();
        }
    }


    @Override
    public boolean isBatchMode() {
        return false;
    }

    @Override
    public void handleIntent(Intent data) {

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The parent fragment is used if it implements either interface, and both fields are cast
        // from it. Otherwise the activity is used, and a failed cast is ignored, so any field not
        // reached keeps its earlier value.
        if ((getParentFragment() instanceof SelectionLimit) || (getParentFragment() instanceof SelectionCallback)) {
            hostCallback = (SelectionLimit) getParentFragment();
            selectionListener = (SelectionCallback) getParentFragment();
        } else {
            try {
                hostCallback = (SelectionLimit) activity;
                selectionListener = (SelectionCallback) activity;
            } catch (Exception exception) {

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter lives from onCreate to onDestroy, outliving views, so its cursor survives
        // view recreation; it has no cursor until a load delivers one.
        adapter = new RecentCallAdapter(getContext(), null);
        // Bound to the creating thread's looper; loads are posted here and cancelled in
        // setUserVisibleHint.
        handler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        fragment = this;
        recyclerView = new RecyclerView(getActivity());
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // One ScrollState is reused for every event; only its offset is set to the vertical
            // delta before it is forwarded.
            public FabUtil.FabHost.ScrollState scrollState = new FabUtil.FabHost.ScrollState();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(fabListener != null){
                    scrollState.offset = dy;
                    fabListener.onScrollStateChanged2(scrollState);
                }
            }
        });
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Drops the cursor before the adapter is released; a background load that finishes
            // later sees a null adapter.
            adapter.changeCursor(null);
        }
        adapter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.logMessage(tag, "onDestroyView");
        dataLoaded = false;
    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean supperVisible = isSupportVisible();
        AppLog.logMessage(tag, "onResume isSupperVisible: " + supperVisible + " dataLoaded: " + dataLoaded);
        // The load is posted rather than run, so it executes after onResume returns, by which time
        // style below is set for bindItem.
        if (supperVisible && !dataLoaded) {
            loadInitialData();
            dataLoaded = true;
        }
        if (style == null) {
            style = new RecentCallStyle(getContext(), themeProvider);
        }
        // init runs on every resume, not only when the style is first created.
        style.init();
    }

    private void loadInitialData() {
        AppLog.logMessage(tag, "firstLoadData");
        scheduleLoad(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Cancels every pending post of the load, including one from onResume; becoming visible
        // then waits REFRESH_DELAY_MS (500 ms) before loading.
        if (handler != null) {
            handler.removeCallbacks(loadRunnable);
        }
        if (isVisibleToUser) {
            scheduleLoad(true);
        }
    }

    private void scheduleLoad(boolean delay) {
        // Before onCreate the handler is null, so nothing is scheduled.
        if (handler != null) {
            if (delay) {
                handler.postDelayed(loadRunnable, REFRESH_DELAY_MS);
            } else {
                handler.post(loadRunnable);
            }
        }
    }


    @Override
    public boolean isItemChecked(int position) {
        // Looks up the row's normalized key in the host's map; the adapter keeps no checked state.
        return hostCallback.getSelectedItems().containsKey(adapter.getNumberAt(position));
    }

    private boolean isSessionActive() {
        return selectionState != null && selectionState.isEditAllowed();
    }

    private SlideTransitionHelper getSelectionController() {
        return selectionState != null ? selectionState.getEditHelper() : null;
    }

    private boolean isPositionVisible(int position) {
        // Inclusive on both ends: with rows 3 to 9 visible, rows 3 and 9 slide and row 10 does
        // not.
        return position >= firstVisiblePos && position <= lastVisiblePos;
    }


    @Override
    public void notifyChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void reset() {
        // Emptying the adapter makes the posted load take its query branch, since it only queries
        // when there are no items.
        if (adapter != null) {
            adapter.changeCursor(null);
        }
        scheduleLoad(false);
    }

    /**
     * Wraps the single entry in a fresh list; nothing is sent when no listener is set.
     */
    private void sendItemToList(com.velrodex.sms.recipient.RecipientEntry entry) {
        if(conversationSelectListener != null){
            List<com.velrodex.sms.recipient.RecipientEntry> list = new ArrayList<>();
            list.add(entry);
            conversationSelectListener.onRecipientsSelected(list);
        }
    }

}
