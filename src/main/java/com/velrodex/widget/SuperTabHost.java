/*
 * Shows one input panel at a time below a text field: a file panel, an emoji panel, or neither.
 * switchPanel is the single place that attaches or detaches the two panel views. The emoji and
 * attach buttons, the soft-keyboard callback and the back key all feed into it. It keeps the
 * buttons' checked state in step with whichever panel is attached. The file panel is shown only
 * while panelShowControl is true, which starts from DeviceUtil.
 */
package com.velrodex.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.Logger;
import com.velrodex.sms.widget4.CheckableImageView;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.util.DeviceUtil;
import com.velrodex.sms.newemoji.views.SuperTabEmojiFace;

public class SuperTabHost extends FrameLayout {
    /**
     * Modes for switchPanel. PANEL_NONE detaches both panels, and so does any value not listed in
     * its switch, including the two reserved ones.
     */
    public static final int PANEL_FILE = 0;
    public static final int PANEL_EMOJI = 1;
    public static final int PANEL_NONE = 2;
    public static final int MODE_RESERVED_3 = 3;
    public static final int MODE_RESERVED_4 = 4;

    SuperTabEmojiFace emojiFace;
    SuperTabFile fileTab;
    private OnChildClickListener childClickListener;
    CheckableImageView attachButton;
    CheckableImageView faceButton;
    private Context context;
    /**
     * Gate for the file panel: when false, switchPanel(PANEL_FILE) only removes the emoji panel
     * and adds nothing.
     */
    private boolean panelShowControl;
    EditText inputEditText;
    public void setAttachButtonChecked(boolean checked) {
        // Delegates to the file panel; this dereferences fileTab, which the constructor always
        // creates.
        fileTab.setAttachButtonChecked(checked);
    }

    /**
     * 
     * @category 设置附属菜单的回调
     * @param listener
     */
    public void setOnChildClickListener(OnChildClickListener listener) {
        // Kept here as well because onConfigurationChanged1 builds a new fileTab and must hand it
        // the same listener.
        childClickListener = listener;
        fileTab.setOnChildClickListener(listener);
    }

    public SuperTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        panelShowControl = DeviceUtil.isSuperTabPanelEnabled(getContext());

