/*
 * Exercises verse-video making end to end. Before each test, @Before sets WorkManager up, installs
 * version 1 through Versions.install, stores a request for John 3:16 through AppPreferences, and
 * registers an ActionDialog receiver that appends each worker broadcast to events. The first test
 * syncs videos and fonts, picks a video, confirms, and waits for "listo". It then compares the
 * output file to the served one byte for byte and shares it. The second covers the rewarded-ad
 * gate on sharing. The third runs ProcesarVideoWorker offline and expects only "error".
 */
package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkManagerInitializer;

import com.google.android.gms.ads.AdFill;
import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.video.ProcesarVideoWorker;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.bible.tools.PreferencesHelper;
import app.sync.FontsSync;
import app.sync.GalleryVideosSync;
import render.AppPreferences;
import video.ActionDialog;

/**
 * The verse video: a verse chosen in the reader, a video picked, the worker run by WorkManager
 * against the stand-in, the result offered for sharing; and the worker's end with no connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioBibliaActivityTest.RealSleep.class)
public class VideoVersiculoActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Worker broadcasts in arrival order, for example "descarga 100", "proceso 100", "listo"; the
     * tests read both its contents and its last entry.
     */
    private final ArrayList<String> events = new ArrayList<>();

    @Before
    public void verseChosenInTheReader() throws Exception {
        // The manifest's startup provider sets WorkManager up at the app's start; Robolectric
        // doesn't run it.
        new WorkManagerInitializer().create(app);
        Versions.install(0, 0);
        // The request is written before any screen opens, because the video page and the worker
        // read the chosen verse from these settings.
        AppPreferences request = new AppPreferences(app);
        request.setBibleId(1);
        request.setBookId(43);
        request.setChapter(3);
        request.setVerses("16");
        request.setVerseText("Porque de tal manera amó Dios al mundo");
        // MainActivity's receiver of the worker's broadcasts.
        LocalBroadcastManager.getInstance(app).registerReceiver(new ActionDialog(new ActionDialog.VideoProgressListener() {
            @Override
            public void onDownloadProgress(int percent) {
                events.add("descarga " + percent);
            }

            @Override
            public void onRenderProgress(int percent) {
                events.add("proceso " + percent);
            }

            @Override
            public void onVideoReady() {
                events.add("listo");
            }

            @Override
            public void onVideoError() {
                events.add("error");
            }
        }), new IntentFilter("VideoVersiculoWorker"));
    }

    /** Opens the screen as MainActivity does: with the extra of the page it asks for, if any. */
    private VideoVersiculoActivity open(String extra) {
        // The extra's name selects the page and its value is always true; null gives the screen's
        // default page.
        Intent intent = extra == null ? new Intent() : new Intent().putExtra(extra, true);
        VideoVersiculoActivity activity = Robolectric.buildActivity(VideoVersiculoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Fragment page(VideoVersiculoActivity activity) {
        // The visible page is the fragment tagged "f0".
        return activity.getSupportFragmentManager().findFragmentByTag("f0");
    }

    @Test
    public void aVideoIsMadeForTheVerseAndOfferedForSharing() throws Exception {
        // Videos and fonts must both be fetched before the configure page can offer a video and
        // build one.
        assertTrue(StartSync.run(callback -> new GalleryVideosSync(app, callback)));
        assertTrue(StartSync.run(callback -> new FontsSync(app, callback)));
        VideoVersiculoActivity activity = open("configurar_video_versiculo");
        TextView citation = page(activity).getView().findViewById(R.id.textView_video_versiculo_cita_biblica);
        // The citation is the book and reference, a newline, then the verse text stored in
        // @Before.
        assertEquals("Juan 3:16\nPorque de tal manera amó Dios al mundo", citation.getText().toString());

        page(activity).getView().findViewById(R.id.button_select_video).performClick();
        ListView videos = ShadowDialog.getLatestDialog().findViewById(R.id.listView_dialog_select_video);
        assertEquals(2, videos.getCount());
        // The item is a path string; it is kept to find the served video after the work ends.
        String chosen = (String) videos.getAdapter().getItem(0);
        videos.performItemClick(null, 0, 0);
        page(activity).getView().findViewById(R.id.button_create_video).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.linearLayout_dialog_informacion_accion_2).performClick();
        // Confirming hands the work off and finishes the screen right away, so progress arrives
        // only through the receiver.
        assertTrue(activity.isFinishing());

        Versions.idleUntil(() -> events.contains("listo") || events.contains("error"));
        // Waiting stops on either outcome, so this check reports a failure as a wrong last event
        // rather than a timeout.
        assertEquals("listo", events.get(events.size() - 1));
        assertTrue(events.toString(), events.contains("descarga 100") && events.contains("proceso 100"));
        File served = new File(System.getProperty("stub.data"), "files/videos/repository/"
                + chosen.replace("galeria_videos/", "").replace(".jpg", ".mp4"));
        File made = new File(app.getCacheDir(), "videos/video-out.mp4");
        // Equal bytes show that the output in the cache is exactly the downloaded video.
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(made.toPath()));

        // The stand-in asks for no ad, so the result page offers the video at once.
        VideoVersiculoActivity result = open("resultado_video_versiculo");
        page(result).getView().findViewById(R.id.button_compartir_video).performClick();
        Intent send = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        // The shared stream must point at the same video-out.mp4 that was just compared.
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith("video-out.mp4"));
    }

    @Test
    public void sharingWaitsForARewardedAdWhenTheSettingsAskForOne() throws Exception {
        File made = new File(app.getCacheDir(), "videos/video-out.mp4");
        made.getParentFile().mkdirs();
        // Writes a one-byte result so the result page has a video to offer without running the
        // worker.
        Files.write(made.toPath(), new byte[]{1});
        new PreferencesHelper(app).putString("solicitar_publicidad_video_versiculos", "S");
        // AdFill.fill is static, so the finally block resets it to false so later tests don't see
        // it.
        AdFill.fill = true;
        try {
            View result = page(open("resultado_video_versiculo")).getView();
            // Sharing stays disabled until the rewarded ad is watched.
            assertFalse(result.findViewById(R.id.button_compartir_video).isEnabled());
            result.findViewById(R.id.button_ver_anuncio).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout_dialog_informacion_accion_2).performClick();
            assertTrue(result.findViewById(R.id.button_compartir_video).isEnabled());

            // Within the minutes the settings give, the next video is shared with no ad.
            assertTrue(page(open("resultado_video_versiculo")).getView().findViewById(R.id.button_compartir_video).isEnabled());
        } finally {
            AdFill.fill = false;
        }
    }

    @Test
    public void withNoConnectionTheWorkEndsInAnErrorTheInformationPageShows() throws Exception {
        new AppPreferences(app).setVideoName("amanecer");
        // save() writes the video name so the worker, enqueued directly below, can read it.
        new AppPreferences(app).save();
        try (Offline offline = new Offline()) {
            WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(ProcesarVideoWorker.class).build());
            // Waits only for the first event, and it must come while still offline.
            Versions.idleUntil(() -> !events.isEmpty());
        }
        // The only event is "error": no download or render progress was broadcast.
        assertEquals("[error]", events.toString());
        VideoVersiculoActivity activity = open(null);
        String info = ((TextView) page(activity).getView().findViewById(R.id.textView_video_versiculo_informacion)).getText().toString();
        // Opened with no extra, the screen's information page ends with the error text and its
        // code.
        assertTrue(info, info.endsWith("Error detectado a reportar:\nSin conexión a internet (2)"));
    }
}
