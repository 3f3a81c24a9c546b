package com.valritia.b.parse;

import com.valritia.b.result.Result;
import com.valritia.model.AlbumImage;
import com.valritia.model.DateGranularity;
import com.valritia.model.Growth;
import com.valritia.model.GrowthAlbum;
import com.valritia.model.GrowthAlbumList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the photo albums of circle "cid" (an Integer in the request map) grouped by year, month
 * or day (/growth/iYearAlbum, iMonthAlbum, iDayAlbum). Response keys: albums[name, date,
 * pics_total, contributors_total, pics[id, gid, img, happen, location]] and the posts behind the
 * pictures, growths[id, uid, content, location, happen, publish, praise, comment, mypraise].
 * Result data: a GrowthAlbumList.
 */
public class PeriodRequest implements ResponseParser {

	private DateGranularity type;

	public PeriodRequest(DateGranularity type) {
		this.type = type;
	}

	@Override
	public Result parse(Map reqObj, JSONObject json) throws JSONException {
		if (json == null) return Result.createInvalid();

		final int cid = (Integer) reqObj.get("cid");

		List<GrowthAlbum> albums = new ArrayList<GrowthAlbum>();
		JSONArray albumArr = json.getJSONArray("albums");
		for (int i = 0; i < albumArr.length(); ++i) {
			JSONObject a = albumArr.getJSONObject(i);
			List<AlbumImage> pics = new ArrayList<AlbumImage>();
			JSONArray picArr = a.getJSONArray("pics");
			for (int j = 0; j < picArr.length(); ++j) {
				JSONObject p = picArr.getJSONObject(j);
				AlbumImage ai = new AlbumImage(0, p.getInt("id"));
				ai.setCid(cid);
				ai.setGid(p.getInt("gid"));
				ai.setImg(p.getString("img"));
				ai.setHappened(p.getString("happen"));
				ai.setLocation(p.getString("location"));
				pics.add(ai);
			}
			GrowthAlbum album = new GrowthAlbum(cid);
			album.setName(a.getString("name"));
			album.setDate(a.getString("date"));
			album.setPicsTotal(a.getInt("pics_total"));
			album.setContributorsTotal(a.getInt("contributors_total"));
			album.setType(type);
			album.setPics(pics);
			albums.add(album);
		}

		List<Growth> growths = new ArrayList<Growth>();
		JSONArray growthArr = json.getJSONArray("growths");
		for (int i = 0; i < growthArr.length(); ++i) {
			JSONObject g = growthArr.getJSONObject(i);
			Growth growth = new Growth(cid, g.getInt("id"), g.getInt("uid"),
					g.getString("content"), g.getString("location"), g.getString("happen"),
					g.getString("publish"));
			growth.setPraiseCnt(g.getInt("praise"));
			growth.setCommentCnt(g.getInt("comment"));
			growth.setPraised(g.getInt("mypraise") > 0);
			growths.add(growth);
		}

		Result r = new Result();
		r.setData(new GrowthAlbumList(cid, albums, growths));
		return r;
	}

}
