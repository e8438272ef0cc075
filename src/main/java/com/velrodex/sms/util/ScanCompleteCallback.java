/*
 * Completion hook for a scan started from the font selection dialog. It tells the dialog's adapter
 * that the data changed and checks again the row of the font that was current when the dialog
 * opened.
 */
package com.velrodex.sms.util;

class ScanCompleteCallback implements FontManager.FontChangeListener {
    final FontDialogClickListener dialogListener;

    ScanCompleteCallback(FontDialogClickListener fontDialogClickListener) {
        this.dialogListener = fontDialogClickListener;
    }

    @Override
    public void onScanComplete() {
        this.dialogListener.adapter.notifyDataSetChanged();
        FontDialogClickListener fontDialogClickListener = this.dialogListener;
        fontDialogClickListener.adapter.selectCurrentFont(fontDialogClickListener.listView, fontDialogClickListener.fontValue);
    }
}
