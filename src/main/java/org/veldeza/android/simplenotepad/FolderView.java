/*
 * Lists the non-root folders and lets the user add, rename or delete a folder, or make a
 * home-screen shortcut to one, through dialogs whose button and focus handlers are helper classes
 * built with this activity. The theme is chosen from preferences before the layout is inflated. A
 * dark-theme background is then drawn from the wallpaper or from a random custom image. Each
 * resume runs a fresh folder query and rebuilds the adapter. Opening a row's context menu records
 * that folder in selectedId; the delete path passes no id of its own, so that field is its only
 * record of the target.
 */
package org.veldeza.android.simplenotepad;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Random;

/**
 * A folder list view to choose a folder location.
 */
public class FolderView extends BaseActivity {
    /**
     * Package-visible list of folders; its adapter is replaced on every resume.
     */
    ListView listView;
    /**
     * Read once in onCreate; it picks the theme and also decides whether applyBackground runs
     * (dark only).
     */
    boolean useLightTheme;

    /**
     * Looked up lazily the first time a custom background image is applied, then reused.
     */
    private LinearLayout mainLayout;

    /**
     * Id of the folder whose context menu was last opened; 1 is treated as the root folder.
     */
    long selectedId;

    // Lets the helper listeners reach the private reminder check.
    static void cancelReminderFor(FolderView view, long noteId) {
        view.cancelReminder(noteId);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = getApp().getPreferences();

        // Every setTheme call here comes before super.onCreate and setContentView, because a theme
        // set after the views are inflated would not restyle them.
        useLightTheme = prefs.getBoolean("use_light_theme", false);
        if (useLightTheme) { // light or none
            // The light theme is applied only when no "background" entry exists in the export
            // directory; otherwise the manifest theme is kept.
            if (!new File(getApp().getExportDir(), "background").exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setTheme(android.R.style.Theme_Material_Light_DarkActionBar);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    setTheme(android.R.style.Theme_Holo_Light);
                } else {
                    setTheme(android.R.style.Theme_Light);
                }
            }
        } else { // dark
            // In dark mode the theme changes only when live-wallpaper blending is on, and only on
            // Honeycomb or later; older devices keep the default theme.
            boolean blendLiveWallpaper = prefs.getBoolean("blend_live_wallpaper", false);
            if (blendLiveWallpaper) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setTheme(android.R.style.Theme_Material);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    setTheme(android.R.style.Theme_Holo);
                }
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_view);
        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(new FolderClickListener(this));
        // Backgrounds are applied only in dark mode, and any failure is shown as a toast so the
        // folder list still opens.
        if (!useLightTheme) {
            try {
                applyBackground();
            } catch (Exception e) {
                getApp().showErrorToast(this, e.getMessage());
            }
        }

        // The result defaults to cancelled, so leaving by back or home reports no choice unless
        // other code sets one.
        setResult(Activity.RESULT_CANCELED);

        registerForContextMenu(listView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar ab = getActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }
        }

        // On Ice Cream Sandwich and later the title text is also hidden, leaving the up arrow set
        // just above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ActionBar ab = getActionBar();
            if (ab != null) {
                ab.setDisplayShowTitleEnabled(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // folder
        Cursor cursor = getNoteDatabase().queryFoldersNotRoot();
        manageCursor(cursor);
        // The list is rebuilt on each resume so that folders created or renamed meanwhile show up.
        updateAdapter(cursor);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.folder_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getMenuInflater().inflate(R.menu.folder_context_menu, menu);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Cursor cursor = (Cursor) listView.getItemAtPosition(info.position);
        manageCursor(cursor);
        // Column 0 is the folder id and column 1 its name; the id is kept for the delete dialog,
        // which does not receive it.
        selectedId = cursor.getLong(0);
        menu.setHeaderTitle(cursor.getString(1));

        // Rename and delete are greyed out for id 1, the root, though shortcut creation stays
        // available.
        boolean isRootFolder = selectedId == 1;
        menu.findItem(R.id.delete_folder_cm).setEnabled(!isRootFolder);
        menu.findItem(R.id.rename_folder_cm).setEnabled(!isRootFolder);

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.rename_folder_cm: {
            // The row at the menu's position supplies the current name, which pre-fills the rename
            // field.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            Cursor cursor = (Cursor) listView.getItemAtPosition(info.position);
            showRenameDialog(cursor.getString(1));

            break;
        }
        case R.id.delete_folder_cm: {
            showDeleteFolderDialog();

            break;
        }
        case R.id.create_shortcut_cm: {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            Cursor cursor = (Cursor) listView.getItemAtPosition(info.position);
            createShortcut(cursor.getString(1), cursor.getLong(0));

            break;
        }

        default:
            break;
        }

        // The superclass result is returned even for the items handled above.
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and add-folder count as handled; any other item is left to the superclass.
        boolean handled = true;

        switch (item.getItemId()) {
        case android.R.id.home: {
            finish();

            break;
        }

        case R.id.add_folder_menu:
            showCreateFolderDialog();

            break;

        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }

        return handled;
    }

    @SuppressLint("InflateParams")
    final void showCreateFolderDialog() {
        // The search dialog layout is reused as a one-field name prompt; it has no parent view,
        // hence the lint suppression.
        View view = getLayoutInflater().inflate(R.layout.search_dialog, null);
        EditText editText = (EditText) view.findViewById(R.id.edit_text);
        AlertDialog dialog = new AlertDialog.Builder(this)
        .setView(view)
        .setTitle(R.string.create_folder)
        .setPositiveButton(android.R.string.ok, new CreateFolderListener(this, view))
        .setNeutralButton(R.string.clear, new ClearTextListener(this, editText))
        .setNegativeButton(android.R.string.cancel, null)
        .create();
        dialog.setOwnerActivity(this);
        dialog.show();

        editText.setOnFocusChangeListener(new FolderNameFocusListener(this, dialog));
    }

    private void createShortcut(String title, long folderId) {
        // The shortcut config screen gets the class to launch, the folder title and the folder id.
        Intent intent = new Intent(this, ShortcutConfig.class);
        intent.putExtra("className", SimpleNotepad.class.getName());
        intent.putExtra("title", title);
        intent.putExtra("_id", folderId);
        startActivity(intent);
    }

    private void showDeleteFolderDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
        .setTitle(R.string.delete)
        .setMessage(R.string.delete_folder_confirmation)
        .setPositiveButton(R.string.yes, new DeleteFolderListener(this))
        .setNegativeButton(R.string.no, null)
        .create();
        dialog.setOwnerActivity(this);
        dialog.show();
    }

    @SuppressLint("InflateParams")
    private void showRenameDialog(String name) {
        View v = getLayoutInflater().inflate(R.layout.search_dialog, null);
        ((TextView) v.findViewById(R.id.edit_text)).setText(name);
        AlertDialog dialog = new AlertDialog.Builder(this)
        .setView(v)
        .setTitle(R.string.rename)
        .setPositiveButton(android.R.string.ok, new RenameFolderListener(this, v))
        .setNegativeButton(android.R.string.cancel, null).create();
        dialog.setOwnerActivity(this);
        dialog.show();

        EditText editText = (EditText) v.findViewById(R.id.edit_text);
        editText.setOnFocusChangeListener(new FolderDialogFocusListener(this, dialog));
    }

    @SuppressLint("DefaultLocale")
    private void applyBackground() {
        SharedPreferences prefs = getApp().getPreferences();
        // Wallpaper blending defaults to on; the custom-image branch runs only when it has been
        // turned off.
        if (prefs.getBoolean("blend_wallpaper", true)) {
            applyWallpaperBackground();
        } else {
            LinearLayout backgroundLayout = (LinearLayout) findViewById(R.id.alpha_layer);

            // Custom images need both the feature flag and a non-null image set from the app.
            if (getApp().isCustomBackgroundEnabled() && getApp().getBackgroundImages() != null) {
                File dir = new File(getApp().getExportDir(), "background");
                File[] files = dir.listFiles(new ImageFileFilter(this));
                if (files != null) {
                    // A random matching file is chosen each time the activity is created, so the
                    // background can differ between visits.
                    File imgFile = files[new Random().nextInt(files.length)];
                    Drawable image = Drawable.createFromPath(imgFile.getAbsolutePath());

                    // Alpha is on the 0 to 255 scale, with 136 as the default.
                    int alpha = prefs.getInt("alpha", 136);
                    if (image != null) {
                        image.setAlpha(alpha);
                        if (mainLayout == null) {
                            mainLayout = (LinearLayout) findViewById(R.id.main_layout);
                        }
                        mainLayout.setBackgroundDrawable(image);
                    }
                    // A file name starting with "!#" also carries a colour for the alpha layer:
                    // substring(1, 10) keeps "#" plus eight hex digits, so "!#80FF0000.png" gives
                    // "#80FF0000".
                    if (imgFile.getName().startsWith("!#")) {
                        String hexColor = imgFile.getName().substring(1, 10);
                        int color = Color.parseColor(hexColor);
                        backgroundLayout.setBackgroundColor(color);
                    }
                }
            }
        }
    }

    /**
     * Reopens the shared app database if it was closed; every query in this activity goes through
     * here.
     */
    final NoteDatabase getNoteDatabase() {
        NoteDatabase ndb = getApp().getDatabase();
        if (!ndb.isOpen()) {
            ndb.open();
        }

        return ndb;
    }

    /**
     * getReminder returns -1 when the note has none. Long.MAX_VALUE is handled by removing the
     * posted notification; any other time by cancelling the scheduled alarm.
     */
    private void cancelReminder(long noteId) {
        // check for reminder
        long reminderTime = getNoteDatabase().getReminder(noteId);
        if (reminderTime != -1) {
            // there is a reminder
            int id = ("" + noteId).hashCode();
            if (reminderTime == Long.MAX_VALUE) { // cancel
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(id);
            } else {
                PendingIntent pi =
                        PendingIntent.getBroadcast(this, id, new Intent(this, Reminder.class),
                                PendingIntent.FLAG_UPDATE_CURRENT);
                // The alarm is cancelled on a worker thread rather than the UI thread.
                new Thread(new CancelAlarmRunnable(this, pi)).start();
            }
        }
    }

    final void updateAdapter(Cursor cursor) {
        // Only the _ID column is bound to the row's note view; the adapter gets the activity
        // twice, as context and as owner.
        String[] from = new String[] { BaseColumns._ID };
        int[] to = new int[] { R.id.note };
        FolderListAdapter adapter = new FolderListAdapter(this, this, R.layout.folder_row, cursor, from, to);
        listView.setAdapter(adapter);
    }
}
