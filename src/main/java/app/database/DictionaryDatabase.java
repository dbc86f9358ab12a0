/*
 * Stores dictionary entries in the table DICCIONARIOS, carried in Annotation objects: startVerse
 * holds ID_DICCIONARIO, title NOMBRE, text IDIOMA, reference FICHERO, book VERSION_APP and chapter
 * VERSION_SERVIDOR. saveDictionaries syncs a list by looking up each entry with getDictionary and
 * then updating or inserting it. Filtering by language happens in Java over the result of
 * getAllDictionaries. Every method opens and closes the database on its own, with no shared
 * connection or transaction.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.Annotation;
import app.util.CursorUtils;

public class DictionaryDatabase extends SQLiteOpenHelper {
    private static final String TABLE_NAME = "DICCIONARIOS";

    public DictionaryDatabase(Context context) {
        // Schema version 1; onUpgrade is empty, so a higher version number changes nothing in an
        // existing file.
        super(context, "sb_db_diccionarios", null, 1);
    }

    /**
     * Reached only from saveDictionaries, which sets VERSION_APP beforehand. Each call opens its
     * own connection with no transaction, so saving n new entries makes n separate writes.
     */
    private void insertDictionary(Annotation dictionary) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ID_DICCIONARIO", dictionary.getStartVerse());
        values.put("NOMBRE", dictionary.getTitle());
        values.put("IDIOMA", dictionary.getText());
        values.put("FICHERO", dictionary.getReference());
        values.put("VERSION_APP", dictionary.getBook());
        values.put("VERSION_SERVIDOR", dictionary.getChapter());
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public ArrayList<Annotation> getDictionariesByLanguage(String language) {
        ArrayList<Annotation> dictionaries = this.getAllDictionaries();
        ArrayList<Annotation> languageDictionaries = new ArrayList<>();
        for (Annotation dictionary : dictionaries) {
            // getText holds IDIOMA, read with a "" default, so it is not null here. equals is an
            // exact, case-sensitive match, and a null language matches nothing.
            if (dictionary.getText().equals(language)) {
                languageDictionaries.add(dictionary);
            }
        }
        return languageDictionaries;
    }

    /**
     * Rewrites every column except the id, matching rows by startVerse. No matching row changes
     * nothing, and duplicate ids are all updated. VERSION_APP takes whatever getBook holds, so
     * calling this outside saveDictionaries overwrites the stored app version.
     */
    public void updateDictionary(Annotation dictionary) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("NOMBRE", dictionary.getTitle());
        values.put("IDIOMA", dictionary.getText());
        values.put("FICHERO", dictionary.getReference());
        values.put("VERSION_APP", dictionary.getBook());
        values.put("VERSION_SERVIDOR", dictionary.getChapter());
        db.update(TABLE_NAME, values, "ID_DICCIONARIO=" + dictionary.getStartVerse(), null);
        db.close();
    }

    // Stored dictionaries keep their local app version; new ones start at 0.
    public void saveDictionaries(ArrayList<Annotation> dictionaries) {
        for (Annotation dictionary : dictionaries) {
            // Each entry costs one lookup plus one write, each opening and closing the database.
            Annotation existing = getDictionary(dictionary.getStartVerse());
            if (existing != null) {
                // Copying the stored app version onto the incoming object keeps it, while the
                // other fields, VERSION_SERVIDOR included, take the incoming values. The caller's
                // objects are changed in place.
                dictionary.setBook(existing.getBook());
                updateDictionary(dictionary);
            } else {
                dictionary.setBook(0);
                insertDictionary(dictionary);
            }
        }
    }

    /**
     * Returns null when absent, and the first row if the id repeats. Integer columns that are NULL
     * come back as -1.
     */
    public Annotation getDictionary(int dictionaryCode) {
        SQLiteDatabase db = this.getReadableDatabase();
        Annotation dictionary = null;
        String query = "SELECT * FROM DICCIONARIOS WHERE ID_DICCIONARIO=" + dictionaryCode;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            dictionary = new Annotation();
            dictionary.setStartVerse(CursorUtils.getIntOrDefault(cursor, "ID_DICCIONARIO", -1));
            dictionary.setTitle(CursorUtils.getStringOrDefault(cursor, "NOMBRE", ""));
            dictionary.setReference(CursorUtils.getStringOrDefault(cursor, "FICHERO", ""));
            dictionary.setText(CursorUtils.getStringOrDefault(cursor, "IDIOMA", ""));
            dictionary.setBook(CursorUtils.getIntOrDefault(cursor, "VERSION_APP", -1));
            dictionary.setChapter(CursorUtils.getIntOrDefault(cursor, "VERSION_SERVIDOR", -1));
        }
        cursor.close();
        db.close();
        return dictionary;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The row key is ID_TABLA_DICCIONARIOS. ID_DICCIONARIO carries no constraint, so staying
        // one row per id depends on saveDictionaries checking before it inserts.
        String query = "CREATE TABLE DICCIONARIOS (ID_TABLA_DICCIONARIOS INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ID_DICCIONARIO INTEGER, NOMBRE TEXT, IDIOMA TEXT, FICHERO TEXT, VERSION_APP INTEGER, VERSION_SERVIDOR INTEGER)";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Uses the same column mapping as getDictionary, so the two must change together. With no
     * ORDER BY, rows come in whatever order SQLite returns.
     */
    public ArrayList<Annotation> getAllDictionaries() {
        ArrayList<Annotation> dictionaries = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM DICCIONARIOS";
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            Annotation dictionary = new Annotation();
            dictionary.setStartVerse(CursorUtils.getIntOrDefault(cursor, "ID_DICCIONARIO", -1));
            dictionary.setTitle(CursorUtils.getStringOrDefault(cursor, "NOMBRE", ""));
            dictionary.setReference(CursorUtils.getStringOrDefault(cursor, "FICHERO", ""));
            dictionary.setText(CursorUtils.getStringOrDefault(cursor, "IDIOMA", ""));
            dictionary.setBook(CursorUtils.getIntOrDefault(cursor, "VERSION_APP", -1));
            dictionary.setChapter(CursorUtils.getIntOrDefault(cursor, "VERSION_SERVIDOR", -1));
            dictionaries.add(dictionary);
        }
        cursor.close();
        db.close();
        return dictionaries;
    }
}
