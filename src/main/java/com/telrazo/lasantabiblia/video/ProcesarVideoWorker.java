/*
 * Runs as a WorkManager job that fetches remote settings for one video number, downloads that
 * source video and renders two text overlays onto it. doWork starts the settings request and then
 * polls the result field once a second. Settings flow through onConfigReceived into applyConfig,
 * which stores the output size and builds the scripture and citation overlays; a DownloadTask
 * follows, and its onSuccess starts an encoder thread. Download and encoding progress are
 * broadcast locally under one action with an "evento" tag. Each failure, completion and
 * cancellation callback ends in notifyFinished, which releases the polling loop; failures first
 * record an error message in AppPreferences.
 */
package com.telrazo.lasantabiblia.video;

import app.listeners.DownloadListener;
import app.listeners.ConfigListener;
import listeners.ProgressCallback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.bible.tools.PreferencesHelper;

import app.model.Book;
import app.model.Book2;
import app.model.BookCatalog;

import app.network.DownloadTask;
import app.network.RemoteConfigTask;

import app.storage.DownloadableFile;
import app.storage.FontCache;
import app.storage.VideoFile;

import app.util.AndroidUtils;

import com.telrazo.lasantabiblia.R;

import render.AppPreferences;
import render.KeyframeAnimations;
import render.Point3D;
import render.RgbaColorSet;
import render.VideoEncoder;
import render.VideoTextOverlay;

import java.io.File;

/**
 * Implements all three listener interfaces so that one instance receives the remote-config,
 * download and encoder callbacks, and they can share the overlay and size fields.
 */
public class ProcesarVideoWorker extends Worker implements ConfigListener, DownloadListener, ProgressCallback {

    private final Context context;
    /**
     * These job parameters are read once from AppPreferences in the constructor, not from the
     * WorkerParameters input data, so they reflect whatever was stored before the job was created.
     */
    private final String videoNumber;
    private final int bibleId;
    private final int bookIndex;
    private final int chapter;
    private final String verse;
    private final String escrituraLabel;

    /**
     * Output size defaults to 1280x720 unless the config bundle carries video_versiculos_width or
     * video_versiculos_height.
     */
    private int videoWidth = 1280;
    private int videoHeight = 720;
    /**
     * Both overlays stay null until applyConfig builds them; onConfigReceived starts the download
     * only when both are non-null.
     */
    private VideoTextOverlay escrituraOverlay = null;
    private VideoTextOverlay citaOverlay = null;

    /**
     * Null means the job is still running. Callback threads write it through notifyFinished, and
     * the loop in doWork reads it.
     */
    private ListenableWorker.Result result = null;

    public ProcesarVideoWorker(
            Context context,
            WorkerParameters params) {

        super(context, params);

        this.context = context;

        AppPreferences p = new AppPreferences(context);
        this.videoNumber = p.getVideoNumber();
        this.bibleId = p.getBibleId();
        this.bookIndex = p.getBookIndex();
        this.chapter = p.getChapter();
        this.verse = p.getVerse();
        this.escrituraLabel = p.getEscrituraLabel();
    }

    /**
     * Sends the broadcast before setting result, so receivers hear "finalizado" before doWork can
     * return. result is always success, even on error paths; the error itself is passed on only
     * through AppPreferences.
     */
    private void notifyFinished() {

        Intent i = new Intent("VideoVersiculoWorker");
        i.putExtra("evento", "finalizado");

        LocalBroadcastManager.getInstance(context).sendBroadcast(i);

        result = ListenableWorker.Result.success();
    }

    /**
     * A null bundle changes nothing and leaves both overlays null, which sends onConfigReceived
     * down its "(1)" error path.
     */
    private void applyConfig(Bundle b) {

        if (b != null) {

            //<editor-fold desc="Configuraciones">
            PreferencesHelper settings = new PreferencesHelper(context);

            // Each setting is copied only when its key is present, so absent keys keep previously
            // stored values. The fallback values only matter when the key maps to null or to a
            // different type.
            if (b.containsKey("habilitar_video_versiculos")) {
                settings.putString("habilitar_video_versiculos",
                        b.getString("habilitar_video_versiculos", "S"));
            }

            if (b.containsKey("solicitar_publicidad_video_versiculos")) {
                settings.putString("solicitar_publicidad_video_versiculos",
                        b.getString("solicitar_publicidad_video_versiculos", "S"));
            }

            if (b.containsKey("latencia_publicidad_video_versiculos")) {
                settings.putInt("latencia_publicidad_video_versiculos",
                        b.getInt("latencia_publicidad_video_versiculos", 15));
            }

            // Width and height are kept in fields rather than preferences because only the encoder
            // thread started in onSuccess uses them.
            if (b.containsKey("video_versiculos_width")) {
                this.videoWidth = b.getInt("video_versiculos_width", 1280);
            }

            if (b.containsKey("video_versiculos_height")) {
                this.videoHeight = b.getInt("video_versiculos_height", 720);
            }
            //</editor-fold>

            //<editor-fold desc="Configuraciones de textos">
            this.escrituraOverlay = this.buildEscrituraOverlay(b);
            // Building the citation overlay also loads the book catalog, through getPassageTitle,
            // to produce its text.
            this.citaOverlay = this.buildCitaOverlay(b);
            //</editor-fold>
        }
    }

