/*
 * Keeps a local SQLite copy of a catalog of versions in the single table CATALOGO and turns its
 * rows into ItemDetails objects through readVersion. saveVersions replaces the whole table with a
 * given list inside one transaction. The read methods look up the row count, one version by
 * ID_BIBLIA, all versions, or the versions for one IDIOMA value. Each public method opens the
 * database itself and closes both cursor and database before returning. onCreate builds the table
 * and its two indexes, while onUpgrade only repeats the index step.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.ItemDetails;
import app.util.CursorUtils;

public class CatalogDatabase extends SQLiteOpenHelper {
    /**
     * Only saveVersions uses this constant; the queries spell CATALOGO out literally, so renaming
     * the table means changing both.
     */
    private static final String TABLE_NAME = "CATALOGO";

    public CatalogDatabase(Context context) {
        // Schema version 4 of the database file; raising it runs onUpgrade, which only creates
        // missing indexes.
        super(context, "sb_db_catalogo", null, 4);
    }

    /**
     * Copies one row into an ItemDetails; the column-to-setter mapping must stay the mirror of
     * saveVersions, or values land in the wrong fields after a round trip. Missing integers become
     * -1 and missing strings become "".
     */
    private ItemDetails readVersion(Cursor cursor) {
        ItemDetails version = new ItemDetails();
        version.setCode(CursorUtils.getIntOrDefault(cursor, "ID_BIBLIA", -1));
        version.setSubtitle(CursorUtils.getStringOrDefault(cursor, "NOMBRE", ""));
        version.setSummary(CursorUtils.getStringOrDefault(cursor, "NOMBRE_CORTO", ""));
        version.setUrl(CursorUtils.getStringOrDefault(cursor, "ABREVIATURA", ""));
        version.setImageUrl(CursorUtils.getStringOrDefault(cursor, "FICHERO", ""));
        version.setIconUrl(CursorUtils.getStringOrDefault(cursor, "AT", ""));
        version.setAuthor(CursorUtils.getStringOrDefault(cursor, "NT", ""));
        version.setCategory(CursorUtils.getStringOrDefault(cursor, "DC", ""));
        version.setLanguage(CursorUtils.getStringOrDefault(cursor, "AUDIO_AT", ""));
        version.setRegion(CursorUtils.getStringOrDefault(cursor, "AUDIO_NT", ""));
        version.setTitle(CursorUtils.getStringOrDefault(cursor, "IDIOMA", ""));
        version.setVersion(CursorUtils.getStringOrDefault(cursor, "CARPETA_AUDIO", ""));
        version.setSlot(CursorUtils.getIntOrDefault(cursor, "VERSION", -1));
        version.setDate(CursorUtils.getStringOrDefault(cursor, "CHARSET", ""));
        version.setNote(CursorUtils.getStringOrDefault(cursor, "FOOTNOTE", ""));
        return version;
    }

    /**
     * IF NOT EXISTS lets onCreate and onUpgrade both run this step without failing when the
     * indexes are already there. IDX1 serves getVersion's ID_BIBLIA lookup and IDX2 serves the
     * IDIOMA filter in getVersionsByLanguage.
     */
    private void createIndexes(SQLiteDatabase database) {
        database.execSQL("CREATE INDEX IF NOT EXISTS IDX1 ON CATALOGO (ID_BIBLIA);");
        database.execSQL("CREATE INDEX IF NOT EXISTS IDX2 ON CATALOGO (IDIOMA);");
    }

    public int countVersions() {
        SQLiteDatabase database = getReadableDatabase();
        int total = 0;
        // COUNT(*) yields exactly one row even on an empty table, and the alias gives CursorUtils
        // a column name to find, so an empty catalog returns 0.
        Cursor cursor = database.rawQuery("SELECT COUNT(*) AS TOTAL_VERSIONES FROM CATALOGO", null);
        if (cursor.moveToFirst()) {
            total = CursorUtils.getIntOrDefault(cursor, "TOTAL_VERSIONES", 0);
        }
        cursor.close();
        database.close();
        return total;
    }

    public ItemDetails getVersion(int versionCode) {
        SQLiteDatabase database = getReadableDatabase();
        ItemDetails version = null;
        // Returns null when no row matches. Nothing keeps ID_BIBLIA unique, so if saveVersions
        // stored two entries with the same code, only the first row returned is read.
        Cursor cursor = database.rawQuery("SELECT * FROM CATALOGO WHERE ID_BIBLIA=" + versionCode, null);
        if (cursor.moveToFirst()) {
            version = readVersion(cursor);
        }
        cursor.close();
        database.close();
        return version;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE CATALOGO (ID_TABLA_CATALOGO INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ID_BIBLIA INTEGER, NOMBRE TEXT, NOMBRE_CORTO TEXT, ABREVIATURA TEXT, FICHERO TEXT, AT TEXT, NT TEXT, DC TEXT, AUDIO_AT TEXT, AUDIO_NT TEXT, IDIOMA TEXT, CARPETA_AUDIO TEXT, VERSION INTEGER, CHARSET TEXT, FOOTNOTE TEXT)");
        createIndexes(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        createIndexes(database);
    }

    public ArrayList<ItemDetails> getAllVersions() {
        ArrayList<ItemDetails> result = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM CATALOGO", null);
        // The cursor starts before the first row, so moveToNext visits every row, and an empty
        // table gives an empty list.
        while (cursor.moveToNext()) {
            result.add(readVersion(cursor));
        }
        cursor.close();
        database.close();
        return result;
    }

    public ArrayList<ItemDetails> getVersionsByLanguage(String language) {
        ArrayList<ItemDetails> result = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        // The language is bound as a parameter rather than concatenated. String.valueOf turns a
        // null argument into the text "null", which matches only rows holding that text, not rows
        // whose IDIOMA is NULL.
        Cursor cursor = database.rawQuery("SELECT * FROM CATALOGO WHERE IDIOMA=?", new String[]{String.valueOf(language)});
        while (cursor.moveToNext()) {
            result.add(readVersion(cursor));
        }
        cursor.close();
        database.close();
        return result;
    }

    public void saveVersions(ArrayList<ItemDetails> versions) {
        SQLiteDatabase database = getWritableDatabase();
        // The delete and every insert share one transaction, so the table is either fully replaced
        // or left as it was. An empty list leaves an empty table, and duplicate entries in the
        // list become separate rows.
        database.beginTransaction();
        database.delete(TABLE_NAME, null, null);
        for (ItemDetails version : versions) {
            ContentValues values = new ContentValues();
            values.put("ID_BIBLIA", version.getCode());
            values.put("NOMBRE", version.getSubtitle());
            values.put("NOMBRE_CORTO", version.getSummary());
            values.put("ABREVIATURA", version.getUrl());
            values.put("FICHERO", version.getImageUrl());
            values.put("AT", version.getIconUrl());
            values.put("NT", version.getAuthor());
            values.put("DC", version.getCategory());
            values.put("AUDIO_AT", version.getLanguage());
            values.put("AUDIO_NT", version.getRegion());
            values.put("IDIOMA", version.getTitle());
            values.put("CARPETA_AUDIO", version.getVersion());
            values.put("VERSION", version.getSlot());
            values.put("CHARSET", version.getDate());
            values.put("FOOTNOTE", version.getNote());
            database.insert(TABLE_NAME, null, values);
        }
        // Marking success before endTransaction is what commits; without it endTransaction rolls
        // back the delete and all inserts.
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
    }
}
