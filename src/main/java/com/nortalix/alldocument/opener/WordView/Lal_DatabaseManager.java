/*
 * Keeps a SQLite database named "document" with a recent-files table and a table of file
 * extensions. insertData records a file with a fresh id and the current time, updateRecent
 * refreshes that time, updateData and deleteData rewrite or remove rows by path, and getRecent
 * reads back the newest distinct paths. checkExtension matches a path's ending against the stored
 * extensions. Each method opens its database through the helper, which creates both tables the
 * first time.
 */
package com.nortalix.alldocument.opener.WordView;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Lal_DatabaseManager extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "document";
    /**
     * Recent-files table; time holds text from getTime, and id is set by insertData rather than by
     * the database.
     */
    public static final String table = "CREATE TABLE `recent` (\n" +
            "\t`id`\tINTEGER NOT NULL,\n" +
            "\t`name`\tTEXT NOT NULL,\n" +
            "\t`path`\tTEXT NOT NULL,\n" +
            "\t'time'\t DATETIME,\n" +
            "\tPRIMARY KEY(`id`)\n" +
            ");";
     /**
      * Single-column list of file suffixes read by checkExtension.
      */
     public static final String extension = "CREATE TABLE `extension` (\n" +
            "\t`extension`\tTEXT\n" +
            ");";

    public Lal_DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * Returns the row count plus one, so an empty table yields 1; checkData relies on this offset.
     */
    public int getCount() {
        SQLiteDatabase database = this.getReadableDatabase();
        int count = 0;
        String selectQuery = "SELECT Count(*) FROM recent";
        Cursor cursor = database.rawQuery(selectQuery, null);
        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        count = count + 1;
        if (cursor != null)
            cursor.close();
        return count;
    }

    public boolean checkData() {
        // True only when the recent table holds at least one row, since getCount already adds one.
        return this.getCount() > 1;
    }

    public int getMaxID() {
        int id = 0;
        SQLiteDatabase database = this.getReadableDatabase();
        // On an empty table max(id) is NULL, which getInt reads as 0, so the method returns 1.
        String selectQuery = "select max (id) from recent";
        Cursor cursor = database.rawQuery(selectQuery, null);
        while (cursor.moveToNext()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        return id + 1;
    }

    public ArrayList<Lal_Office> getRecent() {
        ArrayList<Lal_Office> listRecent = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // Keeps one row per path, newest first, at most 15; the zero-padded, year-first time text
        // makes text order match time order.
        String selectQuery = "select distinct path,name,time from recent group by path order by time desc limit 15";
        Cursor cursor = database.rawQuery(selectQuery, null);
        while (cursor.moveToNext()) {
            listRecent.add(new Lal_Office(cursor.getString(cursor.getColumnIndex("path")), cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("time"))));
        }
        if (cursor != null)
            cursor.close();
        return listRecent;
    }




    public boolean checkRecent(String path) {
        try {
            SQLiteDatabase database = this.getReadableDatabase();
            // Scans every row and compares paths exactly in Java; any exception is swallowed and
            // the result is false.
            String selectQuery = "select *from recent ";
            Cursor cursor = database.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                String storedPath = cursor.getString(cursor.getColumnIndex("path"));
                if (path.equals(storedPath)) {
                    if (cursor != null)
                        cursor.close();
                    return true;
                }
            }
            if (cursor != null)
                cursor.close();
        } catch (Throwable th) {
        }
        return false;
    }

    public void updateRecent(String path) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("time", this.getTime());
        // Sets the current time on every row with this path, so it moves to the top of getRecent.
        database.update("recent", values, "path=?", new String[]{path});
    }

    public void updateData(String newPath, String newName, String oldPath) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("path", newPath);
        values.put("name", newName);
        // Moves all rows for oldPath to the new path and name, keeping their ids and times.
        database.update("recent", values, "path=?", new String[]{oldPath});
    }

    public String getTime() {
        // 24-hour clock so that "order by time" sorts the text correctly
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    public boolean checkExtension(String path) {
        try {
            SQLiteDatabase database = this.getReadableDatabase();
            String selectQuery = "select *from extension";
            Cursor cursor = database.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                String storedExtension = cursor.getString(0);
                // Suffix match: a stored value "pdf" matches "/docs/a.pdf"; the first match closes
                // the cursor and returns true, and any exception gives false.
                if (path.endsWith(storedExtension)) {
                    if (cursor != null)
                        cursor.close();
                    return true;
                }
            }
            if (cursor != null)
                cursor.close();
        } catch (Throwable th) {
        }
        return false;
    }

    public void insertExtension(String type) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("extension", type);
        db.insert("extension", null, values);
    }

    public void insertData(String name, String path) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // With rows holding ids 1 to 3, getCount gives 4, checkData is true and the new id is
        // getMaxID, 4; an empty table takes id 1.
        if (this.checkData()) {
            values.put("id", getMaxID());
        } else {
            values.put("id", 1);
        }
        values.put("name", name);
        values.put("path", path);
        values.put("time", this.getTime());
        db.insert("recent", null, values);
    }

    public void deleteData(String path) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with this path.
        db.delete("recent", "path=?", new String[]{path});
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once when the database file is first created at version 1, creating both tables.
        db.execSQL(table);
        db.execSQL(extension);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
