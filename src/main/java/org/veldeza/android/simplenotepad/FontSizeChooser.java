/*
 * Shows a slider that sets a text size and previews it on editable sample text, in the typeface
 * stored for the font setting that matches the size key. The OK and cancel buttons and the slider
 * are handled by helper listeners that work on this activity's package-visible textSize and call
 * updatePreview after changes. The starting size comes from preferences, stored as a string under
 * the intent's key. The sample text is kept as a preference when the screen pauses, so the next
 * visit shows the same text.
 */
package org.veldeza.android.simplenotepad;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

/**
 * Simple note pad family: Font size selector.
 */
public class FontSizeChooser extends BaseActivity {
    /**
     * Current size in sizeUnit units; package-visible so the slider and OK listeners can read and
     * change it.
     */
    int textSize;

    /**
     * Set once in onCreate: sp when no key is given, dp otherwise.
     */
    private int sizeUnit;
    private TextView label;
    private EditText preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_chooser_slider);
        setResult(Activity.RESULT_CANCELED);

        setTitle(R.string.set_font_size);

        // With no key, the size is in sp. With a key, the size is in dp and the typeface stored
        // under the matching font key is previewed. Unknown keys use sans serif.
        String key = getIntent().getStringExtra("key");
        EditText et = new EditText(this);
        Typeface tf = Typeface.SANS_SERIF;
        if (key == null) {
            sizeUnit = TypedValue.COMPLEX_UNIT_SP;
        } else {
            sizeUnit = TypedValue.COMPLEX_UNIT_DIP;
            switch (key) {
            case "home_text_size":
                tf = loadTypeface("home_text_type");
                break;
            case "title_text_size":
                tf = loadTypeface("title_text_type");
                break;
            case "note_text_size":
                tf = loadTypeface("text_type");
                break;
            case "checklist_title_text_size":
                tf = loadTypeface("checklist_title_text_type");
                break;
            case "checklist_text_size":
                tf = loadTypeface("checklist_text_type");
                break;
            default:
                tf = Typeface.SANS_SERIF;
                break;
            }
        }

        SharedPreferences prefs = getApp().getPreferences();
        try {
            // When the key has no stored value, the default is the EditText's built-in size turned
            // from pixels into sp: for example 27 px / scaledDensity 1.5 = 18, with the cast
            // cutting off any fraction.
            textSize = Integer.parseInt(prefs.getString(key,
                    Integer.toString((int) (et.getTextSize() / getResources().getDisplayMetrics().scaledDensity))));
        } catch (Exception e) {
            // If the first attempt throws, the size falls back to the string "18".
            textSize = Integer.parseInt(prefs.getString(key, "18"));
        }

        preview = (EditText) findViewById(R.id.font_size_preview);
        preview.setTextSize(sizeUnit, textSize);
        preview.setTypeface(tf);
        String helloWorld = getApp().getPreferences().getString("hello_world_text", "Hello, world!");
        preview.setText(helloWorld);

        label = (TextView) findViewById(R.id.font_size_label);
        label.setText(getString(R.string.font_size, textSize));

        SeekBar slider = (SeekBar) findViewById(R.id.font_size_seekbar);
        // The slider starts at 0 for size 1 (FontSizeSeekListener), so it is set to the size - 1.
        slider.setProgress(textSize - 1);
        // The listener updates textSize from the slider, keeping the offset of one.
        slider.setOnSeekBarChangeListener(new FontSizeSeekListener(this));

        ((Button) findViewById(R.id.ok_btn)).setOnClickListener(
                new FontSizeOkListener(this, key, prefs));
        ((Button) findViewById(R.id.cancel_btn)).setOnClickListener(
                new FontSizeCancelListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Puts the caret at the end of the sample text so typing adds to it.
        preview.setSelection(preview.length());
    }

    @Override
    protected void onPause() {
        // Only non-blank text is saved; clearing the preview keeps the previous sample.
        String helloWorld = preview.getText().toString().trim();
        if (helloWorld.length() != 0) {
            getApp().getPreferences().edit().putString("hello_world_text", helloWorld).commit();
        }

        super.onPause();
    }

    private Typeface loadTypeface(String type) {
        // Besides the three built-in names, a stored value is taken as a font file path; a missing
        // file falls back to sans serif.
        String fontName = getApp().getPreferences().getString(type, "Sans Serif"); // Sans Serif is default
        Typeface tf;
        switch (fontName) {
        case "Sans Serif":
            tf = Typeface.SANS_SERIF;
            break;
        case "Serif":
            tf = Typeface.SERIF;
            break;
        case "Monospace":
            tf = Typeface.MONOSPACE;
            break;
        default: // from file
            if (new File(fontName).exists()) {
                tf = Typeface.createFromFile(fontName);
            } else { // file has been deleted
                tf = Typeface.SANS_SERIF;
            }
        }

        return tf;
    }

    /**
     * Called after textSize changes to refresh both the label and the preview size.
     */
    final void updatePreview() {
        label.setText(getString(R.string.font_size, textSize));
        preview.setTextSize(sizeUnit, textSize);
    }
}
