/*
 * Builds a color picker dialog with a color wheel and center knob, a description line, a tappable
 * hex readout, and red, green, blue and, optionally, alpha bars. The dialog holds the state its
 * helpers share: the paint whose color is the current choice, the alpha value, the views, and the
 * sizes the wheel draws with. The wheel's constructor creates that paint, so onCreate builds the
 * wheel before it reads the bars' starting values. A pick on the knob goes through
 * DialogPickListener, which hands the color to the caller's listener and dismisses the dialog.
 */
package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * ColorPickerDialog class.
 */
class ColorPickerDialog extends AlertDialog {
    final TextView descriptionView = new TextView(getContext());

    final TextView hexView = new TextView(getContext());

    final SeekBar redBar = new SeekBar(getContext());

    final SeekBar greenBar = new SeekBar(getContext());

    final SeekBar blueBar = new SeekBar(getContext());

    /**
     * Created only when the constructor is asked to show alpha, and null otherwise. The helpers
     * test it to choose between eight and six hex digits.
     */
    SeekBar alphaBar;

    final boolean showAlpha;

    /**
     * Alpha, from 0 to 255, which every bar listener and the hex input combine with the RGB
     * channels. The wheel's constructor resets it from the opening color.
     */
    int alpha = 0xFF;

    int radius;

    int height;

    int knobRadius;

    /**
     * Holds the current color. It is created by ColorWheelView's constructor, so it stays null
     * until onCreate builds the wheel.
     */
    Paint colorPaint;

    OnColorPickedListener listener;

    private int initialColor;

    public ColorPickerDialog(Context context, OnColorPickedListener listener, int initialColor, boolean showAlpha) {
        super(context);

        this.listener = listener;
        this.initialColor = initialColor;
        this.showAlpha = showAlpha;
        if (this.showAlpha) {
            alphaBar = new SeekBar(getContext());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Sizes follow the shorter screen side. For example, a minimum of 1080 gives a radius of
        // 540 - 108 = 432 and a knob radius of 108.
        int min = Math.min(display.getWidth(), display.getHeight());
        this.radius = (min / 2) - min / 10;
        this.height = this.radius;
        this.knobRadius = this.radius / 4;

        // Outside portrait, the wheel shrinks to a fifth of the shorter side. For example, a
        // minimum of 1080 gives a radius of 216 and a knob radius of 54.
        if (getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            this.radius = min / 5;
            this.height = this.radius;
            this.knobRadius = this.radius / 4;
        }

        // This local listener shadows the field. A knob pick reaches the caller only through this
        // wrapper, which also closes the dialog.
        OnColorPickedListener listener = new DialogPickListener(this);

        LinearLayout ll = new LinearLayout(getContext());
        ll.setPadding(20, 20, 20, 20);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);
        ll.setOrientation(LinearLayout.VERTICAL);

        // The wheel's constructor creates colorPaint and fills the hex and description views,
        // which the steps below depend on.
        ColorWheelView wheel = new ColorWheelView(this, getContext(), listener, this.initialColor);
        ll.addView(wheel);

        // When alpha is shown, the wheel's background is set to the drawable peeked from
        // WallpaperManager.
        if (alphaBar != null) {
            WallpaperManager wpm = WallpaperManager.getInstance(getContext());
            if (wpm != null) {
                BitmapDrawable wallpaper = (BitmapDrawable) wpm.peekDrawable();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    wheel.setBackground(wallpaper);
                } else {
                    wheel.setBackgroundDrawable(wallpaper);
                }
            }
        }

        this.descriptionView.setTextSize(14.0f);
        this.descriptionView.setTextColor(Color.WHITE);
        this.descriptionView.setGravity(Gravity.CENTER_HORIZONTAL);
        ll.addView(this.descriptionView);

        this.hexView.setTextSize(20.0f);
        this.hexView.setGravity(Gravity.CENTER_HORIZONTAL);
        this.hexView.setBackgroundResource(android.R.drawable.editbox_background_normal);
        ll.addView(this.hexView);

        this.hexView.setOnTouchListener(new HexEditTouchListener(this, wheel));

        // The bars start at the channels of the opening color. Each color listener also keeps this
        // color, and takes alpha from it when no alpha bar exists.
        int color = this.colorPaint.getColor();
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        if (this.alphaBar != null) {
            this.alphaBar.setMax(0xFF);
            this.alphaBar.setProgress(alpha);
            this.alphaBar.setOnSeekBarChangeListener(new AlphaSeekListener(this, wheel));
        }

        this.redBar.setMax(0xFF);
        this.redBar.setProgress(red);
        this.redBar.setOnSeekBarChangeListener(new RedSeekListener(this, color, wheel));

        this.greenBar.setMax(0xFF);
        this.greenBar.setProgress(green);
        this.greenBar.setOnSeekBarChangeListener(new GreenSeekListener(this, color, wheel));

        this.blueBar.setMax(0xFF);
        this.blueBar.setProgress(blue);
        this.blueBar.setOnSeekBarChangeListener(new BlueSeekListener(this, color, wheel));

        TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.weight = 1.0f;

        // red, green & blue bars
        TableLayout tl = new TableLayout(getContext());
        tl.setColumnStretchable(2, true);

        TableRow tr = new TableRow(getContext());
        TextView label = makeLabel("R");
        label.setTextColor(Color.RED);
        tr.addView(label);
        tr.addView(this.redBar, params);
        tl.addView(tr, params);

        tr = new TableRow(getContext());
        label = makeLabel("G");
        label.setTextColor(Color.GREEN);
        tr.addView(label);
        tr.addView(this.greenBar, params);
        tl.addView(tr, params);

        tr = new TableRow(getContext());
        label = makeLabel("B");
        label.setTextColor(Color.BLUE);
        tr.addView(label);
        tr.addView(this.blueBar, params);
        tl.addView(tr, params);

        if (this.alphaBar != null) {
            tr = new TableRow(getContext());
            label = makeLabel("A");
            label.setTextColor(Color.WHITE);
            tr.addView(label);
            tr.addView(this.alphaBar, params);
            tl.addView(tr, params);
        }

        ll.addView(tl);

        setContentView(ll);
    }

    /**
     * Builds a bold, 18sp, white row label. Callers then override the color for each channel.
     */
    private TextView makeLabel(String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextSize(18.0f);
        label.setPadding(8, 0, 4, 0);
        label.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        label.setTextColor(Color.WHITE);

        return label;
    }
}
