/*
 * Reads one Bible chapter aloud with the platform TextToSpeech engine, running as a foreground
 * service that is driven by intent actions. An INICIAR intent loads the chosen bible, book,
 * chapter and optional start verse, then creates the engine. Once the engine initializes, a voice
 * is chosen, the start verse is spoken and the notification appears. Each spoken verse updates the
 * shared index and the notification, and the utterance listener chains to the next verse while the
 * auto-advance and play flags allow it. Notification buttons send actions back to onStartCommand,
 * and next and previous can cross into adjacent chapters and books.
 */
package com.telrazo.lasantabiblia.servicios;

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
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import androidx.core.app.NotificationCompat;

import com.telrazo.lasantabiblia.R;

import app.util.AndroidUtils;

import java.util.ArrayList;
import java.util.Locale;

import app.model.Book;
import app.model.BookCatalog;
import app.model.Book2;
import app.model.Location2;

public class ReproductorClassicService extends Service {

    /**
     * Catalog for the bible named in the INICIAR extras. Every chapter lookup and verse load goes
     * through it, so it must be loaded before any navigation action runs.
     */
    private Book biblia_catalogo;
    /**
     * Verse currently spoken and shown. It stays null until selectStartVerse finds a match, and
     * onInit uses that null to decide to stop.
     */
    private Location2 versiculo = null;
    /**
     * Language resolved from the bible's description. It drives the voice choice and setLanguage,
     * and it is used to lowercase the verse text.
     */
    private Locale locale;

    private int id_libro;
    private int id_capitulo;
    /**
     * Requested start verse id from the extras. An empty string means start at the chapter's first
     * verse.
     */
    private String versiculos;
    /**
     * Verses of the current chapter as Location2 items. The list is replaced whenever the chapter
     * changes, and versiculoIdx indexes into it.
     */
    private ArrayList _versiculos;

    private TextToSpeech tts;

    /**
     * Position of the current verse in _versiculos. speakVerse writes it only after speech has
     * been issued.
     */
    private int versiculoIdx;

    /**
     * True while playing. Pausing clears it, so an auto-advance that onDone has already posted
     * does nothing.
     */
    private boolean playAction;
    /**
     * Only stopPlayback clears this, so a service that is shutting down does not chain from a
     * finishing utterance to another verse.
     */
    private boolean AUTO_ADVANCE;

    // PENDING INTENT -----------------------------

    private PendingIntent createNextIntent() {
        // All five intents use request code 0. They stay distinct PendingIntents because their
        // actions differ, and they carry no extras because the playback state lives in the
        // service.
        Intent intent = new Intent(this, ReproductorClassicService.class);
        intent.setAction("SIGUIENTE");

        return PendingIntent.getService(this, 0 , intent, AndroidUtils.getPendingIntentFlags());
    }

    private PendingIntent createPauseIntent() {
        Intent intent = new Intent(this, ReproductorClassicService.class);
        intent.setAction("PAUSE");

        return PendingIntent.getService(this, 0 , intent, AndroidUtils.getPendingIntentFlags());
    }

    private PendingIntent createPlayIntent() {
        Intent intent = new Intent(this, ReproductorClassicService.class);
        intent.setAction("PLAY");

        return PendingIntent.getService(this, 0 , intent, AndroidUtils.getPendingIntentFlags());
    }

    private PendingIntent createPreviousIntent() {
        Intent intent = new Intent(this, ReproductorClassicService.class);
        intent.setAction("ANTERIOR");

        return PendingIntent.getService(this, 0 , intent, AndroidUtils.getPendingIntentFlags());
    }

    private PendingIntent createStopIntent() {
        Intent intent = new Intent(this, ReproductorClassicService.class);
        intent.setAction("PARAR");

        return PendingIntent.getService(this, 0 , intent, AndroidUtils.getPendingIntentFlags());
    }

    // NOTIFICATION -----------------------------

    private boolean isLastVersicle() {
        // With an empty list this compares against -1, so no verse counts as last.
        return versiculoIdx == _versiculos.size() - 1;
    }

    private boolean isFirstVersicle() {
        return versiculoIdx == 0;
    }

