package com.telrazo.lasantabiblia;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test set-up, before each test's app starts: on a device each start of the app has its own
 * WorkManager, LocalBroadcastManager, snackbar manager and FileProvider paths; the ones an earlier
 * test's app left in these libraries' static fields are dropped. Registered in META-INF/services.
 */
public class FreshStart implements TestEnvironmentLifecyclePlugin {
    /**
     * Pairs of class name and static field. Nulling each one makes the next call that asks for the
     * instance build a new one for the new app.
     */
    private static final String[][] SINGLES = {
            {"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
            {"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance"},
            {"androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance"},
            {"com.google.android.material.snackbar.SnackbarManager", "snackbarManager"},
    };

    @Override
    public void onSetupApplicationState() {
        // Goes through the test's context class loader, since the app's classes and their static
        // fields are reached through it.
        ClassLoader app = Thread.currentThread().getContextClassLoader();
        try {
            for (String[] single : SINGLES) {
                // The target is null because the fields are static.
                field(app, single[0], single[1]).set(null, null);
            }
            ((Map<?, ?>) field(app, "androidx.core.content.FileProvider", "sCache").get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field stops every test instead of leaving an earlier app's
            // state in place.
            throw new IllegalStateException(e);
        }
    }

    private static Field field(ClassLoader loader, String type, String name) throws ReflectiveOperationException {
        // Initialising the class first means its static initialiser cannot later overwrite the
        // cleared value.
        Field field = Class.forName(type, true, loader).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
