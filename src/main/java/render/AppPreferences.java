package render;

import android.content.Context;

import app.bible.tools.PreferencesHelper;

/**
 * The verse-video request and its progress, kept in the app's preferences: the reader writes the
 * verse, the video screen the chosen video, the worker its progress, and the main menu reads them.
 */
public class AppPreferences {

    private final PreferencesHelper prefs;
    /**
     * Held only in memory, and lost unless save() runs on this same instance.
     */
    private String videoName = "";

    public AppPreferences(Context context) {
        prefs = new PreferencesHelper(context);
    }

    public void setBibleId(int bibleId) {
        prefs.putInt("video_versiculo_id_biblia", bibleId);
    }

    public void setBookId(int bookId) {
        prefs.putInt("video_versiculo_id_libro", bookId);
    }

    public void setChapter(int chapter) {
        prefs.putInt("video_versiculo_capitulo", chapter);
    }

    public void setVerses(String verses) {
        prefs.putString("video_versiculo_versiculos", verses);
    }

    public void setVerseText(String text) {
        prefs.putString("video_versiculo_texto", text);
    }

    /** The chosen video is held until save() queues the request. */
    public void setVideoName(String name) {
        videoName = name;
    }

    public int getBibleId() {
        // -1 while no verse has been chosen.
        return prefs.getInt("video_versiculo_id_biblia", -1);
    }

    public int getBookId() {
        return prefs.getInt("video_versiculo_id_libro", -1);
    }

    /**
     * Reads the same stored value as getBookId.
     */
    public int getBookIndex() {
        return getBookId();
    }

    public int getChapter() {
        return prefs.getInt("video_versiculo_capitulo", -1);
    }

    public String getVerse() {
        return prefs.getString("video_versiculo_versiculos", "");
    }

    public String getVerseText() {
        return prefs.getString("video_versiculo_texto", "");
    }

    /**
     * Returns the same value as getVerseText.
     */
    public String getEscrituraLabel() {
        return getVerseText();
    }

    public String getVideoNumber() {
        return prefs.getString("video_versiculo_numero", "");
    }

    /** Queues the request: the video name is stored, the last result and error are cleared. */
    public void save() {
        // If setVideoName was not called on this instance, an empty name is stored here.
        prefs.putString("video_versiculo_numero", videoName);
        prefs.putBoolean("video_versiculo_pendiente", true);
        prefs.putBoolean("video_versiculo_finalizado", false);
        // getError reads a missing key as empty, so removing it makes hasError false.
        prefs.remove("video_versiculo_error");
    }

    /** The worker has the video's settings and its output is on the way. */
    public void finish() {
        prefs.putBoolean("video_versiculo_finalizado", true);
        // The highlight stays on until init() runs when the video screen opens.
        prefs.putBoolean("video_versiculo_resaltado", true);
    }

    public void clearPending() {
        prefs.putBoolean("video_versiculo_pendiente", false);
    }

    public void markStarted() {
        prefs.putLong("video_versiculo_inicio", System.currentTimeMillis());
    }

    public void setError(String error) {
        prefs.putString("video_versiculo_error", error);
        // An error also ends the pending state, so a new video can be requested straight away.
        prefs.putBoolean("video_versiculo_pendiente", false);
        prefs.putBoolean("video_versiculo_finalizado", false);
        prefs.putBoolean("video_versiculo_resaltado", true);
    }

    /**
     * Leaves the highlight as it is.
     */
    public void reset() {
        prefs.putBoolean("video_versiculo_pendiente", false);
        prefs.putBoolean("video_versiculo_finalizado", false);
        prefs.remove("video_versiculo_error");
    }

    /** The video screen has been opened: its menu entry stops standing out. */
    public void init() {
        prefs.putBoolean("video_versiculo_resaltado", false);
    }

    public boolean isVideoPreparing() {
        return prefs.getBoolean("video_versiculo_pendiente", false);
    }

    /** No second video is offered while one is being made. */
    public boolean isVideoDisabled() {
        return isVideoPreparing();
    }

    public boolean isVideoReady() {
        // All three must hold. Because save() sets pending again and clears finished, a new
        // request hides the old result.
        return prefs.getBoolean("video_versiculo_finalizado", false) && !isVideoPreparing() && !hasError();
    }

    public boolean hasError() {
        return !getError().isEmpty();
    }

    public boolean hasVideoError() {
        return hasError();
    }

    public String getError() {
        return prefs.getString("video_versiculo_error", "");
    }

    public boolean isHighlighted() {
        return prefs.getBoolean("video_versiculo_resaltado", false);
    }
}
