/*
 * Shows the user's contact groups as an expandable list and lets the user pick message recipients
 * either one contact row at a time or a whole group at once. A CursorLoader merges two category
 * header rows, the app's own groups and the system account groups that have members into one group
 * cursor. GroupTreeAdapter fetches a child cursor per expanded group and binds both levels of
 * rows. A group tap runs a worker thread that caches the group's members and works out which
 * numbers to add or remove, then posts the result to the main-thread handler, which updates the
 * shared selection held by the host's SelectionLimit and SelectionCallback. Several maps keyed by
 * group key and by normalized number keep group check marks in step with single-contact checks,
 * including in other groups that share a number.
 */
package com.velrodex.sms.group2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorTreeAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.QuickContactBadge;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.gson.Gson;
import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.mainframe.FabUtil;
import com.velrodex.sms.background.MessageSyncService2;
import com.velrodex.sms.background3.DrawableSetting;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.contact.ContactRepository;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.database.SysDatabaseHelper;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.backup.BaseFragment;
import com.velrodex.sms.group2.RecipientPickerFragment.EditModeController;
import com.velrodex.sms.lazypager.LazyFragmentPagerAdapter.LazyFragment;
import com.velrodex.sms.listitem.ItemSelectionListener;
import com.velrodex.sms.listitem.ListItemContactView;
import com.velrodex.sms.listitem.ListItemTwoView;
import com.velrodex.sms.model.MessageRecord;
import com.velrodex.sms.pinnedheader.PinnedHeaderAdapter;
import com.velrodex.sms.pinnedheader.PinnedHeaderExpandableLayout;
import com.velrodex.sms.privacy.AccountUtil2;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.res.R;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.BitmapUtil;
import com.velrodex.sms.ui.base.SlideTransitionHelper;
import com.velrodex.sms.ui.base.VisibilityAnimator;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The fragment is also the callback object for its own group loader (loaderCallbacks is set to
 * this in onAttach), with loader id -1. onAttach takes the SelectionLimit and SelectionCallback
 * from the parent fragment or, failing that, from the activity. Those objects hold the overall set
 * of chosen numbers that every selection path in this class reads and updates.
 */
public class GroupContactsFragment extends BaseFragment implements LazyFragment, ListListener, LoaderManager.LoaderCallbacks<Cursor> {
    private final static String HASH_SYMBOL = "#";
    private static final String NAME_KEY = "name";
    private static final long LOAD_DELAY_MS = 500L;
    /**
     * The only message code handleMessage acts on; loadGroupMembers sends it from its worker
     * thread with a GroupLoadResult as msg.obj.
     */
    private static final int MSG_GROUP_LOAD = 20;
    private static final long CONFIG_DELAY_MS = 300L;
    /**
     * Caps queryGroupMemberPhones at this many distinct numbers per app group; those numbers are
     * joined into the avatar input in bindGroupViewContent.
     */
    private static final int MAX_PHONES_PER_GROUP = 5;
    private static final int DEFAULT_INT_11 = 11;
    private static final boolean DEBUG = true;
    /**
     * Per group key cache of members, filled by cacheGroupContacts on the worker thread. Each
     * entry holds the member items keyed by raw phone and an index from normalized number to its
     * raw spellings. loadGroupMembers rebuilds an entry when it is missing or when its size
     * differs from countByKey.
     */
    private HashMap<String, GroupContacts> groupContacts = new HashMap<>();
    /**
     * Reverse index from a normalized number to the keys of every cached group that contains it;
     * in the inner map the value equals the key. It lets a check made in one group be mirrored
     * into every other group holding the same number.
     */
    private HashMap<String, HashMap<String, String>> contactsByGroup = new HashMap<>();
    /**
     * Group key to the phones counted as chosen inside that group. SelectionState compares its
     * size with the group's size to tell a full check from a partial one.
     */
    private HashMap<String, PhoneSelection> selectionByGroup = new HashMap<>();


    /**
     * Last group row view bound for each group key. refreshGroupView reads it to update a check
     * mark without a rebind, after first confirming through the R.id.cache_key tag that the view
     * has not been recycled for another group.
     */
    private HashMap<String, View> viewsByKey = new HashMap<>();
    /**
     * Child row count per group key minus the privacy numbers counted in hiddenCounts. It is
     * rewritten each time a child cursor is queried, and it serves as the second size that can
     * mark a group as fully checked.
     */
    private HashMap<String, Integer> countByKey = new HashMap<>();
    /**
     * The four visible-range fields hold packed group and child indexes captured by
     * updateVisibleRange. A child index of -1 means the row is a group header or the position did
     * not resolve. isChildInSelection and isGroupInSelection use them to choose which rows get the
     * slide preparation.
     */
    private int firstVisibleGroup;
    private int firstVisibleChild;
    private int lastVisibleGroup;
    private int lastVisibleChild;
    private static final String GROUP_ID_COLUMN = SysDatabaseHelper.Groups.GROUP_ID;
    private static final Uri GROUP_URI = HcSysProvider.GROUP_URI;

    /**
     * Columns of the app's own group rows. The presence of GROUP_ID_COLUMN in a cursor row is what
     * isGroupRow uses to tell an app group from a system group.
     */
    private static final String[] GROUPS_PROJECTION = new String[]{
            SysDatabaseHelper.Groups.ID,
            GROUP_ID_COLUMN,
            SysDatabaseHelper.Groups.GROUP_NAME
    };

    private static final String ROW_ID_COLUMN = MessageDatabaseHelper2.ParticipantColumns.ROW_ID;
    private static final String UNREAD_COLUMN = MessageDatabaseHelper2.ParticipantColumns.UNREAD_COLUMN;
    private static final String PART_CHARSET_COLUMN = MessageDatabaseHelper2.PhoneColumns.PART_CHARSET;
    private static final String READ_COLUMN = MessageDatabaseHelper2.ParticipantColumns.READ_COLUMN;
    private static final String COUNT_COLUMN = MessageDatabaseHelper2.ParticipantColumns.COUNT_COLUMN;
    private static final String PART_MESSAGE_ID_COLUMN = MessageDatabaseHelper2.PhoneColumns.PART_MESSAGE_ID;
    private static final String PART_CONTENT_TYPE_COLUMN = MessageDatabaseHelper2.PhoneColumns.PART_CONTENT_TYPE;
    private static final String PART_NAME_COLUMN = MessageDatabaseHelper2.PhoneColumns.PART_NAME;

    /**
     * buildContactItem reads the primary flag of a system-group child row from this column.
     */
    private static final String PART_CONTENT_LOCATION_COLUMN = MessageDatabaseHelper2.PhoneColumns.PART_CONTENT_LOCATION;

    private static final String PART_TEXT_COLUMN = MessageDatabaseHelper2.PhoneColumns.PART_TEXT;

    /**
     * buildContactItem reads this projection by index: 0 is the row id, 1 the member name and 2
     * the phone data. Reordering the array changes what those reads return.
     */
    private static final String[] GROUP_MEMBER_PROJECTION = {
            SysDatabaseHelper.GroupMembers.ID,
            SysDatabaseHelper.GroupMembers.MEMBER_NAME,
            SysDatabaseHelper.GroupMembers.DATA,
            SysDatabaseHelper.GroupMembers.TYPE,
            SysDatabaseHelper.GroupMembers.ORD
    };
    /**
     * Optional privacy source. When it is set and enabled, its cache of normalized numbers marks
     * members as privacy phones, which group selection skips and counts into hiddenCounts.
     */
    private SelectionCache privacyProvider;
    private GroupTreeAdapter adapter;
    private ConversationSelectListener groupSelectListener;
    private SelectionLimit selectionLimit;
    /**
     * Set to this in onCreateView. Its class is the key passed to editModeManager.findItemState.
     */
    private GroupContactsFragment fragment;
    private EditModeController editModeManager;


    private ExpandableListView expandableListView;
    /**
     * Position of the group expanded most recently. The expand listener collapses it when another
     * group opens, so at most one group stays expanded.
     */
    private int lastExpandedGroup;
    private SelectionCallback callback;
    private ProgressDialog2 loadingDialog;
    /**
     * Created in onCreate on the main thread. It receives worker results and also runs
     * refreshRunnable and delayedRefresh.
     */
    private Handler handler;

    private ProgressBar progressBar;

    /**
     * Non-null while a group selection is being computed. loadGroupMembers ignores taps until
     * handleLoadResult, or the not-added branch of the handler, clears it.
     */
    private Thread loadThread;
    private FabUtil.FabHost scrollListener;
    private Drawable settingIcon;
    private RecentCallStyle resourcesCache;
    private Drawable filterIcon;
    /**
     * Both arrow bitmaps are rebuilt in refreshBackground, recycling the previous ones first, and
     * are recycled again in onDestroy.
     */
    private Bitmap rightArrow;
    private Bitmap leftArrow;
    /**
     * Posted when the fragment becomes visible and on the first resume. It starts the group loader
     * only while the adapter has no groups, then redraws the rows without dropping the cached
     * child cursors.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter == null || !getUserVisibleHint()) {
                return;
            }

            // initLoader reuses an existing loader with id -1 if there is one, so repeated posts
            // do not start a second group query.
            if (adapter != null && adapter.isEmpty() && getUserVisibleHint() && isAdded()) {
                getLoaderManager().initLoader(-1, null, loaderCallbacks);
            }

            adapter.notifyDataSetChanged(false);
        }
    };

    /**
     * Points at this fragment once onAttach has run; refreshRunnable and restartGroupLoader pass
     * it to the LoaderManager for loader id -1.
     */
    private GroupContactsFragment loaderCallbacks;
    /**
     * Memo from raw phone string to its normalized form, filled by normalizePhone. Entries stay
     * for the life of the fragment.
     */
    private HashMap<String, String> phoneCache = new HashMap<>();
    /**
     * Pinned header views keyed by groupKey(int). getPinnedGroupView clears it as soon as it holds
     * more than one entry, so it effectively remembers only the last header.
     */
    private HashMap<String, View> viewCache = new HashMap<>(1);
    private PinnedHeaderExpandableLayout pinnedHeader;


    /**
     * Registered on PHONES_URI with descendants in onCreateView and unregistered in onDestroyView.
     * The no-argument notifyDataSetChanged of CursorTreeAdapter drops its child cursor helpers, so
     * expanded groups fetch their children again through getChildrenCursor.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Re-lays out the pinned header after a configuration change, but only when the fragment is
     * visible to the user.
     */
    private Runnable delayedRefresh = new Runnable() {
        @Override
        public void run() {
            if (isSupportVisible()) {
                pinnedHeader.refreshHeader();
            }
        }
    };


    /**
     * Per group key count of privacy phones met during group selection. It is subtracted from
     * child cursor counts when countByKey is written.
     */
    private HashMap<String, Integer> hiddenCounts = new HashMap<>();

    /**
     * Replaced with a new map at the start of each group load. App groups map to up to five member
     * numbers and system groups to contact ids; bindGroupViewContent joins either list with commas
     * for the group avatar.
     */
    private HashMap<String, List> membersByGroup = null;

    /**
     * The adapter is created without a cursor so onCreateView can attach it at once;
     * onLoadFinished supplies the merged group cursor later.
     */
    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new GroupTreeAdapter(null, getActivity());
        resourcesCache = new RecentCallStyle(getContext(), themeProvider);

