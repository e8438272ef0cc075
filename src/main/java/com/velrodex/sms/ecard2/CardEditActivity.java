/*
 * Hosts the e-card editor. onCreate unpacks the card archive into a working folder, parses its
 * template.json and builds the card as a stack of views: editable photo slots, a template layer
 * and text fields, all sized to the screen. Tapping a slot picks a gallery or camera photo, which
 * can then be filtered on a worker thread; the border strip composes a border over the card
 * background; text fields open an edit dialog through TextEditClickListener. Worker threads for
 * filters, saving and delayed messages report back through messageHandler, which applies their
 * results to the views. selectedIndex, set by the slot callbacks, names the slot that picking,
 * filtering and the outline overlay act on, and saving snapshots the card to a PNG, broadcasts its
 * path and closes.
 */
package com.velrodex.sms.ecard2;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.cardborder.CardBorderUtil;
import com.velrodex.sms.cardborder.EcardDownloadTask;
import com.velrodex.sms.cardborder.EcardUtil;
import com.velrodex.sms.ui.cardedit.CardEditFragment;
import com.velrodex.sms.imagefilter.ImageFilters;
import com.velrodex.sms.imagefilter.ImageUtils;
import com.velrodex.sms.imagefilter.ToolbarActivity;
import com.velrodex.sms.resources.AppResources;
import com.velrodex.sms.views.GalleryView;
import com.velrodex.sms.widget6.InterceptFreeScrollView;
import com.velrodex.sms.widget6.RegionOutlineView;
import com.velrodex.sms.widget6.SoftInputLayout;
import com.velrodex.sms.widget6.TemplateView;
import com.velrodex.sms.widget6.ZoomImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the listener of every ZoomImageView slot, of the four bottom buttons and the edit
 * area, and of the soft-input layout.
 */
