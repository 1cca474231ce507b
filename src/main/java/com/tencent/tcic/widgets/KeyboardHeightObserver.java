package com.tencent.tcic.widgets;

/**
 * Hears soft keyboard height changes from KeyboardHeightProvider.
 */
public interface KeyboardHeightObserver {
    /**
     * @param height      keyboard height in pixels, 0 when hidden
     * @param orientation Configuration orientation value
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
