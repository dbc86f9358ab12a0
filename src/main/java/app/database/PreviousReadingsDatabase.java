/*
 * Keeps a short reading history for each Bible: a given bible, book and chapter appears only once,
 * and at most the 15 most recent entries per Bible are kept. savePrevious writes and trims the
 * history, getPrevious lists it newest first, and deletePreviousByBible clears one Bible's
 * history.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.Citation;
import app.util.CursorUtils;

public class PreviousReadingsDatabase extends SQLiteOpenHelper {

    public PreviousReadingsDatabase(Context context)
    {
        // Version 2 with an empty onUpgrade, so files created at an older version keep their
        // existing schema.
        super(context, "sb_db_previos", null  , 2 );
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE PREVIOS (ID_PREVIO INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ID_BIBLIA INTEGER, LIBRO INTEGER, CAPITULO INTEGER, FECHA TEXT)";
        db.execSQL(sql);
    }

    public void savePrevious(int idBiblia, int idLibro,int capitulo) {
        //Borro todos anteriores en ese libro y capitulo
        SQLiteDatabase 	db 		= this.getWritableDatabase();

        // Deleting before inserting moves a revisited chapter to the front, because the new row
        // receives a higher ID_PREVIO.
        db.delete("PREVIOS", "ID_BIBLIA="+idBiblia+" AND LIBRO="+idLibro+" AND CAPITULO="+capitulo, null);

        //Inserto el nuevo
        ContentValues 		values 	= new ContentValues();
        values.put("ID_BIBLIA", idBiblia);
        values.put("LIBRO", idLibro);
        values.put("CAPITULO", capitulo);

        db.insert("PREVIOS",null,values);
        db.close();



        //Recojo todos los previos para esa biblia, y borro los más antiguos si hay más de 15

        ArrayList previos = getPrevious(idBiblia);
        // The connection is closed before getPrevious runs, since that method opens and closes its
        // own, and is reopened afterwards for the trimming deletes.
        db 		= this.getWritableDatabase();
        // getPrevious lists entries newest first, so indices 15 and above are the oldest. With 17
        // entries, indices 15 and 16 are removed. Each delete matches the Citation's three values
        // against ID_BIBLIA, LIBRO and CAPITULO, the same order in which they were built.
        for(int i=15;i<previos.size();i++)
        {
            Citation previo = (Citation)previos.get(i);
            db.delete("PREVIOS", "ID_BIBLIA="+previo.getBookId()+" AND LIBRO="+previo.getChapterId()+" AND CAPITULO="+previo.getVerseNumber(), null);
        }
        db.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }



    /**
     * Rows come back newest first by ID_PREVIO. The Bible id in each Citation is taken from the
     * argument, and a missing book or chapter column defaults to -1.
     */
    public ArrayList getPrevious(int idBiblia)
    {
        ArrayList previos 				= new ArrayList();
        SQLiteDatabase 	db 		= this.getReadableDatabase();
        String query 					= "SELECT * FROM PREVIOS WHERE ID_BIBLIA="+idBiblia+" ORDER BY ID_PREVIO DESC";
        Cursor cursor 					= db.rawQuery(query, null);

        Citation previo = null;
        int idLibro;
        int capitulo;

        while (cursor.moveToNext()) {
            idLibro 			= CursorUtils.getIntOrDefault(cursor, "LIBRO",-1);
            capitulo 			= CursorUtils.getIntOrDefault(cursor, "CAPITULO",-1);
            previo 				= new Citation(idBiblia, idLibro, capitulo);
            previos.add(previo);
        }
        cursor.close();
        db.close();
        return previos;
    }

    public void deletePreviousByBible(int bibleId)
    {
        SQLiteDatabase 	db 		= this.getWritableDatabase();
        db.delete("PREVIOS", "ID_BIBLIA="+bibleId, null);
        db.close();
    }
}
