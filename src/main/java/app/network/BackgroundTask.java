/*
 * Runs a task in three phases. onPreExecute runs on the caller's thread, doInBackground runs on a
 * new maximum-priority thread, and onPostExecute is then posted to the main thread. While the work
 * runs, publishProgress lets it post onProgress calls to the main thread as well.
 */
package app.network;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BackgroundTask {
    private final Activity activity;

    public BackgroundTask(final Context context) {
        // Only an Activity context is kept. Any other context makes runOnMainThread fall back to a
        // Handler on the main looper.
        activity = context instanceof Activity ? (Activity) context : null;
    }

    protected abstract void onPreExecute();
    protected abstract void doInBackground();
    protected abstract void onProgress(final int progress);
    protected abstract void onPostExecute();

    private void runOnMainThread(final Runnable action) {
        if (activity != null) {
            // runOnUiThread runs the action at once when already on the UI thread; otherwise it is
            // queued, as in the Handler branch.
            activity.runOnUiThread(action);
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    protected void publishProgress(final int progress) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onProgress(progress);
            }
        });
    }

    protected void execute() {
        onPreExecute();

        final Runnable thread = new Runnable() {
            @Override
            public void run() {
                doInBackground();
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute();
                    }
                };
                runOnMainThread(runnable);
            }
        };
        final Thread background = new Thread(thread);
        background.setPriority(Thread.MAX_PRIORITY);
        background.start();
    }
}
