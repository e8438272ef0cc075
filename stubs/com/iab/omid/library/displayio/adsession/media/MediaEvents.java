/*
 * Stand-in for the IAB Open Measurement SDK (OM SDK, partner build), which no registry this build
 * reaches serves. Only the members the app calls. No measurement vendor is reached: the SDK never
 * becomes active, so no ad session can be made (the factories refuse, as the real SDK does before
 * activation).
 */
package com.iab.omid.library.displayio.adsession.media;

/** Made only from an ad session, which this stand-in never makes. */
public abstract class MediaEvents {
    public abstract void start(float duration, float mediaPlayerVolume);

    public abstract void firstQuartile();

    public abstract void midpoint();

    public abstract void thirdQuartile();

    public abstract void complete();

    public abstract void skip();

    public abstract void pause();

    public abstract void resume();

    public abstract void volumeChange(float mediaPlayerVolume);
}
