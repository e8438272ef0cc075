/*
 * Lists contacts as a lettered, account-filtered RecyclerView in which rows either pick recipients
 * or, when an action mode is set, open VCardImportActivity for the tapped contact. searchContacts
 * builds a key from the search text and the selected accounts. It then runs a CursorCache load
 * that stores a letter-to-first-row map in sectionPositions and returns the contact cursor, which
 * the inner ContactAdapter swaps in. The quick side bar reads that map to scroll to a letter,
 * while the adapter turns each cursor row into a ConversationHeader with headers grouped by phone
 * book letter. Selection clicks update the selected-key map and recipient list held by the
 * parent's SelectionLimit and SelectionCallback, and reloads are posted through a Handler running
 * reloadRunnable.
 */
package com.velrodex.sms.group2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AlphabetIndexer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.mainframe.FabUtil;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.common2.DrawableHelper;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.listitem.ItemSelectionListener;
import com.velrodex.sms.listitem.ListItemContactView;
import com.velrodex.sms.model.MessageRecord;
import com.velrodex.sms.lazypager.LazyFragmentPagerAdapter;
import com.velrodex.sms.prefs.CursorCache;
import com.velrodex.sms.privacy.AccountUtil2;
import com.velrodex.sms.privacy.ContactsBroadcast;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.resources.ResourceIds;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.velrodex.sms.skin.SkinHost;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;
import com.velrodex.sms.background3.DrawableSetting;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.BitmapUtil;
import com.velrodex.sms.ui.base.SlideTransitionHelper;
import com.velrodex.sms.ui.base.VisibilityAnimator;
import com.velrodex.sms.ui2.ContactListView;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;
import com.velrodex.sms.ui2.SearchPanel;
import com.velrodex.sms.ui2.VCardImportActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactFragment extends ActionModeFragment implements LazyFragmentPagerAdapter.LazyFragment, ListListener, OnQuickSideBarTouchListener {
    /**
     * Feeds both the 27 side bar letters built in onCreateView and the alphabet given to the
     * adapter's AlphabetIndexer, so a side bar index and a section index point at the same letter.
     */
    public final static String SECTION_CHARS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Read from the arguments first and from saved state second; newInstance sets it to true,
     * which is what lets initSearchPanel wire up the search box.
     */
    public static final String SEARCH_MODE_KEY = "search_mode";
    public static final String ACTION_MODE_KEY = "ACTION_MODE";
    /**
     * Sentinel for actionMode; any other value makes isActionMode true, gives the adapter
     * actionListener instead of selectListener and hides row checkboxes.
     */
    public static final int NO_ACTION_MODE = -1;
    /**
     * Delay used when the fragment becomes visible to the user, so reloadRunnable runs half a
     * second after the visibility change rather than at once.
     */
    private static final long SCHEDULE_DELAY_MS = 500L;
    private static final int ITEM_CACHE_SIZE = 10;
    private static final boolean DEFAULT_FLAG = false;
    /**
     * Label for contacts with an empty phone book letter, used both for header titles and as the
     * key for such rows in the section map.
     */
    private static final String SECTION_OTHER = "#";
    private static final String ROW_ID = MessageDatabaseHelper2.ParticipantColumns.ROW_ID;
    private static final String UNREAD_COLUMN = MessageDatabaseHelper2.ParticipantColumns.UNREAD_COLUMN;
    private static final String PART_CHARSET = MessageDatabaseHelper2.PhoneColumns.PART_CHARSET;
    private static final String READ_COLUMN = MessageDatabaseHelper2.ParticipantColumns.READ_COLUMN;
    private static final String COUNT_COLUMN = MessageDatabaseHelper2.ParticipantColumns.COUNT_COLUMN;
    private static final String PART_MESSAGE_ID = MessageDatabaseHelper2.PhoneColumns.PART_MESSAGE_ID;
    private static final String PART_CONTENT_TYPE = MessageDatabaseHelper2.PhoneColumns.PART_CONTENT_TYPE;
    private static final String PART_NAME = MessageDatabaseHelper2.PhoneColumns.PART_NAME;
    private static final String PART_TEXT = MessageDatabaseHelper2.PhoneColumns.PART_TEXT;
    private HashMap<String, VisibilityAnimator> visibilityAnimators = new HashMap<String, VisibilityAnimator>();
    /**
     * The refresh branch runs only while the fragment is user-visible and the reload was scheduled
     * as visible. The search branch runs whenever the list is empty and the fragment is visible,
     * and it is how the first load reaches searchContacts with the current search text.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && getUserVisibleHint() && dataVisible) {
                adapter.notifyDataSetChanged();
            }
            if (adapter != null && adapter.getItemCount() == 0 && getUserVisibleHint()) {
                searchContacts(searchEditText.getText().toString());
            }
        }
    };
    /**
     * Edit-mode controller set through setSelectionHelper; while it is null, isNormalMode and
     * isEditModeActive are both false and updateItemBadge returns early.
     */
    private RecipientPickerFragment.EditModeController selectionHelper;
    /**
     * Click handler used when no action mode is set; it keeps each row's checkbox in step with the
     * selected-key map held by contactCallback.
     */
    private ItemSelectionListener<ConversationHeader, ListItemContactView> selectListener = new ItemSelectionListener<ConversationHeader, ListItemContactView>() {

        @Override
        public boolean isBatchMode() {

            return isEditMode();
        }

        @Override
        public boolean isItemChecked(int pos) {
            // Looks up the row's normalized number, so two rows whose numbers normalize alike show
            // the same checked state.
            return contactCallback.getSelectedItems().containsKey(adapter.getKeyAt(pos));
        }

        /**
         * Update the checkbox, and add/remove the phone to the selections.
         */
        @Override
        public void onItemClick2(final ConversationHeader contact, final boolean isSelect, ListItemContactView v) {

            // Clicks reported with isSelect true are ignored; all selection work below runs only
            // for false.
            if (!isSelect) {
                String value = adapter.getKeyOf(contact);
                // True when this key is already chosen, which turns the click into a removal
                // instead of an addition.
                boolean toBeUnselected = contactCallback.getSelectedItems().containsKey(value);

                // An undialable number is refused with a toast, and the checkbox is reset to match
                // whether the key was already selected before returning.
                if (!isValidRecipient(contact)) {
                    String text = getResources().getString(ResourceIds.StringRes.has_invalid_recipient, contact.getPhones());
                    Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
                    v.leftCheckBox.setChecked(toBeUnselected);
                    return;
                }


                // Adding is refused when contactCallback has no room, or when isOverMinCount is
                // true for one more than listCallback's size, e.g. 9 entries checks 10; a removal
                // skips this test.
                if ((!contactCallback.hasRoom() || contactCallback.isOverMinCount(listCallback.size() + 1)) && !toBeUnselected) {
                    contactCallback.showMaxCountTip();
                    v.leftCheckBox.setChecked(toBeUnselected);
                    return;
                }

                // RecipientEntry reads the cursor's current row, so the cursor is moved to the
                // contact's stored position before building it.
                adapter.getCursor2().moveToPosition(contact.getPosition());
                RecipientEntry entry = new RecipientEntry(adapter.getCursor2());

                // In normal mode the entry also goes to recipientsListener, whether this click
                // adds or removes the key.
                if (isNormalMode()) {
                    addToSelection(entry);
                }
                // Adds or removes the same normalized key in contactCallback and mirrors the
                // change in listCallback; removal builds a group2 RecipientEntry from the raw
                // phones and the key.
                if (!toBeUnselected) {
                    v.leftCheckBox.setChecked(true);
                    contactCallback.putSelectedItem(value, value);
                    if (listCallback != null) {
                        listCallback.addItem(entry);
                    }
                } else {
                    v.leftCheckBox.setChecked(false);
                    contactCallback.removeSelectedItem(value);
                    if (listCallback != null) {
                        listCallback.removeRecipient(new com.velrodex.sms.group2.RecipientEntry(contact.getPhones(), value));
                    }
                }
            }
        }
    };
    /**
     * Visible range captured in modeChangeAfter; isInSectionRange uses it so only rows that were
     * on screen then get a keyed slide.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    /**
     * Per contact id flags that bindItem uses to decide whether a row repeating the previous
     * contact id still shows its divider.
     */
    private HashMap<String, Boolean> checkedState = new HashMap<String, Boolean>();
    private ConversationSelectListener recipientsListener;
    private boolean searchMode;
    private RecyclerView recyclerView;
    private Thread loaderThread;
    /**
     * Set by scheduleReload and cleared in modeChangeAfter; reloadRunnable calls
     * notifyDataSetChanged only while it is true.
     */
    private boolean dataVisible;
    /**
     * Created in onCreate; setUserVisibleHint checks it for null because the visibility hint can
     * be set before onCreate runs.
     */
    private Handler handler;
    private RecentCallStyle colorHelper;

    private ContactAdapter adapter;

    private StickyHeaderDecoration sectionDecoration;

    private SearchPanel searchPanel;
    private EditText searchEditText;
    private QuickSideBarView quickSideBar;
    private TextView tipsView;
    private IntentFilter refreshFilter;
    /**
     * Both this field and listCallback are assigned in onAttach, from the parent fragment when it
     * implements either interface, otherwise from the activity.
     */
    private SelectionLimit contactCallback;
    private SelectionCallback listCallback;
    /**
     * Maps a search text to its letter-to-first-row map; filled during each load and read by
     * onLetterChanged using the current search text as the key.
     */
    private HashMap<String, HashMap<String, Integer>> sectionPositions = new HashMap<String, HashMap<String, Integer>>();
    private LinearLayoutManager layoutManager;
    /**
     * Set in modeChangeAfter so the next initSearchPanel measures the panel and slides it in or
     * out once, after which it is cleared.
     */
    private boolean needsPanelRefresh;
    private int actionMode = NO_ACTION_MODE;
    /**
     * Used instead of selectListener when an action mode is set: no row ever shows as checked, and
     * a tap starts VCardImportActivity with a type extra chosen by the mode.
     */
    private ItemSelectionListener<ConversationHeader, ListItemContactView> actionListener = new ItemSelectionListener<ConversationHeader, ListItemContactView>() {
        @Override
        public boolean isBatchMode() {
            return false;
        }

        @Override
        public boolean isItemChecked(int pos) {
            return false;
        }

        @Override
        public void onItemClick2(ConversationHeader contact, boolean isSelect, ListItemContactView v) {
            Intent intent = new Intent(getContext(), VCardImportActivity.class);
            // Each of the three pick modes puts its own type value; any other mode sends the
            // intent with no type extra.
            if (actionMode == ContactListView.ACTION_PICK_MOBILE) {
                intent.putExtra("type", 1);
            } else if (actionMode == ContactListView.ACTION_PICK_WORK) {
                intent.putExtra("type", 3);
            } else if (actionMode == ContactListView.ACTION_PICK_GROUP) {
                intent.putExtra("type", 5);
            }
            int contactId = contact.getContact_id();
            // Contacts without a positive id start nothing; otherwise the id is appended to the
            // decoded string to form the data Uri.
            if (contactId > 0) {
                intent.setData(Uri.parse(hcautz.getInstance()
                        .decode("BCD3104F2E015E1C487085BF94A200D738F4739E99C9AFC164BAA29665B37B7F") + contactId));
                // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on to the
                // started activity, so its result goes back to whoever started this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
            }
        }

    };
    /**
     * Registered in onCreate for the palette-change action; while resumed, it reapplies the panel
     * background and fades the panel in from fully transparent.
     */
    private BroadcastReceiver sendReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isResumed()) {
                return;
            }
            if (searchPanel != null) {
                searchPanel.setAlpha(0.0f);
                refreshPanelBackground();
                searchPanel.animate().alpha(1.0f).start();
            }
        }
    };
    /**
     * Reruns the search with an empty query, whatever text is in the search box, each time a
     * contacts change is received.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            searchContacts("");
        }
    };
    private TextView filterAccountView;
    private ImageView filterIcon;
    private Bitmap filterIconBitmap;
    private List<String> accountNames;
    private FabUtil.FabHost fabHelper;
    /**
     * Created lazily by searchContacts and cleared in reset and onDestroy.
     */
    private CursorCache searchTask;

    /**
     * Search mode is set to true here, so fragments created through this factory get a wired
     * search box.
     */
    public static ContactFragment newInstance() {

        Bundle args = new Bundle();
        args.putBoolean(SEARCH_MODE_KEY, true);
        ContactFragment fragment = new ContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lets the user choose which accounts' contacts are listed. Ticks are held in
     * userSelectedItems until confirm saves them; confirm and reset both broadcast a contacts
     * change.
     */
    private void showAccountFilterDialog() {

        new Gson();

        final List<String> accounts = AccountUtil2.getAccountNames(getContext());
        final HashMap<String, Boolean> selection = AppPrefs.getSelectedAccountContactsCache(getContext());


        // No accounts means nothing to filter, so no dialog is shown.
        if (accounts == null || accounts.isEmpty()) {
            return;
        }

        boolean[] checkedItems = new boolean[accounts.size()];
        final HashMap<String, Boolean> userSelectedItems = new HashMap<>();
        boolean changed = false;


        int index = 0;
        for (String account : accounts) {
            // With no saved selection every account starts checked; otherwise only accounts saved
            // as true are checked, and an account missing from the map counts as unchecked.
            boolean isChecked = (selection == null) || (selection.containsKey(account) && selection.get(account));
            checkedItems[index] = isChecked;
            userSelectedItems.put(account, isChecked);

            // changed becomes true once any account is found unchecked.
            if (!changed) {
                changed = !isChecked;
            }
            index++;
        }

        // A single account that is already checked leaves nothing to choose, so the dialog is
        // skipped; a single unchecked account still shows it so it can be ticked again.
        if (!changed && accounts.size() == 1) {
            return;
        }
        // 配置对话框
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getContext());

        // The labels and checkedItems follow the accounts order, so which in the click callback
        // indexes the same account in accounts.
        builder.multiChoiceItems(accounts.toArray(new CharSequence[0]), checkedItems,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                // 更新选择状态
                                userSelectedItems.put(accounts.get(which), isChecked);
                            }
                        })
                .positiveButtonRes(ResourceIds.StringRes.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only this button persists userSelectedItems; the negative button
                                // and cancel leave the saved selection as it was.
                                AppPrefs.saveSelectedAccountContacts(getContext(), userSelectedItems);
                                ContactsBroadcast.broadcastChange(getActivity());
                            }
                        })
                .negativeButtonRes(ResourceIds.StringRes.no, null).cancelListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        })
                // 添加重置按钮
                .neutralButtonRes(ResourceIds.StringRes.reset_title,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reset goes through AppPrefs instead of saving userSelectedItems,
                                // then sends the same change broadcast as confirm.
                                AppPrefs.resetSelectedAccountContacts(getContext());
                                ContactsBroadcast.broadcastChange(getActivity());
                            }
                        });

        builder.setTitle(getString(ResourceIds.StringRes.bind_alert_title));
        // 显示对话框
        builder.show2();

    }

    /**
     * Posts reloadRunnable at once with dataVisible false, so it skips notifyDataSetChanged and
     * only starts a search while the adapter is empty.
     */
    private void loadInitialData() {
        AppLog.logMessage(tag, "firstLoadData");
        scheduleReload(false, false);
    }

    /**
     * Null when no controller is set, which makes updateItemBadge return before touching any row.
     */
    private SlideTransitionHelper getSelectionHelper() {
        return selectionHelper != null ? selectionHelper.getEditHelper() : null;
    }

    /**
     * The listener takes a list, so the single entry is wrapped; with no listener set nothing
     * happens.
     */
    private void addToSelection(final RecipientEntry entry) {
        if (recipientsListener != null) {
            List<RecipientEntry> cs = new ArrayList<RecipientEntry>();
            cs.add(entry);
            recipientsListener.onRecipientsSelected(cs);
        }
    }

    /**
     * Arguments win over saved state for each key separately; with neither, searchMode stays false
     * and actionMode stays NO_ACTION_MODE.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().containsKey(SEARCH_MODE_KEY)) {
            searchMode = getArguments().getBoolean(SEARCH_MODE_KEY);
        } else if (savedInstanceState != null) {
            searchMode = savedInstanceState.getBoolean(SEARCH_MODE_KEY, DEFAULT_FLAG);
        }
        if (getArguments() != null && getArguments().containsKey(ACTION_MODE_KEY)) {
            actionMode = getArguments().getInt(ACTION_MODE_KEY, NO_ACTION_MODE);
        } else if (savedInstanceState != null) {
            actionMode = savedInstanceState.getInt(ACTION_MODE_KEY, NO_ACTION_MODE);
        }
    }

    /**
     * Initialize (or refresh) the custom search toolbar.
     */
    private void initSearchPanel(final View view, boolean visible) {
        searchPanel = (SearchPanel) view.findViewById(ResourceIds.IdRes.searchPanel);

        // A new animator is made on each call; its listener resets the root view's translation
        // after every slide so the list is not left offset.
        VisibilityAnimator animator = new VisibilityAnimator(view, searchPanel);

        animator.setListener(new VisibilityAnimator.VisibilityListener() {
            @Override
            public void onShown() {

                view.setTranslationY(0.0f);
            }

            @Override
            public void onHidden() {
                view.setTranslationY(0.0f);
            }
        });

        // Only in search mode is the panel themed and the search box wired; every text change
        // reruns searchContacts, so clearing the box searches with an empty query.
        if (visible) {
            searchPanel.configure(themeProvider);
            searchEditText = (EditText) view.findViewById(ResourceIds.IdRes.edSearch);
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String query = s.toString();
                    searchContacts(query);


                }
            });
        }

        // Measuring with UNSPECIFIED on both axes gives the panel's natural height, used as the
        // slide distance; clearing the flag keeps the slide to one per mode change.
        if (selectionHelper != null && needsPanelRefresh) {
            int wms = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);

            int hms = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);

            searchPanel.measure(wms, hms);
            if (!isNormalMode() && visible) {
                animator.slideIn(-searchPanel.getMeasuredHeight(), 0.0f);
            } else {
                animator.slideOut(true, -searchPanel.getMeasuredHeight());
            }
            needsPanelRefresh = false;
        }
        // The panel shows only in search mode outside normal mode; with no controller set
        // isNormalMode is false, so a search-mode panel is shown.
        if (!isNormalMode() && visible) {
            searchPanel.setVisibility(View.VISIBLE);
        } else {
            searchPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Force the custom toolbar to refresh its background.
     */
    private void refreshPanelBackground() {
        // Without a panel there is nothing to paint.
        if (searchPanel == null) {
            return;
        }

        SkinHost skinHost = themeProvider;
        boolean isDefaultColor = AppUtils.isDefaultSkin(getContext());

        // A non-default skin on a ScreenLockActivity host attaches the panel to the host and gives
        // it a flat toolbar color; every other case uses the themed list background.
        if (!isDefaultColor && (skinHost instanceof ScreenLockActivity)) {
            searchPanel.onAttachHost(skinHost, getSkinColor());
            searchPanel.setBg(new ColorDrawable(this.skinHost.getAppToolUtil().getBackgroundColor()));
        } else {
            searchPanel.setBg(ThemeColors.getListBackground(getActivity(), themeProvider));
        }

    }

    private boolean useStickyHeader() {
        return false;
    }

    /**
     * Rows outside the captured visible range, or with no enabled slide state, get the state
     * applied directly; visible rows get a slide keyed by their position string.
     */
    private void updateItemBadge(final int itemPosition, final View animationLayout, final View slidingLayout, boolean useAnimation) {


        if (getSelectionHelper() == null) {
            return;
        }
        SlideTransitionHelper.SlideState slideState = selectionHelper.findItemState(ContactFragment.class);

        // With a captured range of 3 to 12, row 15 is applied directly while row 5 is prepared
        // under the tag "5".
        if (slideState == null || !slideState.isEnabled() || !isInSectionRange(itemPosition)) {
            getSelectionHelper().applySlideState(slideState, useAnimation, animationLayout, slidingLayout);
            return;
        }


        String tag =  itemPosition + "";
        getSelectionHelper().prepareSlide(slideState, tag, animationLayout, slidingLayout, useAnimation);
    }

    /**
     * Accent color when the skin is enabled, a fixed pink resource otherwise; used for header
     * titles and for attaching the panel to its host.
     */
    private int getSkinColor() {
        if (((DrawableSetting) skinHost.getDrawableSetting().get()).isSkinEnabled()) {
            return colorHelper.getAccentColor();
        } else {
            return getResources().getColor(ResourceIds.ColorRes.col_pink);
        }
    }

    /**
     * Only reached from onScrolled when useStickyHeader is true. Paints the first visible row's
     * header with the toolbar color, then stops at the first later header view that differs,
     * clearing that one's background.
     */
    private void updateStickyHeader(StickyHeaderDecoration decor, RecyclerView mRecyclerView) {
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        View lastHeader = decor.getHeaderView(mRecyclerView, layoutManager.findLastVisibleItemPosition());
        View previousHeader = null;
        for (int i = firstVisibleItem; i <= layoutManager.findLastVisibleItemPosition(); i++) {
            View childItem = layoutManager.findViewByPosition(i);
            View currentHeader = decor.getHeaderView(mRecyclerView, i);
            if (i == firstVisibleItem && childItem != null) {
                boolean isNewHeader = decor.hasNewHeader(mRecyclerView, childItem, currentHeader, 1);
                if (isNewHeader) {
                    currentHeader.setBackgroundColor(skinHost.getAppToolUtil().getBackgroundColor());
                } else {
                    currentHeader.setBackgroundColor(skinHost.getAppToolUtil().getBackgroundColor());
                }
                previousHeader = currentHeader;
            } else {
                if (previousHeader == lastHeader) {
                    return;
                }
                if (previousHeader != currentHeader) {
                    currentHeader.setBackgroundColor(0);
                    return;
                }
            }
        }
    }

    /**
     * Keeps onResume to one load per view; onDestroyView resets it so a rebuilt view loads again.
     */
    boolean dataLoaded=false;
    @Override
    public void onResume() {
        super.onResume();


        boolean users = isSupportVisible();
        AppLog.logMessage(tag, "onResume isSupperVisible: " + users + " dataLoaded: " + dataLoaded);
        // A resume while not visible leaves dataLoaded false, so a later visible resume still
        // triggers the first load.
        if (users && !dataLoaded) {
            loadInitialData();
            dataLoaded = true;
        }

    }

    /**
     * False when no controller is set, so a fragment without one counts as not normal for the
     * panel and the row slide animation.
     */
    public boolean isNormalMode() {
        return selectionHelper != null && !selectionHelper.isEditMode();
    }

    /**
     * A null account list counts as single, which hides the account filter row in onCreateView.
     */
    private boolean isSingleAccount() {
        return accountNames == null || accountNames.size() == 1;
    }

    private boolean isEditModeActive() {
        return selectionHelper != null && selectionHelper.isEditAllowed();
    }

    /**
     * Uses the unumber field when present and falls back to the raw phones only when it is empty.
     */
    public boolean isValidRecipient(ConversationHeader contact) {
        if (TextUtils.isEmpty(contact.getUnumber())) {
            return PhoneNumberHelper.isDialableNumber(contact.getPhones());
        } else {
            return PhoneNumberHelper.isDialableNumber(contact.getUnumber());
        }

    }

    boolean isActionMode() {
        return actionMode != NO_ACTION_MODE;
    }

    /**
     * Needs the views found in onCreateView, which calls it last. The next-arrow icon is tinted,
     * turned 90 degrees and kept in filterIconBitmap, so it is built only once until onDestroy
     * recycles it.
     */
    @Override
    protected void refreshBackground() {
        tipsView.setTextColor(themeProvider.getTineSkin().getTintColor());
        quickSideBar.setTextColorChoose(themeProvider.getTineSkin().getTintColor());
        quickSideBar.setTextColor(colorHelper.getAccentColor());
        if (isSingleAccount()) {
            Drawable dr = getDrawableRes(ResourceIds.StringRes.dr_ic_next);
            Drawable td = DrawableHelper.tintDrawable(dr, themeProvider.getTineSkin().getTintColor());
            if (filterIconBitmap == null) {
                filterIconBitmap = BitmapUtil.rotateBitmap(90, BitmapUtil.drawableToBitmap(td));

            }
            filterIcon.setImageBitmap(filterIconBitmap);
        }
        filterAccountView.setTextColor(themeProvider.getTineSkin().getTintColor());

        refreshPanelBackground();

    }

    @Override
    public String getFragmentTitle() {
        return MmsApp.getAppContext().getString(ResourceIds.StringRes.contact_title);
    }

    /**
     * Position the list to match a section header.
     *
     * @param letter Letter selected.
     * @param pos  Position of the letter in the index.
     */
    @Override
    public void onLetterChanged(String letter, int pos, float posf) {
        // With no cursor or no section letters the adapter has no sections, so only the tip letter
        // is shown.
        if (adapter.getSections() == null) {
            tipsView.setText(letter);
            return;
        }
        // The side bar and the indexer both use SECTION_CHARS, so pos selects the same letter in
        // both, e.g. pos 2 is "B".
        String section = (String) adapter.getSections()[pos];
        String targetQuery = searchEditText.getText().toString();

        // Only an index built for exactly the current search text is used; if none exists the list
        // does not move and the tip text is left unchanged.
        if (sectionPositions.containsKey(targetQuery)) {
            HashMap<String, Integer> positions = sectionPositions.get(targetQuery);
            if (!positions.containsKey(section)) {
                tipsView.setText(letter);
                return;
            }
            Integer listCursor = positions.get(adapter.getSections()[pos]);
            // An offset of 0 puts the first row of the letter at the very top of the list.
            layoutManager.scrollToPositionWithOffset(listCursor, 0);
            tipsView.setText(letter);
        }
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    /**
     * In an action mode the menu is emptied, leaving no toolbar items while picking.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        Menu newMenu = menu;
        if (isActionMode()) {
            newMenu.clear();  //clear all item
        }
        return newMenu;
    }

    @Override
    public void modeChangeAfter() {
        if (isEditModeActive()) {
            needsPanelRefresh = true;
            dataVisible = false;
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            initSearchPanel(getView(), searchMode);
            notifyChanged();
        }
    }

    @Override
    public void onLetterTouching(boolean visible) {
        tipsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A parent implementing either interface is cast to both; otherwise the activity is tried
        // in the same order, and a failed cast leaves that field and the one after it unset.
        if (getParentFragment() instanceof SelectionLimit || getParentFragment() instanceof SelectionCallback) {
            contactCallback = (SelectionLimit) getParentFragment();
            listCallback = (SelectionCallback) getParentFragment();
            return;
        }
        try {
            contactCallback = (SelectionLimit) activity;
            listCallback = (SelectionCallback) activity;
        } catch (Exception e) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Cached header views were made for the old configuration, so they are dropped and rebuilt
        // on demand.
        sectionDecoration.clearHeaderCache();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read before the adapter is built, because actionMode decides which
        // click listener it gets.
        readArguments(savedInstanceState);
        adapter = new ContactAdapter(getContext(), null);
        adapter.setSelectionListener(isActionMode() ? actionListener : selectListener);
        colorHelper = new RecentCallStyle(getContext(), themeProvider);
        handler = new Handler();
        refreshFilter = new IntentFilter("bg_color_palLete_change");
        // Both receivers are registered here and unregistered in onDestroy, so they stay active
        // while the view is destroyed and rebuilt.
        AppUtils.registerReceiverCompat(getActivity(), sendReceiver, refreshFilter);
        ContactsBroadcast.registerReceiver(getActivity(),reloadReceiver);
        accountNames = AccountUtil2.getAccountNames(getContext());
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Enter animations always use the default; an exit returns null only for fragments whose
        // tag has the switcher prefix.
        if (enter) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }

        if (getTag().startsWith("android:switcher:")) {
            // 这是来自ViewPager的叠加片段。
            return null;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The panel is set up before the list, and refreshBackground at the end needs every view
        // looked up in between.
        final View viewRoot = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes2.contacts_layout,null);
        initSearchPanel(viewRoot, searchMode);
        recyclerView = (RecyclerView) viewRoot.findViewById(ResourceIds.IdRes.recyclerView);
        quickSideBar = (QuickSideBarView) viewRoot.findViewById(ResourceIds.IdRes.quickSideBarView);
        tipsView = (TextView) viewRoot.findViewById(ResourceIds.IdRes.quickSideBarTipsView);
        quickSideBar.setOnQuickSideBarTouchListener(this);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Keeps up to 10 off-screen row views without rebinding them.
        recyclerView.setItemViewCacheSize(ITEM_CACHE_SIZE);
        List<String> letters = new ArrayList<String>();
        for (int i = 0; i < ContactFragment.SECTION_CHARS.length(); i++) {
            letters.add("" + ContactFragment.SECTION_CHARS.charAt(i));
        }
        quickSideBar.setLetters(letters);
        recyclerView.setAdapter(adapter);
        // The decoration asks the adapter for header ids and header views, grouping rows by the
        // first char of their phone book label.
        sectionDecoration = new StickyHeaderDecoration(adapter);
        recyclerView.addItemDecoration(sectionDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public FabUtil.FabHost.ScrollState scrollState = new FabUtil.FabHost.ScrollState();

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Passes every scroll state change to ImageRequestController.
                ImageRequestController.applyScrollState(getActivity(), getActivity(), newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (useStickyHeader()) {
                    updateStickyHeader(sectionDecoration, recyclerView);
                }
                if (fabHelper == null) {
                    return;
                }
                if (fabHelper != null) {
                    // Hands the vertical scroll delta to the FAB host; this only happens after
                    // setFabHelper has been called.
                    scrollState.offset = dy;
                    fabHelper.onScrollStateChanged2(scrollState);
                }

            }
        });


        // Any touch on the list hides the keyboard; returning false lets the list still scroll and
        // handle clicks.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

               hideKeyboard();
                return false;
            }
        });


        filterAccountView = (TextView) viewRoot.findViewById(ResourceIds.IdRes.tv_filter_account);
        if (isSingleAccount()) {
            viewRoot.findViewById(ResourceIds.IdRes.group_filter_account).setVisibility(View.GONE);//隐藏过滤器帐户整个组件
        }

        viewRoot.findViewById(ResourceIds.IdRes.group_filter_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAccountFilterDialog();
            }
        });
        filterAccountView.setText(getString(ResourceIds.StringRes.filter_account));
        filterIcon = (ImageView) viewRoot.findViewById(ResourceIds.IdRes.iv_filter_icon);

        refreshBackground();
        onLetterTouching(DEFAULT_FLAG);
        return viewRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter's cursor, clears cached results, recycles the icon bitmap once and
        // unregisters both receivers added in onCreate.
        if (adapter != null) {
            adapter.changeCursor(null);
        }
        if (searchTask != null) {
            searchTask.clear();
        }
        if (filterIconBitmap != null && !filterIconBitmap.isRecycled()) {
            filterIconBitmap.recycle();
        }
        getActivity().unregisterReceiver(sendReceiver);
        ContactsBroadcast.unregisterReceiver(getActivity(),reloadReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.logMessage(tag, "onDestroyView");
        dataLoaded = false;
    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These values are read back by readArguments only when the arguments lack the matching
        // key.
        outState.putBoolean(SEARCH_MODE_KEY, searchMode);
        outState.putInt(ACTION_MODE_KEY, actionMode);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        AppLog.logMessage(tag, "onLazyInitView");
    }

    @Override
    public void notifyChanged() {
        RecyclerView.Adapter listAdapter = adapter;
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void reset() {
        // Drops the adapter's cursor and clears cached results before searching again with the
        // current search text.
        if (adapter != null) {
            adapter.changeCursor(null);
        }
        if(searchTask!=null)
        {
            searchTask.clear();
        }
        searchContacts(searchEditText.getText().toString());


    }

    @Override
    public boolean isCacheable() {
        return false;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each visibility change cancels any pending reload; becoming visible while resumed
        // schedules a delayed reload with dataVisible true, so it also refreshes the rows.
        if (handler != null) {
            handler.removeCallbacks(reloadRunnable);
        }

        if (isVisibleToUser && isResumed()) {
            scheduleReload(true, true);
        }
    }

    @Override
    public void updateTopBarViewContent() {

    }


    private void searchContacts(final String query) {

        // A result reaches the adapter through onLoaded only when isSameKey accepts this call's
        // key and the result's name.
        if (searchTask == null) {
            searchTask = new CursorCache();
        }
        final List<String> accounts = new ArrayList<>();
        if (AppPrefs.getSelectedAccountContactsCache(getContext()) != null) {
            accounts.addAll(AccountUtil2.getSelectedAccounts(getContext()));
        }

        // The key is the query followed by each selected account and a comma, e.g. query "an" with
        // accounts "a" and "b" gives "ana,b,".
        final StringBuilder keyBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(query)) {
            keyBuilder.append(query);
        }
        for (String account : accounts) {
            keyBuilder.append(account + ",");
        }

        searchTask.load(keyBuilder.toString(), new CursorCache.CursorLoader2() {
            @Override
            public Cursor run() {
                // A fragment no longer attached to an activity yields no cursor.
                if (getActivity() == null) {
                    return null;
                }
                // The privacy cache is loaded before the query so loadContact can mark private
                // numbers when rows are bound.
                if (privacyCallback != null && privacyCallback.isEnabled()) {
                    privacyCallback.loadCache();
                }
                // The section map for this query is stored before the cursor is returned, so it is
                // ready when the cursor is swapped in.
                sectionPositions.put(query, buildSectionIndex(query));
                return queryCursor(query, accounts);
            }

            @Override
            public void onLoaded(CursorCache.CursorResult result) {
                if (searchTask.isSameKey(keyBuilder.toString(), result.getName())) {
                    // Section chars are set before the swap so the next getSections call can build
                    // the indexer from the new cursor.
                    adapter.setSectionChars(ContactFragment.SECTION_CHARS);
                    adapter.swapCursor(result.getCursor());
                }
            }
        });
    }

    private void scheduleReload(boolean visible, boolean delay) {
        // Removing earlier posts first leaves at most one reloadRunnable pending.
        handler.removeCallbacks(reloadRunnable);
        dataVisible = visible;
        if (delay) {
            handler.postDelayed(reloadRunnable, SCHEDULE_DELAY_MS);
        } else {
            handler.post(reloadRunnable);
        }
    }

    private Cursor queryCursor(String query, List<String> accounts) {
        return AccountUtil2.queryContacts(getActivity(), query, accounts, -1);
    }

    /**
     * Turns per-letter row counts into the row where each letter starts by summing counts in
     * cursor order, using the same account selection as searchContacts.
     */
    private HashMap<String, Integer> buildSectionIndex(String query) {
        HashMap<String, Integer> targetIndex = new HashMap<String, Integer>();
        int row = 0;
        int count;
        String letter;

        HashMap<String, Boolean> selection = AppPrefs.getSelectedAccountContactsCache(getContext());
        List<String> accounts = new ArrayList<>();
        if (selection != null) {
            accounts.addAll(AccountUtil2.getSelectedAccounts(getContext()));
        }

        Cursor c = AccountUtil2.querySectionCounts(getContext(), query, accounts);
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    count = c.getInt(c.getColumnIndex("count"));
                    letter = c.getString(c.getColumnIndex(READ_COLUMN));
                    if (!TextUtils.isEmpty(letter)) {
                        targetIndex.put(letter, row);
                    } else {
                        // Contacts with no letter are recorded under '#' at row 0 instead of at
                        // the running row.
                        targetIndex.put(SECTION_OTHER, 0);
                    }
                    // Counts of A 4, B 2 and C 7 in that order give A at row 0, B at row 4 and C
                    // at row 6.
                    row = row + count;
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return targetIndex;
    }

    /**
     * Both ends are inclusive.
     */
    private boolean isInSectionRange(int position) {
        return position >= firstVisiblePosition && position <= lastVisiblePosition;
    }


    public void setSelectionHelper(RecipientPickerFragment.EditModeController selectionHelper) {
        this.selectionHelper = selectionHelper;
    }

    public void setFabHelper(FabUtil.FabHost fabHelper) {
        this.fabHelper = fabHelper;
    }

    public void setListener(ConversationSelectListener listener) {
        this.recipientsListener = listener;
    }

    private SelectionCache privacyCallback;

    public void setPrivacyCallback(SelectionCache privacyCallback) {
        this.privacyCallback = privacyCallback;
    }

    /**
     * Binds contact cursor rows as ListItemContactView rows, supplies section headers by phone
     * book letter and builds the AlphabetIndexer that side bar scrolling relies on.
     */
    class ContactAdapter extends CursorRecyclerAdapter implements StickyHeaderAdapter<RecyclerView.ViewHolder> {

        /**
         * Caches normalized numbers per raw phone string, so repeated key lookups while binding
         * and clicking skip normalizeNumber.
         */
        private HashMap<String, String> labelCache = new HashMap<String, String>();
        private ItemSelectionListener listCallback;
        private AlphabetIndexer sectionIndexer;
        private CharSequence sectionChars;
        private int sectionCount;

        public ContactAdapter(Context context, Cursor cursor) {

            super(context, cursor, -1);

        }

        /**
         * Returns '#' for contacts with no phone book letter; getHeaderId takes its first char, so
         * all such rows share one header.
         */
        private String getPhoneBookLabel(int position) {
            ConversationHeader conversationHeader = getContactAt(position);
            if (TextUtils.isEmpty(conversationHeader.getPhone_book())) {
                return ContactFragment.SECTION_OTHER;
            }
            return conversationHeader.getPhone_book();
        }


        /**
         * Returns null until section chars are set, which makes getSections return null.
         */
        private SectionIndexer createSectionIndexer(Cursor cursor) {
            if (!TextUtils.isEmpty(sectionChars)) {
                int columnIndex=cursor.getColumnIndex(READ_COLUMN);
                return new AlphabetIndexer(cursor, columnIndex, sectionChars);
            }
            return null;
        }



        /**
         * A null phone is never cached, so it returns null.
         */
        private String getCachedLabel(String phone) {
            if (!labelCache.containsKey(phone) && phone != null) {
                labelCache.put(phone, contactCallback.normalizeNumber(phone));
            }
            return labelCache.get(phone);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {
            ListItemContactView view = (ListItemContactView) LayoutInflater.from(context)
                    .inflate(ResourceIds.LayoutRes2.list_item_simple_contact, null);
            return new RecyclerView.ViewHolder(view) {

            };
        }

        ConversationHeader getContactAt(int position) {
            return loadContact(position, false);
        }

        /**
         * Moves the shared cursor, so callers reading the cursor afterwards see this row; an
         * unreachable position gives an empty header instead of null. The privacy flag is set only
         * when requested and enabled, by looking up the normalized key in the privacy cache.
         */
        ConversationHeader loadContact(int position, boolean getPrivacy) {
            ConversationHeader conversationHeader;

            if (getCursor2() == null || !getCursor2().moveToPosition(position)) {
                return new ConversationHeader<>();
            }

            Cursor cursor = getCursor2();
            MessageRecord messageRecord = new MessageRecord(cursor);
            conversationHeader = new ConversationHeader<>(messageRecord);
            CharSequence fromName = conversationHeader.getFrom();
            if (!TextUtils.isEmpty(fromName)) {
                char c = fromName.charAt(0);
                conversationHeader.setNamebook(Character.toString(c));
            }
            conversationHeader.setPosition(position);
            if (getPrivacy && privacyCallback != null && privacyCallback.isEnabled()) {
                conversationHeader.setIsPrivacyPhone(privacyCallback.getCache().containsKey(getKeyOf(conversationHeader)));
            }
            return conversationHeader;
        }

        /**
         * Reads the raw number column; returns null when the position is outside the cursor.
         */
        public String getPhoneAt(int pos) {
            if (getCursor2().moveToPosition(pos)) {
                return getCursor2().getString(getCursor2().getColumnIndex(PART_MESSAGE_ID));
            } else {
                return null;
            }
        }

        /**
         * The selection key of a row is its normalized number, the same key used by getKeyOf.
         */
        public String getKeyAt(int pos) {
            String phone = getPhoneAt(pos);
            return getCachedLabel(phone);
        }

        public String getKeyOf(ConversationHeader recipient) {
            return getCachedLabel(recipient.getPhones());
        }

        /**
         * Points the indexer at the current cursor before every read.
         */
        public Object[] getSections() {
            refreshIndexer();
            if (sectionIndexer == null) {
                return null;
            }
            return sectionIndexer.getSections();
        }

        /**
         * Creates the indexer on first use and afterwards only moves it to the newest cursor, so
         * the section letters are those set when it was created.
         */
        void refreshIndexer() {
            Cursor cursor = adapter.getCursor2();
            if (cursor == null) {
                return;
            }

            if(sectionIndexer==null)
            sectionIndexer = (AlphabetIndexer) createSectionIndexer(cursor);
            else

            sectionIndexer.setCursor(cursor);

        }


        public void setSectionChars(String chars) {
            sectionChars = chars;
        }

        public void setSelectionListener(ItemSelectionListener listener6) {
            listCallback = listener6;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(ContactFragment.this.getContext());
            View view = inflater.inflate(ResourceIds.LayoutRes2.contact_category_item, null, false);
            // SimpleCategoryViewHolder extends CategoryViewHolder, which lets
            // onBindHeaderViewHolder cast to it.
            return new SimpleCategoryViewHolder(this, view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int pos) {
            // A negative position has no row, so nothing is bound.
            if (pos < 0) {
                return;
            }
            CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
            TextView nameView = categoryHolder.titleView;
            // The title shows the phone book letter in the skin color, and the divider is
            // repainted with the current theme drawable on each bind.
            nameView.setText(getPhoneBookLabel(pos));
            nameView.setTextColor(getSkinColor());
            // 改变分隔器背景
            View dividerView = categoryHolder.dividerView;
            dividerView.setBackgroundDrawable(colorHelper.getDividerDrawable());
            // 当使用粘性标头时，始终将视图背景重置为透明。
            if (ContactFragment.this.useStickyHeader()) {
                holder.itemView.setBackgroundColor(0x00000000);
            }
            return;

        }

        /**
         * Inner non-static class, so any subclass must be created through an adapter instance.
         */
        class CategoryViewHolder extends RecyclerView.ViewHolder {

            private View dividerView;
            private TextView titleView;

            public CategoryViewHolder(View view) {
                super(view);
                titleView = (TextView) view.findViewById(ResourceIds.IdRes.category_title);
                dividerView = view.findViewById(ResourceIds.IdRes.divider);
            }
        }

        @Override
        public long getHeaderId(int position) {
            // Rows share a header exactly when their labels start with the same char, e.g. "B"
            // gives id 66.
            return getPhoneBookLabel(position).charAt(0);
        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        @Override
        public long getItemId(int position) {
            // Uses the contact id, so rows that belong to the same contact report the same id.
            int contactId = getContactAt(position).getContact_id();
            return contactId;

        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }


        @Override
        public void bindItem(RecyclerView.ViewHolder holder, Context context, Cursor cursor) {
            int position = cursor.getPosition();
            ListItemContactView itemView = (ListItemContactView) holder.itemView;
            // The neighbour lookups below move the shared cursor away from position, so this row
            // is read through loadContact before them.
            ConversationHeader contact = loadContact(position, true);

            int contactId = contact.getContact_id();
            String contactKey = "" + contactId;

            int lastId = -1;
            int nextId = -1;

            // At the first row moveToPosition(-1) fails and lastId stays -1, so a real contact id
            // differs and the divider shows.
            if (cursor.moveToPosition(position - 1)) {
                lastId = getContactAt(position - 1).getContact_id();
            }
            if (cursor.moveToPosition(position + 1)) {
                nextId = getContactAt(position + 1).getContact_id();
            }

            boolean dividerShow = (contactId != lastId);
            itemView.setResourcesDrawableCache(ContactFragment.this.colorHelper);
            // A private contact that starts a group marks its id false; the next row with that id
            // finds false, flips it to true and shows its divider too, so only that second row
            // also gets one.
            if (dividerShow && contact.isPrivacyPhone()) {
                ContactFragment.this.checkedState.put(contactKey, Boolean.FALSE);
            }
            if (!dividerShow && ContactFragment.this.checkedState.containsKey(contactKey) && !
                    Boolean.valueOf(ContactFragment.this.checkedState.get(contactKey)

                    .toString()).booleanValue()) {
                ContactFragment.this.checkedState.put(contactKey, Boolean.TRUE);
                dividerShow = true;
            }
            boolean isEditMode = true;

            itemView.bind(dividerShow, contact, themeProvider, listCallback, isEditMode);
            // In an action mode the checkbox is hidden after binding, since actionListener never
            // checks rows.
            if (isActionMode()) {
                itemView.leftCheckBox.setVisibility(View.GONE);
            }

            ContactFragment fragment = ContactFragment.this;
            View animationLayout = itemView.animationLayout;
            View checkGroup = itemView.leftCheckGroup;

            // The slide is animated only outside normal mode.
            boolean useAnimation = !fragment.isNormalMode();
            fragment.updateItemBadge(position, animationLayout, checkGroup, useAnimation);

        }
    }





}
