/*
 * A vertical, horizontally centred layout that inflates one menu item layout with an icon and a
 * title, then fills them from a MenuItem2 or through the direct setters. The icon is looked up by
 * name through MsgDrawables. refreshDrawableState copies this view's pressed or selected state
 * into a stateful icon drawable, so the icon follows the row.
 */
package com.velrodex.sms.widget5;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.ui2.MsgDrawables;

public class MenuItemView extends LinearLayout {
    private Context context;
    private TextView title;
    private ImageView icon;

    public MenuItemView(Context context) {
        this(context, null);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        // Inflated without a parent and then added as this layout's only child.
        View v = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.menu_stap_item, null, false);
        icon = (ImageView) v.findViewById(ResourceIds.IdRes.menu_icon);
        title = (TextView) v.findViewById(ResourceIds.IdRes.menu_title);
        addView(v);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        // The guard covers calls that arrive before the constructor has assigned icon.
        if (icon != null) {

            Drawable d = icon.getDrawable();
            if (d != null && d.isStateful()) {
                // Passes this view's state set to the icon drawable, so a selector icon matches
                // the row's current state.
                d.setState(getDrawableState());

            }
        }
    }

    public void setIconItem(MenuItem2 item) {
        // A null item, or an item of type 7, leaves whatever text and icon the view already
        // showed.
        if (item != null) {
            // items of type 7 are not displayed
            if (item.getType() != 7) {
                setText(item.getText());
                setImageSrc(item.getImageSrc());
            }
        }
    }

    public void setImageSrc(String iconName) {
        if (icon != null) {
            icon.setImageDrawable(MsgDrawables.getInstance().getDrawableByName(iconName));
        }
    }


    public void setText(String text) {
        if (title != null) {
            title.setText(text);
        }
    }

    /**
     * Applies a text appearance style resource to the title only; nothing happens if the title
     * view was not found.
     */
    public void setTextApprance(int res) {
        if (title != null) {
            title.setTextAppearance(getContext(), res);
        }

    }
}
