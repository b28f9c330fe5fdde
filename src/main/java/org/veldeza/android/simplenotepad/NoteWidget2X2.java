package org.veldeza.android.simplenotepad;

/**
 * A 2x2 widget.
 */
public class NoteWidget2X2 extends NoteWidget {
}
