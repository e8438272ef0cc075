/*
 * Shows a list of titled rows, each with an optional icon, by binding ListItem entries from a
 * backing list into rows inflated from one layout. The constructor hands the list and layout to
 * ArrayAdapter, which supplies getItem and the count. getView then reuses a recycled row when
 * given one, fills in its title and picks its icon.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sms.hk.R.IdRes;
import com.velrodex.sms.hk.R.LayoutRes2;

import java.util.List;

public class IconListAdapter extends ArrayAdapter<IconListAdapter.ListItem> {
    private static final int itemLayout = LayoutRes2.icon_list_item;
    protected LayoutInflater inflater;

    /**
     * Row data: a fixed title plus either a drawable resource id or a Drawable; iconRes and badge
     * stay 0 and icon stays null when a constructor does not set them.
     */
    public static class ListItem {
        private Drawable icon;
        private final String title;
        private int badge;
        private int iconRes;

        public ListItem(String title) {
            this.title = title;
        }

        public ListItem(String title, int iconRes) {
            this.iconRes = iconRes;
            this.title = title;
        }

        public ListItem(String title, int iconRes, int badge) {
            this.iconRes = iconRes;
            this.title = title;
            this.badge = badge;
        }

        public ListItem(String title, Drawable icon) {
            this.icon = icon;
            this.title = title;
        }

        public Drawable getIcon() {
            return icon;
        }

        public int getBadge() {
            return badge;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getTitle() {
            return title;
        }
    }

    public IconListAdapter(Context context, List<ListItem> data) {
        super(context, itemLayout, data);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            // Inflated with attachToRoot false because the list adds the returned row itself; a
            // non-null convertView is an earlier row from this adapter being reused.
            itemView = inflater.inflate(itemLayout, parent, false);
        }

        TextView textView = (TextView)itemView.findViewById(IdRes.text1);
        textView.setText(getItem(position).getTitle());

        // Prefer the resource icon, then the drawable; hide the icon when neither is set
        ImageView imageView = (ImageView)itemView.findViewById(IdRes.icon);
        // Reset to visible first because a reused row may have been hidden for an earlier item
        // that had no icon.
        imageView.setVisibility(View.VISIBLE);
        // A resource id of 0 or below counts as unset, so an item built from a title and a
        // Drawable falls through to the drawable branch.
        if (getItem(position).getIconRes() > 0) {
            imageView.setImageResource(getItem(position).getIconRes());
        } else if (getItem(position).getIcon() != null) {
            imageView.setImageDrawable(getItem(position).getIcon());
        } else {
            imageView.setVisibility(View.GONE);
        }
        return itemView;
    }
}
