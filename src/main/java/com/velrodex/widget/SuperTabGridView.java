/*
 * Lays out one page of items as a fixed grid of equal cells, rowCount by columnCount, creating one
 * child view per item in the way the mode requires. setNumberCount sets the grid size and fills
 * the children. onMeasure sizes every cell exactly from the parent's size, and onLayout then
 * places the cells row by row with fixed gaps. Each item's clickable view gets a
 * GridItemClickHandler carrying the page index and item position, and a GridItemTouchHandler, but
 * only when the matching listener was given. The view of an ICON_ID_7 icon is kept for
 * getInmobiParentView in SuperTabContent.
 */
package com.velrodex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.ContactEntry;
import com.velrodex.common.Logger;
import com.velrodex.sms.smiley.SmileyDrawableLoader;
import com.velrodex.sms.util.AppUtils;

import java.util.List;

public class SuperTabGridView extends ViewGroup {
    /**
     * Set by populateItems when it creates an icon with ICON_ID_7 in MODE_ICON.
     */
    public View inmobiIconView;
    private int mColumWidth = 0;
    int columnCount = SuperTabContent.DEFAULT_COLUMN_COUNT;
    /**
     * Gap between columns and before the first column, in raw pixels not scaled by density.
     */
    private int mChildHSpace = 6;
    /**
     * Gap above each row, in raw pixels.
     */
    private int mChildVerticalSpace = 6;
    int rowCount = SuperTabContent.DEFAULT_ROW_COUNT;
    private List<Object> items;
    GridItemClickListener itemClickListener;
    OnTouchListener itemTouchListener;
    private int pageIndex = 0;
    private int mMode = 0;


    /**
     * The third argument is stored as pageIndex. The list reference is kept as given rather than
     * copied.
     */
    public SuperTabGridView(Context context, List<Object> items, int toalVisablePages, GridItemClickListener itemClickListener, OnTouchListener itemTouchListener, int mode) {
        super(context);
        this.items = items;
        pageIndex = toalVisablePages;
        this.itemClickListener = itemClickListener;
        this.itemTouchListener = itemTouchListener;
        mMode = mode;
    }

    public void setOnChildrenTouchListener(OnTouchListener itemTouchListener) {
        this.itemTouchListener = itemTouchListener;
    }

    public void setOnChildClickListener(GridItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * For a grid built by SuperTabContent, this list is a subList view, so clearing it also
     * removes that page's items from the full list.
     */
    public void clearItems() {
        items.clear();
    }


    /**
     * When the layout animation runs, children slide in with R.anim.slide_left_in.
     */
    public void setAnimation() {
        LayoutAnimationController lac = new LayoutAnimationController(AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_in));
        setLayoutAnimation(lac);

    }


    /**
     * Changing the size rebuilds all children, so call it once the items are final.
     */
    public void setNumberCount(int rowCount, int columnCount) {
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        setUpViews();

    }

    public void setUpViews() {
        // An empty list leaves the existing children untouched.
        if (items.size() == 0) ;
        else {
            populateItems(pageIndex);

        }
    }


