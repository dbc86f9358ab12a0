/*
 * Stores cross references in one REFERENCIAS table, where each row links a source passage (Bible,
 * book, chapter and verse text) to a target passage. insertReference writes a row from a Location2
 * and a Reference2. The two query methods return Reference2 objects with a Location2 rebuilt for
 * the source. deleteReference removes rows by id and deleteReferencesByBible by source Bible.
 * Every method opens and closes its own connection.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.Location2;
import app.model.Reference2;
import app.util.CursorUtils;

public class ReferencesDatabase extends SQLiteOpenHelper {


    public ReferencesDatabase(Context context) {
        // Version 1 with an empty onUpgrade.
        super(context, "sb_db_referencias", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE REFERENCIAS (ID_REFERENCIA INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ID_BIBLIA INTEGER, ID_LIBRO INTEGER, CAPITULO INTEGER, VERSICULOS TEXT, REF_ID_BIBLIA INTEGER, REF_ID_LIBRO INTEGER, REF_CAPITULO INTEGER, REF_VERSICULOS TEXT, ORIGEN TEXT)";
        db.execSQL(sql);
        // This composite index matches the bible, book and chapter filter that both query methods
        // use.
        sql = "CREATE INDEX IF NOT EXISTS IDX1 ON REFERENCIAS (ID_BIBLIA, ID_LIBRO, CAPITULO);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    public void deleteReferencesByBible(int bibleId)
    {
        SQLiteDatabase 	db 		= this.getWritableDatabase();
        // Only the source ID_BIBLIA is matched; rows from another Bible whose target is this one
        // are kept.
        db.delete("REFERENCIAS", "ID_BIBLIA="+bibleId, null);
        db.close();
    }

    /**
     * Returns references whose source is this exact chapter and verse text. The text must equal
     * the stored VERSICULOS string exactly, as insertReference writes it from getIdPath.
     */
    public ArrayList getReferencesByVerses(int idBiblia, int idLibro, int capitulo, String versiculos) {
        ArrayList refrencias 		= new ArrayList();
        SQLiteDatabase 	db 		= this.getReadableDatabase();

        // The verse text is bound as an argument instead of being concatenated into the SQL
        String query 				= "SELECT * FROM REFERENCIAS WHERE ID_BIBLIA="+idBiblia+" AND ID_LIBRO="+idLibro+" AND CAPITULO="+capitulo+" AND VERSICULOS=?";
        // String.valueOf turns a null argument into the text "null", so a null argument matches
        // only rows that store that text.
        Cursor cursor 				= db.rawQuery(query, new String[]{String.valueOf(versiculos)});
        Reference2 referencia 	= null;
        int idReferencia;
        int refIdBiblia;
        int refIdLibro;
        int refCapitulo;
        String refVersiculos;
        while (cursor.moveToNext()) {
            idReferencia 		= CursorUtils.getIntOrDefault(cursor, "ID_REFERENCIA",-1);
            refIdBiblia 		= CursorUtils.getIntOrDefault(cursor, "REF_ID_BIBLIA",-1);
            refIdLibro 		    = CursorUtils.getIntOrDefault(cursor, "REF_ID_LIBRO",-1);
            refCapitulo 		= CursorUtils.getIntOrDefault(cursor, "REF_CAPITULO",-1);
            refVersiculos 	    = CursorUtils.getStringOrDefault(cursor, "REF_VERSICULOS","");
            referencia 		    = new Reference2(idReferencia, refIdBiblia, refIdLibro, refCapitulo, refVersiculos);

            // The source location is built from the method's arguments rather than from the row,
            // so every returned reference receives an equal Location2.
            Location2 localizacion 			= new Location2();
            localizacion.setGroup(idBiblia);
            localizacion.setSeries(idLibro);
            localizacion.setIndex(capitulo);
            localizacion.parseIds(versiculos);
            referencia.setLocation(localizacion);
            refrencias.add(referencia);
        }
        cursor.close();
        db.close();
        return refrencias;

    }

    /**
     * Uses the same row mapping as getReferencesByVerses, but returns the references for every
     * verse set in the chapter.
     */
    public ArrayList getReferencesByChapter(int idBiblia, int idLibro, int capitulo) {
        ArrayList refrencias = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM REFERENCIAS WHERE ID_BIBLIA="+idBiblia+" AND ID_LIBRO="+idLibro+" AND CAPITULO="+capitulo;
        Cursor cursor = db.rawQuery(query, null);
        Reference2 referencia = null;
        int idReferencia;
        int refIdBiblia;
        int refIdLibro;
        int refCapitulo;
        String refVersiculos;
        while (cursor.moveToNext()) {
            idReferencia = CursorUtils.getIntOrDefault(cursor, "ID_REFERENCIA",-1);
            refIdBiblia = CursorUtils.getIntOrDefault(cursor, "REF_ID_BIBLIA",-1);
            refIdLibro = CursorUtils.getIntOrDefault(cursor, "REF_ID_LIBRO",-1);
            refCapitulo = CursorUtils.getIntOrDefault(cursor, "REF_CAPITULO",-1);
            refVersiculos = CursorUtils.getStringOrDefault(cursor, "REF_VERSICULOS","");
            referencia = new Reference2(idReferencia, refIdBiblia, refIdLibro, refCapitulo, refVersiculos);

            Location2 localizacion = new Location2();
            localizacion.setGroup(idBiblia);
            localizacion.setSeries(idLibro);
            localizacion.setIndex(capitulo);

            // Here the verse text is read from each row, because rows within one chapter can cover
            // different verses.
            String versiculos = CursorUtils.getStringOrDefault(cursor, "VERSICULOS","");
            localizacion.parseIds(versiculos);
            referencia.setLocation(localizacion);
            refrencias.add(referencia);

        }
        cursor.close();
        db.close();
        return refrencias;

    }

    /**
     * Source columns come from the Location2 (group, series, index and id path) and target columns
     * from the Reference2. SQLite assigns ID_REFERENCIA.
     */
    public void insertReference(Location2 localizacion, Reference2 referencia) {
        SQLiteDatabase 	db 		= getWritableDatabase();
        ContentValues 		values 	= new ContentValues();

        values.put("ID_BIBLIA", 	localizacion.getGroup());
        values.put("ID_LIBRO", 		localizacion.getSeries());
        values.put("CAPITULO", 		localizacion.getIndex());
        values.put("VERSICULOS", 	localizacion.getIdPath());
        values.put("REF_ID_BIBLIA", referencia.getBibleId());
        values.put("REF_ID_LIBRO", 	referencia.getBookId());
        values.put("REF_CAPITULO", 	referencia.getChapter());
        values.put("REF_VERSICULOS",referencia.getVerses());

        db.insert("REFERENCIAS", null, values);
        db.close();
    }

    public void deleteReference(Reference2 referencia) {
        SQLiteDatabase 	db 		= getWritableDatabase();
        // Matches the primary key, so at most one row is removed.
        db.delete("REFERENCIAS", "ID_REFERENCIA="+referencia.getId(), null);
        db.close();
    }
}
