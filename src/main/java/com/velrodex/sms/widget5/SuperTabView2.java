/*
 * Inflates a bar of five checkable image tabs and keeps at most one of them checked, remembering
 * it in checkedTab and reporting changes to the OnTabSelectedListener with an index from 0 to 4.
 * One shared check listener unchecks the previous tab when another becomes checked.
 * ignoreCheckChange is raised around each programmatic setChecked so the re-entrant callbacks this
 * triggers return early. The quick-text and voice tabs report a selection but are unchecked
 * straight away. setActiveViewState only records a tab, and checkSelected or setActiveView then
 * checks it and notifies.
 */
package com.velrodex.sms.widget5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.CheckableImageView;

public class SuperTabView2 extends FrameLayout {

	/**
	 * Set just around setChecked calls made by this class, so the listener ignores the callbacks
	 * those calls cause.
	 */
	private boolean ignoreCheckChange = false;
	private CheckableImageView checkedTab = null;
	private boolean initialCheckedFlag = false;
	private CheckableImageView attachTab;
	private CheckableImageView voiceTab;

	private CheckableImageView quickTextTab;

	private CheckableImageView serviceTab;

	private CheckableImageView toolsTab;
	private OnTabSelectedListener tabListener;
	private CheckableImageView.OnCheckedChangeListener checkChangeListener = new CheckableImageView.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CheckableImageView checkableImageView,
				boolean isChecked) {

			AppLog.logMessage("", "onCheckedChange:" + isChecked);

			if (ignoreCheckChange) {
				return;
			}

			// Order matters: the old tab is unchecked with callbacks suppressed before the new one
			// is recorded and reported.
			if (isChecked) {
				ignoreCheckChange = true;
				setTabChecked(checkedTab, false);
				ignoreCheckChange = false;

				setCheckedId(checkableImageView);
				if (checkableImageView == quickTextTab
						|| checkableImageView == voiceTab) {
					// these tabs do not stay checked
					ignoreCheckChange = true;
					setTabChecked(checkableImageView, false);
					ignoreCheckChange = false;
					checkedTab = null;
				}
			} else {

				// Unchecking the selected tab reports it once more through setCheckedId before
				// clearing checkedTab, so the listener hears the same index on check and on
				// uncheck.
				if (checkableImageView == checkedTab) {
					setCheckedId(checkableImageView);
					checkedTab = null;
				}

			}
		}

	};

	public SuperTabView2(Context context) {
		this(context, null);
	}

	public SuperTabView2(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflatLayout(context);

		attachTab = (CheckableImageView) findViewById(ResourceIds.IdRes.tab_attch);
		voiceTab = (CheckableImageView) findViewById(ResourceIds.IdRes.tab_voice);
		quickTextTab = (CheckableImageView) findViewById(ResourceIds.IdRes.tab_quicktext);
		serviceTab = (CheckableImageView) findViewById(ResourceIds.IdRes.tab_service);
		toolsTab = (CheckableImageView) findViewById(ResourceIds.IdRes.tab_tools);
		// initialCheckedFlag is false when declared and is not changed before this point.
		if (initialCheckedFlag) {
			checkedTab = attachTab;
		}
		attachTab.setOnCheckedChangeListener(checkChangeListener);
		voiceTab.setOnCheckedChangeListener(checkChangeListener);
		quickTextTab.setOnCheckedChangeListener(checkChangeListener);
		serviceTab.setOnCheckedChangeListener(checkChangeListener);
		toolsTab.setOnCheckedChangeListener(checkChangeListener);
		applyTabStyles();
	}

	/**
	 * Maps a tab to its listener index; null or any other view gives -1, which is what
	 * getSelectedPos returns when nothing is selected.
	 */
	private int indexOfTab(View view) {
		if (view == attachTab) {
			return 0;
		} else if (view == voiceTab) {
			return 1;
		} else if (view == quickTextTab) {
			return 2;
		} else if (view == serviceTab) {
			return 3;
		} else if (view == toolsTab) {
			return 4;
		}
		return -1;
	}

	private void inflatLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(ResourceIds.LayoutRes2.supertab1, this, true);
	}

	private void setTabChecked(CheckableImageView checkableImageView,
			boolean isChecked) {
		// Does nothing for null, so callers may pass checkedTab even when no tab is selected.
		if (checkableImageView != null) {
			checkableImageView.setChecked(isChecked);
			AppLog.logMessage("",
					"setCheckedStateForView:" + checkableImageView
							+ "---checked:" + isChecked);
		}
	}

	private void setCheckedId(CheckableImageView resourceId) {
		checkedTab = resourceId;
		// checkedTab is updated even when no listener is set; only the notification is skipped.
		if (tabListener != null) {
			int indexOfTab = indexOfTab(resourceId);
			tabListener.onTabSelected(indexOfTab, resourceId);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// A child that arrives already checked becomes the selection and unchecks the previous
		// one; only direct children pass through this override.
		if (child instanceof CheckableImageView) {
			CheckableImageView view = (CheckableImageView) child;
			if (view.isChecked()) {
				ignoreCheckChange = true;
				if (checkedTab != null) {
					setTabChecked(checkedTab, false);
				}
				ignoreCheckChange = false;
				setCheckedId(view);
			}
		}
		super.addView(child, index, params);
	}

	public CheckableImageView getSelected() {
		return checkedTab;
	}

	public int getSelectedPos() {
		return indexOfTab(checkedTab);
	}

	public void clearSelection() {
		if (checkedTab != null) {
			ignoreCheckChange = true;
			checkedTab.setChecked(false);
			ignoreCheckChange = false;
			// The listener is told about the tab being cleared, with its index, before checkedTab
			// is set to null.
			setCheckedId(checkedTab);
			checkedTab = null;
		}
	}

	protected void applyTabStyles() {
		// Each tab's background and icon, the bar background and the four separators are loaded
		// from the skin by drawable name.
		findViewById(ResourceIds.IdRes.tab1_ll)
				.setBackgroundDrawable(
						AppUtils.getSkinDrawable("stab_bg"));
		attachTab.setBackgroundDrawable(AppUtils
				.getSkinDrawable("stab_item_bg"));
		attachTab.setImageDrawable(AppUtils
				.getSkinDrawable("ic_stab_att"));
		findViewById(ResourceIds.IdRes.tab_spe_1)
				.setBackgroundDrawable(
						AppUtils.getSkinDrawable("stab_spe"));
		findViewById(ResourceIds.IdRes.tab_spe_2)
				.setBackgroundDrawable(
						AppUtils.getSkinDrawable("stab_spe"));
		findViewById(ResourceIds.IdRes.tab_spe_3)
				.setBackgroundDrawable(
						AppUtils.getSkinDrawable("stab_spe"));
		findViewById(ResourceIds.IdRes.tab_spe_4)
				.setBackgroundDrawable(
						AppUtils.getSkinDrawable("stab_spe"));
		voiceTab.setBackgroundDrawable(AppUtils
				.getSkinDrawable("stab_item_bg"));
		voiceTab.setImageDrawable(AppUtils
				.getSkinDrawable("ic_stab_voice"));
		quickTextTab.setBackgroundDrawable(AppUtils
				.getSkinDrawable("stab_item_bg"));
		quickTextTab.setImageDrawable(AppUtils
				.getSkinDrawable("ic_stab_full_screen"));
		serviceTab.setBackgroundDrawable(AppUtils
				.getSkinDrawable("stab_item_bg"));
		serviceTab.setImageDrawable(AppUtils
				.getSkinDrawable("ic_stab_service"));
		toolsTab.setBackgroundDrawable(AppUtils
				.getSkinDrawable("stab_item_bg"));
		toolsTab.setImageDrawable(AppUtils
				.getSkinDrawable("ic_stab_tools"));
	}

	public void checkSelected() {

		if (checkedTab != null) {
			// Checks the recorded tab with callbacks suppressed, then notifies once through
			// setCheckedId, so the listener fires a single time.
			ignoreCheckChange = true;
			setTabChecked(checkedTab, true);
			ignoreCheckChange = false;
			setCheckedId(checkedTab);
		}
	}

	public void setActiveView(int seg) {
		setActiveViewState(seg);
		checkSelected();
	}

	/**
	 * Only records the tab, with no check change and no notification; any value outside 0 to 4
	 * clears the selection.
	 */
	public void setActiveViewState(int seg) {
		switch (seg) {
		case 0:
			checkedTab = attachTab;
			break;
		case 1:
			checkedTab = voiceTab;
			break;
		case 2:
			checkedTab = quickTextTab;
			break;
		case 3:
			checkedTab = serviceTab;
			break;
		case 4:
			checkedTab = toolsTab;
			break;

		default:
			checkedTab = null;
			break;
		}
	}

	public void setAttachButtonChecked(boolean checked) {
		// ignoreCheckChange is not raised here, so checking goes through the shared listener,
		// unchecking the previous tab and notifying.
		attachTab.setChecked(checked);
	}

	public void setOnItemClickListener(OnTabSelectedListener onTabSelectedListener) {
		// Holds a single listener; setting a new one replaces the old.
		tabListener = onTabSelectedListener;
	}

	public interface OnTabSelectedListener {
		void onTabSelected(int position, CheckableImageView v);
	}

}
