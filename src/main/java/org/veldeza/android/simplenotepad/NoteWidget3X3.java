package org.veldeza.android.simplenotepad;

/**
 * A 3x3 widget.
 */
public class NoteWidget3X3 extends NoteWidget {
}
