/*
 * Parses a circle list response into a MapResult with two entries: "clist", a CircleList of Circle
 * objects with their groups plus the response's current and sequence, and "notify", a list of
 * Stats. The ids looked up in the "notify" object come from the comma-separated "ncids" value in
 * ctx, extended with every circle id found in the response.
 */
package com.valritia.b.parse;

import com.valritia.model.Circle;
import com.valritia.model.CircleList;
import com.valritia.model.Group;
import com.valritia.model.SyncState;
import com.valritia.model.enums.MemberStatus;
import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;
import com.valritia.b.stats.Stats;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleListParser implements ResponseParser {

    @Override
    public Result parse(Map ctx, JSONObject object) throws JSONException {
        Result ret = null;
        if (null == object) {
            ret = Result.createInvalid();
        } else {
            String noncid = (String) ctx.get("ncids");
            // "ncids" is read from ctx as a String, and each comma-separated piece becomes a
            // lookup key exactly as written, without trimming.
            String[] cids_array = noncid.split(",");
            List<String> les = new ArrayList<String>();
            for (String str : cids_array) {
                les.add(str);
            }
            int current = object.getInt("current");
            JSONArray cl = object.getJSONArray("circles");
            if (null == cl) {
                ret = Result.createInvalid();
                return ret;
            }

            List<Circle> circles = new ArrayList<Circle>();

            for (int i = 0; i < cl.length(); ++i) {
                JSONObject o = (JSONObject) cl.opt(i);
                int id = o.getInt("id");
                String logo = o.getString("logo");
                String name = o.getString("name");
                String desc = o.getString("description");
                int creator = o.getInt("creator");
                String join_time = o.getString("join_time");

                String state = o.getString("state");
                // 邀请者姓名
                String ic = o.getString("inviterName");
                String e_state = o.getString("edit_state");

                Circle c = new Circle(id, name);

                c.setLogo(logo);
                c.setDescription(desc);
                c.setCreator(creator);
                c.setJoinTime(join_time);

                c.setInviterName(ic);

                c.setState(MemberStatus.fromValue(state));

                // Edit state "mod" maps to UPDATE, "del" to DEL, and any other value, including an
                // empty one, to NEW.
                if ("mod".equals(e_state))
                    c.setSyncState(SyncState.UPDATE);
                else if ("del".equals(e_state))
                    c.setSyncState(SyncState.DEL);
                else
                    c.setSyncState(SyncState.NEW);

                // Groups are optional; when the key is absent, setGroups is not called for this
                // circle.
                if (o.has("groups")) {
                    // 群组
                    List<Group> gs = new ArrayList<Group>();
                    JSONArray a = o.getJSONArray("groups");
                    for (int j = 0; j < a.length(); ++j) {
                        JSONObject go = (JSONObject) a.opt(j);
                        int g_id = go.getInt("id");
                        String n = go.getString("name");
                        // Each group is built with the enclosing circle's id as well as its own
                        // id.
                        Group g = new Group(id, g_id, n);
                        gs.add(g);
                    }
                    c.setGroups(gs);
                }
                circles.add(c);

                // Adds this circle's id to the lookup list unless it is already there; for
                // example, ncids "3,7" with circles 7 and 9 gives the list 3, 7, 9.
                if (!les.contains(String.valueOf(id))) {
                    les.add(String.valueOf(id));
                }
            }

            String sequence = object.getString("sequence");
            CircleList rCirclelis = new CircleList(circles);
            rCirclelis.setCurrent(current);
            rCirclelis.setSequence(sequence);
            List<Stats> rStatsList = new ArrayList<Stats>();
            // Any exception here, such as a missing "notify" object or a lookup key that is not an
            // integer, is swallowed; Stats added before it stay, and the circle list is still
            // returned.
            try {

                JSONObject onject = object.getJSONObject("notify");
                for (String cid : les) {
                    if (onject.has(cid)) {
                        // Only keys present in notify produce a Stats; its base is the circle id,
                        // and parseValues reads five comma-separated counts from the value text.
                        Stats s = new Stats(Integer.parseInt(cid));
                        String text = onject.getString(cid);
                        s.parseValues(text);
                        rStatsList.add(s);
                    }
                }
            } catch (Exception e) {
            }
            MapResult mr = new MapResult();
            mr.put("clist", rCirclelis);
            mr.put("notify", rStatsList);
            ret = mr;
        }

        return ret;
    }

}
