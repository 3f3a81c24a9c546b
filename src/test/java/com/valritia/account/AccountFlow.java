package com.valritia.account;


import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.valritia.TestServer;
import com.valritia.TestUi;
import com.valritia.activity.register.RequestLimiter;
import com.valritia.backend.Store;
import com.valritia.model.UserPrefs;


import java.lang.reflect.Field;

/** Shared steps of the account tests (not a test). */
final class AccountFlow extends TestUi {
    private AccountFlow() {
    }

    /** Starts the backend stand-in and clears the per-process limits the app keeps in statics. */
    static void begin() throws Exception {
        TestServer.start();
        setStatic(RequestLimiter.class, "lastSent", 0L);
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
