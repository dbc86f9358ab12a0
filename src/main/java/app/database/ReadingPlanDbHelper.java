/*
 * Stores reading plans in a local SQLite database: one table holds each plan's title and
 * description, and the other holds one row per plan day with that day's chapter codes and a
 * completion flag. When the database file is first created, onCreate builds both tables and seeds
 * four fixed plans. Each seeding step turns string resources into an HTML-marked description, and
 * insertPlanDays turns a hardcoded list of day strings into numbered rows. Callers then read plan
 * metadata as Bundles, expand one day's codes into one Bundle per chapter, read all completion
 * flags of a plan, and set the flag for a single day or clear it for a whole plan. Every public
 * query or update opens the database and closes it again before returning, so no connection is
 * held between calls.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.telrazo.lasantabiblia.R;

import app.util.CursorUtils;

import java.util.ArrayList;

/**
 * Extends SQLiteOpenHelper, so the framework creates the database file on first open and calls
 * onCreate for it. Table and column names appear as string literals in every query, and the plan
 * info Bundles reuse those same names as keys. Renaming a column therefore means changing each
 * query and each reader of those keys together.
 */
public class ReadingPlanDbHelper extends SQLiteOpenHelper {
    /**
     * Read only by the four insertPlan methods, to resolve string resources while the database is
     * being seeded; none of the query or update methods use it.
     */
    private final Context context;


    /**
     * Clears the completion flag on every day row of one plan and leaves other plans untouched. An
     * unknown planId matches no rows, so the update changes nothing and nothing is thrown.
     */
    public void resetPlan(int planId) {
        // Goes through boolToInt like every other write in this class, so stored flags stay in the
        // same 0/1 encoding that insertPlanDays and setDayCompleted use.
        int pb = boolToInt(false);

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("COMPLETADO", pb);
        // The condition has no DIA term, so a single statement resets all of the plan's days; for
        // plan 2 that is all 364 rows. The id is concatenated into the clause, so the null final
        // argument supplies no bound arguments.
        db.update("PLANES_LECTURA", values, "ID_PLAN_LECTURA="+planId, null);

        // Closed straight after the update, so the next method that calls getWritableDatabase or
        // getReadableDatabase opens the database again.
        db.close();
        return;
    }

    /**
     * Finds a plan by scanning the full list from getAllPlanInfo rather than by a WHERE query, so
     * every call reads all info rows. It returns the first Bundle whose ID_PLAN_LECTURA equals
     * planId, or null when none matches; callers must check for null.
     */
    public Bundle getPlanInfo(int planId) {
        ArrayList allPlans = getAllPlanInfo();

        // The list is walked in the order getAllPlanInfo built it, which is the cursor order. If
        // two info rows ever shared an id, the earlier one would win.
        for (int i=0; i < allPlans.size(); i++) {
            Bundle plan = (Bundle)allPlans.get(i);
            // Compares against the int stored under the same key that getAllPlanInfo wrote, with
            // -1 there as the default handed to CursorUtils.
            if (plan.getInt("ID_PLAN_LECTURA") == planId) {
                return (Bundle)allPlans.get(i);
            }
        }
        // Reached for any id other than the seeded 1 to 4, for example 0 or 5.
        return null;
    }

    /**
     * Reads every row of INFORMACION_PLANES into a list of Bundles keyed ID_PLAN_LECTURA, TITULO
     * and DESCRIPCION. After seeding, this yields four Bundles. An empty table gives an empty
     * list, never null.
     */
    public ArrayList getAllPlanInfo() {
        ArrayList ret = new ArrayList();
        // A readable handle is enough because this method only selects; it is closed again before
        // the list is returned.
        SQLiteDatabase db = this.getReadableDatabase();
        // SELECT * pulls the internal ID_TABLA_INFO key column as well, but only the three named
        // columns are copied into Bundles.
        Cursor cursor = db.rawQuery(
                "SELECT * FROM INFORMACION_PLANES", null);

        // A fresh cursor sits before its first row, so moveToNext visits each row exactly once and
        // returns false at once on an empty result.
        while(cursor.moveToNext()) {
            Bundle plan = new Bundle();
            // -1 is the fallback given to CursorUtils for the id; getPlanInfo compares whatever
            // int ends up here.
            int plb = CursorUtils.getIntOrDefault(cursor, "ID_PLAN_LECTURA", -1);
            plan.putInt("ID_PLAN_LECTURA", plb);
            // Empty strings are the fallbacks for title and description, so the Bundle always gets
            // a value under these keys.
            String title = CursorUtils.getStringOrDefault(cursor, "TITULO", "");
            plan.putString("TITULO", title);
            // This value is the combined HTML string that the insertPlan methods build, with the
            // paragraph breaks and italics.
            String desc = CursorUtils.getStringOrDefault(cursor, "DESCRIPCION", "");
            plan.putString("DESCRIPCION", desc);
            ret.add(plan);
        }
        // The cursor is closed before its database so the query's resources are released first.
        cursor.close();
        db.close();

        return ret;
    }

    /**
     * Writes one day's flag. day is the 1-based DIA number that insertPlanDays assigned, so the
     * first string of a plan list is day 1. For example, setDayCompleted(2, 10, true) sets
     * COMPLETADO to 1 on plan 2, day 10. A day outside the plan, such as 365 for plan 2, which
     * only has 364 rows, matches nothing and is ignored.
     */
    public void setDayCompleted(int planId, int day, boolean completed) {
        // true becomes 1 and false becomes 0, so this same call can also undo a completion.
        int pb = boolToInt(completed);

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("COMPLETADO", pb);
        // Both the plan id and the day are concatenated into the condition. The pair selects the
        // single seeded row for that day, because insertPlanDays numbers each plan's rows once
        // from 1 upward.
        db.update("PLANES_LECTURA", values, "ID_PLAN_LECTURA="+planId+" AND DIA="+day, null);

        db.close();
        return;
    }

    /**
     * Expands one day's stored codes into a flat list of per-chapter Bundles with keys id_libro,
     * capitulo and completado. The list follows the order in which the codes are written, left to
     * right. An unknown plan or day gives an empty list.
     */
    public ArrayList getDayReadings(int planId, int day) {
        ArrayList ret = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        // With seeded data at most one row matches a plan and day; the loop still appends the
        // chapters of every matching row in turn.
        Cursor cursor = db.rawQuery(
                "SELECT * FROM PLANES_LECTURA WHERE ID_PLAN_LECTURA="+planId+" AND DIA="+day, null);
        while(cursor.moveToNext()) {

            // The empty-string fallback produces a single empty piece after the ';' split. The
            // length check below skips that piece, so such a row adds no chapters.
            String lecodes = CursorUtils.getStringOrDefault(cursor, "CONTENIDO", "");
            // Read once per row and copied onto every chapter of that row, so all chapters of one
            // day carry the same completado value; -1 is the fallback here.
            int currday = CursorUtils.getIntOrDefault(cursor, "COMPLETADO", -1);
            // Entries are "book-firstChapter-lastChapter", several joined by ';'
            String[] codesArray = lecodes.split(";");
            // Each ';' piece is handled on its own. For example, "4-14-15;19-90-90" is handled as
            // "4-14-15" and then "19-90-90".
            for (int i=0; i < codesArray.length; i++) {
                // "4-14-15" splits into {"4","14","15"}: book id, first chapter and last chapter.
                String[] codes = codesArray[i].split("-");
                // A piece without exactly three parts, such as "4-14", is skipped, and processing
                // carries on with the next piece of the same row.
                if (codes.length != 3) {
                    continue;
                }
                try {
                    // A piece like "a-1-2" makes parseInt throw a NumberFormatException before any
                    // Bundle for that piece is added.
                    int id_libro = Integer.parseInt(codes[0]);
                    int ini_cap = Integer.parseInt(codes[1]);
                    int fin_cap = Integer.parseInt(codes[2]);
                    // The range is inclusive. "4-14-15" emits chapters 14 and 15, "31-1-1" emits
                    // one chapter, and a piece whose first chapter is greater than its last emits
                    // none.
                    while (ini_cap <= fin_cap) {
                        // A new Bundle is made for each chapter so that entries in the returned
                        // list do not share state.
                        Bundle capitulo = new Bundle();
                        capitulo.putInt("id_libro", id_libro);
                        capitulo.putInt("capitulo", ini_cap);
                        // This is the day's raw integer flag (0, 1 or the -1 fallback), not
                        // converted through intToBoolean.
                        capitulo.putInt("completado", currday);
                        ret.add(capitulo);
                        ini_cap++;
                    }
                }
                catch (Exception e) {
                    // Leaves the loop over this row's pieces. Chapters already added from earlier
                    // pieces stay in the list, later pieces of the row are not read, and the outer
                    // cursor loop goes on to the next row.
                    break;
                }
            }
        }
        // Closed only after the whole loop, because the cursor must stay open while its rows are
        // read.
        cursor.close();
        db.close();

        return ret;
    }

    /**
     * Returns one Boolean per day row of the plan, true when COMPLETADO is nonzero; just after
     * seeding, plan 2 gives 364 false values. The query has no ORDER BY, so a flag's list position
     * is the order in which SQLite returns the rows, not an explicit DIA sort. An unknown plan
     * gives an empty list.
     */
    public ArrayList getCompletedFlags(int planId) {
        ArrayList ret = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        // Only the plan id is filtered, so every day of the plan is read in one query rather than
        // one query per day.
        Cursor cursor = db.rawQuery(
                "SELECT * FROM PLANES_LECTURA WHERE ID_PLAN_LECTURA="+planId, null);
        while(cursor.moveToNext()) {
            // -1 is nonzero, so a flag read through this fallback comes out as true after
            // intToBoolean.
            int dp = CursorUtils.getIntOrDefault(cursor, "COMPLETADO", -1);
            // The raw ArrayList holds objects, so the flag is boxed before it is added.
            ret.add(Boolean.valueOf(intToBoolean(dp)));
        }
        cursor.close();
        db.close();

        return ret;
    }

