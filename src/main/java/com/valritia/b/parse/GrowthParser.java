/*
 * Converts a response with a "cid" and a single "growth" object into a Growth, returned as the
 * data of a plain Result. The Growth carries its praise and comment counts, a praised-by-me flag
 * and its images. A missing top-level key or a zero cid gives an invalid result, while a missing
 * field inside the growth object throws JSONException.
 */
package com.valritia.b.parse;

import com.valritia.b.result.Result;
import com.valritia.model.Growth;
import com.valritia.model.GrowthImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowthParser implements ResponseParser {

	@Override
	public Result parse(Map aHeader, JSONObject aResponse)
			throws JSONException {
		if (aResponse == null) {
			return Result.createInvalid();
		}
		if (!aResponse.has("cid") || !aResponse.has("growth")) {
			return Result.createInvalid();
		}
		int cid = aResponse.getInt("cid");
		JSONObject result = aResponse.getJSONObject("growth");
		if (result == null || cid == 0) {
			return Result.createInvalid();
		}
		int id = result.getInt("id");
		// The growth's "uid" field is stored as the Growth's pid.
		int pid = result.getInt("uid");
		String content = result.getString("content");
		String loc = result.getString("location");
		String happen = result.getString("happen");
		String pub = result.getString("publish");
		int praise = result.getInt("praise");
		int comment = result.getInt("comment");
		int mypraise = result.getInt("mypraise");
		JSONArray images = result.getJSONArray("images");
		List<GrowthImage> list = new ArrayList<GrowthImage>();
		for (int i = 0; i < images.length(); i++) {
			JSONObject res = (JSONObject) images.opt(i);
			int imageId = res.getInt("id");
			String img = res.getString("img");
			// Each image records the cid and the growth id along with its own id.
			GrowthImage image = new GrowthImage(cid, id, imageId, img);
			list.add(image);
		}
		Growth g = new Growth(cid, id, pid, content, loc, happen, pub);
		g.setPraise(praise);
		g.setComment(comment);
		// Any positive mypraise counts as praised, and zero or a negative value does not.
		g.setMyPraise(mypraise > 0);
		g.setImages(list);
		Result r = new Result();
		r.setData(g);
		return r;
	}

}
