/*
 * Lets the user restyle the conversation list, including its background image, divider, fonts and
 * colours, while a two-row sample list in a sliding drawer shows the result. onCreate snapshots
 * the current settings into BackgroundSettings, builds the sample rows and adapter, sizes the
 * drawer and opens it. onResume calls refreshAll, which re-applies the window background, the
 * divider and the adapter so changes made elsewhere show up. Choosing a background image passes
 * through onActivityResult: a pick request leads to a crop request, the resulting bitmap is
 * written to a private file, and then the view is refreshed. On Back, the snapshot is compared
 * with the live preferences to decide between leaving at once and asking whether to keep the
 * changes.
 */
package com.velrodex.sms.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.velrodex.sms.privacy.BackgroundManager;
import com.velrodex.sms.privacy.FlagHolder;
import com.velrodex.sms.base.ToolbarActivity.ModeType;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.resources.ResourceIds.StringRes;
import com.velrodex.sms.ui2.ConversationHeader;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.widget4.ConversationHeaderView;
import com.velrodex.sms.widget4.PreferenceContainer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConversationListActivity extends ScreenLockActivity {

	/**
	 * Request codes come in pairs: each plain code has an _ALT partner, and isPrimaryRequest tells
	 * them apart so the result is stored in the matching background file.
	 */
	public static int REQUEST_CROP_BG = 161;
	public static int REQUEST_CROP_BG_ALT = 162;
	public static int REQUEST_PICK_BG = 163;
	public static int REQUEST_PICK_BG_ALT = 164;
	public static int REQUEST_CROP_SMALL = 165;
	public static int REQUEST_CROP_SMALL_ALT = 166;

	/**
	 * Taken from the drawer handle icon in onCreate and cross-faded by DrawerListener each time
	 * the drawer opens or closes.
	 */
	private TransitionDrawable handleTransition;
	private SlidingDrawer drawer;
    private ListView previewList;
    private LinearLayout previewMain;
    private PreferenceContainer contentView;
    private PreviewAdapter previewAdapter;
    /**
     * Filled by initPreviewData before setupPreviewAdapter runs, and shared by reference with
     * every PreviewAdapter built from it.
     */
    private List<ConversationHeader> previewConversations;

    /**
     * Captured once in onCreate, before any edit, so it holds the values to compare against or
     * restore when the user leaves.
     */
    private BackgroundSettings settingsSnapshot;

    /**
     * Decoded on first use by applyDividerDrawable and reused afterwards; each call wraps it in a
     * new BitmapDrawable.
     */
    private Bitmap dividerBitmap = null;
    /**
     * The drawable currently set as the window background; recycleBackground frees it before a new
     * one is loaded.
     */
    private Drawable backgroundDrawable = null;
    /**
     * Passed to getConvListDrawable; its enabled flag decides whether recycleBackground may free
     * the old bitmap.
     */
    private FlagHolder backgroundCache = new FlagHolder();

    /**
     * The window background is cleared before recycling so the window never keeps drawing a
     * recycled bitmap; only then is a new drawable fetched and set.
     */
    private void applyBackground2() {	        
    	BackgroundManager.getInstance().recycleBackupDrawables();
    	AppLog.logMessage("","apply background");
    	getWindow().setBackgroundDrawable(null);
    	recycleBackground();
        backgroundDrawable = BackgroundManager.getInstance().getConvListDrawable(this,backgroundCache);
        getWindow().setBackgroundDrawable(backgroundDrawable);
    }
    
    /**
     * In edit mode the toolbar takes the skin's toolbar colour unless that is the -1 sentinel;
     * otherwise it takes the nav background drawable if one exists. In either case, with nothing
     * usable, the toolbar keeps its current background.
     */
    private void applyPageBackground(){
    	View v=getViewSetting().getToolbar();
		if(mMultMode.isEditMode()){			
		int color=MsgDrawables.getInstance().getToolbarColor();
		if(color!=-1){
		v.setBackgroundColor(color);
		}
		}else{
			Drawable bg=MsgDrawables.getInstance()
						.getNavBackground(null);
			if(bg!=null){
	        v.setBackgroundDrawable(bg);
			}	
	    }     		
    }
 
    // The _ALT request codes save to the landscape background file.
    private boolean isPrimaryRequest(int tmpRequest){
    	if(tmpRequest != REQUEST_PICK_BG && tmpRequest != REQUEST_CROP_SMALL && tmpRequest != REQUEST_CROP_BG){
    		if(tmpRequest != REQUEST_PICK_BG_ALT && tmpRequest != REQUEST_CROP_SMALL_ALT && tmpRequest != REQUEST_CROP_BG_ALT){
    			return true;
    		}else{
    			return false;
    		}
    	}else{
    		return true;
    	}
    }
    
	/**
	 * Does nothing while the cache flag is off, which leaves backgroundDrawable set. When the flag
	 * is on, only a BitmapDrawable has its bitmap recycled, and only if it is not already
	 * recycled; other drawable types are just dropped.
	 */
	private void recycleBackground(){
        if(!backgroundCache.enabled){
        	AppLog.logMessage("","cacheflag:no need recycle");
        	return;
        }
        Drawable toClear = backgroundDrawable;
        if(toClear != null){
            if(toClear instanceof BitmapDrawable){
                Bitmap bmp = ((BitmapDrawable)toClear).getBitmap();
                if(bmp != null && !bmp.isRecycled()){
                	AppLog.logMessage("","recycle bitmap drawable");
                    bmp.recycle();
                }
            }
            backgroundDrawable = null;
        }
	}

    /**
     * Removes twelve keys and commits synchronously, so the reset is on disk when this returns.
     * Unlike resetPreferencesInstance, it leaves convUsePicKey and draftColorKey in place.
     */
    public static void resetPreferences(Context context) {
        SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(context).edit();
        editor.remove(AppPrefs.colorPrefKey);
        editor.remove(AppPrefs.subjectColorKey);
        editor.remove(AppPrefs.colorKeyBase);
        editor.remove(AppPrefs.dividerColorKey);
        editor.remove("pref_contact_font");
        editor.remove("pref_subject_font");
        editor.remove("pref_date_font");
        editor.remove("pref_show_threadmessages_counter");
        editor.remove(AppPrefs.convBackgroundColorKey);
        editor.remove(AppPrefs.displayPicKey);
        editor.remove("pref_convlistbkg_mode");
        editor.remove(AppPrefs.callForwardNumber);
        editor.commit();
    }
	
    /**
     * The drawer is hidden before the decor view is captured, so the saved screenshot shows the
     * list without the settings tray. The parent directory is created first so the file write has
     * somewhere to go.
     */
    private void dismissPreview() {
        drawer.setVisibility(View.GONE);
        CommonUtils.ensureParentDirectory(AppPrefs.getScreenshotPath());
        AppUtils.saveViewToFile(getWindow().getDecorView(), AppPrefs.getScreenshotPath());
    }
    
    /**
     * Remembers the first visible row, then picks a divider: the default title colour uses the
     * skin's divider drawable, and any other colour uses a plain 1-pixel colour line. It then
     * selects one row past the remembered one, so a list scrolled to row 0 ends on row 1.
     */
    private void applyDividerColor() {
        int listIndex = previewList.getFirstVisiblePosition();
        int drawColor = AppPrefs.getConversationTitleColor(
                getApplicationContext(), getThemePageSkinName());
        if (AppPrefs.defaultDividerColor == drawColor) {
            previewList.setDivider(getCustomDrawable(com.velrodex.sms.resources.ResourceIds.StringRes.dr_divider));
        } else {
            previewList.setDivider(new ColorDrawable(drawColor));
            previewList.setDividerHeight(1);
        }
        previewList.setSelection(listIndex + 1);
    }

    /**
     * Both branches use the same lazily decoded system divider bitmap. Only the non-custom branch
     * tints it, multiplying it by the conversation title colour, and both restore the scroll
     * position plus one row.
     */
    private void applyDividerDrawable(boolean custom){
        int listIndex = 0;
        Drawable drawable = null;
        
        if(custom){
            listIndex = previewList.getFirstVisiblePosition();
            if(dividerBitmap == null){
                dividerBitmap = BitmapFactory.decodeResource(getResources(), android.R.drawable.divider_horizontal_dark);
            }
            drawable = new BitmapDrawable(dividerBitmap);
            previewList.setDivider(drawable);
            previewList.setSelection(listIndex + 1);
        }else{
            listIndex = previewList.getFirstVisiblePosition();
            if(dividerBitmap == null){
                dividerBitmap = BitmapFactory.decodeResource(getResources(), android.R.drawable.divider_horizontal_dark);
            }
            drawable = new BitmapDrawable(dividerBitmap);
            int tcolor = AppPrefs.getConversationTitleColor(this, getThemePageSkinName());
            drawable.setColorFilter(tcolor, PorterDuff.Mode.MULTIPLY);
            previewList.setDivider(drawable);
            previewList.setSelection(listIndex + 1);
        }
    }

    /**
     * Builds two fixed sample headers with ids 0 and 1. The second differs in its boolean flags
     * and has a count of 5, so the preview shows two different row states; previews are set empty.
     */
    private void initPreviewData() {
        previewConversations = new ArrayList<ConversationHeader>(2);

        ConversationHeader ch = new ConversationHeader(0, "Jack", getString(com.velrodex.sms.resources.ResourceIds.StringRes.custom_convlist_message_hint1), "10:35PM", false, false, false, 1);
        ch.setPreview("");
        previewConversations.add(ch);

        ch = new ConversationHeader(1, "Alen", getString(com.velrodex.sms.resources.ResourceIds.StringRes.custom_convlist_message_hint2), "10:30PM", true, false, true, 5);
        ch.setPreview("");
        previewConversations.add(ch);
    }
    
    /**
     * Returns null, so no edit-mode items are added.
     */
    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    /**
     * Inflates the shared menu, then swaps the icons of menu1 and menu2 for skin drawables so they
     * match the current theme.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(com.velrodex.sms.resources.ResourceIds.MenuRes.common_menu, menu);

        MenuItem item = menu.findItem(com.velrodex.sms.resources.ResourceIds.IdRes.menu1);
        item.setIcon(getCustomDrawable(com.velrodex.sms.resources.ResourceIds.StringRes.dr_ic_online_search));
        item = menu.findItem(com.velrodex.sms.resources.ResourceIds.IdRes.menu2);
        item.setIcon(getCustomDrawable(com.velrodex.sms.resources.ResourceIds.StringRes.dr_ic_more));
        return menu;
    }
    
    /**
     * Follows the same rule as the Back key: unsaved changes bring up the confirm dialog;
     * otherwise the preview screenshot is saved and the activity finishes.
     */
    @Override
    protected void backOnNormalMode() {
    	if(settingsSnapshot.hasSettingsChanged(getApplicationContext())){
    		showSaveConfirmDialog();
    	}else{
    		dismissPreview();
    		finish();
    	}
    }

    @Override
    public ModeType getMultiModeType() {
        return null;
    }

    /**
     * The background goes first, then the divider, and last the adapter is reattached so every row
     * is rebound with the latest fonts and colours.
     */
    public void refreshAll(){
    	applyBackground2();
    	applyDividerColor();
    	reloadAdapter();
    }
    
    @Override
    public void modeChangeAfter() {
    	
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FileOutputStream outStream = null;
        // The file name used for non-primary (_ALT) requests in both save paths below.
        String noMediaTag = "hc_convlist_background_land.png";
        
        // Pick results: a result code of 0 (RESULT_CANCELED) ends the call. This branch always
        // returns before the super call at the end.
        if(requestCode == REQUEST_PICK_BG || requestCode == REQUEST_PICK_BG_ALT){            
        	if(resultCode == 0){
        		return;
        	}
        	AppLog.logMessage("result code",Integer.toString(resultCode));
        	AppLog.logMessage("pref","select pic return");
            // True only when the intent carries a URI in its data.
            boolean hasData = false;
            if(data != null){
                if(data.getData() != null){
                    if(data.getData() instanceof Uri){
                        hasData = true;
                    }
                }
            }
            Parcelable extra = null;
            // If data is null, this call throws; the exception is caught and logged, and extra
            // stays null.
            try{
                extra = data.getParcelableExtra("data");
            }catch(Exception ex){
                AppUtils.logException(ex);
            }
            // Takes the URI route when there is a URI, no extra, or an extra whose string form is
            // a content: URI. Otherwise the extra is treated as an already-cropped Bitmap and
            // saved directly.
            if(hasData || extra == null || extra.toString().startsWith("content:")){
                Uri saveUri = data == null ? null : data.getData();
                if(saveUri == null){
                    return;
                }
                String pickPath = saveUri.getPath();
                AppLog.logMessage("","tmppath:"+pickPath);
                Uri foundUri = null;
                // Paths outside the two media-store prefixes are sent to the media scanner and
                // looked up as a media URI; if the lookup fails, the original URI is kept.
                if(!pickPath.startsWith("/external/images/")&&!pickPath.startsWith("/phoneStorage/images")){                    
                	Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(pickPath)));
                    sendBroadcast(intent);
                    foundUri = AppUtils.findImageUriByPath(this.getApplicationContext(), pickPath);
                }
                if(foundUri != null){
                    saveUri = foundUri;
                }
                // Chooses the crop request, which keeps the _ALT form. With no extra, a target ROM
                // gets the full crop and other ROMs get the small crop; with an extra, the full
                // crop is always used. For example, PICK_BG_ALT with no extra on another ROM leads
                // to CROP_SMALL_ALT with flag false.
                if(extra == null){
                    if(AppUtils.isTargetRom(getApplicationContext())){
                    	if(isPrimaryRequest(requestCode)){
                    		MessageUtils.pickConversationBackground(ConversationListActivity.this, saveUri, REQUEST_CROP_BG, true, isPrimaryRequest(requestCode));
                    	}else{
                    		MessageUtils.pickConversationBackground(ConversationListActivity.this, saveUri, REQUEST_CROP_BG_ALT, true, isPrimaryRequest(requestCode));
                    	}
                    }else{
                    	if(isPrimaryRequest(requestCode)){
                    		MessageUtils.pickConversationBackground(ConversationListActivity.this, saveUri, REQUEST_CROP_SMALL, false, isPrimaryRequest(requestCode));
                    	}else{
                    		MessageUtils.pickConversationBackground(ConversationListActivity.this, saveUri, REQUEST_CROP_SMALL_ALT, false, isPrimaryRequest(requestCode));
                    	}                        
                    }
                }else{
                	if(isPrimaryRequest(requestCode)){
                		MessageUtils.pickConversationBackground(ConversationListActivity.this, saveUri, REQUEST_CROP_BG, true, isPrimaryRequest(requestCode));
                	}else{
                		MessageUtils.pickConversationBackground(ConversationListActivity.this, saveUri, REQUEST_CROP_BG_ALT, true, isPrimaryRequest(requestCode));
                	}
                    
                }
            }else{
            	// Writes the bitmap as JPEG at quality 100 to a file in app-private storage,
            	// choosing the landscape file for _ALT requests. A failed open is logged and the
            	// stream is closed in finally.
            	String saveName = "hc_convlist_background.png";
                try{
                	if(!isPrimaryRequest(requestCode)){
                		saveName = noMediaTag;
                	}
                    outStream = getApplicationContext().openFileOutput(saveName, MODE_PRIVATE);
                    if(outStream != null){
                        ((Bitmap)extra).compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    }
                }catch(FileNotFoundException ex){
                    AppLog.logMessage("",ex.toString());
                } finally{
                    if(outStream != null){
                        try{
                            outStream.close();
                        }catch(IOException ex){
                            AppLog.logMessage("",ex.toString());
                        }
                    }
                }                
                // Runs even if the write failed, so the view is refreshed and the changed flag
                // toggled either way.
                contentView.refreshConvListItem();
                applyBackground2();
                AppPrefs.toggleConvlistBgChanged(getApplicationContext());
            }
            AppLog.logMessage("pref end","");
            return;
        }
        
        // After a small crop, createConvListBackground builds the stored background for the
        // orientation given by isPrimaryRequest. A non-OK result skips all of this, and control
        // falls through to the super call.
        if(requestCode == REQUEST_CROP_SMALL || requestCode == REQUEST_CROP_SMALL_ALT){
            if(resultCode == RESULT_OK){
            	AppLog.logMessage("crop over","save  small");
                AppUtils.createConvListBackground(ConversationListActivity.this,isPrimaryRequest(requestCode));
                AppLog.logMessage("crop over","save  small over");
                contentView.refreshConvListItem();
                applyBackground2();
                AppPrefs.toggleConvlistBgChanged(getApplicationContext());
            }               
        }
        
        // Full-crop results. A non-OK result returns early and skips the super call. With OK, the
        // crop's data bitmap is saved; if there is none, nothing is written but the refresh still
        // runs.
        if(requestCode == REQUEST_CROP_BG || requestCode == REQUEST_CROP_BG_ALT){
        	AppLog.logMessage("","crop2  return");
            if(resultCode != RESULT_OK){
                return;
            }
            try{
                Parcelable extra = data.getParcelableExtra("data");
                if(extra != null){
                	String saveName = "hc_convlist_background.png";
                	if(!isPrimaryRequest(requestCode)){
                		saveName = noMediaTag;
                	}
                	
                    outStream = getApplicationContext().openFileOutput(saveName, MODE_PRIVATE);
                    if(outStream != null){
                        ((Bitmap)extra).compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    }
                }
            }catch(FileNotFoundException ex){
                AppLog.logMessage("",ex.toString());
            }finally{
                if(outStream != null){
                    try{
                        outStream.close();
                    }catch(IOException ex){
                        AppLog.logMessage("",ex.toString());
                        
                    }
                }
            }
            contentView.refreshConvListItem();
            applyBackground2();
            AppPrefs.toggleConvlistBgChanged(getApplicationContext());
        }
        // Reached by small-crop results, successful full-crop results and any other request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before findViewById, and MsgDrawables must be
        // initialised before the toolbar background or any skin drawable is read. The snapshot is
        // also taken before anything can change.
        super.onCreate(savedInstanceState);

        setContentView(com.velrodex.sms.resources.ResourceIds.LayoutRes2.custom_conversation_list);
        MsgDrawables.init(this,null);
        initSuper();
        applyPageBackground();
        updateTitle(getString(com.velrodex.sms.resources.ResourceIds.StringRes.string_inbox));

        settingsSnapshot = new BackgroundSettings();
        settingsSnapshot.captureFrom(getApplicationContext());

        initPreviewData();

        previewList = (ListView)findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.ConvListPreview);
        previewMain = (LinearLayout)findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.previewMain);
        AppUtils.setListOverscrollFooter(previewList,null);
        setupPreviewAdapter();
        drawer = (SlidingDrawer)findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.SlidingDrawer02);
        // The drawer height is half of pickValueByFlag(true) plus 40 dp. For example, 800 with a
        // density of 1.5 gives 400 + 60 = 460 px, pinned to the bottom.
        int parentHeight = AppUtils.pickValueByFlag(true) / 2;
        parentHeight += (int) (AppUtils.getDisplayDensity() * 40);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, parentHeight);
        layoutParams.gravity = Gravity.BOTTOM;
        drawer.setLayoutParams(layoutParams);
        contentView = (PreferenceContainer)findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.conv_list_content);
        contentView.setupOptionList();

        final ImageView handle = (ImageView)findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.conv_list_handle);
        handle.setBackgroundDrawable(getCustomDrawable(com.velrodex.sms.resources.ResourceIds.StringRes.dr_tray_handle));
        handle.setImageDrawable(getCustomDrawable(com.velrodex.sms.resources.ResourceIds.StringRes.dr_tray_handle_icon));
        // The handle icon drawable must be a TransitionDrawable, or this cast throws.
        handleTransition = (TransitionDrawable) handle.getDrawable();
        handleTransition.setCrossFadeEnabled(true);

        DrawerListener listener = new DrawerListener();
        drawer.setOnDrawerOpenListener(listener);
        drawer.setOnDrawerCloseListener(listener);
        drawer.setOnDrawerScrollListener(listener);

        // Opening the drawer calls DrawerListener.onDrawerOpened, which sizes the preview to the
        // space above the tray.
        drawer.open();
    }

    @Override
    protected void onDestroy() {
        AppLog.logMessage("","on destroy");
        // Releases the skin drawable data held for this activity.
        MsgDrawables.getInstance().clearData(null,this);
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.logMessage("","view animator onkeydown");
        // While the drawer is open, Back first collapses an expanded panel, and only then closes
        // the drawer; either way the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && drawer.isOpened()) {
        	if(contentView.expanded){
        		contentView.setPanelVisible(0, false);
        	}else{
        		drawer.close();
        	}            
            return true;
        }
        
        // With unsaved changes, Back shows the confirm dialog and is consumed.
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	if(settingsSnapshot.hasSettingsChanged(getApplicationContext())){
        		showSaveConfirmDialog();
        		return true;
        	}
        	// With no changes, the screenshot is saved and the super call then handles Back
        	// normally.
        	dismissPreview();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onOptionsItemSelected(int featureId) {
        return false;
    }
    
    @Override
    protected void onPause() {
        AppLog.logMessage("","on pause");
        super.onPause();
    }

    @Override
    protected void onRestart() {
    	AppLog.logMessage("","on restart");	
    	super.onRestart();
    }

    @Override
    protected void onResume() {
        // Reloads skin drawables if the theme changed while the activity was away, before
        // refreshAll redraws with them.
        MsgDrawables.initIfChanged(this,null);
        AppLog.logMessage("","on resume");
        super.onResume();
        refreshAll();
    }
    
    @Override
    protected void onStart() {
        AppLog.logMessage("","on start");
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    /**
     * Binds the sample headers into the row layout chosen by setupPreviewAdapter. It is static and
     * gets its context passed in.
     */
    private static class PreviewAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final int itemLayoutRes;
        private List<ConversationHeader> conversations;
        private final Context context;

        public PreviewAdapter(Context context, int res, List<ConversationHeader> conversations) {
            this.context = context;
            itemLayoutRes = res;
            inflater = LayoutInflater.from(context);
            this.conversations = conversations;
        }

        /**
         * An adapter built with a null list reports zero rows instead of failing.
         */
        @Override
        public int getCount() {
            if (conversations == null) {
                return 0;
            }
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            if (conversations == null) {
                return null;
            }
            return conversations.get(position);
        }

        /**
         * Every row reports id 0; the ids are not used to tell rows apart.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (null == view) {
                view = inflater.inflate(itemLayoutRes, parent, false);
            }
            if (view instanceof ConversationHeaderView) {
                ConversationHeader ch = conversations.get(position);
                ConversationHeaderView cv = (ConversationHeaderView) view;
                cv.setIsAndroid40Style(
                		AppPrefs.isAndroid40ConversationListSkin());
                cv.bindConversation(context, ch);
                String subjectFont=AppPrefs.getSubjectFont(context, null);
        		String contactFont=AppPrefs.getContactFont(context, null);
        		String dateFont=AppPrefs.getDateFont(context, null);
        		AppUtils.
        		showKeywordLabels(subjectFont, cv.subjectView, context);
        		AppUtils.
        		showKeywordLabels(contactFont, cv.fromView, context);
        		AppUtils.
        		showKeywordLabels(dateFont, cv.dateView, context);	
        		        		
            }
            return view;
        }
    }

    /**
     * The adapter is detached first. The Android 4.0 skin overrides the picture setting; otherwise
     * "no" and "small", in any case, pick their layouts, and any other value, including the
     * default "large", picks the standard layout.
     */
    public void setupPreviewAdapter() {
        previewList.setAdapter(null);
    	SharedPreferences pf = CommonUtils.getDefaultPreferences(this);
        String value = pf.getString("pkey_disp_pic", "large");
        if (AppPrefs.isAndroid40ConversationListSkin()) {
            previewAdapter = new PreviewAdapter(this, com.velrodex.sms.resources.ResourceIds.LayoutRes2.conversation_header_40, previewConversations);
        } else if ("no".equalsIgnoreCase(value)) {
        	previewAdapter = new PreviewAdapter(this, com.velrodex.sms.resources.ResourceIds.LayoutRes2.conversation_header_noavatar, previewConversations);
        }else if ("small".equalsIgnoreCase(value)) {
        	previewAdapter = new PreviewAdapter(this, com.velrodex.sms.resources.ResourceIds.LayoutRes2.conversation_header_smallavatar, previewConversations);
        }else{
        	previewAdapter = new PreviewAdapter(this, com.velrodex.sms.resources.ResourceIds.LayoutRes2.conversation_header, previewConversations);	
        }

        previewList.setAdapter(previewAdapter);
    }

    /**
     * Setting the adapter to null and back makes the list drop its rows and call getView again,
     * rebinding them with the current preferences.
     */
    public void reloadAdapter() {
        previewList.setAdapter(null);
        previewList.setAdapter(previewAdapter);
    }
    
    /**
     * Removes the same keys as the static resetPreferences, plus convUsePicKey and draftColorKey,
     * and commits synchronously.
     */
    public void resetPreferencesInstance() {
        SharedPreferences pf = CommonUtils.getDefaultPreferences(this);
        SharedPreferences.Editor editor = pf.edit();
        editor.remove(AppPrefs.colorPrefKey);
        editor.remove(AppPrefs.subjectColorKey);
        editor.remove(AppPrefs.colorKeyBase);
        editor.remove(AppPrefs.dividerColorKey);
        editor.remove("pref_contact_font");
        editor.remove("pref_subject_font");
        editor.remove("pref_date_font");
        editor.remove("pref_show_threadmessages_counter");
        editor.remove(AppPrefs.convUsePicKey);
        editor.remove(AppPrefs.convBackgroundColorKey);
        editor.remove(AppPrefs.displayPicKey);
        editor.remove("pref_convlistbkg_mode");
        editor.remove(AppPrefs.callForwardNumber);
        editor.remove(AppPrefs.draftColorKey);
        editor.commit();
    }

    /**
     * Stores the opposite of the current counter setting, so two calls bring it back to where it
     * was.
     */
    public void toggleCounterPref() {
        SharedPreferences pf = CommonUtils.getDefaultPreferences(this);
        SharedPreferences.Editor editor = pf.edit();
        editor.putBoolean("pref_show_threadmessages_counter", !AppPrefs.shouldShowThreadCounter(this));
        editor.commit();
    }

    /**
     * isOpened guards both callbacks, so the handle transition reverses only on a real state
     * change and not on a repeated callback.
     */
    private class DrawerListener implements SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerScrollListener {
        private boolean isOpened;

        public void onDrawerOpened() {
            if (!isOpened) {
                // The transition runs for 150 ms. In portrait the list height becomes
                // pickValueByFlag(true) minus the drawer height plus 7; for example, 800 - 460 + 7
                // = 347. In landscape, previewMain is narrowed to that value minus 230 dp; for
                // example, 1280 - 460 = 820 at a density of 2.
                handleTransition.reverseTransition(150);
                isOpened = true;
                ViewGroup.LayoutParams params = previewList.getLayoutParams();
                ViewGroup.LayoutParams mpara=previewMain.getLayoutParams();
                if(AppUtils.getScreenOrientation(getApplicationContext()) == Configuration.ORIENTATION_PORTRAIT){
                	params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                	int tmpHeight = AppUtils.pickValueByFlag(true);
                	tmpHeight -= drawer.getHeight();
                	tmpHeight += 7;
                	params.height = tmpHeight;
                	previewList.setLayoutParams(params);
                }else{
                	mpara.width=AppUtils.pickValueByFlag(true)-
                	(int)(AppUtils.getDisplayDensity()*230);
                	mpara.height=FrameLayout.LayoutParams.MATCH_PARENT;
                	previewMain.setLayoutParams(mpara);
                }
            }
        }

        /**
         * Undoes onDrawerOpened so the preview fills its parent again. In portrait only the list
         * height is reset, and the width stays MATCH_PARENT from opening.
         */
        public void onDrawerClosed() {
            if (isOpened) {
                handleTransition.reverseTransition(150);
                isOpened = false;
                ViewGroup.LayoutParams params = previewList.getLayoutParams();
                ViewGroup.LayoutParams mpara=previewMain.getLayoutParams();
                if(AppUtils.getScreenOrientation(getApplicationContext()) == Configuration.ORIENTATION_PORTRAIT){
                	params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    previewList.setLayoutParams(params);
                }else{
                	mpara.width = FrameLayout.LayoutParams.MATCH_PARENT;
                	mpara.height = FrameLayout.LayoutParams.MATCH_PARENT;
                	previewMain.setLayoutParams(mpara);
                }                
            }
        }

        public void onScrollStarted() {
        }

        public void onScrollEnded() {

        }
    }
    
    /**
     * Save sets the session flag, saves the screenshot and finishes, keeping the new preferences.
     * Discard writes the snapshot back and finishes without a screenshot. Because the dialog is
     * cancelable, dismissing it leaves the activity open.
     */
    public void showSaveConfirmDialog(){
    	ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
    	builder.setTitleRes(StringRes.confirm);
    	builder.setCancelable(true);
    	builder.positiveButtonRes(StringRes.confirm_save_button_title, new DialogInterface.OnClickListener() {   		
			@Override
			public void onClick(DialogInterface dialogfaceinterface, int i) {
				AppPrefs.setSessionFlag(true);
				dismissPreview();
				finish();
			}
		});    	
    	builder.negativeButtonRes(StringRes.confirm_discard_button_title, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogfaceinterface, int i) {
				settingsSnapshot.saveSettings(getApplicationContext());
				finish();
			}
		});
    	builder.setMessageRes(StringRes.confirm_settings_changed_desc);
    	builder.show2(); 
    }
    
    /**
     * Launched with request code 6001, which onActivityResult here does not handle, so its result
     * goes to the super call.
     */
    public void openThemeSettings(){
    	Intent i=new Intent(this, BubbleSettingsFragment.class);
    	startActivityIfNeeded(i, 6001);
    }
    
    /**
     * Holds thirteen values read from preferences. It is an inner class because the title colour
     * lookup needs the activity's getThemePageSkinName.
     */
    private class BackgroundSettings {
    	private int captureSettings;
    	private int subjectColor;
    	private int dateColor;
    	private String skinName;
    	private int dispMode;
        private int skinColor;
        private boolean showCounter;
        private String contactFont;
        private String subjectFont;
        private String dateFont;
        private int bgMode;
        private int bgAlpha;
        private int bgSetting;
        

        public BackgroundSettings() {
        }
        
        /**
         * Must run before hasSettingsChanged or saveSettings; until then the string fields are
         * null and the equals calls would throw.
         */
        public void captureFrom(Context context){
        	captureSettings=AppPrefs.getColorPrefKey(context);	
        	subjectColor=AppPrefs.getConversationSubjectTextColor(context);
        	dateColor=AppPrefs.getDateTextColor(context);       	
        	skinColor=AppPrefs.getConversationTitleColor(context, getThemePageSkinName());        	
        	showCounter=AppPrefs.shouldShowThreadCounter(context);
        	dispMode=AppPrefs.getSkinIndex(context);        	
        	contactFont=AppPrefs.getContactFont(context, null);
        	subjectFont=AppPrefs.getSubjectFont(context, null);   
        	dateFont=AppPrefs.getDateFont(context, null);
        	skinName=AppPrefs.getSmsFontSize(context);
        	bgMode=BackgroundManager.getInstance().getConvListBkgMode(context);
        	bgAlpha=AppPrefs.getUnreadIndicatorColor(context);	
        	bgSetting=AppPrefs.getDraftTextColor(context);       	
        }

        /**
         * Compares each captured value with a fresh read in a fixed order and returns true at the
         * first difference. Ints and the boolean use !=, and strings use equals with the captured
         * value on the left.
         */
        public boolean hasSettingsChanged(Context context) {
        	if(captureSettings!=AppPrefs.getColorPrefKey(context)){
        		return true;
        	}
        	
        	if(subjectColor!=AppPrefs.getConversationSubjectTextColor(context)){
        		return true;
        	}
        	
        	if(dateColor!=AppPrefs.getDateTextColor(context)){
        		return true;
        	}
        	
        	if(skinColor!=AppPrefs.getConversationTitleColor(context, getThemePageSkinName())){
        		return true;
        	}        	
        	if(showCounter!=AppPrefs.shouldShowThreadCounter(context)){
        		return true;
        	}
        	if(dispMode!=AppPrefs.getSkinIndex(context)){
        		return true;
        	}        	
        	if(!contactFont.equals(AppPrefs.getContactFont(context, null))){
        		return true;
        	}
        	if(!subjectFont.equals(AppPrefs.getSubjectFont(context, null))){
        		return true;
        	}
        	if(!dateFont.equals(AppPrefs.getDateFont(context, null))){
        		return true;
        	}
        	if(!skinName.equals(AppPrefs.getSmsFontSize(context))){
        		return true;
        	}
        	if(bgMode!=BackgroundManager.getInstance().getConvListBkgMode(context)){
        		return true;
        	}
        	if(bgAlpha!=AppPrefs.getUnreadIndicatorColor(context)){
        		return true;
        	}
        	if(bgSetting!=AppPrefs.getDraftTextColor(context)){
        		return true;
        	}        		
        	return false;
        }
        
        // Writes the captured values back, undoing any changes made since capture.
        public void saveSettings(Context context){
        	// Each captured value is put under the key written beside it, and commit saves
        	// synchronously, so the restore is done before the caller finishes the activity.
        	SharedPreferences.Editor editor=CommonUtils.getDefaultPreferences(context).edit();
        	editor.putInt(AppPrefs.colorPrefKey, captureSettings);
        	editor.putInt(AppPrefs.subjectColorKey, subjectColor);
        	editor.putInt(AppPrefs.colorKeyBase, dateColor);
        	editor.putInt(AppPrefs.dividerColorKey, skinColor);
        	editor.putBoolean("pref_show_threadmessages_counter", showCounter);
        	editor.putInt(AppPrefs.convBackgroundColorKey, dispMode);
        	editor.putString("pref_contact_font", contactFont);
        	editor.putString("pref_subject_font", subjectFont);
        	editor.putString("pref_date_font", dateFont);
        	editor.putString(AppPrefs.displayPicKey, skinName);
        	editor.putInt("pref_convlistbkg_mode", bgMode);
        	editor.putInt(AppPrefs.callForwardNumber, bgAlpha);
        	editor.putInt(AppPrefs.draftColorKey, bgSetting);        	
        	
        	editor.commit();
        }

    }
}
