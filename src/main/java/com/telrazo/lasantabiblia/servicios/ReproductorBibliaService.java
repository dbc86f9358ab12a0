/*
 * Plays a range of Bible audio chapters in sequence as a foreground service with a media-style
 * notification. An "INICIAR" command builds the playlist from book and chapter extras. Each entry
 * is played directly if its file exists; otherwise DownloadNotifier fetches it first and reports
 * back through onSuccess, onError or onCancelled. AudioPlayer's onCompleted advances the index.
 * The notification buttons send the remaining actions back to this service as service intents.
 * player, notificationManager and mediaSession are created in onCreate and released and nulled
 * together in stopPlayback, which also stops the service, so later calls check them for null.
 */
package com.telrazo.lasantabiblia.servicios;

import app.listeners.AudioListener;
import app.listeners.DownloadListener;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;

import app.bible.tools.DownloadNotifier;

import androidx.media.app.NotificationCompat.MediaStyle;

import app.model.Book2;
import app.model.Book;
import app.model.BookCatalog;

import app.network.AudioPlayer;

import app.storage.AudioFile;
import app.storage.DownloadableFile;

import app.util.AndroidUtils;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

public class ReproductorBibliaService extends Service implements DownloadListener, AudioListener {
    private boolean foreground;
    private MediaStyle mediaStyle;
    private NotificationCompat.Builder notificationBuilder;
    private Book biblia;
    /**
     * Raw list holding AudioFile entries, cast on read in currentChapter. index points at the
     * entry being played.
     */
    private final ArrayList playlist;
    private int index;
    private NotificationManager notificationManager;
    private AudioPlayer player;
    private MediaSessionCompat mediaSession;

    private void startFromIntent(Intent intent){
        if (loadQueue(intent)) {
            playCurrent();
        }
    }

    public ReproductorBibliaService() {
        foreground = false;
        playlist = new ArrayList();
        index = 0;
        notificationManager = null;
        player = null;
        mediaSession = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onReleased() {

    }

    /**
     * Called when a chapter finishes: moves to the next entry, or stops after the last one.
     */
    @Override
    public void onCompleted() {
        playNext();
    }

    @Override
    public void onCancelled(DownloadableFile file) {
        stopPlayback();
    }

    /**
     * Also called directly by playCurrent for files already on disk. If stopPlayback has already
     * nulled the player or session, a late download result just runs stopPlayback again. A file
     * that is not an AudioFile also stops playback.
     */
    @Override
    public void onSuccess(DownloadableFile file) {
        if (player != null && mediaSession != null && file instanceof AudioFile) {
            player.setAudioFile((AudioFile)file);
            player.play();
            showNotification();
        }
        else {
            stopPlayback();
        }
    }

    @Override
    public void onError(DownloadableFile file, int code) {
        stopPlayback();
    }

    @Override
    public void onProgress(DownloadableFile file, int code) {

    }

    @Override
    public void onPlaybackProgress(int position, int duration) {

    }

    @Override
    public void onStarted(int duration) {

    }

    @Override
    public void onPaused(int position) {

    }

    /**
     * Compact-view indices 0, 1 and 2 refer to the three actions updateActions adds in order:
     * previous, play or pause, and next or stop.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        player = new AudioPlayer(this, this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mediaSession = new MediaSessionCompat(this, "ReproductorBibliaService");
        mediaStyle = new MediaStyle()
                .setMediaSession(mediaSession.getSessionToken())
                .setShowActionsInCompactView(0, 1, 2);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent after killing
        // it; that case ends up here and stops the service.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "INICIAR":
                    startFromIntent(intent);
                    break;
                case "REANUDAR":
                    resumePlayback();
                    break;
                case "PAUSAR":
                    pausePlayback();
                    break;
                case "SIGUIENTE":
                    playNext();
                    break;
                case "PARAR":
                    stopPlayback();
                    break;
                case "ANTERIOR":
                    playPrevious();
                    break;
                // Unknown actions are ignored and leave playback unchanged.
                default:
                    break;
            }
        }
        else {
            stopPlayback();
        }
        return START_STICKY;
    }

    /**
     * Releases everything created in onCreate and removes the notification under the same id that
     * startForeground and notify use. Because the fields are nulled, this instance cannot play
     * again; a later start command that creates a new service instance runs onCreate again.
     */
    private void stopPlayback(){
        if (player != null) {
            player.release();
            player = null;
        }
        if (notificationManager != null) {
            notificationManager.cancel(78765541);
            notificationManager = null;
        }
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }
        foreground = false;
        stopForeground(true);
        stopSelf();
    }

