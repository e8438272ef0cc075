/*
 * Shows starred phone contacts in a RecyclerView and lets the user pick them as message
 * recipients, while the selection itself lives in callbacks taken from the parent fragment or the
 * activity. Reload requests from reset, a contacts broadcast, view creation or becoming visible
 * all post reloadTask with a short delay. That task starts a single background thread which
 * queries the starred phones and hands the cursor back to the main looper for the adapter. The
 * adapter groups neighbouring rows that share a contact id. Clicks check the number, the limit and
 * the current selection before adding or removing a recipient.
 */
package com.velrodex.sms.picker;

import android.app.Activity;
import android.content.BroadcastReceiver;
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.mainframe.FabUtil;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.SlideTransitionHelper;
import com.velrodex.sms.contact.ContactRepository;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.backup.BaseEditFragment;
import com.velrodex.sms.listitem.ContactListItemView;
import com.velrodex.sms.listitem.ItemSelectionListener;
import com.velrodex.sms.model.MessageRecord;
import com.velrodex.sms.lazypager.LazyFragmentPagerAdapter;
import com.velrodex.sms.group2.ConversationSelectListener;
import com.velrodex.sms.group2.ListListener;
import com.velrodex.sms.group2.RecipientPickerFragment;
import com.velrodex.sms.group2.SelectionCache;
import com.velrodex.sms.group2.SelectionCallback;
import com.velrodex.sms.group2.SelectionLimit;
import com.velrodex.sms.privacy.AccountUtil2;
import com.velrodex.sms.privacy.ContactsBroadcast;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.SkinHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavoriteContactsFragment extends BaseEditFragment implements LazyFragmentPagerAdapter.LazyFragment, ItemSelectionListener<ConversationHeader, ContactListItemView>, ListListener {
    /**
     * Delay between a reload request and the query; the main handler runs reloadTask after it.
     */
    private static final long RELOAD_DELAY_MS = 500L;

    private ContactAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Visible range captured in modeChangeAfter; updateItemSelection only animates rows inside it.
     */
    private int firstVisiblePosition, lastVisiblePosition;
    /**
     * Optional; when enabled, its cache marks rows as privacy phones and it is reloaded before
     * each query.
     */
    private SelectionCache privacyManager;
    private ConversationSelectListener selectionListener;
    /**
     * Holds the map of selected keys and the count limit; getKey calls it without a null check, so
     * it must be set before rows are keyed or clicked.
     */
    private SelectionLimit contactCallback;
    /**
     * When present, its size is the selection count and it receives added and removed recipients;
     * otherwise the size of contactCallback's map is used.
     */
    private SelectionCallback listCallback;

    /**
     * Per contact id: false after the first row of a privacy-phone group is bound, and true once a
     * later row of that group has been forced to show its left part.
     */
    private HashMap<String, Boolean> toggledStates = new HashMap<>();
    private FavoriteContactsFragment host;
    private Handler handler;
    private FabUtil.FabHost scrollListener;

    private RecipientPickerFragment.EditModeController selectionProvider;
    /**
     * Non-null while a query is running; the result handler clears it on the main thread, so the
     * next reloadTask can start another.
     */
    private Thread loadThread;

    // columns
    static private final String CONFIG_KEY_1 = MessageDatabaseHelper2.ParticipantColumns.ROW_ID;
    static private final String CONFIG_KEY_2 = MessageDatabaseHelper2.PhoneColumns.PART_MESSAGE_ID;
    static private final String CONFIG_KEY_3 = MessageDatabaseHelper2.PhoneColumns.PART_CHARSET;
    static private final String CONFIG_KEY_4 = MessageDatabaseHelper2.ParticipantColumns.UNREAD_COLUMN;
    static private final String CONFIG_KEY_5 = MessageDatabaseHelper2.PhoneColumns.PART_NAME;
    static private final String CONFIG_KEY_6 = MessageDatabaseHelper2.PhoneColumns.PART_TEXT;


    /**
     * Any contacts broadcast leads to a delayed reload.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            scheduleReload();
        }
    };

    private Runnable reloadTask = new Runnable() {
        @Override
        public void run() {

            // Redraws rows with the current selection at once, before a fresh cursor arrives.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // While a query is still pending nothing new starts, and that request is not repeated
            // when the running one ends.
            if (loadThread == null) {
                loadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The cache is loaded before the query, so rows bound from the new cursor
                        // see current privacy marks.
                        if (privacyManager != null && privacyManager.isEnabled())
                            privacyManager.loadCache();

                        Cursor c = ContactRepository.getInstance(getContext()).getStarredPhones(AccountUtil2.getAccountFilter(getContext()));
                        if (c != null)
                            AppLog.logMessage(tag, "cursor count" + c.getCount());
                        else
                            AppLog.logMessage(tag, "cursor is null");

                        // The cursor, which may be null, goes to the main looper because the
                        // adapter is changed on the UI thread.
                        Message msg = new Message();
                        msg.obj = c;

                        resultHandler.sendMessage(msg);
                    }

                    // Created with the thread object on the main thread and bound to the main
                    // looper, so handleMessage runs there.
                    Handler resultHandler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {

                            Cursor c = (Cursor) msg.obj;
                            // After onDestroy the adapter is null and the cursor is not bound.
                            if (adapter != null) {
                                adapter.changeCursor(c);
                            }
                            loadThread = null;

                        }
                    };
                });
                loadThread.start();
            }
        }

    };

    @Override
    public void reset() {
        // Empties the list at once, then loads again after the delay.
        if (adapter != null)
            adapter.changeCursor(null);
        scheduleReload();
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    /**
     * True only with a provider that is not in edit mode; bindItem passes the negation as the
     * initial-state flag.
     */
    public boolean canSelectItems() {
        return this.selectionProvider != null && !this.selectionProvider.isEditMode();
    }


    public boolean isNormalMode() {
        return selectionProvider != null && !this.selectionProvider.isEditMode();
    }

    @Override
    public String getFragmentTitle() {
        return MmsApp.getAppContext().getString(R.string.favorite_btn_title);
    }

    @Override
    public void updateTopBarViewContent() {

    }

    @Override
    public boolean isBatchMode() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }


    @Override
    public void onItemClick2(ConversationHeader item, boolean checked, ContactListItemView view) {

        // A click that reports checked returns with no change.
        if (checked)
            return;

        String key = adapter.getKey(item);

        // Whether this contact is already selected; this decides between removal and addition
        // below.
        boolean s = contactCallback.getSelectedItems().containsKey(key);

        // For an invalid number a toast names the phones and the checkbox is put back to its
        // previous state.
        if (!hasValidNumber(item)) {
            String Err = getResources().getString(R.string.has_invalid_recipient, item.getPhones());
            Toast.makeText(getContext(), Err, Toast.LENGTH_SHORT).show();
            view.leftCheckBox.setChecked(s);
            return;
        }

        int currentCount = listCallback != null ? listCallback.size() : contactCallback.getSelectedItems().size();
        // Since && binds tighter than ||, this reads (room left and not over the count for one
        // more) or already selected, so a selected contact can still be unselected when the limit
        // is reached.
        if (contactCallback.hasRoom() && !contactCallback.isOverMinCount(currentCount + 1) || s) {

            // Moves the cursor to this item's row so that RecipientEntry reads that row's columns.
            adapter.getCursor2().moveToPosition(item.getPosition());
            RecipientEntry entry = new RecipientEntry(adapter.getCursor2());
            // In normal mode every toggle, whether it adds or removes, is also sent to the
            // selection listener as a one-item list.
            if (isNormalMode())
                dispatchSelected(entry);

            if (!s) {

                view.leftCheckBox.setChecked(true);

                // The key is mapped to itself; elsewhere only its presence is checked.
                contactCallback.putSelectedItem(key, key);
                if (listCallback != null)
                    listCallback.addItem(entry);
            } else {
                view.leftCheckBox.setChecked(false);
                contactCallback.removeSelectedItem(key);
                // Removal builds a group2 RecipientEntry from the phones and the key, a different
                // type from the entry that was added.
                if (listCallback != null)
                    listCallback.removeRecipient(new com.velrodex.sms.group2.RecipientEntry(item.getPhones(), key));

            }
        } else {
            // no room left and this contact is not selected yet
            contactCallback.showMaxCountTip();
            view.leftCheckBox.setChecked(s);
        }

    }

    public boolean hasValidNumber(ConversationHeader item) {
        // Checks the unumber when it is non-empty, and the phones string otherwise.
        if (TextUtils.isEmpty(item.getUnumber())) {
            return PhoneNumberHelper.isGlobalNumber(item.getPhones());
        } else {
            return PhoneNumberHelper.isGlobalNumber(item.getUnumber());
        }
    }

    public void setScrollListener(FabUtil.FabHost mHost) {
        this.scrollListener = mHost;
    }

    @Override
    public void notifyChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isItemChecked(int position) {
        // False when no callback is set; otherwise looks up the normalized key of the row at that
        // position.
        return contactCallback != null && contactCallback.getSelectedItems().containsKey(adapter.getKeyAt(position));
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    public void setSelectionListener(ConversationSelectListener listener) {
        this.selectionListener = listener;
    }

    public void setPrivacyManager(SelectionCache helper) {
        this.privacyManager = helper;
    }

    public void setSelectionProvider(RecipientPickerFragment.EditModeController selectionProvider) {
        this.selectionProvider = selectionProvider;
    }


    private void updateItemSelection(int position, View itemContentView,
                                     View checkboxView, boolean isInitialState) {
        // The slide helper tracks each row by its position written as a string.
        String uniqueKey1 = "" + position;

        // Without a provider or an edit helper, the row is left as it is.
        if (getSelectionHelper() != null) {
            SlideTransitionHelper.SlideState lastSlideState = selectionProvider.findItemState(FavoriteContactsFragment.class);

            // Rows that were visible at the last mode change take the animated path; all other
            // rows jump straight to the state.
            if (lastSlideState != null && lastSlideState.isEnabled() && isInVisibleRange(position)) {
                // enabled state on a visible item: prepare the slide animation
                getSelectionHelper().prepareSlide(lastSlideState, uniqueKey1, itemContentView, checkboxView, isInitialState);
            } else {
                // otherwise apply the state directly
                getSelectionHelper().applySlideState(lastSlideState, isInitialState, itemContentView, checkboxView);
            }
        }
    }

    private boolean isInVisibleRange(int position) {
        return position >= firstVisiblePosition && position <= lastVisiblePosition;
    }

    private SlideTransitionHelper getSelectionHelper() {
        return selectionProvider != null ? selectionProvider.getEditHelper() : null;
    }


    private class ContactAdapter extends CursorRecyclerAdapter {

        public ContactAdapter(Context context, Cursor cursor) {
            super(context, cursor, -1);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, Context context, Cursor cursor) {

            ContactListItemView bindView = (ContactListItemView) holder.itemView;
            // Read before the neighbour peeks move the cursor; later steps use mPerson and the
            // saved index, not the cursor.
            ConversationHeader mPerson = buildContact(cursor, true);

            int curCotactId =  mPerson.getContact_id();
            int index = cursor.getPosition();

            // On the first row moveToPosition(-1) fails and the id stays -1, so showLeft is true
            // for any other id.
            int previousContactId = -1;
            boolean previousPrivacyPhone = false;
            // determine is in the same group
            if (cursor.moveToPosition(index - 1)) {
                ConversationHeader prevPer = readContact(cursor);
                previousContactId =  prevPer.getContact_id();
                previousPrivacyPhone = prevPer.isPrivacyPhone();
            }
            int nextConactId = -1;
            // Likewise on the last row moveToPosition fails and showRight becomes true.
            if (cursor.moveToPosition(index + 1)) {
                ConversationHeader nextPer =  readContact(cursor);
                nextConactId =  nextPer.getContact_id();
            }
            // Example: ids 5, 5, 7 give row 0 the left part only, row 1 the right part only, and
            // row 2 both.
            boolean showLeft =  curCotactId != previousContactId;
            boolean showRight =  curCotactId != nextConactId;


            String key = "" + curCotactId;

            // The first row of a privacy-phone group registers its contact id as false.
            if (showLeft) {
                if (mPerson.isPrivacyPhone()) {
                    toggledStates.put(key, false);
                }
            }


            // The next row of that group finds false, is forced to show its left part, and sets
            // the flag to true. Example: ids 5, 5, 5 with a privacy first row make row 1 show its
            // left part and row 2 not.
            if (!showLeft) {
                if (toggledStates.containsKey(key)) {
                    if (!toggledStates.get(key)) {
                        showLeft = true;
                        toggledStates.put(key, true);
                    }
                }
            }

            bindView.bindSingleView(showLeft, showRight, mPerson, (SkinHost) getActivity(), host, true);
            // The initial-state flag is true when rows cannot be selected.
            updateItemSelection(index, bindView.animationContent, bindView.leftCheckBoxContainer, !canSelectItems());
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent; the layout manager's generateDefaultLayoutParams supplies
            // match-parent width and wrap-content height.
            ContactListItemView reply = (ContactListItemView) inflater.inflate(R.layout.listitem_two_contact, null);
            RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(reply) {
            };
            return viewHolder;
        }

        ConversationHeader readContact(Cursor cursor) {
            return buildContact(cursor, false);
        }

        /**
         * Each row becomes a MessageRecord and then a header; the stored position lets the click
         * handler move back to the row. The privacy flag is set only when setPrivacy is true and
         * the manager is enabled, so neighbour reads skip the cache lookup.
         */
        ConversationHeader buildContact(Cursor cursor, boolean setPrivacy) {
            ConversationHeader person;

            MessageRecord pRecord = new MessageRecord(cursor);

            person = new ConversationHeader<>(pRecord);

            person.setPosition(cursor.getPosition());
            if (setPrivacy && (privacyManager != null && privacyManager.isEnabled())) {
                person.setIsPrivacyPhone(privacyManager.getCache().containsKey(getKey(person)));
            }

            return person;
        }

        /**
         * Returns null when the index lies outside the cursor.
         */
        public String getKeyAt(int index) {
            if (getCursor2().moveToPosition(index)) {
                ConversationHeader person = readContact(getCursor2());
                return getKey(person);
            }
            return null;
        }

        public String getKey(ConversationHeader person) {
            // The normalized phone string is the selection key, so rows with the same normalized
            // number share selection state.
            return contactCallback.normalizeNumber(person.getPhones());
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The parent fragment wins: if it implements either interface, only the ones it implements
        // are taken and the activity is ignored.
        if (getParentFragment() instanceof SelectionLimit || getParentFragment() instanceof SelectionCallback) {
            if (getParentFragment() instanceof SelectionLimit)
                contactCallback = (SelectionLimit) getParentFragment();
            if (getParentFragment() instanceof SelectionCallback)
                listCallback = (SelectionCallback) getParentFragment();
        } else
            try {
                // These casts run in order. An activity without SelectionLimit leaves both
                // callbacks null, and one with only SelectionLimit leaves listCallback null.
                contactCallback = (SelectionLimit) activity;
                listCallback = (SelectionCallback) activity;
            } catch (Exception e) {
                // the activity may not provide these callbacks
            }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created with no cursor, so that reloads and notifications in later callbacks already
        // have a target.
        adapter = new ContactAdapter(getContext(), null);

        // Bound to the looper of the thread calling onCreate, which is where reloadTask runs.
        handler = new Handler();
        // Registered here and unregistered in onDestroy.
        ContactsBroadcast.registerReceiver(getActivity(), refreshReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        host = this;
        recyclerView = new RecyclerView(getActivity());


        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // One state object is reused for every scroll event; only its offset is updated, set
            // to the vertical delta.
            public FabUtil.FabHost.ScrollState scrollState = new FabUtil.FabHost.ScrollState();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx,
                                   int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (scrollListener != null) {
                    scrollState.offset = dy;

                    scrollListener.onScrollStateChanged2(scrollState);
                }

            }

        });


        // Every new view schedules a load.
        scheduleReload();
        return recyclerView;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if (handler != null) {
            // Drops queued reloads before the adapter is cleared.
            handler.removeCallbacks(reloadTask);
        }
        // After this, a reload that is still running finds adapter null and does not bind.
        if (adapter != null)
            adapter.changeCursor(null);
        adapter = null;

        ContactsBroadcast.unregisterReceiver(getActivity(), refreshReceiver);
    }

    private void dispatchSelected(RecipientEntry entry) {

        if (selectionListener != null) {
            List<RecipientEntry> items = new ArrayList<RecipientEntry>();
            items.add(entry);
            selectionListener.onRecipientsSelected(items);
        }
    }

    private boolean isEditModeActive() {
        return selectionProvider != null ? selectionProvider.isEditAllowed() : false;
    }

    private void scheduleReload() {
        if (handler != null) {
            // A pending post is not replaced; each call queues another run, and the loadThread
            // check keeps those runs from starting a second query at the same time.
            handler.postDelayed(reloadTask, RELOAD_DELAY_MS);
        }
    }

    @Override
    public void modeChangeAfter() {
        if (isEditModeActive()) {
            // Captures the visible range before redrawing; isInVisibleRange reads it.
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            notifyChanged();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Any visibility change cancels queued reloads, and only becoming visible schedules a new
        // one, so a hidden page does not query.
        if (handler != null) {
            handler.removeCallbacks(reloadTask);
        }

        if (isVisibleToUser)
            scheduleReload();
    }


}
