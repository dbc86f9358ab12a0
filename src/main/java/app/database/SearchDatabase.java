/*
 * Stores search history in two SQLite tables: BUSQUEDAS holds one row per search with its Bible id
 * and term, and VERSICULOS holds the matching verses linked back by ID_BUSQUEDA. insertSearch
 * writes the search row first and uses its generated id to tag each verse row, and getSearchVerses
 * rebuilds Location2 objects with the highlighted text and exact-match flag carried in a Bundle.
 * getAllSearches lists newest first, and trimSearchHistory relies on that order to drop everything
 * past the tenth entry. The delete methods clear matching rows from both tables inside one
 * transaction.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.util.ArrayList;

import app.model.Location2;
import app.model.SearchResult;
import app.util.CursorUtils;

public class SearchDatabase extends SQLiteOpenHelper {

    /**
     * Separate database file from the versions list; deleteByBibleId ties the two only through the
     * shared ID_BIBLIA value.
     */
    private static final String DATABASE_NAME = "sb_db_busquedas";

    private static final int DATABASE_VERSION = 3;

    public SearchDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Indexes the column that every per-search verse read and delete filters on; IF NOT EXISTS
     * lets onUpgrade run it again.
     */
    private void createSearchIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX IF NOT EXISTS IDX1 ON VERSICULOS (ID_BUSQUEDA);");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE BUSQUEDAS (ID_BUSQUEDA INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ID_BIBLIA INTEGER, PALABRAS TEXT)");
        // Each verse row repeats ID_BIBLIA beside its ID_BUSQUEDA so deleteByBibleId can clear
        // verses without looking up their searches first.
        db.execSQL("CREATE TABLE VERSICULOS (ID_VERSICULO INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ID_BUSQUEDA INTEGER, ID_BIBLIA INTEGER, LIBRO INTEGER, CAPITULO INTEGER, VERSICULOS TEXT, TEXTO TEXT, TEXTO_RESALTADO TEXT, PALABRAS_EXACTAS TEXT)");
        createSearchIndex(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing searches are kept; only the index is ensured.
        createSearchIndex(db);
    }

    public void deleteByBibleId(int bibleId) {
        SQLiteDatabase db = getWritableDatabase();
        // Both deletes share one transaction, so a search and its verses are removed together.
        db.beginTransaction();
        db.delete("BUSQUEDAS", "ID_BIBLIA=" + bibleId, null);
        db.delete("VERSICULOS", "ID_BIBLIA=" + bibleId, null);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    public void deleteSearch(SearchResult search) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        db.delete("BUSQUEDAS", "ID_BUSQUEDA=" + search.getSearchId(), null);
        db.delete("VERSICULOS", "ID_BUSQUEDA=" + search.getSearchId(), null);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    public ArrayList getAllSearches() {
        ArrayList searches = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Newest first, because ID_BUSQUEDA grows with each insert; trimSearchHistory depends on
        // this order.
        Cursor cursor = db.rawQuery("SELECT * FROM BUSQUEDAS ORDER BY ID_BUSQUEDA DESC", null);
        while (cursor.moveToNext()) {
            SearchResult search = new SearchResult(CursorUtils.getIntOrDefault(cursor, "ID_BUSQUEDA", -1), CursorUtils.getIntOrDefault(cursor, "ID_BIBLIA", -1), CursorUtils.getStringOrDefault(cursor, "PALABRAS", ""));
            searches.add(search);
        }
        cursor.close();
        db.close();
        return searches;
    }

    public SearchResult getSearch(int searchId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM BUSQUEDAS WHERE ID_BUSQUEDA=" + searchId, null);
        SearchResult search = null;
        // Null is returned when no search has this id.
        if (cursor.moveToFirst()) {
            search = new SearchResult(CursorUtils.getIntOrDefault(cursor, "ID_BUSQUEDA", -1), CursorUtils.getIntOrDefault(cursor, "ID_BIBLIA", -1), CursorUtils.getStringOrDefault(cursor, "PALABRAS", ""));
        }
        cursor.close();
        db.close();
        return search;
    }

    public ArrayList getSearchVerses(int searchId) {
        ArrayList locations = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM VERSICULOS WHERE ID_BUSQUEDA=" + searchId, null);
        while (cursor.moveToNext()) {
            Location2 location = new Location2();
            location.setGroup(CursorUtils.getIntOrDefault(cursor, "ID_BIBLIA", -1));
            location.setSeries(CursorUtils.getIntOrDefault(cursor, "LIBRO", -1));
            location.setIndex(CursorUtils.getIntOrDefault(cursor, "CAPITULO", -1));
            location.setText(CursorUtils.getStringOrDefault(cursor, "TEXTO", ""));
            // The verse numbers are stored as the single string getIdPath gave at insert time and
            // are parsed back here.
            location.parseIds(CursorUtils.getStringOrDefault(cursor, "VERSICULOS", ""));
            Bundle extras = new Bundle();
            extras.putString("TEXTO_RESALTADO", CursorUtils.getStringOrDefault(cursor, "TEXTO_RESALTADO", ""));
            // These defaults match what insertSearch writes for a result without extras, so a
            // missing exact-match flag always reads as "N".
            extras.putString("PALABRAS_EXACTAS", CursorUtils.getStringOrDefault(cursor, "PALABRAS_EXACTAS", "N"));
            location.setExtras(extras);
            locations.add(location);
        }
        cursor.close();
        db.close();
        return locations;
    }

    public void insertSearch(int bibleId, String term, ArrayList results) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues searchValues = new ContentValues();
        searchValues.put("ID_BIBLIA", Integer.valueOf(bibleId));
        searchValues.put("PALABRAS", term);
        // insert returns the new row id, or -1 on failure, and -1 skips every verse row.
        int searchId = (int) db.insert("BUSQUEDAS", null, searchValues);
        if (searchId != -1) {
            // Verse rows are batched in one transaction; the search row was already written before
            // it began.
            db.beginTransaction();
            // The list must hold Location2 objects; for example three results give one BUSQUEDAS
            // row and three VERSICULOS rows sharing the same ID_BUSQUEDA.
            for (Location2 location : (ArrayList<Location2>) results) {
                ContentValues verseValues = new ContentValues();
                verseValues.put("ID_BUSQUEDA", Integer.valueOf(searchId));
                verseValues.put("ID_BIBLIA", Integer.valueOf(bibleId));
                verseValues.put("LIBRO", Integer.valueOf(location.getSeries()));
                verseValues.put("CAPITULO", Integer.valueOf(location.getIndex()));
                verseValues.put("VERSICULOS", location.getIdPath());
                verseValues.put("TEXTO", location.getText());
                Bundle extras = location.getExtras();
                // Results without extras get an empty highlight and "N", the same defaults
                // getSearchVerses reads back.
                if (extras != null) {
                    verseValues.put("TEXTO_RESALTADO", extras.getString("TEXTO_RESALTADO", ""));
                    verseValues.put("PALABRAS_EXACTAS", extras.getString("PALABRAS_EXACTAS", "N"));
                } else {
                    verseValues.put("TEXTO_RESALTADO", "");
                    verseValues.put("PALABRAS_EXACTAS", "N");
                }
                db.insert("VERSICULOS", null, verseValues);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        db.close();
    }

    // Keeps only the ten most recent searches.
    public void trimSearchHistory() {
        // With twelve searches, positions 10 and 11, the two oldest, are deleted one at a time,
        // each in its own transaction; ten or fewer leaves everything in place.
        ArrayList searches = getAllSearches();
        for (int i = 0; i < searches.size(); i++) {
            if (i >= 10) {
                SearchResult sr = (SearchResult) searches.get(i);
                deleteSearch(sr);
            }
        }
    }
}
