/*
 * Receives the color value chosen in a color picker.
 */
package com.bellator.ActiveLock.data;

public interface ColorCallback {
    void onColorPicked(int color);
}
