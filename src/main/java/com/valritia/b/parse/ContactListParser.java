/*
 * Parses a contact directory response into a CircleMemberList for the circle id taken from the
 * request's "uid" string. Full entries in "pcontacts" become DetailStore records with profile
 * fields, typed detail rows and avatar URLs formed by prefixing "urlbase". Entries in "ccontacts"
 * are bare ids appended after them. The earliest and latest entry times are tracked and stored on
 * the list together with the server's "current" value.
 */
package com.valritia.b.parse;

import com.valritia.model.CircleMemberList;
import com.valritia.model.ContactDetail;
import com.valritia.model.DetailStore;
import com.valritia.model.enums.ContactFieldType;
import com.valritia.b.result.Result;
import com.valritia.util.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析电话录信息
 */
public class ContactListParser implements ResponseParser {

    @Override
    public Result parse(Map<String, Object> reqObj, JSONObject json) throws JSONException {
        if (json == null) return Result.createInvalid();

        // "uid" must be a String in the request map; Integer.parseInt throws NumberFormatException
        // on text that is not a number.
        final int cId = Integer.parseInt((String) reqObj.get("uid"));
        final int count = json.getInt("total");
        final String h = json.getString("urlbase");
        final int time = json.getInt("current");

        JSONArray pinArr = json.getJSONArray("pcontacts");
        JSONArray chkArr = json.getJSONArray("ccontacts");

        if (pinArr == null || chkArr == null) return Result.createInvalid();

        List<DetailStore> ms = new ArrayList<DetailStore>();

        long minModTime = 0, maxModTime = 0;

        /*
         * 解析json
         */
        for (int i = 0; i < pinArr.length(); ++i) {
            JSONObject jsonO = (JSONObject) pinArr.opt(i);
            int su = jsonO.getInt("uid");
            String n = jsonO.getString("name");
            String p = jsonO.getString("py");
            String j = jsonO.getString("jp");
            String t = jsonO.getString("time");

            DetailStore m = new DetailStore();

            m.setUserId(su);
            m.setName(n);
            // The py and jp values are stored lower-cased; the display name keeps its case.
            m.setPinyin(p.toLowerCase());
            m.setJianpin(j.toLowerCase());
            m.setTime(t);

            if (jsonO.has("account_email"))
                m.setEmail(jsonO.getString("account_email"));

            if (jsonO.has("cellphone"))
                m.setPhone(jsonO.getString("cellphone"));

            if (jsonO.has("avatar")) {
                // The path is trimmed, and a blank one leaves the avatar unset instead of storing
                // urlbase alone. For example, urlbase "H" and avatar " a.png " give "Ha.png".
                String aPath = jsonO.getString("avatar").trim();
                if (!aPath.isEmpty()) m.setAvatar(h + aPath);
            }

            if (jsonO.has("employer"))
                m.setEmployer(jsonO.getString("employer"));

            if (jsonO.has("location"))
                m.setLocation(jsonO.getString("location"));

            long modTime = DateUtils.parseDateTimeSeconds(t);

            // A zero bound means none seen yet, so the first entry sets both. Times parsing to
            // 300, 100, 200 give min 100 and max 300, and an empty pcontacts leaves both at 0.
            if (maxModTime == 0 || modTime > maxModTime) maxModTime = modTime;

            if (minModTime == 0 || modTime < minModTime) minModTime = modTime;

            /*
             * 详细信息
             */
            JSONArray dArr = jsonO.getJSONArray("details");
            List<ContactDetail> ds = new ArrayList<ContactDetail>();

            ContactDetail d;
            ContactFieldType t2;

            for (int k = 0; k < dArr.length(); ++k) {
                JSONObject det = (JSONObject) dArr.opt(k);
                int did = det.getInt("id");
                String tag = det.getString("t");
                String v = det.getString("v");

                t2 = ContactFieldType.fromString(tag);
                // Detail rows whose "t" tag maps to UNKNOWN are dropped, and the rest keep their
                // response order.
                if (t2 == ContactFieldType.UNKNOWN) continue;

                // Detail avatar values are prefixed with urlbase as they are, without the trim and
                // blank check applied to the profile avatar.
                if (t2 == ContactFieldType.D_AVATAR) v = h + v;

                d = new ContactDetail(did, 0, 0, su, t2, v);

                if (det.has("start")) d.setStart(det.getString("start"));
                if (det.has("end")) d.setEnd(det.getString("end"));

                ds.add(d);
            }

            m.setDetails(ds);

            ms.add(m);
        }

        /*
         * 仅含ID的联系人
         */
        for (int i = 0; i < chkArr.length(); ++i) {
            DetailStore m = new DetailStore();
            // Each ccontacts element must be a numeric string. These members carry only a user id
            // and do not affect the min/max times.
            m.setUserId(Integer.parseInt((String) chkArr.opt(i)));
            ms.add(m);
        }

        CircleMemberList ml = new CircleMemberList(cId);
        ml.setMembers(ms);
        ml.setTotalCount(count);
        ml.setMinModTime(minModTime);
        ml.setMaxModTime(maxModTime);
        ml.setLastReqTime(time);

        Result r = new Result();
        r.setData(ml);

        return r;
    }

}
