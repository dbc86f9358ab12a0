/*
 * Persists user notes across three tables: NOTAS holds title, content and display position; LINKS
 * holds key/value links; VERSICULOS holds serialized verse ranges. LINKS and VERSICULOS rows
 * belong to a note through ID_NOTA. A note's number comes from insertNote and is then used by
 * insertVerses, insertLink, the updates and deleteNote, so a Section must be inserted before
 * anything is attached to it. getNotes assembles each Section with its links and verses, ordered
 * by the positions that updateNotePositions writes. Every method opens and closes its own
 * connection.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.PassageRange;
import app.model.Section;
import app.model.Term;
import app.util.CursorUtils;

public class NotesDatabase extends SQLiteOpenHelper {
    public NotesDatabase(Context context)
    {
        // Version 3. onUpgrade brings files from versions 1 and 2 up to the same schema that
        // onCreate builds directly.
        super(context, "sb_db_notas", null  , 3 );
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        String sql = "CREATE TABLE NOTAS (ID_NOTA INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TITULO TEXT, CONTENIDO TEXT, POSICION INTEGER)";
        db.execSQL(sql);

        sql = "CREATE TABLE LINKS (ID_LINK INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ID_NOTA INTEGER, TITULO TEXT, DIRECCION TEXT)";
        db.execSQL(sql);

        sql = "CREATE TABLE VERSICULOS (ID_VERSICULO INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ID_NOTA INTEGER, ID_BIBLIA INTEGER, ID_LIBRO INTEGER, CAPITULO INTEGER, VERSICULOS TEXT)";
        db.execSQL(sql);

        // The indexes on ID_NOTA back the per-note lookups in getLinks and getVerses and the
        // per-note deletes in deleteNote.
        sql = "CREATE INDEX IF NOT EXISTS IDX1 ON LINKS (ID_NOTA);";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS IDX2 ON VERSICULOS (ID_NOTA);";
        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Only a version 1 file lacks the link and verse tables; a version 2 file skips this
        // block.
        if (oldVersion == 1) {

            String sql = "CREATE TABLE LINKS (ID_LINK INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ID_NOTA INTEGER, TITULO TEXT, DIRECCION TEXT)";
            db.execSQL(sql);

            sql = "CREATE TABLE VERSICULOS (ID_VERSICULO INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ID_NOTA INTEGER, ID_BIBLIA INTEGER, ID_LIBRO INTEGER, CAPITULO INTEGER, VERSICULOS TEXT)";
            db.execSQL(sql);

            sql = "CREATE INDEX IF NOT EXISTS IDX1 ON LINKS (ID_NOTA);";
            db.execSQL(sql);

            sql = "CREATE INDEX IF NOT EXISTS IDX2 ON VERSICULOS (ID_NOTA);";
            db.execSQL(sql);
        }

        // This runs for both older versions. DEFAULT 99999 places existing notes after any note
        // given an explicit position, matching the value insertNote uses. For example, upgrading
        // from 1 creates the two tables and then adds the column, while upgrading from 2 only adds
        // the column.
        String sql = "ALTER TABLE NOTAS ADD COLUMN POSICION INTEGER DEFAULT 99999";
        db.execSQL(sql);

    }


    /**
     * The subtitle is stored in CONTENIDO. The note's number is the row id returned by
     * SQLiteDatabase.insert (which is -1 if the insert fails), narrowed to int; later calls locate
     * the note by this number.
     */
    public Section insertNote(String title,String subtitle)
    {
        Section nota 			= new Section();
        nota.setTitle(title);
        nota.setSubtitle(subtitle);
        SQLiteDatabase db 		= getWritableDatabase();
        ContentValues values	= new ContentValues();
        values.put("TITULO", 	nota.getTitle());
        values.put("CONTENIDO", nota.getSubtitle());
        // 99999 sorts a new note after every note already numbered by updateNotePositions. Among
        // equal positions getNotes falls back to ID_NOTA, so new notes appear in creation order.
        values.put("POSICION", 99999);
        long id 				= db.insert("NOTAS", null, values);
        nota.setNumber((int)id);
        db.close();
        return nota;
    }


    /**
     * Builds a PassageRange from the verse list and stores its chapter, start verse, end verse and
     * serialized form in the ID_BIBLIA, ID_LIBRO, CAPITULO and VERSICULOS columns, in that order.
     * getVerses reads those same columns back.
     */
    public void insertVerses(Section nota,ArrayList verses)
    {
        PassageRange 		range	= new PassageRange(verses);
        SQLiteDatabase 	db 		= getWritableDatabase();
        ContentValues 	values 	= new ContentValues();
        values.put("ID_NOTA", 	nota.getNumber());
        values.put("ID_BIBLIA",range.getChapter());
        values.put("ID_LIBRO", 	range.getStartVerse());
        values.put("CAPITULO", 	range.getEndVerse());
        values.put("VERSICULOS",range.serialize());
        db.insert("VERSICULOS", null, values);
        db.close();
    }

    /**
     * Attaches a link to a note that has already been inserted: the Term's key goes to TITULO and
     * its value to DIRECCION.
     */
    public void insertLink(Section nota,Term enlace)
    {
        SQLiteDatabase 	db 		= getWritableDatabase();
        ContentValues 	values 	= new ContentValues();
        values.put("ID_NOTA", nota.getNumber());
        values.put("TITULO", enlace.getKey());
        values.put("DIRECCION", enlace.getValue());
        db.insert("LINKS", null, values);
        db.close();
    }

    /**
     * Rewrites only the title and content. POSICION and the attached links and verses stay as they
     * are. A number with no matching row updates nothing.
     */
    public void updateNote(Section nota) {
        SQLiteDatabase 	db 		= getWritableDatabase();
        ContentValues 		values 	= new ContentValues();
        values.put("TITULO", nota.getTitle());
        values.put("CONTENIDO", nota.getSubtitle());
        db.update("NOTAS", values, "ID_NOTA="+nota.getNumber(), null);
        db.close();
    }

    /**
     * Matches the LINKS row whose ID_LINK equals the Term's position.
     */
    public void updateLink(Term enlace) {
        SQLiteDatabase  db      = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("TITULO", enlace.getKey());
        values.put("DIRECCION", enlace.getValue());
        db.update("LINKS",values,"ID_LINK="+enlace.getPosition(),null);
        db.close();
    }

    public void deleteNote(Section nota) {
        SQLiteDatabase 	db 		= getWritableDatabase();

        // The note row and its links and verses are deleted inside one transaction, so all three
        // deletes commit together.
        db.beginTransaction();
        db.delete("NOTAS", "ID_NOTA="+nota.getNumber(), null);
        db.delete("LINKS", "ID_NOTA="+nota.getNumber(), null);
        db.delete("VERSICULOS", "ID_NOTA="+nota.getNumber(), null);
        db.setTransactionSuccessful();
        db.endTransaction();

        db.close();
    }


    public void deleteLink(Term enlace) {
        SQLiteDatabase 	db 		= getWritableDatabase();
        // Deletes one link, matching ID_LINK against the Term's position.
        db.delete("LINKS", "ID_LINK="+enlace.getPosition(), null);
        db.close();
    }


    public void deleteVerse(PassageRange rango) {
        SQLiteDatabase 	db 		= getWritableDatabase();
        // Removes the single VERSICULOS row whose ID_VERSICULO equals the value of
        // rango.getBook().
        db.delete("VERSICULOS", "ID_VERSICULO="+rango.getBook(), null);
        db.close();
    }

    public void deleteVersesByBible(int bibleId)
    {
        SQLiteDatabase 	db 		= getWritableDatabase();
        // Matches the ID_BIBLIA column as insertVerses writes it, which stores the range's chapter
        // there.
        db.delete("VERSICULOS", "ID_BIBLIA="+bibleId, null);
        db.close();
    }


    /**
     * Missing integers default to -1 and missing text to an empty string. The row id is passed
     * first to the PassageRange constructor, followed by the other columns in table order.
     */
    public ArrayList getVerses(Section nota) {
        ArrayList rangos 				= new ArrayList();
        SQLiteDatabase db 		= getReadableDatabase();
        String query 				= "SELECT * FROM VERSICULOS WHERE ID_NOTA="+nota.getNumber();
        Cursor cursor 			= db.rawQuery(query, null);
        PassageRange rango;
        int idVersiculo;
        int idBiblia;
        int idLibro;
        int capitulo;
        String versiculos;

        while (cursor.moveToNext()) {
            idVersiculo 	= CursorUtils.getIntOrDefault(cursor, "ID_VERSICULO",-1);
            idBiblia 		= CursorUtils.getIntOrDefault(cursor, "ID_BIBLIA",-1);
            idLibro 		= CursorUtils.getIntOrDefault(cursor, "ID_LIBRO",-1);
            capitulo 		= CursorUtils.getIntOrDefault(cursor, "CAPITULO",-1);
            versiculos 	    = CursorUtils.getStringOrDefault(cursor, "VERSICULOS","");
            rango 			= new PassageRange(idVersiculo, idBiblia, idLibro, capitulo, versiculos);
            rangos.add(rango);
        }
        cursor.close();

        db.close();
        return rangos;
    }

    /**
     * Each Term carries its ID_LINK, which updateLink and deleteLink later match against.
     */
    public ArrayList getLinks(Section nota) {
        ArrayList enlaces 				= new ArrayList();
        SQLiteDatabase db 		= getReadableDatabase();
        String query 				= "SELECT * FROM LINKS WHERE ID_NOTA="+nota.getNumber();
        Cursor cursor 			= db.rawQuery(query, null);
        Term enlace;
        int idLink;
        String titulo;
        String direccion;
        while (cursor.moveToNext()) {
            idLink 		= CursorUtils.getIntOrDefault(cursor, "ID_LINK",-1);
            titulo 		= CursorUtils.getStringOrDefault(cursor, "TITULO","");
            direccion 	= CursorUtils.getStringOrDefault(cursor, "DIRECCION","");
            enlace 	    = new Term(idLink, titulo, direccion);
            enlaces.add(enlace);
        }
        cursor.close();

        db.close();
        return enlaces;
    }


    public ArrayList getNotes() {
        ArrayList notas 			= new ArrayList();
        SQLiteDatabase db 			= getReadableDatabase();
        // Notes sort by POSICION and then by ID_NOTA to break ties, for example among several
        // notes still at 99999.
        String query 				= "SELECT * FROM NOTAS ORDER BY POSICION ASC, ID_NOTA ASC";
        Cursor cursor 				= db.rawQuery(query, null);

        Section nota;

        int idNota;
        String titulo;
        String contenido;

        while (cursor.moveToNext()) {
            nota 			= new Section();
            idNota 			= CursorUtils.getIntOrDefault(cursor, "ID_NOTA",-1);
            titulo 			= CursorUtils.getStringOrDefault(cursor, "TITULO","");
            contenido 		= CursorUtils.getStringOrDefault(cursor, "CONTENIDO","");
            nota.setNumber(idNota);
            nota.setTitle(titulo);
            nota.setSubtitle(contenido);
            notas.add(nota);
        }
        cursor.close();
        db.close();
        // getLinks and getVerses open and close the database themselves, so they run only after
        // this cursor has been read and closed.
        for (int i = 0; i < notas.size(); i++) {
            nota = (Section) notas.get(i);
            // Adds two further queries per note, each opening and closing its own connection.
            nota.setBlocks(getLinks(nota));
            nota.setVerses(getVerses(nota));
        }
        return notas;
    }

    /**
     * Each note's position becomes its index in the list, so list order becomes display order. For
     * notes 7, 3 and 9 in that order, note 7 gets 0, note 3 gets 1 and note 9 gets 2. Notes left
     * out of the list keep their old position. All updates commit in one transaction.
     */
    public void updateNotePositions(ArrayList idsNotes)
    {
        SQLiteDatabase 	db 		    = this.getWritableDatabase();
        ContentValues 		values 	= null;

        db.beginTransaction();
        Section nota;
        for(int i =0;i< idsNotes.size(); i++)
        {
            values      = new ContentValues();
            nota = (Section)idsNotes.get(i);
            values.put("POSICION", i );
            db.update("NOTAS", values, "ID_NOTA="+nota.getNumber(), null);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

    }

    /**
     * Loads every note together with its links and verses, then scans for a matching number.
     * Returns null when no note matches.
     */
    public Section getNoteById(int id)
    {
        ArrayList notas = getNotes();
        Section nota;
        for(int i=0;i<notas.size();i++)
        {
            nota = (Section)notas.get(i);
            if(nota.getNumber()==id)
                return nota;
        }
        return null;
    }

}
