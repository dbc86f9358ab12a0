/*
 * Renders a captioned verse video as a background job in asynchronous stages. onStartJob loads the
 * pending verse details from ProgressNotifier and starts VideoDownloader under
 * Keys.VIDEO_RESULT_KEY. onSettingsReceived turns the returned Bundle into two caption styles, one
 * for the verse text and one for its reference, and starts VideoEncoder. onDownloadComplete then
 * renders the video file with both captions on a separate thread. Context, job parameters, verse
 * fields, size and styles are fields shared across these callbacks, and progress and finish are
 * broadcast under the action VideoVersiculoJobService.
 */
package com.telrazo.lasantabiblia.servicios;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;

import androidx.work.a_2;

import com.telrazo.lasantabiblia.R;

import e2.VideoEncoder;

import g2.FontFace;
import g2.FontFamily;
import g2.FontRepository;

import i2.DownloadRequest;
import i2.FontLoader;
import i2.VideoFile;

import java.io.File;

import k2.DownloadListener;
import k2.ErrorListener;
import k2.ProgressListener;

import l2.VideoDownloader;

import m2.PreferenceStore;

import n2.Keys;
import n2.ValueParser;

import o2.AnimationList;
import o2.CaptionStyle;
import o2.ColorRangeList;
import o2.Keyframe;
import o2.ProgressNotifier;
import o2.VideoRenderer;

public class ProcesarVideoJobService extends JobService implements ProgressListener, ErrorListener, DownloadListener {

    /**
     * Application context captured in onStartJob; every callback and style builder reads it, so
     * none of them may run before the job has started.
     */
    private Context context;
    private JobParameters jobParameters;
    /**
     * Verse identity loaded in onStartJob; versionId, bookId, chapter and verse feed the reference
     * caption built by getReferenceLabel.
     */
    private int versionId, bookId, chapter;
    private String verse, scriptureText, videoNumber;
    /**
     * Output size defaults to 1280 by 720 and is replaced only when the settings Bundle carries
     * video_versiculos_width or video_versiculos_height.
     */
    private int videoWidth = 1280;
    private int videoHeight = 720;
    /**
     * Both stay null until applySettings builds them, and buildStyledText returns null for
     * incomplete settings; onSettingsReceived continues only when both are non-null, so the render
     * thread always receives two built styles.
     */
    private CaptionStyle scriptureStyle, citationStyle;

    public ProcesarVideoJobService() {
        new a_2.b_2().b(0, 1000);
    }

    /**
     * Terminal step for each outcome: it broadcasts evento=finalizado under the same action used
     * for progress, then calls jobFinished with no reschedule, releasing the job after success or
     * any reported failure.
     */
    private void finishJob() {
        Intent i_localbroadcast = new Intent("VideoVersiculoJobService");
        i_localbroadcast.putExtra("evento", "finalizado");
        y0.a_2.b(this).d(i_localbroadcast);
        jobFinished(jobParameters, false);
    }

    /**
     * With a null Bundle nothing changes and the styles keep their previous values, which are null
     * on a first run. The three flags are written to PreferenceStore only when their key is
     * present, so absent keys leave stored values as they were. The styles are rebuilt on every
     * non-null Bundle, verse style first.
     */
    private void applySettings(Bundle b) {
        if (b != null) {
            PreferenceStore pref = new PreferenceStore(context);
            if (b.containsKey("habilitar_video_versiculos")) {
                pref.putString("habilitar_video_versiculos", b.getString("habilitar_video_versiculos", "S"));
            }
            if (b.containsKey("solicitar_publicidad_video_versiculos")) {
                pref.putString("solicitar_publicidad_video_versiculos", b.getString("solicitar_publicidad_video_versiculos", "S"));
            }
            if (b.containsKey("latencia_publicidad_video_versiculos")) {
                pref.putInt("latencia_publicidad_video_versiculos", b.getInt("latencia_publicidad_video_versiculos", 15));
            }
            if (b.containsKey("video_versiculos_width")) {
                videoWidth = b.getInt("video_versiculos_width", 1280);
            }
            if (b.containsKey("video_versiculos_height")) {
                videoHeight = b.getInt("video_versiculos_height", 720);
            }
            scriptureStyle = buildEscrituraStyle(b);
            citationStyle = buildCitaStyle(b);
        }
    }

