/*
 * Drives the Checklist activity under Robolectric as a user would. Each test seeds notes and items
 * straight into the app's NoteDatabase, opens a checklist through the intent the note list fires
 * on a row tap or through a hand-built intent, and acts through menus, context menus, dialogs and
 * touch events. It then leaves and compares what the screen shows with what the database holds.
 * Both shown and stored write items as comma-joined text with "+" before checked ones, so a single
 * string checks either side. The controller field is set by start and torn down by leave and by
 * some tests, so a checklist must be started before it is left.
 */
package org.veldeza.android.simplenotepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The jobs of the checklist screen: a checklist made through the App's NoteDatabase is opened
 * from the note list, with the intent the list builds.
 */
@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {
    private App app;
    private NoteDatabase db;
    /**
     * Holds the last checklist built by start; leave pauses, stops and destroys the activity
     * through it.
     */
    private ActivityController<Checklist> controller;

    @Before
    public void setUp() {
        // The export test writes under app.getExportDir(), so external storage is reported as
        // mounted before each test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = (App) RuntimeEnvironment.getApplication();
        db = app.getDatabase();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted UI work and newly shown dialogs are
        // in place before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 250 times, 20 ms apart, which is about five seconds, and idles the looper
        // each round so work posted back from background threads can run. The final assertion
        // makes a timeout fail the test.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private long checklist(String title, String... items) {
        // The checklist tests later read 1 from column 8 of a note created this way.
        long id = db.insertNote(title, "", 1, 1);
        for (int i = 0; i < items.length; i++) {
            // "+x" is a checked item
            boolean checked = items[i].startsWith("+");
            // Positions start at 1 and follow the argument order, e.g. ("S", "milk", "+bread")
            // stores milk unchecked at position 1 and bread checked at position 2.
            db.insertCheckListItem(id, items[i].substring(checked ? 1 : 0), i + 1, checked, false, -1);
        }
        return id;
    }

    /** The intent the list builds for a tap on the row. */
    private Intent tap(long noteId) {
        ActivityController<SimpleNotepad> c = Robolectric.buildActivity(SimpleNotepad.class).setup();
        SimpleNotepad list = c.get();
        idle();
        // Only the row whose item id equals noteId is clicked; if no row matches, nothing starts
        // and the returned intent is null.
        for (int i = 0; i < list.listView.getCount(); i++) {
            if (list.listView.getItemIdAtPosition(i) == noteId) {
                list.listView.performItemClick(null, i, noteId);
            }
        }
        idle();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The list is torn down once its intent is captured, so each tap builds a fresh list from
        // the current database.
        c.pause().stop().destroy();
        return intent;
    }

    private Checklist start(Intent intent) {
        controller = Robolectric.buildActivity(Checklist.class, intent).setup();
        idle();
        return controller.get();
    }

    private Checklist open(long noteId) {
        Intent i = tap(noteId);
        // Checks that the list routes this note to Checklist rather than to another editor.
        assertEquals(Checklist.class.getName(), i.getComponent().getClassName());
        return start(i);
    }

    /** Back twice, as the user leaves; the pause saves. */
    private void leave(Checklist a) {
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.checklist_press_back_again), ShadowToast.getTextOfLatestToast());
        // The first back press only shows the toast and leaves the activity running; the second
        // one finishes it.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // The stored() assertions that follow leave() in the tests rely on the pause in this
        // teardown having saved the list.
        controller.pause().stop().destroy();
        idle();
    }

    private static CheckItemAdapter adapter(Checklist a) {
        return (CheckItemAdapter) a.listView.getAdapter();
    }

    /** Shown items, "+" marks checked ones. */
    private static String shown(Checklist a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter(a).getCount(); i++) {
            SearchQuery sq = adapter(a).getEntryAt(i);
            sb.append(sb.length() == 0 ? "" : ",").append(sq.isChecked() ? "+" : "").append(sq.getText());
        }
        return sb.toString();
    }

    /** Stored items in pos order. */
    private String stored(long noteId) {
        StringBuilder sb = new StringBuilder();
        Cursor c = db.queryCheckListItems(noteId);
        while (c.moveToNext()) {
            // Column 2 holds the checked flag and column 3 the text, e.g. "+a,b" for a checked a
            // followed by an unchecked b.
            sb.append(sb.length() == 0 ? "" : ",").append(c.getInt(2) == 1 ? "+" : "").append(c.getString(3));
        }
        c.close();
        return sb.toString();
    }

    private static AlertDialog menu(Checklist a, int itemId) {
        // Clearing the recorded dialogs makes getLatestAlertDialog return the one this menu
        // opened, or null when the item opens none.
        ShadowAlertDialog.reset();
        shadowOf(a).clickMenuItem(itemId);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static AlertDialog context(Checklist a, int itemId, final int pos) {
        // Supplies the AdapterContextMenuInfo that a long press on row pos would give, with both
        // position and id set to pos; the activity reads the target row from it.
        RoboMenuItem item = new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, pos, pos);
            }
        };
        ShadowAlertDialog.reset();
        a.onContextItemSelected(item);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types into the text dialog, then OK. */
    private static void enter(AlertDialog d, String text) {
        ((EditText) shadowOf(d).getView()).setText(text);
        // The text is set before OK so the positive handler finds it in the dialog's EditText.
        press(d, AlertDialog.BUTTON_POSITIVE);
    }

    /** The add button, then the text dialog. */
    private static void add(Checklist a, String text) {
        a.findViewById(R.id.add_item_button).performClick();
        idle();
        // The add button only opens the text dialog; the item is added when OK is pressed in
        // enter.
        enter(ShadowAlertDialog.getLatestAlertDialog(), text);
    }

    private static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
    }

    private static void pick(AlertDialog d, int index) {
        shadowOf(d).clickOnItem(index);
        idle();
    }

    private static View row(Checklist a, int pos) {
        // A null convertView forces a new row built from the adapter's current state, without any
        // layout pass.
        return adapter(a).getView(pos, null, a.listView);
    }

    private static void touch(Checklist a, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        // Only DOWN goes through onInterceptTouchEvent first, as a real dispatch would, so the
        // list can start a drag; MOVE and UP go to onTouchEvent alone.
        if (action == MotionEvent.ACTION_DOWN) {
            a.listView.onInterceptTouchEvent(e);
        }
        a.listView.onTouchEvent(e);
        e.recycle();
        idle();
    }

    @Test
    public void itemsAreLoadedEditedAndStoredInOrder() {
        long id = checklist("Shopping", "milk", "+bread", "eggs");
        // These prefs are written before opening the checklist, which reads them when it starts;
        // sizes are given in sp and checked in pixels, e.g. 30 becomes 30 times scaledDensity.
        app.getPreferences().edit().putBoolean("checklist_number", true)
                .putString("checklist_text_size", "24").putString("checklist_text_type", "Monospace")
                .putInt("checklist_text_color", 0xff00ff00).putString("checklist_title_text_size", "30")
                .putInt("checklist_bg_color", 0xff112233).commit();
        Checklist a = open(id);
        assertEquals("Shopping", a.getTitleText());
        TextView title = (TextView) a.findViewById(R.id.checklist_title);
        assertEquals(30 * a.getResources().getDisplayMetrics().scaledDensity, title.getTextSize(), 0.01);
        assertEquals(0xff112233,
                ((ColorDrawable) a.findViewById(R.id.checklist_layout).getBackground()).getColor());
        assertEquals("milk,+bread,eggs", shown(a));

        // numbering, font, size and colour from the checklist_* prefs
        CheckedTextView label = (CheckedTextView) row(a, 1).findViewById(R.id.label);
        // Numbering is 1-based, so row 1 reads "2. bread".
        assertEquals("2. bread", label.getText().toString());
        assertTrue(label.isChecked());
        assertEquals(Typeface.MONOSPACE, label.getTypeface());
        assertEquals(24 * a.getResources().getDisplayMetrics().scaledDensity, label.getTextSize(), 0.01);
        assertEquals(0xff00ff00, ((TextView) row(a, 0).findViewById(R.id.label)).getCurrentTextColor());

        // add, rename, check, strike, priority lane
        add(a, "butter");
        enter(context(a, R.id.rename_item_cm, 0), "oat milk");
        // Clicking row 2 checks eggs; strike then marks bread, and priority_1_cm marks butter,
        // whose lane shows 0xffff6600.
        a.listView.performItemClick(null, 2, 2);
        context(a, R.id.strike_item_cm, 1);
        context(a, R.id.priority_1_cm, 3);
        assertEquals("oat milk,+bread,+eggs,butter", shown(a));
        label = (CheckedTextView) row(a, 1).findViewById(R.id.label);
        assertTrue((label.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(0xffff6600, ((ColorDrawable) row(a, 3).findViewById(R.id.priority).getBackground()).getColor());

        // drag the last row by its grabber to the top, then row 2 out to the right
        a.listView.layout(0, 0, 480, 800);
        int h = a.listView.getChildAt(0).getHeight();
        touch(a, MotionEvent.ACTION_DOWN, 5, 3 * h + h / 2);
        touch(a, MotionEvent.ACTION_MOVE, 5, h / 2);
        touch(a, MotionEvent.ACTION_UP, 5, h / 2);
        assertEquals("butter,oat milk,+bread,+eggs", shown(a));
        touch(a, MotionEvent.ACTION_DOWN, 5, h + h / 2);
        touch(a, MotionEvent.ACTION_UP, 200, h + h / 2); // short of 2/3 of the width: a drop
        assertEquals("butter,oat milk,+bread,+eggs", shown(a));
        touch(a, MotionEvent.ACTION_DOWN, 5, h + h / 2);
        // 470 of a 480-pixel width is past two thirds (320), so oat milk in row 1 is removed,
        // while 200 in the step above only dropped it back in place.
        touch(a, MotionEvent.ACTION_UP, 470, h + h / 2);
        assertEquals("butter,+bread,+eggs", shown(a));

        leave(a);
        assertEquals("butter,+bread,+eggs", stored(id));
        Cursor c = db.queryCheckListItems(id);
        c.moveToFirst();
        // Butter is now first; it got priority_1_cm above, and column 5 reads 0 for it.
        assertEquals(0, c.getInt(5)); // priority
        c.moveToNext();
        // Bread is second, struck above, and its column 4 is 1.
        assertEquals(1, c.getInt(4)); // striked
        c.close();
    }

    @Test
    public void emptyItemTextIsIgnored() {
        Checklist a = open(checklist("List", "a"));
        // Neither an empty new item nor an empty rename changes the list.
        add(a, "");
        enter(context(a, R.id.rename_item_cm, 0), "");
        assertEquals("a", shown(a));
    }

    @Test
    public void sortByCheckedPriorityAndText() {
        long id = checklist("List");
        // The last argument differs per item: b 0, C -1, a 2.
        db.insertCheckListItem(id, "b", 1, true, false, 0);
        db.insertCheckListItem(id, "C", 2, false, false, -1);
        db.insertCheckListItem(id, "a", 3, false, false, 2);
        Checklist a = open(id);
        // Option 0 puts the unchecked C and a, in position order, ahead of the checked b. Option 1
        // orders by that last argument, 0 then 2 then -1 last. Option 2 orders by text ignoring
        // case.
        pick(menu(a, R.id.sort_checklist_menu), 0);
        assertEquals("C,a,+b", shown(a));
        pick(menu(a, R.id.sort_checklist_menu), 1);
        assertEquals("+b,a,C", shown(a));
        pick(menu(a, R.id.sort_checklist_menu), 2);
        assertEquals("a,+b,C", shown(a));
        leave(a);
        // After leaving, the stored positions follow the last sort.
        assertEquals("a,+b,C", stored(id));
    }

    @Test
    public void checkedItemsMoveToAnotherOrANewChecklistOrAreDeleted() {
        long home = checklist("Home", "+x", "y", "+z");
        long other = checklist("Other", "o");
        Checklist a = open(home);

        AlertDialog d = menu(a, R.id.move_checked_menu);
        // OK stays disabled until a target is picked; index 0 is a new checklist and index 1 is
        // "Other".
        assertFalse(d.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        pick(d, 1); // "Other"
        assertTrue(d.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("y", shown(a));
        // Moved items are added after the target's own item "o", in their original order.
        assertEquals("o,+x,+z", stored(other));
        assertEquals("y", stored(home));

        // to a new checklist, named through the text dialog
        a.listView.performItemClick(null, 0, 0);
        d = menu(a, R.id.move_checked_menu);
        pick(d, 0);
        // OK opens the naming dialog; clearing the recorded dialogs first makes it the latest one.
        ShadowAlertDialog.reset();
        press(d, AlertDialog.BUTTON_POSITIVE);
        enter(ShadowAlertDialog.getLatestAlertDialog(), "Later");
        long later = db.getNoteIdByTitle("Later");
        assertEquals("+y", stored(later));
        assertEquals("", stored(home));

        // delete them
        Checklist b = open(other);
        d = menu(b, R.id.delete_checked_menu);
        // "Other" now holds the checked x and z moved in above, so deleting them leaves only "o".
        pick(d, 0);
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("o", shown(b));
        leave(b);
        assertEquals("o", stored(other));
    }

    @Test
    public void saveOnLeavingSaveAsNewAndLeaveWithoutSaving() {
        long id = checklist("Todo", "+a", "b");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // A 2x2 widget bound to the note with layout_type 0 is redrawn from the saved items when
        // the checklist is left.
        int wid = widgets.createWidget(NoteWidget2X2.class, R.layout.note_widget);
        db.insertWidget(id, wid, 0xffffffff);
        app.getPreferences().edit().putInt("layout_type_" + wid, 0).commit();

        Checklist a = open(id);
        ((EditText) a.findViewById(R.id.checklist_title)).setText("Todo today");
        add(a, "c");
        leave(a);
        assertEquals("Todo today", db.getNoteTitle(id));
        assertEquals("+a,b,c", stored(id));
        // Checked items are prefixed with the check-mark box and unchecked ones with the blank
        // box, one per line.
        assertEquals("[\u2713] a\n[\u3000] b\n[\u3000] c\n",
                ((TextView) widgets.getViewFor(wid).findViewById(R.id.widget_body_left)).getText().toString());

        // the list's badge shows checked/total
        SimpleNotepad list = Robolectric.buildActivity(SimpleNotepad.class).setup().get();
        idle();
        View r = list.listView.getAdapter().getView(0, null, list.listView);
        // The badge counts one checked item out of three.
        assertEquals("1/3", ((TextView) r.findViewById(R.id.check_items)).getText().toString());

        // save as new: the copy is edited from then on
        a = open(id);
        menu(a, R.id.save_as_new_menu);
        // Save as new switches the open activity to the copy's id, so later saves land on the
        // copy.
        long copy = a.noteId;
        assertTrue(copy != id);
        Cursor c = db.queryNoteById(copy);
        assertEquals("Todo today", c.getString(1));
        // Column 8 reads 1, as it does for notes made by checklist().
        assertEquals(1, c.getInt(8));
        c.close();
        assertEquals("+a,b,c", stored(copy));

        // leave without saving
        a.listView.performItemClick(null, 1, 1);
        // Row 1 was toggled, but the neutral button finishes without saving, so the copy still
        // stores b unchecked.
        press(menu(a, R.id.close_checklist_menu), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(a.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("+a,b,c", stored(copy));

        // save and close
        a = open(copy);
        a.listView.performItemClick(null, 1, 1);
        // The positive button saves before finishing, so the toggled b is now stored checked.
        press(menu(a, R.id.close_checklist_menu), AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        assertEquals("+a,+b,c", stored(copy));

        // a new checklist, from the menu of the list showing a folder
        long folder = db.insertFolder("Work");
        // A list opened with openFolder and a folder id starts new checklists inside that folder,
        // which shows in column 6 of the created note.
        list = Robolectric.buildActivity(SimpleNotepad.class,
                new Intent().putExtra("openFolder", true).putExtra("_id", folder)).setup().get();
        shadowOf(list).clickMenuItem(R.id.new_checklist_menu);
        a = start(shadowOf(list).getNextStartedActivity());
        ((EditText) a.findViewById(R.id.checklist_title)).setText("New");
        add(a, "first");
        leave(a);
        long created = db.getNoteIdByTitle("New");
        c = db.queryNoteById(created);
        assertEquals(folder, c.getLong(6));
        assertEquals(1, c.getInt(8));
        c.close();
        assertEquals("first", stored(created));
    }

    @Test
    public void exportWritesTextToAutoExportedAndArchived() throws Exception {
        long id = checklist("Export", "+a", "b");
        File dir = new File(app.getExportDir(), "auto_exported");
        dir.mkdirs();
        // An existing Export.txt takes the plain name, so the automatic export on leaving writes
        // "Export (2).txt".
        Files.write(new File(dir, "Export.txt").toPath(), "older".getBytes("UTF-8"));

        Checklist a = open(id);
        a.listView.performItemClick(null, 1, 1);
        leave(a);
        File file = new File(dir, "Export (2).txt");
        // The export finishes off the main thread, so the test waits for the file and then for the
        // toast naming it.
        waitFor(file::exists);
        String toast = a.getString(R.string.exported_as, "Export (2).txt");
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[\u2713] a\n[\u2713] b\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // The path of the written file is kept under export_path_ followed by the note id.
        assertEquals(file.getPath(), app.getPreferences().getString("export_path_" + id, null));

        Checklist b = open(id);
        menu(b, R.id.archive_checklist_menu);
        assertEquals(b.getString(R.string.archived), ShadowToast.getTextOfLatestToast());
        File archived = new File(app.getExportDir(), "archived/Export.txt");
        waitFor(archived::exists);
        // The archived copy ends with a summary line: 2 of 2 items checked, 100%.
        assertEquals("[\u2713] a\n[\u2713] b\n\n(2/2 100%)",
                new String(Files.readAllBytes(archived.toPath()), "UTF-8"));
    }

    @Test
    public void protectedChecklistOpensOnlyWithItsPassword() {
        long id = checklist("Secret", "hidden");
        db.updateProtectedNote(id, "Secret", "", "pw");

        // the list asks the password and passes it on
        SimpleNotepad list = Robolectric.buildActivity(SimpleNotepad.class).setup().get();
        idle();
        ShadowAlertDialog.reset();
        // Tapping the protected row opens a password dialog; with the right password the list
        // starts the checklist.
        list.listView.performItemClick(null, 0, id);
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.password_entry_01)).setText("pw");
        press(d, AlertDialog.BUTTON_POSITIVE);
        Checklist a = start(shadowOf(list).getNextStartedActivity());
        assertEquals("hidden", shown(a));

        // without it (shortcut, widget) the checklist asks; a wrong one is refused
        ShadowAlertDialog.reset();
        Checklist b = start(new Intent(app, Checklist.class).putExtra("_id", id).putExtra("isShortcut", true));
        // An intent without a password shows no items and asks for one in a text dialog.
        assertEquals("", shown(b));
        enter(ShadowAlertDialog.getLatestAlertDialog(), "bad");
        d = ShadowAlertDialog.getLatestAlertDialog();
        // A wrong password brings up a message dialog; its OK opens the password dialog again.
        assertEquals(b.getString(R.string.bad_password), shadowOf(d).getMessage().toString());
        assertEquals("", shown(b));
        press(d, AlertDialog.BUTTON_POSITIVE);
        enter(ShadowAlertDialog.getLatestAlertDialog(), "pw");
        assertEquals("hidden", shown(b));
    }

    @Test
    public void voiceInputSetsTitleAndTempFileIsRemoved() throws Exception {
        long id = checklist("", "a");
        Checklist a = open(id);
        shadowOf(a).clickMenuItem(R.id.voice_input_menu);
        Intent voice = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        ShadowAlertDialog.reset();
        // The recognizer's candidates are offered in a dialog; picking "groceries" makes the title
        // "Groceries", with its first letter capitalised.
        shadowOf(a).receiveResult(voice, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("groceries", "grocery"))));
        idle();
        pick(ShadowAlertDialog.getLatestAlertDialog(), 0);
        assertEquals("Groceries", a.getTitleText());
        // recognition goes on
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH,
                shadowOf(a).getNextStartedActivityForResult().intent.getAction());

        // A file named after the title's hashCode in the tmp dir must be gone shortly after
        // leaving; the check waits because the deletion is not immediate.
        File tmp = new File(app.getTmpDir(), "Groceries".hashCode() + "");
        tmp.createNewFile();
        leave(a);
        assertEquals("Groceries", db.getNoteTitle(id));
        waitFor(() -> !tmp.exists());
    }
}
