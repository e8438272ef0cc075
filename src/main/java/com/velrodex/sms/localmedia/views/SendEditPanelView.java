/*
 * Inflates one of two send-panel layouts, chosen by the car2 send setting and whether the device
 * has a fixed send slot, then looks up the panel's buttons, editors and counter and adds the panel
 * as a full-width child. The constructor also decides which send button is visible and whether the
 * emoji button shows. bindConversation must run afterwards to apply the skin's editor font,
 * colours and send button images, and in car2 mode to attach the click handler to the second send
 * button. Callers wire the rest of the behaviour through the getters.
 */
package com.velrodex.sms.localmedia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.nextsms.views.CheckableImageView;
import com.velrodex.nextsms.views.CustomButton;
import com.velrodex.common.AppUtils;
import com.velrodex.common.DeviceUtil;
import com.velrodex.sms.settings.SettingsManager;
import com.velrodex.sms.localmedia.listener.MediaPlayCallback;

/**
 * Hosts one inflated send panel as its only child and exposes its inner views through getters.
 * Both constructors find and add those views.
 */
public class SendEditPanelView extends LinearLayout {

    /**
     * Set by bindConversation and replaced on each call; null until the first call.
     */
    MediaPlayCallback listener;

    // 音频、表情
    private ImageView compose_audiotxt;
    private CheckableImageView sendpenalEditMenu;
    private CheckableImageView ibtnFace;

    // 编辑框
    private EditText subjectEditor;
    private EditText textEditor;

    // 输入限制
    private TextView textCounter;

    // 发送
    private CustomButton sendButton;
    private CustomButton sendButtonCar2;

    private LinearLayout sendTextPanel;
    private LinearLayout composeEditPanel;
    private View viewLine;

    private Context mContext;
    /**
     * Read once in the constructor, so changing the setting later does not affect a view that
     * already exists; isCar2Mode returns this value.
     */
    private boolean car2Enabled = false;

    int panelMode = 2;
    private boolean composeFlag = false;

    public SendEditPanelView(Context context) {
        this(context, null);
    }

