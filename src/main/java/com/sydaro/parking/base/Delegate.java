package com.sydaro.parking.base;

/**
 * Receives any number (including zero) of incoming parameters.
 */
public interface Delegate {

    /**
     * Receives any number of arguments, including none; their meaning is set by each implementer.
     */
    void onAction(Object... params);
}
