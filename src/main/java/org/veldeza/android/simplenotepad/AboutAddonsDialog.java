/*
 * Shows the about dialog layout with an info icon in the title, and a text that lists the store
 * pages of three add-on packages.
 */
package org.veldeza.android.simplenotepad;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class AboutAddonsDialog extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content view is set, so this comes before
        // super.onCreate and setContentView, and the icon drawable is set afterwards.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_dialog);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                android.R.drawable.ic_dialog_info);

        String url1 = "https://play.google.com/store/apps/details?id=org.veldeza.android." +
                "cloudprint";
        String url2 = "https://play.google.com/store/apps/details?id=org.veldeza.android." +
                "simplenotepad.dropboxaddon";
        String url3 = "https://play.google.com/store/apps/details?id=org.veldeza.android." +
                "simplenotepad.webclippingaddon";
        // The three URLs fill the format arguments of about_addons in this order: cloud print,
        // Dropbox, then web clipping.
        String payload = getString(R.string.about_addons, url1, url2, url3);
        TextView tv = (TextView) findViewById(R.id.text);
        tv.setText(payload);
    }
}
