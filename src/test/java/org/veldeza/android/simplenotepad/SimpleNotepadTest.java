/*
 * Robolectric tests that drive SimpleNotepad through its note list. Each test first seeds the
 * app's NoteDatabase and preferences, then starts the activity. It then acts through options menu
 * clicks, context menu picks, dialog buttons or list taps. Finally it checks the list rows, the
 * database, the intents started, toasts, scheduled alarms, notifications or files under the export
 * directory. After every action the helpers call idle(), which runs work queued on the main looper
 * so the asserts see its effects. waitFor polls for results that arrive later. Helpers that open
 * dialogs first call ShadowAlertDialog.reset(), so getLatestAlertDialog returns the dialog that
 * action opened.
 */
package org.veldeza.android.simplenotepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

/**
 * The jobs of the note list, each from the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleNotepadTest {
    /**
     * The Robolectric application cast to App; setUp sets it again before every test, and tests
     * write its preferences before starting the activity.
     */
    private App app;
    private NoteDatabase db;

    @Before
    public void setUp() {
        // Any code that reads the external storage state sees it as mounted; the delete and backup
        // tests expect files under app.getExportDir().
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = (App) RuntimeEnvironment.getApplication();
        db = app.getDatabase();
    }

    private SimpleNotepad start(Intent intent) {
        // setup() takes the activity through its start-up lifecycle, and idle() then runs work
        // that start-up posted, so the list has its rows before any assert.
        SimpleNotepad a = Robolectric.buildActivity(SimpleNotepad.class, intent).setup().get();
        idle();
        return a;
    }

    private SimpleNotepad start() {
        // The intent carries no extras; the tests then expect the activity to work in folder id 1.
        return start(new Intent(RuntimeEnvironment.getApplication(), SimpleNotepad.class));
    }

    private static void idle() {
        // In Robolectric's paused looper mode the main looper runs nothing by itself; idle() runs
        // every task that is due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Makes up to 250 tries 20 ms apart, about five seconds in all, and idles each time so
        // results posted back to the main thread get delivered. The final assert fails the test if
        // the condition never became true.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static int position(SimpleNotepad a, long noteId) {
        // Maps a note id to its list position by scanning the adapter's item ids, and returns -1
        // when the note is not listed.
        for (int i = 0; i < a.listView.getCount(); i++) {
            if (a.listView.getItemIdAtPosition(i) == noteId) {
                return i;
            }
        }
        return -1;
    }

    private static String title(SimpleNotepad a, int pos) {
        // Column 1 of the row's cursor holds the title; the tests compare it with the titles they
        // inserted.
        return ((Cursor) a.listView.getItemAtPosition(pos)).getString(1);
    }

    private static View row(SimpleNotepad a, long noteId) {
        // Builds a fresh row view from the adapter with no view to recycle, so it reflects the
        // cursor's current data even for a row that is not laid out.
        return a.listView.getAdapter().getView(position(a, noteId), null, a.listView);
    }

    /** The row the list shows for a note, as laid out. */
    private static View shown(SimpleNotepad a, long noteId) {
        // Unlike row, this reads the child view the list actually holds; the position is offset by
        // the first visible position, because children are indexed from the top of the screen.
        return a.listView.getChildAt(position(a, noteId) - a.listView.getFirstVisiblePosition());
    }

    private static void tap(SimpleNotepad a, long noteId) {
        int pos = position(a, noteId);
        // Passes a null view, which reaches the list's item click listener as a real tap would.
        a.listView.performItemClick(null, pos, noteId);
        idle();
    }

    /** Picks a context menu item on a note's row, as the long press would. */
    private static AlertDialog context(SimpleNotepad a, int itemId, long noteId) {
        final int pos = position(a, noteId);
        // getMenuInfo is overridden to return the position and id that a long press on the row
        // would supply; pos is final so that the anonymous class can capture it.
        RoboMenuItem item = new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, pos, noteId);
            }
        };
        // Clears earlier dialogs, so the value returned is the dialog this action opened, or null
        // if it opened none.
        ShadowAlertDialog.reset();
        a.onContextItemSelected(item);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static AlertDialog menu(SimpleNotepad a, int itemId) {
        ShadowAlertDialog.reset();
        // clickMenuItem delivers the item to the activity as an options menu selection.
        shadowOf(a).clickMenuItem(itemId);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog d, int button) {
        // getButton only returns a button once the dialog is shown, and performClick runs that
        // button's listener.
        d.getButton(button).performClick();
        idle();
    }

    private static void pick(AlertDialog d, int index) {
        // Clicks the list entry at the given index in a dialog that shows a list of items.
        shadowOf(d).clickOnItem(index);
        idle();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void browseShowsFolderInSavedOrderAndSwitchesFolder() {
        long work = db.insertFolder("Work");
        db.insertNote("b", "", 1);
        db.insertNote("A", "", 1);
        long list = db.insertNote("c", "", work, 1);
        db.insertCheckListItem(list, "x", 0, true, false, -1);
        db.insertCheckListItem(list, "y", 1, false, false, -1);
        db.insertCheckListItem(list, "z", 2, false, false, -1);
        db.setReminder(list, System.currentTimeMillis() + 3600000);
        // Saved before start, so the first load already sorts by title.
        app.getPreferences().edit().putString("sort_type", "title").commit();

        SimpleNotepad a = start();
        // The start folder also lists "c", which sits in Work, so three rows show.
        assertEquals(3, a.listView.getCount());
        assertEquals("A", title(a, 0));
        assertEquals("b", title(a, 1));
        assertEquals("c", title(a, 2));
        View r = row(a, list);
        // One of the three items ("x") was inserted with true, so the row shows checked/total as
        // 1/3.
        assertEquals("1/3", ((TextView) r.findViewById(R.id.check_items)).getText().toString());
        assertEquals("/Work", ((TextView) r.findViewById(R.id.folder)).getText().toString());
        // The reminder is set one hour ahead, so the row shows its icon.
        assertEquals(View.VISIBLE, r.findViewById(R.id.reminder_icon).getVisibility());

        // FolderView, started for a result, switches the folder.
        shadowOf(a).clickMenuItem(R.id.folders_menu);
        // The folders menu starts FolderView for a result.
        Intent folders = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(FolderView.class.getName(), folders.getComponent().getClassName());
        // Stands in for FolderView's reply: the list narrows to the note in Work, and the title
        // bar takes the "folder" extra.
        shadowOf(a).receiveResult(folders, Activity.RESULT_OK,
                new Intent().putExtra("_id", work).putExtra("folder", "Work"));
        idle();
        assertEquals(1, a.listView.getCount());
        assertEquals("Work", a.getTitle().toString());

        // A folder shortcut opens that folder.
        SimpleNotepad b = start(new Intent(app, SimpleNotepad.class).putExtra("openFolder", true)
                .putExtra("_id", work));
        // openFolder with an _id opens that folder directly at start.
        assertEquals(1, b.listView.getCount());
        assertEquals("c", title(b, 0));
    }

    @Test
    public void createStartsEditorOrChecklistInCurrentFolder() {
        SimpleNotepad a = start();
        // The main button opens the editor; folderId carries the current folder, 1 at start.
        a.mainButton.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(NoteEditor.class.getName(), i.getComponent().getClassName());
        assertEquals(1L, i.getLongExtra("folderId", -1));

        shadowOf(a).clickMenuItem(R.id.new_checklist_menu);
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(Checklist.class.getName(), i.getComponent().getClassName());
        assertEquals(1L, i.getLongExtra("folderId", -1));
    }

    @Test
    public void openStartsEditorOrChecklist() {
        long note = db.insertNote("text", "body", 1);
        long list = db.insertNote("list", "", 1, 1);
        SimpleNotepad a = start();

        tap(a, note);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(NoteEditor.class.getName(), i.getComponent().getClassName());
        assertEquals(note, i.getLongExtra("_id", -1));
        assertEquals("text", i.getStringExtra("title"));
        assertEquals(1L, i.getLongExtra("folderId", -1));

        tap(a, list);
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(Checklist.class.getName(), i.getComponent().getClassName());
        assertEquals(list, i.getLongExtra("_id", -1));
        assertEquals("list", i.getStringExtra("title"));
    }

    @Test
    public void protectedNoteAsksPasswordAndRefusesWrongOne() {
        long note = db.insertNote("secret", "body", 1);
        // Gives the note the password "pw".
        db.updateProtectedNote(note, "secret", "", "pw");
        SimpleNotepad a = start();

        ShadowAlertDialog.reset();
        tap(a, note);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.password_entry_01)).setText("bad");
        click(d, AlertDialog.BUTTON_POSITIVE);
        // A wrong password gives a toast and starts nothing.
        assertEquals(a.getString(R.string.bad_password), toast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // asked again
        d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.password_entry_01)).setText("pw");
        click(d, AlertDialog.BUTTON_POSITIVE);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(NoteEditor.class.getName(), i.getComponent().getClassName());
        assertEquals(note, i.getLongExtra("_id", -1));
        // The accepted password is handed on to the editor in the intent.
        assertEquals("pw", i.getStringExtra("password"));
    }

    @Test
    public void deleteRemovesNoteWithItemsAndArchives() throws Exception {
        // The title contains a slash, which the archive file name must not keep as a path
        // separator.
        long list = db.insertNote("Q1/Q2 goals", "", 1, 1);
        db.insertCheckListItem(list, "item", 0, false, false, -1);
        db.insertCapture(list, "/x.jpg");
        // A home screen widget for the note, which leads to the remove_widget_manually toast on
        // delete.
        db.insertWidget(list, 9, 0);
        db.setReminder(list, System.currentTimeMillis() + 3600000);
        app.getPreferences().edit().putBoolean("archive_on_delete", true).commit();
        SimpleNotepad a = start();

        // Confirms the delete dialog opened from the context menu.
        click(context(a, R.id.delete_note_cm, list), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, a.listView.getCount());
        // Deleting the note also removes its checklist items and captures.
        assertEquals(0, db.countCheckListItems(list));
        assertEquals(0, db.countCaptures(list));
        assertEquals(a.getString(R.string.remove_widget_manually), toast());
        // "/" in the title becomes "_" in the name, so "Q1/Q2 goals" is archived as "Q1_Q2
        // goals.txt".
        File archived = new File(app.getExportDir(), "archived/Q1_Q2 goals.txt");
        // The file can appear after the click returns, so the test polls for it.
        waitFor(archived::exists);
    }

    @Test
    public void colourIsStoredAndShown() {
        long note = db.insertNote("n", "", 1);
        SimpleNotepad a = start();
        // Picks entry 2 of the colour list; its value comes from R.array.colors[2], parsed as an
        // int.
        pick(context(a, R.id.color_note_cm, note), 2);
        int red = Integer.parseInt(a.getResources().getStringArray(R.array.colors)[2]);
        Cursor c = db.queryNoteById(note);
        // Column 4 of the note row stores the colour, which also becomes the row's text colour.
        assertEquals(red, c.getInt(4));
        c.close();
        assertEquals(red, ((TextView) row(a, note).findViewById(R.id.note)).getCurrentTextColor());

        // Entry 1 makes the text transparent.
        pick(context(a, R.id.color_note_cm, note), 1); // hollow
        assertEquals(Color.TRANSPARENT,
                ((TextView) row(a, note).findViewById(R.id.note)).getCurrentTextColor());
    }

    @Test
    public void sortByTitleIsSaved() throws InterruptedException {
        db.insertNote("b", "", 1);
        // The pause keeps the notes' times apart, so the date-based orders are well defined.
        Thread.sleep(5); // distinct last-change times
        db.insertNote("C", "", 1);
        Thread.sleep(5);
        db.insertNote("a", "", 1);
        SimpleNotepad a = start();
        // With no saved sort the last-changed note comes first, and "a" was inserted last.
        assertEquals("a", title(a, 0)); // newest first

        // Option 2 sorts by title ignoring case; a plain character comparison would put "C" before
        // "a".
        pick(menu(a, R.id.sort_menu), 2);
        assertEquals("a", title(a, 0));
        assertEquals("b", title(a, 1));
        assertEquals("C", title(a, 2));
        assertEquals("title", app.getPreferences().getString("sort_type", null));

        // Option 4, creation order, puts the oldest note "b" first.
        pick(menu(a, R.id.sort_menu), 4); // creation
        assertEquals("b", title(a, 0));
        pick(menu(a, R.id.sort_menu), 5); // last change
        assertEquals("a", title(a, 0));
        // Option 5, last change, is the default, so it is stored by removing sort_type.
        assertNull(app.getPreferences().getString("sort_type", null));
    }

    private AlertDialog search(SimpleNotepad a, int option, String query) {
        // The search options are entries of the sort menu's list; picking one opens a text dialog.
        AlertDialog d = menu(a, R.id.sort_menu);
        // Reset again so that the next latest dialog is the text dialog, not the menu.
        ShadowAlertDialog.reset();
        pick(d, option);
        d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.edit_text)).setText(query);
        click(d, AlertDialog.BUTTON_POSITIVE);
        return d;
    }

    @Test
    public void searchTitlesAndBodiesButNotProtectedBodies() {
        db.insertNote("Apple pie", "sugar", 1);
        db.insertNote("banana", "sugar too", 1);
        long secret = db.insertNote("secret", "sugar", 1);
        // Protects the note while keeping "sugar" in its body.
        db.updateProtectedNote(secret, "secret", "sugar", "pw");
        SimpleNotepad a = start();

        // Option 0 searches titles; "app" matches "Apple pie" regardless of case.
        search(a, 0, "app");
        assertEquals(a.getResources().getQuantityString(R.plurals.match_found, 1, 1), toast());
        assertEquals(1, a.listView.getCount());
        assertEquals("Apple pie", title(a, 0));

        search(a, 1, "sugar");
        // Option 1 searches bodies; three bodies hold "sugar", but the protected one is skipped,
        // leaving 2.
        assertEquals(a.getResources().getQuantityString(R.plurals.match_found, 2, 2), toast());
        assertEquals(2, a.listView.getCount());
        // A successful query is saved in preferences.
        assertEquals("sugar", app.getPreferences().getString("query_string", null));
    }

    @Test
    public void searchWithoutMatchOrEmptyKeepsList() {
        db.insertNote("one", "", 1);
        db.insertNote("two", "", 1);
        SimpleNotepad a = start();

        search(a, 0, "zzz");
        // No match still gives a toast with a count of 0, and the list keeps both notes.
        assertEquals(a.getResources().getQuantityString(R.plurals.match_found, 0, 0), toast());
        assertEquals(2, a.listView.getCount());

        ShadowToast.reset();
        search(a, 0, "");
        // An empty query gives no toast, and the saved query is cleared.
        assertNull(toast());
        assertNull(app.getPreferences().getString("query_string", null));
        assertEquals(2, a.listView.getCount());
    }

    @Test
    public void typingFiltersTitles() throws Exception {
        db.insertNote("Apple", "", 1);
        db.insertNote("banana", "", 1);
        SimpleNotepad a = start();
        a.listView.setFilterText("ban");
        // Android's Filter works on a worker thread, so the count changes only after polling.
        waitFor(() -> a.listView.getCount() == 1);
        assertEquals("banana", title(a, 0));
    }

    @Test
    public void moveKeepsCurrentFolder() {
        long work = db.insertFolder("Work");
        long note = db.insertNote("n", "", 1);
        db.insertNote("m", "", 1);
        SimpleNotepad a = start();

        // The move dialog lists folders by name; the test looks "Work" up by its label rather than
        // by position.
        AlertDialog d = context(a, R.id.move_note_cm, note);
        CharSequence[] items = shadowOf(d).getItems();
        int index = -1;
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals("Work")) {
                index = i;
            }
        }
        pick(d, index);
        assertEquals(1, db.countNotesInFolder(work));
        // The start folder still lists both notes; the moved one now carries the /Work label.
        assertEquals(2, a.listView.getCount());
        assertEquals("/Work", ((TextView) row(a, note).findViewById(R.id.folder)).getText().toString());
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void reminderAfterDelayRepeatsAndCancels() throws Exception {
        long note = db.insertNote("n", "", 1);
        // With repeat on, the alarm should get a repeat interval.
        app.getPreferences().edit().putBoolean("reminder_repeat", true).commit();
        SimpleNotepad a = start();

        long before = System.currentTimeMillis();
        // Option 2 sets the reminder at least 1800000 ms (30 minutes) from now.
        pick(context(a, R.id.reminder_note_cm, note), 2);
        waitFor(() -> alarms().getScheduledAlarms().size() == 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getScheduledAlarms().get(0);
        assertTrue(alarm.triggerAtTime >= before + 1800000);
        // 300000 ms, a five-minute repeat.
        assertEquals(300000L, alarm.interval);
        // The request code is the hash of the note id as a string; the same value is the
        // notification id in the notification test.
        assertEquals(("" + note).hashCode(), shadowOf(alarm.operation).getRequestCode());
        assertEquals(Reminder.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The database keeps the alarm's trigger time.
        assertEquals(alarm.triggerAtTime, db.getReminder(note));
        assertEquals(View.VISIBLE, row(a, note).findViewById(R.id.reminder_icon).getVisibility());

        // The laid-out row shows the icon too, not only a freshly built one.
        assertEquals(View.VISIBLE, shown(a, note).findViewById(R.id.reminder_icon).getVisibility());

        // Option 1 cancels: the alarm is removed, the database stores Long.MAX_VALUE, and the
        // visible icon goes.
        pick(context(a, R.id.reminder_note_cm, note), 1);
        waitFor(() -> alarms().getScheduledAlarms().isEmpty());
        assertEquals(Long.MAX_VALUE, db.getReminder(note));
        assertEquals(View.GONE, shown(a, note).findViewById(R.id.reminder_icon).getVisibility());
    }

    /** Picks the day in the reminder's date picker; the time picker keeps the present time. */
    private static void pickDay(SimpleNotepad a, long note, Calendar day) {
        AlertDialog options = context(a, R.id.reminder_note_cm, note);
        ShadowAlertDialog.reset();
        // Option 0 opens the dialog that holds the date picker.
        pick(options, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) d.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(d, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void reminderAtPickedTimeButNotInThePast() throws Exception {
        long note = db.insertNote("n", "", 1);
        SimpleNotepad a = start();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        pickDay(a, note, day);
        assertEquals(a.getString(R.string.invalid_reminder), toast());
        // Yesterday is refused with a toast, and the note keeps -1, which it had since it never
        // got a reminder.
        assertEquals(-1L, db.getReminder(note));

        day.add(Calendar.DATE, 2);
        pickDay(a, note, day);
        waitFor(() -> alarms().getScheduledAlarms().size() == 1);
        // Tomorrow at the present clock time; the minute's tolerance covers the time picker's
        // precision.
        assertTrue(Math.abs(alarms().getScheduledAlarms().get(0).triggerAtTime - day.getTimeInMillis()) < 60000);
        assertEquals(alarms().getScheduledAlarms().get(0).triggerAtTime, db.getReminder(note));
    }

    @Test
    public void reminderFiresNotificationAndFiredOneIsDismissedOnOpen() throws Exception {
        long note = db.insertNote("call", "Bob", 1);
        // A sound chosen in preferences, which the notification must use.
        app.getPreferences().edit().putString("notif_sound", "content://media/1").commit();
        SimpleNotepad a = start();
        pick(context(a, R.id.reminder_note_cm, note), 2);
        waitFor(() -> alarms().getScheduledAlarms().size() == 1);
        // Sends the alarm's pending intent as the alarm would, and idle() delivers it to Reminder.
        alarms().getScheduledAlarms().get(0).operation.send();
        idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(("" + note).hashCode());
        assertEquals("call", shadowOf(n).getContentTitle());
        assertEquals("Bob", shadowOf(n).getContentText());
        assertEquals(Uri.parse("content://media/1"), n.sound);
        // Tapping the notification leads back to this note by its id.
        assertEquals(note, shadowOf(n.contentIntent).getSavedIntent().getLongExtra("_id", -1));

        // fired: the tap offers to dismiss it first
        db.setReminder(note, System.currentTimeMillis() - 1000);
        ShadowAlertDialog.reset();
        tap(a, note);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // Confirming clears the reminder, cancels the notification and then opens the editor.
        assertEquals(Long.MAX_VALUE, db.getReminder(note));
        assertNull(shadowOf(nm).getNotification(("" + note).hashCode()));
        assertEquals(NoteEditor.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savingANoteOrChecklistMakesBackupAndKeepsMaxBackups() throws Exception {
        long note = db.insertNote("n", "", 1);
        long list = db.insertNote("l", "", 1, 1);
        // Keeps only one backup file.
        app.getPreferences().edit().putString("max_backups", "1").commit();
        File dir = new File(app.getExportDir(), "backup");
        dir.mkdirs();
        File old = new File(dir, "old.snz");
        new FileOutputStream(old).close();
        // Dates the old file far in the past, so it is the oldest and gets removed once the new
        // backup is written.
        old.setLastModified(1000);
        SimpleNotepad a = start();

        tap(a, note);
        ActivityController<NoteEditor> editor =
                Robolectric.buildActivity(NoteEditor.class, shadowOf(a).getNextStartedActivity()).setup();
        editor.get().bodyEdit.setText("changed");
        // Pausing the editor after a change saves the note, and that save writes a backup.
        editor.pause();
        idle();
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertFalse(old.exists());
        assertTrue(files[0].getName().endsWith(".snz"));
        ZipFile zip = new ZipFile(files[0]);
        // The backup is a zip that holds the database file simple_notepad.db.
        assertNotNull(zip.getEntry("simple_notepad.db"));
        zip.close();

        // Removes the first backup so the checklist's backup is counted alone.
        files[0].delete();
        tap(a, list);
        ActivityController<Checklist> checklist =
                Robolectric.buildActivity(Checklist.class, shadowOf(a).getNextStartedActivity()).setup();
        ((EditText) checklist.get().findViewById(R.id.checklist_title)).setText("list");
        checklist.pause();
        idle();
        // Saving a checklist also writes exactly one backup.
        assertEquals(1, dir.listFiles().length);
    }

    @Test
    public void settingsOpensWithFolderAndToolbarScrollsToTop() {
        db.insertNote("a", "", 1);
        db.insertNote("b", "", 1);
        db.insertNote("c", "", 1);
        SimpleNotepad a = start();
        shadowOf(a).clickMenuItem(R.id.settings_list_menu);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.class.getName(), i.getComponent().getClassName());
        assertEquals(1L, i.getLongExtra("folderId", -1));

        // The toolbar shows the range of rows on screen, here rows 1 through 3.
        assertEquals("1~3", ((TextView) a.findViewById(R.id.from_to)).getText().toString());
        a.listView.setSelection(2);
        // A click on the toolbar scrolls the list back to the first row.
        a.findViewById(R.id.toolbar).performClick();
        idle();
        assertEquals(0, a.listView.getSelectedItemPosition());
    }
}
