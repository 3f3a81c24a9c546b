package com.valritia.account;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.valritia.TestServer;
import com.valritia.activity.register.RequestLimiter;
import com.valritia.backend.Store;
import com.valritia.model.UserPrefs;
import com.valritia.util.ActivityUtil;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Shared steps of the account tests (not a test). */
final class AccountFlow {
    private AccountFlow() {
    }

    /** Starts the backend stand-in and clears the per-process limits the app keeps in statics. */
    static void begin() throws Exception {
        TestServer.start();
        setStatic(RequestLimiter.class, "lastSent", 0L);
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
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

    /**
     * A tap. The app drops taps within 800 ms of the last one, and the test clock stands still, so
     * the last tap is moved far into the past first.
     */
    static void click(View view) throws Exception {
        setStatic(ActivityUtil.class, "lastClickTime", -3600_000L);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** A user kept by the backend stand-in. */
    static Store.User addUser(String cellphone, String email, String password) {
        Store store = TestServer.backend().store();
        synchronized (store) {
            Store.User u = store.newUser();
            u.cellphone = cellphone;
            u.email = email;
            u.password = password;
            return u;
        }
    }

    /** Adds a user and stores its session in the app, as a login does. */
    static Store.User signIn(String cellphone, String email, String password) {
        Store.User u = addUser(cellphone, email, password);
        Store store = TestServer.backend().store();
        String token;
        synchronized (store) {
            token = store.newToken(u);
        }
        UserPrefs.setUid(String.valueOf(u.uid));
        UserPrefs.setToken(token);
        return u;
    }

    static String code(String account) {
        return TestServer.backend().lastCode(account);
    }

    private static void setStatic(Class<?> cls, String name, long value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.setLong(null, value);
    }
}
