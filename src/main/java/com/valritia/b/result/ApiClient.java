package com.valritia.b.result;

import com.valritia.b.parse.ResponseParser;
import com.valritia.model.UserPrefs;
import com.valritia.model.enums.Status;
import com.valritia.util.HttpUrlHelper;
import com.valritia.util.ServerUrls;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: ApiClient<br/>
 * Sends one request to the server (ServerUrls.apiUrl + path) and turns the answer into a Result.
 * The session (uid as a String, token) is added to the params map, which also goes to the parser.
 * Answer envelope: {"status":"SUCC","data":{...}} or {"status":"FAIL","error":"<ErrorCode name>"};
 * the parser gets the data object.
 */
public class ApiClient {

	public static Result get(String path, Map params, ResponseParser parser) {
		addSession(params);
		String body = HttpUrlHelper.getMapFromUrl(params, path, ServerUrls.apiUrl);
		return toResult(body, params, parser);
	}

	public static Result post(String path, Map params, ResponseParser parser) {
		addSession(params);
		String body = HttpUrlHelper.postMapToUrl(params, path, ServerUrls.apiUrl);
		return toResult(body, params, parser);
	}

	/**
	 * Requests whose callers do not name a method go as a form POST.
	 */
	public static Result request(String path, Map params, ResponseParser parser) {
		return post(path, params, parser);
	}

	/**
	 * Multipart POST; the file part is left out when the file does not exist.
	 */
	public static Result upload(String path, Map args, File file, String fieldName, ResponseParser parser) {
		addSession(args);
		String body = HttpUrlHelper.uploadPicToPath(ServerUrls.apiUrl, path, args, file, fieldName);
		return toResult(body, args, parser);
	}

	/**
	 * A uid the caller put in itself (ContactBinding.sendAuthCode sends its bind ticket under
	 * "uid") is kept; the server knows the session by its token.
	 */
	private static void addSession(Map params) {
		if (!params.containsKey("uid")) {
			params.put("uid", UserPrefs.getUid());
		}
		params.put("token", UserPrefs.getToken());
	}

	private static Result toResult(String body, Map params, ResponseParser parser) {
		// No answer at all (network error, non-200 status).
		if (body == null || body.length() == 0) {
			return Result.createUnknownFailure();
		}
		try {
			JSONObject json = new JSONObject(body);
			if (!Status.SUCC.name().equals(json.getString("status"))) {
				Result res = new Result();
				res.setStatus(Status.FAIL);
				res.setError(json.optString("error", null));
				return res;
			}
			return parser.parse(params, json.getJSONObject("data"));
		} catch (JSONException e) {
			return Result.createInvalid();
		}
	}
}
