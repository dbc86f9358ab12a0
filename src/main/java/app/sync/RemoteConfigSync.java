/*
 * Polls a fixed configuration script at most once per interval and copies its fields into the app
 * preferences. needsSync compares the time since the last stored update with fifteen minutes in
 * developer mode, or else with the server-supplied hour count. onResponse writes each known field
 * and logs each missing one. Most fields go under a key ending in _version_servidor, the same keys
 * the other sync tasks take as their server version key. The update time is stamped last.
 */
package app.sync;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import sync.SyncCallback;
import app.task.VersionedSyncTask;

/**
 * Tarea de obtencion de datos remotos de la app
 */
public class RemoteConfigSync extends VersionedSyncTask
{
    /**
     * The version keys are empty; the overriding needsSync below never reads them.
     */
    public RemoteConfigSync( Context context, SyncCallback callback )
    {
        super( context, callback,
                "https://www.appserver.example/app/and/scripts/v1/get_configuracion_remota.php",
                "", "" );
    }

    @Override
    public boolean needsSync()
    {
        // With no stored update the last time is 0, so the first call syncs. The interval defaults
        // to 168 hours (seven days) until the server supplies one.
        long lastUpdate = preferences.getLong( "last_app_update", 0 );
        int reloadHours = preferences.getInt( "horas_entre_peticiones_servidor", 168 );
        long now = System.currentTimeMillis();

        // Example: an update at 10:00 with reloadHours 24 gives 86,400,000 ms, so a call at 09:59
        // next day returns false and one at 10:01 returns true. In developer mode the limit is
        // 900,000 ms. The comparison is strict, so an elapsed time exactly equal to the interval
        // still returns false.
        return ( now - lastUpdate ) > ( preferences.getBoolean( "developer_mode", false )
                        ? TimeUnit.MINUTES.toMillis( 15 )
                        : TimeUnit.HOURS.toMillis( reloadHours ) );
    }

