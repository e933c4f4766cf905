package com.sydaro.parking;

/**
 * App-wide settings. The server address comes from the system property "parking.baseUrl"; by
 * default it is the server stand-in on this machine (stubs/server).
 */
public class AppConfig {
    public static String baseUrl = System.getProperty("parking.baseUrl", "http://127.0.0.1:8080/");
    public static String BASE_URL = baseUrl;

    /** Rows asked for in one page of a list. */
    public static final int PAGE_SIZE = 10;
    public static final int pageSize = PAGE_SIZE;

    /** The request key that carries the id of the last row already loaded. */
    public static final String PARAM_LAST_MSG_ID = "lastId";
    public static final String LAST_ID_PARAM = PARAM_LAST_MSG_ID;
    public static final String lastIdKey = PARAM_LAST_MSG_ID;
}
