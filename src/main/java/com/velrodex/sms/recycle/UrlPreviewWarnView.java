/*
 * Adds a link-preview notice banner when the default preferences hold no
 * "pref_message_url_preview_switch" entry; otherwise the view stays empty. The banner text ends in
 * a coloured clickable word that opens a confirm dialog, whose positive button turns previews on
 * through AppPrefs and hides the banner. The close icon turns previews off and hides the banner.
 * The inflating context must implement SkinHost, because it supplies the banner background.
 */
package com.velrodex.sms.recycle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.util.AppPrefs;

/**
 * 链接预览提示
 */
public class UrlPreviewWarnView extends FrameLayout {

    /**
     * The constructor's context, which initWarnView casts to SkinHost and also uses for
     * preferences, strings and the dialog.
     */
    Context context;
    SkinHost host;

    public UrlPreviewWarnView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWarnView();
    }


    /**
     * Called from the constructor. Calling it again while the preference is still absent would add
     * a second banner.
     */
    public void initWarnView() {
        host = (SkinHost) context;
        SharedPreferences prfs = CommonUtils.getDefaultPreferences(context);
        if (!prfs.contains("pref_message_url_preview_switch")) {
            final View warnView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.top_warn_info, this, false);
            warnView.setBackgroundDrawable(host.getCustomDrawable(ResourceIds.StringRes.dr_btn_list_tips));
            TextView warn_tv = warnView.findViewById(ResourceIds.IdRes.warn_tv);
            ImageView close_iv = warnView.findViewById(ResourceIds.IdRes.warn_iv);
            // Two trailing spaces separate the notice text from the clickable word appended after
            // it.
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(context.getString(ResourceIds.StringRes.url_link_preview_new_warn) + "  ");

            String openText = context.getString(ResourceIds.StringRes.dilaog_level_change_btn3);
            SpannableString openSpan = new SpannableString(openText);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
                    builder.setTitle(ResourceIds.StringRes.bind_alert_title);
                    builder.setMessage(ResourceIds.StringRes.url_link_preview_new_flow_warn);
                    builder.setPositiveButton(ResourceIds.StringRes.enable, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppPrefs.setMessageUrlPreview(context,true);
                            warnView.setVisibility(View.GONE);
                        }
                    });
                    // Cancel leaves the preference unset and the banner visible.
                    builder.setNegativeButton(ResourceIds.StringRes.cancel, null);
                    builder.show();
                }
            };

            // Both the click span and the colour span cover the whole word, so any part of it
            // responds and is tinted.
            openSpan.setSpan(clickableSpan, 0, openSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, ResourceIds.ColorRes.c7));
            openSpan.setSpan(colorSpan, 0, openSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            spannable.append(spanBuilder);
            spannable.append(openSpan);
            warn_tv.setText(spannable);
            // Without LinkMovementMethod the ClickableSpan would receive no taps; the transparent
            // highlight stops a coloured press background from showing.
            warn_tv.setMovementMethod(LinkMovementMethod.getInstance());
            warn_tv.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));
            close_iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing counts as a choice: it switches previews off instead of only hiding
                    // the banner.
                    AppPrefs.setMessageUrlPreview(context,false);
                    warnView.setVisibility(View.GONE);
                }
            });

            addView(warnView);
        }
    }
}
