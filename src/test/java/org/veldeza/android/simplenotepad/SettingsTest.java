/*
 * Robolectric tests that open Settings with a folderId extra and work each preference the way a
 * user would: clicking it, pressing dialog buttons, and passing results to onActivityResult by
 * hand. AsyncTasks run on the calling thread and their UI steps are posted, so the click, press
 * and pickItem helpers all idle the main looper afterwards. The export zip is still polled for,
 * because it is not finished when the click returns. Results are checked in the export directory,
 * the database, SharedPreferences, started intents, toasts and the package manager. The
 * FolderViewTest wallpaper shadow is cleared before each test, and only the alpha test gives it a
 * bitmap.
 */
package org.veldeza.android.simplenotepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The preference jobs of Settings, each started from the screen as the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FolderViewTest.ShadowWallpaper.class)
public class SettingsTest {
    /**
     * settings is only set by start(), so every test calls start before clicking. folderId is the
     * extra start passes, and a test may change it first, as the file chooser test does.
     */
    private App app;
    private NoteDatabase db;
    private Settings settings;
    private long folderId = 1L;

    @Before
    public void setUp() {
        // Reports external storage as mounted so the export and import jobs find their
        // directories.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AsyncTasks run in place; their UI steps are posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The shadow keeps the drawable in a static field that outlives a test, so it is reset
        // here.
        FolderViewTest.ShadowWallpaper.wallpaper = null;
        app = (App) RuntimeEnvironment.getApplication();
        db = app.getDatabase();
    }

    private void start() {
        // Builds Settings with the same intent the app uses, so the activity reads folderId from
        // the extra.
        Intent intent = new Intent(app, Settings.class).putExtra("folderId", folderId);
        settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
    }

    private void click(String key) {
        // performClick with the screen runs the preference's click handling as a tap would; idle
        // then runs what it posted, such as dialogs or task results.
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * ShadowDialog keeps the most recently shown dialog, so this returns the one the last action
     * opened.
     */
    private static AlertDialog lastAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog d, int which) {
        ((AlertDialog) d).getButton(which).performClick();
        idle();
    }

    /**
     * Passes a real row view, and the position also serves as the item id, so item listeners see
     * the same arguments as from a tap.
     */
    private static void pickItem(AlertDialog d, int position) {
        ListView lv = d.getListView();
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        idle();
    }

    private File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private SharedPreferences prefs() {
        return app.getPreferences();
    }

