/*
 * Builds a Member from a user profile response. The "final" object supplies identity, names, state
 * and optional profile fields; its "details" array becomes ContactDetail entries; the top-level
 * "amendments" array becomes HistoryItems. The circle id comes from ctx under "cid", and "urlbase"
 * is prefixed to avatar paths. The finished Member is returned as the data of a plain Result,
 * while a null object gives an invalid Result.
 */
package com.valritia.b.parse;

import android.annotation.SuppressLint;

import com.valritia.model.ContactDetail;
import com.valritia.model.HistoryItem;
import com.valritia.model.Member;
import com.valritia.model.enums.ContactFieldType;
import com.valritia.model.enums.MemberStatus;
import com.valritia.b.result.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserParser implements ResponseParser {

    @Override
    @SuppressLint("NewApi")
    public Result parse(Map ctx, JSONObject object) throws JSONException {
        Result ret = null;
        if (null == object) {
            ret = Result.createInvalid();
        } else {
            // ctx must hold "cid" as an Integer, which is unboxed here.
            int cid = (Integer) ctx.get("cid");
            // This top-level uid is stamped on every detail and amendment, while the Member itself
            // is built from the "uid" inside "final"; the two are read separately.
            int uid = object.getInt("uid");
            String urlbase = object.getString("urlbase");

            JSONObject f = (JSONObject) object.get("final");
            int pid = f.getInt("pid");
            int id = f.getInt("uid");
            String name = f.getString("name");
            String py = f.getString("py");
            String jp = f.getString("jp");
            String state = f.getString("state");
            String ic = f.getString("ic");
            String join_time = f.getString("time");

            Member m = new Member(cid, pid, id);
            m.setName(name);
            // py and jp are stored lowercased whatever case the response uses.
            m.setPy(py.toLowerCase());
            m.setJp(jp.toLowerCase());
            m.setState(MemberStatus.fromValue(state));
            m.setTime(join_time);
            m.setIc(ic);

            // 是否为圈子管理员 0 否 1是
            if (f.has("ismanager")) {
                // Only 1 marks a manager; any other number sets false, and a missing key leaves
                // the flag untouched.
                int is = f.getInt("ismanager");
                m.setManager(is == 1);
            }

            // 账号邮箱
            if (f.has("account_email")) {
                m.setAccountEmail(f.getString("account_email"));
            }
            // 手机号码
            if (f.has("cellphone")) {
                m.setCellphone(f.getString("cellphone"));
            }

            if (f.has("avatar")) {
                // The avatar is trimmed and prefixed only when non-empty: urlbase "img/" with "
                // u1.png " gives "img/u1.png", and a blank avatar leaves it unset.
                String avatar = f.getString("avatar").trim();
                if (!avatar.isEmpty()) {
                    avatar = urlbase + avatar;
                    m.setAvatar(avatar);
                }
            }

            if (f.has("employer")) {
                m.setEmployer(f.getString("employer"));
            }
            if (f.has("location")) {
                m.setLocation(f.getString("location"));
            }

            JSONArray d = f.getJSONArray("details");
            List<ContactDetail> details = new ArrayList<ContactDetail>();
            for (int i = 0; i < d.length(); ++i) {
                JSONObject o = (JSONObject) d.opt(i);
                int o_id = o.getInt("id");
                String t = o.getString("t");
                String v = o.getString("v");
                ContactFieldType type = ContactFieldType.fromValue(t);
                // Details whose type maps to UNKNOWN are dropped rather than stored.
                if (type == ContactFieldType.UNKNOWN) {
                    continue;
                }
                if (type == ContactFieldType.D_AVATAR) {
                    // Avatar details get the urlbase prefix without trimming and even when empty,
                    // unlike the member avatar above.
                    v = urlbase + v;
                }
                ContactDetail detail = new ContactDetail(o_id, cid, pid, uid, type, v);
                // start and end are optional and are set only when present.
                if (o.has("start")) {
                    String start = o.getString("start");
                    detail.setStart(start);
                }
                if (o.has("end")) {
                    String end = o.getString("end");
                    detail.setEnd(end);
                }

                details.add(detail);
            }
            m.setDetails(details);

            JSONArray amendmentsJson = object.getJSONArray("amendments");
            List<HistoryItem> amendments = new ArrayList<HistoryItem>();
            for (int i = 0; i < amendmentsJson.length(); ++i) {
                JSONObject o = (JSONObject) amendmentsJson.opt(i);
                int o_id = o.getInt("id");
                String operation = o.getString("operation");
                String detail = o.getString("detail");
                ContactFieldType type = ContactFieldType.fromValue(o.getString("type"));
                // Amendments use the four-argument HistoryItem constructor, so unlike
                // AmendmentParser no user_id or time is read; the uid is set separately below.
                HistoryItem ht = new HistoryItem(o_id, type, operation, detail);
                ht.setUid(uid);
                amendments.add(ht);
            }
            m.setAmendments(amendments);

            Result rs = new Result();
            rs.setData(m);

            ret = rs;
        }

        return ret;
    }

}
