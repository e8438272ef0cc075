/*
 * Animator listener for the conversation list's bottom loading tip. At animation start and end it
 * writes the host's loadingTipView visibility and its isLoadingTipShown flag.
 */
package com.velrodex.sms.ui2;

import android.view.View;

class ViewAnimatorListener implements android.animation.Animator.AnimatorListener {
    final boolean show;
    final boolean showAtStart;
    final ConversationListActivity2 host;

    ViewAnimatorListener(final ConversationListActivity2 host, final boolean showAtStart, final boolean show) {
        this.host = host;
        this.showAtStart = showAtStart;
        this.show = show;
    }

    // 动画结束
    @Override
    public void onAnimationEnd(android.animation.Animator animation) {
        // At the end the tip is VISIBLE or GONE according to show, and the flag takes the same
        // value.
        this.host.loadingTipView.setVisibility(this.show ? View.VISIBLE : View.GONE);
        this.host.isLoadingTipShown = show;
    }

    @Override
    public void onAnimationCancel(android.animation.Animator animation) {

    }

    // 动画开始
    @Override
    public void onAnimationStart(android.animation.Animator animation) {
        if (showAtStart) {
            this.host.loadingTipView.setVisibility(View.VISIBLE);
        }
        // The flag is true during any animation, a hide included, until onAnimationEnd settles it.
        this.host.isLoadingTipShown = true;
    }

    @Override
    public void onAnimationRepeat(android.animation.Animator animation) {

    }
}
