/*
 * Lists bubble styles from HcSysProvider.MYBUBBLE_URI in a two-column grid and lets the user apply
 * one or open one. A CursorLoader queries the provider, and onLoadFinished hands each new cursor
 * to the FontCursorAdapter. The adapter calls back into this activity for in-use checks and
 * clicks. A broadcast receiver registered in onCreate redraws the list when a bubble change
 * notification arrives, and onDestroy removes the loader and the receiver. The applied bubble is
 * read and saved through BubbleManager.
 */
package com.velrodex.sms.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.font.FontCursorAdapter;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.model2.RecordModel;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.BubbleManager;

public class MineBubbleActivity extends SkinActivity implements FontCursorAdapter.ThemeItemListener, LoaderManager.LoaderCallbacks<Cursor> {
    private RecyclerView bubbleList;
    private FontCursorAdapter bubbleAdapter;
    /**
     * One id is used both to start the loader and to destroy it.
     */
    private static int loaderId = 17;
    /**
     * Only redraws the rows with the cursor already held. It does not restart the loader.
     */
    private BroadcastReceiver bubbleChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.i("", "bubble change notify");
            //刷新列表
            if (bubbleAdapter != null) {
                bubbleAdapter.notifyDataSetChanged();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hc_store_minebubble_activity);
        initSuper();
        initBubbleList();
        initAdapterAndLoader();
    }

    private void initAdapterAndLoader() {
        updateTitle(getString(R.string.str_store_mine_bubble));
        // Listens for the bubble change action; the receiver is unregistered in onDestroy.
        AppUtils.registerReceiverCompat(this, bubbleChangeReceiver, new IntentFilter("com.velrodex.store.change.bubble.notification"));
        // Starts with no cursor; rows appear once onLoadFinished supplies one.
        bubbleAdapter = new FontCursorAdapter(this, null);
        bubbleAdapter.setListener(this);
        bubbleList.setAdapter(bubbleAdapter);
        // initLoader reuses an existing loader with this id instead of creating a second one.
        getSupportLoaderManager().initLoader(loaderId, null, this);
    }

    private void initBubbleList() {
        bubbleList = findViewById(R.id.mine_bubble_recy);
        bubbleList.setLayoutManager(new GridLayoutManager(this, 2));//每行2个
    }

    @Override
    public boolean isThemeInUse(int sid) {
        BubbleManager.BubbleInfo currentBubble = BubbleManager.getInstance().getBubble(null);
        if (currentBubble == null) {
            return false;
        }
        return currentBubble.getSid() == sid;
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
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
    public void modeChangeAfter() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(loaderId);
        unregisterReceiver(bubbleChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    public void onRecyButtonItemClick(View view) {
        // The clicked view's tag is read as an Integer position into the adapter.
        Integer position = (Integer) view.getTag();
        RecordModel record = (RecordModel) bubbleAdapter.getFontItem(position);
        BubbleManager bubbleManager = BubbleManager.getInstance();
        BubbleManager.BubbleInfo currentBubble = bubbleManager.getBubble(null);
        if (record != null) {
            // Saves only when the tapped bubble differs from the applied one, so tapping the
            // applied bubble changes nothing.
            if (currentBubble == null || currentBubble.getSid() != record.getSid()) {//当前未套用气泡,或点击的气泡与当前套用的不同时,套用点击的气泡
                BubbleManager.getInstance().saveBubbleSetting(record.getSid(), null);
            }
        }
    }

    @Override
    public void onRecyItemClick(View view) {
        Integer position = (Integer) view.getTag();
        RecordModel record = (RecordModel) bubbleAdapter.getFontItem(position);
        // A position with no record is ignored.
        if (record == null) {
            return;
        }
        Router.getInstance().openConversation(this, record, 1);
    }

    @Override
    public boolean onRecyItemLongClick(View view) {
        return false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries every row and column at the URI with default ordering.
        return new CursorLoader(this, HcSysProvider.MYBUBBLE_URI, null
                , null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each finished load replaces the adapter's cursor.
        bubbleAdapter.changeCursor(data);

    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
