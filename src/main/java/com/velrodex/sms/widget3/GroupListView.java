package com.velrodex.sms.widget3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.sms.ui.base.PointDrawableUtils;
import com.velrodex.sms.listitem.ListCustomItem;
import com.velrodex.sms.listitem.ListEntry;
import com.velrodex.sms.listitem.ListTextItem;
import com.velrodex.sms.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

 /**
  * Grouped list whose rows live in buttonsContainer. Items collected by the add methods become
  * views only when render() runs.
  */
 public class GroupListView extends LinearLayout {

    private List<ListEntry> items = new ArrayList<ListEntry>();
    private LayoutInflater inflater;
    private ItemClickListener listener;
    private LinearLayout buttonsContainer;
    /**
     * Position counter during render(). It is also the tag value handed to onItemClick.
     */
    private int selectedIndex = 0;
    private LinearLayout container;

    public GroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container = (LinearLayout) inflater.inflate(com.velrodex.sms.res.ResourceIds.LayoutRes2.list_container, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(container, lp);
        buttonsContainer = (LinearLayout) container.findViewById(com.velrodex.sms.res.ResourceIds.IdRes.buttonsContainer);
    }

    private void bindTextItem(View item, final ListTextItem textItem, int index) {
        // -1 means no icon. The icon is set as the image's background.
        if (textItem.getIconRes() > -1) {
            ImageView image = (ImageView) item.findViewById(com.velrodex.sms.res.ResourceIds.IdRes.image);
            image.setBackgroundResource(textItem.getIconRes());
        }

        if (textItem.getSubtitle() != null) {
            TextView subtitle = (TextView) item.findViewById(com.velrodex.sms.res.ResourceIds.IdRes.subtitle);
            subtitle.setText(textItem.getSubtitle());
        } else {
            TextView subtitle = (TextView) item.findViewById(com.velrodex.sms.res.ResourceIds.IdRes.subtitle);
            subtitle.setVisibility(View.GONE);
        }
        boolean releaseNotes = false;
        // getTitle() must not be null. The match against the localized release-notes title ignores
        // case, and the point marker shows until the notes are read.
        final TextView titleView = (TextView) item.findViewById(com.velrodex.sms.res.ResourceIds.IdRes.title);
        // unread release notes get a point drawable in front of the title
        if (textItem.getTitle().equalsIgnoreCase(getContext().getString(com.velrodex.sms.res.ResourceIds.StringRes.release_notes_title))
                && !AppPrefs.isReadReleaseNotes(getContext())) {
            releaseNotes = true;
            titleView.setText(PointDrawableUtils.createDrawableSpan(PointDrawableUtils.createPointDrawable
                    (getContext()), textItem.getTitle()));
        } else {
            titleView.setText(textItem.getTitle());
        }

        if (textItem.getTextColor() > -1) {
            TextView title = (TextView) item.findViewById(com.velrodex.sms.res.ResourceIds.IdRes.title);
            title.setTextColor(textItem.getTextColor());
        }

        item.setTag(index);

        if (textItem.isClickable()) {
        	// Captured per row, so a click clears the marker only on the row that had it.
        	final boolean release = releaseNotes;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	 // Marks the notes read and restores the plain title at once, without calling
                	 // render() again.
                	 if(release){
                		 AppPrefs.setReleaseNotesRead(getContext(), true);
                		 titleView.setText(textItem.getTitle());
                	 }
                    if (listener != null) {
                        // The tag holds the row's position in items, matching the order of the add
                        // calls.
                        int position = (Integer) v.getTag();
                        listener.onItemClick(position);
                    }
                }
            });
        } else {
            // Non-clickable rows get no click listener and hide the chevron.
            ImageView chevron = (ImageView) item.findViewById(com.velrodex.sms.res.ResourceIds.IdRes.chevron);
            chevron.setVisibility(View.GONE);
        }

    }

    /**
     * Other ListEntry types get the inflated frame with no content bound. The position comes from
     * selectedIndex, which render() keeps equal to index.
     */
    private void bindItem(View view, ListEntry item, int index) {
        if (item instanceof ListTextItem) {
            bindTextItem(view, (ListTextItem) item, selectedIndex);
        } else if (item instanceof ListCustomItem) {
            bindCustomItem(view, (ListCustomItem) item, selectedIndex);
        }
    }

    private void bindCustomItem(View item, final ListCustomItem customItem, int index) {
        View customView = customItem.getView();
        // With a null custom view the row stays as inflated and gets no click handler.
        if (customView != null) {
            LinearLayout itemContainer = (LinearLayout) item.findViewById(com.velrodex.sms.res.ResourceIds.IdRes.itemContainer);
            // The layout's default children are removed so only the custom view shows.
            itemContainer.removeAllViews();
            // A View can have only one parent, so customView must not already be attached
            // elsewhere.
            itemContainer.addView(customView);
            if (customItem.isClickable()) {
                itemContainer.setTag(index);
                itemContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            int position = (Integer) v.getTag();
                            listener.onItemClick(position);
                        }
                    }
                });
            }
        }
    }

    public void addItem(int iconId, String text, String subtittle) {
        ListTextItem item = new ListTextItem(iconId, text, subtittle);
        items.add(item);
    }
    public void addItemWithIcon(int iconId, String text, String subtittle,int tColor) {
        ListTextItem item = new ListTextItem(iconId, text, subtittle,tColor);
        items.add(item);
    }
    public void addTextItem(ListTextItem item) {
        items.add(item);
    }

    public void addHeader(String text) {
        ListTextItem item = new ListTextItem(text);
        items.add(item);
    }

    public void addItemWithSubtitle(String text, String subtittle) {
        ListTextItem item = new ListTextItem(text, subtittle);
        items.add(item);
    }

    public void addItemWithImage(String text, String subtittle, int iconId) {
        ListTextItem item = new ListTextItem(text, subtittle, iconId);
        items.add(item);
    }

    public int getCount() {
        return items.size();
    }


    public void addCustomItem(ListCustomItem item) {
        items.add(item);
    }

    /**
     * Clears both the data and the views. Calling render() without this appends a second copy of
     * every row.
     */
    public void clearItems() {
        items.clear();
        buttonsContainer.removeAllViews();
    }

    /**
     * The row layout depends on position: 3 items give top, middle, bottom; 2 give top, bottom; 1
     * uses list_item_single; none adds nothing.
     */
    public void render() {
        // Reset so that every render numbers rows from 0.
        selectedIndex = 0;
        if (items.size() > 1) {
            for (ListEntry item : items) {
                View view;
                if (selectedIndex == 0) {
                    view = inflater.inflate(com.velrodex.sms.res.ResourceIds.LayoutRes2.list_item_top, null);
                } else if (selectedIndex == items.size() - 1) {
                    view = inflater.inflate(com.velrodex.sms.res.ResourceIds.LayoutRes2.list_item_bottom, null);
                } else {
                    view = inflater.inflate(com.velrodex.sms.res.ResourceIds.LayoutRes2.list_item_middle, null);
                }
                bindItem(view, item, selectedIndex);
                // The row view's clickable state follows the item's own flag.
                view.setClickable(item.isClickable());
                buttonsContainer.addView(view);
                selectedIndex++;
            }
        } else if(items.size() == 1){
            View view =  inflater.inflate(com.velrodex.sms.res.ResourceIds.LayoutRes2.list_item_single, null);
            ListEntry item = items.get(0);
            bindItem(view, item, selectedIndex);
            view.setClickable(item.isClickable());
            buttonsContainer.addView(view);
        }
    }


    public void clearClickListener() {
        this.listener = null;
    }

    public void setClickListener(ItemClickListener listener) {
        this.listener = listener;
    }


    public interface ItemClickListener {
        void onItemClick(int index);
    }


}
