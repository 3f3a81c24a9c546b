// Stand-in for the app's backend server (not part of the app): the address book (people who share
// a circle with the user or were added as relations).
package com.valritia.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** /contacts/ilist, /contacts/iaddRelation */
public class ContactService {
    private final Store store;

    public ContactService(Store store) {
        this.store = store;
    }

    public void register(BackendServer server) {
        server.api("/contacts/ilist", this::list);
        server.api("/contacts/iaddRelation", this::addRelation);
    }

    /** Card details as [{id,t,v,start?,end?}] (t = ContactFieldType name). */
    static List<Object> details(List<Store.Detail> details) {
        List<Object> list = new ArrayList<>();
        for (Store.Detail d : details) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", d.id);
            o.put("t", d.type);
            o.put("v", d.value);
            if (d.start != null) {
                o.put("start", d.start);
            }
            if (d.end != null) {
                o.put("end", d.end);
            }
            list.add(o);
        }
        return list;
    }

    /**
     * Users who share a joined circle with u, plus u's relations (not u), each with the time
     * (seconds) since when: the earliest time both had joined a circle or the relation was added.
     */
    private Map<Integer, Long> contacts(Store.User u) {
        Map<Integer, Long> ids = new LinkedHashMap<>();
        for (Store.Circle c : store.circles.values()) {
            Store.Membership mine = c.members.get(u.uid);
            if (!c.dissolved && CircleService.joined(mine)) {
                for (Store.Membership m : c.members.values()) {
                    if (CircleService.joined(m)) {
                        ids.merge(m.uid, Math.max(mine.joinTime, m.joinTime), Math::min);
                    }
                }
            }
        }
        Map<Integer, Long> rel = store.relations.get(u.uid);
        if (rel != null) {
            rel.forEach((id, ms) -> ids.merge(id, ms / 1000, Math::min));
        }
        ids.remove(u.uid);
        return ids;
    }

    /**
     * start?, end? (seconds, exclusive) -> total (all contacts), urlbase, current, pcontacts (cards
     * changed in the range and contacts new since start, full), ccontacts (the other contacts, ids
     * only)
     */
    private Map<String, Object> list(Request req) throws ApiException {
        Store.User u = req.user();
        long now = Store.now();
        long start = req.has("start") ? Long.parseLong(req.param("start").trim()) : 0;
        long end = req.has("end") ? Long.parseLong(req.param("end").trim()) : Long.MAX_VALUE;
        Map<Integer, Long> ids = contacts(u);
        List<Object> full = new ArrayList<>();
        List<Object> idsOnly = new ArrayList<>();
        for (Map.Entry<Integer, Long> contact : ids.entrySet()) {
            int id = contact.getKey();
            Store.User c = store.users.get(id);
            // A contact made in the second of the last fetch may have come after it: sent again.
            boolean isNew = contact.getValue() >= start && contact.getValue() < end;
            if ((c.modified <= start || c.modified >= end) && !isNew) {
                idsOnly.add(String.valueOf(id));
                continue;
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("uid", c.uid);
            o.put("name", c.name);
            o.put("py", c.name.toLowerCase());
            o.put("jp", c.name.isEmpty() ? "" : c.name.substring(0, 1).toLowerCase());
            o.put("time", Store.time(c.modified));
            if (!c.email.isEmpty()) {
                o.put("account_email", c.email);
            }
            if (!c.cellphone.isEmpty()) {
                o.put("cellphone", c.cellphone);
            }
            if (!c.avatar.isEmpty()) {
                o.put("avatar", c.avatar);
            }
            String employer = CircleService.value(c.details, "D_EMPLOYER");
            if (employer != null) {
                o.put("employer", employer);
            }
            String location = CircleService.value(c.details, "D_HOME_ADDRESS");
            if (location != null) {
                o.put("location", location);
            }
            o.put("details", details(c.details));
            full.add(o);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", ids.size());
        data.put("urlbase", req.baseUrl() + "/files/");
        // The last full second: the app asks from it (exclusive), so a card changed later in this
        // second comes with the next fetch (one sent twice the app merges by user).
        data.put("current", (int) now - 1);
        data.put("pcontacts", full);
        data.put("ccontacts", idsOnly);
        return data;
    }

    /** ruids -> success [uids accepted as strings]: known users other than the caller. */
    private Map<String, Object> addRelation(Request req) throws ApiException {
        Store.User u = req.user();
        Map<Integer, Long> rel = store.relations.computeIfAbsent(u.uid, k -> new LinkedHashMap<>());
        List<Object> success = new ArrayList<>();
        for (String s : req.required("ruids").split(",")) {
            int id;
            try {
                id = Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            if (id != u.uid && store.users.containsKey(id)) {
                rel.putIfAbsent(id, System.currentTimeMillis());
                success.add(String.valueOf(id));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("success", success);
        return data;
    }
}
