/*
 * Sets up the image loader and Firebase when the process starts, and holds one static Google
 * Analytics tracker shared by the whole app. The tracker is created lazily by whichever method
 * runs first. startAnalytics builds it from a fixed tracking id with exception, advertising-id and
 * activity tracking turned on. getDefaultTracker builds it from R.xml.global_tracker. After that,
 * both methods reuse the same static instance. startAnalytics also sets the screen name and sends
 * a screen-view hit each time it is called.
 */
package br.inpe.dsa.app.mapsat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ConfigAnalytics extends Application {
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    Activity activity;

    @Override
    public void onCreate() {
        super.onCreate();
        // ImageLoader gets its configuration once per process here, so later
        // ImageLoader.getInstance().loadImage calls, such as the widget's, find it already set up.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        FirebaseApp.initializeApp(this);
    }

    public void startAnalytics(Activity activity, String screenName) {
        this.activity = activity;

        //inicia config analytics
        analytics = GoogleAnalytics.getInstance(this.activity);
        // The period is in seconds, so queued hits are sent every 1800 s, which is 30 minutes.
        analytics.setLocalDispatchPeriod(1800);
        // Reuses any tracker set earlier, including one from getDefaultTracker.
        if (tracker == null) {
            tracker = analytics.newTracker("UA-00000000-0"); // CONFIGURE SEU TRACKING ID
            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);
        }

        tracker.setScreenName(screenName);
        Log.i("Screen Name", ": " + screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Builds the tracker from XML only when none exists. Otherwise it returns the one from
     * startAnalytics, whose screen name may already be set.
     */
    synchronized public Tracker getDefaultTracker(Context context) {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
        }
        return tracker;
    }
}
