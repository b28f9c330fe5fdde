package org.veldeza.android.simplenotepad;

import android.app.Activity;
import android.database.Cursor;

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
