/*
 * GET request with JSON headers whose successful responses get cache entries that expire one day
 * after parsing.
 */
package com.sydaro.parking.volley;

import com.android.volley.Response;

public class JsonGetRequest extends ApiRequest {

	public JsonGetRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		
		headers = jsonHeaders();
		this.listener = listener;
		
		//设置网络缓存时间
		cacheTtl = CacheHeaderParser.DAY;
	}
}
