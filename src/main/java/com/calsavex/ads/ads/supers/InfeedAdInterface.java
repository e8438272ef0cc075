package com.calsavex.ads.ads.supers;

import android.view.View;

import com.calsavex.ads.exceptions.AdViewException;

/**
 * An ad that can sit inside a scrolling list: it hands out its view and says whether it is a
 * headline ad.
 */
public interface InfeedAdInterface {
    View getView() throws AdViewException;

    boolean isHeadline();
}
