package com.valritia.circle;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valritia.TestServer;
import com.valritia.backend.Store;
import com.valritia.model.Circle;
import com.valritia.model.UserPrefs;
import com.valritia.model.enums.MemberStatus;
import com.valritia.util.ActivityUtil;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Shared steps of the circle tests (not a test). */
final class CircleFlow {
    private CircleFlow() {
    }

    static Store store() {
        return TestServer.backend().store();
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

    /** The app's view of a server circle, as the home list hands it to the circle screens. */
    static Circle appCircle(Store.Circle c, MemberStatus status) {
        Circle circle = new Circle(c.id, c.name);
        circle.setStatus(status);
        circle.setCreator(c.creator);
        return circle;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A tap; the app drops taps that come within 800 ms of the last one, so that guard is reset. */
    static void click(View view) throws Exception {
        Field f = ActivityUtil.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0L);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first button of the latest dialog (the confirm button of the app's dialogs). */
    static void confirmDialog() throws Exception {
        click(ShadowDialog.getLatestDialog().findViewById(com.valritia.R.id.tv_take_photo));
    }

    /** Rows of a list, without its header and footer rows. */
    static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a == null ? 0 : a.getCount();
    }
}
