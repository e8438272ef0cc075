package com.velrodex.sms.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.velrodex.nextsms.views.ColorPickerView;
import com.velrodex.sms.res.ResourceIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Dialog to pick a colour with the red, green, blue and alpha sliders of ColorPickerView, starting
 * at the given colour; confirming hands the picked colour to the caller.
 */
public class ColorPickerDialog {
    private final Context context;
    private final int defaultColor;

    public ColorPickerDialog(Context context, int defaultColor) {
        this.context = context;
        this.defaultColor = defaultColor;
    }

    public void show(final Function1<? super Integer, Unit> onColorPicked) {
        final ColorPickerView picker = new ColorPickerView(context);
        picker.setColor(defaultColor);
        ThemedAlertDialog.Builder.createAdaptive(context)
                .setView(picker)
                .positiveButton(ResourceIds.StringRes.main_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onColorPicked.invoke(picker.getPickedColor());
                    }
                })
                .negativeButton(ResourceIds.StringRes.cancel, null)
                .show2();
    }
}
