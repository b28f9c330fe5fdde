/*
 * Adds no members; it behaves exactly like ShortcutConfig, as its own activity class.
 */
package org.veldeza.android.simplenotepad;

public class ShortcutConfigHolo extends ShortcutConfig {

}
