/*
 * Closes the FontSizeChooser without setting a result, so the caller gets RESULT_CANCELED and
 * nothing is saved.
 */
package org.veldeza.android.simplenotepad;

import android.view.View;

class FontSizeCancelListener implements View.OnClickListener {

    final FontSizeChooser chooser;

    FontSizeCancelListener(FontSizeChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onClick(View view) {
        chooser.finish();
    }
}
