/*
 * Drives the maps screen through three openings in order. With HTTP and HTTPS sent to a dead
 * proxy, it expects the no-connection message and an empty list. Then, reaching StandIn, it waits
 * for the list, taps the single row and checks the subtitle and the image the WebView loads. A
 * last opening must show the row at once.
 */
package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MapasBiblicosActivityTest {
    @Before
    public void startServer() {
        StandIn.start();
    }

    private static MapasBiblicosActivity open() {
        return Robolectric.buildActivity(MapasBiblicosActivity.class).setup().get();
    }

    private static ListView maps(MapasBiblicosActivity activity) {
        return activity.findViewById(R.id.lista_mapas);
    }

    @Test
    public void offlineSaysSoThenListsTheServersMapsDownloadsOneAndTheNextStartListsThemAtOnce() throws Exception {
        try (Offline offline = new Offline()) {
            MapasBiblicosActivity activity = open();
            // Pumps the main looper for about a second (50 rounds of 20 ms), so the failed
            // requests' callbacks reach the screen before the message is read.
            offline.settle();
            assertEquals("Sin conexión a internet", Versions.message(activity));
            assertEquals(0, maps(activity).getCount());
        }

        MapasBiblicosActivity activity = open();
        ListView list = maps(activity);
        Versions.idleUntil(() -> list.getCount() > 0);
        // Only the device language's map of the stand-in's two.
        assertEquals(1, list.getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TextView subtitle = activity.findViewById(R.id.action_bar_subtitulo_mapas);
        Versions.idleUntil(() -> subtitle.getText().toString().equals("Palestina en tiempos de Jesús"));
        WebView map = activity.findViewById(R.id.webView_mapas_biblicos);
        assertTrue(shadowOf(map).getLastLoadedUrl().endsWith("/mapas/es/palestina.jpg"));

        // There is no wait here, so the row must already be listed when setup returns.
        assertEquals(1, maps(open()).getCount());
    }
}
