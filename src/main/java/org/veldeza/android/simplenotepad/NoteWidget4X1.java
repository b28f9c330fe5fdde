package org.veldeza.android.simplenotepad;

/**
 * A 4x1 widget.
 */
public class NoteWidget4X1 extends NoteWidget {
}
