/*
 * Opens the parallel view on John 3:16 (book 43, chapter 3, verses "16") from version 1, after
 * installing two versions. The tests check that the opened version's text heads the screen and
 * that the other version fills the single list row. shareThrough taps that row, picks a menu
 * option by its id, and returns the activity started next, whose EXTRA_INTENT holds the actual
 * send intent. Option 2 shares the row's text. Option 3 opens a dialog whose second action writes
 * a JPEG to the cache and shares it through the file provider.
 */
package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** John 3:16 in the two stand-in versions side by side, opened as the reader opens it. */
@RunWith(RobolectricTestRunner.class)
public class ParaleloActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ParaleloActivity activity;
    private ListView rows;

    @Before
    public void openJohn316() {
        Versions.install(0, 0);
        Versions.install(1, 0);
        Intent intent = new Intent(context, ParaleloActivity.class).putExtra("id_biblia", 1)
                .putExtra("id_libro", 43).putExtra("capitulo", 3).putExtra("versiculos", "16");
        activity = Robolectric.buildActivity(ParaleloActivity.class, intent).setup().get();
        rows = activity.findViewById(R.id.ListView_versiculos_paralelo);
    }

    /** Taps the other version's row and then an option of its menu; returns what was started. */
    private Intent shareThrough(long option) {
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.listView_dialog_lista);
        // Options are matched by item id rather than position, so reordering the menu keeps the
        // test working; the click passes no view.
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (options.getAdapter().getItemId(i) == option) {
                options.performItemClick(null, i, option);
            }
        }
        // Idles so that any work the option posts has run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheRangeInBothVersionsAndSharesItsText() {
        String header = ((TextView) activity.findViewById(R.id.versiculo_cabecera)).getText().toString();
        assertTrue(header, header.startsWith("Reina-Valera 1909\n16 Porque de tal manera amó Dios al mundo"));
        assertEquals(1, rows.getAdapter().getCount());
        String other = ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.TextView_versiculo_paralelo)).getText().toString();
        assertTrue(other, other.startsWith("King James Version\n16 For God so loved the world"));

        // The tapped row is the King James one, so the shared text is its verse and not the
        // header's.
        Intent send = shareThrough(2).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("For God so loved the world"));
    }

    @Test
    public void sharesTheDifferenceAsAnImageFile() {
        shareThrough(3);
        Dialog difference = ShadowDialog.getLatestDialog();
        difference.findViewById(R.id.linearLayout_dialog_edittext_accion_2).performClick();

        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI names the fileProvider authority and cache/captura.jpg, and the file
        // behind it must be non-empty.
        assertEquals("content://com.telrazo.lasantabiblia.fileProvider/cache/captura.jpg", image.toString());
        assertTrue(new File(context.getCacheDir(), "captura.jpg").length() > 0);
    }
}
