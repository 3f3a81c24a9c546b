/*
 * Shared contract for turning a response's header map and JSON body into a Result.
 */
package com.valritia.b.parse;

import com.valritia.b.result.Result;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface ResponseParser {
	public Result parse(Map<String, Object> aHeader, JSONObject aResponse) throws JSONException;
}
