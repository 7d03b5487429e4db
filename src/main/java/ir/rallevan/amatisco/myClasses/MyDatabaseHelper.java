package ir.rallevan.amatisco.myClasses;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The customer registered on this device. Database file "amatisco.db", table
 * {@code customer(id TEXT, mobile TEXT)}: one row when someone is registered, none otherwise.
 * The app only reads it.
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

    public MyDatabaseHelper(Context context) {
        super(context, "amatisco.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE customer (id TEXT, mobile TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean HaveRegister() {
        Cursor c = getReadableDatabase().rawQuery("SELECT id FROM customer LIMIT 1", null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** The registered customer's id, or "0" when nobody is registered. */
    public String GetId() {
        String id = read("id");
        return id == null ? "0" : id;
    }

    /** The registered customer's mobile, or "" when nobody is registered. */
    public String GetMobile() {
        String mobile = read("mobile");
        return mobile == null ? "" : mobile;
    }

    private String read(String column) {
        Cursor c = getReadableDatabase().query("customer", new String[]{column}, null, null, null, null, null, "1");
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
