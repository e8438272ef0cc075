/*
 * Lets the user look up another account by the name typed into a search box, then hands that
 * account on to MemberGiftActivity. Clicking the search button runs SearchFriendTask. Its
 * onPreExecute shows a progress dialog, its doInBackground calls AccountUtil.searchBuddyInfo and
 * parses the JSON into the shared friend field, and its onPostExecute dismisses the dialog and
 * shows either the avatar and name or a toast. The give button finishes this screen with RESULT_OK
 * and starts MemberGiftActivity carrying friend, so it depends on a search having succeeded first.
 */
package com.velrodex.sms.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.resource.ResourceIds;
import com.velrodex.sms.privacy.AccountUtil;
import com.velrodex.sms.ui2.ImageLoader;
import com.velrodex.sms.util.AppUtils;

public class GiveFriendActivity extends SkinActivity implements View.OnClickListener {
	private Context context;
	private TextView searchButton;
	private View searchResultLayout;
	private ImageView avatarView;
	private TextView nameView;
	/**
	 * Set only in doInBackground, after a non-empty search reply parses. It is read by
	 * onPostExecute and by the give button, and stays null until a search succeeds.
	 */
	private UserProfile friend;
	/**
	 * Holds the most recent search. onClick cancels it before starting a replacement, so a new
	 * click supersedes a running search.
	 */
	private SearchFriendTask searchTask;
	private View searchLayout;
	private Button giveFriendButton;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute of each search.
	 */
	public ProgressDialog2 progressDialog;

	private TextView searchEdit;

	@Override
	public Menu addEditBarItem(Menu menu) {
		return null;
	}

	@Override
	public Menu addNormalBarItem(Menu menu) {
		return null;
	}

	@Override
	public boolean onOptionsItemSelected(int item) {
		return false;
	}

	@Override
	public void modeChangeAfter() {
	}

