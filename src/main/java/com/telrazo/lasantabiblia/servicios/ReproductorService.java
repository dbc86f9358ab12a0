/*
 * Runs a started Android service that reads a chapter's verses aloud with TextToSpeech and keeps a
 * foreground notification with play or pause, previous and next buttons. Intents reach
 * onStartCommand with an action, and each notification button sends one of these actions back to
 * this same service. iniciar sets up the verse source and the speech engine, and once the engine
 * is ready it selects the first verse and goes foreground. reproducirAt speaks one verse, records
 * its index in indiceActual and refreshes the notification. When a verse finishes, the utterance
 * listener schedules the next one, while versoSiguiente and versoAnterior cross chapter and book
 * boundaries, all sharing versos, indiceActual, pausa and continuar.
 */
package com.telrazo.lasantabiblia.servicios;

import android.annotation.TargetApi;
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

import g2.FontFamily;
import g2.FontRepository;
import g2.FontFace;
import g2.VerseItem;

import java.util.ArrayList;
import java.util.Locale;

import n2.ValueParser;

public class ReproductorService extends Service {

    /**
     * Verses of the current chapter, indexed by indiceActual; it starts empty, so isValidIndex
     * rejects every index until cargarVersos fills it.
     */
    private ArrayList<VerseItem> versos = new ArrayList<>();
    private FontFamily biblia;
    private int id_libro;
    private int capitulo;
    /**
     * Verse label to start from, compared with each verse's j() value in seleccionarVersoInicial;
     * an empty string means start at the first verse.
     */
    private String versiculos;
    private int indiceActual;
    /**
     * Cleared by terminar and never set back, so a verse that finishes after the stop does not
     * schedule another.
     */
    private boolean continuar = true;
    /**
     * Set by pausar and cleared by reproducirAt; it picks the play or pause button and blocks the
     * automatic advance.
     */
    private boolean pausa = false;
    private TextToSpeech lector;
    /**
     * crearNotificacion dereferences this, so the notification may only be built once a verse has
     * been chosen.
     */
    private VerseItem versoActual;


    @TargetApi(16)
    private Notification crearNotificacion() {
        PendingIntent btnShutdown = crearBtnParar();
        PendingIntent btnPause = crearBtnPausar();
        PendingIntent btnPlay = crearBtnReproducir();
        PendingIntent btnPrevious = crearBtnAnterior();
        PendingIntent btnNext = crearBtnSiguiente();

        // From Android O a notification needs a registered channel, which crearCanal creates and
        // names; older versions ignore the channel id, so an empty string is enough.
        String CHANNEL_ID= Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? crearCanal() : "";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);


        builder.p(BitmapFactory.decodeResource(this.getResources(), getIcon()));


        int small_icon = getSmallIcon();

        builder.v(small_icon);


        builder.x(this.getString(R.string.app_name));

        builder.t( NotificationCompat.PRIORITY_MAX);


        // The title is the name from the looked-up entry, or the app name when the lookup gives
        // null, followed by c():j(); for example, if c() gives 3 and j() gives "16", the title
        // ends in " 3:16".
        FontFace libro = biblia.n(this, versoActual.e());
        String titulo ;
        if(libro!=null)
            titulo = libro.f()+" "+versoActual.c() +":" + versoActual.j();
        else
            titulo = this.getString(R.string.app_name)+" "+versoActual.c() +":" + versoActual.j();

        builder.k(titulo);
        builder.w(new NotificationCompat.BigTextStyle().h(versoActual.i()));

        builder.j(versoActual.i());


