/*
 * Shows the saved quick-text phrases as a list, lets the user add, edit, send, delete and reorder
 * them, and writes the list back to the default preferences when the activity finishes. Two
 * parallel lists back the screen: items holds the pairs that get persisted, texts holds display
 * entries with an integer key, and every add, edit, move and delete changes both at the same
 * index. Tapping an entry or the add action starts QuickTextEditActivity for a result, and
 * onActivityResult applies the returned text, then may send it or hand it back to the caller
 * depending on the needSendAdd extra. In batch mode, checks are tracked by key through the
 * inherited clickCheckKey and checkKeyOnBatch, and updateEditMenuState enables the edit-bar
 * actions from the current selection.
 */
package com.velrodex.sms.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.sms.base.BatchSelectActivity;
import com.velrodex.sms.base.ListBaseActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.listitem.ItemSelectionListener;
import com.velrodex.sms.listitem.ListItemTwoView;
import com.velrodex.sms.resources.ResourceIds.DimenRes;
import com.velrodex.sms.resources.ResourceIds.IdRes;
import com.velrodex.sms.resources.ResourceIds.LayoutRes2;
import com.velrodex.sms.resources.ResourceIds.MenuRes;
import com.velrodex.sms.resources.ResourceIds.StringRes;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.PairList;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class QuickTextActivity extends ListBaseActivity {
	/**
	 * Display entries, always at the same positions as items; the key in each entry identifies it
	 * for batch checks, so it must stay unique while positions change.
	 */
	private ArrayList<QuickTextItem> texts;
	private QuickTextAdapter adapter;
	private Context context;
	/**
	 * Time of the last accepted normal-mode toolbar action, used to drop a second tap within 400
	 * ms.
	 */
	private long lastClickTime;

	private static final int MENU_ADD = IdRes.menu1;

	private static final int MENU_BATCH = IdRes.menu2;
	private static final int MENU_SELECT_ALL = IdRes.select_all_inmore;
	private static final int MENU_MOVE_TOP = IdRes.move_top;
	private static final int MENU_DELETE = IdRes.delete;
	private static final int MENU_SEND = IdRes.send;
	private static final int MENU_MOVE_UP = IdRes.move_up;
	private static final int MENU_MOVE_DOWN = IdRes.move_down;
	private static final int MENU_MORE = IdRes.more;
	/**
	 * Pairs read from and written back to "pref_key_quicktext_list"; only this list is saved in
	 * finish, so a change made to texts alone would be lost.
	 */
	private List<ArrowPair> items;
	private int paddingPx;
	/**
	 * When true, a chosen text is returned to the caller through setResultAndFinish instead of
	 * being sent through ActivityLauncher.
	 */
	private boolean needSendAdd;

	public static final String EXTRA_QUICK_TEXT = "QUICK_TEXT";
	public static final String EXTRA_QUICK_TEXT_KEY = "QUICK_TEXT_KEY";
	public static final String EXTRA_QUICK_TEXT_SEND = "QUICK_TEXT_SEND";
	public static final int REQUEST_ADD_TEXT = 900;
	public static final int REQUEST_EDIT_TEXT = 902;
	/**
	 * Custom result code the edit screen uses to signal that the text should be used right away,
	 * as opposed to RESULT_OK, which only saves it.
	 */
	public static final int RESULT_TEXT_SELECTED = 9000;
	public static final String EXTRA_NEED_SEND_ADD = "INTENT_KEY_NEED_SEND_ADD";

	/**
	 * Builds the list view by hand inside the toolbar layout, with android.R.id.list as its id,
	 * before initSuper, then loads the saved phrases and starts in normal mode.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		View toRoot = LayoutInflater.from(this).inflate(
				LayoutRes2.common_toolbar_fragment, null);
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		ViewGroup viewById = (ViewGroup) toRoot
				.findViewById(IdRes.content);
		viewById.addView(listView);
		setContentView(toRoot);
		initSuper();

		// The batch-select base reads the total count from texts, so select-all and the
		// checked-count title follow the current list size.
		setSelectMenu(new BatchSelectActivity.SelectMenuProvider() {

			@Override
			public int getPreCheckTotal() {
				return texts.size();
			}

			@Override
			public int getSelectItemId() {

				return MENU_SELECT_ALL;
			}
		});

		paddingPx = (int) getResources().getDimension(
				DimenRes.common_padding);

		Intent tmp = getIntent();
		needSendAdd = tmp.getBooleanExtra(EXTRA_NEED_SEND_ADD, false);

		// Falls back to the default phrase set from AppPrefs when nothing has been stored yet; the
		// stored value carries a wrapper that unwrapStyle strips, matching addPrefix in finish.
		String prefContent = CommonUtils.getDefaultPreferences(this)
				.getString("pref_key_quicktext_list",
						AppPrefs.getQuickTextJson(this));

		prefContent = AppUtils.unwrapStyle(prefContent);
		items = new PairList(prefContent, 1).getPairs();

		texts = new ArrayList<QuickTextActivity.QuickTextItem>();

		// Initial keys are simply positions, so with three saved phrases the keys are 0, 1 and 2.
		for (int i = 0; i < items.size(); i++) {
			texts.add(new QuickTextItem(i, items.get(i).toString()));
		}

		adapter = new QuickTextAdapter();

		setListAdapter(adapter);
		getListView().setOnItemClickListener(this);
		getListView().setOnItemLongClickListener(this);
		getListView().setDivider(null);
		setViewSkin();
		goNormalMode();
	}

	public class QuickTextAdapter extends BaseAdapter {

		private static final float ITEM_HEIGHT_DP = 57;

		private class ViewHolder {
			public TextView textView;
		}

		@Override
		public int getCount() {

			return texts.size();
		}

		@Override
		public QuickTextItem getItem(int position) {

			return texts.get(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		/**
		 * Recycles the row view when one is given, and rebinds the selection listener on every
		 * call so the captured position matches the current row.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ListItemTwoView item = (ListItemTwoView) convertView;

			if (null == item) {
				item = (ListItemTwoView) LayoutInflater.from(context).inflate(LayoutRes2.listitem_single, parent, false);
			}

			item.setSkinInf((SkinHost) context);
			item.bind(new ItemSelectionListener() {

				@Override
				public boolean isBatchMode() {
					return isEditMode();
				}

				// Row clicks go through the activity's own onItemClick with a null parent and the
				// position as id, so batch toggling and opening the editor share one path.
				@Override
				public void onItemClick2(Object item, boolean longClick,
						View view) {
					QuickTextActivity.this.onItemClick(null, view, position,
							position);
					return;
				}

				@Override
				public boolean isItemChecked(int position) {
					return checkKeyOnBatch(texts.get(position).getKey());
				}
			}, position);


			item.titleView.setSingleLine(false);
			item.titleView.setMaxLines(2);
			item.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

			item.titleView.setText(texts.get(position).getText());

			item.setPotoIconVisible(false);

			return item;
		}

	}

	/**
	 * In batch mode a tap toggles the check for the entry's key, storing its position with it, and
	 * redraws only that row's check state; otherwise it opens the editor with the text, key and
	 * send flag.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isEditMode()) {
			int key = texts.get(position).getKey();
			clickCheckKey(key, position);
			ListItemTwoView item = (ListItemTwoView) view;
			item.setChecked(checkKeyOnBatch(key));
			return;
		}

		Intent intent = new Intent(context, QuickTextEditActivity.class);
		intent.putExtra(EXTRA_QUICK_TEXT, texts.get(position).getText());
		intent.putExtra(EXTRA_QUICK_TEXT_KEY, texts.get(position).getKey());
		intent.putExtra("INTNET_EIDI_TYPE",
				REQUEST_EDIT_TEXT);
		intent.putExtra(EXTRA_NEED_SEND_ADD, isNeedSendAdd());

		startActivityForResult(intent, REQUEST_EDIT_TEXT);


	}

	/**
	 * Serializable entry pairing a phrase with its key; the key is identity for checks and edits,
	 * not the list position.
	 */
	public class QuickTextItem implements Serializable {
		int key;
		String text;

		QuickTextItem(int key, String text) {

			this.key = key;
			this.text = text;
		}

		public int getKey() {
			return key;
		}

		public String getText() {
			return text;
		}

		public void setKey(int key) {
			this.key = key;
		}

		public void setText(String text) {
			this.text = text;
		}
	}

	/**
	 * Handles results from the editor for both adding and editing; data is read without a null
	 * check, so the editor is expected to return an Intent with these two result codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// A selected text is saved into the list first, then either sent or returned, so the edit
		// is kept in either case.
		if (resultCode == RESULT_TEXT_SELECTED) {
			if (requestCode == REQUEST_EDIT_TEXT) {
				int key = 0;
				key = data.getIntExtra(EXTRA_QUICK_TEXT_KEY, -1);
				String text = data.getStringExtra(EXTRA_QUICK_TEXT);
				QuickTextItem quickTextItem = new QuickTextItem(key, text);
				updateQuickText(quickTextItem);
				// Send directly unless the caller expects the text back
				if (!isNeedSendAdd()) {
					sendText((Activity) context, text);
				} else {
					setResultAndFinish((Activity) context, text);
				}

			}
		} else if (resultCode == RESULT_OK) {
			String text = data.getStringExtra(EXTRA_QUICK_TEXT);
			int key = data.getIntExtra(EXTRA_QUICK_TEXT_KEY, -1);
			QuickTextItem quickTextItem = new QuickTextItem(key, text);
			// The key sent back for an add is ignored; an empty text adds nothing, otherwise the
			// phrase goes to the top of both lists.
			if (requestCode == REQUEST_ADD_TEXT) {
				if (!TextUtils.isEmpty(quickTextItem.getText())) {
					ArrowPair arrowPair = new ArrowPair("1",
							quickTextItem.getText());
					items.add(0, arrowPair);
					// Keys must stay unique even after deletions
					int newKey = 0;
					for (QuickTextItem existing : texts) {
						newKey = Math.max(newKey, existing.getKey() + 1);
					}
					texts.add(0,
							new QuickTextItem(newKey,
									quickTextItem.getText()));
					adapter.notifyDataSetChanged();
				}
			} else if (requestCode == REQUEST_EDIT_TEXT) {
				updateQuickText(quickTextItem);
				boolean needSend = data.getBooleanExtra(EXTRA_QUICK_TEXT_SEND,
						false);
				if (needSend) {
					setResultAndFinish((Activity) context,
							quickTextItem.getText());
				}
			}

		}

	}



	/**
	 * Returns the text under "selected_content" with RESULT_OK; when called on this activity,
	 * finish also saves the list.
	 */
	public static void setResultAndFinish(Activity context, String text) {
		Intent data = new Intent();
		data.putExtra("selected_content", text);
		context.setResult(Activity.RESULT_OK, data);
		context.finish();
	}


	/**
	 * Passes the text to ActivityLauncher.shareUriToCompose, leaving this screen open.
	 */
	public static void sendText(Activity context, String text) {
		ActivityLauncher.getInstance().shareUriToCompose(context, true, text, null, null);

	}

	/**
	 * Finds the entry by key and changes the text at that same index in both lists; a key that
	 * matches nothing, such as the -1 default, changes nothing.
	 */
	private void updateQuickText(QuickTextItem quickTextItem) {
		for (int i = 0; i < texts.size(); i++) {
			if (texts.get(i).getKey() == quickTextItem.getKey()) {
				texts.get(i).setText(quickTextItem.getText());
				items.get(i).setTarget(quickTextItem.getText());
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Fills the batch edit bar with the move, delete, send, more and select-all actions and their
	 * skinned icons and titles.
	 */
	@Override
	public Menu addEditBarItem(Menu editMenu) {
		getMenuInflater().inflate(MenuRes.quick_edit_menu, editMenu);
		editMenu.findItem(MENU_MOVE_TOP).setIcon(getCustomDrawable(StringRes.dr_btn_batch_top));
		editMenu.findItem(MENU_MOVE_TOP).setTitle(getString(StringRes.batch_move_top));
		editMenu.findItem(MENU_DELETE).setIcon(getCustomDrawable(StringRes.dr_btn_batch_delete));
		editMenu.findItem(MENU_DELETE).setTitle(getString(StringRes.batch_delete));
		editMenu.findItem(MENU_SEND).setIcon(getCustomDrawable(StringRes.dr_btn_batch_forward));
		editMenu.findItem(MENU_SEND).setTitle(getString(StringRes.batch_send));
		editMenu.findItem(MENU_MORE).setIcon(getCustomDrawable(StringRes.dr_ic_more));
		editMenu.findItem(MENU_SELECT_ALL).setTitle(getString(StringRes.key_checkall));


		editMenu.findItem(MENU_MOVE_UP).setTitle(getString(StringRes.batch_move_up));
		editMenu.findItem(MENU_MOVE_DOWN).setTitle(getString(StringRes.batch_move_down));

		return editMenu;
	}

	@Override
	public Menu addNormalBarItem(Menu normalMenu) {
		getMenuInflater().inflate(MenuRes.common_menu, normalMenu);
		normalMenu.findItem(MENU_ADD).setIcon(getCustomDrawable(StringRes.dr_nav_add));
		normalMenu.findItem(MENU_BATCH).setIcon(getCustomDrawable(StringRes.dr_nav_batch));
		return normalMenu;
	}


	/**
	 * Leaving batch mode restores the screen title, which checkAfterPostBarView replaces with the
	 * checked count; the refresh redraws rows with or without check marks.
	 */
	@Override
	public void modeChangeAfter() {

		if (!isEditMode()) {
			updateTitle(getString(StringRes.title_quick_text));

		}
		adapter.notifyDataSetChanged();
	}



	/**
	 * Batch-mode actions run at once; normal-mode actions are debounced, so a second tap on add
	 * within 400 ms of the first is ignored and does not start a second editor.
	 */
	@Override
	public boolean onOptionsItemSelected(int item) {
		final int itemId = item;
		if (isEditMode()) {
			if (itemId == MENU_SELECT_ALL) {
				if (isSelectAll())
					uncheckAll();
				else
					checkAll();
				adapter.notifyDataSetChanged();
			} else if (itemId == MENU_MOVE_DOWN) {
				moveItemDown();
			} else if (itemId == MENU_MOVE_UP) {
				moveItemUp();
			} else if (itemId == MENU_MOVE_TOP) {
				moveSelectedToTop();
			} else if (itemId == MENU_SEND) {

				// Joins the checked phrases with no separator, in the order getSelectedPositions
				// gives them.
				List<Integer> list_Index = getSelectedPositions();
				StringBuffer stringBuffer = new StringBuffer();
				for (Integer index : list_Index) {
					stringBuffer.append(texts.get(index).getText());
				}
				returnOrSend(stringBuffer.toString());
			} else if (itemId == MENU_DELETE) {

				ThemedAlertDialog.Builder.createAdaptive(context)
						.setTitle(getString(StringRes.tip_dialog_title))
						.setMessage(getString(StringRes.confirm_delete_select))
						.positiveButtonText(getString(StringRes.yes), new DialogInterface.OnClickListener() {


					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteSelected();
					}
				}).negativeButtonText(getString(StringRes.no), null).show2();


			}

		} else {

			if (System.currentTimeMillis() - lastClickTime <= 400) {
				return true;
			}else {

				lastClickTime = System.currentTimeMillis();

			}

			if (itemId == MENU_ADD) {
				Intent i = new Intent(context, QuickTextEditActivity.class);
				i.putExtra("INTNET_EIDI_TYPE",
						REQUEST_ADD_TEXT);
				startActivityForResult(i, REQUEST_ADD_TEXT);
			} else if (itemId == MENU_BATCH) {
				goEditMode();
			}
		}

		return true;
	}

	private void returnOrSend(String selectText) {
		// Send directly unless the caller expects the text back
		if (!isNeedSendAdd()) {
			sendText((Activity) context, selectText);
		} else {
			setResultAndFinish((Activity) context, selectText);
		}

	}

	/**
	 * Refreshes which edit-bar actions are enabled each time the selection changes.
	 */
	@Override
	public void updateSelectItem() {
		super.updateSelectItem();
		updateEditMenuState();
	}

	/**
	 * Saves the list synchronously with commit before the activity closes, so every exit path
	 * through finish keeps adds, edits, moves and deletes.
	 */
	@Override
	public void finish() {

		SharedPreferences.Editor edit = CommonUtils.getDefaultPreferences(context).edit();
		String temp = AppUtils.addPrefix(new PairList(items).toString());
		edit.putString("pref_key_quicktext_list", temp);
		edit.commit();
		super.finish();
	}

	/**
	 * Example with five entries: one checked at position 0 leaves move up and move to top disabled
	 * and move down enabled; all five checked disables move to top.
	 */
	private void updateEditMenuState() {
		if (isEditMode()) {

			// Move up and down apply only when exactly one entry is checked.
			boolean  can_move = getCheckedCount(getPreCheckTotal())<2&&getCheckedCount(getPreCheckTotal())>0;
			getEditMenus().findItem(MENU_MOVE_UP).setEnabled(can_move&&(getFirstSelectedPosition() > 0));
			getEditMenus().findItem(MENU_MOVE_DOWN).setEnabled(can_move&&(getFirstSelectedPosition() < getPreCheckTotal() - 1));
			// Move to top needs at least one entry checked and at least one left unchecked.
			can_move = getCheckedCount(getPreCheckTotal())<getPreCheckTotal()&&getCheckedCount(getPreCheckTotal())>0;
			if (getCheckedCount(getPreCheckTotal()) ==1 &&  getFirstSelectedPosition()==0) {

				getEditMenus().findItem(MENU_MOVE_TOP).setEnabled(false);
			}else {

				getEditMenus().findItem(MENU_MOVE_TOP).setEnabled(can_move);
			}
			getEditMenus().findItem(MENU_DELETE).setEnabled(getCheckedCount(getPreCheckTotal()) > 0);
			getEditMenus().findItem(MENU_SEND).setEnabled(getCheckedCount(getPreCheckTotal()) > 0);
		}

	}

	/**
	 * In batch mode, switches the select-all title between cancel and select, and shows the
	 * checked count as the title.
	 */
	@Override
	public void checkAfterPostBarView(boolean afterCount) {

		if (isEditMode()) {
			if (getCheckAllMenu()!=null) {
				getCheckAllMenu().setTitle(afterCount ? StringRes.menu_cancel_all : StringRes.menu_select_all);
			}
			updateTitle(""+getCheckedCount(getPreCheckTotal()));
		}

	}

	/**
	 * Moves checked entries to the top while keeping their relative order.
	 */
	private void moveSelectedToTop() {
		List<Integer> list_Index = getSelectedPositions();
		Collections.sort(list_Index);
		// Positions are sorted ascending, so each entry moved to index i comes from at or after i
		// and the positions still to be moved stay valid; checked 1 and 3 of five give the order
		// 1, 3, 0, 2, 4.
		for (int i = 0; i < list_Index.size(); i++) {
			int curIndex = list_Index.get(i);
			if (curIndex > 0) {
				ArrowPair pair = items.get(curIndex);
				QuickTextItem text = texts.get(curIndex);
				texts.remove(curIndex);
				texts.add(i, text);
				items.remove(curIndex);
				items.add(i, pair);
				// Clears and re-records the check so the position stored with the key matches the
				// entry's new index, which later position lookups read back.
				clickCheckKey(text.getKey());
				clickCheckKey(text.getKey(),i);
			}
		}

		((BaseAdapter) getListAdapter()).notifyDataSetChanged();
	}

	/**
	 * Under select-all every entry counts unless its key is in the no-check set; otherwise the
	 * stored check values are the positions.
	 */
	private List<Integer> getSelectedPositions() {
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		if (isSelectAll()) {
			for (int i = 0; i < texts.size(); i++) {
				if (getNoCheckIds().get(texts.get(i).getKey()) == null) {
					arrayList.add(i);
				}
			}
		}
		else {
			for (int j = 0; j < getCheckIds().size(); j++) {
				arrayList.add((Integer) getCheckIds().valueAt(j));
			}
		}

		return arrayList;
	}

	/**
	 * Swaps the single checked entry with the one below it in both lists, for example position 2
	 * to 3, and re-records its check at the new position; the last entry stays put.
	 */
	private void moveItemDown() {
		int firstSelectedPosition = getFirstSelectedPosition();
		if (getListAdapter().getCount() > firstSelectedPosition
				&& firstSelectedPosition >= 0
				&& firstSelectedPosition < getListAdapter().getCount()-1) {
			ArrowPair arrowPair = items.get(firstSelectedPosition);
			QuickTextItem textItem = texts.get(firstSelectedPosition);
			texts.remove(firstSelectedPosition);
			texts.add(firstSelectedPosition + 1, textItem);
			items.remove(firstSelectedPosition);
			items.add(firstSelectedPosition + 1, arrowPair);
			clickCheckKey(textItem.getKey());
			clickCheckKey(textItem.getKey(),firstSelectedPosition + 1);
			ListAdapter listAdapter = getListAdapter();
			((BaseAdapter) listAdapter).notifyDataSetChanged();
		}
	}

	/**
	 * Returns -1 when nothing is checked, which the bounds checks in moveItemUp and moveItemDown
	 * reject.
	 */
	private int getFirstSelectedPosition() {
		int selectedItem = -1;
		if (isSelectAll()) {
			for (int i = 0; i < texts.size(); i++) {
				if (getNoCheckIds().get(texts.get(i).getKey()) == null) {
					selectedItem = i;
					break;
				}
			}
		} else {
			if (getCheckIds().size() > 0) {
				selectedItem = (Integer) getCheckIds().valueAt(0);
			}
		}
		return selectedItem;
	}

	/**
	 * Swaps the single checked entry with the one above it in both lists; position 0 or -1 does
	 * nothing.
	 */
	private void moveItemUp() {

		int firstSelectedPosition = getFirstSelectedPosition();
		if (firstSelectedPosition < getListAdapter().getCount()
				&& firstSelectedPosition > 0) {
			ArrowPair pair = items.get(firstSelectedPosition);
			QuickTextItem textItem = texts.get(firstSelectedPosition);
			texts.remove(firstSelectedPosition);
			texts.add(firstSelectedPosition - 1, textItem);
			items.remove(firstSelectedPosition);
			items.add(firstSelectedPosition - 1, pair);
			clickCheckKey(textItem.getKey());
			clickCheckKey(textItem.getKey(),firstSelectedPosition - 1);
			ListAdapter listAdapter = getListAdapter();
			((BaseAdapter) listAdapter).notifyDataSetChanged();
		}
	}

	private boolean isNeedSendAdd() {
		return needSendAdd;
	}

	/**
	 * Collects the checked keys first, then removes their entries from both lists and clears each
	 * removed key's check; the change is saved only when the activity finishes.
	 */
	private void deleteSelected() {

		SparseArray<Integer> arrayList = new SparseArray<Integer>();
		if (isSelectAll()) {
			for (int i = 0; i < texts.size(); i++) {
				int key = texts.get(i).getKey();
				if (getNoCheckIds().get(key) == null) {
					arrayList.put(key, i);
				}
			}
		} else {
			for (int i = 0; i < getCheckIds().size(); i++) {
				arrayList.put(getCheckIds().keyAt(i), (Integer) getCheckIds().valueAt(i));
			}
		}

		// texts and items share positions, so remove from both side by side
		Iterator<QuickTextItem> iterator = texts.iterator();
		Iterator<ArrowPair> iterator_Pair = items.iterator();
		while (iterator.hasNext()) {
			QuickTextItem item_text = iterator.next();
			iterator_Pair.next();
			// Matches on key rather than position, so removals during the walk do not shift which
			// entries are deleted.
			if (arrayList.get(item_text.getKey()) != null) {
				iterator.remove();
				iterator_Pair.remove();
				clickCheckKey(item_text.getKey());
			}
		}

		adapter.notifyDataSetChanged();
	}

}
