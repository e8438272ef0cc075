/*
 * Creates a new VolumeRatio calculator on each call.
 */
package com.velrodex.sms.volume;

public class VolumeRatioFactory {

    public VolumeRatio create() {
        return new VolumeRatio();
    }

}