    /**
     * Names the database file sb_db_plan, at schema version 1, with the default cursor factory.
     * Nothing is opened here; the file is created and onCreate runs on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public ReadingPlanDbHelper(Context context) {
        super(context, "sb_db_plan", null, 1);
        // Stored for the insertPlan methods that run from onCreate; this must happen before any
        // database call can trigger onCreate.
        this.context=context;
    }


    /**
     * Runs only when the database file does not exist yet. It builds both tables and then seeds
     * all four plans with every day marked not completed.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID_TABLA_INFO is an internal key. Lookups use ID_PLAN_LECTURA, which has no uniqueness
        // constraint, so the fixed ids 1 to 4 passed by the insertPlan methods are what keep each
        // plan distinct.
        String SQL_CREATE_INFO_PLANES =
                "CREATE TABLE INFORMACION_PLANES " +
                        "(ID_TABLA_INFO INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "ID_PLAN_LECTURA INTEGER, " +
                        "TITULO TEXT, " +
                        "DESCRIPCION TEXT)";

        // One row per plan day. DIA is the 1-based day number, CONTENIDO is the ';'-joined codes
        // that getDayReadings parses, and COMPLETADO is the 0/1 flag.
        String SQL_CREATE_PLANES_LECTURA =
                "CREATE TABLE PLANES_LECTURA " +
                        "(ID_TABLA_PLANES INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "ID_PLAN_LECTURA INTEGER, " +
                        "DIA INTEGER, " +
                        "CONTENIDO TEXT, " +
                        "COMPLETADO INTEGER)";

        // Both tables must exist before the inserts below write into them.
        db.execSQL(SQL_CREATE_INFO_PLANES);
        db.execSQL(SQL_CREATE_PLANES_LECTURA);

        // Each call writes one info row and then that plan's day rows. The call order only decides
        // insertion order, because every plan passes its own explicit id.
        insertPlan1(db);
        insertPlan2(db);
        insertPlan3(db);
        insertPlan4(db);
    }

    /**
     * Seeds plan 1. The title, two description paragraphs, the 365-day duration line and a closing
     * start note are joined into one description. The 365 day strings from buildPlan1Contents are
     * then written as days 1 to 365 under id 1.
     */
    private void insertPlan1(SQLiteDatabase db) {
        String titulo = context.getString(R.string.plan_lectura_01);
        String desc = context.getString(R.string.plan_lectura_01_inf_01);
        String desc2 = context.getString(R.string.plan_lectura_01_inf_02);
        // The 365 duration resource matches the 365 strings in buildPlan1Contents.
        String dur = context.getString(R.string.plan_lectura_duracion_365);
        String finicio = context.getString(R.string.plan_lectura_informacion_inicio);
        ContentValues cv = new ContentValues();
        cv.put("ID_PLAN_LECTURA", 1);
        cv.put("TITULO", titulo);
        // Paragraphs are separated by <BR><BR> and the closing note is wrapped in <I>, so
        // DESCRIPCION holds markup rather than plain text.
        String get = desc + "<BR><BR>" + desc2 + "<BR><BR>" + dur +
                "<BR><BR>" + "<I>" + finicio + "</I>";
        cv.put("DESCRIPCION", get);
        // The info row is inserted before the day rows. Both use id 1, which getPlanInfo and the
        // day queries rely on to link them.
        db.insert("INFORMACION_PLANES", null, cv);

        ArrayList capitulos = buildPlan1Contents();
        // Must use the same id as the info row above, or the days would not belong to the plan
        // that getPlanInfo returns.
        insertPlanDays(db, 1, capitulos);
    }


    /**
     * Same steps as insertPlan1, but with id 2 and the plan_lectura_02 strings.
     */
    private void insertPlan2(SQLiteDatabase db) {
        String titulo = context.getString(R.string.plan_lectura_02);
        String desc = context.getString(R.string.plan_lectura_02_inf_01);
        String desc2 = context.getString(R.string.plan_lectura_02_inf_02);
        // Unlike the other three plans, this uses the 364-day duration resource, which matches the
        // 364 strings from buildPlan2Contents.
        String dur = context.getString(R.string.plan_lectura_duracion_364);
        String finicio = context.getString(R.string.plan_lectura_informacion_inicio);
        ContentValues cv = new ContentValues();
        cv.put("ID_PLAN_LECTURA", 2);
        cv.put("TITULO", titulo);
        String get = desc + "<BR><BR>" + desc2 + "<BR><BR>" + dur +
                "<BR><BR>" + "<I>" + finicio + "</I>";
        cv.put("DESCRIPCION", get);
        db.insert("INFORMACION_PLANES", null, cv);

        ArrayList capitulos = buildPlan2Contents();
        // Writes the 364 rows as DIA 1 to 364 under id 2.
        insertPlanDays(db, 2, capitulos);
    }

    /**
     * Same steps as insertPlan1, with id 3, the plan_lectura_03 strings and the 365-day duration
     * resource.
     */
    private void insertPlan3(SQLiteDatabase db) {
        String titulo = context.getString(R.string.plan_lectura_03);
        String desc = context.getString(R.string.plan_lectura_03_inf_01);
        String desc2 = context.getString(R.string.plan_lectura_03_inf_02);
        String dur = context.getString(R.string.plan_lectura_duracion_365);
        String finicio = context.getString(R.string.plan_lectura_informacion_inicio);
        ContentValues cv = new ContentValues();
        cv.put("ID_PLAN_LECTURA", 3);
        cv.put("TITULO", titulo);
        String get = desc + "<BR><BR>" + desc2 + "<BR><BR>" + dur +
                "<BR><BR>" + "<I>" + finicio + "</I>";
        cv.put("DESCRIPCION", get);
        db.insert("INFORMACION_PLANES", null, cv);

        ArrayList capitulos = buildPlan3Contents();
        // Writes 365 rows as DIA 1 to 365 under id 3.
        insertPlanDays(db, 3, capitulos);
    }

    /**
     * Same steps as insertPlan1, with id 4, the plan_lectura_04 strings and the 365-day duration
     * resource.
     */
    private void insertPlan4(SQLiteDatabase db) {
        String titulo = context.getString(R.string.plan_lectura_04);
        String desc = context.getString(R.string.plan_lectura_04_inf_01);
        String desc2 = context.getString(R.string.plan_lectura_04_inf_02);
        String dur = context.getString(R.string.plan_lectura_duracion_365);
        String finicio = context.getString(R.string.plan_lectura_informacion_inicio);
        ContentValues cv = new ContentValues();
        cv.put("ID_PLAN_LECTURA", 4);
        cv.put("TITULO", titulo);
        String get = desc + "<BR><BR>" + desc2 + "<BR><BR>" + dur +
                "<BR><BR>" + "<I>" + finicio + "</I>";
        cv.put("DESCRIPCION", get);
        db.insert("INFORMACION_PLANES", null, cv);

        ArrayList capitulos = buildPlan4Contents();
        // Writes 365 rows as DIA 1 to 365 under id 4; this is the last step of onCreate.
        insertPlanDays(db, 4, capitulos);
    }

    /**
     * Encodes a flag for the INTEGER COMPLETADO column. All writes in this class go through it, so
     * the flags this code stores are only ever 0 or 1.
     */
    private int boolToInt(boolean b) {
        if (b) {
            return 1;
        }
        return 0;
    }

    /**
     * Any nonzero value counts as true, including negative values such as the -1 fallback in
     * getCompletedFlags.
     */
    private boolean intToBoolean(int b) {
        if (b != 0) {
            return true;
        }
        return false;
    }

    /**
     * Writes one PLANES_LECTURA row per list element, each starting as not completed. List order
     * defines the day numbers, so moving a string within a buildPlan list renumbers it and every
     * day after it.
     */
    private void insertPlanDays( SQLiteDatabase db, int id_plan, ArrayList capitulos) {
        for (int i=0; i < capitulos.size(); i++) {
            ContentValues valcv = new ContentValues();
            valcv.put("ID_PLAN_LECTURA", id_plan);
            // The day is the list index plus one: index 0 becomes day 1, and the last of 365
            // strings becomes day 365.
            valcv.put("DIA", i+1);
            // The list is raw, so each element is cast to String; every buildPlan method adds only
            // string literals.
            String get = (String)capitulos.get(i);
            valcv.put("CONTENIDO", get);
            // Every new day starts at 0, the same value resetPlan writes back.
            int pb = boolToInt(false);
            valcv.put("COMPLETADO", pb);
            // The info row and the day rows are separate inserts with no explicit transaction in
            // this method.
            db.insert("PLANES_LECTURA", null, valcv);
        }
    }

