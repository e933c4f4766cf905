package com.sydaro.parking.utils;

/**
 * Car type names as shown in the app and their codes on the server (101 轿车, 102 货车, 104 客车).
 */
public class CarTypeCodes {

    /**
     * The server code of a car type name; an empty or unknown name gives "", which searches every
     * type.
     */
    public static String toCode(String name) {
        if (name == null) return "";
        switch (name.trim()) {
            case "轿车":
                return "101";
            case "货车":
                return "102";
            case "客车":
                return "104";
            default:
                return "";
        }
    }
}
