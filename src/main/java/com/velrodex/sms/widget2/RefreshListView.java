/*
 * Specializes LoadMoreRecyclerView by inflating its own layout, wiring the list and the empty-view
 * stub, and configuring a pull-to-refresh frame found in that layout. setupDefaults or
 * setCustomSwipeToRefresh must run after initViews, since they look up the frame and use the inner
 * RecyclerView that initViews assigns.
 */
package com.velrodex.sms.widget2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.resources.AppResources;
import com.velrodex.sms.viewholder.LoadMoreRecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class RefreshListView extends LoadMoreRecyclerView {

    public PtrFrameLayout ptrFrame;

    public RefreshListView(Context context) {
        super(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setupDefaults() {
        setCustomSwipeToRefresh(false);
    }

    /**
     * Throws if the layout has no view with the id store_house_ptr_frame, because the result is
     * used without a null check. The frame gets a pull resistance of 1.7, triggers refresh at 1.2
     * times the header height, and keeps the header shown while refreshing. Padding and clipping
     * are copied onto the inner list only when customSwipeToRefresh is false.
     */
    public void setCustomSwipeToRefresh(boolean customSwipeToRefresh) {
        this.ptrFrame = (PtrFrameLayout) this.findViewById(AppResources.id.store_house_ptr_frame);
        this.ptrFrame.setResistance(1.7F);
        this.ptrFrame.setRatioOfHeaderHeightToRefresh(1.2F);
        this.ptrFrame.setDurationToClose(200);
        this.ptrFrame.setDurationToCloseHeader(1000);
        this.ptrFrame.setPullToRefresh(false);
        this.ptrFrame.setKeepHeaderWhenRefresh(true);
        if (!customSwipeToRefresh && this.recyclerView != null) {
            this.recyclerView.setClipToPadding(clipToPadding);
            // -1.1F marks an unset uniform padding
            if (this.padding != (int) -1.1F) {
                this.recyclerView.setPadding(this.padding, this.padding, this.padding, this.padding);
            } else {
                this.recyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }

    }

    @Override
    protected void initViews() {

        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this view as the parent, so the returned view is this and the lookups
        // below search the whole inflated tree.
        View customRecyclerView=layoutInflater.inflate(
                AppResources.layout.custom_recycler_view_layout,
                this);
        recyclerView = (RecyclerView) customRecyclerView.findViewById(AppResources.id.ultimate_list);
        refreshLayout = null;
        setupScrollbars();
        emptyStub = (ViewStub) customRecyclerView.findViewById(AppResources.id.emptyview);
        emptyStub.setLayoutResource(emptyLayoutId);
        // ViewStub.inflate throws when its layout resource is 0, so the stub is inflated only when
        // an empty layout id is set.
        if (emptyLayoutId != 0) {
            emptyView = emptyStub.inflate();
        }

        // After inflation, ViewStub forwards setVisibility to the inflated view, so the empty view
        // starts hidden.
        emptyStub.setVisibility(View.GONE);
    }

}