    /**
     * A zip counts as ready only if it opens and has at least one entry. Any exception, such as a
     * missing or half-written file, means not yet.
     */
    private static boolean zipReady(File f) {
        try (ZipFile z = new ZipFile(f)) {
            return z.size() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Polls up to 200 times at 25 ms, about five seconds. The final 100 ms sleep gives the writer
     * time to finish after the first entry appears, and the assertion fails if the zip never
     * becomes readable.
     */
    private void waitForExportZip() throws Exception {
        File zip = new File(app.getExportDir(), "simplenotepad.zip");
        for (int i = 0; i < 200 && !zipReady(zip); i++) {
            Thread.sleep(25);
        }
        Thread.sleep(100);
        assertTrue(zipReady(zip));
    }

    private static Set<String> entries(File zip) throws Exception {
        Set<String> names = new HashSet<>();
        try (ZipFile z = new ZipFile(zip)) {
            Collections.list(z.entries()).forEach(e -> names.add(e.getName()));
        }
        return names;
    }

    /**
     * Reads one integer column of a note row by index. The assertions show which columns the tests
     * use: 4 holds the colour, 6 the folder id, and 8 is 0 for a plain note and 1 for a checklist.
     */
    private int column(long id, int column) {
        Cursor c = db.queryNoteById(id);
        try {
            return c.getInt(column);
        } finally {
            c.close();
        }
    }

    @Test
    public void exportWritesDatedFolderAndZip() throws Exception {
        // The slash in this title becomes an underscore in the text file name, but the zip entry
        // keeps it percent-encoded, followed by the suffix the last assertion checks.
        db.insertNote("a/b", "one\ntwo", 1L, 0);
        long list = db.insertNote("list", "", 1L, 1);
        db.insertCheckListItem(list, "milk", 0, true, false, -1, true);
        // The protected note is left out of the export, so the dated folder holds only a_b.txt and
        // list.txt.
        long secret = db.insertNote("secret", "s", 1L, 0);
        db.updateProtectedNote(secret, "secret", "s", "pw");
        start();

        click("export");

        // Export makes exactly one folder named by date and time: four digits, two two-digit
        // groups, a space and six digits.
        File[] dated = app.getExportDir().listFiles(f -> f.getName().matches("\\d{4}-\\d\\d-\\d\\d \\d{6}"));
        assertEquals(1, dated.length);
        assertEquals(new HashSet<>(Arrays.asList("a_b.txt", "list.txt")), new HashSet<>(Arrays.asList(dated[0].list())));
        assertEquals("one\ntwo", new String(Files.readAllBytes(new File(dated[0], "a_b.txt").toPath()), StandardCharsets.UTF_8));
        waitForExportZip();
        assertTrue(entries(new File(app.getExportDir(), "simplenotepad.zip")).contains("a%2Fb----1,1"));
    }

    /**
     * Writes a backup archive in the export directory's backup folder with a single entry named
     * after the database file. Its content is arbitrary text, so the restore test can compare
     * bytes.
     */
    private File backup(String content) throws Exception {
        File snz = new File(app.getExportDir(), "backup/2024_01_01.snz");
        snz.getParentFile().mkdirs();
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(snz))) {
            zos.putNextEntry(new ZipEntry("simple_notepad.db"));
            zos.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return snz;
    }

    @Test
    public void restoreReplacesDatabaseAndAsksForRestart() throws Exception {
        backup("restored database");
        start();

        click("restore");
        // The positive button of the backup dialog copies the entry over the database file. A
        // second alert then asks for a restart.
        press(lastAlert(), AlertDialog.BUTTON_POSITIVE);

        File dbFile = app.getDatabasePath("simple_notepad.db");
        assertEquals("restored database", new String(Files.readAllBytes(dbFile.toPath()), StandardCharsets.UTF_8));
        assertEquals(app.getString(R.string.restart_required), shadowOf(lastAlert()).getMessage().toString());
    }

    @Test
    public void sendMailsTheBackup() throws Exception {
        File snz = backup("x");
        start();

        click("restore");
        // The neutral button of the same dialog mails the chosen backup instead of restoring it.
        press(lastAlert(), AlertDialog.BUTTON_NEUTRAL);

        Intent sent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction()); // SENDTO would drop the attachment
        assertEquals("message/rfc822", sent.getType());
        assertEquals(Uri.fromFile(snz), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void zipImportBringsBackNotesFoldersAndColours() throws Exception {
        long work = db.insertFolder("Work");
        long w1 = db.insertNote("w1", "in work", work, 0);
        db.setColor(w1, 0xFF0000FF);
        long top = db.insertNote("top", "at top", 1L, 0);
        start();
        // The zip must be complete before the deletes, so the import can only get the folder,
        // notes and colour back from the zip.
        click("export");
        waitForExportZip();
        db.deleteNote(w1);
        db.deleteNote(top);
        db.deleteFolder(work);

        click("import_zip");
        press(lastAlert(), AlertDialog.BUTTON_POSITIVE);

        long folder = db.getFolderIdByName("Work");
        assertTrue(folder != -1);
        long id = db.getNoteIdByTitle("w1");
        assertEquals("in work", db.getNoteBody(id));
        // The note is back in a newly created Work folder, and its colour has survived the round
        // trip.
        assertEquals(folder, column(id, 6));
        assertEquals(0xFF0000FF, column(id, 4));
        assertTrue(db.getNoteIdByTitle("top") != -1);
        // A finished zip import also finishes Settings.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void quickImportImportsOrDeletesFilesAndDeletesAFolder() throws Exception {
        // Two dated export folders with one file each. The same folders dialog is used for all
        // three steps below, and b.txt's folder is the newer one.
        File old = write(new File(app.getExportDir(), "2024-01-01 000000/a.txt"), "hello").getParentFile();
        File b = write(new File(app.getExportDir(), "2024-01-02 000000/b.txt"), "bye");
        File newer = b.getParentFile();
        start();

        click("quick_import");
        AlertDialog folders = lastAlert();
        pickItem(folders, 1); // newest first: 1 is 2024-01-01
        press(lastAlert(), AlertDialog.BUTTON_POSITIVE);
        // Imported text gains a trailing newline. a.txt is imported without being ticked, so the
        // files start out checked here.
        assertEquals("hello\n", db.getNoteBody(db.getNoteIdByTitle("a")));

        // Picking the newer folder, pressing neutral and confirming deletes its checked files,
        // b.txt among them.
        pickItem(folders, 0);
        press(lastAlert(), AlertDialog.BUTTON_NEUTRAL); // delete the checked files
        press(lastAlert(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(b.exists());

        // The folders dialog stays open through the file dialogs. Its neutral button then deletes
        // the folder last picked and leaves the other one.
        assertTrue(folders.isShowing());
        press(folders, AlertDialog.BUTTON_NEUTRAL); // delete the folder
        press(lastAlert(), AlertDialog.BUTTON_POSITIVE);

        assertFalse(newer.exists());
        assertTrue(old.exists());
    }

    @Test
    public void fileChooserImportCreatesNotesAndChecklists() throws Exception {
        // a.txt becomes a plain note and b.txt, in the bracketed check format, becomes a
        // checklist. p.txt meets an existing protected note with the same title, which is left
        // alone with a toast.
        File root = Environment.getExternalStorageDirectory();
        File a = write(new File(root, "a.txt"), "hello");
        File b = write(new File(root, "b.txt"), "[\u2713] x\n[\u3000] y");
        File p = write(new File(root, "p.txt"), "new text");
        long protectedId = db.insertNote("p", "old", 1L, 0);
        db.updateProtectedNote(protectedId, "p", "old", "pw");
        // Imports go into the folder Settings was opened with, so this is set before start.
        folderId = db.insertFolder("In");
        start();
        click("import");

        // FileChooser is built by hand with the intent Settings would use. Its result intent is
        // passed to Settings.onActivityResult with request code 1.
        FileChooser chooser = Robolectric.buildActivity(FileChooser.class, new Intent(settings, FileChooser.class))
                .setup().get();
        idle();
        ListView lv = chooser.fileList;
        // The storage root may list other entries, so only rows whose File equals one of the three
        // are clicked.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            File f = (File) lv.getAdapter().getItem(i);
            if (f.equals(a) || f.equals(b) || f.equals(p)) {
                View row = lv.getAdapter().getView(i, null, lv);
                lv.performItemClick(row, i, i);
            }
        }
        chooser.selectButton.performClick();
        press(lastAlert(), AlertDialog.BUTTON_POSITIVE);
        Intent result = shadowOf(chooser).getResultIntent();

        settings.onActivityResult(1, Activity.RESULT_OK, result);
        idle();

        long noteA = db.getNoteIdByTitle("a");
        assertEquals("hello\n", db.getNoteBody(noteA));
        assertEquals(0, column(noteA, 8));
        assertEquals(folderId, column(noteA, 6));
        long noteB = db.getNoteIdByTitle("b");
        assertEquals(1, column(noteB, 8));
        // Two items are made from b.txt's two lines, and one of them is checked.
        assertEquals(2, db.countCheckListItems(noteB));
        assertEquals(1, db.countCheckedItems(noteB));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.protected_item_exists, "p")));

        write(a, "changed");
        // filesToImport holds paths, each followed by the U+FFFD character. Importing a title that
        // already exists rewrites that note instead of adding a new one.
        settings.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("filesToImport", a.getPath() + "\ufffd"));
        idle();
        assertEquals(noteA, db.getNoteIdByTitle("a"));
        assertEquals("changed\n", db.getNoteBody(noteA));

