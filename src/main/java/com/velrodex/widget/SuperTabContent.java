/*
 * Pages a flat list of items across a ViewPager, with one SuperTabGridView grid of rowCount by
 * columnCount cells per page, and binds a CirclePageIndicator to the pager. Call setIconList and
 * the listener setters before setCircleFlowIndicator. That call builds the pages from the items,
 * mode and listeners held at that moment, and later changes do not rebuild them. Each page grid
 * receives a subList view of the stored list covering its slice. The grid that ends up holding the
 * ICON_ID_7 icon is remembered, so getInmobiParentView can hand out that icon's view.
 */
package com.velrodex.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velrodex.common.Logger;
import com.velrodex.common.TabPagerAdapter;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SuperTabContent extends ViewPager {

    /**
     * The default grid is 4 columns by 2 rows, so a page holds 8 items unless a constructor
     * changes the size.
     */
    public final static int DEFAULT_COLUMN_COUNT = 4;
    public final static int DEFAULT_ROW_COUNT = 2;
    /**
     * Mode passed down to SuperTabGridView. Each mode needs a different element type in the item
     * list: IconItem for icons, ContactEntry for smile and emotion, and Integer for emoji.
     */
    public final static int MODE_ICON = 0;
    public final static int MODE_SMILE = 1;
    public final static int MODE_EMOTION = 2;
    public final static int MODE_EMOJI = 3;
    public final static int ICON_ID_0 = 0;
    public final static int ICON_ID_1 = 1;
    public final static int ICON_ID_2 = 2;
    public final static int ICON_ID_3 = 3;
    public final static int ICON_ID_4 = 4;
    public final static int ICON_ID_5 = 5;
    public final static int ICON_ID_6 = 6;
    public final static int ICON_ID_7 = 7;// icon that hosts the inmobi view
    public final static int ICON_ID_8 = 8;
    public final static int ICON_ID_9 = 9;
    public final static int ICON_ID_10 = 10;
    public final static int ICON_ID_11 = 11;
    public final static int ICON_ID_12 = 12;
    public final static int ICON_ID_13 = 13;


    private int columnCount = DEFAULT_COLUMN_COUNT;
    private int rowCount = DEFAULT_ROW_COUNT;
    /**
     * Set by setIconList. Page grids hold subList views of this list rather than their own lists.
     */
    private List<Object> items;
    /**
     * Holds the last page grid whose getInmobiIconView returned non-null. It stays null until
     * setUpViews builds a MODE_ICON page containing an ICON_ID_7 item.
     */
    private SuperTabGridView gridWithInmobiIcon;
    private int mMode = MODE_ICON;

    private CirclePageIndicator flowIndicator = null;
    private GridItemClickListener childClickListener = null;
    private OnTouchListener childTouchListener = null;

    public SuperTabContent(Context context) {
        super(context);
        // Landscape uses one row of five cells, so a page holds 5 items instead of 8.
        if (AppUtils.getOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE) {
            rowCount = 1;
            columnCount = 5;
        }
        Logger.d("", "SuperTabContent:" + columnCount + "--" + rowCount);
    }

    /**
     * Takes rows first and then columns. Both must be positive, because setUpViews divides the
     * item count by their product.
     */
    public SuperTabContent(Context context, int rw, int cln) {
        super(context);
        this.columnCount = cln;
        this.rowCount = rw;
    }

    public void setOnChildClickListener(GridItemClickListener clickListener) {
        this.childClickListener = clickListener;
    }

    public void setOnChildTouchListener(OnTouchListener listener) {
        childTouchListener = listener;
    }


    /**
     * Builds the pages now. If no items are set yet, the indicator is kept but the pager gets no
     * adapter.
     */
    public void setCircleFlowIndicator(CirclePageIndicator flowIndicator) {
        setUpViews(flowIndicator);

    }


    public void setIconList(List items) {
        setIconList(items, MODE_ICON);
    }

    /**
     * Only stores the list and mode, and nothing is rebuilt here. A null list throws at the size
     * call.
     */
    public void setIconList(List items, int mode) {
        Logger.d("", "setIconList:" + items.size());
        this.items = items;
        mMode = mode;

    }

    private void setUpViews(CirclePageIndicator flowIndicator) {
        this.flowIndicator = flowIndicator;
        // With no items there is nothing to page, so neither the adapter nor the indicator binding
        // happens.
        if (items == null || items.isEmpty())
            return;
        int itemsPerPage = columnCount * rowCount;
        int totalItems = items.size();
        // Uses ceiling division: 19 items at 8 per page gives 2 full pages plus 1 page for the
        // remaining 3, so 3 pages.
        int pages = totalItems / itemsPerPage + ((totalItems % itemsPerPage == 0) ? 0 : 1);
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < pages; i++) {
            List<Object> pagedItems = getPageItems(itemsPerPage, i, totalItems);
            SuperTabGridView createFrame = createTabGridView(i, pagedItems);
            views.add(createFrame);
        }
        setAdapter(new TabPagerAdapter(views));
        // The indicator must be non-null whenever items exist, or this call throws.
        this.flowIndicator.setViewPager(this);


    }

    public CirclePageIndicator getFlowIndicator() {
        return flowIndicator;
    }

    /**
     * Page i covers the range from i times itemsPerPage up to the smaller of (i+1) times
     * itemsPerPage and the total. For example, page 2 of 19 items at 8 per page is 16 to 19, the
     * last three items.
     */
    private List<Object> getPageItems(int itemsPerPage, int pagedIndex, int totalItems) {
        int fromIndex = itemsPerPage * pagedIndex;
        int tempToIndex = itemsPerPage * (pagedIndex + 1);
        int toIndex = tempToIndex <= totalItems ? tempToIndex : totalItems;
        Logger.d("", "IconFrame:" + fromIndex + "---" + toIndex);
        return items.subList(fromIndex, toIndex);
    }

    private SuperTabGridView createTabGridView(int index, List<Object> pageItems) {
        // The page index goes with the grid and into each item's click handler. The listeners are
        // captured as they are now, so set them before the pages are built.
        SuperTabGridView gridView = new SuperTabGridView(getContext(), pageItems, index, childClickListener, childTouchListener, mMode);
        // setNumberCount also fills the grid, so the item views are created by this call.
        gridView.setNumberCount(rowCount, columnCount);
        Logger.d("", "createTabGridView:" + rowCount + "----" + columnCount);
        // If more than one page held the icon, the last one checked wins.
        if (gridView.getInmobiIconView() != null) {
            gridWithInmobiIcon = gridView;
        }
        return gridView;
    }

    /**
     * Returns null before paging, or when no page holds an ICON_ID_7 icon.
     */
    public View getInmobiParentView() {
        View view = null;
        if (null != gridWithInmobiIcon) {
            Logger.i("stabInmobi", "have mGridView");
            view = gridWithInmobiIcon.getInmobiIconView();
        } else {
            Logger.i("stabInmobi", " have't mGridView");
        }
        return view;
    }

}
