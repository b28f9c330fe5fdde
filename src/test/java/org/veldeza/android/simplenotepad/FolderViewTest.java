/*
 * Drives the folder screen as the note list opens it: each test starts SimpleNotepad, clicks its
 * folders menu, checks that FolderView was started for a result and builds FolderView with that
 * same intent. Helpers read the list rows by the name in cursor column 1, replay a long-press
 * context menu and answer the latest text dialog. Tests cover creating, renaming, deleting and
 * picking folders, the result handed back to the list, blank and duplicate names, and the
 * wallpaper, picture and theme backgrounds. A shadow WallpaperManager supplies the wallpaper
 * through a static field that setUp clears.
 */
package org.veldeza.android.simplenotepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Folders: started for a result from the note list's menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FolderViewTest.ShadowWallpaper.class)
public class FolderViewTest {
    /**
     * Robolectric's WallpaperManager shadow gives no drawable even after setBitmap; this one hands
     * FolderView and Settings the test's wallpaper.
     */
    @Implements(WallpaperManager.class)
    public static class ShadowWallpaper {
        /**
         * Static, so it outlives a test; null means no wallpaper.
         */
        static Drawable wallpaper;

        @Implementation
        protected Drawable peekDrawable() {
            // Both lookups return the same drawable, so code calling either one sees the test's
            // wallpaper.
            return wallpaper;
        }

        @Implementation
        protected Drawable getDrawable() {
            return wallpaper;
        }
    }

    private App app;
    private NoteDatabase db;
    private SimpleNotepad list;
    private ShadowActivity.IntentForResult started;

    @Before
    public void setUp() {
        // Clears any wallpaper an earlier test left in the shadow's static field.
        ShadowWallpaper.wallpaper = null;
        app = (App) RuntimeEnvironment.getApplication();
        db = app.getDatabase();
    }

    private FolderView openFromList() {
        // setup() runs create, start and resume, so the list's options menu is ready to click.
        list = Robolectric.buildActivity(SimpleNotepad.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.folders_menu);
        // Kept in a field so a test can later feed FolderView's result back to the list with
        // receiveResult.
        started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(FolderView.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(FolderView.class, started.intent).setup().get();
    }

    /**
     * Joins each row's folder name with a trailing ';', e.g. "Home;Work;", which also shows the
     * order the adapter gives; an empty list gives "".
     */
    private static String names(FolderView fv) {
        ListAdapter a = fv.listView.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            sb.append(((Cursor) a.getItem(i)).getString(1)).append(';');
        }
        return sb.toString();
    }