    /**
     * Plan 1 goes through book ids 1 to 66 in ascending order in 365 day strings, mostly three
     * chapters a day. Each string is a single range on one book id, apart from one day that joins
     * three one-chapter ranges.
     */
    private ArrayList buildPlan1Contents() {
        ArrayList ret = new ArrayList();
        // Day 1: getDayReadings expands "1-1-3" into chapters 1, 2 and 3 of book id 1.
        ret.add("1-1-3");
        ret.add("1-4-6");
        ret.add("1-7-9");
        ret.add("1-10-12");
        ret.add("1-13-15");
        ret.add("1-16-18");
        ret.add("1-19-21");
        ret.add("1-22-24");
        ret.add("1-25-27");
        ret.add("1-28-30");
        ret.add("1-31-33");
        ret.add("1-34-36");
        ret.add("1-37-39");
        ret.add("1-40-42");
        // Here a day grows to four chapters, 43 to 46, and the next day runs from 47 to 50.
        ret.add("1-43-46");
        ret.add("1-47-50");
        // A new book id always starts on a new day in this list, so no single-range string crosses
        // from one book id into another.
        ret.add("2-1-3");
        ret.add("2-4-6");
        ret.add("2-7-9");
        ret.add("2-10-12");
        ret.add("2-13-15");
        ret.add("2-16-18");
        ret.add("2-19-21");
        ret.add("2-22-24");
        ret.add("2-25-27");
        ret.add("2-28-30");
        ret.add("2-31-33");
        ret.add("2-34-36");
        ret.add("2-37-40");
        ret.add("3-1-3");
        ret.add("3-4-6");
        ret.add("3-7-9");
        ret.add("3-10-12");
        ret.add("3-13-15");
        ret.add("3-16-18");
        ret.add("3-19-21");
        ret.add("3-22-24");
        ret.add("3-25-27");
        ret.add("4-1-3");
        ret.add("4-4-6");
        ret.add("4-7-9");
        ret.add("4-10-12");
        ret.add("4-13-15");
        ret.add("4-16-18");
        ret.add("4-19-21");
        ret.add("4-22-24");
        ret.add("4-25-27");
        ret.add("4-28-30");
        ret.add("4-31-33");
        ret.add("4-34-36");
        ret.add("5-1-3");
        ret.add("5-4-6");
        ret.add("5-7-9");
        ret.add("5-10-12");
        ret.add("5-13-15");
        ret.add("5-16-18");
        ret.add("5-19-21");
        ret.add("5-22-24");
        ret.add("5-25-27");
        ret.add("5-28-30");
        ret.add("5-31-34");
        ret.add("6-1-3");
        ret.add("6-4-6");
        ret.add("6-7-9");
        ret.add("6-10-12");
        ret.add("6-13-15");
        ret.add("6-16-18");
        ret.add("6-19-21");
        ret.add("6-22-24");
        ret.add("7-1-3");
        ret.add("7-4-6");
        ret.add("7-7-9");
        ret.add("7-10-12");
        ret.add("7-13-15");
        ret.add("7-16-18");
        ret.add("7-19-21");
        // A four-chapter range gives four Bundles, and the whole of this book id is read on one
        // day.
        ret.add("8-1-4");
        ret.add("9-1-3");
        ret.add("9-4-6");
        ret.add("9-7-9");
        ret.add("9-10-12");
        ret.add("9-13-15");
        ret.add("9-16-18");
        ret.add("9-19-21");
        ret.add("9-22-24");
        ret.add("9-25-27");
        ret.add("9-28-31");
        ret.add("10-1-3");
        ret.add("10-4-6");
        ret.add("10-7-9");
        ret.add("10-10-12");
        ret.add("10-13-15");
        ret.add("10-16-18");
        ret.add("10-19-21");
        ret.add("10-22-24");
        ret.add("11-1-3");
        ret.add("11-4-6");
        ret.add("11-7-9");
        ret.add("11-10-12");
        ret.add("11-13-15");
        ret.add("11-16-18");
        ret.add("11-19-22");
        ret.add("12-1-3");
        ret.add("12-4-6");
        ret.add("12-7-9");
        ret.add("12-10-12");
        ret.add("12-13-15");
        ret.add("12-16-18");
        ret.add("12-19-21");
        ret.add("12-22-25");
        // Six chapters in one range: 1 through 6 inclusive.
        ret.add("13-1-6");
        ret.add("13-7-9");
        ret.add("13-10-12");
        ret.add("13-13-15");
        ret.add("13-16-18");
        ret.add("13-19-21");
        ret.add("13-22-25");
        ret.add("13-26-29");
        ret.add("14-1-3");
        ret.add("14-4-6");
        ret.add("14-7-9");
        ret.add("14-10-12");
        ret.add("14-13-15");
        ret.add("14-16-18");
        ret.add("14-19-21");
        ret.add("14-22-24");
        ret.add("14-25-27");
        ret.add("14-28-30");
        ret.add("14-31-33");
        ret.add("14-34-36");
        ret.add("15-1-3");
        ret.add("15-4-6");
        ret.add("15-7-10");
        ret.add("16-1-3");
        ret.add("16-4-6");
        ret.add("16-7-9");
        ret.add("16-10-13");
        ret.add("17-1-3");
        ret.add("17-4-6");
        ret.add("17-7-10");
        ret.add("18-1-3");
        ret.add("18-4-6");
        ret.add("18-7-9");
        ret.add("18-10-12");
        ret.add("18-13-15");
        ret.add("18-16-18");
        ret.add("18-19-21");
        ret.add("18-22-24");
        ret.add("18-25-27");
        ret.add("18-28-30");
        ret.add("18-31-33");
        ret.add("18-34-36");
        ret.add("18-37-39");
        ret.add("18-40-42");
        // Book id 19 is read five chapters a day. The 30 strings from "19-1-5" to "19-146-150"
        // cover chapters 1 to 150.
        ret.add("19-1-5");
        ret.add("19-6-10");
        ret.add("19-11-15");
        ret.add("19-16-20");
        ret.add("19-21-25");
        ret.add("19-26-30");
        ret.add("19-31-35");
        ret.add("19-36-40");
        ret.add("19-41-45");
        ret.add("19-46-50");
        ret.add("19-51-55");
        ret.add("19-56-60");
        ret.add("19-61-65");
        ret.add("19-66-70");
        ret.add("19-71-75");
        ret.add("19-76-80");
        ret.add("19-81-85");
        ret.add("19-86-90");
        ret.add("19-91-95");
        ret.add("19-96-100");
        ret.add("19-101-105");
        ret.add("19-106-110");
        ret.add("19-111-115");
        ret.add("19-116-120");
        ret.add("19-121-125");
        ret.add("19-126-130");
        ret.add("19-131-135");
        ret.add("19-136-140");
        ret.add("19-141-145");
        ret.add("19-146-150");
        // The list returns to mostly three chapters a day after the five-chapter stretch.
        ret.add("20-1-3");
        ret.add("20-4-6");
        ret.add("20-7-9");
        ret.add("20-10-12");
        ret.add("20-13-15");
        ret.add("20-16-18");
        ret.add("20-19-21");
        ret.add("20-22-24");
        ret.add("20-25-27");
        ret.add("20-28-31");
        ret.add("21-1-3");
        ret.add("21-4-6");
        ret.add("21-7-9");
        ret.add("21-10-12");
        ret.add("22-1-4");
        ret.add("22-5-8");
        ret.add("23-1-3");
        ret.add("23-4-6");
        ret.add("23-7-9");
        ret.add("23-10-12");
        ret.add("23-13-15");
        ret.add("23-16-18");
        ret.add("23-19-21");
        ret.add("23-22-24");
        ret.add("23-25-27");
        ret.add("23-28-30");
        ret.add("23-31-33");
        ret.add("23-34-36");
        ret.add("23-37-39");
        ret.add("23-40-42");
        ret.add("23-43-45");
        ret.add("23-46-48");
        ret.add("23-49-51");
        ret.add("23-52-54");
        ret.add("23-55-57");
        ret.add("23-58-60");
        ret.add("23-61-63");
        ret.add("23-64-66");
        ret.add("24-1-3");
        ret.add("24-4-6");
        ret.add("24-7-9");
        ret.add("24-10-12");
        ret.add("24-13-15");
        ret.add("24-16-18");
        ret.add("24-19-21");
        ret.add("24-22-24");
        ret.add("24-25-27");
        ret.add("24-28-30");
        ret.add("24-31-33");
        ret.add("24-34-36");
        ret.add("24-37-39");
        ret.add("24-40-42");
        ret.add("24-43-45");
        ret.add("24-46-48");
        ret.add("24-49-52");
        ret.add("25-1-3");
        ret.add("25-4-5");
        ret.add("26-1-3");
        ret.add("26-4-6");
        ret.add("26-7-9");
        ret.add("26-10-12");
        ret.add("26-13-15");
        ret.add("26-16-18");
        ret.add("26-19-21");
        ret.add("26-22-24");
        ret.add("26-25-27");
        ret.add("26-28-30");
        ret.add("26-31-33");
        ret.add("26-34-36");
        ret.add("26-37-40");
        ret.add("26-41-44");
        ret.add("26-45-48");
        ret.add("27-1-3");
        ret.add("27-4-6");
        ret.add("27-7-9");
        ret.add("27-10-12");
        ret.add("28-1-3");
        ret.add("28-4-6");
        ret.add("28-7-10");
        ret.add("28-11-14");
        ret.add("29-1-3");
        ret.add("30-1-3");
        ret.add("30-4-6");
        ret.add("30-7-9");
        // First and last chapter are equal, so the inclusive loop in getDayReadings emits exactly
        // one chapter for this day.
        ret.add("31-1-1");
        ret.add("32-1-4");
        ret.add("33-1-3");
        ret.add("33-4-7");
        ret.add("34-1-3");
        ret.add("35-1-3");
        ret.add("36-1-3");
        // A two-chapter range, the other short form used for brief book ids.
        ret.add("37-1-2");
        ret.add("38-1-3");
        ret.add("38-4-6");
        ret.add("38-7-10");
        ret.add("38-11-14");
        ret.add("39-1-2");
        ret.add("39-3-4");
        ret.add("40-1-3");
        ret.add("40-4-6");
        ret.add("40-7-9");
        ret.add("40-10-12");
        ret.add("40-13-15");
        ret.add("40-16-18");
        ret.add("40-19-21");
        ret.add("40-22-24");
        ret.add("40-25-28");
        ret.add("41-1-3");
        ret.add("41-4-6");
        ret.add("41-7-9");
        ret.add("41-10-12");
        ret.add("41-13-16");
        ret.add("42-1-3");
        ret.add("42-4-6");
        ret.add("42-7-9");
        ret.add("42-10-12");
        ret.add("42-13-15");
        ret.add("42-16-18");
        ret.add("42-19-21");
        ret.add("42-22-24");
        ret.add("43-1-3");
        ret.add("43-4-6");
        ret.add("43-7-9");
        ret.add("43-10-12");
        ret.add("43-13-15");
        ret.add("43-16-18");
        ret.add("43-19-21");
        ret.add("44-1-3");
        ret.add("44-4-6");
        ret.add("44-7-9");
        ret.add("44-10-12");
        ret.add("44-13-15");
        ret.add("44-16-18");
        ret.add("44-19-21");
        ret.add("44-22-24");
        ret.add("44-25-28");
        ret.add("45-1-3");
        ret.add("45-4-6");
        ret.add("45-7-9");
        ret.add("45-10-12");
        ret.add("45-13-16");
        ret.add("46-1-3");
        ret.add("46-4-6");
        ret.add("46-7-9");
        ret.add("46-10-12");
        ret.add("46-13-16");
        ret.add("47-1-3");
        ret.add("47-4-6");
        ret.add("47-7-9");
        ret.add("47-10-13");
        ret.add("48-1-3");
        ret.add("48-4-6");
        ret.add("49-1-3");
        ret.add("49-4-6");
        ret.add("50-1-4");
        ret.add("51-1-4");
        ret.add("52-1-5");
        ret.add("53-1-3");
        ret.add("54-1-3");
        ret.add("54-4-6");
        ret.add("55-1-4");
        ret.add("56-1-3");
        ret.add("57-1-1");
        ret.add("58-1-3");
        ret.add("58-4-6");
        ret.add("58-7-9");
        ret.add("58-10-13");
        ret.add("59-1-3");
        ret.add("59-4-5");
        ret.add("60-1-5");
        ret.add("61-1-3");
        ret.add("62-1-3");
        ret.add("62-4-5");
        // Three ';'-separated one-chapter ranges on one day expand to three Bundles, for book ids
        // 63, 64 and 65, all sharing that day's flag.
        ret.add("63-1-1;64-1-1;65-1-1");
        ret.add("66-1-3");
        ret.add("66-4-6");
        ret.add("66-7-9");
        ret.add("66-10-12");
        ret.add("66-13-15");
        ret.add("66-16-18");
        // The 365th string, stored as DIA 365.
        ret.add("66-19-22");
        return ret;
    }

