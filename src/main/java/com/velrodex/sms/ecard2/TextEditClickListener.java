/*
 * Opens the text edit dialog for one card text field, carrying that field's default text, colour
 * and size. Before opening it, it closes the filter bar, detaches every slot's listener and hides
 * the border strip, which TextEditCallback shows again on dismiss.
 */
package com.velrodex.sms.ecard2;

import android.view.View;

import com.velrodex.sms.ui.cardedit.CardEditFragment;

class TextEditClickListener implements View.OnClickListener {
    final CardEditActivity activity;
    final String defaultText;
    final int fontColor;
    final int fontSize;
    TextEditClickListener(CardEditActivity activity, String defaultText, int fontColor, int fontSize){
        this.activity = activity;
        this.defaultText = defaultText;
        this.fontColor = fontColor;
        this.fontSize = fontSize;
    }

    @Override
    public void onClick(View view) {
        activity.setOptionBarVisible(false);
        for (int i = 0; i < activity.imageViews.size(); i++) {
            activity.imageViews.get(i).setOnViewClickListener(null);
        }
        activity.borderList.setVisibility(View.GONE);
        // A field still showing its default opens with an empty input, so the user types new text
        // instead of editing the default.
        if (activity.currentTextView.getText().toString().equals(defaultText)) {
            activity.textDialog = CardEditFragment.createAndShow(activity, "", fontColor, fontSize);
        } else {
            activity.textDialog = CardEditFragment.createAndShow(activity, activity.currentTextView.getText().toString(), fontColor, fontSize);
        }
        activity.textDialog.setListener(new TextEditCallback(this));
        activity.modified = true;
    }
}
