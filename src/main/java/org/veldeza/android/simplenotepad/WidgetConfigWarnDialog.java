/*
 * Shows a warning screen with an alert icon and title; its text is the widget warning and the
 * widget links message joined by a blank line.
 */
package org.veldeza.android.simplenotepad;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

/**
 * This class displays a warning dialog.
 *
 */
public class WidgetConfigWarnDialog extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The left-icon feature is requested before setContentView, as window features must be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about_dialog);

		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				android.R.drawable.ic_dialog_alert);

		setTitle(R.string.unsupported_operation);

		String msg = getString(R.string.widget_warning)
				+ "\n\n"
				+ getString(R.string.widget_warning_links);
		TextView tv = (TextView) findViewById(R.id.text);
		tv.setText(msg);
	}
}
