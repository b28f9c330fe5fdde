/*
 * Robolectric tests for making home-screen shortcuts from the folder list, the note list, the note
 * editor and the checklist. Each test opens a menu item, builds the ShortcutConfig activity from
 * the intent that the menu started, and presses OK. It then reads the last broadcast for the
 * shortcut's name, icon and target intent, and starts that target to show it reopens the same
 * folder or note. setUp mounts external storage and takes the app's database before each test. The
 * helpers below simulate context menus, icon picks and the install check.
 */
package org.veldeza.android.simplenotepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Home-screen shortcuts, from a folder's or a note's context menu. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {
    /** Stands in for the device's media store, which holds one picture. */
    public static class Media extends ContentProvider {
        /**
         * The file that every query reports in its DATA column. The test assigns it before the
         * gallery pick, since query reads its path.
         */
        static File picture;

        /**
         * Wraps the path given as arg in a file Uri under EXTRA_STREAM; the method name and extras
         * are ignored.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }
        public boolean onCreate() { return true; }
        /**
         * Ignores the Uri, projection, selection and sort order. It returns a single-row cursor
         * holding picture's path, so any image id, such as media/7 in the gallery step, resolves
         * to that one file.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {picture.getPath()});
            return c;
        }
        /**
         * The remaining provider operations do nothing and report null or zero rows.
         */
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The Robolectric application, read for broadcasts, toasts, string resources and the files and
     * cache directories.
     */
    private App app;
    private NoteDatabase db;

    @Before
    public void setUp() {
        // Reset before every test because the icon button checks storage state; the last test
        // switches it to MEDIA_REMOVED to get the sdcard_unavailable toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = (App) RuntimeEnvironment.getApplication();
        db = app.getDatabase();
    }

    /**
     * Simulates a long-press on row pos. It builds the menu info with that row's adapter id, lets
     * the activity fill the menu, then selects itemId so the activity's handler sees the same
     * info. It needs the activity to have added itemId to the menu.
     */
    private static void contextItem(Activity a, AdapterView<?> list, int pos, int itemId) {
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(list, pos,
                list.getAdapter().getItemId(pos));
        ContextMenuBuilder menu = new ContextMenuBuilder(a);
        menu.setCurrentMenuInfo(info);
        a.onCreateContextMenu(menu, list, info);
        a.onContextItemSelected(menu.findItem(itemId));
    }

    /**
     * Checks only the most recent broadcast and toast. The broadcast must be the launcher's
     * install-shortcut action and the toast must be shortcut_created. The intent is returned so
     * callers can inspect its extras.
     */
    private Intent installed() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent i = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", i.getAction());
        assertEquals(app.getString(R.string.shortcut_created), ShadowToast.getTextOfLatestToast());
        return i;
    }

    /** The icon the button shows. */
    private static Bitmap shown(ShortcutConfig sc) {
        return ((BitmapDrawable) ((ImageButton) sc.findViewById(R.id.icon_btn)).getDrawable()).getBitmap();
    }

    /**
     * Asks the adapter for a new view each time (convertView null), so comparing two calls by
     * identity shows whether the adapter reuses one decoded bitmap.
     */
    private static Bitmap shown(GridView grid, int position) {
        return ((BitmapDrawable) ((ImageView) grid.getAdapter().getView(position, null, grid)).getDrawable()).getBitmap();
    }

    /**
     * Clicking the icon button opens a list dialog; which picks its item. The tests use 0 for the
     * camera, 1 for the gallery and 2 for the saved icon library.
     */
    private static void pickIcon(ShortcutConfig sc, int which) {
        sc.findViewById(R.id.icon_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    @Test
    public void folderShortcutOpensTheFolder() {
        long work = db.insertFolder("Work");
        long note = db.insertNote("in work", "", work);
        FolderView fv = Robolectric.buildActivity(FolderView.class).setup().get();
        contextItem(fv, fv.listView, 0, R.id.create_shortcut_cm);

        // The config activity is built from the exact intent the folder view started, so it sees
        // that intent's extras.
        ShortcutConfig sc = Robolectric.buildActivity(ShortcutConfig.class,
                shadowOf(fv).getNextStartedActivity()).setup().get();
        sc.findViewById(R.id.ok_btn).performClick();
        Intent i = installed();
        assertEquals("Work", i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // No custom icon was picked, so the shortcut falls back to a drawable resource rather than
        // a bitmap.
        assertTrue(((Intent.ShortcutIconResource) i.getParcelableExtra(
                Intent.EXTRA_SHORTCUT_ICON_RESOURCE)).resourceName.endsWith("/folder_orange"));
        Intent target = i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SimpleNotepad.class.getName(), target.getComponent().getClassName());
        assertEquals(work, target.getLongExtra("_id", -1));
        assertTrue(target.getBooleanExtra("isShortcut", false));
        assertTrue(target.getBooleanExtra("openFolder", false));

        // Launching the list with the shortcut's target must select the Work folder and show its
        // note in the first row.
        SimpleNotepad list = Robolectric.buildActivity(SimpleNotepad.class, target).setup().get();
        assertEquals(work, list.folderId);
        assertEquals(note, list.listView.getAdapter().getItemId(0));
    }

    @Test
    public void noteShortcutWithPhotoGalleryThenSavedIcon() throws Exception {
        long note = db.insertNote("Shopping", "milk", 1L);
        SimpleNotepad list = Robolectric.buildActivity(SimpleNotepad.class).setup().get();
        contextItem(list, list.listView, 0, R.id.shortcut_note_cm);
        ShortcutConfig sc = Robolectric.buildActivity(ShortcutConfigMaterial.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        // photo: the camera writes the file; no cropper is installed
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        pickIcon(sc, 0);
        // The camera request names an output Uri. The test writes a 300x200 JPEG there, doing the
        // camera's job.
        ShadowActivity.IntentForResult camera = shadowOf(sc).getNextStartedActivityForResult();
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream fos = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, fos);
        }
        shadowOf(sc).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // The icon is saved under files/icons, named after the note title's hashCode.
        assertTrue(new File(app.getFilesDir(), "icons/icon_" + "Shopping".hashCode() + ".png").exists());
        // The frame option becomes available once an icon image exists.
        assertTrue(sc.findViewById(R.id.frame_cb).isEnabled());

        // gallery; the photo's file is gone, so only the picked picture can give the icon
        new File(out.getPath()).delete();
        Media.picture = new File(app.getCacheDir(), "beach.png");
        try (FileOutputStream fos = new FileOutputStream(Media.picture)) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        pickIcon(sc, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(sc).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
        // This content Uri is answered by the Media provider registered on the MediaStore
        // authority, which points to beach.png.
        shadowOf(sc).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertTrue(sc.sourceBitmap != null);
        Bitmap picked = sc.sourceBitmap;

        // the saved icon library, then rounded and framed
        pickIcon(sc, 2);
        ShadowActivity.IntentForResult library = shadowOf(sc).getNextStartedActivityForResult();
        ShortcutIconChooser chooser = Robolectric.buildActivity(ShortcutIconChooserMaterial.class,
                library.intent).setup().get();
        GridView grid = chooser.findViewById(R.id.icon_grid);
        // Two separate getView calls return the same Bitmap instance, so each saved icon is
        // decoded only once.
        assertTrue(shown(grid, 0) == shown(grid, 0)); // decoded once, however often it is shown
        shadowOf((GridView) chooser.findViewById(R.id.icon_grid)).performItemClick(0);
        // The chooser's result code and intent are handed back to the config activity by hand
        // through receiveResult.
        shadowOf(sc).receiveResult(library.intent, shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
        // A new source bitmap shows that the library pick replaced the gallery picture.
        assertFalse(picked == sc.sourceBitmap);
        ((CheckBox) sc.findViewById(R.id.rounded_cb)).setChecked(true);
        // With rounding on, the button shows a new bitmap rather than the source; turning the
        // frame on then yields yet another one.
        Bitmap rounded = shown(sc);
        assertFalse(rounded == sc.sourceBitmap);
        ((CheckBox) sc.findViewById(R.id.frame_cb)).setChecked(true);
        assertFalse(rounded == shown(sc));

        sc.findViewById(R.id.ok_btn).performClick();
        Intent i = installed();
        // The broadcast carries the very bitmap the button displays as EXTRA_SHORTCUT_ICON.
        assertTrue(shown(sc) == i.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        Intent target = i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(NoteEditor.class.getName(), target.getComponent().getClassName());
        assertEquals(note, target.getLongExtra("_id", -1));
        // Note shortcuts open the editor directly, so no openFolder flag is set.
        assertFalse(target.hasExtra("openFolder"));

        NoteEditor editor = Robolectric.buildActivity(NoteEditor.class, target).setup().get();
        assertEquals("milk", editor.bodyEdit.getText().toString());
    }

    @Test
    public void editorAndChecklistMenusMakeShortcutsThatOpenThem() {
        long note = db.insertNote("Letter", "dear", 1L);
        Activity editor = Robolectric.buildActivity(NoteEditor.class,
                new Intent().putExtra("_id", note)).setup().get();
        // Here the shortcut comes from the options menu, not from a context menu.
        shadowOf(editor).clickMenuItem(R.id.create_shortcut_menu);
        ShortcutConfig sc = Robolectric.buildActivity(ShortcutConfig.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        sc.findViewById(R.id.ok_btn).performClick();
        Intent i = installed();
        assertTrue(((Intent.ShortcutIconResource) i.getParcelableExtra(
                Intent.EXTRA_SHORTCUT_ICON_RESOURCE)).resourceName.endsWith("/shortcut_note"));
        Intent target = i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(NoteEditor.class.getName(), target.getComponent().getClassName());
        assertEquals(note, target.getLongExtra("_id", -1));
        // Reopening the editor from the target must load the note's body.
        assertEquals("dear", Robolectric.buildActivity(NoteEditor.class, target).setup().get()
                .bodyEdit.getText().toString());

        long list = db.insertNote("Packing", "", 1L, 1);
        db.insertCheckListItem(list, "socks", 0, false, false, -1);
        Checklist checklist = Robolectric.buildActivity(Checklist.class,
                new Intent().putExtra("_id", list).putExtra("title", "Packing")).setup().get();
        shadowOf(checklist).clickMenuItem(R.id.create_shortcut_menu);
        sc = Robolectric.buildActivity(ShortcutConfig.class,
                shadowOf(checklist).getNextStartedActivity()).setup().get();
        sc.findViewById(R.id.ok_btn).performClick();
        i = installed();
        assertTrue(((Intent.ShortcutIconResource) i.getParcelableExtra(
                Intent.EXTRA_SHORTCUT_ICON_RESOURCE)).resourceName.endsWith("/shortcut_checklist"));
        target = i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // A checklist shortcut targets the Checklist activity rather than the editor and carries
        // isShortcut.
        assertEquals(Checklist.class.getName(), target.getComponent().getClassName());
        assertEquals(list, target.getLongExtra("_id", -1));
        assertTrue(target.getBooleanExtra("isShortcut", false));
        Checklist opened = Robolectric.buildActivity(Checklist.class, target).setup().get();
        // The reopened checklist shows the item inserted above as its first entry.
        assertEquals("socks", ((CheckItemAdapter) opened.listView.getAdapter()).getEntryAt(0).getText());
    }

    @Test
    public void withoutStorageOrSavedIconsTheCodeSaysSo() {
        // Built with only a className extra. No icon has been saved in this test, so the library
        // chooser finishes at once and toasts no_icon_found.
        ShortcutConfig sc = Robolectric.buildActivity(ShortcutConfig.class,
                new Intent().putExtra("className", Checklist.class.getName())).setup().get();
        pickIcon(sc, 2);
        assertTrue(Robolectric.buildActivity(ShortcutIconChooser.class, shadowOf(sc)
                .getNextStartedActivityForResult().intent).setup().get().isFinishing());
        assertEquals(app.getString(R.string.no_icon_found), ShadowToast.getTextOfLatestToast());

        // Storage is removed after the activity is set up, so the next click on the icon button
        // toasts sdcard_unavailable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        sc.findViewById(R.id.icon_btn).performClick();
        assertEquals(app.getString(R.string.sdcard_unavailable), ShadowToast.getTextOfLatestToast());
    }
}