    /**
     * Returns null when index is past the end, including for an empty playlist, which callers
     * treat as the end of playback.
     */
    private AudioFile currentChapter(){
        return index < playlist.size() ? (AudioFile) playlist.get(index) : null;
    }

    private void playCurrent(){
        AudioFile current = currentChapter();
        if (current != null) {
            if (current.exists()) {
                onSuccess(current);
            } else {
                // The notifier reports back through onSuccess(), onError() or onCancelled() with this
                // service as listener.
                new DownloadNotifier(this, this, current, "AUDIO");
            }
        }
        else {
            stopPlayback();
        }
    }

    /**
     * Example: with three entries and index 2, there is no next entry, so the service stops.
     */
    private void playNext(){
        if (index < playlist.size() - 1) {
            index++;
            playCurrent();
        }
        else {
            stopPlayback();
        }
    }

    /**
     * At index 0 the first entry is simply played again.
     */
    private void playPrevious(){
        if (index-1 >= 0) {
            index--;
        }
        playCurrent();
    }

    /**
     * updateNotification rebuilds notificationBuilder from the current chapter and player state,
     * so it must run before build().
     */
    private void showNotification(){
        updateNotification();
        if (!foreground) {
            startForeground(78765541, notificationBuilder.build());
        }
        else if (notificationManager != null) {
            notificationManager.notify(78765541, notificationBuilder.build());
            foreground = true;
        }
    }

    /**
     * Recreating a channel with the same id on each update does not add a duplicate. Sound and
     * vibration are off so updates stay silent.
     */
    private String createChannel(){
        String channelName = getString(R.string.reproductor_notificacion);
        NotificationChannel notificationChannel = new NotificationChannel(
                "player_vip_channel", channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setSound(null, null);
        notificationChannel.enableVibration(false);
        notificationChannel.enableLights(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
        return "player_vip_channel";
    }

    /**
     * The chapter text joins the timing's name with getVerse(). It stays empty when there is no
     * timing.
     */
    private void updateNotification(){
        if (mediaSession != null && player != null) {
            AudioFile current = currentChapter();
            String chapter = "";
            if (current != null && current.getTiming() != null) {
                chapter = current.getTiming().getName() + " " + current.getVerse();
            }
            String channel = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                channel = createChannel();
            }

            Bitmap bitmap = loadBackground();
            MediaMetadataCompat.Builder mediaBuilder = new MediaMetadataCompat.Builder();
            mediaBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, biblia.getTitle());
            mediaBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, chapter);
            mediaBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, player.getDuration());
            mediaBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
            mediaSession.setMetadata(mediaBuilder.build());

            PlaybackStateCompat.Builder playBuilder = new PlaybackStateCompat.Builder();
            playBuilder.setState(PlaybackStateCompat.STATE_PLAYING, 0, 1);
            mediaSession.setPlaybackState(playBuilder.build());

