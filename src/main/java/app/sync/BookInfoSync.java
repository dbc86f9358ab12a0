/*
 * Syncs the book information content through the shared simple sync task under its server and app
 * version preference keys; a download needs no extra processing and reports success.
 */
package app.sync;

import android.content.Context;

import sync.SyncCallback;
import app.storage.BookContent;
import app.task.SimpleSyncTask;

/**
 * Tarea de sincronizacion de la informacion de los libros
 */
public class BookInfoSync extends SimpleSyncTask
{
    public BookInfoSync( Context context, SyncCallback callback )
    {
        super( context, callback,
                new BookContent( context ),
                "informacion_libros_version_servidor",
                "informacion_libros_version_app" );
    }

    /**
     * Reports whether the book information content is absent on the device.
     */
    public static boolean isBookInfoMissing( Context context )
    {
        return !( new BookContent( context ) ).exists();
    }

    @Override
    public boolean onDownloaded()
    {
        return true;
    }
}
