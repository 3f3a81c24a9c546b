/*
 * Turns a JSON response carrying "amendments", "uid" and "cid" into a Result whose data is a
 * Member holding the parsed amendment list as HistoryItems. A null object, a missing key among the
 * three, or a uid of 0 yields Result.createInvalid instead.
 */
package com.valritia.b.parse;

import com.valritia.model.HistoryItem;
import com.valritia.model.Member;
import com.valritia.model.enums.ContactFieldType;
import com.valritia.b.result.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmendmentParser implements ResponseParser {

    @Override
    public Result parse(Map ctx, JSONObject object) throws JSONException {
        Result ret = null;
        if (null == object) {
            ret = Result.createInvalid();
        } else {
            // All three keys are checked up front so the getters below read only present keys, and
            // the early return skips building any Member.
            if (!object.has("amendments") || !object.has("uid") || !object.has("cid")) {
                ret = Result.createInvalid();
                return ret;
            }
            JSONArray l = object.getJSONArray("amendments");
            int cid = object.getInt("cid");
            int uid = object.getInt("uid");
            // A uid of 0 is rejected even when the key is present.
            if (null == l || 0 == uid) {
                ret = Result.createInvalid();
                return ret;
            }

            List<HistoryItem> items = new ArrayList<HistoryItem>();

            for (int i = 0; i < l.length(); ++i) {
                // Each element is cast to an object and its six fields are required, so one entry
                // lacking any of them aborts the whole parse with a JSONException.
                JSONObject o = (JSONObject) l.opt(i);
                int id = o.getInt("id");
                int user_id = o.getInt("user_id");
                String t = o.getString("type");
                String operation = o.getString("operation");
                String detail = o.getString("detail");
                String time = o.getString("time");

                ContactFieldType type = ContactFieldType.fromValue(t);

                HistoryItem item = new HistoryItem(id, user_id, type, operation, detail, time);
                items.add(item);
            }

            Member m = new Member(cid, 0, uid);
            m.setAmendments(items);
            Result rs = new Result();
            rs.setData(m);

            ret = rs;
        }

        return ret;
    }

}
