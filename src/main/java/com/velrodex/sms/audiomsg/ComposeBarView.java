/*
 * Wraps the message compose bar and hands its text fields and buttons to callers through getters.
 * bindContent styles the message field from the content-dependent preferences (keyword labels,
 * text colour, minimum lines and input settings), and setDrawableOfSendButtom switches the action
 * button between send and voice icons.
 */
package com.velrodex.sms.audiomsg;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.sms.res.R;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class ComposeBarView extends LinearLayout {
	private Context context;
	private EditText contentEdit,subjectEdit;
	private ImageView sendMenu,videoButton;
	private ImageView emojiButton;
  private TextView tipView;

	public ComposeBarView(Context context) {
		super(context);
		this.context = context;

		init();
	}

	/**
	 * Both constructors store the context and then run init.
	 */
	public ComposeBarView(Context context2, AttributeSet attrs) {
		super(context2, attrs);
		this.context = context2;

		init();
	}

	private void init() {

	}

  /**
   * Forwards the watcher to the message field, so callers see its edits.
   */
  public void addTextWatcher(TextWatcher textWatcher)
  {
    contentEdit.addTextChangedListener(textWatcher);
  }

  /**
   * The content string picks the keyword labels, text colour and line mode from preferences.
   * Example: when the multi-line preference is set, the field keeps at least two lines; otherwise
   * one.
   */
  public void bindContent(String sendContent)
  {

    AppUtils.showKeywordLabels(AppPrefs.getKeywordLabels(context, sendContent), contentEdit, context);
    contentEdit.setTextColor(AppPrefs.getComposeTextColor(context.getApplicationContext(), sendContent));
    if (AppPrefs.isComposeMultiLine(context.getApplicationContext(), sendContent))
    {
      contentEdit.setMinLines(2);
    }
    else
    {
      contentEdit.setMinLines(1);
    }
    AppUtils.applyTextInputPrefs(context, contentEdit);
    
    // Returning false leaves the long press unconsumed, so the normal click can still fire on
    // release.
    videoButton.setOnLongClickListener(new OnLongClickListener() {
      
      @Override
      public boolean onLongClick(View v) {

        return false;
      }
    });

  }
  
  
	public ImageView getSendpenalMenu() {
		return sendMenu;
	}
	
	public EditText getSendpenal_subject() {
		return subjectEdit;
	}
	
	public ImageView getSendpenal_video_iv() {
		return videoButton;
	}
	
	public EditText getSendpenalembeddededit() {
		return contentEdit;
	}
	
	public ImageView getSenexPressioniv() {
		return emojiButton;
	}
	
	/**
	 * 大于0时显示发送图标,否则显示语音图标
	 */
	public void setDrawableOfSendButtom(int enable) {
		if(enable>0) {
			videoButton.setImageResource(R.drawable.but_edit_send_normal);
		}else {
			videoButton.setImageResource(R.drawable.but_edit_send_voice_normal);
		}
	}

}
