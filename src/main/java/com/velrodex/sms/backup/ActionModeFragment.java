/*
 * Base for fragments with an edit mode shown as an action bar. While editing, the action mode's
 * items and clicks go through the same addEditBarItem and onOptionsItemSelected(int) hooks that
 * the normal options menu uses. goEditMode hands the callback to the hosting activity before the
 * superclass enters edit mode, and closing the action mode calls exitEditMode.
 */
package com.velrodex.sms.backup;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

public abstract class ActionModeFragment extends BaseFragment {

	/**
	 * Action clicks are passed on by item id, so a subclass handles toolbar and action-mode items
	 * in one place; onCreateActionMode must return true or the mode is not shown.
	 */
	private ActionMode.Callback actionCallback = new ActionMode.Callback() {

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

			return ActionModeFragment.this.onOptionsItemSelected(item.getItemId());
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {

			addEditBarItem(menu);
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			ActionModeFragment.this.exitEditMode();

		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

			return true;
		}

	};

	@Override
	public String getFragmentTitle() {

		return null;
	}

	@Override
	public void handleIntent(Intent intent) {

	}

	@Override
	protected void refreshBackground() {

		super.refreshBackground();
		skinHost.startViewSkin();
	}

	@Override
	public void goEditMode() {
		skinHost.setV7ActonModeCall(actionCallback);
		super.goEditMode();

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Each rebuild of the options menu picks its items from the current mode.
		if (!isEditMode()) {
			addNormalBarItem(menu);
		} else {
			addEditBarItem(menu);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return onOptionsItemSelected(item.getItemId());

	}
}
