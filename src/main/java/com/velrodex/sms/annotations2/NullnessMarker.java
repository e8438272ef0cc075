/*
 * Empty package-private marker interface carrying the restricted and nullness-scope annotations.
 */
package com.velrodex.sms.annotations2;

import com.velrodex.sms.nullness.NullnessScope;
import com.velrodex.sms.platform.Restricted;

@Restricted
@NullnessScope
interface NullnessMarker {

}
