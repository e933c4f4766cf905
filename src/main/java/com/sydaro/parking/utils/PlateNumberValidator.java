package com.sydaro.parking.utils;

import java.util.regex.Pattern;

/**
 * Checks of Chinese licence plates and mobile numbers.
 */
public class PlateNumberValidator {

    /**
     * A province character and a letter (optional: most screens pick them with PlatePicker and
     * check only the typed rest), then 5 letters or digits, or 6 on a new-energy plate.
     */
    private static final Pattern PLATE = Pattern.compile(
            "^([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z])?[A-Z0-9]{5,6}$");

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public boolean isValid(String plate) {
        return plate != null && PLATE.matcher(plate.trim().toUpperCase()).matches();
    }

    /** Same check as isValid. */
    public boolean validate(String plate) {
        return isValid(plate);
    }

    /** 11 digits starting with 1. */
    public boolean isPhoneNumber(String number) {
        return number != null && PHONE.matcher(number.trim()).matches();
    }
}
