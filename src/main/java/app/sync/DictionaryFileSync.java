/*
 * Downloads one dictionary file and records in the dictionary database that it is now installed.
 * The row is looked up by the id held in the file's info. onDownloaded copies the row's getChapter
 * into getBook, and needsSync treats getChapter above getBook as out of date.
 */
package app.sync;

import android.content.Context;

import sync.SyncCallback;
import app.database.DictionaryDatabase;
import app.model.Annotation;
import app.storage.DictionaryFile;
import app.task.FileSyncTask;

/**
 * Tarea de sincronizacion de un diccionario biblico
 */
public class DictionaryFileSync extends FileSyncTask
{
    /**
     * The same object as the base content, kept with its DictionaryFile type for the info and file
     * checks.
     */
    private final DictionaryFile source;

    public DictionaryFileSync( Context context, SyncCallback callback, DictionaryFile content )
    {
        super( context, callback, content );
        this.source = content;
    }

    private Annotation loadDictionary()
    {
        DictionaryDatabase database = new DictionaryDatabase( context );
        Annotation value = database.getDictionary( source.getInfo().getStartVerse() );
        database.close();

        return value;
    }

    @Override
    public boolean needsSync()
    {
        Annotation dictionary = loadDictionary();

        // e.g. getChapter 4 against getBook 3 forces a sync; 4 against 4 falls through to the file
        // checks.
        if( dictionary != null && dictionary.getChapter() > dictionary.getBook() )
        {
            return true;
        }

        // A file that is present without its info file also forces a download.
        if( source.exists() && !source.hasInfoFile() )
        {
            return true;
        }

        return super.needsSync();
    }

    @Override
    public boolean onDownloaded()
    {
        if( content instanceof DictionaryFile )
        {
            Annotation dictionary = loadDictionary();

            if( dictionary != null )
            {
                DictionaryDatabase database = new DictionaryDatabase( context );
                // After this copy the first needsSync test stays false until the row's getChapter
                // grows again.
                dictionary.setBook( dictionary.getChapter() );
                database.updateDictionary( dictionary );
                database.close();

                return true;
            }
        }

        return false;
    }
}
