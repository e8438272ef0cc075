/*
 * Stand-in for the analytics-utils library's partner presenter (com.analyticsutils.core, used by the
 * bundled EULA popup manager net.dravefen.EulaPopupManager); the library is absent from the source and
 * not served. A partner app shows its own EULA, so the manager skips its popup for it.
 */
package com.analyticsutils.core.ui;

public class PartnerPopupPresenter extends PopupPresenter {
}
