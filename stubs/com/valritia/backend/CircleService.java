// Stand-in for the app's backend server (not part of the app): circles, their members, groups and
// news (join and kick requests).
package com.valritia.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /circles/*, /members/ilist, /groups/*, /news/*. The creator is always a manager. Members added by
 * a manager are verified when they accept; others wait for a manager to approve their "entering"
 * news. A kick by the creator removes at once; by another manager it waits for approval.
 */
public class CircleService {
    static final String INVALID = "STATUS_INVALID";
    static final String INVITING = "STATUS_INVITING";
    static final String VERIFYING = "STATUS_ENTER_AND_VERIFYING";
    static final String VERIFIED = "STATUS_VERIFIED";

    private final Store store;

    public CircleService(Store store) {
        this.store = store;
    }

    public void register(BackendServer server) {
        server.api("/circles/ilist", this::list);
        server.api("/circles/icreate", this::create);
        server.api("/circles/iupdate", this::update);
        server.api("/circles/iuploadCover", this::uploadCover);
        server.api("/circles/idissolve", this::dissolve);
        server.api("/circles/imanagers", this::managers);
        server.api("/circles/iaccept", this::accept);
        server.api("/circles/ireject", this::reject);
        server.api("/circles/iexit", this::exit);
        server.api("/circles/iaddMember", this::addMember);
        server.api("/circles/iaddMembers", this::addMembers);
        server.api("/circles/ikick", this::kick);
        server.api("/members/ilist", this::members);
        server.api("/groups/iadd", this::addGroup);
        server.api("/groups/idelete", this::deleteGroup);
        server.api("/groups/imembers", this::groupMembers);
        server.api("/news/ilist", this::news);
        server.api("/news/iapprove", this::approve);
    }

    // ---- shared checks (also used by the other areas)

    static Store.Circle circle(Store store, Request req) throws ApiException {
        Store.Circle c = store.circles.get(req.intParam("cid", 0));
        if (c == null || c.dissolved) {
            throw new ApiException(Errors.INVALID);
        }
        return c;
    }

    static boolean joined(Store.Membership m) {
        return m != null && (VERIFYING.equals(m.state) || VERIFIED.equals(m.state));
    }

    /** The caller's membership; PERMISSION_DENIED unless the caller has entered the circle. */
    static Store.Membership member(Store.Circle c, Store.User u) throws ApiException {
        Store.Membership m = c.members.get(u.uid);
        if (!joined(m)) {
            throw new ApiException(Errors.PERMISSION_DENIED);
        }
        return m;
    }

    static void manager(Store.Circle c, Store.User u) throws ApiException {
        if (!joined(c.members.get(u.uid)) || !c.managers.contains(u.uid)) {
            throw new ApiException(Errors.PERMISSION_DENIED);
        }
    }

    static void leave(Store.Circle c, int uid) {
        Store.Membership m = c.members.remove(uid);
        if (m != null) {
            c.removed.put(uid, System.currentTimeMillis());
            c.managers.remove(uid);
            for (Store.Group g : c.groups.values()) {
                g.pids.remove(m.pid);
            }
        }
    }

    private Store.News news(Store.Circle c, int uid1, Store.Membership target, String type, String content, boolean approve) {
        Store.News n = new Store.News();
        n.id = store.nextId("news");
        n.uid1 = uid1;
        n.uid2 = target.uid;
        n.pid2 = target.pid;
        n.type = type;
        n.content = content;
        n.time = Store.now();
        n.needApproved = approve;
        c.news.add(n);
        return n;
    }

    private String name(int uid) {
        Store.User u = store.users.get(uid);
        return u == null ? "" : u.name;
    }

    // ---- circles

    /**
     * Whether an item (time in seconds) counts in this fetch: from the last fetch's second up to, not
     * into, this one, the next fetch's start, so each item counts in one fetch.
     */
    private static boolean inFetch(long time, long start, long now) {
        return time >= start && time < now;
    }