	@Override
	public void onClick(View v) {
		// A click on the search box itself does nothing.
		if (v == searchEdit) {

		} else if (v == searchButton) {
			hideKeyboard(searchEdit);
			// An AsyncTask instance can run only once, so each click builds a new task.
			// cancel(true) interrupts the old one, and a cancelled task gets onCancelled instead
			// of onPostExecute.
			if (searchTask == null) {
				searchTask = new SearchFriendTask();
				searchTask.execute();
			} else {
				searchTask.cancel(true);
				searchTask = new SearchFriendTask();
				searchTask.execute();
			}

		} else if (giveFriendButton == v) {
			((Activity) context).setResult(Activity.RESULT_OK);
			// setResult must come before finish for the caller to receive RESULT_OK. finish does
			// not stop this method, so the gift screen below is still started.
			finish();
			Intent it = new Intent(context, MemberGiftActivity.class);
			// UserProfile is Serializable, so it travels in the Intent as a serialized extra. It
			// is null if no search has succeeded.
			it.putExtra("INTENT_KEY_FRIEND", friend);
			startActivity(it);
		}
	}

	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutRes2.give_friend);
		initSuper();
		// Kept as a field because the inner task and the click handler use it as their Context.
		context = this;
		searchEdit = (EditText) this.findViewById(ResourceIds.IdRes.edt_search);
		searchButton = (TextView) this.findViewById(ResourceIds.IdRes.tv_search);
		searchResultLayout = this.findViewById(ResourceIds.IdRes.ll_search_result);
		avatarView = (ImageView) this.findViewById(ResourceIds.IdRes.iv_friend);
		searchLayout = this.findViewById(ResourceIds.IdRes.ll_search);
		nameView = (TextView) this.findViewById(ResourceIds.IdRes.tv_name);

		// The result area stays hidden until a search returns STATE_FOUND.
		searchResultLayout.setVisibility(View.GONE);

		giveFriendButton = (Button) this.findViewById(ResourceIds.IdRes.go_give_friend);
		giveFriendButton.setOnClickListener(this);

		searchButton.setOnClickListener(this);

		// The initial enabled state matches the current text, and the watcher below keeps it in
		// step afterwards, so search can't be clicked while the box is empty.
		if (TextUtils.isEmpty(searchEdit.getText().toString())) {
			searchButton.setEnabled(false);
		} else {
			searchButton.setEnabled(true);
		}

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				if (TextUtils.isEmpty(searchEdit.getText().toString())) {
					searchButton.setEnabled(false);
				} else {
					searchButton.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
		});
		// Called only after every view has been looked up, because the override dereferences them.
		setViewSkin();
		updateTitle(getString(ResourceIds.StringRes.key_select_give_friend));
	}

	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		searchEdit.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_edt_give));
		searchEdit.setCompoundDrawablesWithIntrinsicBounds(
				getCustomDrawable(ResourceIds.StringRes.dr_ic_contact_search), null, null, null);
		searchButton.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_xml_btn5_bg));
		searchButton.setTextColor(getColorEx(ResourceIds.StringRes.col_search_txt_color));

		giveFriendButton.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_xml_btn3_bg));
		giveFriendButton.setTextColor(getColorEx(ResourceIds.StringRes.col_activity_btn3_text_color));
		nameView.setTextColor(getColorEx(ResourceIds.StringRes.col_activity_textview_text_color));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The params are not read; the query comes straight from searchEdit. The four state codes
	 * carry the outcome from the background thread to onPostExecute.
	 */
	private class SearchFriendTask extends AsyncTask<String, String, Integer> {
		private static final int STATE_NETWORK_FAIL = 1;
		private static final int STATE_CANCELLED = 2;
		private static final int STATE_FOUND = 3;
		private static final int STATE_NOT_FOUND = 4;

		@Override
		protected Integer doInBackground(String... params) {
			// This is the value returned when an exception is caught. For example, a malformed
			// JSON reply throws in fromJson before state changes, so 2 is returned and
			// onPostExecute falls to its last branch.
			int state = STATE_CANCELLED;
			try {
				AppUtils.isNetworkConnected(context);
				// Checking here lets a task cancelled by a newer click skip the network call.
				if (isCancelled())
					return STATE_CANCELLED;
				// The box text is read at run time on the background thread, not when the button
				// was pressed.
				String friendJson = AccountUtil.searchBuddyInfo(context,
						searchEdit.getText().toString());
				if (!TextUtils.isEmpty(friendJson)) {
					Gson gson = new Gson();
					// Gson fills the UserProfile fields whose names match the JSON keys.
					friend = gson.fromJson(friendJson, UserProfile.class);
					state = STATE_FOUND;
				} else {
					state = STATE_NOT_FOUND;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return state;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Dismissed before the early returns so the dialog closes on every path.
			progressDialog.dismiss();
			if (((Activity) context).isFinishing()) {
				return;
			}
			if (isCancelled()) {
				return;
			}
			if (result == STATE_FOUND) {
				// xy is the square of the width: if dpToPx returns 240, xy is 57600.
				int imageWidth = CommonUtils.dpToPx(120.0f);
				int xy = imageWidth * imageWidth;
				String avatarUrl = AccountUtil.getAvatarUrl(friend.getAvatar());
				ImageLoader.getInstance().displayAvatarImage(avatarView,
						avatarUrl, null, imageWidth, xy);
				searchLayout.setVisibility(View.GONE);
				searchResultLayout.setVisibility(View.VISIBLE);
				nameView.setText(friend.getUserName());
			} else if (result == STATE_NOT_FOUND) {
				Toast.makeText(context, getString(ResourceIds.StringRes.no_friend),
						Toast.LENGTH_LONG).show();
			} else if (result == STATE_NETWORK_FAIL) {
				Toast.makeText(
						context,
						getString(ResourceIds.StringRes.global_network_fail),
						Toast.LENGTH_LONG).show();
			} else {
				// Reached for STATE_CANCELLED, which doInBackground returns after an exception,
				// and shows the no-friend message by resource id.
				Toast.makeText(context, ResourceIds.StringRes.no_friend, Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the dialog is up for the whole
			// query.
			progressDialog = AppUtils.showAlertDialog(context, null,
					getString(ResourceIds.StringRes.group_select_wait_title));
		}
	}

}
