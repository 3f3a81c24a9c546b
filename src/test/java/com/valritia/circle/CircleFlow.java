package com.valritia.circle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.valritia.HomeActivity;
import com.valritia.R;
import com.valritia.TestServer;
import com.valritia.TestUi;
import com.valritia.backend.Store;
import com.valritia.model.Circle;
import com.valritia.model.UserPrefs;
import com.valritia.model.enums.MemberStatus;
import com.valritia.tab.fragment.MainTabActivity;
import com.valritia.view.PullDownView;



/** Shared steps of the circle tests (not a test). */
final class CircleFlow extends TestUi {
    private CircleFlow() {
    }

    /** A fresh user kept by the backend stand-in. */
    static Store.User newUser(String name) {
        Store store = store();
        synchronized (store) {
            Store.User u = store.newUser();
            u.name = name;
            u.cellphone = "137" + (10000000 + u.uid);
            u.password = "secret1";
            return u;
        }
    }

    /** Starts the stand-in and signs a fresh user in (a fresh uid gives a fresh local database). */
    static Store.User signIn() {
        TestServer.start();
        Store.User u = newUser("Me");
        String token;
        synchronized (store()) {
            token = store().newToken(u);
        }
        UserPrefs.setUid(String.valueOf(u.uid));
        UserPrefs.setToken(token);
        return u;
    }

    /** A request that another user's app makes to the stand-in; fails unless it succeeds. */
    static void asUser(Store.User u, String path, String query) throws Exception {
        String token;
        synchronized (store()) {
            token = store().newToken(u);
        }
        java.net.URL url = new java.net.URL(TestServer.backend().url() + path + "?token=" + token + "&" + query);
        try (java.io.InputStream in = url.openStream()) {
            String answer = new String(in.readAllBytes(), "UTF-8");
            if (!answer.contains("\"SUCC\"")) {
                throw new AssertionError(answer);
            }
        }
    }

    /** A circle on the server created by creator, with the given other users in the given state. */
    static Store.Circle serverCircle(Store.User creator, String name, String state, Store.User... others) {
        Store store = store();
        synchronized (store) {
            Store.Circle c = store.newCircle(creator.uid);
            c.name = name;
            c.description = "";
            store.addMembership(c, creator, creator.uid, "STATUS_VERIFIED");
            c.managers.add(creator.uid);
            for (Store.User o : others) {
                store.addMembership(c, o, creator.uid, state);
            }
            return c;
        }
    }

    /** A text post by author in the circle, kept by the server. */
    static Store.Growth serverPost(Store.Circle c, Store.User author, long publish) {
        Store store = store();
        synchronized (store) {
            Store.Growth g = new Store.Growth();
            g.id = store.nextId("growth");
            g.cid = c.id;
            g.uid = author.uid;
            g.type = "NORMAL";
            g.content = "今天";
            g.publish = publish;
            store.growths.put(g.id, g);
            return g;
        }
    }

    /** The app's view of a server circle, as the home list hands it to the circle screens. */
    static Circle appCircle(Store.Circle c, MemberStatus status) {
        Circle circle = new Circle(c.id, c.name);
        circle.setStatus(status);
        circle.setCreator(c.creator);
        return circle;
    }

    /** The circle's members as the app keeps them after a member-list sync. */
    static java.util.List<com.valritia.model.Member> syncMembers(int cid) {
        com.valritia.model.CircleMembers m = new com.valritia.model.CircleMembers(cid);
        m.requestMembers(0);
        m.save(com.valritia.db.DbManager.getDatabase(2));
        return m.getMembers();
    }

    static ListView homeList(HomeActivity home) {
        return ((PullDownView) home.findViewById(R.id.pull_down_view)).getListView();
    }

    /** Position of the named circle's row on home. */
    static int homeRow(ListView list, String name) {
        int p = 0;
        while (!(list.getItemAtPosition(p) instanceof Circle && name.equals(((Circle) list.getItemAtPosition(p)).getName()))) {
            p++;
        }
        return p;
    }

    /** Taps the named circle's row on home and opens the circle screen that the tap starts. */
    static MainTabActivity openFromHome(HomeActivity home, ListView list, String name) {
        list.performItemClick(list, homeRow(list, name), 0);
        return started(home, MainTabActivity.class);
    }

    /** The view with this id in the named circle's row on home, as the row shows now. */
    static View homeRowView(ListView list, String name, int id) {
        return list.getAdapter().getView(homeRow(list, name), null, list).findViewById(id);
    }

    static View homeBadge(ListView list, String name) {
        return homeRowView(list, name, R.id.txtCirclePrompt);
    }

    /** Lays a list out so its rows exist as views, and returns the first shown view with this id in it. */
    static View rowView(ListView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return shown(list, id);
    }

    static View shown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = shown(g.getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Taps list row n (counting header rows) as a user would. */
    static void tapRow(ListView list, int n) throws Exception {
        rowView(list, -1);
        list.performItemClick(list.getChildAt(n), n, list.getItemIdAtPosition(n));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks the given rows of the member picker started by from and returns its result to from. */
    static void pickMembers(android.app.Activity from, int... rows) throws Exception {
        android.content.Intent pick = shadowOf(from).getNextStartedActivity();
        com.valritia.CircleMemberSelectActivity p = org.robolectric.Robolectric.buildActivity(
                com.valritia.CircleMemberSelectActivity.class, pick).setup().get();
        for (int r : rows) {
            tapRow((ListView) p.findViewById(com.valritia.R.id.listview), r);
        }
        click(p.findViewById(com.valritia.R.id.confirm));
        shadowOf(from).receiveResult(pick, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
