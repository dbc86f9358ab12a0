/*
 * Drives the launcher activity through its starts. Each test begins with the fresh application
 * Robolectric gives it, so preferences start empty. launchAndUpdate starts StandIn, builds the
 * activity, and waits for the update's progress bar to reach 100 when that bar exists. The tests
 * then check the start counter, the stored catalogue version, and the terms dialog. They also
 * check that MainActivity is launched only after acceptance, that the daily-verse alarm is
 * rescheduled only when the stored app version is older, and that night mode follows the system
 * qualifier.
 */
package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.receivers.VersiculoDiarioReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.bible.tools.PreferencesHelper;
import stub.StandIn;

/** The launcher: first-start settings, the update from the stand-in, the terms, the hand-over. */
@RunWith(RobolectricTestRunner.class)
public class SplashSetupActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Reads and writes the same preferences the activity uses, both to seed a test's conditions
     * and to check what a start stored.
     */
    private final PreferencesHelper prefs = new PreferencesHelper(app);

    private static SplashSetupActivity launchAndUpdate() {
        StandIn.start();
        SplashSetupActivity splash = Robolectric.buildActivity(SplashSetupActivity.class).setup().get();
        ProgressBar progress = splash.findViewById(R.id.progressBar_splash_screen_app);
        // A missing progress bar means the start shows no update, so there is nothing to wait for.
        // Otherwise idleUntil polls up to 6000 times, 10 ms apart, before it fails.
        if (progress != null) Versions.idleUntil(() -> progress.getProgress() == 100);
        return splash;
    }

    @Test
    public void aFirstStartUpdatesShowsTheTermsAndHandsOverToTheMainScreenOnceAccepted() {
        SplashSetupActivity splash = launchAndUpdate();

        assertEquals(1, prefs.getInt("contador_inicios_app", 0));
        // Only the length of the stored first-day value is checked; on the first start it must be
        // seven characters.
        assertEquals(7, prefs.getString("primer_dia_juliana", "").length());
        assertEquals(1, prefs.getInt("catalogo_version_servidor", 0));
        Dialog terms = ShadowDialog.getLatestDialog();
        assertEquals("Condiciones de uso", ((TextView) terms.findViewById(R.id.textView_dialog_informacion_titulo)).getText().toString());
        // Until the terms are accepted, no next activity has been started.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The dialog's first action accepts the terms, and that is what triggers the hand-over
        // checked below.
        terms.findViewById(R.id.linearLayout_dialog_informacion_accion_1).performClick();

        assertTrue(prefs.getBoolean("condiciones_uso_aceptadas", false));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aLaterStartWithNothingToFetchGoesStraightToTheMainScreen() {
        launchAndUpdate();
        // The first start and its acceptance must happen in this same test, because the second
        // start depends on the stored counter and acceptance.
        ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout_dialog_informacion_accion_1).performClick();

        SplashSetupActivity splash = Robolectric.buildActivity(SplashSetupActivity.class).setup().get();

        // The counter is incremented on every start, 1 then 2.
        assertEquals(2, prefs.getInt("contador_inicios_app", 0));
        // The second start builds no progress bar because it has nothing to fetch, which is why
        // launchAndUpdate tolerates a null bar.
        assertNull(splash.findViewById(R.id.progressBar_splash_screen_app));
        assertFalse(prefs.getBoolean("mostrar_condiciones_uso_app", true));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyAStartAfterAnOlderVersionReschedulesTheDailyVerse() {
        prefs.putInt("notificacion_versiculo_diario", 1);
        // 133 is the version the start itself stores, as the assertion after the second start
        // shows. A stored 133 therefore means there is no upgrade, and the first launch schedules
        // nothing.
        prefs.putInt("app_version", 133);
        launchAndUpdate();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        // A stored version lower than the current one, 132 against 133, marks the next start as
        // the first after an upgrade.
        prefs.putInt("app_version", 132);
        Robolectric.buildActivity(SplashSetupActivity.class).setup();

        assertEquals(133, prefs.getInt("app_version", 0));
        assertEquals(VersiculoDiarioReceiver.class.getName(),
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void automaticNightModeFollowsTheSystemsDarkSetting() {
        prefs.putBoolean("modo_noche_automatico", true);
        // The "+night" qualifier switches the emulated system to dark mode for the next activity
        // start.
        RuntimeEnvironment.setQualifiers("+night");
        launchAndUpdate();
        assertTrue(prefs.getBoolean("night_mode", false));

        RuntimeEnvironment.setQualifiers("+notnight");
        Robolectric.buildActivity(SplashSetupActivity.class).setup();
        // The default passed here is true, so this assertion only passes if the second start
        // actually wrote false.
        assertFalse(prefs.getBoolean("night_mode", true));
    }
}
