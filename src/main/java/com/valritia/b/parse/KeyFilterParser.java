/*
 * Copies a fixed set of top-level keys, chosen at construction, from a response into a MapResult.
 */
package com.valritia.b.parse;

import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyFilterParser implements ResponseParser {

	private List<String> keys = new ArrayList<String>();

	public KeyFilterParser(String[] aKeys) {
		for (String key : aKeys) {
			keys.add(key);
		}
	}

	@Override
	public Result parse(Map aHeader, JSONObject aResponse) throws JSONException {
		if (aResponse == null) {
			return Result.createInvalid();
		}

		Map map = new HashMap();
		for (String key : keys) {
			if (aResponse.has(key)) {
				map.put(key, aResponse.get(key));
			} else {
				// Absent keys map to an empty string, so the map has an entry for every configured
				// key.
				map.put(key, "");
			}
		}
		return new MapResult(map);
	}
}
