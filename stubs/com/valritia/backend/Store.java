// Stand-in for the app's backend server (not part of the app): its in-memory state.
package com.valritia.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * All state of the stand-in, shared by the service classes. The server runs every request while
 * holding this object's lock, so the services need no locking of their own.
 */
public class Store {

    public static class User {
        public final int uid;
        public final int pid;
        /** Bound identities (login accounts); "" when none. */
        public String cellphone = "";
        public String email = "";
        public String password = "";
        public String name = "";
        public String device;
        public String os = "";
        public String channelId = "";
        public String pushUserId = "";
        public String token;
        /** The user's own card: type (the app's ContactFieldType name), value, dates, remark. */
        public final List<Detail> details = new ArrayList<>();
        public String avatar = "";
        /** Time (seconds) of the last system message fetch. */
        public long messagesRead;
        /** Last change of the user's own card (seconds). */
        public long modified;

        User(int uid, int pid) {
            this.uid = uid;
            this.pid = pid;
        }
    }

    public static class Detail {
        public final int id;
        public String type;
        public String value;
        public String start;
        public String end;
        public String remark;

        Detail(int id, String type, String value) {
            this.id = id;
            this.type = type;
            this.value = value;
        }
    }

    /** A verification code sent (here: logged) to an account for one purpose. */
    public static class Code {
        public final String purpose;
        public final String account;
        public final String code;

        Code(String purpose, String account, String code) {
            this.purpose = purpose;
            this.account = account;
            this.code = code;
        }
    }

    /** A request to bind a new phone or email to a user; rid is the ticket the app keeps. */
    public static class BindRequest {
        public final String rid;
        public final int uid;
        public final String account;

        BindRequest(String rid, int uid, String account) {
            this.rid = rid;
            this.uid = uid;
            this.account = account;
        }
    }

    public static class Feedback {
        public final int uid;
        public final String content;
        public final String device;
        public final long time;

        Feedback(int uid, String content, String device) {
            this.uid = uid;
            this.content = content;
            this.device = device;
            this.time = System.currentTimeMillis();
        }
    }

    public static class StoredFile {
        public final String name;
        public final String contentType;
        public final byte[] data;

