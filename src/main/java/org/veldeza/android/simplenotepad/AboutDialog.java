/*
 * Shows the about dialog with an info icon and a message built from the installed version name and
 * the export directory path.
 */
package org.veldeza.android.simplenotepad;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

/**
 * The about dialog.
 *
 */
public class AboutDialog extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_dialog);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                android.R.drawable.ic_dialog_info);

        // Fallback kept only if the package lookup throws NameNotFoundException; otherwise the
        // installed versionName replaces it.
        String versionName = "1.0.0";
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }

        App app = getApp();
        // getExportDir creates the directory if it is missing, so opening this dialog can create a
        // folder on external storage.
        String payload = getString(R.string.about_message, versionName,
                app.getExportDir().toString());

        TextView tv = (TextView) findViewById(R.id.text);
        tv.setText(payload);
    }
}
