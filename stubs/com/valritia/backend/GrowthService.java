// Stand-in for the app's backend server (not part of the app): growth posts of circles, their
// images, comments, praises, enrolments, readers and photo albums.
package com.valritia.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * /growth/*. Posts belong to a circle and are seen by its members. Times in requests are epoch
 * seconds with exclusive bounds; times in answers are "yyyy-MM-dd HH:mm:ss". Pinning is for
 * managers; editing and deleting for the author or a manager. Praise toggles. Enrolling twice
 * (or cancelling when not enrolled) answers REPEAT_OPERATION.
 */
public class GrowthService {
    private static final int PAGE = 20;

    private final Store store;

    public GrowthService(Store store) {
        this.store = store;
    }

    public void register(BackendServer server) {
        server.api("/growth/isyncImage", this::syncImage);
        server.api("/growth/iPost", this::post);
        server.api("/growth/iPostList", this::postList);
        server.api("/growth/iDetail", this::detail);
        server.api("/growth/iComments", this::comments);
        server.api("/growth/iComment", this::comment);
        server.api("/growth/iPraise", this::praise);
        server.api("/growth/iDelete", this::delete);
        server.api("/growth/iTop", this::top);
        server.api("/growth/iEnroll", this::enroll);
        server.api("/growth/iEnrollForm", this::enrollForm);
        server.api("/growth/iEnrollDelete", this::enrollDelete);
        server.api("/growth/iEnrollList", this::enrollList);
        server.api("/growth/iReadList", this::readList);
        server.api("/growth/iEdit", this::edit);
        server.api("/growth/iCommentsForMe", this::commentsForMe);
        server.api("/growth/icommentsList", this::commentsList);
        server.api("/growth/iYearAlbum", req -> album(req, 4));
        server.api("/growth/iMonthAlbum", req -> album(req, 7));
        server.api("/growth/iDayAlbum", req -> album(req, 10));
    }

    private Store.Growth growth(Request req, Store.Circle c) throws ApiException {
        Store.Growth g = store.growths.get(req.intParam("gid", 0));
        if (g == null || g.deleted || g.cid != c.id) {
            throw new ApiException(Errors.INVALID);
        }
        return g;
    }

    private static long bound(Request req, String name, long def) {
        String v = req.param(name).trim();
        return v.isEmpty() ? def : Long.parseLong(v);
    }

