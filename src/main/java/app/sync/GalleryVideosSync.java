/*
 * Syncs the video gallery content through the shared simple sync task under its server and app
 * version keys; a download needs no extra processing and reports success.
 */
package app.sync;

import android.content.Context;

import sync.SyncCallback;
import app.storage.VideoGalleryZip;
import app.task.SimpleSyncTask;

/**
 * Tarea de sincronizacion de la galeria de videos
 */
public class GalleryVideosSync extends SimpleSyncTask
{
    public GalleryVideosSync( Context context, SyncCallback callback )
    {
        super( context, callback,
                new VideoGalleryZip( context ),
                "galeria_videos_version_servidor",
                "galeria_videos_version_app" );
    }

    /**
     * Reports whether the video gallery content is absent on the device.
     */
    public static boolean isGalleryVideosMissing( Context context )
    {
        return !( new VideoGalleryZip( context ) ).exists();
    }

    @Override
    public boolean onDownloaded()
    {
        return true;
    }
}
