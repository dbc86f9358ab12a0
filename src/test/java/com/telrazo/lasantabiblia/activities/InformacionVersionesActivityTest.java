/*
 * Checks that InformacionVersionesActivity builds its tabs only from what VersionInfoSync fetched.
 * A sync run while Offline reports failure, and the screen then has no tabs. A successful run
 * gives two tabs, the first titled Presentación, whose page shows the version's name.
 */
package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.telrazo.lasantabiblia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sync.VersionInfoSync;

@RunWith(RobolectricTestRunner.class)
public class InformacionVersionesActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The id_biblia extra picks the version whose information is shown; idling afterwards lets the
     * pager create its fragments.
     */
    private static InformacionVersionesActivity open(int bibleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformacionVersionesActivity.class);
        intent.putExtra("id_biblia", bibleId);
        InformacionVersionesActivity activity = Robolectric.buildActivity(InformacionVersionesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static TabLayout tabs(InformacionVersionesActivity activity) {
        return activity.findViewById(R.id.TabLayout_informacion_versiones);
    }

    @Test
    public void theVersionsSectionsShowOnceTheStartHasFetchedThemAndNoneWhileItCouldNot() {
        Versions.install(0, 0);
        try (Offline offline = new Offline()) {
            // StartSync.run builds the sync with the callback it supplies and returns whether the
            // sync succeeded; here the Offline block makes it fail.
            assertFalse(StartSync.run(callback -> new VersionInfoSync(context, callback)));
        }
        // After the failed sync, version 1 opens with no tabs at all.
        assertEquals(0, tabs(open(1)).getTabCount());

        assertTrue(StartSync.run(callback -> new VersionInfoSync(context, callback)));
        InformacionVersionesActivity activity = open(1);

        assertEquals(2, tabs(activity).getTabCount());
        assertEquals("Presentación", tabs(activity).getTabAt(0).getText().toString());
        // f0 is the tag ViewPager2's FragmentStateAdapter gives the fragment at position 0.
        TextView first = activity.getSupportFragmentManager().findFragmentByTag("f0").getView()
                .findViewById(R.id.textView_entradaweb_texto);
        assertEquals("Reina-Valera 1909", first.getText().toString());
    }
}
