/*
 * Hosts one panel under a message editor: a tab panel, an emoji face view, or nothing, as chosen
 * by switchPanel. The emoji and attach buttons bound by bindButtons or bindEmojiButton drive these
 * switches and show or hide the soft keyboard on the bound EditText. The back key, keyboard-open
 * notices and configuration changes go through the same switch. A TabHostListener hears
 * onHostChanged on each switch. switchPanel only ever adds tabPanel or emojiFaceView; emojiPanel
 * is only removed, paused and forwarded calls here.
 */
package com.velrodex.sms.widget5;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.velrodex.sms.base.ThemeResources;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.emoji4.EmojiInputHost;
import com.velrodex.sms.emoji6.EmojiPageCallback;
import com.velrodex.sms.gifview.EmojiFaceView;
import com.velrodex.sms.gifview.SuperTabEmojiFace;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.CheckableImageView;

public class SuperTabHostView extends FrameLayout implements
        SuperTabEmojiFace.KeyboardListener {
    public static final int STATE_NONE = 0;
    public static final int STATE_EMOJI = 1;
    /**
     * STATE_FACE, STATE_MENU and STATE_ATTACH all take the default branch of switchPanel, which
     * removes every panel.
     */
    public static final int STATE_FACE = 2;
    public static final int STATE_MENU = 3;
    public static final int STATE_ATTACH = 4;
    private SuperTabView tabPanel;
    private SuperTabEmojiFace emojiPanel;
    private EmojiFaceView emojiFaceView;
    private CheckableImageView emojiButton;
    /**
     * Starts from the stored preference and gates whether STATE_NONE adds the tab panel.
     */
    private boolean panelShown;
    private Context context;
    /**
     * The checked attach icon is used only while this is true.
     */
    private boolean showMenuDrawable = true;
    private SkinHost resourceSettings;
    /**
     * Kept so applyConfiguration can attach it to the rebuilt tab panel.
     */
    private ChildClickListener childClickListener;
    private TabHostListener tabHostListener;
    private EditText mEdit;
    private CheckableImageView attachButton;

    public SuperTabHostView(Context context) {
        this(context, null);

        this.context = context;
    }

    /**
     * initEmojiFace must run before switchPanel, because switchPanel reads emojiFaceView's parent
     * and would hit a null view otherwise. The initial STATE_NONE adds the tab panel only when
     * panelShown is true.
     */
    public SuperTabHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        resourceSettings = new ThemeResources();
        panelShown = AppPrefs.isSupported(getContext());
        tabPanel = new SuperTabView(context);
        emojiPanel = new SuperTabEmojiFace(context, false);
        emojiPanel.setSuperTabEmojiInterface(this);
        initEmojiFace();

        switchPanel(STATE_NONE);

    }

    /**
     * Requires bindButtons first, since attachButton and mEdit are used. Checking shows the emoji
     * view and hides the keyboard. Unchecking either clears to STATE_NONE and refreshes the tabs
     * (orientation value 2) or clears the panels, then shows the keyboard.
     */
    private void handleChecked(final boolean isChecked) {
        // The face listener hears the new checked state before any panel changes.
        if (faceClideListner != null) {
            faceClideListner.faceClide(isChecked);

        }
        StatsReporter.recordEvent(162);
        if (isChecked) {
            // Clears the attach side first, so the attach and emoji buttons never appear checked
            // together.
            setAttachButtonChecked(false);
            updateAttachIcon(false);

            attachButton.setCheckedState(false);

            switchPanel(STATE_EMOJI);

            focusAndHideKeyboard(mEdit);

        } else {

            if (AppUtils.getScreenOrientation(getContext()) == 2) {
                switchPanel(STATE_NONE);
                tabPanel.refresh();

            } else {
                switchPanel(STATE_FACE);

            }

            focusAndShowKeyboard(mEdit);

        }

    }

    @Override
    public void onKeyboardClick() {
        handleChecked(false);
    }

    public void initEmojiFace() {
        emojiFaceView = new EmojiFaceView(context);
        emojiFaceView.setResourceSettingInf(resourceSettings);

    }

    /**
     * Does nothing when no emoji panel exists; otherwise asks it to rebuild its views.
     */
    public void releaseEmojiPanel() {
        if (emojiPanel == null) {
            return;
        }
        emojiPanel.rebuildView();
    }

    /**
     * The view takes focus first so the editor keeps focus while the keyboard closes; the window
     * token comes from that view.
     */
    public void focusAndHideKeyboard(View v) {
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void pausePanel() {
        if (emojiPanel != null) {
            emojiPanel.stopStickerPanel();
        }
    }

    /**
     * Returns true when the back press closed something. An open emoji view is checked before an
     * active tab. The tab branch requires a bound attach button.
     */
    public boolean handleBackPressed() {
        if (emojiButton != null && emojiButton.isChecked()) {
            switchPanel(STATE_FACE);
            emojiButton.setCheckedState(false);
            return true;
        }
        if (tabPanel.hasActiveTab()) {

            switchPanel(STATE_FACE);
            updateAttachIcon(false);
            setAttachButtonChecked(false);

            attachButton.setCheckedState(false);

            return true;
        }
        return false;
    }

    /**
     * Detaches every child and replaces the tab panel, restoring its previous mode under the new
     * configuration. Nothing is shown until the next switchPanel. Both buttons must already be
     * bound.
     */
    public void applyConfiguration(Configuration config) {

        removeAllViews();
        // Read before tabPanel is replaced, since the new instance starts with no selection.
        int lastPos = tabPanel.getMode();
        tabPanel = new SuperTabView(getContext());
        // The new instance has no listener yet, so the stored one is registered again.
        tabPanel.setOnChildClickListener(childClickListener);
        tabPanel.removeAllViews();
        tabPanel.removeAllViewsInLayout();
        attachButton.setChecked(false);
        tabPanel.applyConfiguration(lastPos, config);
        emojiPanel.removeAllViews();
        emojiPanel.removeAllViewsInLayout();
        emojiPanel.onConfigChanged(config);
        emojiButton.setCheckedState(false);
        attachButton.setCheckedState(false);
        emojiFaceView.updateBodyLayout(config);
        emojiFaceView.updateOrientation(config);


    }

 
    /**
     * Only unregisters the face view's download receiver.
     */
    public void refreshFace() {
        emojiFaceView.unregisterDownloadReceiver();
    }

    public void updateView(int emojiMAX) {
        if (emojiPanel != null) {
            AppLog.logDefault("emoji_updata", "updataView");
            emojiPanel.updateView();
        }
    }

    /**
     * Brings the emoji panel up to date (when the screen shows again), once rebuildView has built it.
     */
    public void refresh() {
        if (emojiPanel != null && emojiPanel.getChildCount() > 0) {
            emojiPanel.updateView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleBackPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears to STATE_NONE first so the tab panel is attached (when panelShown) before the tab is
     * selected; values below -10 select a view state instead.
     */
    public void showTab(int index) {

        switchPanel(STATE_NONE);
        tabPanel.setActiveTab(index);
    }

    /**
     * Binds without an attach button. Unchecking in orientation 2 clears to STATE_NONE before
     * refreshing the tabs, as with bindButtons.
     */
    public void bindEmojiButton(CheckableImageView emojiButton, EditText et) {

        this.emojiButton = emojiButton;
        this.mEdit = et;
        emojiButton
                .setOnCheckedChangeListener(new CheckableImageView.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CheckableImageView buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            // Checking shows the emoji view and also tells emojiPanel its panel is
                            // shown.
                            switchPanel(STATE_EMOJI);
                            focusAndHideKeyboard(mEdit);
                            emojiPanel.setPanelShowControl(isChecked);

                        } else {

                            if (AppUtils.getScreenOrientation(getContext()) == 2) {
                                switchPanel(STATE_NONE);

                                tabPanel.refresh();

                            } else {
                                switchPanel(STATE_FACE);

                            }

                            focusAndShowKeyboard(mEdit);

                        }
                    }
                });
    }

    /**
     * Must run before handleChecked, handleBackPressed, applyConfiguration or updateAttachIcon,
     * because all of them use the bound buttons.
     */
    public void bindButtons(CheckableImageView emojiSw, final CheckableImageView smsSw, final EditText et) {

        this.emojiButton = emojiSw;
        this.mEdit = et;
        this.attachButton = smsSw;
        smsSw.setOnCheckedChangeListener(new CheckableImageView.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CheckableImageView buttonView,
                                         boolean isChecked) {
                // The icon follows the new state before either branch runs.
                updateAttachIcon(isChecked);

                if (isChecked) {
                    StatsReporter.recordEvent(163);
                    // Checking the attach button shows the tab panel (when panelShown), marks the
                    // strip's attach button checked and unchecks the emoji button.
                    switchPanel(STATE_NONE);
                    setAttachButtonChecked(true);
                    emojiButton.setCheckedState(false);

                    if (isChecked) {

                        focusAndHideKeyboard(mEdit);

                    }

                } else {

                    // Unchecking reuses the back logic to close whichever panel is open; its
                    // result is ignored.
                    handleBackPressed();

                }

            }
        });

        emojiButton
                .setOnCheckedChangeListener(new CheckableImageView.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CheckableImageView buttonView,
                                                 boolean isChecked) {
                        handleChecked(isChecked);
                    }
                });
    }

    public void focusAndShowKeyboard(View v) {
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as an implicit request rather than a forced one.
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    public void setAttachButtonChecked(boolean showtemplate) {
        tabPanel.setAttachButtonChecked(showtemplate);

    }

    public void setEmojiPanelInterface(EmojiInputHost inf) {
        if (emojiPanel == null) {
            return;
        }
        emojiPanel.setEmojiPanelInterface(inf);

    }

    public void setEmojiPanellInf(EmojiPageCallback callback) {
        if (emojiFaceView != null) {
            emojiFaceView.setEmojiFaceInterface(callback);
        }

    }

    /**
     * Notified from handleChecked with the emoji button's new checked state.
     */
    private FaceClideListner faceClideListner;

    public void setFaceImageClideInf(FaceClideListner listner) {
        faceClideListner = listner;
    }

    public void setIsShowMenuDra(boolean resume) {
        showMenuDrawable = resume;
    }

    /**
     * Stored as well as forwarded, so a tab panel rebuilt by applyConfiguration gets the same
     * listener.
     */
    public void setOnChildClickListener(ChildClickListener listener) {
        childClickListener = listener;
        tabPanel.setOnChildClickListener(listener);
    }

    /**
     * Sets panelShown to show. A bound emoji button takes precedence over the attach
     * button.
     */
    public void setPanelShowControl(boolean show) {

        // Also updates the gate that STATE_NONE reads. A show value of false always clears every
        // panel.
        panelShown = show;
        if (emojiButton != null && show) {
            switchPanel(STATE_EMOJI);
        } else if (attachButton != null && show) {
            switchPanel(STATE_NONE);
        } else {
            switchPanel(STATE_FACE);

        }
    }

    public void setSuffix(String suffix) {
        emojiFaceView.setSuffixPhone(suffix);
    }

    public void setSuperTabHostInterface(TabHostListener tabHostListener) {
        this.tabHostListener = tabHostListener;
    }

    /**
     * The new skin source is used by later updateAttachIcon calls; the tab panel, emoji panel and
     * face view refresh from it now.
     */
    public void setmRecouseSettingInf(SkinHost recouseSettingInf) {
        this.resourceSettings = recouseSettingInf;
        tabPanel.updateSkin();
        emojiPanel.applyBackground();
        emojiFaceView.setResourceSettingInf(resourceSettings);

    }

    /**
     * Requires a bound attach button. The checked drawable is used only when attach and
     * showMenuDrawable are both true.
     */
    public void updateAttachIcon(boolean attach) {
        if (attach && showMenuDrawable) {
            attachButton.setImageDrawable(resourceSettings
                    .getCustomDrawable(ResourceIds.StringRes.dr_xml_menu_selector_true));
        } else {
            attachButton.setImageDrawable(resourceSettings
                    .getCustomDrawable(ResourceIds.StringRes.dr_xml_menu_selector));
        }
    }
    /**
     * Each branch first reports through onHostChanged: true when a panel may be shown, false when
     * all are cleared.
     */
    public void switchPanel(int mode) {

        switch (mode) {
            case STATE_NONE :
                if (tabHostListener != null) {
                    tabHostListener.onHostChanged(true);

                }

                // Emoji input is paused only when the panel was actually attached.
                if (emojiPanel.getParent() != null) {
                    this.removeView(emojiPanel);
                    emojiPanel.pauseEmojiInput();
                }
                if (emojiFaceView.getParent() != null) {
                    this.removeView(emojiFaceView);
                }

                if (panelShown) {
                    // The parent check avoids adding a child that already has a parent, which
                    // addView rejects with IllegalStateException.
                    if (tabPanel.getParent() == null) {
                        addView(tabPanel);
                    }
                }

                break;
            case STATE_EMOJI :
                if (tabHostListener != null) {
                    tabHostListener.onHostChanged(true);

                }
                if (tabPanel.getParent() != null) {
                    this.removeView(tabPanel);
                }
                // Clears any remaining children so the face view is the only one shown.
                removeAllViews();
                addView(emojiFaceView);

                break;
            default :
                if (tabHostListener != null) {
                    tabHostListener.onHostChanged(false);

                }

                if (emojiPanel.getParent() != null) {
                    this.removeView(emojiPanel);
                }
                if (emojiFaceView.getParent() != null) {
                    this.removeView(emojiFaceView);
                    // The picker state is reset only when the face view was actually showing.
                    emojiFaceView.clearEmojiPickerState();
                }
                if (tabPanel.getParent() != null) {
                    this.removeView(tabPanel);
                }

                break;
        }
    }

    /**
     * Only an opening keyboard matters. If the emoji page is showing, both buttons are unchecked
     * and every panel is cleared, so the keyboard and the emoji page never overlap. A closing
     * keyboard changes nothing.
     */
    public void onSoftKeyboardChanged(boolean mIsKeyboardOpen) {
        AppLog.logMessage("", "softChange:" + mIsKeyboardOpen);

        if (mIsKeyboardOpen) {

            if (emojiFaceView.isEmojiPageShowing()) {
                if (emojiButton != null && emojiButton.isChecked()) {
                    emojiButton.setCheckedState(false);

                }
                if (attachButton != null && attachButton.isChecked()) {
                    attachButton.setChecked(false);
                }
                switchPanel(STATE_FACE);

            }

        }

    }

    public interface TabHostListener {
        public void onHostChanged(boolean showTab);
    }

    public interface FaceClideListner {
        public void faceClide(boolean show);
    }

    public interface ChildClickListener {
        /**
         * The returned view becomes the tab's content; returning null hides the content area.
         */
        public View onChildClick(View parent, int tabPos, View target, int position);
    }

}
