/*
 * Names two fixed video files in the cache directory. The input one also gets a download URL from
 * the resource id, so each download reuses one path.
 */
package app.storage;

import android.content.Context;

/**
 * Wrapper para guardar y recuperar un vídeo
 */
public class VideoFile extends DownloadableFile {

    public VideoFile(Context context) {
        super(context.getCacheDir() + "/videos/video-out.mp4");
    }

    public VideoFile(Context context, String resourceId) {
        super(context.getCacheDir() + "/videos/video-in.mp4");
        super.setUrl("https://www.downloads.example/files/videos/repository/" + resourceId + ".mp4");
    }

}
