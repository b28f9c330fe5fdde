/*
 * Application-wide holder for the note database, the Crypto helper and the default shared
 * preferences, each created lazily and handed to activities through getters. On start it opens the
 * database and moves per-note reminder times from preferences into it. It then records the
 * installed version code once and fills in any missing date format preferences. It also resolves
 * the export directory on external storage, and the gestures file, tmp folder and background
 * images are found under it. Toast helpers and checks for two add-on packages complete it.
 */
package org.veldeza.android.simplenotepad;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * Common objects.
 *
 */
public class App extends Application {
    /**
     * Set by getDatabase, which creates and opens it on first use and reopens it when it is found
     * closed.
     */
    private NoteDatabase database;

    private Crypto crypto;

    private SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();

        long[] ids;

        // Any exception while reading the ids is reported and treated as no notes, so the reminder
        // move is skipped and startup goes on.
        database = getDatabase();

        try {
            ids = database.getNoteIds();
        } catch (Exception e) {
            showErrorToast(this, "Unable to open the database file.");
            ids = new long[0];
        }

        // move reminders stored in preferences into the database
        SharedPreferences pref = getPreferences();
        // A stored time of -1 means no reminder. Each one found is written to the database and its
        // key removed, so a note's reminder is moved only once.
        for (long id : ids) {
            long reminder = pref.getLong("reminder_" + id, -1);
            if (reminder != -1) {
                database.setReminder(id, reminder);
                pref.edit().remove("reminder_" + id).commit();
            }
        }

        // -1 means no version code has been stored yet. If the package lookup fails, -1 itself is
        // stored, so the lookup is tried again on the next start.
        int versionCode = getPreferences().getInt("versionCodeInstalled", -1);
        if (versionCode == -1) {
            try {
                PackageManager pm = getPackageManager();
                PackageInfo pi = pm.getPackageInfo(getApplicationInfo().packageName, 0);
                versionCode = pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // ignore
            }

            getPreferences().edit().putInt("versionCodeInstalled", versionCode).commit();
        }

