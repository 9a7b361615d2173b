package com.quavidex.elfstorm.device.light.widget;

/**
 * Hears what the user does on a {@link ColorPickerDialog}.
 */
public interface OnColorPickerListener {

    /** The picked colour changes while the finger moves. */
    void onColorChange(ColorPickerDialog dialog, int color);

    /** The finger is lifted on a colour. */
    void onColorConfirm(ColorPickerDialog dialog, int color);

    /** The touch is taken away before it ends. */
    void onColorCancel(ColorPickerDialog dialog);
}
