package com.velrodex.v7.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.preference.PreferenceViewHolder;

import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.preference2.PreferenceDialogFactory;

import lib.view.preference.Preference;

/**
 * Preference that hosts a caller-supplied view inside its layout's content container.
 */
public class CustomContentViewPreference extends Preference {

    private View contentView;
    private Context context;

    public CustomContentViewPreference(Context context) {
        this(context, (AttributeSet) null);
    }

    public CustomContentViewPreference(Context context, AttributeSet attrs) {
        this(context, attrs, ResourceIds.AttrRes.customContentViewPreferenceStyle);
    }

    public CustomContentViewPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CustomContentViewPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public CustomContentViewPreference(Context context, PreferenceDialogFactory preferenceFactory) {
        this(context, (AttributeSet) null);
        changeObserver = preferenceFactory;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);
        // The layout must have a LinearLayout with the content id.
        ViewGroup contentView = (LinearLayout) viewHolder.findViewById(ResourceIds.IdRes.content);
        // The view is added only while the container does not already hold it, so rebinding the same
        // row does not add it twice. setContentLayout or setContentView must run before the first bind.
        if (contentView.getChildCount() != 1 || contentView.getChildAt(0) != this.contentView) {
            contentView.removeAllViews();
            if (this.contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.contentView.getParent()).removeView(this.contentView);
            }
            contentView.addView(this.contentView);
        }
    }

    public void setContentLayout(@LayoutRes int layoutResId) {
        // Inflating with a null root drops the XML root's layout params, so the container's
        // defaults apply.
        contentView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
    }

    /**
     * After the view has been added, replacing it here changes the container at the next bind.
     */
    public void setContentView(View contentView2) {
        contentView = contentView2;
    }
}