    @Override
    public void onResponse( Bundle params )
    {
        // A null response writes nothing, not even the timestamp, so needsSync keeps returning
        // true and the next call fetches again.
        if( params != null )
        {
            // Each field below follows one pattern. A present key overwrites the stored value,
            // while an absent key is logged under the gsearch tag and the previous value is kept.
            // getInt yields 0 when the key is present but not an int.
            if( params.containsKey( "app_version" ) )
            {
                int version = params.getInt( "app_version", 0 );
                preferences.putInt( "app_version_servidor", version );
            }
            else
            {
                Log.e( "gsearch", "No existe 'app_version'" );
            }

            if( params.containsKey( "codigo_anuncio" ) )
            {
                int code = params.getInt( "codigo_anuncio", 0 );
                preferences.putInt( "codigo_anuncio_servidor", code );
            }
            else
            {
                Log.e( "gsearch", "No existe 'codigo_anuncio'" );
            }

            if( params.containsKey( "catalogo_version" ) )
            {
                int version = params.getInt( "catalogo_version", 0 );
                // Becomes the server version that CatalogSync compares through its
                // catalogo_version_servidor key.
                preferences.putInt( "catalogo_version_servidor", version );
            }
            else
            {
                Log.e( "gsearch", "No existe 'catalogo_version'" );
            }

            if( params.containsKey( "galeria_version" ) )
            {
                int version = params.getInt( "galeria_version", 0 );
                preferences.putInt( "galeria_version_servidor", version );
            }
            else
            {
                Log.e( "gsearch", "No existe 'galeria_version'" );
            }

            if( params.containsKey( "informacion_libros_version" ) )
            {
                int version = params.getInt( "informacion_libros_version", 0 );
                preferences.putInt( "informacion_libros_version_servidor", version );
            }
            else
            {
                Log.e( "gsearch", "No existe 'informacion_libros_version'" );
            }

            if( params.containsKey( "diccionario_version" ) )
            {
                int version = params.getInt( "diccionario_version", 0 );
                // Becomes the server version that DictionarySync compares through its
                // diccionario_version_servidor key.
                preferences.putInt( "diccionario_version_servidor", version );
            }
            else
            {
                Log.e( "gsearch", "No existe 'diccionario_version'" );
            }

            if( params.containsKey( "tablon_anuncios_version" ) )
            {
                int version = params.getInt( "tablon_anuncios_version", 0 );
                preferences.putInt( "tablon_anuncios_version_servidor", version );
            }
            else
            {
                Log.e( "gsearch", "No existe 'tablon_anuncios_version'" );
            }

            if( params.containsKey( "temas_versiculos_version" ) )
            {
                int version = params.getInt( "temas_versiculos_version", 0 );
                preferences.putInt( "temas_versiculos_version_servidor", version );
            }
            else
            {
                Log.e( "gsearch", "No existe 'temas_versiculos_version'" );
            }

            if( params.containsKey( "notificacion_version" ) )
            {
                int version = params.getInt( "notificacion_version", 0 );
                preferences.putInt( "notificacion_version_servidor", version );
            }
            else
            {
                Log.e( "gsearch", "No existe 'notificacion_version'" );
            }

            if( params.containsKey( "versiculos_diarios_version" ) )
            {
                int version = params.getInt( "versiculos_diarios_version", 0 );
                preferences.putInt( "versiculos_diarios_version_servidor", version );
            }
            else
            {
                Log.e( "gsearch", "No existe 'versiculos_diarios_version'" );
            }

            if( params.containsKey( "informacion_versiones_version" ) )
            {
                int version = params.getInt( "informacion_versiones_version", 0 );
                preferences.putInt( "informacion_versiones_version_servidor", version );
            }
            else
            {
                Log.e( "gsearch", "No existe 'informacion_versiones_version'" );
            }

            if( params.containsKey( "dias_semana_colaboracion" ) )
            {
                // String fields are copied as they are, including null when the key maps to null.
                String days = params.getString( "dias_semana_colaboracion" );
                preferences.putString( "dias_semana_colaboracion", days );
            }
            else
            {
                Log.e( "gsearch", "No existe 'dias_semana_colaboracion'" );
            }

            if( params.containsKey( "minutos_entre_banners" ) )
            {
                int interval = params.getInt( "minutos_entre_banners", 0 );
                preferences.putInt( "minutos_entre_banners", interval );
            }
            else
            {
                Log.e( "gsearch", "No existe 'minutos_entre_banners'" );
            }

            if( params.containsKey( "temas_app_version" ) )
            {
                int version = params.getInt( "temas_app_version", 0 );
                // Read by every ThemeSync, since all themes share this one server key while
                // keeping separate app keys.
                preferences.putInt( "temas_app_version_servidor", version );
            }
            else
            {
                Log.e( "gsearch", "No existe 'temas_app_version'" );
            }

            if( params.containsKey( "solicitar_colaboracion_version" ) )
            {
                int version = params.getInt( "solicitar_colaboracion_version", 0 );
                preferences.putInt( "solicitar_colaboracion_version_servidor", version );
            }
            else
            {
                Log.e( "gsearch", "No existe 'solicitar_colaboracion_version'" );
            }

            if( params.containsKey( "horas_entre_peticiones_servidor" ) )
            {
                // Replaces the interval needsSync reads on its next call. A server value of 0
                // makes any positive elapsed time trigger a sync outside developer mode.
                int hours = params.getInt( "horas_entre_peticiones_servidor", 0 );
                preferences.putInt( "horas_entre_peticiones_servidor", hours );
            }
            else
            {
                Log.e( "gsearch", "No existe 'horas_entre_peticiones_servidor'" );
            }

            if( params.containsKey( "mostrar_publicidad_version" ) )
            {
                int version = params.getInt( "mostrar_publicidad_version", 0 );
                preferences.putInt( "mostrar_publicidad_version_servidor", version );
            }
            else
            {
                Log.e( "gsearch", "No existe 'mostrar_publicidad_version'" );
            }

            if( params.containsKey( "habilitar_video_versiculos" ) )
            {
                String show = params.getString( "habilitar_video_versiculos" );
                preferences.putString( "habilitar_video_versiculos", show );
            }
            else
            {
                Log.e( "gsearch", "No existe 'habilitar_video_versiculos'" );
            }

            if( params.containsKey( "galeria_videos_version" ) )
            {
                int version = params.getInt( "galeria_videos_version", 0 );
                preferences.putInt( "galeria_videos_version_servidor", version );
            }
            else
            {
                Log.e( "gsearch", "No existe 'galeria_videos_version'" );
            }

            if( params.containsKey( "fuentes_version" ) )
            {
                int version = params.getInt( "fuentes_version", 0 );
                // Becomes the server version that FontsSync compares through its
                // fuentes_version_servidor key.
                preferences.putInt( "fuentes_version_servidor", version );
            }
            else
            {
                Log.e( "gsearch", "No existe 'fuentes_version'" );
            }

            if( params.containsKey( "mostrar_guia" ) )
            {
                // The default keeps a null value from breaking the comparison; only exactly "S"
                // stores true, and any other value stores false.
                String show = params.getString( "mostrar_guia", "" );
                preferences.putBoolean( "mostrar_guia", show.equals( "S" ) );
            }
            else
            {
                Log.e( "gsearch", "No existe 'mostrar_guia'" );
            }

            // Stamped after all fields, even when some were missing, so a partial response still
            // delays the next fetch by a full interval.
            preferences.putLong( "last_app_update", System.currentTimeMillis() );
        }
    }
}
