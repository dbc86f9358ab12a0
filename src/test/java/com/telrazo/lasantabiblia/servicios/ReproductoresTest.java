/*
 * Exercises the three playback services under Robolectric: two play chapter audio through
 * MediaPlayer and one reads verses through TextToSpeech. The @Before step gives every media source
 * a fixed length of 60 seconds with no preparation delay, and records each new player's shadow in
 * media, so assertions see the latest player. Each test starts a service with an INICIAR intent
 * and waits for its notification. It then feeds the notification's action intents back through tap
 * and checks the player state, the action labels and whether the service stopped itself.
 */
package com.telrazo.lasantabiblia.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.telrazo.lasantabiblia.activities.Versions;

import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The three players, each started as its caller starts it and then driven through its own
 * notification's actions.
 */
@RunWith(RobolectricTestRunner.class)
public class ReproductoresTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Replaced on every MediaPlayer creation, so after a chapter change it points at the new
     * player, not the first one.
     */
    private ShadowMediaPlayer media;

    @Before
    public void install() {
        Versions.install(0, 0);
        // MediaInfo(60000, 0) makes each source last 60000 ms and prepare with no delay, so a
        // player can start as soon as the service asks.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media = shadow);
    }

    /**
     * Looks the notification up by id in the shadow NotificationManager and gives null once it has
     * been cancelled, which the VIP test waits for.
     */
    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The notification a service keeps in the foreground, null once it has left it. */
    private Notification shown(Service service) {
        return shadowOf(service).isForegroundStopped() ? null : shadowOf(service).getLastForegroundNotification();
    }

    private String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private String labels(Notification n) {
        StringBuilder labels = new StringBuilder();
        // Each title is followed by a bar, so actions Play and Stop give "Play|Stop|". Tests
        // compare whole strings, so both the order and the count of actions matter.
        for (Notification.Action action : n.actions) labels.append(action.title).append('|');
        return labels.toString();
    }

    /** Sends what a tap on the PendingIntent sends to the service. */
    private void tap(Service service, PendingIntent intent) {
        // Hands the Intent saved in the PendingIntent straight to onStartCommand with start id 2
        // (the first start used 1). It then runs the main looper's queued work so its effects show
        // before the next assertion.
        service.onStartCommand(shadowOf(intent).getSavedIntent(), 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bibliaServicePlaysTheRangeFromTheStandInThroughItsMediaNotification() {
        // A two-chapter range in Bible 1: book 1 chapter 1 through book 1 chapter 2.
        Intent start = new Intent(app, ReproductorBibliaService.class).setAction("INICIAR")
                .putExtra("id_biblia", 1).putExtra("id_libro_ini", 1).putExtra("capitulo_ini", 1)
                .putExtra("id_libro_fin", 1).putExtra("capitulo_fin", 2);
        ReproductorBibliaService service = Robolectric.buildService(ReproductorBibliaService.class, start).create().startCommand(0, 1).get();
        // Runs queued work until the foreground notification exists; asserting any earlier could
        // find none.
        Versions.idleUntil(() -> shown(service) != null);

        Notification n = shown(service);
        assertEquals("Reina-Valera 1909", title(n));
        assertEquals("Génesis 1", text(n));
        // Index 1 is the play/pause toggle and index 2 is next, which the taps below rely on.
        assertEquals("PREV|PAUSE|NEXT|", labels(n));
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());

        // Moves the main looper's clock 1000 ms on, running anything due in that time, before the
        // first tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        tap(service, n.actions[1].actionIntent);
        assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());
        // Pausing swaps PAUSE for PLAY in the same slot, so tapping index 1 again resumes
        // playback.
        assertEquals("PREV|PLAY|NEXT|", labels(shown(service)));
        tap(service, shown(service).actions[1].actionIntent);
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());

        // The next chapter is fetched, and on the last one "next" becomes "stop".
        tap(service, shown(service).actions[2].actionIntent);
        Versions.idleUntil(() -> text(shown(service)).equals("Génesis 2"));
        // Chapter 2 ends the range, so the third action is now STOP rather than NEXT.
        assertEquals("PREV|PAUSE|STOP|", labels(shown(service)));

        tap(service, shown(service).actions[2].actionIntent);
        // STOP removes the foreground notification, and the service stops itself.
        assertNull(shown(service));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void vipServicePlaysOneChapterAndStopsWhenTheNextIsMissingOnTheStandIn() {
        // Book 19, chapter 23, which the notification shows as Salmos - Capítulo 23.
        Intent start = new Intent(app, ReproductorVIPService.class).setAction("INICIAR")
                .putExtra("id_biblia", 1).putExtra("id_libro", 19).putExtra("capitulo", 23);
        ReproductorVIPService service = Robolectric.buildService(ReproductorVIPService.class, start).create().startCommand(0, 1).get();
        // This service posts its notification under the fixed id 623789445, so it is read through
        // the NotificationManager rather than as a foreground notification.
        Versions.idleUntil(() -> text(notification(623789445)).endsWith("Playing..."));

        Notification n = notification(623789445);
        assertEquals("Reina-Valera 1909", title(n));
        assertEquals("Salmos - Capítulo 23\nPlaying...", text(n));
        // The order differs from the Bible service: the toggle is at index 0, and previous and
        // next chapter are at 1 and 2.
        assertEquals("PAUSE|CAP. PREV|CAP. NEXT|", labels(n));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        tap(service, n.actions[0].actionIntent);
        assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());
        // While paused, the slots read RESUME, REPLAY and STOP, so index 0 resumes playback.
        assertEquals("RESUME|REPLAY|STOP|", labels(notification(623789445)));
        tap(service, notification(623789445).actions[0].actionIntent);
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());

        // Psalm 24 has no audio on the stand-in: the failed download ends the service.
        tap(service, notification(623789445).actions[2].actionIntent);
        // Waits until the notification has been cancelled, which is the sign that the service gave
        // up.
        Versions.idleUntil(() -> notification(623789445) == null);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // END is the shadow player's state after release().
        assertEquals(ShadowMediaPlayer.State.END, media.getState());
    }

    /** Starts the classic reader on John 3 at that verse, on a device with a Spanish voice, and reports the engine ready. */
    private ReproductorClassicService startClassic(String verse) {
        // Lets the shadow engine report Spanish as available when the service asks for it.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("es"));
        Intent start = new Intent(app, ReproductorClassicService.class).setAction("INICIAR")
                .putExtra("id_biblia", 1).putExtra("id_libro", 43).putExtra("capitulo", 3).putExtra("versiculos", verse);
        ReproductorClassicService service = Robolectric.buildService(ReproductorClassicService.class, start).create().startCommand(0, 1).get();
        // The shadow engine never finishes initialising by itself, so the helper calls the
        // service's listener with SUCCESS, and speaking begins from there.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return service;
    }

    @Test
    public void classicServiceReadsVerseByVerseToTheChaptersEnd() {
        ReproductorClassicService service = startClassic("16");
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());

        assertEquals("Juan 3:16", title(notification(432676535)));
        assertTrue(tts.getLastSpokenText().startsWith("porque de tal manera amó dios al mundo"));
        assertEquals("PAUSE|VERS. PREV|VERS. NEXT|", labels(notification(432676535)));

        // Each verse read starts the next one, up to the chapter's last verse.
        shadowOf(Looper.getMainLooper()).idle();
        // 36 − 16 + 1 = 21 utterances, one for each verse from 16 to the chapter's last verse, 36.
        assertEquals(21, tts.getSpokenTextList().size());
        assertEquals("Juan 3:36", title(notification(432676535)));
        // On the last verse, the third action becomes CAP. NEXT instead of VERS. NEXT.
        assertEquals("PAUSE|VERS. PREV|CAP. NEXT|", labels(notification(432676535)));

        tap(service, notification(432676535).actions[0].actionIntent);
        assertEquals("PLAY|VERS. PREV|CAP. NEXT|", labels(notification(432676535)));
        tap(service, notification(432676535).actions[0].actionIntent);
        // Resuming speaks verse 36 again from its start, which makes the 22nd utterance.
        assertEquals(22, tts.getSpokenTextList().size());
        assertTrue(tts.getLastSpokenText().startsWith("el que cree en el hijo"));

        // The deleteIntent is what dismissing the notification sends, and it ends the service.
        tap(service, notification(432676535).deleteIntent);
        assertNull(shown(service));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void classicServiceStopsWhenTheVerseIsNotInTheChapter() {
        // John 3 has 36 verses, so verse 99 finds nothing, and the service stops without posting
        // its notification.
        ReproductorClassicService service = startClassic("99");

        assertNull(notification(432676535));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
