/*
 * Builds the local record for a comment just posted. The circle, post, author and text come from
 * the request map, while the server supplies the new comment id, its time and a count returned as
 * "total".
 */
package com.valritia.b.parse;

import com.valritia.model.GrowthComment;
import com.valritia.model.SyncState;
import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析新增评论
 */
public class NewCommentParser implements ResponseParser {

    @Override
    public Result parse(Map<String, Object> reqObj, JSONObject json) throws JSONException {
        if (json == null) return Result.createInvalid();

        final int cid = (Integer) reqObj.get("cid");
        final String uidStr = (String) reqObj.get("uid");
        final int gid = (Integer) reqObj.get("gid");
        final String content = (String) reqObj.get("content");

        // If gcid, time or count is absent, the response yields an invalid Result instead of a
        // JSONException.
        if (!json.has("gcid") || !json.has("time") || !json.has("count"))
            return Result.createInvalid();

        final int gcid = json.getInt("gcid");
        final String time = json.getString("time");
        final int count = json.getInt("count");

        // "uid" arrives as a String and must parse as an integer, or NumberFormatException is
        // thrown.
        int uid = Integer.parseInt(uidStr);

        GrowthComment cmt = new GrowthComment(cid, gid, gcid, uid, content);
        cmt.setTime(time);
        cmt.setState(SyncState.NEW);

        MapResult r = new MapResult();
        r.put("comment", cmt);
        r.put("total", count);

        return r;
    }

}
