// Stand-in for the app's backend server (not part of the app): the user's own card.
package com.valritia.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /people/*: the user's own card (imyDetail, imyEdit) and members' cards in circles (iedit,
 * iamendments, isyncAmendments). Every change of a card is kept as an amendment.
 */
public class PeopleService {
    private final Store store;

    public PeopleService(Store store) {
        this.store = store;
    }

    public void register(BackendServer server) {
        server.api("/people/imyDetail", this::myDetail);
        server.api("/people/imyEdit", this::myEdit);
        server.api("/people/iedit", this::edit);
        server.api("/people/iamendments", this::amendments);
        server.api("/people/isyncAmendments", this::syncAmendments);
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

    /** person (changes), avatar? -> final[...], uid, pid, amendments made */
    private Map<String, Object> myEdit(Request req) throws ApiException {
        Store.User u = req.user();
        List<Object> made = apply(req, u.details, u.uid, 0, u.uid);
        Request.Upload up = req.upload("avatar");
        if (up != null) {
            u.avatar = store.saveFile(up);
            made.add(avatar(u.details, u.avatar, u.uid, 0, u.uid));
        }
        String name = CircleService.value(u.details, "D_NAME");
        if (name != null) {
            u.name = name;
        }
        u.modified = Store.now();
        List<Object> card = new ArrayList<>();
        for (Store.Detail d : u.details) {
            card.add(detail(d));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("final", card);
        data.put("uid", u.uid);
        data.put("pid", u.pid);
        data.put("amendments", made);
        return data;
    }

    /** cid, pid, ruid, person, avatar? (the member self or a manager) -> uid, urlbase, final{member}, amendments */
    private Map<String, Object> edit(Request req) throws ApiException {
        Store.Circle c = CircleService.circle(store, req);
        Store.User u = req.user();
        int ruid = req.intParam("ruid", 0);
        if (ruid != u.uid) {
            CircleService.manager(c, u);
        } else {
            CircleService.member(c, u);
        }
        Store.Membership m = c.members.get(ruid);
        if (m == null) {
            throw new ApiException(Errors.INVALID);
        }
        List<Object> made = apply(req, m.details, ruid, c.id, u.uid);
        Request.Upload up = req.upload("avatar");
        if (up != null) {
            m.avatar = store.saveFile(up);
            made.add(avatar(m.details, m.avatar, ruid, c.id, u.uid));
        }
        m.modifiedMs = System.currentTimeMillis();
        return CircleService.card(store, req, c, m, made);
    }

    /** cid (0: the caller's own card), ruid -> amendments of the member's card in the circle, uid, cid */
    private Map<String, Object> amendments(Request req) throws ApiException {
        int cid = req.intParam("cid", 0);
        int ruid = req.intParam("ruid", 0);
        if (cid != 0 || ruid != req.user().uid) {
            CircleService.member(CircleService.circle(store, req), req.user());
        }
        List<Object> list = new ArrayList<>();
        for (Store.Amendment a : store.amendments) {
            if (a.cid == cid && a.uid == ruid) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("id", a.id);
                o.put("user_id", a.editor);
                o.put("type", a.type);
                o.put("operation", a.operation);
                o.put("detail", a.detail);
                o.put("time", Store.time(a.time));
                list.add(o);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("amendments", list);
        data.put("uid", ruid);
        data.put("cid", cid);
        return data;
    }

    /** cid (0: own card), cids, amendments: repeats those amendments on the same person's cards in the other circles. */
    private Map<String, Object> syncAmendments(Request req) throws ApiException {
        int from = req.intParam("cid", 0);
        Store.User u = req.user();
        if (from != 0) {
            CircleService.member(CircleService.circle(store, req), u);
        }
        List<Store.Amendment> chosen = new ArrayList<>();
        for (String id : req.required("amendments").split(",")) {
            for (Store.Amendment a : store.amendments) {
                if (String.valueOf(a.id).equals(id.trim()) && a.cid == from && (from != 0 || a.uid == u.uid)) {
                    chosen.add(a);
                }
            }
        }
        for (String cid : req.required("cids").split(",")) {
            Store.Circle c = store.circles.get(Integer.parseInt(cid.trim()));
            if (c == null || c.dissolved) {
                throw new ApiException(Errors.INVALID);
            }
            for (Store.Amendment a : chosen) {
                if (a.uid != u.uid) {
                    CircleService.manager(c, u);
                }
                Store.Membership m = c.members.get(a.uid);
                if (m == null) {
                    continue;
                }
                change(m.details, a.operation, a.type, a.detail, a.old, a.start, a.end);
                m.modifiedMs = System.currentTimeMillis();
                amendment(a.uid, c.id, u.uid, a.type, a.operation, a.detail, a.old, a.start, a.end);
            }
        }
        return null;
    }

    /** Applies the "person" changes to a card; returns the amendments made [{id,operation,detail,type}]. */
    private List<Object> apply(Request req, List<Store.Detail> card, int owner, int cid, int editor) throws ApiException {
        List<Object> made = new ArrayList<>();
        if (!req.has("person") || req.param("person").trim().isEmpty()) {
            return made;
        }
        for (Object o : Json.list(Json.read(req.param("person")))) {
            Map<String, Object> ch = Json.map(o);
            String op = Json.str(ch.get("operation"));
            String type = Json.str(ch.get("type"));
            String value = Json.str(ch.get("value"));
            String old = "";
            int id = (int) Double.parseDouble(Json.str(ch.get("id")).isEmpty() ? "0" : Json.str(ch.get("id")));
            Store.Detail d = find(card, id);
            if (!"add".equals(op) && d == null) {
                throw new ApiException(Errors.INVALID);
            }
            if ("add".equals(op)) {
                d = store.newDetail(type, value);
                card.add(d);
            } else if ("edit".equals(op)) {
                old = d.value;
                d.type = type;
                d.value = value;
            } else if ("del".equals(op)) {
                card.remove(d);
                old = d.value;
            } else {
                throw new ApiException(Errors.INVALID);
            }
            if (!"del".equals(op)) {
                d.start = dateTime(ch.get("start"));
                d.end = dateTime(ch.get("end"));
            }
            made.add(amendment(owner, cid, editor, type, op, "del".equals(op) ? old : value, old, d.start, d.end));
        }
        return made;
    }

    /** A date as cards keep and send it, "yyyy-MM-dd HH:mm:ss"; the app sends the day alone. */
    private static String dateTime(Object date) {
        String s = date == null ? null : Json.str(date);
        return s != null && s.length() == 10 ? s + " 00:00:00" : s;
    }

    private Map<String, Object> avatar(List<Store.Detail> card, String file, int owner, int cid, int editor) {
        for (Store.Detail d : card) {
            if ("D_AVATAR".equals(d.type)) {
                String old = d.value;
                d.value = file;
                return amendment(owner, cid, editor, "D_AVATAR", "edit", file, old, null, null);
            }
        }
        card.add(store.newDetail("D_AVATAR", file));
        return amendment(owner, cid, editor, "D_AVATAR", "add", file, "", null, null);
    }

    private Map<String, Object> amendment(int owner, int cid, int editor, String type, String op, String detail, String old,
            String start, String end) {
        Store.Amendment a = new Store.Amendment();
        a.id = store.nextId("amendment");
        a.uid = owner;
        a.cid = cid;
        a.editor = editor;
        a.type = type;
        a.operation = op;
        a.detail = detail;
        a.old = old;
        a.start = start;
        a.end = end;
        a.time = Store.now();
        store.amendments.add(a);
        return amendmentJson(a);
    }

    /** An amendment as a card carries it: {id, operation, detail, type}. */
    static Map<String, Object> amendmentJson(Store.Amendment a) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", a.id);
        o.put("operation", a.operation);
        o.put("detail", a.detail);
        o.put("type", a.type);
        return o;
    }

    /** Repeats one change on another card, matching the detail by type and old value; the row takes the change's dates. */
    private void change(List<Store.Detail> card, String op, String type, String value, String old, String start, String end) {
        Store.Detail match = null;
        for (Store.Detail d : card) {
            if (type.equals(d.type) && (match == null || d.value.equals("del".equals(op) ? value : old))) {
                match = d;
            }
        }
        if ("add".equals(op) || ("edit".equals(op) && match == null)) {
            match = store.newDetail(type, value);
            card.add(match);
        } else if ("edit".equals(op)) {
            match.value = value;
        } else if ("del".equals(op) && match != null && match.value.equals(value)) {
            card.remove(match);
        }
        if (!"del".equals(op)) {
            match.start = start;
            match.end = end;
        }
    }

    private static Store.Detail find(List<Store.Detail> card, int id) {
        for (Store.Detail d : card) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }
}
