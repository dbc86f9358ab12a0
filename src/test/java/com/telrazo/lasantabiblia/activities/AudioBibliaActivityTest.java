/*
 * Opens AudioBibliaActivity on version 1, book 1, chapter 1 after Versions.install(0, 0), with
 * every MediaPlayer source reporting a three-second length. The spinners set the first and last
 * chapter, and the play button's text counts the range. Playing fetches each chapter's mp3 into
 * files/temp/RV1909, and the player's progress thread updates the time labels. The tests move
 * Robolectric's clock for media time, wait through Versions.idleUntil for fetches and that thread,
 * and destroy the activity after each test.
 */
package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The audio Bible screen: a range of chapters fetched from the stand-in and played in turn. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioBibliaActivityTest.RealSleep.class)
public class AudioBibliaActivityTest {
    /**
     * The player's progress thread sleeps 250 ms between ticks; Robolectric's clock would turn
     * each sleep into an instant jump. Here it really sleeps, and the test moves the clock.
     */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        /**
         * Only sleep is replaced. The rest of ShadowPausedSystemClock is kept, so uptime still
         * moves only when the test idles the looper for a duration.
         */
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // The interrupt flag is restored instead of thrown, so the sleeping thread can
                // still see it when destroy stops it.
                Thread.currentThread().interrupt();
            }
        }
    }

    private ActivityController<AudioBibliaActivity> controller;
    private AudioBibliaActivity activity;

    @Before
    public void openOnGenesis() {
        Versions.install(0, 0);
        // Every mp3 the player opens lasts three seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent intent = new Intent().putExtra("id_biblia", 1).putExtra("id_libro", 1).putExtra("capitulo", 1);
        controller = Robolectric.buildActivity(AudioBibliaActivity.class, intent).setup();
        activity = controller.get();
        // Runs the messages that setup posted, so spinners and labels are filled before a test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        // Ends the player's progress thread.
        controller.destroy();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Positions count from 0 in the chapter list. With the start at chapter 1, position 1 ends the
     * range at chapter 2, giving "2 Capítulos".
     */
    private void chooseEndChapter(int position) {
        ((Spinner) activity.findViewById(R.id.spinner_capitulo_final)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRangePlaysChapterAfterChapterThenPausesAndStops() {
        chooseEndChapter(1);
        assertEquals("Reproducir 2 Capítulos", text(R.id.btn_play_audiobiblia));

        activity.findViewById(R.id.btn_play_audiobiblia).performClick();
        // The label names the chapter only once its mp3 is fetched and playing. The provider's
        // 3000 ms length then shows as 00:03.
        Versions.idleUntil(() -> text(R.id.TextView_reproductor_informacion_audiobiblia).equals("Génesis 1"));
        assertEquals("00:03", text(R.id.TextView_reproductor_tiempo_total_audiobiblia));
        assertTrue(new File(activity.getFilesDir(), "temp/RV1909/001-001.mp3").isFile());

        // Genesis 1 ends: Genesis 2 is fetched and played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Versions.idleUntil(() -> text(R.id.TextView_reproductor_informacion_audiobiblia).equals("Génesis 2"));
        assertTrue(new File(activity.getFilesDir(), "temp/RV1909/001-002.mp3").isFile());
        // One more second of media time turns the current-time label to 00:01 once the progress
        // thread's next tick reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Versions.idleUntil(() -> text(R.id.TextView_reproductor_tiempo_actual_audiobiblia).equals("00:01"));

        // Two pause calls: the first shows the pause button activated, the second shows play
        // activated again.
        activity.onReproductorPause(null);
        assertEquals(R.drawable.pl_pause_activated, shadowOf(activity.findViewById(R.id.reproductor_ab_pause).getBackground()).getCreatedFromResId());
        activity.onReproductorPause(null);
        assertEquals(R.drawable.pl_play_activated, shadowOf(activity.findViewById(R.id.reproductor_ab_play).getBackground()).getCreatedFromResId());

        // Stop sets the total time back to 00:00 and gives play its plain, not activated,
        // drawable.
        activity.findViewById(R.id.reproductor_ab_stop).performClick();
        assertEquals("00:00", text(R.id.TextView_reproductor_tiempo_total_audiobiblia));
        assertEquals(R.drawable.pl_play, shadowOf(activity.findViewById(R.id.reproductor_ab_play).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aChapterMissingOnTheStandInIsADownloadError() {
        // Genesis 3 has no audio on the stand-in.
        chooseEndChapter(2);
        ((Spinner) activity.findViewById(R.id.spinner_capitulo_inicial)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Reproducir 1 Capítulos", text(R.id.btn_play_audiobiblia));

        activity.findViewById(R.id.btn_play_audiobiblia).performClick();
        Versions.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error en la descarga", ShadowToast.getTextOfLatestToast());
        // The failed fetch leaves no mp3 behind, and the information label stays empty because
        // nothing played.
        assertFalse(new File(activity.getFilesDir(), "temp/RV1909/001-003.mp3").exists());
        assertEquals("", text(R.id.TextView_reproductor_informacion_audiobiblia));
    }
}
