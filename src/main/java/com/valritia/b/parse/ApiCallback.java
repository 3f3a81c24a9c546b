package com.valritia.b.parse;

import com.valritia.b.result.Result;
import com.valritia.model.CircleDynamic;
import com.valritia.model.DynamicList;
import com.valritia.model.enums.DynamicTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser of /news/ilist: the dynamics of one circle. The request params give the circle ("cid",
 * Integer) and the list ("type": "verify" for the verify list, else the main list). The result
 * data is a DynamicList holding the dynamics and the server's total.
 */
public class ApiCallback implements ResponseParser {

    @Override
    public Result parse(Map ctx, JSONObject object) throws JSONException {
        if (null == object) {
            return Result.createInvalid();
        }
        int cid = (Integer) ctx.get("cid");
        boolean verify = "verify".equals(ctx.get("type"));

        int total = object.getInt("total");
        JSONArray news = object.getJSONArray("news");
        List<CircleDynamic> dynamics = new ArrayList<CircleDynamic>();
        for (int i = 0; i < news.length(); ++i) {
            JSONObject o = news.getJSONObject(i);
            CircleDynamic dynamic = new CircleDynamic(cid, o.getInt("id"), verify);
            dynamic.setUid1(o.getInt("uid1"));
            dynamic.setUid2(o.getInt("uid2"));
            dynamic.setPid2(o.getInt("pid2"));
            dynamic.setType(DynamicTypes.fromString(o.getString("type")));
            dynamic.setContent(o.getString("content"));
            dynamic.setDetail(o.getString("detail"));
            dynamic.setTime(o.getString("time"));
            dynamic.setNeedApproved(o.getInt("needApproved") > 0);
            dynamic.setIsPassed(o.getInt("isPassed"));
            dynamic.setFirst(o.getInt("isFirst") > 0);
            dynamics.add(dynamic);
        }

        DynamicList list = new DynamicList(cid, verify);
        list.setDynamics(dynamics);
        list.setTotal(total);
        Result ret = new Result();
        ret.setData(list);
        return ret;
    }
}
