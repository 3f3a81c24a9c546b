/*
 * Builds a MyProfile from a card response, taking detail entries from "final" and amendment
 * history from "amendments", tied together by the top-level "pid" and "uid". The profile's name
 * comes from a name detail, and the finished profile is the data of a plain Result.
 */
package com.valritia.b.parse;

import com.valritia.b.result.Result;
import com.valritia.model.ContactDetail;
import com.valritia.model.HistoryItem;
import com.valritia.model.MyProfile;
import com.valritia.model.enums.ContactFieldType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinalCardParser implements ResponseParser {

	@Override
	public Result parse(Map aHeader, JSONObject aResponse)
			throws JSONException {
		if (aResponse == null) {
			return Result.createInvalid();
		}
		// A missing "final", "uid" or "pid" gives an invalid result, but "amendments" is not
		// checked here, so a missing one throws JSONException.
		if (!aResponse.has("final") || !aResponse.has("uid")
				|| !aResponse.has("pid")) {
			return Result.createInvalid();
		}
		JSONArray person = aResponse.getJSONArray("final");
		int pid = aResponse.getInt("pid");
		int uid = aResponse.getInt("uid");
		// A pid of zero also counts as no card.
		if (person == null || pid == 0 ) {
			return Result.createInvalid();
		}
		List<ContactDetail> details = new ArrayList<ContactDetail>();
		String name = "";
		for (int i = 0; i < person.length(); i++) {
			JSONObject res = (JSONObject) person.opt(i);
			int id = res.getInt("id");
			String type = res.getString("type");
			String value = res.getString("value");
			ContactFieldType fieldType = ContactFieldType.fromName(type);
			// Entries with an unrecognised type are dropped, and start, end and remark stay unset
			// when absent. If there are several name entries the last one wins, and with none the
			// name stays empty.
			if (fieldType != ContactFieldType.UNKNOWN) {
				ContactDetail detail = new ContactDetail(id, 0, pid, uid,
						fieldType, value);

				if (res.has("start"))
					detail.setStart(res.getString("start"));
				if (res.has("end"))
					detail.setEnd(res.getString("end"));
				if (res.has("remark"))
					detail.setRemark(res.getString("remark"));
				details.add(detail);
				// The card has no name of its own: it is the name detail's value.
				if (fieldType == ContactFieldType.D_NAME)
					name = value;
			}
		}

		JSONArray amendments = aResponse.getJSONArray("amendments");
		List<HistoryItem> items = new ArrayList<HistoryItem>();
		for (int i = 0; i < amendments.length(); i++) {
			JSONObject res = (JSONObject) amendments.opt(i);
			int id = res.getInt("id");
			String operation = res.getString("operation");
			String detail = res.getString("detail");
			// Amendment types are kept even when they map to UNKNOWN, unlike detail entries.
			ContactFieldType fieldType = ContactFieldType.fromName(res
					.getString("type"));
			HistoryItem item = new HistoryItem(id, fieldType, operation, detail);
			// Entries are not read for a uid, so each history item takes the response's uid.
			item.setUid(uid);
			items.add(item);
		}
		MyProfile pro = new MyProfile(pid, uid);
		pro.setName(name);
		pro.setDetails(details);
		pro.setHistory(items);
		Result result = new Result();
		result.setData(pro);
		return result;
	}
}
