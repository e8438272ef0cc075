package com.velrodex.sms.media;

import androidx.media3.common.util.NonNullApi;

/**
 * Empty type that only carries the annotation below.
 */
@NonNullApi
interface ExperimentalMarker {

}