    /**
     * Plan 2 interleaves seven reading streams. Each run of seven consecutive strings takes the
     * next range from each stream in the same slot order: days 1 to 7 read book ids 1, 6, 19, 18,
     * 23, 40 and 45, and days 8 to 14 continue those same book ids. The 364 strings make 52 such
     * rounds. Within a slot, the stream moves on to a later book id when the current one is
     * finished.
     */
    private ArrayList buildPlan2Contents() {
        ArrayList ret = new ArrayList();

        // Day 1 is the first slot of the first round.
        ret.add("1-1-3");
        ret.add("6-1-5");
        ret.add("19-1-2");
        ret.add("18-1-2");
        ret.add("23-1-6");
        ret.add("40-1-2");
        ret.add("45-1-2");
        // Day 8 starts the second round, and slot 1 resumes book id 1 at chapter 4, right after
        // day 1's chapters 1 to 3.
        ret.add("1-4-7");
        ret.add("6-6-10");
        ret.add("19-3-5");
        ret.add("18-3-4");
        ret.add("23-7-11");
        ret.add("40-3-4");
        ret.add("45-3-4");
        ret.add("1-8-11");
        ret.add("6-11-15");
        ret.add("19-6-8");
        ret.add("18-5-6");
        ret.add("23-12-17");
        ret.add("40-5-7");
        ret.add("45-5-6");
        ret.add("1-12-15");
        ret.add("6-16-20");
        ret.add("19-9-11");
        ret.add("18-7-8");
        ret.add("23-18-22");
        ret.add("40-8-10");
        ret.add("45-7-8");
        ret.add("1-16-19");
        ret.add("6-21-24");
        ret.add("19-12-14");
        ret.add("18-9-10");
        ret.add("23-23-28");
        ret.add("40-11-13");
        ret.add("45-9-10");
        ret.add("1-20-23");
        ret.add("7-1-6");
        ret.add("19-15-17");
        ret.add("18-11-12");
        ret.add("23-29-33");
        ret.add("40-14-16");
        ret.add("45-11-12");
        ret.add("1-24-27");
        ret.add("7-7-11");
        ret.add("19-18-20");
        ret.add("18-13-14");
        ret.add("23-34-39");
        ret.add("40-17-19");
        ret.add("45-13-14");
        ret.add("1-28-31");
        ret.add("7-12-16");
        ret.add("19-21-23");
        ret.add("18-15-16");
        ret.add("23-40-44");
        ret.add("40-20-22");
        ret.add("45-15-16");
        ret.add("1-32-35");
        ret.add("7-17-21");
        ret.add("19-24-26");
        ret.add("18-17-18");
        ret.add("23-45-50");
        ret.add("40-23-25");
        // Slot 7 moves from book id 45, which ended at chapter 16 on the previous round, to book
        // id 46.
        ret.add("46-1-2");
        ret.add("1-36-39");
        ret.add("8-1-4");
        ret.add("19-27-29");
        ret.add("18-19-20");
        ret.add("23-51-55");
        ret.add("40-26-28");
        ret.add("46-3-4");
        ret.add("1-40-43");
        ret.add("9-1-5");
        ret.add("19-30-32");
        ret.add("18-21-22");
        ret.add("23-56-61");
        ret.add("41-1-2");
        ret.add("46-5-6");
        ret.add("1-44-47");
        ret.add("9-6-10");
        ret.add("19-33-35");
        ret.add("18-23-24");
        ret.add("23-62-66");
        ret.add("41-3-4");
        ret.add("46-7-8");
        ret.add("1-48-50");
        ret.add("9-11-15");
        ret.add("19-36-38");
        ret.add("18-25-26");
        ret.add("24-1-6");
        ret.add("41-5-6");
        ret.add("46-9-10");
        ret.add("2-1-4");
        ret.add("9-16-20");
        ret.add("19-39-41");
        ret.add("18-27-28");
        ret.add("24-7-11");
        ret.add("41-7-8");
        ret.add("46-11-12");
        ret.add("2-5-8");
        ret.add("9-21-25");
        ret.add("19-42-44");
        ret.add("18-29-30");
        ret.add("24-12-16");
        ret.add("41-9-10");
        ret.add("46-13-14");
        ret.add("2-9-12");
        ret.add("9-26-31");
        ret.add("19-45-47");
        ret.add("18-31-32");
        ret.add("24-17-21");
        ret.add("41-11-12");
        ret.add("46-15-16");
        ret.add("2-13-16");
        ret.add("10-1-4");
        ret.add("19-48-50");
        ret.add("18-33-34");
        ret.add("24-22-26");
        ret.add("41-13-14");
        ret.add("47-1-3");
        ret.add("2-17-20");
        ret.add("10-5-9");
        ret.add("19-51-53");
        ret.add("18-35-36");
        ret.add("24-27-31");
        ret.add("41-15-16");
        ret.add("47-4-5");
        ret.add("2-21-24");
        ret.add("10-10-14");
        ret.add("19-54-56");
        ret.add("18-37-38");
        ret.add("24-32-36");
        ret.add("42-1-2");
        ret.add("47-6-8");
        ret.add("2-25-28");
        ret.add("10-15-19");
        ret.add("19-57-59");
        ret.add("18-39-40");
        ret.add("24-37-41");
        ret.add("42-3-4");
        ret.add("47-9-10");
        ret.add("2-29-32");
        ret.add("10-20-24");
        ret.add("19-60-62");
        ret.add("18-41-42");
        ret.add("24-42-46");
        ret.add("42-5-6");
        ret.add("47-11-13");
        ret.add("2-33-36");
        ret.add("11-1-4");
        ret.add("19-63-65");
        // Slot 4 moves from book id 18 to book id 20 and alternates one- and two-chapter days,
        // such as "20-1-1" and then "20-2-3".
        ret.add("20-1-1");
        ret.add("24-47-52");
        ret.add("42-7-8");
        ret.add("48-1-3");
        ret.add("2-37-40");
        ret.add("11-5-9");
        ret.add("19-66-68");
        ret.add("20-2-3");
        ret.add("25-1-5");
        ret.add("42-9-10");
        ret.add("48-4-6");
        ret.add("3-1-3");
        ret.add("11-10-13");
        ret.add("19-69-71");
        ret.add("20-4-4");
        ret.add("26-1-6");
        ret.add("42-11-12");
        ret.add("49-1-3");
        ret.add("3-4-6");
        ret.add("11-14-18");
        ret.add("19-72-74");
        ret.add("20-5-6");
        ret.add("26-7-12");
        ret.add("42-13-14");
        ret.add("49-4-6");
        ret.add("3-7-9");
        ret.add("11-19-22");
        ret.add("19-75-77");
        ret.add("20-7-7");
        ret.add("26-13-18");
        ret.add("42-15-16");
        ret.add("50-1-2");
        ret.add("3-10-12");
        ret.add("12-1-5");
        ret.add("19-78-80");
        ret.add("20-8-9");
        ret.add("26-19-24");
        ret.add("42-17-18");
        ret.add("50-3-4");
        ret.add("3-13-15");
        ret.add("12-6-10");
        ret.add("19-81-83");
        ret.add("20-10-10");
        ret.add("26-25-30");
        ret.add("42-19-20");
        ret.add("51-1-2");
        ret.add("3-16-18");
        ret.add("12-11-15");
        ret.add("19-84-86");
        ret.add("20-11-12");
        ret.add("26-31-36");
        ret.add("42-21-22");
        ret.add("51-3-4");
        ret.add("3-19-21");
        ret.add("12-16-20");
        ret.add("19-87-89");
        ret.add("20-13-13");
        ret.add("26-37-42");
        ret.add("42-23-24");
        ret.add("52-1-3");
        ret.add("3-22-24");
        ret.add("12-21-25");
        ret.add("19-90-92");
        ret.add("20-14-15");
        ret.add("26-43-48");
        ret.add("43-1-2");
        ret.add("52-4-5");
        ret.add("3-25-27");
        ret.add("13-1-4");
        ret.add("19-93-95");
        ret.add("20-16-16");
        ret.add("27-1-6");
        ret.add("43-3-4");
        ret.add("53-1-3");
        ret.add("4-1-4");
        ret.add("13-5-9");
        ret.add("19-96-98");
        ret.add("20-17-18");
        ret.add("27-7-12");
        ret.add("43-5-6");
        ret.add("54-1-3");
        ret.add("4-5-8");
        ret.add("13-10-14");
        ret.add("19-99-101");
        ret.add("20-19-19");
        ret.add("28-1-7");
        ret.add("43-7-9");
        ret.add("54-4-6");
        ret.add("4-9-12");
        ret.add("13-15-19");
        ret.add("19-102-104");
        ret.add("20-20-21");
        ret.add("28-8-14");
        ret.add("43-10-12");
        ret.add("55-1-2");
        ret.add("4-13-16");
        ret.add("13-20-24");
        ret.add("19-105-107");
        ret.add("20-22-22");
        ret.add("29-1-3");
        ret.add("43-13-15");
        ret.add("55-3-4");
        ret.add("4-17-20");
        ret.add("13-25-29");
        ret.add("19-108-110");
        ret.add("20-23-24");
        ret.add("30-1-4");
        ret.add("43-16-18");
        ret.add("56-1-3");
        ret.add("4-21-24");
        ret.add("14-1-5");
        ret.add("19-111-113");
        ret.add("20-25-25");
        ret.add("30-5-9");
        ret.add("43-19-21");
        ret.add("57-1-1");
        ret.add("4-25-28");
        ret.add("14-6-10");
        ret.add("19-114-116");
        ret.add("20-26-27");
        ret.add("31-1-1");
        ret.add("44-1-2");
        ret.add("58-1-4");
        ret.add("4-29-32");
        ret.add("14-11-15");
        ret.add("19-117-118");
        ret.add("20-28-28");
        ret.add("32-1-4");
        ret.add("44-3-4");
        ret.add("58-5-7");
        ret.add("4-33-36");
        ret.add("14-16-20");
        // A single-chapter day inside the book id 19 stream, so getDayReadings returns one Bundle
        // for this slot.
        ret.add("19-119-119");
        ret.add("20-29-30");
        ret.add("33-1-7");
        ret.add("44-5-6");
        ret.add("58-8-10");
        ret.add("5-1-3");
        ret.add("14-21-24");
        ret.add("19-120-121");
        ret.add("20-31-31");
        ret.add("34-1-3");
        ret.add("44-7-8");
        ret.add("58-11-13");
        ret.add("5-4-6");
        ret.add("14-25-28");
        ret.add("19-122-124");
        ret.add("21-1-2");
        ret.add("35-1-3");
        ret.add("44-9-10");
        ret.add("59-1-3");
        ret.add("5-7-9");
        ret.add("14-29-32");
        ret.add("19-125-127");
        ret.add("21-3-4");
        ret.add("36-1-3");
        ret.add("44-11-12");
        ret.add("59-4-5");
        ret.add("5-10-12");
        ret.add("14-33-36");
        ret.add("19-128-130");
        ret.add("21-5-6");
        ret.add("37-1-2");
        ret.add("44-13-14");
        ret.add("60-1-3");
        ret.add("5-13-15");
        ret.add("15-1-5");
        ret.add("19-131-133");
        ret.add("21-7-8");
        ret.add("38-1-7");
        ret.add("44-15-16");
        ret.add("60-4-5");
        ret.add("5-16-19");
        ret.add("15-6-10");
        ret.add("19-134-136");
        ret.add("21-9-10");
        ret.add("38-8-14");
        ret.add("44-17-18");
        ret.add("61-1-3");
        ret.add("5-20-22");
        ret.add("16-1-4");
        ret.add("19-137-139");
        ret.add("21-11-12");
        ret.add("39-1-4");
        ret.add("44-19-20");
        ret.add("62-1-3");
        ret.add("5-23-25");
        ret.add("16-5-9");
        ret.add("19-140-142");
        ret.add("22-1-2");
        ret.add("66-1-6");
        ret.add("44-21-22");
        ret.add("62-4-5");
        ret.add("5-26-28");
        ret.add("16-10-13");
        ret.add("19-143-145");
        ret.add("22-3-4");
        ret.add("66-7-11");
        ret.add("44-23-24");
        ret.add("63-1-1");
        ret.add("5-29-31");
        ret.add("17-1-5");
        ret.add("19-146-148");
        ret.add("22-5-6");
        ret.add("66-12-17");
        ret.add("44-25-26");
        ret.add("64-1-1");
        ret.add("5-32-34");
        ret.add("17-6-10");
        ret.add("19-149-150");
        ret.add("22-7-8");
        ret.add("66-18-22");
        ret.add("44-27-28");
        // Day 364, the last one and slot 7 of round 52.
        ret.add("65-1-1");
        return ret;
    }

