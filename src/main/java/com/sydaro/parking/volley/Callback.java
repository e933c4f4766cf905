/*
 * Contract for reporting a failure message or the completion of work.
 */
package com.sydaro.parking.volley;

public interface Callback {
	
	void onError(String msg);
	void onComplete();
	
}
