package com.sydaro.parking.utils;

import android.widget.Button;

/**
 * Switches a button between its usable and greyed-out look.
 */
public class ButtonStateHelper {

    private static ButtonStateHelper instance;

    public static synchronized ButtonStateHelper getInstance() {
        if (instance == null) instance = new ButtonStateHelper();
        return instance;
    }

    /**
     * Enables or disables the button and gives it the background drawable of that state.
     */
    public void setButtonState(Button button, boolean enabled, int backgroundRes) {
        button.setEnabled(enabled);
        button.setBackgroundResource(backgroundRes);
    }
}