        // There are three button layouts: exactly KitKat, other versions below N, and N or later,
        // where text labels are added. In each, the play or pause button follows pausa. The
        // previous icon changes on the first verse and the next icon on the last one, because
        // there those buttons move to another chapter.
        if (Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT) {
            int icono_play = pausa ? R.drawable.ic_play_arrow_white_24dp : R.drawable.ic_pause_white_24dp;
            PendingIntent btn_play_pause = pausa ? btnPlay : btnPause;
            builder.a(icono_play, "", btn_play_pause);

            int icono_previous =  isFirstVerse()? R.drawable.ic_fast_backward_white_24dp : R.drawable.ic_skip_backward_white_24dp;
            builder.a(icono_previous, "", btnPrevious);


            int icono_next =  isLastVerse()? R.drawable.ic_fast_forward_white_24dp : R.drawable.ic_skip_forward_white_24dp;
            builder.a(icono_next, "", btnNext);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            int icono_play = pausa ? R.drawable.ic_play_circle_filled_white_24dp : R.drawable.ic_pause_circle_filled_white_24dp;
            PendingIntent btn_play_pause = pausa ? btnPlay : btnPause;
            builder.a(icono_play, "", btn_play_pause);

            int icono_previous =  isFirstVerse()? 2131165585 : R.drawable.ic_skip_left_white_24dp;
            builder.a(icono_previous, "", btnPrevious);


            int icono_next =  isLastVerse()? 2131165577 : R.drawable.ic_skip_right_white_24dp;
            builder.a(icono_next, "", btnNext);
        }
        else {
            int icono_play = pausa ? R.drawable.ic_play_circle_filled_white_24dp : R.drawable.ic_pause_circle_filled_white_24dp;
            String txt_play = pausa ? "PLAY" : "PAUSE";
            PendingIntent btn_play_pause = pausa ? btnPlay : btnPause;
            builder.a(icono_play, txt_play, btn_play_pause);

            int icono_previous = isFirstVerse() ? 2131165585 : R.drawable.ic_skip_left_white_24dp;
            String txt_previous = isFirstVerse() ? "CAP. PREV" : "VERS. PREV";
            builder.a(icono_previous, txt_previous, btnPrevious);

            int icono_next = isLastVerse() ? 2131165577 : R.drawable.ic_skip_right_white_24dp;
            String txt_next = isLastVerse() ? "CAP. NEXT" : "VERS. NEXT";
            builder.a(icono_next, txt_next, btnNext);
        }

        builder.n(btnShutdown);
        builder.i(btnShutdown);


