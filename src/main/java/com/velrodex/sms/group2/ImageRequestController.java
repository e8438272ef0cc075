/*
 * Pauses or resumes Glide image loads for a Context according to a RecyclerView scroll state.
 * Loads run while the list is idle or being dragged and pause while it settles after a fling. The
 * finishing-or-destroyed check comes before any Glide.with call.
 */
package com.velrodex.sms.group2;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class ImageRequestController {


    public static void applyScrollState(Context mContext, Activity mActivity, int mScrollState) {
        // skip if the activity is finishing or destroyed
        if (mActivity != null
                && (mActivity.isFinishing() || mActivity.isDestroyed())) {
            return;
        }
        // Both arguments are required, and a null one makes the call do nothing. Scroll states
        // other than the three cases below change nothing.
        if (mContext == null || mActivity == null) {
            return;
        }
        switch (mScrollState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                Glide.with(mContext).resumeRequests();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                Glide.with(mContext).resumeRequests();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                Glide.with(mContext).pauseRequests();
                break;
        }
    }
}
