/*
 * Runs a settings screen that restyles the conversation list and shows the result live on two
 * sample rows. The rows are drawn through ConvHeadAdapter and share one
 * ConversationHeaderViewDrawable. Each changeView(key) call copies one pending or stored value
 * into that drawable and redraws the list. Settings are edited in a bottom sliding drawer with
 * three tabs. Unsaved edits live in PrefStore, which is kept across recreation as JSON. On exit a
 * dialog saves or discards them, and getCustomValues gathers the committed per-skin values under
 * export names.
 */
package com.velrodex.sms.bubblestyle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.background3.BgRecourseUtil;
import com.velrodex.sms.background3.ConversationHeaderViewDrawable;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ConversationHeaderView;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.GsonHolder;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import io.reactivex.Observable;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.onlinegallery.MyThemeActivity;
import com.velrodex.sms.onlinegallery.OnlineThemeActivity;
import com.velrodex.sms.preference.PrefStore;
import com.velrodex.sms.preference2.ThemedPreferenceActivity;
import com.velrodex.sms.privacy.BackgroundHelper;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.tq.TabBarView;
import com.velrodex.sms.tq.TabBuilder;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.FontManager;
import com.velrodex.v7.preference.SelectBackgroundPreferenceFix;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own ItemListener, so the preview header views fetch their styling from
 * getDrawableSetting2 here. The selection and edit-bar callbacks return empty results because the
 * preview rows are not interactive.
 */
public class CustomConvListActivity extends ThemedPreferenceActivity implements ConversationHeaderView.ItemListener {

    ImageView configHandle;
    TabBarView tabLayout;
    ListView previewList;
    ConvHeadAdapter previewAdapter;
    List<ConversationHeader<?>> previewItems;
    LinearLayout toolbarContainer;
    /**
     * Created lazily by getDrawableSetting2 and shared by every preview row. changeView(key)
     * writes style values into it and then asks the adapter to redraw.
     */
    ConversationHeaderViewDrawable previewRenderer;
    String themeKey = "";
    /**
     * Passed to mMultMode.setCustomColor in setViewSkin. It starts from
     * ThemeSkinUtil.hasCustomListColor, is set false when a skin is applied from the skin-mode
     * tab, and is read again by resetSkinState.
     */
    private boolean skinEnabled = false;
    ConversationHeaderView.ItemListener itemListener;
    /**
     * Keys that isCustomKey reports as not custom; every other key counts as custom.
     */
    private List<String> fontKeys;
    /**
     * Maps a preference key to the name its value is exported under in getCustomValues. Some
     * entries map a key to itself.
     */
    private Map<String, String> colorKeys;
    private LinearLayout configContent;
    /**
     * The handle's two-layer cross-fade. Each reverseTransition call flips which layer is shown.
     */
    private TransitionDrawable handleTransition;
    private SlidingDrawer drawer;
    private RelativeLayout layoutRoot;
    private FrameLayout contentFrame;
    private View composeTint;
    private ImageView composeBgView;
    private TextView titleText;
    private TextView subtitleText;
    private FrameLayout overlayFrame;
    private ImageView topAnchor;
    private ImageView contentAnchor;
    /**
     * Cached skin name. When it is null or empty, getThemePageSkinName resolves a name from
     * PrefStore or ThemeSkinUtil instead.
     */
    private String themeSkinName;


    /**
     * Must run before isCustomKey is first used, which is why onCreate calls it before anything
     * else.
     */
    private void initFontKeys() {
        fontKeys = new ArrayList<>();
        fontKeys.add("pref_conversation_list_font");
        fontKeys.add(AppPrefs.displayPicKey);
        fontKeys.add("pref_show_threadmessages_counter");
        fontKeys.add("pref_contact_font");
        fontKeys.add("pref_subject_font");
        fontKeys.add("pref_date_font");
        fontKeys.add(AppPrefs.layoutTypeKey);
        fontKeys.add("pref_show_inbox_last_msg_name");

    }

    /**
     * The draft-colour export name comes from a string resource read through the application
     * context, not from a literal.
     */
    private void initColorKeys() {
        colorKeys = new HashMap<>();
        colorKeys.put(AppPrefs.callForwardNumber, "conversation_list_unread_indicator_color");
        colorKeys.put(AppPrefs.colorPrefKey, "conversation_list_contact_text_color");
        colorKeys.put(AppPrefs.subjectColorKey, "conversation_list_subject_text_color");
        colorKeys.put(AppPrefs.colorKeyBase, "conversation_list_date_text_color");
        colorKeys.put(AppPrefs.draftColorKey, MmsApp.getAppContext().getString(ResourceIds.StringRes.col_draft_text_color));
        colorKeys.put("pref_convlistbkg_mode", "pref_convlistbkg_mode");
        colorKeys.put(AppPrefs.dividerColorKey, AppPrefs.dividerColorKey);
    }


