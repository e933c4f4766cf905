/*
 * Ordered name/value pairs rendered as a URL query string; addParam skips empty keys and null
 * values and returns the list for chaining.
 */
package com.sydaro.parking.volley;

import android.text.TextUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ParamList extends ArrayList<ParamList.Param<String, ?>> {

    public static String withQuery(ParamList list, String url) {
        if (list != null)
            return url + "?" + list;
        return url;
    }

    public <T> ParamList addParam(String key, T value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            add(new Param<String, T>(key, value));
        }

        return this;
    }

    @Override
    public String toString() {
        if (isEmpty())
            return "";

        StringBuilder sb = new StringBuilder();
        for (Param<String, ?> p : this) {
            sb.append('&').append(p.getName()).append('=')
                    .append(p.getValue());
        }

        // Each pair is written with a leading '&', and substring(1) drops the first one; a=1 and
        // b=2 give "a=1&b=2".
        return sb.toString().substring(1);
    }

    public class Param<K, T> extends BasicNameValuePair {

        public Param(String name, T value) {
            // The value is stored through String.valueOf, so numbers and booleans keep their text
            // form.
            super(name, String.valueOf(value));
        }
    }

}