    /**
     * Formats the passage reference as chapter name, chapter number and verse. For example, name
     * "Juan", chapter 3 and verse "16" give "Juan 3:16". The local variable chapter shadows the
     * field, so the field is read through this.chapter. Returns "" when the book or chapter lookup
     * fails.
     */
    private String getPassageTitle() {

        Book book = BookCatalog.loadBook(this.context, this.bibleId);

        if (book != null) {

            Book2 chapter = book.findChapter(this.context, this.bookIndex);

            if (chapter != null) {
                return chapter.getName() + " " + this.chapter + ":" + this.verse;
            }
        }

        return "";
    }

    /**
     * Reads the "cita_"-prefixed settings, turns percentage integers into fractions and repacks
     * them under unprefixed keys, so one buildOverlay serves both overlays. For example,
     * cita_alto_relativo = 12 becomes alto_relativo = 0.12f.
     */
    private VideoTextOverlay buildCitaOverlay(Bundle b) {

        final String text_color = b.getString("cita_text_color", "");
        // A default of 100 maps to a scale of 1.0f when the key is absent.
        final float text_relative_x = (float) b.getInt("cita_text_scale_x", 100) / 100f;
        // Absent height or width keys give 0f, which makes buildOverlay return null.
        final float relative_height = (float) b.getInt("cita_alto_relativo", 0) / 100f;
        final float relative_width = (float) b.getInt("cita_ancho_relativo", 0) / 100f;
        final float relative_center_x = (float) b.getInt("cita_relacion_centro_x", 0) / 100f;
        final float relative_center_y = (float) b.getInt("cita_relacion_centro_y", 0) / 100f;
        final String alpha_actions = b.getString("cita_texto_alpha_actions", "");
        final String position_animations = b.getString("cita_position_animations", "");
        final String camera_animations = b.getString("cita_camera_animations", "");
        final int typeface = b.getInt("cita_font_number", 0);
        // Stroke width is also a percentage: 100 becomes 1.0f.
        final float stroke_width = (float) b.getInt("cita_stroke_width", 100) / 100f;
        final String shadow = b.getString("cita_shadow", "");
        final String bold = b.getString("cita_bold", "");
        final String italic = b.getString("cita_italic", "");
        final String capitalize = b.getString("cita_mayusculas", "");
        final String align = b.getString("cita_align", "");
        final String background_color = b.getString("cita_background_color", "");
        final int background_radius = b.getInt("cita_background_radius", 0);
        final int background_width_increase = b.getInt("cita_background_width_increase", 0);
        final int background_height_increase = b.getInt("cita_background_height_increase", 0);
        final String background_alpha_actions = b.getString("cita_background_alpha_actions", "");

        Bundle b2 = new Bundle();
        b2.putString("text_color", text_color);
        b2.putFloat("text_scale_x", text_relative_x);
        b2.putFloat("alto_relativo", relative_height);
        b2.putFloat("ancho_relativo", relative_width);
        b2.putFloat("relacion_centro_x", relative_center_x);
        b2.putFloat("relacion_centro_y", relative_center_y);
        b2.putString("texto_alpha_actions", alpha_actions);
        b2.putString("position_animations", position_animations);
        b2.putString("camera_animations", camera_animations);
        b2.putInt("texto_video_font_number", typeface);
        b2.putFloat("stroke_width", stroke_width);
        b2.putString("shadow", shadow);
        b2.putString("bold", bold);
        b2.putString("italic", italic);
        b2.putString("mayusculas", capitalize);
        b2.putString("align", align);
        b2.putString("background_color", background_color);
        b2.putInt("background_radius", background_radius);
        b2.putInt("background_width_increase", background_width_increase);
        b2.putInt("background_height_increase", background_height_increase);
        b2.putString("background_alpha_actions", background_alpha_actions);

        return buildOverlay(this.getPassageTitle(), b2);
    }

