/*
 * Stores the book list of each Bible translation in a single LIBROS table, keyed by ID_BIBLIA, so
 * several translations share the table without disturbing each other's rows. replaceBooks swaps
 * one translation's rows, deleteBooks removes them, and getBooks reads them back as Book2 objects.
 * Each method opens and closes its own connection.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.Book2;
import app.util.CursorUtils;

public class BooksDatabase extends SQLiteOpenHelper {


    /**
     * Deletes only the rows of this translation, then inserts the given list, all in one
     * transaction that setTransactionSuccessful commits. A reader therefore never sees a
     * half-replaced list, and rows of other translations are untouched.
     */
    public void replaceBooks(int idTranslation, ArrayList libros)
    {
        SQLiteDatabase db 		= getWritableDatabase();
        db.beginTransaction();
        db.delete("LIBROS", "ID_BIBLIA="+idTranslation, null);
        Book2 libro;
        ContentValues values;
        for(int i=0;i<libros.size();i++)
        {
            libro   = (Book2)libros.get(i);
            values 	= new ContentValues();
            values.put("ID_BIBLIA",idTranslation);
            values.put("ID_LIBRO",libro.getBookId());
            values.put("CAPITULOS",libro.getChapterCount());
            values.put("NOMBRE",libro.getName());
            values.put("ABREVIATURA",libro.getAbbreviation());
            values.put("CAPITULO_INICIAL",libro.getFirstChapter());
            values.put("BLOQUE",libro.getBlock());
            db.insert("LIBROS", null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Runs outside any transaction. When no row matches the id, nothing is deleted.
     */
    public void deleteBooks(int idBiblia) {
        SQLiteDatabase 	db 		= getWritableDatabase();

        db.delete("LIBROS", "ID_BIBLIA="+idBiblia, null);
        db.close();
    }

    public BooksDatabase(Context context)
    {
        // Version 4 with an empty onUpgrade: a database file created at a lower version keeps
        // whatever schema it already has.
        super(context, "sb_db_libros", null  , 4 );
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE LIBROS (ID_TABLA_LIBROS INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ID_BIBLIA INTEGER, ID_LIBRO INTEGER, CAPITULOS INTEGER, CAPITULO_INICIAL INTEGER, NOMBRE TEXT, ABREVIATURA TEXT, BLOQUE TEXT)";
        db.execSQL(sql);
        // The index on ID_BIBLIA serves the per-translation WHERE clauses in getBooks,
        // replaceBooks and deleteBooks.
        sql = "CREATE INDEX IF NOT EXISTS IDX1 ON LIBROS (ID_BIBLIA);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Missing integer columns come back as -1 and missing text columns as empty strings. The query
     * has no ORDER BY, so the list is in whatever order SQLite returns the rows.
     */
    public ArrayList getBooks(int idBiblia) {
        ArrayList libros 				= new ArrayList();
        SQLiteDatabase 	db 		= getReadableDatabase();
        String query 					= "SELECT * FROM LIBROS WHERE ID_BIBLIA="+idBiblia;
        Cursor cursor 					= db.rawQuery(query, null);
        Book2 libro 				= null;
        int idLibro;
        int capitulos;
        int capituloInicial;
        String nombre;
        String abreviatura;
        String bloque;
        while (cursor.moveToNext()) {
            idLibro 			= CursorUtils.getIntOrDefault(cursor, "ID_LIBRO",-1);
            capitulos 		    = CursorUtils.getIntOrDefault(cursor, "CAPITULOS",-1);
            capituloInicial 	= CursorUtils.getIntOrDefault(cursor, "CAPITULO_INICIAL",-1);
            nombre 			    = CursorUtils.getStringOrDefault(cursor, "NOMBRE","");
            abreviatura 		= CursorUtils.getStringOrDefault(cursor, "ABREVIATURA","");
            bloque 			    = CursorUtils.getStringOrDefault(cursor, "BLOQUE","");
            libro 			    = new Book2(idLibro, capitulos, capituloInicial, nombre, abreviatura, bloque);
            libros.add(libro);
        }
        cursor.close();
        db.close();
        return libros;
    }



}
