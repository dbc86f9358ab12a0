/*
 * Syncs one theme's content. All themes share the single server version key, but the app key
 * embeds the theme name, so each theme tracks its own installed version; e.g. a theme named dark
 * uses tema_app_dark_version_app.
 */
package app.sync;

import android.content.Context;

import sync.SyncCallback;
import app.storage.ThemeContent;
import app.task.SimpleSyncTask;

/**
 * Tarea de sincronizacion de un tema
 */
public class ThemeSync extends SimpleSyncTask
{
    public ThemeSync( Context context, SyncCallback callback, ThemeContent content )
    {
        super( context, callback,
                content,
                "temas_app_version_servidor",
                "tema_app_" + content.getName() + "_version_app" );
    }

    @Override
    public boolean onDownloaded()
    {
        return true;
    }
}
