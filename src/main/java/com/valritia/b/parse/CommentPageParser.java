/*
 * Builds a GrowthCommentList for one user from a page of comment messages. Each message is joined
 * with a summary of the post it belongs to and, when present, the comment it answers. Posts are
 * keyed by gid: the first message that carries a "growth" object fills a per-call cache, and later
 * messages for the same gid that lack one reuse it. Because lookups only see earlier entries,
 * array order decides which messages get post details.
 */
package com.valritia.b.parse;

import android.annotation.SuppressLint;

import com.valritia.model.GrowthCommentList;
import com.valritia.model.GrowthCommentMsg;
import com.valritia.b.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析评论片段
 */
public class CommentPageParser implements ResponseParser {

    @SuppressLint("UseSparseArrays")
    @Override
    public Result parse(Map<String, Object> reqObj, JSONObject json) throws JSONException {
        if (json == null) return Result.createInvalid();

        final int owner = json.getInt("uid");
        // "current" is read as an int and stored as the list's last sync time, not as a page
        // index.
        final int time = json.getInt("current");
        final int total = json.getInt("total");

        JSONArray jarr = json.getJSONArray("comments");
        if (jarr == null) return Result.createInvalid();

        List<GrowthCommentMsg> cmts = new ArrayList<GrowthCommentMsg>();

        // 解析动态缓存用<gid, JSONObject of Growth>
        Map<Integer, JSONObject> cacheMap = new HashMap<Integer, JSONObject>();

        for (int i = 0; i < jarr.length(); ++i) {
            JSONObject jobj = (JSONObject) jarr.opt(i);
            int id = jobj.getInt("id");
            int uid = jobj.getInt("uid");
            int cid = jobj.getInt("cid");
            String content = jobj.getString("content");
            String ctime = jobj.getString("time");

            GrowthCommentMsg m = new GrowthCommentMsg(id, uid, content);
            m.setCid(cid);
            m.setTime(ctime);

            // 解析动态
            int gid = jobj.getInt("gid");
            m.setGid(gid);

            JSONObject gobj = null;
            // Only the first "growth" object seen for a gid is cached, and a later one is used for
            // its own message only. For example, entries A(gid 5, with growth) then B(gid 5,
            // without) give B A's post content, time and image; in the reverse order B gets none.
            if (jobj.optJSONObject("growth") != null) {
                gobj = jobj.getJSONObject("growth");
                if (!cacheMap.containsKey(gid)) cacheMap.put(gid, gobj);
            } else if (cacheMap.containsKey(gid)) {
                gobj = cacheMap.get(gid);
            }

            if (gobj != null) {
	            String gcon = gobj.getString("content");
	            String gtime = gobj.getString("time");
	            String gimg = "";
	            JSONArray jims = gobj.getJSONArray("images");
	            // Only the first image path is kept; an empty array leaves the empty string.
	            if (jims.length() > 0) gimg = (String) jims.opt(0);
	
	            m.setGrowthContent(gcon);
	            m.setGrowthTime(gtime);
	            m.setGrowthImage(gimg);
            }

            // "reply_uid" is required on every entry, while the reply's id, content and time are
            // set only when a "reply" object is present.
            m.setReplyUid(jobj.getInt("reply_uid"));

            // 解析回复评论
            if (jobj.optJSONObject("reply") != null) {
                JSONObject reply = jobj.getJSONObject("reply");
                int rid = reply.getInt("id");
                String rcon = reply.getString("content");
                String rtime = reply.getString("time");

                m.setReplyGCid(rid);
                m.setReplyContent(rcon);
                m.setReplyTime(rtime);
            }

            cmts.add(m);
        }

        GrowthCommentList cmtl = new GrowthCommentList(owner);
        cmtl.setComments(cmts);
        cmtl.setTotal(total);
        cmtl.setLastSyncTime(time);

        Result r = new Result();
        r.setData(cmtl);

        return r;
    }

}
