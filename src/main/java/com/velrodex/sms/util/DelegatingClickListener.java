/*
 * Forwards each click to the static SimIconAdapter.handleItemClick, together with the view holder
 * and adapter that were captured when the listener was built.
 */
package com.velrodex.sms.util;

import android.view.View;

public final class DelegatingClickListener implements android.view.View.OnClickListener
{
    public final SimIconAdapter.IconViewHolder hostAction;
    public final SimIconAdapter host;
    public DelegatingClickListener(SimIconAdapter.IconViewHolder iconViewHolder,
                            SimIconAdapter simSelectionListAdapter)
    {
        hostAction = iconViewHolder;
        host = simSelectionListAdapter;
    }

    @Override
    public final void onClick(View view)
    {
    	// The stored holder and adapter go first and the clicked view last, so the static handler
    	// knows which holder was tapped.
    	SimIconAdapter.handleItemClick(hostAction, host, view);
    }
}
