/*
 * An ItemTouchHelper callback for the conversation list. It slides a row's swipe surface sideways
 * while the user swipes and shows a quick-action icon under it. The icon is chosen by the drag
 * mode stored in the default shared preferences. Swiping is active only when the quick-drag
 * preference switch is on and the instance flag is true. Finished swipes go to a SwipeListener,
 * and clearView puts the surface back at zero translation. Rows that are not
 * ConversationViewHolder are ignored by the drawing, reset and swipe paths.
 */
package com.velrodex.sms.conversation3;

import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.background3.ConversationHeaderViewDrawable;
import com.velrodex.sms.common2.CommonUtils;

public class ListItemTouchCallback extends ItemTouchHelper.Callback {

    private final static String TAG = "HcCovListItemTouch";
    public static final String PREF_QUICK_DRAG_MODE_SWITCH = "pref_quick_drag_mode_switch";
    public static final String PREF_QUICK_DRAG_MODE_TYPE = "pref_quick_drag_mode_type";
    public static final String MODE_TYPE_ZERO = "0";
    public static final String MODE_TYPE_ONE = "1";
    public static final String MODE_TYPE_TWO = "2";
    public static final String MODE_TYPE_THREE = "3";

    public static final boolean LONG_PRESS_DRAG = false;

    /**
     * When no mode is stored, isDragModeTwo is the check that matches, so the archive icon is
     * drawn.
     */
    public static final String MODE_TYPE_DEFAULT = MODE_TYPE_TWO;
    SwipeListener swipeListener;
    private boolean swipeEnabled = true;
    ConversationHeaderView.ItemListener themeProvider;
    ConversationHeaderViewDrawable theme;

    /**
     * The listener must not be null, because getDrawableSetting2 is called on it at once. The
     * returned theme is kept for onChildDraw.
     */
    public ListItemTouchCallback(ConversationHeaderView.ItemListener listener) {
        this.themeProvider = listener;
        ConversationHeaderViewDrawable rowTheme = themeProvider.getDrawableSetting2();
        theme = themeProvider.getDrawableSetting2();
    }

    public interface SwipeListener {
        void onItemSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction);
    }


    /**
     * Each isDragMode check reads the preference anew on every call, so a changed setting takes
     * effect on the next frame without rebuilding the callback.
     */
    public static boolean isDragModeTwo() {
        String modeType = CommonUtils.getDefaultPreferences(MmsApp.getContext()).getString(PREF_QUICK_DRAG_MODE_TYPE, MODE_TYPE_DEFAULT);
        return modeType.equals(MODE_TYPE_TWO);
    }

    public static boolean isDragModeThree() {
        String modeType = CommonUtils.getDefaultPreferences(MmsApp.getContext()).getString(PREF_QUICK_DRAG_MODE_TYPE, MODE_TYPE_DEFAULT);
        return modeType.equals(MODE_TYPE_THREE);
    }

    private boolean isSwipeAllowed() {
        return true;
    }

    public static boolean isDragModeZero() {
        String modeType = CommonUtils.getDefaultPreferences(MmsApp.getContext()).getString(PREF_QUICK_DRAG_MODE_TYPE, MODE_TYPE_DEFAULT);
        return modeType.equals(MODE_TYPE_ZERO);
    }

    public static boolean isDragModeOne() {
        String modeType = CommonUtils.getDefaultPreferences(MmsApp.getContext()).getString(PREF_QUICK_DRAG_MODE_TYPE, MODE_TYPE_DEFAULT);
        return modeType.equals(MODE_TYPE_ONE);
    }


    private boolean isLongPressDragAllowed() {
        return LONG_PRESS_DRAG;
    }

    /**
     * Defaults to false, so swiping stays off until the switch preference is stored as true.
     */
    public static boolean isQuickDragEnabled() {
        return CommonUtils.getDefaultPreferences(MmsApp.getContext()).getBoolean(PREF_QUICK_DRAG_MODE_SWITCH, false);
    }


    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        ConversationListAdapter.ConversationViewHolder conversationViewHolder;
        if (viewHolder instanceof ConversationListAdapter.ConversationViewHolder) {
            conversationViewHolder = (ConversationListAdapter.ConversationViewHolder) viewHolder;
        } else {
            return;
        }
        // Revert back to original position
        conversationViewHolder.swipeSurfaceLayout.setTranslationX(0);
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.END);
        }
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        boolean swipe = isQuickDragEnabled() && isSwipeEnabled();
        return swipe;
    }

    /**
     * 是否由长按事件触发拖拽事件
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // Always false, because LONG_PRESS_DRAG is a false constant, so a long press never starts
        // a drag.
        return isLongPressDragAllowed();
    }


    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }


    /**
     * 根据动作状态与拖拽距离,来改变item的布局
     *
     * @param dX 拖拽距离
     */
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                            @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {


        ConversationListAdapter.ConversationViewHolder conversationViewHolder;
        if (viewHolder instanceof ConversationListAdapter.ConversationViewHolder) {
            conversationViewHolder = (ConversationListAdapter.ConversationViewHolder) viewHolder;
        } else {
            return;
        }

        //滑动距离
        float distance = conversationViewHolder.swipeSurfaceLayout.getWidth();

        Log.d(TAG, "onChildDraw dX: " + dX + " dY: " + dY + " actionState: " + actionState + " isCurrentlyActive: " + isCurrentlyActive);

        // We don't want that the user to be able to swipe beyond the swipe distance
        if (dX < -distance) dX = -distance;
        Log.d(TAG, "onChildDraw finaly dX: " + dX);


        conversationViewHolder.swipeSurfaceLayout.setTranslationX(dX);

        // The list-item background is reapplied on every frame, so the surface stays covered while
        // it slides.
        ViewCompat.setBackground(conversationViewHolder.swipeSurfaceLayout, theme.getListItemDrawable());
        // The quick-action layer shows only while the row is off its resting position, and it
        // hides again when dX returns to 0.
        conversationViewHolder.quickSwipeLayout.setVisibility(dX != 0 ? View.VISIBLE : View.GONE);
        // Each branch reads the preference again. A stored value other than 0 to 3 leaves the icon
        // as it was.
        if (ListItemTouchCallback.isDragModeZero()) {
            conversationViewHolder.quickSwipeIcon.setImageDrawable(theme.getRemoveDrawable());
        } else if (ListItemTouchCallback.isDragModeOne()) {
            conversationViewHolder.quickSwipeIcon.setImageDrawable(theme.getReadDrawable());
        } else if (ListItemTouchCallback.isDragModeTwo()) {
            conversationViewHolder.quickSwipeIcon.setImageDrawable(theme.getArchiveDrawable());
        } else if (ListItemTouchCallback.isDragModeThree()) {
            conversationViewHolder.quickSwipeIcon.setImageDrawable(theme.getCallDrawable());
        }
    }


    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }


    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        Log.d(TAG, "onSwiped direction: " + direction);

        if (!(viewHolder instanceof ConversationListAdapter.ConversationViewHolder)) {
            return;
        }
        if (swipeListener != null) {
            swipeListener.onItemSwiped(viewHolder, direction);
        }
    }
}
