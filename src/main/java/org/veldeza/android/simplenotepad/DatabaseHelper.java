/*
 * Creates and upgrades the app's SQLite database at schema version 8, holding notes, widgets,
 * folders, checklist items, captures and encrypted note bodies. onCreate makes each table only if
 * it is missing and then inserts the default folder. That lets onUpgrade run it first and then add
 * the columns older versions lacked.
 */
package org.veldeza.android.simplenotepad;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * DatabaseHelper class.
 */
class DatabaseHelper extends SQLiteOpenHelper {
    private Context context;

    DatabaseHelper(Context context) {
        super(context, "simple_notepad.db", null, 8);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Fresh installs get every column at once. The ALTERs in onUpgrade add the same columns to
        // older tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS NOTES(_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, body TEXT, " +
            "lastModified REAL NOT NULL, " +
            "color INTEGER, protected BLOB, " +
            "folderId INTEGER DEFAULT 1, reminder INTEGER DEFAULT -1," +
            "type INTEGER, locked INTEGER DEFAULT 0," +
            "quick_locked INTEGER NOT NULL DEFAULT 0" +
            ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS WIDGETS(_id INTEGER, widget_id INTEGER, widget_layout INTEGER);");
        // 1996488704 = 0x77000000
        db.execSQL("CREATE TABLE IF NOT EXISTS FOLDERS(_id INTEGER PRIMARY KEY AUTOINCREMENT, folder TEXT NOT NULL UNIQUE, color INTEGER DEFAULT 1996488704);");
        db.execSQL("CREATE TABLE IF NOT EXISTS CHECKLISTS(_id INTEGER, pos INTEGER, state INTEGER DEFAULT 0, item TEXT NOT NULL, striked INTEGER DEFAULT 0, priority INTEGER DEFAULT -1);");
        db.execSQL("CREATE TABLE IF NOT EXISTS CAPTURES(_id INTEGER, path TEXT NOT NULL, date INTEGER, name TEXT, state INTEGER DEFAULT 0);");
        // manage encrypted notes in it's own table
        db.execSQL("CREATE TABLE IF NOT EXISTS ENCRYPTED_BODY(_id INTEGER, encrypted_body BLOB);");

        // The folder name is UNIQUE, so on a repeat run this insert fails with a constraint error.
        // The error is ignored, leaving one default folder.
        try {
            db.execSQL("INSERT INTO FOLDERS (folder) VALUES (?);", new Object[] { this.context.getString(R.string.all_notes) });
        } catch (SQLiteConstraintException e) {
            // ignore
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Creating first adds any table the old version lacked. For those new tables, the ALTERs
        // below fail because the column already exists, and the error is only logged.
        onCreate(db);

        // Each step checks the old version on its own. An upgrade from 2 runs every block, while
        // one from 5 runs only the last two.
        if (oldVersion < 3) {
            // The four ALTERs share one try, so if one fails, the ones after it are skipped.
            try {
                db.execSQL("ALTER TABLE NOTES ADD folderId INTEGER DEFAULT 1;");
                db.execSQL("ALTER TABLE NOTES ADD reminder INTEGER DEFAULT -1;");
                db.execSQL("ALTER TABLE NOTES ADD type INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE NOTES ADD locked INTEGER DEFAULT 0;");
            } catch (SQLException e) {
                Log.e("simplenotepad", e + "");
            }
        }

        if (oldVersion < 5) {
            try {
                db.execSQL("ALTER TABLE CHECKLISTS ADD priority INTEGER DEFAULT -1;");
            } catch (SQLException e) {
                Log.e("simplenotepad", e + "");
            }
        }

        if (oldVersion < 6) {
            try {
                db.execSQL("ALTER TABLE ENCRYPTED_BODY ADD encrypted_body BLOB;");
            } catch (SQLException e) {
                Log.e("simplenotepad", e + "");
            }
        }

        if (oldVersion < 8) {
            try {
                db.execSQL("ALTER TABLE NOTES ADD quick_locked INTEGER NOT NULL DEFAULT 0;");
            } catch (SQLException e) {
                Log.e("simplenotepad", e + "");
            }
        }
    }
}
