/*
 * Activity where the user picks who automatic replies go to: everyone, contacts, or specific
 * recipients, shown as three groups of an expandable list. Tapping a group stores its type through
 * AutoReplyPrefs.setReplyType and moves the check mark to it. The list position is used directly
 * as the type, so positions 0, 1 and 2 must match the types created in createDefaultGroups. Group
 * 2 has one child row that joins up to three recipients' numbers and names with commas. Recipients
 * come from a picker (contacts, messages or manual input) or from an editor screen, and the full
 * list is written to storage on pause when the user added any.
 */
package com.velrodex.sms.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velrodex.sms.autoreply.AutoReplyPrefs;
import com.velrodex.sms.autoreply.ReplyConfig;
import com.velrodex.sms.autoreply.StringPair;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.listitem.ItemSelectionListener;
import com.velrodex.sms.listitem.ListItemSubjectView;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.ui2.ContactSelectActivity2;
import com.velrodex.sms.util.ColorStyles;

import java.util.ArrayList;
import java.util.List;

public class ReplyToSettingsActivity extends SkinActivity implements ExpandableListView.OnGroupClickListener {

    /**
     * Joins numbers and names inside the single child row, and splits the comma-separated numbers
     * returned by the contact picker.
     */
    private final static String SEPARATOR = ",";

    /**
     * Caps both the names merged into the child row and the stored entries loadRecipients feeds
     * into it.
     */
    private final static int MAX_RECIPIENTS_PER_GROUP = 3;

    private final static int REQUEST_INPUT_RECIPIENT = 872;
    /**
     * Request code for the BlacklistActivity editor opened from the child row. A true
     * "key_datachange" result reloads recipients.
     */
    private final static int REQUEST_EDIT_QUICK_TEXT = 1989;
    /**
     * Set to this activity in onCreate and also written by the ReplyToAdapter constructor, which
     * shares this field.
     */
    private Context context;

    private ExpandableListView listView;

    private ReplyToAdapter adapter;
    List<ReplyConfig> groups;

    /**
     * Set only by user-initiated adds. saveRecipients writes storage only when it is set, then
     * clears it.
     */
    private boolean changed;
    /**
     * The full stored recipient list, with new entries inserted at the front. Only its first three
     * entries feed the child row.
     */
    private List<ArrowPair> recipients;

    private void addRecipient(String number) {
        addRecipientEntry(number, true);
    }

    private void addRecipientEntry(String number, boolean isFromUser) {
        // A user add inserts the number at the front, marks the list dirty, and selects group 2,
        // because adding a recipient implies replying to specific recipients.
        if (isFromUser) {
            changed = true;
            if (recipients == null) {
                recipients = new ArrayList<>();
            }
            recipients.add(0, new ArrowPair("0", number));
            persistGroup(2);
        }
        // The pair list for group 2 is created on first use, so later reads of getPairs see a
        // non-null list.
        List<StringPair> pairs = adapter.getGroup(2).getPairs();
        if (pairs == null) {
            pairs = new ArrayList<>();

            adapter.getGroup(2).setPairs(pairs);
        }

        ContactInfoCache.CacheEntry cacheEntry = ContactInfoCache.getInstance().getEntry(context, number);
        // The first recipient becomes the row. Later ones are prefixed to both the numbers (first)
        // and the names (second). Example: row "A", then B gives "B,A", then C gives "C,B,A", and
        // D is dropped because the names already split into 3 parts.
        if (pairs.isEmpty()) {
            pairs.add(new StringPair(number, cacheEntry.name));
        } else {
            // Up to three recipients are joined into the single child row
            String second = pairs.get(0).getSecond();
            if (second != null) {
                if (second.split(SEPARATOR).length < MAX_RECIPIENTS_PER_GROUP) {
                    pairs.get(0).setFirst(number + SEPARATOR + pairs.get(0).getFirst());
                    pairs.get(0).setSecond(cacheEntry.name + SEPARATOR + pairs.get(0).getSecond());
                }
            }
        }
    }

    /**
     * Chooses the dark or light preference style from the current night mode. onCreate applies it
     * before inflating the layout.
     */
    public static int getThemeStyle() {
        return NightModeManager.isNightModeActive() ? R.style.defaultPreferenceStyle : R.style.defaultPreferenceLightStyle;
    }


