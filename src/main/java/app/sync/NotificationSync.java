/*
 * Syncs the notification content through the shared simple sync task under its server and app
 * version keys; a download needs no extra processing and reports success.
 */
package app.sync;

import android.content.Context;

import sync.SyncCallback;
import app.storage.NotificationContent;
import app.task.SimpleSyncTask;

/**
 * Tarea de sincronizacion de las notificaciones
 */
public class NotificationSync extends SimpleSyncTask
{
    public NotificationSync( Context context, SyncCallback callback )
    {
        super( context, callback,
                new NotificationContent( context ),
                "notificacion_version_servidor",
                "notificacion_version_app" );
    }

    /**
     * Reports whether the notification content is absent on the device.
     */
    public static boolean isNotificationMissing( Context context )
    {
        return !( new NotificationContent( context ) ).exists();
    }

    @Override
    public boolean onDownloaded()
    {
        return true;
    }
}