    public SendEditPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Read before inflating because it decides which layout is used.
        car2Enabled = SettingsManager.getInstance(mContext).isCar2SendEnabled();
        View sendpenel = null;
        // send_penel_ly is used only when car2 is enabled and there is no fixed send slot. Every
        // other case uses send_panel, including car2 with a fixed slot, where initViews then hides
        // one of the two buttons.
        if (car2Enabled && !DeviceUtil.hasFixedSendSlot()) {
            sendpenel = LayoutInflater.from(mContext).inflate(
                    R.layout.send_penel_ly, null, false);
        } else {
            sendpenel = LayoutInflater.from(mContext).inflate(
                    R.layout.send_panel, null, false);
        }
        initViews(sendpenel);
    }

    /**
     * Both layouts must contain compose2_sender, compose_sender and ibtn_face, because those views
     * are dereferenced below without a null check.
     */
    private void initViews(View sendpenel) {
        sendButtonCar2 = (CustomButton) sendpenel
                .findViewById(R.id.compose2_sender);

        sendpenalEditMenu = (CheckableImageView) sendpenel
                .findViewById(R.id.sendpenal_edit_menu_iv);
        
        compose_audiotxt = (ImageView) sendpenel
                .findViewById(R.id.compose_audiotxt);        

        ibtnFace = (CheckableImageView) sendpenel
                .findViewById(R.id.ibtn_face);
        viewLine = (View) sendpenel.findViewById(R.id.view_line);

        sendButton = (CustomButton) sendpenel
                .findViewById(R.id.compose_sender);
        subjectEditor = (EditText) sendpenel
                .findViewById(R.id.subject);
        textEditor = (EditText) sendpenel
                .findViewById(R.id.embedded_text_editor);
        textCounter = (TextView) sendpenel
                .findViewById(R.id.text_counter);
        sendTextPanel = (LinearLayout) sendpenel
                .findViewById(R.id.send_text_panel);
        composeEditPanel = (LinearLayout) sendpenel
                .findViewById(R.id.compose_edit_panel);

        // The second button's image is set here in every case, while the first button's image
        // waits for bindConversation.
        sendButtonCar2.setImageDrawable(AppUtils.getSkinDrawableByName("ic_stab_car2send_btn"));

        // With a fixed slot, only one send button stays visible: slot 1 keeps sendButton and slot
        // 2 keeps sendButtonCar2. Any other slot value, or car2 being off, leaves the visibility
        // the layout set.
        if (car2Enabled && DeviceUtil.hasFixedSendSlot()) {
            if (DeviceUtil.getFixedSendSlot() == DeviceUtil.SEND_SLOT_1) {
                sendButtonCar2.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
            } else if (DeviceUtil.getFixedSendSlot() == DeviceUtil.SEND_SLOT_2) {
                sendButton.setVisibility(View.GONE);
                sendButtonCar2.setVisibility(View.VISIBLE);

            }
        }

        // Visibility is set in both branches, so the layout's default is always overridden.
        if (!DeviceUtil.isEmojiButtonEnabled(mContext.getApplicationContext())) {
            ibtnFace.setVisibility(View.GONE);
        } else {
            ibtnFace.setVisibility(View.VISIBLE);
        }

        // The panel is added only after every lookup and visibility change, as the single
        // full-width child.
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(sendpenel, lp);
    }

    /**
     * Call after either constructor, since every view used here comes from initViews. Applies
     * the editor font, text colour, minimum lines and counter colours for skinPath, then the send
     * button images.
     */
    public void bindConversation(String skinPath, MediaPlayCallback listener) {
        // Kept as a field; this method does not call it.
        this.listener = listener;

        // bindText
        AppUtils.applyEditorFont((DeviceUtil.getEditorFont(mContext,
                skinPath)), textEditor, mContext);
        // The colour is resolved for skinPath through the application context, matching the font
        // chosen just above.
        textEditor.setTextColor(DeviceUtil.getEditorTextColor(mContext.getApplicationContext(), skinPath));

        // The device setting picks a minimum height of two lines or one line.
        if (DeviceUtil.useTwoLineEditor(mContext.getApplicationContext())) {
            textEditor.setMinLines(2);
        } else {
            textEditor.setMinLines(1);
        }

        AppUtils.setupEditor(mContext, textEditor);

        // textcounter
        textCounter.setTextColor(AppUtils
                .getSkinColor(R.string.col_conversation_counter_text_color));
        // Radius 1, dx 0, dy 1 gives a one-pixel downward shadow in the skin's shadow colour.
        textCounter.setShadowLayer(1, 0, 1, AppUtils
                .getSkinColor(R.string.col_conversation_text_counter_shadow_color));

        // In car2 mode the first button gets the car1 image, and only the second button gets a
        // click listener here. Outside car2 mode no listener is attached in this method.
        if (isCar2Mode()) {
            sendButton.setImageDrawable(AppUtils
                    .getSkinDrawable(R.string.dr_xml_ic_stab_car1send_btn));

            ibtnFace.setImageDrawable(AppUtils
                    .getSkinDrawable(R.string.dr_xml_btn_stab_left));            

            // A new listener is created on each call, so binding again replaces the previous one.
            sendButtonCar2.setOnClickListener(new ComposeClickListener(this));

        } else {
            sendButton.setImageDrawable(AppUtils
                    .getSkinDrawable(R.string.dr_xml_ic_stab_send_btn));
            
            // The face button gets the same drawable in both branches.
            ibtnFace.setImageDrawable(AppUtils
                    .getSkinDrawable(R.string.dr_xml_btn_stab_left)); 
        }

    }

    public ImageView getcompose_audiotxt() {
    	return compose_audiotxt;
    }

    public EditText getmTextEditor() {
        return textEditor;
    }
    
    public EditText getmSubjectTextEditor() {
        return subjectEditor;
    }    

    public CheckableImageView getSendpenalMenu() {
        return sendpenalEditMenu;
    }
    
    public CheckableImageView getmIBtnFace() {
        return ibtnFace;
    }    

    public CustomButton getmSendButton() {
        return sendButton;
    }

    public CustomButton getSendButtonCar2() {
        return sendButtonCar2;
    }

    public TextView getmTextCounter() {
        return textCounter;
    }

    public LinearLayout getsend_text_panel() {
        return sendTextPanel;
    }

    public LinearLayout getcompose_edit_panel() {
        return composeEditPanel;
    }

    /**
     * Returns the value read at construction, not the current setting.
     */
    public boolean isCar2Mode() {
        return car2Enabled;
    }

}