    /**
     * Same repacking as buildCitaOverlay, but with the "escritura_" prefix. Its text is the
     * scripture label stored in preferences, not a catalog lookup.
     */
    private VideoTextOverlay buildEscrituraOverlay(Bundle b) {

        final String text_color = b.getString("escritura_text_color", "");
        final float relative_height = (float) b.getInt("escritura_alto_relativo", 0) / 100f;
        final float relative_width = (float) b.getInt("escritura_ancho_relativo", 0) / 100f;
        final float relative_center_x = (float) b.getInt("escritura_relacion_centro_x", 0) / 100f;
        final float relative_center_y = (float) b.getInt("escritura_relacion_centro_y", 0) / 100f;
        final String alpha_actions = b.getString("escritura_texto_alpha_actions", "");
        final String position_animations = b.getString("escritura_position_animations", "");
        final String camera_animations = b.getString("escritura_camera_animations", "");
        final int typeface = b.getInt("escritura_font_number", 0);
        final float text_relative_x = (float) b.getInt("escritura_text_scale_x", 100) / 100f;
        final float stroke_width = (float) b.getInt("escritura_stroke_width", 100) / 100f;
        final String shadow = b.getString("escritura_shadow", "");
        final String bold = b.getString("escritura_bold", "");
        final String italic = b.getString("escrituraa_italic", "");
        final String capitalize = b.getString("escritura_mayusculas", "");
        final String align = b.getString("escritura_align", "");
        final String background_color = b.getString("escritura_background_color", "");
        final int background_radius = b.getInt("escritura_background_radius", 0);
        final int background_width_increase = b.getInt("escritura_background_width_increase", 0);
        final int background_height_increase = b.getInt("escritura_background_height_increase", 0);
        final String background_alpha_actions = b.getString("escritura_background_alpha_actions", "");

        Bundle b2 = new Bundle();
        b2.putString("text_color", text_color);
        b2.putFloat("text_scale_x", text_relative_x);
        b2.putFloat("alto_relativo", relative_height);
        b2.putFloat("ancho_relativo", relative_width);
        b2.putFloat("relacion_centro_x", relative_center_x);
        b2.putFloat("relacion_centro_y", relative_center_y);
        b2.putString("texto_alpha_actions", alpha_actions);
        b2.putString("position_animations", position_animations);
        b2.putString("camera_animations", camera_animations);
        b2.putInt("texto_video_font_number", typeface);
        b2.putFloat("stroke_width", stroke_width);
        b2.putString("shadow", shadow);
        b2.putString("bold", bold);
        b2.putString("italic", italic);
        b2.putString("mayusculas", capitalize);
        b2.putString("align", align);
        b2.putString("background_color", background_color);
        b2.putInt("background_radius", background_radius);
        b2.putInt("background_width_increase", background_width_increase);
        b2.putInt("background_height_increase", background_height_increase);
        b2.putString("background_alpha_actions", background_alpha_actions);

        // Every key is put into b2 above, so buildOverlay's own fallbacks never apply to bundles
        // built here.
        return buildOverlay(this.escrituraLabel, b2);
    }

