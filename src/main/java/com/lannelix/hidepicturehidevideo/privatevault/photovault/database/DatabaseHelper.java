/*
 * SQLite store that maps each hidden file's current location to where it came from, in table
 * hide_item of hide_items.db. insertHideItem adds rows. Rows are looked up and removed by
 * hide_path, and rewritten by id through updateHideItem. A HideList read with getSingleHideList
 * can therefore be changed and written back. Each call gets its database through the helper's
 * getReadableDatabase or getWritableDatabase.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.model.HideList;

/**
 * One row per hidden file: where it came from and where it is kept now, so that it can be put back.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "hide_items.db";
    private static final String TABLE = "hide_item";
    private static final String COL_ID = "id";
    private static final String COL_ORIGINAL = "original_path";
    private static final String COL_HIDE = "hide_path";

    public DatabaseHelper(Context context) {
        // The schema version is 1 and onUpgrade is empty, so raising this number alone leaves the
        // table as it is.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing ids after deletes. Both paths are unconstrained
        // text, so several rows may share one hide_path.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_ORIGINAL + " TEXT, " + COL_HIDE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertHideItem(String originalPath, String hidePath) {
        ContentValues values = new ContentValues();
        values.put(COL_ORIGINAL, originalPath);
        values.put(COL_HIDE, hidePath);
        // The row id that insert returns is not kept.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * The record of the file now kept at hidePath, or null when there is none.
     */
    public HideList getSingleHideList(String hidePath) {
        // The selection uses a ? argument, so paths containing quotes or spaces match literally.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COL_ID, COL_ORIGINAL, COL_HIDE},
                COL_HIDE + " = ?", new String[]{hidePath}, null, null, null);
        HideList hideList = null;
        // When several rows share hidePath, only the first row the cursor returns is used.
        if (cursor.moveToFirst()) {
            hideList = new HideList(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
        }
        cursor.close();
        return hideList;
    }

    public void updateHideItem(HideList hideList) {
        ContentValues values = new ContentValues();
        values.put(COL_ORIGINAL, hideList.getOriginalPath());
        values.put(COL_HIDE, hideList.getHidePath());
        // The row is matched by id, so both paths can change. If no row has that id, nothing
        // changes and nothing is reported.
        getWritableDatabase().update(TABLE, values, COL_ID + " = ?", new String[]{String.valueOf(hideList.getId())});
    }

    public void deleteHideItem(String hidePath) {
        // Removes every row with this hidePath, not just one.
        getWritableDatabase().delete(TABLE, COL_HIDE + " = ?", new String[]{hidePath});
    }
}
