/*
 * Adds no members; chooseIconFromLibrary launches it on Lollipop and later.
 */
package org.veldeza.android.simplenotepad;

public class ShortcutIconChooserMaterial extends ShortcutIconChooser {
}
