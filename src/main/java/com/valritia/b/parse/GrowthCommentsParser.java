/*
 * Parses one post's comment thread into a MapResult with two entries. "comments" holds a
 * CommentsAndPraises with the comments, the ids from "praises" and the total. "growth" holds the
 * post itself when the response includes "first". Circle and post ids are read from the response
 * body and stamped on every comment, and parseGrowth builds the post, its images and the viewer's
 * marked flag from the post type.
 */
package com.valritia.b.parse;

import com.valritia.model.CommentsAndPraises;
import com.valritia.model.Growth;
import com.valritia.model.GrowthComment;
import com.valritia.model.GrowthImage;
import com.valritia.model.enums.PostType;
import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析动态的评论和赞
 */
public class GrowthCommentsParser implements ResponseParser {

    /**
     * Builds a Growth from a post object. Every field read here must be present, and the uid
     * argument is stored both on the post and on each of its images.
     */
    private Growth parseGrowth(int uid, JSONObject json) throws JSONException {
        int gid = json.getInt("id");
        int owner = json.getInt("uid");
        String type = json.getString("type");
        String title = json.getString("title");
        String con = json.getString("content");
        String loc = json.getString("location");
        String htime = json.getString("happen");
        String ctime = json.getString("publish");
        int praise = json.getInt("praise");
        int comment = json.getInt("comment");
        int opts = json.getInt("operations");
        int mypraise = json.getInt("mypraise");
        int myenroll = json.getInt("myenroll");
        int myvote = json.getInt("myvote");
        int isTop = json.getInt("is_top");

        // 多图
        JSONArray imgArr = json.getJSONArray("images");
        List<GrowthImage> imgs = new ArrayList<GrowthImage>();
        for (int i = 0; i < imgArr.length(); ++i) {
            JSONObject img = (JSONObject) imgArr.opt(i);
            int imgId = img.getInt("id");
            String iPath = img.getString("img");
            imgs.add(new GrowthImage(uid, gid, imgId, iPath));
        }

        Growth g = new Growth(uid, gid, owner, con, loc, htime, ctime);
        g.setType(PostType.fromString(type));
        g.setTop(isTop);
        g.setTitle(title);
        g.setPraiseCount(praise);
        g.setCommentCount(comment);
        g.setOperations(opts);
        // The marked flag depends on the parsed type: NORMAL and ANNOUNCEMENT use mypraise,
        // ENROLLMENT uses myenroll, VOTE uses myvote, and any other type leaves it unset even
        // though all three counters were read. For example, a VOTE post with myvote 1 and mypraise
        // 0 is marked.
        if (PostType.NORMAL == g.getType() || PostType.ANNOUNCEMENT == g.getType())
            g.setMarked(mypraise > 0);
        else if (PostType.ENROLLMENT == g.getType()) g.setMarked(myenroll > 0);
        else if (PostType.VOTE == g.getType()) g.setMarked(myvote > 0);

        g.setImages(imgs);

        return g;
    }

    @Override
    public Result parse(Map<String, Object> reqObj, JSONObject json) throws JSONException {
        if (json == null) return Result.createInvalid();

        final int cid = json.getInt("cid");
        final int gid = json.getInt("gid");
        final int count = json.getInt("total");

        JSONArray jarr = json.getJSONArray("comments");
        if (jarr == null) return Result.createInvalid();

        // 留言
        List<GrowthComment> cmts = new ArrayList<GrowthComment>();
        for (int i = 0; i < jarr.length(); ++i) {
            JSONObject jobj = (JSONObject) jarr.opt(i);
            int id = jobj.getInt("id");
            int uid = jobj.getInt("uid");
            String content = jobj.getString("content");
            int replyid = jobj.getInt("replyid");
            String time = jobj.getString("time");

            // Each comment gets the cid and gid from the top-level fields, not from its own entry.
            GrowthComment c = new GrowthComment(cid, gid, id, uid, content);
            c.setTime(time);
            c.setReplyId(replyid);

            cmts.add(c);
        }

        // 赞
        List<Integer> praises = new ArrayList<Integer>();
        // "praises" must hold only numbers; getInt throws JSONException on any element that is not
        // one.
        JSONArray praiseJson = json.getJSONArray("praises");
        for (int i = 0; i < praiseJson.length(); ++i)
            praises.add(praiseJson.getInt(i));

        // 动态
        Growth first = null;
        // The post is optional: without a "first" key, "growth" is put with a null value.
        if (json.has("first")) {
            JSONObject firstJson = json.getJSONObject("first");
            if (firstJson != null) first = parseGrowth(cid, firstJson);
        }

        // 组装
        CommentsAndPraises cmt = new CommentsAndPraises(cid, gid);
        cmt.setPraises(praises);
        cmt.setComments(cmts);
        cmt.setTotal(count);

        MapResult r = new MapResult();
        r.put("growth", first);
        r.put("comments", cmt);

        return r;
    }

}
