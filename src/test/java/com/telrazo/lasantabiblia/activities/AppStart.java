package com.telrazo.lasantabiblia.activities;

import android.content.Context;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.WorkManagerInitializer;
import androidx.work.impl.WorkManagerImpl;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test helper: each app start has its own WorkManager (set up by the manifest's startup provider,
 * which Robolectric doesn't run), LocalBroadcastManager and FileProvider paths. Those that an
 * earlier test's app left in the libraries' static fields are dropped.
 */
final class AppStart {
    private AppStart() {
    }

    static void fresh(Context app) throws Exception {
        for (Field single : new Field[]{WorkManagerImpl.class.getDeclaredField("sDefaultInstance"),
                WorkManagerImpl.class.getDeclaredField("sDelegatedInstance"),
                LocalBroadcastManager.class.getDeclaredField("mInstance")}) {
            single.setAccessible(true);
            single.set(null, null);
        }
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        new WorkManagerInitializer().create(app);
    }
}
