// Stand-in for the app's backend server (not part of the app): system messages to a user.
package com.valritia.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /feedbacks/iMessages. Messages come from circle events (invitations, decisions, kicks,
 * dissolving) and from the user's own feedback (type FEEDBACK, reply empty until answered).
 */
public class MessageService {
    private final Store store;

    public MessageService(Store store) {
        this.store = store;
    }

    public void register(BackendServer server) {
        server.api("/feedbacks/iMessages", this::messages);
    }

    /**
     * start?, end? (seconds, inclusive) -> uid, current, total (in the range),
     * messages[{id,type,content,time,reply}] newest first. Messages come up to the last full
     * second, current: the app asks the next fetch from the second after it, which brings the rest
     * once.
     */
    private Map<String, Object> messages(Request req) throws ApiException {
        Store.User u = req.user();
        long now = Store.now() - 1;
        long start = req.has("start") ? Long.parseLong(req.param("start").trim()) : 0;
        long end = Math.min(req.has("end") ? Long.parseLong(req.param("end").trim()) : Long.MAX_VALUE, now);
        List<Object> list = new ArrayList<>();
        int total = 0;
        for (int i = store.messages.size() - 1; i >= 0; i--) {
            Store.Message m = store.messages.get(i);
            if (m.uid != u.uid || m.time < start || m.time > end) {
                continue;
            }
            total++;
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", m.id);
            o.put("type", m.type);
            o.put("content", m.content);
            o.put("time", Store.time(m.time));
            o.put("reply", m.reply);
            list.add(o);
        }
        u.messagesRead = now;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", u.uid);
        data.put("current", (int) now);
        data.put("total", total);
        data.put("messages", list);
        return data;
    }
}
