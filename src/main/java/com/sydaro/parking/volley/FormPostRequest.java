package com.sydaro.parking.volley;

import com.android.volley.Response;

import java.util.Map;

/**
 * POST whose params are form-encoded into the body by Volley, unless a raw body is set.
 */
public class FormPostRequest extends ApiRequest {
	
	/**
	 * application/x-www-form-urlencoded
	 * 
	 * @param url request address
	 * @param params form parameters
	 * @param listener receives the response body
	 * @param errorListener receives request errors
	 */
	public FormPostRequest(String url,
			Map<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
	
		headers = formHeaders();
		this.listener = listener;
		// A null map makes Volley send no body.
		this.params  = params;
	}
}
