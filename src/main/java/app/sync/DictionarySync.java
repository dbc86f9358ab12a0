/*
 * Fetches the dictionary list from a fixed server script and stores it in the dictionary database.
 * needsSync forces a fetch when the database returns no dictionaries; otherwise it defers to the
 * versioned base check with the dictionary server and app keys. onResponse maps each returned
 * Bundle into an Annotation and saves the whole list in one call.
 */
package app.sync;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import sync.SyncCallback;
import app.database.DictionaryDatabase;
import app.model.Annotation;
import app.task.VersionedSyncTask;

/**
 * Tarea de sincronizacion del diccionario biblico
 */
public class DictionarySync extends VersionedSyncTask
{
    public DictionarySync( Context context, SyncCallback callback )
    {
        super( context, callback,
                "https://www.appserver.example/app/and/scripts/v1/get_diccionarios.php",
                "diccionario_version_servidor",
                "diccionario_version_app" );
    }

    private void saveDictionaries( ArrayList<Annotation> dictionaries )
    {
        DictionaryDatabase database = new DictionaryDatabase( context );
        database.saveDictionaries( dictionaries );
        database.close();
    }

    @Override
    public boolean needsSync()
    {
        DictionaryDatabase database = new DictionaryDatabase( context );
        // Loads every dictionary only to count them.
        int count = database.getAllDictionaries().size();
        database.close();

        if( count == 0 )
        {
            return true;
        }

        return super.needsSync();
    }

    @Override
    public void onResponse( Bundle params )
    {
        if( params != null && params.containsKey( "diccionarios" ) )
        {
            ArrayList dictionaries = params.getParcelableArrayList( "diccionarios" );

            if( dictionaries != null )
            {
                ArrayList<Annotation> list = new ArrayList<>();

                // No completeness filter runs here, unlike the catalog, so each element is saved;
                // the cast throws if an element is not a Bundle.
                for( Object object : dictionaries )
                {
                    Bundle item = ( Bundle ) object;
                    Annotation dictionary = new Annotation();

                    // The dictionary id goes into the start verse and the server version into the
                    // chapter, the two fields DictionaryFileSync reads back. Missing integers
                    // become 0 and missing strings stay null.
                    dictionary.setStartVerse( item.getInt( "id_diccionario", 0 ) );
                    dictionary.setChapter( item.getInt( "version", 0 ) );
                    dictionary.setTitle( item.getString( "nombre" ) );
                    dictionary.setText( item.getString( "idioma" ) );
                    dictionary.setReference( item.getString( "fichero" ) );

                    list.add( dictionary );
                }

                saveDictionaries( list );
            }
        }
    }
}
