/*
 * Copies every element of the JSON array stored under the key given at construction into an
 * ArrayResult, or returns an invalid Result when the object is null.
 */
package com.valritia.b.parse;

import com.valritia.b.result.ArrayResult;
import com.valritia.b.result.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonListParser implements ResponseParser {

    private String key = "";

    public JsonListParser(String key) {
        this.key = key;
    }

    @Override
    public Result parse(Map ctx, JSONObject object) throws JSONException {
        Result ret = null;
        if (null == object) {
            ret = Result.createInvalid();
        } else {
            JSONArray list = object.getJSONArray(key);
            if (null != list) {
                List<Object> ids = new ArrayList<Object>();
                for (int i = 0; i < list.length(); ++i) {
                    // opt keeps each element as its JSON type, so nested objects, strings and
                    // numbers pass through without conversion.
                    Object o = list.opt(i);
                    ids.add(o);
                }
                ret = new ArrayResult(ids);
            } else {
                ret = Result.createInvalid();
            }
        }

        return ret;
    }

}
