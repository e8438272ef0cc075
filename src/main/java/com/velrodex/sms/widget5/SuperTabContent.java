package com.velrodex.sms.widget5;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrodex.sms.skin.SkinHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a grid of icons (menu items, smileys, emoticons), rowCount x columnCount a page, each
 * page a GridPanelView. A click reports the page and the item's index in the whole list.
 */
public class SuperTabContent extends ViewPager {
    private static final int ITEM_TYPE_MENU = 0;

    public interface OnChildClickListener {
        void onChildClick(View v, int groupPosition, int childPosition);
    }

    public interface OnEmojiClickListener {
        void onEmojiClick(View view, int row, int column);
    }

    private int rowCount = 2;
    private int columnCount = 4;
    private OnChildClickListener childClickListener;
    private OnTouchListener childTouchListener;
    private final List<GridPanelView> panels = new ArrayList<GridPanelView>();

    public SuperTabContent(Context context) {
        super(context);
    }

    public SuperTabContent(Context context, int rowCount, int columnCount) {
        super(context);
        this.rowCount = rowCount;
        this.columnCount = columnCount;
    }

    /**
     * A menu panel; the cells take their drawables from the current skin (skinHost).
     */
    public SuperTabContent(Context context, SkinHost skinHost) {
        super(context);
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.childClickListener = listener;
        for (GridPanelView panel : panels) {
            panel.setOnChildClickListener(listener);
        }
    }

    public void setOnChildTouchListener(OnTouchListener listener) {
        this.childTouchListener = listener;
        for (GridPanelView panel : panels) {
            panel.setOnChildrenTouchListener(listener);
        }
    }

    /** The indicator shows this pager's current page and reports its page changes. */
    public void setCircleFlowIndicator(CircleFlowIndicator indicator) {
        indicator.attachPager(this);
    }

    /**
     * Menu items (MenuItem2).
     */
    public void setIconList(List<?> items) {
        setIcons(items, ITEM_TYPE_MENU);
    }

    /**
     * itemType as GridPanelView takes it: 0 MenuItem2, 1 and 2 ArrayPair (smileys, emoticons),
     * 3 Integer.
     */
    public void setIcons(List<?> items, int itemType) {
        panels.clear();
        int perPage = rowCount * columnCount;
        for (int from = 0, page = 0; from < items.size(); from += perPage, page++) {
            List<Object> pageItems = new ArrayList<Object>(items.subList(from, Math.min(items.size(), from + perPage)));
            GridPanelView panel = new GridPanelView(getContext(), pageItems, page, childClickListener, childTouchListener, itemType);
            panel.setGridSize(rowCount, columnCount);
            panels.add(panel);
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return panels.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = panels.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
