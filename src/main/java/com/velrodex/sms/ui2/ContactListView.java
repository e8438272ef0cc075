/*
 * Shows contacts from the platform contacts provider in a searchable, letter-indexed list and lets
 * the user check contacts, or pick one, on behalf of a host activity. The host drives it through
 * the lifecycle callbacks: onCreate finds the list and ruler, wires the search box and builds
 * ContactAdapter and ContactQueryHandler, and onResume resets the mode and starts the first query.
 * startContactQuery turns the current mode, search text, group value and preferences into a
 * provider query that ContactQueryHandler runs off the UI thread; onQueryComplete may wrap the
 * result in a FilterCursor and then installs it in the adapter. The adapter binds rows, keeps
 * checked state and a ContactEntry map keyed by contact id, loads phone numbers when a row is
 * checked and reports each chosen number to ContactSelectActivity. uiHandler checks rows one
 * message at a time after loadPhoneNumbersForContacts.
 */
package com.velrodex.sms.ui2;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Contacts;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.cloud.ContactEntry;
import com.velrodex.sms.cloud.ItemCollection;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.list.FilterCursor;
import com.velrodex.sms.privacy.PhoneUtils;
import com.velrodex.sms.privacy.ReflectCoder;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.JapaneseSectionIndexer;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.LetterRulerView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class ContactListView extends LinearLayout implements LifecycleCallbacks {
    /**
     * Action codes for picking; they are not read by the shown code. The values that decide click
     * behaviour are the ACTION_PICK_* ints below, matched against actionMode.
     */
    static final int ACTION_NONE = -1;
    static final int ACTION_PICK_ORGANIZATION = 0;
    static final int ACTION_PICK_CONTACT_DETAIL = 1;
    static final int ACTION_PICK_PHONE = 2;
    static final int ACTION_PICK_EMAIL = 3;
    private static final String EMPTY_TEXT = "";

    /**
     * Left at its default of 0; ACTION_VIEW_CONTACT reuses the value of
     * ACTION_PICK_CONTACT_DETAIL.
     */
    public static int ACTION_DEFAULT;
    public static int ACTION_VIEW_CONTACT = ACTION_PICK_CONTACT_DETAIL;

    /**
     * Values compared with actionMode, which onCreate reads from the intent extra "ACTION_MODE"
     * (default 0). itemClickListener returns a result for ACTION_PICK_RESULT, opens
     * VCardImportActivity for ACTION_PICK_GROUP, ACTION_PICK_MOBILE and ACTION_PICK_WORK, and
     * toggles the row checkbox otherwise; bindView hides the checkbox in all four picking modes.
     * These fields are not final, so an assignment anywhere changes which actionMode values match.
     */
    public static int ACTION_NONE_EXTRA = 0;
    public static int ACTION_PICK_GROUP = 1;
    public static int ACTION_PICK_MOBILE = 2;
    public static int ACTION_PICK_WORK = 3;
    public static int ACTION_PICK_RESULT = 4;

    static final String DISPLAY_GROUP_KEY = "display_group";
    static final String DISPLAY_SYSTEM_GROUP_KEY = "display_system_group";
    static final String DISPLAY_NAME_KEY = "display_name";
    static final String SORT_STRING_KEY = "sort_string";

    /**
     * Several mode values coincide: MODE_GROUP and MODE_MOBILE are both 2, MODE_NAME and
     * MODE_GROUP_MEMBERS are both 5, and MODE_ALL and MODE_LIMIT_10 are both 10. A switch on mode
     * cannot tell such a pair apart, so setting mode to MODE_NAME runs the MODE_GROUP_MEMBERS
     * branches of startContactQuery, getProjection and queryByFilter.
     */
    static final int MODE_STARRED = 0;
    static final int MODE_FREQUENT = 1;
    static final int MODE_GROUP = 2;
    static final int MODE_MOBILE = 2;
    static final int MODE_SEARCH_STREQUENT = 3;
    static final int MODE_RECENT = 4;
    static final int MODE_NAME = 5;
    static final int MODE_NUMBER = 6;

    /**
     * MODE_GROUP_MEMBERS queries membersUri, and queryByFilter uses filterUri, so one of
     * setSystemGroupUri or setNamedGroupUri has to run before this mode is used.
     */
    static final int MODE_GROUP_MEMBERS = 5;
    static final int MODE_ALL = 10;
    static final int MODE_LIMIT_10 = 10;
    static final int MODE_LIMIT_15 = 15;
    static final int MODE_LIMIT_20 = 20;
    static final int MODE_LIMIT_30 = 30;
    static final int MODE_STARRED_PHONE = 7;
    static final int MODE_FULL_NAME = 8;
    static final int MODE_TIMES_CONTACTED = 9;

    /**
     * Aliases of the numeric modes above; a case label on an alias matches the aliased value too.
     */
    static final int MODE_SORT_KEY = MODE_TIMES_CONTACTED;
    static final int MODE_ACCOUNT = MODE_NUMBER;
    static final int MODE_LABEL = MODE_NUMBER;

    /**
     * Bit flags; only FLAG_SHOW_PRESENCE is tested in the shown code, by ContactAdapter.isEmpty,
     * which checks whether bit 28 is set in mode.
     */
    static final int FLAG_NONE = 0;
    static final int FLAG_DEFAULT = 0;
    static final int FLAG_SELECTED = 1;
    static final int FLAG_CHECKED = 1 << 1; // 2
    static final int FLAG_SIGN_BIT = 1 << 31;
    static final int FLAG_CHANGED = 1 << 30;
    static final int FLAG_LOCKED = 1 << 29;
    static final int FLAG_SHOW_PRESENCE = 1 << 28;
    static final int FLAG_HIDDEN = 1 << 27;
    private static final int FLAG_VISIBLE = 1;
    private static final int FLAG_ENABLED = 1;
    private static final int FLAG_EXPANDED = 1 << 1; // 2
    static final int FLAG_EMPTY = 0;

    static final String SCROLLER_STYLE_IPHONE = "android_smartgroup_phone";

    /**
     * Switch labels in startContactQuery, getProjection and queryByFilter. MODE_STREQUENT also
     * turns on the starred header row in ContactAdapter, disables areAllItemsEnabled and fixes the
     * sections to a single blank entry.
     */
    static final int MODE_STREQUENT = 134217763;
    static final int MODE_PRIMARY_NAME = -2147483608;
    static final int MODE_PRIMARY_EMAIL = -1879048150;
    static final int MODE_PRIMARY_ORG = -1879048147;
    static final int MODE_PHONES = -1073741774;
    static final int MODE_CONTACT_METHODS = -536870857;
    static final int MODE_PRIMARY_PHONE_FILTER = 536870972;
    static final int MODE_PRIMARY_ADDRESS = -1610612671;

    /**
     * Column order is relied on by position: bindView reads name at 1, number at 2, type at 3 and
     * custom label at 4, and on the legacy path createIndexer and bindView use column 9,
     * sort_string, as the sort key.
     */
    static final String[] PROJECTION_FULL = new String[]{"_id", "display_name", "number", "type", "label",
            "starred", "primary_phone", "primary_email", "primary_email", "sort_string"};

    static final String[] PROJECTION_MINIMAL = new String[]{"_id", "display_name"};

    /**
     * Column 5 must stay "starred": changeCursor reads it by index to find where the starred block
     * ends in MODE_STREQUENT.
     */
    static final String[] PROJECTION_STREQUENT = new String[]{"_id", "display_name", "number", "type", "label",
            "starred", "primary_phone", "primary_email", "photo_data", "times_contacted"};

    /**
     * Same leading five columns as PROJECTION_FULL, so bindView reads name, number, type and label
     * at the same indexes.
     */
    static final String[] PROJECTION_PHONES = new String[]{"_id", "display_name", "number", "type", "label",
            "starred", "person"};

    static final String[] PROJECTION_METHODS = new String[]{"_id", "display_name", "data", "type", "label",
            "starred", "person"};

    private static final String[] GROUP_PROJECTION = new String[]{"system_id", "name"};

    // Saved Instance keys.
    private static final String SAVED_LIST_STATE_KEY = "liststate";
    private static final String SAVED_FOCUS_KEY = "focused";

    /**
     * Token shared by every startQuery and cancelOperation call, so starting a new query asks the
     * handler to drop a still-pending one.
     */
    private static final int REQUEST_CODE_QUERY = 42;

    private static final int NO_POSITION = -1;
    private static final int SORT_ASCENDING = 1;

    private static final int MODE_SORT_NONE = 0;

    /**
     * Data URI used by queryPhoneNumbersByContactIdOnly and by the data-table path of the
     * MODE_LIMIT_15 query.
     */
    private static final Uri CONTACT_DATA_URI = Uri.parse(hcautz.getInstance()
            .a1("BCD3354F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB28D50D4BF427BAF5481F043E054B31636"));

    /**
     * Static, so one value is shared by every instance. The MODE_LIMIT_15 query adds a group
     * clause only when it is non-empty.
     */
    private static String groupFilterValue = "";

    private ContactQueryHandler queryHandler;
    private String filterText;
    private Uri filterUri;
    private Uri membersUri;
    /**
     * Set in onCreate and cleared by the first onResume, so only the first resume starts a query;
     * later resumes depend on search edits or content changes to requery.
     */
    private boolean pendingRefresh;
    private boolean hasRuler;
    private int scrollState;
    private boolean listHadFocus;
    private boolean searchRequested;
    private ProgressDialog2 progressDialog;
    private String pendingQuery;
    private HintToast hintToast;
    private GridMenu actionHelper;
    ContactAdapter adapter;
    private EditText searchEdit;
    private ImageButton clearButton;
    private String lastFilter;
    private int filterMode;
    private CharSequence[] pendingLabels;
    private int pendingSelection;
    private int scrollOffset;

    private final int filterTypeAll = 1;
    private final int filterTypeStarred = 2;
    private final int filterTypeGroup = 3;
    private final int filterTypeMobile = 4;

    /**
     * Taken from the "ACTION_MODE" intent extra in onCreate, defaulting to 0, which falls through
     * to plain checkbox toggling.
     */
    private int actionMode = 0;
    String currentSearch = EMPTY_TEXT;
    /**
     * Set in onCreate from the locale string or the SIM country. When true, the SQL text clause is
     * not built, sort order is left null, onQueryComplete wraps results in a FilterCursor matched
     * against the search text, and scrolling shows the first letter of the middle row as a hint.
     */
    private boolean isChineseLocale = false;
    private boolean showPresence = false;
    private boolean onlyMobile = false;
    /**
     * Search text from searchWatcher, or null when the box is empty; only the MODE_LIMIT_15 branch
     * of startContactQuery reads it.
     */
    private String filterString = null;
    boolean hasSearchBar = false;

    /**
     * Used on the oldest data-table path: column 6 aliases display_name as sort_string, so
     * createIndexer and bindView can still read a sortable value at index 6 as they do with
     * projectionSortKey.
     */
    String[] projectionPlain = {"_id", "display_name", "data1", "data2", "starred", "contact_id",
            "display_name AS sort_string"};

    /**
     * Column 6 is sort_key, the index that createIndexer and bindView use whenever the data-table
     * path is active.
     */
    String[] projectionSortKey = {"_id", "display_name", "data1", "data2", "starred", "contact_id", "sort_key"};

    String[] projectionWithAccount = {"_id", "display_name", "data1", "data2", "starred", "contact_id", "sort_key",
            "account_type"};

    String[] projectionSortStarred = {"_id", "display_name", "starred", "sort_key"};

    int mode = MODE_ALL;
    private boolean isLoaded = false;
    private String scrollerStyle = "iphone";
    private Parcelable savedListState = null;
    private boolean needsReset = false;
    /**
     * Any value other than -1 makes bindView show only the name and hide number, label, presence
     * and checkbox.
     */
    private int selectedPosition = -1;
    private LetterRulerView ruler = null;
    private ListView listView = null;

    /**
     * Each edit reruns the whole provider query instead of using the adapter's Filter, and the
     * result replaces the cursor through onQueryComplete.
     */
    private final TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();

            // A blank box clears filterString to null so the query drops its text clause and lists
            // everyone again.
            if (!StringUtils.isNullOrEmpty(text)) {
                filterString = text;
            } else {
                filterString = null;
            }
            startContactQuery();
        }

        @Override
        public void beforeTextChanged(CharSequence sq, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sq, int start, int before, int count) {
        }
    };

    // Checks the row at msg.what and moves on to the next one; dismisses the progress dialog when done.
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is an adapter row position. Each step checks one row, and applySelection
            // posts pos + 1 when that row is finished, immediately for zero or one number and
            // after the number dialog closes for several, so rows are handled strictly one after
            // another.
            int pos = msg.what;
            if (pos < getListView().getCount()) {
                // Rows scrolled off screen have no child view, so the adapter builds a throwaway
                // one; bindView still tags its checkbox with the contact id, which is all the next
                // lines need.
                View child = getListView().getChildAt(pos - getListView().getFirstVisiblePosition());
                if (child == null) {
                    child = adapter.getView(pos, null, getListView());
                }
                CheckBox box = (CheckBox) ((LinearLayout) child).findViewById(R.id.ckContactSelect);
                box.setChecked(true);
                // The tag holds the contact id that bindView stored, not a row position, and it is
                // the key into the adapter's contact map.
                int index = Integer.valueOf(box.getTag().toString());
                adapter.applySelection(adapter.getContactMap().findItemById(index), true, box, pos);
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    };

    private Context context;

    /**
     * One holder per row view, made in newView and kept as the view tag, so bindView reaches the
     * child views without searching. The three buffers start at 128 chars and are refilled by
     * copyStringToBuffer on each bind instead of allocating new strings.
     */
    static final class ContactViewHolder {
        public TextView nameView;
        public TextView labelView;
        public TextView numberView;
        public ImageView presenceView;
        public ImageView photoView;
        public CheckBox checkBox;
        public TextView titleView;

        public CharArrayBuffer nameBuffer = new CharArrayBuffer(128);
        public CharArrayBuffer labelBuffer = new CharArrayBuffer(128);
        public CharArrayBuffer numberBuffer = new CharArrayBuffer(128);
        public boolean sectionHeaderShown = false;
    }

    /**
     * Only inflates the layout into this view; listView, ruler, adapter and queryHandler stay null
     * until the host calls onCreate, so no query or scroll call may come before it.
     */
    public ContactListView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.contacts_act_sub_contacts, this);
    }

    /**
     * Maps a 0..1 fraction of the ruler to a list position and shows the section letter as a hint.
     * Example: four sections starting at rows 0, 10, 10 and 30 in a 40-row list, percentage 0.6:
     * exactSection is 2, position 10, nextPosition 30, startPct 0.5, endPct 0.75, so position
     * becomes 10 + 20 * 0.1 / 0.25 = 18 and hint shows section 2.
     */
    private void scrollToFraction(float percentage) {
        ListView list = getListView();
        int count = getListView().getCount();
        // One eighth of a single row's share of the whole range; a fraction this close to its
        // section's start snaps to that start instead of interpolating. With 40 rows it is 1 / 40
        // / 8 = 0.003125.
        float ratioDiff = 1.0f / count / 8f;
        Object[] sections = adapter.getSections();
        int shownSection;
        if ((sections != null) && (sections.length > 1)) {
            int numSections = sections.length;
            // Truncation picks the section under the fraction; percentage 1.0 would give
            // numSections, so it is clamped to the last section.
            int exactSection = (int) (percentage * numSections);
            if (exactSection >= numSections) {
                exactSection = numSections - 1;
            }

            // Relies on adapter.indexer, which exists only once a cursor has reached changeCursor
            // or getPositionForSection.
            int position = adapter.indexer.getPositionForSection(exactSection);
            int nextSectionIndex = exactSection + 1;
            // For the last section the range ends at the row count, so interpolation can reach the
            // final row.
            int nextPosition = (exactSection < (numSections - 1))
                    ? adapter.indexer.getPositionForSection(nextSectionIndex)
                    : count;

            int sectionIndex = exactSection;
            shownSection = exactSection;
            // An empty section starts where the next one does. Using the second example,
            // percentage 0.3 gives section 1 at row 10 with section 2 also at 10, so the walk goes
            // back to section 0 at row 0, which becomes the shown section and the start of the
            // range.
            if (nextPosition == position) {
                // walk back to the nearest section that starts at another position
                while (sectionIndex > 0) {
                    sectionIndex--;
                    int prevPosition = adapter.indexer.getPositionForSection(sectionIndex);
                    if (prevPosition != position) {
                        position = prevPosition;
                        shownSection = sectionIndex;
                        break;
                    }
                    if (sectionIndex == 0) {
                        sectionIndex = exactSection;
                        shownSection = 0;
                        break;
                    }
                }
            }

            // Stretches the range end over following sections that start at the same row as
            // nextPosition, so a run of empty sections does not leave a zero-width range.
            for (int i = exactSection + 2; i < numSections
                    && adapter.indexer.getPositionForSection(i) == nextPosition; i++) {
                nextSectionIndex++;
            }

            // Fractions of the ruler covered by the chosen range. In the walk-back example
            // startPct is 0 and endPct 2 / 4 = 0.5, giving row 0 + 10 * 0.3 / 0.5 = 6.
            float startPct = sectionIndex / ((float) numSections);
            float endPct = nextSectionIndex / ((float) numSections);

            // No interpolation when the fraction lands on the section start, which is the case for
            // ruler taps: onLetterSelected passes index / sectionCount, so the list jumps to the
            // section's first row.
            if (sectionIndex != exactSection || !((percentage - startPct) < ratioDiff)) {
                position += (int) ((nextPosition - position) * (percentage - startPct) / (endPct - startPct));
            }

            // Interpolation can reach nextPosition, which is count for the last section, so the
            // result is held to the last row.
            if (position > count - 1) {
                position = count - 1;
            }

            // ExpandableListView is a ListView subclass, so it is tested first and the position is
            // treated as a group index and flattened; any other list scrolls its row to the top.
            if (list instanceof ExpandableListView) {
                ExpandableListView expList = (ExpandableListView) list;
                expList.setSelectionFromTop(expList
                        .getFlatListPosition(ExpandableListView.getPackedPositionForGroup(position)), 0);
            } else if (list instanceof ListView) {
                list.setSelectionFromTop(position, 0);
            } else {
                list.setSelection(position);
            }
        } else {
            // Without more than one section the fraction maps straight to a row, for example 0.5
            // of 40 rows is row 20, and no hint is shown.
            int index = (int) (percentage * count);

            if (list instanceof ExpandableListView) {
                ExpandableListView expList = (ExpandableListView) list;
                expList.setSelectionFromTop(
                        expList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(index)), 0);
            } else if (list instanceof ListView) {
                list.setSelectionFromTop(index, 0);
            } else {
                list.setSelection(index);
            }
            shownSection = -1;
        }

        // sections is non-null here because shownSection stays -1 on the branch that does not use
        // them.
        if (shownSection >= 0) {
            String text = sections[shownSection].toString();
            hintToast.setEnabled(true);
            hintToast.show(text);
        }
    }

    /**
     * Fetches the default preferences but reads nothing from them; it sets fixed values. onResume
     * calls it before querying, so whatever mode onCreate chose, MODE_LIMIT_15 is the mode of the
     * normal lifecycle.
     */
    private void loadPreferences() {
        PreferenceManager.getDefaultSharedPreferences(getContext());
        filterMode = 1;
        mode = MODE_LIMIT_15;
        lastFilter = null;
    }

    private void setEmptyText() {
        TextView empty = (TextView) findViewById(R.id.emptyText);
        empty.setText(getContext().getText(R.string.group_sele_no_number));
        empty.setGravity(Gravity.CENTER);
    }

    /**
     * Resets to the fixed defaults first only when needsReset is set, then reruns the query.
     */
    private void reloadIfNeeded() {
        if (needsReset) {
            loadPreferences();
        }
        startContactQuery();
    }

    /**
     * True when every char is a space, dash, parenthesis, dot, ASCII letter or digit; "555-ABC"
     * passes, a name with an accented letter fails, and an empty string returns true because the
     * loop never runs.
     */
    private boolean isPhoneNumberChars(CharSequence text) {
        int len = text.length();
        char c;
        for (int i = 0; i < len; i++) {
            c = text.charAt(i);

            if (c != ' ' && c != '-' && c != '(' && c != ')' && c != '.' && (c < 'A' || c > 'Z') && (c < 'a' || c > 'z')
                    && (c < '0' || c > '9')) {

                return false;
            }
        }
        return true;
    }

    /**
     * Outside an Activity it returns a new empty Intent, so extras such as "ACTION_MODE" read as
     * their defaults.
     */
    private Intent getIntent() {
        if (this.context instanceof Activity) {
            return ((Activity) this.context).getIntent();
        } else {
            return new Intent();
        }
    }

    private ContactAdapter getListAdapter() {
        return this.adapter;
    }

    private ListView getListView() {
        return this.listView;
    }

    /**
     * Builds legacy group URIs with the id placed into the path as given; MODE_GROUP_MEMBERS
     * queries membersUri, and queryByFilter appends encoded search text to filterUri.
     */
    private void setSystemGroupUri(String id) {
        filterUri = Uri.parse("content://contacts/groups/system_id/" + id + "/members/filter/");
        this.membersUri = Uri.parse("content://contacts/groups/system_id/" + id + "/members");
    }

    private void setNamedGroupUri(String group) {
        this.filterUri = Uri.parse("content://contacts/groups/name/" + group + "/members/filter/");
        this.membersUri = Uri.parse("content://contacts/groups/name/" + group + "/members");
    }

    /**
     * Ruler mode 1 for landscape and 0 for everything else; runs from onCreate with the current
     * configuration and again on each configuration change. Without a ruler it does nothing.
     */
    private void applyOrientation(Configuration newConfig) {
        if (this.ruler != null) {
            AppLog.logMessage("", "newConfig=" + newConfig.orientation);
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ruler.setMode(1);
            } else {
                ruler.setMode(0);
            }
        }
    }

    /**
     * Returns the framework's label array for a contact kind, or null for any kind not listed.
     * bindView indexes the phone array as typeLabels[type - 1] because type codes start at 1 and
     * arrays at 0.
     */
    static String[] getTypeLabels(Context context, int type) {
        Resources res = context.getResources();
        switch (type) {
            case Contacts.KIND_EMAIL:
                return res.getStringArray(android.R.array.emailAddressTypes);
            case Contacts.KIND_POSTAL:
                return res.getStringArray(android.R.array.postalAddressTypes);
            case Contacts.KIND_IM:
                return res.getStringArray(android.R.array.imProtocols);
            case Contacts.KIND_ORGANIZATION:
                return res.getStringArray(android.R.array.organizationTypes);
            case Contacts.KIND_PHONE:
                return res.getStringArray(android.R.array.phoneTypes);
            default:
                return null;
        }
    }

    /**
     * Builds a Uri to filter.
     *
     * @param filter The filter to use
     */
    private Uri buildFilterUri(String filter) {
        // Text is percent-encoded before it is appended, so "Ann Lee" becomes the path segment
        // "Ann%20Lee"; null or empty text gives the unfiltered people URI.
        if (!TextUtils.isEmpty(filter)) {
            return Uri.withAppendedPath(Contacts.People.CONTENT_FILTER_URI, Uri.encode(filter));
        }
        return Contacts.People.CONTENT_URI;
    }

    /**
     * Reads numbers for one person from the legacy phones table. Each row becomes an ArrowPair of
     * number and type as a string; the list is empty when the query returns null or no rows, and
     * the cursor is closed in every case.
     */
    public static ArrayList queryPhoneNumbersByContactId(String contactId, Context mContext,
                                                         boolean onlyMobile) {
        ArrayList phoneList = new ArrayList<>();
        // contactId is concatenated straight into the selection; callers pass String.valueOf of an
        // int id.
        String selection = hcautz.getInstance().a1("3EFC3BC24CA98AB2") + contactId;
        if (onlyMobile) {
            selection += " AND type = 2";
        }
        Cursor phone = mContext.getContentResolver().query(
                Contacts.Phones.CONTENT_URI, new String[]{"number", "type"}, selection, null, null);
        try {
            // The column indexes are looked up per row but never change within one cursor.
            if (phone != null && phone.moveToFirst()) {
                do {
                    int phoneNumberIdx = phone.getColumnIndex("number");
                    int phoneNumberType = phone.getColumnIndex("type");
                    phoneList.add(new ArrowPair(phone.getString(phoneNumberIdx), phone
                            .getString(phoneNumberType)));
                } while (phone.moveToNext());
            }
        } finally {
            if (phone != null)
                phone.close();
        }
        return phoneList;
    }

    /**
     * Data-table version of the lookup above, used when AppUtils.hasAndroidClass is true; bindView
     * and loadPhoneNumbersForContacts key contacts by contact_id on that path, so this selection
     * starts from contact_id.
     */
    public static ArrayList queryPhoneNumbersByContactIdOnly(String contactId, Context mContext,
                                                             boolean onlyMobile) {
        ArrayList phoneList = new ArrayList<>();
        String selection = "contact_id=" + contactId;

        if (onlyMobile) {
            selection += hcautz.getInstance().a1("5ED388FD767178D4FBEB38646C588C38") + "2";
        }
        // An extra clause is added only when social-network contacts are turned off in AppPrefs
        // and AppUtils.isSpecialAppInstalled returns true.
        if (!AppPrefs.getSocialNetworkContact(mContext) && AppUtils.isSpecialAppInstalled(mContext)) {
            selection += hcautz.getInstance()
                    .a1("313A53E74B2482FB4FF4FFEB19A9ED76EC98B3B8485BE1B2824E95F46A5F2D1CE91E71DC9B99D36E4FF4FFEB19A9ED760CF6D0F0ADA219EC6A78B5DDC4A1A00E4FF4FFEB19A9ED76CFCD7D2B1CA5679427BB8A8F507C06C6863D094B971D40CE24C37C7C922E8DB6D69D8D893C48CC2BE7F096ECEC1D966F");
        }

        // the base selection is used twice: once directly and once inside the second clause
        String fullSelection = selection + hcautz.getInstance()
                .a1("20A8C5986BA173FC31BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE842AE53C5B900D76A1B8465A5E38AD79")
                + selection + hcautz.getInstance()
                .a1("D217DCE8F0FE8249621FB780DF925D4FD134CCF0C03C41BB10667E9F643B1C9A6EE48F509F4CD5A56E8F868FA94319C31704574152AC749797CFE09B5FCC65EBF6D147540C79EE7C");
        // Returns data1 and data2 per row, mapped into the same number/type ArrowPair shape as the
        // legacy lookup so ContactEntry sees one format.
        Cursor phone = mContext.getContentResolver().query(CONTACT_DATA_URI,
                new String[]{"data1", "data2"}, fullSelection, null, null);
        try {
            if (phone != null && phone.moveToFirst()) {
                do {
                    int phoneNumberIdx = phone.getColumnIndex("data1");
                    int phoneNumberType = phone.getColumnIndex("data2");
                    phoneList.add(new ArrowPair(phone.getString(phoneNumberIdx), phone
                            .getString(phoneNumberType)));
                } while (phone.moveToNext());
            }
        } finally {
            if (phone != null)
                phone.close();
        }
        return phoneList;
    }

    /**
     * Reads phone rows through the per-contact data URI, filtered by the phone_v2 mime type; the
     * result has the same number/type pair shape as the other lookups.
     */
    public static ArrayList queryPhoneNumbersByDataUri(String contactId, Context mContext,
                                                       boolean onlyMobile) {
        ArrayList phoneList = new ArrayList<>();
        Uri uri = Uri.parse("content://com.android.contacts/contacts/" + contactId + "/data");
        Cursor phone = mContext.getContentResolver().query(uri,
                new String[]{"data1", "data2"}, "mimetype = 'vnd.android.cursor.item/phone_v2'", null, null);
        try {
            if (phone != null && phone.moveToFirst()) {
                do {
                    int phoneNumberIdx = phone.getColumnIndex("data1");
                    int phoneNumberType = phone.getColumnIndex("data2");
                    phoneList.add(new ArrowPair(phone.getString(phoneNumberIdx), phone
                            .getString(phoneNumberType)));
                } while (phone.moveToNext());
            }
        } finally {
            if (phone != null)
                phone.close();
        }
        return phoneList;
    }

    /**
     * Returns column 0 of the first matching row, or -1 when the query returns null or nothing;
     * the selection differs between ICS and older builds and ends with groupSystemId.
     */
    private int queryContactIdForGroup(int groupSystemId) {
        final Uri CONTACT_DATA_URI_1 = Uri.parse(hcautz.getInstance()
                .a1("BCD3354F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB28D50D4BF427BAF5481F043E054B31636"));
        Cursor cursor = null;
        try {
            if (AppUtils.isIcsOrLater()) {
                cursor = getContext().getContentResolver().query(CONTACT_DATA_URI_1,
                        new String[]{hcautz.getInstance().a1("20893BDB416161586655AE553B81333E")},
                        hcautz.getInstance()
                                .a1("05201653436B298D76C0BA39AA519D90C112FC87ABE99E9BBA449B3997DA8347A38F5B71C1BCCB071E01E6B1D599456A07F1804A8FCD14F8899D287265472692")
                                + groupSystemId, null, null);
            } else {
                cursor = getContext().getContentResolver().query(CONTACT_DATA_URI_1,
                        new String[]{hcautz.getInstance().a1("20893BDB416161586655AE553B81333E")},
                        hcautz.getInstance()
                                .a1("65C5F89133FDE8F17F40FC70A5EE2402F03026CF63B59B35A6CF50104A62A4B73C239F950DD4D1AB84C9FF0F4AFD38508E9320C3A0DF7EB2E590789268E03946A9FEED883AFF403B066E1EB808C9F155C64C2921D35042FCF672841A36515B99029ED97DFFFED36907BDCA58B88DE84DD979091EC270378C")
                                + groupSystemId + hcautz.getInstance().a1("7224E0E6321F3AE4"), null, null);
            }

            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * API 8 and later always sort by sort_key. Older builds use sort_string only for Japan and
     * only for the PROJECTION_FULL array itself, since == compares references; every other case
     * sorts by display name with localized collation.
     */
    private static String buildSortOrder(String[] projection) {
        if (AppUtils.isApi8OrAbove()) {
            return "sort_key";
        }
        if (Locale.getDefault().equals(Locale.JAPAN) && projection == PROJECTION_FULL) {
            return SORT_STRING_KEY + " ASC";
        }
        return DISPLAY_NAME_KEY + " COLLATE LOCALIZED ASC";
    }

    /**
     * Only a ContactSelectActivity host is told; in any other context the removal is not reported.
     */
    public void notifyContactRemoved(String phone) {
        if (this.context instanceof ContactSelectActivity) {
            ((ContactSelectActivity) this.context).decrementSelection(phone);
        }
    }

    public void onDialogCancel(DialogInterface dialog, int which) {
    }

    /**
     * Runs on the calling thread with one provider query per contact, then sends message 0 to
     * start the uiHandler chain that checks each row. It needs a cursor in the adapter and a
     * contact map, which newView creates with the first row view.
     */
    public void loadPhoneNumbersForContacts() {
        ItemCollection contactList = adapter.getContactMap();
        Cursor cursor = adapter.getCursor();

        AppLog.logMessage("", "cursor count=" + cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                int id;
                // The id column must match the one bindView uses, since both sides look entries up
                // in the same contact map.
                if (AppUtils.hasAndroidClass()) {
                    id = cursor.getInt(cursor.getColumnIndex("contact_id"));
                } else {
                    id = cursor.getInt(0);
                }
                // Contacts not yet bound to a row are added here so the uiHandler chain can find
                // them by id.
                ContactEntry entry = contactList.findItemById(id);
                if (entry == null) {
                    entry = new ContactEntry();
                    entry.setName(cursor.getString(1));
                    entry.setPersonId(id);
                    contactList.addItem(entry);
                }

                if (AppUtils.hasAndroidClass()) {
                    entry.setPhoneEntries(queryPhoneNumbersByContactIdOnly(String.valueOf(entry.getPersonId()), getContext(),
                            onlyMobile));
                } else {
                    entry.setPhoneEntries(queryPhoneNumbersByContactId(String.valueOf(entry.getPersonId()), getContext(),
                            onlyMobile));
                }
            } while (cursor.moveToNext());
        }
        // Starts the row-by-row check at position 0 once every entry has its numbers.
        uiHandler.sendEmptyMessage(0);
    }

    public void onScrollStateChangedListView(ListView v, int state) {
    }

    /**
     * Picks URI, projection, selection and sort order from mode and hands them to queryHandler;
     * results arrive in onQueryComplete. Modes without a case start no query.
     */
    void startContactQuery() {
        // Makes isEmpty report false while the query runs, so the empty text does not flash;
        // onQueryComplete turns this off before installing the cursor.
        adapter.setEmptyCheckEnabled(true);
        // Asks the handler to drop a still-queued query with the same token so a quick run of
        // edits mostly delivers the latest result.
        queryHandler.cancelOperation(REQUEST_CODE_QUERY);

        switch (mode) {
            case MODE_PRIMARY_NAME:
            case MODE_PRIMARY_EMAIL:
            case MODE_PRIMARY_ORG:
            case MODE_ALL:
                queryHandler.startQuery(REQUEST_CODE_QUERY, null, Contacts.People.CONTENT_URI,
                        PROJECTION_FULL, "People._id in (select person from phones)", null,
                        buildSortOrder(PROJECTION_FULL));
                break;

            case MODE_PHONES:
                queryHandler.startQuery(REQUEST_CODE_QUERY, null, Contacts.Phones.CONTENT_URI, PROJECTION_PHONES,
                        null, null, buildSortOrder(PROJECTION_PHONES));
                break;

            case MODE_CONTACT_METHODS:
                queryHandler.startQuery(REQUEST_CODE_QUERY, null, Contacts.ContactMethods.CONTENT_URI,
                        PROJECTION_METHODS, "kind=2", null, buildSortOrder(PROJECTION_METHODS));
                break;

            case MODE_GROUP_MEMBERS:
                queryHandler.startQuery(REQUEST_CODE_QUERY, null, membersUri, PROJECTION_FULL, null, null,
                        buildSortOrder(PROJECTION_FULL));
                break;

            // The mode onResume sets. It builds up to four fragments: a group clause from
            // groupFilterValue, a text clause from filterString, an account clause, and a sort
            // order, and then queries the data table when hasAndroidClass is true or the legacy
            // people table otherwise.
            case MODE_LIMIT_15: {
                String groupClause;
                // A null or empty group value leaves groupClause empty, and the empty check
                // further down skips it.
                if (groupFilterValue != null && groupFilterValue.length() > 0) {
                    if (AppUtils.hasAndroidClass()) {
                        groupClause = hcautz.getInstance()
                                .a1("208933DB41616158C4E47FC99640C58C8B09B7989C968292716181213D99A64007F1804A8FCD14F89A8F79C5832430C54850ABEC17912DB494FBF41A39822356A422D1815381B005")
                                + groupFilterValue + hcautz.getInstance()
                                .a1("D21726E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94A20ECB044E27C4D6CB716A6F0BEC0CC04C5C651AEBC318E91A22A15DCF79FFD2");
                    } else {
                        groupClause = hcautz.getInstance()
                                .a1("8EFF4B34B8095DAA3AD5C582E9064C38373D4D247A94DA0FE1F83CFFBF1BEDA7596FDFCBD5BB54DD7DEDF564A20FD2DF9B63FBD6903AF2EF9BD2B958AA4013A8DD97C7490BC0695E06EFAC96AE39C559BF1826D47ACE0CF36D2F6034967DFD3123FD6FC4FED87376F8D6C66FA78E3A22DA0D889A92DEAE58")
                                + groupFilterValue + hcautz.getInstance().a1("1A22265DCFA1FFD2");
                    }
                } else {
                    groupClause = "";
                }

                // Stays null when there is no search text or when isChineseLocale is set; in the
                // latter case text matching happens in FilterCursor after the query.
                String phoneClause = null;
                if (filterString != null) {
                    String normalizedFilter = filterString.toString();
                    if (isPhoneNumberChars(normalizedFilter)) {
                        PhoneNumberUtils.convertKeypadLettersToDigits(normalizedFilter).equals(normalizedFilter);
                    }
                    StringBuilder sb = new StringBuilder();

                    // sqlEscapeString wraps the text in single quotes and doubles embedded quotes,
                    // so "ann" yields 'ann%' for a prefix match and '%ann%' for a substring match,
                    // and "o'ne" yields 'o''ne%'.
                    String filter = DatabaseUtils.sqlEscapeString(normalizedFilter + "%");
                    String filter2 = DatabaseUtils.sqlEscapeString("%" + normalizedFilter + "%");

                    // Three builders: ICS and later, older data-table builds, and the legacy
                    // table, each combining the prefix and substring patterns in its own order.
                    if (!isChineseLocale) {
                        if (AppUtils.isIcsOrLater()) {
                            phoneClause = sb.append(hcautz.getInstance()
                                            .a1("D4F5C26B918FEA7874D75EB3700F334DB523CF9F598CE998"))
                                    .append(filter2)
                                    .append(hcautz.getInstance()
                                            .a1("3168ABE9C536E6BCDAB8DDDA645839E1DAB8DDDA645839E1DAB8DDDA645839E1D0C18DAE14C25066843BDBB009812B726A0EA3EFDE8EF227E371755E5B6865281ADACDD99C60E92723B040DA849DEA76FA0B29CC9AFA3151F34E7954938A6C92"))
                                    .append(filter)
                                    .append(hcautz.getInstance().a1("7BE9999534013F61"))
                                    .toString();
                        } else if (AppUtils.hasAndroidClass()) {
                            // When ReflectCoder has an instance, the text goes through getHexKey
                            // and is formatted into a fixed template closed by two parentheses;
                            // without one, the same clause as the ICS path is built.
                            if (ReflectCoder.getInstance() != null) {
                                String decode = ReflectCoder.getInstance().getHexKey(normalizedFilter);
                                sb.append(String.format(hcautz.getInstance()
                                                .a1("42B75ED78E9CE7F0049BE11158DE71D6A70DC84C16AA013DDC26EC3B100E3A90F237518C1F8C271C69303FE65891976C7FDEFF5D1F6F37894A74E1048AFBB622EE4580EE2A38F6DC40E478F06FC148930CFE3AC702E280C89EBE0E49C21D4E72"),
                                        decode));
                                sb.append("))");
                            } else {
                                sb.append(hcautz.getInstance()
                                        .a1("D4F5C26B918FEA7874D75EB3700F334DB523CF9F598CE998"));
                                sb.append(filter2);
                                sb.append(hcautz.getInstance()
                                        .a1("3168ABE9C536E6BCDAB8DDDA645839E1DAB8DDDA645839E1DAB8DDDA645839E1D0C18DAE14C25066843BDBB009812B726A0EA3EFDE8EF227E371755E5B6865281ADACDD99C60E92723B040DA849DEA76FA0B29CC9AFA3151F34E7954938A6C92"));
                                sb.append(filter);
                                sb.append(hcautz.getInstance().a1("7BE9999534013F61"));
                            }
                            phoneClause = sb.toString();

                            AppLog.logMessage("", "where phone=" + phoneClause);
                        } else {
                            phoneClause = sb
                                    .append(hcautz.getInstance().a1("7D2AC2CBDB3BBD36B523CF9F590FE998"))
                                    .append(filter)
                                    .append(hcautz.getInstance().a1("B5FACE36C393D28F937ACE6936016B86"))
                                    .append(filter2)
                                    .append(hcautz.getInstance()
                                            .a1("316822E9C536E6BCDAB8DDDA645839E1DAB8DDDA645839E1DAB8DDDA645839E1DB20024AF2DFB2EA496847ECCA62B5D1E3D3779FF273B437E0C6BBF265021C5443FD51EB1C1A2EC61FA141A8D1E1C8E007711F8FFE2B7841BF6D1ABDBD8AD817"))
                                    .append(filter)
                                    .append(hcautz.getInstance().a1("7BE9999534013F61"))
                                    .toString();
                        }
                    }
                }

                // Only on the data-table path with social-network contacts off; otherwise an empty
                // string.
                String accountClause = AppUtils.hasAndroidClass() && !AppPrefs.getSocialNetworkContact(getContext())
                        ? hcautz.getInstance()
                        .a1("839E26AE26EE793DF55594059D7F5FBAE14B1508ED72290F09CF05D595EABA1654A4A6E4044026AF1DC7A65B6571B0133AC57533A83A484954A4A6E4044026AFF55594059D7F5FBAEC4DA703EEC9EF51AD4351BB1B26BCA812D3C65302DE9F8F6A86661DB2A2742C53CFB7EAD01E75251A22A15DCFB0FFD2")
                        : "";
                // API 8 and later use one fixed order string and older builds another.
                String sortOrder = AppUtils.isApi8OrAbove() ? hcautz.getInstance().a1("F187D446C7211CFD")
                        : hcautz.getInstance()
                        .a1("0D012CB6B19E29F473C394BC166A2222B4F249A6DE58722D25C912C616E3C5DF9EC98DFC0A7D1C82");

                // A null order leaves row order to the provider.
                if (isChineseLocale) {
                    sortOrder = null;
                }

                // Data-table path: the where text starts from a fixed clause, then adds the text,
                // group, mobile-only and account clauses when present.
                if (AppUtils.hasAndroidClass()) {
                    String where = hcautz.getInstance().a1("07BD5458B88DE84D973B94924CEC3A6ABF3C00D879CA97A1");

                    if (!StringUtils.isNullOrEmpty(phoneClause)) {
                        where += hcautz.getInstance().a1("1CDA1062C48325A1") + phoneClause;
                    }
                    if (!StringUtils.isNullOrEmpty(groupClause)) {
                        where += hcautz.getInstance().a1("1CDA1062C48325A1") + groupClause;
                    }
                    if (onlyMobile) {
                        where += hcautz.getInstance().a1("5ED329FD767178D431A58B47895882FB") + String.valueOf(2);
                    }
                    if (!AppPrefs.getSocialNetworkContact(getContext())) {
                        where += hcautz.getInstance().a1("1CDA1062C48325A1") + accountClause;
                    }

                    Uri uri = CONTACT_DATA_URI;
                    String selection;
                    // ICS and later wrap where between a fixed prefix and suffix. Older builds
                    // append a fixed tail to where, and when sortOrder is set they also append
                    // sortOrder and a closing fragment into the selection itself.
                    if (AppUtils.isIcsOrLater()) {
                        selection = hcautz.getInstance()
                                .a1("4DF33DAA7A72C08599F42575D8AC8BB2AE851EB14014AEFBB387C72012873B8C97A15D2FCD55E24454D2F4E116D82D988C38BE72D97FAEC7B575F4F62EAD22B69498E2AA81BA1204D263870A483BE08956C3CD2434DA7767")
                                + " AND " + where
                                + hcautz.getInstance().a1("148F641B74FC34420D38A1B7715EC1ED6F396D8E2DD842A3");
                    } else if (StringUtils.isNullOrEmpty(sortOrder)) {
                        selection = where + hcautz.getInstance()
                                .a1("E2F68327AE11D82831BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE842AE53C5B900D76DE63F1E9F73CA855702F26C6C86D842A4A373E571D7058D354D2F4E116D82D988C38BE72D97FAEC7B575F4F62EAD22B69498E2AA81BA1204D263870A483BE089443AEFDA99186008084D9BC41EFE390807BDCA58B88DE84D0EFE2117C6A5D711");
                    } else {
                        selection = where + hcautz.getInstance()
                                .a1("E2F65B27AE11D82831BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE842AE53C5B900D76DE63F1E9F73CA855702F26C6C86D842A4A373E571D7058D354D2F4E116D82D988C38BE72D97FAEC7B575F4F62EAD22B69498E2AA81BA1204D263870A483BE089443AEFDA99186008084D9BC41EFE390807BDCA58B88DE84D8DC04DED715C9548796F17727FA5ABDD")
                                + sortOrder + hcautz.getInstance().a1("02BAF6794475EB47");
                    }

                    // ICS and later query with projectionSortKey and pass sortOrder, ending the
                    // case here.
                    if (AppUtils.isIcsOrLater()) {
                        queryHandler.startQuery(REQUEST_CODE_QUERY, null, uri, projectionSortKey, selection, null,
                                sortOrder);
                        break;
                    }
                    // API 8 to pre-ICS: same projection, with a fixed prefix placed before the
                    // selection.
                    if (AppUtils.isApi8OrAbove()) {
                        queryHandler.startQuery(REQUEST_CODE_QUERY, null, uri, projectionSortKey,
                                hcautz.getInstance()
                                        .a1("65C50F9133FDE8F17F40FC70A5EE2402EDED85FC709D304D840434DC48735CEA9C7EF9A6536DCEC0C9B0916FA657EDDE550373EEAD4EFC6D1D0AC08E194A32DD9D49F2BE3464C2CBF1872146C7D41CFD9A8F79C5832430C54850ABEC17912DB4E117B437ACA2CEA7C3443F617D9EE88B35F132EC5A99831FA8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D2177B4E82EB1D4CD29F01B5F56701D8C")
                                        + selection, null, sortOrder);
                        break;
                    }
                    // Oldest data-table builds use projectionPlain, whose aliased column 6 stands
                    // in for sort_key.
                    queryHandler.startQuery(REQUEST_CODE_QUERY, null, uri, projectionPlain,
                            hcautz.getInstance()
                                    .a1("65C52A9133FDE8F17F40FC70A5EE2402EDED85FC709D304D840434DC48735CEA9C7EF9A6536DCEC02F144E08028FB7AB7958C8F838C0B7E6BEBCF791DFBE817A07F1804A8FCD14F87F2D8C5175DF87BA75E8C1B3B8EFCF56FE59D033DB9D2AB95545D7AB066F80D784C9FF0F4AFD3850BD211FC6885884A974D4AD368A3C2B759DD24FD41B09767DF415D9AAAD8C23697F587CADB0319FA54A413DC82F56D75CB9270023C2FECF33FA2AE779C11908F438A2B6237270FE14")
                                    + selection, null, sortOrder);
                    break;
                }
                AppLog.logMessage("", "query7");

                // Legacy path: only people with a primary phone, plus the optional text and group
                // clauses; type=2 restricts to one phone type when onlyMobile is set.
                String where = StringUtils.isNullOrEmpty(phoneClause) ? "People.primary_phone is not null"
                        : "People.primary_phone is not null AND " + phoneClause;
                if (!StringUtils.isNullOrEmpty(groupClause)) {
                    where += " AND " + groupClause;
                }
                if (onlyMobile) {
                    where += " AND type=" + String.valueOf(2);
                }

                Uri uri = Contacts.People.CONTENT_URI;
                // The isChineseLocale case skips the sort, matching the null sortOrder of the
                // data-table path.
                if (!isChineseLocale) {
                    queryHandler.startQuery(REQUEST_CODE_QUERY, null, uri, PROJECTION_FULL, where, null,
                            buildSortOrder(PROJECTION_FULL));
                } else {
                    queryHandler.startQuery(REQUEST_CODE_QUERY, null, uri, PROJECTION_FULL, where, null, null);
                }
                break;
            }

            // Starred contacts only, with a fixed condition appended to the column name, sorted by
            // buildSortOrder.
            case MODE_LIMIT_20:
                queryHandler.startQuery(REQUEST_CODE_QUERY, null, Contacts.People.CONTENT_URI, PROJECTION_FULL,
                        "starred" + hcautz.getInstance().a1("58B58424AE24A793"), null, buildSortOrder(PROJECTION_FULL));
                break;

            // Contacts with at least one contact count, ordered by times_contacted followed by the
            // usual name order.
            case MODE_LIMIT_30:
                queryHandler.startQuery(REQUEST_CODE_QUERY, null, Contacts.People.CONTENT_URI, PROJECTION_FULL,
                        "times_contacted > 0", null,
                        "times_contacted" + hcautz.getInstance().a1("8A1A2C7A90ACB14F") + buildSortOrder(PROJECTION_FULL));
                break;

            // The provider's strequent listing, with its own ordering; changeCursor places the
            // header row where starred rows end.
            case MODE_STREQUENT:
                queryHandler.startQuery(REQUEST_CODE_QUERY, null,
                        Uri.withAppendedPath(Contacts.People.CONTENT_URI, "strequent"), PROJECTION_STREQUENT, null, null,
                        null);
                break;

            // Filter URI built from filterText, limited to people with a primary phone.
            case MODE_PRIMARY_PHONE_FILTER:
                queryHandler.startQuery(REQUEST_CODE_QUERY, null, buildFilterUri(filterText),
                        PROJECTION_FULL, "primary_phone IS NOT NULL", null,
                        buildSortOrder(PROJECTION_FULL));
                break;

            default:
                break;
        }
    }

    /**
     * With no text filter on the list the whole query is rerun; otherwise onContentChanged
     * reapplies the filter through the adapter's Filter.
     */
    @Override
    public void onDestroy() {
        if (TextUtils.isEmpty(getListView().getTextFilter())) {
            startContactQuery();
        } else {
            getListAdapter().onContentChanged();
        }
    }

    /**
     * Returns the search box text only when hasSearchBar is true; otherwise an empty string.
     */
    public String getFilterText() {
        if (hasSearchBar) {
            return searchEdit.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * Mirrors the projections chosen in startContactQuery, and null for any other mode.
     */
    String[] getProjection() {
        switch (mode) {
            case MODE_PRIMARY_NAME:
            case MODE_PRIMARY_EMAIL:
            case MODE_PRIMARY_ORG:
            case MODE_GROUP_MEMBERS:
            case MODE_ALL:
            case MODE_LIMIT_15:
            case MODE_LIMIT_20:
            case MODE_LIMIT_30:
            case MODE_PRIMARY_PHONE_FILTER:
                return PROJECTION_FULL;
            case MODE_PHONES:
                return PROJECTION_PHONES;
            case MODE_CONTACT_METHODS:
                return PROJECTION_METHODS;
            case MODE_STREQUENT:
                return PROJECTION_STREQUENT;
            default:
                return null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        applyOrientation(newConfig);
    }

    /**
     * Must run before onResume: it creates every object startContactQuery uses. The adapter comes
     * after mode is set because its constructor reads mode, and queryHandler gets the list and
     * adapter before any query can finish.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.listView = ((ListView) findViewById(android.R.id.list));
        if (getIntent() != null) {
            getIntent().getBooleanExtra("is_intab", false);
        }
        this.showPresence = AppPrefs.isAvailable(this.getContext());

        // Casts the context to Activity, so this view needs an Activity context; the hint is shown
        // over the window's decor view.
        this.hintToast = new HintToast(getContext(), (ViewGroup) ((Activity) getContext()).getWindow().getDecorView());
        this.ruler = ((LetterRulerView) findViewById(R.id.ruler));

        final SharedPreferences prefs = CommonUtils.getDefaultPreferences(getContext());
        if (this.ruler != null) {
            this.ruler.setListener(new LetterRulerView.OnLetterSelectedListener() {
                @Override
                public void onLetterSelected(int pos, String letter, int opSrc) {
                    // Turns the letter index into a fraction of the section count, which
                    // scrollToFraction multiplies back to a section; it relies on the adapter's
                    // indexer existing, which happens once a cursor has been installed.
                    ContactListView.this.scrollToFraction(
                            (float) pos / ContactListView.this.adapter.indexer.getSections().length);
                }
            });
        }

        // "iphone" is both the default and the only value that enables the ruler.
        this.scrollerStyle = prefs.getString("pref_contact_scroller_style", "iphone");

        // The ruler style turns off the built-in fast scroller and adds a scroll listener; any
        // other style hides the ruler and uses fast scroll.
        if ("iphone".equalsIgnoreCase(this.scrollerStyle)) {
            getListView().setFastScrollEnabled(false);
            this.ruler.setVisibility(View.VISIBLE);

            this.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                private String lastLetter = "";
                private int scrollStateValue = SCROLL_STATE_IDLE;

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    AppLog.logMessage("", "mIsCN=" + ContactListView.this.isChineseLocale + ",st="
                            + this.scrollStateValue);
                    // Runs only for isChineseLocale, only while touch-scrolling or flinging, and
                    // not while the ruler is pressed, so the letter hint does not fight the
                    // ruler's own hint.
                    if (ContactListView.this.isChineseLocale && this.scrollStateValue > 0
                            && !ContactListView.this.ruler.getIsPressed()) {
                        // Takes the row in the middle of the visible range; in isChineseLocale
                        // mode onQueryComplete has wrapped the cursor in a FilterCursor, which the
                        // cast relies on.
                        FilterCursor cursor = (FilterCursor) absListView.getItemAtPosition(firstVisibleItem + visibleItemCount / 2);
                        if (cursor == null)
                            return;
                        String headLetter = cursor.getString(1);
                        // Shows the first char of column 1 only when it differs from the last one
                        // shown, ignoring case; names of a single char never trigger a hint
                        // because the length must exceed 1.
                        if (headLetter != null && headLetter.length() > 1
                                && !this.lastLetter.equalsIgnoreCase(headLetter.substring(0, 1))) {
                            this.lastLetter = headLetter.substring(0, 1);
                            ContactListView.this.hintToast.setEnabled(true);
                            ContactListView.this.hintToast.show(this.lastLetter);
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    this.scrollStateValue = scrollState;
                }
            });
        } else {
            this.ruler.setVisibility(View.GONE);
            this.getListView().setFastScrollEnabled(true);
        }

        applyOrientation(getResources().getConfiguration());

        String locale = Locale.getDefault().toString();
        // Sets isChineseLocale when the default locale string matches a fixed value or the SIM
        // country code equals AppPrefs.ENCODED_KEY_C; it is never cleared once set.
        if (hcautz.getInstance().a1("BBA9EE5E048BB9BC").equalsIgnoreCase(locale)
                || AppPrefs.ENCODED_KEY_C.equalsIgnoreCase(AppUtils.getSimCountryIso2(getContext()))) {
            isChineseLocale = true;
        }

        onlyMobile = prefs.getBoolean("pref_only_show_mobile", false);

        Drawable divider = ContextCompat.getDrawable(this.context, R.drawable.divider);

        getListView().setDivider(divider);

        // onResume replaces this with MODE_LIMIT_15 before querying, but the adapter constructor a
        // few lines down still sees this value and picks phone type labels.
        mode = MODE_PRIMARY_PHONE_FILTER;

        ListView listView = getListView();

        listView.setFocusable(true);
        // The text filter matters to onDestroy and onContentChanged, which branch on it, and
        // onQueryComplete clears it each time a new cursor arrives.
        listView.setTextFilterEnabled(true);
        AppUtils.setListOverscrollFooter(listView, null);
        listView.setCacheColorHint(0);

        setSearchMode(true);
        adapter = new ContactAdapter(getContext());
        listView.setAdapter(adapter);
        // The list does not save its own scroll or selection state.
        listView.setSaveEnabled(false);

        queryHandler = new ContactQueryHandler(getContext());
        queryHandler.setListView(getListView());
        queryHandler.setAdapter(adapter);
        // Turns on FilterCursor wrapping in onQueryComplete for the same locale test that
        // suppresses the SQL text clause.
        queryHandler.setNeedsSearchFilter(isChineseLocale);
        pendingRefresh = true;
        // Read here, after the adapter exists; the click listener and bindView consult it on every
        // click and bind.
        actionMode = getIntent().getIntExtra("ACTION_MODE", 0);
    }

    /**
     * Every resume resets mode to MODE_LIMIT_15, but only the first one after onCreate queries,
     * because pendingRefresh is then cleared.
     */
    @Override
    public void onResume() {
        AppLog.logMessage("", "on Resume contact");
        loadPreferences();
        if (pendingRefresh) {
            startContactQuery();
        }
        pendingRefresh = false;
    }

    /**
     * Synchronous query used by the adapter's Filter, through runQueryOnBackgroundThread on its
     * worker thread. Modes without a case, such as MODE_CONTACT_METHODS or
     * MODE_PRIMARY_PHONE_FILTER, throw UnsupportedOperationException.
     */
    Cursor queryByFilter(String filterText) {
        ContentResolver resolver = getContext().getContentResolver();
        Uri uri;
        switch (mode) {
            case MODE_PRIMARY_NAME:
            case MODE_PRIMARY_EMAIL:
            case MODE_PRIMARY_ORG:
            case MODE_ALL:
                uri = buildFilterUri(filterText);
                return resolver.query(uri, PROJECTION_FULL, null, null, buildSortOrder(PROJECTION_FULL));

            case MODE_PHONES:
                // The phones table filters by name through a "filter_name/" path segment carrying
                // the encoded text.
                uri = !TextUtils.isEmpty(filterText)
                        ? Uri.withAppendedPath(Contacts.Phones.CONTENT_URI, "filter_name/" + Uri.encode(filterText))
                        : Contacts.Phones.CONTENT_URI;
                return resolver.query(uri, PROJECTION_PHONES, null, null, buildSortOrder(PROJECTION_PHONES));

            case MODE_GROUP_MEMBERS:
                // Empty text lists all members; otherwise the encoded text is appended to the
                // group filter URI.
                uri = TextUtils.isEmpty(filterText) ? membersUri : Uri.withAppendedPath(filterUri, Uri.encode(filterText));
                return resolver.query(uri, PROJECTION_FULL, null, null, buildSortOrder(PROJECTION_FULL));

            case MODE_LIMIT_15:
                uri = buildFilterUri(filterText);
                return resolver.query(uri, PROJECTION_FULL, "primary_phone IS NOT NULL", null,
                        buildSortOrder(PROJECTION_FULL));

            case MODE_LIMIT_20:
                uri = buildFilterUri(filterText);
                return resolver.query(uri, PROJECTION_FULL, "starred=1", null,
                        buildSortOrder(PROJECTION_FULL));

            case MODE_LIMIT_30:
                uri = buildFilterUri(filterText);
                return resolver.query(uri, PROJECTION_FULL, "times_contacted > 0", null,
                        "times_contacted DESC, " + buildSortOrder(PROJECTION_FULL));

            case MODE_STREQUENT:
                return resolver.query(!TextUtils.isEmpty(filterText)
                        ? Uri.withAppendedPath(Contacts.People.CONTENT_URI, "strequent/filter/" + Uri.encode(filterText))
                        : Uri.withAppendedPath(Contacts.People.CONTENT_URI, "strequent"),
                        PROJECTION_STREQUENT, null, null, null);

            // Reached for any mode not listed, including every value not handled in
            // startContactQuery.
            default:
                throw new UnsupportedOperationException("filtering not allowed in mode " + mode);
        }
    }

    /**
     * Returns the adapter's cursor moved to the row shown by the view, via getItem's header-aware
     * position, or null when the view is not in the list.
     */
    Cursor cursorForView(View view) {
        ListView listView = getListView();
        int position = listView.getPositionForView(view);
        if (position < 0) {
            return null;
        } else {
            return (Cursor) listView.getAdapter().getItem(position);
        }
    }

    /**
     * Enabling adds a SearchPanel to the search host and then looks up edSearch, so the panel's
     * layout must provide that id; each call adds another panel. Disabling only hides the host.
     */
    public void setSearchMode(boolean enabled) {
        if (enabled) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.search_host);
            layout.addView(new SearchPanel(getContext()));
            TextView search = (EditText) findViewById(R.id.edSearch);
            search.setHintTextColor(ContextCompat.getColor(this.context, R.color.search_bar_hint));
            search.setHint(getContext().getString(R.string.menu_search));
            search.addTextChangedListener(this.searchWatcher);
            search.setTextColor(ContextCompat.getColor(this.context, R.color.activity_edittext_text_color));
        } else {
            View layout = (LinearLayout) findViewById(R.id.search_host);
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * As with removal, only a ContactSelectActivity host hears about added numbers.
     */
    public void notifyContactAdded(String phone) {
        if (this.context instanceof ContactSelectActivity) {
            ((ContactSelectActivity) this.context).incrementSelection(phone);
        }
    }

    /**
     * Binds contact rows, supplies section data for the ruler and scroller, and in MODE_STREQUENT
     * inserts one header row after the starred block. Checked state and ContactEntry objects are
     * keyed by contact id rather than row position, so they survive requeries and row recycling.
     */
    private final class ContactAdapter extends ResourceCursorAdapter implements SectionIndexer {
        /**
         * Null until the first cursor reaches changeCursor, or until getPositionForSection creates
         * one from the current cursor.
         */
        private SectionIndexer indexer;
        /**
         * Contact id to checked flag; bindView restores checkboxes from it and checkChangeListener
         * writes it. Created lazily in newView.
         */
        private SparseBooleanArray checkedItems;
        private ItemCollection contactMap;
        /**
         * Set true by startContactQuery and false by onQueryComplete, so isEmpty hides the empty
         * view only while a query is in flight.
         */
        private boolean emptyCheckEnabled = true;
        private boolean showUnknownSender = false;
        private SparseArray<SoftReference<Bitmap>> bitmapCache = null;
        // set this >=0 to insert a record to show at the top of the list. Normally it will be -1.
        private int headerPosition = -1;

        /**
         * Row click handling by actionMode: ACTION_PICK_RESULT returns the contact id and closes
         * the activity, the three vCard picking modes open VCardImportActivity for that contact,
         * and any other mode flips the row checkbox, which then runs checkChangeListener.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 1004 carries the contact id as a string under "str", then the host
                // activity finishes.
                if (actionMode == ACTION_PICK_RESULT) {
                    ContactViewHolder holder = (ContactViewHolder) v.getTag();
                    int index = Integer.valueOf(holder.checkBox.getTag().toString());
                    Intent intent = new Intent();
                    intent.putExtra("str", String.valueOf(index));
                    ((Activity) getContext()).setResult(1004, intent);
                    ((Activity) getContext()).finish();
                    return;
                }

                // Type extras 1, 3 and 5 are sent for mobile, work and group picks respectively.
                if (actionMode == ACTION_PICK_MOBILE || actionMode == ACTION_PICK_WORK || actionMode == ACTION_PICK_GROUP) {
                    ContactViewHolder holder = (ContactViewHolder) v.getTag();
                    int index = Integer.valueOf(holder.checkBox.getTag().toString());
                    Intent intent = new Intent(getContext(), VCardImportActivity.class);
                    if (actionMode == ACTION_PICK_MOBILE) {
                        intent.putExtra("type", 1);
                    } else if (actionMode == ACTION_PICK_WORK) {
                        intent.putExtra("type", 3);
                    } else if (actionMode == ACTION_PICK_GROUP) {
                        intent.putExtra("type", 5);
                    }
                    // Ids of 0 or less open nothing, though the click is still consumed here.
                    if (index > 0) {
                        intent.setData(Uri.parse(hcautz.getInstance()
                                .a1("BCD3104F2E015E1C487085BF94A200D738F4739E99C9AFC164BAA29665B37B7F") + index));
                        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        getContext().startActivity(intent);
                    }
                    return;
                }

                // Flipping the checkbox is enough; the selection logic runs in
                // checkChangeListener.
                View checkboxView = v.findViewById(R.id.ckContactSelect);

                if (checkboxView != null) {
                    CompoundButton box = (CheckBox) checkboxView;
                    if (box.isChecked()) {
                        box.setChecked(false);
                    } else {
                        box.setChecked(true);
                    }
                }
            }
        };

        /**
         * Keeps selection in step with the checkbox. When checking, numbers are loaded and
         * toggleContact runs only if the entry had none yet, so an entry already loaded by
         * loadPhoneNumbersForContacts is left for the uiHandler chain, which calls applySelection
         * itself. Unchecking always runs toggleContact.
         */
        private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                AppLog.logMessage("Check Box" + String.valueOf(System.currentTimeMillis()), String.valueOf(isChecked));

                if (buttonView.getTag() != null) {

                    int index = Integer.valueOf(buttonView.getTag().toString());

                    // bindView adds every bound contact to the map before tagging its checkbox, so
                    // a tagged checkbox has an entry here.
                    ContactEntry entry = contactMap.findItemById(index);

                    if (isChecked) {
                        // phone numbers not yet loaded
                        if (entry.getPhoneNumbers() == null || entry.getPhoneNumbers().size() <= 0) {
                            if (AppUtils.hasAndroidClass()) {
                                entry.setPhoneEntries(queryPhoneNumbersByContactIdOnly(String.valueOf(entry.getPersonId()), getContext(),
                                        onlyMobile));
                            } else {
                                entry.setPhoneEntries(queryPhoneNumbersByContactId(String.valueOf(entry.getPersonId()), getContext(),
                                        onlyMobile));
                            }
                            toggleContact(entry, isChecked, buttonView);
                        }
                    } else {
                        toggleContact(entry, isChecked, buttonView);
                    }
                    // The highlight goes on the checkbox's parent view, and is removed by clearing
                    // its background.
                    ViewParent p = buttonView.getParent();
                    AppLog.logMessage("", "vp=" + p.getClass().getName());
                    if (isChecked) {
                        ((View) p).setBackgroundResource(R.drawable.contacts_list_selected);
                    } else {
                        ((View) p).setBackgroundDrawable(null);
                    }
                    // Saved by contact id so a recycled row bound to this contact later shows the
                    // same state.
                    checkedItems.put(index, isChecked);
                }
            }
        };

        private String alphabet;
        private CharSequence unknownSenderLabel;
        private CharSequence[] typeLabels;

        /**
         * Create the ListView adapter.
         *
         * @param context The context.
         */
        public ContactAdapter(Context context) {
            // Starts with no cursor and no auto requery; cursors come only through changeCursor
            // from onQueryComplete.
            super(context, R.layout.contacts_list_item, null, false);

            alphabet = context.getString(R.string.fast_scroll_alphabet);
            unknownSenderLabel = context.getText(R.string.unknown_sender);
            // Chosen once from the mode at construction, which onCreate sets before creating the
            // adapter.
            if (mode != MODE_CONTACT_METHODS) {
                typeLabels = getTypeLabels(getContext(), Contacts.KIND_PHONE);
            } else {
                typeLabels = getTypeLabels(getContext(), Contacts.KIND_POSTAL);
            }
        }

        /**
         * Shows the section title only on the first row of its section; with sections starting at
         * rows 0 and 10, row 10 gets "  B" and row 11 hides the title. Any exception, such as a
         * missing indexer, is caught and leaves the header unchanged.
         */
        private void updateSectionHeader(View view, int position) {
            try {
                final ContactViewHolder holder = (ContactViewHolder) view.getTag();

                final int section = indexer.getSectionForPosition(position);
                int sectionPosition = indexer.getPositionForSection(section);
                AppLog.logMessage("", "pos=" + sectionPosition + ",Pos2=" + position);
                if (sectionPosition == position) {
                    String title = (String) indexer.getSections()[section];

                    holder.titleView.setText("  " + title);
                    holder.titleView.setVisibility(View.VISIBLE);
                } else {
                    holder.titleView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }

        /**
         * Position -1 means the change did not come from the uiHandler chain, so no next-row
         * message is sent.
         */
        private void toggleContact(ContactEntry entry, boolean selected, View v) {
            applySelection(entry, selected, v, -1);
        }

        /**
         * Applies a check or uncheck to one contact. A position of 0 or more means the uiHandler
         * chain is running and must receive pos + 1 once this contact is done, including on the
         * zero-number and uncheck paths, or the chain stops.
         */
        private void applySelection(ContactEntry entry, boolean selected, View v, final int pos) {
            if (selected) {
                // Several numbers: a multi-choice dialog opens with all items cleared,
                // MultiChoiceListener records each choice as it is made, and OK or cancel only
                // continues the chain.
                if (entry.getPhoneNumbers().size() > 1) {
                    ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder
                            .createAdaptive(ContactListView.this.getContext());
                    int size = entry.getPhoneNumbers().size();
                    boolean[] values = new boolean[size];
                    for (int i = 0; i < size; i++)
                        values[i] = false;

                    builder.setTitle(ContactListView.this.getContext().getString(R.string.group_sele_selectphone_title_start)
                            + " " + entry.getName() + " "
                            + ContactListView.this.getContext().getString(R.string.group_sele_selectphone_title_end));
                    MultiChoiceListener listener = new MultiChoiceListener();
                    listener.setSelectedIndex(entry.getPersonId());
                    if (v != null) {
                        AppLog.logMessage("set click for buttonview", "true");
                        listener.setClickView(v);
                    }
                    // The listener resolves each item index through getPhoneNumbers().get(which),
                    // so these labels are taken to follow the same order as the numbers.
                    builder.multiChoiceItems(entry.getPhoneTypeLabels(), values, listener);
                    builder.positiveButtonText("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (pos >= 0) {
                                uiHandler.sendEmptyMessage(pos + 1);
                            }
                        }
                    });
                    builder.cancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (pos >= 0) {
                                uiHandler.sendEmptyMessage(pos + 1);
                            }
                        }
                    });

                    builder.show2();
                } else {
                    // A contact without numbers selects nothing but still moves the chain on.
                    if (entry.getPhoneNumbers() == null || entry.getPhoneNumbers().size() == 0) {
                        // no valid phone number
                        if (pos >= 0) {
                            uiHandler.sendEmptyMessage(pos + 1);
                        }
                        return;
                    }
                    // One number is added without asking, and the whole number list becomes the
                    // send list.
                    if (entry.getPhoneNumbers().size() == 1) {
                        if (pos >= 0) {
                            uiHandler.sendEmptyMessage(pos + 1);
                        }
                        notifyContactAdded(entry.getPhoneNumbers().get(0).toString());
                        entry.setSendPhoneNumbers(entry.getPhoneNumbers());
                    }
                    if (v != null) {
                        v.setClickable(true);
                    }
                }
            } else {
                // Unchecking reports each number that had been chosen, then clears both the send
                // list and the loaded list, so the next check queries numbers again.
                if (pos >= 0) {
                    uiHandler.sendEmptyMessage(pos + 1);
                }
                ArrayList selectedList = entry.getSendPhoneNumbers();
                for (int i = 0; i < selectedList.size(); i++) {
                    notifyContactRemoved(selectedList.get(i).toString());
                }

                entry.setSendPhoneList("");
                entry.setPhoneList("");
                if (v != null) {
                    v.setClickable(true);
                }
            }
        }

        /**
         * Column 6 holds the sort key on the data-table paths and column 9 on the legacy path;
         * this choice has to agree with the projections used by startContactQuery.
         */
        private SectionIndexer createIndexer(Cursor cursor) {
            if (Locale.getDefault().equals(Locale.JAPAN)) {
                return new JapaneseSectionIndexer(cursor, AppUtils.hasAndroidClass() ? 6 : 9);
            } else if (AppUtils.isApi8OrAbove()) {
                return new AlphabetIndexer(cursor, 6, alphabet);
            } else if (AppUtils.hasAndroidClass()) {
                return new AlphabetIndexer(cursor, 6, alphabet);
            } else {
                return new AlphabetIndexer(cursor, 9, alphabet);
            }
        }

        /**
         * Skips the inserted header row: with headerPosition 3, position 5 maps to cursor row 4,
         * while positions 3 and below map to themselves.
         */
        private int adjustPosition(int position) {
            if (headerPosition == -1) {
                return position;
            }

            return (position > headerPosition) ? (position - 1) : position;
        }

        /**
         * Reuses the current indexer with the new cursor when its type matches the locale, and
         * builds a new one otherwise, for example after the locale changes to or from Japan.
         */
        private void updateIndexer(Cursor cursor) {
            if (indexer == null) {
                indexer = createIndexer(cursor);
            } else {
                if (Locale.getDefault().equals(Locale.JAPAN)) {
                    if (indexer instanceof JapaneseSectionIndexer) {
                        ((JapaneseSectionIndexer) indexer).setCursor(cursor);
                    } else {
                        indexer = createIndexer(cursor);
                    }
                } else {
                    if (indexer instanceof AlphabetIndexer) {
                        ((AlphabetIndexer) indexer).setCursor(cursor);
                    } else {
                        indexer = createIndexer(cursor);
                    }
                }
            }
        }

        /**
         * False in MODE_STREQUENT because the header row is disabled through isEnabled.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return mode != MODE_STREQUENT;
        }

        /**
         * Fills one row: name or the unknown-sender label, then contact registration, checkbox
         * state, avatar, number, type label and checkbox visibility. The cursor must already be on
         * the row; getView moves it using adjustPosition.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ContactViewHolder h = (ContactViewHolder) view.getTag();

            // set up the name field
            cursor.copyStringToBuffer(1, h.nameBuffer);
            CharArrayBuffer buffer = h.nameBuffer;
            int count = buffer.sizeCopied;
            if (count != 0) {
                h.nameView.setText(buffer.data, 0, count);
            } else {
                h.nameView.setText(unknownSenderLabel);
            }
            // Read only for the log line that follows.
            String sortKey = AppUtils.isApi8OrAbove() ? cursor.getString(6)
                    : AppUtils.hasAndroidClass() ? cursor.getString(6) : cursor.getString(9);
            AppLog.logMessage("", "index=" + sortKey);

            // In compact mode only the name is bound; the method returns before registering the
            // contact or tagging the checkbox.
            if (selectedPosition != -1) {
                h.numberView.setVisibility(View.GONE);
                h.labelView.setVisibility(View.GONE);
                h.presenceView.setVisibility(View.GONE);
                h.checkBox.setVisibility(View.GONE);
                return;
            }

            TextView numberView = h.numberView;
            TextView labelView = h.labelView;
            CheckBox checkBox = h.checkBox;
            ImageView presenceView = h.presenceView;

            int contactId;
            if (AppUtils.hasAndroidClass()) {
                contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
            } else {
                contactId = cursor.getInt(0);
            }
            // Registers the contact so checkChangeListener and the uiHandler chain can look it up
            // by the id stored in the checkbox tag.
            if (this.contactMap.findItemById(contactId) == null) {
                ContactEntry key = new ContactEntry();
                key.setName(cursor.getString(1));
                key.setPersonId(contactId);
                this.contactMap.addItem(key);
            }
            checkBox.setTag(contactId);
            view.setOnClickListener(this.itemClickListener);

            // Recycled rows must be reset explicitly, or a checkbox from another contact would
            // keep its state.
            if (this.checkedItems.get(contactId)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            String number = cursor.getString(2);
            // Avatars are 40 density-independent pixels square and loaded only when showPresence
            // is on and the row has a number; the context passed in must be a SkinHost.
            if (showPresence && presenceView != null && !StringUtils.isNullOrEmpty(number)) {
                ConvAvatarUtil.loadContactAvatar((SkinHost) context, context, (int) (AppUtils.getDisplayDensity() * 40.0F),
                        (int) (AppUtils.getDisplayDensity() * 40.0F), presenceView,
                        "contactid:" + contactId, PhoneUtils.normalize(number));
            }

            // show number
            cursor.copyStringToBuffer(2, h.numberBuffer);
            buffer = h.numberBuffer;
            count = buffer.sizeCopied;
            if (count != 0) {
                numberView.setText(buffer.data, 0, count);
                numberView.setVisibility(View.VISIBLE);
                labelView.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
            } else {
                numberView.setVisibility(View.GONE);
                labelView.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
            }

            // set up the label
            if (!cursor.isNull(3)) {
                int type = cursor.getInt(3);
                // Non-zero types index the label array from 1, so type 2 shows typeLabels[1] and
                // an out-of-range type shows the first label; type 0 uses the custom label text
                // from column 4.
                if (type != 0) {
                    try {
                        labelView.setText(this.typeLabels[type - 1]);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        labelView.setText(this.typeLabels[0]);
                    }
                } else {
                    cursor.copyStringToBuffer(4, h.labelBuffer);
                    buffer = h.labelBuffer;
                    labelView.setText(buffer.data, 0, buffer.sizeCopied);
                }
            } else {
                labelView.setVisibility(View.GONE);
            }

            // In picking modes a click picks the contact directly, so the checkbox is hidden even
            // when the row has a number.
            if (actionMode == ACTION_PICK_MOBILE || actionMode == ACTION_PICK_WORK || actionMode == ACTION_PICK_GROUP || actionMode == ACTION_PICK_RESULT) {
                checkBox.setVisibility(View.GONE);
            }
        }

        /**
         * In MODE_STREQUENT it scans the starred column to place one header before the first
         * non-starred row: flags 1, 1, 0 give headerPosition 2, while a list whose first row is
         * not starred, or one with no unstarred rows, gets no header.
         */
        @Override
        public void changeCursor(Cursor cursor) {
            headerPosition = -1;
            // Create a header item underneath the starred items at the top.
            if (cursor != null && cursor.getCount() > 0 && mode == MODE_STREQUENT) {
                cursor.move(-1);
                int pos = 0;
                while (cursor.moveToNext()) {
                    if (cursor.getInt(5) == 0) {
                        if (pos > 0) {
                            // found the first non-starred item. If the first item is not starred,
                            // don't even show the header.
                            headerPosition = pos;
                        }
                        break;
                    }
                    pos++;
                }
            }
            // CursorAdapter.changeCursor swaps in the new cursor and closes the old one; the
            // indexer then moves to the new cursor and cached bitmaps are dropped.
            super.changeCursor(cursor);

            updateIndexer(cursor);

            if (bitmapCache != null) {
                bitmapCache.clear();
            }
        }

        /**
         * The header adds one row on top of the cursor's count.
         */
        @Override
        public int getCount() {
            if (headerPosition != -1) {
                return super.getCount() + 1;
            } else {
                return super.getCount();
            }
        }

        @Override
        public Object getItem(int position) {
            return super.getItem(adjustPosition(position));
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(adjustPosition(position));
        }

        /**
         * -1 is the framework's ignore type, so the header view is never reused for a contact row.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == headerPosition) {
                return -1;
            }
            return super.getItemViewType(position);
        }

        /**
         * Builds the indexer on demand from the current cursor when none exists yet, and returns 0
         * when there is no cursor or the mode is MODE_STREQUENT.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            if (mode == MODE_STREQUENT) {
                return 0;
            }
            if (indexer == null) {
                Cursor cursor = ContactListView.this.adapter.getCursor();
                if (cursor == null) {
                    return 0;
                }
                indexer = createIndexer(cursor);
            }
            AppLog.logMessage("", "section=" + String.valueOf(sectionIndex));
            return indexer.getPositionForSection(sectionIndex);
        }

        /**
         * Always 0, so the list's own fast scroller maps every row to the first section; section
         * headers come from updateSectionHeader, which asks the indexer directly.
         */
        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        /**
         * Needs an indexer to exist outside MODE_STREQUENT.
         */
        @Override
        public Object[] getSections() {
            if (mode == MODE_STREQUENT) {
                return new String[]{" "};
            }
            return indexer.getSections();
        }

        /**
         * Replaces CursorAdapter's getView so the header offset is applied when moving the cursor
         * and the section header is refreshed on each bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (!getCursor().moveToPosition(this.adjustPosition(position))) {
                throw new IllegalStateException("couldn't move cursor to position " + position);
            }

            View v;
            if (convertView == null) {
                v = newView(ContactListView.this.getContext(), getCursor(), parent);
            } else {
                v = convertView;
            }
            bindView(v, ContactListView.this.getContext(), getCursor());
            this.updateSectionHeader(v, position);
            return v;
        }

        public SparseBooleanArray getCheckedItems() {
            return this.checkedItems;
        }

        /**
         * With mode MODE_LIMIT_15, 15 has bit 28 clear, so the result depends on
         * emptyCheckEnabled: false while a query runs, then the real empty check after
         * onQueryComplete.
         */
        @Override
        public boolean isEmpty() {
            if ((mode & FLAG_SHOW_PRESENCE) == FLAG_SHOW_PRESENCE) {
                return false;
            }
            return this.emptyCheckEnabled ? false : super.isEmpty();
        }

        @Override
        public boolean isEnabled(int position) {
            return position != headerPosition;
        }

        public ItemCollection getContactMap() {
            return this.contactMap;
        }

        public void setEmptyCheckEnabled(boolean status) {
            this.emptyCheckEnabled = status;
        }

        /**
         * Creates checkedItems and contactMap on first use, so both stay null until a row view has
         * been made; loadPhoneNumbersForContacts and the listeners rely on that having happened.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The current row count is only an initial capacity; the array grows as ids are added.
            if (this.checkedItems == null) {
                this.checkedItems = new SparseBooleanArray(cursor.getCount());
            }
            if (this.contactMap == null) {
                this.contactMap = new ItemCollection();
            }

            View v = super.newView(context, cursor, parent);

            final ContactViewHolder holder = new ContactViewHolder();
            holder.nameView = (TextView) v.findViewById(R.id.name);
            holder.labelView = (TextView) v.findViewById(R.id.label);
            holder.numberView = (TextView) v.findViewById(R.id.number);
            holder.presenceView = (ImageView) v.findViewById(R.id.presence);
            // When presence is hidden, name and label are also anchored right of the checkbox on
            // builds where AppUtils.isSdkLevel3 returns true.
            if (!showPresence) {
                holder.presenceView.setVisibility(View.GONE);
                if (AppUtils.isSdkLevel3()) {
                    ((RelativeLayout.LayoutParams) holder.labelView.getLayoutParams())
                            .addRule(RelativeLayout.RIGHT_OF, R.id.ckContactSelect);
                    ((RelativeLayout.LayoutParams) holder.nameView.getLayoutParams())
                            .addRule(RelativeLayout.RIGHT_OF, R.id.ckContactSelect);
                }
            }
            holder.photoView = (ImageView) v.findViewById(R.id.photo);
            holder.checkBox = (CheckBox) v.findViewById(R.id.ckContactSelect);
            holder.checkBox.setButtonDrawable(R.drawable.checkbox_small);
            holder.titleView = (TextView) v.findViewById(R.id.titleView);
            holder.titleView.setBackgroundResource(R.drawable.contact_abc_bg);
            holder.checkBox.setOnCheckedChangeListener(checkChangeListener);
            AppLog.logMessage("velrodex ID", String.valueOf(AppUtils.hasAndroidClass()
                    ? cursor.getInt(cursor.getColumnIndex(hcautz.getInstance().a1("07BD6D58B88DE84D6BB476982ACAB06B")))
                    : cursor.getInt(0)));
            v.setTag(holder);

            return v;
        }

        /**
         * Called when content changes: an active text filter is rerun through the Filter,
         * otherwise the full query is started again.
         */
        @Override
        protected void onContentChanged() {
            CharSequence constraint = getListView().getTextFilter();
            if (!TextUtils.isEmpty(constraint)) {
                Filter filter = getFilter();
                filter.filter(constraint);
            } else {
                startContactQuery();
            }
        }

        /**
         * Runs on the Filter's worker thread and returns a cursor from the synchronous
         * queryByFilter.
         */
        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            return queryByFilter(constraint.toString());
        }

        /**
         * Holds the contact's person id and the row view for the number dialog. Checking an item
         * adds that number to the send list and reports it unless it is already there; unchecking
         * removes and reports it only if present, so repeated taps never produce duplicates.
         */
        private class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
            private int selectedIndex; // contact person id
            private View clickView;

            public View getClickView() {
                return clickView;
            }

            public int getSelectedIndex() {
                return selectedIndex;
            }

            public void setClickView(View clickView) {
                this.clickView = clickView;
            }

            public void setSelectedIndex(int selectedIndex) {
                this.selectedIndex = selectedIndex;
            }

            /**
             * Example: with numbers [A, B], checking item 1 adds B and calls
             * notifyContactAdded(B); clearing item 1 removes B and calls notifyContactRemoved(B).
             */
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (this.clickView != null) {
                    AppLog.logMessage("listner", "setcheck");
                    this.clickView.setClickable(true);
                }
                ContactEntry entry = contactMap.findItemById(this.selectedIndex);
                if (isChecked) {
                    String phoneNumber = entry.getPhoneNumbers().get(which).toString();
                    if (entry.getSendPhoneNumbers().indexOf(phoneNumber) < 0) {
                        ArrayList numList = entry.getSendPhoneNumbers();
                        numList.add(phoneNumber);
                        notifyContactAdded(phoneNumber);
                        entry.setSendPhoneNumbers(numList);
                    }
                } else {
                    String phoneNumber = entry.getPhoneNumbers().get(which).toString();
                    if (entry.getSendPhoneNumbers().indexOf(phoneNumber) >= 0) {
                        ArrayList numList = entry.getSendPhoneNumbers();
                        numList.remove(numList.indexOf(phoneNumber));
                        notifyContactRemoved(phoneNumber);
                        entry.setSendPhoneNumbers(numList);
                    }
                }
            }
        }
    }

    /**
     * Static, so it holds no implicit reference to the view; the activity is held weakly, and the
     * context passed in must be an Activity because of the cast.
     */
    private static final class ContactQueryHandler extends AsyncQueryHandler {
        private ListView listView;
        private ListAdapter adapter;
        private boolean needsSearchFilter = false;
        private Context context;
        private final WeakReference<Activity> activityRef;

        public ContactQueryHandler(Context context) {
            super(context.getContentResolver());
            this.context = context;
            this.activityRef = new WeakReference<>((Activity) context);
        }

        public void setNeedsSearchFilter(boolean psFlag) {
            this.needsSearchFilter = psFlag;
        }

        public void setAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        public void setListView(ListView list) {
            this.listView = list;
        }

        /**
         * Handles a query completion.
         */
        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // activity may be null if the activity has been collected; the branch below checks
            // that before touching the adapter.
            Activity activity = this.activityRef.get();

            if (this.needsSearchFilter) {
                EditText et = (EditText) activity.findViewById(R.id.edSearch);
                String filterText;
                if (et != null && et.getText() != null && !StringUtils.isNullOrEmpty(et.getText().toString())) {
                    filterText = et.getEditableText().toString();
                } else {
                    filterText = "";
                }
                // The source cursor is closed right after FilterCursor is built, so the wrapper
                // cannot read from it later; the text matched is whatever edSearch holds when the
                // result arrives.
                Cursor filtered = new FilterCursor(cursor, filterText, context);
                if (cursor != null) {
                    cursor.close();
                }
                cursor = filtered;
            }

            // Results for a finishing or collected activity are closed instead of installed.
            if (activity != null && !activity.isFinishing()) {
                ContactAdapter contactsAdapter = (ContactAdapter) this.adapter;
                contactsAdapter.setEmptyCheckEnabled(false);

                // Clearing the list's text filter keeps it from refiltering the fresh cursor; the
                // empty check is turned off first so isEmpty reflects the new rows.
                this.listView.clearTextFilter();
                AppLog.logMessage("", "i=" + cursor.getCount());
                contactsAdapter.changeCursor(cursor);
                contactsAdapter.notifyDataSetChanged();
            } else if (cursor != null) {
                // Activity went away, clean up.
                cursor.close();
            }
        }
    }

    /**
     * Deletes every row behind its URI when the dialog button is clicked, with no selection,
     * running on the UI thread.
     */
    private class DeleteClickListener implements DialogInterface.OnClickListener {
        private Uri uri;

        public DeleteClickListener(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            AppLog.logMessage("", "Delete at ContactList");
            // The ContentResolver call is synchronous, and its row count is discarded.
            getContext().getContentResolver().delete(this.uri, null, null);
        }
    }
}