    /**
     * Plan 3 has 365 strings that do not follow book order. Days jump between book ids and often
     * join several ranges with ';'. For example, "19-7-7;19-27-27;19-31-31;19-34-34;19-52-52"
     * reads five separate chapters of book id 19 on one day. getDayReadings keeps the written
     * order, so the chapter list follows each string left to right.
     */
    private ArrayList buildPlan3Contents() {
        ArrayList ret = new ArrayList();
        ret.add("1-1-3");
        ret.add("1-4-7");
        ret.add("1-8-11");
        // After three days on book id 1, the plan switches to book id 18 for twelve days, then
        // returns to book id 1 at chapter 12.
        ret.add("18-1-5");
        ret.add("18-6-9");
        ret.add("18-10-13");
        ret.add("18-14-16");
        ret.add("18-17-20");
        ret.add("18-21-23");
        ret.add("18-24-28");
        ret.add("18-29-31");
        ret.add("18-32-34");
        ret.add("18-35-37");
        ret.add("18-38-39");
        ret.add("18-40-42");
        ret.add("1-12-15");
        ret.add("1-16-18");
        ret.add("1-19-21");
        ret.add("1-22-24");
        ret.add("1-25-26");
        ret.add("1-27-29");
        ret.add("1-30-31");
        ret.add("1-32-34");
        ret.add("1-35-37");
        ret.add("1-38-40");
        ret.add("1-41-42");
        ret.add("1-43-45");
        ret.add("1-46-47");
        ret.add("1-48-50");
        ret.add("2-1-3");
        ret.add("2-4-6");
        ret.add("2-7-9");
        ret.add("2-10-12");
        ret.add("2-13-15");
        ret.add("2-16-18");
        ret.add("2-19-21");
        ret.add("2-22-24");
        ret.add("2-25-27");
        ret.add("2-28-29");
        ret.add("2-30-32");
        ret.add("2-33-35");
        ret.add("2-36-38");
        ret.add("2-39-40");
        ret.add("3-1-4");
        ret.add("3-5-7");
        ret.add("3-8-10");
        ret.add("3-11-13");
        ret.add("3-14-15");
        ret.add("3-16-18");
        ret.add("3-19-21");
        ret.add("3-22-23");
        ret.add("3-24-25");
        ret.add("3-26-27");
        ret.add("4-1-2");
        ret.add("4-3-4");
        ret.add("4-5-6");
        ret.add("4-7-7");
        ret.add("4-8-10");
        ret.add("4-11-13");
        // A mixed day: chapters 14 and 15 of book id 4, then chapter 90 of book id 19, giving
        // three Bundles.
        ret.add("4-14-15;19-90-90");
        ret.add("4-16-17");
        ret.add("4-18-20");
        ret.add("4-21-22");
        ret.add("4-23-25");
        ret.add("4-26-27");
        ret.add("4-28-30");
        ret.add("4-31-32");
        ret.add("4-33-34");
        ret.add("4-35-36");
        ret.add("5-1-2");
        ret.add("5-3-4");
        ret.add("5-5-7");
        ret.add("5-8-10");
        ret.add("5-11-13");
        ret.add("5-14-16");
        ret.add("5-17-20");
        ret.add("5-21-23");
        ret.add("5-24-27");
        ret.add("5-28-29");
        ret.add("5-30-31");
        ret.add("5-32-34;19-91-91");
        ret.add("6-1-4");
        ret.add("6-5-8");
        ret.add("6-9-11");
        ret.add("6-12-15");
        ret.add("6-16-18");
        ret.add("6-19-21");
        ret.add("6-22-24");
        ret.add("7-1-2");
        ret.add("7-3-5");
        ret.add("7-6-7");
        ret.add("7-8-9");
        ret.add("7-10-12");
        ret.add("7-13-15");
        ret.add("7-16-18");
        ret.add("7-19-21");
        ret.add("8-1-4");
        ret.add("9-1-3");
        ret.add("9-4-8");
        ret.add("9-9-12");
        ret.add("9-13-14");
        ret.add("9-15-17");
        ret.add("9-18-20;19-11-11;19-59-59");
        ret.add("9-21-24");
        // Five one-chapter ranges make five Bundles, each built from a "first equals last" piece.
        ret.add("19-7-7;19-27-27;19-31-31;19-34-34;19-52-52");
        ret.add("19-56-56;19-120-120;19-140-142");
        ret.add("9-25-27");
        ret.add("19-17-17;19-35-35;19-54-54;19-63-63");
        ret.add("9-28-31;19-18-18");
        ret.add("19-121-121;19-123-125;19-128-130");
        ret.add("10-1-4");
        ret.add("19-6-6;19-8-10;19-14-14;19-16-16;19-19-19;19-21-21");
        ret.add("13-1-2");
        ret.add("19-43-45;19-49-49;19-84-85;19-87-87");
        ret.add("13-3-5");
        ret.add("19-73-73;19-77-78");
        ret.add("13-6-6");
        ret.add("19-81-81;19-88-88;19-92-93");
        ret.add("13-7-10");
        ret.add("19-102-104");
        ret.add("10-5-5;13-11-12");
        ret.add("19-133-133");
        ret.add("19-106-107");
        ret.add("13-13-16");
        ret.add("19-1-2;19-15-15;19-22-24;19-47-47;19-68-68");
        ret.add("19-89-89;19-96-96;19-100-101;19-105-105;19-132-132");
        ret.add("10-6-7;13-17-17");
        ret.add("19-25-25;19-29-29;19-33-33;19-36-36;19-39-39");
        ret.add("10-8-9;13-18-18");
        ret.add("19-50-50;19-53-53;19-60-60;19-75-75");
        ret.add("10-10-10;13-19-19;19-20-20");
        ret.add("19-65-67;19-69-70");
        ret.add("10-11-12;13-20-20");
        ret.add("19-32-32;19-51-51;19-86-86;19-122-122");
        ret.add("10-13-15");
        ret.add("19-3-4;19-12-13;19-28-28;19-55-55");
        ret.add("10-16-18");
        ret.add("19-26-26;19-40-40;19-58-58;19-61-62;19-64-64");
        ret.add("10-19-21");
        ret.add("19-5-5;19-38-38;19-41-42");
        ret.add("10-22-23;19-57-57");
        ret.add("19-95-95;19-97-99");
        ret.add("10-24-24;13-21-22;19-30-30");
        ret.add("19-108-110");
        ret.add("13-23-25");
        ret.add("19-131-131;19-138-139;19-143-145");
        ret.add("13-26-29;19-127-127");
        ret.add("19-111-118");
        ret.add("11-1-2;19-37-37;19-71-71;19-94-94");
        ret.add("19-119-119");
        ret.add("11-3-4");
        ret.add("14-1-1;19-72-72");
        ret.add("22-1-8");
        ret.add("20-1-3");
        ret.add("20-4-6");
        ret.add("20-7-9");
        ret.add("20-10-12");
        ret.add("20-13-15");
        ret.add("20-16-18");
        ret.add("20-19-21");
        ret.add("20-22-24");
        ret.add("11-5-6;14-2-3");
        ret.add("11-7-7;14-4-4");
        ret.add("11-8-8;14-5-5");
        ret.add("14-6-7;19-136-136");
        ret.add("19-134-134;19-146-150");
        ret.add("11-9-9;14-8-8");
        ret.add("20-25-26");
        ret.add("20-27-29");
        ret.add("21-1-6");
        ret.add("21-7-12");
        ret.add("11-10-11;14-9-9");
        ret.add("20-30-31");
        ret.add("11-12-14");
        ret.add("14-10-12");
        ret.add("11-15-15;14-13-16");
        ret.add("11-16-16;14-17-17");
        ret.add("11-17-19");
        ret.add("11-20-21");
        ret.add("11-22-22;14-18-18");
        ret.add("14-19-23");
        ret.add("31-1-1;19-82-83");
        ret.add("12-1-4");
        ret.add("12-5-8");
        ret.add("12-9-11");
        ret.add("12-12-13;14-24-24");
        ret.add("12-14-14;14-25-25");
        ret.add("32-1-4");
        ret.add("12-15-15;14-26-26");
        ret.add("23-1-4");
        ret.add("23-5-8");
        ret.add("30-1-5");
        ret.add("30-6-9");
        ret.add("14-27-27;23-9-12");
        ret.add("33-1-7");
        // The lower book id comes second here, and the Bundles follow the string: book id 14
        // chapter 28 first, then book id 12 chapters 16 and 17.
        ret.add("14-28-28;12-16-17");
        ret.add("23-13-17");
        ret.add("23-18-22");
        ret.add("23-23-27");
        ret.add("12-18-18;14-29-31;19-48-48");
        ret.add("28-1-7");
        ret.add("28-8-14");
        ret.add("23-28-30");
        ret.add("23-31-34");
        ret.add("23-35-36");
        ret.add("23-37-39;19-76-76");
        ret.add("23-40-43");
        ret.add("23-44-48");
        ret.add("12-19-19;19-46-46;19-80-80;19-135-135");
        ret.add("23-49-53");
        ret.add("23-54-58");
        ret.add("23-59-63");
        ret.add("23-64-66");
        ret.add("12-20-21");
        ret.add("14-32-33");
        ret.add("34-1-3");
        ret.add("12-22-23;14-34-35");
        ret.add("36-1-3");
        ret.add("24-1-3");
        ret.add("24-4-6");
        ret.add("24-7-9");
        ret.add("24-10-13");
        ret.add("24-14-17");
        ret.add("24-18-22");
        ret.add("24-23-25");
        ret.add("24-26-29");
        ret.add("24-30-31");
        ret.add("24-32-34");
        ret.add("24-35-37");
        ret.add("24-38-40;19-74-74;19-79-79");
        ret.add("12-24-25;14-36-36");
        ret.add("35-1-3");
        ret.add("24-41-45");
        ret.add("24-46-48");
        ret.add("24-49-50");
        ret.add("24-51-52");
        ret.add("25-1-2");
        ret.add("25-3-5");
        ret.add("26-1-4");
        ret.add("26-5-8");
        ret.add("26-9-12");
        ret.add("26-13-15");
        ret.add("26-16-17");
        ret.add("26-18-20");
        ret.add("26-21-22");
        ret.add("26-23-24");
        ret.add("26-25-27");
        ret.add("26-28-30");
        ret.add("26-31-33");
        ret.add("26-34-36");
        ret.add("26-37-39");
        ret.add("26-40-42");
        ret.add("26-43-45");
        ret.add("26-46-48");
        ret.add("29-1-3");
        ret.add("27-1-3");
        ret.add("27-4-6");
        ret.add("27-7-9");
        ret.add("27-10-12");
        ret.add("15-1-3");
        ret.add("15-4-6;19-137-137");
        ret.add("37-1-2");
        ret.add("38-1-4");
        ret.add("38-5-9");
        ret.add("38-10-14");
        ret.add("17-1-5");
        ret.add("17-6-10");
        ret.add("15-7-10");
        ret.add("16-1-5");
        ret.add("16-6-7");
        ret.add("16-8-10");
        ret.add("16-11-13;19-126-126");
        ret.add("39-1-4");
        // From here, book ids 40 to 43 are read a chapter or two at a time, interleaved across
        // days and often within one day.
        ret.add("42-1-1;43-1-1");
        ret.add("40-1-1;42-2-2");
        ret.add("40-2-2");
        ret.add("40-3-3;41-1-1;42-3-3");
        ret.add("40-4-4;42-4-5");
        ret.add("43-2-4");
        ret.add("40-8-8;41-2-2");
        ret.add("43-5-5");
        ret.add("40-12-12;41-3-3;42-6-6");
        ret.add("40-5-7");
        ret.add("40-9-9;42-7-7");
        ret.add("40-11-11");
        ret.add("42-11-11");
        ret.add("40-13-13;42-8-8");
        ret.add("41-4-5");
        ret.add("40-10-10");
        ret.add("40-14-14;41-6-6;42-9-9");
        ret.add("43-6-6");
        ret.add("40-15-15;41-7-7");
        ret.add("40-16-16;41-8-8");
        ret.add("40-17-17;41-9-9");
        ret.add("40-18-18");
        ret.add("43-7-8");
        ret.add("43-9-10");
        ret.add("42-10-10");
        ret.add("42-12-13");
        ret.add("42-14-15");
        ret.add("42-16-17");
        ret.add("43-11-11");
        ret.add("42-18-18");
        ret.add("40-19-19;41-10-10");
        ret.add("40-20-21");
        ret.add("42-19-19");
        ret.add("41-11-11;43-12-12");
        ret.add("40-22-22;41-12-12");
        ret.add("40-23-23;42-20-21");
        ret.add("41-13-13");
        ret.add("40-24-24");
        ret.add("40-25-25");
        ret.add("40-26-26;41-14-14");
        ret.add("42-22-22;43-13-13");
        ret.add("43-14-17");
        ret.add("40-27-27;41-15-15");
        ret.add("42-23-23;43-18-19");
        ret.add("40-28-28;41-16-16");
        ret.add("42-24-24;43-20-21");
        ret.add("44-1-3");
        ret.add("44-4-6");
        ret.add("44-7-8");
        ret.add("44-9-10");
        ret.add("44-11-12");
        ret.add("44-13-14");
        ret.add("59-1-5");
        ret.add("44-15-16");
        ret.add("48-1-3");
        ret.add("48-4-6");
        ret.add("44-17-17");
        ret.add("52-1-5;53-1-3");
        ret.add("44-18-19");
        ret.add("46-1-4");
        ret.add("46-5-8");
        ret.add("46-9-11");
        ret.add("46-12-14");
        ret.add("46-15-16");
        ret.add("47-1-4");
        ret.add("47-5-9");
        ret.add("47-10-13");
        ret.add("45-1-3");
        ret.add("45-4-7");
        ret.add("45-8-10");
        ret.add("45-11-13");
        ret.add("45-14-16");
        ret.add("44-20-23");
        ret.add("44-24-26");
        ret.add("44-27-28");
        ret.add("51-1-4;57-1-1");
        ret.add("49-1-6");
        ret.add("50-1-4");
        ret.add("54-1-6");
        ret.add("56-1-3");
        ret.add("60-1-5");
        ret.add("58-1-6");
        ret.add("58-7-10");
        ret.add("58-11-13");
        ret.add("55-1-4");
        ret.add("61-1-3;65-1-1");
        ret.add("62-1-5");
        ret.add("63-1-1;64-1-1");
        ret.add("66-1-5");
        ret.add("66-6-11");
        ret.add("66-12-18");
        // Day 365 ends with chapters 19 to 22 of book id 66.
        ret.add("66-19-22");
        return ret;
    }

