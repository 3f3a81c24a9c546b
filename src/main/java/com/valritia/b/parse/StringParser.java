/*
 * Extracts the string stored under a key fixed at construction and wraps it in a StringResult.
 */
package com.valritia.b.parse;

import com.valritia.b.result.Result;
import com.valritia.b.result.StringResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StringParser implements ResponseParser {

	private String key = "";

	public StringParser(String aKey) {
		key = aKey;
	}

	@Override
	public Result parse(Map aHeader, JSONObject aResponse) throws JSONException {
		if (aResponse == null) {
			return Result.createInvalid();
		}
		// A missing key throws JSONException rather than giving an invalid result.
		String str = aResponse.getString(key);
		if(str == null){
			return Result.createInvalid();
		}
		StringResult sr = new StringResult(str);
		return sr;
	}
}
