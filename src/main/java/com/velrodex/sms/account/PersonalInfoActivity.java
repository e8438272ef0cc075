/*
 * Shows the signed-in user's profile screen. It has an avatar and nickname header, a signature
 * row, rows that open membership, history, web space and activity pages, a storage usage bar and a
 * logout button. One shared click listener routes taps from these views. Profile edits run through
 * TaskLoader with a RequestCallback, whose action type selects both the work done in runTask and
 * the UI update in onResult. Avatar changes start from the picture chooser dialog, go through
 * camera, gallery or crop requests, and end in onActivityResult and refreshAvatar. Two AsyncTasks
 * started in onCreate refresh storage and service state, and onStart redraws the rows and the bar
 * from MyInfoCache.
 */
package com.velrodex.sms.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.activity.ActivityUtil;
import com.velrodex.sms.activity.ActivityUtil2;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.member.MemberHistoryActivity;
import com.velrodex.sms.member.PackageProduct;
import com.velrodex.sms.parcel.ConnectionEvent;
import com.velrodex.sms.parcel.ParcelableBase;
import com.velrodex.sms.privacy.BitmapLoader;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skinwidget.ActionButton;
import com.velrodex.sms.skinwidget.EditTextView;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.MessageActivity;
import com.velrodex.sms.ui.base.TaskLoader;
import com.velrodex.sms.ui.base.TaskLoader.TaskCallback;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.SpaceServiceOrderActivity;
import com.velrodex.sms.ui2.WebSpaceActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.util.ResclientBusiness;
import com.velrodex.sms.widget4.PersonalInfoView;
import com.velrodex.sms.widget4.SegmentBarView;
import com.velrodex.sms.widget4.SexImageView;
import com.velrodex.sms.widget5.ToastHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DialogInterface.OnClickListener so that showPictureChooser can pass the activity
 * itself as the item listener of the chooser; the chosen index arrives in onClick(DialogInterface,
 * int).
 */
