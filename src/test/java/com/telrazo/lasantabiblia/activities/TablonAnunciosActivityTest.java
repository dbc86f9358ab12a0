/*
 * Checks that the announcement board shows only what the start's AnnouncementBoardSync fetched,
 * and that opening it clears the stored highlight flag. StartSync.run first runs the sync inside
 * an Offline block, where it must fail and leave the board with no tabs. It then runs the sync
 * online, so the board shows one tab per fetched announcement.
 */
package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.telrazo.lasantabiblia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sync.AnnouncementBoardSync;
import stub.StandIn;

@RunWith(RobolectricTestRunner.class)
public class TablonAnunciosActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        // Runs before each test, so StandIn is started before any sync task executes.
        StandIn.start();
    }

    private static TablonAnunciosActivity open() {
        TablonAnunciosActivity activity = Robolectric.buildActivity(TablonAnunciosActivity.class).setup().get();
        // Idling the main looper lets the board's posted fragment and tab work finish before the
        // caller inspects the tabs.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static TabLayout tabs(TablonAnunciosActivity activity) {
        return activity.findViewById(R.id.TabLayout_tablon_anuncios);
    }

    @Test
    public void theBoardShowsATabPerAnnouncementOnceTheStartHasFetchedItAndClearsItsHighlight() {
        try (Offline offline = new Offline()) {
            assertFalse(StartSync.run(callback -> new AnnouncementBoardSync(context, callback)));
        }
        // A failed fetch leaves nothing to show: the board opens with zero tabs.
        assertEquals(0, tabs(open()).getTabCount());

        assertTrue(StartSync.run(callback -> new AnnouncementBoardSync(context, callback)));
        // Opens the preferences file named after the package with mode 0 (MODE_PRIVATE) to set and
        // read the highlight flag.
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
        // commit writes synchronously, so the flag is already stored when the activity opens on
        // the next line.
        prefs.edit().putBoolean("tablon_anuncios_highlight", true).commit();
        TablonAnunciosActivity activity = open();

        // Two tabs, one per fetched announcement; the first is titled "Bienvenida".
        assertEquals(2, tabs(activity).getTabCount());
        assertEquals("Bienvenida", tabs(activity).getTabAt(0).getText().toString());
        // Tab 0's page is the fragment tagged "f0", and its text view holds the announcement body.
        TextView first = activity.getSupportFragmentManager().findFragmentByTag("f0").getView()
                .findViewById(R.id.textView_entradaweb_texto);
        assertEquals("Bienvenido al tablón de anuncios", first.getText().toString());
        // Opening the board removes the highlight key entirely rather than setting it to false.
        assertFalse(prefs.contains("tablon_anuncios_highlight"));
    }
}
