package com.sydaro.parking.share;

/**
 * Look of the share panel.
 */
public enum ShareStyle {
    CLASSIC
}