    /**
     * Returns null unless a text color and non-zero relative height and width are present.
     * Otherwise it applies geometry, font, stroke, shadow, alignment, text and background alpha
     * lists and keyframe animations, then returns the overlay.
     */
    private VideoTextOverlay buildOverlay(String text, Bundle textValues) {

        String text_color = textValues.getString("text_color", "");
        float text_scale_x = textValues.getFloat("text_scale_x", 100f);
        float relative_height = textValues.getFloat("alto_relativo", 0f);
        float relative_width = textValues.getFloat("ancho_relativo", 0f);
        float relative_center_x = textValues.getFloat("relacion_centro_x", 0f);
        float relative_center_y = textValues.getFloat("relacion_centro_y", 0f);
        // Splitting an empty string yields one empty element, and that element fails the length
        // checks below, so an empty setting adds no entries.
        String[] alpha_actions_data = textValues.getString("texto_alpha_actions", "").split(";");
        String[] position_animations_data = textValues.getString("position_animations", "").split(";");
        String[] camera_animations_data = textValues.getString("camera_animations", "").split(";");
        int typeface_number = textValues.getInt("texto_video_font_number", 0);
        float text_stroke_width = textValues.getFloat("stroke_width", 1f);
        // A shadow needs exactly four comma-separated parts: three integers followed by a string
        // passed through unparsed. Any other count skips setShadow.
        String[] shadow = textValues.getString("shadow", "").split(",");
        String align = textValues.getString("align", "CENTER");
        String bold = textValues.getString("bold", "N");
        String italic = textValues.getString("italic", "N");
        String capitalize = textValues.getString("mayusculas", "N");
        String background_color = textValues.getString("background_color", "");
        int background_radius = textValues.getInt("background_radius", 0);
        int background_width_increase = textValues.getInt("background_width_increase", 0);
        int background_height_increase = textValues.getInt("background_height_increase", 0);
        String[] background_alpha_actions_data = textValues.getString("background_alpha_actions", "").split(";");

        // This is the only gate on creating an overlay; an empty text string still passes.
        if (!text_color.isEmpty()
                && relative_height != 0f
                && relative_width != 0f) {

            VideoTextOverlay overlay = new VideoTextOverlay(text, text_color);

            overlay.setTextScaleX(text_scale_x);
            overlay.setRelativeHeight(relative_height);
            overlay.setRelativeWidth(relative_width);
            overlay.setCenterX(relative_center_x);
            overlay.setCenterY(relative_center_y);

            // Only the exact string "S" enables bold or italic; any other value, including "",
            // means off.
            overlay.setTypeface(
                    this.getTypeface(
                            typeface_number,
                            bold.equals("S"),
                            italic.equals("S")));

            overlay.setUppercase(capitalize.equals("S"));
            overlay.setStrokeWidth(text_stroke_width);

            if (shadow.length == 4) {

                overlay.setShadow(
                        AndroidUtils.parseIntOrDefault(shadow[0], 0),
                        AndroidUtils.parseIntOrDefault(shadow[1], 0),
                        AndroidUtils.parseIntOrDefault(shadow[2], 0),
                        shadow[3]
                );
            }

            // The builders put "" when align is missing, so anything other than "LEFT" or "RIGHT"
            // falls through to center.
            if (align.equals("LEFT")) {
                overlay.alignLeft();
            } else if (align.equals("RIGHT")) {
                overlay.alignRight();
            } else {
                overlay.alignCenter();
            }

            // Alpha actions are ';'-separated entries of four '-'-separated integers, each parsed
            // with 0 as fallback. For example, "0-255-30-60" adds (0, 255, 30, 60). Entries that
            // don't split into exactly four parts are skipped.
            RgbaColorSet alpha_colors = new RgbaColorSet();

            for (String alpha_actions_datum : alpha_actions_data) {

                String[] a = alpha_actions_datum.split("-");
                if (a.length == 4) {
                    alpha_colors.add(
                            AndroidUtils.parseIntOrDefault(a[0], 0),
                            AndroidUtils.parseIntOrDefault(a[1], 0),
                            AndroidUtils.parseIntOrDefault(a[2], 0),
                            AndroidUtils.parseIntOrDefault(a[3], 0));
                }
            }

            // The color set is applied even when it is empty.
            overlay.setAlphaColors(alpha_colors);

            // Radius, size increases and background alpha apply only with a background color;
            // otherwise they are ignored.
            if (!background_color.isEmpty()) {

                overlay.setBackgroundColor(background_color);
                overlay.setBackgroundWidthIncrease(background_width_increase);
                overlay.setBackgroundHeightIncrease(background_height_increase);
                overlay.setBackgroundRadius(background_radius);

                RgbaColorSet background_alpha_colors = new RgbaColorSet();

                for (String alpha_actions_datum : background_alpha_actions_data) {

                    String[] a = alpha_actions_datum.split("-");
                    if (a.length == 4) {
                        background_alpha_colors.add(
                                AndroidUtils.parseIntOrDefault(a[0], 0),
                                AndroidUtils.parseIntOrDefault(a[1], 0),
                                AndroidUtils.parseIntOrDefault(a[2], 0),
                                AndroidUtils.parseIntOrDefault(a[3], 0));
                    }
                }

                overlay.setBackgroundAlphaColors(background_alpha_colors);
            }

            KeyframeAnimations animations = new KeyframeAnimations();

            //<editor-fold desc="Animaciones de posicion">
            int i1;
            int i2;
            float p1x;
            float p1y;
            float p1z;
            float p2x;
            float p2y;
            float p2z;

            // Each ';'-separated entry needs eight comma-separated integers: two leading values,
            // then two xyz points. For example, "0,30,0,0,0,100,0,0" calls addPosition(0, 30,
            // (0,0,0), (100,0,0)). Coordinates are parsed as integers and widened to float.
            for (String animation : position_animations_data) {

                String[] a = animation.split(",");
                if (a.length == 8) {

                    i1 = AndroidUtils.parseIntOrDefault(a[0], 0);
                    i2 = AndroidUtils.parseIntOrDefault(a[1], 0);
                    p1x = AndroidUtils.parseIntOrDefault(a[2], 0);
                    p1y = AndroidUtils.parseIntOrDefault(a[3], 0);
                    p1z = AndroidUtils.parseIntOrDefault(a[4], 0);
                    p2x = AndroidUtils.parseIntOrDefault(a[5], 0);
                    p2y = AndroidUtils.parseIntOrDefault(a[6], 0);
                    p2z = AndroidUtils.parseIntOrDefault(a[7], 0);

                    animations.addPosition(i1, i2,
                            new Point3D(p1x, p1y, p1z),
                            new Point3D(p2x, p2y, p2z));
                }
            }
            //</editor-fold>

            //<editor-fold desc="Animaciones de camara">
            for (String animation : camera_animations_data) {

                String[] a = animation.split(",");
                if (a.length == 8) {

                    i1 = AndroidUtils.parseIntOrDefault(a[0], 0);
                    i2 = AndroidUtils.parseIntOrDefault(a[1], 0);
                    p1x = AndroidUtils.parseIntOrDefault(a[2], 0);
                    p1y = AndroidUtils.parseIntOrDefault(a[3], 0);
                    p1z = AndroidUtils.parseIntOrDefault(a[4], 0);
                    p2x = AndroidUtils.parseIntOrDefault(a[5], 0);
                    p2y = AndroidUtils.parseIntOrDefault(a[6], 0);
                    p2z = AndroidUtils.parseIntOrDefault(a[7], 0);

                    animations.addCamera(i1, i2,
                            new Point3D(p1x, p1y, p1z),
                            new Point3D(p2x, p2y, p2z));
                }
            }
            //</editor-fold>

            overlay.setKeyframes(animations);

            return overlay;
        }

        return null;
    }