public class CardEditActivity extends ToolbarActivity
		implements ZoomImageView.OnViewClickListener, View.OnClickListener, SoftInputLayout.OnSoftInputListener {
	/**
	 * Request codes for startActivityForResult; the switch in onActivityResult handles only the
	 * gallery and camera codes.
	 */
	public static final int REQUEST_GALLERY = 1001;
	public static final int REQUEST_CAMERA = 1002;
	public static final int REQUEST_BASE = 1000;

	/**
	 * Card key from the launching intent; onStart also checks it against the download state.
	 */
	private String cardId;
	/**
	 * Folder the card archive is unzipped into, which is the card path with "_/" appended; every
	 * template file path is read relative to it.
	 */
	private String workDir;

	/**
	 * Editable photo slots in template order; a slot's position here equals the integer tag set on
	 * it and its entry in cardItems.
	 */
	List<ZoomImageView> imageViews;
	/**
	 * One container per text field, each holding its TextView as child 0, which restoreTextIfEmpty
	 * and clearTextFocus rely on.
	 */
	private List<RelativeLayout> textLayouts;
	/**
	 * Slot last tapped or moved; -1 until the first slot callback, so code that indexes imageViews
	 * with it needs a slot to have been selected first.
	 */
	private int selectedIndex = -1;
	/**
	 * Filter thumbnails shown by FilterAdapter; after loadFilters this is the same list object the
	 * selected slot stores, so filling it also fills that slot's cache.
	 */
	private List<Bitmap> filterBitmaps;

	// Filter ids, in the same order as the filter labels of FilterAdapter
	private Integer[] filterTypes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

	private FilterAdapter filterAdapter;
	RelativeLayout rootLayout;
	private int screenWidth;
	private int screenHeight;
	LinearLayout galleryOptionBar;
	/**
	 * Gallery position of the applied filter, -1 when none; lets a repeat tap on the same
	 * thumbnail be ignored.
	 */
	private int selectedFilterPosition = -1;
	/**
	 * ColorAdapter highlights the swatch at this position; -1 highlights none.
	 */
	private int selectedColorPosition = -1;

	boolean canFilter = true;
	/**
	 * Set once a photo is applied or a text field is opened; confirmExit asks before leaving only
	 * when this is true.
	 */
	boolean modified;

	private InterceptFreeScrollView cardScrollView;
	RelativeLayout cardEditArea;
	RelativeLayout cardContainer;

	/**
	 * Outline drawn around the selected slot, placed at index 1 of cardEditArea and given its
	 * points by onMatrixChanged.
	 */
	RegionOutlineView editOverlay;

	/**
	 * Last TextView built by buildCardViews; the text edit listener and callback read and write
	 * this field.
	 */
	TextView currentTextView;
	ZoomImageView currentImageView;

	LinearLayout borderButton;

	ImageView selectedFilterView;
	LinearLayout imageButtonLayout;
	LinearLayout filterButtonLayout;
	private BorderAdapter borderAdapter;
	ColorAdapter colorAdapter;

	RecyclerView borderList;
	Toolbar titleBar;

	GalleryView gallery;
	/**
	 * Card size in pixels and the background bitmap drawn by the template layer.
	 */
	CardParams cardParams;
	boolean isReady;


	/**
	 * One map per editable slot holding its bitmap, pixel size and position, in the same order as
	 * imageViews; TemplateView also receives this list.
	 */
	List<HashMap<String, Object>> cardItems;
	/**
	 * Border cell highlighted last, so the next pick can give it back its normal background.
	 */
	private LinearLayout lastBorderView;

	/**
	 * Photo most recently picked or shot for any slot; used when originalBitmaps has no entry for
	 * the selected slot, and as the thumbnail source in loadFilters.
	 */
	Bitmap originalBitmap;
	/**
	 * Unfiltered photo per slot index, so each filter starts from that slot's own original rather
	 * than from a filtered result.
	 */
	private final HashMap<Integer, Bitmap> originalBitmaps = new HashMap<Integer, Bitmap>();

	/**
	 * Worker threads; each is interrupted by messageHandler once its message has arrived.
	 */
	private Thread filterInitThread;
	private Thread filterThread;
	private Thread saveThread;
	private Thread viewThread;

	Dialog dialog;
	/**
	 * File URI of the saved PNG, set by the save thread and read by messageHandler when it sends
	 * the finish broadcast.
	 */
	Uri outputUri;
	/**
	 * Shift from slot coordinates to edit-area coordinates for the outline; an x of 0 means not
	 * yet computed, see onMatrixChanged.
	 */
	private int offsetX = 0;
	private int offsetY = 0;

	/**
	 * Created on the main thread with no Looper argument, so handleMessage runs there and may
	 * touch views. Codes: 1 means filter thumbnails are ready, 2 carries one filtered bitmap, 3
	 * means the card was saved, 4 is the delayed button message.
	 */
	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The first filter load creates and attaches the adapter; later loads clear the old
			// highlight and selection, because the list now belongs to another slot or was
			// rebuilt.
			if (msg.what == 1) {
				setProgressDialogVisible(false);
				if (filterAdapter == null) {
					filterAdapter = new FilterAdapter(CardEditActivity.this);
					gallery.setAdapter(filterAdapter);
				} else {
					if (selectedFilterView != null) {
						selectedFilterView.setBackgroundResource(AppResources.DrawableIds.filter_normal);
					}
					selectedFilterPosition = -1;
					filterAdapter.notifyDataSetChanged();
				}
				if (filterInitThread != null) {
					filterInitThread.interrupt();
				}

				onFiltersReady();
			} else if (msg.what == 2) {
				setProgressDialogVisible(false);
				Bundle data = msg.getData();
				// This key must match the one the gallery click thread passes to putParcelable.
				Bitmap bmp = (Bitmap) data.getParcelable("filterbitamp");
				// true takes the replaceBitmap path of applyBitmap, which also leaves the filter
				// bar open for the next choice.
				applyBitmap(bmp, true);
				if (filterThread != null) {
					filterThread.interrupt();
				}
			} else if (msg.what == 3) {
				setProgressDialogVisible(false);
				// A broadcast goes out only when the save thread produced a file; the extra is the
				// encoded path of the PNG.
				if (outputUri != null) {
					Intent intentBroadcast = new Intent("com.velrodex.ecard.FINISH_ECARD");
					intentBroadcast.putExtra("path", outputUri.getEncodedPath());
					ImageUtils.setTargetPackage(intentBroadcast);
					sendBroadcast(intentBroadcast);
				}
				if (saveThread != null) {
					saveThread.interrupt();
				}
				finish();
			} else if (msg.what == 4) {
				Bundle data = msg.getData();
				int viewId = data.getInt("viewId");
				if (viewThread != null) {
					viewThread.interrupt();
				}
			}
		}
	};

	/**
	 * Reads the screen size, then sets the theme before setContentView so the inflated layout uses
	 * it. prepareWorkspace must run before loadTemplate, since the template and its images are
	 * read from workDir.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() does not return from onCreate, so the remaining setup still runs when the
		// locale check fails.
		if (!EcardUtil.isLocaleUnchanged(getApplicationContext())) {
			finish();
		}
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		cardId = intent.getStringExtra("key");
		String srcPath = EcardUtil.getCardDirPath(cardId);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
		int themeId = AppResources.StyleRes.Theme_AppCompat_NoActionBar;
		this.setTheme(themeId);
		this.setContentView(AppResources.LayoutIds.card_edit_view);

		rootLayout = (RelativeLayout) findViewById(AppResources.IdRes.rlRoot);
		colorAdapter = new ColorAdapter(CardEditActivity.this);
		cardParams = new CardParams();
		imageViews = new ArrayList<ZoomImageView>();
		textLayouts = new ArrayList<RelativeLayout>();
		filterBitmaps = new ArrayList<Bitmap>();

		setViewSkin();
		// For a card path /x/card7 the working folder is /x/card7_/ and the template is read from
		// /x/card7_/template.json.
		workDir = srcPath + "_/";
		prepareWorkspace(srcPath, workDir);
		loadTemplate(workDir + "template.json", null);

		setupToolbar(this);
		setToolbarTitle(getResources().getString(AppResources.StringRes.editviewtitle));
		// The send item hides the keyboard and starts the asynchronous save; every other item is
		// consumed without action.
		super.setToolbarMenuListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == AppResources.IdRes.toolbar_send) {
					hideKeyboard();
					saveCard();
					return true;
				}
				return true;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(AppResources.MenuRes.card_edit_toolbar_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Recycles the bitmaps this activity decoded: filter thumbnails, the last picked photo, the
	 * card background and each slot's starting bitmap; the isRecycled checks keep a bitmap from
	 * being recycled twice.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (filterBitmaps != null) {
			for (int i = 0; i < filterBitmaps.size(); i++) {
				Bitmap bmp = filterBitmaps.get(i);
				if (bmp != null) {
					bmp.recycle();
				}
			}
		}

		if (originalBitmap != null) {
			if (!originalBitmap.isRecycled()) {
				originalBitmap.recycle();
				originalBitmap = null;
			}
		}

		if (cardParams.bitmap != null) {
			if (!cardParams.bitmap.isRecycled()) {
				cardParams.bitmap.recycle();
				cardParams.bitmap = null;
			}
		}

		// cardItems is cleared and set to null only when it had entries.
		if (cardItems != null) {
			if (cardItems.size() > 0) {
				for (HashMap<String, Object> map : cardItems) {
					if (map != null) {
						Object cachedBitmap = map.get("bitmap");
						if (cachedBitmap != null && (cachedBitmap instanceof Bitmap)) {
							Bitmap bitmap = (Bitmap) cachedBitmap;
							if (!bitmap.isRecycled()) {
								AppLog.logMessage("", "recycle list_tbitmap...");
								bitmap.recycle();
							}
						}
					}
				}
				cardItems.clear();
				cardItems = null;
			}
		}

		if (filterTypes != null) {
			filterTypes = null;
		}
	}

	/**
	 * Back closes any open text dialog and then lets confirmExit decide whether to leave; other
	 * keys are not handled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (textDialog != null) {
				textDialog.dismiss();
			}
			confirmExit();
			return false;
		}
		return false;
	}

	/**
	 * On return from the picker or camera, refills emptied text fields and puts back the slot
	 * camera icons that saveCard removed.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		restoreTextIfEmpty();
		showCameraIcons(imageViews);
	}

	/**
	 * One second after each start, a card whose download is not recorded as complete is marked
	 * failed, and the editor closes with a slide-out.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!EcardDownloadTask.isDownloaded(cardId)) {
					EcardDownloadTask.markFailed(CardEditActivity.this, cardId);
					finish();
					EcardUtil.slideRight(CardEditActivity.this);
				}
			}
		}, 1000);
	}

	@Override
	protected void onStop() {
		hideKeyboard();
		super.onStop();
	}

	private Bitmap loadResourceBitmap(int resourceId) {
		return BitmapFactory.decodeResource(getResources(), resourceId);
	}

	private void hideKeyboard() {
		// Restores the main layout to match its parent in both directions before the keyboard is
		// hidden.
		resetLayoutParams();
		View view = getCurrentFocus();
		if (view != null) {
			AppLog.logMessage("", "keyboard is showed,hide it");
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void resetLayoutParams() {
		LinearLayout layout = (LinearLayout) findViewById(AppResources.IdRes.allview);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
	}

	/**
	 * Scales the picked or filtered photo to the selected slot's current view size and puts it in
	 * that slot; selectedIndex must name a slot. A new photo (keepImageView false) closes the
	 * filter bar and drops the filter highlight reference; a filter result (true) goes through
	 * replaceBitmap.
	 */
	private void applyBitmap(Bitmap srcBmp, boolean keepImageView) {
		Bitmap newBmp = ImageUtils.scaleToFit(srcBmp, (imageViews.get(selectedIndex).getWidth()),
				(imageViews.get(selectedIndex).getHeight()));
		modified = true;
		if (!keepImageView) {
			setOptionBarVisible(false);
			selectedFilterView = null;
			imageViews.get(selectedIndex).setBitmap(newBmp);
		} else {
			imageViews.get(selectedIndex).replaceBitmap(newBmp);
		}
	}

	/**
	 * Centres the card container in the edit area and adds the slot's own param width and height.
	 * Example: screen width 1080, container 720 wide and slot param width 100 give offsetX = 540 -
	 * 360 + 100 = 280. offsetY uses the edit area's height, which also overwrites screenHeight.
	 */
	private void computeOffsets() {
		int width = cardContainer.getWidth();
		int height = cardContainer.getHeight();
		int offsetX = imageViews.get(selectedIndex).getMyParams().getWidth();
		int offsetY = imageViews.get(selectedIndex).getMyParams().getHeight();
		screenHeight = cardEditArea.getHeight();

		this.offsetX = screenWidth / 2 - width / 2 + offsetX;
		this.offsetY = screenHeight / 2 - height / 2 + offsetY;
	}

	/**
	 * Turns the parsed template into views. Image entries are read from the front of the list and
	 * texts with a default text from the back, so the template must list all images before all
	 * texts. Editable images become ZoomImageView slots; each non-editable one becomes the card
	 * background, so the last one wins. The stack under the scroll view is parent, then container,
	 * then slots, TemplateView and texts at indexes 0, 1 and 2, and the border click handler
	 * depends on that shape.
	 */
	private void buildCardViews(List<HashMap<String, Object>> list, Bitmap borderBitmap) {
		// With no template entries, no views are built.
		if (list == null) return;
		List<HashMap<String, Object>> textList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> imgMap;
		int imageCount = 0;
		int textCount = 0;
		int editableCount = 0;
		int beginTextIndex = 0;
		int size = list.size();
		cardItems = new ArrayList<HashMap<String, Object>>();

		// This first pass only counts, so the index ranges of the later loops are known.
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, Object> map = list.get(i);
			String viewType = ImageUtils.toStringSafe(map.get("viewType"));
			if ("image".equals(viewType)) {
				imageCount++;
			} else if ("text".equals(viewType) && !ImageUtils.isEmptyValue(map.get("defaultText"))) {
				textCount++;
			}
		}
		for (int i = 0; i < imageCount; i++) {
			HashMap<String, Object> map = list.get(i);
			String editable = ImageUtils.toStringSafe(map.get("editable"));
			if (editable.equals("true")) {
				editableCount++;
				imgMap = new HashMap<String, Object>();
				String imgWidth = ImageUtils.toStringSafe(map.get("androidWidth"));
				String imgHeight = ImageUtils.toStringSafe(map.get("androidHeight"));
				float imgReqWidth;
				float imgReqHeight;

				// "fill" takes the whole card dimension; any other value is a dp number times
				// density times getScale. Example: 80 at density 2 and scale 1.93 gives about 308
				// px.
				if (imgWidth.equals("fill")) {
					imgReqWidth = cardParams.getWidth();
				} else {
					imgReqWidth = ImageUtils.toFloatSafe(ImageUtils.stripDpSuffix(imgWidth)) * ImageUtils.getDensity() * getScale();
				}

				if (imgHeight.equals("fill")) {
					imgReqHeight = cardParams.getHeight();
				} else {
					imgReqHeight = ImageUtils.toFloatSafe(ImageUtils.stripDpSuffix(imgHeight)) * ImageUtils.getDensity() * getScale();
				}

				// Positions use the same scaling as sizes, so the layout keeps its proportions on
				// any card size.
				float androidX = ImageUtils.toFloatSafe(ImageUtils.stripDpSuffix(map.get("androidX"))) * ImageUtils.getDensity() * getScale();
				float androidY = ImageUtils.toFloatSafe(ImageUtils.stripDpSuffix(map.get("androidY"))) * ImageUtils.getDensity() * getScale();
				String defaultImageUrl = ImageUtils.toStringSafe(map.get("defaultImageUrl"));
				// The slot's starting image is the file named by defaultImageUrl inside workDir,
				// resized to the slot.
				Bitmap targetBitmap = ImageUtils.resizeBitmap(
						ImageUtils.decodeFileToBitmap(workDir + defaultImageUrl),
						(int) imgReqWidth, (int) imgReqHeight);
				imgMap.put("bitmap", targetBitmap);
				imgMap.put("androidWidth", imgReqWidth);
				imgMap.put("androidHeight", imgReqHeight);
				imgMap.put("androidX", androidX);
				imgMap.put("androidY", androidY);
				cardItems.add(imgMap);
			} else {
				// A non-editable image becomes the card background at full card size; when a
				// border bitmap is passed, the border is composed over it first.
				Bitmap targetBitmap;
				String defaultImageUrl = ImageUtils.toStringSafe(map.get("defaultImageUrl"));
				if (borderBitmap == null) {
					targetBitmap = ImageUtils.resizeBitmap(ImageUtils.decodeFileToBitmap(
							workDir + defaultImageUrl), (int) cardParams.getWidth(), (int) cardParams.getHeight());
				} else {
					Bitmap userBitmap = ImageUtils.decodeFileToBitmap(workDir + defaultImageUrl);
					Bitmap composedBitmap = CardBorderUtil.composeBorder(borderBitmap, userBitmap).getBitmap();
					targetBitmap = ImageUtils.resizeBitmap(composedBitmap, (int) cardParams.getWidth(), (int) cardParams.getHeight());
				}
				cardParams.setBitmap(targetBitmap);
			}
		}

		// Texts take the last textCount entries. Example: 5 entries with 3 images and 2 non-empty
		// texts read texts from indexes 3 and 4.
		beginTextIndex = size - textCount;
		for (int i = beginTextIndex; i < size; i++) {
			HashMap<String, Object> map = list.get(i);
			String defaultText = ImageUtils.toStringSafe(map.get("defaultText"));
			float androidX = ImageUtils.toFloatSafe(ImageUtils.stripDpSuffix(map.get("androidX"))) * ImageUtils.getDensity() * getScale();
			float androidY = ImageUtils.toFloatSafe(ImageUtils.stripDpSuffix(map.get("androidY"))) * ImageUtils.getDensity() * getScale();
			float width = ImageUtils.toFloatSafe(ImageUtils.stripDpSuffix(map.get("androidWidth"))) * ImageUtils.getDensity() * getScale();
			float height = ImageUtils.toFloatSafe(ImageUtils.stripDpSuffix(map.get("androidHeight"))) * ImageUtils.getDensity() * getScale();
			String fontName = ImageUtils.toStringSafe(map.get("androidFontName"));
			// The font size is an integer sp value times getScale, truncated; 14 at scale 1.93
			// becomes 27.
			int fontSize = (int) (ImageUtils.toIntSafe(ImageUtils.stripSpSuffix(map.get("androidFontSize"))) * getScale());
			String fontColor = ImageUtils.toStringSafe(map.get("fontColor"));
			String align = ImageUtils.toStringSafe(map.get("align"));
			HashMap<String, Object> textMap = new HashMap<String, Object>();
			textMap.put("defaultText", defaultText);
			textMap.put("androidX", androidX);
			textMap.put("androidY", androidY);
			textMap.put("androidWidth", width);
			textMap.put("androidHeight", height);
			textMap.put("androidFontName", fontName);
			textMap.put("androidFontSize", fontSize);
			textMap.put("androidLineHeight", 19);
			textMap.put("fontColor", fontColor);
			textMap.put("align", align);
			textList.add(textMap);
		}

		// Each rebuild replaces the scroll view's child, so an earlier card stack does not stay
		// under the new one.
		cardScrollView = (InterceptFreeScrollView) findViewById(AppResources.IdRes.card_scroll_view);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout cardScrollParent = new RelativeLayout(this);
		if (cardScrollView.getChildAt(0) != null) {
			cardScrollView.removeViewAt(0);
		}
		cardScrollView.addView(cardScrollParent, params);

		// The container has exactly the card size and is centred; saveCard snapshots this view.
		cardContainer = new RelativeLayout(this);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		containerParams.width = (int) cardParams.getWidth();
		containerParams.height = (int) cardParams.getHeight();
		if (cardScrollParent.getChildAt(0) != null) {
			cardScrollParent.removeViewAt(0);
		}
		cardScrollParent.addView(cardContainer, containerParams);

		RelativeLayout.LayoutParams viewParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		viewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		viewParam.width = (int) cardParams.getWidth();
		viewParam.height = (int) cardParams.getHeight();

		RelativeLayout imagesLayout = new RelativeLayout(this);
		// Each slot gets absolute margins from its template position and is tagged with its index,
		// which matches its position in imageViews and cardItems.
		for (int i = 0; i < editableCount; i++) {
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			imageParams.width = (int) ImageUtils.toFloatSafe(cardItems.get(i).get("androidWidth"));
			imageParams.height = (int) ImageUtils.toFloatSafe(cardItems.get(i).get("androidHeight"));
			imageParams.leftMargin = (int) ImageUtils.toFloatSafe(cardItems.get(i).get("androidX"));
			imageParams.topMargin = (int) ImageUtils.toFloatSafe(cardItems.get(i).get("androidY"));

			Bitmap bmp = (Bitmap) cardItems.get(i).get("bitmap");
			currentImageView = new ZoomImageView(this);
			currentImageView.setOnViewClickListener(this);
			currentImageView.setBitmapWithSize(bmp, imageParams.width, imageParams.height, imageParams.leftMargin, imageParams.topMargin);
			currentImageView.setTag(i);

			if (imagesLayout.getChildAt(i) != null) {
				imagesLayout.removeViewAt(i);
			}
			imagesLayout.addView(currentImageView, imageParams);
			imageViews.add(currentImageView);
		}
		RelativeLayout.LayoutParams templateParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		templateParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		templateParam.width = (int) cardParams.getWidth();
		templateParam.height = (int) cardParams.getHeight();
		// Receives the background and the slot entries; the border click handler later calls
		// applyTemplate on this same view with a composed background.
		TemplateView templateView = new TemplateView(this);
		templateView.applyTemplate(cardParams.getBitmap(), cardItems);

		RelativeLayout.LayoutParams textRootParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		textRootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textRootParams.width = (int) cardParams.getWidth();
		textRootParams.height = (int) cardParams.getHeight();
		RelativeLayout textLayout = new RelativeLayout(this);
		if (cardContainer.getChildAt(0) != null) {
			cardContainer.removeAllViews();
		}
		// Order matters: slots at index 0, template at 1 and texts at 2 on top, so the text views
		// are drawn over the images.
		cardContainer.addView(imagesLayout, viewParam);
		cardContainer.addView(templateView, 1, templateParam);
		cardContainer.addView(textLayout, 2, textRootParams);
		// An empty click listener makes the container consume taps, so they do not reach
		// cardEditArea, whose listener clears text focus and hides the keyboard.
		cardContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// This first pass creates one positioned container per text and tags it with its own
		// LayoutParams; the TextView made next copies that tag.
		for (int i = 0; i < textList.size(); i++) {
			RelativeLayout.LayoutParams fontParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			fontParams.width = (int) ImageUtils.toFloatSafe(textList.get(i).get("androidWidth"));
			fontParams.height = (int) ImageUtils.toFloatSafe(textList.get(i).get("androidHeight"));
			fontParams.leftMargin = (int) ImageUtils.toFloatSafe(textList.get(i).get("androidX"));
			lastTopMargin = (int) ImageUtils.toFloatSafe(textList.get(i).get("androidY"));
			fontParams.topMargin = lastTopMargin;
			RelativeLayout textContainer = new RelativeLayout(this);
			textContainer.setTag(fontParams);
			if (textLayout.getChildAt(i) != null) {
				textLayout.removeViewAt(i);
			}
			textLayout.addView(textContainer, fontParams);
			textLayouts.add(textContainer);
		}

		// This second pass fills each container with a centred TextView built from the stored font
		// values. An align of left or right keeps vertical centring; any other value centres both
		// ways.
		for (int i = 0; i < textList.size(); i++) {
			HashMap<String, Object> map = textList.get(i);
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			textParams.width = (int) ImageUtils.toFloatSafe(map.get("androidWidth"));
			textParams.height = (int) ImageUtils.toFloatSafe(map.get("androidHeight"));
			// This assigns the field, so after the loop it holds the last text's default, and
			// restoreTextIfEmpty uses that value.
			defaultText = ImageUtils.toStringSafe(map.get("defaultText"));
			int fontsize = ImageUtils.toIntSafe(map.get("androidFontSize"));
			int fontColor = ImageUtils.parseColorSafe(map.get("fontColor"));
			String align = ImageUtils.toStringSafe(map.get("align"));
			currentTextView = new TextView(this);
			currentTextView.setText(defaultText);
			currentTextView.setBackgroundDrawable(null);
			currentTextView.setTextSize(fontsize);
			currentTextView.setTextColor(fontColor);

			// 5 dp of padding on each side, which is 10 px at density 2.
			int padding = (int) (5.0f * ImageUtils.getDensity());
			currentTextView.setPadding(padding, padding, padding, padding);
			currentTextView.setLines(5);
			if (align.equals("left")) {
				currentTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			} else if (align.equals("right")) {
				currentTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			} else {
				currentTextView.setGravity(Gravity.CENTER);
			}

			if (textLayouts.get(i).getChildAt(i) != null) {
				textLayouts.get(i).removeViewAt(i);
			}
			RelativeLayout textLayer = textLayouts.get(i);
			currentTextView.setTag(textLayer.getTag());
			textLayer.addView(currentTextView, textParams);
			// Each TextView gets a listener holding its own default text, colour and size, and the
			// edit dialog starts from these.
			currentTextView.setOnClickListener(new TextEditClickListener(this,
					defaultText, fontColor, fontsize));
		}

		RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// A new outline overlay replaces whatever sat at index 1 of the edit area from a previous
		// build.
		editOverlay = new RegionOutlineView(this);
		editOverlay.setBackgroundColor(Color.TRANSPARENT);
		cardEditArea = (RelativeLayout) findViewById(AppResources.IdRes.card_edit_area);
		if (cardEditArea.getChildAt(1) != null) {
			cardEditArea.removeViewAt(1);
		}
		cardEditArea.addView(editOverlay, 1, borderParams);
		// Taps on the empty edit area clear text focus and hide the keyboard, see onClick.
		cardEditArea.setOnClickListener(this);
	}

	/**
	 * The card size must be set before buildCardViews, which uses it for fill sizes, the
	 * background and the container.
	 */
	private void loadTemplate(String templatePath, Bitmap bitmap) {
		List<HashMap<String, Object>> list = EcardUtil.parseViewElements(templatePath);
		int width = computeCardWidth();
		int height = computeEditorSize();
		cardParams.setWidth(width);
		cardParams.setHeight(height);
		buildCardViews(list, bitmap);
	}

	/**
	 * A field left empty gets back the value of the defaultText field, which is the default of the
	 * last text built.
	 */
	private void restoreTextIfEmpty() {
		for (int i = 0; i < textLayouts.size(); i++) {
			RelativeLayout layout = textLayouts.get(i);
			TextView textView = (TextView) layout.getChildAt(0);
			String text = ImageUtils.toStringSafe(textView.getText());
			if (text.equals("")) {
				textView.setText(defaultText);
			}
		}
	}

	private void setImagesMovable(boolean moveable) {
		for (int i = 0; i < imageViews.size(); i++) {
			imageViews.get(i).setCanMove(moveable);
		}
	}

	/**
	 * An unmodified card closes at once; otherwise an OK/Cancel dialog confirms that unsaved
	 * changes will be dropped, and Cancel keeps the editor open.
	 */
	private void confirmExit() {
		if (!modified) {
			hideKeyboard();
			finish();
			EcardUtil.slideRight(this);
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(AppResources.StringRes.finishDialogtitle);
		builder.setMessage(AppResources.StringRes.goHomeWhenImageDidNotSaved);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				hideKeyboard();
				finish();
				EcardUtil.slideRight(CardEditActivity.this);
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * Runs on the main thread once thumbnails exist: it drops text focus and opens the filter bar.
	 */
	private void onFiltersReady() {
		clearTextFocus();
		setOptionBarVisible(true);
	}

	/**
	 * Item 0 opens the gallery and item 1 the camera, matching the order of the items array.
	 */
	private void showPickDialog() {
		String youtube = getString(AppResources.StringRes.choose_gallery);

		String camera = getString(AppResources.StringRes.takephoto);
		final String items[] = {youtube, camera};

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(AppResources.StringRes.please_select);
		builder.setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int item) {
						if (item == 0) {
							openGallery();
						} else if (item == 1) {
							openCamera();
						}
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Reuses the selected slot's cached thumbnails when it has any; otherwise builds them on a
	 * worker thread that ends with message 1.
	 */
	private void loadFilters() {
		filterBitmaps = imageViews.get(selectedIndex).getBitmapFilterList();
		if (filterBitmaps.size() != 0) {
			filterAdapter.notifyDataSetChanged();
			setOptionBarVisible(true);
		} else {
			filterBitmaps.clear();
			// A 40 dp square copy of the last picked photo, which is 80 px at density 2.
			Bitmap tmpBitmap = ImageUtils.resizeBitmapRecycle(originalBitmap, (int) (40.0f * ImageUtils.getDensity()), (int) (40.0f * ImageUtils.getDensity()), false);
			generateFilters(tmpBitmap);
		}
	}

	/**
	 * Extracts the card archive into workDir; everything the template references is then read from
	 * there.
	 */
	private void prepareWorkspace(String cardDir, String workDir) {
		ImageUtils.unzipFile(cardDir, workDir);
	}

	/**
	 * Appends one thumbnail per filter id, in filterTypes order, to the shared filterBitmaps list,
	 * stores the list on the selected slot as its cache and signals message 1. Each thumbnail is a
	 * filter applied to a bundled sample drawable that is decoded again for every filter.
	 */
	private void generateFilters(final Bitmap bitmap) {
		setProgressDialogVisible(true);
		filterInitThread = new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < filterTypes.length; i++) {
					int drawableId = AppResources.DrawableIds.filter_normal_bmp;
					Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), drawableId);
					Bitmap bmp = ImageFilters.applyFilter(srcBitmap, filterTypes[i]);
					filterBitmaps.add(bmp);
				}

				imageViews.get(selectedIndex).setBitmapFilterList(filterBitmaps);
				Message msg = new Message();
				msg.what = 1;
				messageHandler.sendMessage(msg);
			}
		};
		filterInitThread.start();
	}

	/**
	 * requestPermissions returns at once and the answer comes later, so on a tap without camera
	 * permission this returns; the capture starts on a later tap, once the permission is held.
	 */
	private void openCamera() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
			// Only the camera permission is needed to start the capture; storage is never granted
			// from Android 13 on.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		// The camera app writes the photo to the URI from createCameraUri; onActivityResult calls
		// createCameraUri again to read it, so both calls must resolve to the same file.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		Uri uri = ImageUtils.createCameraUri(this);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * Any app that answers ACTION_GET_CONTENT for images can respond; the chosen URI arrives in
	 * onActivityResult under REQUEST_GALLERY.
	 */
	private void openGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, null), REQUEST_GALLERY);
	}


	/**
	 * Sends message 4 with the view id after one second, from a new thread; an interrupt during
	 * the sleep prints the stack trace and sends nothing.
	 */
	private void scheduleViewMessage(final int viewId) {
		viewThread = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = 4;
					Bundle data = new Bundle();
					data.putInt("viewId", viewId);
					msg.setData(data);
					messageHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		viewThread.start();
	}

	/**
	 * Runs after setContentView, since every lookup here needs the inflated layout; it wires the
	 * bottom buttons, the filter gallery and the border strip.
	 */
	private void setViewSkin() {
		SoftInputLayout softInputLayout = (SoftInputLayout) findViewById(AppResources.IdRes.softinput);
		softInputLayout.setOnSoftInputListener(this);
		LinearLayout addImageButton = (LinearLayout) findViewById(AppResources.IdRes.imageButtonLayout);
		LinearLayout cameraButton = (LinearLayout) findViewById(AppResources.IdRes.cameraButtonLayout);
		filterButtonLayout = (LinearLayout) findViewById(AppResources.IdRes.filterButtonLayout);
		borderButton = (LinearLayout) findViewById(AppResources.IdRes.borderButtonLayout2);
		addImageButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		filterButtonLayout.setOnClickListener(this);
		borderButton.setOnClickListener(this);

		titleBar = (Toolbar) findViewById(AppResources.IdRes.title_bar_area);
		gallery = (GalleryView) findViewById(AppResources.IdRes.gallery);

		galleryOptionBar = (LinearLayout) findViewById(AppResources.IdRes.galleryOptionBar);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
									View view,
									final int position,
									long id) {
				// A second tap on the thumbnail already applied does nothing.
				if (selectedFilterView != null && position == selectedFilterPosition) {
					return;
				}
				// The highlight moves at once, before the filter finishes.
				final ImageView imageView = (ImageView) (view.findViewById(AppResources.IdRes.image));
				imageView.setBackgroundResource(AppResources.DrawableIds.filter_selected);
				View preView = selectedFilterView;
				if (preView != null) {
					preView.setBackgroundResource(AppResources.DrawableIds.filter_normal);
				}
				// The dialog closes when message 2 arrives.
				setProgressDialogVisible(true);

				filterThread = new Thread() {
					@Override
					public void run() {
						// The filter always starts from the selected image's original photo
						// rather than the image currently shown, so choosing another filter
						// replaces the previous one instead of stacking on it.
						Bitmap source = originalBitmaps.containsKey(selectedIndex) ? originalBitmaps.get(selectedIndex) : originalBitmap;
						// position indexes filterTypes, so the gallery must show thumbnails in
						// filterTypes order, which is the order generateFilters builds them in.
						Bitmap filteredBitmap = ImageFilters.applyFilter(source, filterTypes[position]);
						Message msg = new Message();
						msg.what = 2;
						Bundle data = new Bundle();
						data.putParcelable("filterbitamp", filteredBitmap);
						msg.setData(data);
						messageHandler.sendMessage(msg);
					}
				};
				filterThread.start();

				// These are recorded on the main thread right after the worker starts, not when
				// its result arrives.
				selectedFilterPosition = position;
				selectedFilterView = imageView;
			}
		});

		// Built once here; onActivityResult reloads it when a border list change is reported.
		borderAdapter = new BorderAdapter(CardEditActivity.this);
		borderList = (RecyclerView) findViewById(AppResources.IdRes.editBorderList);
		borderList.setAdapter(borderAdapter);
		borderList.setLayoutManager(new LinearLayoutManager(CardEditActivity.this, RecyclerView.HORIZONTAL, false));
		borderList.setVisibility(View.VISIBLE);

		borderAdapter.notifyDataSetChanged();
	}

	/**
	 * Horizontal border strip. Position 0 opens the border download list and position 1 removes
	 * any border; the bundled borders follow, then borders stored on the device. Click handling
	 * depends on these first two positions.
	 */
	class BorderAdapter extends RecyclerView.Adapter<BorderAdapter.BorderHolder> {

		private List<BorderItem> borderItems = new ArrayList<BorderItem>();
		private Context context;

		public BorderAdapter(Context context) {
			super();
			this.context = context;
			this.reloadBorders();
		}

		/**
		 * Each file in the borders folder becomes an item named by the text before its first dot,
		 * so rose.png gives rose; a name that starts with a dot gives an empty name and is
		 * skipped. The thumbnail and the full border come from the preview path and the border
		 * path for that name.
		 */
		private void loadUserBorders() {
			String borderDir = EcardUtil.getBordersDir();
			File folder = new File(borderDir);
			String[] fileNames = folder.list();
			for (String s : fileNames) {
				String[] names = s.split("\\.");
				String name = names[0];
				if (name.equals("")) {
					continue;
				}
				BorderItem borderItem = new BorderItem();
				borderItem.name = name;
				String borderName = borderItem.name;
				// A new item has no thumbnail or preview yet, so both loads below run for each
				// file.
				Bitmap tBmp = borderItem.getThumbnailBitmap();
				if (tBmp == null) {
					String previewPath = EcardUtil.getPreviewPath(borderName);
					tBmp = ImageUtils.loadBitmapIfExists(previewPath);
					borderItem.setThumbnailBitmap(tBmp);
				}
				Bitmap pBmp = borderItem.getPreviewBitmap();
				if (pBmp == null) {
					String borderPath = EcardUtil.getBorderPath(borderName);
					pBmp = ImageUtils.loadBitmapIfExists(borderPath);
					borderItem.setPreviewBitmap(pBmp);
				}
				borderItems.add(borderItem);
			}
		}

		/**
		 * A bundled border is made from two drawables: a small one for the strip and the full-size
		 * one composed onto the card. Bundled items get an empty name, while device borders never
		 * have an empty one.
		 */
		private void addBorder(int thumbNailResId, int previewResId) {
			BorderItem borderItem = new BorderItem();
			borderItem.thumbnailBitmap = loadResourceBitmap(thumbNailResId);
			borderItem.previewBitmap = loadResourceBitmap(previewResId);
			borderItem.name = "";
			borderItems.add(borderItem);
		}

		/**
		 * Rebuilds the list from scratch; the first two entries must stay the download and cancel
		 * cells, since onBindViewHolder treats positions 0 and 1 specially.
		 */
		public void reloadBorders() {
			borderItems.clear();
			addBorder(AppResources.DrawableIds.download_more_bg, AppResources.DrawableIds.download_more_bg);
			addBorder(AppResources.DrawableIds.ecard_border_cancel, AppResources.DrawableIds.ecard_border_cancel);
			addBorder(AppResources.DrawableIds.i06_pre, AppResources.DrawableIds.i06);
			addBorder(AppResources.DrawableIds.i11_pre, AppResources.DrawableIds.i11);
			addBorder(AppResources.DrawableIds.i14_pre, AppResources.DrawableIds.i14);
			addBorder(AppResources.DrawableIds.i15_pre, AppResources.DrawableIds.i15);
			addBorder(AppResources.DrawableIds.i19_pre, AppResources.DrawableIds.i19);
			addBorder(AppResources.DrawableIds.i20_pre, AppResources.DrawableIds.i20);
			addBorder(AppResources.DrawableIds.i22_pre, AppResources.DrawableIds.i22);
			addBorder(AppResources.DrawableIds.i23_pre, AppResources.DrawableIds.i23);
			addBorder(AppResources.DrawableIds.i02_pre, AppResources.DrawableIds.i02);
			addBorder(AppResources.DrawableIds.i03_pre, AppResources.DrawableIds.i03);
			loadUserBorders();
		}

		/**
		 * Clears the recycled cell's highlight and image first, so state from a previous item does
		 * not show. Cell 0 shows the download graphic as its background; the other cells show
		 * their thumbnail.
		 */
		@Override
		public void onBindViewHolder(@NonNull final BorderHolder holder, final int position) {
			final BorderItem borderItem = borderItems.get(position);
			holder.borderLayout.setBackgroundResource(AppResources.DrawableIds.filter_normal);
			holder.imageView.setImageBitmap(null);

			if (holder.getAdapterPosition() == 0) {
				holder.imageView.setBackgroundResource(AppResources.DrawableIds.download_more_bg);
			} else {
				holder.imageView.setImageBitmap(borderItem.getThumbnailBitmap());
			}
			holder.borderLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.borderLayout.setBackgroundResource(AppResources.DrawableIds.filter_selected);
					// Position 0 opens BorderListActivity with request code 0; onActivityResult
					// reloads the strip when a result code of 111111 comes back.
					if (holder.getAdapterPosition() == 0) {
						Intent intent = new Intent();
						intent.setClass(CardEditActivity.this, BorderListActivity.class);
						startActivityForResult(intent, 0);
						EcardUtil.slideLeft(CardEditActivity.this);
					} else {
						// Tapping the current border again does nothing.
						if (lastBorderView != null && holder.getAdapterPosition() == selectedBorderPosition) {
							return;
						}
						Bitmap userBitmap = cardParams.getBitmap();
						// Walks the stack built by buildCardViews: child 0 of the scroll view is
						// the parent, its child 0 is the card container, and the container's child
						// 1 is the TemplateView.
						RelativeLayout boardLayout = (RelativeLayout) cardScrollView.getChildAt(0);
						Bitmap composedBitmap = userBitmap;
						// Position 1 is the cancel cell and restores the plain background; any
						// other border is composed over the background and resized back to the
						// card size.
						if (holder.getAdapterPosition() != 1) {
							Bitmap borderBitmap = borderItem.getPreviewBitmap();
							composedBitmap = CardBorderUtil.composeBorder(borderBitmap, userBitmap).getBitmap();
							composedBitmap = ImageUtils.resizeBitmap(composedBitmap, (int) cardParams.getWidth(), (int) cardParams.getHeight());
						}
						RelativeLayout cardContainer = (RelativeLayout) boardLayout.getChildAt(0);
						TemplateView templateView = (TemplateView) cardContainer.getChildAt(1);
						templateView.applyTemplate(composedBitmap, cardItems);
					}
					if (lastBorderView != null) {
						lastBorderView.setBackgroundResource(AppResources.DrawableIds.filter_normal);
					}
					// Position 0 is recorded as well, so the download cell stays highlighted after
					// returning.
					selectedBorderPosition = holder.getAdapterPosition();
					lastBorderView = holder.borderLayout;
				}
			});
			// Rebinding keeps the selected cell highlighted.
			if (selectedBorderPosition == position) {
				holder.borderLayout.setBackgroundResource(AppResources.DrawableIds.filter_selected);
			}
		}

		/**
		 * Builds a 26 dp square icon inside an outer cell with 5 dp sides and half of 9 dp on top.
		 * At density 2 the icon is 52 px, the outer cell is 62 by 61 px (52 + 10 and 52 + 9), and
		 * the margins are 10, 9, 10 and 0.
		 */
		@NonNull
		@Override
		public BorderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			LinearLayout layout = new LinearLayout(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int toplayoutspace = (int) (9.0f * ImageUtils.getDensity());
			int sidelayoutspace = (int) (5.0f * ImageUtils.getDensity());
			layoutParams.width = (int) (26.0f * ImageUtils.getDensity());
			layoutParams.height = (int) (26.0f * ImageUtils.getDensity());


			ImageView iconView = new ImageView(context);
			// The tags let BorderHolder find these views without ids.
			iconView.setTag("image");
			int px = (int) (1.0f * ImageUtils.getDensity());
			iconView.setPadding(-px, -px, -px, -px);
			iconView.setScaleType(ImageView.ScaleType.FIT_XY);
			layout.addView(iconView, layoutParams);

			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.width = (int) (26.0f * ImageUtils.getDensity()) + sidelayoutspace;
			layoutParams.height = (int) (26.0f * ImageUtils.getDensity()) + toplayoutspace / 2;
			layoutParams.setMargins(sidelayoutspace, toplayoutspace / 2, sidelayoutspace, 0);

			LinearLayout layoutView = new LinearLayout(context);
			layoutView.setLayoutParams(layoutParams);
			layoutView.addView(layout);
			layoutView.setTag("border");
			return new BorderHolder(layoutView);
		}

		@Override
		public int getItemCount() {
			return borderItems.size();
		}

		class BorderHolder extends RecyclerView.ViewHolder {
			ImageView imageView;
			LinearLayout borderLayout;

			public BorderHolder(View view) {
				super(view);
				imageView = (ImageView) view.findViewWithTag("image");
				borderLayout = (LinearLayout) view.findViewWithTag("border");
			}
		}
	}

	/**
	 * Gallery adapter over filterBitmaps; the label at a position comes from filterNameIds at the
	 * same position, so the list must not hold more entries than there are labels.
	 */
	public class FilterAdapter extends BaseAdapter {
		private Integer[] filterNameIds = {
				AppResources.StringRes.image_filter_text_initial,
				AppResources.StringRes.image_filter_text_gray,
				AppResources.StringRes.image_filter_text_relief,
				AppResources.StringRes.image_filter_text_vague,
				AppResources.StringRes.image_filter_text_oil,
				AppResources.StringRes.image_filter_text_neon,
				AppResources.StringRes.image_filter_text_pixelate,
				AppResources.StringRes.image_filter_text_tv,
				AppResources.StringRes.image_filter_text_invert,
				AppResources.StringRes.image_filter_text_block,
				AppResources.StringRes.image_filter_text_old,
				AppResources.StringRes.image_filter_text_sharpen,
				AppResources.StringRes.image_filter_text_light
		};
		int selectedPosition;

		public FilterAdapter(Context context) {
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int position) {
			this.selectedPosition = position;
		}

		@Override
		public int getCount() {
			return filterBitmaps.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FilterHolder holder;
			// A new cell starts with the normal background; only recycled cells are re-highlighted
			// from selectedFilterPosition.
			if (convertView == null) {
				holder = new FilterHolder();
				convertView = View.inflate(getApplicationContext(), AppResources.LayoutIds.card_filter_item, null);
				holder.image = (ImageView) convertView.findViewById(AppResources.IdRes.image);
				holder.text = (TextView) convertView.findViewById(AppResources.IdRes.text);
				holder.image.setBackgroundResource(AppResources.DrawableIds.filter_normal);
				holder.image.setImageBitmap(filterBitmaps.get(position));
				holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				int filterName = filterNameIds[position];
				holder.text.setText(filterName);
				holder.text.setTextColor(Color.WHITE);
				convertView.setTag(holder);
			} else {
				holder = (FilterHolder) convertView.getTag();
				holder.text.setText(filterNameIds[position]);
				holder.image.setImageBitmap(filterBitmaps.get(position));
				if (selectedFilterPosition == position) {
					holder.image.setBackgroundResource(AppResources.DrawableIds.filter_selected);
				} else {
					holder.image.setBackgroundResource(AppResources.DrawableIds.filter_normal);
				}
			}

			return convertView;
		}

		class FilterHolder {
			private TextView text;
			private ImageView image;
		}
	}

	public class ColorAdapter extends BaseAdapter {
		/**
		 * Thirty swatch colours as packed ARGB ints, one swatch each.
		 */
		private int colors[] = {
				-15528946, -11127260, -857382, -1415514, -12112554, -9875295, -15062733, -2197697, -959966,
				-11327969, -8125912, -1238719, -684136, -545604, -10919886, -11264, -9611226, -4755648, -7441353,
				-8111872, -7911393, -2184310, -14995106, -15443075, -16732515, -10108268, -16746169, -8871083, -8407026,
				-13747681
		};

		private Context context;

		public ColorAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return colors.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a 28 dp swatch with 4 dp on each side (56 and 8 px at density 2) and highlights
		 * the swatch at selectedColorPosition.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ColorHolder holder;
			if (convertView == null) {
				LinearLayout childLayout = new LinearLayout(CardEditActivity.this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				int space = (int) (4.0f * ImageUtils.getDensity());
				layoutParams.width = (int) (28.0f * ImageUtils.getDensity());
				layoutParams.height = (int) (28.0f * ImageUtils.getDensity());
				ImageView childView = new ImageView(context);
				childView.setScaleType(ImageView.ScaleType.FIT_XY);
				childLayout.addView(childView, layoutParams);
				layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(space, 0, space, 0);
				LinearLayout layout = new LinearLayout(context);
				layout.addView(childLayout, layoutParams);
				convertView = layout;
				holder = new ColorHolder();
				holder.layout = childLayout;
				holder.image = childView;
				convertView.setTag(holder);
			} else {
				holder = (ColorHolder) convertView.getTag();
			}
			if (selectedColorPosition == position) {
				holder.layout.setBackgroundResource(AppResources.DrawableIds.filter_selected);
			} else {
				holder.layout.setBackgroundResource(AppResources.DrawableIds.filter_normal);
			}
			holder.image.setBackgroundColor(colors[position]);
			return convertView;
		}

		class ColorHolder {
			ImageView image;
			LinearLayout layout;
		}
	}

	public void onBlank() {
	}

	/**
	 * Card height in pixels: a 534 by 802 dp design is fitted into the visible window less 50 dp
	 * of width and 130 dp of height, and is never enlarged past its design size. Example at
	 * density 2 in a 1080 by 2000 frame: the limits are 980 and 1604 px, the ratios 980/1068 and
	 * 1604/1604, the smaller about 0.918, and the height (int)(1604 * 0.918) = 1471.
	 */
	public int computeEditorSize() {
		int imageHeight = (int) (802.0f * ImageUtils.getDensity());
		int imageWidth = (int) (534.0f * ImageUtils.getDensity());
		Rect rect = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int screenHeight = rect.height();
		int screenWidth = rect.width();
		int maxHeight = (int) (screenHeight - 130.0f * ImageUtils.getDensity());
		maxHeight = (maxHeight > imageHeight) ? imageHeight : maxHeight;
		int maxWidth = (int) (screenWidth - 50.0f * ImageUtils.getDensity());
		maxWidth = (maxWidth > imageWidth) ? imageWidth : maxWidth;
		float ratioWidth = maxWidth * 1.0f / imageWidth;
		float ratioHeight = maxHeight * 1.0f / imageHeight;
		float scale = (ratioWidth < ratioHeight) ? ratioWidth : ratioHeight;
		return (int) (imageHeight * scale);
	}

	/**
	 * Slot callback that hides the selection outline.
	 */
	@Override
	public void onViewClick() {
		editOverlay.hide();
	}

	/**
	 * Two thirds of the height, since 254/381 = 2/3; a height of 1471 gives 1471 * 254 / 381 = 980
	 * in integer arithmetic.
	 */
	public int computeCardWidth() {
		return computeEditorSize() * 254 / 381;
	}

	/**
	 * Puts the camera badge on each slot that allows one, decoding a new icon for each slot.
	 */
	protected void showCameraIcons(List<ZoomImageView> views) {
		for (int i = 0; i < views.size(); i++) {
			ZoomImageView view = views.get(i);
			if (!view.isNoCamera()) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableIds.camera_icon_edit);
				view.setCamera(bitmap);
			}
		}
	}

	/**
	 * Removes every badge so none appears in the saved snapshot.
	 */
	protected void hideCameraIcons(List<ZoomImageView> views) {
		for (int i = 0; i < views.size(); i++) {
			ZoomImageView view = views.get(i);
			if (view.getCamera() != null) {
				view.setCamera(null);
			}
		}
	}

	/**
	 * Snapshots cardContainer on a worker thread and writes it as a PNG to the e-card image path;
	 * on success, message 3 broadcasts the path and closes the editor. If no path comes back, no
	 * message is sent and the editor stays open.
	 */
	protected void saveCard() {
		setProgressDialogVisible(true);
		hideCameraIcons(imageViews);
		saveThread = new Thread() {
			@Override
			public void run() {
				if (cardContainer == null)
					return;
				Bitmap bitmap = ImageUtils.copyViewToBitmap(cardContainer);
				String path = ImageUtils.saveBitmapAsPngToPath(bitmap, EcardUtil.getEcardImagePath());
				if (path != null) {
					outputUri = Uri.fromFile(new File(path));
					Message msg = new Message();
					msg.what = 3;
					messageHandler.sendMessage(msg);
				}
			}
		};

		saveThread.start();
	}

	/**
	 * Open text edit dialog, if any; TextEditClickListener sets it and the back key dismisses it.
	 */
	CardEditFragment textDialog;

	private String defaultText;

	/**
	 * Slot callback: offers gallery or camera, shows the filter button only if that slot allows
	 * filters, and makes the slot current. selectedIndex is set while the dialog is still open,
	 * before any choice, so the picked photo lands in this slot.
	 */
	@Override
	public void onCameraClick(Object index, boolean filterEnabled, Bitmap bitmap) {
		showPickDialog();
		filterAvailable = filterEnabled;
		if (!filterEnabled) {
			filterButtonLayout.setVisibility(View.GONE);
		} else {
			filterButtonLayout.setVisibility(View.VISIBLE);
		}
		selectedIndex = ImageUtils.toIntSafe(index);
	}

	/**
	 * Filter permission of the slot last tapped; it gates the filter button and the filter load
	 * after a pick.
	 */
	boolean filterAvailable = false;
	private float filterScale = 0.0f;

	/**
	 * Ratio of the card height to the 381 dp design height, computed once and cached, with 0
	 * meaning not yet computed. Example: a height of 1471 at density 2 gives 1471 / 762, about
	 * 1.93.
	 */
	public float getScale() {
		if (filterScale == 0.0f) {
			filterScale = (computeEditorSize()) / (381.0f * ImageUtils.getDensity());
		}
		return filterScale;
	}

	@Override
	public void onSoftInputChanged(boolean visible) {
	}

	private int lastTopMargin = -1;
	private int selectedBorderPosition = -1;

	/**
	 * Receives the selected slot's bounds in slot coordinates and shifts them into edit-area
	 * coordinates for the outline. Offsets are recomputed when another slot becomes current, and
	 * whenever offsetX is 0, since 0 also stands for not computed.
	 */
	@Override
	public void onMatrixChanged(float maxX, float maxY, float minX, float minY,
								float centerX, float centerY, float areaWidth, float areaHeight,
								Object index) {
		selectedIndex = ImageUtils.toIntSafe(index);
		// Ignored until buildCardViews has created the overlay.
		if (editOverlay == null) return;
		if (selectedIndex != lastSelectedIndex) {
			offsetX = 0;
		}
		if (offsetX == 0) {
			computeOffsets();
		}
		editOverlay.setPoints(offsetX + maxX, offsetY + maxY,
				offsetX + minX, offsetY + minY,
				offsetX + centerX, offsetY + centerY, offsetX
						+ areaWidth, offsetY + areaHeight);
		lastSelectedIndex = selectedIndex;
	}

	private int lastSelectedIndex;

	/**
	 * Card size in pixels and its background bitmap; loadTemplate sets the size and buildCardViews
	 * sets the bitmap.
	 */
	public class CardParams {
		float width;
		float height;
		Bitmap bitmap;

		public Bitmap getBitmap() {
			return bitmap;
		}

		public float getHeight() {
			return height;
		}

		public float getWidth() {
			return width;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public void setHeight(float height) {
			this.height = height;
		}

		public void setWidth(float width) {
			this.width = width;
		}
	}

	/**
	 * Strip entry with a small thumbnail, the full border that is composed onto the card, and a
	 * name that is empty for bundled borders.
	 */
	public class BorderItem {
		private Bitmap thumbnailBitmap;
		private Bitmap previewBitmap;
		private String name;

		public Bitmap getPreviewBitmap() {
			return previewBitmap;
		}

		public String getName() {
			return name;
		}

		public Bitmap getThumbnailBitmap() {
			return thumbnailBitmap;
		}

		public void setPreviewBitmap(Bitmap bitmap) {
			this.previewBitmap = bitmap;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setThumbnailBitmap(Bitmap bitmap) {
			this.thumbnailBitmap = bitmap;
		}
	}

	/**
	 * A result code of 111111 rebuilds the border strip whatever the request; after that only
	 * RESULT_OK goes on. A picked or shot photo becomes both originalBitmap and this slot's entry
	 * in originalBitmaps before it is shown, so later filters start from it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);
		if (resultCode == 111111) {
			borderAdapter.reloadBorders();
			borderAdapter.notifyDataSetChanged();
		}
		if (resultCode != RESULT_OK) {
			return;
		}
		final Bitmap transformBitmap;
		switch (requestCode) {
			case REQUEST_GALLERY:
				// A gallery result without data or without a URI is ignored; an image that cannot
				// be decoded shows a toast.
				if (data == null) return;
				Uri uri = data.getData();
				if (uri == null) return;
				transformBitmap = ImageUtils.decodeSampledBitmapFromUri(this, getApplicationContext(), uri);
				if (transformBitmap == null) {
					Toast.makeText(getApplicationContext(), getString(AppResources.StringRes.picture_problem), Toast.LENGTH_LONG).show();
					return;
				}
				originalBitmap = transformBitmap;
				originalBitmaps.put(selectedIndex, transformBitmap);
				applyBitmap(originalBitmap, false);
				break;
			case REQUEST_CAMERA:
				// Reads the file the camera wrote; a null decode or any exception shows the same
				// toast and stops.
				Uri output = ImageUtils.createCameraUri(this);
				Bitmap bitmap = null;
				try {
					bitmap = ImageUtils.decodeScaledBitmap(output, this);
					if (bitmap == null) {
						Toast.makeText(getApplicationContext(), getString(AppResources.StringRes.picture_problem), Toast.LENGTH_LONG).show();
						return;
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), getString(AppResources.StringRes.picture_problem), Toast.LENGTH_LONG).show();
					e.printStackTrace();
					return;
				}

				// Turns the photo upright by the rotation recorded in its EXIF data.
				int angle = ImageUtils.readExifRotation(ImageUtils.getCameraImagePath(this));
				transformBitmap = ImageUtils.rotateBitmap(angle, bitmap);
				originalBitmap = transformBitmap;
				originalBitmaps.put(selectedIndex, transformBitmap);
				applyBitmap(transformBitmap, false);
				break;
		}
		// Any request code that reaches here with RESULT_OK, including codes outside the switch,
		// loads filters when the last tapped slot allows them.
		if (filterAvailable) loadFilters();
	}

	/**
	 * Dispatches by view id. The edit area drops text focus and the keyboard. The gallery and
	 * camera buttons schedule message 4 and close the filter bar, and the gallery button also
	 * opens the picker. The filter button opens the filter bar only when filters are allowed.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == AppResources.IdRes.card_edit_area) {
			clearTextFocus();
			hideKeyboard();
		} else if (id == AppResources.IdRes.imageButtonLayout) {
			openGallery();
			scheduleViewMessage(id);
			if (galleryOptionBar.getVisibility() == View.VISIBLE) {
				galleryOptionBar.setVisibility(View.GONE);
			}
		} else if (id == AppResources.IdRes.cameraButtonLayout) {
			scheduleViewMessage(id);
			if (galleryOptionBar.getVisibility() == View.VISIBLE) {
				galleryOptionBar.setVisibility(View.GONE);
			}
		} else if (id == AppResources.IdRes.filterButtonLayout) {
			if (!filterAvailable) {
				return;
			}
			loadFilters();
			galleryOptionBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Package-visible so TextEditClickListener can close the filter bar; only changes between
	 * VISIBLE and GONE are made, so INVISIBLE is left as is.
	 */
	final void setOptionBarVisible(boolean visible) {
		if (visible) {
			if (galleryOptionBar.getVisibility() == View.GONE) {
				galleryOptionBar.setVisibility(View.VISIBLE);
			}
		} else {
			if (galleryOptionBar.getVisibility() == View.VISIBLE) {
				galleryOptionBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Relies on each text container holding its TextView at child 0.
	 */
	private void clearTextFocus() {
		for (int i = 0; i < textLayouts.size(); i++) {
			RelativeLayout layout = textLayouts.get(i);
			TextView textView = (TextView) layout.getChildAt(0);
			textView.clearFocus();
		}
	}

	/**
	 * Shows the border strip and hides the filter bar, or hides the strip if it is showing.
	 */
	private void toggleGallery() {
		resetLayoutParams();
		if (borderList.getVisibility() != View.VISIBLE) {
			borderList.setVisibility(View.VISIBLE);
			galleryOptionBar.setVisibility(View.GONE);
		} else {
			borderList.setVisibility(View.GONE);
		}
	}

	enum CollectionType {
		COLLECTION, CANCLE_COLLECTION, QUERY_COLLECTION;
	}

}
