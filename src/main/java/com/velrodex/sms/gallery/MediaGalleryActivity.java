/*
 * Full-screen media viewer that reads a type string from the launching intent and hands all
 * mode-specific work to one handler object built for that type. onCreate fills in the intent data,
 * creates the handler and lets it read its own extras, binds the views, then builds the shared
 * pager adapter and calls the handler's initData. Handlers share the outer pager, adapter, toolbar
 * and bottom-bar views, the page index in currentPosition and the per-position selectedMap, which
 * the adapter's photo callbacks update before forwarding. Photo picking keeps its choices in the
 * AttachmentCache instance and returns paths through setResult. The attachment and conversation
 * modes query message parts, or download and copy media, and start background tasks that onDestroy
 * cancels.
 */
package com.velrodex.sms.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.attachmentui.GalleryPagerAdapter;
import com.velrodex.sms.background2.DownloadService2;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarActivity2;
import com.velrodex.sms.audiomsg.AlphaImageView;
import com.velrodex.sms.audiomsg.PageIndicator;
import com.velrodex.sms.pager.PreviewViewPager;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.DefaultActivityLauncher;
import com.velrodex.sms.conversation6.MessageRecycleUtil;
import com.velrodex.sms.database.PrivacyMmsProvider;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.res.R;
import com.velrodex.sms.media2.AudioPlayerManager;
import com.velrodex.sms.media2.CopyPictureTask;
import com.velrodex.sms.media2.MediaQueryUtils;
import com.velrodex.sms.media2.MediaSaveTask;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.media2.SlideshowLoadTask;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.MmsPart;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.vo.AttachmentCache;
import com.velrodex.sms.vo.CacheEntry;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaGalleryActivity extends ToolbarActivity2 implements GalleryPagerAdapter.OnPhotoListener {
    /**
     * Extra keys shared with the callers that launch this activity or read its result.
     * goPhotoAlbumKey is put on the result intent only by the confirm button of
     * ConversationAttachHandler.
     */
    public static String goPhotoAlbumKey="gophotoalbum";
    /**
     * The value of this extra chooses the handler in initIntentData, so it has to equal one of the
     * TYPE_ constants below.
     */
    public static String activityTypeKey = "Type";
    /**
     * Start page index, 0 when absent. AttachmentAlbumHandler.queryMedia may overwrite it from the
     * message date.
     */
    public static String selectionKey = "selection";
    /**
     * When true, the bottom bar is hidden in setupGallery and showBottomLayout never shows it
     * again.
     */
    public static String hideBottomKey = "ishid";
    public static String folderPathKey = "folderPath";
    public static String pathKey = "path";
    public static String pathsKey = "paths";
    public static String originalKey = "Original";
    /**
     * conversationIdKey and messageIdKey are read as ints by the attachment and recycle handlers,
     * which default them to 0 and -1.
     */
    public static String conversationIdKey = "cid";
    public static String messageIdKey = "mid";
    public static String searchTypeKey = "mediasearchtype";
    public static String filePathKey = "filepath";

    public static String singleKey = "issingle";
    public static String addressKey = "address";
    public static String msgDataKey = "msgdata";
    /**
     * Part id that AttachmentAlbumHandler uses to pick one part among parts sharing a message
     * date. It is -1 when absent.
     */
    public static String selectPartIdKey = "select_partid";
    /**
     * Request code for CropActivity, which the share buttons start. onActivityResult passes it on
     * to the handler only for RESULT_OK.
     */
    private static final int REQUEST_SHARE = 10;
    /**
     * These are the values of activityTypeKey. initIntentData builds a handler for NORMAL_PHOTO,
     * MAIN_ACTIVITY, ATTACHMENT, CONVERSATION_MMS, CONVERSATION_LIST, SIMPLE_LIST and RECYCLE.
     */
    public static final String TYPE_NORMAL_PHOTO = "nomalAhoto";
    public static final String TYPE_MAIN_ACTIVITY = "mainActivity";
    public static final String TYPE_ATTACHMENT = "attachmentActivity";
    public static final String TYPE_CONVERSATION_LIST = "conversationList";
    public static final String TYPE_CONVERSATION_MMS = "conversationmms";
    public static final String TYPE_SIMPLE_LIST = "simplelist";
    public static final String TYPE_RECYCLE = "recycle";
    public static final String TYPE_MMS_PLUS = "mmsplus";
    public static final String TYPE_MMS = "mms";


    /**
     * Every handler binds this pager to pagerAdapter, either in initData or, in file mode, after
     * SlideshowLoadTask finishes.
     */
    private PreviewViewPager previewPager;
    private PageIndicator pageIndicator;

    private TextView picSizeText;
    private CheckBox originalCheckBox;
    private RelativeLayout originalLayout;
    /**
     * Created once in setupGallery. Handlers feed it either a path list through setPaths or a
     * cursor through setCursor, and it reports page selection back through OnPhotoListener.
     */
    private GalleryPagerAdapter pagerAdapter;
    /**
     * Album folder whose photos PhotoAlbumHandler queries. onItemClick replaces it when a preview
     * entry belongs to another folder.
     */
    private String folderPath;

    private CheckBox selectCheckBox;
    private RelativeLayout selectLayout;
    private LinearLayout bottomLayout;
    private RecyclerView selectRecycler;
    /**
     * Toolbar container that each onTap implementation slides out and back through hideTopBar and
     * showTopBar.
     */
    private FrameLayout collapseContainer;
    private AlphaImageView shareButton;



    /**
     * Inflated without a parent because handlers place it in the toolbar as the action view of
     * menu1. confirmButton lives inside it.
     */
    private View confirmView;
    private TextView confirmButton;
    private boolean hideBottom;


    /**
     * Page index shared by all handlers. Page listeners update it, and menu actions, titles and
     * queryMedia's positioning read or overwrite it.
     */
    private int currentPosition = 0;
    private ProgressBar progressBar;
    /**
     * Background tasks started by the conversation and attachment handlers. Only the latest
     * instance of each is kept, and onDestroy cancels those.
     */
    private CopyPictureTask saveTask;
    private MediaSaveTask loadTask;
    private SlideshowLoadTask convertTask;
    public String activityType;
    private ImageView attachmentImage;
    /**
     * Mode delegate chosen once in initIntentData. Every outer callback checks it for null before
     * forwarding.
     */
    private GalleryHandler handler;
    /**
     * Maps a page position to the last selected or deselected state the adapter reported. get
     * returns false for any position never reported.
     */
    private SparseBooleanArray selectedMap;
    /**
     * Copied from selectPartIdKey, with -1 meaning no part was requested. It is read only by
     * queryMedia's same-date search.
     */
    private int targetMediaId=-1;

    /**
     * Runs after initViews, because the handler's initData uses views and pagerAdapter. The
     * adapter is therefore created before initData is called.
     */
    private void setupGallery() {
        // Hides the bar without animation at start-up. showBottomLayout also checks hideBottom, so
        // tap toggling cannot bring it back.
        if (hideBottom) {
            bottomLayout.setVisibility(View.GONE);
        }
        selectedMap = new SparseBooleanArray();
        pagerAdapter = new GalleryPagerAdapter(this);
        handler.initData();
        pagerAdapter.setListener(this);
    }


    /**
     * Runs before initViews. Handlers' onNewIntent may therefore only store extras, because view
     * fields are still null at this point.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        activityType=intent.getStringExtra(activityTypeKey);
        currentPosition = intent.getIntExtra(selectionKey, 0);
        hideBottom=intent.getBooleanExtra(hideBottomKey,false);
        folderPath=intent.getStringExtra(folderPathKey);
        targetMediaId=intent.getIntExtra(selectPartIdKey,-1);
        AppLog.logDefault(TAG,"initIntentData ,activityType : " + activityType +
                "show_selection: " + currentPosition+"isHidButtomlt: "+hideBottom+
        "mFolderPath: "+folderPath);
        // Plain string comparison against the TYPE_ constants. ATTACHMENT and CONVERSATION_MMS
        // share one handler, which checks the outer type again to show the file icon.
        if(TYPE_NORMAL_PHOTO.equals(activityType)){
            handler=new PhotoAlbumHandler();
        }else if(TYPE_MAIN_ACTIVITY.equals(activityType)){
            handler=new ConversationAttachHandler();
        }else if(TYPE_ATTACHMENT.equals(activityType)||TYPE_CONVERSATION_MMS.equals(activityType)){
            handler=new AttachmentAlbumHandler();
        }else if(TYPE_CONVERSATION_LIST.equals(activityType)){
            handler=new ConversationPictureHandler();
        }else if(TYPE_SIMPLE_LIST.equals(activityType)){
            handler=new SimplePictureHandler();
        }else if(TYPE_RECYCLE.equals(activityType)){
            handler=new RecycleHandler();
        }
        // Lets the chosen handler read its own extras from the same intent before onCreate and
        // initData run.
        handler.onNewIntent(intent);
    }

    /**
     * Looks up every shared view. It must run before setupGallery because handlers configure these
     * views in initData.
     */
    private void initViews() {
        confirmView = LayoutInflater.from(this).inflate(R.layout.media_confirm_bt_ly, null);
        confirmButton = confirmView.findViewById(R.id.media_confirm_btn);
        shareButton = findViewById(R.id.gallery_shear);
        previewPager = findViewById(R.id.preview_vp);
        originalCheckBox = findViewById(R.id.gy_original_cb);
        picSizeText = findViewById(R.id.gy_pic_size);
        bottomLayout = findViewById(R.id.gallery_buttom_ly);
        progressBar=findViewById(R.id.gallery_pb);
        pageIndicator=findViewById(R.id.circleindicator);
        collapseContainer = findViewById(R.id.collapContainter);
        originalLayout=findViewById(R.id.gallery_original_ly);
        selectCheckBox= findViewById(R.id.gallery_chiocephoto_cb);
        selectLayout=findViewById(R.id.gallery_chiocephoto_ly);
        selectRecycler=findViewById(R.id.gallery_seletphoto_rcy);
        attachmentImage=findViewById(R.id.gallery_attachment_iv);
        // The spinner starts hidden. Only the http download in ConversationPictureHandler shows
        // it, through showProgress.
        progressBar.setVisibility(View.GONE);

    }
    /**
     * Acts only while the bar is visible, so repeated taps do not restart the slide-out animation.
     */
    public void hideBottomLayout(){
        if (bottomLayout.getVisibility()==View.VISIBLE){
            bottomLayout.setVisibility(View.GONE);
            Animation animation =
                    AnimationUtils.loadAnimation(this, R.anim.activity_translate_out);
            bottomLayout.startAnimation(animation);
        }
    }

    public void hideProgress() {
        if (progressBar.getVisibility()==View.VISIBLE){
            progressBar.setVisibility(View.GONE);
        }
    }
    /**
     * Slides the bar upward by its own height over 150 ms. For a 168 px container the animation
     * runs from y 0 to -168. The check on visibility keeps a second call from animating again.
     */
    public void hideTopBar(){
        if (collapseContainer.getVisibility()==View.VISIBLE){
            Animation animation = new TranslateAnimation(
                    0,
                            0,
                            0,
                            -collapseContainer.getHeight());
            animation.setDuration(150L);
            collapseContainer.setVisibility(View.GONE);
            collapseContainer.startAnimation(animation);
        }
    }

    /**
     * The extra check on hideBottom keeps a bar hidden by the intent hidden through every tap
     * toggle.
     */
    public void showBottomLayout(){
        if (bottomLayout.getVisibility()==View.GONE&&!hideBottom){
            bottomLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this,R.anim.activity_translate_in);
            bottomLayout.startAnimation(animation);
        }
    }

    public void showProgress() {
        if (progressBar.getVisibility()==View.GONE){
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of hideTopBar: the bar enters from minus its height to 0 over 150 ms, and only when
     * it is currently GONE.
     */
    public void showTopBar(){
        if (collapseContainer.getVisibility()==View.GONE){
            Animation animation = new TranslateAnimation(
                    0,
                            0,
                            -collapseContainer.getHeight(),
                            0);
            animation.setDuration(150L);
            collapseContainer.setVisibility(View.VISIBLE);
            collapseContainer.startAnimation(animation);
        }
    }

    /**
     * Contract each gallery mode implements. onNewIntent, onCreate and initData run in that order
     * while the activity is being created. The remaining methods are driven by taps, menus,
     * results, back presses and the adapter's selection reports.
     */
    private interface GalleryHandler{
        void onPhotoDeselected(int position);

        void addNormalBarItem(Menu normalMenus);

        void onTap(View v, float leftRatio, float topRatio);

        void onResult(int requestCode, Intent data);

        void onNewIntent(Intent intent);

        void initData();

        void onBack();

        void onPhotoSelected(int position);

        void onCreate();

        void onOptionsItemSelected(int itemId);
    }


    /**
     * Records the state in selectedMap before delegating, so handler code that reads selectedMap
     * already sees this position as selected.
     */
    @Override
    public void onPhotoSelected(int position) {
        selectedMap.put(position,true);
        if(handler!=null){
            handler.onPhotoSelected(position);
        }
    }

    /**
     * No edit-mode items are supplied. This screen builds only the normal toolbar menu, through
     * the handler.
     */
    @Override
    public Menu addEditBarItem(Menu editMenus) {
        return null;
    }

    /**
     * The handler inflates its own menu into normalMenus. The same menu object is returned whether
     * or not a handler exists.
     */
    @Override
    public Menu addNormalBarItem(Menu normalMenus) {
        if(handler!=null){
            handler.addNormalBarItem(normalMenus);
        }
        return normalMenus;
    }

    /**
     * The toolbar's back action goes to the handler's onBack, the same path that onKeyDown uses
     * for the Back key.
     */
    @Override
    protected void backOnNormalMode() {
        if(handler!=null){
            handler.onBack();
        }
    }

    @Override
    public void onTap(View v, float leftRatio, float topRatio) {
        if(handler!=null){
            handler.onTap(v,leftRatio,topRatio);
        }
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    /**
     * Previews one photo passed in by path. The toolbar confirm button, relabelled as the photo
     * album, returns RESULT_OK with goPhotoAlbumKey set to true. A tap toggles only the top bar,
     * because initData hides the bottom bar for good.
     */
    public class ConversationAttachHandler implements GalleryHandler{

        private ArrayList<String> photos;
        @Override
        public void onPhotoDeselected(int position) {
        }

        @Override
        public void addNormalBarItem(Menu normalMenus) {
            // menu1 carries the shared confirm view and menu2 is hidden. Every handler that uses
            // common_menu follows this pattern.
            getMenuInflater().inflate(R.menu.common_menu, normalMenus);
            normalMenus.findItem(R.id.menu1).setTitle(getString(R.string.main_confirm));
            normalMenus.findItem(R.id.menu1).setActionView(confirmView);
            normalMenus.findItem(R.id.menu2).setVisible(false);
        }
        @Override
        public void onTap(View v, float leftRatio, float topRatio) {
            if (collapseContainer.getVisibility()==View.VISIBLE){
                hideTopBar();
            }else{
                showTopBar();
            }
        }
        @Override
        public void onResult(int requestCode, Intent data) {

        }

        @Override
        public void onNewIntent(Intent intent) {
            // The literal "path" is the same string as pathKey. A missing extra leaves a
            // one-element list holding null.
            String photo=intent.getStringExtra("path");
            AppLog.logDefault(TAG,"MediaConversatinAttachGallery onNewIntent path: "+photo);
            photos=new ArrayList<>();
            photos.add(photo);
        }

        @Override
        public void initData() {
            // A path list of one element, passed to setPaths with the same second argument of 0
            // that the other path-list handlers use.
            pagerAdapter.setPaths(photos,0);
            previewPager.setAdapter(pagerAdapter);
            updateTitle(getString(R.string.pref_prepare_look_title));
            bottomLayout.setVisibility(View.GONE);
            confirmButton.setText(R.string.photo_album);
            // Returning RESULT_OK with the album flag tells the caller to open the photo album.
            // The activity then finishes without returning a path.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.putExtra(goPhotoAlbumKey,true);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });

        }

        @Override
        public void onBack() {
            finish();
        }

        @Override
        public void onPhotoSelected(int position) {

        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onOptionsItemSelected(int itemId) {

        }
    }

    /**
     * 处理图片相册点击的时候的操作
     */
    public class PhotoAlbumHandler implements GalleryHandler,View.OnClickListener ,ItemClickListener{

        /**
         * Row count of the folder cursor, used as the denominator of the n/total title. It stays 0
         * if the query returns null.
         */
        private int totalCount;
        /**
         * Initial state of the original-quality checkbox, taken from the intent. The result
         * intents carry back the checkbox state, not this field.
         */
        private boolean originalChecked;
        private PreviewAdapter previewAdapter;
        /**
         * In single mode, confirm is always enabled, the label has no count, and only the current
         * page's path is returned.
         */
        private boolean singleMode;
        /**
         * The select row is refreshed only when the deselected page is the one on screen. Other
         * pages are refreshed as they become current.
         */
        @Override
        public void onPhotoDeselected(int position) {
            if (position==previewPager.getCurrentItem()){
                refreshSelectButton();
            }
        }

        @Override
        public void addNormalBarItem(Menu normalMenus) {
            getMenuInflater().inflate(R.menu.common_menu, normalMenus);
            normalMenus.findItem(R.id.menu1).setTitle(getString(R.string.main_confirm));
            normalMenus.findItem(R.id.menu1).setActionView(confirmView);
            normalMenus.findItem(R.id.menu2).setVisible(false);
            // The confirm click is wired here, when the menu is built, rather than in initData.
            // The button only triggers onConfirmClick once the toolbar menu exists.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfirmClick();
                }
            });
        }

        /**
         * Visibility of the top bar alone decides the direction, so both bars always move together
         * in this mode.
         */
        @Override
        public void onTap(View v, float leftRatio, float topRatio) {
            if (collapseContainer.getVisibility()==View.VISIBLE){
                    hideBottomLayout();
                    hideTopBar();
            }else{
                    showBottomLayout();
                    showTopBar();
            }
        }
        @Override
        public void onResult(int requestCode, Intent data) {
            // CropActivity returns the cropped file in paths and the id of the cropped media. A
            // mediaId of -1 means there is nothing to apply.
            if (requestCode==REQUEST_SHARE){
                ArrayList<String> paths = data.getStringArrayListExtra("paths");
                int mediaId=data.getIntExtra("mediaId",-1);//裁剪过的id
                if(mediaId==-1){
                    return;
                }
                // Records the new path for this media id, with the page's current path passed as
                // the third argument. After the label is set, getPathAt returns the cropped path
                // for this id instead of the cursor's column 0.
                AttachmentCache.getInstance().replacePath(mediaId,paths.get(0),getPathAt(previewPager.getCurrentItem()));
                //标签为裁剪后的图像地址
                AttachmentCache.getInstance().putLabel(mediaId,paths.get(0));
                // Both the preview strip and the pager are refreshed so each shows the cropped
                // file in place of the original.
                previewAdapter.notifyDataSetChanged();
                pagerAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onNewIntent(Intent intent) {
            originalChecked = intent.getBooleanExtra(originalKey, false);
            singleMode=intent.getBooleanExtra(singleKey,false);
            AppLog.logDefault(TAG,"MediaPhotoAlbumGallery onNewIntent mOriginal :" + originalChecked+"isSingle: "+singleMode);
        }

        /**
         * Loads the folder's photo cursor into the pager, restores the checkbox state and confirm
         * label, fills the preview strip from AttachmentCache, and registers the click and page
         * listeners. setCurrentItem runs last, so the page listener handles the initial jump.
         */
        @Override
        public void initData() {
            // A null cursor is still handed to the adapter. totalCount then stays 0 and getPathAt
            // returns null.
            Cursor photoCursor = MediaQueryUtils.queryAllPhotos(folderPath);
            if (photoCursor!=null){
                totalCount=photoCursor.getCount();
            }
            pagerAdapter.setCursor(photoCursor,1);
            previewPager.setAdapter(pagerAdapter);
            originalCheckBox.setChecked(originalChecked);
            updateConfirmButton();
            updatePageInfo();
            selectRecycler.setLayoutManager(new LinearLayoutManager(MediaGalleryActivity.this,RecyclerView.HORIZONTAL,false));
             // The strip is built over the list from AttachmentCache.getEntries(). The select
             // handler calls notifyDataSetChanged after each change to the cache.
             previewAdapter = new PreviewAdapter(MediaGalleryActivity.this, AttachmentCache.getInstance().getEntries());
            previewAdapter.setItemClickListener(this);
            selectRecycler.setAdapter(previewAdapter);
            // The strip stays hidden until at least one photo is cached. updateSelectRecycler
            // keeps this rule after each toggle.
            if(AttachmentCache.getInstance().getEntryCount()>0){
                selectRecycler.setVisibility(View.VISIBLE);
            }
            shareButton.setOnClickListener(this);
            selectLayout.setOnClickListener(this);
            originalLayout.setOnClickListener(this);
            previewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps currentPosition in step with swipes, because the select toggle, the
                    // media id lookup and confirm all read it rather than the pager.
                    currentPosition =position;
                    updatePageInfo();
                    refreshSelectButton();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            previewPager.setCurrentItem(currentPosition);
        }

        @Override
        public void onBack() {
            // Backing out still returns RESULT_OK, with iscomfirm false and the original-quality
            // state, so the caller can keep that choice without taking paths.
            Intent intent=new Intent();
            intent.putExtra("iscomfirm",false);
            intent.putExtra(originalKey,originalCheckBox.isChecked());
            setResult(RESULT_OK,intent);
            finish();
        }

        @Override
        public void onPhotoSelected(int position) {
            if (position==previewPager.getCurrentItem()){
                refreshSelectButton();
            }
        }

        /**
         * The select row is enabled only when the adapter has reported the current page as
         * selected. Pages never reported count as false.
         */
        public void refreshSelectButton(){
                selectLayout.setEnabled(selectedMap.get(previewPager.getCurrentItem()));
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Opens CropActivity with the current page's path, which may already be a cropped
            // path, and its media id. The result returns through onResult with REQUEST_SHARE.
            if (id == R.id.gallery_shear) {
                Intent intent = new Intent(MediaGalleryActivity.this, CropActivity.class);
                intent.putExtra("sharePath", getPathAt(previewPager.getCurrentItem()));
                intent.putExtra("mediaId", pagerAdapter.getMediaId(currentPosition));
                startActivityForResult(intent, REQUEST_SHARE);
            } else if (id == R.id.gallery_chiocephoto_ly) {
                String pathAt = getPathAt(currentPosition);
                int mediaId = pagerAdapter.getMediaId(currentPosition);
                boolean hasEntry = AttachmentCache.getInstance().hasEntry(mediaId);
                if (hasEntry) {
                    AttachmentCache.getInstance().removeEntry(mediaId);
                    updateConfirmEnabled();
                } else {
                    int entryCount = AttachmentCache.getInstance().getEntryCount();
                    int maxCount = AttachmentCache.getInstance().maxCount;
                    if(entryCount>=maxCount){
                        Toast.makeText(MediaGalleryActivity.this,getString(R.string.photo_select_limit_str),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //超过大小限制时不允许继续选择
                    if(isOverSizeLimit(pathAt)){
                        Toast.makeText(MediaGalleryActivity.this,getString(R.string.photo_size_limit_str),Toast.LENGTH_SHORT).show();
                            return;
                    }
                     // The entry keeps the page position and folder together with the id and path.
                     // onItemClick later reads getType() as the page and getTitle() as the folder
                     // to jump back to it.
                     AttachmentCache.getInstance().addEntry(currentPosition,mediaId,folderPath,pathAt);
                    if (!originalCheckBox.isChecked()){
                        updateConfirmEnabled();
                    }
                }
                // The checkbox takes the new state, the inverse of hasEntry. The crop button is
                // enabled only for photos that are now selected.
                selectCheckBox.setChecked(!hasEntry);
                shareButton.setEnabled(selectCheckBox.isChecked());
                updateConfirmButton();
                previewAdapter.notifyDataSetChanged();
                updateSelectRecycler();
            } else if (id == R.id.gallery_original_ly) {
                // Tapping the row flips the checkbox. Nothing else is recalculated until the next
                // select toggle or confirm reads it.
                if(originalCheckBox.isChecked()){
                    originalCheckBox.setChecked(false);
                }else{
                    originalCheckBox.setChecked(true);
                }
            }
        }

        /**
         * Consulted only while original quality is checked. It then returns
         * MediaQueryUtils.isFileSizeWithinLimit for the file length. With the box unchecked it
         * returns false, so size never blocks a selection.
         */
        private boolean isOverSizeLimit(String pathAt) {
            long fileLength = AppUtils.getFileLength(pathAt);
            if(originalCheckBox.isChecked()){
               return MediaQueryUtils.isFileSizeWithinLimit(fileLength);
            }
            return false;
        }

        /**
         * Original quality needs the stored preference user_attachment_picture_permission. Without
         * it the consent dialog is shown and the activity stays open, so the user has to confirm
         * again.
         */
        private void onConfirmClick() {
            if(originalCheckBox.isChecked()&&!AppPrefs.getBoolean("user_attachment_picture_permission", false)){
                AppUtils.showAttachmentConsent(MediaGalleryActivity.this);
                return;
            }
            finishWithResult();
        }

        /**
         * Builds the confirm result: iscomfirm true, the original flag, and paths. In single mode
         * paths holds only the current page, whatever the cache contains. Otherwise it holds every
         * cached path, possibly from several folders.
         */
        private void finishWithResult() {
            Intent intent = new Intent();
            intent.putExtra("iscomfirm", true);
            intent.putExtra(originalKey, originalCheckBox.isChecked());
            if(singleMode){
                String pathAt = getPathAt(currentPosition);
                ArrayList<String> paths = new ArrayList<>();
                paths.add(pathAt);
                intent.putStringArrayListExtra("paths",paths);
            }else{
                ArrayList<String> paths = AttachmentCache.getInstance().getPaths();
                intent.putStringArrayListExtra("paths",paths);
            }
            setResult(RESULT_OK, intent);
            finish();

        }

        @Override
        public void onCreate() {

        }
        /**
         * 更新确定按键的可用状态和已选数量/上限
         */
        private void updateConfirmButton() {
            // The count comes from the cache, not the current folder. For example, 3 cached photos
            // with maxCount 9 give the confirm text followed directly by "3/9".
            int size = AttachmentCache.getInstance().getPaths().size();
            if (size>0||singleMode){
                confirmButton.setEnabled(true);
            }else{
                confirmButton.setEnabled(false);
            }
            //一张图片也未选时确定按键不生效
            String confirmLabel;
            if(singleMode){
                confirmLabel=getResources().getString(R.string.main_confirm);
            }else{
                confirmLabel = getResources().getString(R.string.main_confirm) + size + "/" + AttachmentCache.getInstance().maxCount;
            }
            confirmButton.setText(confirmLabel);
        }

        /**
         * Enables or disables the original-quality checkbox, its row and the size label together,
         * according to AttachmentCache.isAllPathsValid(). The confirm button is not changed here.
         */
        private void updateConfirmEnabled() {
            boolean valid = AttachmentCache.getInstance().isAllPathsValid();
            originalCheckBox.setEnabled(valid);
            originalLayout.setEnabled(valid);
            picSizeText.setEnabled(valid);
        }

        private void updatePageInfo() {
            // Evaluation is left to right, so currentPosition + 1 is added as an integer before
            // the string is joined. Page 0 of 25 shows "1/25".
            updateTitle(currentPosition +1+"/" + totalCount);
            int i = pagerAdapter.getMediaId(currentPosition);
            // The checkbox mirrors cache membership by media id, so a photo picked earlier shows
            // as checked when the user swipes back to it.
            selectCheckBox.setChecked(AttachmentCache.getInstance().hasEntry(i));
            shareButton.setEnabled(selectCheckBox.isChecked());
        }

        /**
         * Shows the strip only while the cache holds entries. Each visibility check avoids setting
         * the state it already has.
         */
        private void updateSelectRecycler() {
            if(AttachmentCache.getInstance().getEntryCount()>0){
               if(selectRecycler.getVisibility()==View.GONE){
                   selectRecycler.setVisibility(View.VISIBLE);
               }
            }else{
                if(selectRecycler.getVisibility()==View.VISIBLE){
                    selectRecycler.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Jumps to a tapped strip entry. The entry is read from the tag set in onBindViewHolder.
         * When it belongs to another folder, that folder's cursor is loaded into the pager first,
         * so the stored position refers to the right list.
         */
        @Override
        public void onItemClick(View view) {
            CacheEntry entry = (CacheEntry)view.getTag(R.id.tag_first);
            if (previewPager==null||entry==null){
                return;
            }
            currentPosition =entry.getType();
            String folderTitle = entry.getTitle();
            // TextUtils.equals treats two nulls as equal, so a null folder matches a null entry
            // title and no query is made.
            if (!TextUtils.equals(folderTitle,folderPath)){
                folderPath=folderTitle;
                Cursor loader = MediaQueryUtils.queryAllPhotos(folderPath);
                pagerAdapter.setCursor(loader,1);
                pagerAdapter.notifyDataSetChanged();
                totalCount=loader.getCount();
                updateTitle(currentPosition +1+"/" + totalCount);
            }
            // Jumps without smooth scrolling. This may cross many pages when the entry is far from
            // the current photo.
            previewPager.setCurrentItem(currentPosition,false);
        }

        @Override
        public void onOptionsItemSelected(int itemId) {

        }

        /**
         * Column 1 of the photo cursor is the media id and column 0 is the file path. A label
         * stored for the id, the cropped path set in onResult, takes precedence. Returns null when
         * there is no cursor.
         */
        private  String getPathAt(int position){
            Cursor photoCursor = pagerAdapter.getCursor();
            if (photoCursor==null){
                return null;
            }else{
                photoCursor.moveToPosition(position);
                int anInt = photoCursor.getInt(1);
                String label = AttachmentCache.getInstance().getLabel(anInt);
                if(!TextUtils.isEmpty(label)){
                    return label;
                }
                return photoCursor.getString(0);
            }
        }


        /**
         * Horizontal strip of thumbnails for the cached entries. Tapping a thumbnail forwards to
         * ItemClickListener, which is PhotoAlbumHandler here.
         */
        public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewHolder> {
            private int selectedPosition=-1;
            private ArrayList<CacheEntry> items;
            private Context context;
            private ItemClickListener itemClickListener;
            private LayoutInflater inflater;
            /**
             * Source id of the entry drawn with the ring. -1 matches no entry until setHighlightId
             * is called, and setHighlightId rebinds every row.
             */
            private int highlightId=-1;

            public PreviewAdapter(Context context,ArrayList<CacheEntry> items){
                this.items=items;
                this.context=context;
                this.inflater=LayoutInflater.from(context);
            }

            public void setHighlightId(int highlightId) {
                this.highlightId = highlightId;
                notifyDataSetChanged();
            }

            @Override
            public void onBindViewHolder(@NonNull PreviewHolder holder, int position) {
                CacheEntry entry = items.get(position);
                // The edit badge follows the entry's own selected flag, not cache membership,
                // which every entry in this list already has.
                if(entry.isSelected()){
                    holder.editIcon.setVisibility(View.VISIBLE);
                }else {
                    holder.editIcon.setVisibility(View.GONE);
                }
                String imagePath = entry.getPath();
                Uri uri;
                if (imagePath.contains("file://")||imagePath.contains("content://")){
                    uri= Uri.parse(imagePath);
                }else {
                    uri= Uri.fromFile(new File(imagePath));
                }
                // The entry is stored as a tag so onItemClick can recover it from the clicked view
                // without a position lookup.
                holder.imageView.setTag(R.id.tag_first,entry);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            if(itemClickListener!=null){
                                itemClickListener.onItemClick(v);
                            }
                    }
                });
                // The ring needs both the matching source id and the same folder as the pager,
                // because ids from different folders are compared in the same list.
                if(highlightId==entry.getSourceId()&& TextUtils.equals(folderPath,entry.getTitle())){
                    holder.selectRing.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.circleline_ship));
                }else{
                    holder.selectRing.setBackgroundDrawable(null);
                }
                // Thumbnails are decoded at 180 by 180 and center-cropped, with a placeholder
                // shown while Glide loads.
                com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions()
                        .override(180, 180)
                        .placeholder(R.drawable.empty_photo)
                        .centerCrop();
                Glide.with(context).load(uri).apply(options).into(holder.imageView);
            }

            @NonNull
            @Override
            public PreviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new PreviewHolder(inflater.inflate(R.layout.gallary_preview_item,parent,false));
            }

            public void setItemClickListener(ItemClickListener itemClickListener) {
                this.itemClickListener = itemClickListener;
            }
            public class PreviewHolder extends RecyclerView.ViewHolder{
                private ImageView imageView;
                private ImageView selectRing;
                private ImageView editIcon;
                public PreviewHolder(@NonNull View itemView) {
                    super(itemView);
                    imageView=itemView.findViewById(R.id.gallery_preview_iv);
                    selectRing=itemView.findViewById(R.id.gallery_preview_round);
                    editIcon=itemView.findViewById(R.id.galley_preview_editic_iv);
                }
            }
            @Override
            public int getItemCount() {
                if(items!=null){
                    return items.size();
                }
                return 0;
            }
        }
    }

    /**
     * Previews a caller-supplied list of paths without per-photo selection. Confirm returns the
     * whole list with the original flag. The crop button forwards CropActivity's result straight
     * back to the caller. The adapter's selection reports switch the confirm and crop buttons on
     * and off.
     */
    public class SimplePictureHandler implements GalleryHandler,View.OnClickListener{

       private String label;
       private ArrayList<String> photos;
        @Override
        public void onPhotoDeselected(int position) {
            // A deselected page disables confirm and crop whatever its position. onPhotoSelected
            // re-enables them.
            confirmButton.setEnabled(false);
            shareButton.setEnabled(false);
        }

        @Override
        public void addNormalBarItem(Menu normalMenus) {
            getMenuInflater().inflate(R.menu.common_menu, normalMenus);
            normalMenus.findItem(R.id.menu1).setTitle(getString(R.string.main_confirm));
            normalMenus.findItem(R.id.menu1).setActionView(confirmView);
            normalMenus.findItem(R.id.menu2).setVisible(false);
        }

        @Override
        public void onTap(View v, float leftRatio, float topRatio) {
            if (collapseContainer.getVisibility()==View.VISIBLE){
                hideBottomLayout();
                hideTopBar();
            }else{
                showBottomLayout();
                showTopBar();
            }
        }
        @Override
        public void onResult(int requestCode, Intent data) {
            if (requestCode==REQUEST_SHARE){
                // The crop result intent is reused as this activity's result, with iscomfirm
                // added, so the caller receives the cropped paths directly.
                data.putExtra("iscomfirm",true);
                setResult(RESULT_OK,data);
                finish();
            }
        }

        @Override
        public void onNewIntent(Intent intent) {

            // The list may be null. initData then returns early and nothing is bound.
            photos =intent.getStringArrayListExtra(pathsKey);
            AppLog.logDefault(TAG,"SimplePictureGallery onNewIntent photos: "+ photos);
        }

        @Override
        public void initData() {
            if (photos ==null){
                return;
            }
            // Hides the select row, because this mode has no per-photo picking.
            selectLayout.setVisibility(View.GONE);
            pagerAdapter.setPaths(photos, 0);
            previewPager.setAdapter(pagerAdapter);
            updateTitle(getString(R.string.pref_prepare_look_title));
            confirmButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            originalLayout.setOnClickListener(this);
        }

        @Override
        public void onBack() {
            finish();
        }

        @Override
        public void onPhotoSelected(int position) {
        confirmButton.setEnabled(true);
        shareButton.setEnabled(true);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.gallery_shear) {
                Intent intent = new Intent(MediaGalleryActivity.this, CropActivity.class);
                // The crop source is the original list entry at the visible page. Crop results are
                // not written back into photos.
                intent.putExtra("sharePath", photos.get(previewPager.getCurrentItem()));
                startActivityForResult(intent, REQUEST_SHARE);
            } else if (id == R.id.media_confirm_btn) {
                confirmAndReturn();
            } else if (id == R.id.gallery_original_ly) {
                originalCheckBox.setChecked(!originalCheckBox.isChecked());
            }
        }

        @Override
        public void onCreate() {

        }

        /**
         * Returns the unchanged input list under pathsKey with the original-quality state, then
         * finishes.
         */
        private void confirmAndReturn() {
            Intent intent = new Intent();
            intent.putExtra(originalKey, originalCheckBox.isChecked());
            intent.putStringArrayListExtra(pathsKey, photos);
            intent.putExtra("iscomfirm", true);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onOptionsItemSelected(int itemId) {

        }
    }

    /**
     * Shows the image, audio and video parts of a conversation or a message, opening at the part
     * matching the message date. Its toolbar can open the message in its thread, forward or share,
     * collect or uncollect images after login, and download. Its int field activityType hides the
     * outer string field, so code that needs the string uses
     * MediaGalleryActivity.this.activityType.
     */
    class AttachmentAlbumHandler implements GalleryHandler,MediaSaveTask.OnResultListener{
        /**
         * Message date from the intent. 0 skips date positioning in queryMedia.
         */
        private long dataTime;
        private int conversationId;
        private int messageId;
        /**
         * 0 filters by the conversation, including merged conversation ids. 1 filters by one
         * message id. Any other value applies no id filter.
         */
        private int selectionType;
        /**
         * 1 selects images, 2 video and 3 audio, including the separate ogg audio type. Any other
         * value selects all three.
         */
        private int searchType;
        /**
         * Read from the extra "activityTyPe". 1 switches queries to the privacy part provider and
         * message location to the privacy thread. 0 uses the normal thread.
         */
        private int activityType;
        private String address;
        /**
         * Result of queryMedia. Every action moves it to currentPosition and reads the ct, uri,
         * cl, mid, date and conver_id columns by name.
         */
        private Cursor dataCursor;
        @Override
        public void onPhotoDeselected(int position) {

        }

        @Override
        public void addNormalBarItem(Menu normalMenus) {
            getMenuInflater().inflate(R.menu.gallery_toobar_menu4, normalMenus);
            // Sets the collect item's visibility and icon for the page shown when the menu is
            // built.
            updateCollectMenu(currentPosition);
        }


        @Override
        public void onTap(View v, float leftRatio, float topRatio) {
            if (dataCursor!=null){
                dataCursor.moveToPosition(currentPosition);
                String dataType = dataCursor.getString(dataCursor.getColumnIndex("ct"));
                // Only image pages hide the top bar on tap. On audio or video pages a tap always
                // shows it. Without a cursor a tap does nothing.
                if (collapseContainer.getVisibility()==View.VISIBLE&&dataType.startsWith("image")){
                    hideTopBar();
                }else{
                    showTopBar();
                }
            }
        }

        @Override
        public void onResult(int requestCode, Intent data) {

        }

        @Override
        public void onNewIntent(Intent intent) {
            dataTime = intent.getLongExtra(msgDataKey, 0);
            conversationId = intent.getIntExtra(conversationIdKey, 0);
            messageId = intent.getIntExtra(messageIdKey, -1);
            selectionType = intent.getIntExtra("selectiontype", 0);
            searchType = intent.getIntExtra(searchTypeKey, 0);
            activityType = intent.getIntExtra("activityTyPe", 0);
            address = intent.getStringExtra(addressKey);
            AppLog.logDefault(TAG,"AttachmenAlbumGallery onNewIntent location dataTime: "+dataTime+
            "mConversationId: "+conversationId+"mMessageId: "+messageId+"mMediaSelectionType: "+selectionType+
            "mMediaSrearchType: "+searchType+"mActivityType: "+activityType+"mAddress: "+address);
        }


        @Override
        public void initData() {
            // queryMedia may rewrite currentPosition from the message date. It therefore runs
            // before setCurrentItem, which has to receive the adjusted index.
            bottomLayout.setVisibility(View.GONE);
            // Uses the outer type string, because the handler's own activityType is an int.
            if (TYPE_CONVERSATION_MMS.equals(MediaGalleryActivity.this.activityType)){
                    attachmentImage.setVisibility(View.VISIBLE);
                    attachmentImage.setImageResource(R.drawable.ic_file);
            }
            dataCursor = queryMedia(searchType);
            if (dataCursor!=null){
                pagerAdapter.setCursor(dataCursor,3);
                previewPager.setAdapter(pagerAdapter);
                previewPager.setCurrentItem(currentPosition);
            }
            updateTitle(getResources().getString(R.string.preview));
            previewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Stops any playing audio on each page change, so sound from the previous part
                    // does not continue.
                    AudioPlayerManager.getInstance().stop();
                    currentPosition=position;
                    try{
                        dataCursor.moveToPosition(position);
                        String dataType_post = dataCursor.getString(dataCursor.getColumnIndex("ct"));
                        // The collect item is shown only for images. Its icon depends on whether
                        // the SHA-1 of the part's stream is found by isHashInGallery. Any failure
                        // is printed, leaving the item visible with its earlier icon.
                        if (dataType_post.startsWith("image")){
                            String imagePath = dataCursor.getString(dataCursor.getColumnIndex("uri"));
                            getNormalMenus().findItem(R.id.menu_collect).setVisible(true);
                            boolean isCollect = AppUtils.isHashInGallery(PrivacyUtil.getStreamSha1((FileInputStream) MmsApp.getAppContext().getContentResolver().openInputStream(Uri.parse(imagePath)),false));
                            getNormalMenus().findItem(R.id.menu_collect).setIcon(isCollect? R.drawable.nav_collect_selected:R.drawable.nav_collect_normal);

                        }else{
                            getNormalMenus().findItem(R.id.menu_collect).setVisible(false);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            attachmentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the location picker for the message that owns the current part, using
                    // that row's mid and date, and then finishes this activity.
                    AppLog.logDefault(TAG,"attachment clicke location : " + currentPosition +"allDataCursor count:"+dataCursor.getCount());
                    if (!dataCursor.moveToPosition(currentPosition)){
                        return;
                    }
                    int mid = dataCursor.getInt(dataCursor.getColumnIndex("mid"));

                    long dataTime = dataCursor.getLong(dataCursor.getColumnIndex("date"));
                    ActivityLauncher launcher = DefaultActivityLauncher.getInstance();
                    launcher.openLocationPicker(outerActivity(),address, conversationId,mid,
                            selectionType,activityType,dataTime,0);
                    finish();
                }
            });

        }

        /**
         * Builds the selection as an id filter joined by " and " to a content-type filter, then
         * runs it on the normal or privacy part URI. For example, selectionType 1, messageId 42
         * and searchType 2 give "mid = 42 and ct like 'video%'".
         */
        private Cursor queryMedia(int searchType) {
            Uri partUri = MessageProvider.PARTS_URI;
            if(activityType==1){
                partUri=PrivacyMmsProvider.PART_URI;
            }
            String searchType_imag = "(ct like 'image%' or (ct like 'audio%' or ct='" + MmsPart.CT_AUDIO_OGG + "') or ct like 'video%')";
            String selection_ID = "";
            switch (searchType){
                case 1:
                    searchType_imag = "ct like 'image%'";
                    break;
                case 2:
                    searchType_imag = "ct like 'video%'";
                    break;
                case 3:
                    searchType_imag = "(ct like 'audio%' or ct='" + MmsPart.CT_AUDIO_OGG + "')";
                    break;
                default:
                    break;
            }

            // Merged ids [5, 9] build "5,9,", which is cut at the last comma into "conver_id in
            // (5,9) and ". Without merged ids it is "conver_id = <id> and ".
            if(selectionType==0){
                List<Integer> ids = ContentTypes.getMergedConversationIds(ContentTypes.getConversationKey(conversationId));
                if (ids==null){
                    selection_ID += "conver_id" + " = " + conversationId + " and ";
                } else{
                    String is = "";
                    for (Integer i : ids) {
                        is += i + ",";
                    }
                    String id = is.substring(0, is.lastIndexOf(","));
                    selection_ID = "conver_id" + " in " + " (" + id + ")" + " and ";
                }

            } else if(selectionType==1){
                selection_ID = "mid" + " = " + messageId + " and ";
            }

            String allselection = selection_ID + searchType_imag;
            AppLog.logMessage(TAG, "allselection:" + allselection);
            Cursor cursor = MediaQueryUtils.queryMediaByUri(partUri, MediaQueryUtils.buildProjection(
                    activityType), allselection);
            if (cursor != null) {
                AppLog.logDefault(TAG, "befer location : " + currentPosition +"alllCursor count:"+cursor.getCount());
            }
            // The count of matching parts dated at or after dataTime, minus one, becomes the page.
            // For example, 4 such parts give page 3. When several parts share the exact date, the
            // loop moves back to the message's part: by i when no part id was requested, or by
            // count - 1 - i for the requested part id.
            if (dataTime != 0) {
                // 根据消息时间定位当前显示的位置
                Cursor countCursor = null;
                Cursor sameDateCursor = null;
                try {
                    countCursor = MediaQueryUtils.queryMediaByUri(partUri, new String[]{"count(_id)"},
                            allselection + " and date >= " + dataTime);
                    sameDateCursor = MediaQueryUtils.queryMediaByUri(partUri, null, allselection + " and date = " + dataTime);
                    if (countCursor != null && countCursor.moveToFirst()) {
                        currentPosition = countCursor.getInt(0) - 1;
                        if (sameDateCursor != null && sameDateCursor.getCount() > 1) {
                            for (int i = 0; i < sameDateCursor.getCount(); i++) {
                                sameDateCursor.moveToPosition(i);
                                // Rows of other messages are skipped. When a part id is requested,
                                // rows of the right message with a different part id are skipped
                                // too, and only a matching id ends the loop.
                                if (sameDateCursor.getInt(sameDateCursor.getColumnIndex("mid")) == messageId) {
                                    if (targetMediaId == -1) {
                                        currentPosition = currentPosition - i;
                                        break;
                                    }
                                    int partId = sameDateCursor.getInt(sameDateCursor.getColumnIndex("_id"));
                                    if (targetMediaId == partId) {
                                        // Example: page 3, with 3 parts at that date and the
                                        // requested part at i 0, becomes 3 - (3 - 1 - 0) = 1.
                                        currentPosition = currentPosition - (sameDateCursor.getCount() - 1 - i);
                                        break;
                                    }
                                }
                            }
                        }
                        // Adjustments can go below zero, so the page is clamped to the first part.
                        if (currentPosition < 0) {
                            currentPosition = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Both helper cursors are closed here whether positioning succeeded or threw.
                    // Only the main cursor is returned.
                    if (countCursor != null) {
                        countCursor.close();
                    }
                    if (sameDateCursor != null) {
                        sameDateCursor.close();
                    }
                }
                AppLog.logDefault(TAG, "after location : " + currentPosition);
            }
            return cursor;
        }

        @Override
        public void onBack() {
            finish();
        }

        @Override
        public void onPhotoSelected(int position) {

        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onOptionsItemSelected(int itemId) {
            // Opens the message holding the current part. Mode 0 looks up the conversation from
            // the row's conver_id for its phones and thread id, and returns early if none is
            // found. Mode 1 opens the privacy thread by address. Both pass the intent's
            // conversationId.
            if (itemId == R.id.menu_msgloaction) {
                dataCursor.moveToPosition(currentPosition);
                int conver_id = dataCursor.getInt(dataCursor.getColumnIndex("conver_id"));
                int mID = dataCursor.getInt(dataCursor.getColumnIndex("mid"));
                if (activityType==0){
                    Conversation conversation = MediaQueryUtils.getPartById(conver_id);
                    if (conversation==null){
                        AppLog.logDefault("","conversation null");
                        return;
                    }

                    DefaultActivityLauncher.getInstance().openThreadAtMessage(MediaGalleryActivity.this, conversationId, mID,
                            conversation.getPhones(), conversation.getThread_id());
                } else if (activityType==1){

                    DefaultActivityLauncher.getInstance().openPrivacyThread(MediaGalleryActivity.this,
                        conversationId, address, mID,null);
                }
            } else if (itemId == R.id.menu_forward) {
                dataCursor.moveToPosition(currentPosition);
                String ct = dataCursor.getString(dataCursor.getColumnIndex("ct"));
                // Images offer a choice. Item 0 runs saveCurrentMedia. The other item saves the
                // part through ConversationUtil and shares the resulting image file. Other media
                // types go straight to saveCurrentMedia.
                if (ct.startsWith("image")) {
                    String[] items = new String[]{
                            MediaGalleryActivity.this.getString(R.string.dialog_share_contect),
                            MediaGalleryActivity.this.getString(R.string.dialog_share_ohterapp)};
                    com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder =
                            com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(MediaGalleryActivity.this);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                saveCurrentMedia();
                            } else {
                                String cl = dataCursor.getString(dataCursor.getColumnIndex("cl"));
                                String uri = dataCursor.getString(dataCursor.getColumnIndex("uri"));
                                String sharePath = ConversationUtil.saveMediaAndGetPath(cl, uri);
                                ConversationUtil.shareImageFile(MediaGalleryActivity.this, sharePath);
                            }

                        }
                    });
                    builder.show2();
                }else{
                    saveCurrentMedia();
                }

            } else if (itemId == R.id.menu_collect) {
                // Collecting requires the login reported by hcautz. Otherwise a login dialog is
                // shown. Task type 3 is used when the image is already collected and 2 when it is
                // not.
                if (hcautz.getInstance().isLogined(MmsApp.getAppContext())) {
                    try {
                        boolean isCollect = isCollected(currentPosition);
                        int type=isCollect?3:2;
                        List<Integer> indies=new ArrayList<>();
                        indies.add(currentPosition);
                        startCollectTask(type,indies);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    AppUtils.showLoginDialog(MediaGalleryActivity.this, MediaGalleryActivity.this.getString(R.string.retry_dialog_title),
                            MediaGalleryActivity.this.getString(R.string.permission_refresh_dialog_message), true);
                }
            } else if (itemId == R.id.menu_download) {
                // Download runs MediaSaveTask with type 1 on the current row only.
                List<Integer> list=new ArrayList<>();
                list.add(currentPosition);
                startCollectTask(1,list);
            }
        }

        /**
         * Names the target "<millis>.<extension from cl>" in the MMS cache directory, resolves it
         * from the part URI through buildMediaUri, and passes the result with the part's ct to
         * openMediaFile.
         */
        private void saveCurrentMedia() {
            dataCursor.moveToPosition(currentPosition);
            String uri = dataCursor.getString(dataCursor.getColumnIndex("uri"));
            String ct = dataCursor.getString(dataCursor.getColumnIndex("ct"));
            String cl = dataCursor.getString(dataCursor.getColumnIndex("cl"));
            String s = AppUtils.getFileExtension(cl);
            String name = System.currentTimeMillis() + "." + s;
            String folder=MmsPlusLinkUtils.getMmsCacheDir();
            String path = MediaQueryUtils.buildMediaUri(MediaGalleryActivity.this, uri, folder+name);
            openMediaFile(path, ct);
        }

        private void openMediaFile(String path, String ct){
            if (TextUtils.isEmpty(path)||path.startsWith("content://")){
                return;
            }
            Uri uri;
            if (path.contains("file://")){
                uri=Uri.parse(path);
            }else{
                uri=Uri.fromFile(new File(path));
            }
            // Hands the file URI and content type to the share launcher. The activity then
            // finishes.
            DefaultActivityLauncher.getInstance().shareMediaFile(MediaGalleryActivity.this, uri,ct);
            finish();
        }
        /**
         * Gives the anonymous click listener in initData a typed reference to the enclosing
         * activity.
         */
        final MediaGalleryActivity  outerActivity() {
            return MediaGalleryActivity.this;
        }

        private void updateCollectMenu(int currentPosition){
            try {
                dataCursor.moveToPosition(currentPosition);
                String dataType = dataCursor.getString(dataCursor.getColumnIndex("ct"));
                if (dataType.startsWith("image")){
                    String imagePath = dataCursor.getString(dataCursor.getColumnIndex("uri"));
                    getNormalMenus().findItem(R.id.menu_collect).setVisible(true);
                    boolean isCollect = AppUtils.isHashInGallery(PrivacyUtil.getStreamSha1((FileInputStream) MmsApp.getAppContext().getContentResolver().openInputStream(Uri.parse(imagePath)),false));
                    getNormalMenus().findItem(R.id.menu_collect).setIcon(isCollect? R.drawable.nav_collect_selected:R.drawable.nav_collect_normal);

                }else{
                    getNormalMenus().findItem(R.id.menu_collect).setVisible(false);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        /**
         * Returns false when there is no cursor or when reading or hashing fails. A failed check
         * therefore leads the collect action to use type 2.
         */
        private boolean isCollected(int i) {
            try {
                if (dataCursor==null){
                    return false;
                }
                dataCursor.moveToPosition(i);
                String imagePath = dataCursor.getString(dataCursor.getColumnIndex("uri"));
                boolean isCollect = AppUtils.isHashInGallery(PrivacyUtil.getStreamSha1((FileInputStream) MmsApp.getAppContext().getContentResolver().openInputStream(Uri.parse(imagePath)),false));
                return isCollect;
            }catch (Exception e){
                e.printStackTrace();
                return false;
            }
        }
        /**
         * Each call replaces loadTask with a new MediaSaveTask over the shared cursor. Only the
         * most recent task is cancelled in onDestroy.
         */
        private void startCollectTask(int type,List<Integer> indices){
            if(indices!=null){
                loadTask = new MediaSaveTask(MediaGalleryActivity.this,type,dataCursor);
                loadTask.execute(indices);
                loadTask.setListener(this);
            }
        }

        /**
         * type mirrors the value passed to startCollectTask. When i is 0, type 2 switches the icon
         * to collected and type 3 switches it back. Other results leave the icon unchanged.
         */
        @Override
        public void onResult(int i, int type) {
            if (type==2){
                if (i== 0){
                    getNormalMenus().findItem(R.id.menu_collect).setIcon(R.drawable.nav_collect_selected);
                }
            }else if (type==3){
                if (i== 0){
                    getNormalMenus().findItem(R.id.menu_collect).setIcon(R.drawable.nav_collect_normal);
                }
            }
        }
    }

    /**
     * Previews conversation media in one of three modes. MODE_SINGLE shows a local path, or
     * downloads an http(s) URL through DownloadService2 and waits for its broadcast. MODE_URL
     * fetches a URI into a Glide cache file on a worker thread. MODE_FILES turns a URI list into
     * files through SlideshowLoadTask. Share, collect and download act on a local path from
     * resolvePath, and those items are enabled only for pages the adapter reported as selected.
     */
    public class ConversationPictureHandler implements GalleryHandler, MediaSaveTask.OnResultListener, SlideshowLoadTask.SlideshowLoadListener {

        public static final int MODE_SINGLE=0;
        public static final int MODE_URL=1;
        public static final int MODE_FILES=2;
        /**
         * Intent extra holding the mode. Absent means MODE_SINGLE.
         */
        public static final String EXTRA_GALLERY_TYPE="gallerytype";
        /**
         * Intent extra holding the URI list for MODE_FILES. The other modes append to the list
         * themselves.
         */
        public static final String EXTRA_PICTURES="mmspicures";
        private String mediaPath;
        private String link;


        /**
         * Files produced by SlideshowLoadTask, index-aligned with mediaUris. Set only in onLoaded.
         */
        private ArrayList<File> files;
        private int galleryType;
        private  ArrayList<String> mediaUris;
        /**
         * Local file Glide fetched for MODE_URL. It stays null until the worker thread finishes.
         */
        private String tempPath;
        /**
         * Position to local path built by resolvePath, so repeated share or save on a page reuses
         * the first copy.
         */
        private Map<Integer,String > cachedPaths;
        /**
         * Last hash lookup result. addNormalBarItem reads it to choose the collect icon when the
         * menu is built.
         */
        private boolean collected;
        /**
         * Registered only for an http(s) single path. On update_type 1 it hides the spinner,
         * appends the downloaded file as a new page, rebinds the adapter, and refreshes the
         * collect icon and the menu enabled state. Every such broadcast with a non-empty path
         * appends another page.
         */
        private final BroadcastReceiver downloadReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int updateType=intent.getIntExtra("update_type",0);
                if(updateType==1){
                    hideProgress();
                    String filePath = intent.getStringExtra("update_filePath");
                    if(filePath!=null&&(filePath.length()>0)){
                        try {
                            if(mediaUris==null){
                                mediaUris=new ArrayList<>();
                            }
                            mediaUris.add(filePath);
                            pagerAdapter.setPaths(mediaUris,0);
                            pagerAdapter.notifyDataSetChanged();
                            updateCollectIcon(filePath);
                            boolean b = outerActivity().selectedMap.get(currentPosition);
                            setMenuEnabled(b);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }
            }
        };

        private void shareFile(String path, String ct) {
            Uri uri;
            if (TextUtils.isEmpty(path)||path.startsWith("content://")){
                return;
            }
            if(path.contains("file://")){
                uri=Uri.parse(path);
            }else{
                uri=Uri.fromFile(new File(path));
            }
            DefaultActivityLauncher.getInstance().shareMediaFile(MediaGalleryActivity.this,uri, ct);
            finish();
        }

        /**
         * Returns a local path for a page. MODE_FILES falls through to the MODE_URL logic.
         * MODE_SINGLE returns mediaPath.
         */
        private String resolvePath(int position){
            String path="";
            switch (galleryType){
                case MODE_FILES:
                    //在文件情况下采用的拷贝到本地的文件路径
                case MODE_URL:
                        // A non-content URI is used as is. For content URIs the cached copy is
                        // tried, and cachedPaths.get returns null when absent, which
                        // TextUtils.isEmpty treats as empty.
                        if(mediaUris!=null&&!mediaUris.get(position).startsWith("content://")){
                            path=mediaUris.get(position);
                        }else{
                            path=cachedPaths.get(position);
                        }
                    if(!TextUtils.isEmpty(path)){
                        break;
                    }
                    // Builds a copy in the MMS cache dir named after the URI's file name, or
                    // "<millis>.jpg" when the name is empty. In MODE_FILES the source is
                    // files[position]; in MODE_URL it is tempPath. A non-empty result is cached
                    // under the position.
                    String srcUri=mediaUris.get(position);
                    String fileNameFromUri = MediaQueryUtils.getFileNameFromUri(Uri.parse(srcUri));
                    if(TextUtils.isEmpty(fileNameFromUri)){
                        fileNameFromUri=System.currentTimeMillis()+".jpg";
                    }
                    String src="";
                    if(galleryType==MODE_FILES){
                        src = files.get(position).toString();
                    }else{
                        src=tempPath;
                    }
                    path = MediaQueryUtils.buildMediaUri(MediaGalleryActivity.this,
                            src, MmsPlusLinkUtils.getMmsCacheDir()+fileNameFromUri);
                    if (!TextUtils.isEmpty(path)){
                        cachedPaths.put(position,path);
                    }
                    break;
                //单独的url情况下 直接就是文件获取的时候就已经是文件地址
                default:
                    path=mediaPath;
                    break;
            }
            return path;
        }

        /**
         * Sets the adapter, jumps to currentPosition and adds a page listener. Each call adds
         * another listener.
         */
        private void bindPager(){
            previewPager.setAdapter(pagerAdapter);
            previewPager.setCurrentItem(currentPosition);
            previewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPosition=position;
                    // The title denominator is the URI count, which is also the adapter's page
                    // count after setPaths(mediaUris, 0).
                    updateTitle(currentPosition +1+"/" + mediaUris.size());
                    String path=mediaUris.get(position);
                    // The collect icon hashes a local file: the converted file in MODE_FILES, the
                    // Glide temp file in MODE_URL, and the list entry itself otherwise.
                    if(galleryType==MODE_FILES){
                        path = files.get(position).getPath();
                    }else if(galleryType==MODE_URL){
                        path=tempPath;
                    }
                    updateCollectIcon(path);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        /**
         * Hashes the file with getFileSha1, stores the result in collected and updates the
         * com_menu2 icon. Empty paths return early. Any failure is printed and leaves both
         * unchanged.
         */
        private void updateCollectIcon(String path) {
            if(TextUtils.isEmpty(path)){
                return;
            }
            try {
                String sha1=PrivacyUtil.getFileSha1(new File(path),false);
                collected=AppUtils.isHashInGallery(sha1);
                if(collected){
                    getNormalMenus().findItem(R.id.com_menu2).setIcon(R.drawable.nav_collect_selected);
                }else{
                    getNormalMenus().findItem(R.id.com_menu2).setIcon(R.drawable.nav_collect_normal);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Changes the three items only when all of them exist, so calls made before the menu is
         * inflated do nothing.
         */
        private void setMenuEnabled(boolean enabled){
            MenuItem item_1 = getNormalMenus().findItem(R.id.com_menu1);
            MenuItem item_2 = getNormalMenus().findItem(R.id.com_menu2);
            MenuItem item_3 = getNormalMenus().findItem(R.id.com_menu3);
            if(item_1!=null&item_2!=null&item_3!=null){
                item_1.setEnabled(enabled);
                item_2.setEnabled(enabled);
                item_3.setEnabled(enabled);
            }
        }
        /**
         * The spinner appears only when no target file path is given, and every caller here passes
         * null. No service is started when DownloadService2 reports the URL as already queued.
         */
        private void downloadMessage(String downLoadUrl,String filePath) {
            if(filePath==null){
                showProgress();
            }
            boolean queued = DownloadService2.isQueued(downLoadUrl);
            if (!queued) {
                Intent intent = new Intent(MediaGalleryActivity.this, DownloadService2.class);
                intent.setAction("com.velrodex.sms.mmsplus.DOWNLOAD_MESSAGE");
                intent.putExtra("download_url", downLoadUrl);
                if(filePath!=null){
                    intent.putExtra("imageDownload", filePath);
                }
                BackgroundKeepServiceManager.startService(MediaGalleryActivity.this, intent);
            }

        }

        /**
         * Converts the whole mediaUris list on SlideshowLoadTask. initData passes -1 as the
         * position, and onLoaded receives the files.
         */
        private void loadFiles(int position){
            convertTask = new SlideshowLoadTask(MediaGalleryActivity.this,mediaUris,position);
            convertTask.execute();
            convertTask.setListener(this);
        }
        /**
         * Copies the file with CopyPictureTask under a name taken from the content URI or the
         * file. Type 0 comes from collect and type 1 from download. Empty paths are ignored.
         */
        private void startUpload(String path,int type){
            if(TextUtils.isEmpty(path)){
                return;
            }
            String fileName;
            if (path.startsWith("content://")){
                fileName=MediaQueryUtils.getFileNameFromUri(Uri.parse(path));
            }else {
                fileName=new File(path).getName();
            }
            saveTask = new CopyPictureTask(MediaGalleryActivity.this,path);
            saveTask.setFileName(fileName);
            saveTask.execute(type);
            saveTask.setListener(this);
        }

        @Override
        public void onPhotoDeselected(int position) {
            // Only the page on screen affects the menu, since the menu acts on currentPosition.
            if(position==currentPosition){
                setMenuEnabled(false);
            }
        }

        @Override
        public void addNormalBarItem(Menu normalMenus) {
            getMenuInflater().inflate(R.menu.common_menu_3, normalMenus);
            normalMenus.findItem(R.id.com_menu1).setIcon(ContextCompat.getDrawable(MediaGalleryActivity.this,R.drawable.nav_forward));
            normalMenus.findItem(R.id.com_menu2).setIcon(ContextCompat.getDrawable(MediaGalleryActivity.this,R.drawable.nav_collect_normal));
            normalMenus.findItem(R.id.com_menu3).setIcon(ContextCompat.getDrawable(MediaGalleryActivity.this,R.drawable.nav_download));
            if(collected){
                normalMenus.findItem(R.id.com_menu2).setIcon(R.drawable.nav_collect_selected);
            }else{
                normalMenus.findItem(R.id.com_menu2).setIcon(R.drawable.nav_collect_normal);
            }
            // The menu starts enabled only if the current page has already been reported as
            // selected.
            setMenuEnabled(selectedMap.get(currentPosition));
        }

        @Override
        public void onLoaded(ArrayList<File> files, int error, int total) {

            // Error 1 ends here, so no files are kept and the pager is never bound in file mode.
            if(error==1){
                return;
            }
            this.files =files;
            updateTitle(currentPosition +1+"/" + mediaUris.size());
            pagerAdapter.setPaths(mediaUris,0);
            pagerAdapter.notifyDataSetChanged();
            bindPager();
            previewPager.setCurrentItem(currentPosition);
            // Assumes the files list covers currentPosition. The collect icon is taken from that
            // file's hash.
            updateCollectIcon(files.get(currentPosition).getPath());
        }

        @Override
        public void onTap(View v, float leftRatio, float topRatio) {
            if (collapseContainer.getVisibility()==View.VISIBLE){
                hideTopBar();
            }else{
                showTopBar();
            }
        }

        @Override
        public void onResult(int i, int result) {
            // Only result 0 changes the icon: i 0 marks the image collected and any other i marks
            // it not collected.
            if (result==0){
                if (i== 0){
                    getNormalMenus().findItem(R.id.com_menu2).setIcon(R.drawable.nav_collect_selected);
                }else {
                    getNormalMenus().findItem(R.id.com_menu2).setIcon(R.drawable.nav_collect_normal);
                }
            }
        }

        @Override
        public void onResult(int requestCode, Intent data) {
        }

        @Override
        public void onNewIntent(Intent intent) {
            mediaPath = intent.getStringExtra(filePathKey);
            link = intent.getStringExtra("link");
            galleryType = intent.getIntExtra(EXTRA_GALLERY_TYPE,0);
            mediaUris = intent.getStringArrayListExtra(EXTRA_PICTURES);
            AppLog.logDefault(TAG,"ConversationListPictureGallery onNewIntent mediaPath: "+mediaPath+
                    "link : "+link+"activityType: "+ galleryType +"mediaUris: "+ mediaUris);
        }

        /**
         * Creates the path cache and a non-null URI list, then sets up the chosen mode.
         * MODE_SINGLE and MODE_URL bind the pager at once. MODE_FILES binds only after onLoaded.
         */
        @Override
        public void initData() {
            bottomLayout.setVisibility(View.GONE);
            updateTitle(getResources().getString(R.string.preview));
            cachedPaths=new HashMap<>();
            if(mediaUris==null){
                mediaUris=new ArrayList<>();
            }
            if(galleryType==MODE_SINGLE){
                // A remote single item is first downloaded. The page appears only when
                // downloadReceiver gets the finished path.
                if(mediaPath.startsWith("http://")||mediaPath.startsWith("https://")){
                    downloadMessage(mediaPath,null);
                    AppUtils.registerReceiverCompat(MediaGalleryActivity.this,
                            downloadReceiver,
                            new IntentFilter("com.velrodex.tts.NOTIFICATION")
                    );
                }else{
                    try{
                        mediaUris.add(mediaPath);
                        pagerAdapter.setPaths(mediaUris,0);
                        File file = null;
                        if(mediaPath.startsWith("file://")){
                            Uri uri = Uri.parse(mediaPath);
                            file=new File(uri.getPath());
                        }else{
                            file=new File(mediaPath);
                        }
                        String sha1 = PrivacyUtil.getFileSha1(file,false);
                        collected=AppUtils.isHashInGallery(sha1);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                bindPager();
            }else if(galleryType==MODE_URL){
                mediaUris.add(mediaPath);
                // Non-file URIs are fetched with Glide at original size (Integer.MIN_VALUE). The
                // blocking get() runs on a new thread, and adapter and icon updates are posted
                // back with runOnUiThread.
                if(!mediaPath.startsWith("file://")){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Uri uri = Uri.parse(mediaPath);
                                File file = Glide.with(MediaGalleryActivity.this).asFile().load(uri)
                                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                               tempPath=file.getPath();
                               runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       pagerAdapter.setPaths(mediaUris,0);
                                       pagerAdapter.notifyDataSetChanged();
                                       updateCollectIcon(tempPath);
                                   }
                               });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                }else{
                    pagerAdapter.setPaths(mediaUris,0);
                }
                bindPager();
            }else if(galleryType==MODE_FILES){
                loadFiles(-1);
            }
        }

        @Override
        public void onBack() {
            finish();
        }

        @Override
        public void onPhotoSelected(int position) {
            if(position==currentPosition){
                setMenuEnabled(true);
            }
        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onOptionsItemSelected(int itemId) {
            // Shares the resolved local path as image/jpeg, whatever the page's actual media type.
            if(itemId==R.id.com_menu1){
                String path=resolvePath(currentPosition);
                shareFile(path,"image/jpeg");
            }else if(itemId==R.id.com_menu2){
                //收藏。
                if (hcautz.getInstance().isLogined(MmsApp.getAppContext())) {
                    String path=resolvePath(currentPosition);
                    startUpload(path,0);
                } else {
                    AppUtils.showLoginDialog(MediaGalleryActivity.this, getString(R.string.retry_dialog_title),
                            getString(R.string.permission_refresh_dialog_message), true);
                }
            }else if(itemId==R.id.com_menu3){
                // In file mode, link is reset to the current URI's file name before saving.
                if(galleryType==MODE_FILES){
                    link=MediaQueryUtils.getFileNameFromUri(Uri.parse(mediaUris.get(currentPosition)));
                }
                String path=resolvePath(currentPosition);
                startUpload(path,1);
            }
        }

        final MediaGalleryActivity outerActivity() {
            return MediaGalleryActivity.this;
        }

    }

    /**
     * Shows one recycled item from pathKey, with toolbar actions to restore or permanently delete
     * the message identified by messageId in conversationId. The save item is hidden.
     */
    public class RecycleHandler implements GalleryHandler{

        private String galleryPath;
        private int conversationId;
        private int messageId;
        @Override
        public void onPhotoDeselected(int position) {
            confirmButton.setEnabled(false);
        }

        @Override
        public void addNormalBarItem(Menu normalMenus) {
            getMenuInflater().inflate(R.menu.common_menu_3, normalMenus);
            normalMenus.findItem(R.id.com_menu1).setTitle(R.string.recyle_restore_str).setIcon(R.drawable.nav_restore);
            normalMenus.findItem(R.id.com_menu2).setTitle(R.string.delete).setIcon(R.drawable.nav_delete);
            // Save to SD card is inflated with its title and icon, then hidden, so only restore
            // and delete remain.
            normalMenus.findItem(R.id.com_menu3).setTitle(R.string.save_to_sdcard).setIcon(R.drawable.nav_download).setVisible(false);
        }

        @Override
        public void onTap(View v, float leftRatio, float topRatio) {
            if (collapseContainer.getVisibility()==View.VISIBLE){
                hideTopBar();
            }else{
                showTopBar();
            }
        }

        @Override
        public void onResult(int requestCode, Intent data) {

        }

        @Override
        public void onNewIntent(Intent intent) {
            galleryPath = intent.getStringExtra(pathKey);
            conversationId = intent.getIntExtra(conversationIdKey, 0);
            messageId = intent.getIntExtra(messageIdKey, -1);

            AppLog.logMessage(TAG,"RecycleGallery onNewIntent galleryPath: "+galleryPath);
        }

        @Override
        public void initData() {
            ArrayList<String> paths=new ArrayList<>();
            paths.add(galleryPath);
            pagerAdapter.setPaths(paths,0);
            previewPager.setAdapter(pagerAdapter);
            updateTitle(getString(R.string.pref_prepare_look_title));
        }

        @Override
        public void onBack() {
            finish();
        }

        @Override
        public void onPhotoSelected(int position) {
            confirmButton.setEnabled(true);
        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onOptionsItemSelected(int itemId) {
            // Restore takes a list, here holding only this message, with the conversation id
            // passed as a string. The activity stays open afterwards.
            if(itemId==R.id.com_menu1){
                ArrayList<Integer> recycleList = new ArrayList<>();
                recycleList.add(messageId);
                MessageRecycleUtil.restoreRecycleItems(MediaGalleryActivity.this, recycleList,
                        conversationId + "","action_restore_recycle_message");
            }else if(itemId==R.id.com_menu2){
                // Deletion happens only after the dialog's click callback fires. It then deletes
                // this message from the recycle store by id and conversation.
                MessageRecycleUtil.showDeleteMessageDialog(MediaGalleryActivity.this,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MessageRecycleUtil.deleteRecycleMessage(messageId,conversationId + "");
                    }
                },false);
            }
        }

    }
    /**
     * Order matters: the toolbar is prepared, initIntentData chooses the handler and reads extras,
     * handler.onCreate runs, views are bound, and setupGallery lets the handler load data into
     * those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hc_gallery);
        mMultMode.setCustomColor(false);
        initSuper();
        // Toolbar, app bar and status bar share one color so the media appears under a uniform top
        // area.
        getViewSetting().getToolbar().setBackgroundColor(ContextCompat.getColor(this, R.color.top_aphacolor));
        getViewSetting().getAppBarLayout().setBackgroundColor(ContextCompat.getColor(this, R.color.top_aphacolor));
        getWindow().setStatusBarColor(ContextCompat.getColor(MmsApp.getAppContext(), R.color.top_aphacolor));
        initIntentData();
        handler.onCreate();
        initViews();
        setupGallery();
    }

    /**
     * Clears the selection map and cancels any save, copy or conversion task still running, with
     * interruption allowed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectedMap.clear();
        selectedMap=null;
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
        if (convertTask!=null){
            convertTask.cancel(true);
            convertTask=null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. With a handler it closes or returns a result through onBack.
        // Without one the key does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(handler!=null){
                handler.onBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
         if(handler!=null){
             handler.onOptionsItemSelected(itemId);
         }
        // Returns false after delegating, whatever the handler did with the item.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops audio when the screen leaves the foreground, matching the stop on each page change
        // in the attachment mode.
        AudioPlayerManager.getInstance().stop();
    }

    /**
     * Mirror of onPhotoSelected: stores false for the position before the handler reacts.
     */
    @Override
    public void onPhotoDeselected(int position) {
        selectedMap.put(position,false);
        if(handler!=null){
            handler.onPhotoDeselected(position);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(pagerAdapter!=null){
            // The adapter recalculates for the new configuration, and its pages are redrawn.
            pagerAdapter.onConfigChanged();
            pagerAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancelled crop, is dropped before reaching
        // the handler.
        if(resultCode!=RESULT_OK){
            return;
        }
        if(handler!=null){
            handler.onResult(requestCode,data);
        }
    }

    /**
     * Click callback from PreviewAdapter's thumbnails. It receives the tapped view, whose tag
     * holds its CacheEntry.
     */
    public  interface ItemClickListener{
        void onItemClick(View v);
    }
}
