package org.veldeza.android.simplenotepad;

/**
 * A 3x1 widget.
 */
public class NoteWidget3X1 extends NoteWidget {
}
