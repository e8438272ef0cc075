package com.velrodex.v7.preference;

import android.content.Context;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.velrodex.sms.listener.OnViewClickListener;
import com.velrodex.sms.resources.ResourceIds;

/**
 * Switch row whose two parts act apart once a click listener is set: the switch flips the stored
 * value, a click on the rest of the row goes to the listener (for example to edit the text the
 * switch turns on). setLineVisible shows the line between the two parts.
 */
public class SwitchCustonPreferenceFix extends SwitchPreferenceFix {
    protected OnViewClickListener clickListener;
    protected Object defaultValue;
    private boolean showEditButton = true;

    public SwitchCustonPreferenceFix(Context context) {
        super(context);
    }

    public void setClickListener(OnViewClickListener clickListener) {
        this.clickListener = clickListener;
        notifyChanged();
    }

    /**
     * false makes the whole row a plain switch: the click listener is not used.
     */
    public void setShowEditButton(boolean showEditButton) {
        this.showEditButton = showEditButton;
        notifyChanged();
    }

    public void setLineVisible(boolean visible) {
        setShowDivider(visible);
    }

    @Override
    public void setDefaultValue(Object defaultValue) {
        super.setDefaultValue(defaultValue);
        this.defaultValue = defaultValue;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);
        if (clickListener == null || !showEditButton) {
            return;
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled()) {
                    clickListener.onClick(v);
                }
            }
        });
        View switchView = viewHolder.findViewById(ResourceIds.IdRes.checkbox);
        if (switchView != null) {
            switchView.setClickable(true);
            switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean newValue = !isChecked();
                    if (callChangeListener(newValue)) {
                        setChecked(newValue);
                    } else {
                        notifyChanged();
                    }
                }
            });
        }
    }
}
