/*
 * Lays out a fixed grid of item views built from a list, with the kind of each item chosen by
 * itemType: menu items, icon-pack smileys, text emoticons or emoji images. refreshItems, which
 * setGridSize also calls, rebuilds every child through buildItems and wires click listeners that
 * report each item's absolute index across pages. onMeasure sizes each cell exactly from the
 * available width, height and spacing. onLayout then places child i*columnCount+j at row i, column
 * j. Only the first rowCount*columnCount children are measured and placed, and itemMode is passed
 * to buildItems as the page number.
 */
package com.velrodex.sms.widget5;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.privacy.SmileyManager;
import com.velrodex.sms.util.AppUtils;

import java.util.List;

public class GridPanelView extends ViewGroup {

    /**
     * Computed in onMeasure and read by onLayout, so layout depends on a measure pass having run
     * first; it stays 0 until then.
     */
    private int itemWidth = 0;
    private int columnCount = 4;
    /**
     * Pixel gap between columns and at both outer edges, so a row of columnCount cells uses
     * columnCount+1 gaps.
     */
    private int horizontalSpacing = 6;
    /**
     * Passed to buildItems as the page index, so it shifts the absolute index reported on click.
     */
    private int itemMode;

    /**
     * Pixel gap placed above each row; onMeasure subtracts one gap per row.
     */
    private int verticalSpacing = 6;

    /**
     * The constructor keeps the caller's list reference, so clearItems empties that same list.
     */
    private List<Object> items;
    /**
     * Selects how each list element is cast and drawn: 0 expects MenuItem2, 1 and 2 expect
     * ArrowPair, 3 expects Integer.
     */
    private int itemType;
    private int rowCount = 2;

    /**
     * Builds no children; refreshItems or setGridSize must run before anything shows.
     */
    public GridPanelView(Context context, List<Object> items, int itemMode, SuperTabContent.OnChildClickListener childClickListener, OnTouchListener childTouchListener, int itemType) {
        super(context);
        this.items = items;
        this.itemMode = itemMode;
        this.childClickListener = childClickListener;
        this.childTouchListener = childTouchListener;
        this.itemType = itemType;
    }

