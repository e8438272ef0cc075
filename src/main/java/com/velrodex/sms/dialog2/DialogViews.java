/*
 * Builds dialog content views by inflating layouts and filling in their widgets. The confirm,
 * editor and check builders share one content layout and reveal a different section of it.
 * createCheckContent builds on createEditorContent and then also shows the check group.
 * CheckableListAdapter renders list rows with a label plus an optional summary, radio and icon,
 * all fixed per adapter.
 */
package com.velrodex.sms.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.invitation.ContactForm;
import com.velrodex.sms.widget.LoadingImageView;
import com.velrodex.sms.skinwidget.CheckBoxView;
import com.velrodex.sms.skinwidget.EditTextView;
import com.velrodex.sms.tint.TintCheckedTextView;
import com.velrodex.sms.skinwidget.SkinDefaultView;
import com.velrodex.sms.util.AppUtils;

public class DialogViews {


    public static View createTitleView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the root's layout parameters are applied only once the
        // caller attaches the view.
        return inflater.inflate(ResourceIds.LayoutRes2.title_subtitle_custom_dialog_title_view, null);
    }

    public static View createContactContent(Context context, String address, boolean viewMode) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(ResourceIds.LayoutRes2.alert_dialog_contact_information, null);
        // Each field is cast to EditText but held as a TextView; a layout with a plain TextView
        // under these ids would throw ClassCastException.
        TextView mailView = (EditText) view.findViewById(ResourceIds.IdRes.mail);
        TextView nameView = (EditText) view.findViewById(ResourceIds.IdRes.name);
        TextView phoneView = (EditText) view.findViewById(ResourceIds.IdRes.phone);
        TextView addressView = (EditText) view.findViewById(ResourceIds.IdRes.address);
        TextView codeView = (EditText) view.findViewById(ResourceIds.IdRes.code);

        // A null or empty address leaves every field blank; otherwise it is parsed as JSON through
        // ContactForm.fromJson.
        if (!TextUtils.isEmpty(address)) {
            ContactForm contactForm = ContactForm.fromJson(address);
            mailView.setText(contactForm.getMail());
            nameView.setText(contactForm.getName());
            phoneView.setText(contactForm.getPhone());
            addressView.setText(contactForm.getAddress());
            codeView.setText(contactForm.getCode());
        }

        // Removing the key listener stops editing, while setTextIsSelectable still lets the user
        // select and copy the text.
        if (viewMode) {
            mailView.setKeyListener(null);
            mailView.setTextIsSelectable(true);

            nameView.setKeyListener(null);
            nameView.setTextIsSelectable(true);

            phoneView.setKeyListener(null);
            phoneView.setTextIsSelectable(true);

            addressView.setKeyListener(null);
            addressView.setTextIsSelectable(true);

            codeView.setKeyListener(null);
            codeView.setTextIsSelectable(true);

        }

        return view;

    }

    public static View createConfirmContent(Context context, String text, String checkBoxText) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Only the confirmInfo section is made visible here; the other sections keep whatever
        // visibility the layout gives them.
        View view = inflater.inflate(ResourceIds.LayoutRes2.alert_dialog_velrodex_content, null);
        LinearLayout editor_ll = (LinearLayout) view.findViewById(ResourceIds.IdRes.confirmInfo);
        editor_ll.setVisibility(View.VISIBLE);
        TextView info_tv = (TextView) view.findViewById(ResourceIds.IdRes.confirmInfo_tv);
        CheckBoxView info_cb = (CheckBoxView) view.findViewById(ResourceIds.IdRes.confirmInfo_cb);
        TextView info_cb_text = (TextView) view.findViewById(ResourceIds.IdRes.confirmInfo_cb_text);
        // A null or empty checkbox label hides both the checkbox and its text, leaving only the
        // message.
        if (TextUtils.isEmpty(checkBoxText)) {
            info_cb.setVisibility(View.GONE);
            info_cb_text.setVisibility(View.GONE);
        } else {
            info_cb_text.setText(checkBoxText);
        }
        // A null or empty message hides the text view, so a dialog may show just the checkbox.
        if (TextUtils.isEmpty(text)) {
            info_tv.setVisibility(View.GONE);
        } else {
            info_tv.setText(text);
        }
        return view;
    }

    public static View createCheckContent(Context context, String text, boolean check, String checkBoxText, final View.OnClickListener listener) {
        // A resId of 0 makes createEditorContent hide its icon, and text pre-fills the edit field
        // shown above the check group.
        View view = createEditorContent(context, 0, text);
        View check_group = view.findViewById(ResourceIds.IdRes.check_group);
        check_group.setVisibility(View.VISIBLE);
        CheckBoxView cb_text = (CheckBoxView) view.findViewById(ResourceIds.IdRes.cb_text);
        cb_text.setChecked(check);
        cb_text.setText(checkBoxText);
        // The wrapper checks the listener for null, so callers may pass null.
        cb_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return view;
    }

    public static View createEditorContent(Context context, int resId, String text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResourceIds.LayoutRes2.alert_dialog_velrodex_content, null);
        LinearLayout editor_ll = (LinearLayout) view.findViewById(ResourceIds.IdRes.editorText);
        editor_ll.setVisibility(View.VISIBLE);
        final ImageView editor_iv = (ImageView) view.findViewById(ResourceIds.IdRes.editorText_iv);
        // Zero means no icon; any other id is resolved through AppUtils.getDrawableByResId.
        if (resId != 0) {
            editor_iv.setImageDrawable(AppUtils.getDrawableByResId(resId));
        } else {
            editor_iv.setVisibility(View.GONE);
        }
        EditTextView editor_et = (EditTextView) view.findViewById(ResourceIds.IdRes.editorText_et);
        // Mirrors the edit field's focus onto the icon's pressed state, so the icon looks pressed
        // exactly while the field has focus.
        editor_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editor_iv.setPressed(true);
                } else {
                    editor_iv.setPressed(false);
                }
            }
        });
        editor_et.setText(text);

        return view;
    }

    public static View createTitleBar(Context context, String title, final View.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResourceIds.LayoutRes2.alert_dialog_velrodex_title, null);
        ImageView iv_more = (ImageView) view.findViewById(ResourceIds.IdRes.iv_more);
        iv_more.setImageDrawable(AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_btn_phrase_seting_normal));
        iv_more.setOnClickListener(listener);

        TextView title_tv = (TextView) view.findViewById(ResourceIds.IdRes.alertTitle);
        // Bolds the title through its paint rather than a bold typeface.
        title_tv.getPaint().setFakeBoldText(true);
        ImageView icon_iv = (ImageView) view.findViewById(ResourceIds.IdRes.icon);
        // The title bar never shows the icon, only the title text and the more button.
        icon_iv.setVisibility(View.GONE);
        title_tv.setText(title);

        return view;
    }

    /**
     * ArrayAdapter for dialog list rows. The first constructor shows radios and optional
     * summaries. The second shows no radio and, since summaries stays null, no summary.
     */
    public static class CheckableListAdapter extends ArrayAdapter<CharSequence> {
        private boolean showIcons;
        private boolean showAction;
        private CharSequence[] summaries;
        private int selectedPosition;
        private int[] iconIds;
        private Context context;
        private int layoutRes;
        private LayoutInflater inflater;
        private boolean showRadio;

        public CheckableListAdapter(Context context, int layoutRes, int textViewResourceId, int selectedItemPos,
                                    CharSequence[] objects, CharSequence[] sumaries, int[] iconIds, boolean showIcons, boolean showAction) {
            super(context, layoutRes, textViewResourceId, objects);
            this.layoutRes = layoutRes;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.selectedPosition = selectedItemPos;
            this.iconIds = iconIds;
            this.showIcons = showIcons;
            this.context = context;
            this.showRadio = true;
            this.showAction = showAction;
            this.summaries = sumaries;
        }

        public CheckableListAdapter(Context context, int layoutRes, int textViewResourceId,
                                    CharSequence[] objects, int[] iconIds, boolean showIcons, boolean showAction) {
            super(context, layoutRes, textViewResourceId, objects);
            this.layoutRes = layoutRes;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.selectedPosition = -1;
            this.iconIds = iconIds;
            this.showIcons = showIcons;
            this.context = context;
            this.showRadio = false;
            this.showAction = showAction;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View row = view;
            // Reuses the recycled row when given one and inflates layoutRes only when there is
            // none.
            if (null == row) {

                final LayoutInflater inflater = LayoutInflater.from(getContext());
                row = inflater.inflate(layoutRes, null);
            }

            // Items arrive as CharSequence but are cast to String, so a non-String item such as a
            // styled text would throw ClassCastException.
            String label = (String) getItem(position);

            TintCheckedTextView mImageText = (TintCheckedTextView) row.findViewById(ResourceIds.IdRes.iv_checked);
            mImageText.setText(label);

            TextView summaryView = (TextView) row.findViewById(ResourceIds.IdRes.summary);
            // summaries is indexed by row position, so a non-empty array must be at least as long
            // as the item list.
            if (this.summaries != null && this.summaries.length > 0) {
                summaryView.setVisibility(View.VISIBLE);
                summaryView.setText(this.summaries[position]);
            } else {
                summaryView.setVisibility(View.GONE);
            }

            SkinDefaultView mRadio = (SkinDefaultView) row.findViewById(ResourceIds.IdRes.radio_btn);
            // showRadio is fixed per adapter, so every row gets the same radio visibility.
            if (!this.showRadio) {
                mRadio.setVisibility(View.GONE);
            }

            final LoadingImageView imageView = (LoadingImageView) row.findViewById(ResourceIds.IdRes.iv_icon);
            // Starts the rotation on every bind when showAction is set.
            if (showAction) {
                imageView.startRotation();
            }
            // iconIds is indexed by row position, so with showIcons it must be non-null and cover
            // every row.
            if (this.showIcons) {
                imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), this.iconIds[position]));
            } else {
                imageView.setVisibility(View.GONE);
            }

            return row;
        }

    }
}
