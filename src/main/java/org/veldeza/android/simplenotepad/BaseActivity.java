package org.veldeza.android.simplenotepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.InputType;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Common base of the app's activities.
 */
public class BaseActivity extends Activity {
    /**
     * Every cursor added here is closed in onDestroy.
     */
    private ArrayList cursors = new ArrayList();

    App getApp() {
        return (App) getApplication();
    }

    App getNotepadApp() {
        return getApp();
    }

    /**
     * The toasts, the exception log and the app's folders are all on App.
     */
    App getUtils() {
        return getApp();
    }

    /**
     * Asks the password of a protected note or checklist; OK hands it to openWithPassword.
     */
    void askPassword(DialogInterface.OnClickListener cancelListener) {
        EditText input = new EditText(this);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(this)
                .setTitle(R.string.checklist_enter_password)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new ChecklistPasswordListener(this, input))
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .show();
    }

    /**
     * Opens the protected note or checklist if the password is right (Checklist, NoteEditor).
     */
    void openWithPassword(String password) {
    }

    void manageCursor(Cursor cursor) {
        cursors.add(cursor);
    }

    @Override
    protected void onDestroy() {
        for (Iterator i = cursors.iterator(); i.hasNext(); ) {
            Cursor cursor = (Cursor) i.next();
            if (cursor != null) {
                cursor.close();
            }
        }
        cursors.clear();

        super.onDestroy();
    }
}
