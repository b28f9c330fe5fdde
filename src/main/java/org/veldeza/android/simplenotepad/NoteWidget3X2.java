package org.veldeza.android.simplenotepad;

/**
 * A 3x2 widget.
 */
public class NoteWidget3X2 extends NoteWidget {
}
