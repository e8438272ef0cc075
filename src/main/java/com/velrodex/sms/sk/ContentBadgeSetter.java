/*
 * Sets the app badge count by calling the setAppBadgeCount method of the content provider at a
 * fixed badge URI, passing the count under app_badge_count in a Bundle.
 */
package com.velrodex.sms.sk;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class ContentBadgeSetter extends BadgeCounter {
    private final Uri BADGE_URI;

    public ContentBadgeSetter(Context context) {
        super(context);
        this.BADGE_URI = Uri.parse("content://com.android.badge/badge");
    }

    @Override // com.velrodex.sms.sk.BadgeCounter
    public void setBadgeCount(int count) throws BadgeException {
        Bundle bundle = new Bundle();
        bundle.putInt("app_badge_count", count);
        this.context.getContentResolver().call(this.BADGE_URI, "setAppBadgeCount", (String) null, bundle);
    }
}
