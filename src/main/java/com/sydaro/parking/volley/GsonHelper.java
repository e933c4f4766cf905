/*
 * Parses JSON into the given class with a new Gson instance on each call.
 */
package com.sydaro.parking.volley;

import com.google.gson.Gson;

public class GsonHelper {

	public static <T> T fromJson(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
	
}
