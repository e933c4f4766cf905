// Stand-in for the Umeng feedback SDK (com.umeng.fb.model.Conversation): a feedback conversation kept
// on the device in SharedPreferences, so its replies survive closing the screen and the app. Sync
// marks the user's replies sent and hands the listener the sent ones and the service's new ones.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;
import com.umeng.fb.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Conversation {

    private static final String PREFS = "umeng_fb_conversations";
    private static final String TYPE_USER = "user_reply";
    private static final String TYPE_DEV = "dev_reply";
    private static final String STATUS_SENDING = "sending";
    private static final String STATUS_SENT = "sent";

    private final SharedPreferences prefs;
    private final String id;
    private final List<Reply> replies = new ArrayList<>();

    private Conversation(Context context, String id) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.id = id;
        reload();
    }

    /** The conversation stored under id (empty if there is none yet). */
    public static Conversation open(Context context, String id) {
        return new Conversation(context, id);
    }

    /** The replies, oldest first. The list object stays the same; sync updates it in place. */
    public List<Reply> getReplyList() {
        return replies;
    }

    public void addUserReply(String content) {
        reload();
        replies.add(new Reply(TYPE_USER, STATUS_SENDING, content, System.currentTimeMillis()));
        save();
    }

    /** Sends the unsent user replies and collects the service's new replies; answers on the main thread. */
    public void sync(final SyncListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Set<String> known = new HashSet<>();
                for (Reply reply : replies) {
                    known.add(key(reply));
                }
                reload();
                List<Reply> sent = new ArrayList<>();
                List<Reply> newDev = new ArrayList<>();
                for (Reply reply : replies) {
                    if (TYPE_DEV.equals(reply.type)) {
                        if (!known.contains(key(reply))) {
                            newDev.add(reply);
                        }
                    } else if (!STATUS_SENT.equals(reply.status)) {
                        reply.status = STATUS_SENT;
                        sent.add(reply);
                    }
                }
                save();
                if (Log.LOG) {
                    android.util.Log.d("FeedbackStandIn", "sync " + id + ": sent " + sent.size()
                            + ", new service replies " + newDev.size());
                }
                if (listener != null) {
                    listener.onSendUserReply(sent);
                    listener.onReceiveDevReply(newDev);
                }
            }
        });
    }

    private static String key(Reply reply) {
        return reply.type + "|" + reply.created_at + "|" + reply.content;
    }

    private void reload() {
        replies.clear();
        try {
            JSONArray array = new JSONArray(prefs.getString(id, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                replies.add(new Reply(o.optString("type"), o.optString("status"),
                        o.optString("content"), o.optLong("created_at")));
            }
        } catch (JSONException e) {
            replies.clear();
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Reply reply : replies) {
                array.put(new JSONObject().put("type", reply.type).put("status", reply.status)
                        .put("content", reply.content).put("created_at", reply.created_at));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString(id, array.toString()).commit();
    }
}
