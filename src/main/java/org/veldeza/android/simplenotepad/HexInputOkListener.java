/*
 * Applies the hex color typed into the input dialog when OK is pressed. The first two digits
 * become the dialog's alpha and the rest become the RGB channels. The bars, hex readout, paint and
 * wheel are then updated to match. Any failure along the way shows a short error toast instead.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * HexInputOkListener class.
 */
class HexInputOkListener implements DialogInterface.OnClickListener {
    final HexEditTouchListener parent;

    final EditText input;

    HexInputOkListener(HexEditTouchListener parent, EditText input) {
        this.parent = parent;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            String inputStr = this.input.getText().toString();
            // For example, "80FF8800" gives an alpha of 0x80 = 128 and then RGB 0xFF8800. Text
            // shorter than two characters, or text that is not hex, throws and ends in the toast.
            this.parent.dialog.alpha = Integer.parseInt(inputStr.substring(0, 2), 16);
            if (this.parent.dialog.showAlpha) {
                this.parent.dialog.alphaBar.setProgress(this.parent.dialog.alpha);
            }
            // The rest is parsed without alpha, so the paint briefly holds a fully transparent
            // color until the alpha is joined back in below.
            int newColor = Integer.parseInt(inputStr.substring(2), 16);
            this.parent.dialog.colorPaint.setColor(newColor);
            int red = Color.red(newColor);
            this.parent.dialog.redBar.setProgress(red);
            int green = Color.green(newColor);
            this.parent.dialog.greenBar.setProgress(green);
            int blue = Color.blue(newColor);
            this.parent.dialog.blueBar.setProgress(blue);
            newColor = Color.argb(this.parent.dialog.alpha, red, green, blue);
            if (this.parent.dialog.showAlpha) {
                this.parent.dialog.hexView.setText("#" + String.format("%08X", newColor));
            } else {
                this.parent.dialog.hexView.setText("#" + String.format("%08X", newColor).substring(2));
            }
            this.parent.dialog.hexView.setTextColor(newColor);
            this.parent.dialog.colorPaint.setColor(newColor);
            this.parent.wheel.invalidate();
        } catch (Exception e) {
            Toast toast = Toast.makeText(this.parent.dialog.getContext(), R.string.invalid_hex_color, Toast.LENGTH_SHORT);
            // The toast text is tinted orange-red by reaching into the toast's view. If that
            // layout differs, the tint is skipped and the toast still shows.
            try {
                ViewGroup group = (ViewGroup) toast.getView();
                TextView messageTextView = (TextView) group.getChildAt(0);
                messageTextView.setTextColor(Color.rgb(255, 69, 0));
            } catch (Exception ee) {
                // ignore
            }
            toast.show();
        }
    }
}
