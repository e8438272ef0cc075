/*
 * Shows the image, video and audio parts of a conversation or message in a three-column grid. The
 * grid is split into sections: a current-week section first when it has parts, then the rows of
 * the per-month query, each under a sticky header with a checkbox. reloadData queries the parts
 * into fileCursor and the per-section counts into monthCursor, and wraps both in a
 * SectionedMediaCursor for the adapter. It also records header positions in positionMap, which the
 * header callbacks read. In edit mode, item and header clicks update the inherited check keys and,
 * alongside them, selectedMonthIds, which decides whether a header checkbox shows as fully
 * checked. Menu and long-press actions hand fileCursor positions to MediaSaveTask, share the file
 * or jump to the source message; in aiSelectMode a tap instead returns the file URI to the caller.
 */
package com.velrodex.sms.gallery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.attachmentui.AttachmentAdapter;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarActivity2;
import com.velrodex.sms.common2.SectionedMediaCursor;
import com.velrodex.sms.common2.StickyHeaderHelper;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.database.PrivacyMmsProvider;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.media2.AudioPlayerManager;
import com.velrodex.sms.media2.MediaQueryUtils;
import com.velrodex.sms.media2.MediaSaveTask;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.MmsPart;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter's SelectionListener, so the adapter calls back into onItemClick,
 * onItemLongClick, onSectionClick, isSectionSelected and isItemSelected; selection state lives in
 * the inherited check keys plus selectedMonthIds.
 */
public class AttachmentAlbumActivity extends ToolbarActivity2 implements AttachmentAdapter.SelectionListener {
    /**
     * Filter codes passed to reloadData; their values 0 to 3 match the item order of the filter
     * dialog built in onOptionsItemSelected, so filterClickListener can pass the tapped index
     * straight through.
     */
    public static final int FILTER_ALL = 0;
    public static final int FILTER_PHOTO = 1;
    public static final int FILTER_VIDEO = 2;
    public static final int FILTER_AUDIO = 3;
    /**
     * Used by updateSelection as toggle (NONE), add (SINGLE) and remove (MULTI), and by the header
     * checkbox click to choose between add and remove.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;
    /**
     * Shared by activityType and selectionType. As activityType, TYPE_CONVERSATION switches
     * queries to the privacy part provider; as selectionType, TYPE_ALL filters by conversation id,
     * TYPE_CONVERSATION by message id, and any other value adds no id filter.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_CONVERSATION = 1;
    public static final int TYPE_MESSAGE = 2;
    public static final int TYPE_ADDRESS = 3;
    public static final String SELECTION_TYPE_EXTRA = "selectiontype";
    public static final String MSG_ID_EXTRA = "msgid";
    public static final String CID_EXTRA = "cid";
    public static final String ADDRESS_EXTRA = "address";
    public static final String LOCATION_TYPE_EXTRA = "locationType";
    public static final String SEARCH_TYPE_EXTRA = "SearchType";
    public static final String AI_SELECT_MODE_EXTRA = "aiSelectMode";
    public static final String ENABLE_SHOW_ALBUM_TITLE_EXTRA = "enable_show_album_title";

    private RecyclerView recyclerView;
    private TextView emptyView;
    private RelativeLayout contentLayout;
    /**
     * The in-list header layout most recently hidden by setHeaderVisibility, kept so it can be
     * shown again when another header takes its place.
     */
    private View headerView;
    StickyHeaderHelper stickyHeaderDecoration;
    private int conversationId;
    private int messageId;
    private int selectionType;
    private int activityType;
    private String address;
    /**
     * Timestamp of a message to scroll to on first load; reloadData resets it to zero after using
     * it once.
     */
    private long dateMillis;
    /**
     * Adapter position passed to scrollToPosition; reloadData first holds a file index in it and
     * then adds one for each header passed.
     */
    private int currentPosition;
    private int locationType;
    private int searchTypeExtra;
    private boolean aiSelectMode;
    private boolean enableShowAlbumTitle;
    /**
     * Month label mapped to the selected fileCursor positions in that section; cleared on every
     * mode change.
     */
    private HashMap<String, ArrayList<Integer>> selectedMonthIds;
    /**
     * One row per part matching the current filter; its positions are the ids handed to
     * MediaSaveTask and used as check keys.
     */
    private Cursor fileCursor;
    /**
     * One row per section with "month" and "count" columns; the current-week row, labelled
     * "weekly", comes first when present.
     */
    private Cursor monthCursor;
    /**
     * Adapter position of each section header mapped to the position of the next header; the last
     * value equals the total item count.
     */
    private Map<Integer, Integer> positionMap;
    private SectionedMediaCursor groupedCursor;
    /**
     * Holds the filter in effect, while searchTypeExtra is only the filter requested at start.
     */
    private int searchType;
    private AttachmentAdapter albumAdapter;
    public static final int SELECT_TYPE_PHOTO_ITEM = 1;
    public static final int SELECT_TYPE_NONE = 0;
    /**
     * Only the most recently started task is held here, and onDestroy cancels it.
     */
    private MediaSaveTask loadTask;

