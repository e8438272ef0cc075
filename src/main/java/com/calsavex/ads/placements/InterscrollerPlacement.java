/*
 * Placement for interscroller ads that holds header and footer colours, header text, size and
 * font, and display flags. Colour fields start at 0, and their getters treat 0 as unset and return
 * a default instead: black for the background, the #202020 constant for the header and footer
 * backgrounds, and white for the header and footer text. Header text falls back to a fixed prompt
 * while it is null, and getContainer wraps this placement in a new container.
 */
package com.calsavex.ads.placements;

import android.graphics.Color;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

import com.calsavex.ads.ads.AdUnitType;
import com.calsavex.ads.containers.InterscrollerContainer;

public class InterscrollerPlacement extends Placement implements InlinePlacementInterface {
    public static final int DEFAULT_HEADER_BACKGROUND_COLOR = Color.parseColor("#202020");
    public static final int DEFAULT_BACKGROUND_COLOR = Color.BLACK;
    public static final int DEFAULT_HEADER_COLOR = Color.WHITE;
    public static final String SCROLL_TO_CONTINUE_WITH_CONTENT = "Scroll to continue with content";

    private int headerBackgroundColor;
    private int headerColor;
    private String headerText;
    private int footerColor;
    private int footerBackgroundColor;
    private int backGroundColor;
    /**
     * Size starts at 14 with no unit applied here; fonts start null.
     */
    private float headerTextSize = 14;
    private Typeface headerTextFont;
    /**
     * The reveal, header and tap-hint flags all default to true.
     */
    private boolean reveal = true;
    private boolean showHeader = true;
    private boolean showTapHint = true;

    public InterscrollerPlacement(String id, String name) {
        super(id, name);

        type = AdUnitType.INTERSCROLLER;
    }

    public int getBackGroundColor() {
        // Because 0 means unset, a colour whose int value is 0, such as Color.TRANSPARENT, comes
        // back as black.
        return backGroundColor == 0 ? Color.BLACK : backGroundColor;
    }

    public int getFooterBackgroundColor() {
        // The footer background shares the header's default when unset.
        return footerBackgroundColor == 0 ? DEFAULT_HEADER_BACKGROUND_COLOR : footerBackgroundColor;
    }

    public int getFooterColor() {
        return footerColor == 0 ? Color.WHITE : footerColor;
    }

    public int getHeaderBackgroundColor() {
        return headerBackgroundColor == 0 ? DEFAULT_HEADER_BACKGROUND_COLOR : headerBackgroundColor;
    }

    public int getHeaderColor() {
        return headerColor == 0 ? Color.WHITE : headerColor;
    }

    @NonNull
    public String getHeaderText() {
        return headerText == null ? SCROLL_TO_CONTINUE_WITH_CONTENT : headerText;
    }

    public float getHeaderTextSize() {
        return headerTextSize;
    }

    public Typeface getHeaderTextFont() {
        return headerTextFont;
    }

    public boolean isReveal() {
        return reveal;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public boolean isShowTapHint() {
        return showTapHint;
    }

    public void setBackGroundColor(int backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public void setFooterBackgroundColor(int backgroundColor) {
        this.footerBackgroundColor = backgroundColor;
    }

    public void setFooterColor(int footerColor) {
        this.footerColor = footerColor;
    }

    public void setHeaderBackgroundColor(int backgroundColor) {
        this.headerBackgroundColor = backgroundColor;
    }

    public void setHeaderColor(int headerColor) {
        this.headerColor = headerColor;
    }

    public void setHeaderText(String headerText) {
        // Null or text longer than 40 characters is ignored and the previous value kept; a
        // 41-character string leaves getHeaderText unchanged. Once text is set, it cannot go back
        // to the default prompt.
        if (headerText != null && headerText.length() <= 40) {
            this.headerText = headerText;
        }
    }

    public void setHeaderTextSize(float headerTextSize) {
        this.headerTextSize = headerTextSize;
    }

    public void setHeaderTextFont(Typeface headerTextFont) {
        this.headerTextFont = headerTextFont;
    }

    public void setReveal(boolean reveal) {
        this.reveal = reveal;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setShowTapHint(boolean showTapHint) {
        this.showTapHint = showTapHint;
    }

    public void loadInterscrollerFromORTB(String ortb, OnORTBLoadListener listener) {
        this.newORTBRequest(ortb, listener);
    }

    @Override
    public InterscrollerContainer getContainer(String scopeName) {
        return new InterscrollerContainer(this, scopeName);
    }
}
