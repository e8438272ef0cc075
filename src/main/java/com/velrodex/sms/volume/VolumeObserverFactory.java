/*
 * Wraps the VolumeObserver constructor, so that observers are created through an instance of this
 * class that can be replaced.
 */
package com.velrodex.sms.volume;

import android.content.Context;
import android.os.Handler;

public class VolumeObserverFactory {

    public VolumeObserver create(Handler handler, Context context, VolumeRatio ratioCalculator, VolumeListener listener) {
        return new VolumeObserver(handler, context, ratioCalculator, listener);
    }

}
