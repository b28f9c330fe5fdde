package org.veldeza.android.simplenotepad;

/**
 * A 2x3 widget.
 */
public class NoteWidget2X3 extends NoteWidget {
}
