/*
 * Wraps a single MediaPlayer for one audio file and reports playback to an AudioListener. start()
 * launches a background loop that posts a progress tick to the main thread every 250 ms while the
 * player is playing; on the main thread the current position and duration are read and passed on.
 * cancel() ends that loop. play() builds a new player from the file given to setAudioFile, pause()
 * stores the position that resume() seeks back to, and release() tears the player down and clears
 * that position.
 */
package app.network;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;

import app.listeners.AudioListener;
import app.storage.AudioFile;

public class AudioPlayer extends BackgroundTask {
    private final AudioListener listener;
    private MediaPlayer player;
    private AudioFile audioFile;
    /**
     * Millisecond offset saved by pause(). Zero means there is nothing to resume, so both resume()
     * and release() set it back to zero.
     */
    private int position = 0;
    private boolean cancelled = false;

    public AudioPlayer(final Context context, final AudioListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void doInBackground() {
        // Polls until cancel() is called. The value passed to publishProgress is ignored, because
        // onProgress reads the live position and duration itself.
        while (!cancelled) {
            if (player != null) {
                try {
                    if (player.isPlaying()) {
                        publishProgress(0);
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
            SystemClock.sleep(250);
        }
    }

    @Override
    protected void onProgress(final int progress) {
        if (player != null) {
            listener.onPlaybackProgress(player.getCurrentPosition(), player.getDuration());
        }
    }

    @Override
    protected void onPostExecute() {
    }

    public void cancel() {
        cancelled = true;
    }

    public void start() {
        execute();
    }

    public void pause() {
        if ((player != null) && (player.isPlaying())) {
            player.pause();
            // Saved after pausing so that resume() can seek back here. A pause at exactly 0 ms
            // leaves isResumable() false.
            position = player.getCurrentPosition();
            listener.onPaused(position);
        }
    }

    public void play() {
        // Each call starts from a new player, so the listener gets onReleased before onStarted.
        // setAudioFile must have been called first. Any exception while preparing or starting
        // releases the player again, and no onStarted follows.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(audioFile.getAbsolutePath());
            player.prepare();
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    listener.onCompleted();
                }
            });
            listener.onStarted(player.getDuration());
        } catch (Exception error) {
            release();
        }
    }

    public void resume() {
        if (player != null) {
            // Seeks back to the paused offset before restarting, then clears the offset so that
            // isResumable() turns false.
            player.seekTo(position);
            player.start();
            position = 0;
            listener.onResumed();
        }
    }

    public void release() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.release();
        }
        position = 0;
        player = null;
        // Called even when no player existed, so every play() call also produces an onReleased
        // callback.
        listener.onReleased();
    }

    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    public boolean isResumable() {
        return position != 0;
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        } else {
            return false;
        }
    }

    public void seekTo(final int seek) {
        if (player != null) {
            player.seekTo(seek);
        }
    }

    public void setAudioFile(final AudioFile audioFile) {
        this.audioFile = audioFile;
    }

}
