/*
 * Builds the list of alternates for a tapped chip and shows it in the layout's shared popup.
 * doInBackground creates the popup helper and the adapter. onPostExecute runs on the UI thread,
 * anchors and shows the popup, and attaches the click listener. The three listener classes each
 * hold this task so they can reach its chip and callbacks. selectedIndex is written through the
 * adapter's selection listener and read once here.
 */
package com.velrodex.sms.skinwidget;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.velrodex.sms.recipient.RecipientAlternatesAdapter;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.recipient.RecipientPopupHelper;

class PopupLoadTask extends AsyncTask<Void, Void, ListAdapter> {
    final RecipientEntry entry;
    final RecipientCallbacks callbacks;
    /**
     * -1 means there is no row to pre-check. onPostExecute resets it to -1 after applying it.
     */
    int selectedIndex = -1;

    PopupLoadTask(RecipientCallbacks host, RecipientEntry entry) {
        this.callbacks = host;
        this.entry = entry;
    }

    @Override
    protected ListAdapter doInBackground(Void... voids) {
        RecipientPopupHelper popupHelper = new RecipientPopupHelper(LayoutInflater.from(this.callbacks.layout.context), this.callbacks.layout.context);
        RecipientAlternatesAdapter adapter = new RecipientAlternatesAdapter(this.callbacks.layout.getContext(), this.entry, new AdapterSelectionListener(this), popupHelper);
        popupHelper.setDismissCallback(new PopupDismissListener(this));
        return adapter;
    }

    @Override
    protected void onPostExecute(ListAdapter adapter) {
        SkinRecipientLayout hostLayout = this.callbacks.layout;
        hostLayout.popup.setAnchorView(hostLayout);
        // A negative offset equal to the layout's measured height moves the popup up, so it
        // overlaps the layout instead of opening below it.
        hostLayout.popup.setVerticalOffset(-1 * hostLayout.getMeasuredHeight());
        hostLayout.popup.setAdapter(adapter);
        hostLayout.popup.setOnItemClickListener(new PopupItemClickListener(this));
        hostLayout.popup.show();
        // getListView returns a list only after show, so the choice mode and the checked row are
        // set after the popup is displayed.
        AbsListView listView = hostLayout.popup.getListView();
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        if (this.selectedIndex != -1) {
            listView.setItemChecked(this.selectedIndex, true);
            this.selectedIndex = -1;
        }

    }
}