    private String createPlayerChannel() {
        String name = getString(R.string.reproductor_clasico);
        // Sound and vibration are off so that the per-verse updates stay silent. Creating a
        // channel whose id already exists does not duplicate it, which is why this can run on
        // every rebuild.
        NotificationChannel chan = new NotificationChannel("player_channel", name, NotificationManager.IMPORTANCE_DEFAULT);
        chan.setLightColor(Color.BLUE);
        chan.setSound(null, null);
        chan.enableVibration(false);
        chan.enableLights(true);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(chan);
        }
        return "player_channel";
    }

    private void updateNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return;

        // This uses the same id as startForeground, so it replaces the foreground notification in
        // place instead of adding a second one.
        notificationManager.notify(432676535, buildNotification());
    }

    private Notification buildNotification() {
        // Channels exist only from Android O on. Older versions ignore the empty id.
        String channelId = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O ? "" : createPlayerChannel();
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        notificationBuilder.setSmallIcon(getSmallIcon());
        notificationBuilder.setTicker(getString(R.string.app_name));
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        Book2 libro = biblia_catalogo.findChapter(this, versiculo.getSeries());
        String libroCapitulo;

        // The title is the book name followed by the verse's index and id path, joined by a colon.
        // The app name takes the place of the book name when the lookup fails.
        if (libro != null)
            libroCapitulo = libro.getName() + " " + versiculo.getIndex() + ":" + versiculo.getIdPath();
        else
            libroCapitulo = getString(R.string.app_name)+" "+versiculo.getIndex()+":"+versiculo.getIdPath();

        notificationBuilder.setContentTitle(libroCapitulo);

        String textoVersiculo = versiculo.toPlainText();

        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(textoVersiculo));
        notificationBuilder.setContentText(textoVersiculo);

        // There are three action layouts by version: white icons on KitKat, black unlabeled icons
        // below Nougat, and labeled black icons from Nougat on. In each layout the first button
        // toggles between pause and play according to playAction. The previous and next buttons
        // switch to skip icons at the first or last verse, because a tap there moves to another
        // chapter.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
            if (playAction)
                notificationBuilder.addAction(R.drawable.vector_pause_white,"", createPauseIntent());
            else
                notificationBuilder.addAction(R.drawable.vector_play_white,"", createPlayIntent());

            if (isFirstVersicle())
                notificationBuilder.addAction(R.drawable.vector_skip_prev_white,"", createPreviousIntent());
            else
                notificationBuilder.addAction(R.drawable.vector_prev_white,"", createPreviousIntent());

            if (isLastVersicle())
                notificationBuilder.addAction(R.drawable.vector_skip_next_white,"", createNextIntent());
            else
                notificationBuilder.addAction(R.drawable.vector_next_white,"", createNextIntent());
        }
        else {

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                if (playAction)
                    notificationBuilder.addAction(R.drawable.vector_pause_black,"", createPauseIntent());
                else
                    notificationBuilder.addAction(R.drawable.vector_play_black,"", createPlayIntent());

                if (isFirstVersicle())
                    notificationBuilder.addAction(R.drawable.vector_skip_prev_black,"", createPreviousIntent());
                else
                    notificationBuilder.addAction(R.drawable.vector_prev_black,"", createPreviousIntent());

                if (isLastVersicle())
                    notificationBuilder.addAction(R.drawable.vector_skip_next_black,"", createNextIntent());
                else
                    notificationBuilder.addAction(R.drawable.vector_next_black,"", createNextIntent());
            }
            else {
                if (playAction)
                    notificationBuilder.addAction(R.drawable.vector_pause_black,"PAUSE", createPauseIntent());
                else
                    notificationBuilder.addAction(R.drawable.vector_play_black,"PLAY", createPlayIntent());

                if (isFirstVersicle())
                    notificationBuilder.addAction(R.drawable.vector_skip_prev_black,"CAP. PREV", createPreviousIntent());
                else
                    notificationBuilder.addAction(R.drawable.vector_prev_black,"VERS. PREV", createPreviousIntent());

                if (isLastVersicle())
                    notificationBuilder.addAction(R.drawable.vector_skip_next_black,"CAP. NEXT", createNextIntent());
                else
                    notificationBuilder.addAction(R.drawable.vector_next_black,"VERS. NEXT", createNextIntent());
            }

        }

        // Dismissing or tapping the notification sends PARAR. onStartCommand has no case for
        // PARAR, so it handles it by stopping the service.
        notificationBuilder.setDeleteIntent(createStopIntent());
        notificationBuilder.setContentIntent(createStopIntent());

        return notificationBuilder.build();

    }

    private int getSmallIcon() {
        // KitKat Watch and later get the white launcher icon for the status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            return R.mipmap.ic_launcher;
        }
        else {
            return R.mipmap.ic_launcher_white;
        }
    }

    private void initFromIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null)
            return;

        // Missing extras fall back to -1 for the bible, 0 for the book and chapter, and an empty
        // verse id.
        int id_biblia = extras.getInt("id_biblia", -1);
        id_libro = extras.getInt("id_libro", 0);
        id_capitulo = extras.getInt("capitulo", 0);
        versiculos = extras.getString("versiculos", "");

        biblia_catalogo = BookCatalog.loadBook(this, id_biblia);
        // If no bible loads, the method returns before an engine is created, so nothing is spoken.
        if (biblia_catalogo == null)
            return;

        locale = AndroidUtils.findLocale(biblia_catalogo.getDescription());
        // Without a locale no language can be set, so the service stops before creating an engine.
        if (locale == null) {
            stopPlayback();
            return;
        }

        // Engine setup is asynchronous and all playback starts from onInit. Any path there that
        // does not reach the notification falls through to stopPlayback.
        this.tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    if (tts != null) {
                        setupUtteranceListener();

                        // 0.90 is slightly below the engine's normal rate of 1.0.
                        tts.setSpeechRate(0.90f);

                        int result = tts.setLanguage(locale);
                        // Only missing data or an unsupported language abort here. Other results,
                        // such as a country or variant fallback, continue.
                        if (!(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED))
                        {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                try {
                                    // Pick an offline voice for the language, preferring one that also matches the country
                                    Voice voz = null;
                                    Voice[] lstVoces = new Voice[tts.getVoices().size()];
                                    tts.getVoices().toArray(lstVoces);

                                    // The first offline voice of the same language is kept, and
                                    // any later offline voice whose country also matches replaces
                                    // it. For example, for es-MX with offline voices es-ES, es-MX
                                    // and es-US in that order: es-ES is taken first, es-MX
                                    // replaces it, and es-US is skipped, so es-MX is used. Voices
                                    // that need a network are never chosen.
                                    for (int i = 0; i < lstVoces.length; i++) {
                                        Voice _voz = lstVoces[i];
                                        Locale locale2 = _voz.getLocale();

                                        if (!locale2.getLanguage().equals(locale.getLanguage())) {
                                            continue;
                                        }
                                        if (!_voz.isNetworkConnectionRequired()) {

                                            if (voz == null) {
                                                voz = _voz;
                                            } else {
                                                if (locale2.getCountry().equals(locale.getCountry())) {
                                                    voz = _voz;
                                                }
                                            }
                                        }
                                    }

                                    if (voz != null)
                                        tts.setVoice(voz);
                                }
                                catch (Exception ex) {
                                    stopPlayback();
                                }
                            }

                            // This runs once voice setup is done, or skipped below Lollipop. The
                            // service keeps running with its notification only if a start verse
                            // was found.
                            selectStartVerse();
                            if (versiculo != null) {
                                startForegroundNotification();
                                return;
                            }
                        }
                    }
                }

                stopPlayback();
            }
        });

    }

    private void stopPlayback() {
        // AUTO_ADVANCE is cleared first so that a pending onDone does not speak another verse
        // while the service shuts down.
        AUTO_ADVANCE = false;
        stopForeground(true);
        stopSelf();
    }

    private void startForegroundNotification() {
        startForeground(432676535, buildNotification());
    }

    /**
     * If the requested verse id is not in the chapter, nothing is spoken and versiculo stays null.
     * onInit then skips the notification and stops the service.
     */
    private void selectStartVerse() {
        // For example, with versiculos "5" the loop speaks the first verse whose id path is "5".
        // With an empty id, index 0 matches.
        loadVerseList();
        if (_versiculos == null)
            return;

        for (int i = 0; i < _versiculos.size(); i++) {
            final Location2 location = (Location2) _versiculos.get(i);
            if (location.getIdPath().equals(versiculos) || versiculos.isEmpty()) {
                speakVerse(i);
                break;
            }
        }
    }

    private void speakVerse(int indice) {
        try {
            // An out-of-range index is ignored and no state changes.
            if (!isValidIndex(indice))
                return;

            this.playAction = true;

            versiculo = (Location2) _versiculos.get(indice);
            // The text is lowercased with the bible's own locale, so the case rules follow that
            // language.
            String verseText = versiculo.toPlainText().toLowerCase(locale);

            tts.stop();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later the app name serves as the utterance id that the progress
                // listener receives. The older overload passes no params, so no utterance id is
                // set.
                tts.speak(verseText, TextToSpeech.QUEUE_FLUSH, null, getString(R.string.app_name));
            } else {
                tts.speak(verseText, TextToSpeech.QUEUE_FLUSH, null);
            }

            // The index and the notification update only after speech is issued. An exception
            // anywhere above stops the service instead.
            this.versiculoIdx = indice;
            updateNotification();
        }
        catch (Exception ex) {
            stopPlayback();
        }
    }

    private void setupUtteranceListener() {
        // onDone runs on the engine's callback thread, not the main thread. The one-second pause
        // therefore blocks only that thread, and the advance is posted to the main looper, where
        // onStartCommand also runs.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String s) {
            }

            @Override
            public void onDone(String s) {
                // The next verse is fixed before the pause, so a tap during it cancels the advance.
                final int siguiente = versiculoIdx + 1;
                long miliseconds = 1000;
                SystemClock.sleep(miliseconds);

                // For example, after verse index 9 of a 10-verse chapter, siguiente is 10, which
                // is invalid, so speech ends at the chapter's end. Moving into the next chapter
                // needs a SIGUIENTE action.
                if (AUTO_ADVANCE && isValidIndex(siguiente))
                {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (playAction && versiculoIdx + 1 == siguiente)
                                speakVerse(siguiente);
                        }
                    });
                }
            }

            @Override
            public void onError(String s) {
                // Any synthesis error ends the whole service.
                stopPlayback();
            }
        });
    }

    private void pausePlayback() {
        // Without an engine there is nothing to pause, so the service stops instead. Clearing
        // playAction also cancels an advance that onDone has posted.
        if (tts != null) {
            if (tts.isSpeaking()) {
                tts.stop();
            }

            this.playAction = false;
            updateNotification();
        }
        else {
            stopPlayback();
        }
    }

    private void resumePlayback() {
        // Speaks the current verse again from its start.
        speakVerse(versiculoIdx);
    }

    private boolean isValidIndex(int indice) {
        // Any index outside 0..size-1 is rejected. With an empty list every index is invalid.
        if (indice < 0 || indice >= _versiculos.size())
            return false;
        return true;
    }

    private void playNext() {
        try {
            // For example, on the last verse (index 30 of 31), index 31 is invalid, so the chapter
            // number rises, or at a book's last chapter the next book's first chapter is taken. If
            // there is no next book the ids stay the same, and the current chapter is reloaded and
            // spoken from its first verse. If the book lookup fails, the service stops.
            if (!isValidIndex(versiculoIdx + 1)) {
                Book2 capitulo = biblia_catalogo.findChapter(this, id_libro);
                if (capitulo != null) {
                    if (id_capitulo < capitulo.getLastChapter()) {
                        id_capitulo += 1;
                    }
                    else {
                        Book2 nextSerie = biblia_catalogo.nextChapter(this, capitulo);
                        if (nextSerie != null) {
                            id_libro = nextSerie.getBookId();
                            id_capitulo = nextSerie.getFirstChapter();
                        }
                    }

                    loadVerseList();
                    speakVerse(0);
                    return;
                }

                stopPlayback();
            }
            else {
                speakVerse(versiculoIdx + 1);
            }
        }
        catch (Exception ex) {
            stopPlayback();
        }
    }

    private void playPrevious() {
        try {
            // This mirrors playNext. Before the first verse it steps back to the previous chapter,
            // or to the previous book's last chapter, and then speaks that chapter's last verse.
            // If the loaded chapter is empty, nothing is spoken but the service keeps running.
            if (!isValidIndex(versiculoIdx - 1)) {
                Book2 capitulo = biblia_catalogo.findChapter(this, id_libro);
                if (capitulo != null) {
                    if (id_capitulo > capitulo.getFirstChapter()) {
                        id_capitulo -= 1;
                    }
                    else {
                        Book2 preSerie = biblia_catalogo.previousChapter(this, capitulo);
                        if (preSerie != null) {
                            id_libro = preSerie.getBookId();
                            id_capitulo = preSerie.getLastChapter();
                        }
                    }

                    loadVerseList();
                    int indice = _versiculos.size() - 1;
                    if (isValidIndex(indice)) {
                        speakVerse(indice);
                    }

                    return;

                }

                stopPlayback();
            }
            else {
                speakVerse(versiculoIdx - 1);
            }
        }
        catch (Exception ex) {
            stopPlayback();
        }
    }

    private void loadVerseList() {
        // Replaces the verse list for the current book and chapter. Callers then pick the index
        // through speakVerse.
        _versiculos = biblia_catalogo.loadChapterLines(this,id_libro, id_capitulo);
    }

    // ----------------------------------

    @Override
    public void onCreate() {
        super.onCreate();
        // The defaults allow auto-advance and show the pause button until the first pause.
        versiculoIdx = 0;
        _versiculos = new ArrayList();
        AUTO_ADVANCE = true;
        playAction = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This is a started-only service, and binding is not supported.
        return null;
    }

    @Override
    public void onDestroy() {
        try {
            // The engine is released on destruction. A failure here is only logged, so
            // super.onDestroy still runs.
            if (tts != null) {
                if (tts.isSpeaking())
                    tts.stop();

                tts.shutdown();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each notification button restarts the service with its action. A null intent, a null
        // action, PARAR or any unknown action stops the service, though START_STICKY is still
        // returned.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "PLAY":
                        resumePlayback();
                        return START_STICKY;

                    case "INICIAR":
                        initFromIntent(intent);
                        return START_STICKY;

                    case "SIGUIENTE":
                        playNext();
                        return START_STICKY;

                    case "PAUSE":
                        pausePlayback();
                        return START_STICKY;

                    case "ANTERIOR":
                        playPrevious();
                        return START_STICKY;
                }
            }
        }

        stopPlayback();
        return START_STICKY;
    }
}
