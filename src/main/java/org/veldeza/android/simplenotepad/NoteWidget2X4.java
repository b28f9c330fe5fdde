package org.veldeza.android.simplenotepad;

/**
 * A 2x4 widget.
 */
public class NoteWidget2X4 extends NoteWidget {
}
