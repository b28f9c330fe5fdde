package org.veldeza.android.simplenotepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * App start-up: legacy reminder_<id> prefs move into the database once, versionCodeInstalled is
 * recorded, and the default date formats are written.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startUpMovesRemindersOnceAndWritesDefaults() {
        App app = (App) RuntimeEnvironment.getApplication();
        NoteDatabase db = app.getDatabase();
        long id = db.insertNote("t", "b", 1);
        SharedPreferences prefs = app.getPreferences();
        android.provider.Settings.System.putString(app.getContentResolver(), android.provider.Settings.System.TIME_12_24, "12");
        prefs.edit().putLong("reminder_" + id, 1234567L).remove("versionCodeInstalled")
                .remove("datetime_format").remove("reminder_datetime_format")
                .remove("auto_title_datetime_format").commit();

        app.onCreate();

        assertEquals(1234567L, db.getReminder(id));
        assertFalse(prefs.contains("reminder_" + id));
        assertNotEquals(-1, prefs.getInt("versionCodeInstalled", -1));
        // 12-hour time: the list's date and the auto title take the plain date pattern
        assertEquals(app.getString(R.string.date_format), prefs.getString("datetime_format", null));
        assertEquals(app.getString(R.string.reminder_date_format), prefs.getString("reminder_datetime_format", null));
        assertEquals(app.getString(R.string.date_format), prefs.getString("auto_title_datetime_format", null));

        // a second start keeps what the user and the database have now
        db.setReminder(id, 99L);
        prefs.edit().putInt("versionCodeInstalled", 7).putString("datetime_format", "yyyy").commit();
        app.onCreate();
        assertEquals(99L, db.getReminder(id));
        assertEquals(7, prefs.getInt("versionCodeInstalled", -1));
        assertEquals("yyyy", prefs.getString("datetime_format", null));
    }
}
