/*
 * Decides whether the app as a whole is in the foreground or the background, from activity resume
 * and pause callbacks. A resume cancels any pending background check and marks the app foreground.
 * A pause schedules a check on the main looper 500 ms later, so switching between activities does
 * not count as leaving the app. Registered listeners are told only when the state actually flips.
 * register must run before getInstance. The listener list is a CopyOnWriteArrayList, so adding or
 * removing listeners while a notification is running does not disturb that loop.
 */
package com.wellara.mediafoundation.mediafoundation.Utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quavatro.meelivevideo.Log;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听程序是否在前后台
 */
public class LifecycleChangeListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Starts true, so the first resume after launch sees no prior background state and fires no
     * onBecameForeground; only a return after a background verdict does.
     */
    public boolean isForeground = true;
    /**
     * Set true on pause and false on resume; the delayed check reads it to learn whether some
     * activity resumed within the 500 ms window.
     */
    public boolean isPaused = true;
    public Handler handler;
    public List<Listener> listeners;
    /**
     * The most recent pending background check, kept so that both resume and pause can cancel it
     * before anything else happens.
     */
    public Runnable backgroundCheckRunnable;
    public static LifecycleChangeListener instance;

    public LifecycleChangeListener() {
        handler = new Handler(Looper.getMainLooper());
        listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Creates and registers the single instance on the first call only; later calls return that
     * instance and ignore the app argument.
     */
    public static LifecycleChangeListener register(Application app) {
        if (instance == null) {
            instance = new LifecycleChangeListener();
            app.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static LifecycleChangeListener getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised - invoke " + "at least once with parameterised init/getDefault");
        }
        return instance;
    }

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d("MediaFoundation", ":" + activity.toString() + ":" + "onCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d("MediaFoundation",":onActivityResumed");
        isPaused = false;
        // The previous value is captured before it is overwritten, because it alone decides
        // whether listeners hear about a return to the foreground.
        boolean wasBackground = !isForeground;
        isForeground = true;

        // Cancelling here means a pause followed by a resume within 500 ms never produces a
        // background verdict.
        if (backgroundCheckRunnable != null) {
            handler.removeCallbacks(backgroundCheckRunnable);
        }

        if (wasBackground) {
            Log.i("MediaFoundation","went foreground");
            // A listener that throws is logged and skipped, so the listeners after it are still
            // notified.
            Iterator<Listener> it = listeners.iterator();


            while (it.hasNext()) {
                Listener l = it.next();
                try {
                    if (l != null) {
                        l.onBecameForeground();
                    }

                } catch (Exception e) {
                    Log.e("Listener threw exception!" + e);
                }
            }
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {

        isPaused = true;
        // Dropping the earlier check first keeps at most one check pending.
        if (backgroundCheckRunnable != null) {
            handler.removeCallbacks(backgroundCheckRunnable);
        }

        // Example: activity A pauses at t=0 and activity B resumes at t=200 ms; the resume removes
        // this runnable and nothing fires. If nothing resumes, then at t=500 ms the runnable sees
        // isForeground and isPaused both true, flips the state and notifies each listener once; in
        // any other state it only logs.
        handler.postDelayed(backgroundCheckRunnable = new Runnable() {
            @Override
            public void run() {
                if (isForeground && isPaused) {
                    isForeground = false;
                    Log.i("MediaFoundation","went background");
                    for (Listener l : listeners) {
                        try {
                            if (l != null) {
                                l.onBecameBackground();
                            }
                        } catch (Exception e) {
                            Log.e("Listener threw exception!" + e);
                        }
                    }
                } else {
                    Log.i("MediaFoundation","still foreground");
                }
            }
        }, 500);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Removes one occurrence, matched by equals; the list accepts duplicates, so a listener added
     * twice is notified twice until it is removed twice.
     */
    public void removeListener(Listener listener) {
        Log.d("MediaFoundation", "LifecycleChangeListener removeListener: " + listener.getClass().getName());
        listeners.remove(listener);
    }

    public void addListener(Listener listener) {
        Log.d("MediaFoundation","LifecycleChangeListener addListener: " + listener.getClass().getName());
        listeners.add(listener);
    }

}