    private DialogInterface.OnClickListener filterClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // The dialog index is used as the filter code, then the empty view is refreshed from
            // the new monthCursor.
            reloadData(i);
            updateEmptyView();
        }
    };

    /**
     * Opens the source thread at the message holding the part at this fileCursor position, and
     * backs the last long-press entry. For TYPE_ALL, locationType 1 selects the search variant;
     * for TYPE_CONVERSATION it opens the privacy search result; other activity types do nothing.
     */
    private void forwardAttachment(int position) {
        fileCursor.moveToPosition(position);
        int thred_id = fileCursor.getInt(fileCursor.getColumnIndex("conver_id"));
        int mid = fileCursor.getInt(fileCursor.getColumnIndex("mid"));
        // If no Conversation is found for the id, the tap is only logged.
        Conversation c = MediaQueryUtils.getPartById(thred_id);
        if (c == null) {
            AppLog.logDefault("", "conversation null");
            return;
        }

        if (activityType == TYPE_ALL) {
            if (locationType == 1) {
                ActivityLauncher.getInstance().openThreadWithMessageSearch(this, thred_id, mid, c.getPhones(), c.getThread_id());
            } else {
                ActivityLauncher.getInstance().openThreadAtMessage(this, thred_id, mid, c.getPhones(), c.getThread_id());
            }
        } else if (activityType == TYPE_CONVERSATION) {
            ActivityLauncher.getInstance().openPrivacySearchResult(this, thred_id, -1L, mid, address, "id");
        }
    }

    /**
     * Decided by monthCursor rather than fileCursor, since it has one row per section; with no
     * sections the grid layout is hidden.
     */
    private void updateEmptyView() {
        if (monthCursor == null || monthCursor.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showListDialog(String cs, String[] itemlist, DialogInterface.OnClickListener onClickListener) {
        ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(this);
        dialog.setTitle(cs);
        dialog.setItems(itemlist, onClickListener);
        dialog.show2();
    }

    /**
     * Action code 2, used by the entries titled my_restore_title, needs a signed-in user and shows
     * a login dialog otherwise; code 1, used by the download entries, runs directly. The ids are
     * fileCursor positions read against the cursor passed to the task; a null list does nothing.
     */
    private void executeAction(int MODE, List<Integer> ids) {
        if (MODE == 2 && !hcautz.getInstance().isLogined(MmsApp.getAppContext())) {
            AppUtils.showLoginDialog(this, getString(ResourceIds.StringRes.retry_dialog_title), getString(ResourceIds.StringRes.permission_refresh_dialog_message), true);
            return;
        }
        if (ids != null) {
            loadTask = new MediaSaveTask(this, MODE, fileCursor);
            loadTask.execute(ids);
        }
    }

    /**
     * Keeps, per month name, the list of selected file positions. The month is read from
     * monthCursor row pos, and monthCursor is left on that row. MODE_NONE toggles the position,
     * MODE_SINGLE appends it without a duplicate check, and MODE_MULTI removes it. isSectionSelected
     * compares the list size to the section count, so the lists must stay free of duplicates.
     */
    private void updateSelection(int positon, int pos, int type) {
        // Leaves monthCursor on row pos; onItemClick relies on that to read the month right after
        // this call.
        monthCursor.moveToPosition(pos);
        String monthname = monthCursor.getString(monthCursor.getColumnIndex("month"));
        ArrayList<Integer> list = selectedMonthIds.get(monthname);
        switch (type) {
            case MODE_NONE:
                if (list == null) {
                    list = new ArrayList<>();
                    list.add(positon);
                    selectedMonthIds.put(monthname, list);
                } else if (!list.contains(positon)) {
                    list.add(positon);
                } else {
                    // The index is found by hand because list.remove(int) removes by index, so
                    // passing the position itself would drop the wrong element.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) == positon) {
                            list.remove(i);
                            break;
                        }
                    }
                }
                break;
            // onSectionClick calls this only for unchecked items, which keeps the appended
            // position from being a duplicate.
            case MODE_SINGLE:
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(positon);
                selectedMonthIds.put(monthname, list);
                break;
            // Removing a position that is not in the list, or from a month with no list, changes
            // nothing.
            case MODE_MULTI:
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) == positon) {
                            list.remove(i);
                            break;
                        }
                    }
                }
                break;
        }
    }

    private void openFile(String url, String mimetype) {
        if (url.startsWith("content://")) {
            return;
        }
        Uri uri = (url.contains("file://")) ? Uri.parse(url) : Uri.fromFile(new File(url));
        ActivityLauncher.getInstance().shareMediaFile(this, uri, mimetype);
        finish();
    }

    /**
     * Builds the file location from the row's uri column and its cl column under the MMS cache
     * directory, and passes the row's ct value as the MIME type; it backs the first long-press
     * entry.
     */
    private void openAttachment(int position) {
        fileCursor.moveToPosition(position);
        String uriStr = fileCursor.getString(fileCursor.getColumnIndex("uri"));
        String cl = fileCursor.getString(fileCursor.getColumnIndex("cl"));
        String contentType = fileCursor.getString(fileCursor.getColumnIndex("ct"));
        String contentUri = MediaQueryUtils.buildMediaUri(this, uriStr, MmsPlusLinkUtils.getMmsCacheDir() + cl);
        openFile(contentUri, contentType);
    }

    /**
     * Returns local midnight of the Monday of the current week. Calendar numbers Sunday 1 to
     * Saturday 7, so Wednesday (4) moves by 2 - 4 = -2 days, while Sunday is special-cased to move
     * back 6 days, because 2 - 1 would move it forward to the next Monday.
     */
    private long getWeekStartMillis() {
        Calendar calendar = Calendar.getInstance();
        int dayofweek = calendar.get(Calendar.DAY_OF_WEEK);

        if (dayofweek == Calendar.SUNDAY) {
            calendar.add(Calendar.DAY_OF_WEEK, -6);
        } else {
            calendar.add(Calendar.DAY_OF_WEEK, 2 - dayofweek);
        }
        // Zeroing the time fields makes the boundary exact, so the weekly and monthly queries in
        // reloadData split rows without overlap.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date date = calendar.getTime();
        return date.getTime();
    }

    /**
     * In select-all mode every fileCursor position absent from getNoCheckIds is taken, e.g. 5 rows
     * with position 2 unchecked gives [0, 1, 3, 4]; otherwise the keys of getCheckIds are taken in
     * ascending order. Returns null only when select-all is on and fileCursor is null.
     */
    private List<Integer> getSelectedIds() {
        List<Integer> ids = new ArrayList<>();
        if (isSelectAll()) {
            if (fileCursor == null) {
                return null;
            }
            int count = fileCursor.getCount();
            for (int i = 0; i < count; i++) {
                if (getNoCheckIds().get(i) == null) {
                    ids.add(i);
                }
            }
        } else {
            SparseArray checkIds = getCheckIds();
            for (int i = 0; i < checkIds.size(); i++) {
                ids.add(checkIds.keyAt(i));
            }
        }
        return ids;
    }

    /**
     * Builds, without starting, an intent for picking one photo. aiSelectMode makes a tap return
     * the file URI through setResult, which reaches the caller only when it is started for a
     * result, and search type 1 opens on FILTER_PHOTO.
     */
    public static Intent newIntent(Context context, int conversationId, int activityType) {
        Intent intent = new Intent(context, AttachmentAlbumActivity.class);
        intent.putExtra(CID_EXTRA, conversationId);
        // The activity type travels under the literal key "activityTyPe", which startForSelect and
        // initData use too, so all three must stay spelled alike.
        intent.putExtra("activityTyPe", activityType);
        intent.putExtra(AI_SELECT_MODE_EXTRA, true);
        intent.putExtra(SEARCH_TYPE_EXTRA, 1);
        return intent;
    }

    /**
     * position is an adapter position; its section start from groupedCursor is used as a
     * monthCursor row. The "weekly" label is replaced by the localized current-week string, and
     * that same title is what getCachedView is queried with elsewhere.
     */
    private String getMonthTitle(int position) {
        monthCursor.moveToPosition(groupedCursor.getSectionStart(position));
        String monthStr = monthCursor.getString(monthCursor.getColumnIndex("month"));
        return TextUtils.equals(monthStr, "weekly") ? getResources().getString(ResourceIds.StringRes.attachmnet_act_current_week) : monthStr;
    }

    /**
     * Reads every extra with its default, loads data, then builds the sticky header helper;
     * reloadData has to run first, since the header callbacks read the positionMap, groupedCursor
     * and monthCursor it sets.
     */
    private void initData() {
        selectedMonthIds = new HashMap<>();
        Intent intent = getIntent();
        conversationId = intent.getIntExtra(CID_EXTRA, 0);
        messageId = intent.getIntExtra(MSG_ID_EXTRA, -1);
        selectionType = intent.getIntExtra(SELECTION_TYPE_EXTRA, 0);
        activityType = intent.getIntExtra("activityTyPe", 0);
        address = intent.getStringExtra(ADDRESS_EXTRA);
        // The message date key is shared with MediaGalleryActivity; a nonzero value makes
        // reloadData scroll to that message.
        dateMillis = intent.getLongExtra(MediaGalleryActivity.msgDataKey, 0);
        locationType = intent.getIntExtra(LOCATION_TYPE_EXTRA, 0);
        searchTypeExtra = intent.getIntExtra(SEARCH_TYPE_EXTRA, 0);
        aiSelectMode = intent.getBooleanExtra(AI_SELECT_MODE_EXTRA, false);
        enableShowAlbumTitle = intent.getBooleanExtra(ENABLE_SHOW_ALBUM_TITLE_EXTRA, false);
        updateTitle(getResources().getString(ResourceIds.StringRes.coversationfile));
        // The first load uses the filter from the intent; later loads take it from the filter
        // dialog.
        reloadData(searchTypeExtra);
        updateEmptyView();
        stickyHeaderDecoration = new
                StickyHeaderHelper(new StickyHeaderHelper.StickyHeaderAdapter() {

                    @Override
                    public boolean isHeaderPosition(int position) {
                        // True at each section start; the values add only the end position after
                        // the last section. For example, counts 3 and 4 give keys 0 and 4 and
                        // values 4 and 9.
                        return positionMap.containsKey(position) || positionMap.containsValue(position);
                    }

                    @Override
                    public void bindHeader(int position, View headview) {
                        String month = "";
                        if (albumAdapter != null) {
                            month = getMonthTitle(position);
                        }
                        TextView tvDate = (TextView) headview.findViewById(ResourceIds.IdRes.headerview_item_tv);
                        final CheckBox checkBox = headview.findViewById(ResourceIds.IdRes.attachment_item_checkbox);
                        final LinearLayout checklayout = headview.findViewById(ResourceIds.IdRes.attachment_item_check_ly);
                        groupedCursor.moveToPosition(position);
                        // The value from getSectionStart is used here, as in getMonthTitle, as a
                        // monthCursor row index. isSectionSelected expects exactly that.
                        int left = groupedCursor.getSectionStart(position);
                        checkBox.setChecked(isSectionSelected(left));
                        // The click handler reads tag_first back as left and tag_second as right,
                        // and onSectionClick walks from left to right inclusive.
                        checklayout.setTag(ResourceIds.IdRes.tag_first, groupedCursor.getRightCount());
                        checklayout.setTag(ResourceIds.IdRes.tag_second, groupedCursor.getLeftCount());
                        checklayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int left = (int) view.getTag(ResourceIds.IdRes.tag_first);
                                int right = (int) view.getTag(ResourceIds.IdRes.tag_second);
                                // The checkbox state before the click decides the action: a
                                // checked box removes the whole section (MODE_MULTI), an unchecked
                                // one adds it (MODE_SINGLE).
                                boolean b = checkBox.isChecked();
                                checkBox.setChecked(!b);
                                int selecttype = b ? MODE_MULTI : MODE_SINGLE;
                                int position1 = groupedCursor.getSectionStart(position);
                                onSectionClick(left, right, position1, selecttype);
                                // A full refresh is needed so every item checkbox in the grid
                                // reflects the section change.
                                albumAdapter.notifyDataSetChanged();
                            }
                        });
                        tvDate.setText(month);
                    }

                    @Override
                    public View getHeaderViewAt(int position) {
                        // Uses the same translated title as getMonthTitle, so the lookup matches
                        // the header views the adapter has cached.
                        monthCursor.moveToPosition(groupedCursor.getSectionStart(position));
                        String monthStr = monthCursor.getString(monthCursor.getColumnIndex("month"));
                        monthStr = TextUtils.equals(monthStr, "weekly") ? getResources().getString(ResourceIds.StringRes.attachmnet_act_current_week) : monthStr;
                        return albumAdapter.getCachedView(monthStr);
                    }

                    @Override
                    public View createHeaderView(ViewGroup parent) {
                        return LayoutInflater.from(AttachmentAlbumActivity.this).inflate(ResourceIds.LayoutRes2.hearview_text_item, parent, false);
                    }

                    @Override
                    public int getNextHeaderPosition(int position) {
                        // For a header position returns the next header's position, e.g. 0 gives 4
                        // when the first section has 3 items; any other position comes back
                        // unchanged.
                        return positionMap.containsKey(position) ? positionMap.get(position) : position;
                    }

                    @Override
                    public void setHeaderVisibility(int position, boolean visibility) {
                        // The previously hidden in-list header is shown again first, so at most
                        // one is hidden at any time.
                        if (headerView != null)
                            headerView.setVisibility(View.VISIBLE);

                        if (albumAdapter == null) return;
                        try {
                            String month = getMonthTitle(position);
                            AppLog.logDefault("pinedcontrol", "isShowHeadView pos: " + position + "  show :" + visibility + "  monthstr: " + month);
                            View res = albumAdapter.getCachedView(month);
                            if (res == null) return;
                            final View itenlayout = res.findViewById(ResourceIds.IdRes.headview_item_ly);
                            // When the pinned header is shown, the in-list copy is made INVISIBLE,
                            // which keeps its space in the grid.
                            itenlayout.setVisibility(visibility ? View.INVISIBLE : View.VISIBLE);
                            headerView = itenlayout;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public int getHeaderPositionFor(int position) {
                        int header = groupedCursor.getSectionStart(position);
                        return groupedCursor.getSectionIndex(header, position);
                    }
                });

        // Attached last, after the adapter and cursors exist.
        stickyHeaderDecoration.attachTo(recyclerView, contentLayout);

    }

    /**
     * Requeries parts for the given filter, rebuilds sections and header positions, and swaps the
     * cursor into the adapter. If any of the three main queries returns null, fileCursor still
     * takes the new result, while monthCursor, positionMap, groupedCursor and the adapter keep
     * their previous state.
     */
    private void reloadData(int fileter_all) {
        currentPosition = 0;
        searchType = fileter_all;
        String where = "";
        Uri uri = MessageProvider.PARTS_URI;
        // Only TYPE_CONVERSATION reads from the privacy part provider; every other activity type
        // uses the message parts URI.
        if (activityType != TYPE_ALL && activityType == TYPE_CONVERSATION) {
            uri = PrivacyMmsProvider.PART_URI;
        }
        //获取ct
        String ct = "";
        // Builds the content-type clause, where audio also matches the OGG type; FILTER_VIDEO, for
        // example, yields ct like 'video%'.
        switch (fileter_all) {
            case FILTER_PHOTO:
                ct = "ct like 'image%'";
                break;
            case FILTER_VIDEO:
                ct = "ct like 'video%'";
                break;
            case FILTER_AUDIO:
                ct = "(ct like 'audio%' or ct='" + MmsPart.CT_AUDIO_OGG + "')";
                break;
            case FILTER_ALL:
                ct = "(ct like 'image%' or (ct like 'audio%' or ct='" + MmsPart.CT_AUDIO_OGG + "') or ct like 'video%')";
                break;
        }

        long weekDate = getWeekStartMillis();
        // With conversationId 12 and FILTER_VIDEO the clause becomes "conver_id = 12 and ct like
        // 'video%'"; a selectionType other than TYPE_ALL or TYPE_CONVERSATION keeps only the
        // content-type clause.
        if (selectionType == TYPE_ALL) {
            where = "conver_id = " + conversationId + " and ";
        } else if (selectionType == TYPE_CONVERSATION) {
            where = "mid = " + messageId + " and ";
        }
        where = where + ct;
        // The week start splits rows: dates before it go to the per-month query and dates from it
        // onward to the single weekly count, so each part falls in one section.
        String monthWhere = where + " and date < " + weekDate;
        String weekWhere = where + " and date >= " + weekDate;
        fileCursor = MediaQueryUtils.queryMediaByUri(uri, MediaQueryUtils.buildProjection(activityType), where);
        Cursor monthCur = MediaQueryUtils.queryByMonth(activityType, monthWhere);
        // A one-row aggregate with a constant _id and the label 'weekly', giving the current
        // week's count.
        Cursor monthWeekCur = MediaQueryUtils.queryMediaByUri(uri, new String[]{"9999 _id",
                "'weekly' month", "count(*) count"}, weekWhere);
        if (fileCursor != null && monthCur != null && monthWeekCur != null) {
            monthCursor = monthCur;
            if (monthWeekCur.moveToFirst()) {
                int count = monthWeekCur.getInt(monthWeekCur.getColumnIndex("count"));
                AppLog.logDefault("Attachment album", "week count: " + count);
                // The weekly row is placed before the month rows only when the week has parts, so
                // an empty week gets no section.
                if (count > 0) {
                    monthCursor = new MergeCursor(new Cursor[]{monthWeekCur, monthCur});
                }
            }
            if (positionMap == null) {
                positionMap = new HashMap<>();
            }
            // Computes the target message's file index as the number of parts dated at or after
            // it, minus one. When several parts share that exact date and one belongs to
            // messageId, one more is subtracted; the result is clamped at 0.
            if (dateMillis != 0) {
                Cursor countCur = null;
                Cursor idCur = null;
                try {
                    countCur = MediaQueryUtils.queryMediaByUri(uri, new String[]{"count(_id)"}, where + " and date >= " + dateMillis);
                    idCur = MediaQueryUtils.queryMediaByUri(uri, null, where + " and date = " + dateMillis);
                    if (countCur != null && countCur.moveToFirst()) {
                        currentPosition = countCur.getInt(0) - 1;
                        if (idCur != null && idCur.getCount() > 1) {
                            for (int i = 0; i < idCur.getCount(); i++) {
                                idCur.moveToPosition(i);
                                int cid = idCur.getInt(idCur.getColumnIndex("mid"));
                                if (cid == messageId) {
                                    currentPosition--;
                                    break;
                                }
                            }
                        }
                        if (currentPosition < 0) {
                            currentPosition = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (countCur != null) {
                        countCur.close();
                    }
                    if (idCur != null) {
                        idCur.close();
                    }
                }
                dateMillis = 0;//确保切换过滤栏目不在重复获取
            }
            // Each section takes count + 1 adapter positions: one header plus its items.
            // currentPosition, still a file index, gains one per section until it falls inside
            // one. For counts 3 and 4 and file index 4, section one maps 0 to 4 and raises it to
            // 5, which is not below 4; section two maps 4 to 9 and raises it to 6, below 9, so
            // adapter position 6 shows the fifth file.
            positionMap.clear();
            if (monthCursor != null && monthCursor.moveToFirst()) {
                int startPosition = 0;
                boolean hasFount = false;
                do {
                    int count = monthCursor.getInt(monthCursor.getColumnIndex("count"));
                    int nextPosition = startPosition + count + 1;
                    if (!hasFount) {
                        currentPosition++;
                        if (currentPosition < nextPosition) {
                            hasFount = true;
                        }
                    }
                    positionMap.put(startPosition, nextPosition);
                    startPosition = nextPosition;    //获取下一组的position,用来定位HeadView
                } while (monthCursor.moveToNext());
            }

            // Splits fileCursor into sections by pairing it with the count column of the
            // monthCursor rows.
            groupedCursor = new SectionedMediaCursor(fileCursor, monthCursor, "count");

            if (albumAdapter == null) {
                albumAdapter = new AttachmentAdapter(this, groupedCursor);
                albumAdapter.setListener(this);
                recyclerView.setAdapter(albumAdapter);
            } else {
                // Header views are cached by section title, so the cache is cleared before the new
                // sections are bound.
                albumAdapter.clearViewCache();
                albumAdapter.changeCursor(groupedCursor);
            }
            recyclerView.scrollToPosition(currentPosition);

        }
    }

    /**
     * The grid has three columns, and header rows span all three so each section starts on a new
     * row; getSpanSize reads albumAdapter, which reloadData sets.
     */
    private void initViews() {
        emptyView = findViewById(ResourceIds.IdRes.attachment_album_nomeida_title);
        contentLayout = findViewById(ResourceIds.IdRes.pindely);
        recyclerView = findViewById(ResourceIds.IdRes.attachment_album_recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                boolean isHeader = albumAdapter.getItemViewType(i) == AttachmentAdapter.TYPE_HEADER;
                int spansize = isHeader ? 3 : 1;
                AppLog.logDefault("getSpanSize", "position: " + i + " spansize: " + spansize);
                return spansize;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Starts the album with selectionType TYPE_MESSAGE, which adds no conversation or message
     * filter, and with the title hidden; aiSelectMode stays off, so taps open the viewer.
     */
    public static void startForSelect(Context context, int activityType) {
        Intent intent = new Intent(context, AttachmentAlbumActivity.class);
        intent.putExtra(SELECTION_TYPE_EXTRA, TYPE_MESSAGE);
        intent.putExtra("activityTyPe", activityType);
        intent.putExtra(ENABLE_SHOW_ALBUM_TITLE_EXTRA, false);
        context.startActivity(intent);
    }

    /**
     * Wraps one fileCursor position, so single long-press actions go through the same login check
     * and task as batch actions.
     */
    private void executeSingle(int type, int position) {
        List<Integer> ids = new ArrayList<>();
        ids.add(position);
        executeAction(type, ids);
    }

    @Override
    public boolean isTitleVisible() {
        return enableShowAlbumTitle;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        // Edit-mode toolbar: menu1 carries the restore title and menu2 the download title, and
        // onOptionsItemSelected maps them to action codes 2 and 1.
        getMenuInflater().inflate(ResourceIds.MenuRes.common_menu, menu);
        menu.findItem(ResourceIds.IdRes.menu1).setIcon(ResourceIds.DrawableRes2.nav_collect_normal).setTitle(ResourceIds.StringRes.my_restore_title);
        menu.findItem(ResourceIds.IdRes.menu2).setIcon(ResourceIds.DrawableRes2.nav_download).setTitle(ResourceIds.StringRes.download);
        return menu;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        // In aiSelectMode no normal items are inflated, so filter and edit are unavailable while
        // picking.
        if (aiSelectMode) return null;
        getMenuInflater().inflate(ResourceIds.MenuRes.common_menu, menu);
        // Filter and edit show only when the current filter has rows.
        boolean hasData = fileCursor != null && fileCursor.getCount() != 0;
        menu.findItem(ResourceIds.IdRes.menu1).setIcon(ResourceIds.DrawableRes2.nav_filter).setTitle(ResourceIds.StringRes.pfre_filter_cat).setVisible(hasData);
        menu.findItem(ResourceIds.IdRes.menu2).setIcon(ResourceIds.DrawableRes2.nav_batch).setTitle(ResourceIds.StringRes.edit).setVisible(hasData);
        return menu;
    }

    @Override
    public void onItemClick(View view, int position, int selectPosition) {
        // In aiSelectMode a tap returns the built file URI in the "file" extra and closes; if
        // building it throws, RESULT_OK is still set with a null extra.
        if (aiSelectMode) {
            String uri = null;
            try {
                fileCursor.moveToPosition(position);
                String uriStr = fileCursor.getString(fileCursor.getColumnIndex("uri"));
                String cl = fileCursor.getString(fileCursor.getColumnIndex("cl"));
                uri = MediaQueryUtils.buildMediaUri(this, uriStr, MmsPlusLinkUtils.getMmsCacheDir() + cl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.putExtra("file", uri);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (isSelectionMode()) {
                // Toggles the inherited check key, then mirrors the change into selectedMonthIds
                // for section selectPosition.
                clickCheckKey(position, position);
                updateSelection(position, selectPosition, MODE_NONE);
                // monthCursor still sits on row selectPosition after updateSelection, so this is
                // that section's raw month label.
                String month = monthCursor.getString(monthCursor.getColumnIndex("month"));
                View item = albumAdapter.getCachedView(month);
                if (item == null) return;
                CheckBox checkBox = item.findViewById(ResourceIds.IdRes.attachment_item_checkbox);
                if (checkBox != null) {
                    // Updates the cached header checkbox for that section, checked only when all
                    // its items are selected.
                    checkBox.setChecked(isSectionSelected(selectPosition));
                }
            } else {
                // Outside selection mode the tap opens the viewer with the current filter and
                // scope, so it can show the same set of parts.
                ActivityLauncher.getInstance().openSelection(this, position, "attachmentActivity", searchType, selectionType, conversationId, messageId, activityType, address);
            }
        }
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return ToolbarActivity.ModeType.ToolBar;
    }

    /**
     * position is a monthCursor row. A section counts as selected when its list holds as many
     * positions as its count, e.g. count 3 with list [4, 5, 6] gives true; a month with no list
     * counts as 0 selected.
     */
    @Override
    public boolean isSectionSelected(int position) {
        monthCursor.moveToPosition(position);
        String monthname = monthCursor.getString(monthCursor.getColumnIndex("month"));
        int size = monthCursor.getInt(monthCursor.getColumnIndex("count"));
        int selectedSize = selectedMonthIds.get(monthname) == null ? 0 : selectedMonthIds.get(monthname).size();
        return size == selectedSize;
    }

    @Override
    public void modeChangeAfter() {
        // Every switch between modes drops the per-section lists, and the full refresh redraws
        // item and header checkboxes.
        selectedMonthIds.clear();
        albumAdapter.notifyDataSetChanged();
        // The pinned header's checkbox layout is shown only in selection mode; without a pinned
        // header nothing else changes.
        View res = stickyHeaderDecoration.getHeaderView();
        if (res == null) return;
        View layout = res.findViewById(ResourceIds.IdRes.attachment_item_check_ly);
        if (isSelectionMode()) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Item checks come from the inherited check keys, not from selectedMonthIds.
     */
    @Override
    public boolean isItemSelected(int postion) {
        return isCheckKey(postion);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.activity_conversation_attachment);
        // initViews must precede initData, since reloadData sets the adapter on recyclerView and
        // the header helper attaches to it.
        initSuper();
        initViews();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectedMonthIds = null;
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back leaves edit mode first and finishes the activity only from normal mode; the
                // event is consumed either way.
                if (isEditMode()) {
                    goNormalMode();
                } else {
                    finish();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(int menuid) {
        if (menuid == ResourceIds.IdRes.menu1) {
            if (isEditMode()) {
                // An empty selection shows a toast and stays in edit mode; otherwise action 2 runs
                // on the fileCursor positions and normal mode returns.
                List<Integer> ids = getSelectedIds();
                if (ids == null || ids.size() == 0) {
                    Toast.makeText(MmsApp.getAppContext(), getString(ResourceIds.StringRes.attachmnet_act_noselectmedia_txt), Toast.LENGTH_SHORT).show();
                    return false;
                }
                executeAction(2, ids);
                goNormalMode();
            } else {
                // Item order must match FILTER_ALL to FILTER_AUDIO, since the tapped index is used
                // as the filter code.
                String[] itemlist = {getResources().getString(ResourceIds.StringRes.setting_all),
                        getResources().getString(ResourceIds.StringRes.loacl_photo),
                        getResources().getString(ResourceIds.StringRes.loacl_video),
                        getResources().getString(ResourceIds.StringRes.loacl_audio)};
                showListDialog(getString(ResourceIds.StringRes.pfre_filter_cat), itemlist, filterClickListener);
            }
        } else if (menuid == ResourceIds.IdRes.menu2) {
            if (isEditMode()) {
                List<Integer> ids = getSelectedIds();
                if (ids == null || ids.size() == 0) {
                    Toast.makeText(MmsApp.getAppContext(), getString(ResourceIds.StringRes.attachmnet_act_noselectmedia_txt), Toast.LENGTH_SHORT).show();
                    return false;
                }
                executeAction(1, ids);
                goNormalMode();
            } else {
                goEditMode();
                updateTitle("0");
            }
        }
        // Every path ends here and returns false.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any playback started through AudioPlayerManager is stopped once the activity pauses.
        AudioPlayerManager.getInstance().stop();
    }

    @Override
    public boolean isSelectionMode() {
        return isEditMode();
    }

    @Override
    public void onItemLongClick(View view, final int position, boolean isPrivacy) {
        // Long presses are ignored in selection mode.
        if (isSelectionMode()) return;
        final String forward = getString(ResourceIds.StringRes.menu_forward);
        final String restore = getString(ResourceIds.StringRes.my_restore_title);
        final String download = getString(ResourceIds.StringRes.download);
        final String locatin = getString(ResourceIds.StringRes.attachmnet_act_msglocation);
        ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(this);
        // When isPrivacy is set, a restore entry is added at index 1, shifting download and
        // location by one. In both lists the first entry shares the file through openAttachment,
        // and the last jumps to the message through forwardAttachment.
        if (isPrivacy) {
            dialog.setItems(new String[]{forward, restore, download, locatin},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    openAttachment(position);
                                    break;
                                case 1:
                                    executeSingle(2, position);
                                    break;
                                case 2:
                                    executeSingle(1, position);
                                    break;
                                case 3:
                                    forwardAttachment(position);
                                    break;
                            }
                        }
                    });
        } else {
            dialog.setItems(new String[]{forward, download, locatin},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    openAttachment(position);
                                    break;
                                case 1:
                                    executeSingle(1, position);
                                    break;
                                case 2:
                                    forwardAttachment(position);
                                    break;
                            }
                        }
                    });
        }
        dialog.show2();
    }

    /**
     * For each position from left to right inclusive, items already in the target state are
     * skipped: checked ones when adding (MODE_SINGLE) and unchecked ones when removing
     * (MODE_MULTI). The rest are toggled and recorded under section selectPoisition. Because &&
     * binds tighter than ||, the test reads as those two separate cases. Outside selection mode
     * nothing happens.
     */
    @Override
    public void onSectionClick(int left, int right, int selectPoisition, int type) {
        if (isSelectionMode()) {
            for (int i = left; i <= right; i++) {
                if (isCheckKey(i) && type == MODE_SINGLE
                        || !isCheckKey(i) && type == MODE_MULTI) {
                } else {
                    clickCheckKey(i, i);
                    updateSelection(i, selectPoisition, type);
                }
            }
        }
    }
}
