package com.valritia.b.parse;

import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;
import com.valritia.model.Growth;
import com.valritia.model.GrowthImage;
import com.valritia.model.GrowthList;
import com.valritia.model.enums.PostType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one page of /growth/iPostList for circle "cid" (an Integer in the request map).
 * Response keys: growths (array of posts), total (posts in the requested range), time (server
 * time of the request, seconds), dels (ids of deleted posts). The result holds "gl" (GrowthList)
 * and "dels" (List of Integer).
 */
public class GrowthListRequest implements ResponseParser {

	private Growth parseGrowth(int cid, JSONObject json) throws JSONException {
		int gid = json.getInt("id");

		JSONArray imgArr = json.getJSONArray("images");
		List<GrowthImage> imgs = new ArrayList<GrowthImage>();
		for (int i = 0; i < imgArr.length(); ++i) {
			JSONObject img = imgArr.getJSONObject(i);
			imgs.add(new GrowthImage(cid, gid, img.getInt("id"), img.getString("img")));
		}

		Growth g = new Growth(cid, gid, json.getInt("uid"), json.getString("content"),
				json.getString("location"), json.getString("happen"), json.getString("publish"));
		g.setType(PostType.fromString(json.getString("type")));
		g.setTop(json.getInt("is_top"));
		g.setTitle(json.getString("title"));
		g.setPraiseCount(json.getInt("praise"));
		g.setCommentCount(json.getInt("comment"));
		g.setOperations(json.getInt("operations"));
		// the viewer's flag follows the type, as in GrowthCommentsParser
		if (PostType.ENROLLMENT == g.getType()) g.setMarked(json.getInt("myenroll") > 0);
		else if (PostType.VOTE == g.getType()) g.setMarked(json.getInt("myvote") > 0);
		else g.setMarked(json.getInt("mypraise") > 0);
		g.setImages(imgs);
		return g;
	}

	@Override
	public Result parse(Map reqObj, JSONObject json) throws JSONException {
		if (json == null) return Result.createInvalid();

		final int cid = (Integer) reqObj.get("cid");

		JSONArray arr = json.getJSONArray("growths");
		List<Growth> items = new ArrayList<Growth>();
		for (int i = 0; i < arr.length(); ++i) {
			items.add(parseGrowth(cid, arr.getJSONObject(i)));
		}

		List<Integer> dels = new ArrayList<Integer>();
		JSONArray delArr = json.getJSONArray("dels");
		for (int i = 0; i < delArr.length(); ++i) {
			dels.add(delArr.getInt(i));
		}

		GrowthList gl = new GrowthList(cid);
		gl.setItems(items);
		gl.setTotalCount(json.getInt("total"));
		gl.setLastReqTime(json.getLong("time"));

		MapResult r = new MapResult();
		r.put("gl", gl);
		r.put("dels", dels);
		return r;
	}

}
