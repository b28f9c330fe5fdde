package org.veldeza.android.simplenotepad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.DecimalFormat;

/**
 * Access to the notes, folders, widgets, checklists and captures tables.
 */
class NoteDatabase {
    public static final String[] noteColumns = {"_id", //
            "title", //
            "lastModified", //
            "color", //
            "protected", //
            "folderId", //
            "type", //
            "locked"
    };

    public static final String[] fullNoteColumns = {"_id", //
            "title", //
            "body", //
            "lastModified", //
            "color", //
            "protected", //
            "folderId", //
            "reminder", //
            "type", //
            "locked"
    };

    public static final String[] widgetColumns = {"_id", //
            "widget_id", //
            "widget_layout"
    };

    /**
     * getFolderName reads the folder name as column index 1 of this array.
     */
    public static final String[] folderColumns = {"_id", //
            "folder"
    };

    /**
     * queryCheckListItems uses this order as is, and buildCheckListText reads state and item from
     * it by position.
     */
    public static final String[] checklistColumns = {"_id", //
            "pos", //
            "state", //
            "item", //
            "striked", //
            "priority"
    };

    public static final String[] encryptedBodyColumns = {"encrypted_body"};

    private DatabaseHelper dbHelper;

    private SQLiteDatabase database;

    private Context context;

    /**
     * Constructor.
     *
     * @param context
     */
    public NoteDatabase(Context context) {
        this.context = context;
    }

    /**
     * Opens the database.
     *
     * @return NoteDatabase
     */
    public NoteDatabase open() {
        return openDatabase(false);
    }

    /**
     * Opens the database.
     *
     * @param readOnly
     * @return NoteDatabase
     */
    public NoteDatabase openDatabase(boolean readOnly) {
        dbHelper = new DatabaseHelper(context);
        if (readOnly) {
            database = dbHelper.getReadableDatabase();
        } else {
            database = dbHelper.getWritableDatabase();
        }

        return this;
    }

    /**
     * Closes the database.
     */
    public void close() {
        try {
            if (database != null) {
                database.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        } catch (Exception e) {
            // ignored
        } finally {
            // Both fields are nulled even when close throws, so a later isOpen reopens from
            // scratch. Methods that use database directly, without isOpen, will throw a
            // NullPointerException after close.
            database = null;
            dbHelper = null;
        }
    }

    /**
     * Checks if the database is open, opening it first if it has not been opened yet.
     *
     * @return true if open
     */
    public boolean isOpen() {
        // Opens the database writable when it was never opened or has been closed, so isOpen
        // returns false only if the open itself leaves it closed. Because of this, the isOpen/open
        // pairs in other methods never call open.
        if (database == null) {
            openDatabase(false);
        }
        return database.isOpen();
    }

    /**
     * Begins a transaction.
     */
    public void beginTransaction() {
        database.beginTransaction();
    }

    /**
     * Sets a transaction as successful.
     */
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    /**
     * Ends a transaction.
     */
    public void endTransaction() {
        // Following Android's transaction pattern, changes commit only if setTransactionSuccessful
        // was called before this. Otherwise they are rolled back.
        database.endTransaction();
    }

    /**
     * Inserts an entry into the ENCRYPTED_BODY table.
     *
     * @param id
     * @param content
     * @return id of an inserted row
     */
    public long insertEncryptedBody(long id, byte[] content) {
        ContentValues values = new ContentValues();
        // _id is given explicitly and holds the note id, so getEncryptedBody looks bodies up by
        // note id. insert returns -1 on failure, such as a duplicate _id.
        values.put("_id", id);
        values.put("encrypted_body", content);

        return database.insert("ENCRYPTED_BODY", null, values);
    }

    /**
     * Retrieves encrypted body content.
     *
     * @param id
     * @return encrypted content or null if none found for id
     */
    public byte[] getEncryptedBody(long id) {
        byte[] ret = null;
        if (!isOpen()) {
            open();
        }

        String[] selArgs = {Long.toString(id)};
        Cursor c = database.query("ENCRYPTED_BODY", encryptedBodyColumns, "_id=?", selArgs, null,
                null, null);
        if (c != null) {
            try {
                // Only the first matching row is read. null means no row exists for this id.
                if (c.moveToNext()) {
                    ret = c.getBlob(0);
                }
            } finally {
                c.close();
            }
        }

        return ret;
    }

    /**
     * Adds a simple text note.
     *
     * @param title
     * @param body
     * @return ID of the newly created note. -1 is returned on error.
     */
    public long insertNote(String title, String body, long folderId) {
        return insertNote(title, body, folderId, 0);
    }

    /**
     * Adds a note.
     *
     * @param title
     * @param body
     * @param type
     * @return ID of the newly created row. -1 is returned on error.
     */
    public long insertNote(String title, String body, long folderId, int type) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("body", body);
        values.put("folderId", folderId);
        // New notes start with color -1 and lastModified set to the current time in milliseconds.
        // insert returns -1 on failure.
        values.put("color", -1);
        values.put("type", type);
        values.put("lastModified", System.currentTimeMillis());

        return database.insert("NOTES", null, values);
    }

