package com.sydaro.parking.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the letters a-z of a field as capitals; the field's text itself stays as typed.
 */
public class UpperCaseTransformation extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