    /**
     * Builds the reference caption from the face name that FontRepository gives for this version
     * and book, e.g. a name with chapter 3 and verse "16" gives "name 3:16". If the family or face
     * is missing it returns an empty string, which buildStyledText does not reject.
     */
    private String getReferenceLabel() {
        FontFamily fontFamily = FontRepository.getFamily(context, versionId);
        if (fontFamily != null) {
            FontFace fontFace = fontFamily.getFace(context, bookId);
            if (fontFace != null) {
                return fontFace.getName() + " " + chapter + ":" + verse;
            }
        }
        return "";
    }

    /**
     * Reads the cita_-prefixed settings and turns integer percentages into fractions:
     * cita_alto_relativo 25 gives 0.25, and a missing cita_text_scale_x gives 100 / 100f = 1.0. It
     * repacks them under unprefixed keys, so buildStyledText serves both captions. Sizes default
     * to 0, and a missing height, width or text color later makes the style null.
     */
    private CaptionStyle buildCitaStyle(Bundle b) {
        String text_color = b.getString("cita_text_color", "");
        float text_scale_x = b.getInt("cita_text_scale_x", 100) / 100f;
        float alto_relativo = b.getInt("cita_alto_relativo", 0) / 100f;
        float ancho_relativo = b.getInt("cita_ancho_relativo", 0) / 100f;
        float relacion_centro_x = b.getInt("cita_relacion_centro_x", 0) / 100f;
        float relacion_centro_y = b.getInt("cita_relacion_centro_y", 0) / 100f;
        String texto_alpha_actions = b.getString("cita_texto_alpha_actions", "");
        String position_animations = b.getString("cita_position_animations", "");
        String camera_animations = b.getString("cita_camera_animations", "");
        int font_number = b.getInt("cita_font_number", 0);
        float stroke_width = b.getInt("cita_stroke_width", 100) / 100f;
        String shadow = b.getString("cita_shadow", "");
        String bold = b.getString("cita_bold", "");
        String italic = b.getString("cita_italic", "");
        String mayusculas = b.getString("cita_mayusculas", "");
        String align = b.getString("cita_align", "");
        String background_color = b.getString("cita_background_color", "");
        int background_radius = b.getInt("cita_background_radius", 0);
        int background_width_increase = b.getInt("cita_background_width_increase", 0);
        int background_height_increase = b.getInt("cita_background_height_increase", 0);
        String background_alpha_actions = b.getString("cita_background_alpha_actions", "");
        Bundle b_item = new Bundle();
        b_item.putString("text_color", text_color);
        b_item.putFloat("text_scale_x", text_scale_x);
        b_item.putFloat("alto_relativo", alto_relativo);
        b_item.putFloat("ancho_relativo", ancho_relativo);
        b_item.putFloat("relacion_centro_x", relacion_centro_x);
        b_item.putFloat("relacion_centro_y", relacion_centro_y);
        b_item.putString("texto_alpha_actions", texto_alpha_actions);
        b_item.putString("position_animations", position_animations);
        b_item.putString("camera_animations", camera_animations);
        b_item.putInt("font_number", font_number);
        b_item.putFloat("stroke_width", stroke_width);
        b_item.putString("shadow", shadow);
        b_item.putString("bold", bold);
        b_item.putString("italic", italic);
        b_item.putString("mayusculas", mayusculas);
        b_item.putString("align", align);
        b_item.putString("background_color", background_color);
        b_item.putInt("background_radius", background_radius);
        b_item.putInt("background_width_increase", background_width_increase);
        b_item.putInt("background_height_increase", background_height_increase);
        b_item.putString("background_alpha_actions", background_alpha_actions);
        return buildStyledText(getReferenceLabel(), b_item);
    }

