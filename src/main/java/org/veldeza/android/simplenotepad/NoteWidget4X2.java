package org.veldeza.android.simplenotepad;

/**
 * A 4x2 widget.
 */
public class NoteWidget4X2 extends NoteWidget {
}