        // a file gone before its import leaves the note as it was
        a.delete();
        settings.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("filesToImport", a.getPath() + "\ufffd"));
        idle();
        assertEquals("changed\n", db.getNoteBody(noteA));
        // The toast uses the quantity string for zero, so a vanished file counts as not imported.
        assertEquals(app.getResources().getQuantityString(R.plurals.file_imported, 0, 0), ShadowToast.getTextOfLatestToast());

        // a folder gone before it is opened lists empty and the spinner goes
        File sub = write(new File(root, "sub/c.txt"), "c").getParentFile();
        // Clicking a directory row starts a new FileChooser for it. The directory is deleted
        // before that activity is built, so it opens on a path that no longer exists.
        chooser = Robolectric.buildActivity(FileChooser.class, new Intent(settings, FileChooser.class)).setup().get();
        idle();
        for (int i = 0; i < chooser.fileList.getAdapter().getCount(); i++) {
            if (sub.equals(chooser.fileList.getAdapter().getItem(i))) {
                chooser.fileList.performItemClick(null, i, i);
            }
        }
        new File(sub, "c.txt").delete();
        sub.delete();
        // The intent is the one the previous chooser started.
        chooser = Robolectric.buildActivity(FileChooser.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(0, chooser.fileList.getAdapter().getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cleanupZipsAutoExportedFilesAndForgetsExportPaths() throws Exception {
        // Because broken.txt cannot be read, cleanup writes no backup zip, keeps kept.txt and
        // shows no toast.
        File broken = new File(app.getExportDir(), "auto_exported/broken.txt");
        broken.mkdirs(); // can't be read as a file
        write(new File(broken.getParentFile(), "kept.txt"), "k");
        start();
        click("cleanup_auto_export");
        assertTrue(new File(broken.getParentFile(), "kept.txt").exists());
        assertEquals(0, app.getExportDir().listFiles(f -> f.getName().endsWith("_auto_export_backup.zip")).length);
        assertNull(ShadowToast.getTextOfLatestToast());
        // Both are removed so the second run finds only readable files.
        new File(broken.getParentFile(), "kept.txt").delete();
        broken.delete();

        long id = db.insertNote("n", "n", 1L, 0);
        File auto = new File(app.getExportDir(), "auto_exported");
        write(new File(auto, "n.txt"), "n");
        write(new File(auto, "m.txt"), "m");
        // An export_path_ key maps a note id to the file it was auto-exported to, and cleanup must
        // remove it.
        prefs().edit().putString("export_path_" + id, new File(auto, "n.txt").getPath()).commit();
        // start is called again so the preference's enabled state reflects the new files.
        start();
        assertTrue(settings.findPreference("cleanup_auto_export").isEnabled());

        click("cleanup_auto_export");

        File[] zips = app.getExportDir().listFiles(f -> f.getName().endsWith("_auto_export_backup.zip"));
        assertEquals(1, zips.length);
        // Both files go into one zip whose name ends in _auto_export_backup.zip, whether or not a
        // key points at them. The folder is then emptied, the key removed and the preference
        // disabled.
        assertEquals(new HashSet<>(Arrays.asList("n.txt", "m.txt")), entries(zips[0]));
        assertEquals(0, auto.list().length);
        assertFalse(prefs().contains("export_path_" + id));
        assertFalse(settings.findPreference("cleanup_auto_export").isEnabled());
    }

    @Test
    public void shareSendsCheckedExportedFiles() throws Exception {
        File a = write(new File(app.getExportDir(), "2024-01-01 000000/a.txt"), "a");
        write(new File(app.getExportDir(), "2024-01-01 000000/b.txt"), "b");
        start();

        // The first dialog picks a dated folder and the second lists its files. The test looks up
        // a.txt's index instead of assuming an order.
        click("upload_notes");
        pickItem(lastAlert(), 0);
        AlertDialog files = lastAlert();
        int index = "a.txt".equals(files.getListView().getAdapter().getItem(0)) ? 0 : 1;
        pickItem(files, index);
        press(files, AlertDialog.BUTTON_POSITIVE);

        Intent sent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        ArrayList<Uri> uris = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Only a.txt is sent, so files in this dialog start unticked, unlike in quick import.
        assertEquals(Collections.singletonList(Uri.fromFile(a)), uris);

        // The folder is deleted after the folder dialog opens but before it is picked, so picking
        // it finds no files and shows nothing_to_import.
        click("upload_notes");
        for (File f : a.getParentFile().listFiles()) {
            f.delete();
        }
        a.getParentFile().delete();
        pickItem(lastAlert(), 0);
        assertEquals(app.getString(R.string.nothing_to_import), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dropboxPreferencesAreRemovedWithoutTheAddon() {
        start();

        // Without the add-on package installed, both add-on preferences are taken off the screen.
        assertNull(settings.findPreference("import_from_dropbox"));
        assertNull(settings.findPreference("dropbox_ps"));
    }

    /**
     * Registers the add-on package with the given versionCode in the shadow package manager. The
     * two add-on tests differ only in that version and in what fileContents holds.
     */
    private void installAddon(int versionCode) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = "org.veldeza.android.simplenotepad.dropboxaddon";
        pi.versionCode = versionCode;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    @Test
    public void dropboxAddonImportsTheChosenFiles() throws Exception {
        installAddon(6);
        File x = write(new File(app.getCacheDir(), "x.txt"), "from x");
        File y = write(new File(app.getCacheDir(), "y.txt"), "from y");
        start();
        assertNotNull(settings.findPreference("dropbox_ps"));

        click("import_from_dropbox");
        // The add-on's reply comes back as request code 6 with the file names. The choice dialog's
        // OK button stays disabled until a name is ticked.
        Intent asked = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("org.veldeza.android.simplenotepad.dropboxaddon.DROPBOX", asked.getAction());
        settings.onActivityResult(6, Activity.RESULT_OK, new Intent().putExtra("filenames", new String[] {"x.txt", "y.txt"}));
        idle();
        AlertDialog choice = lastAlert();
        assertFalse(choice.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        pickItem(choice, 0);
        pickItem(choice, 1);
        press(choice, AlertDialog.BUTTON_POSITIVE);
        // Confirming starts the add-on again with request code 8 to fetch the chosen files.
        assertEquals(8, shadowOf(settings).getNextStartedActivityForResult().requestCode);

        // With version 6, fileContents holds paths to files that Settings reads; each file becomes
        // a note titled by its name without the extension.
        settings.onActivityResult(8, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("filenames", new ArrayList<>(Arrays.asList("x.txt", "y.txt")))
                .putStringArrayListExtra("fileContents", new ArrayList<>(Arrays.asList(x.getPath(), y.getPath()))));
        idle();
        assertEquals("from x\n", db.getNoteBody(db.getNoteIdByTitle("x")));
        assertEquals("from y\n", db.getNoteBody(db.getNoteIdByTitle("y")));
    }

    @Test
    public void oldDropboxAddonImportsChecklistTextWithItsChecks() {
        installAddon(5);
        start();
        click("import_from_dropbox");
        settings.onActivityResult(6, Activity.RESULT_OK, new Intent().putExtra("filenames", new String[] {"Shop.txt", "Memo.txt"}));
        idle();
        AlertDialog choice = lastAlert();
        pickItem(choice, 0);
        pickItem(choice, 1);
        press(choice, AlertDialog.BUTTON_POSITIVE);
        // With version 5, fileContents holds the text itself. Text in the bracketed check format
        // becomes checklist items; column 2 is the checked flag and column 3 the item text.
        settings.onActivityResult(8, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("filenames", new ArrayList<>(Arrays.asList("Shop.txt", "Memo.txt")))
                .putStringArrayListExtra("fileContents", new ArrayList<>(Arrays.asList("[\u2713] milk\n[\u3000] eggs", "memo"))));
        idle();
        Cursor c = db.queryCheckListItems(db.getNoteIdByTitle("Shop"));
        c.moveToNext();
        assertEquals("milk", c.getString(3));
        assertEquals(1, c.getInt(2));
        c.moveToNext();
        assertEquals("eggs", c.getString(3));
        assertEquals(0, c.getInt(2));
        c.close();
    }

    @Test
    public void alphaIsStoredFromTheInvertedBar() throws Exception {
        // A wallpaper is set so the list window gets a background drawable whose alpha can be
        // read.
        FolderViewTest.ShadowWallpaper.wallpaper = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        start();

        click("alpha_value");
        AlertDialog d = lastAlert();
        SeekBar bar = d.findViewById(R.id.seekbar);
        // The bar shows 255 minus the alpha: the default 136 appears as 119, and progress 55 gives
        // 255 − 55 = 200, which the label shows and OK stores.
        assertEquals(255 - 136, bar.getProgress());
        bar.setProgress(55);
        assertEquals(app.getString(R.string.alpha_label, 200), ((TextView) d.findViewById(R.id.label)).getText().toString());
        press(d, AlertDialog.BUTTON_POSITIVE);

        assertEquals(200, prefs().getInt("alpha", 136));
        SimpleNotepad list = Robolectric.buildActivity(SimpleNotepad.class).setup().get();
        // A list activity built afterwards applies the stored alpha to its window background.
        assertEquals(200, ((BitmapDrawable) list.getWindow().getDecorView().getBackground()).getAlpha());
    }

    private static boolean isLight(Activity a) {
        // Reads isLightTheme from the activity's own theme and recycles the TypedArray.
        TypedArray t = a.getTheme().obtainStyledAttributes(new int[] {android.R.attr.isLightTheme});
        boolean light = t.getBoolean(0, false);
        t.recycle();
        return light;
    }

    @Test
    public void lightThemeAndClassicViewDisableTheirOptions() {
        start();

        // The light theme disables blend_wallpaper, and activities built afterwards use it,
        // including the editor opened from the main button.
        click("use_light_theme");
        assertFalse(settings.findPreference("blend_wallpaper").isEnabled());
        SimpleNotepad list = Robolectric.buildActivity(SimpleNotepad.class).setup().get();
        assertTrue(isLight(list));
        list.mainButton.performClick();
        assertTrue(isLight(Robolectric.buildActivity(NoteEditor.class,
                shadowOf(list).getNextStartedActivity()).setup().get()));
        // Classic view disables the three note colour preferences and unchecks use_dark_bg.
        click("note_classic_view");

        assertFalse(settings.findPreference("note_body_bg_color").isEnabled());
        assertFalse(settings.findPreference("note_title_bg_color").isEnabled());
        assertFalse(settings.findPreference("note_action_bar_color").isEnabled());
        assertFalse(((CheckBoxPreference) settings.findPreference("use_dark_bg")).isChecked());
    }

    @Test
    public void fontSizeIsChosenInFontSizeChooser() {
        start();
        prefs().edit().putString("text_type", "Monospace").commit(); // the note font, previewed

        click("note_text_size");

        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(FontSizeChooser.class.getName(), intent.getComponent().getClassName());
        // The preview uses the stored note font. The size is the bar's progress plus one, so
        // progress 23 stores "24".
        FontSizeChooser chooser = Robolectric.buildActivity(FontSizeChooser.class, intent).setup().get();
        assertEquals(Typeface.MONOSPACE,
                ((EditText) chooser.findViewById(R.id.font_size_preview)).getTypeface());
        ((SeekBar) chooser.findViewById(R.id.font_size_seekbar)).setProgress(23);
        chooser.findViewById(R.id.ok_btn).performClick();
        assertEquals("24", prefs().getString("note_text_size", null));

        // opened at 24, a touch that doesn't move keeps 24
        chooser = Robolectric.buildActivity(FontSizeChooser.class, intent).setup().get();
        SeekBar bar = chooser.findViewById(R.id.font_size_seekbar);
        // Only onStartTrackingTouch is fired, with no progress change, so OK must keep the size
        // the chooser opened with.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        chooser.findViewById(R.id.ok_btn).performClick();
        assertEquals("24", prefs().getString("note_text_size", null));
    }

    @Test
    public void listFontSizeAndHiddenDateShowWhenTheListIsBack() {
        db.insertNote("n", "", 1);
        // The list is created and then stopped, so the changes below must be applied when it
        // restarts, not when it is built.
        ActivityController<SimpleNotepad> list = Robolectric.buildActivity(SimpleNotepad.class).setup();
        list.pause().stop();
        start();
        click("home_text_type");
        ListView fonts = lastAlert().findViewById(android.R.id.list);
        // Position 2 of the list font dialog gives the monospace face, as the row check shows.
        fonts.performItemClick(fonts.getAdapter().getView(2, null, fonts), 2, 2);
        click("home_text_size");
        FontSizeChooser chooser = Robolectric.buildActivity(FontSizeChooser.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((SeekBar) chooser.findViewById(R.id.font_size_seekbar)).setProgress(29);
        chooser.findViewById(R.id.ok_btn).performClick();
        click("hide_last_modified");

        list.restart().resume();
        idle();
        TextView row = list.get().listView.getChildAt(0).findViewById(R.id.note);
        assertEquals(Typeface.MONOSPACE, row.getTypeface());
        // Progress 29 stores 30, and the row size equals 30 times density, so the list font size
        // is applied in dp.
        assertEquals(30 * app.getResources().getDisplayMetrics().density, row.getTextSize(), 0.01);
        assertEquals(View.GONE, list.get().listView.getChildAt(0).findViewById(R.id.note_date).getVisibility());

        list.pause().stop();
        click("hide_last_modified");
        list.restart().resume();
        idle();
        assertEquals(View.VISIBLE, list.get().listView.getChildAt(0).findViewById(R.id.note_date).getVisibility());
    }

    @Test
    public void userFontIsChosenFromTheFontsFolder() throws Exception {
        // A small font file is written byte by byte, with notes.txt and a copy differing in one
        // header byte beside it. Only Mine.ttf is added to the font list.
        byte[] font = new byte[96];
        System.arraycopy("head".getBytes(StandardCharsets.US_ASCII), 0, font, 12, 4);
        font[23] = 64; // head table offset
        System.arraycopy(new byte[] {0x5F, 0x0F, 0x3C, (byte) 0xF5}, 0, font, 76, 4);
        File fonts = new File(app.getExportDir(), "fonts");
        fonts.mkdirs();
        File ttf = new File(fonts, "Mine.ttf");
        Files.write(ttf.toPath(), font);
        write(new File(fonts, "notes.txt"), "not a font");
        font[20] = (byte) 0xFF; // a header size below zero
        Files.write(new File(fonts, "Broken.ttf").toPath(), font);
        start();

        click("text_type");

        AlertDialog d = lastAlert();
        ListView lv = d.findViewById(android.R.id.list);
        // The list has four entries with Mine.ttf at index 3. Choosing it stores the file's full
        // path as text_type and closes the dialog.
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals("Mine.ttf", lv.getAdapter().getItem(3));
        lv.performItemClick(lv.getAdapter().getView(3, null, lv), 3, 3);
        assertEquals(ttf.getPath(), prefs().getString("text_type", null));
        assertFalse(d.isShowing());
    }

    private ColorPickerDialog openPicker(String key) {
        click(key);
        return (ColorPickerDialog) ShadowDialog.getLatestDialog();
    }

    private static void enterHex(ColorPickerDialog picker, String hex) {
        // A touch on the hex text opens an input dialog. Its positive button applies the typed
        // value, or shows invalid_hex_color if it cannot be read.
        picker.hexView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        AlertDialog input = lastAlert();
        ((TextView) input.findViewById(R.id.edit_text)).setText(hex);
        press(input, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void pickedColourIsStoredAndResetsRemoveColours() {
        start();
        ColorPickerDialog picker = openPicker("text_color");
        enterHex(picker, "zz12");
        assertEquals(app.getString(R.string.invalid_hex_color), ShadowToast.getTextOfLatestToast());
        enterHex(picker, "80FF8800");
        assertEquals("#80FF8800", picker.hexView.getText().toString());
        // the alpha dragged on its bar stays while the colour bars are dragged after it
        for (SeekBar bar : new SeekBar[] {picker.alphaBar, picker.redBar, picker.greenBar, picker.blueBar}) {
            // Each bar is sent 0x40 as a user change, so all four channels end at 0x40 and the
            // colour is 0x40404040.
            shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 0x40, true);
        }

        // The colour wheel is the first child of the hex view's parent. A down and up at (radius,
        // height) stores the current colour under text_color.
        View wheel = ((ViewGroup) picker.hexView.getParent()).getChildAt(0);
        float cx = picker.radius;
        float cy = picker.height;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx, cy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, cx, cy, 0));
        assertEquals(0x40404040, prefs().getInt("text_color", 0));

        prefs().edit().putInt("note_body_bg_color", 1).commit();
        // reset_colors removes note colour keys such as text_color and note_body_bg_color.
        // checklist_reset_colors removes the checklist ones.
        click("reset_colors");
        assertFalse(prefs().contains("text_color"));
        assertFalse(prefs().contains("note_body_bg_color"));
        assertEquals(app.getString(R.string.colors_reset), ShadowToast.getTextOfLatestToast());
        prefs().edit().putInt("checklist_bg_color", 1).commit();
        click("checklist_reset_colors");
        assertFalse(prefs().contains("checklist_bg_color"));
    }

    @Test
    public void maxBackupsIsClampedTo100OrSetTo25() {
        start();

        // Settings checks the value on each commit and rewrites it: 250 becomes 100 with a toast,
        // and a non-number becomes 25.
        prefs().edit().putString("max_backups", "250").commit();
        assertEquals("100", prefs().getString("max_backups", null));
        assertEquals(app.getString(R.string.max_backups_set, 100), ShadowToast.getTextOfLatestToast());

        prefs().edit().putString("max_backups", "abc").commit();

        assertEquals("25", prefs().getString("max_backups", null));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.pref_cat_backup_max_summary)));
    }

    @Test
    public void invalidDateFormatGivesWayToTheDefault() {
        start();

        // The pattern fails the check, so a default replaces it; which default depends on whether
        // the device uses a 24-hour clock.
        prefs().edit().putString("datetime_format", "yyyy qqq").commit();

        // removing the key runs the check again, which writes the default back
        boolean is24 = android.text.format.DateFormat.is24HourFormat(app);
        assertEquals(app.getString(is24 ? R.string.date_format_24 : R.string.date_format),
                prefs().getString("datetime_format", null));
        assertEquals(app.getString(R.string.invalid_date_format), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unusableExportLocationFallsBack() throws Exception {
        // A plain file named blocker means blocker/notes cannot be a directory. export_location
        // therefore falls back to simplenotepad with a bad_export_location toast.
        write(new File(Environment.getExternalStorageDirectory(), "blocker"), "a file");
        start();

        prefs().edit().putString("export_location", "blocker/notes").commit();

        assertEquals("simplenotepad", prefs().getString("export_location", null));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.bad_export_location)));
    }

    @Test
    public void encodingListIsFilledWithCharsets() {
        start();

        // The encoding list is filled with charset names when this sub-screen opens.
        click("import_export_prefscreen");

        List<CharSequence> values = Arrays.asList(((ListPreference) settings.findPreference("encoding")).getEntryValues());
        assertTrue(values.contains("UTF-8"));
    }

    @Test
    public void reminderSoundIsPickedAndForgotten() {
        start();
        click("ringtone");
        // The picked sound comes back with request code 2, and its URI is stored as a string under
        // notif_sound.
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, shadowOf(settings).getNextStartedActivityForResult().intent.getAction());

        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        settings.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        assertEquals(sound.toString(), prefs().getString("notif_sound", null));

        click("reminder_sound"); // unchecks it
        assertFalse(prefs().contains("notif_sound"));
    }

    @Test
    public void widgetSizesEnableTheChosenProviders() {
        start();

        // OK stays disabled until a size is ticked. Ticking items 0 and 8 stores nine t/f letters
        // in list order, enables those two providers, 2X1 and 4X2, and disables unticked ones such
        // as 2X2.
        click("available_widget_sizes");
        AlertDialog d = lastAlert();
        Button ok = d.getButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ok.isEnabled());
        pickItem(d, 0);
        pickItem(d, 8);
        assertTrue(ok.isEnabled());
        press(d, AlertDialog.BUTTON_POSITIVE);

        assertEquals("tffffffft", prefs().getString("widget_size_conf", null));
        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, NoteWidget2X1.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, NoteWidget2X2.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, NoteWidget4X2.class)));
    }

    @Test
    public void aboutAddonsAndFaq() {
        start();

        // The about text includes the export directory path, and the add-ons text names the add-on
        // package.
        click("about");
        String about = ((TextView) lastAlert().findViewById(R.id.text)).getText().toString();
        assertTrue(about.contains(app.getExportDir().toString()));

        click("addons");
        String addons = ((TextView) lastAlert().findViewById(R.id.text)).getText().toString();
        assertTrue(addons.contains("simplenotepad.dropboxaddon"));

        // The FAQ entry opens faq_url with ACTION_VIEW.
        click("faq");
        Intent view = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(app.getString(R.string.faq_url)), view.getData());
    }
}
