package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.activities.Versions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sync.DailyVersesSync;
import sync.SyncCallback;

/** Page 0 of the reader: the day's verse from the stand-in, or the way to the catalogue. */
@RunWith(RobolectricTestRunner.class)
public class CoverFragmentTest {

    private ReaderHostActivity open() {
        ReaderHostActivity host = Robolectric.buildActivity(ReaderHostActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void showsTheDaysVerseOnceVersesAndAVersionAreThere() {
        ReaderHostActivity host = open();
        TextView verse = host.findViewById(R.id.TextView_versiculo_diario);
        assertTrue(verse.getText().toString().startsWith("Bienvenido"));
        assertEquals(View.INVISIBLE, host.findViewById(R.id.linearLayout_portada_ir_a_versiculo).getVisibility());
        verse.performClick();
        assertEquals("catalogue", host.calls.get(0));

        Versions.install(0, 0);
        final boolean[] done = new boolean[2];
        new DailyVersesSync(RuntimeEnvironment.getApplication(), new SyncCallback() {
            public void onSuccess() { done[0] = true; }
            public void onFailure() { done[0] = done[1] = true; }
            public void onProgress(int progress) { }
        }).execute();
        Versions.idleUntil(() -> done[0]);
        assertEquals(false, done[1]);

        host = open();
        verse = host.findViewById(R.id.TextView_versiculo_diario);
        String shown = verse.getText().toString();
        assertTrue(shown, shown.matches("(?s)\\S.* \\d+:\\d+\\n.+"));
        host.findViewById(R.id.linearLayout_portada_ir_a_versiculo).performClick();
        assertEquals("verseOfDay", host.calls.get(0));
        verse.performClick();
        Intent picture = shadowOf(host).getNextStartedActivity();
        assertTrue(picture.getBooleanExtra("versiculo_diario", false));
    }
}