    /**
     * Returns the adapter position of the row with that name, or -1 when no row has it.
     */
    private static int position(FolderView fv, String name) {
        ListAdapter a = fv.listView.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (((Cursor) a.getItem(i)).getString(1).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The framework's long press: the context menu is built for the row, then an item picked. */
    private static void contextItem(FolderView fv, String name, int itemId) {
        int pos = position(fv, name);
        // Builds the menu info the framework would pass for the row: the list, its position and
        // the adapter's row id at that position.
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(
                fv.listView, pos, fv.listView.getAdapter().getItemId(pos));
        ContextMenuBuilder menu = new ContextMenuBuilder(fv);
        menu.setCurrentMenuInfo(info);
        fv.onCreateContextMenu(menu, fv.listView, info);
        // Picks the item from the menu FolderView itself filled, so its handler sees the same menu
        // info as after a real long press.
        fv.onContextItemSelected(menu.findItem(itemId));
    }

    private static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work the click posted to the main looper, so the list has been refreshed before the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsCreatesRenamesDeletesAndPicksAFolder() {
        long work = db.insertFolder("Work");
        long noteA = db.insertNote("a", "x", work);
        db.insertNote("b", "y", work);
        db.insertNote("c", "z", 1L);

        FolderView fv = openFromList();
        // Only "Work" is listed although note c sits in folder 1, so folder 1 is not among the
        // rows.
        assertEquals("Work;", names(fv));
        TextView count = (TextView) fv.listView.getAdapter().getView(0, null, fv.listView)
                .findViewById(R.id.item_count);
        // The row's count reflects Work's two notes, a and b.
        assertEquals("2 notes", count.getText().toString());

        // create, from the options menu
        shadowOf(fv).clickMenuItem(R.id.add_folder_menu);
        // Leading and trailing spaces are expected to be trimmed, giving the folder name "Home".
        answer("  Home ");
        assertEquals("Home;Work;", names(fv));

        // rename, from the context menu
        contextItem(fv, "Home", R.id.rename_folder_cm);
        answer("House");
        assertEquals("House;Work;", names(fv));

        // delete with its notes; a note's alarm goes with it
        db.setReminder(noteA, System.currentTimeMillis() + 3600000L);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Schedules an alarm for note a, using the note id's string hash as request code, so the
        // test can see whether deleting the folder takes that alarm away.
        PendingIntent pi = PendingIntent.getBroadcast(app, ("" + noteA).hashCode(),
                new Intent(app, Reminder.class), PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3600000L, pi);
        assertTrue(shadowOf(am).getNextScheduledAlarm() != null);
        // Makes AsyncTask work run at once on the calling thread instead of on a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        contextItem(fv, "Work", R.id.delete_folder_cm);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("House;", names(fv));
        // Notes a and b went with Work; only note c in folder 1 remains.
        assertEquals(1, db.getNoteIds().length);
        // The alarm may be cancelled later than the dialog's click, so this polls for up to five
        // seconds before asserting that no alarm is left.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(am).getNextScheduledAlarm() != null && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        assertNull(shadowOf(am).getNextScheduledAlarm());

        // tapping a folder returns it, and the list shows it
        long house = db.getFolderIdByName("House");
        // Created after the delete, so the list has exactly one note to show in House.
        long moved = db.insertNote("in house", "", house);
        int pos = position(fv, "House");
        shadowOf(fv.listView).performItemClick(pos);
        assertTrue(fv.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fv).getResultCode());
        Intent result = shadowOf(fv).getResultIntent();
        assertEquals(house, result.getLongExtra("_id", -1));
        assertEquals("House", result.getStringExtra("folder"));
        // Hands FolderView's result back to the list as Android would on return; the list then
        // switches to the picked folder and lists only its note.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals(house, list.folderId);
        assertEquals(1, list.listView.getAdapter().getCount());
        assertEquals(moved, list.listView.getAdapter().getItemId(0));
    }

    @Test
    public void anEmptyNameDoesNothing() {
        FolderView fv = openFromList();
        shadowOf(fv).clickMenuItem(R.id.add_folder_menu);
        // A name of spaces only is expected to create nothing.
        answer("   ");
        assertEquals("", names(fv));
        // countFolders already counts the folder with id 1, which the screen does not list, so a
        // count still at 1 shows nothing was added.
        assertEquals(1, db.countFolders());
    }

    @Test
    public void renamingToAnExistingNameGivesSameFolderExists() {
        db.insertFolder("Work");
        db.insertFolder("Home");
        FolderView fv = openFromList();
        contextItem(fv, "Home", R.id.rename_folder_cm);
        // Renaming Home to a name already in use shows a toast and leaves both names as they were.
        answer("Work");
        assertEquals(app.getString(R.string.same_folder_exists), ShadowToast.getTextOfLatestToast());
        assertEquals("Home;Work;", names(fv));
    }

    @Test
    public void themeAndBackgroundFollowThePreferences() throws Exception {
        db.insertFolder("Work");
        // dark theme: the wallpaper, cropped to the display, blended with alpha
        app.getPreferences().edit().putInt("alpha", 100).commit();
        ShadowWallpaper.wallpaper = new BitmapDrawable(app.getResources(),
                Bitmap.createBitmap(4000, 4000, Bitmap.Config.ARGB_8888));
        FolderView fv = openFromList();
        BitmapDrawable window = (BitmapDrawable) fv.getWindow().getDecorView().getBackground();
        assertEquals(100, window.getAlpha());
        // The window background is the wallpaper cut to the display, hence narrower than the
        // 4000-pixel bitmap.
        assertTrue(window.getBitmap().getWidth() < 4000);

        // no blending: a picture of <export dir>/background; "!#AARRGGBB" colours the layer
        app.getPreferences().edit().putBoolean("blend_wallpaper", false).commit();
        File dir = new File(app.getExportDir(), "background");
        dir.mkdirs();
        // The part of the file name after "!#" sets the alpha layer's colour, read as AARRGGBB,
        // here the opaque 0xFF336699.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "!#FF336699.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        fv = openFromList();
        assertEquals(0xFF336699,
                ((ColorDrawable) fv.findViewById(R.id.alpha_layer).getBackground()).getColor());
        // The alpha preference of 100 still applies, now to the main layout's background.
        assertEquals(100, fv.findViewById(R.id.main_layout).getBackground().getAlpha());

        // light theme: no background, black folder names
        new File(dir, "!#FF336699.png").delete();
        dir.delete();
        app.getPreferences().edit().putBoolean("use_light_theme", true).commit();
        fv = openFromList();
        assertTrue(fv.useLightTheme);
        // Under the light theme the alpha layer has no background at all.
        assertNull(fv.findViewById(R.id.alpha_layer).getBackground());
        TextView name = (TextView) fv.listView.getAdapter().getView(0, null, fv.listView)
                .findViewById(R.id.folder);
        // Folder names are drawn in opaque black.
        assertEquals(0xFF000000, name.getCurrentTextColor());
    }

    @Test
    public void cancelledWhenLeftWithoutAPick() {
        FolderView fv = openFromList();
        // The up button finishes without a pick and is expected to report RESULT_CANCELED.
        shadowOf(fv).clickMenuItem(android.R.id.home);
        assertTrue(fv.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(fv).getResultCode());
    }
}
