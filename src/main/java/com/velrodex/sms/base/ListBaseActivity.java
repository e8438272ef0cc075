/*
 * Skinned activity base that hosts one ListView, inflating a default list layout when none is set
 * and sending item clicks and long clicks to overridable hooks. onContentChanged does the main
 * work: each setContentView finds the list by android.R.id.list, attaches the empty view and
 * listeners, and styles it with a transparent ripple and a 1dp divider. After the first pass it
 * also re-applies the stored adapter. Focus is requested through a posted runnable that onDestroy
 * removes. Home-press and screen-off callbacks only record flags for subclasses.
 */
package com.velrodex.sms.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.background2.ScreenStateReceiver2;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.ColorStyles;

public abstract class ListBaseActivity extends SkinActivity implements ScreenStateReceiver2.ScreenStateListener {
    private Handler mHandler = new Handler();

    protected ListAdapter mAdapter;

    private ListView mListView;

    /**
     * False until the first onContentChanged completes; after that, each content change moves the
     * stored adapter onto the newly found ListView.
     */
    private boolean mFinishedStart = false;

    /**
     * Posted from onContentChanged so it runs on a later message-loop turn, after the new content
     * is attached; onDestroy removes it.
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
     * Inflates the default layout only while no list has been found; setContentView triggers
     * onContentChanged, which assigns mListView or throws if the layout lacks android.R.id.list.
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
     * Unlike getListView, this does not create the list, so content must already be set or
     * mListView is still null; the same holds for getSelectedItemPosition and setSelection.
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
        mListView = findViewById(android.R.id.list);
        if (mListView == null) {
            throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
        }

        // A zero cache colour hint is transparent, so the window background shows through while
        // scrolling.
        mListView.setCacheColorHint(0);
        mListView.setSelector(ColorStyles.createTransparentRipple());

        if (emptyView != null) {
            mListView.setEmptyView(emptyView);
        }
        mListView.setOnItemClickListener(mOnClickListener);
        mListView.setOnItemLongClickListener(mOnLongClickListener);
        // On the first pass any adapter comes from the caller afterwards; on later passes the
        // previously stored adapter is moved onto the new list.
        if (mFinishedStart) {
            setListAdapter(mAdapter);
        }
        mListView.setDivider(new ColorDrawable(ContextCompat.getColor(this, ResourceIds.ColorRes.c9)));
        // Divider uses colour c9 and is one dp thick, converted to pixels.
        mListView.setDividerHeight(CommonUtils.dpToPx(1.0F));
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
        // Locks on the activity; ensureListView may inflate the default layout first, and mAdapter
        // keeps the adapter so later content changes can re-apply it.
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
        // Returning true consumes every long press, even when onListItemLongClick is left empty.
        return true;
    };
}