        fileTab = new SuperTabFile(context);
        emojiFace = new SuperTabEmojiFace(context, false);
        // Builds both panels up front and starts in file mode, so the file panel is attached only
        // if DeviceUtil enabled it.
        switchPanel(PANEL_FILE);
    }
    
    public void bindEditText(EditText edittext){
        // Guards against a null emojiFace, although the constructor always creates it.
        if(emojiFace!=null){
            emojiFace.setBindED(edittext);
        }
    }

    public SuperTabHost(Context context) {
        this(context, null);
        this.context = context;

    }

    public void setPanelShowControl(boolean showControl) {
        panelShowControl = showControl;
        // The emoji panel wins when a face button is registered; otherwise the file panel needs an
        // attach button. With showControl false, both panels are always detached.
        if (faceButton != null && showControl)
            switchPanel(PANEL_EMOJI);
        else if (attachButton != null && showControl)
            switchPanel(PANEL_FILE);
        else
            switchPanel(PANEL_NONE);
    }

    public void hideKeyboard(View input) {
        // Focus is requested first so the input view has a window token to hide the keyboard from.
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    /**
     * 
     * @category 显示键盘
     * @param input
     */
    public void showKeyboard(View input) {
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    /** 处理表情的点击事件 */
    public void setCheckImageViewFace(CheckableImageView emojiBt,
            EditText input) {
        this.faceButton = emojiBt;

        inputEditText = input;

        // This overload registers no attach button, so any later code that dereferences
        // attachButton needs the three-argument version.
        faceButton.setOnCheckedChangeListener(new FocusChangeHandler(this));
    }

    /** 处理表情的点击事件 + 处理附件的点击事件 */
    public void setCheckImageViewFace(CheckableImageView emojiBt,
            CheckableImageView attchBt, EditText input) {
        this.faceButton = emojiBt;

        inputEditText = input;
        attachButton = attchBt;
        // Each button gets its own listener object that receives this host.
        attachButton.setOnCheckedChangeListener(new TextChangeCallback(this));
        faceButton.setOnCheckedChangeListener(new TextChangeWatcher(this));
    }

    public void setFaceIcon(boolean isOn) {
        // The drawable is swapped on attachButton, not on faceButton. Both resources are looked up
        // through AppUtils by string id.
        if (isOn) {
            attachButton.setImageDrawable(AppUtils
                    .getDrawableByResId(R.string.dr_xml_menu_selector_true));
        } else {
            attachButton.setImageDrawable(AppUtils
                    .getDrawableByResId(R.string.dr_xml_menu_selector));
        }
    }

    public void switchPanel(int panelMode) {
        switch (panelMode) {
        case PANEL_EMOJI:
            // Only one panel may be attached at a time, so the other is detached before this one
            // is added. The getParent checks make repeated calls harmless.
            if (fileTab.getParent() != null) {
                removeView(fileTab);
            }
            if (emojiFace.getParent() == null) {
                // checkAppState runs only when the emoji panel is newly attached, not when it is
                // already showing.
                emojiFace.checkAppState();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                addView(emojiFace, lp);
            }
            break;
        case PANEL_FILE:
            if (emojiFace.getParent() != null)
                removeView(emojiFace);
            // With panelShowControl false, file mode leaves the host empty.
            if (panelShowControl) {
                if (fileTab.getParent() == null) {
                    addView(fileTab);
                }
            }
            break;
        case PANEL_NONE:
            if (emojiFace.getParent() != null)
                removeView(emojiFace);
            if (fileTab.getParent() != null)
                removeView(fileTab);
            break;
        // Unknown modes act like PANEL_NONE.
        default:
            if (emojiFace.getParent() != null) {
                removeView(emojiFace);
            }
            if (fileTab.getParent() != null) {
                removeView(fileTab);
            }

        }

    }

    /**
     * 软键盘显示状态变化时同步面板和按钮状态
     */
    public void onSoftKeyboardChange(final boolean isShowing) {

        Logger.d("", "softChange:" + isShowing);

        // 键盘弹出时关闭表情和附件面板
        if (isShowing) {
            // When the keyboard appears and the emoji panel is not showing, both buttons are
            // unchecked and both panels are closed.
            if (!emojiFace.isImojiShowing()) {
                if (faceButton != null && faceButton.isChecked()) {
                    faceButton.setCheckedState(false);
                }
                if (attachButton != null && attachButton.isChecked()) {
                    attachButton.setChecked(false);
                }

                switchPanel(PANEL_NONE);
            }

        } else {

            // When the keyboard hides and no panel is attached, the file panel returns, if
            // enabled, and its selected tab is cleared through onBack.
            if (getChildCount() == 0) {
                switchPanel(PANEL_FILE);
                fileTab.onBack();
            }

        }

        // Runs on both branches, so the emoji panel always learns the current keyboard state.
        emojiFace.setImojiActive(isShowing);

    }
    
    // 关闭当前打开的面板，返回是否已处理返回键
    public boolean handleBackPress() {
        boolean back = false;

        // The emoji panel takes priority. The file branch then dereferences attachButton, so it
        // needs the three-argument setCheckImageViewFace.
        if (faceButton != null && faceButton.isChecked()) // 处理表情
        {
            back = true;
            switchPanel(PANEL_NONE);
            faceButton.setCheckedState(false);
        } else if (fileTab.isModeSelected()) {
            back = true;
             switchPanel(PANEL_NONE);
            setFaceIcon(false);
            setAttachButtonChecked(false);
            attachButton.setCheckedState(false);
        }

        return back;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleBackPress()) {
                return true;
            }

        }


        return super.onKeyDown(keyCode, event);
    }
    public void onConfigurationChanged1(Configuration newConfig) {

        // All panels are detached first. The saved mode is passed to a freshly built file panel
        // for the new configuration.
        removeAllViews();
        int pos = fileTab.getMode();
        fileTab = new SuperTabFile(getContext());
        fileTab.setOnChildClickListener(childClickListener);
        fileTab.setTabPosition( pos,newConfig);


        emojiFace.removeAllViews();

        emojiFace.removeAllViewsInLayout();
        emojiFace.resetPanel();


        // The panel is re-added from the buttons' checked state. This needs faceButton set, and
        // attachButton too whenever faceButton is unchecked.
        if (faceButton.isChecked()) {
            switchPanel(PANEL_EMOJI);
        } else {
            if (attachButton.isChecked()) {
                switchPanel(PANEL_FILE);
            }
        }
    }
    public void showTab(int pos){
        // Attaches the file panel first, subject to panelShowControl, then selects tab pos in it.
        switchPanel(PANEL_FILE);
        fileTab.setActiveTab(pos);
    }
}
