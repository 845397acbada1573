package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (the served play-services-analytics needs an implementation that
 * is not served): it hands out trackers that log their hits instead of sending them.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Hits are logged at once, so there is no queue to dispatch.
     */
    public void setLocalDispatchPeriod(int seconds) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /**
     * A tracker configured by an XML resource, named after that resource.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker("xml:" + configResId);
    }
}
