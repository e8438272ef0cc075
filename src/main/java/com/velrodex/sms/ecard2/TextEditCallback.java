/*
 * Applies the text edit dialog's result to the activity's currentTextView: colour, pixel size and
 * text, falling back to the field's default text when the input is empty. When the dialog is
 * dismissed, the border strip that TextEditClickListener hid is shown again.
 */
package com.velrodex.sms.ecard2;

import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.velrodex.sms.ui.cardedit.CardEditFragment;

class TextEditCallback implements CardEditFragment.OnEditListener{
    final TextEditClickListener clickListener;
    TextEditCallback(TextEditClickListener listener){
        this.clickListener = listener;
    }
    @Override
    public void onSubmit(EditText editText) {
        clickListener.activity.currentTextView.setTextColor(editText.getTextColors());
        // The size is copied in pixels, the unit EditText reports it in.
        clickListener.activity.currentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize());
        if(!editText.getText().toString().equals("")){
            clickListener.activity.currentTextView.setText(editText.getText().toString());
        }else {
            clickListener.activity.currentTextView.setText(clickListener.defaultText);
        }
    }
    @Override
    public void onDismissed() {
        clickListener.activity.borderList.setVisibility(View.VISIBLE);
    }
}
