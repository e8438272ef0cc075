/*
 * Host contract; the guide fragment calls only getCurrentPage and onNextClick.
 */
package com.velrodex.sms.guide;

public interface GuideCallback {
    void onPageChanged(int position);

    void onNextClick();

    int getCurrentPage();

    void onCardSelected(int cardIndex);

    void onHighlightChanged(int highlightIndex);
}
