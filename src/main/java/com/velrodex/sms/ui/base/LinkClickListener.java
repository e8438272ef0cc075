package com.velrodex.sms.ui.base;

import android.view.View;

/**
 * Told when a link that Linkify attached (addLinksInRange / copyWithLinks) is clicked; span is the
 * link's LinkSpec (its url, type and text).
 */
public interface LinkClickListener {
	void onLinkClick(Linkify.LinkSpec span, View v);
}
