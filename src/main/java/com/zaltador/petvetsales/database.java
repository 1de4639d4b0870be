package com.zaltador.petvetsales;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * Local store of the signed-in sales rep: one row of the login table, with id "1". Screens build it
 * as a field, so the constructor must not touch the context.
 */
public class database extends SQLiteOpenHelper {

    public database(Context context) {
        super(context, "petvetsales.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE login (id TEXT PRIMARY KEY, logId TEXT, name TEXT, email TEXT, city TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS login");
        onCreate(db);
    }

    /**
     * True when a login row with this id exists.
     */
    public boolean rowIdExists(String id) {
        Cursor cursor = getReadableDatabase().query("login", new String[]{"id"}, "id=?", new String[]{id}, null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Row "1" as logId, name, email and city; empty when no one is signed in.
     */
    public HashMap<String, String> getlogin() {
        HashMap<String, String> map = new HashMap<String, String>();
        Cursor cursor = getReadableDatabase().query("login", null, "id=?", new String[]{"1"}, null, null, null);
        if (cursor.moveToFirst()) {
            for (String key : new String[]{"logId", "name", "email", "city"}) {
                map.put(key, cursor.getString(cursor.getColumnIndex(key)));
            }
        }
        cursor.close();
        return map;
    }

    /**
     * Writes the signed-in rep as row "1", replacing any earlier one.
     */
    public void addLogin(String logId, String name, String email, String city) {
        ContentValues values = new ContentValues();
        values.put("id", "1");
        values.put("logId", logId);
        values.put("name", name);
        values.put("email", email);
        values.put("city", city);
        getWritableDatabase().insertWithOnConflict("login", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
