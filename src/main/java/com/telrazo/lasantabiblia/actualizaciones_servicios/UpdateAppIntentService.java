/*
 * Runs an update check on the IntentService worker thread and holds that thread until the checker
 * answers or a time limit passes. The not-found and error callbacks set the shared cancelled flag
 * that the polling loop reads, and progress reports are ignored.
 */
package com.telrazo.lasantabiblia.actualizaciones_servicios;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;

import k2.UpdateListener;

import n2.Keys;

import x1.UpdateChecker;

public class UpdateAppIntentService extends IntentService implements UpdateListener {

    private boolean cancelled = false;
    private int attempts = 0;

    public UpdateAppIntentService() {
        super("updateAppIntentService");
    }

    @Override public void onHandleIntent(Intent intent) {
        UpdateChecker checker = new UpdateChecker(this);
        if (checker.shouldCheck()) {
            checker.startCheck(this);
            // Wait one second at a time until the check reports back or the attempts run out
            while (!cancelled) {
                SystemClock.sleep(1000L);
                attempts++;
                // attempts counts whole seconds slept, so if no callback arrives the service gives
                // up after about Keys.MAX_WAIT_SECONDS seconds.
                if (attempts >= Keys.MAX_WAIT_SECONDS)
                    break;
            }
        }
    }

    @Override public void onUpdateNotFound(String message) { cancelled = true; }

    @Override public void onUpdateProgress(String message, int percent) {}

    @Override public void onUpdateError(String message) { cancelled = true; }

}
