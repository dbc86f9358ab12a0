/*
 * Opens MainActivity twice. Before any daily verses exist, the cover shows its welcome text, hides
 * the go-to-verse link and sends a click to the version catalogue. After a version is installed
 * and DailyVersesSync has run, a fresh cover shows a verse whose clicks open the picture screen or
 * the reader at that verse.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.activities.MainActivity;
import com.telrazo.lasantabiblia.activities.Versions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bible.tools.PreferencesHelper;
import app.sync.DailyVersesSync;
import sync.SyncCallback;

/** The main screen's cover: the day's verse from the stand-in, or the way to the catalogue. */
@RunWith(RobolectricTestRunner.class)
public class CoverFragmentTest {

    /**
     * Builds the activity through its full start-up and idles the main looper so posted work has
     * run before any view is read.
     */
    private MainActivity open() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** The last activity that the screen started. */
    private static Intent started(MainActivity host) {
        // Drains the queue of started intents and keeps the last; null when none was started.
        Intent last = null;
        for (Intent next = shadowOf(host).getNextStartedActivity(); next != null; next = shadowOf(host).getNextStartedActivity()) {
            last = next;
        }
        return last;
    }

    @Test
    public void showsTheDaysVerseOnceVersesAndAVersionAreThere() {
        MainActivity host = open();
        TextView verse = host.findViewById(R.id.TextView_versiculo_diario);
        assertTrue(verse.getText().toString().startsWith("Bienvenido"));
        assertEquals(View.INVISIBLE, host.findViewById(R.id.linearLayout_portada_ir_a_versiculo).getVisibility());
        verse.performClick();
        assertEquals("com.telrazo.lasantabiblia.activities.CatalogoVersionesActivity", started(host).getComponent().getClassName());

        Versions.install(0, 0);
        // done[0] ends the wait either way and done[1] records a failure, since onFailure sets
        // both.
        final boolean[] done = new boolean[2];
        new DailyVersesSync(RuntimeEnvironment.getApplication(), new SyncCallback() {
            public void onSuccess() { done[0] = true; }
            public void onFailure() { done[0] = done[1] = true; }
            public void onProgress(int progress) { }
        }).execute();
        Versions.idleUntil(() -> done[0]);
        assertEquals(false, done[1]);

        // A new activity is built so the cover reads the verses just synced.
        host = open();
        verse = host.findViewById(R.id.TextView_versiculo_diario);
        String shown = verse.getText().toString();
        // (?s) lets . cross the newline: a first line like "Juan 3:16" with a space before
        // chapter:verse, then the verse text.
        assertTrue(shown, shown.matches("(?s)\\S.* \\d+:\\d+\\n.+"));
        verse.performClick();
        Intent picture = started(host);
        assertTrue(picture.getBooleanExtra("versiculo_diario", false));
        host.findViewById(R.id.linearLayout_portada_ir_a_versiculo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager2) host.findViewById(R.id.viewPager_biblia)).getCurrentItem());
        // The part between ':' and the newline, e.g. "16" from "Juan 3:16", is what the reader
        // stored as the selected verse.
        assertEquals(shown.substring(shown.indexOf(':') + 1, shown.indexOf('\n')),
                new PreferencesHelper(RuntimeEnvironment.getApplication()).getString("versiculo_seleccionado", ""));
    }
}