    /**
     * Deletes a note.
     *
     * @param id the id of note to delete
     * @return true if successful, false otherwise
     */
    public boolean deleteNote(long id) {
        String[] selArgs = {id + ""};
        return database.delete("NOTES", "_id=?", selArgs) > 0;
    }

    /**
     * Query all notes.
     *
     * @return Cursor object. Cursor must be closed after use.
     */
    public Cursor queryAllNotes() {
        return database.query("NOTES", fullNoteColumns, null, null, null, null, null);
    }

    /**
     * Returns note IDs.
     *
     * @return note IDs
     */
    public long[] getNoteIds() {
        if (!isOpen()) {
            open();
        }
        long[] ids = {};
        Cursor c = database.query("NOTES", new String[]{"_id"}, null, null, null, null, null);
        if (c == null) {
            return ids;
        }
        try {
            // The array is sized from getCount before iterating, so it holds exactly one id per
            // row. Any SQLException during the loop returns an empty array, not a partial one.
            ids = new long[c.getCount()];
            int i = 0;
            while (c.moveToNext()) {
                ids[i++] = c.getLong(0);
            }
        } catch (SQLException e) {
            // ignored
            ids = new long[0];
        } finally {
            c.close();
        }

        return ids;
    }

    /**
     * Returns note titles.
     *
     * @return note titles
     */
    public String[] getNoteTitles() {
        Cursor c = database.query("NOTES", new String[]{"title"}, null, null, null, null, null);
        if (c == null) {
            return new String[]{};
        }
        try {
            String[] titles = new String[c.getCount()];
            int i = 0;
            while (c.moveToNext()) {
                titles[i++] = c.getString(0);
            }
            return titles;
        } catch (SQLException e) {
            return new String[]{};
        } finally {
            c.close();
        }
    }

    /**
     * Retrieves note content.
     *
     * @param id id
     * @param columns columns to retrieve
     * @return Cursor positioned at the note, or null
     */
    public Cursor queryNote(long id, String[] columns) {
        Cursor c = null;
        String[] selArgs = {id + ""};
        // The cursor is positioned but not checked. An unknown id still returns a non-null, empty
        // cursor.
        c = database.query("NOTES", columns, "_id=?", selArgs, null, null, null, "1");
        if (c != null) {
            c.moveToFirst();
        }

        return c;
    }

    /**
     * Retrieves text notes.
     *
     * @param strColumn
     * @param asc
     * @return Cursor object or null
     */
    public Cursor queryTextNotes(String strColumn, boolean asc) {
        Cursor c = null;

        String direction = " ASC";
        if (!asc) {
            direction = " DESC";
        }
        String orderSuffix = "";
        // The sort column is concatenated into ORDER BY. Only "title" gets COLLATE NOCASE, which
        // makes "apple" and "Banana" sort alphabetically instead of by case. The comparison is
        // exact, so "Title" is not matched.
        if (strColumn.equals("title")) {
            orderSuffix = " COLLATE NOCASE" + direction;
        } else {
            orderSuffix = direction;
        }
        // type 0 selects plain text notes, the default written by insertNote(title, body,
        // folderId). queryChecklistNotes uses type 1.
        String[] selArgs = {"0"};
        if (!database.isOpen()) {
            openDatabase(true);
        }
        c = database.query("NOTES", noteColumns, "type=?", selArgs, null, null,
                strColumn + orderSuffix);
        if (c != null) {
            c.moveToFirst();
        }

        return c;
    }

    /**
     * Retrieves checklist notes.
     *
     * @param strColumn
     * @param asc
     * @return Cursor object
     */
    public Cursor queryChecklistNotes(String strColumn, boolean asc) {
        String direction = " ASC";
        if (!asc) {
            direction = " DESC";
        }
        String orderSuffix = "";
        if (strColumn.equals("title")) {
            orderSuffix = " COLLATE NOCASE" + direction;
        } else {
            orderSuffix = direction;
        }
        String[] selArgs = {"1"};
        Cursor c = database.query("NOTES", noteColumns, "type=?", selArgs, null, null,
                strColumn + orderSuffix);
        c.moveToFirst();

        return c;
    }

    /**
     * Returns the number of checklist notes.
     *
     * @return the number of checklist notes
     */
    public int countChecklists() {
        String[] selectionArgs = {"1"};
        String[] columns = {"_id"};
        Cursor c = database.query("NOTES", columns, "type=?", selectionArgs, null, null, null, null);
        if (c == null) {
            return 0;
        }
        try {
            return c.getCount();
        } catch (SQLException e) {
            // ignored
        } finally {
            c.close();
        }
        return 0;
    }

    /**
     * Queries note by ID.
     *
     * @param id id
     * @return Cursor object. The cursor must be closed after use. null is returned if the
     * cursor could not be positioned.
     */
    public Cursor queryNoteById(long id) {
        Cursor c = null;
        String[] selArgs = {id + ""};
        if (!database.isOpen()) {
            open();
        }
        // moveToFirst's result is ignored. For an unknown id the returned cursor has no current
        // row, so callers must check getCount or isAfterLast before reading.
        c = database.query("NOTES", fullNoteColumns, "_id=?", selArgs, null, null, null, "1");
        try {
            if (c != null) {
                c.moveToFirst();
            }
        } catch (IllegalStateException e) {
            return null;
        }

        return c;
    }

