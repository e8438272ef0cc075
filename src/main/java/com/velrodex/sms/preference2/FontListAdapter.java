/*
 * Supplies the rows of a single-choice font list, one per font item the FontManager reports
 * including the system font, and draws each row's name in its own font. The constructor builds two
 * checked-state drawables tinted with the custom skin color, and every row copies them.
 * selectCurrentFont checks and scrolls to the row matching a stored font value.
 * notifyDataSetChanged reloads the list from the manager, so callers refresh the rows by calling
 * it rather than by passing new data.
 */
package com.velrodex.sms.preference2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.util.FontManager;
import com.velrodex.sms.widget.CheckableLinearLayout;

import java.util.List;

public class FontListAdapter extends BaseAdapter {
    String tag = this.getClass().getName();
    Context context;
    List<FontManager.FontItem> fontItems;
    FontManager fontManager;

    /**
     * Shows the tinted selected icon when checked and a transparent background otherwise.
     */
    StateListDrawable checkedDrawable;
    /**
     * Draws a 1 dp outline in the theme color when checked and is transparent otherwise.
     */
    StateListDrawable strokeDrawable;
    int themeColor;

    public FontListAdapter(Context context) {
        this.context = context;
        fontManager = FontManager.getInstance();
        fontItems = fontManager.getAllFontItemsWithSystem();
        // A null key reads the general custom skin color.
        themeColor = AppPrefs.getCustomSkinColor(this.context, null);
        checkedDrawable = new StateListDrawable();
        checkedDrawable.addState(new int[]{android.R.attr.state_checked},
                ColorStyles.tintDrawable(
                        ContextCompat.getDrawable(this.context, ResourceIds.DrawableRes2.ic_font_selected), themeColor));
        checkedDrawable.addState(new int[]{-android.R.attr.state_checked},
                ContextCompat.getDrawable(this.context, ResourceIds.DrawableRes2.transparent_background));

        GradientDrawable strokeGD = new GradientDrawable();
        strokeGD.setStroke(CommonUtils.dpToPx(1.0f), themeColor);
        strokeDrawable = new StateListDrawable();
        strokeDrawable.addState(new int[]{android.R.attr.state_checked}, strokeGD);
        strokeDrawable.addState(new int[]{-android.R.attr.state_checked},
                ContextCompat.getDrawable(this.context, ResourceIds.DrawableRes2.transparent_background));
    }

    public void selectCurrentFont(ListView listView, String styleValue) {
        // The value is unwrapped and split at its first comma into the font pack value and the
        // font value, so "packA,Bold" gives "packA" and "Bold". An empty value checks nothing.
        styleValue = AppUtils.unwrapStyle(styleValue);
        if (StringUtils.isEmpty(styleValue)) {
            return;
        }
        String ss[] = styleValue.split(",", 2);
        for (int i = 0; i < fontItems.size(); i++) {
            FontManager.FontItem fontItem = fontItems.get(i);
            // Only the first row matching both parts is checked. With no match, the list's checked
            // state is left as it was.
            if (fontItem.getFontPackValue().equals(ss[0]) && fontItem.getFontValue().equals(ss[1])) {
                listView.setItemChecked(i, true);
                listView.setSelection(i);
                listView.smoothScrollToPosition(i);
                break;
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return fontItems == null ? 0 : fontItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLog.logMessage(tag, "getView start:" + System.currentTimeMillis());
        // A fresh row is inflated on every call, and convertView is not reused.
        convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.dialog_font_select_item, parent,
                false);
        TextView itemName = (TextView) convertView.findViewById(ResourceIds.IdRes.item_name);
        TextView itemPack = (TextView) convertView.findViewById(ResourceIds.IdRes.item_pack);
        CheckableLinearLayout itemIcon = (CheckableLinearLayout) convertView.findViewById(ResourceIds.IdRes.item_icon);
        // Each row gets its own mutated copy of the shared drawables, so checking one row changes
        // only that row's backgrounds.
        AppUtils.setBackgroundCompat(itemIcon, checkedDrawable.getConstantState().newDrawable().mutate());
        CheckableLinearLayout itemLy = (CheckableLinearLayout) convertView.findViewById(ResourceIds.IdRes.item_ly);
        AppUtils.setBackgroundCompat(itemLy, strokeDrawable.getConstantState().newDrawable().mutate());

        FontManager.FontItem fontItem = fontItems.get(position);
        itemName.setText(fontItem.getFontName());
        itemPack.setText("-- " + fontItem.getFontPackName() + " --");
        // The pack and font values are joined back into the same form that selectCurrentFont
        // matches against.
        fontManager.applyFontToView(fontManager.joinFontValue(fontItem.getFontPackValue(), fontItem.getFontValue()),
                itemName);
        AppLog.logMessage(tag, "getView end:" + System.currentTimeMillis());
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloading before the notify keeps getCount and getView in step with the manager's
        // current list.
        fontItems = fontManager.getAllFontItemsWithSystem();
        super.notifyDataSetChanged();
    }
}