    /**
     * Removes and recreates every child. Item types must match the mode, or the cast throws
     * ClassCastException.
     */
    private void populateItems(int index) {
        int itemCount = items.size();
        removeAllViews();
        View item = null;
        View content = null;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        LayoutParams tempP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // In each mode, content is the view that receives the listeners, and it may be a child of
        // item rather than item itself.
        for (int i = 0; i < itemCount; i++) {
            if (mMode == SuperTabContent.MODE_ICON) {
                IconView iconItem = new IconView(getContext());
                item = iconItem;
                iconItem.setBackgroundDrawable(AppUtils.getSkinDrawable("stab_grid_selector"));
                IconItem iconData = (IconItem) items.get(i);
                iconItem.setIconItem(iconData);
                content = iconItem;
                // Stores the icon id on the view under R.id.tag_stabmenu.
                content.setTag(R.id.tag_stabmenu, iconData.getIconId());
                if (iconData.getIconId() == SuperTabContent.ICON_ID_7) {
                    Logger.i("stabInmobi", "create inmobiIconView");
                    inmobiIconView = iconItem;
                }
            } else if (SuperTabContent.MODE_SMILE == mMode) {
                item = inflater.inflate(R.layout.smile_item, null);
                ContactEntry entry = (ContactEntry) items.get(i);

                TextView smileTv = (TextView) item.findViewById(R.id.tvButton);
                ImageButton smileIb = (ImageButton) item.findViewById(R.id.imgButton);
                content = smileIb;
                smileIb.setVisibility(View.VISIBLE);
                {
                    SmileyDrawableLoader sdl = SmileyDrawableLoader.getInstance(getContext(), null);
                    // The entry key must parse as an integer, or Integer.valueOf throws
                    // NumberFormatException.
                    Drawable drawable = sdl.getDrawable(Integer.valueOf(entry.getKey()));
                    smileIb.setImageDrawable(drawable);
                }
                smileIb.setBackgroundDrawable(AppUtils.getSkinDrawable("ic_smile_t_bg"));
                String value = entry.getValue();

                // A value that splits into two parts on &&&& is tagged with the parts swapped, so
                // "a&&&&b" becomes "b&&&&a". Any other value tags the view with the key alone.
                String values[] = value.split("&&&&");
                if (values.length == 2) {
                    smileIb.setTag(values[1] + "&&&&" + values[0]);
                } else {
                    smileIb.setTag(entry.getKey());
                }
            } else if (SuperTabContent.MODE_EMOTION == mMode) {
                item = inflater.inflate(R.layout.emotion_item, null);
                ContactEntry entry = (ContactEntry) items.get(i);
                TextView smileTv = (TextView) item.findViewById(R.id.tvButton);
                content = smileTv;
                ImageButton smileIb = (ImageButton) item.findViewById(R.id.imgButton);
                smileTv.setText(entry.getKey());
                smileTv.setTextColor(AppUtils.getSkinColor("smileys_button_text_color"));
                smileTv.setBackgroundDrawable(AppUtils.getSkinDrawable("ic_smile_t_bg"));
                smileTv.setTag(entry.getKey());
                if (!AppUtils.isTextGravityCustomized()) smileTv.setGravity(Gravity.CENTER);
                // The final tag is the key, then &&&&, then the value, so key ":)" with value "x"
                // gives ":)&&&&x".
                smileTv.setTag(entry.getKey() + "&&&&" + entry.getValue());

            } else if (SuperTabContent.MODE_EMOJI == mMode) {
                item = inflater.inflate(R.layout.emoji_item, null);
                Object object = items.get(i);
                Integer emojiItem = (Integer) items.get(i);
                // The root of the emoji_item layout must itself be an ImageView for this cast to
                // work.
                ImageView iconItem = (ImageView) item;

                iconItem.setImageDrawable(AppUtils.getEmojiDrawable(emojiItem));

                iconItem.setBackgroundDrawable(AppUtils.getSkinDrawable("stab_grid_selector"));
                iconItem.setFocusable(false);
                iconItem.setFocusableInTouchMode(false);
                iconItem.setClickable(true);
                iconItem.setTag(emojiItem);
                content = iconItem;

            }


            // All children share one WRAP_CONTENT params object. onMeasure ignores it and sizes
            // each cell exactly.
            addView(item, tempP);
            Logger.d("", "createFrame:" + pageIndex + "----" + i);
            if (null != itemClickListener) {
                // index is the page index passed from setUpViews, and i is the item's position
                // within this page.
                content.setOnClickListener(new GridItemClickHandler(this, index, i));
            }
            if (itemTouchListener != null) {
                content.setOnTouchListener(new GridItemTouchHandler(this));
            }


        }


    }

    /**
     * Cell width is (width - (columns + 1) * gap) / columns, so width 720 with 4 columns and gap 6
     * gives (720 - 30) / 4 = 172. Cell height is (height - rows * gap) / rows, so 300 with 2 rows
     * gives (300 - 12) / 2 = 144.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // This view takes its own size from the specs through the default handling, and only the
        // children are measured below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int column_height = (height - rowCount * mChildVerticalSpace) / rowCount;
        Logger.d("", "onMeasure width:" + width + ",mColumnCount:" + columnCount);
        mColumWidth = (width - (columnCount + 1) * mChildHSpace) / columnCount;

        Logger.d("", "onMeasure mColumWidth:" + mColumWidth);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(mColumWidth,
                MeasureSpec.EXACTLY);

        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < columnCount; col++) {
                int position = columnCount * row + col;
                // Children beyond rows times columns are never measured. The break ends only the
                // current row, but every later row starts at a larger position and stops at once
                // too.
                if (position >= childCount)
                    break;
                Logger.d("row_height", "onMeasure:" + column_height);
                getChildAt(position).measure(childWidthSpec, MeasureSpec.makeMeasureSpec(column_height,
                        MeasureSpec.EXACTLY));
            }
        }


    }

    /**
     * Places cell (row, col) at left = col * cellWidth + (col + 1) * gap and top = row *
     * cellHeight + (row + 1) * gap. For example, row 1, column 2 with 172 by 144 cells and gap 6
     * sits at (362, 156).
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {


        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < columnCount; col++) {
                int position = columnCount * row + col;

                if (position >= getChildCount())
                    break;

                View view = getChildAt(position);
                int left = 0 + col * mColumWidth
                        + (col + 1) * mChildHSpace;


                int top = 0 + row * view.getMeasuredHeight()
                        + (row + 1) * mChildVerticalSpace;
                view.layout(left, top, left + mColumWidth,
                        top + view.getMeasuredHeight());
            }
        }

    }

    /**
     * Returns null when this page has no ICON_ID_7 icon.
     */
    public View getInmobiIconView() {
        View view = null;
        if (null != inmobiIconView) {
            Logger.i("stabInmobi", "have inmobiIconView");
            view = inmobiIconView;
        } else {
            Logger.i("stabInmobi", "have't inmobiIconView");
        }
        return view;
    }
}
