/*
 * A compound settings row that inflates a single list-item layout and fills its title, subtitle
 * and icon from the UIButton XML attributes. Clicks on the inflated row go to the
 * ButtonClickListener with this SettingButton as the view, and the listener can be set or cleared
 * at any time.
 */
package com.velrodex.sms.widget3;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SettingButton extends LinearLayout {

    private LayoutInflater inflater;
    private LinearLayout itemView;
    private ButtonClickListener listener;
    private int imageResId;
    private CharSequence titleText;
    private CharSequence subtitleText;

    public SettingButton (Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout params passed to addView below decide its size.
        itemView = (LinearLayout) inflater.inflate(com.velrodex.sms.res.ResourceIds.LayoutRes2.list_item_single, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        TypedArray a = context.obtainStyledAttributes(attrs,
                com.velrodex.sms.res.ResourceIds.CircleFlowStyleable.UIButton, 0, 0);

        this.titleText = a.getString(com.velrodex.sms.res.ResourceIds.CircleFlowStyleable.UIButton_ui_buttontitle);
        this.subtitleText = a.getString(com.velrodex.sms.res.ResourceIds.CircleFlowStyleable.UIButton_subtitle1);
        // A default of -1 marks the icon attribute as absent, because valid resource ids are
        // positive.
        this.imageResId = a.getResourceId(com.velrodex.sms.res.ResourceIds.CircleFlowStyleable.UIButton_image, -1);

        if (titleText != null) {
            TextView title = (TextView) itemView.findViewById(com.velrodex.sms.res.ResourceIds.IdRes.title);
            title.setText(titleText.toString());
        } else {
            TextView title = (TextView) itemView.findViewById(com.velrodex.sms.res.ResourceIds.IdRes.title);
            // Without a title attribute, the row shows the literal placeholder text instead of an
            // empty title.
            title.setText("subtitle");
        }

        if (subtitleText != null) {
            TextView subtitle = (TextView) itemView.findViewById(com.velrodex.sms.res.ResourceIds.IdRes.subtitle);
            subtitle.setText(subtitleText.toString());
        } else {
            TextView subtitle = (TextView) itemView.findViewById(com.velrodex.sms.res.ResourceIds.IdRes.subtitle);
            // A missing subtitle removes its view from the layout rather than leaving a blank
            // line.
            subtitle.setVisibility(View.GONE);
        }

        if (imageResId > -1) {
            ImageView image = (ImageView) itemView.findViewById(com.velrodex.sms.res.ResourceIds.IdRes.image);
            image.setImageResource(imageResId);
        }

        // The listener field is read at click time, so changes made through setClickListener or
        // clearClickListener take effect immediately, and the listener receives the outer
        // SettingButton, not the inflated row.
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(SettingButton.this);
                }
            }
        });

        addView(itemView, lp);
    }

    public void setClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    public void clearClickListener() {
        this.listener = null;
    }

    public interface ButtonClickListener {
        void onClick(View v);
    }
}