    /** ncids, start? -> current, sequence, circles[...] changed since start (held ones gone: "del"), notify */
    private Map<String, Object> list(Request req) throws ApiException {
        Store.User u = req.user();
        long start = req.intParam("start", 0);
        long now = Store.now(); // this fetch's second: the next fetch's start
        List<String> held = new ArrayList<>();
        for (String id : req.param("ncids").split(",")) {
            if (!id.trim().isEmpty()) {
                held.add(id.trim());
            }
        }
        List<Object> circles = new ArrayList<>();
        Map<String, Object> notify = new LinkedHashMap<>();
        StringBuilder sequence = new StringBuilder();
        for (Store.Circle c : store.circles.values()) {
            Store.Membership m = c.members.get(u.uid);
            boolean in = !c.dissolved && m != null;
            boolean isHeld = held.contains(String.valueOf(c.id));
            if (!in) {
                if (isHeld) {
                    circles.add(circleJson(c, null, "del"));
                }
                continue;
            }
            if (sequence.length() > 0) {
                sequence.append(',');
            }
            sequence.append(c.id);
            if (!isHeld || start == 0 || c.modified >= start || m.modifiedMs / 1000 >= start) {
                circles.add(circleJson(c, m, isHeld ? "mod" : "other"));
            }
            int joinRequests = 0;
            for (Store.News n : c.news) {
                if ("entering".equals(n.type) && n.needApproved && n.isPassed == 0 && c.managers.contains(u.uid)) {
                    joinRequests++;
                }
            }
            int posts = 0;
            for (Store.Growth g : store.growths.values()) {
                if (g.cid == c.id && !g.deleted && g.uid != u.uid && inFetch(g.publish, start, now) && g.id > m.postsSeen) {
                    posts++;
                }
            }
            int comments = 0;
            for (Store.Comment k : GrowthService.forMe(store, u, c)) {
                if (inFetch(k.time, start, now) && k.id > m.commentsSeen) {
                    comments++;
                }
            }
            int newMembers = 0;
            for (Store.Membership o : c.members.values()) {
                if (o.uid != u.uid && inFetch(o.joinTime, start, now)) {
                    newMembers++;
                }
            }
            int cardChanges = 0;
            for (Store.Amendment a : store.amendments) {
                if (a.cid == c.id && joined(m) && a.uid == u.uid && a.editor != u.uid && inFetch(a.time, start, now)) {
                    cardChanges++;
                }
            }
            // The order Stats.parseValues reads: shield (changes others made to the user's card in
            // the circle), power (new members), speed (new posts), range (new comments for the
            // user), focus (join requests waiting for this manager). Posts and comments that the
            // user's fetches have listed since (timeline, comments for me) are not counted.
            notify.put(String.valueOf(c.id), cardChanges + "," + newMembers + "," + posts + "," + comments + "," + joinRequests);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("current", (int) now);
        data.put("sequence", sequence.toString());
        data.put("circles", circles);
        data.put("notify", notify);
        return data;
    }

    private Map<String, Object> circleJson(Store.Circle c, Store.Membership m, String editState) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", c.id);
        o.put("logo", c.logo);
        o.put("name", c.name);
        o.put("description", c.description);
        o.put("creator", c.creator);
        o.put("join_time", m == null ? "" : Store.time(m.joinTime));
        o.put("state", m == null ? INVALID : m.state);
        o.put("inviterName", m == null ? "" : name(m.inviter));
        o.put("edit_state", editState);
        List<Object> groups = new ArrayList<>();
        for (Store.Group g : c.groups.values()) {
            Map<String, Object> go = new LinkedHashMap<>();
            go.put("id", g.id);
            go.put("name", g.name);
            groups.add(go);
        }
        o.put("groups", groups);
        return o;
    }

