/*
 * Collects the entries of the "reads" array into GrowthReadItem objects and returns them as a list
 * under "items" in a MapResult.
 */
package com.valritia.b.parse;

import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;
import com.valritia.model.GrowthReadItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadsParser implements ResponseParser {
	@Override
	public Result parse(Map aHeader, JSONObject aResponse)
			throws JSONException {
		if (aResponse == null) {
			return Result.createInvalid();
		}
		JSONArray reads = aResponse.getJSONArray("reads");
		if (reads == null) {
			return Result.createInvalid();
		}
		List<GrowthReadItem> list = new ArrayList<GrowthReadItem>();
		// Iterates from the last entry to the first, so the list reverses the response order: for
		// three reads it holds entries 2, 1, 0.
		for (int i = reads.length() - 1; i >= 0; i--) {
			JSONObject v = (JSONObject) reads.opt(i);
			int id = v.getInt("id");
			int pid = v.getInt("user_id");
			String time = v.getString("time");
			GrowthReadItem read = new GrowthReadItem(id, pid, time);
			list.add(read);
		}

		MapResult mr = new MapResult();
		mr.put("items", list);
		return mr;
	}
}
