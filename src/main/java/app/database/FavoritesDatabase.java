/*
 * Stores favorite verse selections and the categories they are filed under, in the tables
 * FAVORITOS and CATEGORIAS. On reading, a favorite becomes a DetailedLocation: group is ID_BIBLIA,
 * series LIBRO, index CAPITULO, depth ID_FAVORITO, rank ID_CATEGORIA and label COMENTARIO.
 * Favorites are written from Location2 objects by insertFavorites, and categories map to
 * Highlight. onCreate builds both tables and their indexes and seeds ten default categories from
 * string resources. The two tables are linked only by equal ID_CATEGORIA values, and every public
 * method opens and closes the database itself.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

import app.model.DetailedLocation;
import app.model.Highlight;
import app.model.Location2;
import app.util.CursorUtils;

public class FavoritesDatabase extends SQLiteOpenHelper {
    /**
     * Kept so insertDefaultCategories can read category names from resources while onCreate runs.
     */
    private final Context context;

    public FavoritesDatabase(Context context) {
        // Schema version 4; an upgrade runs only createIndexes.
        super(context, "sb_db_favs", null, 4);
        this.context = context;
    }

    /**
     * Called only from onCreate, right after FAVORITOS is made, so IDX1 cannot exist yet. The
     * statement has no IF NOT EXISTS, so running it again on an existing database would throw.
     */
    private void createFavoritesIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX IDX1 ON FAVORITOS (LIBRO, CAPITULO);");
    }

    /**
     * Repeatable thanks to IF NOT EXISTS, so both onCreate and onUpgrade run it. IDX2 fits the
     * getFavoritesByChapter filter, IDX3 the category filter, and IDX4 the category lookups.
     */
    private void createIndexes(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX IF NOT EXISTS IDX2 ON FAVORITOS (ID_BIBLIA, LIBRO, CAPITULO);");
        db.execSQL("CREATE INDEX IF NOT EXISTS IDX3 ON FAVORITOS (ID_CATEGORIA);");
        db.execSQL("CREATE INDEX IF NOT EXISTS IDX4 ON CATEGORIAS (ID_CATEGORIA);");
    }

    /**
     * Seeds ids 1 to 10, so on a fresh database the first addCategory call gets id 11. The colors
     * stored are whatever the two-argument Highlight constructor leaves in the object.
     */
    private void insertDefaultCategories(SQLiteDatabase db) {
        ArrayList<Highlight> categories = new ArrayList<>();
        categories.add(new Highlight(1, context.getString(R.string.categoria_01)));
        categories.add(new Highlight(2, context.getString(R.string.categoria_02)));
        categories.add(new Highlight(3, context.getString(R.string.categoria_03)));
        categories.add(new Highlight(4, context.getString(R.string.categoria_04)));
        categories.add(new Highlight(5, context.getString(R.string.categoria_05)));
        categories.add(new Highlight(6, context.getString(R.string.categoria_06)));
        categories.add(new Highlight(7, context.getString(R.string.categoria_07)));
        categories.add(new Highlight(8, context.getString(R.string.categoria_08)));
        categories.add(new Highlight(9, context.getString(R.string.categoria_09)));
        categories.add(new Highlight(10, context.getString(R.string.categoria_10)));
        // Works on the handle given to onCreate rather than calling getWritableDatabase, which the
        // helper does not allow while it is still creating the database.
        db.beginTransaction();
        for (Highlight category : categories) {
            ContentValues values = new ContentValues();
            values.put("ID_CATEGORIA", category.getHighlightId());
            values.put("NOMBRE", category.getName());
            values.put("COLOR_NORMAL", category.getTextColor());
            values.put("COLOR_NOCHE", category.getBackgroundColor());
            db.insert("CATEGORIAS", null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void deleteCategory(Highlight category) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the category row goes; favorites still carrying this ID_CATEGORIA are left in
        // FAVORITOS.
        db.delete("CATEGORIAS", "ID_CATEGORIA=" + category.getHighlightId(), null);
        db.close();
    }

    public void deleteFavoritesByVersion(int versionCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("FAVORITOS", "ID_BIBLIA=" + versionCode, null);
        db.close();
    }

    /**
     * Wraps the single favorite in a list so it goes through the same transactional delete.
     */
    public void deleteFavorite(DetailedLocation favorite) {
        ArrayList<DetailedLocation> favorites = new ArrayList<>();
        favorites.add(favorite);
        deleteFavorites(favorites);
    }

    public void deleteFavorites(ArrayList<DetailedLocation> favorites) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        for (DetailedLocation favorite : favorites) {
            // Deletes by the value in depth, which the read methods fill from ID_FAVORITO, so the
            // object must come from one of them.
            db.delete("FAVORITOS", "ID_FAVORITO=" + favorite.getDepth(), null);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    public ArrayList<DetailedLocation> getAllFavorites() {
        ArrayList<DetailedLocation> favorites = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Sorting by LENGTH first puts shorter verse strings first, so within a chapter "9" comes
        // before "10" and "2" before "12". Plain text order alone would put "10" before "9".
        String query = "SELECT * FROM FAVORITOS ORDER BY ID_BIBLIA ASC, LIBRO ASC, CAPITULO ASC, LENGTH(VERSICULOS) ASC, VERSICULOS ASC";
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            int id = CursorUtils.getIntOrDefault(cursor, "ID_FAVORITO", -1);
            int versionCode = CursorUtils.getIntOrDefault(cursor, "ID_BIBLIA", -1);
            int bookCode = CursorUtils.getIntOrDefault(cursor, "LIBRO", -1);
            int chapterCode = CursorUtils.getIntOrDefault(cursor, "CAPITULO", -1);
            String verses = CursorUtils.getStringOrDefault(cursor, "VERSICULOS", "");
            int categoryId = CursorUtils.getIntOrDefault(cursor, "ID_CATEGORIA", -1);
            String comment = CursorUtils.getStringOrDefault(cursor, "COMENTARIO", "");
            DetailedLocation favorite = new DetailedLocation();
            favorite.setGroup(versionCode);
            favorite.setSeries(bookCode);
            favorite.setIndex(chapterCode);
            // VERSICULOS holds the string insertFavorites took from getIdPath, and it is handed
            // back here to parseIds.
            favorite.parseIds(verses);
            favorite.setDepth(id);
            favorite.setRank(categoryId);
            favorite.setLabel(comment);
            favorites.add(favorite);
        }
        cursor.close();
        db.close();
        return favorites;
    }

    public Highlight getCategory(int categoryId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Highlight category = null;
        String query = "SELECT * FROM CATEGORIAS WHERE ID_CATEGORIA=" + categoryId;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            // Returns null when no row has this id; NULL color columns come back as -1.
            category = new Highlight(categoryId, CursorUtils.getStringOrDefault(cursor, "NOMBRE", ""));
            category.setTextColor(CursorUtils.getIntOrDefault(cursor, "COLOR_NORMAL", -1));
            category.setBackgroundColor(CursorUtils.getIntOrDefault(cursor, "COLOR_NOCHE", -1));
        }
        cursor.close();
        db.close();
        return category;
    }

    public ArrayList<Highlight> getAllCategories() {
        ArrayList<Highlight> categories = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM CATEGORIAS";
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            int categoryId = CursorUtils.getIntOrDefault(cursor, "ID_CATEGORIA", -1);
            String name = CursorUtils.getStringOrDefault(cursor, "NOMBRE", "");
            int textColor = CursorUtils.getIntOrDefault(cursor, "COLOR_NORMAL", -1);
            int backgroundColor = CursorUtils.getIntOrDefault(cursor, "COLOR_NOCHE", -1);
            Highlight category = new Highlight(categoryId, name);
            category.setTextColor(textColor);
            category.setBackgroundColor(backgroundColor);
            categories.add(category);
        }
        cursor.close();
        db.close();
        return categories;
    }

    public ArrayList<DetailedLocation> getFavoritesByChapter(int versionCode, int bookCode, int chapterCode) {
        ArrayList<DetailedLocation> favorites = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The version, book and chapter are fixed by the WHERE clause, so they are set below from
        // the arguments instead of read. There is no ORDER BY here, unlike the other favorite
        // queries.
        String query = "SELECT * FROM FAVORITOS WHERE ID_BIBLIA=" + versionCode + " AND LIBRO=" + bookCode + " AND CAPITULO=" + chapterCode;
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            int id = CursorUtils.getIntOrDefault(cursor, "ID_FAVORITO", -1);
            String verses = CursorUtils.getStringOrDefault(cursor, "VERSICULOS", "");
            int categoryId = CursorUtils.getIntOrDefault(cursor, "ID_CATEGORIA", -1);
            String comment = CursorUtils.getStringOrDefault(cursor, "COMENTARIO", "");
            DetailedLocation favorite = new DetailedLocation();
            favorite.setGroup(versionCode);
            favorite.setSeries(bookCode);
            favorite.setIndex(chapterCode);
            favorite.parseIds(verses);
            favorite.setDepth(id);
            favorite.setRank(categoryId);
            favorite.setLabel(comment);
            favorites.add(favorite);
        }
        cursor.close();
        db.close();
        return favorites;
    }

    public ArrayList<DetailedLocation> getFavoritesByCategory(int categoryId) {
        ArrayList<DetailedLocation> favorites = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Every row matches categoryId, so the argument is reused for rank instead of reading the
        // column.
        String query = "SELECT * FROM FAVORITOS WHERE ID_CATEGORIA=" + categoryId + " ORDER BY ID_BIBLIA ASC, LIBRO ASC, CAPITULO ASC, LENGTH(VERSICULOS) ASC, VERSICULOS ASC";
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            int id = CursorUtils.getIntOrDefault(cursor, "ID_FAVORITO", -1);
            int versionCode = CursorUtils.getIntOrDefault(cursor, "ID_BIBLIA", -1);
            int bookCode = CursorUtils.getIntOrDefault(cursor, "LIBRO", -1);
            int chapterCode = CursorUtils.getIntOrDefault(cursor, "CAPITULO", -1);
            String verses = CursorUtils.getStringOrDefault(cursor, "VERSICULOS", "");
            String comment = CursorUtils.getStringOrDefault(cursor, "COMENTARIO", "");
            DetailedLocation favorite = new DetailedLocation();
            favorite.setGroup(versionCode);
            favorite.setSeries(bookCode);
            favorite.setIndex(chapterCode);
            favorite.parseIds(verses);
            favorite.setDepth(id);
            favorite.setRank(categoryId);
            favorite.setLabel(comment);
            favorites.add(favorite);
        }
        cursor.close();
        db.close();
        return favorites;
    }

    public int countFavorites() {
        SQLiteDatabase db = this.getReadableDatabase();
        int total = 0;
        String query = "SELECT COUNT(*) AS TOTAL_FAVORITOS FROM FAVORITOS";
        Cursor cursor = db.rawQuery(query, null);
        // COUNT(*) always returns one row, so total is 0 only for an empty table.
        if (cursor.moveToFirst()) {
            total = CursorUtils.getIntOrDefault(cursor, "TOTAL_FAVORITOS", 0);
        }
        cursor.close();
        db.close();
        return total;
    }

    /**
     * The id identifies the row and is not changed; the name and both colors are overwritten.
     */
    public void updateCategory(Highlight category) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("NOMBRE", category.getName());
        values.put("COLOR_NORMAL", category.getTextColor());
        values.put("COLOR_NOCHE", category.getBackgroundColor());
        db.update("CATEGORIAS", values, "ID_CATEGORIA=" + category.getHighlightId(), null);
        db.close();
    }

    /**
     * Only the category and comment can change; the stored location stays as inserted.
     */
    public void updateFavorite(DetailedLocation favorite) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ID_CATEGORIA", favorite.getRank());
        values.put("COMENTARIO", favorite.getLabel());
        db.update("FAVORITOS", values, "ID_FAVORITO=" + favorite.getDepth(), null);
        db.close();
    }

    // The new category gets the id following the highest existing one.
    public void addCategory(String name) {
        // Takes the highest id plus one: with ids 1 to 10 and 4 deleted, the new id is 11, and on
        // an empty table it is 1. Freed ids are not reused.
        int maxId = 0;
        ArrayList<Highlight> categories = getAllCategories();
        for (Highlight category : categories) {
            if (category.getHighlightId() > maxId) {
                maxId = category.getHighlightId();
            }
        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ID_CATEGORIA", maxId + 1);
        values.put("NOMBRE", name);
        // New categories get Highlight.RED_COLOR as COLOR_NORMAL and Highlight.YELLOW_COLOR as
        // COLOR_NOCHE, while seeded ones take constructor values.
        values.put("COLOR_NORMAL", Highlight.RED_COLOR);
        values.put("COLOR_NOCHE", Highlight.YELLOW_COLOR);
        db.insert("CATEGORIAS", null, values);
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String query = "CREATE TABLE FAVORITOS (ID_FAVORITO INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ID_BIBLIA INTEGER, LIBRO INTEGER, CAPITULO INTEGER, VERSICULOS TEXT, ID_CATEGORIA INTEGER, COMENTARIO TEXT)";
        db.execSQL(query);
        query = "CREATE TABLE CATEGORIAS (ID_TABLA_CATEGORIAS INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ID_CATEGORIA INTEGER, NOMBRE TEXT, COLOR_NORMAL INTEGER, COLOR_NOCHE INTEGER)";
        db.execSQL(query);
        // Indexes need the tables, so they come after both CREATE TABLE statements. The default
        // categories are inserted last.
        createFavoritesIndex(db);
        createIndexes(db);
        insertDefaultCategories(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only IDX2 to IDX4 are created here; IDX1 exists only on databases built by onCreate.
        createIndexes(db);
    }

    /**
     * Files every selection in the list under the same category in one transaction, without
     * checking for an existing row, so the same verses can be stored twice.
     */
    public void insertFavorites(ArrayList<Location2> favorites, int categoryId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        for (Location2 favorite : favorites) {
            ContentValues values = new ContentValues();
            values.put("ID_BIBLIA", favorite.getGroup());
            values.put("LIBRO", favorite.getSeries());
            values.put("CAPITULO", favorite.getIndex());
            values.put("VERSICULOS", favorite.getIdPath());
            values.put("ID_CATEGORIA", categoryId);
            // Starts with an empty comment, which reads back as ""; updateFavorite is what sets it
            // later.
            values.put("COMENTARIO", "");
            db.insert("FAVORITOS", null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }
}
