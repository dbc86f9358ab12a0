/*
 * Syncs the image gallery content through the shared simple sync task under its server and app
 * version keys; a download needs no extra processing.
 */
package app.sync;

import android.content.Context;

import sync.SyncCallback;
import app.storage.GalleryZip;
import app.task.SimpleSyncTask;

/**
 * Tarea de sincronizacion de la galeria de imagenes
 */
public class GallerySync extends SimpleSyncTask
{
    public GallerySync( Context context, SyncCallback callback )
    {
        super( context, callback,
                new GalleryZip( context ),
                "galeria_version_servidor",
                "galeria_version_app" );
    }

    /**
     * Reports whether the gallery content is absent on the device.
     */
    public static boolean isGalleryMissing( Context context )
    {
        return !( new GalleryZip( context ) ).exists();
    }

    @Override
    public boolean onDownloaded()
    {
        return true;
    }
}
