/*
 * Downloads one Bible version file, then copies that version's catalog record into the Bible
 * database and loads the book extras. needsSync first compares the catalog record's slot with the
 * chapter count stored for the installed version, then falls back to the base check. onDownloaded
 * returns false unless the catalog holds the id and the Bible database yields a book after the
 * update.
 */
package app.sync;

import android.content.Context;

import sync.SyncCallback;
import app.database.BibleDatabase;
import app.database.CatalogDatabase;
import app.model.Book;
import app.model.ItemDetails;
import app.storage.VersionFileContent;
import app.task.FileSyncTask;

/**
 * Tarea de sincronizacion de una Biblia Completa
 */
public class BibleSync extends FileSyncTask
{
    /**
     * Version id read from the content at construction, used as the key into both the catalog and
     * the Bible databases.
     */
    private final int bibleId;

    public BibleSync( Context context, SyncCallback callback, VersionFileContent content )
    {
        super( context, callback, content );
        bibleId = content.getVersionId();
    }

    /**
     * Opens the catalog database only for this lookup and closes it before returning; null when
     * the catalog has no entry for bibleId.
     */
    private ItemDetails loadBible()
    {
        CatalogDatabase database = new CatalogDatabase( context );
        ItemDetails value = database.getVersion( bibleId );
        database.close();

        return value;
    }

    @Override
    public boolean needsSync()
    {
        ItemDetails version = loadBible();

        if( version != null )
        {
            BibleDatabase database = new BibleDatabase( context );
            Book book = database.getVersion( bibleId );
            database.close();

            // A catalog slot above the installed chapter count forces a sync, e.g. slot 3 against
            // 2 returns true. A missing book or catalog entry skips this test and leaves the
            // decision to the base check.
            if( book != null && version.getSlot() > book.getChapterCount() )
            {
                return true;
            }
        }

        return super.needsSync();
    }

    @Override
    public boolean onDownloaded()
    {
        if( content instanceof VersionFileContent )
        {
            ItemDetails version = loadBible();

            if( version != null )
            {
                BibleDatabase database = new BibleDatabase( context );
                // The update runs before the read-back, and the database stays open until both are
                // done.
                database.updateVersion( version );
                Book book = database.getVersion( version.getCode() );
                database.close();

                if( book != null )
                {
                    book.loadBookExtras( context );
                    return true;
                }
            }
        }

        return false;
    }
}
