/*
 * Keeps the Bible version information for the device-language string resource in step with the
 * server. It passes that content and its server and app version keys to the shared simple sync
 * task, and a finished download needs no extra work.
 */
package app.sync;

import android.content.Context;

import com.telrazo.lasantabiblia.R;

import sync.SyncCallback;
import app.storage.VersionInfoContent;
import app.task.SimpleSyncTask;

/**
 * Tarea de sincronizacion de la informacion de las biblias
 */
public class VersionInfoSync extends SimpleSyncTask
{
    public VersionInfoSync( Context context, SyncCallback callback )
    {
        super( context, callback,
                new VersionInfoContent( context, context.getString( R.string.idioma_dispositivo ) ),
                "informacion_versiones_version_servidor",
                "informacion_versiones_version_app" );
    }

    /**
     * Builds fresh content for the device language each call and reports whether it is absent on
     * the device.
     */
    public static boolean isVersionInfoMissing( Context context )
    {
        return !( new VersionInfoContent( context, context.getString( R.string.idioma_dispositivo ) ) ).exists();
    }

    @Override
    public boolean onDownloaded()
    {
        return true;
    }
}
