package com.sydaro.parking.utils;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide events: listeners register for an event id (Message.what) and hear every message
 * dispatched with that id, on the dispatching thread.
 */
public class EventDispatcher {

    public interface EventListener {
        void onEvent(Message msg);
    }

    private static final Map<Integer, List<EventListener>> listeners = new HashMap<>();

    public static synchronized void register(int eventId, EventListener listener) {
        List<EventListener> list = listeners.get(eventId);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(eventId, list);
        }
        if (!list.contains(listener)) list.add(listener);
    }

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

    /**
     * Hands the message to every listener of msg.what; listeners may unregister while it runs.
     */
    public static void dispatch(Message msg) {
        List<EventListener> targets;
        synchronized (EventDispatcher.class) {
            List<EventListener> list = listeners.get(msg.what);
            if (list == null) return;
            targets = new ArrayList<>(list);
        }
        for (EventListener listener : targets) {
            listener.onEvent(msg);
        }
    }
}
