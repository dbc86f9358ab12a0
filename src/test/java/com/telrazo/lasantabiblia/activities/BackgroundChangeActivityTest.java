/*
 * Loads the catalogue, runs GallerySync through StartSync, opens BackgroundChangeActivity and taps
 * its second picture. The check is byte for byte: the file BackgroundImage points at must equal
 * the gallery file under the stub.data system property named by GalleryZip's second listed
 * background. For that comparison to hold, the list's order and GalleryZip's order have to agree.
 */
package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.lasantabiblia.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.storage.BackgroundImage;
import app.storage.GalleryZip;
import app.sync.GallerySync;

/** The background gallery: a picture chosen is downloaded from the stand-in for the reader. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundChangeActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aChosenPictureBecomesTheReadersBackground() throws Exception {
        Versions.loadCatalogue(app);
        // The screen lists what the sync stored, so the sync must succeed before the activity is
        // built.
        assertTrue(StartSync.run(callback -> new GallerySync(app, callback)));
        BackgroundChangeActivity activity = Robolectric.buildActivity(BackgroundChangeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.RecyclerView_ajuste_background_change);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The download runs after the click returns, so the looper is idled until the screen shows
        // a message.
        Versions.idleUntil(() -> Versions.message(activity) != null);

        assertEquals("El fondo se ha descargado", Versions.message(activity));
        // The picture the cover shows is the one chosen, as the stand-in serves it.
        BackgroundImage background = new BackgroundImage(app);
        assertNotNull(background.decodeImage());
        File served = new File(System.getProperty("stub.data"), "files/galeria/" + new GalleryZip(app).listBackgrounds().get(1));
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(background.toPath()));
    }
}
