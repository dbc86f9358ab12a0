/*
 * Checks that HistoriaCanonBiblicoActivity shows nothing and stores nothing while offline, then
 * downloads the canon history, shows its title and three sections, and on a later start shows as
 * many entries as after the download.
 */
package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.storage.HistoriaCanonContent;
import stub.StandIn;

@RunWith(RobolectricTestRunner.class)
public class HistoriaCanonBiblicoActivityTest {
    @Before
    public void startServer() {
        // Runs before each test; only the first block of the test runs inside Offline.
        StandIn.start();
    }

    private static LinearLayout body(HistoriaCanonBiblicoActivity activity) {
        return activity.findViewById(R.id.linearLayout_historia_canon);
    }

    private static HistoriaCanonBiblicoActivity open() {
        return Robolectric.buildActivity(HistoriaCanonBiblicoActivity.class).setup().get();
    }

    @Test
    public void offlineShowsNothingThenDownloadsTheHistoryAndTheNextStartShowsTheStoredCopy() throws Exception {
        // Closing Offline at the end of this block restores the connection for the opens that
        // follow.
        try (Offline offline = new Offline()) {
            HistoriaCanonBiblicoActivity activity = open();
            offline.settle();
            assertEquals(0, body(activity).getChildCount());
            // The failed attempt leaves no stored HistoriaCanonContent behind.
            assertFalse(new HistoriaCanonContent(activity).exists());
        }

        HistoriaCanonBiblicoActivity activity = open();
        // The download finishes after setup, so the test idles until the body gains children.
        Versions.idleUntil(() -> body(activity).getChildCount() > 0);
        TextView title = body(activity).findViewById(R.id.textView_entradaweb_texto);
        assertEquals("El canon del Antiguo Testamento", title.getText().toString());
        ListView sections = activity.findViewById(R.id.lista_secciones_historia);
        assertEquals(3, sections.getAdapter().getCount());

        // A third start must build as many entries as the download gave.
        assertEquals(body(activity).getChildCount(), body(open()).getChildCount());
    }
}
