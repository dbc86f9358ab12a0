package app.listeners;

import android.os.Bundle;

/** What RemoteConfigTask reports about one request, on the main thread. */
public interface ConfigListener {
    /**
     * Each call carries its request's url, so one listener can tell several requests apart.
     */
    void onConfigReceived(String url, Bundle values);
    void onParseFailed(String url);
    void onRequestFailed(String url);
}
