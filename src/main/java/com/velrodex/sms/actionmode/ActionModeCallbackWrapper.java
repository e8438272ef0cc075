/*
 * Forwards each ActionMode event of a MultiChoiceListView's multi-choice mode to a delegate
 * callback and adds list bookkeeping around it. Long clicks are turned off once the delegate
 * accepts the mode. The mode finishes itself when no checked items remain after a change. On
 * destroy, the list's choices are cleared and long clicks come back. setDelegate has to be called
 * before the mode starts, because every callback calls the delegate without a null check.
 */
package com.velrodex.sms.actionmode;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.velrodex.sms.listview.MultiChoiceListView;

public class ActionModeCallbackWrapper implements MultiChoiceCallback {

  private MultiChoiceCallback delegate;//包裹着的
  private MultiChoiceListView listView;

  public ActionModeCallbackWrapper(MultiChoiceListView listView) {
    this.listView = listView;
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
    // The delegate sees the change first, so it also runs for the uncheck that empties the
    // selection and ends the mode.
    delegate.onItemCheckedStateChanged(mode, position, id, checked);
    // 在无选择的情况下，关闭MultiModeActionMode
    if (listView.getCheckedItemCount() == 0) {
      mode.finish();
    }
  }

  public boolean hasDelegate() {
    return delegate != null;
  }

  public void setDelegate(MultiChoiceCallback delegate) {
    this.delegate = delegate;
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    return delegate.onActionItemClicked(mode, item);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    if (delegate.onCreateActionMode(mode, menu)) {
      // Long clicks stay off for the life of the mode; onDestroyActionMode turns them back on.
      listView.setLongClickable(false);
      return true;
    } else {
      return false;
    }
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public void onDestroyActionMode(ActionMode mode) {
    delegate.onDestroyActionMode(mode);

    // 关闭MultiChoiceActionMode后，清除选中状态并刷新列表
    listView.choiceActionMode=null;
    listView.clearChoices();
    listView.dataChanged=true;
    listView.rememberSyncState();
    listView.requestLayout();
    this.listView.setLongClickable(true);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    return delegate.onPrepareActionMode(mode, menu);
  }

}