    private static long parseTime(String s, long def) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s.trim()).getTime() / 1000;
        } catch (ParseException e) {
            return def;
        }
    }

    private static boolean mine(Store.Growth g, int uid) {
        for (Store.Enroll e : g.enrolls) {
            if (e.uid == uid && e.isme) {
                return true;
            }
        }
        return false;
    }

    /** The brief form plus type, title, enrolment and pinning. */
    private static Map<String, Object> full(Store.Growth g, int uid) {
        Map<String, Object> o = brief(g, uid);
        o.put("type", g.type);
        o.put("title", g.title);
        o.put("operations", "ANNOUNCEMENT".equals(g.type) ? g.reads.size() : g.enrolls.size());
        o.put("myenroll", mine(g, uid) ? 1 : 0);
        o.put("myvote", 0);
        o.put("is_top", g.top ? 1 : 0);
        o.put("images", images(g));
        return o;
    }

    private static List<Object> images(Store.Growth g) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < g.images.size(); i++) {
            Map<String, Object> im = new LinkedHashMap<>();
            im.put("id", g.imageIds.get(i));
            im.put("img", g.images.get(i));
            list.add(im);
        }
        return list;
    }

    private static Map<String, Object> brief(Store.Growth g, int uid) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", g.id);
        o.put("uid", g.uid);
        o.put("content", g.content);
        o.put("location", g.location);
        o.put("happen", g.happen);
        o.put("publish", Store.time(g.publish));
        o.put("praise", g.praises.size());
        o.put("comment", g.comments.size());
        o.put("mypraise", g.praises.contains(uid) ? 1 : 0);
        return o;
    }

    private void setContent(Store.Growth g, Request req) throws ApiException {
        g.title = req.param("title");
        g.content = req.param("content");
        g.location = req.param("location");
        String happen = req.param("happen").trim();
        g.happen = happen.isEmpty() ? Store.time(g.publish) : happen;
        g.images.clear();
        g.imageIds.clear();
        String images = req.param("images").trim();
        if (!images.isEmpty()) {
            for (Object url : Json.list(Json.read(images))) {
                g.images.add(Json.str(url));
                g.imageIds.add(store.nextId("image"));
            }
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("title", g.title.isEmpty() ? PostTypeLabel.of(g.type) : g.title);
        page.put("content", g.content);
        page.put("cid", g.cid);
        store.growthPages.put(g.id, page);
    }

    /** Share-page titles for posts without a title. */
    private static final class PostTypeLabel {
        static String of(String type) {
            switch (type) {
                case "ANNOUNCEMENT": return "通知";
                case "ENROLLMENT": return "活动报名";
                case "VOTE": return "投票";
                default: return "动态";
            }
        }
    }

    // ---- posts

    /** cid, file "image" -> image (file name), urlbase */
    private Map<String, Object> syncImage(Request req) throws ApiException {
        CircleService.member(CircleService.circle(store, req), req.user());
        Request.Upload up = req.upload("image");
        if (up == null) {
            throw new ApiException(Errors.INVALID);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("image", store.saveFile(up));
        data.put("urlbase", req.baseUrl() + "/files/");
        return data;
    }

    private Map<String, Object> post(Request req) throws ApiException {
        Store.Circle c = CircleService.circle(store, req);
        Store.User u = req.user();
        CircleService.member(c, u);
        Store.Growth g = new Store.Growth();
        g.id = store.nextId("growth");
        g.cid = c.id;
        g.uid = u.uid;
        g.type = req.param("type").isEmpty() ? "NORMAL" : req.param("type");
        g.publish = Store.now();
        setContent(g, req);
        store.growths.put(g.id, g);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", g.id);
        data.put("publish", Store.time(g.publish));
        return data;
    }

    /** cid, start?, end? (publish seconds, exclusive) -> growths (newest first, a page), total, time, dels */
    private Map<String, Object> postList(Request req) throws ApiException {
        Store.Circle c = CircleService.circle(store, req);
        Store.User u = req.user();
        Store.Membership seen = CircleService.member(c, u);
        long now = Store.now();
        long start = bound(req, "start", 0);
        long end = bound(req, "end", Long.MAX_VALUE);
        List<Store.Growth> list = new ArrayList<>(store.growths.values());
        List<Object> growths = new ArrayList<>();
        List<Object> dels = new ArrayList<>();
        int total = 0;
        for (int i = list.size() - 1; i >= 0; i--) {
            Store.Growth g = list.get(i);
            if (g.cid != c.id) {
                continue;
            }
            if (g.deleted) {
                dels.add(g.id);
            } else if (g.publish >= start && g.publish <= end) {
                total++;
                if (growths.size() < PAGE) {
                    growths.add(full(g, u.uid));
                    seen.postsSeen = Math.max(seen.postsSeen, g.id);
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("growths", growths);
        data.put("total", total);
        // The last full second: the app asks the next fetch from the second after it, so a post
        // made later in this second comes then (one sent twice the app merges by id).
        data.put("time", now - 1);
        data.put("dels", dels);
        return data;
    }

    private Map<String, Object> detail(Request req) throws ApiException {
        Store.Circle c = CircleService.circle(store, req);
        Store.User u = req.user();
        CircleService.member(c, u);
        Store.Growth g = growth(req, c);
        g.reads.putIfAbsent(u.uid, Store.now());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cid", c.id);
        Map<String, Object> o = brief(g, u.uid);
        o.put("images", images(g));
        data.put("growth", o);
        return data;
    }

    /** The post in the request, which only its author or a manager of its circle may change. */
    private Store.Growth changeable(Request req) throws ApiException {
        Store.Circle c = CircleService.circle(store, req);
        Store.User u = req.user();
        Store.Growth g = growth(req, c);
        if (g.uid != u.uid) {
            CircleService.manager(c, u);
        }
        CircleService.member(c, u);
        return g;
    }

    private Map<String, Object> edit(Request req) throws ApiException {
        setContent(changeable(req), req);
        return null;
    }

    private Map<String, Object> delete(Request req) throws ApiException {
        Store.Growth g = changeable(req);
        g.deleted = true;
        store.growthPages.remove(g.id);
        return null;
    }

    private Map<String, Object> top(Request req) throws ApiException {
        Store.Circle c = CircleService.circle(store, req);
        CircleService.manager(c, req.user());
        growth(req, c).top = req.intParam("top", 0) == 1;
        return null;
    }

    /** Toggles the caller's praise -> praise, mypraise, praises */
    private Map<String, Object> praise(Request req) throws ApiException {
        Store.Circle c = CircleService.circle(store, req);
        Store.User u = req.user();
        CircleService.member(c, u);
        Store.Growth g = growth(req, c);
        if (!g.praises.remove(u.uid)) {
            g.praises.add(u.uid);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("praise", g.praises.size());
        data.put("mypraise", g.praises.contains(u.uid) ? 1 : 0);
        data.put("praises", new ArrayList<Object>(g.praises));
        return data;
    }

    // ---- comments

    private static Map<String, Object> commentJson(Store.Comment m, boolean withGid) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", m.id);
        if (withGid) {
            o.put("gid", m.gid);
        }
        o.put("uid", m.uid);
        o.put("content", m.content);
        o.put("replyid", m.replyid);
        o.put("time", Store.time(m.time));
        return o;
    }

    /** cid, gid, start?, end? -> cid, gid, total, comments (newest first, PAGE), praises, first */
    private Map<String, Object> comments(Request req) throws ApiException {
        Store.Circle c = CircleService.circle(store, req);
        Store.User u = req.user();
        CircleService.member(c, u);
        Store.Growth g = growth(req, c);
        g.reads.putIfAbsent(u.uid, Store.now());
        long start = bound(req, "start", 0);
        long end = bound(req, "end", Long.MAX_VALUE);
        List<Object> comments = new ArrayList<>();
        for (int i = g.comments.size() - 1; i >= 0 && comments.size() < PAGE; i--) {
            Store.Comment m = g.comments.get(i);
            if (m.time > start && m.time < end) {
                comments.add(commentJson(m, false));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cid", c.id);
        data.put("gid", g.id);
        data.put("total", g.comments.size());
        data.put("comments", comments);
        data.put("praises", new ArrayList<Object>(g.praises));
        data.put("first", full(g, u.uid));
        return data;
    }

    /** cid, gid, content, replyid (uid replied to) -> gcid, time, count */
    private Map<String, Object> comment(Request req) throws ApiException {
        Store.Circle c = CircleService.circle(store, req);
        Store.User u = req.user();
        CircleService.member(c, u);
        Store.Growth g = growth(req, c);
        Store.Comment m = new Store.Comment();
        m.id = store.nextId("comment");
        m.gid = g.id;
        m.uid = u.uid;
        m.content = req.required("content");
        m.replyid = req.intParam("replyid", 0);
        m.time = Store.now();
        g.comments.add(m);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("gcid", m.id);
        data.put("time", Store.time(m.time));
        data.put("count", g.comments.size());
        return data;
    }

    /** Comments by others on u's posts, and replies to u, in the circles given (null: all of u's), newest first. */
    static List<Store.Comment> forMe(Store store, Store.User u, Store.Circle only) {
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Growth g : store.growths.values()) {
            Store.Circle c = store.circles.get(g.cid);
            if (g.deleted || c.dissolved || (only != null && c != only) || !CircleService.joined(c.members.get(u.uid))) {
                continue;
            }
            for (Store.Comment m : g.comments) {
                if (m.uid != u.uid && (m.replyid == u.uid || (g.uid == u.uid && m.replyid == 0))) {
                    list.add(m);
                }
            }
        }
        list.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : Integer.compare(b.id, a.id));
        return list;
    }

    /** cid, start?, end? -> total (in range), current (in page), comments[{id,gid,uid,content,replyid,time}] */
    private Map<String, Object> commentsForMe(Request req) throws ApiException {
        Store.Circle c = CircleService.circle(store, req);
        Store.User u = req.user();
        Store.Membership seen = CircleService.member(c, u);
        long start = bound(req, "start", 0);
        long end = bound(req, "end", Long.MAX_VALUE);
        List<Object> comments = new ArrayList<>();
        int total = 0;
        for (Store.Comment m : forMe(store, u, c)) {
            if (m.time > start && m.time < end) {
                total++;
                if (comments.size() < PAGE) {
                    comments.add(commentJson(m, true));
                    seen.commentsSeen = Math.max(seen.commentsSeen, m.id);
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", total);
        data.put("current", comments.size());
        data.put("comments", comments);
        return data;
    }

    /**
     * start?, end? (all the user's circles) -> uid, current, total, comments with growth and replied
     * comment. Comments come up to the last full second, current: the app asks the next fetch from
     * the second after it, which brings the rest once.
     */
    private Map<String, Object> commentsList(Request req) throws ApiException {
        Store.User u = req.user();
        long now = Store.now();
        long start = bound(req, "start", 0);
        long end = Math.min(bound(req, "end", Long.MAX_VALUE), now - 1);
        List<Object> comments = new ArrayList<>();
        Set<Integer> sent = new LinkedHashSet<>();
        int total = 0;
        for (Store.Comment m : forMe(store, u, null)) {
            if (m.time < start || m.time > end) {
                continue;
            }
            total++;
            if (comments.size() >= PAGE) {
                continue;
            }
            Store.Growth g = store.growths.get(m.gid);
            Store.Membership seen = store.circles.get(g.cid).members.get(u.uid);
            seen.commentsSeen = Math.max(seen.commentsSeen, m.id);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", m.id);
            o.put("uid", m.uid);
            o.put("cid", g.cid);
            o.put("content", m.content);
            o.put("time", Store.time(m.time));
            o.put("gid", g.id);
            if (sent.add(g.id)) {
                Map<String, Object> go = new LinkedHashMap<>();
                go.put("content", g.content);
                go.put("time", Store.time(g.publish));
                go.put("images", new ArrayList<Object>(g.images));
                o.put("growth", go);
            }
            o.put("reply_uid", m.replyid);
            Store.Comment replied = null;
            for (Store.Comment r : g.comments) {
                if (r == m) {
                    break;
                }
                if (r.uid == m.replyid) {
                    replied = r;
                }
            }
            if (replied != null) {
                Map<String, Object> ro = new LinkedHashMap<>();
                ro.put("id", replied.id);
                ro.put("content", replied.content);
                ro.put("time", Store.time(replied.time));
                o.put("reply", ro);
            }
            comments.add(o);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", u.uid);
        data.put("current", (int) now - 1);
        data.put("total", total);
        data.put("comments", comments);
        return data;
    }

    // ---- enrolment and readers

    private Store.Growth enrollable(Request req, Store.Circle c) throws ApiException {
        Store.Growth g = growth(req, c);
        if (!"ENROLLMENT".equals(g.type)) {
            throw new ApiException(Errors.INVALID);
        }
        return g;
    }

    private static Map<String, Object> enrollState(Store.Growth g, int uid) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("myenroll", mine(g, uid) ? 1 : 0);
        data.put("operations", g.enrolls.size());
        return data;
    }

    private Store.Enroll newEnroll(Store.Growth g, int uid) {
        Store.Enroll e = new Store.Enroll();
        e.id = store.nextId("enroll");
        e.uid = uid;
        e.time = Store.now();
        g.enrolls.add(e);
        return e;
    }

    /** enroll 1: the caller enrols with the card's name/phone/email/employer; 0: cancels own. */
    private Map<String, Object> enroll(Request req) throws ApiException {
        Store.Circle c = CircleService.circle(store, req);
        Store.User u = req.user();
        Store.Membership me = CircleService.member(c, u);
        Store.Growth g = enrollable(req, c);
        boolean on = req.intParam("enroll", 0) == 1;
        if (on == mine(g, u.uid)) {
            throw new ApiException(Errors.REPEAT_OPERATION);
        }
        if (on) {
            Store.Enroll e = newEnroll(g, u.uid);
            String name = CircleService.value(me.details, "D_NAME");
            String employer = CircleService.value(me.details, "D_EMPLOYER");
            e.name = name == null ? u.name : name;
            e.cellphone = u.cellphone;
            e.email = u.email;
            e.employer = employer == null ? "" : employer;
        } else {
            g.enrolls.removeIf(e -> e.uid == u.uid && e.isme);
        }
        return enrollState(g, u.uid);
    }

    /** eid?: edit that enrolment (its owner or the author/a manager), else the caller enrols (isme 1) or enrols someone else (isme 0) with the form. */
    private Map<String, Object> enrollForm(Request req) throws ApiException {
        Store.Circle c = CircleService.circle(store, req);
        Store.User u = req.user();
        CircleService.member(c, u);
        Store.Growth g = enrollable(req, c);
        Store.Enroll e;
        if (req.has("eid") && !req.param("eid").trim().isEmpty()) {
            e = findEnroll(g, req.intParam("eid", 0));
            if (e.uid != u.uid && g.uid != u.uid) {
                CircleService.manager(c, u);
            }
        } else {
            boolean isme = req.intParam("isme", 0) == 1;
            if (isme && mine(g, u.uid)) {
                throw new ApiException(Errors.REPEAT_OPERATION);
            }
            e = newEnroll(g, u.uid);
            e.isme = isme;
        }
        e.name = req.required("name");
        e.cellphone = req.param("cellphone");
        e.email = req.param("email");
        e.employer = req.param("employer");
        return enrollState(g, u.uid);
    }

    private static Store.Enroll findEnroll(Store.Growth g, int eid) throws ApiException {
        for (Store.Enroll e : g.enrolls) {
            if (e.id == eid) {
                return e;
            }
        }
        throw new ApiException(Errors.REPEAT_OPERATION);
    }

    private Map<String, Object> enrollDelete(Request req) throws ApiException {
        Store.Circle c = CircleService.circle(store, req);
        Store.User u = req.user();
        CircleService.member(c, u);
        Store.Growth g = enrollable(req, c);
        Store.Enroll e = findEnroll(g, req.intParam("eid", 0));
        if (e.uid != u.uid && g.uid != u.uid) {
            CircleService.manager(c, u);
        }
        g.enrolls.remove(e);
        return enrollState(g, u.uid);
    }

    private Map<String, Object> enrollList(Request req) throws ApiException {
        Store.Circle c = CircleService.circle(store, req);
        Store.User u = req.user();
        CircleService.member(c, u);
        Store.Growth g = enrollable(req, c);
        List<Object> list = new ArrayList<>();
        for (Store.Enroll e : g.enrolls) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", e.id);
            o.put("user_id", e.uid);
            o.put("isme", e.uid == u.uid && e.isme ? 1 : 0);
            o.put("time", Store.time(e.time));
            o.put("name", e.name);
            o.put("cellphone", e.cellphone);
            o.put("email", e.email);
            o.put("employer", e.employer);
            o.put("remark", e.remark);
            list.add(o);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("enrolls", list);
        return data;
    }

    /** Members who opened the post (detail or comments), in order: reads[{id, user_id, time}] */
    private Map<String, Object> readList(Request req) throws ApiException {
        Store.Circle c = CircleService.circle(store, req);
        CircleService.member(c, req.user());
        Store.Growth g = growth(req, c);
        List<Object> list = new ArrayList<>();
        int n = 0;
        for (Map.Entry<Integer, Long> r : g.reads.entrySet()) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", ++n);
            o.put("user_id", r.getKey());
            o.put("time", Store.time(r.getValue()));
            list.add(o);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("reads", list);
        return data;
    }

    // ---- albums

    /**
     * Pictures grouped by the happen date cut to len characters (4 year, 7 month, 10 day).
     * startY/M/D and endY/M/D bound the albums (inclusive); startTime/endTime (day albums) bound
     * the posts' publish time (exclusive). Albums newest first.
     */
    private Map<String, Object> album(Request req, int len) throws ApiException {
        Store.Circle c = CircleService.circle(store, req);
        Store.User u = req.user();
        CircleService.member(c, u);
        String from = key(req, "start", len);
        String to = key(req, "end", len);
        long startTime = bound(req, "startTime", 0);
        long endTime = bound(req, "endTime", Long.MAX_VALUE);
        Map<String, List<Store.Growth>> byPeriod = new LinkedHashMap<>();
        List<Store.Growth> all = new ArrayList<>(store.growths.values());
        all.sort((a, b) -> Long.compare(parseTime(b.happen, b.publish), parseTime(a.happen, a.publish)));
        for (Store.Growth g : all) {
            if (g.cid != c.id || g.deleted || g.images.isEmpty() || g.publish <= startTime || g.publish >= endTime) {
                continue;
            }
            String k = Store.time(parseTime(g.happen, g.publish)).substring(0, len);
            if ((from != null && k.compareTo(from) < 0) || (to != null && k.compareTo(to) > 0)) {
                continue;
            }
            byPeriod.computeIfAbsent(k, x -> new ArrayList<>()).add(g);
        }
        List<Object> albums = new ArrayList<>();
        List<Object> growths = new ArrayList<>();
        for (Map.Entry<String, List<Store.Growth>> e : byPeriod.entrySet()) {
            List<Object> pics = new ArrayList<>();
            Set<Integer> contributors = new LinkedHashSet<>();
            for (Store.Growth g : e.getValue()) {
                contributors.add(g.uid);
                growths.add(brief(g, u.uid));
                for (int i = 0; i < g.images.size(); i++) {
                    Map<String, Object> p = new LinkedHashMap<>();
                    p.put("id", g.imageIds.get(i));
                    p.put("gid", g.id);
                    p.put("img", g.images.get(i));
                    p.put("happen", g.happen);
                    p.put("location", g.location);
                    pics.add(p);
                }
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("name", e.getKey());
            a.put("date", (e.getKey() + "-01-01").substring(0, 10)); // the app reads a whole date: the period's first day
            a.put("pics_total", pics.size());
            a.put("contributors_total", contributors.size());
            a.put("pics", pics);
            albums.add(a);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("albums", albums);
        data.put("growths", growths);
        return data;
    }

    /** "yyyy", "yyyy-MM" or "yyyy-MM-dd" from prefixY/M/D, cut to len; null without a year. */
    private static String key(Request req, String prefix, int len) {
        String y = req.param(prefix + "Y").trim();
        if (y.isEmpty()) {
            return null;
        }
        String m = req.param(prefix + "M").trim();
        String d = req.param(prefix + "D").trim();
        String k = y + "-" + (m.isEmpty() ? "01" : String.format("%02d", Integer.parseInt(m)))
                + "-" + (d.isEmpty() ? "01" : String.format("%02d", Integer.parseInt(d)));
        return k.substring(0, len);
    }
}
