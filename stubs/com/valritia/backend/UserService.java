// Stand-in for the app's backend server (not part of the app): accounts, sessions, codes,
// bindings, version, push client registration, feedback.
package com.valritia.backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * /users/* and /feedbacks/icommit. Codes that would go out by SMS, voice call or mail are logged
 * and kept in the Store (BackendServer.lastCode).
 */
public class UserService {
    private final Store store;

    public UserService(Store store) {
        this.store = store;
    }

    public void register(BackendServer server) {
        server.api("/users/ilogin2", this::login);
        server.api("/users/ilogout", this::logout);
        server.api("/users/iregister", this::registerAccount);
        server.api("/users/isendCode", this::sendCode);
        server.api("/users/iverifyCode", this::verifyCode);
        server.api("/users/isetPassword", this::setPassword);
        server.api("/users/ifindPassword", this::findPassword);
        server.api("/users/iresetPassword", this::resetPassword);
        server.api("/users/ibind", this::bind);
        server.api("/users/isendAuthCode", this::sendAuthCode);
        server.api("/users/isetBind", this::setBind);
        server.api("/users/inewVersion", this::newVersion);
        server.api("/users/iclient2", this::client);
        server.api("/feedbacks/icommit", this::feedback);
    }

    /** cellphone or email, passwd, device, os, version -> uid (string), token, change_device */
    private Map<String, Object> login(Request req) throws ApiException {
        Store.User u = store.userByAccount(req.account());
        if (u == null) {
            throw new ApiException(Errors.NOT_EXIST_USER);
        }
        if (!u.password.equals(req.param("passwd"))) {
            throw new ApiException(Errors.WRONG_PASSWORD);
        }
        String device = req.param("device");
        // A known account signing in from another device than last time.
        int changeDevice = u.device != null && !u.device.equals(device) ? 1 : 0;
        u.device = device;
        u.os = req.param("os");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", String.valueOf(u.uid));
        data.put("token", store.newToken(u));
        data.put("change_device", changeDevice);
        return data;
    }

    private Map<String, Object> logout(Request req) throws ApiException {
        store.endSession(req.user());
        return null;
    }

    /** Step 1 of registering: cellphone or email, key; sends a code. */
    private Map<String, Object> registerAccount(Request req) throws ApiException {
        String account = req.account();
        if (store.userByAccount(account) != null) {
            throw new ApiException(Errors.USER_ALREADY_EXIST);
        }
        store.registrations.put(account.toLowerCase(), req.param("key"));
        store.issueCode("register", account, false);
        return null;
    }

    /** cellphone or email, type (register|find), voice (1|0): sends a new code. */
    private Map<String, Object> sendCode(Request req) throws ApiException {
        String account = req.account();
        String type = req.required("type");
        if ("register".equals(type)) {
            if (!store.registrations.containsKey(account.toLowerCase())) {
                throw new ApiException(Errors.INVALID);
            }
        } else if ("find".equals(type)) {
            if (store.userByAccount(account) == null) {
                throw new ApiException(Errors.NOT_EXIST_USER);
            }
        } else {
            throw new ApiException(Errors.INVALID);
        }
        store.issueCode(type, account, "1".equals(req.param("voice")));
        return null;
    }

    /** cellphone or email, type, code: checks the code without using it up. */
    private Map<String, Object> verifyCode(Request req) throws ApiException {
        if (!store.checkCode(req.required("type"), req.account(), req.param("code"))) {
            throw new ApiException(Errors.FAIL_VERIFY_AUTH_CODE);
        }
        return null;
    }

    /** Last step of registering: cellphone or email, code, passwd, name -> uid (string), token */
    private Map<String, Object> setPassword(Request req) throws ApiException {
        String account = req.account();
        if (!store.registrations.containsKey(account.toLowerCase())) {
            throw new ApiException(Errors.INVALID);
        }
        if (!store.checkCode("register", account, req.param("code"))) {
            throw new ApiException(Errors.FAIL_VERIFY_AUTH_CODE);
        }
        if (store.userByAccount(account) != null) {
            throw new ApiException(Errors.USER_ALREADY_EXIST);
        }
        String password = req.required("passwd");
        Store.User u = store.newUser();
        u.password = password;
        u.name = req.param("name").trim();
        boolean phone = !req.param("cellphone").trim().isEmpty();
        if (phone) {
            u.cellphone = account;
        } else {
            u.email = account;
        }
        if (!u.name.isEmpty()) {
            store.addDetail(u, "D_NAME", u.name);
        }
        store.addDetail(u, phone ? "D_CELLPHONE" : "D_ACCOUNT_EMAIL", account);
        store.registrations.remove(account.toLowerCase());
        store.dropCode(account);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", String.valueOf(u.uid));
        data.put("token", store.newToken(u));
        return data;
    }

