/*
 * Exercises the note editor the way users reach it: most tests get the editor's intent from the
 * note list, by a tap on a row or on the list's main button for a new note, then build NoteEditor
 * with it and drive its menus and dialogs. ShadowAlertDialog is reset before each action so the
 * latest dialog is the one that action opened, and the main looper is idled after each step so
 * posted work has run. Covered are saving, reverting, read-only and leaving, passwords from the
 * list, a widget, a shortcut and a reminder, reminders, search, export and archive, pictures,
 * quick inserts, voice, QR, sharing and loading a text left in the temp dir.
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
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The jobs of the text editor, each from the note list that starts it. */
@RunWith(RobolectricTestRunner.class)
public class NoteEditorTest {
    private App app;
    private NoteDatabase db;
    /**
     * Controller of the editor started last; controller.pause() runs its onPause, which saves, so
     * a pause reaches only that latest editor.
     */
    private ActivityController<NoteEditor> controller;

    @Before
    public void setUp() {
        // External storage is marked mounted so exports and archives have somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = (App) RuntimeEnvironment.getApplication();
        db = app.getDatabase();
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static void waitFor(BooleanSupplier c) throws InterruptedException {
        // Polls up to 250 times with 20 ms sleeps, about five seconds, idling the main looper each
        // round so results posted by background work get handled; fails if the condition never
        // holds.
        for (int i = 0; i < 250 && !c.getAsBoolean(); i++) { Thread.sleep(20); idle(); }
        assertTrue(c.getAsBoolean());
    }

    private NoteEditor start(Intent intent) {
        // Each start replaces controller, so later pause() calls reach this editor.
        controller = Robolectric.buildActivity(NoteEditor.class, intent).setup();
        idle();
        return controller.get();
    }

    /** The list's intent for a tap on the note, or on its main button (-1). */
    private Intent listIntent(long noteId) {
        SimpleNotepad list = Robolectric.buildActivity(SimpleNotepad.class).setup().get();
        idle();
        // For -1 the list's main button is clicked, which starts the editor for a new note.
        if (noteId == -1) {
            list.mainButton.performClick();
        }
        for (int i = 0; i < list.listView.getCount(); i++) {
            if (list.listView.getItemIdAtPosition(i) == noteId) {
                // Clicks the row whose adapter id matches the note; the view argument may be null.
                list.listView.performItemClick(null, i, noteId);
            }
        }
        idle();
        // The first activity the list started is the editor's intent.
        return shadowOf(list).getNextStartedActivity();
    }

    private NoteEditor open(long noteId) { return start(listIntent(noteId)); }

    private static AlertDialog menu(NoteEditor e, int itemId) {
        // Reset first so getLatestAlertDialog returns null when the menu item opens no dialog,
        // rather than an older dialog.
        ShadowAlertDialog.reset();
        shadowOf(e).clickMenuItem(itemId);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static AlertDialog click(AlertDialog d, int button) {
        ShadowAlertDialog.reset();
        d.getButton(button).performClick();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static AlertDialog pick(AlertDialog d, int index) {
        ShadowAlertDialog.reset();
        shadowOf(d).clickOnItem(index);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String toast() { return ShadowToast.getTextOfLatestToast(); }

    @Test
    public void editSaveLookRevertReadOnlyLeaveAndDelete() {
        long note = db.insertNote("t", "original", 1);
        app.getPreferences().edit().putString("note_text_size", "30")
                .putString("text_type", "Monospace").putInt("text_color", 0xff112233)
                .putInt("note_body_bg_color", 0xff445566).commit();
        NoteEditor e = open(note);
        float density = e.getResources().getDisplayMetrics().density;
        // The size preference is in sp, so 30 becomes 30 times the display density in pixels.
        assertEquals(30 * density, e.bodyEdit.getTextSize(), 0.01);
        assertEquals(Typeface.MONOSPACE, e.bodyEdit.getTypeface());
        assertEquals(0xff112233, e.bodyEdit.getCurrentTextColor());
        assertEquals(0xff445566, ((ColorDrawable) e.bodyEdit.getBackground()).getColor());
        e.bodyEdit.setText("changed");
        // Revert asks first; the positive answer restores the saved text.
        click(menu(e, R.id.revert_menu), AlertDialog.BUTTON_POSITIVE);
        assertEquals("original", e.getBodyText());
        click(menu(e, R.id.revert_menu), AlertDialog.BUTTON_NEGATIVE);
        // The negative answer is expected to clear the body.
        assertEquals("", e.getBodyText());
        e.bodyEdit.setText("milk and eggs");
        // Selects "and", characters 5 to 8, which the reopened editor must restore.
        e.bodyEdit.setSelection(5, 8);
        long before = System.currentTimeMillis();
        // onPause saves the body and updates the note's change time.
        controller.pause();
        assertEquals("milk and eggs", db.getNoteBody(note));
        Cursor c = db.queryNoteById(note);
        assertTrue(c.getLong(3) >= before); // last change time
        c.close();

        // reopened: cursor back, the classic view keeps the theme's background; zoom, read-only
        app.getPreferences().edit().putBoolean("note_classic_view", true).commit();
        NoteEditor r = open(note);
        assertEquals(5, r.bodyEdit.getSelectionStart());
        assertEquals(8, r.bodyEdit.getSelectionEnd());
        // In the classic view the note's own background colour is not applied, so the background
        // is not a ColorDrawable.
        assertFalse(r.bodyEdit.getBackground() instanceof ColorDrawable);
        app.getPreferences().edit().putBoolean("use_dark_bg", true).commit();
        // With the dark background preference, a fresh editor paints the body black.
        assertEquals(Color.BLACK, ((ColorDrawable) open(note).bodyEdit.getBackground()).getColor());
        shadowOf(r).clickMenuItem(R.id.text_size_menu);
        // The text size screen is started for a result; replying with fontSize 20 sets 20 sp.
        shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("fontSize", 20));
        assertEquals(20 * density, r.bodyEdit.getTextSize(), 0.01);
        shadowOf(r).clickMenuItem(R.id.read_only_menu);
        // Read-only mode takes focus away from the body.
        assertFalse(r.bodyEdit.isFocusable());
        ShadowToast.reset();
        r.bodyEdit.performClick();
        r.bodyEdit.performClick();
        // Two taps give no toast; the third shows the read-only message.
        assertNull(toast());
        r.bodyEdit.performClick();
        assertEquals(r.getString(R.string.readonly_mode), toast());

        // leave without saving
        r.bodyEdit.setText("lost");
        // Positive on the close dialog leaves without saving, so the stored text stays the one
        // saved before.
        click(menu(r, R.id.close_menu), AlertDialog.BUTTON_POSITIVE);
        assertTrue(r.isFinishing());
        controller.pause();
        assertEquals("milk and eggs", db.getNoteBody(note));

        NoteEditor b = open(note);
        // The first back press only shows a hint toast; the second finishes the editor.
        b.onBackPressed();
        assertFalse(b.isFinishing());
        assertEquals(b.getString(R.string.editor_press_back_again), toast());
        b.onBackPressed();
        assertTrue(b.isFinishing());

        // delete from the menu; a new note from the list's main button, deleted on leaving
        click(menu(open(note), R.id.delete_menu), AlertDialog.BUTTON_POSITIVE);
        // Confirming delete removes the note, so its title finds no id.
        assertEquals(-1, db.getNoteIdByTitle("t"));
        // read-only on a blank new note is not kept for the next new note
        shadowOf(open(-1)).clickMenuItem(R.id.read_only_menu);
        // Read-only set on one new note does not carry over: the next new note's body is still
        // focusable.
        assertTrue(open(-1).bodyEdit.isFocusable());
        NoteEditor n = open(-1);
        ((EditText) n.findViewById(R.id.title)).setText("new");
        n.bodyEdit.setText("text");
        // Pausing a new note with a title and text stores it as a note.
        controller.pause();
        long id = db.getNoteIdByTitle("new");
        assertEquals("text", db.getNoteBody(id));
        // The close dialog's neutral button deletes the note on leaving.
        click(menu(open(id), R.id.close_menu), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(-1, db.getNoteIdByTitle("new"));
    }

    @Test
    public void passwordSetOpenAndRemove() {
        long note = db.insertNote("secret", "hidden text", 1);
        NoteEditor e = open(note);
        AlertDialog d = menu(e, R.id.set_password_menu);
        ((EditText) d.findViewById(R.id.password1)).setText("abc");
        ((EditText) d.findViewById(R.id.password2)).setText("abd");
        click(d, AlertDialog.BUTTON_POSITIVE);
        // Mismatched entries are refused with a toast, and the note stays unprotected.
        assertEquals(e.getString(R.string.passwords_mismatch), toast());
        assertFalse(db.isProtected(note));

        d = menu(e, R.id.set_password_menu);
        ((EditText) d.findViewById(R.id.password1)).setText("abc");
        ((EditText) d.findViewById(R.id.password2)).setText("abc");
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals(e.getString(R.string.password_protected_now), toast());
        assertTrue(db.isProtected(note));
        // Once protected, the plain body column is emptied and the text lives only in the
        // encrypted body.
        assertEquals("", db.getNoteBody(note));
        assertNotNull(db.getEncryptedBody(note));
        controller.pause();

        // the list asks the password, then the editor shows the text
        SimpleNotepad list = Robolectric.buildActivity(SimpleNotepad.class).setup().get();
        idle();
        ShadowAlertDialog.reset();
        // Opening a protected note from the list asks for the password before any editor starts.
        list.openNote(note);
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.password_entry_01)).setText("abc");
        click(ask, AlertDialog.BUTTON_POSITIVE);
        // After the right password the list starts the editor, which shows the decrypted text.
        NoteEditor p = start(shadowOf(list).getNextStartedActivity());
        assertEquals("hidden text", p.getBodyText());

        click(menu(p, R.id.remove_password_menu), AlertDialog.BUTTON_POSITIVE);
        assertFalse(db.isProtected(note));
        assertNull(db.getEncryptedBody(note));
        // Removing the password writes the text back in plain and drops the encrypted body.
        assertEquals("hidden text", db.getNoteBody(note));
    }

    private static AlertDialog enter(AlertDialog ask, String password) {
        ((EditText) shadowOf(ask).getView()).setText(password);
        return click(ask, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void protectedNoteFromWidgetShortcutOrReminderAsksThePassword() throws Exception {
        long note = db.insertNote("secret", "", 1);
        // Protects the note with "pw" and stores its body encrypted under that password.
        db.updateProtectedNote(note, "secret", "", "pw");
        db.insertEncryptedBody(note, app.getCrypto().encrypt("pw", "hidden"));
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        int id = shadowOf(awm).createWidget(NoteWidget2X2.class, R.layout.note_widget);
        // Started in widget-configure mode, the list's openNote binds the note to the new widget.
        Robolectric.buildActivity(SimpleNotepad.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get().openNote(note);
        // Clicking the widget starts the editor's intent, caught from the application.
        shadowOf(awm).getViewFor(id).findViewById(R.id.layout).performClick();
        Intent widget = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(ShortcutConfig.class, new Intent().putExtra("_id", note)
                .putExtra("className", NoteEditor.class.getName()).putExtra("title", "secret"))
                .setup().get().findViewById(R.id.ok_btn).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // Reminder's receiver posts a notification whose id is the note id's string hash; its
        // content intent is the third way in.
        new Reminder().onReceive(app, new Intent(app, Reminder.class).putExtra("_id", note));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent reminder = shadowOf(shadowOf(nm).getNotification(("" + note).hashCode()).contentIntent)
                .getSavedIntent();

        for (Intent intent : new Intent[] {widget, shortcut, reminder}) {
            ShadowAlertDialog.reset();
            NoteEditor e = start(intent);
            // A wrong password gives a toast and a fresh dialog, which then takes the right one.
            AlertDialog again = enter(ShadowAlertDialog.getLatestAlertDialog(), "bad");
            assertEquals(e.getString(R.string.bad_password), toast());
            enter(again, "pw");
            assertEquals("hidden", e.getBodyText());
        }
        // a later save stays encrypted
        controller.get().bodyEdit.setText("new");
        controller.pause();
        // The plain column stays empty, and the new text decrypts from the encrypted body.
        assertEquals("", db.getNoteBody(note));
        assertEquals("new", app.getCrypto().decrypt("pw", db.getEncryptedBody(note)));
    }

    @Test
    public void reminderAfterDelayAndRefusedInThePast() throws Exception {
        long note = db.insertNote("call", "", 1);
        NoteEditor e = open(note);
        long before = System.currentTimeMillis();
        // Item 2 of the reminder menu is a fixed delay; the bounds check half an hour, 1800000 ms,
        // after the pick.
        pick(menu(e, R.id.reminder_menu), 2);
        String label = e.getResources().getStringArray(R.array.reminders)[2];
        assertEquals(e.getString(R.string.reminder_fires, label), toast());
        long time = db.getReminder(note);
        assertTrue(time >= before + 1800000 && time <= System.currentTimeMillis() + 1800000);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm may be set after the pick returns, so this waits for it.
        waitFor(() -> alarms.getScheduledAlarms().size() == 1);
        // One alarm, at the stored time, aimed at the Reminder receiver.
        assertEquals(time, alarms.getScheduledAlarms().get(0).triggerAtTime);
        assertEquals(Reminder.class.getName(), shadowOf(alarms.getScheduledAlarms().get(0).operation)
                .getSavedIntent().getComponent().getClassName());

        // Item 0 opens a date picker.
        AlertDialog picker = pick(menu(e, R.id.reminder_menu), 0);
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2001, 0, 1);
        click(picker, AlertDialog.BUTTON_POSITIVE);
        assertEquals(e.getString(R.string.invalid_reminder), toast());
        assertEquals(time, db.getReminder(note));
    }

    @Test
    public void findPlainRegexCaseAndWrap() {
        // The text holds "a.b" at 0, "A.B" at 4 and "axb" at 8.
        long note = db.insertNote("t", "a.b A.B axb", 1);
        NoteEditor e = open(note);
        AlertDialog d = menu(e, R.id.find_menu);
        ((EditText) d.findViewById(R.id.search_text)).setText("a.b");
        click(d, AlertDialog.BUTTON_POSITIVE);
        // A plain search ignoring case matches at 0 and 4, so the label reads "1/2" and then
        // "2/2".
        assertEquals("1/2", e.indexLabel.getText().toString());
        assertEquals(0, e.bodyEdit.getSelectionStart());
        e.nextButton.performClick();
        assertEquals("2/2", e.indexLabel.getText().toString());
        assertEquals(4, e.bodyEdit.getSelectionStart());
        // Next on the last match wraps to the first, and back on the first wraps to the last.
        e.nextButton.performClick();
        assertEquals("1/2", e.indexLabel.getText().toString());
        e.backButton.performClick();
        assertEquals("2/2", e.indexLabel.getText().toString());
        // The last query is kept in preferences.
        assertEquals("a.b", app.getPreferences().getString("note_query_string", null));

        d = menu(e, R.id.find_menu);
        ((CheckBox) d.findViewById(R.id.case_sensitive)).setChecked(true);
        click(d, AlertDialog.BUTTON_POSITIVE);
        // Case-sensitive, the same query matches only "a.b" at 0.
        assertEquals("1/1", e.indexLabel.getText().toString());

        d = menu(e, R.id.find_menu);
        ((EditText) d.findViewById(R.id.search_text)).setText("a.b");
        // The neutral button runs a second kind of search, expected here to find two matches and
        // keep their starts in highlightStarts.
        click(d, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("1/2", e.indexLabel.getText().toString());
        assertEquals(2, e.highlightStarts.size());

        d = menu(e, R.id.find_menu);
        ((EditText) d.findViewById(R.id.search_text)).setText(".");
        click(d, AlertDialog.BUTTON_NEUTRAL);
        // A lone "." is refused with a toast.
        assertEquals(e.getString(R.string.dot_is_not_allowed), toast());
    }

    @Test
    public void exportOnSaveAndArchive() throws Exception {
        // The "w" newline type makes exports use "\r\n".
        app.getPreferences().edit().putString("newline_type", "w").commit();
        long note = db.insertNote("Plan", "one", 1);
        NoteEditor e = open(note);
        e.bodyEdit.setText("one\ntwo");
        controller.pause();
        File file = new File(app.getExportDir(), "auto_exported/Plan.txt");
        // Export runs off the main thread; "one\r\ntwo" is 3 + 2 + 3 = 8 bytes, so waiting for
        // that length waits for the finished file.
        waitFor(() -> file.length() == 8);
        assertEquals("one\r\ntwo", new FileUtils().readFileToString(file));
        // The export path is stored under a key holding the note id.
        assertEquals(file.getPath(), app.getPreferences().getString("export_path_" + note, null));

        NoteEditor a = open(note);
        click(menu(a, R.id.archive_menu), AlertDialog.BUTTON_POSITIVE);
        // Archiving copies the text into archived/ under the title, finishes the editor and
        // deletes the note.
        File archived = new File(app.getExportDir(), "archived/Plan.txt");
        assertEquals("one\r\ntwo", new FileUtils().readFileToString(archived));
        assertTrue(a.isFinishing());
        assertEquals(-1, db.getNoteIdByTitle("Plan"));

        // a second note of that title, exported on save, is archived under the next free name
        long second = db.insertNote("Plan", "", 1);
        open(second).bodyEdit.setText("two");
        controller.pause();
        waitFor(() -> app.getPreferences().contains("export_path_" + second));
        click(menu(open(second), R.id.archive_menu), AlertDialog.BUTTON_POSITIVE);
        // Plan.txt is already taken in archived/, so the second note goes to "Plan (2).txt".
        File next = new File(app.getExportDir(), "archived/Plan (2).txt");
        assertEquals("two", new FileUtils().readFileToString(next));
    }

    @Test
    public void attachPictureShowAndRemove() throws Exception {
        long note = db.insertNote("pics", "", 1);
        File photo = new File(app.getExportDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // ShortcutTest's content provider serves this file and is registered under authority
        // "media", so the gallery URI below resolves to it.
        ShortcutTest.Media.picture = photo;
        Robolectric.setupContentProvider(ShortcutTest.Media.class, "media");

        NoteEditor e = open(note);
        // Item 1 of the attach menu opens the gallery for a result.
        pick(menu(e, R.id.attach_menu), 1);
        Intent gallery = shadowOf(e).getNextStartedActivityForResult().intent;
        shadowOf(e).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        idle();
        assertEquals(1, db.countCaptures(note));
        assertEquals(View.VISIBLE, e.attachmentDrawer.getVisibility());

        NoteEditor again = open(note);
        again.attachmentDrawer.open();
        assertTrue(again.drawerOpen);
        LinearLayout thumbs = (LinearLayout) again.findViewById(R.id.thumbnails);
        assertEquals(1, thumbs.getChildCount());
        // The long press registers the thumbnail's context menu; its remove item is picked next.
        thumbs.getChildAt(0).performLongClick();
        ShadowAlertDialog.reset();
        again.onContextItemSelected(new RoboMenuItem(R.id.remove_attachment_menu));
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, db.countCaptures(note));
        // With no capture left, the drawer is hidden.
        assertEquals(View.GONE, again.attachmentDrawer.getVisibility());
    }

    @Test
    public void quickInsertAddInsertDelete() throws Exception {
        long note = db.insertNote("t", "", 1);
        NoteEditor e = open(note);
        // Positive on the quick-insert list opens a dialog for a new entry.
        AlertDialog add = click(menu(e, R.id.quick_insert_menu), AlertDialog.BUTTON_POSITIVE);
        EditText input = (EditText) shadowOf(add).getView();
        input.setText("foo");
        AlertDialog list = click(add, AlertDialog.BUTTON_POSITIVE);
        File clip = new File(app.getExportDir(), "clipboard.txt");
        // Entries are kept one per line in clipboard.txt.
        assertEquals("foo\n", new FileUtils().readFileToString(clip));

        ListView lv = (ListView) shadowOf(list).getView();
        // The list has one row more than its single entry; row 1 is "foo", which a click inserts
        // into the body.
        assertEquals(2, lv.getCount());
        lv.performItemClick(null, 1, 1);
        idle();
        assertEquals("foo", e.getBodyText());

        lv = (ListView) shadowOf(menu(e, R.id.quick_insert_menu)).getView();
        lv.measure(0, 0);
        // Laid out so the list has child views that can take the context menu.
        lv.layout(0, 0, 100, 1000);
        ContextMenuBuilder cm = new ContextMenuBuilder(e);
        lv.showContextMenuForChild(lv.getChildAt(1));
        lv.createContextMenu(cm);
        // The row's context menu holds one item, deleting the entry, which empties the file.
        assertEquals(1, cm.size());
        cm.performItemAction(cm.getItem(0), 0);
        idle();
        assertEquals("", new FileUtils().readFileToString(clip));
    }

    @Test
    public void voiceQrShareLinksAndLoadFile() throws Exception {
        long note = db.insertNote("memo", "see http://x.org", 1);
        NoteEditor e = open(note);
        // With the cursor at 0, the voice text goes in before the existing text.
        e.bodyEdit.setSelection(0);
        shadowOf(e).clickMenuItem(R.id.voice_input_menu);
        Intent speech = shadowOf(e).getNextStartedActivityForResult().intent;
        shadowOf(e).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("buy milk "))));
        idle();
        // Item 0 of the choices inserts the text capitalised.
        pick(ShadowAlertDialog.getLatestAlertDialog(), 0);
        assertEquals("Buy milk see http://x.org", e.getBodyText());
        // A further speech request is expected to have been started after the pick.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH,
                shadowOf(e).getNextStartedActivityForResult().intent.getAction());

        // QR code result to the clipboard
        shadowOf(e).clickMenuItem(R.id.scan_qrcode_menu);
        Intent scan = shadowOf(e).getNextStartedActivityForResult().intent;
        shadowOf(e).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "xyz"));
        idle();
        // Confirming copies the scanned text to the clipboard.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("xyz", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(e.getString(R.string.qrcode_scanned), toast());