        // Results that arrive while the fragment is not added only end the load.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_GROUP_LOAD) {
                    if (isAdded()) {
                        GroupLoadResult result = (GroupLoadResult) msg.obj;
                        handleLoadResult(result);
                    } else {
                        loadThread = null;
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                }
            }
        };
    }

    /**
     * Makes the first load happen once per view: onResume sets it after loading and onDestroyView
     * clears it.
     */
    boolean dataLoaded = false;

    /**
     * Thin wrapper over the content resolver. The result can be null, and each caller checks for
     * that before moving the cursor.
     */
    private Cursor queryContacts(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return getContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }


    private void loadFirstData() {
        AppLog.logMessage(tag, "firstLoadData");
        postInitialLoad();
    }


    /**
     * Must be set before the group loader runs for privacy marking to apply, because
     * loadInBackground loads the provider's cache first.
     */
    public void setPrivacyProvider(SelectionCache privacyProvider) {
        this.privacyProvider = privacyProvider;
    }


    /**
     * Removing the pending runnable before posting means a burst of configuration changes yields
     * one header refresh, 300 ms after the last one.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handler.removeCallbacks(delayedRefresh);
        handler.postDelayed(delayedRefresh, CONFIG_DELAY_MS);
    }

    /**
     * Builds the list view, wires the adapter into the list and the pinned header, and shows the
     * progress bar until onLoadFinished hides it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        fragment = this;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.contacts_group_layout, null, false);
        pinnedHeader = (PinnedHeaderExpandableLayout) view.findViewById(R.id.pinnedHeaderLayout);
        expandableListView = (ExpandableListView) view.findViewById(R.id.expand_lv);
        expandableListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        expandableListView.setAdapter(adapter);
        expandableListView.setChildDivider(getDrawableRes(R.string.dr_brightly_point));
        expandableListView.setDivider(getDrawableRes(R.string.dr_brightly_point));
        // Keeps a single group open. When a different group expands, the previous one collapses.
        // When the same group expands again but has no children, it is collapsed right away.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(final int groupPosition) {
                // In edit mode the fragment's slide state is switched off and the visible range is
                // recaptured. Rows revealed by the expansion then take the applySlideState branch
                // in updateChildCheck instead of prepareSlide.
                if (isEditing()) {
                    SlideTransitionHelper.SlideState slideState = editModeManager.findItemState(fragment.getClass());
                    slideState.setEnabled(false);
                    updateVisibleRange();
                }
                if (groupPosition != lastExpandedGroup||adapter.getChildrenCount(groupPosition)==0) {
                    expandableListView.collapseGroup(lastExpandedGroup);
                }
                lastExpandedGroup = groupPosition;
                Handler handler = new Handler();
                // The selection is set 100 ms later so that the list has laid out the expanded
                // children before it scrolls the group to the top.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        expandableListView.setSelectedGroup(groupPosition);
                    }
                }, 100);
            }
        });

        pinnedHeader.setPinnedHeaderInf(adapter);
        // Infers the scroll direction from the first visible position and its top offset, and
        // tells the FabHost whether to enable its behaviour.
        pinnedHeader.setOnScrollListener(new AbsListView.OnScrollListener() {
            public int previousFirstItem;
            public int previousTop;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ImageRequestController.applyScrollState(getActivity(), getActivity(), scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with item 3 first on screen and its top moving from -40 to -20, the
                // content moved down and scrollUp stays true. A top moving from -20 to -40, or
                // item 4 replacing item 3, sets it false. An unchanged item and offset leaves the
                // FabHost untouched.
                boolean unchanged = false;
                boolean scrollUp = true;

                View currentFirstChild = view.getChildAt(0);
                int top = currentFirstChild == null ? 0 : currentFirstChild.getTop();

                if (firstVisibleItem == previousFirstItem) {
                    if (top < previousTop) {
                        scrollUp = false;
                    } else if (top == previousTop) {
                        // no movement, leave the fab state alone
                        scrollUp = false;
                        unchanged = true;
                    }
                } else if (firstVisibleItem > previousFirstItem) {
                    scrollUp = false;
                }

                previousTop = top;
                previousFirstItem = firstVisibleItem;

                if (!unchanged && scrollListener != null) {
                    scrollListener.setBehaviorEnabled(scrollUp);
                }

            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        refreshBackground();
        // Paired with the unregister call in onDestroyView, so the observer lives exactly as long
        // as the view.
        getContext().getContentResolver().registerContentObserver(MessageProvider.PHONES_URI, true, contentObserver);
        return view;
    }


    @Override
    protected void refreshBackground() {
        super.refreshBackground();

        int tintColor;
        if (AppUtils.isDefaultSkin(getContext())) {
            tintColor = themeProvider.getTineSkin().getTintColor();

        } else {
            tintColor = resourcesCache.getReadBgColor();
        }

        settingIcon = ColorStyles.tintDrawable(getDrawableRes(R.string.dr_ic_setting), tintColor);
        filterIcon = ColorStyles.tintDrawable(getDrawableRes(R.string.dr_ic_filter), tintColor);

        Drawable nextDrawable = ColorStyles.tintDrawable(themeProvider.getCustomDrawable(R.string.dr_ic_next), resourcesCache.getReadBgColor());
        if (rightArrow != null && !rightArrow.isRecycled()) {
            rightArrow.recycle();
        }
        rightArrow = BitmapUtil.rotate(90, BitmapUtil.toBitmap(nextDrawable));

        if (leftArrow != null && !leftArrow.isRecycled()) {
            leftArrow.recycle();
        }
        leftArrow = BitmapUtil.rotate(270, BitmapUtil.toBitmap(nextDrawable));
    }

    /**
     * Triggers the first load only when the fragment is visible and has not loaded for this view
     * yet. The sync service start depends only on the preference flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean isSupperVisible = isSupportVisible();
        AppLog.logMessage(tag, "onResume isSupperVisible: " + isSupperVisible + " dataLoaded: " + dataLoaded);
        if (isSupperVisible&&!dataLoaded) {
            loadFirstData();
            dataLoaded = true;
        }
        if (AppPrefs.isOsFlagEnabled(getContext())) {
            Intent intent = new Intent(getContext(), MessageSyncService2.class);
            intent.putExtra("sync_type", 4);
            BackgroundKeepServiceManager.startService(getContext(), intent);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public String getFragmentTitle() {
        return MmsApp.getAppContext().getString(R.string.group_table_name);
    }

    /**
     * Returns null when no edit-mode controller is set. updateChildCheck and updateGroupCheck skip
     * all slide work in that case.
     */
    public SlideTransitionHelper getCheckController() {
        if (editModeManager != null) {
            return editModeManager.getEditHelper();
        }

        return null;

    }

    /**
     * Prefixes the entry key with the adapter view type. For example, view type 0 and entry key
     * "1_7" give "0_1_7". These strings key viewCache for the pinned header.
     */
    public String groupKey(int groupPosition) {
        return adapter.getGroupType(groupPosition) + "_" + adapter.getGroupKey(groupPosition);
    }

    @Override
    public void handleIntent(android.content.Intent newIntent) {

    }

    @Override
    public android.view.Menu addEditBarItem(android.view.Menu menu) {
        return null;
    }

    @Override
    public android.view.Menu addNormalBarItem(android.view.Menu menu) {
        return null;
    }

    /**
     * changeCursor closes the previous group cursor. The progress bar is hidden once the first
     * result arrives.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.changeCursor(data);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Detaches the group cursor when the loader is reset, so the adapter no longer holds a cursor
     * the loader is about to release.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            adapter.changeCursor(null);
        }
    }

    /**
     * Captures the visible range before the full refresh, so that only rows on screen at the
     * moment of the mode change are prepared for the slide.
     */
    @Override
    public void modeChangeAfter() {
        if (isEditing()) {
            updateVisibleRange();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Converts the first and last visible flat positions to packed group and child indexes.
     * Example: if the first visible row is the header of group 2, firstVisibleGroup is 2 and
     * firstVisibleChild is -1. An unresolved position gives -1 for both parts.
     */
    public void updateVisibleRange() {
        long first = expandableListView.getExpandableListPosition(expandableListView.getFirstVisiblePosition());
        firstVisibleGroup = ExpandableListView.getPackedPositionGroup(first);
        firstVisibleChild = ExpandableListView.getPackedPositionChild(first);

        long last = expandableListView.getExpandableListPosition(expandableListView.getLastVisiblePosition());
        lastVisibleGroup = ExpandableListView.getPackedPositionGroup(last);
        lastVisibleChild = ExpandableListView.getPackedPositionChild(last);
    }

    /**
     * True when a controller is set and it allows editing. isNormalMode is true only when a
     * controller is set and it is not in edit mode.
     */
    private boolean isEditing() {

        return editModeManager != null && editModeManager.isEditAllowed();

    }


    public boolean isNormalMode() {
        return editModeManager != null && !editModeManager.isEditMode();
    }

    /**
     * Builds the loader for the whole group list. The query asks GROUP_URI for app groups with
     * excludezero=1, sorted by name with localized collation; the background step then adds the
     * system groups.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = GROUP_URI
                .buildUpon()
                .appendQueryParameter("excludezero", "1")
                .build();
        String groupsOrderBy = SysDatabaseHelper.Groups.GROUP_NAME + " COLLATE LOCALIZED ASC";
        CursorLoader cursorLoader = new CursorLoader(getContext(), uri, GROUPS_PROJECTION, null, null, groupsOrderBy) {
            @Override
            public Cursor loadInBackground() {
                // The privacy cache is loaded before any member rows are built, because
                // buildContactItem looks numbers up in it.
                if (privacyProvider != null && privacyProvider.isEnabled()) {
                    privacyProvider.loadCache();
                }

                // Cleared first, because loadSystemContactIds and loadMemberInfo below refill it
                // for the new cursors.
                membersByGroup = new HashMap<>();
                Cursor cursor = super.loadInBackground();
                logDebug("load system group cursor begin");
                // An empty array, meaning there are no accounts or all are filtered out, skips the
                // system group query; the system part of the merge is then null.
                String[] accountNames = getAccountNamesToShow();
                Cursor systemGroupCursor = accountNames != null && accountNames.length > 0
                        ? ContactRepository.getInstance(getContext()).queryGroups(accountNames) : null;
                logDebug("load system group cursor end");
                logDebug("check system group no child begin");
                // Keeps only the system groups whose contact id list is non-empty; see
                // buildGroupCursor.
                PositionMappingCursor filteredGroupCursor = buildGroupCursor(systemGroupCursor);
                logDebug("check system group no child begin end");
                logDebug("fill system group member contactid head begin");
                loadSystemContactIds(filteredGroupCursor);
                logDebug("fill system group member contactid head end");
                logDebug("fill hc group member contactid head begin");
                loadMemberInfo(cursor);
                logDebug("fill hc group member contactid head end");

                logDebug("mergeCurosr begin");
                // The order here fixes the group positions: category header 1, app groups,
                // category header 2, then system groups. MergeCursor skips a null entry, so a
                // missing system cursor simply shortens the list.
                MergeCursor mergeCursor = new MergeCursor(
                        new Cursor[]{
                                new CategoryCursor(getContext(), 1),
                                cursor,
                                new CategoryCursor(getContext(), 2),
                                filteredGroupCursor

                        }
                );
                logDebug("mergeCurosr end");
                // Cached pinned header views belong to the old positions, so they are dropped
                // before the new cursor is delivered.
                clearViewCache();
                return mergeCursor;
            }

        };
        return cursorLoader;
    }

    /**
     * Runs refreshRunnable on the next pass of the looper of the calling thread; it is called from
     * onResume, so that is the main thread.
     */
    private void postInitialLoad() {
        new Handler().post(refreshRunnable);
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    /**
     * Unlike initLoader, restartLoader discards the current group loader and queries again, which
     * picks up a changed account filter.
     */
    private void restartGroupLoader() {
        if (isAdded() && getUserVisibleHint()) {
            getLoaderManager().restartLoader(-1, null, loaderCallbacks);
        }
    }

    private void logDebug(String msg) {
        if (DEBUG) {
            AppLog.logMessage(tag, msg);
        }
    }

    /**
     * Hides an account only when the saved JSON map holds an explicit false for it; accounts not
     * in the map are shown. Example: accounts A, B and C with saved {"A":false,"B":true} return B
     * and C. The result is an empty array when no account is known.
     */
    private String[] getAccountNamesToShow() {
        Gson gson = new Gson();
        List<String> accountNames = AccountUtil2.getAccountNames(getContext());
        if (accountNames == null) {
            accountNames = new ArrayList<>();
        }
        String json = AppPrefs.getGroupSyContactsJson(getContext());
        HashMap<String, Boolean> stateMap = gson.fromJson(json, HashMap.class);
        if (stateMap != null) {
            AppLog.logMessage("", "has saved group select contacts json");
            for (String key : stateMap.keySet()) {
                AppLog.logMessage("", "key:" + key + ",value:" + stateMap.get(key));
            }
        }
        List<String> filterAccountNames = new ArrayList<>();
        for (String name : accountNames) {
            AppLog.logMessage("", "has account name:" + name);
            if (stateMap != null && stateMap.containsKey(name) && !stateMap.get(name)) {
                AppLog.logMessage("", "containkey:" + name + " and value is false,ignore");
                continue;
            }
            AppLog.logMessage("", "add to new list");
            filterAccountNames.add(name);
        }
        return filterAccountNames.toArray(new String[0]);
    }


    /**
     * Lets the user choose which accounts' groups are listed. Choices are kept in accountStates
     * and written as JSON only on confirm, after which the group loader is restarted.
     */
    private void showGroupFilterDialog() {
        Gson gson = new Gson();
        List<String> accountNames = AccountUtil2.getAccountNames(getContext());
        // With no account list there is nothing to choose from, so no dialog is shown.
        if (accountNames == null) {
            return;
        }
        String json = AppPrefs.getGroupSyContactsJson(getContext());
        HashMap<String, Boolean> stateMap = gson.fromJson(json, HashMap.class);
        final String[] accounts = accountNames.toArray(new String[]{});
        boolean[] states = new boolean[accountNames.size()];
        final HashMap<String, Boolean> accountStates = new HashMap<>();
        int index = 0;
        // An account starts checked only when nothing has been saved yet, or when the saved map
        // holds true for it.
        for (String item : accounts) {
            // without saved settings every account is shown
            boolean checked = stateMap == null || (stateMap.containsKey(item) && stateMap.get(item));
            states[index] = checked;
            accountStates.put(item, checked);
            index++;
        }


        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getContext());
        builder.multiChoiceItems(accounts,
                states,
                new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton,
                                        boolean isChecked) {
                        // Only the in-memory map changes here; cancelling or pressing no leaves
                        // the saved preference untouched.
                        accountStates.put(accounts[whichButton], isChecked);
                    }
                }).positiveButtonRes(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The whole map is written, so the saved state afterwards holds an entry for every
                // account shown in the dialog.
                String json = gson.toJson(accountStates);
                AppPrefs.setGroupSyContactsJson(getContext(), json);
                restartGroupLoader();
            }
        }).negativeButtonRes(R.string.no, null).cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
        builder.setTitle(getString(R.string.bind_alert_title));
        builder.show2();

    }


    /**
     * Checks getUnumber when it is non-empty and the phones field otherwise, using
     * PhoneNumberHelper.isDialableNumber for either.
     */
    public boolean hasValidPhone(ConversationHeader item) {
        String invalidNumber = item.getUnumber();
        if (TextUtils.isEmpty(invalidNumber)) {
            return PhoneNumberHelper.isDialableNumber(item.getPhones());
        } else {
            return PhoneNumberHelper.isDialableNumber(item.getUnumber());
        }
    }

    /**
     * Gathers the numbers of an app group for selection. It returns the group's numbers still to
     * be handled, as raw to raw, and adds normalized to raw pairs to selectedPhones for numbers
     * that are not yet in the global selection.
     */
    private HashMap<String, String> collectPhonesWithCheck(String groupKey, LinkedHashMap<String, ConversationHeader> phoneItems, HashMap<String, String> selectedPhones) {

        PhoneSelection selection = selectionByGroup.get(groupKey);
        HashMap<String, String> curGroupPhones = new HashMap<>();
        for (Map.Entry<String, ConversationHeader> entry : phoneItems.entrySet()) {
            // Stops as soon as isUnderMaxCount rejects the numbers gathered so far plus the global
            // selection size, so a large group is cut off at the limit in insertion order.
            if (!selectionLimit.isUnderMaxCount(selectedPhones.size() + selectionLimit.getSelectedItems().size())) {
                break;
            }
            ConversationHeader item = entry.getValue();
            // Privacy phones are never offered for selection; each one seen raises the group's
            // hidden count.
            if (item.isPrivacyPhone()) {
                Integer count = hiddenCounts.get(groupKey);
                if (count == null) {
                    count = 0;
                }
                hiddenCounts.put(groupKey, ++count);
                continue;
            }
            String phone = item.getPhones();
            String normalizedNumber = normalizePhone(phone);
            // A number is skipped only when this group already records it and it is also globally
            // selected, because there is nothing left to add for it.
            boolean isChecked = selection != null && selection.selectedPhones.containsValue(normalizedNumber);
            boolean alreadySelected = selectionLimit.getSelectedItems().containsKey(normalizedNumber);
            if (alreadySelected && isChecked) {
                continue;
            }
            curGroupPhones.put(phone, phone);
            // Numbers already chosen elsewhere stay in the returned group map but are not added to
            // selectedPhones again.
            if (!selectionLimit.getSelectedItems().containsKey(normalizedNumber)) {
                selectedPhones.put(normalizedNumber, phone);
            }
        }
        return curGroupPhones;
    }

    /**
     * Gathers numbers for a system group, where one contact can have several rows. A first pass
     * buckets the valid rows by contact id; a second pass picks one number per contact. The return
     * value and the selectedPhones rule match collectPhonesWithCheck.
     */
    private HashMap<String, String> collectContactPhones(String groupKey, int groupPosition, HashMap<String, String> selectedPhones) {
        PhoneSelection selection = selectionByGroup.get(groupKey);
        HashMap<String, LinkedHashMap<String, ConversationHeader>> contactIdPhones = new HashMap<>();
        // getChildrenCursorCore reads the current row of the group cursor, so the cursor is moved
        // to the group first.
        adapter.getCursor().moveToPosition(groupPosition);
        // With false, a system group's members are queried synchronously from the repository
        // instead of through a loader. This runs on the worker thread, and the cursor is closed
        // below.
        Cursor curGroupCursor = adapter.getChildrenCursorCore(adapter.getCursor(), false);
        if (curGroupCursor != null && curGroupCursor.moveToFirst()) {
            do {

                ConversationHeader item = adapter.buildContactItem(groupPosition, curGroupCursor, true);
                String toSelectNumber;


                // This limit counts distinct contacts gathered, not numbers. Example: if the
                // global selection holds 3 and 4 contacts are bucketed, the check is made on 7.
                if (!selectionLimit.isUnderMaxCount(contactIdPhones.size() + selectionLimit.getSelectedItems().size())) {
                    break;
                }
                if (item.isPrivacyPhone()) {
                    Integer count = hiddenCounts.get(groupKey);
                    if (count == null) {
                        count = 0;
                    }
                    hiddenCounts.put(groupKey, ++count);
                } else {
                    // A continue inside this do-while still evaluates moveToNext, so the row is
                    // skipped and the cursor advances.
                    if (!hasValidPhone(item)) {
                        continue;
                    }
                    toSelectNumber = item.getPhones();

                    // Rows are bucketed by contact id as a string. The LinkedHashMap keeps each
                    // contact's numbers in cursor order, which decides which mobile or other
                    // number counts as the first one.
                    String contactId = "" + item.getContact_id();
                    if (!contactIdPhones.containsKey(contactId)) {
                        LinkedHashMap<String, ConversationHeader> phoneHeaders = new LinkedHashMap<>();
                        phoneHeaders.put(toSelectNumber, item);
                        contactIdPhones.put(contactId, phoneHeaders);
                    } else {
                        HashMap<String, ConversationHeader> phoneHeaders = contactIdPhones.get(contactId);
                        phoneHeaders.put(toSelectNumber, item);
                    }
                }

            } while (curGroupCursor.moveToNext());

        }
        if (curGroupCursor != null) {
            curGroupCursor.close();
        }

        HashMap<String, String> curGroupUnselectedPhones = new HashMap<>();
        // The cap is checked again here because this pass can add fewer numbers than there are
        // contacts.
        for (Map.Entry<String, LinkedHashMap<String, ConversationHeader>> entry : contactIdPhones.entrySet()) {
            if (!selectionLimit.isUnderMaxCount(selectedPhones.size() + selectionLimit.getSelectedItems().size())) {
                break;
            }
            HashMap<String, String> preferPhoneNumbers = new HashMap<>();
            LinkedHashMap<String, ConversationHeader> items = entry.getValue();
            String toSelectNumber = null;
            // A primary phone ends the scan at once. Otherwise the first mobile, the first other
            // phone and the first email are kept, and a primary email replaces any earlier primary
            // email.
            for (Map.Entry<String, ConversationHeader> itemEntry : items.entrySet()) {
                ConversationHeader item = itemEntry.getValue();
                toSelectNumber = item.getPhones();

                if (!ConversationHeader.isEmailMimeType(item.getMimeType())) {
                    if (item.isPrimary()) {
                        preferPhoneNumbers.put("phoneDefault", toSelectNumber);
                        break;
                    } else {
                        if (item.getType() == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                            if (!preferPhoneNumbers.containsKey("phoneMobile")) {
                                preferPhoneNumbers.put("phoneMobile", toSelectNumber);
                            }
                        } else {
                            if (!preferPhoneNumbers.containsKey("phonePhone")) {
                                preferPhoneNumbers.put("phonePhone", toSelectNumber);
                            }
                        }
                    }
                } else {
                    if (item.isPrimary()) {
                        preferPhoneNumbers.put("emailDefault", toSelectNumber);
                    } else {
                        if (!preferPhoneNumbers.containsKey("email")) {
                            preferPhoneNumbers.put("email", toSelectNumber);
                        }
                    }
                }

            }
            // one number per contact: default phone, mobile, other phone, default email, email
            if (preferPhoneNumbers.containsKey("phoneDefault")) {
                toSelectNumber = preferPhoneNumbers.get("phoneDefault");
            } else if (preferPhoneNumbers.containsKey("phoneMobile")) {
                toSelectNumber = preferPhoneNumbers.get("phoneMobile");

            } else if (preferPhoneNumbers.containsKey("phonePhone")) {
                toSelectNumber = preferPhoneNumbers.get("phonePhone");
            } else if (preferPhoneNumbers.containsKey("emailDefault")) {
                toSelectNumber = preferPhoneNumbers.get("emailDefault");
            } else if (preferPhoneNumbers.containsKey("email")) {
                toSelectNumber = preferPhoneNumbers.get("email");
            }


            // Example: a contact with rows work 555, mobile 777 and an email, none of them
            // primary, yields phoneMobile 777 and phonePhone 555, so 777 is the number chosen.
            String normalizedNumber = normalizePhone(toSelectNumber);
            boolean isChecked = selection != null && selection.selectedPhones.containsValue(normalizedNumber);
            boolean alreadySelected = selectionLimit.getSelectedItems().containsKey(normalizedNumber);
            if (alreadySelected && isChecked) {
                continue;
            }
            curGroupUnselectedPhones.put(toSelectNumber, toSelectNumber);
            if (!selectionLimit.getSelectedItems().containsKey(normalizedNumber)) {
                selectedPhones.put(normalizedNumber, toSelectNumber);
            }
        }
        return curGroupUnselectedPhones;

    }

    /**
     * Undoes a group selection. It drops the group's own selection record and returns, as
     * normalized to raw, each group number that is globally selected, so that handleLoadResult can
     * remove it. The same numbers are also removed from the records of other groups that contain
     * them.
     */
    private HashMap<String, String> removeGroupDuplicates(String groupKey) {
        selectionByGroup.remove(groupKey);
        // Expects the group to be cached; loadGroupMembers calls cacheGroupContacts beforehand
        // when the entry is missing or its size is stale.
        LinkedHashMap<String, ConversationHeader> phoneItems = groupContacts.get(groupKey).contactsByPhone;
        List<String> phones = new ArrayList<>(phoneItems.keySet());
        HashMap<String, String> removedPhones = new HashMap<>();
        for (int i = 0; i < phones.size(); i++) {
            String phone = phones.get(i);
            String normalizedNumber = normalizePhone(phone);
            // Only numbers already in the global selection are returned. Members that were never
            // chosen are left as they are.
            if (selectionLimit.getSelectedItems().containsKey(normalizedNumber)) {
                removedPhones.put(normalizedNumber, phone);
                if (contactsByGroup.containsKey(normalizedNumber)) {
                    // drop the number from the other groups that contain it
                    for (Map.Entry<String, String> entry : contactsByGroup.get(normalizedNumber).entrySet()) {
                        if (selectionByGroup.containsKey(entry.getKey()) && !groupKey.equals(entry.getKey())) {
                            Iterator<String> iterator = selectionByGroup.get(entry.getKey()).selectedPhones.keySet().iterator();
                            while (iterator.hasNext()) {
                                if (normalizedNumber.equals(normalizePhone(iterator.next()))) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                }
            }
        }
        return removedPhones;
    }

    /**
     * Returns the distinct member numbers of one app group in member-name order, stopping at
     * MAX_PHONES_PER_GROUP.
     */
    private List<String> queryGroupMemberPhones(long groupId) {
        List<String> phones = new ArrayList<>();
        Cursor cursor = queryContacts(HcSysProvider.GROUP_MEMBER_URI, new String[]{SysDatabaseHelper.GroupMembers.DATA},
                SysDatabaseHelper.GroupMembers.GROUP_ID + "=" + String.valueOf(groupId), null, SysDatabaseHelper.GroupMembers.MEMBER_NAME);
        HashMap<String, String> seen = new HashMap<>();
        // The size test runs after moveToNext, so the loop ends once five distinct numbers are
        // held. Example: rows A, A, B, C, D, E, F give [A, B, C, D, E].
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String phone = cursor.getString(0);
                if (!seen.containsKey(phone)) {
                    seen.put(phone, phone);
                    phones.add(phone);
                }
            } while (cursor.moveToNext() && seen.size() < MAX_PHONES_PER_GROUP);
        }
        if (cursor != null) {
            cursor.close();
        }
        return phones;
    }

    private String phoneOf(ConversationHeader item) {
        return normalizePhone(item.getPhones());
    }

    /**
     * Wraps the system group cursor in a position map that lists only groups with members.
     * Example: groups at rows 0, 1 and 2, where row 1 has no contacts, give the map {0:0, 1:2}. A
     * null input returns null.
     */
    private PositionMappingCursor buildGroupCursor(Cursor cursor) {
        AppLog.logMessage("tkk", "initGroupCursorNoChild group begin");
        PositionMappingCursor groupCursor;
        if (cursor != null) {
            groupCursor = new PositionMappingCursor(cursor);
            if (cursor.moveToFirst()) {
                do {
                    long groupId = cursor.getLong(cursor.getColumnIndex("_id"));
                    List<Integer> contactIds = ContactRepository.getInstance(getContext()).getGroupContactIds((int) groupId, 1);
                    // only groups that have members are mapped into the filtered cursor
                    if (contactIds != null && !contactIds.isEmpty()) {
                        // The next filtered index is the current map size, so entries stay dense
                        // and in source order.
                        int size = groupCursor.getPositionMap().size();
                        int position = cursor.getPosition();
                        groupCursor.getPositionMap().put(size, position);
                    }
                } while (cursor.moveToNext());
            }
            AppLog.logMessage("tkk", "initGroupCursorNoChild end");
        } else {
            groupCursor = null;
        }
        return groupCursor;
    }

    private void clearViewCache() {
        viewCache.clear();
    }

    /**
     * For each app group row, stores up to five member numbers under the group key for the avatar
     * drawn in bindGroupViewContent.
     */
    private void loadMemberInfo(Cursor cursor) {
        AppLog.logMessage("tkk", "initMemberInfo begin");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                GroupTreeAdapter.GroupEntry groupEntry = adapter.entryAt(cursor, cursor.getPosition());
                if (groupEntry.isGroup()) {
                    List<String> phones = queryGroupMemberPhones(groupEntry.getContactIdOf(cursor));
                    if (phones != null) {
                        membersByGroup.put(adapter.keyOf(groupEntry), phones);
                    }
                }
            } while (cursor.moveToNext());
        }
        AppLog.logMessage("tkk", "initMemberInfo end");
    }

    /**
     * For each system group row, stores the group's contact id list under its key;
     * bindGroupViewContent passes these to the avatar loader as contact ids.
     */
    private void loadSystemContactIds(Cursor cursor) {
        AppLog.logMessage("tkk", "system contact ids init begin");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                GroupTreeAdapter.GroupEntry groupEntry = adapter.entryAt(cursor, cursor.getPosition());
                List<Integer> contactIds = ContactRepository.getInstance(getContext())
                        .getGroupContactIds(Integer.valueOf("" + groupEntry.getContactIdOf(cursor)), 5);
                if (contactIds != null) {
                    membersByGroup.put(adapter.keyOf(groupEntry), contactIds);
                }
            } while (cursor.moveToNext());
        }
        AppLog.logMessage("tkk", "system contact ids init end");
    }

    /**
     * Maps a raw phone string to its normalized form. Key lookups test raw spellings, while
     * containsValue tests normalized numbers.
     */
    private class PhoneSelection {
        private HashMap<String, String> selectedPhones = new HashMap<>();

        void addPhone(String phone) {
            selectedPhones.put(phone, normalizePhone(phone));
        }
    }

    /**
     * Memoizes SelectionLimit.normalizeNumber, so selectionLimit has to be set before the first
     * number is normalized.
     */
    private String normalizePhone(String phone) {
        String normalizedNumber;
        if (!phoneCache.containsKey(phone)) {
            normalizedNumber = selectionLimit.normalizeNumber(phone);
            phoneCache.put(phone, normalizedNumber);
        } else {
            normalizedNumber = phoneCache.get(phone);
        }
        return normalizedNumber;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public void notifyChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged(false);
        }
    }

    @Override
    public void reset() {

    }


    /**
     * A parent fragment that implements either interface is cast to both, so such a parent has to
     * implement both. Otherwise the activity is tried, and a failed cast leaves the fields as they
     * were.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getParentFragment() instanceof SelectionLimit || getParentFragment() instanceof SelectionCallback) {
            selectionLimit = (SelectionLimit) getParentFragment();
            callback = (SelectionCallback) getParentFragment();
        } else {
            try {
                selectionLimit = (SelectionLimit) activity;
                callback = (SelectionCallback) activity;
            } catch (Exception e) {

            }
        }
        loaderCallbacks = this;
    }

    public void setScrollListener(FabUtil.FabHost scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Releases what the adapter holds: changeCursor(null) closes the group cursor, each cached
     * child cursor is closed, and both arrow bitmaps are recycled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pinnedHeader != null) {
            pinnedHeader.removeAllViews();
        }

        if (adapter != null) {
            adapter.changeCursor(null);
            // Child cursors delivered by loaders or the repository are also kept in childCursors,
            // so they are closed here explicitly.
            for (int i = 0; i < adapter.getChildCursors().size(); i++) {
                int key = adapter.getChildCursors().keyAt(i);
                Cursor cursor = adapter.getChildCursors().get(key);
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (leftArrow != null && !leftArrow.isRecycled()) {
            leftArrow.recycle();
        }

        if (rightArrow != null && !rightArrow.isRecycled()) {
            rightArrow.recycle();
        }
    }

    /**
     * Unregisters the observer added in onCreateView and clears dataLoaded, so a later view loads
     * again on resume.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getContext().getContentResolver().unregisterContentObserver(contentObserver);
        AppLog.logMessage(tag, "onDestroyView");

        dataLoaded = false;
    }

    @Override
    public void updateTopBarViewContent() {

    }

    /**
     * Makes the pinned header opaque once it sits at or above the top edge, where the offset is at
     * most zero, and gives it a transparent ripple otherwise; this is done only while its group is
     * expanded.
     */
    @Deprecated
    void updateHeaderBackground(int position) {
        long packedPosition = expandableListView.getExpandableListPosition(position);
        int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
        ExpandableListView.getPackedPositionChild(packedPosition);
        if (expandableListView.isGroupExpanded(groupPosition)) {
            if (pinnedHeader.getHeaderView() != null) {
                int headTop = pinnedHeader.computeHeaderOffset(groupPosition, position);
                if (headTop <= 0) {
                    pinnedHeader.getHeaderView().setBackgroundColor(skinHost.getAppToolUtil().getBackgroundColor());
                } else {
                    pinnedHeader.getHeaderView().setBackgroundDrawable(ColorStyles.createTransparentRipple());
                }
                AppLog.logMessage("onScroll", "onScroll headTop:" + headTop);
            } else {
                AppLog.logMessage("onScroll", "onScroll getHeaderView is null");
            }
        }
    }

    /**
     * Runs on the main thread and applies a worker result. loadThread is cleared first so the next
     * group tap is accepted.
     */
    private void handleLoadResult(GroupLoadResult loadResult) {
        loadThread = null;
        final int finalGroupPosition = loadResult.position;
        final ListItemTwoView finalListItem = (ListItemTwoView) loadResult.listItem;
        SelectionState state = new SelectionState(finalGroupPosition);
        // When confirmation is needed nothing has been selected yet. The row's check state is
        // restored and the dialog is shown; yes reruns the load with needConfirm false.
        if (loadResult.needConfirm) {
            ThemedAlertDialog.Builder.createAdaptive(getContext())
                    .setMessage(getString(R.string.contact_select_count_max_tip, 500))
                    .setTitleRes(R.string.bind_alert_title)
                    .positiveButtonText(getString(R.string.yep), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadGroupMembers(finalGroupPosition, finalListItem, false);
                        }
                    }).negativeButtonText(getString(R.string.no), null).show2();

            // The loading dialog is dismissed here as well, because this branch returns early.
            adapter.updateCheckState(state, finalGroupPosition, finalListItem);
            adapter.notifyDataSetChanged(false);
            loadingDialog.dismiss();
            return;
        }
        // The group key is rebuilt from the current adapter cursor at the stored position, so the
        // cached members match the row that was tapped.
        GroupTreeAdapter.GroupEntry groupEntry = adapter.entryAt(adapter.getCursor(), finalGroupPosition);
        String groupKey = adapter.keyOf(groupEntry);
        GroupContacts groupData = groupContacts.get(groupKey);
        if (groupData != null) {
            LinkedHashMap<String, ConversationHeader> curGroupPhoneItems = groupData.contactsByPhone;
            HashMap<String, String> curGroupSelectedValues = loadResult.selected;//first:normalizednumber,second:number

            if (curGroupSelectedValues != null && curGroupPhoneItems != null) {
                int index = 0;
                for (Map.Entry<String, String> entry : curGroupSelectedValues.entrySet()) {
                    ConversationHeader item = curGroupPhoneItems.get(entry.getValue());
                    String selectedPhone = item.getPhones();
                    String normalizedNumber = normalizePhone(selectedPhone);

                    // Mode two adds every listed number to the global selection. Mode one removes
                    // only those numbers that are still selected. The callback's second argument
                    // is true only for the last entry, which lets the host finish a batch in one
                    // step.
                    if (loadResult.mode == loadResult.modeTwo) {
                        selectionLimit.putSelectedItem(normalizedNumber, normalizedNumber);
                        if (callback != null) {
                            callback.onItemChanged(new SelectedContact(item), index == curGroupSelectedValues.size() - 1, true);
                        }
                    } else if (loadResult.mode == loadResult.modeOne && selectionLimit.getSelectedItems().containsKey(normalizedNumber)) {
                        selectionLimit.removeSelectedItem(normalizedNumber);
                        if (callback != null) {
                            callback.updateRecipient(new com.velrodex.sms.group2.RecipientEntry(selectedPhone, normalizedNumber), index == curGroupSelectedValues.size() - 1, true);
                        }
                    }
                    index++;
                }
            }
        }

        adapter.updateCheckState(state, finalGroupPosition, finalListItem);
        adapter.notifyDataSetChanged(false);
        loadingDialog.dismiss();
    }


    /**
     * Decides whether a tap on a group row may run. Selection is allowed when there is room and
     * the host's size plus the group's child count passes the isOverMinCount check. Otherwise only
     * clearing a fully or partly checked group is allowed, and any other tap shows the max-count
     * tip and restores the check box.
     */
    private void onGroupClicked(final int groupPosition, final ListItemTwoView listItem) {
        SelectionState state = new SelectionState(groupPosition);
        boolean checked = state.isItemChecked(groupPosition);
        if (selectionLimit.hasRoom() && !selectionLimit.isOverMinCount(callback.size() + adapter.getChildrenCount(groupPosition))) {
            loadGroupMembers(groupPosition, listItem, true);
        } else {
            if (checked) {
                loadGroupMembers(groupPosition, listItem, false);
                return;
            }
            if (state.hasSelectedMembers(groupPosition)) {
                loadGroupMembers(groupPosition, listItem, false);
                return;
            }

            selectionLimit.showMaxCountTip();
            adapter.updateCheckState(state, groupPosition, listItem);
        }
    }

    /**
     * Runs one group selection at a time on a worker thread behind a modal loading dialog, and
     * delivers the result to handler as MSG_GROUP_LOAD.
     */
    private void loadGroupMembers(final int groupPosition, final ListItemTwoView listItem, final boolean needConfirm) {
        // A second tap while a load is running is ignored rather than queued.
        if (loadThread != null) {
            return;
        }

        loadingDialog = AppUtils.showDialog(getActivity(), null, null, false, false);
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String groupKey = adapter.getGroupKey(groupPosition);
                // The cache is rebuilt when the group has never been cached, or when the counted
                // children no longer equal the cached number of phones.
                if (!groupContacts.containsKey(groupKey) ||
                        countByKey.get(groupKey) != groupContacts.get(groupKey).contactsByPhone.size()) {
                    cacheGroupContacts(groupPosition);
                }
                GroupLoadResult load = buildLoadResult(groupPosition, needConfirm);
                load.position = groupPosition;
                load.listItem = listItem;
                Message msg = new Message();
                msg.obj = load;
                msg.what = MSG_GROUP_LOAD;
                handler.sendMessage(msg);
            }
        });
        loadThread.start();
    }

    /**
     * Collects the numbers to add for a group and marks them as chosen in every cached group that
     * shares them, including this one. The return value maps normalized to raw for numbers not yet
     * globally selected.
     */
    private HashMap<String, String> collectGroupPhones(String groupKey, GroupTreeAdapter.GroupEntry groupEntry) {

        HashMap<String, String> selectedPhones = new HashMap<>();

        GroupContacts groupContactItems = groupContacts.get(groupKey);
        LinkedHashMap<String, ConversationHeader> curGroupPhoneItems = groupContactItems.contactsByPhone;

        if (curGroupPhoneItems != null) {
            HashMap<String, String> curGroupSelectedValues;

            // App groups offer every member number; system groups offer one number per contact.
            if (groupEntry.isGroup()) {
                curGroupSelectedValues = collectPhonesWithCheck(groupKey, curGroupPhoneItems, selectedPhones);
            } else {
                curGroupSelectedValues = collectContactPhones(groupKey, groupEntry.position, selectedPhones);
            }
            // For each chosen number, each group listed for it in contactsByGroup receives all of
            // its own raw spellings of that number. Partial and full checks in those groups then
            // reflect the new selection.
            List<String> selectedNumbers = new ArrayList<>(curGroupSelectedValues.keySet());
            for (int i = 0; i < selectedNumbers.size(); i++) {
                String selectedNumber = selectedNumbers.get(i);
                String normalizedNumber = normalizePhone(selectedNumber);
                if (contactsByGroup.containsKey(normalizedNumber)) {
                    HashMap<String, String> containGroups = contactsByGroup.get(normalizedNumber);
                    for (Map.Entry<String, String> entry : containGroups.entrySet()) {
                        String sameContactGroupKey = entry.getKey();
                        PhoneSelection phoneSelection = selectionByGroup.get(sameContactGroupKey);
                        if (phoneSelection == null) {
                            phoneSelection = new PhoneSelection();
                        }
                        if (groupContacts.containsKey(sameContactGroupKey)) {
                            GroupContacts sameContactGroupItem = groupContacts.get(sameContactGroupKey);
                            if (sameContactGroupItem != null) {
                                if (sameContactGroupItem.phonesByGroup.containsKey(normalizedNumber)) {
                                    phoneSelection.selectedPhones.putAll(sameContactGroupItem.phonesByGroup.get(normalizedNumber));
                                }
                            }
                        } else {
                            // For a group that has no cache, the raw number itself is recorded.
                            phoneSelection.addPhone(selectedNumber);
                        }
                        selectionByGroup.put(sameContactGroupKey, phoneSelection);
                    }
                }
            }
        }
        return selectedPhones;

    }

    /**
     * Builds the GroupContacts entry for one group from its child cursor, skipping privacy phones.
     * No entry is stored for a group whose cursor is null or empty.
     */
    private void cacheGroupContacts(int groupPosition) {
        String groupKey = adapter.getGroupKey(groupPosition);
        // The group cursor is moved first because getChildrenCursorCore reads its current row.
        adapter.getCursor().moveToPosition(groupPosition);
        Cursor curGroupCursor = adapter.getChildrenCursorCore(adapter.getCursor(), false);
        if (curGroupCursor != null && curGroupCursor.moveToFirst()) {
            LinkedHashMap<String, ConversationHeader> contactsByPhone = new LinkedHashMap<>();
            HashMap<String, HashMap<String, String>> phonesByGroup = new HashMap<>();
            do {
                ConversationHeader item = adapter.buildContactItem(groupPosition, curGroupCursor, true);
                // As in the other do-while loops here, continue still advances the cursor.
                if (item.isPrivacyPhone()) {
                    continue;
                }
                String phone = item.getPhones();

                // For duplicate raw numbers the first item is kept, so contactsByPhone holds one
                // item per raw spelling.
                if (!contactsByPhone.containsKey(phone)) {
                    contactsByPhone.put(phone, item);
                }
                // Example: if "555 0100" and "5550100" both normalize to N, phonesByGroup maps N
                // to {"555 0100":N, "5550100":N}, and contactsByGroup lists this group under N.
                String normalizedNumber = adapter.phoneKey(item);
                if (phonesByGroup.containsKey(normalizedNumber)) {
                    HashMap<String, String> groupKeys = phonesByGroup.get(normalizedNumber);
                    groupKeys.put(phone, normalizedNumber);
                } else {
                    HashMap<String, String> groupKeys = new HashMap<>();
                    groupKeys.put(phone, normalizedNumber);
                    phonesByGroup.put(normalizedNumber, groupKeys);
                }

                if (contactsByGroup.containsKey(normalizedNumber)) {
                    HashMap<String, String> phones = contactsByGroup.get(normalizedNumber);
                    phones.put(groupKey, groupKey);
                } else {
                    HashMap<String, String> phones = new HashMap<>();
                    phones.put(groupKey, groupKey);
                    contactsByGroup.put(normalizedNumber, phones);
                }

            } while (curGroupCursor.moveToNext());

            GroupContacts groupContacts = new GroupContacts();
            groupContacts.contactsByPhone = contactsByPhone;
            groupContacts.phonesByGroup =
                    phonesByGroup;
            // A rebuild replaces the whole entry for the key. contactsByGroup is only ever added
            // to here.
            this.groupContacts.put(groupKey, groupContacts);

        }
        if (curGroupCursor != null) {
            curGroupCursor.close();
        }
    }


    /**
     * Carries a worker result to the main thread.
     */
    private class GroupLoadResult {
        private int position;

        /**
         * 0 means nothing to apply, modeOne removes the numbers and modeTwo adds them.
         */
        private int mode = 0;
        public final int modeOne = 1;
        public final int modeTwo = 2;
        /**
         * Normalized number to raw phone; the raw value is the key used to look the item up in
         * contactsByPhone.
         */
        public HashMap<String, String> selected = new HashMap<>();
        public boolean needConfirm = false;
        private View listItem = null;
    }

    /**
     * Chooses between removing and adding for a tapped group on the worker thread. A full or
     * partial check leads to removal, anything else to adding; large groups may need confirmation
     * first.
     */
    private GroupLoadResult buildLoadResult(final int groupPosition, final boolean showCountMaxDialog) {
        GroupLoadResult load = new GroupLoadResult();
        final HashMap<String, String> selected = load.selected;
        GroupTreeAdapter.GroupEntry groupEntry = adapter.entryAt(adapter.getCursor(), groupPosition);
        groupEntry.position = groupPosition;
        SelectionState state = new SelectionState(groupPosition);
        final boolean checked = state.isItemChecked(groupPosition);
        final String groupKey = adapter.keyOf(groupEntry);
        // A fully checked group and a partly selected group are both cleared the same way, through
        // removeGroupDuplicates.
        if (checked) {
            load.mode = load.modeOne;
            HashMap<String, String> curGroupSelectedValues = removeGroupDuplicates(groupKey);
            selected.putAll(curGroupSelectedValues);
        } else {
            if (state.hasSelectedMembers(groupPosition)) {
                load.mode = load.modeOne;
                HashMap<String, String> curGroupSelectedValues = removeGroupDuplicates(groupKey);
                selected.putAll(curGroupSelectedValues);
            } else {
                // An uncached group, for example one with no rows, stays in add mode with nothing
                // selected.
                load.mode = load.modeTwo;
                GroupContacts grouItems = groupContacts.get(groupKey);
                if (grouItems != null) {
                    LinkedHashMap<String, ConversationHeader> curGroupPhoneItems = grouItems.contactsByPhone;
                    // Confirmation is requested only when the group size plus the global selection
                    // fails isUnderMaxCount and passes isOverMinCount, and only when the caller
                    // allowed a dialog.
                    if (curGroupPhoneItems != null
                            && !selectionLimit.isUnderMaxCount(curGroupPhoneItems.size() + selectionLimit.getSelectedItems().size())
                            && !selectionLimit.isOverMinCount(curGroupPhoneItems.size() + selectionLimit.getSelectedItems().size())
                            && showCountMaxDialog) {
                        load.needConfirm = true;
                    } else {
                        HashMap<String, String> curGroupSelectedValues = collectGroupPhones(groupKey, groupEntry);
                        selected.putAll(curGroupSelectedValues);
                    }
                }
            }
        }
        return load;
    }

    public void setEditModeManager(EditModeController editModeManager) {

        this.editModeManager = editModeManager;
    }

    public void setGroupSelectListener(ConversationSelectListener groupSelectListener) {

        this.groupSelectListener = groupSelectListener;
    }

    /**
     * Two group view types share the list: category header rows, recognised by a category_type
     * column, and group rows. Each group's child cursor is also kept in childCursors by group
     * position, because getChildView reads the row through that map.
     */
    private class GroupTreeAdapter extends CursorTreeAdapter implements PinnedHeaderAdapter {
        private static final int TYPE_CATEGORY = 1;
        private static final int TYPE_CONTACTS = 0;
        private int unusedFlag;
        private final HashMap<String, Integer> groupCounts = new HashMap<>();
        public SparseArray<Cursor> childCursors = new SparseArray<>();
        private HashMap<String, VisibilityAnimator> groupLabels = new HashMap<>();
        /**
         * Per contact id flag used in getChildView. When a contact's first row is a privacy phone
         * the flag is set to false, and the contact's next row then takes the avatar once and
         * flips the flag to true.
         */
        private HashMap<String, Boolean> checkedStates = new HashMap<>();
        /**
         * Receives system group members delivered by ConversationUtil.listByGroupId. It stores the
         * cursor, recounts the group without hidden numbers and hands the cursor to the adapter.
         */
        private final ConversationUtil.CursorCallback childCursorCallback = new ConversationUtil.CursorCallback() {
            @Override
            public void onCursorRow(Cursor data, int groupId, int groupPosition) {
                AppLog.logDefault(tag, "ListByGroupId groupChilidLoadCallback  groupId: " + groupId);
                if (adapter != null && data != null) {
                    adapter.childCursors.put(groupPosition, data);
                    // The group cursor is moved to the delivered position so that GroupEntry reads
                    // the matching group's key.
                    getCursor().moveToPosition(groupPosition);
                    GroupEntry groupEntry = new GroupEntry(getCursor());
                    String key = adapter.keyOf(groupEntry);
                    int count = data.getCount() - (hiddenCounts.get(key) != null ? hiddenCounts.get(key) : 0);
                    countByKey.put(key, count);
                    adapter.setChildrenCursor(groupPosition, data);
                }
            }
        };
        private final Context context;

        public GroupTreeAdapter(Cursor cursor, Context context) {
            super(cursor, context, false);
            this.context = context;
        }

        /**
         * Updates a group row's check box after a child change, without a full rebind when the
         * cached view still shows this group.
         */
        private void refreshGroupView(int groupPosition, boolean refresh) {
            if (!isCategoryGroup(groupPosition)) {
                String groupKey = keyOf(new GroupEntry(adapter.getGroup(groupPosition)));
                if (viewsByKey.get(groupKey) != null) {
                    GroupViewHolder holder = (GroupViewHolder) viewsByKey.get(groupKey).getTag();
                    // This tag is set in bindGroupViewContent. A different value means the list
                    // recycled the view for another group, and the update falls back to a full
                    // redraw that keeps the child cursors.
                    String holderKey = (String) holder.itemView.getTag(R.id.cache_key);
                    if (holderKey.equals(groupKey)) {
                        updateCheckState(new SelectionState(groupPosition), groupPosition, holder.itemView);
                    } else if (refresh) {
                        // the cached view was recycled for another group
                        adapter.notifyDataSetChanged(false);
                    }
                }
            }
        }

        /**
         * The item key is "group_offset", for example "2_5". Rows inside the captured visible
         * range go through prepareSlide while the slide state is enabled; every other row is set
         * straight to its final state by applySlideState.
         */
        private void updateChildCheck(int groupPosition, int childCursorOffset, View animationLayout, View leftCheckGroup, boolean refresh) {
            String itemKey = groupPosition + "_" + childCursorOffset;
            if (getCheckController() != null) {
                SlideTransitionHelper.SlideState slideState = editModeManager.findItemState(GroupContactsFragment.class);
                if (slideState != null && slideState.isEnabled() && isChildInSelection(groupPosition, childCursorOffset)) {
                    getCheckController().prepareSlide(slideState, itemKey, animationLayout, leftCheckGroup, refresh);
                } else {
                    getCheckController().applySlideState(slideState, refresh, animationLayout, leftCheckGroup);
                }
            }
        }

        /**
         * The group row counterpart of updateChildCheck, keyed "group_position" and tested against
         * the visible group range.
         */
        private void updateGroupCheck(GroupViewHolder holder, int groupPosition) {
            ListItemTwoView listItem = holder.itemView;
            String itemKey = "group_" + groupPosition;
            // In normal mode refresh is false; in edit mode it is true.
            boolean refresh = !isNormalMode();

            if (getCheckController() != null) {
                SlideTransitionHelper.SlideState slideState = editModeManager.findItemState(GroupContactsFragment.class);
                if (slideState != null && slideState.isEnabled() && isGroupInSelection(groupPosition)) {
                    getCheckController().prepareSlide(slideState, itemKey, listItem.animationContent, listItem.flLeftCb, refresh);
                } else {
                    getCheckController().applySlideState(slideState, refresh, listItem.animationContent, listItem.flLeftCb);
                }
            }
        }

        /**
         * Reads the group id column of the current group row and queries that group's members,
         * sorted by member name, using GROUP_MEMBER_PROJECTION.
         */
        private Cursor queryContactsByRawId(Cursor groupCursor) {
            long rawContactId = groupCursor.getLong(groupCursor.getColumnIndex(GROUP_ID_COLUMN));
            String[] args = null;
            return
                    queryContacts(HcSysProvider.GROUP_MEMBER_URI,
                            GROUP_MEMBER_PROJECTION,
                            SysDatabaseHelper.GroupMembers.GROUP_ID + "=" + String.valueOf(rawContactId)
                            , args
                            , SysDatabaseHelper.GroupMembers.MEMBER_NAME);
        }

        /**
         * Always returns null; the members arrive later. With needLoad true a loader with the
         * group id as its id is restarted. Otherwise ConversationUtil.listByGroupId delivers the
         * cursor to childCursorCallback.
         */
        private Cursor loadSystemChildren(Cursor groupCursor, boolean needLoad) {
            int groupId = (int) new GroupEntry(groupCursor).getContactIdOf(groupCursor);
            if (needLoad) {
                getLoaderManager().restartLoader(groupId, null, new ChildLoaderCallbacks(groupCursor.getPosition(), groupId));
            } else {
                ConversationUtil.listByGroupId(getActivity(), groupId, groupCursor.getPosition(), childCursorCallback);
            }
            AppLog.logMessage(tag, "get system children child is null");
            return null;
        }

        /**
         * Returns null after starting a per-group loader when needLoad is true; otherwise it
         * returns the repository's member cursor synchronously, and the caller must close it.
         */
        private Cursor getSystemChildren(Cursor groupCursor, boolean needLoad) {
            int groupId = (int) new GroupEntry(groupCursor).getContactIdOf(groupCursor);
            Cursor cursor;
            if (needLoad) {
                cursor = null;
                getLoaderManager().restartLoader(groupId, null, new ChildLoaderCallbacks(groupCursor.getPosition(), groupId));
            } else {
                cursor = ContactRepository.getInstance(getContext()).getGroupPhones(groupId);
            }
            if (cursor == null) {
                AppLog.logMessage(tag, "get system children child is null");
            } else {
                AppLog.logMessage(tag, "get system children child count:" + cursor.getCount());
            }
            return cursor;
        }

        /**
         * Counts the members of an app group. It returns 0 for a null or empty cursor and on any
         * exception, and always closes the cursor in finally.
         */
        private int queryMemberCount(long groupId) {
            Cursor cursor = null;
            try {
                cursor = getContext().getContentResolver().query(HcSysProvider.GROUP_MEMBER_URI, null,
                        SysDatabaseHelper.GroupMembers.GROUP_ID + "=" + String.valueOf(groupId), null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getCount();
                }
            } catch (Exception e) {
                return 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return 0;
        }

        /**
         * True for the two category header rows of the merged cursor.
         */
        public boolean isCategoryGroup(int groupPosition) {
            int groupType = getGroupType(groupPosition);
            return groupType == TYPE_CATEGORY;
        }

        /**
         * The header whose category_type is 1 is shown as the app group manager entry; the other
         * header opens the account filter.
         */
        private boolean isLocalCategory(int groupPosition) {
            return getCursor().moveToPosition(groupPosition)
                    && getCursor().getInt(getCursor().getColumnIndex("category_type")) == 1;
        }

        /**
         * Returns null when the position is outside the cursor. The entry records the position it
         * was read at.
         */
        private GroupEntry entryAt(Cursor cursor, int position) {
            if (cursor.moveToPosition(position)) {
                return new GroupEntry(cursor, position);
            }
            return null;
        }

        /**
         * Example: with the first visible row at group 1 child 2 and the last at group 1 child 6,
         * group 1 child 4 is inside and child 7 is outside. With an unresolved last position, any
         * group from firstVisibleGroup onwards counts, using only the lower child bound.
         */
        private boolean isChildInSelection(int groupPosition, int childCursorOffset) {
            if (lastVisibleGroup < 0) {
                if (lastVisibleChild < 0) {
                    if (groupPosition >= firstVisibleGroup && childCursorOffset >= firstVisibleChild) {
                        return true;
                    }
                } else {
                    if (groupPosition >= firstVisibleGroup && childCursorOffset >= firstVisibleChild && childCursorOffset <= lastVisibleChild) {
                        return true;
                    }
                }
            } else {
                if (groupPosition >= firstVisibleGroup && groupPosition <= lastVisibleGroup) {
                    if (lastVisibleChild < 0) {
                        if (childCursorOffset >= firstVisibleChild) {
                            return true;
                        }
                    } else {
                        if (childCursorOffset >= firstVisibleChild && childCursorOffset <= lastVisibleChild) {
                            return true;
                        }
                    }

                }

            }
            return false;
        }

        /**
         * With an unresolved last position, every group from firstVisibleGroup onwards counts;
         * otherwise the group must lie between the first and the last visible group.
         */
        private boolean isGroupInSelection(int groupPosition) {
            if (lastVisibleGroup < 0 && firstVisibleGroup >= 0) {
                if (groupPosition >= firstVisibleGroup) {
                    return true;
                }
            } else {
                if (groupPosition >= firstVisibleGroup && groupPosition <= lastVisibleGroup) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Applies only under a ScreenLockActivity theme. An expanded header bound for the pinned
         * slot gets the opaque app background once its offset is at most zero; other rows get a
         * transparent ripple.
         */
        private void applyBackground(View view, boolean isExpanded, int groupPosition, boolean fromGroupView) {
            if (themeProvider instanceof ScreenLockActivity) {
                if (isExpanded && fromGroupView) {
                    int visiblePosition = expandableListView.getFirstVisiblePosition();
                    int headTop = pinnedHeader.computeHeaderOffset(groupPosition, visiblePosition);
                    if (headTop <= 0) {
                        view.setBackgroundColor(skinHost.getAppToolUtil().getBackgroundColor());
                    }
                } else {
                    view.setBackgroundDrawable(ColorStyles.createTransparentRipple());
                }
            }
        }

        /**
         * Shows a fully checked group as checked, and a partly selected one through the check
         * box's selected state; the partial state is computed only when the group is not fully
         * checked.
         */
        public void updateCheckState(SelectionState state, int position, ListItemTwoView listItem) {
            boolean checked = state.isItemChecked(position);
            boolean hasSelectedMembers = false;
            if (!checked) {
                hasSelectedMembers = state.hasSelectedMembers(position);
            }
            listItem.leftCheckBox.setSelected(hasSelectedMembers);
            listItem.setLeftCheck(checked);
        }

        /**
         * Supplies the view for the pinned header. If the same group is still cached and a
         * convertView was given, only its check state and background are refreshed; otherwise the
         * view is fully bound and cached.
         */
        @Override
        public View getPinnedGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {

                view = super.getGroupView(groupPosition, isExpanded, convertView, parent);

            }
            // Keeps at most one cached header, since only one group is pinned at a time.
            if (viewCache.size() > 1) {
                viewCache.clear();
            }
            String key = groupKey(groupPosition);
            boolean contains = viewCache.containsKey(key);
            if (contains && convertView != null) {
                GroupViewHolder holder = (GroupViewHolder) view.getTag();
                updateCheckState(new SelectionState(groupPosition), groupPosition, holder.itemView);
                applyBackground(view, isExpanded, groupPosition, true);
            } else {
                if (getCursor().moveToPosition(groupPosition)) {

                    bindGroupViewContent(view, context, getCursor(), isExpanded, true);
                }
                viewCache.put(key, view);
            }
            // In edit mode an expanded header matches the list rows: in normal mode its check box
            // is hidden and its content is shifted left by the slide width, otherwise the box is
            // shown and the content sits at 0.
            if (isEditing()) {
                GroupViewHolder holder = (GroupViewHolder) view.getTag();
                if (isExpanded) {
                    ListItemTwoView listItem = holder.itemView;
                    SlideTransitionHelper.SlideState slideState = editModeManager.findItemState(fragment.getClass());
                    listItem.flLeftCb.setVisibility(isNormalMode() ? View.INVISIBLE : View.VISIBLE);
                    listItem.animationContent.setTranslationX(isNormalMode() ? -slideState.getWidth() : 0.0F);
                }

            }
            return view;

        }

        @Override
        protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {

        }

        @Override
        protected void bindGroupView(View view, Context context, Cursor cursor,
                                     boolean isExpanded) {
            bindGroupViewContent(view, context, cursor, isExpanded, false);
        }

        /**
         * Binds a category header or a group row. fromGroupView is true when the caller is the
         * pinned header path, which skips the slide preparation at the end.
         */
        void bindGroupViewContent(View view, Context ctx, Cursor cursor, boolean isExpanded, boolean fromGroupView) {
            GroupViewHolder holder = (GroupViewHolder) view.getTag();
            int groupPosition = cursor.getPosition();
            boolean categoryGroup = isCategoryGroup(groupPosition);
            // The two headers differ only in text, icon and tap target; the text colour follows
            // the skin setting.
            if (categoryGroup) {
                boolean localCategory = isLocalCategory(groupPosition);
                if (localCategory) {
                    holder.headerText.setText(getString(R.string.velrodex_group_manager));
                    holder.headerText.setCompoundDrawablesWithIntrinsicBounds(null, null, settingIcon, null);
                    holder.headerText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), GroupContainerActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {//system group filter
                    holder.headerText.setCompoundDrawablesWithIntrinsicBounds(null, null, filterIcon, null);
                    holder.headerText.setText(getString(R.string.system_group_manager));
                    holder.headerText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showGroupFilterDialog();
                        }
                    });
                }
                DrawableSetting drawableSetting = (DrawableSetting) skinHost.getDrawableSetting().get();
                if (drawableSetting.isSkinEnabled()) {
                    holder.headerText.setTextColor(themeProvider.getTineSkin().getTintColor());
                } else {
                    holder.headerText.setTextColor(resourcesCache.getReadBgColor());
                }
                if (themeProvider instanceof ScreenLockActivity) {
                    view.setBackgroundDrawable(ColorStyles.createTransparentRipple());
                }
            } else {
                // The view is recorded under its group key so refreshGroupView can find it later.
                GroupEntry groupEntry = entryAt(getCursor(), groupPosition);
                viewsByKey.put(groupEntry.key, view);
                ListItemTwoView listItem = holder.itemView;
                listItem.leftCheckBox.setVisibility(View.VISIBLE);
                listItem.setSkinInf(themeProvider);
                listItem.setBlockListen(true);
                SelectionState state = new SelectionState(groupPosition);
                listItem.setResourcesDrawableCache(resourcesCache);
                listItem.bindWithCheck(state, groupPosition);
                AppLog.logMessage(tag, "group conatct id: " + groupEntry.key + " title: " + groupEntry.displayName);
                listItem.titleView.setText(groupEntry.displayName);
                // refreshGroupView compares this tag with the group key to detect a recycled view.
                listItem.setTag(R.id.cache_key, keyOf(groupEntry));
                // The right arrow, the icon rotated by 90 degrees, marks an expanded group; the
                // left arrow, rotated by 270, marks a collapsed one.
                if (isExpanded) {
                    holder.avatar.setImageBitmap(rightArrow);
                } else {
                    holder.avatar.setImageBitmap(leftArrow);
                }
                updateCheckState(state, groupPosition, listItem);

                applyBackground(view, isExpanded, groupPosition, fromGroupView);

                GroupEntry nextGroupEntry = entryAt(cursor, cursor.getPosition());


                // The stored ids are joined with commas, for example [11, 12] becomes "11,12".
                // They are passed as group ids for app groups and as contact ids for system
                // groups; the other string stays empty.
                StringBuilder groupIds = new StringBuilder();
                StringBuilder contactIds = new StringBuilder();
                List phoneIds = membersByGroup.get(keyOf(nextGroupEntry));
                if (nextGroupEntry.isGroup()) {

                    for (int i = 0; phoneIds != null && i < phoneIds.size(); i++) {
                        groupIds.append("" + phoneIds.get(i));
                        if (i != phoneIds.size() - 1) {
                            groupIds.append(",");
                        }
                    }
                } else {
                    for (int i = 0; phoneIds != null && i < phoneIds.size(); i++) {
                        contactIds.append("" + phoneIds.get(i));
                        if (i != phoneIds.size() - 1) {
                            contactIds.append(",");
                        }
                    }
                }

                ConvAvatarUtil.loadGroupAvatarView(themeProvider, context, (DrawableSetting) themeProvider.getDrawableSetting().get(), listItem.photoView, groupIds.toString(), contactIds.toString(), null);

                // The pinned header copy skips this; its slide layout is set in
                // getPinnedGroupView.
                if (!fromGroupView)
                    updateGroupCheck(holder, groupPosition);
            }

        }

        /**
         * Exposes the cached child cursors so onDestroy can close them.
         */
        public SparseArray<Cursor> getChildCursors() {
            return childCursors;
        }

        /**
         * Derived from the string "group_child", for example "2_5".hashCode(), so different pairs
         * can share an id only through a hash collision.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return (groupPosition + "_" + childPosition).hashCode();
        }

        @Override
        public int getChildType(int position, int childPosition) {
            return super.getChildType(position, childPosition);
        }

        /**
         * Binds one contact row and keeps selectionByGroup in step with the global selection for
         * that row.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view;
            ChildViewHolder holder;
            // The super call moves the group's child cursor to childPosition. Because newChildView
            // returns null, it returns null exactly when there is no convertView, which is the
            // signal to inflate a new row here.
            if (super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent) == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_simple_contact, parent, false);
                holder = new ChildViewHolder();
                view.setTag(holder);
                TextView tv = new TextView(getContext());
                holder.contactItemView = (ListItemContactView) view;
                holder.contactItemView.addChildView(tv);
                holder.nameView = tv;
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.contact_subject_txtSize));
            } else {
                holder = (ChildViewHolder) convertView.getTag();
                view = convertView;
            }

            // This is the cursor that the super call positioned, so its current position is the
            // child offset.
            Cursor cursor = childCursors.get(groupPosition);
            ListItemContactView listItem = holder.contactItemView;
            int childCursorOffset = cursor.getPosition();
            ConversationHeader item = buildContactItem(groupPosition, cursor, true);
            GroupEntry groupEntry = new GroupEntry(getGroup(groupPosition));
            String groupKey = keyOf(groupEntry);
            boolean show;
            // App group rows each show an avatar. System group rows are grouped by contact, so
            // only the first row of each contact shows one.
            if (groupEntry.isGroup()) {
                show = true;
            } else {
                int preContactId;
                int contactId = item.getContact_id();
                // Moving to the previous row reads the neighbour's contact id; on the first row
                // preContactId is -1, so that row always shows the avatar.
                if (cursor.moveToPosition(childCursorOffset - 1)) {
                    preContactId = getChildEntryAt(groupPosition, cursor).getContact_id();
                } else {
                    preContactId = -1;
                }
                if (cursor.moveToPosition(childCursorOffset + 1)) {
                    getChildEntryAt(groupPosition, cursor).getContact_id();
                }
                // only the first row of a contact shows the avatar
                show = contactId != preContactId;
                String key = contactId + "";
                // A contact whose first row is a privacy phone is flagged, so that its following
                // row takes the avatar once.
                if (show && item.isPrivacyPhone()) {

                    checkedStates.put(key, false);
                }
                if (!show && checkedStates.containsKey(key) && !checkedStates.get(key)) {
                    checkedStates.put(key, true);
                    show = true;
                }
            }
            ContactCheckListener checkListener = new ContactCheckListener(childCursorOffset, groupPosition);
            listItem.setResourcesDrawableCache(resourcesCache);
            listItem.bindWithAvatar(show, item, themeProvider, checkListener, true);
            holder.nameView.setTextColor(resourcesCache.getHeaderTextColor());
            String primaryPhone;
            // A primary number is labelled with the default text; other rows clear the label.
            if (item.isPrimary()) {
                primaryPhone = getContext().getString(R.string.default_txt);
            } else {
                primaryPhone = null;
            }
            holder.nameView.setText(primaryPhone);

            // The group's selection record follows the global selection while rows are bound:
            // checked numbers are added to it, and unchecked ones are removed by raw phone.
            if (checkListener.isItemChecked(childPosition)) {
                PhoneSelection phoneSelection;
                if (selectionByGroup.containsKey(groupKey)) {
                    phoneSelection = selectionByGroup.get(keyOf(groupEntry));
                } else {
                    phoneSelection = new PhoneSelection();
                }
                phoneSelection.addPhone(item.getPhones());
                selectionByGroup.put(groupKey, phoneSelection);
            } else {
                if (selectionByGroup.containsKey(groupKey)) {
                    PhoneSelection phoneSelection = selectionByGroup.get(keyOf(groupEntry));
                    phoneSelection.selectedPhones.remove(item.getPhones());
                }
            }

            // In edit mode the slide state is refreshed; in normal mode it is not.
            updateChildCheck(groupPosition, childCursorOffset, listItem.animationLayout, listItem.leftCheckGroup, !isNormalMode());

            // Passes false so that a recycled header view never starts a redraw from inside child
            // binding.
            refreshGroupView(groupPosition, false);

            return view;
        }

        /**
         * Called by CursorTreeAdapter when a group's children are needed. Any earlier cursor
         * cached for that position is closed, then the members are queried synchronously and
         * cached.
         */
        @Override
        protected Cursor getChildrenCursor(Cursor groupCursor) {
            Cursor temp = childCursors.get(groupCursor.getPosition());
            if (temp != null && !temp.isClosed()) {
                temp.close();
            }
            Cursor childrenCursor = getChildrenCursorCore(groupCursor, false);

            childCursors.put(groupCursor.getPosition(), childrenCursor);
            return childrenCursor;
        }

        /**
         * Every group shares id 0.
         */
        @Override
        public long getGroupId(int position) {
            return 0L;
        }

        /**
         * MergeCursor answers getColumnIndex from the sub-cursor that owns the current row, so
         * after moving, only category rows report a category_type column.
         */
        @Override
        public int getGroupType(int groupPosition) {
            if (getCursor().moveToPosition(groupPosition)) {
                int columnIndex = getCursor().getColumnIndex("category_type");
                if (columnIndex >= 0) {
                    return TYPE_CATEGORY;
                } else {
                    return super.getGroupType(groupPosition);
                }

            }

            return super.getGroupType(groupPosition);
        }

        /**
         * Two view types: 0 from the base adapter for group rows and TYPE_CATEGORY for headers.
         */
        @Override
        public int getGroupTypeCount() {
            return 2;
        }

        ConversationHeader getChildEntry(int groupPosition, int childPosition) {

            return getChildEntryAt(groupPosition, getChild(groupPosition, childPosition));
        }

        ConversationHeader getChildEntryAt(int groupPosition, Cursor cursor) {

            return buildContactItem(groupPosition, cursor, false);
        }

        /**
         * Turns one child row into a ConversationHeader. App group members are built from name and
         * phone; system rows come from a MessageRecord plus the primary flag. The privacy flag is
         * set only when privacyCheck is true and the provider is enabled.
         */
        ConversationHeader buildContactItem(int groupPosition, Cursor child, boolean privacyCheck) {
            ConversationHeader result;
            // The kind of group is decided from the group cursor row at groupPosition, not from
            // the child row.
            boolean isGroup = new GroupEntry().isGroupRow(getCursor(), groupPosition);
            if (isGroup) {
                String phone = child.getString(child.getColumnIndex(GROUP_MEMBER_PROJECTION[2]));
                String name = child.getString(child.getColumnIndex(GROUP_MEMBER_PROJECTION[1]));
                child.getLong(child.getColumnIndex(GROUP_MEMBER_PROJECTION[0]));
                // The sort key is the first character of the name, for example "Alice" gives "A";
                // an empty or null name gives null.
                String sortKey = !TextUtils.isEmpty(name) ? "" + name.charAt(0) : null;

                result = new ConversationHeader<>();
                result.setFrom(name);
                result.setPhones(phone);
                result.setNamebook(sortKey);
                result.setPosition(child.getPosition());
                result.setDisplay_phones(null);
            } else {
                int primary = child.getInt(child.getColumnIndex(PART_CONTENT_LOCATION_COLUMN));
                MessageRecord record = new MessageRecord(child);
                result = new ConversationHeader<>(record);
                result.setPosition(child.getPosition());
                result.setPrimary(primary);
            }
            if (privacyCheck && privacyProvider != null && privacyProvider.isEnabled()) {
                result.setIsPrivacyPhone(privacyProvider.getCache().containsKey(phoneOf(result)));
            }

            return result;
        }

        public String getChildPhone(int groupPosition, int childPosition) {
            return phoneKey(getChildEntry(groupPosition, childPosition));
        }

        /**
         * Normalized phone of an item; it is the key used in the global selection and in
         * contactsByGroup.
         */
        public String phoneKey(ConversationHeader entry) {
            return normalizePhone(entry.getPhones());
        }

        /**
         * Like getChildrenCursorCore, except that system groups go through loadSystemChildren,
         * which returns null and delivers later, so their count is initially 0 minus hidden
         * numbers.
         */
        protected Cursor getChildrenCursorAsync(Cursor groupCursor, boolean needLoad) {
            Cursor cursor = null;
            if (!isCategoryGroup(groupCursor.getPosition())) {
                GroupEntry groupId = new GroupEntry(groupCursor);
                String key = keyOf(groupId);
                if (groupId.isGroupRow(groupCursor, groupCursor.getPosition())) {
                    cursor = queryContactsByRawId(groupCursor);
                } else {
                    cursor = loadSystemChildren(groupCursor, needLoad);
                }
                int count = (cursor != null ? cursor.getCount() : 0)
                        - (hiddenCounts.get(key) != null ? hiddenCounts.get(key) : 0);
                countByKey.put(key, count);
            }
            return cursor;
        }

        /**
         * Fetches a group's members and records the visible count. Example: 12 rows with 2 hidden
         * privacy numbers store 10. Category rows return null and record nothing.
         */
        protected Cursor getChildrenCursorCore(Cursor groupCursor, boolean updateCnt) {
            Cursor cursor = null;
            if (!isCategoryGroup(groupCursor.getPosition())) {
                GroupEntry groupId = new GroupEntry(groupCursor);
                String key = keyOf(groupId);
                if (groupId.isGroupRow(groupCursor, groupCursor.getPosition())) {
                    cursor = queryContactsByRawId(groupCursor);
                } else {
                    cursor = getSystemChildren(groupCursor, updateCnt);
                }
                int count = (cursor != null ? cursor.getCount() : 0)
                        - (hiddenCounts.get(key) != null ? hiddenCounts.get(key) : 0);
                countByKey.put(key, count);
            }
            return cursor;
        }

        /**
         * Returns null so that getChildView detects a missing convertView and inflates the contact
         * row itself.
         */
        @Override
        protected View newChildView(Context context, Cursor cursor, boolean isLastChild,
                                    ViewGroup parent) {
            return null;
        }

        /**
         * Inflates a header layout for category rows and a list item layout for group rows; group
         * rows get an extra ImageView that holds the expand arrow.
         */
        @Override
        protected View newGroupView(Context context, Cursor cursor, boolean isExpanded,
                                    ViewGroup parent) {
            View view;
            if (isCategoryGroup(cursor.getPosition())) {
                view = LayoutInflater.from(context).inflate(R.layout.contact_category_group_item, parent, false);
                GroupViewHolder holder = new GroupViewHolder();
                holder.headerText = (TextView) view.findViewById(R.id.tv_group_type);
                view.setTag(holder);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.listitem_single, parent, false);
                GroupViewHolder holder = new GroupViewHolder();
                holder.itemView = (ListItemTwoView) view.findViewById(R.id.listItemSingeView);
                ImageView imageView = new ImageView(getContext());
                holder.avatar = imageView;
                holder.itemView.addChildView(imageView);
                view.setTag(holder);
            }
            return view;
        }

        /**
         * Key of the group at a position of the adapter's current cursor.
         */
        public String getGroupKey(int position) {
            return entryAt(getCursor(), position).key;
        }

        public String keyOf(GroupEntry groupEntry) {

            return groupEntry.key;
        }

        /**
         * Reads one group row. The key is type plus "_" plus id, for example app group 7 gives
         * "1_7" and system group 7 gives "0_7", so ids from the two sources never share a key.
         */
        private class GroupEntry {
            public final static int TYPE_GROUP = 1;
            public final static int TYPE_CONTACT = 0;
            private String displayName;
            private String key;
            private int position = -1;
            private int type = TYPE_CONTACT;
            private int childCount = 0;

            public GroupEntry() {

            }

            public GroupEntry(Cursor cursor) {
                loadFields(cursor);
            }

            public GroupEntry(Cursor cursor, int position) {

                loadFields(cursor);
                this.position = position;
            }

            /**
             * Returns the group id column for app groups and _id for system groups; the cursor is
             * moved to its current position as a side effect of isGroupRow.
             */
            private long getContactIdOf(Cursor cursor) {
                return isGroupRow(cursor, cursor.getPosition()) ? cursor.getLong(cursor.getColumnIndex(GROUP_ID_COLUMN))
                        : cursor.getLong(cursor.getColumnIndex("_id"));
            }

            /**
             * App groups take their name from GROUP_NAME; system groups take it from the title
             * column.
             */
            private void loadFields(Cursor cursor) {
                type = isGroupRow(cursor, cursor.getPosition()) ? TYPE_GROUP : TYPE_CONTACT;
                if (type != TYPE_CONTACT) {
                    displayName = cursor.getString(cursor.getColumnIndex(SysDatabaseHelper.Groups.GROUP_NAME));
                    long groupId = cursor.getLong(cursor.getColumnIndex(GROUP_ID_COLUMN));
                    key = type + "_" + groupId;
                } else {
                    displayName = cursor.getString(cursor.getColumnIndex("title"));
                    long contactId = cursor.getLong(cursor.getColumnIndex("_id"));
                    key = type + "_" + contactId;
                }
            }

            /**
             * Moves the cursor to the position before testing the columns, so calling it changes
             * where the cursor points.
             */
            private boolean isGroupRow(Cursor cursor, int position) {
                return cursor.moveToPosition(position) && cursor.getColumnIndex(GROUP_ID_COLUMN) != -1;
            }

            public boolean isGroup() {
                return type == TYPE_GROUP;
            }
        }

        private class GroupViewHolder {
            TextView headerText;
            ListItemTwoView itemView;
            TextView countView;
            public ImageView avatar;
        }

        private class ChildViewHolder {
            private TextView nameView;
            private ListItemContactView contactItemView;
        }
    }

    /**
     * Check state of one group row. Both queries read the position given to the constructor; the
     * argument passed in is not consulted.
     */
    private class SelectionState implements ItemSelectionListener<Object, ListItemTwoView> {

        private int position;

        public SelectionState(int position) {
            this.position = position;
        }

        /**
         * Returns true whenever the group's selection record holds at least one phone, whether the
         * group is fully or only partly selected.
         */
        private boolean hasSelectedMembers(int groupPosition) {
            String groupKey = adapter.getGroupKey(position);
            PhoneSelection selection = selectionByGroup.get(groupKey);
            if (selection != null) {
                boolean checked = isItemChecked(position);
                if (!checked) {
                    int selectedCnt = selection.selectedPhones.size();
                    return selectedCnt > 0;
                } else {
                    return checked;
                }
            }
            return false;
        }

        @Override
        public boolean isBatchMode() {
            return false;
        }

        @Override
        public void onItemClick2(Object item, boolean longClicked, ListItemTwoView listItem) {
            onGroupClicked(position, listItem);
        }

        /**
         * A group counts as fully checked when its selection is non-empty and equals either the
         * cached number of phones or the visible count in countByKey.
         */
        @Override
        public boolean isItemChecked(int position) {
            String groupKey = adapter.getGroupKey(this.position);
            PhoneSelection selectionOfGroup = selectionByGroup.get(groupKey);

            if (selectionOfGroup != null) {

                GroupContacts grouItems = groupContacts.get(groupKey);
                int groupSize = grouItems != null && grouItems.contactsByPhone != null ? grouItems.contactsByPhone.size() : 0;
                int selectedCnt = selectionOfGroup.selectedPhones.size();
                if (selectedCnt == 0) {
                    return false;
                }
                // Example: a group with 4 cached phones and 4 selected is checked; with 2 selected
                // it is only partly selected.
                return selectedCnt == groupSize || selectedCnt == countByKey.get(groupKey);
            }

            return false;
        }


    }

    private class GroupContacts {
        LinkedHashMap<String, ConversationHeader> contactsByPhone = new LinkedHashMap<>();//phoneNumber,ConversationHeader
        /**
         * Normalized number to its raw spellings in this group, each mapped to the same normalized
         * value.
         */
        HashMap<String, HashMap<String, String>> phonesByGroup = new HashMap<>();
    }

    private class SelectedContact extends RecipientEntry {
        public SelectedContact(ConversationHeader item) {
            // The record fields ConversationHeader(MessageRecord) reads each value back from.
            setContactName(item.getUnumber());
            setFilePath(item.getFrom());
            setAddress(item.getPhones());
            setSubject(item.getDisplay_phones());
            setContactId(item.getType());
            setSize(item.getContact_id());
            setAddressType(item.getMimeType());
            setContactName(item.getUnumber());
        }
    }


    /**
     * Used from normal mode: hands the tapped recipient to the select listener as a one-item list,
     * then switches the host into edit mode.
     */
    private void addToEditList(RecipientEntry recipientEntry) {
        if (groupSelectListener != null) {
            List<RecipientEntry> recipientEntries = new ArrayList<>();
            recipientEntries.add(recipientEntry);
            groupSelectListener.onRecipientsSelected(recipientEntries);
        }
        if (editModeManager != null) {
            editModeManager.goEditMode();
        }
    }


    /**
     * Becoming visible schedules refreshRunnable after 500 ms; any pending run is cancelled first,
     * so hiding the fragment stops a scheduled load. handler is null before onCreate, and then
     * nothing is scheduled.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }

        if (isVisibleToUser && handler != null) {
            handler.postDelayed(refreshRunnable, LOAD_DELAY_MS);
        }
    }

    /**
     * Delivers a per-group loader result to the group position that was captured when the loader
     * was created.
     */
    private class ChildLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        private int groupPosition;
        private long groupId;

        public ChildLoaderCallbacks(int groupPosition, long groupId) {
            this.groupPosition = groupPosition;
            this.groupId = groupId;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            int threadId = loader.getId();

            // A NullPointerException while handing over the cursor is logged and ignored; the
            // children are filled on a later query.
            if (!cursor.isClosed()) {
                try {
                    adapter.setChildrenCursor(groupPosition, cursor);
                } catch (NullPointerException e) {
                    AppLog.logInfoDirect("TAG", "Adapter expired, try again on the next query: " + e.getMessage());
                }
            }

        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {

            // Queries PHONES_EMPTY_URI with no projection, selection or sort order.
            CursorLoader phoneLoader = new CursorLoader(getActivity(), MessageProvider.PHONES_EMPTY_URI, null, null, null, null) {
                @Override
                public Cursor loadInBackground() {
                    Cursor cursor = super.loadInBackground();

                    return cursor;
                }
            };
            return phoneLoader;
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            int threadId = loader.getId();
        }
    }

    /**
     * Handles taps on one contact row. A short tap toggles the number in the global selection and
     * mirrors the change into the selection records of its own group and of every other cached
     * group holding it. A long press offers to open the contact through its QuickContactBadge.
     */
    private class ContactCheckListener implements ItemSelectionListener<ConversationHeader, ListItemContactView> {
        private int childCursorOffset;
        private int groupIndex;


        public ContactCheckListener(int childCursorOffset, int groupIndex) {

            this.childCursorOffset = childCursorOffset;
            this.groupIndex = groupIndex;
        }

        @Override
        public void onItemClick2(ConversationHeader item, boolean longClicked, final ListItemContactView listItem) {

            // The check box is set by hand on every path, so each early return restores the state
            // it had before the tap.
            if (!longClicked) {
                String phonesKey = adapter.phoneKey(item);
                // Whether the number was already chosen decides between adding and removing.
                boolean checkedBefore = selectionLimit.getSelectedItems().containsKey(phonesKey);

                // An undialable number only shows a toast naming it; nothing is selected.
                if (!hasValidPhone(item)) {
                    String invalidNumber = item.getPhones();
                    String msg = getResources().getString(R.string.has_invalid_recipient, invalidNumber);
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();

                    listItem.leftCheckBox.setChecked(checkedBefore);
                    return;
                }
                // Adding is refused when there is no room or one more recipient would exceed the
                // minimum-count rule; removing is always allowed.
                if ((!selectionLimit.hasRoom() || selectionLimit.isOverMinCount(callback.size() + 1)) && !checkedBefore) {
                    selectionLimit.showMaxCountTip();
                    listItem.leftCheckBox.setChecked(checkedBefore);
                    return;
                }
                SelectedContact recipient = new SelectedContact(item);
                // A tap made outside edit mode also opens edit mode with this recipient.
                if (isNormalMode()) {
                    addToEditList(recipient);
                }
                if (!checkedBefore) {
                    listItem.leftCheckBox.setChecked(true);
                    selectionLimit.putSelectedItem(phonesKey, phonesKey);
                    if (callback != null) {
                        callback.addItem(recipient);
                    }
                } else {
                    listItem.leftCheckBox.setChecked(false);
                    selectionLimit.removeSelectedItem(phonesKey);
                    if (callback != null) {
                        callback.removeRecipient(new com.velrodex.sms.group2.RecipientEntry(item.getPhones(), phonesKey));
                    }
                }
                // keep the group check state in sync
                String groupKey = adapter.getGroupKey(groupIndex);

                String phones = item.getPhones();
                // The own group's record is toggled by raw phone: a present number is removed and
                // an absent one added. A group without a record is not given one here.
                if (selectionByGroup.containsKey(groupKey)) {
                    PhoneSelection phoneSelection = selectionByGroup.get(groupKey);
                    if (phoneSelection.selectedPhones.containsKey(phones)) {
                        phoneSelection.selectedPhones.remove(phones);
                    } else {
                        phoneSelection.addPhone(phones);
                    }
                }

                String normalizedNumber = adapter.phoneKey(item);

                if (contactsByGroup.containsKey(normalizedNumber)) {
                    HashMap<String, String> sameGroupKeys = contactsByGroup.get(normalizedNumber);
                    Set<Map.Entry<String, String>> groupKeyItems = sameGroupKeys.entrySet();
                    // Every other group containing the number is toggled the same way, and a group
                    // without a record gets a new one holding the number.
                    for (Map.Entry<String, String> entry : groupKeyItems) {
                        PhoneSelection currentSelection = selectionByGroup.get(entry.getKey());
                        if (TextUtils.equals(entry.getKey(), groupKey)) {
                            continue;
                        }
                        if (currentSelection != null) {
                            if (currentSelection.selectedPhones.containsKey((phones))) {
                                currentSelection.selectedPhones.remove(phones);
                            } else {
                                currentSelection.addPhone(phones);
                                selectionByGroup.put(entry.getKey(), currentSelection);
                            }
                        } else {
                            currentSelection = new PhoneSelection();
                            currentSelection.addPhone(phones);
                            selectionByGroup.put(entry.getKey(), currentSelection);
                        }
                    }
                }
                // Passing true lets a recycled group view fall back to a redraw, so the group
                // check mark stays correct.
                adapter.refreshGroupView(groupIndex, true);

            } else {
                // The long-press dialog has a single item, which opens the contact by simulating a
                // tap on the row's badge.
                com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getActivity());
                builder.setTitle(getString(R.string.go) + item.getFrom());
                builder.setItems(new CharSequence[]{getString(R.string.go_contact_system_setting)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QuickContactBadge badge = listItem.photoBadge;
                        badge.onClick(badge);
                    }
                }).show2();

            }

        }

        @Override
        public boolean isBatchMode() {
            return false;
        }

        /**
         * Uses the child offset captured at bind time rather than the position argument; the row
         * is checked when its normalized number is in the global selection.
         */
        @Override
        public boolean isItemChecked(int position) {
            String selected = adapter.getChildPhone(groupIndex, this.childCursorOffset);
            return selectionLimit.getSelectedItems().containsKey(selected);
        }
    }
}
