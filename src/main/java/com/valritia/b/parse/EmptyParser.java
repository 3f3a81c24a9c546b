/*
 * Treats any non-null response as success without reading it, returning an empty SimpleResult;
 * only a null body gives an invalid one.
 */
package com.valritia.b.parse;

import com.valritia.b.result.Result;
import com.valritia.b.result.SimpleResult;

import java.util.Map;

import org.json.JSONObject;

public class EmptyParser implements ResponseParser {

	public EmptyParser() {
	}
	
	@Override
	public Result parse(Map aHeader, JSONObject aResponse){
		if (aResponse == null) {
			return Result.createInvalid();
		}
		
		return new SimpleResult();
	}
}
