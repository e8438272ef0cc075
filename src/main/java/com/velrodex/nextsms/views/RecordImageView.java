/*
 * Shows a recording icon that follows the current voice level, using skin drawables from AppUtils.
 * The level is kept, so becoming visible or calling refreshVoiceLevel shows its icon again, for
 * example after showDeleteIcon has swapped the image.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.velrodex.common.Logger;
import com.velrodex.sms.util.AppUtils;

public class RecordImageView extends ImageView {

    /**
     * -1 shows the failure icon, 0 to 4 pick one of five frames, and other values fall back to the
     * first frame.
     */
    private int voiceLevel;

    public RecordImageView(Context context) {
        super(context);
        voiceLevel = 0;
        setVoiceLevel(voiceLevel);
    }

    public RecordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        voiceLevel = 0;
        setVoiceLevel(voiceLevel);

    }

    public RecordImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        voiceLevel = 0;
        setVoiceLevel(voiceLevel);
    }

    /**
     * Changes only the image, not voiceLevel, so the next refresh or show brings back the level
     * icon.
     */
    public void showDeleteIcon() {
        setImageDrawable(AppUtils.getSkinDrawable("ic_recording_delect"));
    }

    public void refreshVoiceLevel() {
        setVoiceLevel(voiceLevel);

    }

    /**
     * Stores the level as given, even when it is out of range. For example, 7 displays
     * ic_recording_1 but stays 7.
     */
    public void setVoiceLevel(int level) {
        voiceLevel = level;
        Logger.d("", "setVoiceLevel:" + level);
        switch (voiceLevel) {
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

        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Re-applies the icon only when the view becomes VISIBLE; hiding keeps the current image.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            setVoiceLevel(voiceLevel);
        }

    }

}
