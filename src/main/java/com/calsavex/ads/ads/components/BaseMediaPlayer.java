/*
 * Tracks playback of an ad's media and sends tracking beacons for playback events, leaving the
 * actual playback to subclasses through the abstract play-control methods. Event names map to
 * beacon URL lists supplied by setEvents, and signalEventOnce keeps each event to a single send
 * until stop() resets the record. An inner Timer polls the subclass's playback position every 20
 * ms and turns it into elapsed whole seconds for its listeners, which addProgressEventsHandler
 * uses for the quartile beacons. Subclasses are expected to call initTimer before adding progress
 * handlers or starting the timer, and notifyStarted and onPlayerComplete to reach start and
 * completion listeners.
 */
package com.calsavex.ads.ads.components;

import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;

import com.calsavex.ads.Controller;
import com.calsavex.ads.ads.AdUnit;
import com.calsavex.ads.exceptions.DIOError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class BaseMediaPlayer {

    protected final ArrayList<OnCompletionListener> onCompletionListeners = new ArrayList<>();
    protected final ArrayList<OnStartListener> onStartListeners = new ArrayList<>();
    protected final ArrayList<OnErrorListener> onErrorListeners = new ArrayList<>();
    /**
     * Raw map from event name to the list of beacon URLs for it; empty until setEvents, so
     * signalEvent sends nothing before then.
     */
    private HashMap events = new HashMap();
    /**
     * Names of events already sent; any key present blocks a repeat send until stop() clears it.
     */
    protected final HashMap<String, Boolean> signaledOnce = new HashMap<>();
    protected Timer timer;
    protected boolean isStarted = false;
    /**
     * Media length in seconds; initTimer multiplies it by 1000 for the countdown.
     */
    protected double duration;

    public BaseMediaPlayer(double duration) {
        this.duration = duration;
    }

    public void addOnCompleteListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListeners.add(onCompletionListener);
    }

    public void addOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListeners.add(onErrorListener);
    }

    public void addOnStartListener(OnStartListener onStartListener) {
        this.onStartListeners.add(onStartListener);
    }

    /**
     * Expects timer to have been created by initTimer; with timer still null the addListener call
     * below throws.
     */
    protected void addProgressEventsHandler() {
        // Marks are whole seconds of playback. With a duration of 30, midpoint is 15,
        // firstQuartile is 7 and thirdQuartile is 22. Under 4 seconds, firstQuartile is 0 and
        // fires on the first tick. Ticks come every 20 ms, so each second value repeats, and
        // signalEventOnce keeps each mark to one send.
        final int midpoint = (int) Math.floor(this.duration / 2);

        final int firstQuartile = (int) Math.floor(this.duration / 4);
        final int thirdQuartile = (int) Math.floor(this.duration * 3 / 4);

        timer.addListener(new TimerListener() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onTick(int secs) {

                if (secs == midpoint) {
                    signalEventOnce("midpoint");
                }

                if (secs == firstQuartile) {
                    signalEventOnce("firstQuartile");
                }

                if (secs == thirdQuartile) {
                    signalEventOnce("thirdQuartile");
                }
            }
        });
    }

    public abstract int getCurrentPosition();

    public abstract double getMediaDuration();

    public void impressed() {
        signalEventOnce("impressionEvent");
    }

    /**
     * Replaces any earlier timer, cancelling it and dropping its listeners so old progress
     * handlers stop firing. The new timer is built but not started. For example, 30.5 seconds
     * gives a 30500 ms countdown.
     */
    protected void initTimer(double duration) {
        this.duration = duration;

        if (this.timer != null) {
            this.timer.cancel();
            this.timer.removeListeners();
        }

        this.timer = new Timer((long) (duration * 1000));
    }

    public abstract boolean isPlaying();

    protected abstract boolean isViewable();

    /**
     * The start beacon goes out only once, but the listeners run on every call. Adding or removing
     * a listener from inside onStart would throw ConcurrentModificationException during this loop.
     */
    protected void notifyStarted() {

        this.signalEventOnce("start");

            for (OnStartListener onStartListener : this.onStartListeners) {
                onStartListener.onStart();
            }

    }

    /**
     * As with start, the complete beacon is sent once while the listeners run on every call.
     */
    protected void onPlayerComplete() {
        this.signalEventOnce("complete");

            for (OnCompletionListener onCompletionListener : this.onCompletionListeners) {
                onCompletionListener.onComplete();
            }

    }

    public abstract void pause();

    public abstract void prepareMediaPlayer(Context context, Uri uri, OnMediaPlayerPreparedListener onMediaPlayerPreparedListener);

    public abstract void release();

    public void removeOnCompleteListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListeners.remove(onCompletionListener);
    }

    public void removeOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListeners.remove(onErrorListener);
    }

    public abstract void resume();

    public void setEvents(HashMap<String, ArrayList<String>> hashMap) {
        this.events = hashMap;
    }

    /**
     * Sends one beacon per URL registered for the event. A URL gets an in_view flag of 1 or 0 only
     * when it contains Controller.uri and the event is in VideoEvents.IN_VIEW_EVENTS; other URLs
     * go out unchanged.
     */
    public void signalEvent(String eventName) {
        List<String> uris = (List<String>) this.events.get(eventName);
        if (uris != null) {
            for (String url : uris) {

                if (url.contains(Controller.uri) && VideoEvents.IN_VIEW_EVENTS.contains(eventName)) {
                    int inView = isViewable() ? 1 : 0;
                    url += "&in_view=" + inView;
                }

                AdUnit.callBeacon(url);
            }
        }

    }

    /**
     * Synchronized so that timer ticks and player callbacks arriving together cannot both pass the
     * containsKey check and send the same event twice.
     */
    protected synchronized void signalEventOnce(String eventName) {
        if (!this.signaledOnce.containsKey(eventName)) {
            this.signaledOnce.put(eventName, true);
            this.signalEvent(eventName);
        }
    }

    /**
     * Resets the player to a blank state: no timer, no listeners, no beacon URLs and no record of
     * sent events. A later session needs setEvents and initTimer again.
     */
    public void stop() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        this.onStartListeners.clear();
        this.onCompletionListeners.clear();
        this.onErrorListeners.clear();
        this.events.clear();
        this.signaledOnce.clear();
    }

    /**
     * onTick receives whole seconds elapsed, not the remaining time.
     */
    public abstract static class TimerListener {
        public abstract void onFinish();

        public abstract void onTick(int i);
    }

    public abstract static class OnCompletionListener {
        public abstract void onComplete();
    }

    public abstract static class OnMediaPlayerPreparedListener {
        public abstract void onMediaPlayerPrepared();

        public abstract void onMediaPlayerPreparedError(DIOError dioError);
    }

    public abstract static class OnErrorListener {
        public abstract void onError(DIOError dioError);
    }

    public abstract static class OnStartListener {
        public abstract void onStart();
    }

    /**
     * Inner class so that each tick can read the enclosing player's position and playing state.
     */
    public class Timer {
        private CountDownTimer countDownTimer;
        long duration;
        ArrayList<TimerListener> listeners = new ArrayList<>();
        /**
         * Milliseconds left, refreshed on every tick, so resume() can rebuild the countdown from
         * where it stopped.
         */
        long remaining;

        public Timer(long duration) {
            this.duration = duration;
            this.remaining = duration;

            this.initCountDown();
        }

        void initCountDown() {
            // Android's CountDownTimer cannot be paused, so pausing cancels it and resuming builds
            // a new one from remaining.
            this.countDownTimer = new CountDownTimer(this.remaining, 20L) {

                public void onFinish() {
                    Iterator it = BaseMediaPlayer.Timer.this.listeners.iterator();
                    while (it.hasNext()) {
                        ((TimerListener) it.next()).onFinish();
                    }
                }

                public void onTick(long millisUntilFinished) {
                    // pause here resolves to Timer.pause, which cancels the countdown. This tick
                    // still reports progress.
                    if (!isPlaying()) {
                        pause();
                    }

                        // Remaining time is taken from the player's real position rather than the
                        // countdown's estimate, so stalls in playback delay the marks. If reading
                        // the position throws, the countdown's own value is used for this tick.
                        try {
                            millisUntilFinished = BaseMediaPlayer.Timer.this.duration - (long) BaseMediaPlayer.this.getCurrentPosition();
                        } catch (Exception e) {
                            // don't need to fail, waiting next time
                        }

                    BaseMediaPlayer.Timer.this.remaining = millisUntilFinished;
                    // Elapsed seconds, rounded down. With a duration of 30000 ms and a position of
                    // 15020 ms, remaining is 14980 and secs is 15.
                    int secs = (int) Math.floor((BaseMediaPlayer.Timer.this.duration - millisUntilFinished) / 1000.0);
                    for (TimerListener tickListener : BaseMediaPlayer.Timer.this.listeners) {
                        tickListener.onTick(secs);
                    }
                }
            };
        }

        public void addListener(TimerListener timerListener) {
            this.listeners.add(timerListener);
        }

        public void cancel() {
            this.countDownTimer.cancel();
        }

        public void pause() {
            this.countDownTimer.cancel();
        }

        public void removeListeners() {
            this.listeners.clear();
        }

        /**
         * Restarts from remaining, not from the full duration, and starts the new countdown at
         * once.
         */
        public void resume() {
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
                this.countDownTimer = null;
            }
            this.initCountDown();
            this.start();
        }

        /**
         * Needed after construction, since neither the constructor nor initCountDown starts the
         * countdown.
         */
        public void start() {
            this.countDownTimer.start();
        }
    }
}