    /**
     * Same conversion as buildCitaStyle for the escritura_ prefix, applied to the verse text
     * instead of the reference label.
     */
    private CaptionStyle buildEscrituraStyle(Bundle b) {
        String text_color = b.getString("escritura_text_color", "");
        float alto_relativo = b.getInt("escritura_alto_relativo", 0) / 100f;
        float ancho_relativo = b.getInt("escritura_ancho_relativo", 0) / 100f;
        float relacion_centro_x = b.getInt("escritura_relacion_centro_x", 0) / 100f;
        float relacion_centro_y = b.getInt("escritura_relacion_centro_y", 0) / 100f;
        String texto_alpha_actions = b.getString("escritura_texto_alpha_actions", "");
        String position_animations = b.getString("escritura_position_animations", "");
        String camera_animations = b.getString("escritura_camera_animations", "");
        int font_number = b.getInt("escritura_font_number", 0);
        float text_scale_x = b.getInt("escritura_text_scale_x", 100) / 100f;
        float stroke_width = b.getInt("escritura_stroke_width", 100) / 100f;
        String shadow = b.getString("escritura_shadow", "");
        String bold = b.getString("escritura_bold", "");
        String italic = b.getString("escrituraa_italic", "");
        String mayusculas = b.getString("escritura_mayusculas", "");
        String align = b.getString("escritura_align", "");
        String background_color = b.getString("escritura_background_color", "");
        int background_radius = b.getInt("escritura_background_radius", 0);
        int background_width_increase = b.getInt("escritura_background_width_increase", 0);
        int background_height_increase = b.getInt("escritura_background_height_increase", 0);
        String background_alpha_actions = b.getString("escritura_background_alpha_actions", "");
        Bundle b_item = new Bundle();
        b_item.putString("text_color", text_color);
        b_item.putFloat("text_scale_x", text_scale_x);
        b_item.putFloat("alto_relativo", alto_relativo);
        b_item.putFloat("ancho_relativo", ancho_relativo);
        b_item.putFloat("relacion_centro_x", relacion_centro_x);
        b_item.putFloat("relacion_centro_y", relacion_centro_y);
        b_item.putString("texto_alpha_actions", texto_alpha_actions);
        b_item.putString("position_animations", position_animations);
        b_item.putString("camera_animations", camera_animations);
        b_item.putInt("font_number", font_number);
        b_item.putFloat("stroke_width", stroke_width);
        b_item.putString("shadow", shadow);
        b_item.putString("bold", bold);
        b_item.putString("italic", italic);
        b_item.putString("mayusculas", mayusculas);
        b_item.putString("align", align);
        b_item.putString("background_color", background_color);
        b_item.putInt("background_radius", background_radius);
        b_item.putInt("background_width_increase", background_width_increase);
        b_item.putInt("background_height_increase", background_height_increase);
        b_item.putString("background_alpha_actions", background_alpha_actions);
        return buildStyledText(scriptureText, b_item);
    }