    private Map<String, Object> create(Request req) throws ApiException {
        Store.User u = req.user();
        Store.Circle c = store.newCircle(u.uid);
        c.name = req.required("name");
        c.description = req.param("description");
        c.modified = Store.now();
        c.managers.add(u.uid);
        store.addMembership(c, u, u.uid, VERIFIED);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", String.valueOf(c.id));
        return data;
    }

    private Map<String, Object> update(Request req) throws ApiException {
        Store.Circle c = circle(store, req);
        manager(c, req.user());
        c.name = req.required("name");
        c.description = req.param("description");
        c.modified = Store.now();
        for (Map<String, Object> page : store.invitationPages.values()) {
            if (Integer.valueOf(c.id).equals(page.get("cid"))) {
                page.put("circle", c.name);
            }
        }
        return null;
    }

    private Map<String, Object> uploadCover(Request req) throws ApiException {
        Store.Circle c = circle(store, req);
        manager(c, req.user());
        Request.Upload up = req.upload("logo");
        if (up == null) {
            throw new ApiException(Errors.INVALID);
        }
        c.logo = req.baseUrl() + "/files/" + store.saveFile(up);
        c.modified = Store.now();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("logo", c.logo);
        return data;
    }

    /** Creator only; not while other verified members remain. */
    private Map<String, Object> dissolve(Request req) throws ApiException {
        Store.Circle c = circle(store, req);
        Store.User u = req.user();
        manager(c, u);
        if (c.creator != u.uid) {
            throw new ApiException(Errors.PERMISSION_DENIED);
        }
        for (Store.Membership m : c.members.values()) {
            if (m.uid != u.uid && VERIFIED.equals(m.state)) {
                throw new ApiException(Errors.CIRCLE_CANNOT_DISSOLVE);
            }
        }
        c.dissolved = true;
        c.modified = Store.now();
        for (Store.Membership m : c.members.values()) {
            if (m.uid != u.uid) {
                store.message(m.uid, "SYSTEM", "圈子【" + c.name + "】已解散");
            }
        }
        return null;
    }

    /** managers = the whole new list; the creator stays a manager; only verified members count. */
    private Map<String, Object> managers(Request req) throws ApiException {
        Store.Circle c = circle(store, req);
        manager(c, req.user());
        c.managers.clear();
        c.managers.add(c.creator);
        for (String id : req.param("managers").split(",")) {
            if (!id.trim().isEmpty()) {
                Store.Membership m = c.members.get(Integer.parseInt(id.trim()));
                if (m != null && VERIFIED.equals(m.state)) {
                    c.managers.add(m.uid);
                }
            }
        }
        long now = System.currentTimeMillis();
        for (Store.Membership m : c.members.values()) {
            m.modifiedMs = now;
        }
        return null;
    }

