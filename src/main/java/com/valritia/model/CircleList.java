package com.valritia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valritia.b.parse.CircleListParser;
import com.valritia.b.result.ApiClient;
import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;
import com.valritia.b.stats.Stats;
import com.valritia.db.DbManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The user's circles (home list), kept in the list object the caller hands in. The server time of
 * the last circle fetch ("current") is kept in time_records (key "circles", subkey "current").
 */
public class CircleList extends BaseRecord {

    /** Ids, names of the default guide circles (family, classmates, workmates). */
    private static final int[] GUIDE_IDS = {-1, -2, -3};
    private static final String[] GUIDE_NAMES = {"家人", "同学", "同事"};

    private List<Circle> circles;
    /** Server time of the last fetch, 0 = never fetched. */
    private int current = 0;
    /** The server's circle order: comma-separated circle ids. */
    private String sequence = null;
    /** Circles fetched in the background, merged into the list by the next save. */
    private CircleList fetched = null;

    /** The list is filled in place by load and by save (with what fetchHome fetched). */
    public CircleList(List<Circle> circles) {
        this.circles = circles;
    }

    public List<Circle> getCircles() {
        return circles;
    }

    public int getCount() {
        return circles.size();
    }

    public boolean isEmpty() {
        return circles.isEmpty();
    }

    public int getUserId() {
        return UserPrefs.getUidAsInt();
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setSyncState(SyncState syncState) {
        setState(syncState);
    }

    /** Adds a circle to the list and stores it at once. */
    public void add(BaseCircle circle) {
        circles.add((Circle) circle);
        circle.save(DbManager.getDatabase(2));
    }

    /** The first default guide circle that the list does not hold yet, or null when it has all. */
    public static Circle createDefaultCircle(CircleList list) {
        for (int i = 0; i < GUIDE_IDS.length; i++) {
            boolean found = false;
            for (Circle c : list.circles) {
                if (c.getId() == GUIDE_IDS[i]) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return new Circle(GUIDE_IDS[i], GUIDE_NAMES[i]);
            }
        }
        return null;
    }

    // ---- database

    public void load() {
        load(DbManager.getDatabase(1));
    }

    /** Reads the stored circles in home list order, each with its prompt counts from UserPrefs. */
    @Override
    public void load(SQLiteDatabase db) {
        circles.clear();
        String uid = String.valueOf(getUserId());
        Cursor c = db.query("circles", null, null, null, null, null, null);
        while (c.moveToNext()) {
            Circle circle = new Circle(0);
            circle.read(c);
            circle.setStats(UserPrefs.getUserCircle(uid, String.valueOf(circle.getId())));
            circles.add(circle);
        }
        c.close();
        Collections.sort(circles, Circle.getComparator());

        c = db.query("time_records", new String[]{"time"}, "key=? and subkey=?",
                new String[]{"circles", "current"}, null, null, null);
        if (c.moveToFirst()) {
            current = c.getInt(0);
        }
        c.close();
        state = SyncState.OLD;
    }

    public void save() {
        save(DbManager.getDatabase(2));
    }

    /**
     * Merges what fetchHome fetched (here, on the thread that shows the list), writes every
     * changed circle, drops the deleted ones from the list and stores the fetch time.
     */
    @Override
    public void save(SQLiteDatabase db) {
        if (fetched != null) {
            link(fetched);
            fetched = null;
        }
        for (Iterator<Circle> i = circles.iterator(); i.hasNext(); ) {
            Circle circle = i.next();
            boolean deleted = circle.getState() == SyncState.DEL;
            circle.save(db);
            if (deleted) {
                i.remove();
            }
        }
        ContentValues values = new ContentValues();
        values.put("time", current);
        String[] key = new String[]{"circles", "current"};
        if (db.update("time_records", values, "key=? and subkey=?", key) == 0) {
            values.put("key", key[0]);
            values.put("subkey", key[1]);
            db.insert("time_records", null, values);
        }
        state = SyncState.OLD;
    }

    /**
     * Merges circles fetched from the server: changed circles update the ones held, new ones are
     * added, deleted ones are marked DEL; then the server order is applied.
     */
    @Override
    public void link(Syncable data) {
        CircleList fetched = (CircleList) data;
        for (Circle c : fetched.circles) {
            Circle held = find(c.getId());
            if (c.getState() == SyncState.DEL) {
                if (held != null) {
                    held.setState(SyncState.DEL);
                }
            } else if (held != null) {
                held.mergeFrom(c);
            } else {
                c.setState(SyncState.NEW);
                circles.add(c);
            }
        }
        current = fetched.current;
        if (fetched.sequence != null && fetched.sequence.length() > 0) {
            String[] ids = fetched.sequence.split(",");
            for (int i = 0; i < ids.length; i++) {
                Circle held = find(Integer.parseInt(ids[i].trim()));
                if (held != null) {
                    held.setSequence(i);
                }
            }
        }
        Collections.sort(circles, Circle.getComparator());
        state = SyncState.UPDATE;
    }

    private Circle find(int id) {
        for (Circle c : circles) {
            if (c.getId() == id) {
                return c;
            }
        }
        return null;
    }

    // ---- server

    /**
     * Fetches the circles changed since the last fetch, plus the prompt counts of every circle
     * held; the next save merges them into this list. The counts are added to those stored in
     * UserPrefs under the given user (the join requests replace theirs) and go to the circles.
     */
    public Result fetchHome(int uid) {
        StringBuilder ncids = new StringBuilder();
        for (Circle c : circles) {
            if (c.getId() >= 0) {
                if (ncids.length() > 0)
                    ncids.append(',');
                ncids.append(c.getId());
            }
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ncids", ncids.toString());
        if (current > 0) {
            params.put("start", current);
        }
        Result result = ApiClient.get("/circles/ilist", params, new CircleListParser());
        if (result.isSuccess()) {
            MapResult map = (MapResult) result;
            fetched = (CircleList) map.getValue("clist");
            for (Stats s : (List<Stats>) map.getValue("notify")) {
                Circle held = find(s.getBase());
                if (held == null) {
                    held = fetched.find(s.getBase()); // new: the next save adds it to the list
                }
                // The fetch counts what came since the last one: the stored counts stay until read
                // and take these on top, but for the join requests waiting now (focus).
                Stats stored = UserPrefs.getUserCircle(String.valueOf(uid), String.valueOf(s.getBase()));
                s.setPower(s.getPower() + stored.getPower());
                s.setShield(s.getShield() + stored.getShield());
                s.setSpeed(s.getSpeed() + stored.getSpeed());
                s.setRange(s.getRange() + stored.getRange());
                if (held != null) {
                    held.setStats(s);
                }
                UserPrefs.setUserCircle(String.valueOf(uid), String.valueOf(s.getBase()), s);
            }
        }
        return result;
    }
}