    private void showSourcePicker() {
        List<StringPair> pairs = groups.get(2).getPairs();
        // The picker appears only while group 2 has no recipients. Otherwise the tap just selects
        // group 2.
        if (pairs == null || pairs.isEmpty()) {
            final String[] answers = new String[]{getString(R.string.from_contacts_title),
                    getString(R.string.from_msg),
                    getString(R.string.input_directly_title),
            };
            com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(context);
            builder.setAdapter(new ArrayAdapter<String>(builder.getContext(), android.R.layout.select_dialog_item,
                    answers) {
                @Override
                public View getView(int pos, View convertView, ViewGroup parent) {
                    View v = super.getView(pos, convertView, parent);
                    ((TextView) v).setText(answers[pos]);
                    return v;
                }
            }, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Option 0 picks from contacts (request 10001), option 1 from messages
                    // (REQUEST_INPUT_RECIPIENT), and option 2 asks for a number in a dialog. Both
                    // pickers are handled in onActivityResult.
                    switch (which) {
                        case 0:
                            Intent intent = new Intent(context, ContactSelectActivity2.class);
                            ContactSelectActivity2.withContactFragment(intent);
                            startActivityForResult(intent, 10001);
                            break;
                        case 1:
                            Intent iKit = new Intent(context, ContactSelectActivity2.class);
                            ContactSelectActivity2.withMessageFragment(iKit);
                            startActivityForResult(iKit, REQUEST_INPUT_RECIPIENT);
                            break;

                        case 2:
                            BlacklistActivity.showInputDialog((Activity) context, new BlacklistActivity.InputCallback() {
                                @Override
                                public void onInput(String number) {
                                    // An empty input adds nothing, but the list is still
                                    // refreshed.
                                    if (!TextUtils.isEmpty(number)) {
                                        addRecipient(number);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            });

                            break;
                        default:
                            break;
                    }

                }
            }).show2();
        } else {
            persistGroup(2);
        }
    }


