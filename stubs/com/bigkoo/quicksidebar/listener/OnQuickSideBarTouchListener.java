/*
 * Stand-in for QuickSideBar's touch listener (com.bigkoo:quicksidebar), which no registry this build
 * reaches serves. Same interface as the library's.
 */
package com.bigkoo.quicksidebar.listener;

public interface OnQuickSideBarTouchListener {
    /** The finger is on the letter at this index; y is the letter's centre in the bar. */
    void onLetterChanged(String letter, int position, float y);

    /** True while the bar is touched, false when the finger is lifted. */
    void onLetterTouching(boolean touching);
}