    /**
     * Returns note title.
     *
     * @param id
     * @return note title, null if note not found
     */
    public String getNoteTitle(long id) {
        Cursor c = null;
        String[] selArgs = {id + ""};
        if (!database.isOpen()) {
            open();
        }
        c = database.query("NOTES", new String[]{"title"}, "_id=?", selArgs, null, null, null, "1");
        if (c == null) {
            return null;
        }
        String title = null;
        try {
            if (c.moveToFirst()) {
                title = c.getString(0);
            }
        } catch (IllegalStateException e) {
            // ignored
        } finally {
            c.close();
        }

        return title;
    }

    /**
     * Returns note ID by title.
     *
     * @param title
     * @return note ID
     */
    public long getNoteIdByTitle(String title) {
        String[] selArgs = {title};
        // Titles can repeat, so only the first row the query returns is used. -1 means no note has
        // this exact title.
        Cursor c = database.query("NOTES", new String[]{"_id"}, "title=?", selArgs, null, null,
                null, "1");
        if (c == null) {
            return -1;
        }
        long id = -1;
        try {
            if (c.moveToFirst()) {
                id = c.getLong(0);
            }
        } catch (SQLException e) {
            // ignored
        } finally {
            c.close();
        }

        return id;
    }

    /**
     * Checks if the note is protected.
     *
     * @param id
     * @return true if protected, false otherwise
     */
    public boolean isProtected(long id) {
        String[] selArgs = {String.valueOf(id)};
        // A note counts as protected whenever protected is non-null, whatever the value.
        // removeProtection clears it by writing null.
        Cursor c = database.query("NOTES", new String[]{"_id"}, "_id=? AND protected IS NOT NULL",
                selArgs, null, null, null, "1");
        if (c == null) {
            return false;
        }
        boolean protectd = false;
        try {
            protectd = c.moveToNext();
        } catch (SQLException e) {
            // ignored
        } finally {
            c.close();
        }

        return protectd;
    }

    /**
     * Updates a note by ID.
     *
     * @param id id
     * @param title
     * @param body
     * @param folderId
     * @param lastModified
     * @return 0 if no change has been made. -1 is returned if there was an error.
     */
    public long updateNote(long id, String title, String body, long folderId, long lastModified,
            int type) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("body", body);
        // A value of -1 for folderId, lastModified or type leaves that column unchanged. Title and
        // body are always overwritten, including with null.
        if (folderId != -1) {
            values.put("folderId", folderId);
        }
        if (lastModified != -1) {
            values.put("lastModified", lastModified);
        }
        if (type != -1) {
            values.put("type", type);
        }
        long count = -1;
        try {
            String[] selArgs = {id + ""};
            // The return value is the number of rows changed, which is 0 when no note has this id.
            // It is -1 only when a constraint exception is caught.
            count = database.update("NOTES", values, "_id=?", selArgs);
        } catch (SQLiteConstraintException e) {
            // ignored
        }

