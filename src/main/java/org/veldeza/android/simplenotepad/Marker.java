/*
 * Marker declares no fields or methods and holds no state.
 */
package org.veldeza.android.simplenotepad;

class Marker {
}
