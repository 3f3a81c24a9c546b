// Stand-in for the app's backend server (not part of the app): the user's own card.
package com.valritia.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** /people/* */
public class PeopleService {
    private final Store store;

    public PeopleService(Store store) {
        this.store = store;
    }

    public void register(BackendServer server) {
        server.api("/people/imyDetail", this::myDetail);
    }

    /** Session -> person[{id,type,value,start?,end?,remark?}], uid, pid, version{...}, unread, identity[{type,value}] */
    private Map<String, Object> myDetail(Request req) throws ApiException {
        Store.User u = req.user();
        List<Object> person = new ArrayList<>();
        for (Store.Detail d : u.details) {
            person.add(detail(d));
        }
        List<Object> identity = new ArrayList<>();
        if (!u.cellphone.isEmpty()) {
            identity.add(identity("PHONE", u.cellphone));
        }
        if (!u.email.isEmpty()) {
            identity.add(identity("EMAIL", u.email));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("person", person);
        data.put("uid", u.uid);
        data.put("pid", u.pid);
        data.put("version", UserService.versionInfo(store, req));
        data.put("unread", String.valueOf(store.unreadCount(u)));
        data.put("identity", identity);
        return data;
    }

    static Map<String, Object> detail(Store.Detail d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", d.id);
        m.put("type", d.type);
        m.put("value", d.value);
        if (d.start != null) {
            m.put("start", d.start);
        }
        if (d.end != null) {
            m.put("end", d.end);
        }
        if (d.remark != null) {
            m.put("remark", d.remark);
        }
        return m;
    }

    private static Map<String, Object> identity(String type, String value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("value", value);
        return m;
    }
}
