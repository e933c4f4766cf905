/*
 * Contract for handling a response string together with a cache type and log level.
 */
package com.sydaro.parking.log;

public interface ResultHandler {

    int handle(String response,String cache_type,AppLogger.Level level);

}
