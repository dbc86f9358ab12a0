/*
 * Fetches the Bible catalog from a fixed server script and stores it in the catalog database.
 * needsSync forces a fetch when the database holds no versions; otherwise it defers to the
 * versioned base check with the catalog server and app preference keys. onResponse turns each
 * returned Bundle into an ItemDetails, keeps those that report complete, and saves the list in one
 * call.
 */
package app.sync;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import sync.SyncCallback;
import app.database.CatalogDatabase;
import app.model.ItemDetails;
import app.task.VersionedSyncTask;

/**
 * Tarea de sincronizacion del catalogo de biblias
 */
public class CatalogSync extends VersionedSyncTask
{
    public CatalogSync( Context context, SyncCallback callback )
    {
        super( context, callback,
                "https://www.appserver.example/app/and/scripts/v1/get_catalogo.php",
                "catalogo_version_servidor",
                "catalogo_version_app" );
    }

    /**
     * Opens a catalog database for each save and closes it once the list is written.
     */
    private void saveCatalog( ArrayList<ItemDetails> catalog )
    {
        CatalogDatabase database = new CatalogDatabase( context );
        database.saveVersions( catalog );
        database.close();
    }

    @Override
    public boolean needsSync()
    {
        CatalogDatabase database = new CatalogDatabase( context );
        int count = database.countVersions();
        database.close();

        // An empty catalog needs a fetch whatever the stored versions say.
        if( count == 0 )
        {
            return true;
        }

        return super.needsSync();
    }

    @Override
    public void onResponse( Bundle params )
    {
        if( params != null && params.containsKey( "catalogo" ) )
        {
            // Elements are read as Bundles; the cast below throws for any other element type.
            ArrayList catalog = params.getParcelableArrayList( "catalogo" );

            if( catalog != null )
            {
                ArrayList<ItemDetails> list = new ArrayList<>();

                for( Object object : catalog )
                {
                    Bundle item = ( Bundle ) object;
                    ItemDetails version = new ItemDetails();

                    // Missing integers become 0. AAT and ANT default to "N", the audio folder and
                    // footnote default to empty, and the other strings stay null when absent.
                    version.setCode( item.getInt( "id_biblia", 0 ) );
                    version.setSlot( item.getInt( "version", 0 ) );
                    version.setTitle( item.getString( "idioma" ) );
                    version.setSubtitle( item.getString( "nombre" ) );
                    version.setSummary( item.getString( "nombre_corto" ) );
                    version.setUrl( item.getString( "abreviatura" ) );
                    version.setIconUrl( item.getString( "AT" ) );
                    version.setAuthor( item.getString( "NT" ) );
                    version.setCategory( item.getString( "DC" ) );
                    version.setLanguage( item.getString( "AAT", "N" ) );
                    version.setRegion( item.getString( "ANT", "N" ) );
                    version.setVersion( item.getString( "carpeta_audio", "" ) );
                    version.setImageUrl( item.getString( "fichero" ) );
                    version.setDate( item.getString( "charset" ) );
                    version.setNote( item.getString( "footnote", "" ) );

                    // Entries failing isComplete are dropped without notice. The save still runs
                    // when every entry is dropped, and then passes an empty list.
                    if( version.isComplete() )
                    {
                        list.add( version );
                    }
                }

                saveCatalog( list );
            }
        }
    }
}
