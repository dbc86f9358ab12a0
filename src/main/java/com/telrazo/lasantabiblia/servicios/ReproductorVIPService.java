/*
 * Plays downloaded audio for one Bible chapter as a foreground service that is both the download
 * listener and the audio player's listener. Every action intent carries the bible, book and
 * chapter ids in its extras, and isValidIntent copies them into the fields before a handler runs.
 * INICIAR posts the foreground notification, then plays the chapter file or starts its download,
 * and a successful download hands the file to the player. Player callbacks move playerState and
 * rebuild the notification, whose buttons follow that state and send the next actions back with
 * the current ids.
 */
package com.telrazo.lasantabiblia.servicios;

import app.listeners.DownloadListener;
import app.listeners.AudioListener;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.telrazo.lasantabiblia.R;

import app.util.AndroidUtils;

import app.bible.tools.DownloadNotifier;

import app.network.AudioPlayer;

import app.model.Book;
import app.model.Book2;
import app.model.BookCatalog;

import app.storage.AudioFile;
import app.storage.DownloadableFile;

public class ReproductorVIPService extends Service implements DownloadListener, AudioListener {

    /**
     * Loaded by isValidIntent. buildNotification and createExtras read it, so it must be set
     * before any notification is built.
     */
    private Book bible;

    /**
     * The values are 0 stopped, 1 downloading, 2 playing, 3 paused and 4 finished. loadAndPlay,
     * stopPlayback and the player callbacks set it, and the notification text and buttons read it.
     */
    private int playerState = 0;

    /**
     * Fetched in onCreate and used for channel creation, refreshes and cancel.
     */
    private NotificationManager notificationManager = null;
    /**
     * Rebuilt from scratch on every refresh, because actions added to a builder accumulate.
     */
    private NotificationCompat.Builder notificationBuilder = null;
    private AudioPlayer player;

    private int id_libro;
    private int id_capitulo;

    // PENDING INTENT -----------------------------

    private PendingIntent createNextIntent() {
        Intent intent = new Intent(this, ReproductorVIPService.class);
        intent.setAction("SIGUIENTE");
        // Each intent carries the ids from createExtras, and the handler reads them back through
        // isValidIntent. All six intents share request code 0 and differ only by action.
        intent.putExtras(createExtras());

        return PendingIntent.getService(this, 0 , intent, AndroidUtils.getPendingIntentFlags());
    }

    private PendingIntent createPauseIntent() {
        Intent intent = new Intent(this, ReproductorVIPService.class);
        intent.setAction("PAUSE");
        intent.putExtras(createExtras());

        return PendingIntent.getService(this, 0 , intent, AndroidUtils.getPendingIntentFlags());
    }

    private PendingIntent createPlayIntent() {
        Intent intent = new Intent(this, ReproductorVIPService.class);
        intent.setAction("PLAY");
        intent.putExtras(createExtras());

        return PendingIntent.getService(this, 0 , intent, AndroidUtils.getPendingIntentFlags());
    }

    private PendingIntent createPreviousIntent() {
        Intent intent = new Intent(this, ReproductorVIPService.class);
        intent.setAction("ANTERIOR");
        intent.putExtras(createExtras());

        return PendingIntent.getService(this, 0 , intent, AndroidUtils.getPendingIntentFlags());
    }

    private PendingIntent createResumeIntent() {
        Intent intent = new Intent(this, ReproductorVIPService.class);
        intent.setAction("RESUME");
        intent.putExtras(createExtras());

        return PendingIntent.getService(this, 0 , intent, AndroidUtils.getPendingIntentFlags());
    }

    private PendingIntent createStopIntent() {
        Intent intent = new Intent(this, ReproductorVIPService.class);
        intent.setAction("PARAR");
        intent.putExtras(createExtras());

        return PendingIntent.getService(this, 0 , intent, AndroidUtils.getPendingIntentFlags());
    }

    // NOTIFICATION -----------------------------

