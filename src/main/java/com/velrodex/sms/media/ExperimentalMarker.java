package com.velrodex.sms.media;

import com.velrodex.sms.mediautil.NonNullApi;

/**
 * Empty type that only carries the annotation below.
 */
@NonNullApi
interface ExperimentalMarker {

}
