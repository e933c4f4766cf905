package com.sydaro.parking.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Fills URL templates.
 */
public class TemplateUtils {

    /**
     * Each "{key}" in the template becomes the URL-encoded value; keys the template does not name
     * are added as query parameters, in key order. E.g. ("http://h/share.html", {car=A}) gives
     * "http://h/share.html?car=A".
     */
    public static String render(String template, Map<String, String> data) {
        String result = template;
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(data).entrySet()) {
            String value = encode(entry.getValue());
            String placeholder = "{" + entry.getKey() + "}";
            if (result.contains(placeholder)) {
                result = result.replace(placeholder, value);
            } else {
                query.append(query.length() == 0 ? "" : "&")
                        .append(encode(entry.getKey())).append('=').append(value);
            }
        }
        if (query.length() > 0) {
            result += (result.contains("?") ? "&" : "?") + query;
        }
        return result;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