        // Drops earlier started intents so the next one read is the share chooser.
        shadowOf(e).clearNextStartedActivities();
        click(menu(e, R.id.share_menu), AlertDialog.BUTTON_POSITIVE);
        // The chooser wraps an ACTION_SEND carrying the body.
        Intent share = shadowOf(e).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(e.getBodyText(), share.getStringExtra(Intent.EXTRA_TEXT));

        // Item 1 of the reminder menu opens LinkifyDialogMaterial for the note's title.
        pick(menu(e, R.id.reminder_menu), 1);
        Intent links = shadowOf(e).getNextStartedActivity();
        assertEquals(LinkifyDialogMaterial.class.getName(), links.getComponent().getClassName());
        assertEquals("memo", links.getStringExtra("title"));

        // a text left for the note is loaded, or dropped
        File left = new File(app.getTmpDir(), "memo".hashCode() + "");
        new FileUtils().writeStringToFile("loaded", left);
        NoteEditor l = open(note);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // Positive loads the text and deletes the file.
        assertEquals("loaded", l.getBodyText());
        assertFalse(left.exists());
        new FileUtils().writeStringToFile("dropped", left);
        NoteEditor k = open(note);
        // Negative drops the text: the file is deleted and the body is not replaced.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(left.exists());
        assertFalse(k.getBodyText().equals("dropped"));
    }
}
