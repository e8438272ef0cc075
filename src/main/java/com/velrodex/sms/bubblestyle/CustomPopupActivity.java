/*
 * Builds a live preview of the popup message window and lets the user restyle it from a sliding
 * drawer of tabbed settings fragments. Each setting flows through changeView(String), which reads
 * the value with a default and applies it either to a preview view or to MessageDrawables fields,
 * then refreshes the preview list. The page skin comes from themeSkinName or the global popup
 * skin, and setViewSkin rebuilds drawables, the compose panel and the action buttons from it.
 * Unsaved edits live in the PrefStore map, which is serialized in onSaveInstanceState and restored
 * in onCreate. The key handler offers to commit or discard those edits before leaving.
 */
package com.velrodex.sms.bubblestyle;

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
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.gson.GsonBuilder;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.audiomsg.SendEditPanelView;
import com.velrodex.sms.background3.PopupBackgroundHelper;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.DrawableHelper;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.dialog3.ProgressDialog2;
import io.reactivex.Observable;
import com.velrodex.sms.msgitem.AuthCodeItemView;
import com.velrodex.sms.msgitem.MessageItemView;
import com.velrodex.sms.preference.PrefStore;
import com.velrodex.sms.preference2.ThemedPreferenceActivity;
import com.velrodex.sms.recipient.ChipInputHandler;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skinwidget.SkinRecipientAutoComplete;
import com.velrodex.sms.widget5.SuperTabHostView;
import com.velrodex.sms.tq.TabBarView;
import com.velrodex.sms.tq.TabBuilder;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.GsonHolder;
import com.velrodex.sms.ui2.MessageDrawables;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.BubbleManager;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.util.FontManager;
import com.velrodex.sms.vo.WallpaperSetting;
import com.velrodex.v7.preference.SelectBackgroundPreferenceFix;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CustomPopupActivity extends ThemedPreferenceActivity {
    /**
     * Keys edited as plain page preferences. isCustomKey reports true for every key not in this
     * list.
     */
    private List<String> pageKeys;
    /**
     * Maps each skin-scoped popup key to the name it is exported under by getCustomValues. Several
     * keys share one export name: both body colours use col_popup_body_text, and both text-link
     * colours use "popup_text_link_color".
     */
    private Map<String, String> colorKeys;
    /**
     * Filled by loadDefaultLength and returned by the MessageDrawables skin provider's
     * getThemeColor for every key.
     */
    private int defaultLength;
    /**
     * Reported as isNightTheme by the skin provider and passed to loadTopBackground. It is seeded
     * from hasCustomListColor, recomputed on reset and set false when a skin is applied.
     */
    private boolean customSkinEnabled = false;
    private SlidingDrawer drawer;
    private LinearLayout configContent;
    ImageView handleImage;
    /**
     * The handle image's drawable, cast in onCreate. DrawerListener reverses it once per real open
     * or close.
     */
    private TransitionDrawable handleTransition;
    TabBarView tabView;
    private RelativeLayout layoutRoot;
    private FrameLayout contentFrame;
    /**
     * Resized with composeTint to match contentFrame by setupLayoutListener. The pref_popup_mode
     * branch reads these sizes to load the background.
     */
    private ImageView composeBgImage;
    private View composeTint;
    private FrameLayout topBg;
    /**
     * Highlight overlays that the tab listener flashes to mark which region of the preview the
     * selected tab edits.
     */
    private ImageView topAnchor, contentAnchor, bottomAnchor;
    private ImageView closeButton;
    ListView previewList;
    PreviewAdapter previewAdapter;
    private TextView titleText;
    private TextView summaryText;
    /**
     * The sample messages shown in previewList. initPreviewItems builds them, and PreviewAdapter
     * holds the same list.
     */
    private List<MessageItem> previewItems;
    /**
     * A null or empty value makes getThemePageSkinName fall back to the global popup skin name.
     */
    private String themeSkinName;
    SendEditPanelView sendPanel;
    /**
     * Reassigned from sendPanel on every resetComposePanel, so the reply font and colour branches
     * always target the editor currently shown.
     */
    EditText replyEditText;
    LinearLayout composePanel;
    LinearLayout sendPanelLayout;
    /**
     * Read from the "suffix" intent extra or the "mSuffix" saved-state entry. cacheSuffix becomes
     * "_" plus this value, or "" when it is null.
     */
    String suffix = "";
    String cacheSuffix = "";

    /**
     * Must run before isCustomKey is used, which is why onCreate calls it first.
     */
    private void initPopupKeys() {
        pageKeys = new ArrayList<>();
        pageKeys.add("pref_popup_contact_font");
        pageKeys.add("bubble_show_call_btn");
        pageKeys.add("pref_popup_reply_font");
        pageKeys.add("pref_popup_font");
        pageKeys.add("pref_popup_content_send_font");
        pageKeys.add("pref_popup_content_font");
        pageKeys.add("pref_popup_datetime_font");
        pageKeys.add("pkey_popup_autolink");
        pageKeys.add(AppPrefs.RP_KEY);
        pageKeys.add("pref_popup_display_picture");
    }

    /**
     * Uses getString for most values, so it runs in onCreate once resources are reachable. Keys
     * not backed by a string resource are mapped to literal names.
     */
    private void initColorKeys() {
        colorKeys = new HashMap<>();
        colorKeys.put("pref_popup_contact_color", getString(ResourceIds.StringRes.col_popup_contact_text));
        colorKeys.put("pref_popup_summary_contact_color", getString(ResourceIds.StringRes.col_popup_contact_summary_text));
        colorKeys.put("pref_popup_content_send_color", getString(ResourceIds.StringRes.col_popup_body_text));
        colorKeys.put("pref_popup_content_color", getString(ResourceIds.StringRes.col_popup_body_text));
        colorKeys.put("pref_popup_datetime_color", "conversation_date_text_color");
        colorKeys.put("pref_popup_reveive_textlink_color", "popup_text_link_color");
        colorKeys.put("pref_popup_send_textlink_color", "popup_text_link_color");
        colorKeys.put("pref_popup_send_bubble_color", "conversation_outgoing_bubble_color");
        colorKeys.put("pref_popup_reveive_bubble_color", "conversation_incoming_bubble_color");
        colorKeys.put("pref_popup_reply_color", getString(ResourceIds.StringRes.col_popup_reply_editor_text));
        colorKeys.put("pref_popup_btm_btn_color", getString(ResourceIds.StringRes.col_popup_box_button));
        // These three keys export under their own names.
        colorKeys.put("pref_popup_datetime_background_color", "pref_popup_datetime_background_color");
        colorKeys.put("pref_popup_editbox_bg_color", "pref_popup_editbox_bg_color");
        colorKeys.put("pref_popup_mode", "pref_popup_mode");
    }

    /**
     * Called from every setViewSkin. It re-lays out the panel and disables the face button, the
     * menu and the editor so the preview cannot be typed into, then loads fixed sample text.
     * Removing every child of sendPanelLayout before adding the panel keeps repeated calls from
     * stacking copies of it.
     */
    private void resetComposePanel() {
        sendPanel.updateLayout(null);
        sendPanel.getmIBtnFace().setClickable(false);
        sendPanel.getSendpenalMenu().setClickable(false);
        replyEditText = sendPanel.getmTextEditor();
        replyEditText.setText("Yes,I think so!");
        replyEditText.setFocusableInTouchMode(false);
        replyEditText.setFocusable(false);
        replyEditText.setEnabled(false);
        sendPanelLayout.removeAllViews();
        sendPanelLayout.addView(sendPanel);
    }

    /**
     * Removes the popup-custom form of the key built by getPopCustomKey, not the raw key itself.
     */
    private void removePref(SharedPreferences.Editor editor, String key) {
        editor.remove(ThemeSkinUtil.getPopCustomKey(key));
    }

    /**
     * Stores the result of getCustomColorByKey(null) for the skin provider to return later.
     */
    private void loadDefaultLength() {
        defaultLength = ThemeSkinUtil.getCustomColorByKey(null);
    }

    /**
     * Fades the view in from 0 to 1 over 500 ms. With a repeat count of 2 it plays three passes,
     * about 1.5 s in total. The view is made visible on start and GONE on end. The set is attached
     * with setAnimation, whereas the tab branches below call startAnimation.
     */
    private void flashView(final View view) {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setRepeatCount(2);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        set.addAnimation(animation);
        view.setAnimation(set);
    }

    /**
     * Two sample items built with type arguments 4 and 1, in that order. The adapter shows them in
     * list order.
     */
    private void initPreviewItems() {
        previewItems = new ArrayList<>(2);
        MessageItem item = new MessageItem(this, "sms", 4, "");
        previewItems.add(item);
        item = new MessageItem(this, "sms", 1, "");
        previewItems.add(item);
    }

    private void setThemeSkinName(String skinName) {
        themeSkinName = skinName;
    }

    /**
     * Drops the cached skin name from PrefStore and clears the local one, so getThemePageSkinName
     * falls back to the global popup skin. It then recomputes the custom-skin flag and rebuilds
     * the skin.
     */
    private void resetSkin() {
        PrefStore.getValues().remove("pop_page_theme_skin_name");
        setThemeSkinName(null);
        setCustomSkinEnabled(ThemeSkinUtil.getInstance().hasCustomListColor());
        setViewSkin();
    }

    private void setCustomSkinEnabled(boolean enabled) {
        customSkinEnabled = enabled;
    }

    /**
     * Keeps the compose background image and tint the same size as contentFrame. When the frame's
     * size changes, it copies the new width and height into both views' layout params and replays
     * every setting through changeView(). Each call registers a separate listener with its own
     * last size, and nothing here removes them.
     */
    public void setupLayoutListener() {
        ViewTreeObserver vto = contentFrame.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int lastWidth = 0;
            int lastHeight = 0;

            @Override
            public void onGlobalLayout() {
                int cWidth = contentFrame.getWidth();
                int cHeight = contentFrame.getHeight();
                // Unchanged sizes return early, so repeated layout passes do not replay every
                // setting. Example: the first pass at 1080x1500 differs from the initial 0x0 and
                // applies; a second pass at 1080x1500 returns.
                if (lastWidth == cWidth && lastHeight == cHeight) {
                    return;
                }
                lastWidth = cWidth;
                lastHeight = cHeight;
                composeBgImage.getLayoutParams().width = cWidth;
                composeBgImage.getLayoutParams().height = cHeight;
                composeTint.getLayoutParams().width = cWidth;
                composeTint.getLayoutParams().height = cHeight;
                changeView();
            }
        });
    }

    /**
     * Expects onCreate to have set configContent and context already. It binds the preview views,
     * builds the five-tab settings bar, creates the preview list and send panel, and finishes with
     * setViewSkin.
     */
    public void initViews() {
        layoutRoot = findViewById(ResourceIds.IdRes.layout);
        contentFrame = findViewById(ResourceIds.IdRes.content);
        topAnchor = findViewById(ResourceIds.IdRes.top_anchor);
        contentAnchor = findViewById(ResourceIds.IdRes.content_anchor);
        bottomAnchor = findViewById(ResourceIds.IdRes.bottom_anchor);

        ImageView fromImage = findViewById(ResourceIds.IdRes.fromImageView);
        LinearLayout titleLayout = findViewById(ResourceIds.IdRes.title_layout);
        // With the picture preference on, a sample avatar is shown. Otherwise the avatar is hidden
        // and the title start margin drops to 16dp, against 66dp when the picture is shown in
        // changeView.
        if (AppPrefs.isPopupDisplayPicture()) {
            fromImage.setImageResource(ResourceIds.DrawableRes2.ic_head_preview_2);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
            params.setMarginStart(CommonUtils.dpToPx(16));
            titleLayout.setLayoutParams(params);
            fromImage.setVisibility(View.GONE);
        }
        tabView = new TabBarView(this, getSupportFragmentManager(), null);
        tabView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        TabBuilder builder = tabView.createTab();
        // Connects the skin-mode fragment to this page. applySkin caches the chosen name in
        // PrefStore and the field, turns off the custom skin flag and rebuilds. resetSkin
        // delegates here, getSelectedSkin reports the current page skin, and getPageType returns
        // 2. The other callbacks do nothing or return null or 0.
        Fragment themeController = new CustomThemeModeFragment(null, new CustomThemeModeFragment.ThemeModeCallback() {
            @Override
            public void resetSkin() {
                CustomPopupActivity.this.resetSkin();
            }

            @Override
            public String getDownloadedSkin() {
                return null;
            }

            @Override
            public void applySkin(String skinName) {
                PrefStore.put("pop_page_theme_skin_name", skinName);
                setThemeSkinName(skinName);
                setCustomSkinEnabled(false);
                setViewSkin();
            }

            @Override
            public void setSkinIndex(int index) {

            }

            @Override
            public int getThemeMode() {
                return 0;
            }

            @Override
            public String getSelectedSkin() {
                return getThemePageSkinName();
            }

            @Override
            public int getPageType() {
                return 2;
            }

            @Override
            public void clearSkinChoice() {

            }
        });
        Fragment settingsFragment = new PopupSettingsFragment();
        Fragment settingsTitle = new PopupContactSettingsFragment();
        Fragment replyProcess = new PopupReplyPreferenceFragment();
        // On refresh it calls captureAndApplyTheme with 2, the same value getPageType reports
        // above.
        Fragment skinManager = new SkinManagePreferenceFragment(new Refreshable() {
            @Override
            public void refresh() {
                captureAndApplyTheme(2);
            }
        });
        // The tab ids here are the strings the change listener compares against. Insertion order
        // sets the display order: skin mode, message area, title area, edit area, operate area.
        builder.addTab(builder.newTab("tab_skin_mode").setTitleRes(ResourceIds.StringRes.custom_tab_skin_mode).setFragment(themeController));
        builder.addTab(builder.newTab("tab2").setTitleRes(ResourceIds.StringRes.custom_tab_message_area).setFragment(settingsFragment));
        builder.addTab(builder.newTab("tab1").setTitleRes(ResourceIds.StringRes.custom_tab_title_area).setFragment(settingsTitle));
        builder.addTab(builder.newTab("tab3").setTitleRes(ResourceIds.StringRes.custom_tab_edit_area).setFragment(replyProcess));
        builder.addTab(builder.newTab("tab5").setTitleRes(ResourceIds.StringRes.custom_tab_operate_area).setFragment(skinManager));
        tabView.setTabs(builder);
        // Hides and clears all three anchors first, so a flash from the previous tab cannot
        // linger. It then flashes the anchor for the region the tab edits and moves layoutRoot's
        // margins to bring that region into view. Top margins are 0 for skin mode, 36dp for the
        // title and operate tabs, -5dp for the message tab and -110dp for the edit tab, which
        // pulls the preview up to show its bottom panel.
        tabView.setOnTabChangeListener(new TabBarView.TabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                topAnchor.setVisibility(View.GONE);
                topAnchor.clearAnimation();
                contentAnchor.setVisibility(View.GONE);
                contentAnchor.clearAnimation();
                bottomAnchor.setVisibility(View.GONE);
                bottomAnchor.clearAnimation();
                if (tabId.equals("tab_skin_mode")) {
                    flashView(topAnchor);
                    flashView(contentAnchor);
                    flashView(bottomAnchor);
                    // Copying the current params keeps layoutRoot's width and height while its
                    // margins are replaced.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutRoot.getLayoutParams());
                    params.setMargins(0, 0, 0, 0);
                    layoutRoot.setLayoutParams(params);
                } else if (tabId.equals("tab1")) {
                    AnimationSet set = new AnimationSet(true);
                    Animation animation = new AlphaAnimation(0.0f, 1.0f);
                    animation.setDuration(500);
                    animation.setRepeatCount(2);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            topAnchor.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            topAnchor.setVisibility(View.GONE);
                        }
                    });
                    set.addAnimation(animation);
                    topAnchor.startAnimation(set);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutRoot.getLayoutParams());
                    params.setMargins(CommonUtils.dpToPx(11), CommonUtils.dpToPx(36), CommonUtils.dpToPx(11), 0);
                    layoutRoot.setLayoutParams(params);
                } else if (tabId.equals("tab2")) {
                    AnimationSet set = new AnimationSet(true);
                    Animation animation = new AlphaAnimation(0.0f, 1.0f);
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
                    set.addAnimation(animation);
                    contentAnchor.startAnimation(set);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutRoot.getLayoutParams());
                    params.setMargins(CommonUtils.dpToPx(11), CommonUtils.dpToPx(-5), CommonUtils.dpToPx(11), 0);
                    layoutRoot.setLayoutParams(params);
                } else if (tabId.equals("tab3")) {
                    AnimationSet set = new AnimationSet(true);
                    Animation animation = new AlphaAnimation(0.0f, 1.0f);
                    animation.setDuration(500);
                    animation.setRepeatCount(2);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            bottomAnchor.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            bottomAnchor.setVisibility(View.GONE);
                        }
                    });
                    set.addAnimation(animation);
                    bottomAnchor.startAnimation(set);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutRoot.getLayoutParams());
                    params.setMargins(CommonUtils.dpToPx(11), CommonUtils.dpToPx(-110), CommonUtils.dpToPx(11), 0);
                    layoutRoot.setLayoutParams(params);
                } else if (tabId.equals("tab5")) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutRoot.getLayoutParams());
                    params.setMargins(CommonUtils.dpToPx(11), CommonUtils.dpToPx(36), CommonUtils.dpToPx(11), 0);
                    layoutRoot.setLayoutParams(params);
                }

            }
        });
        // configContent is assigned in onCreate before initViews runs, so this add depends on that
        // order.
        configContent.addView(tabView);
        composeTint = findViewById(ResourceIds.IdRes.composebg_tint);
        composeBgImage = findViewById(ResourceIds.IdRes.composebg_show_iv);
        topBg = findViewById(ResourceIds.IdRes.top_bg);
        titleText = findViewById(ResourceIds.IdRes.fromTextView);
        summaryText = findViewById(ResourceIds.IdRes.fromTextViewSummary);
        closeButton = findViewById(ResourceIds.IdRes.closeImageButton);
        // Must come before the adapter is created, because the adapter keeps this list reference.
        initPreviewItems();
        previewList = findViewById(ResourceIds.IdRes.preview);
        AppUtils.setListOverscrollFooter(previewList, null);
        previewAdapter = new PreviewAdapter(this, previewItems);
        previewList.setAdapter(previewAdapter);

        sendPanelLayout = findViewById(ResourceIds.IdRes.send_panl_ly);
        // context is set to this activity in onCreate, so the SkinHost casts depend on this
        // activity implementing that interface.
        sendPanel = new SendEditPanelView(context, (SkinHost) context);
        SuperTabHostView superTabHostView = (SuperTabHostView) findViewById(ResourceIds.IdRes.stab_host);
        superTabHostView.setmRecouseSettingInf((SkinHost) context);
        sendPanel.updateLayout(null);
        composePanel = sendPanel.getcompose_edit_panel();
        // setViewSkin uses closeButton, topBg and sendPanel, all bound above, so this call has to
        // stay last.
        setViewSkin();
    }

    /**
     * Removes the raw page keys and the popup-custom forms of the colour keys from the default
     * preferences, plus the saved skin name. commit writes synchronously, so the later steps read
     * the cleared store. In-memory custom and overlay values are then cleared, defaults are
     * applied to the preview, custom values are committed, the skin is reset and
     * ACTION_POP_PAGE_UPDATE is broadcast so other screens refresh.
     */
    public void resetAllPopupSettings() {
        SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).edit();
        editor.remove(AppPrefs.RP_KEY);
        editor.remove("pref_popup_display_picture");
        editor.remove("pref_popup_contact_font");
        removePref(editor, "pref_popup_contact_color");
        removePref(editor, "pref_popup_summary_contact_color");

        removePref(editor, "pref_popup_mode");
        editor.remove("pref_popup_content_send_font");
        removePref(editor, "pref_popup_content_send_color");
        editor.remove("pref_popup_content_font");
        removePref(editor, "pref_popup_content_color");
        editor.remove("pref_popup_datetime_font");
        removePref(editor, "pref_popup_datetime_color");
        removePref(editor, "pref_popup_send_textlink_color");
        removePref(editor, "pref_popup_reveive_textlink_color");
        editor.remove("pref_popup_reply_font");
        removePref(editor, "pref_popup_reply_color");
        removePref(editor, "pref_popup_send_bubble_color");
        removePref(editor, "pref_popup_reveive_bubble_color");
        editor.remove("pkey_popup_autolink");
        editor.remove("pref_popup_font");
        editor.remove("bubble_show_call_btn");
        removePref(editor, "pref_popup_datetime_background_color");
        // The display-picture setting is cleared in both its raw and its custom form.
        removePref(editor, "pref_popup_display_picture");
        removePref(editor, "pref_popup_editbox_bg_color");


        removePref(editor, "pref_popup_btm_btn_color");
        editor.remove("pop_page_theme_skin_name");
        editor.commit();

        clearCustomValues();
        clearOverlayValues();
        changeView();
        commitCustomValues();
        resetSkin();
        ThemeSkinUtil.getInstance().sendUiBroadcast(ThemeSkinUtil.ACTION_POP_PAGE_UPDATE);
    }

    /**
     * Applies one colour to the three text buttons and tints the phone icon with it, so all four
     * bottom controls match.
     */
    public void setButtonTextColor(int normalColor) {
        ((AppCompatButton) findViewById(ResourceIds.IdRes.btn_delete)).setTextColor(normalColor);
        ((AppCompatButton) findViewById(ResourceIds.IdRes.btn_pending)).setTextColor(normalColor);
        ((AppCompatButton) findViewById(ResourceIds.IdRes.btn_open)).setTextColor(normalColor);
        Drawable call_normal = getCustomDrawable("pop_phone_button_normal");
        call_normal = ColorStyles.tintDrawable(call_normal, normalColor);
        ((ImageButton) findViewById(ResourceIds.IdRes.btn_call)).setImageDrawable(call_normal);

    }

    /**
     * This page adds no edit-bar or normal-bar menu items and returns null for both.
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
     * Replays every popup key through changeView(String) to bring the whole preview in line with
     * current values. pref_popup_font matches no branch there and changes nothing. The mode key's
     * work is deferred to the next layout pass.
     */
    @Override
    public void changeView() {
        changeView(AppPrefs.RP_KEY);//head
        changeView("pref_popup_contact_font");
        changeView("pref_popup_contact_color");
        changeView("pref_popup_summary_contact_color");
        changeView("pref_popup_display_picture");
        changeView("pref_popup_mode");//compose bg
        changeView("pref_popup_content_send_font");
        changeView("pref_popup_content_send_color");
        changeView("pref_popup_content_font");
        changeView("pref_popup_content_color");
        changeView("pref_popup_datetime_font");
        changeView("pref_popup_datetime_color");
        changeView("pref_popup_reveive_textlink_color");
        changeView("pref_popup_send_textlink_color");
        changeView("pref_popup_send_bubble_color");
        changeView("pref_popup_reveive_bubble_color");
        changeView("pkey_popup_autolink");
        changeView("pref_popup_reply_font");
        changeView("pref_popup_reply_color");
        changeView("pref_popup_font");
        changeView("bubble_show_call_btn");
        changeView("pref_popup_datetime_background_color");
        changeView("pref_popup_editbox_bg_color");
        changeView("pref_popup_btm_btn_color");
    }

    /**
     * Returns until initViews has bound composeBgImage and previewAdapter. Each branch reads its
     * value with a default and applies it. Branches that only write MessageDrawables fields call
     * notifyDataSetChanged so the preview rows rebind and pick up the new values.
     */
    @Override
    public void changeView(String key) {
        int color;
        if (composeBgImage == null || previewAdapter == null) {
            return;
        }
        if (key.equals(AppPrefs.RP_KEY)) {
            // A true value shows the contact summary line; false hides it.
            if (getBooleanPref(key, AppPrefs.groupMuteFlag)) {
                summaryText.setVisibility(View.VISIBLE);
            } else {
                summaryText.setVisibility(View.GONE);
            }
        } else if (key.equals("pref_popup_contact_font")) {
            String value = getStringPref("pref_popup_contact_font", AppPrefs.defaultPopupContactFont);
            // Strips the stored style wrapper with unwrapStyle and applies the font to the contact
            // title.
            AppUtils.showKeywordLabels(AppUtils.unwrapStyle(value), titleText, getApplicationContext());
        } else if (key.equals("pref_popup_contact_color")) {
            color = getIntPref(key, getColorEx(ResourceIds.StringRes.col_popup_contact_text));
            titleText.setTextColor(color);
        } else if (key.equals("pref_popup_summary_contact_color")) {
            color = getIntPref(key, getColorEx(ResourceIds.StringRes.col_popup_contact_summary_text));
            summaryText.setTextColor(color);
        } else if (key.equals("pref_popup_mode")) {
            // The background work runs on the next global layout and removes its own listener, so
            // it runs once per call. It reads the sizes that setupLayoutListener wrote. Both
            // backgrounds are cleared first so an earlier wallpaper does not stay if nothing
            // loads.
            composeBgImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    composeBgImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int cWidth = composeBgImage.getLayoutParams().width;
                    int cHeight = composeBgImage.getLayoutParams().height;
                    AppUtils.setBackgroundCompat(composeTint, null);
                    AppUtils.setBackgroundCompat(composeBgImage, null);
                    LinearLayout bottomPanelLy = (LinearLayout) findViewById(ResourceIds.IdRes.bottom_panel_ly);

                    // Reads the pending background selection stored in PrefStore under the key
                    // plus "_map", that is "pref_popup_mode_map".
                    Map<String, Object> ValuesSelect = AppUtils.convertSelectBackground((Map<String, Object>) PrefStore.getValues().get(key + "_map"));
                    // When a picture mode is pending, that selection is loaded. Mode type 1 then
                    // applies skin drawables. The top prefers the contacts background and falls
                    // back to the generic top drawable if that resource exists; the bottom panel
                    // and send text panel follow. Any other mode type clears all three.
                    if (ValuesSelect != null && ValuesSelect.get("pkey_select_background_picmode") != null) {
                        SelectBackgroundPreferenceFix.loadBackground(CustomPopupActivity.this,
                                cWidth, cHeight, key, composeTint, composeBgImage,
                                ValuesSelect);
                        WallpaperSetting wp = (WallpaperSetting) (ValuesSelect
                                .get("pkey_select_background_picmode"));
                        int selectMode = wp.getModeType();
                        if (selectMode == 1) {
                            if (ThemeSkinUtil.getInstance().hasSkinDrawableByStringRes(getThemePageSkinName(), ResourceIds.StringRes.dr_pop_top_contacts_bg)) {
                                topBg.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_pop_top_contacts_bg));
                            } else if (AppUtils.hasStringResource(ResourceIds.StringRes.dr_pop_top_bg)) {
                                topBg.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_pop_top_bg));
                            }
                            if (ThemeSkinUtil.getInstance().hasSkinDrawableByStringRes(getThemePageSkinName(), ResourceIds.StringRes.dr_pop_bottom_panel_bg)) {
                                bottomPanelLy.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_pop_bottom_panel_bg));
                            }
                            if (ThemeSkinUtil.getInstance().hasSkinDrawable(getThemePageSkinName(), MmsApp.getAppContext().getResources().getString(ResourceIds.StringRes.dr_stab_send_smail_bg))) {
                                sendPanel.getsend_text_panel().setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_stab_send_smail_bg));
                            }
                        } else {
                            topBg.setBackgroundDrawable(null);
                            bottomPanelLy.setBackgroundDrawable(null);
                            sendPanel.getsend_text_panel().setBackgroundDrawable(null);
                        }
                    } else {
                        // With no pending selection, the helper loads the conversation and top
                        // backgrounds through callbacks that may arrive later. The bottom panel
                        // and text panel get skin drawables when isNotCustomTheme holds, and are
                        // cleared otherwise.
                        PopupBackgroundHelper.getInstance().loadConversationBackground(context, cWidth, cHeight, new ConvAvatarUtil.AvatarCallback() {
                            @Override
                            public void onLoaded(Drawable drawable) {
                                AppUtils.setBackgroundCompat(composeBgImage, drawable);

                            }
                        });
                        PopupBackgroundHelper.getInstance().loadTopBackground(CustomPopupActivity.this, customSkinEnabled, new ConvAvatarUtil.AvatarCallback() {
                            @Override
                            public void onLoaded(Drawable drawable) {
                                topBg.setBackgroundDrawable(drawable);

                            }
                        });
                        if (PopupBackgroundHelper.getInstance().isNotCustomTheme(CustomPopupActivity.this)) {
                            if (ThemeSkinUtil.getInstance().hasSkinDrawableByStringRes(getThemePageSkinName(), ResourceIds.StringRes.dr_pop_bottom_panel_bg)) {
                                bottomPanelLy.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_pop_bottom_panel_bg));
                            }
                            if (ThemeSkinUtil.getInstance().hasSkinDrawable(getThemePageSkinName(), MmsApp.getAppContext().getResources().getString(ResourceIds.StringRes.dr_stab_send_smail_bg))) {
                                sendPanel.getsend_text_panel().setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_stab_send_smail_bg));
                            }
                        } else {
                            bottomPanelLy.setBackgroundDrawable(null);
                            sendPanel.getsend_text_panel().setBackgroundDrawable(null);
                        }
                    }
                }
            });
        } else if (key.equals("pref_popup_content_send_font")) {
            // These are static fields on MessageDrawables. The preview rows read them when they
            // rebind.
            MessageDrawables.popupContentSendFont = AppUtils.unwrapStyle(getStringPref(key, AppPrefs.popupContentFontDefault));
            previewAdapter.notifyDataSetChanged();
        } else if (key.equals("pref_popup_content_send_color")) {
            MessageDrawables.popupBodyTextColor2 = getIntPref(key, getColorEx(ResourceIds.StringRes.col_popup_body_text));
            previewAdapter.notifyDataSetChanged();
        } else if (key.equals("pref_popup_content_font")) {
            MessageDrawables.popupContentFont = AppUtils.unwrapStyle(getStringPref(key, AppPrefs.popupContentFontDefault));
            previewAdapter.notifyDataSetChanged();
        } else if (key.equals("pref_popup_content_color")) {
            MessageDrawables.popupBodyTextColor = getIntPref(key, getColorEx(ResourceIds.StringRes.col_popup_body_text));
            previewAdapter.notifyDataSetChanged();
        } else if (key.equals("pref_popup_datetime_font")) {
            // The fallback font comes from AppPrefs.getPopupDatetimeFont when no value is stored.
            MessageDrawables.popupDatetimeFont = AppUtils.unwrapStyle(getStringPref(key, AppPrefs.getPopupDatetimeFont(MmsApp.getAppContext())));
            previewAdapter.notifyDataSetChanged();
        } else if (key.equals("pref_popup_datetime_color")) {
            MessageDrawables.dateTextColor = getIntPref(key, getColorEx("conversation_date_text_color"));
            previewAdapter.notifyDataSetChanged();
        } else if (key.equals("pref_popup_reply_font")) {
            // Unlike the message fonts, this is applied straight to the reply editor, so no
            // adapter refresh is needed.
            String value = getStringPref("pref_popup_reply_font", AppPrefs.profileAddressText);
            AppUtils.showKeywordLabels(AppUtils.unwrapStyle(value), replyEditText, getApplicationContext());
        } else if (key.equals("pref_popup_reply_color")) {
            color = getIntPref(key, getColorEx(ResourceIds.StringRes.col_popup_reply_editor_text));
            replyEditText.setTextColor(color);
        } else if (key.equals("pref_popup_send_bubble_color")) {
            MessageDrawables.outgoingBubbleColor = getIntPref(key, getColorEx("conversation_outgoing_bubble_color"));
            previewAdapter.notifyDataSetChanged();
        } else if (key.equals("pref_popup_reveive_bubble_color")) {
            MessageDrawables.incomingBubbleColor = getIntPref(key, getColorEx("conversation_incoming_bubble_color"));
            previewAdapter.notifyDataSetChanged();
        } else if (key.equals("pkey_popup_autolink")) {
            // Autolink is set on the MessageDrawables instance rather than through a static field.
            MessageDrawables.getInstance().popupAutolink = getBooleanPref(key,
                    AppPrefs.defaultAutoLink);
            previewAdapter.notifyDataSetChanged();
        } else if (key.equals("pref_popup_send_textlink_color")) {
            MessageDrawables.popupLinkColor2 = getIntPref(key, getColorEx("popup_text_link_color"));
            previewAdapter.notifyDataSetChanged();
        } else if (key.equals("pref_popup_reveive_textlink_color")) {
            MessageDrawables.popupLinkColor = getIntPref(key, getColorEx("popup_text_link_color"));
            previewAdapter.notifyDataSetChanged();
        } else if (key.equals("bubble_show_call_btn")) {
            // Toggles the call button's visibility. The default comes from the bubble call-button
            // setting.
            boolean isShowCall = getBooleanPref(key, AppPrefs.isBubbleShowCallButton(MmsApp.getAppContext()));
            ImageButton callBtn = (ImageButton) findViewById(ResourceIds.IdRes.btn_call);
            if (isShowCall) {
                callBtn.setVisibility(View.VISIBLE);
            } else {
                callBtn.setVisibility(View.GONE);
            }
        } else if (key.equals("pref_popup_display_picture")) {
            // Shows the avatar with a 66dp title margin, or hides it with a 16dp margin. These
            // values match the ones initViews sets.
            boolean isDisplayPicture = getBooleanPref(key, AppPrefs.isPopupDisplayPicture());
            ImageView fromImage = (ImageView) findViewById(ResourceIds.IdRes.fromImageView);
            LinearLayout titleLayout = (LinearLayout) findViewById(ResourceIds.IdRes.title_layout);
            if (isDisplayPicture) {
                fromImage.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
                params.setMarginStart(CommonUtils.dpToPx(66));
                titleLayout.setLayoutParams(params);
                fromImage.setImageResource(ResourceIds.DrawableRes2.ic_head_preview_2);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
                params.setMarginStart(CommonUtils.dpToPx(16));
                titleLayout.setLayoutParams(params);
                fromImage.setVisibility(View.GONE);
            }
        } else if (key.equals("pref_popup_datetime_background_color")) {
            // The fallback is whatever AppPrefs.autoOpenLinkKey returns for the current page skin.
            MessageDrawables.dateTimeBackgroundColor = getIntPref(key, AppPrefs.autoOpenLinkKey(getThemePageSkinName()));
            previewAdapter.notifyDataSetChanged();
        } else if (key.equals("pref_popup_editbox_bg_color")) {
            // The skin drawable is set again before tinting, so tints do not stack across calls. A
            // colour of 0 leaves the untinted skin drawable in place.
            sendPanel.getcompose_edit_panel().setBackground(getCustomDrawable(ResourceIds.StringRes.dr_ic_sendmsg_edtly_bg));
            int color1 = getIntPref(key, AppPrefs.getPopupEditboxBgColor(context,getThemePageSkinName()));
            if (color1!=0){
                sendPanel.getcompose_edit_panel().setBackground(DrawableHelper.tintDrawable(sendPanel.getcompose_edit_panel().getBackground(),color1));
            }
        } else if (key.equals("pref_popup_btm_btn_color")) {
            // Routes through setButtonTextColor so the phone icon is tinted along with the three
            // button labels.
            color = getIntPref(key, getColorEx(ResourceIds.StringRes.col_popup_box_button));
            setButtonTextColor(color);
        }
    }

    /**
     * Passes the stored pref_popup_font value, "" when unset, to FontManager.applyPageFont and
     * returns its result.
     */
    @Override
    public boolean checkTempPageFont(FontManager fontManager, boolean disableAll) {
        return FontManager.applyPageFont(this, fontManager,
                "pref_popup_font",
                getStringPref("pref_popup_font", ""), null, disableAll);
    }

    /**
     * Builds the export map for the current page skin. For each colour key it looks up the
     * skin-scoped key from getCustomKey and, if stored, copies the value under the export name.
     * Example: a stored contact colour is put under the col_popup_contact_text string. The mode
     * key also stores the mode itself. Mode 1 adds the landscape and portrait image paths that
     * exist on disk. Mode 2 adds the stored background colour under
     * "pref_key_popup_background_color".
     */
    @Override
    public Map<String, Object> getCustomValues() {
        Map<String, Object> values = new HashMap<>();
        SharedPreferences preferences = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        Map<String, ?> allValues = preferences.getAll();
        for (String key : colorKeys.keySet()) {
            String prefKey = colorKeys.get(key);
            if (key.equals("pref_popup_mode")) {
                String modeKey = ThemeSkinUtil.getCustomKey(key, getThemePageSkinName());
                if (preferences.contains(modeKey)) {
                    // The cast assumes the mode is stored as an Integer. Any other stored type
                    // throws ClassCastException.
                    int mode = (int) (allValues.get(modeKey));
                    if (mode == 1) {
                        String landscapePath = ThemeSkinUtil.getPopupImagePath(true, getThemePageSkinName());
                        String portraitPath = ThemeSkinUtil.getPopupImagePath(false, getThemePageSkinName());
                        File landscapeFile = new File(landscapePath);
                        File portraitFile = new File(portraitPath);
                        if (landscapeFile.exists()) {
                            values.put("custom_mode_bg_land_path", landscapePath);
                        }
                        if (portraitFile.exists()) {
                            values.put("custom_mode_bg_port_path", portraitPath);
                        }
                    } else if (mode == 2) {
                        String colorCustomKey = ThemeSkinUtil.getCustomKey("pref_key_popup_background_color", getThemePageSkinName());
                        if (preferences.contains(colorCustomKey)) {
                            values.put("pref_key_popup_background_color", allValues.get(colorCustomKey));
                        }
                    }
                    values.put(prefKey, allValues.get(modeKey));
                }
            } else {
                String customKey = ThemeSkinUtil.getCustomKey(key, getThemePageSkinName());
                if (preferences.contains(customKey)) {
                    values.put(prefKey, allValues.get(customKey));
                }
            }
        }
        return values;
    }

    @Override
    public boolean isCustomKey(String key) {
        return !pageKeys.contains(key);
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    /**
     * An empty or null local name falls back to the global popup skin name from ThemeSkinUtil.
     */
    @Override
    public String getThemePageSkinName() {
        if (TextUtils.isEmpty(themeSkinName)) {
            return ThemeSkinUtil.getInstance().getPopSkinName();
        }
        return themeSkinName;
    }

    @Override
    public boolean isSkinEnabled() {
        return true;
    }

    /**
     * The sender key is the landscape image path for the page skin; the group key below is the
     * portrait path.
     */
    @Override
    public String getSkinSenderKey() {
        return ThemeSkinUtil.getPopupImagePath(true, getThemePageSkinName());
    }

    @Override
    public String getSkinGroupKey() {
        return ThemeSkinUtil.getPopupImagePath(false, getThemePageSkinName());
    }

    @Override
    public void modeChangeAfter() {

    }

    /**
     * Key tables are built first. Then the suffix and cached values are restored, the layout and
     * drawer are set up, MessageDrawables is created with this page's skin provider, and initViews
     * runs last.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        initPopupKeys();
        initColorKeys();
        // On recreation the suffix comes from "mSuffix", and the PrefStore map is rebuilt from the
        // "mCacheMap" JSON written by onSaveInstanceState.
        if (savedInstanceState != null) {
            suffix = savedInstanceState.getString("mSuffix");
            String mCacheMap = savedInstanceState.getString("mCacheMap");
            Map<String, Object> values = GsonHolder.getGson().fromJson(mCacheMap, new com.google.gson.reflect.TypeToken<Map<String, Object>>() {
            }.getType());
            PrefStore.setValues(values);
        } else {
            Intent intent = getIntent();
            suffix = intent.getStringExtra("suffix");
        }
        // Example: suffix "abc" gives "_abc"; a null suffix gives "".
        cacheSuffix = suffix == null ? "" : "_" + suffix;
        // The saved bundle is not passed on here; cached state was restored above instead.
        super.onCreate(null, true);
        setContentView(ResourceIds.LayoutRes2.activity_custom_popup);
        // context must be set before initViews and the click listeners use it.
        context = this;
        SkinRecipientAutoComplete phone_retv = findViewById(ResourceIds.IdRes.phone_retv2);
        phone_retv.setDropDownAnchor(ResourceIds.IdRes.phone_retv2);
        // The callbacks do nothing and canAdd returns false, so no recipient is ever added to the
        // preview field.
        phone_retv.setTextChangedListener(new ChipInputHandler.Callback() {
            @Override
            public void onAction(int i, RecipientEntry recipientEntry, RecipientEntry recipientEntry1, String s, String s1) {

            }

            @Override
            public boolean canAdd() {
                return false;
            }

            @Override
            public void onCommit() {

            }
        });
        handleImage = findViewById(ResourceIds.IdRes.config_handle);
        handleImage.setImageDrawable(getCustomDrawable(ResourceIds.StringRes.dr_tray_handle_icon));
        drawer = findViewById(ResourceIds.IdRes.SlidingDrawer01);
        // The drawer height is 40dp in pixels plus half of pickValueByFlag(true), and it is pinned
        // to the bottom. Example: at density 3 with a value of 2000, the height is 120 + 1000 =
        // 1120 px.
        int max = (int) (40.0f * AppUtils.getDisplayDensity());
        int h = AppUtils.pickValueByFlag(true) / 2;
        FrameLayout.LayoutParams parames = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h + max);
        parames.gravity = Gravity.BOTTOM;
        drawer.setLayoutParams(parames);
        // The handle drawable must be a TransitionDrawable or this cast throws. Cross-fade makes
        // each reversal blend the two layers.
        handleTransition = (TransitionDrawable) handleImage.getDrawable();
        handleTransition.setCrossFadeEnabled(true);
        DrawerListener drawerListener = new DrawerListener();
        drawer.setOnDrawerOpenListener(drawerListener);
        drawer.setOnDrawerCloseListener(drawerListener);
        drawer.setOnDrawerScrollListener(drawerListener);
        // The drawer starts open. DrawerListener's flag starts false, so the first open callback
        // flips the handle transition and icon.
        drawer.open();
        configContent = findViewById(ResourceIds.IdRes.config_content);
        configContent.setBackgroundResource(ResourceIds.DrawableRes2.ic_bg_set_bg);
        Button button1 = findViewById(ResourceIds.IdRes.button1);
        Button button2 = findViewById(ResourceIds.IdRes.button2);
        TextView text1 = findViewById(ResourceIds.IdRes.textview);
        TextView text2 = findViewById(ResourceIds.IdRes.textview2);
        // Shows the cached PrefStore value next to the persisted preference for two keys. It uses
        // "-1" when a key is missing from the cache and "0" when it is missing from preferences.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pc = CommonUtils.getDefaultPreferences(context).getString("pref_popup_contact_font", "0");
                Object oc = PrefStore.getValues().get("pref_popup_contact_font");
                String c = oc != null ? oc.toString() : "-1";
                String po = CommonUtils.getDefaultPreferences(context).getString("211311486450676694_2", "0");
                Object oo = PrefStore.getValues().get("211311486450676694_2");
                String o = oo != null ? oo.toString() : "-1";
                text1.setText("缓存数据：" + c + "持久化数据：" + pc);
                text2.setText("缓存数据：" + o + "持久化数据：" + po);
            }
        });
        // Writes the cached custom values to storage without leaving the page.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitCustomValues();
            }
        });
        // Must run before the skin provider below, which returns defaultLength.
        loadDefaultLength();
        setCustomSkinEnabled(ThemeSkinUtil.getInstance().hasCustomListColor());
        MessageDrawables.createInstance(this, null);
        // The provider reads the fields live on each call, so later changes to the skin name,
        // defaultLength or customSkinEnabled are seen without reinstalling it.
        MessageDrawables.getInstance().setSkinListener(new MsgDrawables.SkinProvider() {
            @Override
            public boolean isBubbleTheme(String key) {
                return BubbleManager.getInstance().hasBubble(key, getThemePageSkinName());
            }

            @Override
            public int getThemeColor(String key) {
                return defaultLength;
            }

            @Override
            public boolean isNightTheme(String key) {
                return customSkinEnabled;
            }

            @Override
            public boolean isAvailable() {
                return true;
            }
        });
        initViews();
    }

    @Override
    public void onCreatePreference(Bundle savedInstanceState, PreferenceManager manager, String preferenceKey) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the drawer open only closes the drawer and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && drawer.isOpened()) {
            drawer.close();
            return true;
        }
        // For any other key press while unsaved custom values exist, a save-or-discard dialog is
        // shown and the event is consumed.
        if (hasCustomValues()) {
            ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
            builder.setTitleRes(ResourceIds.StringRes.confirm);
            builder.setCancelable(true);
            builder.positiveButtonRes(ResourceIds.StringRes.confirm_save_button_title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Commits first, then waits two seconds behind a progress dialog before
                    // finishing.
                    commitCustomValues();
                    // timer emits once after two seconds on an io thread and then completes.
                    // observeOn delivers onComplete on the main thread, where the dialog is
                    // dismissed and the activity finished.
                    Observable.timer(2L, TimeUnit.SECONDS)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribeWith(new io.reactivex.observers.DisposableObserver<Long>() {
                                ProgressDialog2 progressDialog;

                                @Override
                                protected void onStart() {
                                    super.onStart();
                                    progressDialog = new ProgressDialog2(context);
                                    progressDialog.show();
                                }

                                @Override
                                public void onNext(Long val) {

                                }

                                @Override
                                public void onError(Throwable error) {

                                }

                                @Override
                                public void onComplete() {
                                    progressDialog.dismiss();
                                    CustomPopupActivity.this.finish();
                                }
                            });
                }
            });
            builder.negativeButtonRes(ResourceIds.StringRes.confirm_discard_button_title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Discard drops both the overlay values and the custom values before
                    // finishing, so nothing cached is written.
                    clearOverlayValues();
                    clearCustomValues();
                    finish();
                }
            });
            builder.setMessageRes(ResourceIds.StringRes.confirm_settings_changed_desc);
            builder.show2();
            return true;
        }
        // All other cases go to the base handler.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLog.logMessage(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Serializes the PrefStore map with complex map-key serialization under "mCacheMap", the
        // entry onCreate reads back.
        String json = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(PrefStore.getValues());
        outState.putString("mCacheMap", json);
    }

    /**
     * Calls the base first, then rebuilds MessageDrawables and the compose panel for the current
     * skin. The bottom panel uses a fixed drawable in night mode, the skin drawable when the theme
     * is not custom and provides one, and is cleared otherwise. The call and text buttons use the
     * popup content colour with a primary-colour ripple by day, and a dark colour with a ripple
     * over a button background by night.
     */
    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        MessageDrawables.getInstance().reset();
        MessageDrawables.getInstance().init();
        resetComposePanel();
        closeButton.setImageDrawable(getCustomDrawable(ResourceIds.StringRes.dr_ic_pop_top_shut));
        LinearLayout bottomPanelLy = (LinearLayout) findViewById(ResourceIds.IdRes.bottom_panel_ly);
        if (NightModeManager.isNightModeActive()) {
            bottomPanelLy.setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes2.pop_box_bg_yj));
        } else if (PopupBackgroundHelper.getInstance().isNotCustomTheme(this)
                && ThemeSkinUtil.getInstance().hasSkinDrawableByStringRes(getThemePageSkinName(), ResourceIds.StringRes.dr_pop_bottom_panel_bg)) {
            bottomPanelLy.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_pop_bottom_panel_bg));
        } else {
            bottomPanelLy.setBackgroundDrawable(null);
            sendPanel.getsend_text_panel().setBackgroundDrawable(null);
        }
        PopupBackgroundHelper.getInstance().loadTopBackground(CustomPopupActivity.this, customSkinEnabled, new ConvAvatarUtil.AvatarCallback() {
            @Override
            public void onLoaded(Drawable drawable) {
                topBg.setBackgroundDrawable(drawable);
            }
        });
        boolean nighModeFlag = NightModeManager.isNightModeActive();
        // The day colour comes from the stored popup content colour, falling back to the skin's
        // body text colour.
        int col = AppPrefs.getPopupContentColor(MmsApp.getAppContext(), getColorEx(getString(ResourceIds.StringRes.col_popup_body_text)), false);
        int col_col_primary = getColorEx(ResourceIds.StringRes.col_col_primary);
        int popup_dark_box_button_color = ContextCompat.getColor(this, ResourceIds.ColorRes.popup_dark_box_button_color);
        int ripper_color = ContextCompat.getColor(this, ResourceIds.ColorRes.ripper_color);
        Drawable call_normal = getCustomDrawable("pop_phone_button_normal");
        call_normal = ColorStyles.tintDrawable(call_normal, col);
        // Each button gets its own ripple instance, because one drawable set on several views
        // shares its state between them.
        Drawable call_pressend_normal = ColorStyles.createRippleWithColor(null, col_col_primary);
        Drawable delete_pressend_normal = ColorStyles.createRippleWithColor(null, col_col_primary);
        Drawable pending_pressend_normal = ColorStyles.createRippleWithColor(null, col_col_primary);
        Drawable open_pressend_normal = ColorStyles.createRippleWithColor(null, col_col_primary);

        int call_neight_col = popup_dark_box_button_color;
        Drawable call_normal_night = getCustomDrawable("pop_phone_button_normal");
        call_normal_night = ColorStyles.tintDrawable(call_normal_night, call_neight_col);
        Drawable call_pressend_normal_night = ColorStyles.createRipple(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.pop_button_bg_yj), ripper_color);
        Drawable delete_pressend_normal_night = ColorStyles.createRipple(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.pop_button_bg_yj), ripper_color);

        Drawable pending_pressend_normal_night = ColorStyles.createRipple(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.pop_button_bg_yj), ripper_color);
        Drawable open_pressend_normal_night = ColorStyles.createRipple(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.pop_button_bg_yj), ripper_color);
        ImageButton callBtn = (ImageButton) findViewById(ResourceIds.IdRes.btn_call);
        callBtn.setImageDrawable(nighModeFlag ? call_normal_night : call_normal);
        callBtn.setBackgroundDrawable(nighModeFlag ? call_pressend_normal_night : call_pressend_normal);
        AppCompatButton delete = (AppCompatButton) findViewById(ResourceIds.IdRes.btn_delete);
        delete.setTextColor(nighModeFlag? popup_dark_box_button_color:col);
        delete.setBackgroundDrawable(nighModeFlag ? delete_pressend_normal_night : delete_pressend_normal);

        AppCompatButton pending = (AppCompatButton) findViewById(ResourceIds.IdRes.btn_pending);
        pending.setTextColor(nighModeFlag ? popup_dark_box_button_color :col);
        pending.setBackgroundDrawable(nighModeFlag ? pending_pressend_normal_night : pending_pressend_normal);

        AppCompatButton open = (AppCompatButton) findViewById(ResourceIds.IdRes.btn_open);
        open.setTextColor(nighModeFlag ?popup_dark_box_button_color: col);
        open.setBackgroundDrawable(nighModeFlag ? open_pressend_normal_night : open_pressend_normal);
        // Runs on every skin rebuild, so each call adds another size listener to contentFrame.
        setupLayoutListener();

    }

    /**
     * Tracks the drawer state in opened, so each real open or close reverses the handle transition
     * exactly once. Each one takes 150 ms and swaps in the matching handle background. The scroll
     * callbacks are empty.
     */
    private class DrawerListener implements SlidingDrawer.OnDrawerOpenListener,
            SlidingDrawer.OnDrawerCloseListener,
            SlidingDrawer.OnDrawerScrollListener {
        private boolean opened;

        @Override
        public void onDrawerClosed() {
            // The guard skips close events that arrive while already closed, which would otherwise
            // reverse the transition a second time.
            if (opened) {
                handleTransition.reverseTransition(150);
                opened = false;
                handleImage.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_tray_handle_close));
            }
        }

        @Override
        public void onDrawerOpened() {
            if (!opened) {
                handleTransition.reverseTransition(150);
                opened = true;
                handleImage.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_tray_handle_open));
            }
        }

        @Override
        public void onScrollEnded() {

        }

        @Override
        public void onScrollStarted() {

        }
    }

    /**
     * Adapter over the sample messages. Every row is an AuthCodeItemView bound with the
     * "popup_msuffix" suffix.
     */
    public class PreviewAdapter extends BaseAdapter {
        private List<MessageItem> items;
        private final Context context;

        public PreviewAdapter(Context c, List<MessageItem> list) {
            context = c;
            items = list;
        }

        /**
         * A recycled row is reused when it is an AuthCodeItemView and is updated in place.
         * Otherwise a new AuthCodeItemView is created and its getView() result returned.
         */
        private View bindItemView(View view, MessageItem item) {
            if (view instanceof AuthCodeItemView) {
                ((MessageItemView) view).setSuffix("popup_msuffix");
                ((MessageItemView) view).setIsMultiReceipts(false);
                ((AuthCodeItemView) view).updateMsgItem(item);
            } else {
                AuthCodeItemView messageItemView = new AuthCodeItemView(context, item, "popup_msuffix");
                messageItemView.setIsMultiReceipts(false);
                messageItemView.updateMsgItem(item);
                view = messageItemView.getView();
            }

            return view;
        }

        @Override
        public int getCount() {
            // A null list reports zero rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The android40 skin flag is copied from preferences on each bind, so a change appears
            // on the next notifyDataSetChanged.
            MessageItem item = items.get(position);
            item.android40ConversationSkin = AppPrefs.isAndroid40ConversationSkin();
            // The bound row is cast to MessageItemView and its suffix, receipt mode, batch mode
            // and state are reset. A row of any other type would throw ClassCastException.
            convertView = bindItemView(convertView, item);
            ((MessageItemView) convertView).setSuffix("popup_msuffix");
            ((MessageItemView) convertView).setIsMultiReceipts(false);
            ((MessageItemView) convertView).setBatchMode(false);
            ((MessageItemView) convertView).resetState();
            return convertView;
        }
    }

}
