/*
 * Holds the message input area: a content field, a subject field, an expression button, a send
 * button and a send-menu button, exposed through getters. applyTheme styles the content field from
 * a theme id, sets its minimum lines from a device setting, keeps the media callback and adds a
 * long-press listener to the send button. setDrawableOfSendButtom switches the send button between
 * a send icon and a voice icon.
 */
package com.velrodex.sms.localmedia.views;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.helper.AppUtils;
import com.velrodex.helper.DeviceUtil;
import com.velrodex.sms.localmedia.player.MediaPlayCallback;

public class SendEditPanel extends LinearLayout {

    private Context mContext;

    private EditText contentEdit;
    private EditText subjectEdit;
    private ImageView expressionButton;
    private TextView hintLabel;
    private ImageView sendButton;
    private ImageView sendMenuButton;

    private MediaPlayCallback mediaCallback;

    public SendEditPanel(Context context) {
        super(context);
        this.mContext = context;
        initViews();
    }

    public SendEditPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews(){

    }

    /**
     * The theme id selects both the edit style and the text colour; the minimum height is two
     * lines when the device is set to multi-line editing, otherwise one.
     */
    public void applyTheme(String mThemeId, MediaPlayCallback callback){

        AppUtils.applyEditStyle(DeviceUtil.getEditStyle(mContext, mThemeId), contentEdit, mContext);
        contentEdit.setTextColor(DeviceUtil.getEditTextColor(mContext.getApplicationContext(), mThemeId));
        if (DeviceUtil.isMultiLineEdit(mContext.getApplicationContext()))
            contentEdit.setMinLines(2);
        else
            contentEdit.setMinLines(1);
        AppUtils.initEditText(mContext, contentEdit);

        mediaCallback = callback;

        // The listener is given the whole panel rather than the button, so it can reach the
        // panel's state, such as mediaCallback.
        sendButton.setOnLongClickListener(new SendLongClickListener(this));

    }

    public void addTextChangedListener(TextWatcher watcher){
        contentEdit.addTextChangedListener(watcher);
    }

    public void setDrawableOfSendButtom(int length){
        // Any positive length shows the send icon; zero or a negative value shows the voice icon.
        if (length>0){
            sendButton.setImageResource(R.drawable.but_edit_send_normal);
        }else {
            sendButton.setImageResource(R.drawable.but_edit_send_voice_normal);
        }
    }


    public ImageView getSendpenal_video_iv() {
        return sendButton;
    }

    public EditText getSendpenalembeddededit() {
        return contentEdit;
    }

    public EditText getSendpenal_subject() {
        return subjectEdit;
    }

    public ImageView getSenexPressioniv() {
        return expressionButton;
    }

    public ImageView getSendpenalMenu() {
        return sendMenuButton;
    }
}