public class PersonalInfoActivity extends SkinActivity implements
		DialogInterface.OnClickListener {
	/**
	 * Upper bound on signature characters, enforced through the LengthFilter that showEditDialog
	 * installs on the editor.
	 */
	protected static final int MAX_SIGN_LENGTH = 200;
	protected static final int ITEM_HEIGHT = 60;
	private LinearLayout topFrame;
	private LinearLayout infoFrame;
	private LinearLayout bottomFrame;
	/**
	 * Created lazily by updateSignItem. onCreate depends on refreshItems having run before its
	 * login check, because that check hides this row for signed-out users.
	 */
	private PersonalInfoView signItem;
	private RelativeLayout findLayout;
	/**
	 * Built only by buildFindRow. The confirm dialog and RequestCallback action 3 reset its
	 * checked state to the cached allow-query flag so the box never shows an unsaved value.
	 */
	private CheckBox findCheckBox;
	private TextView allowFindText;
	/**
	 * Assigned to this activity in onCreate before any row is built; dialogs, inner tasks and
	 * callbacks read it, so it is null until onCreate has run.
	 */
	private Context context;
	private View headerBackground;
	private SexImageView headerImage;
	private TextView nameText;
	private View logoutLayout;
	private ActionButton logoutButton;
	/**
	 * Each of these five rows is created once inside refreshItems; the null checks there stop
	 * repeated onStart calls from appending duplicates to infoFrame.
	 */
	private PersonalInfoView balanceItem;
	private PersonalInfoView accountItem;
	private PersonalInfoView gradeItem;
	private PersonalInfoView rechargeItem;
	private PersonalInfoView helpItem;

	/**
	 * Spacing unit in dp, converted with CommonUtils.dpToPx; buildFindRow uses twice this value,
	 * 20 dp, as the label's left margin.
	 */
	private static final int PADDING = 10;

	/**
	 * Cleared to null at the end of SpaceInfoTask.onPostExecute.
	 */
	private SpaceInfoTask spaceTask;
	private AvatarRefreshTask refreshTask;
	/**
	 * Kept as the raw AsyncTask returned by execute() so onDestroy can cancel it.
	 */
	private AsyncTask serviceTask;
	/**
	 * Filled by SpaceInfoTask: emptied in doInBackground and populated in onPostExecute from the
	 * server JSON, one raw value per key of item_space_title_key_array plus a trailing free-space
	 * entry.
	 */
	public ArrayList<String> spaceItems = new ArrayList<String>();
	public ArrayList<Float> spaceWeights = new ArrayList<Float>();
	/**
	 * Service and order rows as string maps, built by addServiceItem or by the order loop in
	 * SpaceInfoTask.
	 */
	ArrayList<HashMap<String, String>> futureServices = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> nowServices = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> outmodedServices = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> orders = new ArrayList<HashMap<String, String>>();

	/**
	 * Request codes compared in onActivityResult to tell gallery, crop, camera and picked-crop
	 * results apart; the four values must stay distinct.
	 */
	private int REQUEST_GALLERY = 8310;
	private int REQUEST_CROP = 8311;

	private int REQUEST_CAMERA = 8312;
	private int REQUEST_CROP_PICKED = 8313;

	/**
	 * Target file for full-size camera shots on devices where AppUtils.hasAndroidClass() is true:
	 * the cached device id joined to a string returned by hcautz.convertString. takePhoto writes
	 * to it and onActivityResult sends it on to cropping.
	 */
	private String imagePath = CommonUtils.getCachedDeviceId()
			+ hcautz
					.getInstance()
					.convertString(
							"71FFA29CEF97FC60CB31E0E33D23EF088F532AC228C42B3F3051FB369693070D9DB7E2670163F7B8");

	/**
	 * Hands the dialog's EditText to the caller so it reads the text only when a button is
	 * pressed.
	 */
	private interface TextInputCallback {
		void onCancelled(EditText editText);

		void onConfirmed(EditText editText);
	}

	/**
	 * Chooser item 0. Clears the in-memory avatar, deletes the stored one and drops the current
	 * bitmap, then shows whatever getAvatarBitmap now returns. Unlike refreshAvatar, it starts no
	 * upload.
	 */
	private void resetAccountData() {
		MyInfoCache.getInstance().clearAvatarCache();
		MyInfoCache.getInstance().deleteAvatar();
		AppUtils.setCurrentBitmap(null);
		headerImage.setHeaderImage(MyInfoCache.getInstance().getAvatarBitmap());
		onProfileChanged();
	}

	/**
	 * Chooser item 3. Writes the bitmap from ContactInfoCache into the private file
	 * hc_account_picture.png, then reloads the avatar through BitmapLoader and shows
	 * AppUtils.getCachedIcon in the header. Nothing happens when no bitmap is returned.
	 */
	private void saveHeaderPicture() {
		Bitmap bitmap = ContactInfoCache.getInstance().loadTattooPhoto(
				getApplicationContext());
		if (bitmap != null) {
			FileOutputStream outputStream = null;
			try {
				// MODE_PRIVATE replaces any earlier hc_account_picture.png. PNG is lossless, so
				// the quality value 75 passed to compress has no effect.
				outputStream = getApplicationContext().openFileOutput(
						"hc_account_picture.png", Context.MODE_PRIVATE);
				if (outputStream != null) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 75,
							outputStream);
					AppUtils.setCurrentBitmap(BitmapLoader.loadBitmap(
							AppPrefs.appVersionTag, 3));
					headerImage.setHeaderImage(AppUtils.getCachedIcon());
				}
			} catch (Exception ex) {
				// Any failure while writing or reloading is only logged; the finally block still
				// closes the stream.
				AppLog.logMessage("", ex.toString());
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException ex) {
						AppLog.logMessage("", ex.toString());
					}
				}
			}
		}
	}

	/**
	 * Creates the allow-find row on the first call and restyles it on every call. The row is a
	 * RelativeLayout appended to bottomFrame, with the checkbox aligned right and the vertically
	 * centred label 20 dp from the left.
	 */
	private void buildFindRow() {
		if (findCheckBox == null) {
			findLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, // width
					(int) getResources().getDimension(
							R.dimen.personal_info_item_height)// height
			);

			findLayout.setLayoutParams(params);

			bottomFrame.addView(findLayout);
			findCheckBox = new CheckBox(this);

			RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, // width
					LayoutParams.WRAP_CONTENT// height
			);
			checkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			findCheckBox.setLayoutParams(checkParams);
			findCheckBox.setOnClickListener(clickListener);

			findLayout.addView(findCheckBox);

			allowFindText = new TextView(context);
			RelativeLayout.LayoutParams findParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, // width
					LayoutParams.WRAP_CONTENT// height
			);

			findParams.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
			findParams.leftMargin = CommonUtils.dpToPx(PADDING) * 2;
			allowFindText.setLayoutParams(findParams);

			findLayout.addView(allowFindText);

		}

		findLayout.setBackgroundDrawable(ContextCompat.getDrawable(context,
				R.drawable.personal_bg2));

		allowFindText.setTextColor(getColorEx(R.string.col_personal_information_list_text_color));
		allowFindText.setText(getString(R.string.key_allowfind));
		allowFindText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.personal_information_list_text_color));

		// Shows the cached flag. A tap does not save at once; it opens showFindConfirm, which
		// either saves or restores this value.
		findCheckBox.setChecked(MyInfoCache.getInstance().isAllowQuery2());

		findCheckBox.setButtonDrawable(getDrawable("checkbox"));

	}

	/**
	 * Any tap is ignored while signed out. Otherwise the clicked view is compared by identity
	 * against the stored rows and buttons to choose the action.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isLogin()) {
				return;
			}
			if (v == signItem) {
				// Prefills the editor with the raw signature. On confirm the new text becomes
				// params[0] of RequestCallback(2), which calls setSignature2 and, on success,
				// refreshes the row and broadcasts the change.
				String sign = MyInfoCache.getInstance().getRawSignature();
				showEditDialog(context, 0, MAX_SIGN_LENGTH, sign,
						R.string.key_changesign, -1, R.string.key_comfirm,
						R.string.key_cancel, new TextInputCallback() {
							@Override
							public void onConfirmed(EditText editText) {
								String newsign = editText.getText().toString();
								TaskLoader.getInstance().executeDefault(
										PersonalInfoActivity.this.context,
										new RequestCallback(2), newsign);
							}

							@Override
							public void onCancelled(EditText editText) {

							}
						});
			} else if (v == findCheckBox) {
				// By the time onClick runs the checkbox has already toggled, so isChecked() is the
				// value the user is asking for, not the saved one.
				AppLog.logMessage("", "mcheck:" + findCheckBox.isChecked());

				showFindConfirm(context, findCheckBox.isChecked());

			} else if (v == logoutButton) {
				confirmLogout();
			} else if (v == balanceItem) {
				openSettings();
			} else if (headerBackground == v) {
				Intent intent = new Intent(context, MyInfoActivity.class);
				PersonalInfoActivity.this.startActivity(intent);
			} else if (v == accountItem) {
				Intent intent = new Intent(context,
						MemberHistoryActivity.class);
				PersonalInfoActivity.this.startActivity(intent);

			} else if (v == gradeItem) {
				startActivity(new Intent(PersonalInfoActivity.this.context,
						WebSpaceActivity.class));
			} else if (v == helpItem) {
				ActivityUtil2.openMyActivities(context);
			} else if (v == rechargeItem) {
				ActivityUtil.openActivityCenter(context);
			}
		}
	};

	/**
	 * Builds a themed dialog around the editor view from DialogViews, applies the line settings
	 * and length cap, and passes the same EditText to whichever callback method matches the button
	 * pressed. It returns the dialog that show2 produced.
	 */
	private AlertDialog showEditDialog(final Context context, int maxLines,
			int maxLength, String currentValue, int titleId, int messageID,
			int positiveId, int negativeId, TextInputCallback callback) {
		final com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
				.createAdaptive(context);

		builder.setTitleRes(titleId);

		final EditText editText;
		View view = DialogViews.createEditorContent(builder.getContext(),
				0, currentValue);
		editText = ((EditTextView) view.findViewById(R.id.editorText_et));

		editText.setLines(maxLines);
		editText.setMaxLines(3);
		editText.setText(currentValue);
		// setFilters replaces any filters the editor already had, so maxLength is the only length
		// rule; for the signature it is 200.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });

		builder.setView(view);

		final TextInputCallback callback2 = callback;
		builder.positiveButtonRes(positiveId,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback2.onConfirmed(editText);
					}
				});
		builder.negativeButtonRes(negativeId,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback2.onCancelled(editText);
					}
				});
		return builder.show2();
	}

	@Override
	public Menu addEditBarItem(Menu menu) {
		return null;
	}

	/**
	 * Inflates the profile menu. Refresh runs RequestCallback(5), which reloads the profile
	 * through reloadMyInfo and calls refreshItems on success; the service entry runs
	 * refreshService. Both listeners return false, so the item event is not consumed.
	 */
	@Override
	public Menu addNormalBarItem(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.profileselfcenter_menu, menu);
		menu.findItem(R.id.more).setIcon(
				ContextCompat
						.getDrawable(context, R.drawable.ic_more));
		menu.findItem(R.id.refreash).setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						TaskLoader.getInstance().executeDefault(
								PersonalInfoActivity.this,
								new RequestCallback(5));
						return false;
					}
				});
		menu.findItem(R.id.refresh_service).setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						refreshService();
						return false;
					}
				});

		return menu;
	}

	@Override
	public boolean isLogin() {
		return hcautz.getInstance().isLogined(this);
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views are looked up before refreshItems, which writes to nameText and headerImage and
		// needs context to be set.
		setContentView(R.layout.profile_my);
		initSuper();
		context = PersonalInfoActivity.this;
		topFrame = (LinearLayout) findViewById(R.id.profile_info_top_frame);
		infoFrame = (LinearLayout) findViewById(R.id.profile_info_frame);
		bottomFrame = (LinearLayout) findViewById(R.id.profile_info_bottom_frame);

		logoutLayout = findViewById(R.id.ll_loginout);
		headerBackground = findViewById(R.id.profile_bkg);
		headerImage = (SexImageView) findViewById(R.id.profile_head);
		nameText = (TextView) findViewById(R.id.profile_txt_name);

		logoutButton = (ActionButton) findViewById(R.id.btn_loginout);

		logoutButton.setOnClickListener(clickListener);
		headerBackground.setOnClickListener(clickListener);

		headerImage.setEditHeaderListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin()) {
					showPictureChooser().show();
				}
			}
		});

		// Must run before the login check below, because that check reads signItem, which
		// refreshItems creates through updateSignItem.
		refreshItems();
		setViewSkin();
		updateTitle(getString(R.string.key_personinfo));
		if (!isLogin()) {
			logoutButton.setVisibility(View.GONE);
			signItem.setVisibility(View.GONE);
		}

		updateSpaceBar();

		// Two background refreshes: AvatarRefreshTask fetches the storage size and redraws the
		// bar, and ServiceStatusTask updates the new-item indicator on the balance row.
		refreshTask = new AvatarRefreshTask();
		refreshTask.execute(new String[] {});
		serviceTask = new ServiceStatusTask().execute(new String[] {});
	}

	@Override
	public void modeChangeAfter() {

	}

	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		topFrame.setBackgroundDrawable(ContextCompat.getDrawable(context,
				R.drawable.personal_bg2));
		infoFrame.setBackgroundDrawable(ContextCompat
				.getDrawable(context, R.drawable.personal_bg2));
		int loginoutColor = ContextCompat.getColor(context,
				R.color.c2);
		ColorStyles.styleButton(logoutButton, loginoutColor);
		logoutButton.setText(R.string.logout);
	}

	@Override
	public boolean onOptionsItemSelected(int item) {

		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshTask != null) {
			refreshTask.cancel(true);
		}
		if (serviceTask != null) {
			serviceTask.cancel(true);
		}
	}

	@Override
	protected void onStart() {

		super.onStart();
		// Reruns on every start so that changes made in MyInfoActivity or the member pages show up
		// when the user returns.
		refreshItems();
		updateSpaceBar();

	}

	/**
	 * Draws the storage row from MyInfoCache values. It shows "used/total" text, or the not-enough
	 * label when used exceeds total, then one colored segment whose length and color follow the
	 * used fraction.
	 */
	private void updateSpaceBar() {
		ViewGroup layColor = (ViewGroup) findViewById(R.id.ll_color_progress);

		final View rl_speace = findViewById(R.id.rl_speace);
		long totalSize = MyInfoCache.getInstance().getSpeaceTotal();
		long usedSize = MyInfoCache.getInstance().getCurrentUsedC2();

		// The row is hidden only when both values are negative; if only one is negative the row is
		// still drawn.
		if (totalSize < 0 && usedSize < 0) {
			rl_speace.setVisibility(View.GONE);
			return;
		} else {
			layColor.removeAllViews();
			rl_speace.setVisibility(View.VISIBLE);
			if (totalSize < usedSize) {
				((TextView) findViewById(R.id.current_size)).setText("");
				((TextView) findViewById(R.id.sum_size))
						.setText(R.string.speace_no_enough);
			} else {
				((TextView) findViewById(R.id.current_size)).setText(AppUtils
						.formatFileSize(usedSize) + "/");
				((TextView) findViewById(R.id.sum_size)).setText(AppUtils
						.formatFileSize(totalSize));
			}

		}

		// Dividing both sizes by 1000 cancels out, so this is simply used / total; for example,
		// 600 used of 1000 gives 0.6. With a total of 0 the double division yields Infinity or NaN
		// instead of throwing.
		float ratio = (float) (((double) usedSize / 1000) / ((double) totalSize / 1000));
		ArrayList<Float> ratios = new ArrayList<>();
		ratios.add(ratio);

		ArrayList<Integer> colorIds = new ArrayList<>();

		// Picks the segment color: above 0.7 uses col_percent_100, above 0.3 uses col_percent_70,
		// and above 0 uses col_percent_30. For example, 0.9, 0.5 and 0.1 land in those three
		// bands, while 0 or NaN adds no color.
		if (ratio > 0.7) {
			colorIds.add(R.string.col_percent_100);
		} else if (ratio > 0.3) {

			colorIds.add(R.string.col_percent_70);
		} else if (ratio > 0) {

			colorIds.add(R.string.col_percent_30);
		}

		final int colorBarWidth = CommonUtils.dpToPx(100);
		int colorBarHeight = CommonUtils.dpToPx(22);
		int sweepAngle = CommonUtils.dpToPx(140);

		// Sizes are pixel values from dpToPx, and the unused part of the bar is drawn in
		// col_percent_0.
		View barView = SegmentBarView.createBitmapView(context, colorIds,
				ratios, colorBarWidth, colorBarWidth, sweepAngle,
				getColorEx(R.string.col_percent_0));
		layColor.addView(barView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, colorBarHeight));
	}

	/**
	 * Fetches combined space, service and order data through ResclientBusiness.fetchServeData,
	 * then parses it in onPostExecute. It stores the sizes in MyInfoCache, fills the public lists
	 * and opens SpaceServiceOrderActivity. A missing required key throws JSONException, which is
	 * printed and stops parsing, leaving the lists partly filled.
	 */
	private class SpaceInfoTask extends
			AsyncTask<Void, Void, String> {
		private Long totalSize = 0L;
		private Long usedSize = 0L;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, Object> content = new HashMap<String, Object>();
			// Emptying the lists first keeps repeated runs from piling up entries.
			spaceItems.clear();
			spaceWeights.clear();
			futureServices.clear();
			nowServices.clear();
			outmodedServices.clear();
			orders.clear();
			return ResclientBusiness.fetchServeData(PersonalInfoActivity.this);
		}

		@Override
		protected void onPostExecute(String data) {
			if (data != null) {
				try {
					JSONObject json = new JSONObject(data);
					JSONObject space = json.getJSONObject("userSpace");
					JSONObject servce = json.getJSONObject("userServeList");
					JSONArray ardata = json.getJSONArray("userOrdersList");
					totalSize = space
							.getLong("totalSize");
					usedSize = space.getLong("usedSize");
					// These sizes are what updateSpaceBar later reads; saveMyInfo is called after
					// both setters.
					MyInfoCache.getInstance().setSpeaceTotal(totalSize, false);
					MyInfoCache.getInstance().setCurrentUsedC2(usedSize, false);
					MyInfoCache.getInstance().saveMyInfo();
					String[] spaceItem = getResources().getStringArray(
							R.array.item_space_title_key_array);
					// Each key's raw value is stored, and its weight is that value divided by the
					// larger of total and used. For example, an item of 250 with total 1000 and
					// used 600 gets 0.25.
					for (String key : spaceItem) {
						spaceItems.add(space.getString(key));
						if (totalSize >= usedSize) {
							spaceWeights.add(Float.parseFloat(space
									.getString(key))
									/ (float) totalSize);
						} else
							spaceWeights.add(Float.parseFloat(space
									.getString(key))
									/ (float) usedSize);
					}
					// Free space goes last: total minus used, for example 1000 - 600 = "400", or
					// "0" when used is at least total.
					if (totalSize > usedSize)
						spaceItems.add((totalSize - usedSize) + "");
					else
						spaceItems.add("0");
					JSONObject now = null;
					// The now entry is a single object, while the future and outmoded entries are
					// arrays. isNull skips absent or JSON-null sections, and only outmoded entries
					// are flagged as old.
					if (!servce.isNull("userServeNow")) {
						now = servce
								.getJSONObject("userServeNow");
						addServiceItem(now, nowServices, false);
					}
					JSONArray future = null;
					if (!servce.isNull("userServeFuture")) {
						future = servce
								.getJSONArray("userServeFuture");
						for (int i = 0; i < future.length(); i++) {
							JSONObject nowData = future.getJSONObject(i);
							addServiceItem(nowData, futureServices, false);
						}
					}
					JSONArray old = null;
					if (!servce.isNull("userServeOutmoded")) {
						old = servce
								.getJSONArray("userServeOutmoded");
						for (int i = 0; i < old.length(); i++) {
							JSONObject nowData = old.getJSONObject(i);
							addServiceItem(nowData, outmodedServices, true);
						}
					}

					// 订单信息
					// buytype 1=本人续费，2=本人升级，3=转赠续费，4=转赠升级，5=我的订单，6=转赠订单，7=领取订单
					for (int i = 0; i < ardata.length(); i++) {
						JSONObject nowData = ardata.getJSONObject(i);
						int buytype = nowData
								.getInt("buyType");
						long orderTimel = nowData
								.getLong("orderTimeL");
						HashMap<String, String> map = new HashMap<String, String>();
						// An unknown buyType leaves toUserName and buyType unset in the map. Types
						// 3, 4 and 6 take the recipient name from the JSON, and the others show
						// order_myself.
						switch (buytype) {
						case 1:
							map.put("toUserName", getString(R.string.order_myself));
							map.put("buyType",
									getString(R.string.buytype_oneself_renew));
							break;
						case 2:
							map.put("toUserName", getString(R.string.order_myself));
							map.put("buyType",
									getString(R.string.buytype_oneself_update));
							break;
						case 3:
							map.put("toUserName",
									nowData.getString("toUserName"));
							map.put("buyType",
									getString(R.string.buytype_another_renew));
							break;
						case 4:
							map.put("toUserName",
									nowData.getString("toUserName"));
							map.put("buyType",
									getString(R.string.buytype_another_update));
							break;
						case 5:
							map.put("toUserName",
									getString(R.string.order_myself));
							map.put("buyType", getString(R.string.buytype_oneself));
							break;
						case 6:
							map.put("toUserName",
									nowData.getString("toUserName"));
							map.put("buyType", getString(R.string.buytype_another));
							break;
						case 7:
							map.put("toUserName",
									getString(R.string.order_myself));
							map.put("buyType", getString(R.string.buytype_get));
							break;
						default:
							break;
						}
						// The user's date format preference, defaulting to "default", is read
						// again for each order and passed to formatMessageTime.
						String format = CommonUtils.getDefaultPreferences(
								PersonalInfoActivity.this).getString(
								"pkey_date_format", "default");
						map.put("orderTimeL", AppUtils
								.formatMessageTime(
										PersonalInfoActivity.this, orderTimel,
										format));
						// When disname is present it is put before pname with a space between
						// them; otherwise pname is used alone.
						if (nowData.isNull("disname")) {
							map.put("pname", nowData.getString("pname"));
						} else {
							map.put("pname",
									nowData.getString("disname") + " "
											+ nowData.getString("pname"));
						}
						map.put("dname", nowData.getString("dname"));
						map.put("mname", nowData.getString("mname"));
						map.put("cname", nowData.getString("cname"));
						map.put("ptname", nowData.getString("ptname"));
						map.put("price",
								nowData.getString("price"));
						map.put("integrate", nowData.getString("integrate"));
						map.put("orderNo",
								nowData.getString("orderNo"));
						orders.add(map);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("space_items", spaceItems);
					bundle.putSerializable("space_weight", spaceWeights);
					bundle.putSerializable("service_future", futureServices);
					bundle.putSerializable("service_now", nowServices);
					bundle.putSerializable("service_old", outmodedServices);
					bundle.putSerializable("order", orders);
					bundle.putLong("total_size", totalSize);
					bundle.putLong("used_size", usedSize);
					Intent intent = new Intent(PersonalInfoActivity.this.context,
							SpaceServiceOrderActivity.class);
					intent.putExtra("tab_key", 0);
					startActivity(intent);
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
			super.onPostExecute(data);
			spaceTask = null;
		}

	}

	/**
	 * Does nothing in the background when offline. Otherwise it asks
	 * ResclientBusiness.fetchSpaceSize for fresh sizes, then redraws the bar unless the activity
	 * is finishing. The Integer result is always null.
	 */
	private class AvatarRefreshTask extends
			AsyncTask<String, String, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			if (!AppUtils.isNetworkConnected(PersonalInfoActivity.this.context)) {
				return null;
			}

			ResclientBusiness
					.fetchSpaceSize(PersonalInfoActivity.this.context);

			return null;
		}

		@Override
		protected void onPostExecute(final Integer result) {

			super.onPostExecute(result);
			if (((Activity) context).isFinishing()) {
				return;
			} else {
				updateSpaceBar();
			}
		}
	}

	private class ServiceStatusTask extends
			AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// The cancel flag is checked only before the call starts; a running refresh is not
			// stopped partway through.
			if (!isCancelled()) {
				MessageActivity.refreshServiceStatus(PersonalInfoActivity.this.context, true);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (((Activity) context).isFinishing()) {
				return;
			} else {
				// The indicator is recomputed after the service status refresh, so it can differ
				// from the value set when refreshItems created the row.
				balanceItem.setNewIndicator(PackageProduct
						.isGoodsVersionChanged(context));
			}
		}

	}

	/**
	 * One callback type for all profile requests. actionType is 0 for avatar upload, 1 for
	 * nickname, 2 for signature, 3 for the allow-query flag, 4 for phone unbinding and 5 for
	 * reloading the profile. runTask returns 1 on success and 0 otherwise, and onResult applies
	 * the matching UI change.
	 */
	private class RequestCallback implements TaskCallback {
		private int actionType = DEFAULT_TYPE;

		private static final int DEFAULT_TYPE = 0;

		public RequestCallback(int actionType) {
			this.actionType = actionType;
		}

		@Override
		public void onResult(Integer result) {

			int key_sucess = R.string.key_sucess;

			// A 0 result, including the signed-out case in runTask, shows the generic failure
			// toast and ends handling here.
			if (result == 0) {
				ToastHelper.showTextToast(context,
						context.getString(R.string.status_failed));
				return;
			}
			switch (actionType) {
			case DEFAULT_TYPE:
				if (result == 1) {
					headerImage.setHeaderImage(MyInfoCache.getInstance()
							.getAvatarBitmap());
					ToastHelper.showTextToastDefault(context,
							getString(key_sucess));
					// After a successful change, other components are told to reload profile data
					// through broadcastProfileUpdate.
					broadcastProfileUpdate();
				}
				break;

			case 1:
				if (result == 1) {
					nameText.setText(MyInfoCache.getInstance().getNickname2());
					ToastHelper.showTextToastDefault(context,
							getString(key_sucess));
					broadcastProfileUpdate();
				} else {
					int errorMsg = R.string.key_changenickerror;
					ToastHelper.showTextToast(context, getString(errorMsg));
				}
				break;
			case 2:
				if (result == 1) {
					signItem.setDetail(MyInfoCache.getInstance()
							.getSignature2());
					ToastHelper.showTextToastDefault(context,
							getString(key_sucess));
					broadcastProfileUpdate();
				} else {
					int errorMsg = R.string.key_changesignerror;
					ToastHelper.showTextToast(context, getString(errorMsg));
				}
				break;
			case 3:
				if (result == 1) {
					findCheckBox.setChecked(MyInfoCache.getInstance()
							.isAllowQuery2());
					ToastHelper.showTextToastDefault(context,
							getString(key_sucess));
					broadcastProfileUpdate();
				} else {
					int errorMsg = R.string.key_changefinderror;
					ToastHelper.showTextToast(context, getString(errorMsg));
				}
				break;
			case 4:

				// For unbinding, only a result below 1 is reported; success gives no toast.
				if (result < 1) {
					ToastHelper.showTextToast(context, getString("key_request_error"));
				}

				break;
			case 5:
				if (result == 1) {
					refreshItems();
					ToastHelper.showTextToastDefault(context,
							getString(key_sucess));
				} else if (result == 0) {
					int errorMsg = R.string.key_refreasherror;
					ToastHelper.showTextToast(context, getString(errorMsg));
				}
				break;
			}

		}

		@Override
		public Integer runTask(Object... params) {
			// A signed-out user gets 0 without any work being attempted.
			if (!isLogin()) {
				return 0;
			}
			Integer result = 0;
			switch (actionType) {
			case DEFAULT_TYPE:
				try {
					MyInfoCache.getInstance().uploadAvatar();
					result = 1;

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 1: {
				try {
					// params[0] is the extra argument passed to executeDefault, such as the edited
					// signature text, and is cast per action type.
					MyInfoCache.getInstance().setNickname2(
							(String) params[0]);
					result = 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 2: {
				try {
					MyInfoCache.getInstance().setSignature2(
							(String) params[0]);
					result = 1;
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
			case 3: {
				try {
					// Here params[0] is the Boolean that showFindConfirm passes as the requested
					// allow-find state.
					MyInfoCache.getInstance().setAllowQuery2(
							(Boolean) params[0]);
					result = 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 4: {
				try {
					MyInfoCache.getInstance().unbindPhone();
					result = 1;
					// This break runs only when unbinding succeeds, so the reload in case 5 runs
					// only after a failed unbind.
					break;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// when unbinding fails, fall through and reload the info
			}
			case 5:

				// The result becomes 1 only when reloadMyInfo reports success; otherwise it stays
				// 0.
				if (MyInfoCache.getInstance().reloadMyInfo()) {
					result = 1;
				}

				break;

			}

			return result;
		}
	}

	/**
	 * Asks before changing whether others can find this account. Confirm sends check to
	 * RequestCallback(3), while the cancel button or cancelling the dialog resets the checkbox to
	 * the cached flag so it matches the saved state.
	 */
	public void showFindConfirm(Context context, final boolean check) {

		final com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
				.createAdaptive(context);
		builder.setMessage(getString("modifyallwofind"));
		builder.setTitle(getString("key_allowfind"));

		builder.positiveButtonText(getString("key_changefind"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						TaskLoader.getInstance().executeDefault(PersonalInfoActivity.this.context,
								new RequestCallback(3), check);
					}
				});
		builder.negativeButtonText(getString("cancel"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						findCheckBox.setChecked(MyInfoCache.getInstance()
								.isAllowQuery2());
					}
				});

		Dialog showmsgDialog = builder.build();

		showmsgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				findCheckBox
						.setChecked(MyInfoCache.getInstance().isAllowQuery2());
			}
		});

		showmsgDialog.show();

	}

	/**
	 * Sends a ConnectionEvent with status GETMYINFO, packaged by AppUtils.setVelrodexPackage,
	 * through the application context. RequestCallback calls it after each successful avatar,
	 * nickname, signature or find-flag change.
	 */
	public void broadcastProfileUpdate() {
		Intent intent = new Intent(ConnectionEvent.actionConnectEvent);
		intent.putExtra(
				ParcelableBase.EXTRA_NAME,
				new ConnectionEvent(
						ConnectionEvent.ConnectionStatus.GETMYINFO));
		AppUtils.setVelrodexPackage(intent);
		MmsApp.getAppContext().sendBroadcast(intent);
	}

	/**
	 * On confirm, AppUtils.logoutUser runs through TaskLoader and the activity finishes whatever
	 * the result; cancel passes no listener.
	 */
	private void confirmLogout() {
		final com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
				.createAdaptive(context);
		builder.setTitle(context.getString(R.string.logout));
        builder.setMessage(context.getString(R.string.logout_summary));
		builder.negativeButtonText(context.getString(R.string.cancel), null);
		builder.positiveButtonText(context.getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						TaskLoader.getInstance().executeDefault(context,
								new TaskCallback() {

									@Override
									public void onResult(Integer result) {
										finish();
									}

									@Override
									public Integer runTask(Object... params) {
										AppUtils.logoutUser();
										return 1;
									}
								});
					}
				});
		AlertDialog dialog = builder.build();
		dialog.show();
	}

	/**
	 * Builds the avatar chooser with three items, or four when the special app is installed and
	 * either class check passes. Item order must match onClick(DialogInterface, int): none,
	 * gallery, camera, then saveHeaderPicture.
	 */
	private AlertDialog showPictureChooser() {
		String[] values;
		if (AppUtils.isSpecialAppInstalled(getApplicationContext())
				&& (AppUtils.hasOptionalApiClass() || AppUtils
						.hasAndroidClass())) {
			values = new String[] {
                    getString(R.string.account_select_image_none),
                    getString(R.string.account_select_image_choice_pictures),
                    getString(R.string.account_select_image_choice_camera),
                    getString(R.string.account_select_image_choice_owner) };
		} else {
			values = new String[] {
                    getString(R.string.account_select_image_none),
                    getString(R.string.account_select_image_choice_pictures),
                    getString(R.string.account_select_image_choice_camera) };
		}

		com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
				.createAdaptive(PersonalInfoActivity.this);
		builder.setTitleRes(R.string.account_select_image_dialog_title);
		builder.setItems(values, this);
		return builder.build();
	}

	/**
	 * Creates the signature row on the first call and appends it to topFrame. Every call reapplies
	 * its listener, mode, current signature and background, which is what RequestCallback action 2
	 * and onStart rely on.
	 */
	public void updateSignItem() {
		MyInfoCache cache = MyInfoCache.getInstance();
		if (signItem == null) {
			signItem = new PersonalInfoView(context);
			topFrame.addView(signItem);
		}

		signItem.setOnClickListener(clickListener);
		signItem.showPersonSignature();

		signItem.setDetail(cache.getSignature2());
		signItem.setBackgroundDrawable(ContextCompat.getDrawable(context,
				R.drawable.tab_bg));
	}

	/**
	 * Updates the header from MyInfoCache, then creates each info row once. The creation order of
	 * balance, account, grade, recharge and help is also their order on screen.
	 */
	private void refreshItems() {
		MyInfoCache cache = MyInfoCache.getInstance();
		nameText.setText(cache.getNickname2());
		headerImage.setHeaderImage(cache.getAvatarBitmap());

		updateSignItem();

		if (balanceItem == null) {
			balanceItem = new PersonalInfoView(this);
			balanceItem.setOnClickListener(clickListener);
			balanceItem.setDividerVisible(true);
			balanceItem.showMemberCenter();
			balanceItem.setNewIndicator(PackageProduct
					.isGoodsVersionChanged(context));
			infoFrame.addView(balanceItem);
		}
		if (accountItem == null) {
			accountItem = new PersonalInfoView(this);
			accountItem.setOnClickListener(clickListener);
			accountItem.setDividerVisible(true);
			accountItem.setServiceType(null);
			accountItem.setNewIndicator(false);
			infoFrame.addView(accountItem);
		}
		if (gradeItem == null) {
			gradeItem = new PersonalInfoView(this);
			gradeItem.setOnClickListener(clickListener);
			gradeItem.setDividerVisible(true);
			gradeItem.showBackupSpace();
			ViewCompat.setBackground(accountItem,
					getCustomDrawable(R.string.dr_tab_bg));
			infoFrame.addView(gradeItem);
		}
		if (rechargeItem == null) {
			rechargeItem = new PersonalInfoView(this);
			rechargeItem.setOnClickListener(clickListener);
			rechargeItem.setDividerVisible(true);
			rechargeItem.showConvertRecord();
			infoFrame.addView(rechargeItem);
		}
		if (helpItem == null) {
			helpItem = new PersonalInfoView(this);
			helpItem.setOnClickListener(clickListener);
			helpItem.showConvertPrize();
			infoFrame.addView(helpItem);
		}
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		// Rebuilds the storage bar when the activity handles a configuration change itself.
		super.onConfigurationChanged(newConfig);
		updateSpaceBar();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppLog.logMessage("", "onclick:" + which);
		dialog.dismiss();
		switch (which) {
		case 0:
			resetAccountData();
			break;
		case 1:
			pickImageFromGallery();
			break;
		case 2:
			takePhoto();
			break;
		case 3:
			saveHeaderPicture();
			break;
		default:
			break;
		}
	}

	/**
	 * Outside the target ROM the pick is delegated to MessageUtils.pickImage. On it, an
	 * ACTION_GET_CONTENT intent is built whose type and extra keys come from hcautz.convertString,
	 * with two extras set to 1, two set to 96 and one boolean set to true; the result returns
	 * under REQUEST_GALLERY.
	 */
	private void pickImageFromGallery() {
		if (!AppUtils.isTargetRom(getApplicationContext())) {
			MessageUtils.pickImage(this, REQUEST_GALLERY);
		} else {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType(hcautz.getInstance().convertString(
					"99F93016EA4FE6E2"));
			intent.putExtra(
					hcautz.getInstance().convertString("50F60A3133F5AC2C"),
					hcautz.getInstance().convertString("D091DAEB70CEAD7F"));
			intent.putExtra(
					hcautz.getInstance().convertString("E6DF8D980DC75185"),
					1);
			intent.putExtra(
					hcautz.getInstance().convertString("523D3DB6C966678C"),
					1);
			intent.putExtra(
					hcautz.getInstance().convertString("DC6C6C125C2E5DE2"),
					96);
			intent.putExtra(
					hcautz.getInstance().convertString("A8C1829089425EC1"),
					96);
			intent.putExtra(hcautz.getInstance().convertString(
					"8001E7A657341E5C510D6AA84BBFB7F7"), true);

			startActivityForResult(intent, REQUEST_GALLERY);
		}
	}

	private void takePhoto() {
		// Without the CAMERA permission, this requests it and returns without launching the
		// camera.
		String[] permissions = new String[] { Manifest.permission.CAMERA };
		PermissionHelper permissionHelper = new PermissionHelper(
				MmsApp.getAppContext());
		if (!permissionHelper.hasAllPermissions(permissions)) {
			permissionHelper
					.requestPermissions(PersonalInfoActivity.this, permissions);
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// When hasAndroidClass is false, the capture intent gets the same converted extras as the
		// gallery path, and onActivityResult reads the returned bitmap extra. Otherwise the photo
		// is written to imagePath and cropped afterwards.
		if (!AppUtils.hasAndroidClass()) {
			final Intent cropIntent = intent;

			cropIntent
					.putExtra(
							hcautz.getInstance().convertString(
									"50F60A3133F5AC2C"),
							hcautz.getInstance().convertString(
									"D091DAEB70CEAD7F"));
			cropIntent.putExtra(
					hcautz.getInstance().convertString("E6DF8D980DC75185"),
					1);
			cropIntent.putExtra(
					hcautz.getInstance().convertString("523D3DB6C966678C"),
					1);
			cropIntent.putExtra(hcautz.getInstance().convertString(
					"DC6C6C125C2E5DE2"), 96);
			cropIntent.putExtra(hcautz.getInstance().convertString(
					"A8C1829089425EC1"), 96);
			cropIntent.putExtra(hcautz.getInstance().convertString(
					"8001E7A657341E5C510D6AA84BBFB7F7"), true);

		} else {
			File imageFile = new File(imagePath);
			if (!imageFile.exists()) {
				File parent = imageFile.getParentFile();
				// If the parent directory is missing and cannot be created, the failure is logged
				// and the camera is not started.
				if (!parent.exists() && !parent.mkdirs()) {
					AppLog.logEverywhere("", "select images mkdirs for "
							+ parent.getPath() + " failed!");
					return;
				}
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					AppUtils.getContentFileUri(Uri.fromFile(new File(imagePath))));
		}
		startActivityForResult(intent, REQUEST_CAMERA);
		intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// Only the hasAndroidClass camera path lands here: the photo saved at imagePath is sent to
		// cropping under REQUEST_CROP. Other camera results fall through to the last branch.
		if (AppUtils.hasAndroidClass() && REQUEST_CAMERA == requestCode) {
			if (resultCode != RESULT_OK) {
				return;
			} else {
				MessageUtils.pickAccountPicture(this, Uri.fromFile(new File(
						imagePath)), REQUEST_CROP, false);
				return;
			}
		} else if (REQUEST_CROP == requestCode) {
			if (resultCode != RESULT_OK) {
				return;
			} else {
				// A finished REQUEST_CROP needs no bitmap handling here; refreshAvatar reloads the
				// avatar through BitmapLoader.
				refreshAvatar();
				super.onActivityResult(requestCode, resultCode, intent);
			}
		} else if (REQUEST_GALLERY == requestCode) {
			if (resultCode != RESULT_OK) {
				return;
			}
			Parcelable dataExtra = intent.getParcelableExtra("data");
			// A data extra whose text does not start with "content:" is treated as a Bitmap and
			// written straight to hc_account_picture.png, skipping the crop.
			if (dataExtra != null && !dataExtra.toString().startsWith("content:")) {
				FileOutputStream outputStream = null;
				try {
					outputStream = getApplicationContext().openFileOutput(
							"hc_account_picture.png", Context.MODE_PRIVATE);
					if (outputStream != null) {
						((Bitmap) dataExtra).compress(Bitmap.CompressFormat.PNG, 75,
								outputStream);
					}
				} catch (java.io.FileNotFoundException ex) {
					AppLog.logMessage("", ex.toString());
				} finally {
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException ex) {
							AppLog.logMessage("", ex.toString());
						}
					}
				}
				refreshAvatar();
				return;
			}
			Uri data = intent.getData();

			String tmpPath = data.getPath();
			AppLog.logMessage("", "tmppath:" + tmpPath);
			// Paths starting with neither converted prefix are announced to the media scanner, and
			// a content Uri is looked up for them; if the lookup returns null the original Uri is
			// kept.
			if (!tmpPath.startsWith(hcautz.getInstance().convertString(
					"3C2CC196C316544E4652CCD912F8EB586CC1A480116F017E"))
					&& !tmpPath.startsWith(hcautz.getInstance()
							.convertString(
									"3CBAA1D75532070860610FBD3823D3C76D07F3563E94172C"))) {
				sendBroadcast(new Intent(
						"android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri
								.fromFile(new File(tmpPath))));
				Uri uri = AppUtils.findImageUriByPath(getApplicationContext(),
						tmpPath);
				if (uri != null)
					data = uri;
			}
			// Chooses the crop request. With no data extra, the target ROM uses
			// REQUEST_CROP_PICKED with true and other devices use REQUEST_CROP with false; a
			// content data extra always uses REQUEST_CROP_PICKED with true.
			if (dataExtra == null) {
				if (AppUtils.isTargetRom(getApplicationContext())) {
					MessageUtils.pickAccountPicture(this, data,
							REQUEST_CROP_PICKED, true);
				} else {
					MessageUtils.pickAccountPicture(this, data, REQUEST_CROP,
							false);
				}
			} else {
				MessageUtils.pickAccountPicture(this, data, REQUEST_CROP_PICKED,
						true);
			}
		} else if (REQUEST_CAMERA == requestCode
				|| REQUEST_CROP_PICKED == requestCode) {
			if (resultCode != RESULT_OK) {
				return;
			}

			FileOutputStream outputStream = null;
			try {
				// Both remaining paths return the image as a Parcelable extra under a converted
				// key. When present it is written as a PNG; mode 0 is Context.MODE_PRIVATE.
				Parcelable cropData = intent.getParcelableExtra(hcautz
						.getInstance().convertString("C2A8D86C4D864141"));

				if (cropData != null) {
					outputStream = getApplicationContext()
							.openFileOutput("hc_account_picture.png", 0);
					if (outputStream != null) {
						((Bitmap) cropData).compress(Bitmap.CompressFormat.PNG, 75,
								outputStream);
					}

				}
			} catch (java.io.FileNotFoundException ex) {
				AppLog.logMessage("", ex.toString());
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException ex) {
						AppLog.logMessage("", ex.toString());
					}
				}
			}
			// Runs even when no bitmap extra arrived, so the avatar is still reloaded from what is
			// already stored.
			refreshAvatar();
		}
	}

	/**
	 * Clears the cached avatar and reloads it through BitmapLoader; the header changes only when a
	 * bitmap loads. A signed-in user's avatar is then uploaded through RequestCallback with
	 * DEFAULT_TYPE, while a signed-out user's avatar is kept locally through setAvatar2.
	 */
	private void refreshAvatar() {
		MyInfoCache.getInstance().clearAvatarCache();
		Bitmap bp = BitmapLoader.loadBitmap(
				AppPrefs.appVersionTag, 3);
		if (bp != null) {
			AppUtils.setCurrentBitmap(bp);
			headerImage.setHeaderImage(MyInfoCache.getInstance()
					.getAvatarBitmap());
		}

		onProfileChanged();

		if (hcautz.getInstance().isLogined(MmsApp.getAppContext())) {
			TaskLoader.getInstance().executeDefault(this,
					new RequestCallback(RequestCallback.DEFAULT_TYPE));
		} else {
			MyInfoCache.getInstance().setAvatar2();
		}
	}

	private void onProfileChanged() {

	}

	/**
	 * The login button appears only when toBindAccount is true; both calls in refreshService pass
	 * false, so only the dismiss button appears there.
	 */
	private void showTipDialog(String title, String message,
			boolean toBindAccount) {

		final com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
				.createAdaptive(this);
		builder.setTitleRes(R.string.tip_dialog_title);
		builder.setMessage(message);

		if (toBindAccount)
			builder.positiveButtonRes(R.string.key_login,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(
									PersonalInfoActivity.this,
									LoginActivity.class));
						}

					});
		builder.negativeButtonRes(R.string.yep, null);

		builder.show2();
	}

	/**
	 * Runs MyInfoCache.login and, if it succeeds, syncSettings through TaskLoader. A result of 1
	 * opens the success tip and anything else opens the failure tip.
	 */
	private void refreshService() {
		TaskLoader.getInstance().executeDefault(context, new TaskCallback() {

			@Override
			public void onResult(Integer result) {
				if (result.intValue() == 1) {
					showTipDialog(
							getApplicationContext().getString(
									R.string.service_update_dialog_error_title),
							getApplicationContext().getString(
									R.string.service_update_dialog_message_ok),
							false);
				} else {
					showTipDialog(
							getApplicationContext().getString(
									R.string.service_update_dialog_error_title),
							getApplicationContext().getString(
									R.string.service_update_fail_message),
							false);
				}
			}

			@Override
			public Integer runTask(Object... params) {
				if (MyInfoCache.login()) {
					MyInfoCache.getInstance().syncSettings();
					return 1;
				}
				return 0;
			}
		});
	}

	/**
	 * Opened by a tap on the balance row; the member page is started through HcGoogleBillingUtil.
	 */
	public void openSettings() {
		HcGoogleBillingUtil.openMemberActivity(this);
	}

	/**
	 * Flattens one service object into a string map, formatting the three timestamps with the
	 * user's date format preference and including toInfo and toUserName only when present.
	 * isOldData is stored as "true" or "false". If a required key is missing, the JSONException is
	 * printed and the entry is not added, because result.add comes last.
	 */
	private void addServiceItem(JSONObject jo,
			ArrayList<HashMap<String, String>> result, boolean isOldData) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			String format = CommonUtils.getDefaultPreferences(
					PersonalInfoActivity.this).getString(
					"pkey_date_format", "default");
			map.put("isenable",
					jo.getString("isenable"));
			map.put("orderTimeL", AppUtils
					.formatMessageTime(this,
							jo.getLong("orderTimeL"),
							format));
			map.put("beginTimeL", AppUtils
					.formatMessageTime(this,
							jo.getLong("beginTimeL"),
							format));
			map.put("expireTimeL", AppUtils
					.formatMessageTime(this,
							jo.getLong("expireTimeL"),
							format));
			map.put("mname",
					jo.getString("mname"));
			map.put("pname",
					jo.getString("pname"));
			map.put("dname",
					jo.getString("dname"));
			map.put("cname",
					jo.getString("cname"));
			map.put("ordersId",
					jo.getString("ordersId"));
			if (!jo.isNull("toInfo"))
				map.put("toInfo",
						jo.getString("toInfo"));
			if (!jo.isNull("toUserName"))
				map.put("toUserName",
						jo.getString("toUserName"));
			map.put("micon",
					jo.getString("micon"));
			map.put("is_out_date_service", isOldData + "");
			result.add(map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
