/*
 * Fills dialog list rows from a list of label/icon items: each row is inflated from the chosen
 * layout, gets its label in the skin text color, and is checked only when its index equals the
 * position given at construction. The icon view is filled in two ways: in mode 1 from the item's
 * resource id, and in any other mode through a RotateView whose rotation is started on every bind.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.nextsms.views.RotateView;

import java.util.List;

/**
 * Dialog list adapter. With iconMode 1 the icon view is an ImageView loaded from a resource id;
 * with any other mode the same view id is treated as a RotateView.
 */
public class IconListAdapter2 extends ArrayAdapter<IconListAdapter2.Item> {
    private static final int DEFAULT_LAYOUT = ResourceIds.LayoutRes2.hc_icon_list_item;
    protected LayoutInflater inflater;
    /**
     * 1存资源类型。 2："正在发送"相关
     */
    private int iconMode;
    /**
     * Index of the row shown as checked; a value that matches no row index, such as -1, leaves
     * every row unchecked.
     */
    private int selectedPosition;
    private int layoutRes;

    public IconListAdapter2(Context context, int icon_mode, int layoutRes, int selectedPosition, List<IconListAdapter2.Item> entries) {
        // ArrayAdapter is handed DEFAULT_LAYOUT, but getView inflates layoutRes, so the layout
        // passed here is the one rows actually use.
        super(context, DEFAULT_LAYOUT, entries);
        iconMode = icon_mode;
        this.layoutRes = layoutRes;
        this.selectedPosition = selectedPosition;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    //记录当前按的位置
    public IconListAdapter2(Context context, int selectedPosition, List<IconListAdapter2.Item> entries) {
        super(context, DEFAULT_LAYOUT, entries);
        // This form fixes mode 1 and the default layout, so icons are always plain ImageViews
        // loaded by resource id.
        this.iconMode = 1;
        this.layoutRes = DEFAULT_LAYOUT;
        this.selectedPosition = selectedPosition;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated for each call, so the check mark and icon are set from
        // scratch every time.
        View item_view = inflater.inflate(layoutRes, parent, false);

        CheckedTextView textView = (CheckedTextView) item_view.findViewById(ResourceIds.IdRes.hc_text);

        textView.setText(getItem(position).getLabel());
        textView.setTextColor(AppUtils.getSkinColor("dialog_color_text"));

        // Only the row whose index equals selectedPosition is checked, e.g. with selectedPosition
        // 2 rows 0, 1 and 3 are unchecked.
        if (selectedPosition == position) {
            textView.setChecked(true);
        } else {
            textView.setChecked(false);
        }
        if (iconMode == 1) {
            ImageView iv = (ImageView) item_view.findViewById(ResourceIds.IdRes.icon);
            iv.setImageResource(getItem(position).getIconRes());
        } else {

            // For modes other than 1, the inflated layout must declare this id as a
            // RotateView or the cast throws.
            RotateView sendProgressBar = (RotateView) item_view.findViewById(ResourceIds.IdRes.icon);
            int res = getItem(position).getIconRes();
            // An icon value of 10999 selects the skin's ic_send_loading drawable; any other value
            // is loaded as a drawable resource id.
            if (res != 10999) {
                sendProgressBar.setImageDrawable(getContext().getResources().getDrawable(res));
            } else {
                sendProgressBar.setImageDrawable(AppUtils.getSkinDrawable("ic_send_loading"));
            }
            // The rotation starts on every bind in this mode, whichever drawable was chosen.
            sendProgressBar.startRotateAnimation();
        }
        return item_view;
    }


    /**
     * 对话框的列表数据类.
     */
    public static class Item {
        /**
         * Immutable pair of the row text and the icon value that getView reads.
         */
        private final String label;
        private final int iconRes;

        public Item(String label, int iconRes) {
            this.iconRes = iconRes;
            this.label = label;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getLabel() {
            return label;
        }
    }


}