        return builder.b();
    }

    private int getSmallIcon(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            return R.mipmap.ic_launcher_white;
        }
        else
            return R.mipmap.ic_launcher;
    }

    private int getIcon() {
        return R.mipmap.ic_launcher;
    }


    /**
     * All five buttons use request code 0 but remain separate PendingIntents because their actions
     * differ. PARAR has no case in onStartCommand, so it falls to the default branch and stops the
     * service.
     */
    private PendingIntent crearBtnParar() {
        Intent btnPauseIntent = new Intent(this, ReproductorService.class);
        btnPauseIntent.setAction("PARAR");
        return PendingIntent.getService(this, 0, btnPauseIntent, ValueParser.i());
    }

    private PendingIntent crearBtnPausar() {
        Intent btnPauseIntent = new Intent(this, ReproductorService.class);
        btnPauseIntent.setAction("PAUSE");
        return PendingIntent.getService(this, 0, btnPauseIntent, ValueParser.i());
    }

    private PendingIntent crearBtnReproducir() {
        Intent play = new Intent(this, ReproductorService.class);
        play.setAction("PLAY");
        return PendingIntent.getService(this, 0, play, ValueParser.i());

    }

    private PendingIntent crearBtnSiguiente() {
        Intent play = new Intent(this, ReproductorService.class);
        play.setAction("SIGUIENTE");
        return PendingIntent.getService(this, 0, play, ValueParser.i());

    }

    /**
     * Must run after id_libro or capitulo change. It does not reset indiceActual, so each caller
     * chooses the index to play next.
     */
    private void cargarVersos() {
        this.versos = biblia.y(this, id_libro, capitulo);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }


    @Override
    public void onDestroy() {
        // Exceptions while releasing the engine are only printed, so super.onDestroy still runs.
        try {
            if (lector != null) {
                if (lector.isSpeaking())
                    lector.stop();
                lector.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent; it then stops,
        // because the playback state was not kept.
        if (intent == null || intent.getAction() == null) {
            terminar();
        } else
            switch (intent.getAction()) {
                case "INICIAR":
                    iniciar(intent);
                    break;
                case "PAUSE":
                    pausar();
                    break;
                case "PLAY":
                    reproducir();
                    break;
                case "SIGUIENTE":
                    versoSiguiente();
                    break;
                case "ANTERIOR":
                    versoAnterior();
                    break;

                default:
                    terminar();
                    break;
            }

        return START_STICKY;
    }

    private void versoAnterior() {
        try {

            // Within the chapter this steps back one verse. From the first verse it moves to the
            // previous chapter; for example, capitulo 5 with libro.c() at 1 becomes 4. It then
            // plays that chapter's last verse.
            if (isValidIndex(indiceActual - 1))
                reproducirAt(indiceActual - 1);
            else {
                FontFace libro = biblia.n(this, id_libro);
                if (libro != null) {

                    if (capitulo > libro.c())
                        capitulo--;
                    else {
                        // If no earlier entry is found, id_libro and capitulo stay the same, so
                        // the same chapter is reloaded and its last verse plays.
                        FontFace libroprev = biblia.p(this, libro);
                        if (libroprev != null) {
                            id_libro = libroprev.e();
                            capitulo = libroprev.d();
                        }
                    }
                    cargarVersos();
                    // For an empty list this is -1, which isValidIndex rejects, so nothing plays.
                    int nuevoindice = versos.size() - 1;
                    if (isValidIndex(nuevoindice))
                        reproducirAt(nuevoindice);

                } else
                    terminar();
            }
        } catch (Exception e){
            terminar();
        }
    }

    private boolean isFirstVerse(){
        return indiceActual==0;
    }

    private boolean isLastVerse(){
        return indiceActual == versos.size() - 1;
    }

    private void versoSiguiente() {
        try {

            if (isValidIndex(indiceActual + 1))
                reproducirAt(indiceActual + 1);
            else {
                FontFace libro = biblia.n(this, id_libro);
                if (libro != null) {

                    // Mirrors versoAnterior: it moves to the next chapter while capitulo is below
                    // libro.d(), or else to the entry from biblia.o at its c() chapter, and then
                    // always plays index 0.
                    if (capitulo < libro.d())
                        capitulo++;
                    else {
                        FontFace libroprev = biblia.o(this, libro);
                        if (libroprev != null) {
                            id_libro = libroprev.e();
                            capitulo = libroprev.c();
                        }
                    }
                    cargarVersos();
                    reproducirAt(0);

                } else
                    terminar();
            }
        }catch (Exception e){
            terminar();
        }
    }

    private boolean isValidIndex(int index) {
        return index >= 0 && index < versos.size();
    }

    private void iniciar(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Missing extras default to -1 for the source and 0 for book and chapter. An empty
            // verse label makes playback start at the first verse.
            int id_biblia = bundle.getInt("id_biblia", -1);
            id_libro = bundle.getInt("id_libro", 0);
            capitulo = bundle.getInt("capitulo", 0);
            versiculos = bundle.getString("versiculos", "");
            biblia = FontRepository.c(this, id_biblia);
            if (biblia != null) {
                // An earlier engine is stopped and released before it is replaced, so a new
                // INICIAR during playback starts over. versoActual is cleared so the init callback
                // can tell whether a verse was selected.
                if (lector != null) {
                    lector.stop();
                    lector.shutdown();
                    lector = null;
                }
                versoActual = null;

                final Locale locale = ValueParser.g(biblia.m());
                if (locale != null)
                    lector = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {

                            // The engine reports readiness asynchronously. Every path that does
                            // not reach the return below ends at terminar, so a failed init, an
                            // unsupported language or an unmatched verse all stop the service.
                            if (status == TextToSpeech.SUCCESS && lector != null) {
                                setupUtteranceListener();
                                lector.setSpeechRate(0.9f);
                                int error = lector.setLanguage(locale);
                                // Only the missing-data and not-supported results are rejected;
                                // the other setLanguage results, including partial locale matches,
                                // go on.
                                if (error != TextToSpeech.LANG_MISSING_DATA && error != TextToSpeech.LANG_NOT_SUPPORTED) {

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        Voice defaultVoice = null;
                                        int nAvailable = lector.getVoices().size();
                                        Voice[] voices = new Voice[nAvailable];
                                        lector.getVoices().toArray(voices);

                                        // prefer an offline voice of the same language, ideally of the same country
                                        for (int i = 0; i < nAvailable; i++) {
                                            Voice voice = voices[i];
                                            Locale voiceLocale = voice.getLocale();
                                            if (voiceLocale.getLanguage().equals(locale.getLanguage()) && !voice.isNetworkConnectionRequired()) {
                                                // For locale es-ES with offline voices es-MX, es-ES
                                                // and es-US in that order, es-MX is taken first,
                                                // es-ES replaces it because the country matches, and
                                                // es-US cannot replace it because its country
                                                // differs.
                                                if (defaultVoice == null)
                                                    defaultVoice = voice;
                                                else if (voiceLocale.getCountry().equals(locale.getCountry()))
                                                    defaultVoice = voice;
                                            }
                                        }
                                        if (defaultVoice != null)
                                            lector.setVoice(defaultVoice);
                                    }

                                    // The notification reads versoActual. If no verse was selected
                                    // it stays null, and the service stops instead.
                                    seleccionarVersoInicial();
                                    if (versoActual != null) {
                                        startForegroundNotification();
                                        return;
                                    }
                                }


                            }

                            terminar();
                        }
                    });
                else
                    terminar();
            }

        }
    }

    private void startForegroundNotification() {
        // updateNotification posts with this same id, so each refresh replaces the foreground
        // notification instead of adding another.
        startForeground(432676535, crearNotificacion());
    }

    private void terminar() {
        // continuar is cleared first so a pending onDone posts nothing. stopForeground(true)
        // removes the notification, and stopSelf leads to onDestroy, which releases the engine.
        continuar = false;
        stopForeground(true);
        stopSelf();
    }

    private void pausar() {

        // indiceActual is kept, so PLAY speaks the same verse again from its start; without an
        // engine there is nothing to pause, and the service stops.
        if (lector != null) {
            if (lector.isSpeaking())
                lector.stop();
            pausa = true;
            updateNotification();
        } else {
            terminar();
        }
    }

    private void reproducir() {
        reproducirAt(indiceActual);
    }

    private void seleccionarVersoInicial() {
        cargarVersos();
        if (versos != null) {
            for (int i = 0; i < versos.size(); i++) {
                // The first verse whose j() equals versiculos wins, and an empty versiculos
                // matches index 0. If nothing matches, versoActual stays null and onInit stops the
                // service.
                if (versos.get(i).j().equals(versiculos) || versiculos.isEmpty() ) {
                    reproducirAt(i);
                    break;
                }
            }
        }
    }

    private void reproducirAt(int index) {
        try {

            if (isValidIndex(index)) {
                pausa = false;
                versoActual = versos.get(index);
                // The text is always lower-cased with a Spanish locale, whatever language the
                // engine was set to.
                String texto = versoActual.i().toLowerCase(new Locale("es", "ES"));
                // stop ends the verse in progress, and QUEUE_FLUSH discards anything queued, so
                // only the chosen verse plays; the utterance id passed on Lollipop and later is
                // not read by the listener.
                lector.stop();


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    lector.speak(texto, TextToSpeech.QUEUE_FLUSH, null, this.getString(R.string.app_name));
                } else {
                    lector.speak(texto, TextToSpeech.QUEUE_FLUSH, null);
                }
                // The index is updated only after speak returns; any exception here ends the
                // service instead.
                indiceActual = index;
                updateNotification();
            }
        } catch (Exception e) {
            terminar();
        }
    }

    private void updateNotification(){
        // This needs a non-null versoActual, because crearNotificacion reads it.
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(432676535, crearNotificacion());
        }
    }

    private PendingIntent crearBtnAnterior() {
        Intent play = new Intent(this, ReproductorService.class);
        play.setAction("ANTERIOR");
        return PendingIntent.getService(this, 0, play, ValueParser.i());
    }

    private void setupUtteranceListener(){
        lector.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {

                // short pause, then continue with the next verse on the main thread
                final int siguiente = indiceActual + 1;
                SystemClock.sleep(1000);
                if (continuar ) {
                    // At the last verse nothing is posted, so playback stops at the end of the
                    // chapter rather than moving on.
                    if( isValidIndex(siguiente)){
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // A pause or a skip made during the pause cancels the advance.
                                if (!pausa && indiceActual + 1 == siguiente)
                                    reproducirAt(siguiente);
                            }
                        });

                    }
                }
            }

            @Override
            public void onError(String utteranceId) {
                // Any speech error ends the whole service.
                terminar();
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.O)
    private String crearCanal() {
        // This runs on every notification build; registering an id that already exists does not
        // add a second channel. Sound and vibration are off, so refreshing the notification for
        // each verse stays silent, and the content is shown on the lock screen.
        String channelName = this.getString(R.string.reproductor_clasico);
        String id = "player_channel";
        NotificationChannel channel =
                new NotificationChannel(
                        id, channelName, NotificationManager.IMPORTANCE_DEFAULT);

        channel.setLightColor(Color.BLUE);
        channel.setSound(null,null);
        channel.enableVibration(false);
        channel.enableLights(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }

        return id;

    }
}
