package com.telrazo.lasantabiblia.activities;

import java.util.function.Function;

import app.task.BaseTask;
import sync.SyncCallback;

/** Test helper: runs one of the start's sync tasks as UpdateChecker does; true when it succeeded. */
final class StartSync {
    private StartSync() {
    }

    static boolean run(Function<SyncCallback, BaseTask> task) {
        final Boolean[] outcome = {null};
        task.apply(new SyncCallback() {
            @Override
            public void onSuccess() {
                outcome[0] = true;
            }

            @Override
            public void onFailure() {
                outcome[0] = false;
            }

            @Override
            public void onProgress(int progress) {
            }
        }).execute();
        Versions.idleUntil(() -> outcome[0] != null);
        return outcome[0];
    }
}
