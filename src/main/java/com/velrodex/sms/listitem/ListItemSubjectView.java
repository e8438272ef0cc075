/*
 * Renders a title-and-subject list row whose clicks go to an ItemSelectionListener with a null
 * item and this view. bind stores the listener and reads batch mode to decide whether the batch
 * check box shows. It sets that box's state from isItemChecked(checkKey), then reapplies the skin.
 * Views and the ItemViewStyler are set up in onFinishInflate. Text colours come from ThemeColors,
 * using NightModeManager's current night state and the skin host.
 */
package com.velrodex.sms.listitem;

import android.content.Context;
import android.database.Cursor;
import android.text.method.HideReturnsTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.group2.RecentCallStyle;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.ResourceSettingsProvider;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skinwidget.CheckBoxView;

public class ListItemSubjectView extends LinearLayout implements View.OnClickListener,
        View.OnLongClickListener, ResourceSettingsProvider {

    public TextView titleView;
    public TextView subjectView;
    public View divider;
    /**
     * Taken from the listener's batch mode in setListener. With a null listener it keeps the value
     * from the previous bind.
     */
    private boolean checkable;
    /**
     * Key passed to isItemChecked. Set it with setCheckKey before bind, which reads it.
     */
    private int checkKey;
    public CheckBoxView checkBatch;
    private ItemSelectionListener listener;

    private RecentCallStyle drawableCache;

    private Context context;

    public ImageView photoView;
    private static final String TAG = "ListItemTwo";
    private SkinHost skinInfo;
    private View leftIconParent;

    private ItemViewStyler contactHelper;
    private LinearLayout addItemLayout;

    public ListItemSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Click listeners are attached only for a non-null listener. A null one clears the field but
     * leaves earlier view listeners in place, and notifyClick then returns false.
     */
    private void setListener(ItemSelectionListener selectionListener) {
        listener = selectionListener;
        if (selectionListener != null) {
            checkable = selectionListener.isBatchMode();

            setOnClickListener(this);
            setOnLongClickListener(this);
        }
    }

    /**
     * Sends a null item, so the receiver must identify the row from this view. It returns true
     * only when a listener is set, which decides whether a long press is consumed.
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

    public void addChildView(View v) {
        addItemLayout.addView(v);
    }

    public void bind(ItemSelectionListener selectionListener) {

        setListener(selectionListener);
        // Drops any checked-change callback left from earlier use, so setting the state below
        // fires no old callback.
        checkBatch.setOnCheckedChangeListener(null);
        if (checkable) {
            // The null check yields false, e.g. when checkable kept an earlier true value but the
            // new listener is null.
            checkBatch.setChecked(selectionListener != null ? selectionListener.isItemChecked(getCheckKey())
                    : false);
            checkBatch.setOnClickListener(this);
        }
        // GONE outside batch mode, so the box takes no space.
        checkBatch.setVisibility(checkable ? View.VISIBLE : View.GONE);
        refreshSkin();
    }

    public boolean isLastPosition(Cursor cursor) {
        // True on the final row, e.g. count 5 and position 4, and also for an empty cursor, where
        // 0 - 1 equals position -1.
        return cursor.getCount() - 1 == cursor.getPosition();
    }

    public boolean isSkinMode() {
        return skinInfo instanceof ScreenLockActivity;
    }

    public void refreshSkin() {
        // The styler runs first and nightModeSkin second, so the ThemeColors text colours are
        // applied after the styler's pass.
        contactHelper.applySkinStyle(getResourceDrawableCache(), isSkinMode());
        nightModeSkin();
    }

    public int getCheckKey() {
        return checkKey;
    }

    @Override
    public void nightModeSkin() {

        // The night state is read at call time, so calling this again after a mode change
        // recolours the row.
        boolean nightModeState = NightModeManager.isNightModeActive();
        titleView.setTextColor(ThemeColors.getContactTextColorAttr(context, nightModeState, skinInfo));
        subjectView.setTextColor(ThemeColors.getSubjectSubTextColor(context, nightModeState, skinInfo));
    }

    @Override
    public void onClick(View v) {
        notifyClick(v, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        divider = findViewById(ResourceIds.IdRes.divider);
        titleView = (TextView) findViewById(ResourceIds.IdRes.tv_title);
        subjectView = (TextView) findViewById(ResourceIds.IdRes.tv_subject);
        try {
            // Hides carriage-return characters in the subject. A failure here is ignored.
            subjectView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } catch (Exception e) {
        }

        photoView = (ImageView) findViewById(ResourceIds.IdRes.photo);

        checkBatch = (CheckBoxView) findViewById(ResourceIds.IdRes.checkBatch);

        addItemLayout = (LinearLayout) findViewById(ResourceIds.IdRes.ll_add_item);
        leftIconParent = findViewById(ResourceIds.IdRes.lefticon_parent);

        // Built after the children are found. refreshSkin, and therefore bind, works only after
        // inflation.
        contactHelper = new ItemViewStyler(context, this);
    }

    @Override
    public boolean onLongClick(View v) {
        return notifyClick(v, true);
    }

    public void setCheckKey(int checkKey) {
        this.checkKey = checkKey;
    }

    public void setChecked(boolean checked) {

        checkBatch.setChecked(checked);
    }

    public void setPotoIconVisible(boolean visible) {
        // Both views use GONE, so hiding the icon also frees its space.
        leftIconParent.setVisibility(visible ? View.VISIBLE : View.GONE);
        photoView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setResourcesDrawableCache(RecentCallStyle cache) {
        // A shared cache injected before bind keeps getResourceDrawableCache from building one per
        // row.
        drawableCache = cache;
    }

    public void setSkinInf(SkinHost skinInfo) {
        this.skinInfo = skinInfo;
    }
}
