/*
 * Holds one app-wide request queue and image loader in static fields; initialize must run before
 * addRequest or cancelRequests, which use the queue.
 */
package com.sydaro.parking.volley;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyManager {
	private static RequestQueue requestQueue;
	private static ImageLoader imageLoader;

	public static void initialize(Context context) {
        requestQueue = Volley.newRequestQueue(context);

        int memClass = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // The memory class is in megabytes, so one eighth of it in bytes goes to images; a class
        // of 64 gives 8,388,608 bytes.
        int cacheSize = 1024 * 1024 * memClass / 8;
        imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(cacheSize));
	}
	
	public static void addRequest(Request<?> req, Object tag) {
		// A null tag leaves the request's existing tag in place.
		if (tag != null) req.setTag(tag);
		requestQueue.add(req);
	}
	
	public static void cancelRequests(Object tag) {
		requestQueue.cancelAll(tag);
	}
}