    private void updateControls() {
        // Only the playing, paused and finished states add buttons, so stopped and downloading
        // show none. Playing offers pause and chapter skips, paused offers resume, replay and
        // stop, and finished offers replay and chapter skips. Icons are white on KitKat, black
        // without labels below Nougat, and labeled from Nougat on.
        if (playerState == 2) { // playing
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                notificationBuilder.addAction(R.drawable.vector_pause_white,"", createPauseIntent());
                notificationBuilder.addAction(R.drawable.vector_skip_prev_white,"", createPreviousIntent());
                notificationBuilder.addAction(R.drawable.vector_skip_next_white,"", createNextIntent());
            }
            else {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    notificationBuilder.addAction(R.drawable.vector_pause_black,"", createPauseIntent());
                    notificationBuilder.addAction(R.drawable.vector_skip_prev_black,"", createPreviousIntent());
                    notificationBuilder.addAction(R.drawable.vector_skip_next_black,"", createNextIntent());

                }
                else {
                    notificationBuilder.addAction(R.drawable.vector_pause_black,"PAUSE", createPauseIntent());
                    notificationBuilder.addAction(R.drawable.vector_skip_prev_black,"CAP. PREV", createPreviousIntent());
                    notificationBuilder.addAction(R.drawable.vector_skip_next_black,"CAP. NEXT", createNextIntent());
                }

            }
        }

        if (playerState == 3) { // paused
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                notificationBuilder.addAction(R.drawable.vector_play_white,"", createResumeIntent());
                // PLAY re-runs handlePlay, which gives the chapter file to the player again and
                // plays it.
                notificationBuilder.addAction(R.drawable.vector_replay_white,"", createPlayIntent());
                notificationBuilder.addAction(R.drawable.vector_stop_white, "", createStopIntent());
            }
            else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    notificationBuilder.addAction(R.drawable.vector_play_black, "", createResumeIntent());
                    notificationBuilder.addAction(R.drawable.vector_replay_black, "", createPlayIntent());
                    notificationBuilder.addAction(R.drawable.vector_stop_black, "", createStopIntent());

                } else {
                    notificationBuilder.addAction(R.drawable.vector_play_black, "RESUME", createResumeIntent());
                    notificationBuilder.addAction(R.drawable.vector_replay_black, "REPLAY", createPlayIntent());
                    notificationBuilder.addAction(R.drawable.vector_stop_black, "STOP", createStopIntent());
                }
            }
        }

        if (playerState == 4) { // finished
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                notificationBuilder.addAction(R.drawable.vector_replay_white, "", createPlayIntent());
                notificationBuilder.addAction(R.drawable.vector_skip_prev_white,"", createPreviousIntent());
                notificationBuilder.addAction(R.drawable.vector_skip_next_white,"", createNextIntent());
            }
            else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    notificationBuilder.addAction(R.drawable.vector_replay_black, "", createPlayIntent());
                    notificationBuilder.addAction(R.drawable.vector_skip_prev_black, "", createPreviousIntent());
                    notificationBuilder.addAction(R.drawable.vector_skip_next_black, "", createNextIntent());
                } else {
                    notificationBuilder.addAction(R.drawable.vector_replay_black, "REPLAY", createPlayIntent());
                    notificationBuilder.addAction(R.drawable.vector_skip_prev_black, "CAP. PREV", createPreviousIntent());
                    notificationBuilder.addAction(R.drawable.vector_skip_next_black, "CAP. NEXT", createNextIntent());
                }
            }
        }
    }

    private void updateContentText() {
        // The status text is shown both collapsed and expanded.
        String msgStatus = buildStatusText();

        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msgStatus));
        notificationBuilder.setContentText(msgStatus);
    }

    private Bundle createExtras() {
        // The keys match the three that isValidIntent requires, so every button intent passes
        // validation as long as the bible still loads.
        Bundle extras = new Bundle();
        extras.putInt("id_biblia", this.bible.getBookId());
        extras.putInt("id_libro", this.id_libro);
        extras.putInt("capitulo", this.id_capitulo);
        return extras;
    }

    private String createNotificationChannel() {
        String name = getString(R.string.reproductor_notificacion);
        // High importance, with sound and vibration turned off.
        NotificationChannel chan = new NotificationChannel("player_vip_channel", name, NotificationManager.IMPORTANCE_HIGH);
        chan.setLightColor(Color.BLUE);
        chan.setSound(null, null);
        chan.enableVibration(false);
        chan.enableLights(true);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(chan);
        return "player_vip_channel";
    }

    private void buildNotification() {
        String channelId = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ? createNotificationChannel() : "";
        // A new builder on each call discards the actions of the previous state. Controls and text
        // reflect playerState at the moment of the call.
        notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        notificationBuilder.setSmallIcon(getSmallIcon());
        notificationBuilder.setTicker(getString(R.string.app_name));
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationBuilder.setContentTitle(this.bible.getTitle());

        updateControls();
        updateContentText();

        notificationBuilder.setDeleteIntent(createStopIntent());
        notificationBuilder.setContentIntent(createStopIntent());
    }

    private int getSmallIcon() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            return R.mipmap.ic_launcher;
        }
        else {
            return R.mipmap.ic_launcher_white;
        }
    }

    private String buildStatusText() {
        // For example, chapter 3 while playing gives the book name, a dash, the localized chapter
        // word and 3, then a new line with Playing.... If the book lookup fails, the text is
        // empty.
        Book2 libro = this.bible.findChapter(this, this.id_libro);
        String status = "";
        if (libro != null) {
            status = libro.getName() + " - "+getString(R.string.capitulo)+" " + this.id_capitulo;

            switch (playerState)
            {
                case 0: // stopped
                    status += "\nStopped";
                    break;
                case 1: // download
                    status += "\nDownloading...";
                    break;
                case 2: // playing
                    status += "\nPlaying...";
                    break;
                case 3: // paused
                    status += "\nPaused";
                    break;
                case 4: // finished
                    status += "\nFinished";
                    break;
            }
        }

        return status;
    }

    private void cancelNotification() {
        // Same id as the foreground notification.
        notificationManager.cancel(623789445);
    }

    // ----------------------------------

    @Override
    public void onCreate() {
        super.onCreate();
        // The service is the player's listener, so the on* callbacks below drive playerState.
        player = new AudioPlayer(this, this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, a null action or any unknown action, including PARAR from the stop button
        // and from a tap on the notification, stops the service.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "PLAY":
                        handlePlay(intent);
                        return START_STICKY;

                    case "INICIAR":
                        handleStart(intent);
                        return START_STICKY;

                    case "RESUME":
                        resumePlayback();
                        return START_STICKY;

                    case "SIGUIENTE":
                        handleNext(intent);
                        return START_STICKY;

                    case "PAUSE":
                        pausePlayback();
                        return START_STICKY;

                    case "ANTERIOR":
                        handlePrevious(intent);
                        return START_STICKY;
                }
            }
        }

        stopPlayback();
        return START_STICKY;
    }

    private void pausePlayback() {
        // The state and the notification change only when the player reports back through
        // onPaused.
        player.pause();
    }

    private void resumePlayback() {
        player.resume();
    }

    private boolean isValidIntent(Intent intent) {
        // Besides checking, this overwrites bible, id_libro and id_capitulo from the extras, so on
        // success the state comes from the intent. All three keys must be present. A -1 book or
        // chapter fails, but by then the bible field has already been replaced.
        if (intent == null)
            return false;

        Bundle extras = intent.getExtras();
        if (extras == null)
            return false;

        if (extras.containsKey("id_biblia") && extras.containsKey("id_libro") && extras.containsKey("capitulo")) {
            int id_biblia = extras.getInt("id_biblia", -1);
            this.bible = BookCatalog.loadBook(this, id_biblia);
            if (this.bible != null) {
                this.id_libro = extras.getInt("id_libro", -1);
                this.id_capitulo = extras.getInt("capitulo", -1);
            } else {
                return false;
            }

            if (this.bible == null)
                return false;
            if (this.id_libro == -1)
                return false;
            if (this.id_capitulo == -1)
                return false;

            return true;
        }

        return false;
    }

    private void stopPlayback() {
        // Releases the player, resets the state, drops foreground status and the notification,
        // then asks the system to stop the service.
        player.release();
        playerState = 0;
        stopForeground(true);
        stopSelf();
        cancelNotification();
    }

    private void playTrack(AudioFile file) {
        // Without a player nothing can play, so the service stops.
        if (this.player != null) {
            this.player.setAudioFile(file);
            this.player.play();
        }
        else
            stopPlayback();
    }

    private void startForegroundNotification() {
        // This must run after isValidIntent succeeds, because building reads bible and the ids.
        buildNotification();
        startForeground(623789445, notificationBuilder.build());
    }

    private void refreshNotification() {
        buildNotification();
        notificationManager.notify(623789445, notificationBuilder.build());
    }

    /**
     * With an existing file, onSuccess starts playback right away. Otherwise the state becomes
     * downloading and DownloadNotifier reports back through onSuccess, onError or onCancelled.
     */
    private void loadAndPlay() {
        AudioFile archivo = new AudioFile(this, this.bible, this.id_libro, this.id_capitulo);
        if (archivo.exists()) {
            onSuccess(archivo);
        } else {
            playerState = 1;
            new DownloadNotifier(this, this, archivo, "AUDIO");
        }

        // The refresh runs in both branches. For an existing file it shows the state from before
        // onStarted, and onStarted refreshes the notification again.
        refreshNotification();
    }

    private void handleStart(Intent intent) {
        if (!isValidIntent(intent)) {
            stopPlayback();
            return;
        }

        startForegroundNotification();

        loadAndPlay();
    }

    private void handlePlay(Intent intent) {
        // An invalid PLAY intent is ignored instead of stopping the service.
        if (!isValidIntent(intent))
            return;

        // verify file
        AudioFile audioFile = new AudioFile(this, this.bible, this.id_libro, this.id_capitulo);
        if (audioFile.exists()) {
            playTrack(audioFile);
        }
        else {
            loadAndPlay();
        }
    }

    private void handleNext(Intent intent) {
        if (!isValidIntent(intent)) {
            stopPlayback();
            return;
        }

        // For example, chapter 12 becomes 13, while chapter 50 of a 50-chapter book moves to the
        // next book's first chapter. With no next book the ids stay the same and that chapter
        // plays again. Playback continues only if the bible has a testament for the resulting
        // book; otherwise, or if the book lookup fails, the service stops.
        Book2 capitulo = this.bible.findChapter(this, this.id_libro);
        if (capitulo != null) {
            if (this.id_capitulo < capitulo.getLastChapter()) {
                this.id_capitulo ++;
            }
            else {
                Book2 nextSerie = this.bible.nextChapter(this, capitulo);
                if (nextSerie != null) {
                    this.id_libro = nextSerie.getBookId();
                    this.id_capitulo =  nextSerie.getFirstChapter();
                }
            }

            if (this.bible.hasTestamentFor(this.id_libro)) {
                AudioFile archivo = new AudioFile(this, this.bible, this.id_libro, this.id_capitulo);
                if (archivo.exists()) {
                    playTrack(archivo);
                } else {
                    loadAndPlay();
                }

                return;
            }
        }

        stopPlayback();
    }

    private void handlePrevious(Intent intent) {
        if (!isValidIntent(intent)) {
            stopPlayback();
            return;
        }

        // This mirrors handleNext. The chapter goes down by one, or at a book's first chapter the
        // previous book's last chapter is taken.
        Book2 capitulo = this.bible.findChapter(this, this.id_libro);
        if (capitulo != null) {
            if (this.id_capitulo > capitulo.getFirstChapter()) {
                this.id_capitulo --;
            }
            else {
                Book2 preSerie = this.bible.previousChapter(this, capitulo);
                if (preSerie != null) {
                    this.id_libro = preSerie.getBookId();
                    this.id_capitulo =  preSerie.getLastChapter();
                }
            }

            if (this.bible.hasTestamentFor(this.id_libro)) {
                AudioFile archivo = new AudioFile(this, this.bible, this.id_libro, this.id_capitulo);
                if (archivo.exists()) {
                    playTrack(archivo);
                } else {
                    loadAndPlay();
                }

                return;
            }
        }

        stopPlayback();
    }

    // ----------------------------------

    @Override
    public void onError(DownloadableFile file, int code) {
        // Any download failure ends the service.
        stopPlayback();
    }

    @Override
    public void onSuccess(DownloadableFile file) {
        // Files that are not audio are ignored, and the state stays unchanged.
        if (this.player != null && file instanceof AudioFile) {
            this.player.setAudioFile((AudioFile) file);
            this.player.play();
        }
    }

    @Override
    public void onProgress(DownloadableFile file, int kbytes) {
    }

    @Override
    public void onCancelled(DownloadableFile file) {
        stopPlayback();
    }

    @Override
    public void onReleased() {
    }

    @Override
    public void onStarted(int duration) {
        // Each player callback records the new state and rebuilds the notification so that its
        // text and buttons follow.
        playerState = 2;
        refreshNotification();
    }

    @Override
    public void onPaused(int millis) {
        playerState = 3;
        refreshNotification();
    }

    @Override
    public void onResumed() {
        playerState = 2;
        refreshNotification();
    }

    @Override
    public void onCompleted() {
        playerState = 4;
        refreshNotification();
    }

    @Override
    public void onPlaybackProgress(int position, int duration) {
    }

}
