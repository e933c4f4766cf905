package com.sydaro.parking.utils;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide events: the listeners of each event id (Message.what).
 */
public class EventDispatcher {

    public interface EventListener {
        void onEvent(Message msg);
    }

    private static final Map<Integer, List<EventListener>> listeners = new HashMap<>();

    /**
     * Removing a listener that is not registered does nothing.
     */
    public static synchronized void unregister(int eventId, EventListener listener) {
        List<EventListener> list = listeners.get(eventId);
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty()) listeners.remove(eventId);
        }
    }
}
