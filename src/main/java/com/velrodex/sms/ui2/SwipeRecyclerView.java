/*
 * Lets a list reveal a strip at the end of every row by a horizontal drag, moving all visible rows
 * together. The strip is each row's ll_right LinearLayout, and its end margin holds the state: 0
 * when closed, minus the strip width when openAllItems runs or a drag settles open. enableSwipe
 * installs a SwipeTouchListener whose callback rewrites those margins on down, move and up, and
 * dispatchTouchEvent feeds every event to it first, sending a cancel down the normal path while it
 * consumes the drag. The static itemsClosed flag is shared state: drags and closeAllItems set it,
 * bindItem reads it for rows bound later, and the SwipeChangeListener is told its value. Call
 * enableSwipe after setAdapter, which drops the listener.
 */
package com.velrodex.sms.ui2;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.hk.ResourceIds;

import java.util.Locale;

/**
 * Rows are expected to hold an ll_right LinearLayout. openAllItems and closeAllItems skip rows
 * without one, and swipeItems stops its scan at the first such row.
 */
public class SwipeRecyclerView extends RecyclerView {
    /**
     * While null, touches pass straight to RecyclerView; setAdapter clears it and enableSwipe sets
     * it.
     */
    OnTouchListener touchListener;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only enableSwipe calls this.
     */
    private void setDispatchTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }


    /**
     * Moves every attached row's strip to the open position, margin end minus its measured width,
     * without changing itemsClosed. A strip not laid out yet has width 0 and so ends up at 0, the
     * same as closed; rows bound later get their margin from bindItem.
     */
    public void openAllItems() {
        LinearLayoutManager manager;
        // Any other layout manager, or none, is replaced with a linear one stacking from the end,
        // as in enableSwipe and closeAllItems.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            manager = (LinearLayoutManager) getLayoutManager();
        } else {
            manager = new LinearLayoutManager(getContext());
            manager.setStackFromEnd(true);
            setLayoutManager(manager);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View view = manager.getChildAt(i);

            View ll_right = view.findViewById(ResourceIds.IdRes.ll_right);
            if (ll_right != null) {
                LinearLayout rightLayout = (LinearLayout) ll_right;
                SwipeTouchListener.SwipeItemWrapper swipeItem = new SwipeTouchListener.SwipeItemWrapper(rightLayout);

                int buttonWidth = swipeItem.getWidth();
                // The params are copied into new LinearLayout params and set back, which also
                // requests a new layout.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rightLayout.getLayoutParams());
                layoutParams.setMarginEnd(-buttonWidth);
                rightLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * The callback below turns each down, move and up into end-margin changes on all visible
     * strips; its return value decides in dispatchTouchEvent whether the gesture is taken from the
     * list.
     */
    public void enableSwipe() {
        LinearLayoutManager manager;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            manager = (LinearLayoutManager) getLayoutManager();
        } else {
            manager = new LinearLayoutManager(getContext());
            manager.setStackFromEnd(true);
            setLayoutManager(manager);
        }

        SwipeTouchListener swipeTouchListener = new SwipeTouchListener(getContext());
        swipeTouchListener.setCallback(new SwipeTouchListener.SwipeCallback() {
            ObjectAnimator animator;
            // Strip offset at the last down, margin end plus width: the width for a closed strip,
            // 0 for an open one. As one field, it keeps the value from the last row the down loop
            // visited.
            int base = 0;

            // Returns true only when this event moved or settled strips, which makes
            // dispatchTouchEvent send a cancel instead of the event.
            private boolean swipeItems(int action, float dx, float dy) {
                // Swipe state as it was when this event arrived, shared by all rows
                boolean wasSwiping = SwipeTouchListener.swiping;
                boolean swiped = false;
                boolean cancelable = false;
                for (int i = 0; i < manager.getChildCount(); i++) {
                    View view = manager.getChildAt(i);
                    // The scan stops at the first missing child or strip, leaving any rows after
                    // it unchanged for this event.
                    if (view == null) {
                        break;
                    }
                    View ll_right = view.findViewById(ResourceIds.IdRes.ll_right);
                    if (ll_right == null) {
                        break;
                    }
                    LinearLayout rightLayout = (LinearLayout) ll_right;
                    SwipeTouchListener.SwipeItemWrapper swipeItem = new SwipeTouchListener.SwipeItemWrapper(rightLayout);

                    int buttonWidth = swipeItem.getWidth();
                    int marginEnd = swipeItem.getMarginEnd();
                    // A move counts as a swipe only when horizontal distance beats vertical by
                    // more than 50 px: dx -120, dy 30 gives 70 > 30, a swipe; dx -60, dy 30 gives
                    // 10 > 30, not one.
                    boolean swipeAble = Math.abs(dx) - 50.0F > Math.abs(dy);
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            if (animator != null && animator.isRunning()) {
                                animator.end();
                            }
                            // Width 300: a closed strip gives 0 + 300 = 300, an open one -300 +
                            // 300 = 0.
                            base = marginEnd + buttonWidth;
                            break;
                        case MotionEvent.ACTION_MOVE:

                            // Once a swipe has started, later moves keep dragging the strips even
                            // if they turn vertical.
                            if (swipeAble || wasSwiping) {
                                SwipeTouchListener.swiping = true;
                                int offset;

                                // In RTL the drag is negated, so the drag direction mirrors.
                                if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                                    offset =  -buttonWidth + (base + (((int) dx) * -1));
                                } else {
                                    offset =  -buttonWidth + (base + (((int) dx)));
                                }

                                // Clamps to the range minus width to 0. Width 300, base 300 from a
                                // closed strip, LTR: dx -120 gives -300 + 300 - 120 = -120; dx
                                // -400 gives -400, clamped to -300; dx 50 gives 50, clamped to 0.
                                if (offset > 0) {
                                    offset = 0;
                                } else if (offset < -buttonWidth) {
                                    offset = -buttonWidth;
                                }
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rightLayout.getLayoutParams());
                                layoutParams.setMarginEnd(offset);
                                rightLayout.setLayoutParams(layoutParams);
                                swiped = true;
                            } else if (SwipeTouchListener.itemsClosed) {
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rightLayout.getLayoutParams());
                                layoutParams.setMarginEnd(0);
                                rightLayout.setLayoutParams(layoutParams);
                            } else {
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rightLayout.getLayoutParams());
                                layoutParams.setMarginEnd(-buttonWidth);
                                rightLayout.setLayoutParams(layoutParams);
                            }

                            break;
                        case MotionEvent.ACTION_UP:
                            // Only a drag that became a swipe settles; a tap or vertical scroll
                            // leaves strips and itemsClosed as they were.
                            if (wasSwiping) {
                                // marginEnd is where the last move left this strip. Width 300:
                                // -120 is past 100 and snaps open to -300; -60 snaps closed to 0
                                // and sets itemsClosed.
                                if (Math.abs(marginEnd) > buttonWidth / 3) {
                                    SwipeTouchListener.itemsClosed = false;
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rightLayout.getLayoutParams());
                                    layoutParams.setMarginEnd(-buttonWidth);
                                    rightLayout.setLayoutParams(layoutParams);
                                } else {
                                    SwipeTouchListener.itemsClosed = true;
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rightLayout.getLayoutParams());
                                    layoutParams.setMarginEnd(0);
                                    rightLayout.setLayoutParams(layoutParams);
                                }
                                // Clearing it inside the loop does not stop later rows from
                                // settling, and the next gesture must pass the swipeAble test
                                // again.
                                SwipeTouchListener.swiping = false;
                                swiped = true;
                                cancelable = true;
                            }
                            break;
                    }
                }
                // Rows outside the visible range are rebound so bindItem applies the new
                // itemsClosed; visible rows were already set in the loop.
                if (swiped && action == MotionEvent.ACTION_UP) {
                    // Notifies positions from 0, counting up to the first visible one, only when
                    // at least two rows lie above it; the second call starts just past the last
                    // visible row and passes the item count as the range size.
                    if (manager.findFirstVisibleItemPosition() - 1 > 0) {
                        getAdapter().notifyItemRangeChanged(0, manager.findFirstVisibleItemPosition());
                    }
                    if (manager.findLastVisibleItemPosition() + 1 < getAdapter().getItemCount()) {
                        getAdapter().notifyItemRangeChanged(manager.findLastVisibleItemPosition() + 1, getAdapter().getItemCount());
                    }
                }
                // The listener hears only about settled swipes, with true meaning closed.
                if (cancelable && swipeChangeListener != null) {
                    swipeChangeListener.onSwipeChanged(SwipeTouchListener.itemsClosed);
                }
                return swiped;
            }

            @Override
            public boolean onSwipe(int action, SwipeTouchListener.Direction direction, float dx, float dy) {
                return swipeItems(action, dx, dy);
            }
        });
        // Replaces any earlier listener; enableFlingRight can still switch it off.
        setDispatchTouchListener(swipeTouchListener);
    }

    /**
     * Pushes attached strips to margin 0 and records the closed state, so rows bound afterwards in
     * bindItem also come up closed.
     */
    public void closeAllItems() {
        LinearLayoutManager manager;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            manager = (LinearLayoutManager) getLayoutManager();
        } else {
            manager = new LinearLayoutManager(getContext());
            manager.setStackFromEnd(true);
            setLayoutManager(manager);
        }

        // Each attached child is assumed non-null here, unlike the checked scan in swipeItems.
        for (int i = 0; i < getChildCount(); i++) {
            View view = manager.getChildAt(i);
            View ll_right = view.findViewById(ResourceIds.IdRes.ll_right);
            if (ll_right != null) {
                LinearLayout rightLayout = (LinearLayout) ll_right;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rightLayout.getLayoutParams());
                layoutParams.setMarginEnd(0);
                rightLayout.setLayoutParams(layoutParams);
            }
        }

        SwipeTouchListener.itemsClosed = true;
    }

    /**
     * When false, dispatchTouchEvent skips the swipe listener entirely and the list acts as a
     * plain RecyclerView.
     */
    boolean enableFlingRight = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees every event first, the down included; it returns true only for moves
        // and ups that moved or settled strips, and each of those reaches the list and its rows as
        // a cancel.
        if (enableFlingRight && touchListener != null && touchListener.onTouch(SwipeRecyclerView.this, ev)) {
            // The swipe consumed the gesture, so children receive a cancel instead
            MotionEvent e = MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), MotionEvent.ACTION_CANCEL,
                    ev.getX(), ev.getY(), ev.getMetaState());
            return super.dispatchTouchEvent(e);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Swiping stays off after this until enableSwipe is called again.
        touchListener = null;
        super.setAdapter(adapter);
        // Opens strips of rows already attached; rows bound later follow itemsClosed in bindItem.
        openAllItems();
    }

    public void setEnableFlingRight(boolean canFling) {
        enableFlingRight = canFling;
    }

    /**
     * bindItem applies the shared itemsClosed to every bound row. Every holder must be an
     * ItemViewHolder or the cast fails.
     */
    public static abstract class SwipeCursorAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

        public SwipeCursorAdapter(Context context, Cursor cursor, int flags) {
            super(context, cursor, flags);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, Context context, Cursor cursor) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            LinearLayout rightLayout = itemViewHolder.rightLayout;
            if (rightLayout != null) {
                SwipeTouchListener.SwipeItemWrapper swipeItem = new SwipeTouchListener.SwipeItemWrapper(rightLayout);
                if (SwipeTouchListener.itemsClosed) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemViewHolder.rightLayout.getLayoutParams());
                    layoutParams.setMarginEnd(0);
                    itemViewHolder.rightLayout.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemViewHolder.rightLayout.getLayoutParams());
                    // The open margin comes from the hundred_margin_right dimension converted to
                    // whole pixels, not from the strip's measured width as in the touch code.
                    layoutParams.setMarginEnd((int) context.getResources().getDimension(ResourceIds.DimenRes.hundred_margin_right));
                    itemViewHolder.rightLayout.setLayoutParams(layoutParams);
                }

            }
        }

        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout rightLayout;

            public ItemViewHolder(View itemView) {
                super(itemView);
                // Null when the row layout has no ll_right, and bindItem then leaves the row
                // alone.
                rightLayout = itemView.findViewById(ResourceIds.IdRes.ll_right);

            }
        }

    }

    /**
     * Turns raw touches into a down point and a running delta and hands each down, move and up to
     * the callback; setCallback must run before the first event, because onTouch calls the
     * callback directly.
     */
    public static class SwipeTouchListener implements OnTouchListener {
        /**
         * Static, so both flags are shared by every listener and every SwipeRecyclerView in the
         * process.
         */
        public static boolean swiping;
        /**
         * Starts false, so until a drag settles or closeAllItems runs, bindItem gives rows the
         * open margin.
         */
        public static boolean itemsClosed;
        private static final int SWIPE_SLOP = 30;
        private static final int SWIPE_MAX = 80;
        private int buttonWidth;
        private Direction direction = Direction.None;
        private float downX;
        private float downY;
        private float moveY;
        private float moveX;
        private SwipeCallback callback;

        public SwipeTouchListener(Context context) {
            buttonWidth = (int) context.getResources().getDimension(ResourceIds.DimenRes.hundred);
        }

        public Direction getDirection() {
            return direction;
        }

        public void setCallback(SwipeCallback callback) {
            this.callback = callback;
        }

        public boolean hasDirection() {
            return direction != Direction.None;
        }

        public interface SwipeCallback {
            boolean onSwipe(int action, Direction direction, float dx, float dy);
        }

        /**
         * Reads the strip's live params, so getMarginEnd and setMarginEnd need them to be
         * LinearLayout params or the cast fails.
         */
        public static class SwipeItemWrapper {
            private LinearLayout layout;

            public SwipeItemWrapper(LinearLayout layout) {
                this.layout = layout;
            }

            public int getMarginEnd() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
                return layoutParams.getMarginEnd();
            }

            public int getWidth() {
                return layout.getWidth();
            }

            /**
             * Changes the params in place and requests layout, whereas the callers above copy the
             * params and set them back.
             */
            public void setMarginEnd(int margin) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
                layoutParams.setMarginEnd(margin);
                layout.requestLayout();
            }
        }


        public enum Direction {
            LR, RL, TB, BT, None
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Cancel and secondary-pointer actions fall to default, return false and never reach
            // the callback.
            int e = event.getAction();
            switch (e) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    direction = Direction.None;
                    // Down and up pass a zero delta, so the callback decides from its own stored
                    // state, not from these arguments.
                    return callback.onSwipe(e, Direction.RL, 0, 0);
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getX();
                    moveY = event.getY();
                    // Measured as down minus current: down at x 280, now at 400, gives dx -120 for
                    // a rightward drag.
                    float dx = downX - moveX;
                    float dy = downY - moveY;
                    // Set to RL on every move, whatever way the finger actually goes.
                    direction = Direction.RL;
                    return callback.onSwipe(e, direction, dx, dy);
                case MotionEvent.ACTION_UP:
                    return callback.onSwipe(e, Direction.RL, 0, 0);
                default:
                    return false;
            }
        }
    }

    /**
     * Set through setSwipeOnChange and called only after a swipe settles; while null, settled
     * swipes go unreported.
     */
    private SwipeChangeListener swipeChangeListener;

    public void setSwipeOnChange(SwipeChangeListener swipeChangeListener) {
        this.swipeChangeListener = swipeChangeListener;
    }

    public interface SwipeChangeListener {
        public void onSwipeChanged(boolean swipe);
    }
}
