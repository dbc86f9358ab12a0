/*
 * Wraps an AndroidX activity-result launcher so a caller can start an Intent and get its
 * ActivityResult through a plain callback. The constructor registers once, and each launch stores
 * the callback that the registered handler later forwards results to.
 */
package app.bible.tools;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

public class ActivityLauncher {

    public interface ResultCallback {

        void onResult(ActivityResult result);
    }

    private ResultCallback callback;
    private final ActivityResultLauncher<Intent> launcher;

    /**
     * Registration happens here, and AndroidX requires it before the activity reaches STARTED, so
     * create this object during onCreate or earlier.
     */
    public ActivityLauncher(AppCompatActivity activity) {
        launcher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        handleResult(result);
                    }

                    public void handleResult(ActivityResult result) {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                });
    }

    public void launch(Intent intent, ResultCallback callback) {
        try {
            if (launcher != null && intent != null) {
                launcher.launch(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the callback from the latest launch receives results. It is stored even when the
        // intent is null or launching threw.
        this.callback = callback;
    }
}
