package com.sydaro.parking.volley;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

public class CacheHeaderParser extends HttpHeaderParser {
    /**
     * Durations in milliseconds; MONTH is a flat 30 days and YEAR is 360 days.
     */
    public static long SECOND    = 1000;
    public static long MINUTE    = SECOND * 60;
    public static long HOUR      = MINUTE * 60;
    public static long DAY       = HOUR * 24;
    public static long WEEK      = DAY * 7;
    public static long HALF_DAY  = HOUR * 12;
    public static long MONTH     = DAY * 30;
    public static long YEAR      = MONTH * 12;
	
    /**
     * Extracts a {@link Cache.Entry} from a {@link NetworkResponse} and makes it
     * expire after the given time.
     *
     * @param response The network response to parse headers from
     * @param cacheTtl time in milliseconds the entry stays valid
     * @return the cache entry for the given response, or null when it must not be cached
     */
    public static Cache.Entry parseWithTtl(NetworkResponse response, long cacheTtl) {
        // Starts from the header-derived entry and then ignores the server's expiry times.
        Cache.Entry cacheEntry = parseCacheHeaders(response);
        // A response that must not be cached (no-cache, no-store) has no entry.
        if (cacheEntry == null) return null;

        // Soft and hard expiry are the same, so an entry is never served stale while being
        // refreshed; e.g. DAY gives now + 86400000.
        cacheEntry.softTtl = System.currentTimeMillis() + cacheTtl;
        cacheEntry.ttl = cacheEntry.softTtl;
        return cacheEntry;
    }
}
