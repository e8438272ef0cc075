/*
 * Connects RecyclerView drag gestures to an ItemTouchListener through ItemTouchHelper.
 * getMovementFlags allows dragging in all four directions, and onMove turns each drag step into a
 * run of one-position moves sent to the listener. Long-press drag, swipe and an enlarge-while-held
 * effect each stay off until their setters turn them on. With the effect on, onSelectedChanged
 * scales the held item up and clearView scales it back.
 */
package com.velrodex.sms.list;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;
import com.velrodex.sms.ui.base.AppLog;

public class SwipeTouchCallback extends ItemTouchHelper.Callback {

    private static final String TAG = "ItemTouchHelperCallBack";

    private ItemTouchListener listener;
    /**
     * Off by default, so unless this is enabled a drag starts only through
     * ItemTouchHelper.startDrag.
     */
    private boolean longPressDragEnabled=false;
    private boolean swipeEnabled=false;
    private boolean scaleEffectEnabled=false;

    public SwipeTouchCallback(ItemTouchListener listener) {
        this.listener = listener;
    }

    public boolean isScaleEffectEnabled() {
        return scaleEffectEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    @Override
    public void clearView(@NonNull @NotNull RecyclerView recyclerView, @NonNull @NotNull RecyclerView.ViewHolder viewHolder) {
        // Undoes the enlargement from onSelectedChanged, but only while the flag is still set.
        if (scaleEffectEnabled){
            viewHolder.itemView.setScaleY(1);
            viewHolder.itemView.setScaleX(1);
        }
        super.clearView(recyclerView, viewHolder);
    }

    public void setScaleEffectEnabled(boolean scaleEffectEnabled) {
        this.scaleEffectEnabled = scaleEffectEnabled;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // No swipe directions are reported, only drag directions.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public void onChildDraw(@NonNull @NotNull Canvas c, @NonNull @NotNull RecyclerView recyclerView, @NonNull @NotNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int oldPositionOfDraggedItem = viewHolder.getAdapterPosition();
        int newPositionToMoveTo = target.getAdapterPosition();
        if (listener != null) {
            // Moves are reported one step at a time. A drag from 2 to 5 sends (2,3), (3,4) and
            // (4,5); a drag from 5 to 2 sends (5,4), (4,3) and (3,2). Equal positions send
            // nothing.
            if (oldPositionOfDraggedItem < newPositionToMoveTo) { // down
                for (int i = oldPositionOfDraggedItem; i < newPositionToMoveTo; i++) {
                    listener.onItemMoved(i, i + 1);
                }
            } else {    // up
                for (int i = oldPositionOfDraggedItem; i > newPositionToMoveTo; i--) {
                    listener.onItemMoved(i, i - 1);
                }
            }
        }

        AppLog.logDefault(TAG,"onMove oldPos: "+oldPositionOfDraggedItem +"newPos: "+newPositionToMoveTo);

        // Returning false tells ItemTouchHelper the holder was not moved, so it does not call
        // onMoved.
        return false;
    }


    @Override
    public void onSelectedChanged(@Nullable @org.jetbrains.annotations.Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        if (scaleEffectEnabled){
            // Enlarges the held item to 1.2 times its size when a drag or swipe starts.
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE || actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    if (viewHolder != null) {
                        viewHolder.itemView.setScaleX(1.2f);
                        viewHolder.itemView.setScaleY(1.2f);
                    }
                }

        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (listener != null) {
            // The listener receives the adapter position of the swiped item.
            listener.onItemSwiped(viewHolder.getAdapterPosition());
        }
    }
}
