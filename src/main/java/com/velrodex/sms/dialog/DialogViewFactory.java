/*
 * Static helpers that inflate the view layouts placed inside alert dialogs: an edit field, a
 * checkbox row, a message text, and a message text with an icon. Where a method takes text, it
 * fills that text in. Each view is inflated without a parent, so the caller must attach it, for
 * example as a dialog's custom view.
 */
package com.velrodex.sms.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.velrodex.sms.tint.TintEditText;
import com.velrodex.sms.tint.TintTextView;
import com.velrodex.sms.res.AppResources;

public class DialogViewFactory {

    public static View inflateEditView(Context context) {
        return LayoutInflater.from(context).inflate(AppResources.layout.alert_dialog_base_edit, null);
    }

    /**
     * Inflates the same edit layout as inflateEditView and fills its TintEditText with text;
     * inflateEditViewWithValue does the same work.
     */
    public static View inflateEditViewWithText(Context context, String text) {
        View view = LayoutInflater.from(context).inflate(AppResources.layout.alert_dialog_base_edit, null);
        TintEditText editText = (TintEditText) view.findViewById(AppResources.PreferenceIds.et);
        editText.setText(text);
        return view;
    }

    public static View inflateCheckboxView(Context context) {
        return LayoutInflater.from(context).inflate(AppResources.layout.alert_dialog_text_checkbox, null);
    }

    public static View inflateEditViewWithValue(Context context, java.lang.String text) {
        View view = LayoutInflater.from(context).inflate(AppResources.layout.alert_dialog_base_edit, null);
        TintEditText editText = (TintEditText) view.findViewById(AppResources.PreferenceIds.et);
        editText.setText(text);
        return view;
    }

    public static View inflateTextView(Context context, CharSequence text) {
        View view = LayoutInflater.from(context).inflate(AppResources.layout.alert_dialog_base_text, null);
        TintTextView textView = (TintTextView) view.findViewById(AppResources.PreferenceIds.tv);
        textView.setText(text);
        return view;
    }

    /**
     * Empty or null text hides the text view, and an iconId of 0 keeps whatever image the layout
     * defines.
     */
    public static View inflateTextViewWithIcon(Context context, CharSequence text, int iconId) {
        View view = LayoutInflater.from(context).inflate(AppResources.layout.alert_dialog_base_text_imageview, null);
        TintTextView textView = (TintTextView) view.findViewById(AppResources.PreferenceIds.tv);
        if (TextUtils.isEmpty(text)){
            textView.setVisibility(View.GONE);
        }
        ImageView iv_warning = (ImageView) view.findViewById(AppResources.PreferenceIds.dialog_msg_iv);
        if (iconId != 0) {
            iv_warning.setImageResource(iconId);
        }
        textView.setText(text);
        return view;
    }


}