    /** Step 1 of finding a password: cellphone or email, key; sends a code. */
    private Map<String, Object> findPassword(Request req) throws ApiException {
        String account = req.account();
        if (store.userByAccount(account) == null) {
            throw new ApiException(Errors.NOT_EXIST_USER);
        }
        store.issueCode("find", account, false);
        return null;
    }

    /** cellphone or email, code, passwd: sets the new password. */
    private Map<String, Object> resetPassword(Request req) throws ApiException {
        String account = req.account();
        Store.User u = store.userByAccount(account);
        if (u == null) {
            throw new ApiException(Errors.NOT_EXIST_USER);
        }
        if (!store.checkCode("find", account, req.param("code"))) {
            throw new ApiException(Errors.FAIL_VERIFY_AUTH_CODE);
        }
        u.password = req.required("passwd");
        store.dropCode(account);
        return null;
    }

    /** Session; cellphone or email to bind -> rid; sends a code to that account. */
    private Map<String, Object> bind(Request req) throws ApiException {
        Store.User u = req.user();
        String account = req.account();
        if (store.userByAccount(account) != null) {
            throw new ApiException(Errors.ACCOUNT_ALREADY_BE_BINDED);
        }
        String rid = store.newRid();
        store.bindRequests.put(rid, new Store.BindRequest(rid, u.uid, account));
        store.issueCode("bind", account, false);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rid", rid);
        return data;
    }

    /** Session; uid (the rid ticket), type=bind, cellphone or email: sends the code again. */
    private Map<String, Object> sendAuthCode(Request req) throws ApiException {
        Store.User u = req.user();
        String account = req.account();
        Store.BindRequest br = store.bindRequests.get(req.param("uid"));
        if (br == null || br.uid != u.uid || !br.account.equalsIgnoreCase(account)) {
            throw new ApiException(Errors.INVALID);
        }
        store.issueCode("bind", account, false);
        return null;
    }

    /** Session; rid, auth_code, cellphone or email: binds the account to the user. */
    private Map<String, Object> setBind(Request req) throws ApiException {
        Store.User u = req.user();
        String account = req.account();
        Store.BindRequest br = store.bindRequests.get(req.param("rid"));
        if (br == null || br.uid != u.uid || !br.account.equalsIgnoreCase(account)) {
            throw new ApiException(Errors.INVALID);
        }
        if (!store.checkCode("bind", account, req.param("auth_code"))) {
            throw new ApiException(Errors.FAIL_VERIFY_AUTH_CODE);
        }
        if (store.userByAccount(account) != null) {
            throw new ApiException(Errors.ACCOUNT_ALREADY_BE_BINDED);
        }
        boolean phone = !req.param("cellphone").trim().isEmpty();
        String type = phone ? "D_CELLPHONE" : "D_ACCOUNT_EMAIL";
        if (phone) {
            u.cellphone = account;
        } else {
            u.email = account;
        }
        boolean onCard = false;
        for (Store.Detail d : u.details) {
            onCard |= d.value.equalsIgnoreCase(account);
        }
        if (!onCard) {
            store.addDetail(u, type, account);
        }
        store.bindRequests.remove(br.rid);
        store.dropCode(account);
        return null;
    }

    /** Session -> android, androidLink, inviteTemplate, androidNews */
    private Map<String, Object> newVersion(Request req) throws ApiException {
        req.user();
        return versionInfo(store, req);
    }

    static Map<String, Object> versionInfo(Store store, Request req) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("android", store.androidVersion);
        v.put("androidLink", req.baseUrl() + WebService.APK_PATH);
        v.put("inviteTemplate", store.inviteTemplate);
        v.put("androidNews", store.androidNews);
        return v;
    }

    /** Session; os, channel_id, user_id (push ids of this install). */
    private Map<String, Object> client(Request req) throws ApiException {
        Store.User u = req.user();
        u.os = req.param("os");
        u.channelId = req.required("channel_id");
        u.pushUserId = req.param("user_id");
        return null;
    }

    /** Session; content, device. */
    private Map<String, Object> feedback(Request req) throws ApiException {
        Store.User u = req.user();
        store.feedbacks.add(new Store.Feedback(u.uid, req.required("content"), req.param("device")));
        // The user's own feedback shows in the system messages (a staff reply would fill "reply").
        store.message(u.uid, "FEEDBACK", req.param("content"));
        return null;
    }
}