    /**
     * Turns a repacked settings Bundle into a CaptionStyle, or returns null unless text_color is
     * non-empty and both relative height and width are non-zero. List settings arrive as delimited
     * strings; an empty string splits into a single empty element, which fails every length check
     * below, so missing lists become empty ones.
     */
    private CaptionStyle buildStyledText(String text, Bundle b) {
        String text_color = b.getString("text_color", "");
        float text_scale_x = b.getFloat("text_scale_x", 100f);
        float alto_relativo = b.getFloat("alto_relativo", 0f);
        float ancho_relativo = b.getFloat("ancho_relativo", 0f);
        float relacion_centro_x = b.getFloat("relacion_centro_x", 0f);
        float relacion_centro_y = b.getFloat("relacion_centro_y", 0f);
        String[] texto_alpha_actions = b.getString("texto_alpha_actions", "").split(";");
        String[] position_animations = b.getString("position_animations", "").split(";");
        String[] camera_animations = b.getString("camera_animations", "").split(";");
        int font_number = b.getInt("font_number", 0);
        float stroke_width = b.getFloat("stroke_width", 1f);
        String[] shadow = b.getString("shadow", "").split(",");
        String bold = b.getString("bold", "N");
        String align = b.getString("align", "CENTER");
        String italic = b.getString("italic", "N");
        String mayusculas = b.getString("mayusculas", "N");
        String background_color = b.getString("background_color", "");
        int background_radius = b.getInt("background_radius", 0);
        int background_width_increase = b.getInt("background_width_increase", 0);
        int background_height_increase = b.getInt("background_height_increase", 0);
        String[] background_alpha_actions = b.getString("background_alpha_actions", "").split(";");
        if (!text_color.isEmpty() && alto_relativo != 0 && ancho_relativo != 0) {
            CaptionStyle item = new CaptionStyle(text, text_color);
            item.setTextScaleX(text_scale_x);
            item.setRelativeHeight(alto_relativo);
            item.setRelativeWidth(ancho_relativo);
            item.setCenterX(relacion_centro_x);
            item.setCenterY(relacion_centro_y);
            // Flags use the string "S" for yes; any other value, including an empty one, means no.
            item.setTypeface(resolveTypeface(font_number, bold.equals("S"), italic.equals("S")));
            item.setUppercase(mayusculas.equals("S"));
            item.setStrokeWidth(stroke_width);
            // A shadow needs exactly four comma-separated fields, three integers and then a color
            // string, e.g. "2,2,4,#000000" gives setShadow(2, 2, 4, "#000000"); any other count
            // leaves the shadow unset.
            if (shadow.length == 4) {
                item.setShadow(
                        ValueParser.parseIntOrDefault(shadow[0], 0),
                        ValueParser.parseIntOrDefault(shadow[1], 0),
                        ValueParser.parseIntOrDefault(shadow[2], 0),
                        shadow[3]
                );
            }
            // Only the exact strings LEFT and RIGHT change alignment; empty or unknown values
            // center the text.
            if (align.equals("LEFT")) {
                item.setAlignLeft();
            } else if (align.equals("RIGHT")) {
                item.setAlignRight();
            } else {
                item.setAlignCenter();
            }
            ColorRangeList list = new ColorRangeList();
            // Semicolon-separated entries of four dash-separated integers, e.g. "0-500-0-255" adds
            // (0, 500, 0, 255); entries with any other number of parts are skipped.
            for (String colorRange : texto_alpha_actions) {
                String[] parts = colorRange.split("-");
                if (parts.length == 4) {
                    list.add(
                            ValueParser.parseIntOrDefault(parts[0], 0),
                            ValueParser.parseIntOrDefault(parts[1], 0),
                            ValueParser.parseIntOrDefault(parts[2], 0),
                            ValueParser.parseIntOrDefault(parts[3], 0)
                    );
                }
            }
            item.setTextAlphaActions(list);
            // Background size, radius and alpha settings take effect only when a background color
            // is given; otherwise they are ignored.
            if (!background_color.isEmpty()) {
                item.setBackgroundColor(background_color);
                item.setBackgroundWidthIncrease(background_width_increase);
                item.setBackgroundHeightIncrease(background_height_increase);
                item.setBackgroundRadius(background_radius);
                ColorRangeList list2 = new ColorRangeList();
                for (String colorRange : background_alpha_actions) {
                    String[] parts = colorRange.split("-");
                    if (parts.length == 4) {
                        list2.add(
                                ValueParser.parseIntOrDefault(parts[0], 0),
                                ValueParser.parseIntOrDefault(parts[1], 0),
                                ValueParser.parseIntOrDefault(parts[2], 0),
                                ValueParser.parseIntOrDefault(parts[3], 0)
                        );
                    }
                }
                item.setBackgroundAlphaActions(list2);
            }
            // Position and camera animations share one AnimationList. Each entry has eight comma
            // fields: start, end, then dx, dy and radius of the first keyframe and of the second.
            // For example "0,1000,0,0,0,100,50,0" adds start 0, end 1000, Keyframe(0, 0, 0) and
            // Keyframe(100, 50, 0), parsing each field as an integer and storing it as a float.
            AnimationList list3 = new AnimationList();
            for (String animation : position_animations) {
                String[] parts = animation.split(",");
                if (parts.length == 8) {
                    int start = ValueParser.parseIntOrDefault(parts[0], 0);
                    int end = ValueParser.parseIntOrDefault(parts[1], 0);
                    float dx1 = ValueParser.parseIntOrDefault(parts[2], 0);
                    float dy1 = ValueParser.parseIntOrDefault(parts[3], 0);
                    float radius1 = ValueParser.parseIntOrDefault(parts[4], 0);
                    float dx2 = ValueParser.parseIntOrDefault(parts[5], 0);
                    float dy2 = ValueParser.parseIntOrDefault(parts[6], 0);
                    float radius2 = ValueParser.parseIntOrDefault(parts[7], 0);
                    list3.addPosition(
                            start,
                            end,
                            new Keyframe(dx1, dy1, radius1),
                            new Keyframe(dx2, dy2, radius2)
                    );
                }
            }
            // Camera entries use the same eight-field layout and are skipped under the same length
            // rule.
            for (String animation : camera_animations) {
                String[] parts = animation.split(",");
                if (parts.length == 8) {
                    int start = ValueParser.parseIntOrDefault(parts[0], 0);
                    int end = ValueParser.parseIntOrDefault(parts[1], 0);
                    float dx1 = ValueParser.parseIntOrDefault(parts[2], 0);
                    float dy1 = ValueParser.parseIntOrDefault(parts[3], 0);
                    float radius1 = ValueParser.parseIntOrDefault(parts[4], 0);
                    float dx2 = ValueParser.parseIntOrDefault(parts[5], 0);
                    float dy2 = ValueParser.parseIntOrDefault(parts[6], 0);
                    float radius2 = ValueParser.parseIntOrDefault(parts[7], 0);
                    list3.addCamera(
                            start,
                            end,
                            new Keyframe(dx1, dy1, radius1),
                            new Keyframe(dx2, dy2, radius2)
                    );
                }
            }
            item.setAnimations(list3);
            return item;
        }
        return null;
    }

