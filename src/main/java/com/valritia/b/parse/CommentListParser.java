/*
 * Turns one page of a circle's comments into a CommentPage inside a Result. The circle id comes
 * from the request map, while the page counters and each comment's fields come from the response.
 * A missing or mistyped field makes org.json throw JSONException out of parse.
 */
package com.valritia.b.parse;

import com.valritia.model.CommentPage;
import com.valritia.model.GrowthComment;
import com.valritia.b.result.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析评论信息
 */
public class CommentListParser implements ResponseParser {

    @Override
    public Result parse(Map<String, Object> reqObj, JSONObject json) throws JSONException {
        if (json == null) return Result.createInvalid();

        // The request map must hold "cid" as an Integer: a missing key unboxes null and throws
        // NullPointerException, and a String value throws ClassCastException.
        final int cid = (Integer) reqObj.get("cid");
        final int total = json.getInt("total");
        final int current = json.getInt("current");

        JSONArray jarr = json.getJSONArray("comments");
        if (jarr == null) return Result.createInvalid();

        List<GrowthComment> cmts = new ArrayList<GrowthComment>();
        for (int i = 0; i < jarr.length(); ++i) {
            // Every element must be a JSON object, or the cast throws ClassCastException.
            JSONObject jobj = (JSONObject) jarr.opt(i);
            int id = jobj.getInt("id");
            int gid = jobj.getInt("gid");
            int uid = jobj.getInt("uid");
            String content = jobj.getString("content");
            int replyid = jobj.getInt("replyid");
            String time = jobj.getString("time");

            // Every comment on the page gets the request's cid, not a value from its own entry.
            GrowthComment c = new GrowthComment(cid, gid, id, uid, content, true);
            c.setTime(time);
            c.setReplyId(replyid);

            cmts.add(c);
        }

        CommentPage cpage = new CommentPage(cid);
        cpage.setComments(cmts);
        cpage.setTotal(total);
        cpage.setCurrent(current);

        Result r = new Result();
        r.setData(cpage);

        return r;
    }

}
