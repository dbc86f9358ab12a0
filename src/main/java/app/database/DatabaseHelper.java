package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

import app.bible.tools.ReadingProgress;
import app.model.Book;
import app.util.CursorUtils;

/**
 * Keeps the reading marks of each version in SEGUIMIENTO: one string per ID_BIBLIA, in the format
 * that ReadingProgress reads and writes.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private final Context context;

    public DatabaseHelper(Context context) {
        // Version 1 with an empty onUpgrade, so raising the version changes nothing in the stored
        // table.
        super(context, "sb_db_seguimiento", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID_BIBLIA is the key, so each version holds at most one progress string.
        db.execSQL("CREATE TABLE SEGUIMIENTO (ID_BIBLIA INTEGER PRIMARY KEY NOT NULL, PROGRESO TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns "" for a version with no marks yet.
     */
    public String getProgressString(int bibleId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT PROGRESO FROM SEGUIMIENTO WHERE ID_BIBLIA=?", new String[]{String.valueOf(bibleId)});
        // Also "" when the row exists but PROGRESO is null, through the default.
        String progress = "";
        if (cursor.moveToFirst()) {
            progress = CursorUtils.getStringOrDefault(cursor, "PROGRESO", "");
        }
        cursor.close();
        db.close();
        return progress;
    }

    public void updateProgress(int bibleId, String progress) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ID_BIBLIA", bibleId);
        values.put("PROGRESO", progress);
        // CONFLICT_REPLACE makes this an upsert: any existing row of the version is replaced
        // whole.
        db.insertWithOnConflict("SEGUIMIENTO", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public void deleteBibleData(int bibleId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("SEGUIMIENTO", "ID_BIBLIA=?", new String[]{String.valueOf(bibleId)});
        db.close();
    }

    /**
     * The stored marks of each given version (keyed by id) as a ReadingProgress, keyed the same
     * way; versions with no stored marks are left out.
     */
    public HashMap getReadingProgress(HashMap books) {
        HashMap stored = new HashMap();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM SEGUIMIENTO", null);
        while (cursor.moveToNext()) {
            // Keys are Integer, so the books map must use Integer keys for get to find them. A row
            // whose id cannot be read lands under -1.
            stored.put(CursorUtils.getIntOrDefault(cursor, "ID_BIBLIA", -1), CursorUtils.getStringOrDefault(cursor, "PROGRESO", ""));
        }
        cursor.close();
        db.close();
        // Built once the database is closed, since a ReadingProgress may write its marks back.
        HashMap result = new HashMap();
        for (Object key : stored.keySet()) {
            // Stored versions missing from books are skipped, as are books with no stored row.
            Book book = (Book) books.get(key);
            if (book != null) {
                result.put(key, new ReadingProgress(context, book, (String) stored.get(key)));
            }
        }
        return result;
    }
}