    /**
     * Combines the two flags into a Typeface style constant, with BOLD_ITALIC when both are set,
     * and asks a FontCache built on each call for the numbered font in that style.
     */
    private Typeface getTypeface(int typefaceNumber, boolean isBold, boolean isItalic) {

        int style = Typeface.NORMAL;

        if (isBold && isItalic) {
            style = Typeface.BOLD_ITALIC;
        } else if (isBold) {
            style = Typeface.BOLD;
        } else if (isItalic) {
            style = Typeface.ITALIC;
        }

        FontCache fonts = new FontCache(this.context);

        return fonts.getStyledTypeface(typefaceNumber, style);
    }

    /**
     * Starts the settings request, then blocks the worker thread in one-second sleeps until a
     * callback sets result. Completion can therefore be noticed up to a second late. Because
     * notifyFinished is the only writer, the returned value is success.
     */
    @Override
    public ListenableWorker.Result doWork() {

        RemoteConfigTask configTask =
                new RemoteConfigTask(this.context, this,
                        "https://www.app-server.example/app/and/scripts/v1/get_video_information.php");

        // The video number read in the constructor is the only parameter sent with the request.
        configTask.addStringParam("numero_video", videoNumber);
        configTask.start();

        // Block until one of the callbacks reports that the work has ended
        while (result == null) {
            SystemClock.sleep(1000);
        }

        return result;
    }

    /**
     * Returns the worker itself so the anonymous Thread in onSuccess can pass it as the
     * callback; inside that Thread, `this` refers to the thread, not the worker.
     */
    private ProgressCallback getProgressCallback() {
        return this;
    }