        return count;
    }

    /**
     * Updates a note by ID.
     *
     * @param id id
     * @param title
     * @param body
     * @param folderId
     * @param lastModified
     * @return 0 if no change has been made. -1 is returned if there was an error.
     */
    public long updateNote(long id, String title, String body, long folderId, long lastModified) {
        return updateNote(id, title, body, folderId, lastModified, -1);
    }

    /**
     * Updates note body in case of 'encrypt' option.
     *
     * @param id
     * @param title
     * @param body
     * @param key
     * @return 0 if no change has been made. -1 is returned if there was an error.
     */
    public long updateProtectedNote(long id, String title, String body, String key) {
        ContentValues values = new ContentValues();
        try {
            values.put("title", title);
            values.put("body", body);
            Crypto crypto = new Crypto();
            // The key is passed as both arguments to encrypt, and the result is stored in the
            // protected column. If anything in this block throws, the update below still runs.
            // Title and body may already be set while protected is left unchanged.
            values.put("protected", crypto.encrypt(key, key));
        } catch (Exception e) {
            Log.d("simplenotepad", "" + e.getMessage());
        }
        long count = -1;
        try {
            String[] selArgs = {id + ""};
            count = database.update("NOTES", values, "_id=?", selArgs);
        } catch (SQLiteConstraintException e) {
            // ignored
        }

        return count;
    }

    /**
     * Returns the reminder.
     *
     * @param id
     * @return reminder
     */
    public long getReminder(long id) {
        String[] selArgs = {id + ""};
        String[] columns = {"reminder"};
        Cursor c = database.query("NOTES", columns, "_id=?", selArgs, null, null, null, "1");
        if (c == null) {
            return -1;
        }
        long reminder = -1;
        try {
            if (c.moveToFirst()) {
                reminder = c.getLong(0);
            }
        } catch (SQLException e) {
            // ignored
        } finally {
            c.close();
        }

        return reminder;
    }

    /**
     * Sets the reminder.
     *
     * @param id
     * @param reminder
     * @return true if success, false otherwise
     */
    public boolean setReminder(long id, long reminder) {
        ContentValues values = new ContentValues();
        try {
            values.put("reminder", reminder);
        } catch (Exception e) {
            Log.d("simplenotepad", "" + e.getMessage());
        }

        // Returns false when no note has this id.
        return database.update("NOTES", values, "_id=?", new String[] {id + ""}) > 0;
    }

    /**
     * Removes protection.
     *
     * @param id
     * @return true if a row was updated, false otherwise
     */
    public boolean removeProtection(long id) {
        ContentValues values = new ContentValues();
        try {
            values.put("protected", (byte[]) null);
        } catch (Exception e) {
            Log.d("simplenotepad", "" + e.getMessage());
        }
        // The ENCRYPTED_BODY row is deleted whether or not the NOTES update below matches a row.
        // The boolean result reflects only the NOTES update.
        database.delete("ENCRYPTED_BODY", "_id=?", new String[] {id + ""});

        return database.update("NOTES", values, "_id=?", new String[] {id + ""}) > 0;
    }

    /**
     * Update note color.
     *
     * @param id
     * @param color
     * @return true if sucess, false otherwise
     */
    public boolean setColor(long id, int color) {
        ContentValues values = new ContentValues();
        values.put("color", color);

        // Returns false when no note has this id.
        return database.update("NOTES", values, "_id=?", new String[] {id + ""}) > 0;
    }

    /**
     * Moves a note to a specified folder.
     *
     * @param noteId
     * @param folderId
     * @return true if the note was successfully moved, false otherwise
     */
    public boolean moveNoteToFolder(long noteId, long folderId) {
        ContentValues values = new ContentValues();
        // This first update changes folderId only when the note is already in the target folder.
        // The next update writes the target folder either way, so the returned result depends only
        // on that second update.
        values.put("folderId", -1);
        database.update("NOTES", values, "_id=? AND folderId=?", new String[] {noteId + "",
                folderId + ""});
        values.put("folderId", folderId);

        return database.update("NOTES", values, "_id=?", new String[] {noteId + ""}) > 0;
    }

    /**
     * Queries note IDs in a specified folder. Folder 1 returns all notes.
     *
     * @param folderId the folder to search
     * @return Cursor object. The cursor object has only the _id column. The cursor must be closed
     * after use.
     */
    private Cursor queryNoteIdsInFolder(long folderId) {
        Cursor c = null;
        // Folder id 1 is treated as "all notes" and gets no folderId filter. The same rule is
        // applied in queryColumnsInFolderSorted, searchNotes and searchNotesSorted.
        if (folderId == 1L) {
            c = database.query("NOTES", new String[]{"_id"}, null, null, null, null, null, null);
        } else {
            String[] selArgs = {folderId + ""};
            c = database.query("NOTES", new String[]{"_id"}, "folderId=?", selArgs, null, null,
                    null);
        }

        return c;
    }

    /**
     * Retrieves note IDs in a specified folder.
     *
     * @param folderId the folder to search
     * @return note IDs
     */
    public long[] getNoteIdsInFolder(long folderId) {
        long[] ret = {};
        Cursor c = queryNoteIdsInFolder(folderId);
        if (c == null) {
            return ret;
        }
        try {
            ret = new long[c.getCount()];
            int i = 0;
            while (c.moveToNext()) {
                ret[i++] = c.getLong(0);
            }
        } catch (SQLException e) {
            // ignored
            ret = new long[0];
        } finally {
            c.close();
        }

        return ret;
    }

    /**
     * Returns the number of notes in a specified folder.
     *
     * @param folderId the folder to search
     * @return the number of notes in the folder
     */
    public int countNotesInFolder(long folderId) {
        int ret = 0;
        Cursor c = queryNoteIdsInFolder(folderId);
        if (c != null) {
            try {
                ret = c.getCount();
            } catch (SQLException e) {
                // ignored
            } finally {
                c.close();
            }
        }

        return ret;
    }

    /**
     * Queries note body.
     *
     * @param id
     * @return note body
     */
    public String getNoteBody(long id) {
        String[] selArgs = {id + ""};
        // This query is DISTINCT and limited to one row. A missing note yields "", not null,
        // unlike getNoteTitle.
        Cursor c = database.query(true, "NOTES", new String[]{"body"}, "_id=?", selArgs, null, null,
                null, "1");
        if (c == null) {
            return "";
        }
        String body = "";
        try {
            if (c.moveToNext()) {
                body = c.getString(0);
            }
        } catch (SQLException e) {
            // ignored
        } finally {
            c.close();
        }

        return body;
    }

    /**
     * Returns a cursor that contains all notes sorted by a specified column.
     *
     * @param columns
     * @param strColumn
     * @param asc
     * @return a Cursor object, which points to notes
     */
    public Cursor queryColumnsSorted(String[] columns, String strColumn, boolean asc) {
        return queryColumnsInFolderSorted(columns, 1L, strColumn, asc);
    }

    /**
     * Returns a cursor that contains notes in the specified folder sorted by a specified column.
     *
     * @param columns
     * @param folderId
     * @param strColumn
     * @param asc
     * @return a Cursor object, which points to notes
     */
    public Cursor queryColumnsInFolderSorted(String[] columns, long folderId, String strColumn,
            boolean asc) {
        String direction = " ASC";
        if (!asc) {
            direction = " DESC";
        }
        String orderSuffix = "";
        if (strColumn.equals("title")) {
            orderSuffix = " COLLATE NOCASE" + direction;
        } else {
            orderSuffix = direction;
        }

        String selection = null;
        String[] selectionArgs = null;
        if (folderId != 1L) {
            selection = "folderId=?";
            selectionArgs = new String[]{folderId + ""};
        }

        return database.query("NOTES", columns, selection, selectionArgs, null, null, strColumn
                + orderSuffix);
    }

    /**
     * Searches a specified column and returns a filtered cursor.
     *
     * @param folderId
     * @param searchTerm
     * @param column
     * @param sort
     * @return a cursor that contains the query result
     */
    public Cursor searchNotes(String[] columns, long folderId, String searchTerm, String column,
            String sort) {
        // column is concatenated into the SQL, so it must be an existing column name.
        String selection = column + " like ?";
        // The term is wrapped in % on both sides, and any % or _ inside searchTerm also act as
        // LIKE wildcards. SQLite's LIKE ignores case for ASCII letters by default.
        String[] selectionArgs = new String[]{"%" + searchTerm + "%"};
        // A body search skips notes whose protected column is set, so text in protected notes
        // never matches. Title searches include those notes.
        if (column.equals("body")) {
            selection += " and protected IS NULL";
        }
        if (folderId != 1L) {
            selection += " AND folderId=?";
            // The arguments must follow the order of the placeholders: the LIKE pattern first,
            // then folderId.
            selectionArgs = new String[]{"%" + searchTerm + "%", folderId + ""};
        }

        return database.query("NOTES", columns, selection, selectionArgs, null, null, sort);
    }

    /**
     * Searches a specified column in a specified folder and returns a filtered cursor sorted by a
     * specified column.
     *
     * @param columns
     * @param folderId
     * @param searchTerm
     * @param column
     * @param strSort
     * @param asc
     * @return a cursor that contains the query result
     */
    public Cursor searchNotesSorted(String[] columns, long folderId, String searchTerm,
            String column, String strSort, boolean asc) {
        String direction = " ASC";
        if (!asc) {
            direction = " DESC";
        }
        String orderSuffix = "";
        if (strSort.equals("title")) {
            orderSuffix = " COLLATE NOCASE" + direction;
        } else {
            orderSuffix = direction;
        }
        String selection = column + " like ?";
        String[] selectionArgs = new String[]{"%" + searchTerm + "%"};
        if (column.equals("body")) {
            selection += " and protected IS NULL";
        }
        if (folderId != 1L) {
            selection += " AND folderId=?";
            selectionArgs = new String[]{"%" + searchTerm + "%", folderId + ""};
        }

        return database.query("NOTES", columns, selection, selectionArgs, null, null, strSort
                + orderSuffix);
    }

    /**
     * Returns a cursor that contains the notes of a folder sorted by a specified column.
     *
     * @param folderId
     * @param sortOrder
     * @return a Cursor object, which points to notes
     */
    public Cursor queryNotesInFolderSorted(long folderId, String sortOrder) {
        String[] selArgs = {folderId + ""};
        String direction = " ASC";
        // Only lastModified sorts descending, so the newest notes come first. Every other column
        // sorts ascending.
        if (sortOrder.equals("lastModified")) {
            direction = " DESC";
        }

        String orderSuffix = "";
        if (sortOrder.equals("title")) {
            orderSuffix = " COLLATE NOCASE" + direction;
        } else {
            orderSuffix = direction;
        }

        // Unlike the other folder queries, folder 1 gets no special case here. Only rows whose
        // folderId is literally 1 are returned.
        return database.query("NOTES", noteColumns, "folderId=?", selArgs, null, null, sortOrder
                + orderSuffix);
    }

    /**
     * Protects a note.
     *
     * @param noteId
     * @return the number of rows affected
     */
    public int lockNote(long noteId) {
        ContentValues values = new ContentValues();
        values.put("locked", 1);

        return database.update("NOTES", values, "_id=?", new String[] {noteId + ""});
    }

    /**
     * Unprotects a note.
     *
     * @param noteId
     * @return the number of rows affected
     */
    public int unlockNote(long noteId) {
        ContentValues values = new ContentValues();
        values.put("locked", 0);

        return database.update("NOTES", values, "_id=?", new String[] {noteId + ""});
    }

    /**
     * Sets the quick lock flag of a note.
     *
     * @param noteId
     * @return the number of rows affected
     */
    public int quickLockNote(long noteId) {
        ContentValues values = new ContentValues();
        // quick_locked is separate from the locked flag set by lockNote. It is not in noteColumns
        // or fullNoteColumns, so it is read only through isQuickLocked.
        values.put("quick_locked", 1);

        return database.update("NOTES", values, "_id=?", new String[] {noteId + ""});
    }

    /**
     * Clears the quick lock flag of a note.
     *
     * @param noteId
     * @return the number of rows affected
     */
    public int quickUnlockNote(long noteId) {
        ContentValues values = new ContentValues();
        values.put("quick_locked", 0);

        return database.update("NOTES", values, "_id=?", new String[] {noteId + ""});
    }

    /**
     * Checks if a given note is on the quick lock list.
     *
     * @param id note id to check if it's on the quick lock list
     * @return true if a given note is on the quick lock list, false otherwise
     */
    public boolean isQuickLocked(long id) {
        String[] selArgs = {String.valueOf(id)};
        // Only the value 1 counts as quick locked. Both 0 and null read as not quick locked.
        Cursor c = database.query("NOTES", new String[]{"_id"}, "_id=? AND quick_locked=1", selArgs,
                null, null, null, "1");
        if (c == null) {
            return false;
        }
        boolean quickLocked = false;
        try {
            quickLocked = c.moveToNext();
        } catch (SQLException e) {
            // ignored
        } finally {
            c.close();
        }

        return quickLocked;
    }

    /**
     * Inserts a widget ID.
     *
     * @param noteId  - note ID
     * @param widgetId - widget ID
     * @return rowid
     */
    public long insertWidget(long noteId, int widgetId, int widgetLayout) {
        ContentValues values = new ContentValues();
        // In WIDGETS, _id holds the note id. deleteWidget and queryWidget match on it, while the
        // widget-id methods match on widget_id.
        values.put("_id", noteId);
        values.put("widget_id", widgetId);
        values.put("widget_layout", widgetLayout);

        return database.insert("WIDGETS", null, values);
    }

    /**
     * Deletes widgets whose widget ID is the same as the specified widget ID.
     *
     * @param widgetId
     * @return number of affected rows
     */
    public long deleteWidgetsByWidgetId(long widgetId) {
        String[] selArgs = {widgetId + ""};
        if (!database.isOpen()) {
            open();
        }

        return database.delete("WIDGETS", "widget_id=?", selArgs);
    }

    /**
     * Deletes a widget id.
     *
     * @param id
     * @return number of affected rows
     */
    public long deleteWidget(long id) {
        String[] selArgs = {id + ""};

        return database.delete("WIDGETS", "_id=?", selArgs);
    }

    /**
     * Deletes widgets IDs.
     */
    public void deleteAllWidgets() {
        if (!database.isOpen()) {
            open();
        }
        database.delete("WIDGETS", "widget_id!=NULL", null);
    }

    /**
     * Retrieves a widget ID.
     *
     * @param noteId
     * @return Cursor object. The cursor must be closed after use.
     */
    public Cursor queryWidget(long noteId) {
        String[] selArgs = {noteId + ""};

        return database.query("WIDGETS", widgetColumns, "_id=?", selArgs, null, null, null, null);
    }

    /**
     * Retrieves a note ID that matches the given widget ID.
     *
     * @param widgetId widget ID
     * @return Cursor object. The cursor must be closed after use. null will be returned if the
     * database has not been opened
     */
    public Cursor queryWidgetByWidgetId(long widgetId) {
        Cursor ret = null;
        String[] selArgs = {widgetId + ""};
        // No open is attempted when the database was never opened or has been closed. In that case
        // null is returned rather than a cursor.
        if (database != null) {
            if (!database.isOpen()) {
                openDatabase(true);
            }

            ret = database.query("WIDGETS", widgetColumns, "widget_id=?", selArgs, null, null,
                    null, "1");
        }

        return ret;
    }

    /**
     * Queries check list items that matches the given rowId in the CHECKLISTS table.
     *
     * @param id
     * @return Cursor object. The cursor must be closed after use.
     */
    public Cursor queryCheckListItems(long id) {
        String[] selArgs = {id + ""};

        return database.query("CHECKLISTS", checklistColumns, "_id=?", selArgs, null, null, "pos");
    }

    /**
     * Adds a check list item to CHECKLISTS table.
     *
     * @param id
     * @param item
     * @param position
     * @param checked
     * @return rowid
     */
    public long insertCheckListItem(long id, String item, int position, boolean checked,
            boolean striked, int priority) {
        return insertCheckListItem(id, item, position, checked, striked, priority, true);
    }

    /**
     * Adds a check list item to CHECKLISTS table.
     *
     * @param id
     * @param item
     * @param position
     * @param checked
     * @param append
     * @return rowid
     */
    public long insertCheckListItem(long id, String item, int position, boolean checked,
            boolean striked, int priority, boolean append) {
        ContentValues values = new ContentValues();
        // In CHECKLISTS, _id holds the owning note's id and is repeated for every item of that
        // note, so -1 is rejected rather than stored.
        if (id != -1) {
            values.put("_id", id);
        } else {
            throw new IllegalStateException("Invalid rowid!");
        }

        values.put("item", item);
        int pos = 0;
        // A position of -1 means append after the current items. For example, with 3 items the new
        // one gets pos 4. If counting fails, countCheckListItems returns -1 and the item gets pos
        // 0.
        if (position == -1) {
            pos = countCheckListItems(id) + 1;
        } else {
            // Existing positions must be shifted before the insert below. If the order were
            // reversed, the new row would also match pos>=position and be pushed down one place.
            // With append true, nothing is shifted, so the new row may share its pos with an
            // existing item.
            if (!append) {
                increaseCheckListPositions(id, position);
            }
            pos = position;
        }
        values.put("pos", pos);
        values.put("state", checked == true ? 1 : 0);
        values.put("striked", striked == true ? 1 : 0);
        values.put("priority", priority);

        return database.insert("CHECKLISTS", null, values);
    }

    /**
     * Deletes a check list item from CHECKLISTS table.
     *
     * @param id
     * @return the number of rows affected
     */
    public int deleteCheckListItem(long id) {
        String[] selArgs = {id + ""};

        return database.delete("CHECKLISTS", "_id=?", selArgs);
    }

    /**
     * Returns the number of check list items that matche the given rowId.
     *
     * @param id
     * @return the number of check list items
     */
    public int countCheckListItems(long id) {
        String[] selArgs = {id + ""};
        // This returns -1 if the query yields no cursor or counting throws. 0 means the note has
        // no items.
        Cursor c = database.query(false, "CHECKLISTS", new String[]{"_id"}, "_id=?", selArgs, null,
                null, null, null);
        if (c == null) {
            return -1;
        }
        int count = -1;
        try {
            count = c.getCount();
        } catch (SQLException e) {
            // ignored
        } finally {
            c.close();
        }

        return count;
    }

    /**
     * Returns the number of checked check list items that match the given rowId.
     *
     * @param id
     * @return the number of checked check list items
     */
    public int countCheckedItems(long id) {
        String[] selArgs = {id + ""};
        Cursor c = database.query(false, "CHECKLISTS", new String[]{"_id"},
                "_id=? AND state=1", selArgs, null, null, null, null);
        if (c == null) {
            return -1;
        }
        int count = -1;
        try {
            count = c.getCount();
        } catch (SQLException e) {
            // ignored
        } finally {
            c.close();
        }

        return count;
    }

    /**
     * Returns a String object represents check list.
     *
     * @param rowId
     * @return a String object that contains items
     */
    public String getCheckListText(long rowId) {
        return buildCheckListText(rowId, false);
    }

    /**
     * Returns a String object represents checked items.
     *
     * @param rowId rowId
     * @param stat  set to "true" to check current status
     * @return a String object that contains items
     */
    public String buildCheckListText(long rowId, boolean stat) {
        Cursor c = queryCheckListItems(rowId);
        if (c == null) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            int checkedCount = 0;
            String onOff = "";
            while (c.moveToNext()) {
                // Columns are read by index from checklistColumns: 2 is state and 3 is item.
                // Reordering that array changes what these reads return.
                boolean checked = c.getInt(2) == 1;
                String item = c.getString(3) + "\n";
                if (checked) {
                    onOff = "\u2713";
                    sb.append("[" + onOff + "] " + item);
                    checkedCount++;
                } else {
                    // An unchecked item is marked with an ideographic space (U+3000). Every item
                    // line ends in "\n", so the statistics line that follows is separated from the
                    // last item by a blank line.
                    onOff = "\u3000";
                    sb.append("[" + onOff + "] " + item);
                }
            }
            if (stat) {
                int size = c.getCount();

                DecimalFormat df = new DecimalFormat("#.##");
                // The percentage is formatted with "#.##", so 2 of 3 checked gives "(2/3 66.67%)".
                // A whole number such as 1 of 2 prints as "50%". An empty list prints "0%" instead
                // of dividing 0 by 0.
                sb.append("\n(" + checkedCount + "/" + size + " " + df.format(size == 0 ? 0
                        : (double) checkedCount * 100.0d / (double) size) + "%)");
            }

            return sb.toString();
        } catch (SQLException e) {
            return "";
        } finally {
            c.close();
        }
    }

    /**
     * Adds a folder.
     *
     * @param name name of the folder
     * @return the newly inserted row id
     */
    public long insertFolder(String name) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("folder", name);

        long id = -1;
        try {
            // insertOrThrow is used so that a constraint violation can be caught here. Such a
            // failure returns -1 instead of propagating.
            id = database.insertOrThrow("FOLDERS", null, contentValues);
        } catch (SQLiteConstraintException e) {
            // ignored
        }

        return id;
    }

    /**
     * Update a specified folder.
     *
     * @param id
     * @param name
     * @return >=0 if success, -1 on error
     */
    public long updateFolder(long id, String name) {
        ContentValues values = new ContentValues();
        values.put("folder", name);
        String[] selArgs = {id + ""};

        long count = -1;
        try {
            // Returns the number of rows changed, or -1 if an SQLException was caught.
            count = database.update("FOLDERS", values, "_id=?", selArgs);
        } catch (SQLException e) {
            // ignored
        }

        return count;
    }

    /**
     * Deletes a specified folder.
     *
     * @param id folder id
     * @return true if success, false otherwise
     */
    public boolean deleteFolder(long id) {
        String[] selArgs = {id + ""};
        return database.delete("FOLDERS", "_id=?", selArgs) > 0;
    }

    /**
     * @return number of folders
     */
    public int countFolders() {
        int ret = 0;
        Cursor c = queryAllFolders();
        if (c != null) {
            try {
                ret = c.getCount();
            } catch (SQLException e) {
                // ignored
            } finally {
                c.close();
            }
        }

        return ret;
    }

    /**
     * Returns folder name.
     *
     * @param id folder id
     * @return folder name
     */
    public String getFolderName(long id) {
        String ret = null;
        Cursor c = queryFolder(id);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    ret = c.getString(1);
                }
            } catch (SQLException e) {
                // ignored
            } finally {
                c.close();
            }
        }

        return ret;
    }

    /**
     * Returns the folder id for the specified name.
     *
     * @param name the name of the folder
     * @return folder id
     */
    public long getFolderIdByName(String name) {
        String[] selArgs = {name};
        Cursor c = database.query("FOLDERS", new String[]{"_id"}, "folder=?", selArgs, null, null,
                null, "1");
        if (c == null) {
            return -1;
        }
        long folderId = -1;
        try {
            if (c.moveToNext()) {
                folderId = c.getLong(0);
            }
        } catch (SQLException e) {
            // ignored
        } finally {
            c.close();
        }

        return folderId;
    }

    /**
     * Queries a specified folder.
     *
     * @param id folder id
     * @return Cursor to the folder
     */
    public Cursor queryFolder(long id) {
        String[] selArgs = {id + ""};
        return database.query("FOLDERS", folderColumns, "_id=?", selArgs, null, null, null, "1");
    }

    /**
     * Queries all folders.
     *
     * @return Cursor object that points to all folders, sorted by name
     */
    public Cursor queryAllFolders() {
        return queryFoldersExcept(-1L);
    }

    /**
     * Queries all folders.
     *
     * @param id id of folder to exclude, -1 to exclude none
     * @return Cursor object that points to the folders, sorted by name
     */
    public Cursor queryFoldersExcept(long id) {
        String selection = null;
        String[] selectionArgs = null;
        // -1 is the value that excludes no folder, and it is what queryAllFolders passes.
        if (id != -1L) {
            selection = "_id!=?";
            selectionArgs = new String[]{id + ""};
        }

        return database.query("FOLDERS", folderColumns, selection, selectionArgs, null, null,
                "folder ASC");
    }

    /**
     * Queries all folders except folder 1.
     *
     * @return Cursor object that points to the folders, sorted by name
     */
    public Cursor queryFoldersNotRoot() {
        // Folder 1 is the "all notes" id used by the folder queries, and it is left out here.
        return database.query("FOLDERS", folderColumns, "_id!=1", null,
                null, null, "folder ASC");
    }

    /**
     * Inserts a capture.
     *
     * @param noteId
     * @param path
     * @return row id of newly inserted row
     */
    public long insertCapture(long noteId, String path) {
        ContentValues values = new ContentValues();
        values.put("_id", noteId);
        values.put("path", path);
        // The date is in milliseconds, and queryCapturePaths relies on it to list captures newest
        // first.
        values.put("date", System.currentTimeMillis()); //milliseconds

        return database.insert("CAPTURES", null, values);
    }

    /**
     * Queries captures.
     *
     * @param id note id
     * @return Cursor to the captures
     */
    public Cursor queryCapturePaths(long id) {
        String[] selArgs = {id + ""};
        String[] columns = {"path"};

        return database.query("CAPTURES", columns, "_id=?", selArgs, null, null, "date DESC");
    }

    /**
     * Counts captures.
     *
     * @param noteId
     * @return number of captures
     */
    public int countCaptures(long noteId) {
        int ret = 0;
        Cursor c = queryCapturePaths(noteId);
        if (c != null) {
            try {
                ret = c.getCount();
            } catch (SQLException e) {
                // ignored
            } finally {
                c.close();
            }
        }

        return ret;
    }

    /**
     * Deletes captures for a specified note id.
     *
     * @param noteId
     * @return number of affected rows
     */
    public long deleteCaptures(long noteId) {
        String[] selArgs = {noteId + ""};
        return database.delete("CAPTURES", "_id=?", selArgs);
    }

    /**
     * Delete a capture path.
     *
     * @param noteId
     * @param path
     * @return number of affected rows
     */
    public long deleteCapture(long noteId, String path) {
        String[] selArgs = {noteId + "", path};
        // Only the capture whose note id and path both match exactly is removed. Other captures of
        // the same note stay.
        return database.delete("CAPTURES", "_id=? AND path=?", selArgs);
    }

    /**
     * Increase the positions for the specified Check List that are >= position.
     *
     * @param noteId
     * @param pos
     */
    private void increaseCheckListPositions(long noteId, int pos) {
        // The SQL is built by concatenation rather than bound arguments. Both values are numeric,
        // so only digits and a minus sign reach the statement. Rows at exactly pos are shifted
        // too, so the slot at pos becomes free for the caller's insert.
        String sql = "UPDATE CHECKLISTS SET pos=pos+1 WHERE _id=" + noteId + " AND pos>=" + pos;
        database.execSQL(sql);
    }
}
