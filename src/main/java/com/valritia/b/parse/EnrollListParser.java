/*
 * Converts the "enrolls" array into GrowthEnrollmentItem objects returned in a MapResult under
 * "items". The array is walked from its last element to its first, so the list holds enrollments
 * in the reverse of the response order.
 */
package com.valritia.b.parse;

import com.valritia.model.GrowthEnrollmentItem;
import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析报名列表
 */
public class EnrollListParser implements ResponseParser {

    @Override
    public Result parse(Map<String, Object> reqObj, JSONObject json) throws JSONException {
        if (json == null) return Result.createInvalid();

        JSONArray jarr = json.getJSONArray("enrolls");

        if (jarr == null) return Result.createInvalid();

        List<GrowthEnrollmentItem> items = new ArrayList<GrowthEnrollmentItem>();

        for (int i = jarr.length() - 1; i >= 0; --i) {
            JSONObject jobj = (JSONObject) jarr.opt(i);

            int id = jobj.getInt("id");
            int uid = jobj.getInt("user_id");
            // Any positive "isme" marks the item as selected; zero or a negative value leaves it
            // unselected.
            int itemSlctd = jobj.getInt("isme");
            String time = jobj.getString("time");
            String name = jobj.getString("name");

            // The contact fields map by position: cellphone to category, email to subcategory,
            // employer to detail and remark to subdetail. All four are required on every entry.
            String ca = jobj.getString("cellphone");
            String subca = jobj.getString("email");
            String det = jobj.getString("employer");
            String subdet = jobj.getString("remark");

            GrowthEnrollmentItem eni = new GrowthEnrollmentItem(id, uid, time, name);
            eni.setSelected(itemSlctd > 0);
            eni.setCategory(ca);
            eni.setSubcategory(subca);
            eni.setDetail(det);
            eni.setSubdetail(subdet);

            items.add(eni);

        }

        MapResult r = new MapResult();
        r.put("items", items);

        return r;
    }

}
