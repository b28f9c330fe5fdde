package org.veldeza.android.simplenotepad;

/**
 * A 2x1 widget.
 */
public class NoteWidget2X1 extends NoteWidget {
}
