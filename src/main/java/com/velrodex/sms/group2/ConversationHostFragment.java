/*
 * Lists conversations through a CursorLoader and lets the user pick one as a recipient.
 * onCreateView finds the RecyclerView, then builds the adapter with no cursor and starts loader
 * 10. The loader's cursor arrives in onLoadFinished and is swapped into the adapter. A row click
 * turns that row's ConversationHeader into a single checked RecipientEntry and passes it to the
 * ConversationSelectListener set by the host.
 */
package com.velrodex.sms.group2;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.backup.BaseFragment;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ConversationListLoader;
import com.velrodex.sms.database2.MessageDatabaseHelper2.ConversationColumns;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.model2.RecyItemLongClickListener;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class ConversationHostFragment extends BaseFragment  implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "ConversationHostFragment";
    private ConversationHostAdapter adapter;
    private RecyclerView recyclerView;
    private ConversationSelectListener selectListener;

    private void setupAdapter() {
        // The adapter starts with a null cursor, so rows appear only once onLoadFinished swaps in
        // the loaded one. The inherited themeProvider becomes the adapter's SkinHost for text
        // colors.
        adapter = new ConversationHostAdapter(getActivity(), null,  themeProvider);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new RecyItemLongClickListener() {
            @Override
            public void onRecyItemClick(View view) {
                // bindItem stores each row's header as the view tag, which is what makes this cast
                // valid.
                ConversationHeader conversationHeader = (ConversationHeader)view.getTag();
                if(selectListener!=null){
                    List<RecipientEntry> recipientEntries = new ArrayList<>();
                    RecipientEntry recipientEntry=new RecipientEntry();
                    // Fields are filled from the header as they stand: phones as displayLabel,
                    // alternate names as sourceUri, the row _id as lastSeen and the thread id as
                    // firstSeen.
                    recipientEntry.displayLabel =conversationHeader.getPhones();
                    recipientEntry.sourceUri=conversationHeader.getNamesAlt();
                    recipientEntry.lastSeen=conversationHeader.get_id();
                    recipientEntry.firstSeen=conversationHeader.getThread_id();
                    recipientEntry.checked=true;
                    recipientEntries.add(recipientEntry);
                    selectListener.onRecipientsSelected(recipientEntries);
                }

            }

            @Override
            public boolean onRecyItemLongClick(View view) {
                return false;
            }
        });
        // Id 10 names this loader within the fragment's LoaderManager. initLoader reuses an
        // existing loader with that id instead of making a new one.
        LoaderManager.getInstance(this).initLoader(10,null,this);

    }


    private void setupRecyclerView(View view) {
        recyclerView =  view.findViewById(ResourceIds.IdRes.cov_hos_list_recy);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void updateTopBarViewContent() {
    }

    @Override
    public String getFragmentTitle() {
        return MmsApp.getAppContext().getString(ResourceIds.StringRes.custom_tab_message_area);
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public boolean onOptionsItemSelected(int i) {
        return false;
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

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(@Nullable int i, Bundle bundle) {
        CursorLoader cursorLoader = null;
        try {
            // Rows sort by the avatar column, then theme, then pinned, each in descending order.
            String orderBy = ConversationColumns.CONVERSATION_AVATAR +  " desc,"
                    + ConversationColumns.CONVERSATION_THEME + " desc," + ConversationColumns.CONVERSATION_PINNED + " desc" ;

            String FILTER_M_OFF = ConversationListLoader.FILTER_M_OFF;
            // The spam clause is added only when stranger filtering is on; otherwise it is null
            // and skipped below.
            String FILTER_SPAM = AppPrefs.isFilterStranger(getContext()) ? ConversationListLoader.FILTER_ACTIVE : null;
            String FILTER_S_OFF = ConversationListLoader.FILTER_S_OFF;
            String FILTER_MSGID_OFF = ConversationColumns.CONVERSATION_ID + ">0";

            // Starting from the always-true (1=1) lets each later clause be appended with " and "
            // without checking whether it is the first. Each non-empty clause is wrapped in
            // parentheses. With stranger filtering off, the result is (1=1) followed by the two
            // ConversationListLoader filters, if non-empty, and the id>0 clause.
            String baseSelection = "(1=1)";
            if (!TextUtils.isEmpty(FILTER_M_OFF)) {
                baseSelection = baseSelection + " and " + "(" + FILTER_M_OFF + ")";
            }
            if (!TextUtils.isEmpty(FILTER_SPAM)) {
                baseSelection = baseSelection + " and " + "(" + FILTER_SPAM + ")";
            }
            if (!TextUtils.isEmpty(FILTER_S_OFF)) {
                baseSelection = baseSelection + " and " + "(" + FILTER_S_OFF + ")";
            }
            if (!TextUtils.isEmpty(FILTER_MSGID_OFF)) {
                baseSelection = baseSelection + " and " + "(" + FILTER_MSGID_OFF + ")";
            }
            String selection = baseSelection;

            AppLog.logDefault(TAG,
                    "onCreateLoader start" );
            cursorLoader = new CursorLoader(getActivity(), MessageProvider.CONVERS_URI, null, selection,
                    null, orderBy);
            AppLog.logDefault(TAG,
                    "onCreateLoader end" );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursorLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.LayoutRes2.cov_host_fragment, container, false);
        // The RecyclerView must be found before setupAdapter runs, because that method attaches
        // the adapter to it.
        setupRecyclerView(view);
        setupAdapter();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is built in onCreateView, so this relies on the view having been created before
        // resume.
        adapter.refresh();
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        AppLog.logDefault(TAG,
                "onLoadFinished ");
        // A null cursor is ignored, and the adapter keeps whatever cursor it already holds.
        if (cursor != null) {
            AppLog.logDefault(TAG,
                    "onLoadFinished count: " + cursor.getCount());
            adapter.swapCursor(cursor);
        }
    }

    public void setSelectListener(ConversationSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
