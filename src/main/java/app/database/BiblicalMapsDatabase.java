/*
 * Keeps a local SQLite list of biblical map entries, each holding a language, a name and a file
 * name, in one table. replaceMaps swaps the whole table out, and getMapsByLanguage reads it back
 * filtered. Each public method opens its own connection and closes it before returning, so callers
 * never share a handle and may call them in any order.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.BibleMap;
import app.util.CursorUtils;

public class BiblicalMapsDatabase extends SQLiteOpenHelper {


    public BiblicalMapsDatabase(Context context)
    {
        // Schema version 1. Because onUpgrade is empty, raising the version would leave the
        // existing table unchanged.
        super(context, "sb_db_mapas_biblicos", null  , 1 );
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE MAPAS_BIBLICOS (ID_TABLA_MAPAS_BIBLICOS INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, IDIOMA TEXT, NOMBRE TEXT, FICHERO TEXT)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Reads every row into a BibleMap, with empty strings for null text columns, and closes both
     * cursor and database before returning. An empty table yields an empty list.
     */
    private ArrayList getMaps()
    {
        ArrayList mapasBiblicos = new ArrayList();
        SQLiteDatabase db    = this.getReadableDatabase();
        String sql           = "SELECT * FROM MAPAS_BIBLICOS";
        Cursor cursor = db.rawQuery(sql, null);

        BibleMap mapa;
        String idioma;
        String nombre;
        String fichero;

        while (cursor.moveToNext()) {

            idioma 						= CursorUtils.getStringOrDefault(cursor, "IDIOMA",""); 
            nombre 						= CursorUtils.getStringOrDefault(cursor, "NOMBRE","");
            fichero 						= CursorUtils.getStringOrDefault(cursor, "FICHERO","");
            mapa = new BibleMap(idioma, nombre, fichero);
            mapasBiblicos.add(mapa);
        }

        cursor.close();
        db.close();

        return mapasBiblicos;
    }

    /**
     * Filtering happens in memory, not in SQL: all rows are loaded, then a row is kept only where
     * its language equals the argument exactly, so a difference in case does not match.
     */
    public ArrayList getMapsByLanguage(String language)
    {
        ArrayList            mapas        = getMaps();
        ArrayList            mapasToReturn = new ArrayList();
        BibleMap            mapa;

        for(int i=0;i<mapas.size();i++)
        {
            mapa = (BibleMap)mapas.get(i);
            if(mapa.getLanguage().equals(language))
                mapasToReturn.add(mapa);
        }
        return mapasToReturn;
    }

    public void replaceMaps(ArrayList maps)
    {
        SQLiteDatabase db 		= this.getWritableDatabase();
        BibleMap                mapa;
        ContentValues         values;
        // The delete and every insert share one transaction, so a reader sees either the old set
        // or the complete new one. An empty list leaves the table empty.
        db.beginTransaction();
        db.delete("MAPAS_BIBLICOS",null,null);
        for(int i=0;i<maps.size();i++)
        {
            mapa = (BibleMap)maps.get(i);
            values = new ContentValues();
            values.put("IDIOMA", mapa.getLanguage());
            values.put("NOMBRE", mapa.getName());
            values.put("FICHERO", mapa.getFileName());
            db.insert("MAPAS_BIBLICOS", null, values);
        }
        // Marking the transaction successful before endTransaction is what commits it; without
        // this call, endTransaction rolls back the delete as well.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }
}
