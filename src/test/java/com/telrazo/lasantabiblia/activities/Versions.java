package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.sync.CatalogSync;
import stub.StandIn;
import sync.SyncCallback;

/**
 * Test helper: versions installed as a user installs them, from the stand-in's catalogue through
 * the catalogue screen. Versions.install(0, 0) installs the first version of the first language
 * tab (the stand-in's Spanish Reina-Valera 1909, id 1); install(1, 0) its English KJV, id 2;
 * install(2, 0) its Hebrew sample, id 3.
 */
public final class Versions {
    /**
     * Not instantiable; only static helpers.
     */
    private Versions() {
    }

    /** Runs posted main-thread work until done holds, while background threads finish. */
    public static void idleUntil(BooleanSupplier done) {
        // Waits at most about 6000 × 10 ms = 60 s of sleep, plus the idle time. Each pass runs
        // posted main-thread work, then sleeps so background threads can get on.
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // The check is repeated because the loop also ends when the count runs out.
        if (!done.getAsBoolean()) fail("timed out");
    }

    /** Fills the catalogue from the stand-in when it is empty, as the start's update does. */
    public static void loadCatalogue(Context context) {
        StandIn.start();
        // done[0] ends the wait on either outcome; done[1] marks that the outcome was a failure.
        final boolean[] done = new boolean[2];
        CatalogSync sync = new CatalogSync(context, new SyncCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailure() {
                done[0] = done[1] = true;
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        // When no sync is needed, no callback will come, so waiting here would only time out.
        if (!sync.needsSync()) return;
        sync.execute();
        idleUntil(() -> done[0]);
        // Fails after the wait, so a failed load is reported as such and not as a timeout.
        if (done[1]) fail("catalogue not loaded");
    }

    /** Opens the catalogue screen as MainActivity does, after loading the catalogue. */
    public static CatalogoVersionesActivity open() {
        loadCatalogue(RuntimeEnvironment.getApplication());
        // setup() runs create, start and resume; the idle then runs the page work those steps
        // posted.
        CatalogoVersionesActivity activity = Robolectric.buildActivity(CatalogoVersionesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The version list of a language tab. */
    public static ListView list(CatalogoVersionesActivity activity, int tab) {
        // Pages are found by the tag "f" + tab. The page must already exist, or findFragmentByTag
        // gives null and this throws.
        View page = activity.getSupportFragmentManager().findFragmentByTag("f" + tab).getView();
        return page.findViewById(R.id.listview_versiones_idioma);
    }

    /**
     * Taps a row's download or delete icon and confirms; returns the dialog that the confirmation
     * opened (the download's progress dialog), or null.
     */
    public static Dialog tapAndConfirm(ListView list, int row) {
        // A fresh row view from the adapter carries the same click handling as the row on screen.
        list.getAdapter().getView(row, null, list).findViewById(R.id.imageView_version_action).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.linearLayout_dialog_informacion_accion_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog next = ShadowDialog.getLatestDialog();
        // When the latest dialog is still the confirmation, nothing new opened, as after a delete.
        return next == confirm ? null : next;
    }

    /** Installs a version through the catalogue screen and waits for its download to end. */
    public static void install(int tab, int row) {
        CatalogoVersionesActivity activity = open();
        Dialog progress = tapAndConfirm(list(activity, tab), row);
        // Precondition: the row is a version not yet installed. Otherwise no progress dialog opens
        // and progress is null.
        idleUntil(() -> !progress.isShowing());
        activity.finish();
    }

    /** The text of the message (snackbar) that a screen shows, or null. */
    public static String message(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first; the first snackbar text in child order is returned.
     */
    private static String find(View view) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = find(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }
}
