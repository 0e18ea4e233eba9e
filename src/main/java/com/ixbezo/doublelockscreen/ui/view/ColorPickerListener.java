/*
 * Called on OK with the dialog, so that its choices can be read.
 */
package com.ixbezo.doublelockscreen.ui.view;

public interface ColorPickerListener {
    void onConfirm(ColorPickerDialog dialog);
}
