package video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import render.AppPreferences;

/**
 * Receives the verse-video work's "VideoVersiculoWorker" broadcasts and hands them on: the
 * download and render progress as they come, and at the end ("finalizado") whether the stored
 * video state says ready or error.
 */
public class ActionDialog extends BroadcastReceiver {

    public interface VideoProgressListener {
        void onDownloadProgress(int percent);

        void onRenderProgress(int percent);

        void onVideoReady();

        void onVideoError();
    }

    private final VideoProgressListener listener;

    public ActionDialog(VideoProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Events other than the three below are ignored.
        String event = intent.getStringExtra("evento");
        if ("descargando".equals(event)) {
            // A missing progress extra reads as 0.
            listener.onDownloadProgress(intent.getIntExtra("progress", 0));
        } else if ("procesando".equals(event)) {
            listener.onRenderProgress(intent.getIntExtra("progress", 0));
        } else if ("finalizado".equals(event)) {
            // The outcome comes from stored state, not from the broadcast, so it must be written
            // before "finalizado" is sent.
            AppPreferences state = new AppPreferences(context);
            // The error is checked first. With neither an error nor a ready video, nothing is
            // reported.
            if (state.hasVideoError()) {
                listener.onVideoError();
            } else if (state.isVideoReady()) {
                listener.onVideoReady();
            }
        }
    }
}
