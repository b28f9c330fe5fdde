/*
 * Shows the images stored in the app's icons folder as a grid and lets one be picked for a
 * shortcut. onCreate attaches the adapter and click listener, then fills iconPaths with full paths
 * in reverse name order, or finishes with a toast when the folder holds no matching files. Bitmaps
 * gathered in the map are freed in onDestroy.
 */
package org.veldeza.android.simplenotepad;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.GridView;

import java.io.File;
import java.util.HashMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

/**
 * Lets the user choose one of the saved shortcut icons.
 */
public class ShortcutIconChooser extends BaseActivity {
    String[] iconPaths; // full path
    /**
     * Decoded icons by path. Every bitmap added here is recycled in onDestroy.
     */
    HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
    int iconSize = 48;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.icon_grid);
        // The result starts as canceled, so leaving without a choice reports RESULT_CANCELED to
        // the caller.
        setResult(RESULT_CANCELED);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        iconSize = (int) (48f * metrics.density);

        GridView grid = (GridView) findViewById(R.id.icon_grid);
        grid.setAdapter(new IconAdapter(this));
        grid.setOnItemClickListener(new IconChooserItemClickListener(this));

        File folder = new File(getUtils().getFilesDir(), "icons");
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                getUtils().showErrorToast(this, "Unable to make icon folder.");

                return;
            }
        }

        iconPaths = folder.list(new PngFilenameFilter(this));

        if (iconPaths == null || iconPaths.length == 0) {
            getUtils().showShortToast(this, R.string.no_icon_found);
            finish();

            return;
        } else {
            // Names compare as strings, so in reverse order icon_9.png comes before icon_10.png.
            Arrays.sort(iconPaths, Collections.reverseOrder());

            // set the full path
            String basePath = folder.getAbsolutePath();
            for (int i = 0, size = iconPaths.length; i < size; i++) {
                iconPaths[i] = basePath + "/" + iconPaths[i];
            }
        }
    }

    @Override
    public void onDestroy() {
        // Map values may be null, so each one is checked before it is recycled; both fields are
        // cleared afterwards.
        for (Iterator<Bitmap> i = bitmaps.values().iterator(); i.hasNext(); ) {
            Bitmap bmp = i.next();
            if (bmp != null) {
                bmp.recycle();
            }
        }
        bitmaps = null;
        iconPaths = null;

        super.onDestroy();
    }
}