    /**
     * Maps the two flags to one Typeface style constant, with both giving BOLD_ITALIC, and asks
     * FontLoader for that style of the numbered font.
     */
    private Typeface resolveTypeface(int familyId, boolean bold, boolean italic) {
        int style = (bold && italic) ? Typeface.BOLD_ITALIC : bold ? Typeface.BOLD : italic ? Typeface.ITALIC : Typeface.NORMAL;
        FontLoader fontLoader = new FontLoader(context);
        return fontLoader.loadTypeface(familyId, style);
    }

    /**
     * Inside the anonymous Thread in onDownloadComplete, this would refer to the Thread, so the
     * renderer reaches the service through this method.
     */
    private DownloadListener asCallback() {
        return this;
    }

    /**
     * Each failure path appends its own number to the no-connection message, so (1) to (5) tell
     * which stage failed: request failed, request error, settings rejected, connection error,
     * network error.
     */
    @Override
    public void onConnectionError(String url) {
        new ProgressNotifier(context).showMessage(
                context.getString(R.string.sin_conexion) + " (4)"
        );
        finishJob();
    }

    @Override
    public void onRequestFailed(DownloadRequest request) {
        new ProgressNotifier(context).showMessage(
                context.getString(R.string.sin_conexion) + " (1)"
        );
        finishJob();
    }

    @Override
    public void onRequestProgress(DownloadRequest request, int progress) {
        //Not Used.
    }

    /**
     * Sent under the same action as the finish broadcast, with evento=procesando and the percent,
     * so one receiver can follow both progress and completion.
     */
    @Override
    public void onProgress(int percent) {
        Intent i_localbroadcast = new Intent("VideoVersiculoJobService");
        i_localbroadcast.putExtra("evento", "procesando");
        i_localbroadcast.putExtra("progress", percent);
        y0.a_2.b(this).d(i_localbroadcast);
    }

    /**
     * Shows the renderer's code and message, then ends the job.
     */
    @Override
    public void onProcessError(int code, String message) {
        new ProgressNotifier(context).showMessage("PROCESS-ERROR: " + code + "\n" + message);
        finishJob();
    }

