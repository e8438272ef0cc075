/*
 * Adds item tap and long-press callbacks to a RecyclerView by feeding every touch event through a
 * GestureDetector before RecyclerView's own handling. The detector is built lazily on the first
 * touch, with a TapGestureListener bound to this view. On a single tap-up or a long press, that
 * listener maps the event coordinates to the topmost visible child through findChildIndex. It then
 * calls dispatchTap or dispatchLongPress, which forward the child, its adapter position and the
 * adapter to the registered OnItemClickListener. Dispatch needs a listener, set through
 * setOnItemClickListener or setClickListener, and an attached adapter.
 */
package com.velrodex.sms.widget2;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ClickRecyclerView extends RecyclerView {

    /**
     * Scratch rectangle that findChildIndex reuses for each child's hit rect. It is created on
     * first use, so hit testing allocates no Rect per gesture.
     */
    @Nullable
    private Rect touchFrame;
    /**
     * Created on the first onTouchEvent. It is null until then, or after
     * setMGestureDetector(null), in which case the next touch builds a new one.
     */
    @Nullable
    private GestureDetector gestureDetector;
    /**
     * Read through getClickListener, which throws instead of returning null while this is unset.
     */
    public ClickRecyclerView.OnItemClickListener clickListener;

    public ClickRecyclerView(@NotNull Context context) {
        super(context);
    }

    public ClickRecyclerView(@NotNull Context context, @NotNull AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Forwards a long press on a child to the listener with getChildAdapterPosition(child), which
     * RecyclerView reports as NO_POSITION (-1) for a child no longer bound to an adapter item. It
     * fails a null check when no adapter is attached; in the gesture path, TapGestureListener
     * catches that exception and prints it.
     */
    public final void dispatchLongPress(@NotNull View child) {
        Intrinsics.checkNotNullParameter(child, "child");
        if (this.getClickListener() == null) {
            return;
        }
        Adapter adapter = this.getAdapter();
        Intrinsics.checkNotNull(adapter);
        (this.getClickListener()).onItemLongClick(child, this.getChildAdapterPosition(child), adapter);
    }

    /**
     * Works like dispatchLongPress but calls onItemClick.
     */
    public final void dispatchTap(@NotNull View child) {
        Intrinsics.checkNotNullParameter(child, "child");
        if (this.getClickListener() == null) {
            return;
        }
        Adapter adapter = this.getAdapter();
        Intrinsics.checkNotNull(adapter);
        (this.getClickListener()).onItemClick(child, this.getChildAdapterPosition(child), adapter);
    }

    /**
     * Returns the index among the current children, not the adapter position, of the child whose
     * hit rect in this view's coordinates contains (x, y), or -1 if none does. Children are
     * scanned from last to first, so the one drawn on top wins when children overlap. Example: if
     * three stacked children at indices 0 to 2 all contain the point, 2 is returned.
     */
    public final int findChildIndex(int x, int y) {
        Rect existingFrame = this.touchFrame;
        Rect frame;
        if (this.touchFrame == null) {
            frame = new Rect();
            this.touchFrame = frame;
        } else {
            frame = existingFrame;
        }

        for (int i = this.getChildCount() - 1; -1 < i; --i) {
            View child = this.getChildAt(i);
            // 0 is View.VISIBLE, so invisible and gone children are skipped.
            if (child.getVisibility() == 0) {
                child.getHitRect(frame);
                Intrinsics.checkNotNull(frame);
                if (frame.contains(x, y)) {
                    return i;
                }
            }
        }

        return -1;
    }

    @NotNull
    public final ClickRecyclerView.OnItemClickListener getClickListener() {
        ClickRecyclerView.OnItemClickListener listener = this.clickListener;
        if (this.clickListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("clickListener");
        }

        return listener;
    }

    @Nullable
    public final GestureDetector getMGestureDetector() {
        return this.gestureDetector;
    }

    @Nullable
    public final Rect getMTouchFrame() {
        return this.touchFrame;
    }

    @Override
    public boolean onTouchEvent(@NotNull MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        if (this.gestureDetector == null) {
            this.gestureDetector = new GestureDetector(this.getContext(), new ClickRecyclerView.TapGestureListener(this));
        }

        GestureDetector detector = this.gestureDetector;
        Intrinsics.checkNotNull(detector);
        detector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }

    public final void setClickListener(@NotNull ClickRecyclerView.OnItemClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "<set-?>");
        this.clickListener = listener;
    }

    public final void setMGestureDetector(@Nullable GestureDetector detector) {
        this.gestureDetector = detector;
    }

    public final void setMTouchFrame(@Nullable Rect frame) {
        this.touchFrame = frame;
    }

    public final void setOnItemClickListener(@NotNull ClickRecyclerView.OnItemClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.setClickListener(listener);
    }

    /**
     * Receives the child view, its adapter position and the attached adapter for each recognized
     * tap or long press.
     */
    public interface OnItemClickListener {
        void onItemClick(@NotNull View view, int position, @NotNull Adapter<ViewHolder> adapter);

        void onItemLongClick(@NotNull View view, int position, @NotNull Adapter<ViewHolder> adapter);
    }

    /**
     * Turns GestureDetector callbacks into item dispatches on parentView. Only onSingleTapUp and
     * onLongPress act; every other callback returns false or does nothing.
     */
    public static final class TapGestureListener implements GestureDetector.OnGestureListener {
        private final int invalidPosition = -1;
        @NotNull
        private final ClickRecyclerView parentView;

        public final int getInvalidPosition() {
            return this.invalidPosition;
        }

        @NotNull
        public final ClickRecyclerView getParentView() {
            return this.parentView;
        }

        @Override
        public boolean onDown(@NotNull MotionEvent e) {
            Intrinsics.checkNotNullParameter(e, "e");
            return false;
        }

        @Override
        public boolean onFling(@Nullable MotionEvent e1, @NotNull MotionEvent e2, float velocityX, float velocityY) {
            Intrinsics.checkNotNullParameter(e2, "e2");
            return false;
        }

        @Override
        public void onLongPress(@NotNull MotionEvent e) {
            Intrinsics.checkNotNullParameter(e, "e");
            // Event coordinates are relative to the RecyclerView, which matches the hit rects that
            // findChildIndex compares against. The int cast drops the sub-pixel part.
            int x = (int) e.getX();
            int y = (int) e.getY();
            int index = this.parentView.findChildIndex(x, y);
            if (index != this.invalidPosition) {
                // Any exception from the listener, from an unset listener or from a missing
                // adapter is printed and swallowed, so the touch stream continues.
                try {
                    View child = this.parentView.getChildAt(index);
                    ClickRecyclerView parent = this.parentView;
                    Intrinsics.checkNotNull(child);
                    parent.dispatchLongPress(child);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }

        @Override
        public boolean onScroll(@Nullable MotionEvent e1, @NotNull MotionEvent e2, float distanceX, float distanceY) {
            Intrinsics.checkNotNullParameter(e2, "e2");
            return false;
        }

        @Override
        public void onShowPress(@NotNull MotionEvent e) {
            Intrinsics.checkNotNullParameter(e, "e");
        }

        @Override
        public boolean onSingleTapUp(@NotNull MotionEvent e) {
            Intrinsics.checkNotNullParameter(e, "e");
            int x = (int) e.getX();
            int y = (int) e.getY();
            int index = this.parentView.findChildIndex(x, y);
            if (index != this.invalidPosition) {
                try {
                    View child = this.parentView.getChildAt(index);
                    ClickRecyclerView parent = this.parentView;
                    Intrinsics.checkNotNull(child);
                    parent.dispatchTap(child);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Returning false has no effect on touch handling, because
            // ClickRecyclerView.onTouchEvent ignores the detector's result.
            return false;
        }

        public TapGestureListener(@NotNull ClickRecyclerView parentview) {
            Intrinsics.checkNotNullParameter(parentview, "parentview");
            this.parentView = parentview;
        }
    }
}
