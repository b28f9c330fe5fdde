package org.veldeza.android.simplenotepad;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * HexEditTouchListener class.
 */
class HexEditTouchListener implements View.OnTouchListener {
    final ColorPickerDialog dialog;

    final ColorWheelView wheel;

    HexEditTouchListener(ColorPickerDialog dialog, ColorWheelView wheel) {
        this.dialog = dialog;
        this.wheel = wheel;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each touch opens a fresh input dialog prefilled with the current color in uppercase hex,
        // e.g. 0x80FF8800 gives "80FF8800". Leading zeros are kept, so it is always eight digits.
        View view = this.dialog.getLayoutInflater().inflate(R.layout.hex_color_dialog, null);
        final EditText input = (EditText) view.findViewById(R.id.edit_text);
        input.setText(String.format("%08X", this.dialog.colorPaint.getColor()));
        DialogInterface.OnClickListener listener = new HexInputOkListener(this, input);
        AlertDialog inputDialog = new AlertDialog.Builder(this.dialog.getContext())
            .setView(view)
            .setPositiveButton(android.R.string.ok, listener)
            .setNegativeButton(android.R.string.cancel, null)
            .create();
        inputDialog.show();

        // Returning false leaves the touch unconsumed.
        return false;
    }
}
