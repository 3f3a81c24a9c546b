/*
 * Static calls for account endpoints. Each builds an argument map, picks a parser and returns the
 * ApiClient result as is, except checkVersion, which adds a VersionInfo to the result.
 */
package com.valritia.model;

import android.text.TextUtils;

import com.valritia.b.parse.EmptyParser;
import com.valritia.b.parse.KeyFilterParser;
import com.valritia.b.result.ApiClient;
import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;
import com.valritia.util.ActivityUtil;

import java.util.HashMap;

public class UserApi {

	public static Result logout() {
		Result result;
		EmptyParser package_parser = new EmptyParser();
		result = ApiClient.get("/users/ilogout", new HashMap<String, Object>(), package_parser);
		return result;
	}

	public static Result sendFeedback(String content) {
		Result res;
		EmptyParser package_parser = new EmptyParser();
		HashMap<String,Object> args = new HashMap<>();
		args.put("content", content);
		// The device description from ActivityUtil is sent along with the feedback text.
		args.put("device", ActivityUtil.getDevice());
		res = ApiClient.get("/feedbacks/icommit", args, package_parser);
		return res;
	}

	public static Result registerClient(String chid, String uid) {
		Result res;
		EmptyParser package_parser = new EmptyParser();
		HashMap<String,Object> args = new HashMap<>();
		args.put("os", ActivityUtil.getOs());
		args.put("channel_id", chid);
		args.put("user_id", uid);
		res = ApiClient.get("/users/iclient2", args, package_parser);
		return res;
	}

	public static Result login(String cellphone, String email, String password,
			String version) {
		Result res;
		// The parser keeps only these three keys from the login response.
		String[] ukey = { "uid", "token", "change_device" };

		KeyFilterParser package_parser = new KeyFilterParser(ukey);
		HashMap<String, Object> args = new HashMap<>();
		// Both keys are always sent, empty by default. A nonempty cellphone wins over email, and
		// if both are empty both stay "".
		args.put("cellphone", "");
		args.put("email", "");
		if (!TextUtils.isEmpty(cellphone)) {
			args.put("cellphone", cellphone);
		} else if (!TextUtils.isEmpty(email)) {
			args.put("email", email);
		}
		args.put("passwd", password);
		args.put("device", ActivityUtil.getDevice());
		args.put("os", ActivityUtil.getOs());
		args.put("version", version);
		res = ApiClient.post("/users/ilogin2", args, package_parser);
		return res;
	}

	public static Result checkVersion() {
		Result res;
		String[] ukey = { "android", "androidLink", "inviteTemplate","androidNews" };

		KeyFilterParser package_parser = new KeyFilterParser(ukey);
		HashMap<String, Object> args = new HashMap<>();

		res = ApiClient.get("/users/inewVersion", args, package_parser);
		// The three main fields are cast and set directly; androidNews is set only when the key is
		// present.
		if (res.isSuccess()) {
			MapResult m = (MapResult) res;
			VersionInfo vi = new VersionInfo();
			vi.setAndroid((String) m.getValue("android"));
			vi.setAndroidLink((String) m.getValue("androidLink"));
			vi.setInviteTemplate((String) m.getValue("inviteTemplate"));
			if (m.containsKey("androidNews"))
				vi.setAndroidNews((String) m.getValue("androidNews"));
			// The VersionInfo goes into the same result under "version", so callers read it from
			// there.
			m.put("version", vi);

		}
		return res;
	}


}
