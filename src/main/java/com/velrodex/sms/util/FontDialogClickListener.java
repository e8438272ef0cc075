/*
 * Handles the neutral button of the font selection dialog. It starts a font scan whose completion
 * callback refreshes the dialog's list and checks the current font again. It then forwards the
 * click to an optional caller listener.
 */
package com.velrodex.sms.util;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import com.velrodex.sms.preference2.FontListAdapter;

/**
 * The fields are package-visible so that ScanCompleteCallback can reach the adapter, the list view
 * and the font value once the scan finishes.
 */
class FontDialogClickListener implements DialogInterface.OnClickListener {
    final FontListAdapter adapter;
    final Context context;
    final String fontValue;
    final FontManager fontManager;
    final DialogInterface.OnClickListener listener;
    final ListView listView;

    FontDialogClickListener(FontManager fontManager, Context context, FontListAdapter fontListAdapter, ListView listView, String fontValue, DialogInterface.OnClickListener listener) {
        this.fontManager = fontManager;
        this.context = context;
        this.adapter = fontListAdapter;
        this.listView = listView;
        this.fontValue = fontValue;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The scan runs on an io thread, so the forwarded listener below is called before the scan
        // ends; only the callback sees the finished results.
        FontManager.getInstance().scanFonts(this.context, new ScanCompleteCallback(this));
        if (this.listener != null) {
            this.listener.onClick(dialogInterface, which);
        }
    }
}
