/*
 * Keeps the list of installed Bible versions in one SQLite table, VERSIONES, keyed by ID_BIBLIA,
 * and converts between its rows and Book or ItemDetails objects. insertVersion and updateVersion
 * copy ItemDetails fields into columns, while getVersion and getAllVersions rebuild Book objects
 * through readVersion. Display order lives in the POSICION column: new rows get a large position
 * so they sort last, and updatePositions rewrites positions from a list's order. The read methods
 * and the delete, update and reorder methods each get a database handle for the call and close it
 * before returning.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.Book;
import app.model.ItemDetails;
import app.util.CursorUtils;

public class BibleDatabase extends SQLiteOpenHelper {

    /**
     * File name of the SQLite database SQLiteOpenHelper opens; search history is kept in a
     * separate file by SearchDatabase.
     */
    private static final String DATABASE_NAME = "sb_db_versiones";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, and here that only
     * ensures the index exists.
     */
    private static final int DATABASE_VERSION = 4;

    public BibleDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Reads the cursor's current row into a new Book, passing -1 or an empty string to CursorUtils
     * as the defaults, so an empty flag column reads as false; the caller must already have moved
     * the cursor onto a row.
     */
    private Book readVersion(Cursor cursor) {
        Book version = new Book();
        version.setBookId(CursorUtils.getIntOrDefault(cursor, "ID_BIBLIA", -1));
        version.setTitle(CursorUtils.getStringOrDefault(cursor, "NOMBRE", ""));
        version.setVersion(CursorUtils.getStringOrDefault(cursor, "NOMBRE_CORTO", ""));
        version.setFolderName(CursorUtils.getStringOrDefault(cursor, "ABREVIATURA", ""));
        version.setFileName(CursorUtils.getStringOrDefault(cursor, "FICHERO", ""));
        version.setHasAudio(isYes(CursorUtils.getStringOrDefault(cursor, "AT", "")));
        version.setHasNotes(isYes(CursorUtils.getStringOrDefault(cursor, "NT", "")));
        version.setOldTestament(isYes(CursorUtils.getStringOrDefault(cursor, "AUDIO_AT", "")));
        version.setNewTestament(isYes(CursorUtils.getStringOrDefault(cursor, "AUDIO_NT", "")));
        version.setDescription(CursorUtils.getStringOrDefault(cursor, "IDIOMA", ""));
        version.setShortName(CursorUtils.getStringOrDefault(cursor, "CARPETA_AUDIO", ""));
        version.setChapterCount(CursorUtils.getIntOrDefault(cursor, "VERSION", -1));
        version.setEncoding(CursorUtils.getStringOrDefault(cursor, "CHARSET", ""));
        version.setSubtitle(CursorUtils.getStringOrDefault(cursor, "FOOTNOTE", ""));
        return version;
    }

    /**
     * Only the exact uppercase "S" counts as yes; "s", "N" or the empty default all give false.
     */
    private boolean isYes(String value) {
        return value.equals("S");
    }

    /**
     * IF NOT EXISTS lets both onCreate and onUpgrade call this without failing when the index is
     * already there; the index serves the ID_BIBLIA filters used by the queries below.
     */
    private void createVersionIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX IF NOT EXISTS IDX1 ON VERSIONES (ID_BIBLIA);");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // POSICION is set by insertVersion but left out by updateVersion, so an order saved by
        // updatePositions survives later updates.
        db.execSQL("CREATE TABLE VERSIONES (ID_TABLA_VERSIONES INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ID_BIBLIA INTEGER, NOMBRE TEXT, NOMBRE_CORTO TEXT, ABREVIATURA TEXT, FICHERO TEXT, POSICION INTEGER, AT TEXT, NT TEXT, DC TEXT, AUDIO_AT TEXT, AUDIO_NT TEXT, IDIOMA TEXT, CARPETA_AUDIO TEXT, VERSION INTEGER, CHARSET TEXT, FOOTNOTE TEXT)");
        createVersionIndex(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing rows are kept across version changes; only the index is added if it is missing.
        createVersionIndex(db);
    }

    public void deleteVersion(int bookId) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row with this ID_BIBLIA, so duplicates of one id all go at once.
        db.delete("VERSIONES", "ID_BIBLIA=" + bookId, null);
        db.close();
    }

    public Book getVersion(int bookId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM VERSIONES WHERE ID_BIBLIA=" + bookId, null);
        Book version = null;
        // If several rows share the id, only the first one returned is read; null comes back when
        // none match.
        if (cursor.moveToFirst()) {
            version = readVersion(cursor);
        }
        cursor.close();
        db.close();
        return version;
    }

    public int countVersions() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) AS TOTAL_VERSIONES FROM VERSIONES", null);
        int total = 0;
        // COUNT(*) yields one row even for an empty table, so an empty table gives 0 from the
        // query itself.
        if (cursor.moveToFirst()) {
            total = CursorUtils.getIntOrDefault(cursor, "TOTAL_VERSIONES", 0);
        }
        cursor.close();
        db.close();
        return total;
    }

    public ArrayList getAllVersions() {
        ArrayList versions = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Rows still holding the 9999999 position from insertVersion fall back to insertion order
        // through the autoincrement key; for example positions 0 and 1 plus two new rows come back
        // as 0, 1, then the new rows oldest first.
        Cursor cursor = db.rawQuery("SELECT * FROM VERSIONES ORDER BY POSICION ASC, ID_TABLA_VERSIONES ASC", null);
        while (cursor.moveToNext()) {
            versions.add(readVersion(cursor));
        }
        cursor.close();
        db.close();
        return versions;
    }

    public void updateVersion(ItemDetails item) {
        // Incomplete items are ignored entirely: nothing is written and no handle is opened.
        if (item.isComplete()) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("ID_BIBLIA", Integer.valueOf(item.getCode()));
            values.put("NOMBRE", item.getSubtitle());
            values.put("NOMBRE_CORTO", item.getSummary());
            values.put("ABREVIATURA", item.getUrl());
            values.put("FICHERO", item.getImageUrl());
            values.put("VERSION", Integer.valueOf(item.getSlot()));
            values.put("AT", item.getIconUrl());
            values.put("NT", item.getAuthor());
            values.put("DC", item.getCategory());
            values.put("AUDIO_AT", item.getLanguage());
            values.put("AUDIO_NT", item.getRegion());
            values.put("IDIOMA", item.getTitle());
            values.put("CARPETA_AUDIO", item.getVersion());
            values.put("CHARSET", item.getDate());
            values.put("FOOTNOTE", item.getNote());
            // Matches rows by the item's code; if no row has that code, nothing changes, so this
            // never adds a version.
            db.update("VERSIONES", values, "ID_BIBLIA=" + item.getCode(), null);
            db.close();
        }
    }

    /**
     * Writes each list index as the matching Book's POSICION, e.g. a list of id 7 then id 3 sets 7
     * to 0 and 3 to 1, so getAllVersions then returns them in that order. One transaction commits
     * all positions together, and the list must hold Book objects.
     */
    public void updatePositions(ArrayList versions) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        for (int i = 0; i < versions.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("POSICION", Integer.valueOf(i));
            db.update("VERSIONES", values, "ID_BIBLIA=" + ((Book) versions.get(i)).getBookId(), null);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    public void insertVersion(ItemDetails item) {
        SQLiteDatabase db = getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("ID_BIBLIA", Integer.valueOf(item.getCode()));
        values.put("NOMBRE", item.getSubtitle());
        values.put("NOMBRE_CORTO", item.getSummary());
        values.put("ABREVIATURA", item.getUrl());
        values.put("FICHERO", item.getImageUrl());
        // Places new versions after every version positioned by updatePositions until positions
        // are rewritten.
        values.put("POSICION", Integer.valueOf(9999999));
        values.put("AT", item.getIconUrl());
        values.put("NT", item.getAuthor());
        values.put("DC", item.getCategory());
        values.put("AUDIO_AT", item.getLanguage());
        values.put("AUDIO_NT", item.getRegion());
        values.put("IDIOMA", item.getTitle());
        values.put("CARPETA_AUDIO", item.getVersion());
        values.put("VERSION", Integer.valueOf(item.getSlot()));
        values.put("CHARSET", item.getDate());
        values.put("FOOTNOTE", item.getNote());
        db.insert("VERSIONES", null, values);
    }
}
