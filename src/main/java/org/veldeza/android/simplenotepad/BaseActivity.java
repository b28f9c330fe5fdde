package org.veldeza.android.simplenotepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.InputType;
import android.view.Display;
import android.view.WindowManager;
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
    private ArrayList<Cursor> cursors = new ArrayList<Cursor>();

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
     * Sets the light theme when use_light_theme is on; it has to come before super.onCreate.
     * Below Honeycomb the default theme stays.
     */
    boolean applyLightTheme() {
        boolean lightTheme = getApp().getPreferences().getBoolean("use_light_theme", false);
        if (lightTheme) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setTheme(android.R.style.Theme_Material_Light_DarkActionBar);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                setTheme(android.R.style.Theme_Holo_Light_DarkActionBar);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                setTheme(android.R.style.Theme_Holo_Light);
            }
        }
        return lightTheme;
    }

    /**
     * The wallpaper, cropped to the display, at the saved alpha behind the window (FolderView,
     * SimpleNotepad). When no wallpaper drawable is available, the window background is left as
     * it is.
     */
    void applyWallpaperBackground() {
        BitmapDrawable drawable =
                (BitmapDrawable) WallpaperManager.getInstance(this).peekDrawable();
        if (drawable != null) {
            drawable =
                    new BitmapDrawable(getResources(),
                            scaleBitmap(drawable.getBitmap()));
            drawable.setAlpha(getApp().getPreferences().getInt("alpha", 136));
            getWindow().setBackgroundDrawable(drawable);
        }
    }

    /**
     * Crops the bitmap to at most the display size, keeping its centre. Example: a 2160x1920
     * bitmap on a 1080x1920 display gives 1080x1920, with the bitmap's left edge at -540, so the
     * middle columns show. A bitmap smaller than the display keeps its size.
     */
    Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        int displayW = display.getWidth();
        int displayH = display.getHeight();
        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();
        int w = displayW > bitmapW ? bitmapW : displayW;
        int h = displayH > bitmapH ? bitmapH : displayH;

        Bitmap scaled = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaled);
        Matrix m = new Matrix();
        m.setTranslate(-bitmapW / 2f, -bitmapH / 2f);
        m.postTranslate(w / 2f, h / 2f);
        canvas.drawBitmap(bitmap, m, null);

        return scaled;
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
        for (Iterator<Cursor> i = cursors.iterator(); i.hasNext(); ) {
            Cursor cursor = i.next();
            if (cursor != null) {
                cursor.close();
            }
        }
        cursors.clear();

        super.onDestroy();
    }
}
