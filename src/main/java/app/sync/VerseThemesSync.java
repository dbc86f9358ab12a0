/*
 * Syncs the verse themes content through the shared simple sync task under its server and app
 * version keys; a download needs no extra processing and reports success.
 */
package app.sync;

import android.content.Context;

import sync.SyncCallback;
import app.storage.VerseThemesContent;
import app.task.SimpleSyncTask;

/**
 * Tarea de sincronizacion de los temas de versiculos
 */
public class VerseThemesSync extends SimpleSyncTask
{
    public VerseThemesSync( Context context, SyncCallback callback )
    {
        super( context, callback,
                new VerseThemesContent( context ),
                "temas_versiculos_version_servidor",
                "temas_versiculos_version_app" );
    }

    /**
     * Reports whether the verse themes content is absent on the device.
     */
    public static boolean isVerseThemesMissing( Context context )
    {
        return !( new VerseThemesContent( context ) ).exists();
    }

    @Override
    public boolean onDownloaded()
    {
        return true;
    }
}