    /**
     * Builds one child per list element for the given page. Example: with rowCount 2, columnCount
     * 4 and page 1, the child at index 3 reports absolute position 3 + 2*1*4 = 11.
     */
    private void buildItems(final int page) {

        int s = items.size();
        // Clears earlier children so a rebuild does not stack a second set on top of the first.
        removeAllViews();
        LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        View clickView;
        // Every element gets a child, even past rowCount*columnCount, but measure and layout only
        // handle the first rowCount*columnCount of them.
        for (int b = 0; b < s; b++) {
            if (this.itemType == 0) {
                MenuItemView newview = new MenuItemView(getContext());

                view = newview;

                view.setBackgroundDrawable(AppUtils.getSkinDrawable("stab_grid_selector"));
                MenuItem2 o = (MenuItem2)items.get(b);
                newview.setIconItem(o);
                // The menu item type is stored under its own tag key so click handlers can tell
                // menu entries apart.
                view.setTag(ResourceIds.IdRes.tag_stabmenu, o.getType());
                // The item of type 7 is remembered so getInmobiIconView can return its view later.
                if (o.getType() == 7) {
                    AppLog.logDefault("zqhInmobi", "create inmobiIconView");
                    inmobiIconView = view;
                }
                clickView = view;
            } else if (1 == this.itemType) {
                view = inflater.inflate(ResourceIds.LayoutRes2.smile_item, null);

                ArrowPair arrowPair = (ArrowPair)items.get(b);

                TextView text = (TextView)view.findViewById(ResourceIds.IdRes.tvButton);
                ImageButton img = (ImageButton)view.findViewById(ResourceIds.IdRes.imgButton);
                img.setVisibility(View.VISIBLE);

                // The source is parsed with Integer.valueOf, so a non-numeric source throws
                // NumberFormatException here.
                img.setImageDrawable(SmileyManager.load(getContext(), null).getIconPackDrawable(Integer.valueOf(arrowPair.getSource())));

                img.setBackgroundDrawable(AppUtils.getSkinDrawable("ic_smile_t_bg"));
                // When the target splits into exactly two parts, the tag holds them swapped. For
                // example, "a&&&&b" becomes "b&&&&a". Any other target leaves the plain source as
                // the tag.
                String t[] = arrowPair.getTarget().split("&&&&");
                if (t.length == 2) { // 置换字符以后大于一个字符串
                    img.setTag(t[1] + "&&&&" + t[0]);
                } else {
                    img.setTag(arrowPair.getSource());
                }
                // Clicks attach to the image button, not to the whole inflated item.
                clickView = img;
            } else if (2 == this.itemType) {

                view = inflater.inflate(ResourceIds.LayoutRes2.emotion_item, null);

                ArrowPair arrowPair = (ArrowPair)items.get(b);

                TextView text = (TextView)view.findViewById(ResourceIds.IdRes.tvButton);
                clickView = text;
                ImageButton img = (ImageButton)view.findViewById(ResourceIds.IdRes.imgButton);

                text.setText((arrowPair.getSource()));
                text.setTextColor(AppUtils.getSkinColor("smileys_button_text_color"));
                clickView.setBackgroundDrawable(AppUtils.getSkinDrawable("ic_smile_t_bg"));
                clickView.setTag(arrowPair.getSource());
                if (!AppUtils.isSdkLevel3()) {
                    text.setGravity(Gravity.CENTER);
                }

                // This replaces the tag set just above. Example: source ":)" with target "x" gives
                // ":)&&&&x".
                clickView.setTag(arrowPair.getSource() + "&&&&" + arrowPair.getTarget());

            } else if (3 == this.itemType) {

                view = inflater.inflate(ResourceIds.LayoutRes2.emoji_item, null);

                Object ob = items.get(b);

                // The element must be an Integer; it selects the emoji drawable and is also kept
                // as the tag.
                Integer arrowPair = (Integer)items.get(b);
                ImageView newview = (ImageView)view;
                newview.setImageDrawable(AppUtils.getEmojiDrawable(arrowPair));
                newview.setBackgroundDrawable(AppUtils.getSkinDrawable("stab_grid_selector"));
                // Non-focusable but clickable, so a tap fires the click without moving focus away
                // from the editor.
                newview.setFocusable(false);
                newview.setFocusableInTouchMode(false);
                newview.setClickable(true);
                newview.setTag(arrowPair);
                clickView = newview;
            } else {
                view = null;
                clickView = view;
            }

            addView(view);
            AppLog.logMessage("", "createFrame:" + itemMode + "----" + b);

            final int index = b;
            if (childClickListener != null) {
                clickView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The absolute index is the in-page index plus the number of cells on all
                        // earlier pages.
                        childClickListener.onChildClick(v, page, (index + rowCount * page * columnCount));
                    }
                });
            }
            // The delegate's return value is passed back, so the delegate decides whether the
            // event is consumed.
            if (childTouchListener != null) {
                clickView.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return childTouchListener.onTouch(v, event);
                    }
                });
            }
        }
    }

    /**
     * Removes no child views; a later refreshItems sees an empty list and returns early, so the
     * old children remain.
     */
    public void clearItems() {
        items.clear();
    }

    /**
     * Installs a slide-in layout animation that the framework runs over the children on a later
     * layout pass.
     */
    public void applyEntryAnimation() {

        Animation a = AnimationUtils.loadAnimation(getContext(), ResourceIds.AnimRes.slide_left_in);
        LayoutAnimationController mainAnimControl = new LayoutAnimationController(a);
        setLayoutAnimation(mainAnimControl);

    }

    /**
     * Set only by buildItems for an itemType 0 item whose type is 7.
     */
    public View inmobiIconView;

    /**
     * Returns the remembered view, or null if no such item has been built.
     */
    public View getInmobiIconView() {
        if (inmobiIconView != null) {
            AppLog.logDefault("zqhInmobi", "have inmobiIconView");
            return inmobiIconView;
        } else {

            AppLog.logDefault("zqhInmobi", "have't inmobiIconView");

            return null;
        }
    }

    /**
     * Rebuilds the children, because both counts feed measurement and the absolute click index.
     */
    public void setGridSize(int rowCount, int columnCount) {
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        refreshItems();
    }

    /**
     * An empty list returns without touching the existing children.
     */
    public void refreshItems() {
        if (items.size() == 0) {
            return;
        }
        buildItems(itemMode);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                int page = (i * columnCount) + j;
                // Indexes past the last child are skipped, so a partly filled grid lays out
                // without error.
                if (page >= getChildCount())
                    continue;
                View childView = getChildAt(page);
                int x = j * itemWidth + (j + 1) * horizontalSpacing;
                int y = i * childView.getMeasuredHeight() + (i + 1) * verticalSpacing;
                childView.layout(x, y, x + itemWidth, y + childView.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpac, int heightMeasureSpac) {
        // The default measure adopts the spec sizes as this view's own size before the cells are
        // sized.
        super.onMeasure(widthMeasureSpac, heightMeasureSpac);
        int childCount = getChildCount();
        int width = MeasureSpec.getSize(widthMeasureSpac);
        int height = MeasureSpec.getSize(heightMeasureSpac);
        // Example: height 300, two rows, spacing 6 gives (300 - 12) / 2 = 144. rowCount must be
        // positive or integer division throws ArithmeticException.
        int row_height = (height - (verticalSpacing * rowCount)) / rowCount;
        AppLog.logMessage("", "onMeasure width:" + width + ",mColumnCount:" + columnCount);
        // Example: width 430, four columns, spacing 6 gives (430 - 30) / 4 = 100. columnCount must
        // be positive.
        itemWidth = (width - ((columnCount + 1) * horizontalSpacing)) / columnCount;
        AppLog.logMessage("", "onMeasure mColumWidth:" + itemWidth);
        // An EXACTLY spec forces every cell to the same width whatever its content asks for.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                int page = (i * columnCount) + j;
                if (page >= childCount)
                    continue;
                AppLog.logMessage("row_height", "onMeasure:" + row_height);
                int childHeightSpc = MeasureSpec.makeMeasureSpec(row_height, MeasureSpec.EXACTLY);
                View child = getChildAt(page);
                child.measure(childWidthSpec, childHeightSpc);
            }
        }
    }

    /**
     * The click listener field is read at click time, so replacing it later retargets existing
     * children. Whether a child has a click listener at all was fixed when buildItems ran.
     */
    private SuperTabContent.OnChildClickListener childClickListener;
    private OnTouchListener childTouchListener;

    public void setOnChildClickListener(SuperTabContent.OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    /**
     * Like the click listener, this is read at touch time but only wired into children built while
     * it was non-null.
     */
    public void setOnChildrenTouchListener(OnTouchListener childTouchListener) {
        this.childTouchListener = childTouchListener;
    }

}