    /**
     * The String argument is not used. Overlays and output size must be set up by applyConfig
     * before the download starts, because the encoder thread reads those fields later.
     */
    @Override
    public void onConfigReceived(String s, Bundle b) {

        this.applyConfig(b);

        if (this.escrituraOverlay != null && this.citaOverlay != null) {

            VideoFile videoFile =
                    new VideoFile(this.context, videoNumber);

            File video = new VideoFile(this.context, videoNumber);

            // Existing copies are deleted before the download, so the task writes a fresh file.
            videoFile.delete();
            video.delete();

            DownloadTask downloadTask =
                    new DownloadTask(this.context, videoFile, this);

            downloadTask.start();
            // finish() is called right after the download starts, not when it ends.
            new AppPreferences(this.context).finish();

        } else {
            // Reached when either overlay is null, including a null bundle or a missing color,
            // height or width. Each error path appends its own number so the source of a failure
            // can be told apart.
            new AppPreferences(this.context).setError(this.context.getString(R.string.sin_conexion) + " (1)");
            notifyFinished();
        }
    }

    /**
     * Request failures record suffix "(2)" and parse failures "(3)"; both end the job at once.
     */
    @Override
    public void onRequestFailed(String s) {
        new AppPreferences(this.context).setError(this.context.getString(R.string.sin_conexion) + " (2)");
        notifyFinished();
    }

    @Override
    public void onParseFailed(String s) {
        new AppPreferences(this.context).setError(this.context.getString(R.string.sin_conexion) + " (3)");
        notifyFinished();
    }

    /**
     * Download progress uses the same broadcast action as processing and finish events;
     * "descargando" in "evento" tells the stage apart.
     */
    @Override
    public void onProgress(DownloadableFile f, int p) {

        Intent i = new Intent("VideoVersiculoWorker");

        i.putExtra("evento", "descargando");
        i.putExtra("progress", p);

        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * Only a VideoFile result leads to encoding; any other file type ends with error "(4)".
     * Pending state is cleared before the encoder thread starts.
     */
    @Override
    public void onSuccess(DownloadableFile f) {

        if (f instanceof VideoFile) {

            new AppPreferences(this.context).clearPending();

            VideoFile file = (VideoFile) f;
            // The context-only constructor gives the output file, separate from the downloaded
            // source.
            VideoFile dest = new VideoFile(this.context);

            // Encoding runs on its own thread, so this download callback returns at once; the
            // encoder reports back through the ProgressCallback methods below.
            new Thread() {
                @Override
                public void run() {

                    VideoEncoder encoder =
                            new VideoEncoder(getProgressCallback());

                    encoder.setSourcePath(file.toString());
                    encoder.setOutputPath(dest.toString());
                    encoder.addOverlay(escrituraOverlay);
                    encoder.addOverlay(citaOverlay);
                    // These are the config values, or 1280x720 when the bundle did not set them.
                    encoder.setVideoWidth(videoWidth);
                    encoder.setVideoHeight(videoHeight);

                    // The started mark is written just before encode(). Progress and errors then
                    // arrive through onProcessingProgress, onProcessError, onComplete and onCancelled.
                    new AppPreferences(getApplicationContext()).markStarted();
                    encoder.encode();
                }
            }.start();

        } else {

            new AppPreferences(this.context).setError(this.context.getString(R.string.sin_conexion) + " (4)");
            notifyFinished();
        }
    }

    /**
     * Encoding progress is broadcast with "procesando", under the same action as download
     * progress.
     */
    @Override
    public void onProcessingProgress(int p) {

        Intent i = new Intent("VideoVersiculoWorker");

        i.putExtra("evento", "procesando");
        i.putExtra("progress", p);

        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * Stores the encoder's code and message on separate lines. For example, code 3 and message "x"
     * give "PROCESS-ERROR: 3\nx".
     */
    @Override
    public void onProcessError(int p, String m) {
        new AppPreferences(this.context).setError("PROCESS-ERROR: " + p + "\n" + m);
        notifyFinished();
    }

    /**
     * A normal finish writes no preference and only ends the job.
     */
    @Override
    public void onComplete() {
        notifyFinished();
    }

    /**
     * Encoder cancellation resets preferences instead of recording an error. The overload taking a
     * file, below, handles download cancellation.
     */
    @Override
    public void onCancelled() {
        new AppPreferences(this.context).reset();
        notifyFinished();
    }

    /**
     * Download errors record "(6)"; the error code argument is not used.
     */
    @Override
    public void onError(DownloadableFile f, int i) {
        new AppPreferences(this.context).setError(this.context.getString(R.string.sin_conexion) + " (6)");
        notifyFinished();
    }

    /**
     * A cancelled download is treated as an error with suffix "(5)", unlike encoder cancellation.
     */
    @Override
    public void onCancelled(DownloadableFile f) {
        new AppPreferences(this.context).setError(this.context.getString(R.string.sin_conexion) + " (5)");
        notifyFinished();
    }
}
