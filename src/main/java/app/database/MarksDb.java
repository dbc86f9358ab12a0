/*
 * Stores and fetches highlight spans in a SQLite database of its own, in one table whose rows pair
 * a verse location with a style, day and night colours and a start and end offset. A Location2 is
 * flattened into three integer columns plus its getIdPath text, and rebuilt from those by parseIds
 * when read. Each method opens the database, runs one statement and closes it, so no connection
 * stays open between calls.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.Highlight2;
import app.model.Location2;
import app.util.CursorUtils;

/**
 * Keeps the coloured spans that the reader marks inside verses, in RESALTADOS, one row per span.
 */
public class MarksDb extends SQLiteOpenHelper {

    public MarksDb(Context context) {
        super(context, "sb_db_resaltados", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID_RESALTADO is neither written by insertHighlight nor carried into Highlight2; here it
        // only orders the rows.
        db.execSQL("CREATE TABLE RESALTADOS (ID_RESALTADO INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ID_BIBLIA INTEGER, ID_LIBRO INTEGER, CAPITULO INTEGER, VERSICULOS TEXT, ESTILO INTEGER, COLOR_DIA INTEGER, COLOR_NOCHE INTEGER, INICIO INTEGER, FIN INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<Highlight2> getHighlightsByChapter(int bibleId, int bookId, int chapter) {
        ArrayList<Highlight2> highlights = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Ordering by the auto-increment id returns the spans in the order they were inserted.
        Cursor cursor = db.rawQuery("SELECT * FROM RESALTADOS WHERE ID_BIBLIA=? AND ID_LIBRO=? AND CAPITULO=? ORDER BY ID_RESALTADO",
                new String[]{String.valueOf(bibleId), String.valueOf(bookId), String.valueOf(chapter)});
        while (cursor.moveToNext()) {
            Location2 location = new Location2();
            // Group, series and index are taken from the query arguments, since every returned row
            // matched them. Only the verse ids come from the row.
            location.setGroup(bibleId);
            location.setSeries(bookId);
            location.setIndex(chapter);
            location.parseIds(CursorUtils.getStringOrDefault(cursor, "VERSICULOS", ""));
            highlights.add(new Highlight2(location,
                    CursorUtils.getIntOrDefault(cursor, "ESTILO", 0),
                    CursorUtils.getIntOrDefault(cursor, "COLOR_DIA", 0),
                    CursorUtils.getIntOrDefault(cursor, "COLOR_NOCHE", 0),
                    CursorUtils.getIntOrDefault(cursor, "INICIO", 0),
                    CursorUtils.getIntOrDefault(cursor, "FIN", 0)));
        }
        cursor.close();
        db.close();
        return highlights;
    }

    public void insertHighlight(Highlight2 highlight) {
        Location2 location = highlight.getLocation();
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ID_BIBLIA", location.getGroup());
        values.put("ID_LIBRO", location.getSeries());
        values.put("CAPITULO", location.getIndex());
        // Stored as getIdPath text, the same form that parseIds reads back and that
        // deleteHighlight matches on.
        values.put("VERSICULOS", location.getIdPath());
        values.put("ESTILO", highlight.getStyle());
        values.put("COLOR_DIA", highlight.getDayColor());
        values.put("COLOR_NOCHE", highlight.getNightColor());
        values.put("INICIO", highlight.getStart());
        values.put("FIN", highlight.getEnd());
        db.insert("RESALTADOS", null, values);
        db.close();
    }

    /**
     * Removes every span of that verse.
     */
    public void deleteHighlight(Location2 verse) {
        SQLiteDatabase db = getWritableDatabase();
        // VERSICULOS is compared as exact text, so all spans stored under that verse's id path go
        // together.
        db.delete("RESALTADOS", "ID_BIBLIA=? AND ID_LIBRO=? AND CAPITULO=? AND VERSICULOS=?",
                new String[]{String.valueOf(verse.getGroup()), String.valueOf(verse.getSeries()), String.valueOf(verse.getIndex()), verse.getIdPath()});
        db.close();
    }

    public void deleteMarksByBible(int bibleId) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes one version's spans in every book and chapter.
        db.delete("RESALTADOS", "ID_BIBLIA=?", new String[]{String.valueOf(bibleId)});
        db.close();
    }
}