        updateDateFormats();
    }

    void logError(Exception e) {
        // Concatenating with "" logs "null" instead of passing a null message.
        Log.e("simplenotepad", "" + e);
    }

    void logMessage(String message) {
        Log.e("simplenotepad", "" + message);
    }

    /**
     * The first block creates and opens the database once, and the second reopens it if it has
     * been closed since. An SQLException in either block only shows a toast, so callers can get
     * back a database that is not open.
     */
    NoteDatabase getDatabase() {
        try {
            if (database == null) {
                database = new NoteDatabase(this);
                database = database.open();
            }
        } catch (SQLException e) {
            showErrorToast(this, "Cannot open database. Please restart.");
        }

        try {
            if (!database.isOpen()) {
                database = database.open();
            }
        } catch (SQLException e) {
            showErrorToast(this, "Cannot open database. Please restart.");
        }

        return database;
    }

    Crypto getCrypto() {
        if (crypto == null) {
            crypto = new Crypto();
        }

        return crypto;
    }

    /**
     * A gestures file in the export directory takes precedence over the bundled raw resource.
     * Returns null when load fails, so callers must check the result.
     */
    GestureLibrary getGestureLibrary() {
        File file = new File(getExportDir(), "gestures");
        GestureLibrary gestureLibrary;
        if (file.exists()) {
            gestureLibrary = GestureLibraries.fromFile(file);
        } else { // first run
            gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
        }

        return !gestureLibrary.load() ? null : gestureLibrary;
    }

    SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
        }

        return preferences;
    }

    boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    File getExportDir() {
        // The folder name comes from the export_location preference, "simplenotepad" by default,
        // under the external storage root. If mkdirs fails this is only logged and the File is
        // still returned, so later writes in it can fail.
        File file = new File(Environment.getExternalStorageDirectory(), getExportLocation());
        if (!file.exists() && !file.mkdirs()) {
            logError(new IllegalStateException("Unable to create an export directory. " +
                "SD card not mounted?"));
        }

        return file;
    }

    String getExportLocation() {
        return getPreferences().getString("export_location", "simplenotepad");
    }

    /*
     * True when the app is not installed under /data/app/.
     */
    boolean isPreinstalled() {
        boolean ret = false;
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo ai = pm.getPackageInfo(getPackageName(), 0).applicationInfo;
            // Any exception during the lookup leaves the result false.
            ret = !ai.sourceDir.startsWith("/data/app/");
        } catch (Exception ignore) {
        }

        return ret;
    }

    File getTmpDir() {
        // Created on demand under the export directory; a failed mkdirs is only logged and the
        // path is still returned.
        File tmp = new File(getExportDir(), "tmp");
        if (!tmp.exists()) {
            boolean mkdirs = tmp.mkdirs();
            if (!mkdirs) {
                Log.e("simplenotepad", "Unable to create tmp directory");
            }
        }

        return tmp;
    }

    /*
     * Custom backgrounds are on while the export directory holds a "background" folder.
     */
    boolean isCustomBackgroundEnabled() {
        return new File(getExportDir(), "background").isDirectory();
    }

    /*
     * The files in the background folder, or null when it cannot be listed.
     */
    File[] getBackgroundImages() {
        return new File(getExportDir(), "background").listFiles();
    }

    void showShortToast(Context context, int messageId) {
        showShortToast(context, getString(messageId));
    }

    void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    void showLongToast(Context context, int messageId) {
        showLongToast(context, getString(messageId));
    }

    void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    void showErrorToast(Context context, String messageString) {
        // Prefixing "" shows "null" rather than failing when the message is null.
        Toast toast = Toast.makeText(context, "" + messageString, Toast.LENGTH_LONG);

        try {
            // Assumes the toast's default view is a ViewGroup whose first child is a TextView, and
            // tints that text orange-red. If the view is null or laid out differently, the
            // exception is logged and the toast is shown untinted.
            TextView tv = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
            tv.setTextColor(Color.rgb(0xFF, 0x45, 0));
        } catch (Exception e) {
            // don't care
            Log.d("simplenotepad", "" + e.getMessage());
        }

        toast.show();
    }

    void showErrorToast(Context context, int messageId) {
        showErrorToast(context, getString(messageId));
    }

    void showWarning(Context context, int messageId) {
        // A warning is shown as long as an error, in the toast's own colour.
        showLongToast(context, messageId);
    }

    /**
     * Removes a note's saved editor state and the settings of every widget linked to it. All of
     * this runs only when selectionStart is stored, so a note without that key keeps its other
     * keys. Widget ids are read from column 1 of the queryWidget cursor.
     */
    void clearNotePreferences(long id) {
        SharedPreferences pref = getPreferences();
        int start = pref.getInt("selectionStart_" + id, -1);
        if (start != -1) {
            SharedPreferences.Editor editor = pref.edit();
            editor.remove("selectionStart_" + id);
            editor.remove("selectionEnd_" + id);
            editor.remove("scrollY_" + id);
            editor.remove("export_path_" + id);
            editor.remove("readonly_" + id);

            Cursor cursor = null;

            try {
                cursor = getDatabase().queryWidget(id);
                while (cursor.moveToNext()) {
                    int widgetId = cursor.getInt(1);
                    editor.remove("layout_type_" + widgetId);
                    editor.remove("widget_font_size_" + widgetId);
                    editor.remove("widget_type_" + widgetId);
                }

                // Nothing is removed unless the query succeeds: an SQLException skips this commit
                // and drops every removal queued above.
                editor.commit();
            } catch (SQLException ignore) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    boolean isDropboxAddonInstalled() {
        boolean ret = false;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, and that
            // is the only case that leaves ret false.
            getPackageManager().getApplicationInfo("org.veldeza.android.simplenotepad." +
                "dropboxaddon", 0);
            ret = true;
        } catch (PackageManager.NameNotFoundException e) {
            // package not found
        }

        return ret;
    }

    int getDropboxAddonVersion() {
        // Returns -1 when the add-on is not installed, otherwise its installed versionCode.
        int versionCode = -1;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo("org.veldeza.android." +
                "simplenotepad.dropboxaddon", 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // package not found
        }

        return versionCode;
    }

    boolean isWebClippingAddonInstalled() {
        boolean ret = false;
        try {
            getPackageManager().getApplicationInfo("org.veldeza.android.simplenotepad." +
                "webclippingaddon", 0);
            ret = true;
        } catch (PackageManager.NameNotFoundException e) {
            // package not found
        }

        return ret;
    }

    /**
     * For each of three pattern keys, a stored value is kept and a missing one gets the default
     * for the device's 12- or 24-hour setting. Once a value is written, a later change of the
     * device setting no longer changes it. The auto-title pattern uses the same defaults as the
     * general date-time pattern, and each key is committed on its own.
     */
    private void updateDateFormats() {
        SharedPreferences pref = getPreferences();
        if (DateFormat.is24HourFormat(this)) {
            String datetimePattern = pref.getString("datetime_format",
                getString(R.string.date_format_24));
            pref.edit().putString("datetime_format", datetimePattern).commit();

            String reminderDatetimePattern = pref.getString("reminder_datetime_format",
                getString(R.string.reminder_date_format_24));
            pref.edit().putString("reminder_datetime_format", reminderDatetimePattern).commit();

            String autoTitleDateTimePattern = pref.getString("auto_title_datetime_format",
                getString(R.string.date_format_24));
            pref.edit().putString("auto_title_datetime_format", autoTitleDateTimePattern).commit();
        } else {
            String datetimePattern = pref.getString("datetime_format",
                getString(R.string.date_format));
            pref.edit().putString("datetime_format", datetimePattern).commit();

            String reminderDatetimePattern = pref.getString("reminder_datetime_format",
                getString(R.string.reminder_date_format));
            pref.edit().putString("reminder_datetime_format", reminderDatetimePattern).commit();

            String autoTitleDateTimePattern = pref.getString("auto_title_datetime_format",
                getString(R.string.date_format));
            pref.edit().putString("auto_title_datetime_format", autoTitleDateTimePattern).commit();
        }
    }
}
