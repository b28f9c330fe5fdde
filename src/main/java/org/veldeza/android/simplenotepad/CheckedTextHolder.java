/*
 * Carries a single CheckedTextView reference and has no behaviour of its own.
 */
package org.veldeza.android.simplenotepad;

import android.widget.CheckedTextView;

class CheckedTextHolder {
    CheckedTextView checkedText;
}
