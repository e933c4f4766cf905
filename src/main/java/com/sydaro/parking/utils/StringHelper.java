package com.sydaro.parking.utils;

import android.text.TextUtils;

/**
 * Text snippets for Html.fromHtml.
 */
public class StringHelper {

    private static final String HIGHLIGHT_COLOR = "#E53935"; // R.color.red_point

    /**
     * The text as HTML with every occurrence of the keyword in red; the text is HTML-escaped, and
     * an empty keyword highlights nothing.
     */
    public static String highlightKeyword(String text, String keyword) {
        if (text == null) return "";
        if (TextUtils.isEmpty(keyword)) return TextUtils.htmlEncode(text);
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int at;
        while ((at = text.indexOf(keyword, from)) >= 0) {
            sb.append(TextUtils.htmlEncode(text.substring(from, at)));
            sb.append("<font color='").append(HIGHLIGHT_COLOR).append("'>")
                    .append(TextUtils.htmlEncode(keyword)).append("</font>");
            from = at + keyword.length();
        }
        sb.append(TextUtils.htmlEncode(text.substring(from)));
        return sb.toString();
    }

    /**
     * The digits of the text in order, e.g. "客户30%" gives "30".
     */
    public static String extractDigits(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') sb.append(c);
        }
        return sb.toString();
    }
}
