/*
 * Builds the verse-over-picture screen from the extras the reader sends and checks its text, its
 * background bitmap and its share action. GallerySync must succeed first so a picture is
 * available. Sharing starts a chooser whose send intent carries a JPEG exposed through the app's
 * file provider, backed by captura.jpg in the cache directory.
 */
package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sync.GallerySync;

/** A verse from the reader over one of the gallery's pictures, shared as an image. */
@RunWith(RobolectricTestRunner.class)
public class VersiculoConFondoActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theChosenVerseOverAPictureIsSharedAsAJpeg() {
        Versions.install(0, 0);
        // The gallery is fetched before the activity is built, so the screen has a picture to
        // draw.
        assertTrue(StartSync.run(callback -> new GallerySync(app, callback)));
        // What the reader sends for John 3:16 selected (the selection is by position in the chapter).
        Intent intent = new Intent().putExtra("id_biblia", 1).putExtra("id_libro", 43).putExtra("capitulo", 3)
                .putIntegerArrayListExtra("array_seleccionados", new ArrayList<>(Arrays.asList(15)));
        // Robolectric sets the intent's component when it builds the activity, so the bare Intent
        // is enough.
        VersiculoConFondoActivity activity = Robolectric.buildActivity(VersiculoConFondoActivity.class, intent).setup().get();

        String text = ((TextView) activity.findViewById(R.id.txt_versiculo_fondo)).getText().toString();
        // The text is passed as the failure message so a mismatch shows what the screen actually
        // built.
        assertTrue(text, text.startsWith("Juan 3:16"));
        assertTrue(text, text.contains("Porque de tal manera amó Dios al mundo"));
        // The background view must hold a BitmapDrawable taken from the fetched gallery.
        assertTrue(((ImageView) activity.findViewById(R.id.fondo_versiculo)).getDrawable() instanceof BitmapDrawable);

        // Clicking share writes the image and starts a chooser; the real send intent sits inside
        // it as EXTRA_INTENT.
        activity.findViewById(R.id.linearLayout_versiculo_fondo_compartir).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI uses the fileProvider authority rather than a file path.
        assertTrue(image.toString().startsWith("content://com.telrazo.lasantabiblia.fileProvider/"));
        // The captured image is written to captura.jpg in the cache directory, so it must be
        // non-empty.
        assertTrue(new File(app.getCacheDir(), "captura.jpg").length() > 0);
    }
}
