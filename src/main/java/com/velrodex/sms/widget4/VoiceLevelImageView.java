/*
 * Microphone-level icon for recording: each level from -1 to 4 maps to a skin drawable. The
 * current level is kept so the icon can be redrawn after showDeleteIcon or a visibility change.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.ui.base.AppLog;

public class VoiceLevelImageView extends ImageView{

	private int voiceLevel=0;
	
	public VoiceLevelImageView(Context context) 
	{
		super(context);
		setVoiceLevel(0);
	}
	
	public VoiceLevelImageView(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		setVoiceLevel(0);
	}
	
	public VoiceLevelImageView(Context context, AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
		setVoiceLevel(0);
	}
	
	public void refreshVoiceLevel(){
		setVoiceLevel(voiceLevel);
	}
	
	public void showDeleteIcon(){
		setImageDrawable(AppUtils.getSkinDrawable("ic_recording_delect"));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	/**
	 * Becoming visible restores the level drawable, replacing any delete icon shown earlier.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		if(visibility == VISIBLE){
			setVoiceLevel(voiceLevel);
		}
	}
	public void setVoiceLevel(int level)
	{
		voiceLevel = level;
		AppLog.logMessage("","setVoiceLevel:"+level);
		// -1 shows the failure icon and 0 to 4 show steps 1 to 5; any other value, such as 7,
		// shows the same icon as level 0 but is still stored as given.
		switch(voiceLevel)
		{
		case -1:
			setImageDrawable(AppUtils.getSkinDrawable("ic_recording_fialed"));
			break;
		case 0:
			setImageDrawable(AppUtils.getSkinDrawable("ic_recording_1"));
			break;
		case 1:
			setImageDrawable(AppUtils.getSkinDrawable("ic_recording_2"));
			break;
		case 2:
			setImageDrawable(AppUtils.getSkinDrawable("ic_recording_3"));
			break;
		case 3:
			setImageDrawable(AppUtils.getSkinDrawable("ic_recording_4"));
			break;
		case 4:
			setImageDrawable(AppUtils.getSkinDrawable("ic_recording_5"));
			break;
		default:
			setImageDrawable(AppUtils.getSkinDrawable("ic_recording_1"));
			break;
		}
	}
}
