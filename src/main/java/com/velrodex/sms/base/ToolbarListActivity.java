/*
 * Toolbar-coloured activity base that hosts one ListView, inflating a default list layout when
 * none is set and sending item clicks and long clicks to overridable hooks. Each setContentView
 * runs onContentChanged, which finds the list by android.R.id.list, attaches the empty view and
 * listeners, and sets a transparent ripple. After the first pass it also re-applies the stored
 * adapter. Dividers keep the list's own style. A posted focus runnable is removed in onDestroy,
 * and screen-state callbacks only record flags.
 */
package com.velrodex.sms.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velrodex.sms.background2.ScreenStateReceiver2;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.ColorStyles;

public abstract class ToolbarListActivity extends ToolbarActivity2 implements ScreenStateReceiver2.ScreenStateListener {
    private Handler mHandler = new Handler();

    protected ListAdapter mAdapter;

    private ListView mListView;

    /**
     * False until the first onContentChanged completes; after that, each content change re-applies
     * the stored adapter to the new ListView.
     */
    private boolean mFinishedStart = false;

    /**
     * Posted from onContentChanged so it runs after the new content is attached; onDestroy removes
     * it.
     */
    private Runnable mRequestFocus = new Runnable() {
        public void run() {
            mListView.focusableViewAvailable(mListView);
        }
    };

    protected boolean isHomePress = false;
    protected boolean isScreenOff = false;

    @Override
    public void setHomePress(boolean isPress) {
        isHomePress = isPress;
    }

    @Override
    public void setScreenOff(boolean isOff) {
        isScreenOff = isOff;
    }

    /**
     * setContentView triggers onContentChanged, which assigns mListView or throws if the default
     * layout lacks android.R.id.list.
     */
    private void ensureListView() {
        if (mListView != null) {
            return;
        }
        setContentView(ResourceIds.LayoutRes2.list_content);
    }

    public ListAdapter getListAdapter() {
        return mAdapter;
    }

    public ListView getListView() {
        ensureListView();
        return mListView;
    }

    /**
     * Does not create the list, so content must already be set or mListView is still null; the
     * same holds for getSelectedItemPosition and setSelection.
     */
    public long getSelectedItemId() {
        return mListView.getSelectedItemId();
    }

    public int getSelectedItemPosition() {
        return mListView.getSelectedItemPosition();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View emptyView = findViewById(android.R.id.empty);
        mListView = (ListView) findViewById(android.R.id.list);
        if (mListView == null) {
            throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
        }

        // A zero cache colour hint is transparent, so the background shows through while
        // scrolling.
        mListView.setCacheColorHint(0);
        mListView.setSelector(ColorStyles.createTransparentRipple());

        if (emptyView != null) {
            mListView.setEmptyView(emptyView);
        }
        mListView.setOnItemClickListener(mOnClickListener);
        mListView.setOnItemLongClickListener(mOnLongClickListener);
        // On later content changes the previously stored adapter is moved onto the newly found
        // list.
        if (mFinishedStart) {
            setListAdapter(mAdapter);
        }
        mHandler.post(mRequestFocus);
        mFinishedStart = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRequestFocus);
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
    }

    protected void onListItemLongClick(ListView l, View v, int position, long id) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        // Creates the list before super restores view state, so saved list state has a view to go
        // into.
        ensureListView();
        super.onRestoreInstanceState(state);
    }

    public void setListAdapter(ListAdapter adapter) {
        // Locks on the activity; mAdapter keeps the adapter so later content changes can re-apply
        // it.
        synchronized (this) {
            ensureListView();
            mAdapter = adapter;
            mListView.setAdapter(adapter);
        }
    }

    public void setSelection(int position) {
        mListView.setSelection(position);
    }

    private AdapterView.OnItemClickListener mOnClickListener = (AdapterView<?> parent, View v, int position, long id) -> {
        onListItemClick((ListView) parent, v, position, id);
    };

    private AdapterView.OnItemLongClickListener mOnLongClickListener = (AdapterView<?> parent, View v, int position, long id) -> {
        onListItemLongClick((ListView) parent, v, position, id);
        // Returning true consumes every long press, even when the hook is empty.
        return true;
    };
}
