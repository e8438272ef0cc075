/*
 * Screen-lock activity that previews the message popup and lets the user restyle it through a
 * PreferenceContainer inside a bottom SlidingDrawer. onCreate wires the preview views, snapshots
 * the current popup settings into a PopupSettingsState, applies fonts, colours and background, and
 * opens the drawer. Background pictures arrive through onActivityResult: a picked URI is sent on
 * to a crop activity, while a returned bitmap is written directly to app-private storage. Both
 * paths end by refreshing the option list and redrawing the background. On back, if the settings
 * differ from the snapshot, a dialog offers to keep them or restore the snapshot before finishing.
 */
package com.velrodex.sms.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.Linkify;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.privacy.BitmapLoader;
import com.velrodex.sms.privacy.IntentHelper;
import com.velrodex.sms.res.R;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.widget4.PreferenceContainer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PopupPreviewActivity extends ScreenLockActivity {

	private View mainView;
	private TextView fromTextView;
	private TextView msgCountTextView;
	private TextView timestampTextView;
	private TextView messageTextView;
	private TextView replyEditor;
	private PreferenceContainer configContent;
	private SlidingDrawer drawer;
	private TransitionDrawable handleTransition;
	/**
	 * Bitmap behind the preview. It is recycled before each reload in updateBackground and again
	 * in onDestroy.
	 */
	private Bitmap backgroundBitmap;

	/**
	 * Request codes come in pairs. 171 and 173 target the file used in portrait (hc_popup.png),
	 * and the _2 codes 172 and 174 target the landscape one (hc_popup_land.png), as sorted by
	 * isFirstPickRequest.
	 */
	public static int PICK_PICTURE_REQUEST = 171;
	public static int PICK_PICTURE_REQUEST_2 = 172;

	public static int CROP_REQUEST = 173;
	public static int CROP_REQUEST_2 = 174;
	/**
	 * Snapshot taken in onCreate. onKeyDown compares against it, and the discard button writes it
	 * back.
	 */
	private PopupSettingsState settingsState;

	/**
	 * Applies skin drawables to the divider line above the preview and to the close button's
	 * background.
	 */
	private void applyCloseButtonStyle() {
		View closeButton = (ImageButton) findViewById(R.id.CloseImageButton);
		ImageView upView = (ImageView) findViewById(R.id.ImageView2);
		upView.setImageDrawable(AppUtils.getSkinDrawable("pop_line"));
		closeButton.setBackgroundDrawable(AppUtils
				.getSkinDrawable("ic_pop_close_bg"));
	}

	/**
	 * Sets skin drawables on the toolbar icons, the send button, the reply box and the sender
	 * avatar.
	 */
	private void applyButtonImages() {

		ImageView personButton = (ImageView) findViewById(R.id.personButton);
		ImageView speakButton = (ImageView) findViewById(R.id.speakButton);
		ImageView microPhoneButton = (ImageView) findViewById(R.id.microPhoneButton);
		ImageView deleteButton = (ImageView) findViewById(R.id.deleteButton);
		ImageView smileyButton = (ImageView) findViewById(R.id.smileyButton);
		ImageView qusetListButton = (ImageView) findViewById(R.id.quicklistButton);
		ImageView toolsLineButton = (ImageView) findViewById(R.id.ToolsLine);

		qusetListButton.setImageDrawable(getCustomDrawable(R.string.dr_xml_ic_pop_quicklist_bg));
		microPhoneButton.setImageDrawable(getCustomDrawable(R.string.dr_xml_ic_pop_mic_bg));
		personButton.setImageDrawable(getCustomDrawable(R.string.dr_xml_ic_pop_man_bg));
		speakButton.setImageDrawable(getCustomDrawable(R.string.dr_xml_ic_pop_sound_bg));
		deleteButton.setImageDrawable(getCustomDrawable(R.string.dr_xml_ic_pop_delete_bg));
		smileyButton.setImageDrawable(getCustomDrawable(R.string.dr_xml_ic_pop_smile_bg));

		toolsLineButton.setImageDrawable(getDrawable("pop_line"));
		ImageButton btnsend = (ImageButton) findViewById(R.id.reply_button);
		btnsend.setImageDrawable(getCustomDrawable(R.string.dr_xml_ic_pop_send));
		btnsend.setBackgroundDrawable(getCustomDrawable(R.string.dr_xml_pop_send_bg));

		if (replyEditor != null)
			replyEditor.setBackgroundDrawable(getCustomDrawable(R.string.dr_stab_popup_edt));

		// The circle avatar is used only when both the always-enabled and circle-style preferences
		// are on. Otherwise the popup-specific head is used if its string resource exists, falling
		// back to the generic head.
		if (AppPrefs.isAlwaysEnabled(getApplicationContext())
				&& AppPrefs.isCircleStyle(getApplicationContext())) {
			((ImageView) findViewById(R.id.FromImageView))
					.setImageDrawable(AppUtils.getDrawableByResId(R.string.dr_ic_pop_head_circle));
		} else {
			if (AppUtils.hasStringResource(R.string.dr_ic_pop_head))
				((ImageView) findViewById(R.id.FromImageView)).setImageDrawable(AppUtils
						.getDrawableByResId(R.string.dr_ic_pop_head));
			else
				((ImageView) findViewById(R.id.FromImageView)).setImageDrawable(AppUtils
						.getDrawableByResId(R.string.dr_ic_head));

		}

	}

	/**
	 * Picks the image slot for a request code. It returns false only for 172 and 174. 171, 173 and
	 * any other code return true, so an unknown code is treated as the portrait slot.
	 */
	private boolean isFirstPickRequest(int r) {

		if (r == PICK_PICTURE_REQUEST || r == CROP_REQUEST)
			return true;
		if (r == PICK_PICTURE_REQUEST_2 || r == CROP_REQUEST_2)
			return false;

		return true;
	}

	/**
	 * Handles both picker results (171 and 172) and crop results (173 and 174). A pick either
	 * starts a crop whose result returns here, or saves the bitmap immediately. A successful crop
	 * only refreshes the screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {

		Parcelable tmp;
		if (requestCode == PICK_PICTURE_REQUEST
				|| requestCode == PICK_PICTURE_REQUEST_2) {
			// A cancelled pick leaves the existing images untouched and skips the refresh.
			if (resultCode == RESULT_CANCELED)
				return;
			AppLog.logMessage("result code", Integer.toString(resultCode));
			AppLog.logMessage("pref", "select pic return" + data.getData());

			boolean isURI = false;
			if (data.getData() != null && data.getData() instanceof Uri)
				isURI = true;

			AppLog.logMessage("", "isURI=" + isURI);

			tmp = null;

			// The "data" extra may carry a Bitmap. Any exception while reading it is logged, and
			// tmp stays null.
			try {
				tmp = data.getParcelableExtra("data");
			} catch (Exception ex) {
				AppUtils.logException(ex);

			}
			// A result URI, a missing extra, or an extra whose text starts with content: all lead
			// to cropping. Only a result with no URI and a non-content extra reaches the
			// direct-save branch below.
			if (isURI
					|| tmp == null
					|| tmp.toString().startsWith("content:")) {
				Uri tmpURI = data.getData();

				String path = tmpURI.getPath();
				String filePath = "hc_popup_land.png";
				AppLog.logMessage("", "tmppath:" + path);
				// Paths that start with neither of the two prefixes from hcautz.convertString are
				// handled as external files. A media scan is requested for them, and tmpURI is
				// replaced when AppUtils.findImageUriByPath returns a URI for the path.
				if (!path.startsWith(hcautz.getInstance().convertString(
						"3C2CC196C316544E4652CCD912F8EB586CC1A480116F017E"))
						&& !path.startsWith(hcautz
								.getInstance()
								.convertString(
										"3CBAA1D75532070860610FBD3823D3C76D07F3563E94172C"))) {
					AppLog.logMessage("", "external scan");
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.fromFile(new File(path))));
					Uri savedURL = AppUtils.findImageUriByPath(
							getApplicationContext(), path);
					if (savedURL != null)
						tmpURI = savedURL;

				}

				// Crop size: the portrait slot is a square of pickSize(true) minus 20, while the
				// landscape slot is pickSize(false) minus 20 wide by pickValueByFlag(false) minus
				// 20 high. For example, a pickSize(true) of 720 yields a 700 by 700 crop.
				int width = 0;
				int height = 0;
				String presetName;
				int cropRequestCode;
				if (isFirstPickRequest(requestCode)) {
					AppLog.logMessage("", "crop9");

					presetName = AppPrefs.emojiSkinToneName;
					cropRequestCode = CROP_REQUEST;
					width = AppUtils.pickSize(true) - 20;

					height = width;
					filePath = "hc_popup.png";
				} else {
					AppLog.logMessage("", "crop10");
					presetName = AppPrefs.emojiCategoryName;
					cropRequestCode = CROP_REQUEST_2;
					width = AppUtils.pickSize(false) - 20;
					height = AppUtils.pickValueByFlag(false) - 20;
				}

				// If presetName does not exist as a path, an empty private file named filePath is
				// created first. Errors on open or close are only logged, and the crop still
				// starts.
				if (!new File(presetName).exists()) {
					FileOutputStream outPutStream = null;

					try {

						outPutStream = getApplicationContext().openFileOutput(
								filePath, 0);

						if (outPutStream != null) {

							outPutStream.flush();
							outPutStream.close();
						}

					} catch (FileNotFoundException e) {

						AppLog.logMessage("", e.toString());
					} catch (IOException e) {

						AppLog.logMessage("", e.toString());
					}
				}
				// The crop comes back under cropRequestCode and is handled by the CROP branch below.
				Intent t = IntentHelper.createCropIntent(this, tmpURI, width,
						height, 2, presetName);
				startActivityForResult(t, cropRequestCode);

			} else {
				// Direct bitmap result: tmp is compressed as JPEG at quality 100 into hc_popup.png
				// or hc_popup_land.png, chosen by slot. The stream is closed in finally whenever
				// it was opened.
				FileOutputStream outPutStream = null;

				AppLog.logMessage("", "tmp is start with content:" + tmp);
				try {

					String filePath = "hc_popup_land.png";
					if (isFirstPickRequest(requestCode)) {

						filePath = "hc_popup.png";
					}

					outPutStream = getApplicationContext().openFileOutput(
							filePath, 0);

					if (outPutStream != null)
						((Bitmap) tmp).compress(Bitmap.CompressFormat.JPEG, 100,
								outPutStream);
				} catch (FileNotFoundException e) {

					AppLog.logMessage("", e.toString());
				} finally {
					if (outPutStream != null) {
						try {

							outPutStream.close();
						} catch (IOException e) {

							AppLog.logMessage("", e.toString());
						}
					}

				}
				// No crop step follows on this path, so the option list and background are
				// refreshed right away.
				configContent.refreshPopupItem();
				updateBackground();

			}
			AppLog.logMessage("pref end", "");
		}

		// A crop result does no file work here; it only refreshes the option list and the
		// background. A cancelled or failed crop skips the refresh.
		if ((requestCode == CROP_REQUEST || requestCode == CROP_REQUEST_2)
				&& resultCode == RESULT_OK) {

			AppLog.logMessage("crop over", "save  small");

			AppLog.logMessage("crop over", "save  small over");
			configContent.refreshPopupItem();
			updateBackground();

		}

		// super is called for every request code, including those handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * This screen adds no toolbar items in either edit or normal mode, so both builders return
	 * null.
	 */
	@Override
	public Menu addEditBarItem(Menu menu) {
		return null;
	}

	@Override
	public Menu addNormalBarItem(Menu menu) {
		return null;
	}

	/**
	 * Redraws the background, then applies the stored fonts to the contact, timestamp, message and
	 * reply views. It also sets the contact, indicator and link colours from AppPrefs.
	 */
	public void applyTextColors() {
		updateBackground();
		AppUtils.showKeywordLabels(
				AppPrefs.getPopupContactFont(getApplicationContext()),
				fromTextView, getApplicationContext());
		AppUtils.showKeywordLabels(
				AppPrefs.getPopupDatetimeFont(getApplicationContext()),
				timestampTextView, getApplicationContext());
		AppUtils.showKeywordLabels(
				AppPrefs.getPopupContentFont(getApplicationContext()),
				messageTextView, getApplicationContext());

		AppUtils.showKeywordLabels(
				AppPrefs.getPopupReplyFont(getApplicationContext()),
				replyEditor, getApplicationContext());

		fromTextView.setTextColor(AppPrefs
				.getPopupContactColor(getApplicationContext()));
		msgCountTextView.setTextColor(AppPrefs
				.getPopupIndicatorColor(getApplicationContext()));
		messageTextView.setLinkTextColor(AppPrefs
				.getTextLinkColor(getApplicationContext()));
	}

	@Override
	public ToolbarActivity.ModeType getMultiModeType() {
		return null;
	}

	@Override
	public void modeChangeAfter() {
	}

	/**
	 * initViews must run before applyTextColors, which uses the view fields it fills. The snapshot
	 * is taken before the user can edit anything, so the back check compares against the settings
	 * as they were on opening.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_popup);

		initViews();

		settingsState = new PopupSettingsState();
		settingsState.capture(getApplicationContext());

		applyTextColors();

		drawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer01);

		// Drawer height is half of pickValueByFlag(true) plus 40 dp in pixels. For example, 1280
		// at density 2.0 gives 640 + 80 = 720.
		int height = AppUtils.pickValueByFlag(true) / 2
				+ (int) (AppUtils.getDisplayDensity() * 40);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height);
		params.gravity = Gravity.BOTTOM;
		drawer.setLayoutParams(params);

		configContent = (PreferenceContainer) findViewById(R.id.config_content);
		configContent.setupConvListOptionList();

		ImageView handle = (ImageView) findViewById(R.id.config_handle);
		handle.setBackgroundDrawable(getCustomDrawable(R.string.dr_tray_handle));
		handle.setImageDrawable(getCustomDrawable(R.string.dr_tray_handle_icon));

		// The handle image must be a TransitionDrawable, or this cast throws. Cross-fade makes the
		// first layer fade out while the second fades in.
		handleTransition = (TransitionDrawable) handle.getDrawable();
		handleTransition.setCrossFadeEnabled(true);
		DrawerStateListener listener = new DrawerStateListener();
		drawer.setOnDrawerOpenListener(listener);
		drawer.setOnDrawerCloseListener(listener);
		drawer.setOnDrawerScrollListener(listener);

		// Opening after the listeners are attached triggers SlidingDrawer's onDrawerOpened
		// callback, which flips the handle transition to its open layer.
		drawer.open();
	}

	/**
	 * Releases the background bitmap's pixels before the activity goes away.
	 */
	@Override
	protected void onDestroy() {

		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		AppLog.logMessage("", "view animator onkeydown");

		// While the drawer is open, back first collapses an expanded panel in the option list and
		// then closes the drawer. Only once the drawer is closed does back reach the
		// changed-settings check.
		if (keyCode == KeyEvent.KEYCODE_BACK && drawer.isOpened()) {
			if (configContent.expanded)
				configContent.setPanelVisible(0, false);
			else
				drawer.close();
			return true;
		}
		// Back is consumed here while settings differ from the captured ones.
		if (keyCode == KeyEvent.KEYCODE_BACK && settingsState.isChanged(getApplicationContext())) {
			showConfirmDiscardDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {

		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	/**
	 * Fills the view fields, sets placeholder texts, and places a dimmed copy of the system
	 * wallpaper behind the preview. A failure to load the wallpaper is logged and leaves that
	 * background unset. applyButtonImages needs replyEditor, which is set at the start of this
	 * method.
	 */
	public void initViews() {
		replyEditor = (TextView) findViewById(R.id.super_text_editor);
		String hintString = getString(R.string.custom_popup_reply_hint);
		replyEditor.setText(hintString);
		replyEditor.setClickable(false);

		fromTextView = (TextView) findViewById(R.id.FromTextView);
		msgCountTextView = (TextView) findViewById(R.id.MsgCountTextView);
		timestampTextView = (TextView) findViewById(R.id.TimestampTextView);
		messageTextView = (TextView) findViewById(R.id.MessageTextView);
		hintString = getString(R.string.custom_popup_content_hint);
		messageTextView.setText(hintString);

		if (AppPrefs.isPopupAutolink(this)) {
			Linkify.addLinksToView(messageTextView, 63);
		}
		mainView = findViewById(R.id.preview);
		try {
			Drawable wallpaper = getApplicationContext().getWallpaper();

			if (wallpaper != null) {
				// A LightingColorFilter with zero add only scales the colour channels down, which
				// dims the wallpaper.
				wallpaper.setColorFilter(new LightingColorFilter(0xFF707C87,
						0));
				mainView.setBackgroundDrawable(wallpaper);
			}
		} catch (Exception e) {
			AppUtils.logException(e);
		}
		applyButtonImages();
		applyCloseButtonStyle();
	}

	/**
	 * Chooses backgrounds in order. The header gets the skin's top drawable when skin background
	 * is on and pop_top_bg exists. Without skin background, the body gets either a 200 by 200
	 * solid-colour bitmap or the saved picture, rounded. In every other case, including a picture
	 * that fails to load, the body gets the skin's pop_bg drawable.
	 */
	public void updateBackground() {

		if (AppPrefs.isPopupUseSkinBg(getApplicationContext(), null)
				&& AppUtils.isDrawableResourceExists("pop_top_bg")) {
			findViewById(R.id.FromLinearLayout).setBackgroundDrawable(
					getCustomDrawable(R.string.dr_pop_top_bg));
		} else
			findViewById(R.id.FromLinearLayout).setBackgroundDrawable(null);
		View previewMain = findViewById(R.id.previewMain);
		previewMain.setBackgroundDrawable(null);

		// The previous bitmap is released before a new one is built, so repeated calls keep at
		// most one in this field.
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}

		if (!AppPrefs.isPopupUseSkinBg(getApplicationContext(), null)) {

			if (!AppPrefs.isPopupUsePic(getApplicationContext(), null))
				backgroundBitmap = AppUtils.createColorBitmap(200, 200,
						AppPrefs.getPopupBackgroundColor(
								getApplicationContext(), null));
			else {
				// Portrait reads the emojiSkinToneName file from the files directory. Landscape
				// reads the emojiCategoryName file.
				if (AppUtils.getScreenOrientation(this) == Configuration.ORIENTATION_PORTRAIT)
					backgroundBitmap = BitmapLoader.loadBitmap(
							this,
							Uri.fromFile(new File(getFilesDir(), AppPrefs.emojiSkinToneName)),
							300, 250000);
				else {
					// fall back to the portrait picture when there is no landscape one
					backgroundBitmap = BitmapLoader.loadBitmap(
							this,
							Uri.fromFile(new File(getFilesDir(), AppPrefs.emojiCategoryName)),
							300, 250000);
					if (backgroundBitmap == null)
						backgroundBitmap = BitmapLoader.loadBitmap(
								this,
								Uri.fromFile(new File(getFilesDir(),
										AppPrefs.emojiSkinToneName)), 300,
								250000);
				}

			}
			// Only a successfully built bitmap returns early. A null result falls through to the
			// skin's pop_bg drawable.
			if (backgroundBitmap != null) {

				previewMain.setBackgroundDrawable(new BitmapDrawable(AppUtils
						.toRoundedBitmap(backgroundBitmap)));
				return;

			}
		}

		previewMain.setBackgroundDrawable(getCustomDrawable(R.string.dr_pop_bg));

	}

	/**
	 * Keeps the handle's transition in step with the drawer. Each real open or close reverses it
	 * once, and repeated callbacks in the same state are ignored.
	 */
	private class DrawerStateListener implements SlidingDrawer.OnDrawerOpenListener,
			SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerScrollListener {
		/**
		 * Starts false, matching a TransitionDrawable that shows its first layer until reversed.
		 */
		private boolean drawerOpen;

		public void onDrawerOpened() {
			if (!drawerOpen) {
				handleTransition.reverseTransition(150);
				drawerOpen = true;
			}
		}

		public void onDrawerClosed() {
			if (drawerOpen) {
				handleTransition.reverseTransition(150);
				drawerOpen = false;
			}
		}

		public void onScrollStarted() {
		}

		public void onScrollEnded() {
		}
	}

	/**
	 * The positive button keeps the edited settings and finishes. The negative button first
	 * restores the onCreate snapshot and then finishes. Cancelling only closes the dialog and
	 * leaves the screen open.
	 */
	public void showConfirmDiscardDialog() {

		com.velrodex.sms.dialog.ThemedAlertDialog.Builder viewUpdater = ThemedAlertDialog.Builder.createAdaptive(this);
		viewUpdater.setTitleRes(R.string.confirm);
		viewUpdater.setCancelable(true);

		viewUpdater.positiveButtonRes(R.string.confirm_save_button_title,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		viewUpdater.negativeButtonRes(R.string.confirm_discard_button_title,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// write back the settings captured when the screen was opened
						settingsState.save(getApplicationContext());
						finish();
					}
				});
		viewUpdater.setMessageRes(R.string.confirm_settings_changed_desc);
		viewUpdater.show2();

	}

	/**
	 * Removes the stored popup font, colour, background and skin-enabled keys from the default
	 * preferences. commit writes them synchronously.
	 */
	public void clearPopupPreferences() {
		SharedPreferences.Editor tmpConfig = CommonUtils.getDefaultPreferences(this)
				.edit();
		tmpConfig.remove("pref_popup_contact_font");
		tmpConfig.remove("pref_popup_indicator_font");
		tmpConfig.remove("pref_popup_datetime_font");
		tmpConfig.remove("pref_popup_content_font");
		tmpConfig.remove("pref_popup_reply_font");
		tmpConfig.remove("pref_popup_contact_color");
		tmpConfig.remove("pref_popup_indicator_color");
		tmpConfig.remove("pref_popup_datetime_color");
		tmpConfig.remove("pref_popup_content_color");
		tmpConfig.remove("pref_popup_reply_color");
		tmpConfig.remove("pref_popup_editbox_bg_color");
		tmpConfig.remove("pref_key_popup_usepic");
		tmpConfig.remove("pref_key_popup_use_skin_bg");
		tmpConfig.remove("pref_key_popup_background_color");
		tmpConfig.remove("pref_popup_textlink_color");
		tmpConfig.remove(AppPrefs.POPUP_SKIN_ENABLED_KEY);
		tmpConfig.commit();
	}

	/**
	 * Copy of the popup appearance settings, used to detect edits made on this screen and to undo
	 * them.
	 */
	private class PopupSettingsState {
		private String contactFont;
		private String indicatorFont;
		private String datetimeFont;
		private String contentFont;
		private String replyFont;

		private int contactColor;
		private int indicatorColor;
		private int datetimeColor;
		private int contentColor;
		private int replyColor;
		/**
		 * For the datetime, content and reply colours, the snapshot also records whether the key
		 * existed. This lets save remove a key that was absent instead of writing the getInt
		 * default of 0.
		 */
		private boolean hasDatetimeColor;
		private boolean hasContentColor;
		private boolean hasReplyColor;

		private int editboxBgColor;
		private boolean usePicBackground;
		private boolean useSkinBackground;
		private int backgroundColor;
		private int textlinkColor;
		private boolean skinEnabled;

		public PopupSettingsState() {
		}

		public void capture(Context context) {
			contactFont = AppPrefs.getPopupContactFont(context);
			indicatorFont = AppPrefs.getPopupIndicatorFont(context);
			datetimeFont = AppPrefs.getPopupDatetimeFont(context);
			contentFont = AppPrefs.getPopupContentFont(context);
			replyFont = AppPrefs.getPopupReplyFont(context);

			contactColor = AppPrefs.getPopupContactColor(context);
			indicatorColor = AppPrefs.getPopupIndicatorColor(context);
			SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
			// These three colours are read straight from SharedPreferences so that key presence
			// can be captured alongside the value.
			hasDatetimeColor = prefs.contains("pref_popup_datetime_color");
			datetimeColor = prefs.getInt("pref_popup_datetime_color", 0);
			hasContentColor = prefs.contains("pref_popup_content_color");
			contentColor = prefs.getInt("pref_popup_content_color", 0);
			hasReplyColor = prefs.contains("pref_popup_reply_color");
			replyColor = prefs.getInt("pref_popup_reply_color", 0);
			editboxBgColor = AppPrefs.getPopupEditboxBgColor(context,
					getThemePageSkinName());
			usePicBackground = AppPrefs.isPopupUsePic(context, null);
			useSkinBackground = AppPrefs.isPopupUseSkinBg(context, null);
			backgroundColor = AppPrefs.getPopupBackgroundColor(context, null);
			textlinkColor = AppPrefs.getTextLinkColor(context);
			skinEnabled = AppPrefs.isPopupSkinEnabled(context, null);
		}

		/**
		 * Returns true at the first field that differs from current preferences. Fonts are
		 * compared ignoring case, while colours and flags must match exactly.
		 */
		public boolean isChanged(Context context) {
			if (!contactFont.equalsIgnoreCase(AppPrefs
					.getPopupContactFont(context))) {
				return true;
			}
			if (!indicatorFont.equalsIgnoreCase(AppPrefs
					.getPopupIndicatorFont(context))) {
				return true;
			}
			if (!datetimeFont.equalsIgnoreCase(AppPrefs
					.getPopupDatetimeFont(context))) {
				return true;
			}
			if (!contentFont.equalsIgnoreCase(AppPrefs
					.getPopupContentFont(context))) {
				return true;
			}
			if (!replyFont.equalsIgnoreCase(AppPrefs
					.getPopupReplyFont(context))) {
				return true;
			}
			// colors
			if (contactColor != AppPrefs.getPopupContactColor(context)) {
				return true;
			}
			if (indicatorColor != AppPrefs.getPopupIndicatorColor(context)) {
				return true;
			}
			if (editboxBgColor != AppPrefs.getPopupEditboxBgColor(context,
					getThemePageSkinName())) {
				return true;
			}
			if (usePicBackground != AppPrefs
					.isPopupUsePic(context, null)) {
				return true;
			}
			if (useSkinBackground != AppPrefs
					.isPopupUseSkinBg(context, null)) {
				return true;
			}
			if (backgroundColor != AppPrefs
					.getPopupBackgroundColor(context, null)) {
				return true;
			}
			if (textlinkColor != AppPrefs.getTextLinkColor(context)) {
				return true;
			}
			if (skinEnabled != AppPrefs.isPopupSkinEnabled(context,
					null).booleanValue()) {
				return true;
			}
			return false;
		}

		/**
		 * Writes every snapshot value back in one commit. The three optional colours go through
		 * putOrRemove so their original presence is restored.
		 */
		public void save(Context context) {
			SharedPreferences.Editor tmpConfig = CommonUtils
					.getDefaultPreferences(context)
					.edit();
			tmpConfig.putString("pref_popup_contact_font", contactFont);
			tmpConfig.putString("pref_popup_indicator_font", indicatorFont);
			tmpConfig.putString("pref_popup_datetime_font", datetimeFont);
			tmpConfig.putString("pref_popup_content_font", contentFont);
			tmpConfig.putString("pref_popup_reply_font", replyFont);
			tmpConfig.putInt("pref_popup_contact_color", contactColor);
			tmpConfig.putInt("pref_popup_indicator_color", indicatorColor);
			putOrRemove(tmpConfig, "pref_popup_datetime_color", hasDatetimeColor, datetimeColor);
			putOrRemove(tmpConfig, "pref_popup_content_color", hasContentColor, contentColor);
			putOrRemove(tmpConfig, "pref_popup_reply_color", hasReplyColor, replyColor);
			tmpConfig.putInt("pref_popup_editbox_bg_color", editboxBgColor);
			tmpConfig.putBoolean("pref_key_popup_usepic", usePicBackground);
			tmpConfig
					.putBoolean("pref_key_popup_use_skin_bg", useSkinBackground);
			tmpConfig.putInt("pref_key_popup_background_color",
					backgroundColor);
			tmpConfig.putInt("pref_popup_textlink_color", textlinkColor);
			tmpConfig.putBoolean(AppPrefs.POPUP_SKIN_ENABLED_KEY, skinEnabled);
			tmpConfig.commit();
		}

		/**
		 * Restores a key's presence as well as its value. For example, if pref_popup_reply_color
		 * was missing at capture, it is removed rather than set to 0.
		 */
		private void putOrRemove(SharedPreferences.Editor editor, String key,
				boolean present, int value) {
			if (present)
				editor.putInt(key, value);
			else
				editor.remove(key);
		}
	}
}
