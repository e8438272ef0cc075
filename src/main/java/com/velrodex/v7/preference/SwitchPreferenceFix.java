package com.velrodex.v7.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference2.PreferenceStyler;

/**
 * Switch row of the settings screens built in code. With a change observer the screen redraws the
 * row once a new state is stored.
 */
public class SwitchPreferenceFix extends CheckBoxPreferenceFix {
    private BasePreferenceFragment changeObserver;
    private boolean showSwitch = true;
    private boolean showSummary = true;

    public SwitchPreferenceFix(Context context) {
        super(context);
    }

    public SwitchPreferenceFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchPreferenceFix(Context context, BasePreferenceFragment changeObserver) {
        super(context);
        this.changeObserver = changeObserver;
    }

    public void setShowDivider(boolean show) {
        getHelper().setShowDivider(show);
    }

    public void setDividerVisible(boolean visible) {
        setShowDivider(visible);
    }

    public void setDecorated(boolean decorated) {
        setShowDivider(decorated);
    }

    public void setMarked(boolean marked) {
        setShowDivider(marked);
    }

    public void setShowSwitch(boolean show) {
        showSwitch = show;
        notifyChanged();
    }

    public void setShowSummary(boolean show) {
        showSummary = show;
        notifyChanged();
    }

    /**
     * With the skin's title, summary and background colours, or with the layout's own.
     */
    public void setStyled(boolean styled) {
        PreferenceStyler styler = getHelper();
        styler.setTitleColor(styled ? styler.defaultTitleColor() : 0);
        styler.setSummaryColor(styled ? styler.defaultSummaryColor() : 0);
        styler.setBackgroundColor(styled ? styler.defaultBackground() : 0);
    }

    public void setWarnIcon(Drawable icon) {
        setWarningIcon(icon);
    }

    public void setWarnSummary(CharSequence text) {
        setWarningText(text);
    }

    public void setWarnClickListener(View.OnClickListener listener) {
        setWarningClickListener(listener);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);
        View widgetFrame = viewHolder.findViewById(android.R.id.widget_frame);
        if (widgetFrame != null) {
            widgetFrame.setVisibility(showSwitch ? View.VISIBLE : View.GONE);
        }
        View summary = viewHolder.findViewById(android.R.id.summary);
        if (summary != null && !showSummary) {
            summary.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean persistBoolean(boolean value) {
        boolean stored = super.persistBoolean(value);
        if (changeObserver != null) {
            changeObserver.requestChangeViewTo(getKey());
        }
        return stored;
    }
}
