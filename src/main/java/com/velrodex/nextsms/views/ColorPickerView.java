/*
 * A compound view of four SingleColorPicker sliders for red, green, blue and alpha, with an
 * optional preview swatch, edits one ARGB color. That color is stored in the default
 * SharedPreferences under a caller-set key. setColor splits a color into slider positions,
 * getPickedColor packs them back, and init and save read and write the stored value. The child
 * views are looked up in onFinishInflate, so the other methods depend on that having run.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.sms.util.AppUtils;

public class ColorPickerView extends LinearLayout
{

    private SingleColorPicker redPicker;

    private SingleColorPicker greenPicker;

    private SingleColorPicker bluePicker;

    private SingleColorPicker transPicker;

    private TextView previewView;

    private String mKey;
    private int defaultValue;

    private boolean transparencyEnabled = true;

    private boolean showPreview = false;

    public boolean isShowColorPreview()
    {
        return showPreview;
    }

    public void setShowColorPreview(boolean isShow)
    {
        this.showPreview = isShow;
        // Needs previewView, so it is only valid after onFinishInflate.
        if (showPreview)
        {
            previewView.setVisibility(View.VISIBLE);
        } else
        {
            previewView.setVisibility(View.GONE);
        }
    }

    public void setTransparency(boolean enable)
    {
        this.transparencyEnabled = enable;
        // Passing true only records the flag; a slider already hidden stays hidden.
        if (!transparencyEnabled)
        {
            transPicker.setVisibility(View.GONE);
        }
    }

    public ColorPickerView(Context c)
    {
        super(c);
        inflate(c, R.layout.color_picker, this);
        // Inflating children in code does not trigger onFinishInflate, so this constructor calls
        // it itself to bind the sliders.
        onFinishInflate();
        return;
    }

    public ColorPickerView(Context c, AttributeSet as)
    {
        super(c, as);
        // Here the framework calls onFinishInflate once XML inflation of this view completes.
        inflate(c, R.layout.color_picker, this);
        return;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        redPicker = (SingleColorPicker) findViewById(R.id.red_color_picker);
        redPicker.setTitleText(getContext().getString(R.string.color_pref_color_red));

        greenPicker = (SingleColorPicker) findViewById(R.id.green_color_picker);
        greenPicker.setTitleText(getContext().getString(R.string.color_pref_color_green));

        bluePicker = (SingleColorPicker) findViewById(R.id.blue_color_picker);
        bluePicker.setTitleText(getContext().getString(R.string.color_pref_color_blue));

        transPicker = (SingleColorPicker) findViewById(R.id.trans_color_picker);
        transPicker.setTitleText(getContext().getString(R.string.color_pref_color_trans));

        previewView = (TextView) findViewById(R.id.color_preview);
        if (!transparencyEnabled)
        {
            transPicker.setVisibility(View.GONE);
        }
        if (showPreview)
        {
            previewView.setVisibility(View.VISIBLE);
        } else
        {
            previewView.setVisibility(View.GONE);
        }
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setKey(String key)
    {
        mKey = key;
    }

    public void setDefaultValue(int value)
    {
        defaultValue = value;
    }

    public void init()
    {

        SharedPreferences e = AppUtils.getDefaultPreferences(getContext());
        // setKey, and setDefaultValue if the fallback matters, must be called first; with no
        // stored entry the default is used.
        int color = e.getInt(mKey, defaultValue);
        setColor(color);
    }

    public void setColorOrReset(int color)
    {
        // -1 is opaque white 0xFFFFFFFF, so white cannot be set through this method; it reloads
        // the stored color instead.
        if (color == -1)
        {
            init();
        } else
        {
            setColor(color);
        }
    }

    public int getPickedColor()
    {
        // The alpha slider contributes even when hidden, keeping the alpha last set by setColor.
        int trans = transPicker.getColorValue();
        int red = redPicker.getColorValue();
        int green = greenPicker.getColorValue();
        int blue = bluePicker.getColorValue();
        return Color.argb(trans, red, green, blue);
    }

    public void save()
    {
        int color = getPickedColor();
        SharedPreferences.Editor editor = AppUtils.getDefaultPreferences(getContext()).edit();
        editor.putInt(mKey, color);
        // commit writes synchronously before returning.
        editor.commit();
        return;
    }

    public void setColor(int color)
    {
        // For example, 0x80FF4000 sets red 255, green 64, blue 0 and alpha 128.
        redPicker.setProgress(Color.red(color));
        greenPicker.setProgress(Color.green(color));
        bluePicker.setProgress(Color.blue(color));
        transPicker.setProgress(Color.alpha(color));
        if (showPreview)
        {
            previewView.setBackgroundColor(getPickedColor());
        }
    }

    public void setColorPreview()
    {
        if (showPreview)
        {
            previewView.setBackgroundColor(getPickedColor());
        }
    }

    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener events)
    {
        // One listener instance is shared by all four sliders.
        redPicker.setSeekBarChangeListener(events);
        greenPicker.setSeekBarChangeListener(events);
        bluePicker.setSeekBarChangeListener(events);
        transPicker.setSeekBarChangeListener(events);
    }
}
