/*
 * Syncs the daily verses content through the shared simple sync task under its server and app
 * version preference keys; a download needs no extra processing and reports success.
 */
package app.sync;

import android.content.Context;

import sync.SyncCallback;
import app.storage.DailyVerseContent;
import app.task.SimpleSyncTask;

/**
 * Tarea de sincronizacion de los versiculos diarios
 */
public class DailyVersesSync extends SimpleSyncTask
{
    public DailyVersesSync( Context context, SyncCallback callback )
    {
        super( context, callback,
                new DailyVerseContent( context ),
                "versiculos_diarios_version_servidor",
                "versiculos_diarios_version_app" );
    }

    /**
     * Reports whether the daily verses content is absent on the device.
     */
    public static boolean isDailyVersesMissing( Context context )
    {
        return !( new DailyVerseContent( context ) ).exists();
    }

    @Override
    public boolean onDownloaded()
    {
        return true;
    }
}
