/*
 * Keeps a circle's CircleDynamic items in step between the server endpoint and the local
 * circle_dynamics table. load fills the list from SQLite, and loadRange fetches a page from the
 * server that link then merges in, flagging stale cached items. save writes each item back and
 * trims the list. The verify flag selects both the server type and the local isPersonal filter.
 * The list is re-sorted through sortDefault after every load or merge.
 */
package com.valritia.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valritia.b.parse.ApiCallback;
import com.valritia.b.result.ApiClient;
import com.valritia.b.result.Result;
import com.valritia.model.enums.DynamicTypes;
import com.valritia.model.enums.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DynamicList extends BaseRecord {

    private int circleId = 0;
    private int total = 0;// 总共动态数
    /**
     * Chooses both the "verify" or "main" type sent to the server and the isPersonal value, 1 or
     * 0, used to filter the local table.
     */
    private boolean verify = false;
    private List<CircleDynamic> dynamics = new ArrayList<>();

    public DynamicList(int circleId) {
        this(circleId, false);
    }

    public DynamicList(int circleId, boolean verify) {
        this.circleId = circleId;
        this.verify = verify;
    }

    public Result loadLatest() {
        return loadFrom(0);
    }

    public Result loadFrom(long startId) {
        return loadRange(startId, 0);
    }

    /**
     * A startId or endId of 0 or less is left out of the request, so loadLatest's loadRange(0, 0)
     * sends only cid and type.
     */
    public Result loadRange(long startId, long endId) {
        ApiCallback apiCallback = new ApiCallback();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cid", circleId);
        if (startId > 0)
            params.put("startId", startId);
        if (endId > 0)
            params.put("endId", endId);
        if (verify) {
            params.put("type", "verify");
        } else {
            params.put("type", "main");
        }
        Result result = ApiClient.request("/news/ilist", params,
                apiCallback);
        // Only a SUCC result is merged. Its data is cast to DynamicList, which throws for any
        // other payload, and it is sorted before link compares its first id.
        if (result.getStatus() == Status.SUCC) {
            DynamicList dynamicList = (DynamicList) result.getData();
            dynamicList.sortDefault();
            link(dynamicList);
        }
        // The result is returned on failure too, and the list is then left unchanged.
        return result;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public void load(SQLiteDatabase db) {
        // dynamics can be null after setDynamics(null), so it is recreated here; otherwise it is
        // cleared so that reloading does not duplicate rows.
        if (dynamics == null) {
            dynamics = new ArrayList<CircleDynamic>();
        } else {
            dynamics.clear();
        }
        Cursor c = db.query("circle_dynamics", new String[]{"id", "uid1",
                        "uid2", "pid2", "type", "content", "detail", "time",
                        "needApproved", "isPassed", "isFirst"}, "cid=? and isPersonal=?",
                new String[]{String.valueOf(circleId), verify ? "1" : "0"}, null,
                null, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                int id = c.getInt(c.getColumnIndex("id"));
                int uid1 = c.getInt(c.getColumnIndex("uid1"));
                int uid2 = c.getInt(c.getColumnIndex("uid2"));
                int pid2 = c.getInt(c.getColumnIndex("pid2"));
                String type = c.getString(c.getColumnIndex("type"));
                String content = c.getString(c.getColumnIndex("content"));
                String detail = c.getString(c.getColumnIndex("detail"));
                String time = c.getString(c.getColumnIndex("time"));
                int needApproved = c.getInt(c.getColumnIndex("needApproved"));
                int isPassed = c.getInt(c.getColumnIndex("isPassed"));
                int isFirst = c.getInt(c.getColumnIndex("isFirst"));
                CircleDynamic dynamic = new CircleDynamic(circleId, id, verify);
                dynamic.setUid1(uid1);
                dynamic.setUid2(uid2);
                dynamic.setPid2(pid2);
                dynamic.setType(DynamicTypes.fromString(type));
                dynamic.setContent(content);
                dynamic.setDetail(detail);
                dynamic.setTime(time);
                // Integer flags from the table become booleans when greater than 0, while isPassed
                // is passed on as the raw int.
                dynamic.setNeedApproved(needApproved > 0);
                dynamic.setIsPassed(isPassed);
                dynamic.setFirst(isFirst > 0);
                dynamic.setState(SyncState.OLD);
                dynamics.add(dynamic);
                c.moveToNext();
            }
        }
        c.close();
        // With the list state OLD, a save straight after load skips its whole loop.
        state = SyncState.OLD;
        sortDefault();
    }

    @Override
    public void link(Syncable data) {
        if (data instanceof DynamicList) {
            DynamicList _dynamicList = (DynamicList) data;
            // An empty page returns early without touching the state, so a later save has nothing
            // new to write.
            if (_dynamicList.dynamics.size() == 0)
                return;
            // A gap is suspected when the cached list is non-empty and the page starts above its
            // last id. It only counts if the page's server total differs from its size. Example:
            // with cached ids 1-5, a page of ids 20-29 and total 30 marks 1-5 DEL, while the same
            // page with total 10 keeps them.
            boolean pending = !isEmpty()
                    && _dynamicList.getFirst().getId() > getLast()
                    .getId();
            int expected = _dynamicList.size();
            if (pending && _dynamicList.getTotal() != expected) {
                pending = true;
            } else {
                pending = false;
            }
            // a gap between the cached and the fetched items drops the cached ones
            if (pending) {
                for (CircleDynamic dynamic : dynamics)
                    dynamic.setState(SyncState.DEL);
            }
            // Fetched items are appended without checking for ids already held. The merged list is
            // then marked UPDATE and re-sorted.
            for (CircleDynamic dynamic : _dynamicList.dynamics) {
                dynamics.add(dynamic);
            }
            state = SyncState.UPDATE;
            sortDefault();
        }
    }

    /**
     * Replaces the list reference without sorting it or changing the state.
     */
    public void setDynamics(List<CircleDynamic> dynamics) {
        this.dynamics = dynamics;
    }

    public void sort(boolean desc) {
        Collections.sort(dynamics, CircleDynamic.getComparator(desc));
    }

    public int getTotal() {
        return total;
    }

    @Override
    public void save(SQLiteDatabase db) {
        // Walks the list in its sorted order, counting items that are not already DEL. From the
        // 51st such item on, each is marked DEL before its own save. With 60 live items, the last
        // 10 in order are marked.
        if (state != SyncState.OLD) {
            int count = 0;
            Iterator<CircleDynamic> iterator = dynamics.iterator();
            while (iterator.hasNext()) {
                CircleDynamic dynamic = iterator.next();
                // Items that link dropped leave the list once storage has deleted them.
                boolean dropped = dynamic.getState() == SyncState.DEL;
                if (!dropped)
                    count++;
                if (count > 50) {
                    dynamic.setState(SyncState.DEL);
                }
                dynamic.save(db);
                // Only items that were DEL before this pass leave the list. Items marked by the
                // cap stay in memory as DEL until a later save that actually runs.
                if (dropped)
                    iterator.remove();
            }
            state = SyncState.OLD;
        }
    }

    public List<CircleDynamic> getDynamics() {
        return dynamics;
    }

    public int size() {
        // size, getFirst and getLast treat a null list like an empty one. link tests isEmpty
        // before calling getLast, so it never uses that null.
        return null == dynamics ? 0 : dynamics.size();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public CircleDynamic getFirst() {
        return dynamics == null || dynamics.size() == 0 ? null : dynamics
                .get(0);
    }

    public CircleDynamic getLast() {
        return dynamics == null || dynamics.size() == 0 ? null : dynamics
                .get(size() - 1);
    }

    /**
     * link's gap check reads getFirst and getLast, so it relies on both lists having gone through
     * this same order.
     */
    public void sortDefault() {
        sort(false);
    }
}
