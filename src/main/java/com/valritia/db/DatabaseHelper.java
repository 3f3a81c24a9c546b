/*
 * Manages one SQLite database file per user through SQLiteOpenHelper, which calls onCreate when
 * the file is new and onUpgrade when its stored version is below 7. The getInstance overloads
 * funnel into the three-argument form, filling in the context from CLXApplication and the uid from
 * UserPrefs. A single static helper is cached and replaced whenever the file name for the
 * requested uid differs from the cached one. createTables builds the schema with IF NOT EXISTS,
 * dropTables removes tables by name, and resetInstance clears the cache so the next getInstance
 * builds a fresh helper.
 */
package com.valritia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valritia.applation.CLXApplication;
import com.valritia.model.UserPrefs;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Set by getInstance and kept until resetInstance clears it or the uid changes.
     */
    private static DatabaseHelper instance;

    /**
     * Calling this constructor directly skips the static cache, so the resulting helper is never
     * returned by getInstance.
     */
    public DatabaseHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
        // SQLiteOpenHelper does not open the file here. It opens it on the first
        // getReadableDatabase or getWritableDatabase call, and it compares the version passed in
        // with the stored one to decide between onCreate and onUpgrade.
        super(context, dbName, factory, version);
    }

    public static DatabaseHelper getInstance() {
        return getInstance(CLXApplication.getInstance());
    }

    public static DatabaseHelper getInstance(Context context) {
        // The uid is read from UserPrefs on every call, so once the stored uid changes, this
        // returns a helper for the new user's file.
        return getInstance(context, UserPrefs.getUid());
    }

    // one database file per user id
    public static DatabaseHelper getInstance(Context context, String uid) {
        // The helper is kept while the uid stays the same; a different uid gets a new helper on its
        // own file. For uid "42" the file is "valritia42", opened at schema version 7.
        if (instance == null || !instance.getDatabaseName().equals("valritia" + uid))
            instance = new DatabaseHelper(context, "valritia" + uid, null, 7);

        // The context is used only when a new helper is built. On a cache hit the context that was
        // passed in is ignored.
        return instance;
    }

    /**
     * Every statement uses IF NOT EXISTS. Running this on a database that already has some of the
     * tables adds only the missing ones and keeps existing rows untouched.
     */
    private void createTables(SQLiteDatabase db) {
        // _id is the row key that SQLite assigns locally. Where a table also has an id column,
        // that is a separate, ordinary integer column with no uniqueness constraint.
        db.execSQL("create table IF NOT EXISTS circles"
                + "( _id integer PRIMARY KEY AUTOINCREMENT,"
                + " id integer,"
                + " name varchar," + " description varchar," + " logo varchar,"
                + " creator integer," + " myState varchar,"
                + " myInvitor varchar," + " joinTime varchar,"
                + " sequence integer," + " total_cnt integer,"
                + " inviting_cnt integer," + " verified_cnt integer,"
                + " unverified_cnt integer" + " )");

        // SQLite applies type affinity: varchar columns get TEXT affinity and integer columns get
        // INTEGER affinity, and neither rejects a value of another type.
        db.execSQL("create table IF NOT EXISTS circle_members"
                + "(_id integer PRIMARY KEY AUTOINCREMENT,"
                + " cid integer," + " uid integer," + " pid integer,"
                + " name varchar," + " cellphone varchar,"
                + " account_email varchar," + " location varchar,"
                + " avatar varchar," + " employer varchar,"
                + " lastModTime varchar," + " state integer,"
                + " inviteCode varchar,"
                + " sortkey varchar," + " pinyinFir varchar,"
                + " isManager integer," + " smsPhone varchar,"
                + " mailAddress varchar" + ")");

        // The type name long contains no INT, CHAR, TEXT, BLOB or REAL pattern, so the time column
        // gets NUMERIC affinity. Whole numbers are still stored as integers.
        db.execSQL("create table IF NOT EXISTS time_records"
                + "(_id integer PRIMARY KEY AUTOINCREMENT,"
                + " key varchar" + "," + " subkey varchar" + "," + " time long"
                + ")");

        // start is declared varchar and end is declared integer, so the two bounds are stored with
        // different affinities.
        db.execSQL("create table IF NOT EXISTS person_details"
                + "(_id integer PRIMARY KEY AUTOINCREMENT,"
                + " id integer," + " cid integer," + " pid integer," + " uid integer,"
                + " type varchar," + " value varchar,"
                + " start varchar," + " end integer" + ")");

        db.execSQL("create table IF NOT EXISTS growths"
                + "(_id integer PRIMARY KEY AUTOINCREMENT,"
                + " id integer," + " cid integer," + " publisher integer,"
                + " type varchar," + " isTop integer,"
                + " title varchar," + " content varchar,"
                + " location varchar," + " happened integer,"
                + " published varchar," + " praiseCnt integer,"
                + " commentCnt integer," + " operationCnt integer,"
                + " isPraised integer," + " isFirst integer,"
                + " uploading varchar" + ")");

        db.execSQL("create table IF NOT EXISTS growth_images"
                + "(_id integer PRIMARY KEY AUTOINCREMENT,"
                + " cid integer,"
                + " gid integer," + " imgId integer,"
                + " img varchar," + " base varchar" + ")");

        db.execSQL("create table IF NOT EXISTS growth_comments"
                + "(_id integer PRIMARY KEY AUTOINCREMENT,"
                + " cid integer," + " gid integer,"
                + " gcid integer," + " uid integer,"
                + " replyid integer," + " content varchar,"
                + " time varchar," + " isForMe integer," + " isFirst integer" + ")");

        db.execSQL("create table IF NOT EXISTS circle_dynamics"
                + "(_id integer PRIMARY KEY AUTOINCREMENT,"
                + " id integer," + " cid integer,"
                + " uid1 integer," + " uid2 integer," + " pid2 integer,"
                + " type varchar," + " content varchar," + " detail varchar,"
                + " time varchar," + " needApproved integer,"
                + " isPersonal integer," + " isPassed integer,"
                + " isFirst integer" + ")");

        db.execSQL("create table IF NOT EXISTS album_images"
                + "(_id integer PRIMARY KEY AUTOINCREMENT,"
                + " albumId integer," + " cid integer," + " gid integer,"
                + " imgId integer," + " img varchar," + " happened varchar," + " location varchar)");

        db.execSQL("create table IF NOT EXISTS albums"
                + "(_id integer PRIMARY KEY AUTOINCREMENT,"
                + " cid integer," + " name varchar," + " date varchar,"
                + " picsTotal integer,"
                + " contributorsTotal integer," + " type varchar" + ")");

        db.execSQL("create table IF NOT EXISTS album_growths"
                + "(_id integer PRIMARY KEY AUTOINCREMENT,"
                + " id integer," + " cid integer," + " publisher integer,"
                + " content varchar," + " location varchar," + " happened integer,"
                + " published varchar," + " praiseCnt integer," + " commentCnt integer,"
                + " isPraised integer)");

        db.execSQL("create table IF NOT EXISTS circle_groups"
                + "(_id integer PRIMARY KEY AUTOINCREMENT,cid integer,"
                + " group_id integer," + " group_name varchar," + " count integer)");

        db.execSQL("create table IF NOT EXISTS circle_member_groups"
                + "(_id integer PRIMARY KEY AUTOINCREMENT,cid integer,"
                + " group_id integer," + " pid integer)");

        db.execSQL("create table IF NOT EXISTS contacts"
                + "(_id integer PRIMARY KEY AUTOINCREMENT,"
                + " contact_id integer," + " name varchar,"
                + " sort_key varchar," + " pinyin_fir varchar,"
                + " phones varchar," + " emails varchar" + ")");

        // created is declared long like time in time_records, so it also has NUMERIC affinity.
        db.execSQL("create table IF NOT EXISTS contact_relations"
                + "(_id integer PRIMARY KEY AUTOINCREMENT,"
                + " contact_id integer,"
                + " user_id integer," + " is_local_save integer,"
                + " is_new integer," + " created long" + ")");
        db.execSQL("create table IF NOT EXISTS comment_msgs"
                + "(_id integer PRIMARY KEY AUTOINCREMENT, cid integer,"
                + " gid integer," + " gcid integer," + " uid integer,"
                + " content varchar," + " time varchar," + " growthContent varchar,"
                + " growthTime varchar, "
                + " growthImage varchar," + " replyGCid integer," + " replyUid integer," +
                " replyContent varchar," + " replyTime varchar)");
        db.execSQL("create table IF NOT EXISTS system_msgs"
                + "(_id integer PRIMARY KEY AUTOINCREMENT," + " mid integer," + " type varchar," + " content varchar,"
                + " time varchar," + " replyContent varchar)");
    }

    /**
     * Only drops the cached reference and does not close the old helper. DbManager notices that a
     * different helper comes back and closes its own connection.
     */
    public static void resetInstance() {
        instance = null;
    }

    /**
     * Every statement uses IF EXISTS, so names absent from the file, such as myinfo, person_chats
     * and person_chat_partners, which createTables never creates, are skipped without error.
     */
    private void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS circles");
        db.execSQL("DROP TABLE IF EXISTS circle_members");
        db.execSQL("DROP TABLE IF EXISTS person_details");
        db.execSQL("DROP TABLE IF EXISTS time_records");
        db.execSQL("DROP TABLE IF EXISTS growths");
        db.execSQL("DROP TABLE IF EXISTS growth_images");
        db.execSQL("DROP TABLE IF EXISTS growth_comments");
        db.execSQL("DROP TABLE IF EXISTS circle_dynamics");
        db.execSQL("DROP TABLE IF EXISTS album_images");
        db.execSQL("DROP TABLE IF EXISTS albums");
        db.execSQL("DROP TABLE IF EXISTS album_growths");
        db.execSQL("DROP TABLE IF EXISTS circle_groups");
        db.execSQL("DROP TABLE IF EXISTS circle_member_groups");
        db.execSQL("DROP TABLE IF EXISTS contacts");
        db.execSQL("DROP TABLE IF EXISTS contact_relations");
        db.execSQL("DROP TABLE IF EXISTS myinfo");
        db.execSQL("DROP TABLE IF EXISTS person_chats");
        db.execSQL("DROP TABLE IF EXISTS person_chat_partners");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the file for this uid does not exist yet. SQLiteOpenHelper then records
        // version 7 in the file.
        createTables(db);
    }

    // schemas older than version 7 are dropped and rebuilt
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this only when the stored version is lower than the requested
        // one. For example, a file at version 5 has the listed tables dropped, and their rows are
        // lost.
        if (oldVersion < 7)
            dropTables(db);
        // Helpers built by getInstance always request version 7, so on that path the tables are
        // rebuilt empty right after the drop.
        if (newVersion == 7)
            createTables(db);
    }

}
