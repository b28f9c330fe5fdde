package org.veldeza.android.simplenotepad;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * View linked text in a dialog.
 */
public class LinkifyDialog extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.linkify_dialog);

        String title = getIntent().getStringExtra("title");
        String text = getIntent().getStringExtra("text");

        // Both extras are required; without them the screen shows a toast and finishes.
        if (title != null && text != null) {
            setTitle(title);
            SpannableString span = new SpannableString(text);
            Linkify.addLinks(span, Linkify.ALL);
            Linkify.addLinks(span, Pattern.compile("\\bmarket://details\\?id=[^ \\n]*\\b"), "");
            // A blank pattern resource turns the address pass off; a bad pattern or handler
            // throws, and that pass is then skipped.
            String regex = getString(R.string.linkify_address_regex, "");
            if (regex.trim().length() != 0) {
                try {
                    String handler = getString(R.string.linkify_address_handler, (String) null);
                    Linkify.addLinks(span, Pattern.compile(regex), handler);
                } catch (Exception e) {
                    // illegal argument exception
                }
            }

            TextView textView = (TextView) findViewById(R.id.text);
            // Auto-link is turned off so setText keeps the spans built above instead of
            // recomputing them.
            textView.setAutoLinkMask(0);
            textView.setText(span);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            Toast.makeText(this, "Try \"Read-only\".", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
