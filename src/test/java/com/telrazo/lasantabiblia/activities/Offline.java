package com.telrazo.lasantabiblia.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * Test helper: while open, the app's HTTP and HTTPS connections go through a proxy on a closed
 * loopback port, so every request fails as it does on a device with no connection.
 */
final class Offline implements AutoCloseable {
    private static final String[] SCHEMES = {"http", "https"};

    Offline() {
        for (String scheme : SCHEMES) {
            System.setProperty(scheme + ".proxyHost", System.getProperty("stub.ip", "127.0.0.1"));
            System.setProperty(scheme + ".proxyPort", "1");
        }
    }

    /** Gives the failed requests time to come back to the main thread. */
    void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Override
    public void close() {
        for (String scheme : SCHEMES) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
    }
}
