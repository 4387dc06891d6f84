/*
 * Keeps a screen-off receiver registered for the service's lifetime and starts
 * UnlockScreenActivity from it.
 */
package com.sma.main.main;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import co.FP.Lockscreen.Fp.UnlockScreenActivity;

// Shows the lock each time the screen goes off, for as long as it runs
public class MainService extends Service {

    /**
     * ACTION_SCREEN_OFF reaches only receivers registered in code, so it is registered in onCreate
     * rather than in the manifest.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent lock = new Intent(context, UnlockScreenActivity.class);
            // Needed to start an activity from a service, which has no task of its own.
            lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(lock);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per service instance, so repeated startService calls do not register
        // a second receiver.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