    /**
     * Shows the done notice, then ends the job.
     */
    @Override
    public void onComplete() {
        new ProgressNotifier(context).showDone();
        finishJob();
    }

    @Override
    public void onNetworkError(final String url) {
        new ProgressNotifier(context).showMessage(
                context.getString(R.string.sin_conexion) + " (5)"
        );
        finishJob();
    }

    @Override
    public void onDownloadComplete(final DownloadRequest request) {
        // Requests of any other type are ignored, and the job stays open.
        if (request instanceof VideoFile) {
            new ProgressNotifier(context).showStarting();
            final VideoFile source = (VideoFile)request;
            // The output is a new VideoFile built from the context alone, separate from the
            // numbered source file whose path is the input.
            final VideoFile target = new VideoFile(context);
            // render() runs on its own thread so it does not block the thread delivering this
            // callback; the styles and size it reads were set by onSettingsReceived earlier.
            new Thread() {
                @Override
                public void run() {
                    VideoRenderer videoRenderer = new VideoRenderer(asCallback());
                    videoRenderer.setInputPath(source.toString());
                    videoRenderer.setOutputPath(target.toString());
                    videoRenderer.addCaptionStyle(scriptureStyle);
                    videoRenderer.addCaptionStyle(citationStyle);
                    videoRenderer.setWidth(videoWidth);
                    videoRenderer.setHeight(videoHeight);
                    new ProgressNotifier(context).showRendering();
                    videoRenderer.render();
                }
            }.start();
        }
    }

    @Override
    public void onRequestError(DownloadRequest request, int code) {
        new ProgressNotifier(context).showMessage(
                context.getString(R.string.sin_conexion) + " (2)"
        );
        finishJob();
    }

    /**
     * Stores the application context and job parameters first, since every later callback and
     * finishJob depend on them.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        Context context = getApplicationContext();
        this.context = context;
        jobParameters = params;
        if (context != null) {
            ProgressNotifier progressNotifier = new ProgressNotifier(context);
            videoNumber = progressNotifier.getVideoNumber();
            versionId = progressNotifier.getVersionId();
            bookId = progressNotifier.getBookId();
            chapter = progressNotifier.getChapter();
            verse = progressNotifier.getReference();
            scriptureText = progressNotifier.getVerseText();
            // The downloader is keyed with Keys.VIDEO_RESULT_KEY, and onSettingsReceived accepts a
            // result only for that same key.
            VideoDownloader videoDownloader = new VideoDownloader(this.context, this, Keys.VIDEO_RESULT_KEY);
            videoDownloader.addParameter("numero_video", videoNumber);
            videoDownloader.start();
            // Returning true keeps the job alive while the download and render run, and finishJob
            // releases it. With a null context it returns false and nothing starts.
            return true;
        }
        return false;
    }

    /**
     * Returning true asks JobScheduler to reschedule the job if the system stops it early.
     */
    @Override
    public boolean onStopJob(JobParameters params) { return true; }

    /**
     * A result for another key, a null Bundle, or settings missing either caption all fall through
     * to error (3) and end the job.
     */
    @Override
    public void onSettingsReceived(String url, Bundle settings) {
        if (url.equals(Keys.VIDEO_RESULT_KEY)) {
            applySettings(settings);
            if (scriptureStyle != null && citationStyle != null) {
                VideoFile videoMp3 = new VideoFile(context, videoNumber);
                File videoMp4 = new VideoFile(context, videoNumber);
                // Any file already stored for this video number is deleted before the new one is
                // started.
                videoMp3.delete();
                videoMp4.delete();
                // VideoEncoder reports back to this service, and the downloading notice is shown
                // right after it starts.
                new VideoEncoder(context, this, videoMp3).start();
                new ProgressNotifier(context).showDownloading();
                return;
            }
        }
        new ProgressNotifier(context).showMessage(
                context.getString(R.string.sin_conexion) + " (3)"
        );
        finishJob();
    }

}
