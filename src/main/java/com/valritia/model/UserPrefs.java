/*
 * Keeps per-user state in a preference store through PrefsHelper, building each key from a fixed
 * prefix plus the user id, with a circle id added for circle stats. The int overloads turn the id
 * into a string with String.valueOf and call the String versions, so both forms read and write the
 * same keys. Readers parse the stored string into a new Counters, Stats or list, using an empty
 * string when nothing is stored. Writers serialize with toString or ContactBinding.join.
 */
package com.valritia.model;

import com.valritia.b.stats.Counters;
import com.valritia.b.stats.Stats;
import com.valritia.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class UserPrefs {
    private static final String KEY_PREFIX_REF = "ref_";
    private static final String KEY_PREFIX_UID = "uid";
    private static final String KEY_PREFIX_TOKEN = "token";
    private static final String KEY_PREFIX_USER = "user_";
    private static final String KEY_PREFIX_IDLST = "id_";
    private static final String KEY_PREFIX_AUTO_SAVE_CONTACT = "auto_save_contact";
    private static final String KEY_PREFIX_USER_CIRCLE = "user_circle_";

    public static Counters getUser(int userId) {
        return getUser(String.valueOf(userId));
    }

    public static List getIdList(int userId) {
        return getIdList(String.valueOf(userId));
    }

    public static long getRef(int userId) {
        return getRef(String.valueOf(userId));
    }

    public static void setIdList(int userId, List idlist) {
        setIdList(String.valueOf(userId), idlist);
    }

    public static void setUser(int userId, Counters listCount) {
        setUser(String.valueOf(userId), listCount);
    }

    public static void setAutoSaveContact(int userId, boolean autoSave) {
        setAutoSaveContact(String.valueOf(userId), autoSave);
    }

    public static void setRef(int userId, long ref) {
        setRef(String.valueOf(userId), ref);
    }

    public static boolean isAutoSaveContact(int userId) {
        return isAutoSaveContact(String.valueOf(userId));
    }

    public static Counters getUser(String userId) {
        // A missing key gives an empty string to parseCounts. Each call returns a new Counters, so
        // changes to it are not kept until passed back to setUser.
        String listCount = PrefsHelper.getString(
                KEY_PREFIX_USER + userId, "");
        Counters l = new Counters();
        l.parseCounts(listCount);
        return l;
    }

    public static Stats getUserCircle(String userId, String circleId) {
        String s = PrefsHelper.getString(
                KEY_PREFIX_USER_CIRCLE + userId + '_' + circleId, "");
        Stats stats = new Stats();
        stats.parseAttrs(s);
        return stats;
    }

    public static List getIdList(String userId) {
        String idlist = PrefsHelper.getString(
                KEY_PREFIX_IDLST + userId, "");
        ArrayList l = new ArrayList();
        ContactBinding.parse(idlist, l);
        return l;
    }

    public static String getUid() {
        return PrefsHelper.getString(KEY_PREFIX_UID, "");
    }

    public static int getUidAsInt() {
        String s = getUid();
        // An empty stored uid gives 0. A non-numeric uid makes Integer.parseInt throw
        // NumberFormatException.
        return s.length() > 0 ? Integer.parseInt(s) : 0;
    }

    public static String getToken() {
        return PrefsHelper.getString(KEY_PREFIX_TOKEN, "");
    }

    // WelcomeActivity's auto-login check reads the stored uid and token under these names.
    public static String getUserId() {
        return getUid();
    }

    public static String getPassword() {
        return getToken();
    }

    public static long getRef(String userId) {
        return PrefsHelper.getLong(KEY_PREFIX_REF + userId);
    }

    public static boolean isAutoSaveContact(String userId) {
        // The default of 1 makes auto-save on until setAutoSaveContact stores 0.
        return PrefsHelper.getInt(KEY_PREFIX_AUTO_SAVE_CONTACT + userId, 1) > 0;
    }



    public static void setUid(String uid) {
        PrefsHelper.putString(KEY_PREFIX_UID, uid);
    }

    public static void setToken(String token) {
        PrefsHelper.putString(KEY_PREFIX_TOKEN, token);
    }

    public static void setUser(String userId, Counters listCount) {
        String key = KEY_PREFIX_USER + userId;
        // A null Counters writes nothing, so the earlier stored value stays.
        if (listCount != null)
            PrefsHelper.putString(key, listCount.toString());
    }

    public static void setUserCircle(String userId, String circleId, Stats stats) {
        String key = KEY_PREFIX_USER_CIRCLE + userId + '_' + circleId;
        // Null or all-zero stats remove the key, and getUserCircle then parses an empty string.
        if (stats != null && !stats.isZero())
            PrefsHelper.putString(key, stats.toString());
        else
            PrefsHelper.remove(key);

    }

    public static void setIdList(String userId, List idlist) {
        String key = KEY_PREFIX_IDLST + userId;
        // A null list leaves any earlier id list stored.
        if (idlist != null)
            PrefsHelper.putString(key, ContactBinding.join(idlist));
    }

    public static void setRef(String userId, long ref) {
        String key = KEY_PREFIX_REF + userId;
        // A zero or negative ref is not written, so an earlier positive ref stays readable.
        if (ref > 0)
            PrefsHelper.putLong(key, ref);
    }

    public static void setAutoSaveContact(String userId, boolean autoSave) {
        // The flag is stored as 1 or 0, the form isAutoSaveContact compares against zero.
        PrefsHelper.putInt(KEY_PREFIX_AUTO_SAVE_CONTACT + userId, autoSave ? 1 : 0);
    }


}
