/*
 * Callbacks for item clicks, long clicks, positional text updates and chosen paths.
 */
package com.velrodex.sms.vo;

import android.view.View;

public interface ViewActionListener {
    void onItemViewClick(View view);

    void onItemLongClick(View view);

    void onItemUpdated(int position, int id, String text);

    void onPathChosen(String path);
}