    /**
     * Plan 4 pairs a main range, which runs through book ids 1 to 39 in order, with a second
     * stream that starts at book id 40 and reaches 66 one chapter at a time after a ';'. Days
     * without a second part read only the main range, so the second stream moves forward on most
     * days but not all. There are 365 strings in total.
     */
    private ArrayList buildPlan4Contents() {
        ArrayList ret = new ArrayList();

        // Day 1 expands to four Bundles: chapters 1 to 3 of book id 1, then chapter 1 of book id
        // 40.
        ret.add("1-1-3;40-1-1");
        ret.add("1-4-6;40-2-2");
        ret.add("1-7-9;40-3-3");
        ret.add("1-10-12;40-4-4");
        // This day has no ';', so only the main range is read, and the second stream resumes the
        // next day at chapter 5 of book id 40.
        ret.add("1-13-15");
        ret.add("1-16-17;40-5-5");
        ret.add("1-18-19;40-6-6");
        ret.add("1-20-22");
        ret.add("1-23-24;40-7-7");
        ret.add("1-25-26");
        ret.add("1-27-28;40-8-8");
        ret.add("1-29-30;40-9-9");
        ret.add("1-31-32");
        ret.add("1-33-35;40-10-10");
        ret.add("1-36-38");
        ret.add("1-39-40;40-11-11");
        ret.add("1-41-42;40-12-12");
        ret.add("1-43-45");
        ret.add("1-46-48");
        ret.add("1-49-50;40-13-13");
        ret.add("2-1-3;40-14-14");
        ret.add("2-4-6");
        ret.add("2-7-8;40-15-15");
        ret.add("2-9-11");
        ret.add("2-12-13;40-16-16");
        ret.add("2-14-15;40-17-17");
        ret.add("2-16-18");
        ret.add("2-19-20;40-18-18");
        ret.add("2-21-22;40-19-19");
        ret.add("2-23-24;40-20-20");
        ret.add("2-25-26");
        ret.add("2-27-28;40-21-21");
        ret.add("2-29-30");
        ret.add("2-31-33");
        ret.add("2-34-35;40-22-22");
        ret.add("2-36-38");
        ret.add("2-39-40;40-23-23");
        ret.add("3-1-3");
        ret.add("3-4-5;40-24-24");
        ret.add("3-6-7;40-25-25");
        ret.add("3-8-10");
        ret.add("3-11-12");
        ret.add("3-13-13;40-26-26");
        ret.add("3-14-14");
        ret.add("3-15-16");
        ret.add("3-17-18;40-27-27");
        ret.add("3-19-20");
        ret.add("3-21-22;40-28-28");
        ret.add("3-23-24");
        ret.add("3-25-25;41-1-1");
        ret.add("3-26-27;41-2-2");
        ret.add("4-1-2;41-3-3");
        ret.add("4-3-4");
        ret.add("4-5-6;41-4-4");
        ret.add("4-7-8");
        ret.add("4-9-11");
        ret.add("4-12-14;41-5-5");
        ret.add("4-15-16;41-6-6");
        ret.add("4-17-19");
        ret.add("4-20-22");
        ret.add("4-23-25;41-7-7");
        ret.add("4-26-28;41-8-8");
        ret.add("4-29-31;41-9-9");
        ret.add("4-32-34");
        ret.add("4-35-36;41-10-10");
        ret.add("5-1-3");
        ret.add("5-4-6;41-11-11");
        ret.add("5-7-9");
        ret.add("5-10-12;41-12-12");
        ret.add("5-13-15");
        ret.add("5-16-18;41-13-13");
        ret.add("5-19-21");
        ret.add("5-22-24");
        ret.add("5-25-27;41-14-14");
        ret.add("5-28-29");
        ret.add("5-30-31;41-15-15");
        ret.add("5-32-34");
        ret.add("6-1-3;41-16-16");
        ret.add("6-4-7");
        ret.add("6-8-10");
        ret.add("6-11-13");
        ret.add("6-14-15;42-1-1");
        ret.add("6-16-18;42-2-2");
        ret.add("6-19-21");
        ret.add("6-22-24;42-3-3");
        ret.add("7-1-3;42-4-4");
        ret.add("7-4-6");
        ret.add("7-7-8;42-5-5");
        ret.add("7-9-10");
        ret.add("7-11-12;42-6-6");
        ret.add("7-13-15");
        ret.add("7-16-18;42-7-7");
        ret.add("7-19-21");
        ret.add("8-1-4");
        ret.add("9-1-3;42-8-8");
        ret.add("9-4-7");
        ret.add("9-8-10");
        ret.add("9-11-12;42-9-9");
        ret.add("9-13-14");
        ret.add("9-15-16;42-10-10");
        ret.add("9-17-18;42-11-11");
        ret.add("9-19-21");
        ret.add("9-22-24");
        ret.add("9-25-26;42-12-12");
        ret.add("9-27-29");
        ret.add("9-30-31;42-13-13");
        ret.add("10-1-2;42-14-14");
        ret.add("10-3-5");
        ret.add("10-6-8");
        ret.add("10-9-11;42-15-15");
        ret.add("10-12-13;42-16-16");
        ret.add("10-14-15;42-17-17");
        ret.add("10-16-18");
        ret.add("10-19-20;42-18-18");
        ret.add("10-21-22");
        ret.add("10-23-24;42-19-19");
        ret.add("11-1-2");
        ret.add("11-3-5;42-20-20");
        ret.add("11-6-7");
        ret.add("11-8-9");
        ret.add("11-10-11;42-21-21");
        ret.add("11-12-13");
        ret.add("11-14-15;42-22-22");
        ret.add("11-16-18");
        ret.add("11-19-20;42-23-23");
        ret.add("11-21-22");
        ret.add("12-1-3");
        ret.add("12-4-6;42-24-24");
        ret.add("12-7-9");
        ret.add("12-10-12;43-1-1");
        ret.add("12-13-14;43-2-2");
        ret.add("12-15-16;43-3-3");
        ret.add("12-17-18");
        ret.add("12-19-21");
        ret.add("12-22-23;43-4-4");
        ret.add("12-24-25;43-5-5");
        ret.add("13-1-3");
        ret.add("13-4-7");
        ret.add("13-8-10");
        ret.add("13-11-12;43-6-6");
        ret.add("13-13-15;43-7-7");
        ret.add("13-16-18");
        ret.add("13-19-21;43-8-8");
        ret.add("13-22-24");
        ret.add("13-25-27");
        ret.add("13-28-29;43-9-9");
        ret.add("14-1-3;43-10-10");
        ret.add("14-4-6");
        ret.add("14-7-9");
        ret.add("14-10-12;43-11-11");
        ret.add("14-13-14");
        ret.add("14-15-16;43-12-12");
        ret.add("14-17-18;43-13-13");
        ret.add("14-19-20");
        ret.add("14-21-22;43-14-14");
        ret.add("14-23-24;43-15-15");
        ret.add("14-25-27;43-16-16");
        ret.add("14-28-29;43-17-17");
        ret.add("14-30-31;43-18-18");
        ret.add("14-32-33");
        ret.add("14-34-36;43-19-19");
        ret.add("15-1-2");
        ret.add("15-3-5;43-20-20");
        ret.add("15-6-8;43-21-21");
        ret.add("15-9-10;44-1-1");
        ret.add("16-1-3");
        ret.add("16-4-6;44-2-2");
        ret.add("16-7-9;44-3-3");
        ret.add("16-10-11;44-4-4");
        ret.add("16-12-13");
        ret.add("17-1-2;44-5-5");
        ret.add("17-3-5");
        ret.add("17-6-8;44-6-6");
        ret.add("17-9-10;44-7-7");
        ret.add("18-1-2");
        ret.add("18-3-4");
        ret.add("18-5-7;44-8-8");
        ret.add("18-8-10");
        ret.add("18-11-13;44-9-9");
        ret.add("18-14-16");
        ret.add("18-17-19");
        ret.add("18-20-21;44-10-10");
        ret.add("18-22-24;44-11-11");
        ret.add("18-25-27;44-12-12");
        ret.add("18-28-29;44-13-13");
        ret.add("18-30-31");
        ret.add("18-32-33;44-14-14");
        ret.add("18-34-35;44-15-15");
        ret.add("18-36-37");
        ret.add("18-38-40");
        ret.add("18-41-42;44-16-16");
        ret.add("19-1-3;44-17-17");
        ret.add("19-4-6");
        ret.add("19-7-9;44-18-18");
        ret.add("19-10-12");
        ret.add("19-13-15;44-19-19");
        ret.add("19-16-17;44-20-20");
        ret.add("19-18-19");
        ret.add("19-20-22");
        ret.add("19-23-25;44-21-21");
        ret.add("19-26-28;44-22-22");
        ret.add("19-29-30;44-23-23");
        ret.add("19-31-32");
        ret.add("19-33-34;44-24-24");
        ret.add("19-35-36;44-25-25");
        ret.add("19-37-39;44-26-26");
        ret.add("19-40-42;44-27-27");
        ret.add("19-43-45");
        ret.add("19-46-48;44-28-28");
        ret.add("19-49-50;45-1-1");
        ret.add("19-51-53;45-2-2");
        ret.add("19-54-56;45-3-3");
        ret.add("19-57-59;45-4-4");
        ret.add("19-60-62;45-5-5");
        ret.add("19-63-65;45-6-6");
        ret.add("19-66-67;45-7-7");
        ret.add("19-68-69");
        ret.add("19-70-71;45-8-8");
        ret.add("19-72-73;45-9-9");
        ret.add("19-74-76");
        ret.add("19-77-78;45-10-10");
        ret.add("19-79-80;45-11-11");
        ret.add("19-81-83");
        ret.add("19-84-86;45-12-12");
        ret.add("19-87-88;45-13-13");
        ret.add("19-89-90;45-14-14");
        ret.add("19-91-93;45-15-15");
        ret.add("19-94-96");
        ret.add("19-97-99;45-16-16");
        // The second stream moves from book id 45, finished at chapter 16, on to book id 46.
        ret.add("19-100-102;46-1-1");
        ret.add("19-103-104;46-2-2");
        ret.add("19-105-106;46-3-3");
        ret.add("19-107-109;46-4-4");
        ret.add("19-110-112;46-5-5");
        ret.add("19-113-115;46-6-6");
        ret.add("19-116-118;46-7-7");
        ret.add("19-119-119");
        ret.add("19-120-120;46-8-8");
        ret.add("19-121-122;46-9-9");
        ret.add("19-123-125;46-10-10");
        ret.add("19-126-128");
        ret.add("19-129-131;46-11-11");
        ret.add("19-132-134");
        ret.add("19-135-136;46-12-12");
        ret.add("19-137-139;46-13-13");
        ret.add("19-140-142");
        ret.add("19-143-145;46-14-14");
        ret.add("19-146-147;46-15-15");
        ret.add("19-148-150");
        ret.add("20-1-2;46-16-16");
        ret.add("20-3-5;47-1-1");
        ret.add("20-6-7;47-2-2");
        ret.add("20-8-9;47-3-3");
        ret.add("20-10-12;47-4-4");
        ret.add("20-13-15;47-5-5");
        ret.add("20-16-18;47-6-6");
        ret.add("20-19-21;47-7-7");
        ret.add("20-22-24;47-8-8");
        ret.add("20-25-26;47-9-9");
        ret.add("20-27-29;47-10-10");
        ret.add("20-30-31;47-11-11");
        ret.add("21-1-3");
        ret.add("21-4-6;47-12-12");
        ret.add("21-7-9;47-13-13");
        ret.add("21-10-12;48-1-1");
        ret.add("22-1-3;48-2-2");
        ret.add("22-4-5;48-3-3");
        ret.add("22-6-8;48-4-4");
        ret.add("23-1-2;48-5-5");
        ret.add("23-3-4;48-6-6");
        ret.add("23-5-6;49-1-1");
        ret.add("23-7-8;49-2-2");
        ret.add("23-9-10;49-3-3");
        ret.add("23-11-13;49-4-4");
        ret.add("23-14-16");
        ret.add("23-17-19;49-5-5");
        ret.add("23-20-22;49-6-6");
        ret.add("23-23-25;50-1-1");
        ret.add("23-26-27;50-2-2");
        ret.add("23-28-29;50-3-3");
        ret.add("23-30-31;50-4-4");
        ret.add("23-32-33;51-1-1");
        ret.add("23-34-36;51-2-2");
        ret.add("23-37-38;51-3-3");
        ret.add("23-39-40;51-4-4");
        ret.add("23-41-42;52-1-1");
        ret.add("23-43-44;52-2-2");
        ret.add("23-45-46;52-3-3");
        ret.add("23-47-49;52-4-4");
        ret.add("23-50-52;52-5-5");
        ret.add("23-53-55;53-1-1");
        ret.add("23-56-58;53-2-2");
        ret.add("23-59-61;53-3-3");
        ret.add("23-62-64;54-1-1");
        ret.add("23-65-66;54-2-2");
        ret.add("24-1-2;54-3-3");
        ret.add("24-3-5;54-4-4");
        ret.add("24-6-8;54-5-5");
        ret.add("24-9-11;54-6-6");
        ret.add("24-12-14;55-1-1");
        ret.add("24-15-17;55-2-2");
        ret.add("24-18-19;55-3-3");
        ret.add("24-20-21;55-4-4");
        ret.add("24-22-23;56-1-1");
        ret.add("24-24-26;56-2-2");
        ret.add("24-27-29;56-3-3");
        ret.add("24-30-31;57-1-1");
        ret.add("24-32-33;58-1-1");
        ret.add("24-34-36;58-2-2");
        ret.add("24-37-39;58-3-3");
        ret.add("24-40-42;58-4-4");
        ret.add("24-43-45;58-5-5");
        ret.add("24-46-47;58-6-6");
        ret.add("24-48-49;58-7-7");
        ret.add("24-50-50;58-8-8");
        ret.add("24-51-52;58-9-9");
        ret.add("25-1-2;58-10-10");
        ret.add("25-3-5");
        ret.add("26-1-2");
        ret.add("26-3-4;58-11-11");
        ret.add("26-5-7;58-12-12");
        ret.add("26-8-10;58-13-13");
        ret.add("26-11-13;59-1-1");
        ret.add("26-14-15;59-2-2");
        ret.add("26-16-17;59-3-3");
        ret.add("26-18-19;59-4-4");
        ret.add("26-20-21;59-5-5");
        ret.add("26-22-23;60-1-1");
        ret.add("26-24-26;60-2-2");
        ret.add("26-27-29;60-3-3");
        ret.add("26-30-32;60-4-4");
        ret.add("26-33-34;60-5-5");
        ret.add("26-35-36;61-1-1");
        ret.add("26-37-39;61-2-2");
        ret.add("26-40-41;61-3-3");
        ret.add("26-42-44;62-1-1");
        ret.add("26-45-46;62-2-2");
        ret.add("26-47-48;62-3-3");
        ret.add("27-1-2;62-4-4");
        ret.add("27-3-4;62-5-5");
        ret.add("27-5-7;63-1-1");
        ret.add("27-8-10;64-1-1");
        ret.add("27-11-12;65-1-1");
        ret.add("28-1-4;66-1-1");
        ret.add("28-5-8;66-2-2");
        ret.add("28-9-11;66-3-3");
        ret.add("28-12-14;66-4-4");
        ret.add("29-1-3;66-5-5");
        ret.add("30-1-3;66-6-6");
        ret.add("30-4-6;66-7-7");
        ret.add("30-7-9;66-8-8");
        ret.add("31-1-1;66-9-9");
        ret.add("32-1-4;66-10-10");
        ret.add("33-1-3;66-11-11");
        ret.add("33-4-5;66-12-12");
        ret.add("33-6-7;66-13-13");
        ret.add("34-1-3;66-14-14");
        ret.add("35-1-3;66-15-15");
        ret.add("36-1-3;66-16-16");
        ret.add("37-1-2;66-17-17");
        ret.add("38-1-4;66-18-18");
        ret.add("38-5-8;66-19-19");
        ret.add("38-9-12;66-20-20");
        ret.add("38-13-14;66-21-21");
        // Day 365: the second stream ends at chapter 22 of book id 66 on the same day the main
        // range finishes book id 39.
        ret.add("39-1-4;66-22-22");

        return ret;
    }

    /**
     * Has no statements. If the version passed to the constructor were raised, this method would
     * run instead of onCreate, and the existing tables, plan rows and completion flags would stay
     * as they are. Edits to the buildPlan lists would therefore reach only newly created
     * databases.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
