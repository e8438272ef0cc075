/*
 * Renders a single-title list row with a batch check box, a left check box and icon views. Clicks
 * from the row and its check controls go to an ItemSelectionListener with a null item and this
 * view. bind stores the listener and position, attaches row listeners unless blockListen is set,
 * and shows and fills the batch check box only in batch mode, then reapplies the skin.
 * bindWithCheck runs bind, then swaps both check boxes to the skin's batch-check drawable and,
 * outside skin mode, widens the left padding.
 */
package com.velrodex.sms.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.group2.RecentCallStyle;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.ResourceSettingsProvider;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skinwidget.CheckBoxView;

public class ListItemTwoView extends LinearLayout implements View.OnClickListener,
        View.OnLongClickListener, ResourceSettingsProvider {

    public TextView titleView;
    public View divider;
    public CheckBoxView checkBatch;
    private ItemSelectionListener listener;
    public CheckBoxView leftCheckBox;

    private RecentCallStyle drawableCache;
    /**
     * Read only in bind. While true, the row gets no click or long-click listener, so set it
     * before bind. Setting it after a bind does not detach listeners that are already attached.
     */
    private boolean blockListen;
    private Context context;

    public ImageView rightIcon;
    private static final String TAG = "ListItemTwo";
    private SkinHost skinInfo;
    public ImageView photoView;
    private View leftIconParent;
    public View flLeftCb;
    private int position;
    private ViewGroup paddingContainer;
    private ItemViewStyler contactHelper;
    public View animationContent;
    private LinearLayout addItemLayout;

    public ListItemTwoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Only stores the listener. Attaching the view listeners is left to bind.
     */
    private void setListener(ItemSelectionListener selectionListener) {
        listener = selectionListener;
    }

    /**
     * Sends a null item and this view. It returns true only when a listener exists, and
     * onLongClick returns that to consume the press.
     */
    private boolean notifyClick(View v, boolean longClick) {

        if (listener != null) {
            listener.onItemClick2(null, longClick, this);
            return true;
        }
        return false;
    }

    private RecentCallStyle getResourceDrawableCache() {
        if (drawableCache == null)
            drawableCache = new RecentCallStyle(context, skinInfo);
        return drawableCache;
    }

    private void setDividerColor(View divider) {
        // A null divider is ignored. Otherwise it is painted with the cache's divider drawable,
        // building the cache if needed.
        if (divider != null)
            divider.setBackgroundDrawable(getResourceDrawableCache()
                    .getDividerDrawable());
    }

    public void addChildView(View v) {
        addItemLayout.addView(v);
    }

    /**
     * selectionListener must be non-null, because isBatchMode and isItemChecked are called on it
     * directly.
     */
    public void bind(ItemSelectionListener selectionListener, int position) {

        this.setListener(selectionListener);

        if (!blockListen) {
            setOnClickListener(this);
            setOnLongClickListener(this);
        }

        setPosition(position);

        // Clears checked-change callbacks from earlier binds before the checked state is set.
        checkBatch.setOnCheckedChangeListener(null);
        checkBatch.setVisibility(selectionListener.isBatchMode() ? View.VISIBLE : View.GONE);
        if (selectionListener.isBatchMode()) {
            // The checked state is looked up by the same position stored just above.
            checkBatch.setChecked(selectionListener.isItemChecked(position));
            checkBatch.setOnClickListener(this);
        }

        leftCheckBox.setOnCheckedChangeListener(null);
        // Taps on the left check box and its frame reach onClick as short clicks in every mode.
        // setFocusable(false) keeps the box from taking focus away from the row.
        leftCheckBox.setOnClickListener(this);
        leftCheckBox.setFocusable(false);

        flLeftCb.setOnClickListener(this);
        refreshSkin();
    }

    public void bindWithCheck(ItemSelectionListener selectionListener, int position) {

        bind(selectionListener, position);
        if (checkBatch != null) {

            // Runs after bind, so these drawables replace whatever the styler applied. Clearing
            // the tint list shows the drawable's own colours.
            checkBatch.setButtonDrawable(getResourceDrawableCache().getBatchCheckDrawable());
            checkBatch.refreshButtonDrawable();
            checkBatch.setSupportButtonTintList(null);
        }

        if (leftCheckBox != null) {
            leftCheckBox.setButtonDrawable(getResourceDrawableCache().getBatchCheckDrawable());
            leftCheckBox.setSupportButtonTintList(null);
        }

        if (!isSkinMode()) {
            // Each dimension is cut to int before adding, e.g. 16.5 and 8.5 px give 16 + 8 = 24 px
            // of left padding. Top and bottom padding become 0, and the right padding is kept.
            int movePadding = (int) getResources().getDimension(ResourceIds.DimenRes.common_padding) + (int) getResources().getDimension(ResourceIds.DimenRes.common_middle_padding);
            int paddingRight = paddingContainer.getPaddingRight();
            paddingContainer.setPadding(movePadding,
                    0,
                    paddingRight,
                    0);
        }

    }

    public boolean isSkinMode() {
        // True only when the host is a ScreenLockActivity. A null host gives false.
        return skinInfo instanceof ScreenLockActivity;
    }

    public void refreshSkin() {
        // Only the styler runs here. Title colouring is left to nightModeSkin.
        contactHelper.applySkinStyle(getResourceDrawableCache(), isSkinMode());
    }


    public int getPosition() {
        return position;
    }

    @Override
    public void nightModeSkin() {
        // The title takes the cache's header text colour, building the cache if needed.
        titleView.setTextColor(getResourceDrawableCache().getHeaderTextColor());
    }

    @Override
    public void onClick(View v) {
        notifyClick(v, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Looks up each child once the layout is inflated. Fields stay null until then, so bind
        // and bindWithCheck must come later.
        divider = findViewById(ResourceIds.IdRes.divider);
        titleView = (TextView) findViewById(ResourceIds.IdRes.tv_title);

        photoView = (ImageView) findViewById(ResourceIds.IdRes.photo);

        checkBatch = (CheckBoxView) findViewById(ResourceIds.IdRes.checkBatch);
        leftCheckBox = (CheckBoxView) findViewById(ResourceIds.IdRes.hc_cb_left);
        paddingContainer = (ViewGroup) findViewById(ResourceIds.IdRes.paddingContainer);
        addItemLayout = (LinearLayout) findViewById(ResourceIds.IdRes.ll_add_item);

        leftIconParent = findViewById(ResourceIds.IdRes.lefticon_parent);
        rightIcon = (ImageView) findViewById(ResourceIds.IdRes.iv_righticon);
        flLeftCb = findViewById(ResourceIds.IdRes.fl_lef_cb);
        animationContent = findViewById(ResourceIds.IdRes.animationContent);

        // Created after the children are found, so refreshSkin works only after inflation.
        contactHelper = new ItemViewStyler(context, this);
    }

    @Override
    public boolean onLongClick(View v) {
        return notifyClick(v, true);
    }

    public void setBlockListen(boolean blockListen) {
        this.blockListen = blockListen;
    }

    public void setChecked(boolean checked) {

        checkBatch.setChecked(checked);
    }

    public void setLeftCheck(boolean checked) {
        leftCheckBox.setChecked(checked);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPotoIconVisible(boolean visible) {
        // Both views use GONE, so hiding the icon also frees its space.
        leftIconParent.setVisibility(visible ? View.VISIBLE : View.GONE);
        photoView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setResourcesDrawableCache(RecentCallStyle cache) {
        // Injecting a shared cache before binding keeps getResourceDrawableCache from building a
        // new one, and bindWithCheck's drawables then come from it.
        drawableCache = cache;
    }

    public void setSkinInf(SkinHost skinInfo) {
        this.skinInfo = skinInfo;
    }
}
