/*
 * Provides a RecyclerView holder whose item view is a ShowModeConfig swipe container, set to swipe
 * right in LayDown mode with a listener that does nothing. The two-view constructor builds the
 * container itself and adds a front view, wrapped in a right-aligned LinearLayout, followed by a
 * back view. The one-view constructor takes the container as given.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.swipe.ShowModeConfig;

public class SwipeItemHolder extends RecyclerView.ViewHolder {
    private Context context;
    public View frontView;
    public View backView;
    public ShowModeConfig swipeView;


    /**
     * itemView must already be a ShowModeConfig, because setupSwipe casts it; frontView and
     * backView stay null here.
     */
    public SwipeItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        setupSwipe();
    }

    public SwipeItemHolder(Context context, View frontView, View backView) {
        // The holder creates its own container. setupSwipe must run before addViews, because
        // addViews uses swipeView.
        super(new ShowModeConfig(context));
        this.context = context;
        this.frontView = frontView;
        this.backView = backView;
        setupSwipe();
        addViews(frontView, backView);
    }

    /**
     * Wraps the view in a full-height, wrap-width LinearLayout with right gravity, so the child
     * sits at the right edge.
     */
    private View wrapInLayout(View fv) {
        final LinearLayout linearLayout = new LinearLayout(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(lp);
        linearLayout.setGravity(Gravity.RIGHT);
        linearLayout.addView(fv);
        return linearLayout;
    }

    private void setupSwipe() {
        this.swipeView = (ShowModeConfig) itemView;
        swipeView.setRightSwipeEnabled(true);
        swipeView.setShowMode(ShowModeConfig.ShowMode.LayDown);
        // All callbacks are empty, so swiping causes no side effects in this holder.
        swipeView.addSwipeListener(new ShowModeConfig.SwipeItemListener() {
            @Override
            public void onStartOpen(ShowModeConfig swipeView) {

            }

            @Override
            public void onClose(ShowModeConfig swipeView) {

            }

            @Override
            public void onStartClose(ShowModeConfig swipeView) {

            }

            @Override
            public void onOpen(ShowModeConfig swipeView) {

            }

            @Override
            public void onUpdate(ShowModeConfig swipeView, int dx, int dy) {

            }

            @Override
            public void onHandRelease(ShowModeConfig swipeView, float dx, float dy) {

            }

            @Override
            public void onSwipeProgress(ShowModeConfig swipeView, float m) {

            }
        });
    }


    private void addViews(View fv, View bv) {


        // The container fills the row width and wraps its height; the wrapped front view is added
        // first and the back view second.
        ViewGroup.LayoutParams itemLp =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        swipeView.setLayoutParams(itemLp);

        swipeView.addView(wrapInLayout(fv));
        swipeView.addView(bv);


    }

}