    /** An invited user enters: verified at once when a manager invited, else an "entering" request. */
    private Map<String, Object> accept(Request req) throws ApiException {
        Store.Circle c = circle(store, req);
        Store.User u = req.user();
        Store.Membership m = c.members.get(u.uid);
        if (joined(m)) {
            throw new ApiException(Errors.REPEAT_OPERATION);
        }
        if (m == null) {
            throw new ApiException(Errors.PERMISSION_DENIED);
        }
        boolean byManager = c.managers.contains(m.inviter);
        m.state = byManager ? VERIFIED : VERIFYING;
        m.joinTime = Store.now();
        m.modifiedMs = System.currentTimeMillis();
        news(c, m.inviter, m, "entering", u.name + (byManager ? "加入了圈子" : "申请加入圈子"), !byManager).isPassed = byManager ? 1 : 0;
        int count = 0;
        if (byManager) {
            for (Store.Membership o : c.members.values()) {
                if (VERIFIED.equals(o.state)) {
                    count++;
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", String.valueOf(count));
        return data;
    }

    private Map<String, Object> reject(Request req) throws ApiException {
        Store.Circle c = circle(store, req);
        Store.User u = req.user();
        Store.Membership m = c.members.get(u.uid);
        if (m == null || !INVITING.equals(m.state)) {
            throw new ApiException(Errors.REPEAT_OPERATION);
        }
        leave(c, u.uid);
        return null;
    }

    private Map<String, Object> exit(Request req) throws ApiException {
        Store.Circle c = circle(store, req);
        Store.User u = req.user();
        Store.Membership m = member(c, u);
        news(c, u.uid, m, "other", u.name + "退出了圈子", false);
        leave(c, u.uid);
        return null;
    }

    /** Finds or makes the user for a person by phone/email; null when neither is given. */
    private Store.User person(String name, String phone, String email) {
        Store.User u = null;
        if (!phone.isEmpty()) {
            u = store.userByAccount(phone);
        }
        if (u == null && !email.isEmpty()) {
            u = store.userByAccount(email);
        }
        if (u == null && !(phone.isEmpty() && email.isEmpty())) {
            u = store.newUser();
            u.name = name;
            u.cellphone = phone;
            u.email = email;
            store.addDetail(u, "D_NAME", name);
            if (!phone.isEmpty()) {
                store.addDetail(u, "D_CELLPHONE", phone);
            }
            if (!email.isEmpty()) {
                store.addDetail(u, "D_EMAIL", email);
            }
        }
        return u;
    }

    private String invite(Store.Circle c, Store.User by, String name, String phone, String email) {
        Store.User u = person(name.trim(), phone.trim(), email.trim());
        if (u == null) {
            return "DEL";
        }
        if (c.members.containsKey(u.uid)) {
            return "OLD";
        }
        store.addMembership(c, u, by.uid, INVITING);
        store.message(u.uid, "SYSTEM", by.name + "邀请您加入圈子【" + c.name + "】");
        return "NEW";
    }

    private Map<String, Object> addMember(Request req) throws ApiException {
        Store.Circle c = circle(store, req);
        Store.User u = req.user();
        member(c, u);
        String state = invite(c, u, req.param("name"), req.param("cellphone"), req.param("email"));
        if ("DEL".equals(state)) {
            throw new ApiException(Errors.INVALID);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("state", state);
        return data;
    }

    /** members = [{name, phones(csv), emails(csv)}]; the first phone/email names the account. */
    private Map<String, Object> addMembers(Request req) throws ApiException {
        Store.Circle c = circle(store, req);
        Store.User u = req.user();
        member(c, u);
        List<Object> states = new ArrayList<>();
        for (Object o : Json.list(Json.read(req.required("members")))) {
            Map<String, Object> p = Json.map(o);
            states.add(invite(c, u, Json.str(p.get("name")), first(Json.str(p.get("phones"))), first(Json.str(p.get("emails")))));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("states", states);
        return data;
    }

    private static String first(String csv) {
        return csv.split(",")[0].trim();
    }

    /** need = 1 when the kick waits for the creator's approval. */
    private Map<String, Object> kick(Request req) throws ApiException {
        Store.Circle c = circle(store, req);
        Store.User u = req.user();
        manager(c, u);
        int ruid = req.intParam("ruid", 0);
        Store.Membership m = c.members.get(ruid);
        if (m == null) {
            throw new ApiException(Errors.REPEAT_OPERATION);
        }
        if (ruid == c.creator || ruid == u.uid) {
            throw new ApiException(Errors.PERMISSION_DENIED);
        }
        for (Store.News n : c.news) {
            if ("kickout".equals(n.type) && n.uid2 == ruid && n.needApproved && n.isPassed == 0) {
                throw new ApiException(Errors.REPEAT_OPERATION);
            }
        }
        boolean need = u.uid != c.creator;
        news(c, u.uid, m, need ? "kickout" : "other", name(ruid) + "被移出圈子", need);
        if (!need) {
            leave(c, ruid);
            store.message(ruid, "SYSTEM", "您已被移出圈子【" + c.name + "】");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("need", need ? 1 : 0);
        return data;
    }

    /** cid, start? (ms) -> current (ms), members (cards) changed since start, removed uids */
    private Map<String, Object> members(Request req) throws ApiException {
        Store.Circle c = circle(store, req);
        member(c, req.user());
        long start = req.has("start") ? Long.parseLong(req.param("start").trim()) : 0;
        List<Object> members = new ArrayList<>();
        for (Store.Membership m : c.members.values()) {
            if (m.modifiedMs >= start) {
                List<Object> changes = new ArrayList<>();
                for (Store.Amendment a : store.amendments) {
                    if (a.cid == c.id && a.uid == m.uid) {
                        changes.add(PeopleService.amendmentJson(a));
                    }
                }
                members.add(card(store, req, c, m, changes));
            }
        }
        List<Object> removed = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : c.removed.entrySet()) {
            if (start > 0 && e.getValue() >= start) {
                removed.add(e.getKey());
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("current", System.currentTimeMillis());
        data.put("members", members);
        data.put("removed", removed);
        return data;
    }

    static String value(List<Store.Detail> details, String type) {
        for (Store.Detail d : details) {
            if (type.equals(d.type)) {
                return d.value;
            }
        }
        return null;
    }

    /** A member's card as /members/ilist and /people/iedit write it: uid, urlbase, final{member}, amendments. */
    static Map<String, Object> card(Store store, Request req, Store.Circle c, Store.Membership m, List<Object> amendments) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", m.uid);
        data.put("urlbase", req.baseUrl() + "/files/");
        data.put("final", memberJson(store, c, m));
        data.put("amendments", amendments);
        return data;
    }

    private static Map<String, Object> memberJson(Store store, Store.Circle c, Store.Membership m) {
        Store.User u = store.users.get(m.uid);
        String name = value(m.details, "D_NAME");
        if (name == null) {
            name = u.name;
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("pid", m.pid);
        o.put("uid", m.uid);
        o.put("name", name);
        o.put("py", name.toLowerCase());
        StringBuilder jp = new StringBuilder();
        for (String w : name.toLowerCase().split("\\s+")) {
            if (!w.isEmpty()) {
                jp.append(w.charAt(0));
            }
        }
        o.put("jp", jp.toString());
        o.put("state", m.state);
        o.put("ic", m.ic);
        o.put("time", Store.time(m.joinTime));
        o.put("ismanager", c.managers.contains(m.uid) ? 1 : 0);
        if (!u.email.isEmpty()) {
            o.put("account_email", u.email);
        }
        if (!u.cellphone.isEmpty()) {
            o.put("cellphone", u.cellphone);
        }
        if (!m.avatar.isEmpty()) {
            o.put("avatar", m.avatar);
        }
        String employer = value(m.details, "D_EMPLOYER");
        if (employer != null) {
            o.put("employer", employer);
        }
        String location = value(m.details, "D_HOME_ADDRESS");
        if (location != null) {
            o.put("location", location);
        }
        o.put("details", ContactService.details(m.details));
        return o;
    }

    // ---- groups

    private Map<String, Object> addGroup(Request req) throws ApiException {
        Store.Circle c = circle(store, req);
        manager(c, req.user());
        Store.Group g = new Store.Group(store.nextId("group"), req.required("name"));
        c.groups.put(g.id, g);
        c.modified = Store.now();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", String.valueOf(g.id));
        return data;
    }

    private Map<String, Object> deleteGroup(Request req) throws ApiException {
        Store.Circle c = circle(store, req);
        manager(c, req.user());
        if (c.groups.remove(req.intParam("group_id", 0)) == null) {
            throw new ApiException(Errors.REPEAT_OPERATION);
        }
        c.modified = Store.now();
        return null;
    }

    private Map<String, Object> groupMembers(Request req) throws ApiException {
        Store.Circle c = circle(store, req);
        manager(c, req.user());
        Store.Group g = c.groups.get(req.intParam("group_id", 0));
        if (g == null) {
            throw new ApiException(Errors.INVALID);
        }
        for (String id : req.param("add").split(",")) {
            if (!id.trim().isEmpty()) {
                g.pids.add(Integer.parseInt(id.trim()));
            }
        }
        for (String id : req.param("remove").split(",")) {
            if (!id.trim().isEmpty()) {
                g.pids.remove(Integer.parseInt(id.trim()));
            }
        }
        c.modified = Store.now();
        return null;
    }

    // ---- news

    /** cid, startId?, endId? (exclusive), type verify (items needing approval) | main -> total (in the range), news (newest first, 20 at most) */
    private Map<String, Object> news(Request req) throws ApiException {
        Store.Circle c = circle(store, req);
        member(c, req.user());
        boolean verify = "verify".equals(req.param("type"));
        int startId = req.intParam("startId", 0);
        int endId = req.intParam("endId", 0);
        List<Object> news = new ArrayList<>();
        Store.News oldest = null;
        for (Store.News n : c.news) {
            if (!verify || n.needApproved) {
                oldest = n;
                break;
            }
        }
        int total = 0;
        for (int i = c.news.size() - 1; i >= 0; i--) {
            Store.News n = c.news.get(i);
            if ((verify && !n.needApproved) || (startId > 0 && n.id <= startId) || (endId > 0 && n.id >= endId)) {
                continue;
            }
            total++;
            if (news.size() >= 20) {
                continue;
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", n.id);
            o.put("uid1", n.uid1);
            o.put("uid2", n.uid2);
            o.put("pid2", n.pid2);
            o.put("type", n.type);
            o.put("content", n.content);
            o.put("detail", n.detail);
            o.put("time", Store.time(n.time));
            o.put("needApproved", n.needApproved ? 1 : 0);
            o.put("isPassed", n.isPassed);
            o.put("isFirst", n == oldest ? 1 : 0);
            news.add(o);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", total);
        data.put("news", news);
        return data;
    }

    /** A manager decides a pending entering/kickout item once (REPEAT_OPERATION after). */
    private Map<String, Object> approve(Request req) throws ApiException {
        Store.Circle c = circle(store, req);
        Store.User u = req.user();
        manager(c, u);
        int id = req.intParam("id", 0);
        boolean agree = req.intParam("agree", 0) == 1;
        for (Store.News n : c.news) {
            if (n.id != id) {
                continue;
            }
            if (!n.needApproved) {
                throw new ApiException(Errors.INVALID);
            }
            if (n.isPassed != 0) {
                throw new ApiException(Errors.REPEAT_OPERATION);
            }
            if ("kickout".equals(n.type) && u.uid != c.creator) {
                throw new ApiException(Errors.PERMISSION_DENIED);
            }
            n.isPassed = agree ? 1 : -1;
            n.detail = name(u.uid);
            if (!agree) {
                n.content = ("entering".equals(n.type) ? name(n.uid2) + "加入圈子" : "将" + name(n.uid2) + "移出圈子")
                        + "的申请未通过";
            } else if ("entering".equals(n.type)) {
                n.content = name(n.uid2) + "加入了圈子";
            }
            Store.Membership m = c.members.get(n.uid2);
            if ("entering".equals(n.type) && m != null) {
                if (agree) {
                    m.state = VERIFIED;
                    m.modifiedMs = System.currentTimeMillis();
                } else {
                    leave(c, m.uid);
                }
                store.message(n.uid2, "SYSTEM", "您加入圈子【" + c.name + "】的申请" + (agree ? "已通过" : "未通过"));
            } else if ("kickout".equals(n.type) && m != null && agree) {
                leave(c, m.uid);
                store.message(n.uid2, "SYSTEM", "您已被移出圈子【" + c.name + "】");
            }
            return null;
        }
        throw new ApiException(Errors.INVALID);
    }
}