    private void loadRecipients() {
        recipients = AutoReplyPrefs.getContacts(context);
        // With nothing stored, an empty list is created so later user adds can insert into it.
        if (recipients == null) {
            recipients = new ArrayList<ArrowPair>();
            adapter.getGroup(2).setPairs(null);
        } else {
            // The child row is cleared and rebuilt with isFromUser false, so loading neither marks
            // the list changed nor persists a type. Stored [C,B,A] yields the row "A,B,C", because
            // each entry is prefixed.
            adapter.getGroup(2).setPairs(null);

            for (int i = 0; i < recipients.size(); i++) {
                if (i < MAX_RECIPIENTS_PER_GROUP) {
                    addRecipientEntry(recipients.get(i).getTarget(), false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes the whole recipient list only if a user add happened since the last save.
     */
    private void saveRecipients(int previousGroup) {
        if (changed) {
            changed = false;
            AutoReplyPrefs.setContacts(context, recipients);
        }
    }

    /**
     * Stores the group's type as the reply type, moves the check mark to that group, and redraws
     * the list.
     */
    private void persistGroup(int group) {
        AutoReplyPrefs.setReplyType(context, adapter.getGroup(group).getType());
        adapter.setSelectedGroup(group);
        adapter.notifyDataSetChanged();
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
    public void modeChangeAfter() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10001:
            case 10002:
            case REQUEST_INPUT_RECIPIENT:
                // The picker returns comma-separated numbers in the "RES" extra. Each is added in
                // turn, so in "111,222" the number 222 ends up first in recipients.
                if (data != null) {
                    String ress2 = (String) data
                            .getCharSequenceExtra("RES");
                    if (!StringUtil.isEmpty(ress2.trim())) {
                        String ress = ress2.trim();
                        AppLog.logMessage("", "res:" + ress);

                        for (String phone : ress.split(SEPARATOR)) {
                            addRecipient(phone);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case REQUEST_EDIT_QUICK_TEXT:
                // Recipients are reloaded from storage only when the editor reports a change.
                if (data != null && data.getBooleanExtra("key_datachange", false)) {
                    loadRecipients();
                }
                break;
        }

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout and the adapter's theme lookups
        // use it.
        this.setTheme(getThemeStyle());
        context = this;
        setContentView(R.layout.common_toolbar_fragment);
        initSuper();
        updateTitle(getString(R.string.auto_reply_to_who));
        // The adapter starts with no groups. setGroups must run before loadRecipients, which reads
        // getGroup(2).
        this.adapter = new ReplyToAdapter(null, context);
        groups = adapter.createDefaultGroups();
        adapter.setGroups(groups);

        loadRecipients();
        // The stored reply type is used as the index of the group to check.
        int type = AutoReplyPrefs.getReplyType(context);
        adapter.setSelectedGroup(type);
        listView = new ExpandableListView(context);
        listView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        listView.setChildDivider(getCustomDrawable(R.string.dr_brightly_point));
        listView.setDivider(getCustomDrawable(R.string.dr_brightly_point));
        listView.setSelector(ColorStyles.createTransparentRipple());

        listView.setOnGroupClickListener(this);

        // All groups start expanded. onGroupClick returns true, so group taps are consumed and
        // never collapse them.
        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
        ViewGroup content = findViewById(R.id.content);
        content.addView(listView);
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        // Group 2 goes through the source picker so an empty recipient set gets filled. The other
        // groups are selected at once.
        if (groupPosition == 2) {
            showSourcePicker();
        } else {
            persistGroup(groupPosition);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recipients added during this visit reach storage when the screen is left.
        saveRecipients(adapter.getGroup(adapter.selectedGroup).getType());
    }

    /**
     * Renders the three ReplyConfig groups and their child rows. Only group 2 ever receives child
     * pairs.
     */
    private class ReplyToAdapter extends BaseExpandableListAdapter {


        private List<ReplyConfig> groups;
        private int selectedGroup;
        /**
         * Left padding from the theme's listPreferredItemPaddingLeft. Child rows are indented by
         * twice this value (totalPadding).
         */
        private int horizontalPadding = 0;
        private int totalPadding = 0;
        private final int rowHeight;

        public ReplyToAdapter(List<ReplyConfig> list, Context cxt) {
            this.groups = list;
            // Writes the outer activity's context field, not a field of the adapter.
            context = cxt;
            TypedValue typedValue = new TypedValue();
            Resources.Theme t = getTheme();
            t.resolveAttribute(android.R.attr.listPreferredItemPaddingLeft, typedValue, true);
            WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(dm);
            // getDimension converts the theme value to pixels using the display metrics.
            horizontalPadding = (int) typedValue.getDimension(dm);
            totalPadding = horizontalPadding * 2;
            TypedValue val = new TypedValue();
            Resources.Theme th = getTheme();
            th.resolveAttribute(android.R.attr.listPreferredItemHeight, val, true);
            rowHeight = (int) val.getDimension(dm);
        }

        @Override
        public StringPair getChild(int groupPosition, int childPosition) {
            List<StringPair> pairs = groups.get(groupPosition).getPairs();
            // Returns null when a group has no pairs. getChildrenCount reports 0 in that case, so
            // the list requests no child view.
            return pairs != null ? pairs.get(childPosition) : null;
        }


        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            // A new TextView is built on every call, and the recycled view argument is ignored.
            TextView textView = new TextView(context);
            textView.setPadding(totalPadding, 0, horizontalPadding, 0);
            textView.setText(getChild(groupPosition, childPosition).getSecond());

            textView.setTextColor(Color.RED);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_two));
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight);
            textView.setLayoutParams(lp);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getCustomDrawable(R.string.dr_home_edit), null);
            textView.setBackgroundDrawable(ColorStyles.createTransparentRipple());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the recipients row opens the editor. Its result returns under
                    // REQUEST_EDIT_QUICK_TEXT.
                    if (groupPosition == 2) {
                        Intent intent = new Intent(context, BlacklistActivity.class);
                        startActivityForResult(intent, REQUEST_EDIT_QUICK_TEXT);
                    }
                }
            });
            return textView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            List<StringPair> pairs = groups.get(groupPosition).getPairs();
            return pairs != null ? pairs.size() : 0;
        }

        @Override
        public ReplyConfig getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        public List<ReplyConfig> createDefaultGroups() {
            List<ReplyConfig> groups = new ArrayList<ReplyConfig>();
            // Each group's type equals its position (0, 1, 2), which persistGroup and onCreate
            // rely on. The key holds the summary line shown under the title.
            ReplyConfig group = new ReplyConfig(0, getString(R.string.title_reply_to_all));
            group.setKey(getString(R.string.title_reply_to_all_summary));
            groups.add(group);
            group = new ReplyConfig(1, getString(R.string.title_reply_to_contact));
            group.setKey(getString(R.string.title_reply_to_contact_summary));
            groups.add(group);
            group = new ReplyConfig(2, getString(R.string.title_reply_to_part));
            group.setKey(getString(R.string.title_reply_to_part_summary));
            groups.add(group);

            return groups;
        }

        public void setGroups(List<ReplyConfig> groups) {
            this.groups = groups;
        }

        public void setSelectedGroup(int selectedGroup) {
            this.selectedGroup = selectedGroup;
        }

        @Override
        public int getGroupCount() {
            return groups != null ? groups.size() : 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            ListItemSubjectView sv = (ListItemSubjectView) LayoutInflater.from(context).inflate(R.layout.listitem_two, viewGroup, false);
            sv.setSkinInf((SkinHost) context);
            sv.bind(new ItemSelectionListener() {
                @Override
                public boolean isBatchMode() {
                    return false;
                }

                @Override
                public void onItemClick2(Object o, boolean longClick, View v) {
                    // The row consumes its own clicks and forwards them to onGroupClick with a
                    // null list view, which onGroupClick never reads.
                    onGroupClick(null, v, groupPosition, groupPosition);
                }

                @Override
                public boolean isItemChecked(int pos) {
                    return false;
                }

            });
            sv.titleView.setText(getGroup(groupPosition).getText());
            sv.subjectView.setText(getGroup(groupPosition).getKey());
            ImageView check = new ImageView(context);
            check.setImageDrawable(getCustomDrawable(R.string.dr_reply_select_check));
            sv.addChildView(check);
            // The check icon is shown only on the group whose index equals selectedGroup.
            check.setVisibility(groupPosition == selectedGroup ? View.VISIBLE : View.GONE);
            sv.setPotoIconVisible(false);
            return sv;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Children are not selectable through the list. Taps on them reach the TextView's own
         * click listener instead.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
}
