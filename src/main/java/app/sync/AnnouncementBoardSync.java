/*
 * Keeps the announcement board content for the device-language string resource in step with the
 * server. It hands that content and its server and app version preference keys to the shared
 * simple sync task, and a finished download needs no extra work.
 */
package app.sync;

import android.content.Context;

import com.telrazo.lasantabiblia.R;

import sync.SyncCallback;
import app.storage.BulletinBoardContent;
import app.task.SimpleSyncTask;

/**
 * Tarea de sincronizacion del tablon de anuncios
 */
public class AnnouncementBoardSync extends SimpleSyncTask
{
    public AnnouncementBoardSync( Context context, SyncCallback callback )
    {
        super( context, callback,
                new BulletinBoardContent( context, context.getString( R.string.idioma_dispositivo ) ),
                "tablon_anuncios_version_servidor",
                "tablon_anuncios_version_app" );
    }

    /**
     * Builds a fresh content object for the device language each call and reports whether it is
     * absent on the device.
     */
    public static boolean isAnnouncementBoardMissing( Context context )
    {
        return !( new BulletinBoardContent( context, context.getString( R.string.idioma_dispositivo ) ) ).exists();
    }

    @Override
    public boolean onDownloaded()
    {
        return true;
    }
}
