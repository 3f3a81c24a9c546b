/*
 * Parses the user's own card, app version data, an unread count and bound identities into one
 * MapResult. The card details become a MyProfile under "mycard", with UNKNOWN field types skipped
 * and no name or history set. The "version" object becomes a VersionInfo, "unread" is kept as
 * text, and "identity" becomes ContactBinding entries under "identities". Only "person", "uid" and
 * "pid" are checked up front; the other sections throw JSONException if they are missing.
 */
package com.valritia.b.parse;

import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;
import com.valritia.model.ContactBinding;
import com.valritia.model.ContactDetail;
import com.valritia.model.ContactType;
import com.valritia.model.MyProfile;
import com.valritia.model.VersionInfo;
import com.valritia.model.enums.ContactFieldType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCardParser implements ResponseParser {

	@Override
	public Result parse(Map aHeader, JSONObject aResponse)
			throws JSONException {
		if (aResponse == null) {
			return Result.createInvalid();
		}
		if (!aResponse.has("person") || !aResponse.has("uid")
				|| !aResponse.has("pid")) {
			return Result.createInvalid();
		}
		JSONArray person = aResponse.getJSONArray("person");
		int pid = aResponse.getInt("pid");
		int uid = aResponse.getInt("uid");
		if (person == null || pid == 0 ) {
			return Result.createInvalid();
		}
		List<ContactDetail> details = new ArrayList<ContactDetail>();
		for (int i = 0; i < person.length(); i++) {
			JSONObject res = (JSONObject) person.opt(i);
			int id = res.getInt("id");
			String type = res.getString("type");
			String value = res.getString("value");
			ContactFieldType fieldType = ContactFieldType.fromName(type);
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
			}
		}
		MyProfile pro = new MyProfile(pid, uid);
		pro.setDetails(details);
		// Unlike the card parser that sets the profile as the Result's data, this one stores it
		// under a key of a MapResult.
		MapResult mr = new MapResult();
		mr.put("mycard", pro);
		JSONObject version = aResponse.getJSONObject("version");
		String ver = version.getString("android");
		String verlink = version.getString("androidLink");
		String inviteTemplate = version.getString("inviteTemplate");
		String verInfo="";
		// androidNews is optional and defaults to an empty string.
		if(version.has("androidNews"))
		verInfo = version.getString("androidNews");
		VersionInfo info=new VersionInfo();
		info.setAndroid(ver);
		info.setAndroidLink(verlink);
		info.setInviteTemplate(inviteTemplate);
		info.setAndroidNews(verInfo);
		mr.put("version", info);
		// unread is stored as a String, not parsed into a number.
		String unread = aResponse.getString("unread");
		mr.put("unread", unread);
		JSONArray idArray = aResponse.getJSONArray("identity");
		List<ContactBinding> identities=new ArrayList<>();
		for (int i = 0; i < idArray.length(); i++) {
			JSONObject res = (JSONObject) idArray.opt(i);
			String type = res.getString("type");
			String Iv = res.getString("value");
			ContactBinding id=new ContactBinding();
			// Identity types go through ContactType.fromName rather than the field-type mapping
			// used for card details, and no entry is filtered out.
			id.setType(ContactType.fromName(type));
			id.setValue(Iv);
			identities.add(id);

		}
		mr.put("identities",identities);
		return mr;
	}
}
