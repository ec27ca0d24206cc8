package com.sysalin.malaysia.job;

import android.os.Handler;
import android.os.Looper;

import com.sysalin.malaysia.utilities.CustomModel;

import timber.log.Timber;

/**
 * A periodic reminder while the app runs: every 15 minutes it asks the tab screen, through
 * CustomModel, to reload the inbox so new messages show without user action. scheduleJob may be
 * called on every start of the tab screen; only the first call schedules.
 */
public class ReminderJob {

    public static final long INTERVAL_MILLIS = 15 * 60 * 1000L;

    private static Handler handler;

    private static final Runnable REMIND = new Runnable() {
        @Override
        public void run() {
            Timber.d("reminder job: refresh inbox");
            CustomModel.getInstance().changeState(true);
            handler.postDelayed(this, INTERVAL_MILLIS);
        }
    };

    public static synchronized void scheduleJob() {
        if (handler != null) {
            return;
        }
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(REMIND, INTERVAL_MILLIS);
    }
}
