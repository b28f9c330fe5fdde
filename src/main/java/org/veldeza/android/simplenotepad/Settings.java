/*
 * Runs the app's settings screen. It inflates the preference hierarchy, and onPreferenceTreeClick
 * sends each tapped row, by its key, to a dialog, a picker activity or an import/export routine.
 * onSharedPreferenceChanged checks edited values and stores them again. onResume re-runs the
 * update methods so rows are shown, hidden or enabled to match storage, installed add-ons and
 * checkbox states. Notes enter the database through importFile, importNote and importZip, and each
 * of these turns text starting with a bracket marker into checklist items (the first two only when
 * import_checklist is on). The folderId from the launching intent picks the target folder for
 * importFile, and the package-private methods can be called back by the listener and task objects
 * that receive this activity.
 */
package org.veldeza.android.simplenotepad;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.speech.RecognizerIntent;
import android.text.format.DateFormat;
import android.text.util.Linkify;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * As a PreferenceActivity, its deprecated findPreference, showDialog and
 * addPreferencesFromResource calls all act on the one hierarchy inflated in onCreate. It also
 * listens to changes in that hierarchy's shared preferences.
 */
public class Settings extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Per-instance monitor, so it only serialises restores that run through the same activity
     * object.
     */
    private final Object lock = new Object();
    /**
     * Read by showFontChooser to scroll the font list and never assigned in this class. While it
     * matches no font name, ArrayAdapter.getPosition yields -1.
     */
    String currentFont;
    /**
     * Folder that importFile writes new and updated notes into. It is set once in onCreate from
     * the launching intent.
     */
    private long folderId;
    int selectedFolderIndex;

    /** {@inheritDoc} */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate builds the window. Below Honeycomb no
        // light theme is applied, even when use_light_theme is set.
        SharedPreferences prefs = getNotepadApp().getPreferences();
        if (prefs.getBoolean("use_light_theme", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setTheme(android.R.style.Theme_Material_Light_DarkActionBar);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                setTheme(android.R.style.Theme_Holo_Light_DarkActionBar);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                setTheme(android.R.style.Theme_Holo_Light);
            }
        }

        super.onCreate(savedInstanceState);
        // Inflates the rows whose keys the click, change and update methods below look up. A key
        // missing from the XML would make those findPreference calls return null.
        addPreferencesFromResource(R.xml.pref);
        setTitle(R.string.settings_title);

        PreferenceScreen ps = getPreferenceScreen();
        // Registers this activity so onSharedPreferenceChanged runs for every key written to these
        // preferences, including the writes this class makes itself.
        ps.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // Without the extra, imports go to folder 1, the same default folder that importNote,
        // exportZip and importZip treat as having no folder.
        folderId = getIntent().getLongExtra("folderId", 1L);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar ab = getActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }
        }

        // On Honeycomb and later, the title shows the app name and the subtitle shows the settings
        // label. The dark checklist background option is also dropped there, so only older
        // versions keep that row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setTitle(R.string.app_name);
            ActionBar ab = getActionBar();
            if (ab != null) {
                ab.setSubtitle(getString(R.string.settings_menu));
            }

            PreferenceCategory pc = (PreferenceCategory) ps.findPreference("checklist_bg_pc");
            pc.removePreference(ps.findPreference("use_checklist_dark_bg"));
            // Clears any value saved for the removed row, so code reading use_checklist_dark_bg
            // falls back to its default on these versions.
            prefs.edit().remove("use_checklist_dark_bg").apply();
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, for example after the font size activity or a
        // storage change, so enabled states and removed rows match the current conditions.
        updateSettingsState();
        updateWallpaperPrefs();
        updateNotePrefs();
        updateChecklistPrefs();
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        // Each time the screen is destroyed, the import charset goes back to UTF-8, so a charset
        // picked in the list only applies to imports started before leaving settings. commit
        // writes the value synchronously before teardown.
        getNotepadApp().getPreferences().edit().putString("encoding", "UTF-8").commit();

        super.onDestroy();
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar home button is handled here, and it closes the screen. Every other
        // item goes to the framework.
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen ps, Preference pref) {
        // Branches are tested in order, so a key ending in "_color" that no earlier test matches,
        // such as "note_body_bg_color", opens the color picker. "reset_colors" ends in "_colors"
        // and so reaches its own branch.
        SharedPreferences prefs = ps.getSharedPreferences();
        String key = pref.getKey();

        // Exceptions from exporting are swallowed, so a failed export shows no message here.
        if (key.equals("export")) {
            if (getNotepadApp().isExternalStorageMounted()) {
                try {
                    exportNotes();
                } catch (Exception e) {
                    //ignore
                }
            } else {
                getNotepadApp().showErrorToast(Settings.this, R.string.sdcard_unavailable);
            }
        } else if (key.equals("restore")) {
            showBackupList();
        } else if (key.equals("import_zip")) {
            // Asks for confirmation first. The OK listener receives this activity so it can run
            // the import.
            AlertDialog d = new AlertDialog.Builder(this)
                    .setMessage("Are you sure you want to run this option?")
                    .setPositiveButton(android.R.string.ok, new SettingsClickListener(this))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            d.setOwnerActivity(this);
            d.show();
        } else if (key.equals("quick_import")) {
            if (getNotepadApp().isExternalStorageMounted()) {
                quickImport();
            } else {
                getNotepadApp().showErrorToast(Settings.this, R.string.sdcard_unavailable);
            }
        } else if (key.equals("import")) {
            if (getNotepadApp().isExternalStorageMounted()) {
                // The chooser is started with request code 1, and its result is handled by the
                // first case in onActivityResult.
                Intent intent = new Intent(Settings.this, FileChooser.class);
                // Mount points are found by listing /mnt/ for directories that can be browsed.
                File[] externalStorage = new File("/mnt/").listFiles(new NonEmptyDirectoryFilter());
                // Turns each browsable directory under /mnt into a path label for the storage
                // choice list.
                String[] paths = new String[externalStorage.length];
                for (int i = 0; i < paths.length; i++) {
                    paths[i] = externalStorage[i].getPath();
                }
                // With exactly one storage directory the chooser opens directly. Otherwise the
                // user picks a path first, and OpenFileChooserListener gets both the File array
                // and the prepared intent.
                if (paths.length == 1) { // only one external storage present
                    startActivityForResult(intent, 1);
                } else {
                    AlertDialog d = new AlertDialog.Builder(Settings.this)
                            .setSingleChoiceItems(paths, -1, new OpenFileChooserListener(Settings.this, externalStorage, intent))
                            .create();
                    d.setOwnerActivity(Settings.this);
                    d.show();
                }
            } else {
                getNotepadApp().showErrorToast(Settings.this, R.string.sdcard_unavailable);
            }
        } else if (key.equals("import_from_dropbox")) {
            // The add-on is given a null path and sync set to true. Its result arrives as request
            // 6.
            Intent dropbox = new Intent("org.veldeza.android.simplenotepad.dropboxaddon.DROPBOX");
            dropbox.putExtra("path", (String) null);
            dropbox.putExtra("sync", true);
            // Loading spinner 5 stays up until onActivityResult request 6 closes it. If no
            // activity handles the intent, it is closed and removed at once instead.
            showDialog(5);
            try {
                startActivityForResult(dropbox, 6);
            } catch (ActivityNotFoundException e) {
                getNotepadApp().showErrorToast(Settings.this, "Upload addon is missing.");
                // removeDialog drops the cached instance, so the next showDialog(5) builds a new
                // spinner through onCreateDialog.
                dismissDialog(5);
                removeDialog(5);
            }
        } else if (key.equals("cleanup_auto_export")) {
            if (getNotepadApp().isExternalStorageMounted()) {
                cleanupAutoExport();
            } else {
                getNotepadApp().showErrorToast(Settings.this, R.string.sdcard_unavailable);
            }
        } else if (key.equals("upload_notes")) {
            if (getNotepadApp().isExternalStorageMounted()) {
                uploadNotes();
            } else {
                getNotepadApp().showErrorToast(Settings.this, R.string.sdcard_unavailable);
            }
        } else if (key.equals("alpha_value")) {
            showAlphaDialog();
        } else if (key.equals("home_text_size")) {
            showFontSizeChooser(key);
        } else if (key.equals("title_text_size")) {
            showFontSizeChooser(key);
        } else if (key.equals("note_text_size")) {
            showFontSizeChooser(key);
        } else if (key.equals("checklist_title_text_size")) {
            showFontSizeChooser(key);
        } else if (key.equals("checklist_text_size")) {
            showFontSizeChooser(key);
        } else if (key.equals("title_text_type")) {
            showFontChooser(0);
        } else if (key.equals("text_type")) {
            showFontChooser(1);
        } else if (key.equals("checklist_title_text_type")) {
            showFontChooser(2);
        } else if (key.equals("checklist_text_type")) {
            showFontChooser(3);
        } else if (key.equals("home_text_type")) {
            showFontChooser(4);
        } else if (key.endsWith("_color")) {
            showColorPicker(key);
        } else if (key.equals("note_classic_view")) {
            updateNotePrefs();
            // Switching classic view also unchecks the dark body background, and updateNotePrefs
            // refreshes which color rows can be edited.
            CheckBoxPreference cbp = (CheckBoxPreference) findPreference("use_dark_bg");
            cbp.setChecked(false);
        } else if (key.equals("checklist_classic_view")) {
            updateChecklistPrefs();
            // The dark checklist background row exists only below Honeycomb, because onCreate
            // removes it on later versions, so it is unchecked only there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                CheckBoxPreference cbp = (CheckBoxPreference) findPreference("use_checklist_dark_bg");
                cbp.setChecked(false);
            }
        } else if (key.equals("use_light_theme") || key.equals("background_settings_ps")) {
            updateWallpaperPrefs();
        } else if (key.equals("about")) {
            // Below Honeycomb the about text opens as its own activity. On later versions it is an
            // alert dialog built by showAboutDialog.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                startActivity(new Intent(Settings.this, AboutDialog.class));
            } else {
                showAboutDialog();
            }
        } else if (key.equals("faq")) {
            Uri uri = Uri.parse(getString(R.string.faq_url));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No browser found :(", Toast.LENGTH_LONG).show();
            }
        } else if (key.equals("addons")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                startActivity(new Intent(Settings.this, AboutAddonsDialog.class));
            } else {
                showAddonsDialog();
            }
        } else if (key.equals("reminder_sound")) {
            // When the reminder sound is off, the chosen notification sound is removed, so turning
            // it back on starts with no sound stored.
            if (!prefs.getBoolean("reminder_sound", true)) {
                prefs.edit().remove("notif_sound").commit();
            }
        } else if (key.equals("import_export_prefscreen")) {
            // The charset list is rebuilt each time the import/export screen opens. Only charsets
            // that can encode are offered, and each name serves as both the label and the stored
            // value.
            ListPreference lp = ((ListPreference) findPreference("encoding"));
            // The available charsets map cannot be changed, so a copy is filtered.
            SortedMap<String, Charset> charsets = new TreeMap<String, Charset>(Charset.availableCharsets());
            // Iterates the original map while removing from the TreeMap copy, so removals never
            // change the collection being looped over.
            for (Map.Entry<String, Charset> e : Charset.availableCharsets().entrySet()) {
                if (!e.getValue().canEncode()) {
                    charsets.remove(e.getKey());
                }
            }
            Set<String> charsetNames = charsets.keySet();
            String[] names = charsetNames.toArray(new String[charsetNames.size()]);
            lp.setEntries(names);
            lp.setEntryValues(names);
        } else if (key.equals("ringtone")) {
            // The stored sound is passed to the picker as the current selection. Default and
            // silent entries are hidden, so the result is a concrete sound.
            String uriString = prefs.getString("notif_sound", "");
            Uri currentRingtone = Uri.parse(uriString);

            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentRingtone);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
            // Request code 2. onActivityResult stores the picked URI under notif_sound.
            startActivityForResult(intent, 2);
        } else if (key.equals("checklist_reset_colors")) {
            // Removing the keys, rather than writing colors, makes readers use their defaults;
            // showColorPicker, for one, then starts from black.
            final SharedPreferences.Editor editor = prefs.edit();
            editor.remove("checklist_title_text_color");
            editor.remove("checklist_title_bg_color");
            editor.remove("checklist_text_color");
            editor.remove("checklist_bg_color");
            editor.remove("checklist_grabber_color");
            editor.remove("checklist_action_bar_color");
            editor.commit();
            getNotepadApp().showShortToast(Settings.this, R.string.colors_reset);
        } else if (key.equals("reset_colors")) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.remove("title_text_color");
            editor.remove("note_title_bg_color");
            editor.remove("text_color");
            editor.remove("note_body_bg_color");
            editor.remove("ruled_line_color");
            editor.remove("note_action_bar_color");
            editor.commit();
            getNotepadApp().showShortToast(Settings.this, R.string.colors_reset);
        } else if (key.equals("available_widget_sizes")) {
            showWidgetSizeDialog();
        }

        // The framework handling always runs as well, so nested screens still open and checkboxes
        // keep their toggled values after the branch above.
        return super.onPreferenceTreeClick(ps, pref);
    }

    private void showBackupList() {
        // listBackupFiles never returns null, so an empty array is the only "no backups" case.
        final File[] backupFiles = listBackupFiles();
        if (backupFiles.length == 0) {
            Toast.makeText(Settings.this, R.string.no_backups_found, Toast.LENGTH_SHORT).show();
        } else {
            // Each dialog label is mapped back to its file, so the restore and send listeners can
            // find the file from the selected text.
            HashMap<String, File> map = new HashMap<String, File>(backupFiles.length);
            final String dateFormat;
            if (DateFormat.is24HourFormat(Settings.this)) {
                dateFormat = getString(R.string.reminder_date_format_24);
            } else {
                dateFormat = getString(R.string.reminder_date_format);
            }
            // The ENGLISH locale keeps month and am/pm text fixed regardless of the device
            // language. The 12- or 24-hour pattern follows the system setting.
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
            final String[] entries = new String[backupFiles.length];
            for (int i = 0; i < entries.length; i++) {
                Date date = new Date(backupFiles[i].lastModified());
                entries[i] = sdf.format(date);
                map.put(entries[i], backupFiles[i]);
            }
            // Item 0, the first file in the sorted array, is preselected, so the restore and send
            // buttons have a selection even before the user taps.
            AlertDialog d = new AlertDialog.Builder(Settings.this)
                    .setSingleChoiceItems(entries, 0, null)
                    .setPositiveButton(getString(R.string.restore), new OpenMappedFileListener(this, map))
                    .setNeutralButton(getString(R.string.send), new MailSelectedFileListener(this, map))
                    .create();
            d.setOwnerActivity(this);
            d.show();
        }
    }

    void restoreDatabase(File file) {
        InputStream is = null;
        OutputStream os = null;
        // The target is the app's live database file for "simple_notepad.db", which is overwritten
        // in place.
        final File DB_FILE = getDatabasePath("simple_notepad.db");
        try {
            is = new ZipInputStream(new FileInputStream(file));
            // When the first entry has another name, the stream moves on to the second entry,
            // whose bytes are copied without checking its name.
            if (!((ZipInputStream) is).getNextEntry().getName().equals("simple_notepad.db")) {
                ((ZipInputStream) is).getNextEntry();
            }
            // The copy overwrites the app's database file in place. Holding lock
            // keeps two restores from writing it at the same time.
            synchronized (lock) {
                // FileOutputStream truncates the database file as soon as it opens, before any
                // byte of the backup is copied.
                os = new BufferedOutputStream(new FileOutputStream(DB_FILE));
                byte[] b = new byte[8192];
                int len;
                // Copies in 8 KB chunks until the zip entry ends. read returns -1 at the end of
                // the current entry, not at the end of the archive.
                while ((len = is.read(b)) != -1) {
                    os.write(b, 0, len);
                }
            }
            // The restart prompt only appears after the copy finishes without an IOException.
            // ExitAppListener acts when OK is pressed.
            AlertDialog d = new AlertDialog.Builder(this)
                    .setMessage(R.string.restart_required)
                    .setPositiveButton(android.R.string.ok, new ExitAppListener(this))
                    .create();
            d.setOwnerActivity(Settings.this);
            d.show();
        } catch (IOException e) {
            // On failure the error is only logged. No dialog tells the user, and a partly written
            // database file may remain.
            Log.e("simplenotepad", "" + e);
        } finally {
            // Closing os flushes the bytes still held in BufferedOutputStream, so the last chunk
            // reaches the file only here.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    private File[] listBackupFiles() {
        // Backups come from two places: the backup subfolder of the export directory, and the
        // public downloads folder filtered by SnzArchiveFilter.
        File dir = new File(getNotepadApp().getExportDir(), "backup");
        File[] backupFiles = null;
        if (dir.exists()) {
            // Left null when the folder is missing. listFiles can also return null, and
            // mergeFileArrays treats null as empty.
            backupFiles = dir.listFiles(new SnzFileFilter(Settings.this));
        }
        File[] archiveFiles = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .listFiles(new SnzArchiveFilter(Settings.this));

        backupFiles = mergeFileArrays(backupFiles, archiveFiles);

        // The merged array is sorted as one list, so files from both folders are interleaved in
        // the comparator's order.
        Arrays.sort(backupFiles, new NewestFirstFileComparator(Settings.this));

        return backupFiles;
    }

    /**
     * Merges two file arrays.
     *
     * @param array1 first file array
     * @param array2 second file array
     * @return combined file array
     */
    public File[] mergeFileArrays(File[] array1, File[] array2) {
        if (array1 == null) array1 = new File[0];
        if (array2 == null) array2 = new File[0];

        // Example: with 2 and 3 files, merged has 5 slots; the first array fills indices 0 to 1
        // and the second fills 2 to 4.
        final int len = array1.length + array2.length;
        File[] merged = new File[len];
        System.arraycopy(array1, 0, merged, 0, array1.length);
        System.arraycopy(array2, 0, merged, array1.length, array2.length);

        return merged;
    }

    @SuppressLint("InflateParams")
    private void showAboutDialog() {
        // Shown only when the package lookup fails, so the dialog always has a version string.
        String version = "1.0.0";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keep the default version
        }
        // The two placeholders of about_message get, in order, the version name and the export
        // directory path.
        String msg = getString(R.string.about_message, version, getNotepadApp().getExportDir().toString());
        TextView tv = (TextView) getLayoutInflater().inflate(R.layout.about_dialog, null, false);
        // The mask must be set before setText, because links are found when the text is set.
        tv.setAutoLinkMask(Linkify.ALL);
        tv.setText(msg);
        AlertDialog d = new AlertDialog.Builder(this)
                .setView(tv)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        d.setOwnerActivity(this);
        d.show();
    }

    @SuppressLint("InflateParams")
    private void showAddonsDialog() {
        // The three links share a prefix and differ only in the package suffix appended after it.
        StringBuilder sb1 = new StringBuilder();
        sb1.append("https://play.google.com/store/apps/details?id=org.veldeza.android.");
        sb1.append("cloudprint");

        StringBuilder sb2 = new StringBuilder();
        sb2.append("https://play.google.com/store/apps/details?id=org.veldeza.android.");
        sb2.append("simplenotepad.dropboxaddon");

        StringBuilder sb3 = new StringBuilder();
        sb3.append("https://play.google.com/store/apps/details?id=org.veldeza.android.");
        sb3.append("simplenotepad.webclippingaddon");

        // The links fill about_addons's three placeholders in the order sb1, sb2, sb3.
        String msg = getString(R.string.about_addons, sb1.toString(), sb2.toString(), sb3.toString());
        TextView tv = (TextView) getLayoutInflater().inflate(R.layout.about_dialog, null, false);
        tv.setAutoLinkMask(Linkify.ALL);
        tv.setText(msg);
        AlertDialog d = new AlertDialog.Builder(this)
                .setView(tv)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        d.setOwnerActivity(this);
        d.show();
    }

    /** {@inheritDoc} */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only the max_backups branch uses value. It stays 0 for every other key.
        int value = 0;
        // Runs after the export location text changes. It tries to create the new directory so a
        // bad location is caught at once.
        if (key.equals("export_location")) {
            File extDir = getNotepadApp().getExportDir();
            if (!extDir.exists()) {
                if (!extDir.mkdirs()) {
                    getNotepadApp().showErrorToast(Settings.this, R.string.bad_export_location);
                    // Falls back to "simplenotepad". The commit calls this listener again for the
                    // same key, with the fallback value.
                    final SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(key, "simplenotepad");
                    editor.commit();
                }
            }
            if (!extDir.delete()) {
                extDir.deleteOnExit();
            }
        } else if (key.equals("datetime_format")) {
            // The default passed here depends on the system 12/24-hour setting. The value read is
            // written straight back before being checked.
            String format = prefs.getString("datetime_format",
                    DateFormat.is24HourFormat(Settings.this) ? getString(R.string.date_format_24) : getString(R.string.date_format));
            prefs.edit().putString("datetime_format", format).commit();
            // Formatting the current date proves the pattern. new SimpleDateFormat throws
            // IllegalArgumentException for letters it doesn't know, such as "yyyy-bb".
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                sdf.format(new Date());
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.invalid_date_format), Toast.LENGTH_SHORT).show();
                // Removing the key lets every reader fall back to its own default pattern instead
                // of keeping the bad one.
                prefs.edit().remove("datetime_format").commit();
            }
        } else if (key.equals("reminder_datetime_format")) {
            // Same check as datetime_format, but using the reminder defaults for the 12/24-hour
            // cases.
            String format = prefs.getString("reminder_datetime_format",
                    DateFormat.is24HourFormat(Settings.this) ? getString(R.string.reminder_date_format_24) : getString(R.string.reminder_date_format));
            prefs.edit().putString("reminder_datetime_format", format).commit();
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                sdf.format(new Date());
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.invalid_date_format), Toast.LENGTH_SHORT).show();
                prefs.edit().remove("reminder_datetime_format").commit();
            }
        } else if (key.equals("auto_title_datetime_format")) {
            // Same check again, for the pattern used in automatic titles, with the general date
            // defaults.
            String format = prefs.getString("auto_title_datetime_format",
                    DateFormat.is24HourFormat(Settings.this) ? getString(R.string.date_format_24) : getString(R.string.date_format));
            prefs.edit().putString("auto_title_datetime_format", format).commit();
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                sdf.format(new Date());
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.invalid_date_format), Toast.LENGTH_SHORT).show();
                prefs.edit().remove("auto_title_datetime_format").commit();
            }
        } else if (key.equals("max_backups")) {
            try {
                // The list stores numbers as strings, so it is parsed here. Text that is not a
                // number becomes 25 and shows the summary text as a hint.
                value = Integer.parseInt(prefs.getString("max_backups", "25"));
            } catch (Exception e) {
                value = 25; // default
                Toast.makeText(Settings.this, R.string.pref_cat_backup_max_summary, Toast.LENGTH_LONG).show();
            }
            // Caps the count at 100 and writes the result back as a string. For example, "250" is
            // stored as "100" and the toast reports 100.
            if (value > 100) value = 100;
            prefs.edit().putString("max_backups", Integer.toString(value)).commit();
            Toast.makeText(Settings.this, getString(R.string.max_backups_set, value), Toast.LENGTH_LONG).show();
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 6: // import from Dropbox
                // The spinners for add-on requests are closed before resultCode is checked, so
                // they go away on success, cancel and failure alike.
                dismissDialog(5);
                removeDialog(5);
                break;
            case 7: // dropbox sync
                dismissDialog(2); // syncing dialog
                removeDialog(2);
                break;
            case 8: // Dropbox sync all
                dismissDialog(4); // importing dialog
                removeDialog(4);
                break;
            default:
                break;
        }
        // Only RESULT_OK gets its data read. A cancelled request 6 falls through to the "empty"
        // message instead.
        if (resultCode == RESULT_OK) {
            SharedPreferences prefs = getNotepadApp().getPreferences();
            String filesToImport;
            switch (requestCode) {
                case 1: // import files
                    // The chooser returns all paths in one string, joined by U+FFFD; splitting on
                    // that character gives one path per file.
                    filesToImport = data.getStringExtra("filesToImport");
                    String filenames[] = filesToImport.split("\\ufffd");
                    List<File> list = new ArrayList<File>();
                    for (String s : filenames) {
                        list.add(new File(s));
                    }
                    if (list.size() != 0) {
                        // The charset stored under "encoding" decides how the task decodes each
                        // file, with utf-8 when nothing is stored.
                        String encoding = prefs.getString("encoding", "utf-8");
                        new ImportNotesTask(Settings.this, list.size(), encoding)
                                .execute(list.toArray(new File[list.size()]));
                    }
                    break;
                case 2: // ringtone
                    // The picker can return no URI, and then the stored sound stays as it was.
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (uri != null) {
                        prefs.edit().putString("notif_sound", uri.toString()).commit();
                    }
                    break;
                case 6: // Dropbox
                    // The add-on returns the names it offers. showImportSelection hides those that
                    // match existing notes.
                    showImportSelection(data.getStringArrayExtra("filenames"));
                    break;
                case 7: // Dropbox sync
                    // The extra holds a file path, which importFile reads with the stored charset.
                    String fileContent = data.getStringExtra("fileContent");
                    File file = new File(fileContent);
                    String encoding = prefs.getString("encoding", "utf-8");
                    importFile(file, encoding);
                    getNotepadApp().showShortToast(Settings.this, R.string.dropbox_synced);
                    break;
                case 8: // Dropbox sync all
                    // The two lists are parallel: entry i of fileContents belongs to entry i of
                    // filenameList.
                    ArrayList<String> filenameList = data.getStringArrayListExtra("filenames");
                    ArrayList<String> fileContents = data.getStringArrayListExtra("fileContents");
                    int count = filenameList.size();
                    encoding = prefs.getString("encoding", "utf-8");
                    // Add-on versions below 6 send note text, which importNote stores directly.
                    // Later versions send file paths, which importFile reads.
                    boolean oldAddon = getNotepadApp().getDropboxAddonVersion() < 6;
                    for (int i = 0; i < count; i++) {
                        String filename = filenameList.get(i);
                        // Drops the last four characters, so "Groceries.txt" becomes the title
                        // "Groceries". Only the older add-on path uses this title.
                        filename = filename.substring(0, filename.length() - 4);
                        String fc = fileContents.get(i);
                        if (oldAddon) {
                            importNote(filename, fc);
                        } else {
                            importFile(new File(fc), encoding);
                        }
                    }
                    String msg = getResources().getQuantityString(R.plurals.file_imported, count, count);
                    getNotepadApp().showLongToast(this, msg);
                    break;
            }
        } else if (requestCode == 6) { // Dropbox
            // A cancelled or failed add-on import means it found nothing to offer.
            getNotepadApp().showLongToast(this, R.string.dropbox_empty);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        ProgressDialog pd;
        // Ids 2, 4 and 5 are indeterminate spinners for add-on syncing, importing and loading.
        // showDialog, dismissDialog and removeDialog refer to them by these ids.
        switch (id) {
            case 2: // dropbox sync
                pd = new ProgressDialog(Settings.this);
                pd.setIndeterminate(true);
                pd.setMessage(getString(R.string.dropbox_syncing));
                dialog = pd;

                dialog.setOwnerActivity(Settings.this);
                break;
            case 4: // importing file from dropbox
                pd = new ProgressDialog(Settings.this);
                pd.setIndeterminate(true);
                pd.setMessage(getString(R.string.importing));
                dialog = pd;

                dialog.setOwnerActivity(Settings.this);
                break;
            case 5:
                pd = new ProgressDialog(Settings.this);
                pd.setIndeterminate(true);
                pd.setMessage(getString(R.string.loading));
                dialog = pd;

                dialog.setOwnerActivity(Settings.this);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        // Any other id goes to the framework default.
        return dialog;
    }

    private void showWidgetSizeDialog() {
        // The stored config has one character per widget size, in array order, and 't' means
        // enabled. Example: for three sizes the default is "fff", and a stored "tft" checks the
        // first and third.
        String[] values = getResources().getStringArray(R.array.widget_sizes);
        boolean[] checkedItems = new boolean[values.length];
        StringBuilder sb = new StringBuilder();
        for (int i = 0, len = values.length; i < len; i++) {
            sb.append("f");
        }
        // The default string is built to the array's length, so each size starts unchecked.
        String config = getNotepadApp().getPreferences().getString("widget_size_conf", sb.toString());
        char[] chars = config.toCharArray();
        // The loop runs over the stored string's length, not the array's, so it relies on the
        // stored config having the same length as the array.
        for (int i = 0, len = chars.length; i < len; i++) {
            checkedItems[i] = chars[i] == 't';
        }
        AlertDialog d = new AlertDialog.Builder(Settings.this)
                .setTitle(getString(R.string.avail_widget_size_dialog_title))
                .setMultiChoiceItems(values, checkedItems,
                        new WidgetSizeChoiceListener(Settings.this, checkedItems, config))
                .setPositiveButton(android.R.string.ok,
                        new WidgetSizeConfirmListener(Settings.this, checkedItems))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        d.setOwnerActivity(Settings.this);
        d.show();
        // getButton only returns the button after show(). OK starts disabled until
        // WidgetSizeChoiceListener, which gets the original config, enables it.
        d.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false); // init
    }

    private boolean hasVoiceRecognizer() {
        PackageManager pm = getPackageManager();
        // Counts activities that can handle the speech-recognition intent. An empty list means
        // voice input can't work, and updateSettingsState hides its row.
        List<ResolveInfo> l = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

        return l.size() != 0;
    }

    private void updateSettingsState() {
        boolean sdcardAvailable = getNotepadApp().isExternalStorageMounted();
        // non-en language only settings
        if ("en".equals(Locale.getDefault().getLanguage())) {
            // The null checks matter because onResume runs this more than once; after the first
            // removal, findPreference returns null.
            PreferenceCategory pc = ((PreferenceCategory) findPreference("other_settings_cat"));
            if (pc != null) {
                Preference enOnlyCat = pc.findPreference("en_only");
                if (enOnlyCat != null) {
                    pc.removePreference(enOnlyCat);
                }
            }
        }

        // remove voice input if not supported
        if (!hasVoiceRecognizer()) {
            // Same pattern as above: the voice input screen is removed at most once, and later
            // calls find nothing.
            PreferenceCategory pc = ((PreferenceCategory) findPreference("other_settings_cat"));
            if (pc != null) {
                PreferenceScreen ps = (PreferenceScreen) pc.findPreference("voice_input_ps");
                if (ps != null) {
                    pc.removePreference(ps);
                }
            }
        }

        // The whole export/import category follows storage availability, so every row inside it is
        // disabled while storage is unmounted.
        PreferenceCategory pc = (PreferenceCategory) findPreference("export_import_cat");
        pc.setEnabled(sdcardAvailable);

        // listFiles returns null when the folder is missing, and that is treated like an empty
        // folder, which disables cleanup.
        File autoExport = new File(getNotepadApp().getExportDir(), "auto_exported");
        File[] files = autoExport.listFiles();
        // Cleanup is enabled only when there is at least one auto-exported file.
        findPreference("cleanup_auto_export").setEnabled(files != null && files.length != 0);

        // export
        if (sdcardAvailable) {
            // Export stays enabled only when at least one note exists. A query that fails with
            // SQLException disables it, and the cursor is always closed.
            Cursor c = getNotepadApp().getDatabase().queryAllNotes();
            if (c != null) {
                try {
                    findPreference("export").setEnabled(c.getCount() != 0);
                } catch (SQLException e) {
                    findPreference("export").setEnabled(false);
                } finally {
                    c.close();
                }
            }
        }

        // Without the add-on, its import row is removed from the tools screen. The null check
        // keeps repeat resumes from removing it twice.
        if (!getNotepadApp().isDropboxAddonInstalled()) {
            Preference importFromDropbox = findPreference("import_from_dropbox");
            if (importFromDropbox != null) {
                ((PreferenceScreen) findPreference("tools_ps"))
                        .removePreference(importFromDropbox);
            }
        }

        // dropbox
        // < v.6
        if (getNotepadApp().getDropboxAddonVersion() < 6) {
            // Add-on versions below 6 don't support the sync screen, so it is removed from the
            // import/export screen.
            PreferenceScreen ps = (PreferenceScreen) findPreference("dropbox_ps");
            if (ps != null) {
                ((PreferenceScreen) findPreference("import_export_prefscreen"))
                        .removePreference(ps);
            }
        }
    }

    private void importNote(String filename, String content) {
        String[] list = null;
        // Checklist text is detected by a leading "[" with "]" as the second or third character.
        // For example, "[]milk" and "[*]milk" match, but "milk" does not.
        if (content.startsWith("[")) {
            char[] chars = content.toCharArray();
            // Only this detection looks at the whole text. Each line is then parsed on its own
            // below.
            if (chars[1] == ']' || chars[2] == ']') {
                list = content.split("\\n");
            }
        }

        NoteDatabase db = getNoteDatabase();
        // When import_checklist is off, bracketed text is stored as a plain note.
        boolean importCheckList = getPreferenceScreen().getSharedPreferences().getBoolean("import_checklist", true);
        if (importCheckList && list != null) {
            long noteId = db.insertNote(filename, content, 1L, 1);
            for (int i = 0; i < list.length; i++) {
                String li = list[i];
                if (li.trim().length() != 0) { // skip empty line
                    int index = li.indexOf(']');
                    // A line is marked priority when it has a "]" and its second character is not
                    // an ideographic space, a space or "]". So "[!] eggs" is priority, while "[ ]
                    // eggs" and "[]eggs" are not.
                    boolean priority = index != -1 && (li.charAt(1) != '\u3000' && li.charAt(1) != ' ')
                            && li.charAt(1) != ']';
                    // strip out priority mark
                    if (index != -1) {
                        // Keeps the text after the first "]", trimmed, so "[!] eggs" becomes
                        // "eggs". Lines without "]" keep their whole text.
                        li = li.substring(index + 1).trim();
                    }
                    if (priority) {
                        db.insertCheckListItem(noteId, li, i, true, false, -1, true);
                    } else {
                        db.insertCheckListItem(noteId, li, i, false, false, -1, true);
                    }
                }
            }
        } else {
            // Plain notes from this path always go to folder 1, whatever folderId holds.
            db.insertNote(filename, content, 1L);
        }
    }

    private void showFontSizeChooser(String key) {
        Intent intent = new Intent(Settings.this, FontSizeChooser.class);
        // FontSizeChooser receives the preference key to edit. This screen picks up the change in
        // onResume.
        intent.putExtra("key", key);
        startActivity(intent);
    }

    /**
     * Shows the import multi-select dialog.
     *
     * @param filenames file names offered for import
     */
    private void showImportSelection(String[] filenames) {
        NoteDatabase db = getNoteDatabase();
        // Each title goes through the same sanitising and ".txt" suffix that the offered names
        // use, so a matching note title hides its file from the list.
        String[] existingTitles = db.getNoteTitles();
        for (int i = 0; i < existingTitles.length; i++) {
            existingTitles[i] = FileUtils.sanitizeFileName(existingTitles[i]) + ".txt";
        }

        // The list is copied because Arrays.asList returns a fixed-size list that can't remove
        // items.
        List<String> list = new ArrayList<String>(Arrays.asList(filenames));
        for (String filename : existingTitles) {
            // remove(Object) drops only the first equal entry, so a file name offered twice stays
            // in the list once.
            list.remove(filename);
        }

        if (list.size() == 0) {
            getNotepadApp().showLongToast(this, R.string.all_imported_already);
        } else {
            // The checked flags are shared with the listeners, which update them in place. OK
            // starts disabled until one item is checked.
            final boolean[] checkedItems = new boolean[list.size()];
            for (int i = 0, l = checkedItems.length; i < l; i++) {
                checkedItems[i] = false;
            }
            // The upload list's listeners do this job too; they never use their owner.
            AlertDialog d = new AlertDialog.Builder(this)
                    .setMultiChoiceItems(list.toArray(new String[list.size()]), checkedItems,
                            new UploadSelectionChangeListener(null, checkedItems))
                    .setPositiveButton(android.R.string.ok,
                            new DropboxSyncClickListener(this, checkedItems, list))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setOnKeyListener(new UploadSelectAllKeyListener(null, checkedItems))
                    .create();
            d.setOwnerActivity(Settings.this);
            d.show();
            // getButton returns the button only after show(), so OK is disabled here rather than
            // in the builder.
            d.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    private void showColorPicker(String key) {
        SharedPreferences prefs = getNotepadApp().getPreferences();
        // Unset color keys open the picker at black.
        int color = prefs.getInt(key, Color.BLACK);
        // PrefColorCallback gets the preferences and the key, so the picked color is stored under
        // the row's own key.
        ColorPickerDialog dialog = new ColorPickerDialog(Settings.this, new PrefColorCallback(Settings.this, prefs, key), color, true);
        dialog.setOwnerActivity(Settings.this);
        dialog.show();
    }

    @SuppressLint("InflateParams")
    private void showFontChooser(int type) {
        // User fonts are read from a "fonts" folder inside the export directory, which is created
        // on first use.
        File fonts = new File(getNotepadApp().getExportDir(), "fonts");
        if (!fonts.exists()) {
            if (!fonts.mkdirs()) {
                // The error message tells apart a folder that can't be created on mounted storage
                // from storage that isn't there.
                if (getNotepadApp().isExternalStorageMounted()) {
                    getNotepadApp().showErrorToast(this, R.string.font_directory_unavailable);
                } else {
                    getNotepadApp().showErrorToast(this, R.string.user_fonts_unavailable);
                }
            }
        }

        FileUtils fu = new FileUtils();
        // listFiles returns null when the folder is missing or can't be read, and that leads to
        // the "something went wrong" toast.
        File[] fontList = fonts.listFiles(new FontFileFilter(Settings.this, fu));
        if (fontList != null) {
            Arrays.sort(fontList, new FileNameComparator(Settings.this));
            // The three built-in faces come first and sorted user font files follow. For example,
            // two user fonts give five entries, with the user fonts at indices 3 and 4.
            String[] fontNames = new String[3 + fontList.length]; // builtin + user fonts
            fontNames[0] = "Sans Serif";
            fontNames[1] = "Serif";
            fontNames[2] = "Monospace";
            for (int i = 0, len = fontList.length; i < len; i++) {
                fontNames[i + 3] = fontList[i].getName();
            }
            String prefKey = "user_font";
            // Maps the chooser type from onPreferenceTreeClick (0 to 4) to the key the choice is
            // saved under. Any other type uses "user_font".
            switch (type) {
                case 0:
                    prefKey = "title_text_type";
                    break;
                case 1:
                    prefKey = "text_type";
                    break;
                case 2:
                    prefKey = "checklist_title_text_type";
                    break;
                case 3:
                    prefKey = "checklist_text_type";
                    break;
                case 4:
                    prefKey = "home_text_type";
                    break;
            }
            SharedPreferences prefs = getNotepadApp().getPreferences();
            // The saved font defaults to "Sans Serif", the first built-in entry.
            String savedFont = prefs.getString(prefKey, "Sans Serif");
            int position = 0;
            for (int i = 0, l = fontNames.length; i < l; i++) {
                // Matches with endsWith, so a saved value that ends in a font file name matches
                // that entry.
                if (savedFont.endsWith(fontNames[i])) {
                    position = i;
                    break;
                }
            }

            View dialogView = getLayoutInflater().inflate(R.layout.font_chooser, null);
            ListView lv = (ListView) dialogView.findViewById(android.R.id.list);
            // The dialog is created before the click listener so the listener can be given the
            // dialog.
            AlertDialog d = new AlertDialog.Builder(Settings.this)
                    .setView(dialogView)
                    .setTitle(R.string.text_type_title)
                    .create();
            ArrayAdapter<String> adapter =
                    new FontChooserAdapter(Settings.this, Settings.this,
                            R.layout.font_chooser_row, fontNames, prefKey, fontList);
            // The listener gets the user font files and the key, so a tap can store the chosen
            // face.
            lv.setOnItemClickListener(new FontItemClickListener(this, fontList, prefKey, d));
            lv.setAdapter(adapter);
            lv.setSelection(adapter.getPosition(currentFont));

            d.setOwnerActivity(this);
            d.show();
        } else {
            Toast.makeText(this, "Oops, something went wrong :(", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateWallpaperPrefs() {
        // A light theme disables both wallpaper blend options. The live wallpaper option also
        // needs a WallpaperManager instance.
        CheckBoxPreference cbp = (CheckBoxPreference) findPreference("use_light_theme");
        CheckBoxPreference w = (CheckBoxPreference) findPreference("blend_wallpaper");
        CheckBoxPreference lw = (CheckBoxPreference) findPreference("blend_live_wallpaper");
        w.setEnabled(!cbp.isChecked());
        boolean enable = WallpaperManager.getInstance(Settings.this) != null;
        lw.setEnabled(!cbp.isChecked() && enable);
        // When no WallpaperManager is available, the live wallpaper option is also unchecked, not
        // just disabled.
        lw.setChecked(!enable ? false : lw.isChecked());
    }

    private void updateNotePrefs() {
        CheckBoxPreference cbp = (CheckBoxPreference) findPreference("note_classic_view");
        Preference bgColor = findPreference("note_body_bg_color");
        Preference titleBgColor = findPreference("note_title_bg_color");
        Preference actionBarColor = findPreference("note_action_bar_color");
        // Classic view disables the note background, title background and action bar colors.
        boolean enable = !cbp.isChecked();
        bgColor.setEnabled(enable);
        titleBgColor.setEnabled(enable);
        actionBarColor.setEnabled(enable);
    }

    private void updateChecklistPrefs() {
        CheckBoxPreference cbp = (CheckBoxPreference) findPreference("checklist_classic_view");
        Preference bgColor = findPreference("checklist_bg_color");
        Preference titleBgColor = findPreference("checklist_title_bg_color");
        Preference actionBarColor = findPreference("checklist_action_bar_color");
        // Classic checklist view disables the same three color rows for checklists.
        boolean enable = !cbp.isChecked();
        bgColor.setEnabled(enable);
        titleBgColor.setEnabled(enable);
        actionBarColor.setEnabled(enable);
    }

    final App getNotepadApp() {
        // The cast needs the application class to be App, and every other helper here goes through
        // this method.
        return (App) getApplication();
    }

    final NoteDatabase getNoteDatabase() {
        NoteDatabase db = getNotepadApp().getDatabase();
        // Reopens a database that has been closed, so callers always get a usable handle.
        if (!db.isOpen()) {
            db.open();
        }
        return db;
    }

    private void exportNotes() {
        NoteDatabase db = getNoteDatabase();
        // The cursor is not closed here when it has rows. It is handed to ExportTask together with
        // the row count.
        Cursor c = db.queryAllNotes();
        if (c != null) {
            try {
                final int count = c.getCount();
                if (count != 0) {
                    new ExportTask(Settings.this, count).execute(c);
                }
            } catch (SQLException e) {
                // ignore
            }
        }
    }

    @SuppressLint("InflateParams")
    private void showAlphaDialog() {
        // The preview shows the current wallpaper at the stored alpha, and the slider changes it
        // live.
        View view = getLayoutInflater().inflate(R.layout.alpha_dialog, null);
        ImageView currentWallpaper = (ImageView) view.findViewById(R.id.preview);
        WallpaperManager wm = WallpaperManager.getInstance(Settings.this);
        Drawable d = wm.getDrawable();
        if (d == null) {
            getNotepadApp().showErrorToast(this, R.string.wallpaper_not_set);
        } else {
            currentWallpaper.setBackgroundDrawable(d);
            TextView tv = (TextView) view.findViewById(R.id.label);
            SeekBar sb = (SeekBar) view.findViewById(R.id.seekbar);
            // Alpha runs from 0 to 255. The stored value defaults to 136.
            sb.setMax(255);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Settings.this);
            int value = prefs.getInt("alpha", 136);
            // The slider is reversed: progress is 255 minus alpha. For example, the default 136
            // puts the slider at 119.
            sb.setProgress(255 - value); // SeekBars max:min is inversed
            d.setAlpha(value);
            tv.setText(getString(R.string.alpha_label, value));

            // AlphaSeekListener2 changes the preview drawable and label as the slider moves.
            sb.setOnSeekBarChangeListener(new AlphaSeekListener2(Settings.this, d, tv));

            // OK saves the slider through SaveAlphaClickListener. Cancel clears the preview's
            // background.
            AlertDialog ad = new AlertDialog.Builder(Settings.this)
                    .setView(view)
                    .setPositiveButton(android.R.string.ok,
                            new SaveAlphaClickListener(Settings.this, prefs, sb, currentWallpaper))
                    .setNegativeButton(android.R.string.cancel,
                            new ClearBackgroundClickListener(Settings.this, currentWallpaper))
                    .create();
            ad.setOwnerActivity(Settings.this);
            ad.show();
        }
    }

    /**
     * Shows the export folders available for import.
     */
    final void quickImport() {
        File importDir = getNotepadApp().getExportDir();

        // Lists folders in the export directory that HasTextFilesFilter accepts. A null or empty
        // result shows "nothing to import".
        String[] dirList = importDir.list(new HasTextFilesFilter(this));
        if (dirList != null && dirList.length != 0) {
            // Folders are sorted by DescendingStringComparator before they are listed.
            Arrays.sort(dirList, new DescendingStringComparator(Settings.this));
            // A single-choice list stays open after a pick, which leaves the Delete button usable.
            AlertDialog d = new AlertDialog.Builder(Settings.this)
                    .setTitle(R.string.select_folder)
                    .setSingleChoiceItems(dirList, -1,
                            new ImportDialogListener(this, importDir, dirList))
                    .setNeutralButton(R.string.delete,
                            new OpenSelectedFileListener(Settings.this, importDir, dirList))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            d.setOwnerActivity(Settings.this);
            d.show();
            // Delete starts disabled after show(), when getButton first returns it, until a folder
            // is picked.
            d.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false); // init disable
        } else {
            getNotepadApp().showErrorToast(Settings.this, R.string.nothing_to_import);
        }
    }

    /**
     * Asks for deletion confirmation.
     *
     * @param file file to delete
     */
    void confirmDelete(File file) {
        // Yes deletes through DeleteDirectoryListener. No goes to ReloadOnClickListener with this
        // activity.
        AlertDialog d = new AlertDialog.Builder(this)
                .setTitle(R.string.delete)
                .setMessage(getString(R.string.delete_confirmation_message, file.getName()))
                .setPositiveButton(R.string.yes,
                        new DeleteDirectoryListener(Settings.this, file))
                .setNegativeButton(R.string.no,
                        new ReloadOnClickListener(Settings.this))
                .create();
        d.setOwnerActivity(Settings.this);
        d.show();
    }

    long importFile(File file, String encoding) {
        String filename = file.getName();
        // Only a ".txt" extension is removed, so "Groceries.txt" becomes "Groceries" while
        // "list.md" stays "list.md".
        if (filename.endsWith(".txt")) {
            filename = filename.substring(0, filename.lastIndexOf("."));
        }
        NoteDatabase db = getNoteDatabase();
        long result = -1;
        // The title decides between updating and inserting: -1 means no note has this title, and a
        // new note is inserted.
        long id = db.getNoteIdByTitle(filename);
        if (db.isProtected(id)) {
            // Messages go through runOnUiThread, so this method can be called from a worker
            // thread.
            runOnUiThread(new ShowProtectedItemMessage(this, filename));
        } else {
            StringBuilder sb = new StringBuilder();
            InputStream in = null;
            BufferedReader br = null;
            // readLine drops each line ending and one "\n" is added back per line, so CRLF files
            // become LF and the text always ends with a newline, unless the file is empty.
            try {
                in = new FileInputStream(file);
                br = new BufferedReader(new InputStreamReader(in, encoding));
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } catch (FileNotFoundException e) {
                // A missing file is reported. In every failure case nothing is imported and -1 is
                // returned, so an existing note keeps its text.
                getNotepadApp().logError(e);
                runOnUiThread(new ShowErrorMessage(Settings.this, e));
                return result;
            } catch (UnsupportedEncodingException e) {
                getNotepadApp().logError(e);
                return result;
            } catch (IOException e) {
                runOnUiThread(new ShowErrorMessage(Settings.this, e));
                return result;
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }

            // Checklist detection is the same as in importNote: a leading "[" with "]" at the
            // second or third character.
            String note = sb.toString();
            String[] list = null;
            if (note.startsWith("[")) {
                char[] chars = note.toCharArray();
                if (chars[1] == ']' || chars[2] == ']') {
                    list = note.split("\\n");
                }
            }

            // With import_checklist off, bracketed text is imported as a plain note.
            boolean importCheckList = getPreferenceScreen().getSharedPreferences().getBoolean("import_checklist", true);
            // Not found: the note is inserted into folderId, with flag 1 for a checklist and 0 for
            // plain text.
            if (id == -1) { // new insert
                if (importCheckList && list != null) {
                    // Item positions are line indexes, so blank lines skipped in the loop leave
                    // gaps in the order numbers.
                    result = db.insertNote(filename, note, folderId, 1);
                    for (int i = 0; i < list.length; i++) {
                        String li = list[i];
                        if (li.trim().length() != 0) { // skip empty line
                            int index = li.indexOf(']');
                            boolean priority = index != -1 && li.charAt(1) != '\u3000'
                                    && li.charAt(1) != ']';
                            // strip out priority mark
                            if (index != -1) {
                                li = li.substring(index + 1).trim();
                            }
                            if (priority) {
                                db.insertCheckListItem(result, li, i, true, false, -1, true);
                            } else {
                                db.insertCheckListItem(result, li, i, false, false, -1, true);
                            }
                        }
                    }
                } else {
                    result = db.insertNote(filename, note, folderId, 0);
                }
            } else {
                long fId = folderId != 1L ? folderId : 1L;
                if (importCheckList && list != null) {
                    // An existing note loses its old checklist items before the update, so items
                    // are replaced, not merged.
                    db.deleteCheckListItem(id);
                    db.updateNote(id, filename, note, fId, System.currentTimeMillis(), 1);
                    for (int i = 0; i < list.length; i++) {
                        String li = list[i];
                        if (li.trim().length() != 0) { // skip empty line
                            int index = li.indexOf(']');
                            boolean priority = index != -1 && li.charAt(1) != '\u3000'
                                    && li.charAt(1) != ']';
                            if (index != -1) {
                                li = li.substring(index + 1).trim();
                            }
                            // An item that is a single character after stripping is stored as
                            // non-priority.
                            if (li.trim().length() == 1) { // only one char
                                db.insertCheckListItem(id, li, i, false, false, -1);
                            } else if (li.length() >= 2
                                    && (li.charAt(1) != ' ' || li.charAt(1) != ']')) {
                                db.insertCheckListItem(id, li, i, priority, false, -1);
                            }
                        }
                    }
                } else {
                    // Updating as plain text also removes any checklist items, and the
                    // modification time becomes the current time.
                    db.deleteCheckListItem(id);
                    db.updateNote(id, filename, note, fId,
                            System.currentTimeMillis(), 0);
                }
                // Updates return the existing id, so callers get the same id for inserts and
                // updates.
                result = id;
            }
        }

        // Returns the new or existing note id, or -1 when the title belongs to a protected note or
        // the file can't be read.
        return result;
    }

    private void cleanupAutoExport() {
        // Removes the stored export path of every note, so no note keeps pointing at an
        // auto-exported file.
        long[] ids = getNoteDatabase().getNoteIds();
        SharedPreferences.Editor editor = getNotepadApp().getPreferences().edit();
        for (long id : ids) {
            // Keys have the form "export_path_" plus the note id, for example "export_path_42".
            editor.remove("export_path_" + id);
        }
        editor.commit();
        File autoExportDir = new File(getNotepadApp().getExportDir(), "auto_exported");
        // BackupTask gets the auto-export folder and this activity for its callback.
        new BackupTask(Settings.this, autoExportDir).execute();
    }

    /**
     * Called by BackupTask once the auto-exported files are in the backup zip: they are removed,
     * which leaves nothing to clean up.
     *
     * @param files the files of the auto-export folder
     */
    final void deleteAutoExportedFiles(File[] files) {
        // Only ".txt" files are removed. Other files in the folder stay.
        deleteTxtFiles(files);
    }

    private void deleteTxtFiles(File[] files) {
        for (File f : files) {
            if (f.getName().endsWith(".txt")) {
                // A failed delete is logged and the loop goes on with the next file.
                if (!f.delete()) {
                    getNotepadApp().logMessage("failed to delete: " + f);
                }
            }
        }
    }

    private void uploadNotes() {
        File dir = getNotepadApp().getExportDir();
        // Same folder listing as quickImport, but sorted by DescendingNameComparator.
        String[] dirList = dir.list(new HasTextFilesFilter(this));
        if (dirList != null && dirList.length != 0) {
            Arrays.sort(dirList, new DescendingNameComparator(Settings.this));
            AlertDialog d = new AlertDialog.Builder(Settings.this)
                    .setTitle(R.string.select_folder)
                    .setItems(dirList, new UploadSelectionListener(Settings.this, dir, dirList))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            d.setOwnerActivity(Settings.this);
            d.show();
            d.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false); // init disable
        } else {
            getNotepadApp().showErrorToast(Settings.this, R.string.nothing_to_import);
        }
    }

    final void exportZip() {
        Cursor c = null;
        ZipOutputStream zos = null;
        try {
            // Rows come sorted by lastModified. The column indexes below depend on the order of
            // NoteDatabase.fullNoteColumns.
            c = getNoteDatabase().queryColumnsSorted(NoteDatabase.fullNoteColumns, "lastModified", true);
            if (c != null) {
                // Always writes "simplenotepad.zip" in the export directory, which importZip reads
                // and which replaces any earlier export.
                File f = new File(getNotepadApp().getExportDir(), "simplenotepad.zip");
                zos = new ZipOutputStream(new FileOutputStream(f));
                // Counts titles so equal titles get distinct entry names.
                Map<String, Integer> map = new HashMap<String, Integer>(); // file name collision check
                int count = c.getCount();
                for (int i = 0; i < count; i++) {
                    try {
                        c.moveToPosition(i);
                    } catch (Exception e) {
                        // skip rows that cannot be read
                        continue;
                    }
                    byte[] bitmap = c.getBlob(5);
                    // Only rows without bitmap data are written. Notes with a blob in column 5 are
                    // left out.
                    if (bitmap == null) { // skip note with bitmap data
                        long noteId = c.getLong(0);
                        String title = c.getString(1);
                        int folderId = c.getInt(6);
                        int archive = c.getInt(4);
                        int checklist = c.getInt(8);
                        // URL encoding keeps slashes and other special characters out of entry
                        // names, and a space becomes "+".
                        String encodedTitle = URLEncoder.encode(title, "utf-8");
                        Integer index = map.get(encodedTitle);
                        // The counter goes up per encoded title. For example, two archive-0 notes
                        // titled "My list" become "My+list---0,1" and "My+list---0,2".
                        index = (index == null ? 0 : index) + 1;
                        map.put(encodedTitle, index);
                        // file name format: title---archive,index
                        String titleStr = encodedTitle + "---" + archive + "," + index;
                        // Notes outside folder 1 get their folder name and "/" in front, which
                        // importZip uses to rebuild the folder. The folder name is not encoded.
                        titleStr = folderId != 1
                                ? getNoteDatabase().getFolderName(folderId) + "/" + titleStr
                                : titleStr;
                        // Checklists are written as text built by getCheckListText. Plain notes
                        // use the body column. Everything is encoded as UTF-8.
                        String body = checklist == 0 ? c.getString(2)
                                : getNoteDatabase().getCheckListText(noteId);
                        zos.putNextEntry(new ZipEntry(titleStr));
                        zos.write(body.getBytes("utf-8"));
                        zos.flush();
                    }
                }
            }
        } catch (IOException e) {
            Log.e("simplenotepad", "" + e);
        } finally {
            // Closing the zip stream writes the archive's central directory, so without it the
            // file is not a readable zip.
            if (c != null) {
                c.close();
            }
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    public void importZip() {
        // Reads the fixed file that exportZip writes. Every entry becomes a new note, even when a
        // note with that title already exists.
        File f = new File(getNotepadApp().getExportDir(), "simplenotepad.zip");
        try {
            ZipFile zipFile = new ZipFile(f);
            Enumeration<? extends ZipEntry> e = zipFile.entries();
            InputStream is = null;
            NoteDatabase db = getNoteDatabase();
            // An IOException on one entry shows a toast and moves on to the next entry. Failing to
            // open the archive skips all entries.
            while (e.hasMoreElements()) {
                ZipEntry ze = e.nextElement();
                try {
                    String entryName = ze.getName();
                    // Text before the first "/" names the folder. The folder is found by name, or
                    // created when the lookup returns -1.
                    int index = entryName.indexOf("/");
                    long fId = 1L;
                    if (index != -1) {
                        // folder
                        String folderName = entryName.substring(0, index);
                        entryName = entryName.substring(index + 1);
                        // get id
                        fId = db.getFolderIdByName(folderName);
                        // Creating missing folders on the fly means folders from another device
                        // are rebuilt on import.
                        if (fId == -1) {
                            // create new entry
                            fId = db.insertFolder(folderName);
                        }
                    }

                    is = zipFile.getInputStream(ze);
                    // The entry stream is closed in the finally block for each entry, even when
                    // reading fails.
                    String note = new FileUtils().readStream(is);
                    String[] list = null;
                    if (note.startsWith("[")) {
                        char[] chars = note.toCharArray();
                        if (chars[1] == ']' || chars[2] == ']') {
                            list = note.split("\\n");
                        }
                    }
                    // Decoding turns "+" back into a space, undoing the URLEncoder step in
                    // exportZip. It runs after the folder prefix is removed.
                    entryName = URLDecoder.decode(entryName, "utf-8");
                    final int lastHyphen = entryName.lastIndexOf("---");
                    // the value keeps the last hyphen as its minus sign
                    String color = entryName.substring(lastHyphen + 2, entryName.indexOf(",", lastHyphen));
                    // get title
                    String title = entryName.substring(0, lastHyphen - 1);
                    long id;
                    // With no checklist marker the note is plain, flag 0. Otherwise items are
                    // parsed as in importFile, with line indexes as positions.
                    if (list == null) {
                        id = db.insertNote(title, note, fId, 0);
                    } else {
                        id = db.insertNote(title, note, fId, 1);
                        for (int i = 0; i < list.length; i++) {
                            String li = list[i];
                            if (li.trim().length() != 0) { // skip empty line
                                index = li.indexOf(']');
                                boolean priority = index != -1 && li.charAt(1) != '\u3000'
                                        && li.charAt(1) != ']';
                                if (index != -1) {
                                    // strip out priority mark
                                    li = li.substring(index + 1).trim();
                                }
                                if (priority) {
                                    db.insertCheckListItem(id, li, i, true, false, -1, true);
                                } else {
                                    db.insertCheckListItem(id, li, i, false, false, -1, true);
                                }
                            }
                        }
                    }
                    // The parsed number from the name is stored as the new note's color.
                    db.setColor(id, Integer.parseInt(color));
                } catch (IOException ex) {
                    // Shows the message of a failed entry and goes on with the rest.
                    Toast.makeText(this, "" + ex.getMessage(),
                            Toast.LENGTH_LONG).show();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ex) {
                            // ignore
                        }
                    }
                }
            }
            // The archive is closed only when every entry has been handled without an exception
            // escaping the loop.
            zipFile.close();
        } catch (IOException ex) {
            Toast.makeText(this, "" + ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
        // Closes the settings screen after the import, whether it worked or not.
        finish();
    }
}