    /**
     * Removes the list-specific variant of the key returned by ThemeSkinUtil.getListCustomKey, not
     * the plain key.
     */
    private void removeKey(SharedPreferences.Editor editor, String key) {
        key = ThemeSkinUtil.getListCustomKey(key);
        editor.remove(key);
    }


    /**
     * Hides the drawer and then writes the decor view to the preview image path. The parent
     * directory is created first so the file write has somewhere to go.
     */
    private void hideDrawer() {
        drawer.setVisibility(View.GONE);
        // Store a snapshot of the window as the preview image.
        CommonUtils.ensureParentDirectory(AppPrefs.getPreviewImagePath());
        AppUtils.saveViewToFile(getWindow().getDecorView(), AppPrefs.getPreviewImagePath());
    }


    /**
     * Flashes a marker view. The alpha goes from 0 to 1 over 500 ms and repeats twice, so it plays
     * three times, about 1500 ms in all. The view becomes visible at the start and GONE at the
     * end. setAnimation attaches the animation for the next draw rather than starting it at once.
     */
    private void animateFadeIn(final View view) {
        final AnimationSet animationSet = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(500);
        animation.setRepeatCount(2);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                view.setVisibility(View.GONE);

            }
        });
        animationSet.addAnimation(animation);
        view.setAnimation(animationSet);
    }


    /**
     * Builds the two fixed sample rows. The first is read, has no draft and a count of 1. The
     * second is unread, is a draft, has a count of 5 and is at position 1. This lets the preview
     * show both read and unread styling.
     */
    private void loadPreviewItems() {
        previewItems = new ArrayList<>(2);
        ConversationHeader<String> conv = new ConversationHeader<>();

        conv.setThread_id(1L);
        conv.set_id(1);
        conv.setFrom("Jack");
        conv.setSenderIds("abc");
        conv.setPhones("1234567890");
        conv.setData(getString(ResourceIds.StringRes.custom_convlist_message_hint1));
        conv.setDate(System.currentTimeMillis());
        conv.setDraft(0);
        conv.setUnread(0);
        conv.setCount(1);
        previewItems.add(conv);

        ConversationHeader<String> conv1 = new ConversationHeader<>();
        conv1.set_id(3);
        conv1.setThread_id(3L);
        conv1.setSenderIds("xyz");
        conv1.setFrom("Alen");
        conv1.setPhones("9876543210");
        conv1.setData(getString(ResourceIds.StringRes.custom_convlist_message_hint2));
        conv1.setDate(System.currentTimeMillis());
        conv1.setDraft(1);
        conv1.setUnread(1);
        conv1.setCount(5);
        conv1.setPosition(1);
        previewItems.add(conv1);


    }


    /**
     * Passing null clears the cache, so the next getThemePageSkinName call resolves the name
     * again.
     */
    private void setSkinName(String skinName) {
        this.themeSkinName = skinName;
    }


    /**
     * Keeps the handle's cross-fade in step with the drawer. Because reverseTransition flips
     * direction on every call, the opened flag makes a repeated open or close callback do nothing
     * instead of flipping the handle back.
     */
    private class DrawerListener implements SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerScrollListener {
        private boolean opened;

        @Override
        public void onScrollEnded() {
        }

        @Override
        public void onScrollStarted() {
        }

        @Override
        public void onDrawerClosed() {
            if (opened) {
                handleTransition.reverseTransition(150);
                opened = false;
                configHandle.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_tray_handle_close));
            }
        }

        @Override
        public void onDrawerOpened() {

            if (!opened) {
                handleTransition.reverseTransition(150);
                opened = true;
                configHandle.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_tray_handle_open));

            }
        }

    }


    /**
     * PrefStore holds the edits not yet committed. Its map is stored as JSON under "mCacheMap" so
     * that onCreate can put it back after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLog.logMessage(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        outState.putString("mCacheMap", GsonHolder.getGson().toJson(PrefStore.getValues()));
    }

    /**
     * Order matters here. The key lists are filled and PrefStore is restored before
     * super.onCreate, which receives a null bundle, so PrefStore carries the only restored state.
     * getDrawableSetting2 must create previewRenderer before initViews, because changeView(key)
     * uses it without a null check.
     */
    @SuppressLint({"MissingSuperCall"})
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        initFontKeys();
        initColorKeys();
        if (savedInstanceState != null) {
            String cacheString = savedInstanceState.getString("mCacheMap");
            // Gson's untyped map decoding returns JSON numbers as Double and nested objects as
            // maps. Restored values may therefore differ in Java type from the ones saved.
            Map<String, Object> map = GsonHolder.getGson().fromJson(cacheString, new com.google.gson.reflect.TypeToken<Map<String, Object>>(
            ) {
            }.getType());
            PrefStore.setValues(map);
        } else {
            getIntent();
        }
        super.onCreate(null, true);
        setContentView(ResourceIds.LayoutRes.activity_custom_conversation_list);
        context = this;
        skinEnabled = ThemeSkinUtil.getInstance().hasCustomListColor();
        initSuper();
        // MsgDrawables is set up with this activity as its SkinHost and reloaded before any view
        // is built.
        MsgDrawables.init((SkinHost) context, themeKey);
        MsgDrawables.getInstance().reload();
        itemListener = (ConversationHeaderView.ItemListener) context;
        itemListener.getDrawableSetting2();
        // Finishes only when confirmExitIfChanged shows no dialog. When a dialog is shown, its
        // buttons decide whether to finish.
        getViewSetting().getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!confirmExitIfChanged()) {
                    finish();
                }
            }
        });
        initViews();

        // A theme string of "0" for the title-background flag hides the toolbar background.
        // setViewSkin repeats this check.
        if ("0".equalsIgnoreCase(getStringEx("conversationlist_title_background_enable", false))) {
            hideToolbarBackground(getRecouseSetting());
        }
    }

    /**
     * Returns true when there are pending values and a save/discard dialog has been shown; the
     * caller must then not finish. Returns false when nothing changed. In that case it also zeroes
     * the root layout's margins and hides the drawer, which saves the window snapshot.
     */
    public boolean confirmExitIfChanged() {

        if (hasCustomValues()) {
            ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
            builder.setTitleRes(ResourceIds.StringRes.confirm);
            builder.setCancelable(true);
            builder.positiveButtonRes(ResourceIds.StringRes.confirm_save_button_title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Saving commits the values and tells list pages to update. A two-second timer
                    // then shows a progress dialog and finishes the activity.
                    commitCustomValues();
                    ThemeSkinUtil.notifyListUpdate(true);
                    // The timer emits once after 2 seconds on the io scheduler and is observed on
                    // the main thread. onStart runs when subscribe is called, which shows the
                    // dialog at once. onComplete closes it and finishes.
                    Observable.timer(2L, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<Long>() {
                        ProgressDialog2 progressDialog;

                        @Override
                        protected void onStart() {
                            super.onStart();
                            progressDialog = new ProgressDialog2(context);
                            progressDialog.show();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Long aLong) {

                        }

                        @Override
                        public void onComplete() {
                            progressDialog.dismiss();
                            finish();
                        }
                    });

                }
            });


            builder.negativeButtonRes(ResourceIds.StringRes.confirm_discard_button_title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Discarding clears both the custom and the overlay pending values before
                    // finishing, so nothing is committed.
                    clearCustomValues();
                    clearOverlayValues();
                    finish();
                }
            });
            builder.setMessageRes(ResourceIds.StringRes.confirm_settings_changed_desc);
            builder.show2();
            return true;
        }
        FrameLayout.MarginLayoutParams lp =
                new FrameLayout.LayoutParams(layoutRoot.getLayoutParams());
        lp.setMargins(0, 0, 0, 0);
        layoutRoot.setLayoutParams(lp);

        hideDrawer();
        return false;
    }

    /**
     * Drops the page-wide list font and the three per-field fonts, then clears the pending values.
     * The preview is redrawn before commitCustomValues runs.
     */
    public void resetAllSettings() {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("pref_conversation_list_font");
        editor.commit();
        FontManager.clearFontSetting("pref_contact_font");
        FontManager.clearFontSetting("pref_subject_font");
        FontManager.clearFontSetting("pref_date_font");
        clearOverlayValues();
        clearCustomValues();
        changeView();
        commitCustomValues();
    }


    public void refreshView() {
        changeView();
    }


    /**
     * Builds the preview and the drawer. The drawer height is half of
     * AppUtils.pickValueByFlag(true) plus 40 dp in pixels. For example, 1920 with density 3 gives
     * 960 + 120 = 1080 px, and the drawer sits at the bottom.
     */
    public void initViews() {
        updateTitle(getString(ResourceIds.StringRes.string_inbox));
        loadPreviewItems();
        configHandle = (ImageView) findViewById(ResourceIds.IdRes.config_handle);
        configHandle.setImageDrawable(getCustomDrawable(ResourceIds.StringRes.dr_tray_handle_icon));
        drawer = (SlidingDrawer) findViewById(ResourceIds.IdRes.SlidingDrawer01);
        int height = AppUtils.pickValueByFlag(true);
        height = height / 2 + (int) (AppUtils.getDisplayDensity() * 40);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.BOTTOM;
        drawer.setLayoutParams(params);
        // The handle image must be a TransitionDrawable, otherwise this cast throws.
        handleTransition = (TransitionDrawable) configHandle.getDrawable();
        handleTransition.setCrossFadeEnabled(true);
        DrawerListener drawerListener = new DrawerListener();
        drawer.setOnDrawerOpenListener(drawerListener);
        drawer.setOnDrawerCloseListener(drawerListener);
        drawer.setOnDrawerScrollListener(drawerListener);
        // The listeners are set before open(), so DrawerListener sees the initial open and sets
        // the handle to its open state.
        drawer.open();
        configContent = (LinearLayout) findViewById(ResourceIds.IdRes.config_content);
        configContent.setBackgroundResource(ResourceIds.DrawableRes.ic_bg_set_bg);
        layoutRoot = (RelativeLayout) findViewById(ResourceIds.IdRes.layout);
        contentFrame = (FrameLayout) findViewById(ResourceIds.IdRes.content);
        topAnchor = (ImageView) findViewById(ResourceIds.IdRes.top_anchor);
        FrameLayout.MarginLayoutParams lp =
                new FrameLayout.LayoutParams(topAnchor.getLayoutParams());
        // Pushes the top marker down by AppUtils.topOffset.
        lp.setMargins(0, AppUtils.topOffset, 0, 0);
        topAnchor.setLayoutParams(lp);
        contentAnchor = (ImageView) findViewById(ResourceIds.IdRes.content_anchor);

        tabLayout = new TabBarView(this, getSupportFragmentManager(),themeKey);
        tabLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TabBuilder tabBuilder = tabLayout.createTab();
        // Skin-mode tab. applySkin stores the chosen name in PrefStore and caches it, turns off
        // skinEnabled, reapplies the skin and refreshes the menu icons. getSelectedSkin reports
        // the name resolved by getThemePageSkinName.
        tabBuilder.addTab(tabBuilder.newTab("tab_skin_mode").setTitleRes(ResourceIds.StringRes.custom_tab_skin_mode).setFragment(new CustomThemeModeFragment(null,new CustomThemeModeFragment.ThemeModeCallback() {
            @Override
            public int getPageType() {
               return 0;
            }

            @Override
            public void resetSkin() {
                resetSkinState();
            }

            @Override
            public String getDownloadedSkin() {
                return null;
            }

            @Override
            public void applySkin(String skinName) {
                PrefStore.put("list_page_theme_skin_name", skinName);
                setSkinName(skinName);
                skinEnabled = false;
                setViewSkin();
                updateMenuIcons(getNormalMenus());
            }

            @Override
            public void setSkinIndex(int index) {
            }

            @Override
            public void clearSkinChoice() {
            }

            @Override
            public int getThemeMode() {
                return 0;
            }

            @Override
            public String getSelectedSkin() {
                return getThemePageSkinName();
            }
        })));
        tabBuilder.addTab(tabBuilder.newTab("tab2").setTitleRes(ResourceIds.StringRes.custom_tab_message_area).setFragment(new ConversationListPrefFragment(context, themeKey)));
        // The operate-area tab's refresh callback runs the same captureAndApplyTheme(0) as the
        // save-template menu item.
        tabBuilder.addTab(tabBuilder.newTab("tab5").setTitleRes(ResourceIds.StringRes.custom_tab_operate_area).setFragment(new ThemeRestoreFragment(context, themeKey, new Refreshable() {
            @Override
            public void refresh() {
                captureAndApplyTheme(0);
            }
        })));
        tabLayout.setTabs(tabBuilder);
        // Every tab change first hides both markers and clears their animations, so a flash still
        // running from the last tab stops. The skin tab then flashes both markers, "tab2" or
        // "tab6" flashes only the content marker, and each of these branches zeroes the root
        // layout's margins.
        tabLayout.setOnTabChangeListener(new TabBarView.TabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                topAnchor.setVisibility(View.GONE);
                topAnchor.clearAnimation();
                contentAnchor.setVisibility(View.GONE);
                contentAnchor.clearAnimation();

                if (tabId.equals("tab_skin_mode")) {

                    animateFadeIn(topAnchor);
                    animateFadeIn(contentAnchor);

                    FrameLayout.MarginLayoutParams lp =
                            new FrameLayout.LayoutParams(layoutRoot.getLayoutParams());
                    lp.setMargins(0, 0, 0, 0);
                    layoutRoot.setLayoutParams(lp);

                } else if (tabId.equals("tab2") || tabId.equals("tab6")) {

                    // Same flash as animateFadeIn, but startAnimation begins it at once instead of
                    // waiting for the next draw.
                    final AnimationSet animationSet = new AnimationSet(true);
                    Animation animation = new AlphaAnimation(0, 1);
                    animation.setDuration(500);
                    animation.setRepeatCount(2);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            contentAnchor.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            contentAnchor.setVisibility(View.GONE);
                        }
                    });
                    animationSet.addAnimation(animation);
                    contentAnchor.startAnimation(animationSet);

                    FrameLayout.MarginLayoutParams lp =
                            new FrameLayout.LayoutParams(layoutRoot.getLayoutParams());
                    lp.setMargins(0, 0, 0, 0);
                    layoutRoot.setLayoutParams(lp);

                } else if (tabId.equals("tab5")) {

                    FrameLayout.MarginLayoutParams lp =
                            new FrameLayout.LayoutParams(layoutRoot.getLayoutParams());
                    lp.setMargins(0, 0, 0, 0);
                    layoutRoot.setLayoutParams(lp);
                }
            }
        });

        configContent.addView(tabLayout);


        composeTint = findViewById(ResourceIds.IdRes.composebg_tint);
        composeBgView = (ImageView) findViewById(ResourceIds.IdRes.composebg_show_iv);
        previewList = (ListView) findViewById(ResourceIds.IdRes.preview);
        // The adapter keeps the same previewItems list instance that loadPreviewItems filled.
        previewAdapter = new ConvHeadAdapter(this, itemListener, ResourceIds.LayoutRes.conversation_head_view, previewItems);
        previewList.setAdapter(previewAdapter);


        AppUtils.setListOverscrollFooter(previewList, null);
        // Both branches remove the list divider; only the second also sets its height to zero.
        if (AppPrefs.isAndroid40ConversationSkin()) {
            previewList.setDivider(null);
        } else {
            previewList.setDivider(null);
            previewList.setDividerHeight(0);
        }
        // This is the first point at which the preview gets styled. setViewSkin ends in
        // refreshView and then changeView(), and composeBgView and previewAdapter were assigned
        // just above, so changeView's guard lets it run.
        setViewSkin();
    }


    /**
     * Removes the plain font and display keys directly, and the colour and background keys through
     * removeKey, which targets their list-specific names. commit() writes these synchronously
     * before the pending values are cleared, the preview is redrawn and the values are committed.
     * After that the skin choice is reset and all pages are told to update.
     */
    public void resetToDefaults() {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(AppPrefs.displayPicKey);
        editor.remove("pref_show_threadmessages_counter");
        editor.remove("pref_contact_font");
        editor.remove("pref_subject_font");
        editor.remove("pref_date_font");
        editor.remove(AppPrefs.layoutTypeKey);
        editor.remove("pref_show_inbox_last_msg_name");
        removeKey(editor, "pref_convlistbkg_mode");
        removeKey(editor, AppPrefs.convBackgroundColorKey);
        removeKey(editor, AppPrefs.callForwardNumber);
        removeKey(editor, AppPrefs.colorPrefKey);
        removeKey(editor, AppPrefs.subjectColorKey);
        removeKey(editor, AppPrefs.colorKeyBase);
        removeKey(editor, AppPrefs.draftColorKey);
        removeKey(editor, AppPrefs.dividerColorKey);
        removeKey(editor, AppPrefs.mmsProxyPort);
        editor.remove("pref_conversation_list_font");
        editor.remove("list_page_theme_skin_name");
        editor.commit();
        clearOverlayValues();
        clearCustomValues();
        changeView();
        commitCustomValues();
        resetSkinState();
        ThemeSkinUtil.notifyAllPagesUpdate(true);

    }

    /**
     * Reads skinEnabled again and removes the skin name from both PrefStore and the cache.
     * getThemePageSkinName then falls back to ThemeSkinUtil's list-page skin.
     */
    private void resetSkinState() {
        skinEnabled = ThemeSkinUtil.getInstance().hasCustomListColor();
        PrefStore.getValues().remove("list_page_theme_skin_name");
        setSkinName(null);
        setViewSkin();
        updateMenuIcons(getNormalMenus());
    }

    /**
     * The menu must contain both items; findItem returning null for either would throw here.
     */
    private void updateMenuIcons(Menu menu) {
        menu.findItem(ResourceIds.IdRes.custom_list_search).setIcon(getCustomDrawable(ResourceIds.StringRes.dr_ic_online_search));
        menu.findItem(ResourceIds.IdRes.custom_list_more).setIcon(getCustomDrawable(ResourceIds.StringRes.dr_ic_more));
    }

    @Override
    public void onItemAction(ConversationHeader header, boolean checked, ConversationHeaderView itemView) {

    }

    /**
     * Returns the same renderer on every call, creating it on first use.
     */
    @Override
    public ConversationHeaderViewDrawable getDrawableSetting2() {
        if (previewRenderer == null) {
            previewRenderer = new ConversationHeaderViewDrawable(context, (SkinHost) context);
        }
        return previewRenderer;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        // Inflates the list menu and then swaps in the theme's icons for search and more.
        getMenuInflater().inflate(ResourceIds.MenuRes.custom_skin_list_menu, menu);
        updateMenuIcons(menu);
        return menu;
    }

    @Override
    public boolean isCheckMode() {
        return false;
    }


    /**
     * Applies each key the preview shows, one at a time, starting with the background. The
     * layout-type and last-message-name keys are not listed here, so they update only when
     * changeView(key) is called with them directly.
     */
    @Override
    public void changeView() {

        changeView("pref_convlistbkg_mode");
        changeView(AppPrefs.displayPicKey);


        changeView(AppPrefs.callForwardNumber);
        changeView("pref_contact_font");

        changeView(AppPrefs.colorPrefKey);
        changeView("pref_show_threadmessages_counter");
        changeView("pref_subject_font");

        changeView(AppPrefs.subjectColorKey);
        changeView(AppPrefs.colorKeyBase);
        changeView("pref_date_font");
        changeView(AppPrefs.draftColorKey);

        changeView(AppPrefs.dividerColorKey);
        changeView(AppPrefs.mmsProxyPort);

    }


    /**
     * Does nothing until initViews has created composeBgView and the adapter. Each branch reads
     * the pending or stored value with a theme-based default, pushes it into previewRenderer and
     * redraws the rows. A key with no branch is ignored.
     */
    @Override
    public void changeView(String key) {

        if(composeBgView==null||previewAdapter==null) return;
        if (key.equals("pref_convlistbkg_mode")) {

            // Load the background once the preview has its final size.
            composeBgView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself so it runs once. Each changeView call
                            // for the background adds a new one-shot listener.
                            composeBgView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int width = composeBgView.getWidth();
                            int height = composeBgView.getHeight();
                            AppUtils.setBackgroundCompat(composeTint, null);
                            AppUtils.setBackgroundCompat(composeBgView, null);
                            // A chosen background is kept in PrefStore under the key plus "_map",
                            // for example "pref_convlistbkg_mode_map". When there is none after
                            // conversion, the default list background loads asynchronously into
                            // composeBgView.
                            Map<String, Object> map = (Map<String, Object>) PrefStore.getValues()
                                    .get(key + "_map");
                            map = AppUtils.convertSelectBackground(map);
                            if (map != null) {
                                SelectBackgroundPreferenceFix.loadBackground(context, width, height, key, composeTint, composeBgView, map);
                            } else {

                                BgRecourseUtil.getInstance().loadConversationListBg(CustomConvListActivity.this, false,new ConvAvatarUtil.AvatarCallback() {
                                    @Override
                                    public void onLoaded(Drawable avatar) {
                                    composeBgView.setBackgroundDrawable(avatar);
                                    }
                                });
                            }

                        }
                    });
        } else if (key.equals(AppPrefs.displayPicKey)) {
            previewRenderer.setSkinName(getStringPref(AppPrefs.displayPicKey, AppPrefs.getSmsFontSize(MmsApp.getAppContext())));
            previewAdapter.notifyDataSetChanged();
        } else if (key.equals(AppPrefs.callForwardNumber)) {
            previewRenderer.setUnreadCircleColor(getIntPref(AppPrefs.callForwardNumber, getColorEx("conversation_list_unread_indicator_color")));
            previewAdapter.notifyDataSetChanged();

        } else if (key.equals("pref_contact_font")) {
            previewRenderer.setTitleText(FontManager.resolveFontValue(context, "pref_contact_font", themeKey, AppPrefs.defaultContactFont, getStringPref("pref_conversation_list_font", "")));
            previewAdapter.notifyDataSetChanged();

        } else if (key.equals(AppPrefs.colorPrefKey)) {
            previewRenderer.setReadBgColor(getIntPref(AppPrefs.colorPrefKey, getColorEx("conversation_list_contact_text_color")));
            previewAdapter.notifyDataSetChanged();
        } else if (key.equals("pref_show_threadmessages_counter")) {
            previewRenderer.setCounterVisible(getBooleanPref("pref_show_threadmessages_counter", true));
            previewAdapter.notifyDataSetChanged();

        } else if (key.equals("pref_subject_font")) {
            previewRenderer.setDateText(FontManager.resolveFontValue(context, "pref_subject_font", themeKey, AppPrefs.defaultSubjectFont, getStringPref("pref_conversation_list_font", "")));
            previewAdapter.notifyDataSetChanged();
        } else if (key.equals(AppPrefs.subjectColorKey)) {
            previewRenderer.setHeaderTextColorOverride(getIntPref(AppPrefs.subjectColorKey, getColorEx("conversation_list_subject_text_color")));
            previewAdapter.notifyDataSetChanged();
        } else if (key.equals("pref_date_font")) {
            previewRenderer.setSubtitleText(FontManager.resolveFontValue(context, "pref_date_font", themeKey, AppPrefs.defaultSubjectFont, getStringPref("pref_conversation_list_font", "")));
            previewAdapter.notifyDataSetChanged();
        } else if (key.equals(AppPrefs.colorKeyBase)) {
            previewRenderer.setUnreadBgColor(getIntPref(AppPrefs.colorKeyBase, getColorEx("conversation_list_date_text_color")));
            previewAdapter.notifyDataSetChanged();
        } else if (key.equals(AppPrefs.draftColorKey)) {
            previewRenderer.setHeaderBgColor(getIntPref(AppPrefs.draftColorKey, AppPrefs.getDraftTextColor(context)));
            previewAdapter.notifyDataSetChanged();
        } else if (key.equals(AppPrefs.dividerColorKey)) {
            // The divider's default colour depends on the current page skin name, so it changes
            // when the skin changes.
            int dft = AppPrefs.getConversationTitleColor(context, getThemePageSkinName());
            previewRenderer.setDividerDrawable(getIntPref(AppPrefs.dividerColorKey, dft));
            previewAdapter.notifyDataSetChanged();
        } else if (key.equals(AppPrefs.mmsProxyPort)) {
            previewRenderer.setSummaryText(getStringPref(AppPrefs.mmsProxyPort, AppPrefs.mmsProxyHost));
            previewAdapter.notifyDataSetChanged();
        } else if (key.equals(AppPrefs.layoutTypeKey)) {
            // The stored layout type is a string. Integer.parseInt throws NumberFormatException if
            // it is not numeric.
            int type = Integer.parseInt(getStringPref(AppPrefs.layoutTypeKey, AppPrefs.defaultLayoutType));
            previewRenderer.setLayoutType(type);
            previewAdapter.notifyDataSetChanged();
        } else if (key.equals("pref_show_inbox_last_msg_name")) {
            previewRenderer.setEnabled(getBooleanPref("pref_show_inbox_last_msg_name", false));
            previewAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean checkTempPageFont(FontManager fm, boolean fontChanged) {
        return FontManager.applyPageFont(this, fm, "pref_conversation_list_font", getStringPref("pref_conversation_list_font", ""), null, fontChanged);
    }


    /**
     * Reads committed SharedPreferences, not PrefStore. For each entry of colorKeys, it looks up
     * the skin-specific key name and, if present, stores the value under the export name. For
     * example, mode 2 with a saved colour yields the mode under "pref_convlistbkg_mode" and the
     * colour under convBackgroundColorKey.
     */
    @Override
    public Map<String, Object> getCustomValues() {
        Map<String, Object> values = new HashMap<>();
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        Map<String, ?> allMap = prefs.getAll();
        Iterator<?> iter = colorKeys.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String real = colorKeys.get(key);
            String k;
            switch (key) {
                case "pref_convlistbkg_mode":
                    k = ThemeSkinUtil.getCustomKey(key, getThemePageSkinName());
                    if (prefs.contains(k)) {
                        // The stored mode is unboxed as an int. A value of another type would
                        // throw ClassCastException.
                        int mode = (int) allMap.get(k);
                        // Mode 1 uses custom image files, mode 2 a background color.
                        if (mode == 1) {
                            // For mode 1, only image files that exist on disk are exported, for
                            // landscape and portrait separately.
                            String path = BackgroundHelper.getConvListLandBackgroundPath(context);
                            String portPath = BackgroundHelper.getConvListBackgroundPath(context);
                            File landFile = new File(path);
                            File portFile = new File(portPath);
                            if (landFile.exists()) {
                                values.put("custom_mode_bg_land_path", path);

                            }
                            if (portFile.exists()) {
                                values.put("custom_mode_bg_port_path", portPath);

                            }

                        } else if (mode == 2) {
                            k = ThemeSkinUtil.getCustomKey(AppPrefs.convBackgroundColorKey, getThemePageSkinName());
                            if (prefs.contains(k)) {
                                values.put(AppPrefs.convBackgroundColorKey, allMap.get(k));
                            }
                        }
                        // The mode is exported even when no image or colour accompanies it.
                        values.put(real, mode);


                    }
                    break;
                default:
                    k = ThemeSkinUtil.getCustomKey(key, getThemePageSkinName());
                    if (prefs.contains(k)) {
                        values.put(real, allMap.get(k));
                    }
                    break;
            }
        }
        return values;
    }


    /**
     * Any key outside fontKeys, including unknown keys, is treated as custom.
     */
    @Override
    public boolean isCustomKey(String key) {
        if (!fontKeys.contains(key)) {
            return true;
        }
        return false;
    }


    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }


    /**
     * Builds preview rows. getView inflates a fresh view on every call without reusing
     * convertView, and casts the context to SkinHost. Row 0 gets the first sample avatar and every
     * other row the second. Every item id is 0.
     */
    private static class ConvHeadAdapter extends BaseAdapter {
        private final Context context;
        private final int layoutId;
        private final LayoutInflater inflater;
        ConversationHeaderView.ItemListener listener;
        private List<ConversationHeader<?>> items;

        public ConvHeadAdapter(Context context, ConversationHeaderView.ItemListener listener, int layoutId, List<ConversationHeader<?>> items) {
            this.context = context;
            this.layoutId = layoutId;
            inflater = LayoutInflater.from(context);
            this.items = items;
            this.listener = listener;

        }

        @Override
        public int getCount() {
            // A null list gives zero rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = inflater.inflate(layoutId, parent, false);
            ConversationHeader<?> item = items.get(position);
            ConversationHeaderView itemView = (ConversationHeaderView) v.findViewById(ResourceIds.IdRes.chv);

            itemView.setIsAndroid40Style(AppPrefs.isAndroid40ConversationListSkin());

            itemView.setSkinInf((SkinHost) context);

            itemView.bind(item, listener);
            itemView.photo.setImageResource(position == 0 ? ResourceIds.DrawableRes.ic_head_preview_1 : ResourceIds.DrawableRes.ic_head_preview_2);
            return v;
        }
    }

    /**
     * Coming back from either theme screen reapplies every preview key, whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.logMessage(TAG, "requestCode:" + requestCode);
        if (requestCode == MyThemeActivity.requestCode) {
            changeView();
        } else if (requestCode == OnlineThemeActivity.REQUEST_CODE) {
            changeView();
        }
    }

    /**
     * Back first closes an open drawer. Otherwise a shown save/discard dialog consumes the key,
     * and if there is none the activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawer.isOpened()) {
                drawer.close();
                return true;
            }
            if (confirmExitIfChanged()) {
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dispatches the menu items, mostly to ThemeRestoreFragment dialogs. It returns false in every
     * case.
     */
    @Override
    public boolean onOptionsItemSelected(int itemId) {
        if (itemId == ResourceIds.IdRes.custom_list_restore) {
            ThemeRestoreFragment.showRestoreConfirm(this);

        } else if (itemId == ResourceIds.IdRes.custom_list_save_current_setting) {
            ThemeRestoreFragment.showSaveConfirm(this);
        } else if (itemId == ResourceIds.IdRes.custom_list_save_template) {
            captureAndApplyTheme(0);
        } else if (itemId == ResourceIds.IdRes.custom_list_font_clear) {
            ThemeRestoreFragment.showClearFontConfirm(this);
        } else if (itemId == ResourceIds.IdRes.custom_list_reset) {
            ThemeRestoreFragment.showResetConfirm(this);
        } else if (itemId == ResourceIds.IdRes.custom_list_import) {
            ThemeRestoreFragment.showApplyThemeDialog(this, 1, themeKey);
        }
        return false;
    }


    /**
     * Both skin keys come from the list background path for the current page skin; true selects
     * this variant and false the group variant.
     */
    @Override
    public String getSkinSenderKey() {
        return ThemeSkinUtil.getConvListBackgroundPath(true, getThemePageSkinName());
    }

    @Override
    public String getSkinGroupKey() {
        return ThemeSkinUtil.getConvListBackgroundPath(false, getThemePageSkinName());
    }


    @Override
    public boolean isItemChecked(int position) {
        return false;
    }


    @Override
    public void onCreatePreference(Bundle savedInstanceState,
                                      PreferenceManager preferenceManager, String preferenceActivityName) {


    }

    @Override
    public void modeChangeAfter() {

    }


    /**
     * Always reports skinning as on, independent of the skinEnabled field.
     */
    @Override
    public boolean isSkinEnabled() {
        return true;
    }


    /**
     * Resolves in order: the cached field, then the PrefStore entry (which is cached into the
     * field), then ThemeSkinUtil's list-page skin name, which is not cached.
     */
    @Override
    public String getThemePageSkinName() {
        if (TextUtils.isEmpty(themeSkinName)) {
            if (PrefStore.getValues().containsKey("list_page_theme_skin_name")) {
                themeSkinName = (String) PrefStore.getValues().get("list_page_theme_skin_name");
            }
            if (TextUtils.isEmpty(themeSkinName)) {
                return ThemeSkinUtil.getInstance().getListPageSkinName();
            }
        }
        return themeSkinName;
    }



    /**
     * Pushes skinEnabled and this theme context into mMultMode, applies the title-background flag,
     * and then redraws the whole preview.
     */
    @Override
    protected void setViewSkin() {
        mMultMode.setCustomColor(skinEnabled);
        mMultMode.setThemeContext(this);
        if ("0".equalsIgnoreCase(getStringEx("conversationlist_title_background_enable", false))) {
            hideToolbarBackground(getRecouseSetting());
        }
        refreshView();
    }

}