            // A new builder is made each time so that addAction calls from earlier updates do not
            // pile up.
            notificationBuilder = new NotificationCompat.Builder(this, channel);
            notificationBuilder.setStyle(mediaStyle);
            if (bitmap != null) {
                notificationBuilder.setLargeIcon(bitmap);
            }
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_white);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            notificationBuilder.setColorized(true);
            // Tapping the notification sends PARAR and stops playback.
            notificationBuilder.setContentIntent(createPendingIntent("PARAR"));

            updateActions();

            notificationBuilder.setContentTitle(biblia.getTitle());
            notificationBuilder.setContentText(chapter);
        }
    }

    private void updateActions(){
        if (player != null) {
            notificationBuilder.addAction(createPrevAction());
            notificationBuilder.addAction(player.isPlaying() ? createPauseAction() : createPlayAction());
            // The third button is Next until the last entry, where it becomes Stop.
            notificationBuilder.addAction(index < playlist.size() - 1 ? createNextAction() : createStopAction());
        }
    }

    private NotificationCompat.Action createPrevAction(){
        return new NotificationCompat.Action(R.drawable.vector_skip_prev_black, "PREV",
                createPendingIntent("ANTERIOR"));
    }

    private NotificationCompat.Action createPlayAction(){
        return new NotificationCompat.Action(R.drawable.vector_play_black, "PLAY",
                createPendingIntent("REANUDAR"));
    }

    private NotificationCompat.Action createPauseAction(){
        return new NotificationCompat.Action(R.drawable.vector_pause_black, "PAUSE",
                createPendingIntent("PAUSAR"));
    }

    private NotificationCompat.Action createNextAction(){
        return new NotificationCompat.Action(R.drawable.vector_skip_next_black, "NEXT",
                createPendingIntent("SIGUIENTE"));
    }

    private NotificationCompat.Action createStopAction(){
        return new NotificationCompat.Action(R.drawable.vector_stop_black, "STOP",
                createPendingIntent("PARAR"));
    }

    /**
     * Every pending intent uses request code 0, but each action differs, so each yields a separate
     * PendingIntent rather than reusing one.
     */
    private PendingIntent createPendingIntent(String action){
        Intent intent = new Intent(this, ReproductorBibliaService.class);
        intent.setAction(action);
        return PendingIntent.getService(this, 0, intent, AndroidUtils.getPendingIntentFlags());
    }

    /**
     * Requires all five extras. It walks the books from id_libro_ini to id_libro_fin. Only the
     * first book starts at capitulo_ini and only the last ends at capitulo_fin; books in between
     * contribute all their chapters. Example: book 1 chapter 49 to book 2 chapter 2 queues book 1
     * from 49 to its last chapter, then book 2 from its first chapter to 2. Books with no
     * findChapter result are skipped.
     */
    private boolean loadQueue(Intent intent){
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null
                    && extras.containsKey("id_biblia")
                    && extras.containsKey("id_libro_ini")
                    && extras.containsKey("capitulo_ini")
                    && extras.containsKey("id_libro_fin")
                    && extras.containsKey("capitulo_fin")){
                playlist.clear();
                // The playlist is already cleared, so an unknown book leaves it empty and returns
                // false, and nothing plays.
                biblia = BookCatalog.loadBook(this, extras.getInt("id_biblia", -1));
                if (biblia != null) {
                    int libroId;
                    Book2 capitulo;
                    int capituloIni;
                    int capituloFin;
                    int libroIni = extras.getInt("id_libro_ini");
                    int capIni = extras.getInt("capitulo_ini");
                    int libroFin = extras.getInt("id_libro_fin");
                    int capFin = extras.getInt("capitulo_fin");
                    for (libroId=libroIni; libroId<=libroFin; libroId++){
                        capitulo = biblia.findChapter(this, libroId);
                        if (capitulo != null){
                            capituloIni = capitulo.getBookId() == libroIni ? capIni : capitulo.getFirstChapter();
                            capituloFin = capitulo.getBookId() == libroFin ? capFin : capitulo.getLastChapter();
                            while (capituloIni <= capituloFin){
                                AudioFile cap = new AudioFile(this, biblia,
                                        capitulo.getBookId(), capituloIni);
                                cap.setTiming(capitulo);
                                playlist.add(cap);
                                capituloIni++;
                            }
                        }
                    }
                    // Returns true even when no chapter was added; playCurrent then finds no entry
                    // and stops.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Catches Error as well, for example an OutOfMemoryError while decoding. The null result means
     * the notification has no large icon.
     */
    private Bitmap loadBackground(){
        try {
            return BitmapFactory.decodeResource(getResources(), R.drawable.notification_background);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only acts while playing; the refreshed notification then shows Play in place of Pause.
     */
    private void pausePlayback(){
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
                showNotification();
            }
        }
    }

    /**
     * Only resumes when the player reports a resumable state; otherwise the command is ignored.
     */
    private void resumePlayback(){
        if (player != null) {
            if (player.isResumable()) {
                player.resume();
                showNotification();
            }
        }
    }
}
