/*
 * Syncs the font content under the font server and app version keys, and calls clearFontFiles on
 * the FontCache after each download before reporting success.
 */
package app.sync;

import android.content.Context;

import sync.SyncCallback;
import app.storage.FontCache;
import app.task.SimpleSyncTask;

/**
 * Tarea de sincronizacion de las fuentes
 */
public class FontsSync extends SimpleSyncTask
{
    public FontsSync( Context context, SyncCallback callback )
    {
        super( context, callback,
                new FontCache( context ),
                "fuentes_version_servidor",
                "fuentes_version_app" );
    }

    public static boolean isFontsMissing( Context context )
    {
        return !( new FontCache( context ) ).exists();
    }

    @Override
    public boolean onDownloaded()
    {
        // The check guards the cast; success is still returned when content is not a FontCache.
        if( content instanceof FontCache )
        {
            ( ( FontCache ) content ).clearFontFiles();
        }

        return true;
    }
}
