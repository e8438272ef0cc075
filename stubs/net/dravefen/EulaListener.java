/*
 * Stand-in for the EULA library's listener (net.dravefen; the library's other classes are absent from
 * the source and not served): it hears the popup state that EulaPopupManager settles on.
 */
package net.dravefen;

import com.analyticsutils.core.async.ResultListener;

public interface EulaListener extends ResultListener {
}
