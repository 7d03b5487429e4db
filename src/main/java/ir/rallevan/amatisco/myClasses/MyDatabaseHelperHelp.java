/*
 * Remembers which help prompts have been shown: HaveHelp asks whether a key has a row, and
 * InsertHelpData adds one.
 */
package ir.rallevan.amatisco.myClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Help prompts already shown on this device. Database file "amatisco_help.db", table
 * {@code help(hkey TEXT)}: one row per key shown.
 */
public class MyDatabaseHelperHelp extends SQLiteOpenHelper {

    public MyDatabaseHelperHelp(Context context) {
        super(context, "amatisco_help.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE help (hkey TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean HaveHelp(String key) {
        // The key is passed as a bound argument, so its text is matched literally.
        Cursor c = getReadableDatabase().rawQuery("SELECT hkey FROM help WHERE hkey = ?", new String[]{key});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /**
     * Inserts without checking, so adding the same key twice leaves two rows; HaveHelp only asks
     * whether any row matches, so it still answers true.
     */
    public void InsertHelpData(String key) {
        ContentValues values = new ContentValues();
        values.put("hkey", key);
        getWritableDatabase().insert("help", null, values);
    }
}
