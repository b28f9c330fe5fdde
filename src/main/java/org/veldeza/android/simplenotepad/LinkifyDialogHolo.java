/*
 * Reuses LinkifyDialog unchanged under a separate activity class, Holo by name.
 */
package org.veldeza.android.simplenotepad;

public class LinkifyDialogHolo extends LinkifyDialog {
}
