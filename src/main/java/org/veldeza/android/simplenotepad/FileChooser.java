/*
 * Lets the user browse a directory, which starts at the intent's data path or at the external
 * storage root and is listed by a background task. Chosen file paths are kept as one preferences
 * string, with each entry followed by the separator character U+FFFD. The import button is enabled
 * only while that string is non-empty, and this is checked on every resume. When Settings starts
 * this activity for a result, the saved selection is cleared first. An OK result from an activity
 * launched from here is passed on to this activity's caller, and the chooser then closes.
 */
package org.veldeza.android.simplenotepad;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;

/**
 * <code>Activity</code> for choosing text files to import to this app.
 *
 */
public class FileChooser extends BaseActivity {
    ListView fileList;

    Button selectButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_chooser);

        ComponentName cn = getCallingActivity();
        // getCallingActivity is non-null only when the activity was started for a result.
        if (cn != null && cn.getClassName().equals(Settings.class.getName())) {
            clearFilePaths();
        }

        fileList = (ListView) findViewById(android.R.id.list);
        fileList.setOnItemClickListener(new FileItemClickListener(this));

        selectButton = (Button) findViewById(R.id.button);
        selectButton.setOnClickListener(new ImportClickListener(this));

        Uri uri = getIntent().getData();
        File dir = null;
        if (uri != null) {
            dir = new File(uri.getPath());
        } else {
            dir = Environment.getExternalStorageDirectory();
        }

        setTitle(dir.getPath());

        new FileListTask(this).execute(dir);
    }

    @Override
    public void onResume() {
        super.onResume();

        String filePaths = getFilePaths();
        // Rechecked on each resume so that selections made in activities opened from here enable
        // or disable the button.
        selectButton.setEnabled(filePaths.length() != 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code leaves the chooser open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.file_chooser_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item starts loading text files, because the item id is never checked.
        new LoadTextFilesTask(this).execute();
        return super.onOptionsItemSelected(item);
    }

    final String getFilePaths() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        return pref.getString("filePaths", "");
    }

    void addFilePath(String filePath) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String filePaths = pref.getString("filePaths", "");
        // Entries are matched whole, separator on both sides, so a path that ends another is added.
        if (!("\ufffd" + filePaths).contains("\ufffd" + filePath + "\ufffd")) {
            filePaths += filePath + "\ufffd";
        }

        // Example with S as the separator: when "aS" is stored, adding b gives "aSbS", and adding
        // a again leaves "aSbS" unchanged.
        pref.edit().putString("filePaths", filePaths).commit();
    }

    final void removeFilePath(String filePath) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String filePaths = pref.getString("filePaths", "");
        // replace removes every occurrence of the whole entry, separator included; a path that ends
        // with this one stays.
        filePaths = ("\ufffd" + filePaths).replace("\ufffd" + filePath + "\ufffd", "\ufffd").substring(1);

        // Example: removing a from "aSbS" first prefixes it to "SaSbS", then the replace gives
        // "SbS", and dropping the first character leaves "bS".
        pref.edit().putString("filePaths", filePaths).commit();
    }

    private void clearFilePaths() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        pref.edit().remove("filePaths").commit();
    }
}