        StoredFile(String name, String contentType, byte[] data) {
            this.name = name;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new LinkedHashMap<>();
    /** Latest code per account (lower case). */
    private final Map<String, Code> codes = new LinkedHashMap<>();
    /** Accounts that asked to register, with the key the app sent. */
    public final Map<String, String> registrations = new LinkedHashMap<>();
    public final Map<String, BindRequest> bindRequests = new LinkedHashMap<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    /** Share-page data by invitation code and by growth id; filled by the areas that own them. */
    public final Map<String, Map<String, Object>> invitationPages = new LinkedHashMap<>();
    public final Map<Integer, Map<String, Object>> growthPages = new LinkedHashMap<>();

    /** Newest app version offered for update, its notes (";"-separated) and the invitation text. */
    public String androidVersion = System.getProperty("valritia.backend.version", "1.0");
    public String androidNews = "";
    public String inviteTemplate = "[name]，[inviter]邀请您加入【[circle]】云端电子通讯录";

    private int lastUid = 0;
    private int lastPid = 0;
    private int lastDetailId = 0;
    private int lastRid = 0;
    private int lastFile = 0;
    private final Random random = new Random();

    private static String key(String account) {
        return account.trim().toLowerCase();
    }

    public User newUser() {
        User u = new User(++lastUid, ++lastPid);
        u.modified = now();
        users.put(u.uid, u);
        return u;
    }

    public Detail addDetail(User u, String type, String value) {
        Detail d = new Detail(++lastDetailId, type, value);
        u.details.add(d);
        return d;
    }

    /** The user whose bound phone or email is this account, or null. */
    public User userByAccount(String account) {
        for (User u : users.values()) {
            if (account.equalsIgnoreCase(u.cellphone) || account.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    public User userByToken(String token) {
        Integer uid = tokens.get(token);
        return uid == null ? null : users.get(uid);
    }

    /** Starts a new session; the user's previous token stops working. */
    public String newToken(User u) {
        if (u.token != null) {
            tokens.remove(u.token);
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, u.uid);
        return u.token;
    }

    public void endSession(User u) {
        if (u.token != null) {
            tokens.remove(u.token);
            u.token = null;
        }
    }

    /** Makes a new 6-digit code for the account (replacing any earlier one) and logs it. */
    public String issueCode(String purpose, String account, boolean voice) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(key(account), new Code(purpose, account, code));
        System.out.println("[backend] " + (voice ? "voice call" : "code") + " for " + account + " (" + purpose + "): " + code);
        return code;
    }

    public boolean checkCode(String purpose, String account, String code) {
        Code c = codes.get(key(account));
        return c != null && c.purpose.equals(purpose) && c.code.equals(code.trim());
    }

    public void dropCode(String account) {
        codes.remove(key(account));
    }

    /** The latest code made for the account, or null. */
    public String lastCode(String account) {
        Code c = codes.get(key(account));
        return c == null ? null : c.code;
    }

    public String newRid() {
        return "r" + (++lastRid);
    }

    /** Keeps an uploaded file and returns the name it is served under (/files/name). */
    public String saveFile(Request.Upload upload) {
        String ext = "";
        int dot = upload.fileName.lastIndexOf('.');
        if (dot >= 0) {
            ext = upload.fileName.substring(dot);
        }
        String name = "f" + (++lastFile) + ext;
        files.put(name, new StoredFile(name, upload.contentType, upload.data));
        return name;
    }

    public StoredFile file(String name) {
        return files.get(name);
    }

    /** Unread system messages of the user: those newer than the user's last /feedbacks/iMessages fetch (not the user's own feedback). */
    public int unreadCount(User u) {
        int n = 0;
        for (Message m : messages) {
            if (m.uid == u.uid && m.time > u.messagesRead && !"FEEDBACK".equals(m.type)) {
                n++;
            }
        }
        return n;
    }

    // ---- circles, growth posts, profiles, contacts, messages (CircleService, GrowthService,
    // PeopleService, ContactService, MessageService). Times are epoch seconds unless named ms.

    public static class Circle {
        public final int id;
        public final int creator;
        public String name;
        public String description;
        public String logo = "";
        public boolean dissolved;
        /** Last change of the circle itself (seconds). */
        public long modified;
        public final Map<Integer, Membership> members = new LinkedHashMap<>();
        public final Set<Integer> managers = new LinkedHashSet<>();
        public final Map<Integer, Group> groups = new LinkedHashMap<>();
        public final List<News> news = new ArrayList<>();
        /** uid -> ms when the user left the circle. */
        public final Map<Integer, Long> removed = new LinkedHashMap<>();

        Circle(int id, int creator) {
            this.id = id;
            this.creator = creator;
        }
    }

    /** A user's card and standing in one circle. */
    public static class Membership {
        public final int uid;
        public final int pid;
        /** MemberStatus name of the app. */
        public String state;
        public final String ic;
        public final int inviter;
        public long joinTime;
        /** Last change (ms), for /members/ilist. */
        public long modifiedMs;
        /** Highest ids of a post and of a comment for the user here that the user's fetches listed (timeline, comments for me). */
        public int postsSeen, commentsSeen;
        public String avatar = "";
        public final List<Detail> details = new ArrayList<>();

        Membership(int uid, int pid, String ic, int inviter) {
            this.uid = uid;
            this.pid = pid;
            this.ic = ic;
            this.inviter = inviter;
        }
    }

    public static class Group {
        public final int id;
        public final String name;
        public final Set<Integer> pids = new LinkedHashSet<>();

        Group(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A circle's news item; entering/kickout items may wait for a manager's decision. */
    public static class News {
        public int id, uid1, uid2, pid2;
        public String type, content, detail = "";
        public long time;
        public boolean needApproved;
        public int isPassed;
    }

    public static class Growth {
        public int id, cid, uid;
        public String type, title, content, location, happen;
        public long publish;
        public boolean top, deleted;
        public final List<Integer> imageIds = new ArrayList<>();
        public final List<String> images = new ArrayList<>();
        public final Set<Integer> praises = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
        public final List<Enroll> enrolls = new ArrayList<>();
        /** uid -> first read (seconds); read id = uid order of insertion. */
        public final Map<Integer, Long> reads = new LinkedHashMap<>();
    }

    public static class Comment {
        public int id, gid, uid, replyid;
        public String content;
        public long time;
    }

    public static class Enroll {
        public int id, uid;
        public String name, cellphone, email, employer, remark = "";
        public boolean isme = true; // false: uid enrolled someone else
        public long time;
    }

    /** A change of a card: owner uid, circle (0 = the user's own card), who made it. */
    public static class Amendment {
        public int id, cid, uid, editor;
        public String type, operation, detail, old = "";
        public String start, end; // the dates of the row it came from (work, school)
        public long time;
    }

    public static class Message {
        public int id, uid;
        public String type, content, reply = "";
        public long time;
    }

    public final Map<Integer, Circle> circles = new LinkedHashMap<>();
    public final Map<Integer, Growth> growths = new LinkedHashMap<>();
    public final List<Amendment> amendments = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    /** Address-book relations: uid -> uids the user added (ms of adding). */
    public final Map<Integer, Map<Integer, Long>> relations = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();

    /** Next id of a kind of record ("circle", "growth", ...). */
    public int nextId(String kind) {
        int id = lastIds.getOrDefault(kind, 0) + 1;
        lastIds.put(kind, id);
        return id;
    }

    public int newPid() {
        return ++lastPid;
    }

    public Detail newDetail(String type, String value) {
        return new Detail(++lastDetailId, type, value);
    }

    public Circle newCircle(int creator) {
        Circle c = new Circle(nextId("circle"), creator);
        circles.put(c.id, c);
        return c;
    }

    /** Adds (or re-adds) a user to a circle with a new invitation code and share page. */
    public Membership addMembership(Circle c, User u, int inviter, String state) {
        String ic = UUID.randomUUID().toString().substring(0, 6) + c.id + "x" + u.uid;
        Membership m = new Membership(u.uid, newPid(), ic, inviter);
        m.state = state;
        m.joinTime = now();
        m.modifiedMs = System.currentTimeMillis();
        for (Detail d : u.details) {
            Detail copy = newDetail(d.type, d.value);
            copy.start = d.start;
            copy.end = d.end;
            copy.remark = d.remark;
            m.details.add(copy);
        }
        c.members.put(u.uid, m);
        c.removed.remove(u.uid);
        User by = users.get(inviter);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("inviter", by == null ? "" : by.name);
        page.put("circle", c.name);
        page.put("cid", c.id);
        invitationPages.put(ic, page);
        return m;
    }

    public void message(int uid, String type, String content) {
        Message m = new Message();
        m.id = nextId("message");
        m.uid = uid;
        m.type = type;
        m.content = content;
        m.time = now();
        messages.add(m);
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }
}
