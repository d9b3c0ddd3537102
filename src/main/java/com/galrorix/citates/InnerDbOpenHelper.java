/*
 * Stores two local tables of quotations in an SQLite database: favorites, which record a citation
 * id alongside its text, author and tag, and user-written quotes, which keep only text and author.
 * The helper creates both tables the first time the database is opened. Its query methods hand
 * back one of two cursor wrappers, which turn the current row into a FavoriteCitation or
 * MyCitation object. Insert, update and delete go straight through a writable handle, and each
 * returned cursor stays open until the caller closes it.
 */
package com.galrorix.citates;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class InnerDbOpenHelper extends SQLiteOpenHelper {

    static final String DB_NAME = "inner.db";
    /**
     * Version passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade instead of
     * onCreate for a database that already exists on the device.
     */
    static final int DB_VER = 1;
    public static String DATA;
    final String COLUMN_ID = "_id";
    /**
     * In the favorite table, citates_id holds the citation's own id, which is separate from the
     * row's _id; lookups and deletes by citation use this column.
     */
    final String CREATE_TABLE1 =
            "CREATE TABLE favorite("
                    + " _id INTEGER PRIMARY KEY , "
                    + "citates_id NUMERIC, "
                    + "citates_name TEXT, "
                    + "citates_authore_name TEXT, "
                    + "citates_tag TEXT)";
    final String CREATE_TABLE2 =
            "CREATE TABLE my_citates("
                    + " _id INTEGER PRIMARY KEY , "
                    + "citates_name TEXT, "
                    + "citates_authore_name TEXT)";
    final String TABLE_NAME1 = "favorite";
    final String TABLE_NAME2 = "my_citates";
    Context mContext;

    public InnerDbOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VER);
        mContext = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE1);
        db.execSQL(CREATE_TABLE2);

    }


    /**
     * Counts the favorite rows whose citates_id equals ID, with ID written into the SQL as a plain
     * number; any count above zero gives true, so two favorites of one citation still give true.
     */
    public boolean isFavorite(long ID) {
        int result = 0;
        String selectQuery;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "SELECT " + "citates_id" + " FROM " + "favorite" + " WHERE citates_id" + " = " + ID + " ";

        Cursor cursor = db.rawQuery(selectQuery, null);

        result = cursor.getCount();

        cursor.close();


        return result > 0;
    }

    /**
     * The query text is appended verbatim after the alias TC, so the caller supplies a whole
     * clause such as "where TC.citates_id = 5"; null becomes empty and selects every row.
     */
    public FavoritesCitationCursor queryFavoritesCitatesID(String query) {
        if (query == null) query = "";
        SQLiteDatabase db = getReadableDatabase();

        String selectQuery =
                "select TC._id, TC.citates_id"
                        + " from "
                        + "favorite"
                        + " as TC "
                        + query;


        // The cursor carries only the _id and citates_id columns.
        Cursor wrapped = db.rawQuery(selectQuery, null);
        return new FavoritesCitationCursor(wrapped);
    }

    /**
     * Here query is a WHERE clause without the word WHERE, and every column is returned; a null
     * query selects all rows.
     */
    public FavoritesCitationCursor queryFavorites(String query) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor wrapped = db.query("favorite",
                null,
                query,
                null,
                null, null, null);
        return new FavoritesCitationCursor(wrapped);
    }

    public MyCitationsCursor queryMyCitates(String query) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor wrapped = db.query("my_citates",
                null,
                query,
                null,
                null, null, null);
        return new MyCitationsCursor(wrapped);
    }

    /**
     * Rows hold only citates_authore_name, one per distinct author, with all null authors
     * collapsed into one row.
     */
    public MyCitationsCursor queryMyCitatesDistinct() {
        SQLiteDatabase db = getReadableDatabase();
        String SqlQuery = "SELECT DISTINCT citates_authore_name FROM my_citates";
        Cursor wrapped = db.rawQuery(SqlQuery, null);
        return new MyCitationsCursor(wrapped);
    }

    /**
     * Works like queryFavoritesCitatesID, with the clause appended after TC, but it selects only
     * _id from my_citates.
     */
    public MyCitationsCursor queryMyCitatesID(String query) {
        if (query == null) query = "";
        SQLiteDatabase db = getReadableDatabase();

        String selectQuery =
                "select TC._id"
                        + " from "
                        + "my_citates"
                        + " as TC "
                        + query;


        Cursor wrapped = db.rawQuery(selectQuery, null);
        return new MyCitationsCursor(wrapped);
    }

    /**
     * Looks up by primary key through a bound argument, limited to one row; when no row matches,
     * the cursor is empty.
     */
    public MyCitationsCursor queryMyCitate(long id) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor wrapped = db.query("my_citates",
                null, // All columns
                COLUMN_ID + " = ?", // id
                new String[]{String.valueOf(id)}, // id
                null, // groupBy
                null, // having
                null, // orderBy
                "1"); // limit to 1 result

        return new MyCitationsCursor(wrapped);
    }

    /**
     * Matches citates_id instead of _id; if the same citation was saved twice, only the first row
     * comes back.
     */
    public FavoritesCitationCursor queryFavoriteOnCitationID(long CitationID) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor wrapped = db.query("favorite",
                null, // All columns
                "citates_id" + " = ?", // id
                new String[]{String.valueOf(CitationID)}, // id
                null, // groupBy
                null, // having
                null, // orderBy
                "1"); // limit to 1 result

        return new FavoritesCitationCursor(wrapped);
    }

    /**
     * _id is left out, so SQLite assigns the next rowid for the INTEGER PRIMARY KEY.
     */
    public void insertMyCitates(String citates_name, String citates_authore_name) {
        ContentValues cv = new ContentValues();
        cv.put("citates_name", citates_name);
        cv.put("citates_authore_name", citates_authore_name);
        SQLiteDatabase db = getWritableDatabase();
        db.insert("my_citates", null, cv);
    }

    public void insertFavorite(long citates_id, String citates_name, String citates_authore_name, String citates_tag) {
        ContentValues cv = new ContentValues();
        cv.put("citates_id", citates_id);
        cv.put("citates_name", citates_name);
        cv.put("citates_authore_name", citates_authore_name);
        cv.put("citates_tag", citates_tag);
        SQLiteDatabase db = getWritableDatabase();
        db.insert("favorite", null, cv);
    }

    public void deleteFavorite(long id) {
        // The match is on citates_id, so every favorite row for that citation is removed, not just
        // one.
        String where_a = "citates_id" + "  = " + id;
        SQLiteDatabase db = getWritableDatabase();
        db.delete("favorite", where_a, null);
    }

    public void deleteMyCitates(long id) {
        // Unlike deleteFavorite, this matches the row's own _id.
        String where_a = "_id" + "  = " + id;
        SQLiteDatabase db = getWritableDatabase();
        db.delete("my_citates", where_a, null);
    }

    public void updateMyCitation(long ID, String citates_name, String citates_authore_name) {
        ContentValues cv = new ContentValues();
        cv.put("citates_name", citates_name);
        cv.put("citates_authore_name", citates_authore_name);

        SQLiteDatabase db = getWritableDatabase();
        // Rewrites both text columns of the row with this _id; when no row matches, nothing
        // changes.
        db.update("my_citates", cv, "_id = ?", new String[]{String.valueOf(ID)});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public static class FavoritesCitationCursor extends CursorWrapper {
        public FavoritesCitationCursor(Cursor c) {
            super(c);
        }

        public FavoriteCitation getFavoriteCitate() {
            // Returns null unless the cursor sits on a row, so the caller must move it first, for
            // example with moveToFirst.
            if (isBeforeFirst() || isAfterLast())
                return null;

            FavoriteCitation citate = new FavoriteCitation();

            // FavoriteCitates
            int id = getInt(getColumnIndex("_id"));
            int citates_id = getInt(getColumnIndex("citates_id"));
            String citates_name = getString(getColumnIndex("citates_name"));
            String citates_authore_name = getString(getColumnIndex("citates_authore_name"));
            String citates_tag = getString(getColumnIndex("citates_tag"));


            citate.setId(id);
            citate.setCitatesId(citates_id);
            citate.setCitatesName(citates_name);
            citate.setCitatesAuthoreName(citates_authore_name);
            citate.setCitatesTag(citates_tag);
            return citate;
        }
    }

    public static class MyCitationsCursor extends CursorWrapper {
        public MyCitationsCursor(Cursor c) {
            super(c);
        }

        /**
         * Like getFavoriteCitate, this gives null when the cursor is off a row, and it reads only
         * _id, name and author.
         */
        public MyCitation getMyCitate() {
            if (isBeforeFirst() || isAfterLast())
                return null;

            MyCitation citation = new MyCitation();

            int id = getInt(getColumnIndex("_id"));
            String citates_name = getString(getColumnIndex("citates_name"));
            String citates_authore_name = getString(getColumnIndex("citates_authore_name"));

            citation.setId(id);
            citation.setCitatesName(citates_name);
            citation.setCitatesAuthoreName(citates_authore_name);
            return citation;
        }
    }

}
