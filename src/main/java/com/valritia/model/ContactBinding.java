/*
 * Represents one contact binding as a type and value pair. It turns lists of bindings into a
 * comma-separated TYPE:value string and back. It also sends the three server requests of a binding
 * flow. requestBind, sendAuthCode and confirmBind each send the email, or the cellphone when the
 * email is empty, and never both. requestBind's parser reads a rid field, and confirmBind takes
 * that rid together with an auth code. join and parse use the item format that toString produces.
 */
package com.valritia.model;

import android.text.TextUtils;

import com.valritia.b.parse.EmptyParser;
import com.valritia.b.parse.StringParser;
import com.valritia.b.result.ApiClient;
import com.valritia.b.result.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactBinding {
	/**
	 * Defaults to UKNOWN so a binding built without setType still prints a type in toString.
	 */
	private ContactType type = ContactType.UKNOWN;
	private String value;

	public static Result requestBind(String cellphone, String email) {
		StringParser parser = new StringParser("rid");
		Map params = new HashMap();
		// A non-empty email wins and the cellphone argument is ignored; a null or empty email
		// sends the cellphone, even if that is null too.
		if (TextUtils.isEmpty(email)) {
			params.put("cellphone", cellphone);
		} else {
			params.put("email", email);
		}
		return ApiClient
				.request("/users/ibind",
						params, parser);

	}

	public static Result sendAuthCode(String cellphone, String email,
			String uid) {
		EmptyParser emptyParser = new EmptyParser();
		Map params = new HashMap();
		params.put("uid", uid);
		params.put("type", "bind");
		// Same email-over-cellphone rule as requestBind, so both requests identify the same
		// contact when given the same arguments.
		if (TextUtils.isEmpty(email)) {
			params.put("cellphone", cellphone);
		} else {
			params.put("email", email);
		}

		return ApiClient
				.request("/users/isendAuthCode",
						params, emptyParser);
	}

	public static Result confirmBind(String cellphone, String email,
			String authCode, String rid) {
		EmptyParser emptyParser = new EmptyParser();
		Map params = new HashMap();
		params.put("rid", rid);
		params.put("auth_code", authCode);
		if (TextUtils.isEmpty(email)) {
			params.put("cellphone", cellphone);
		} else {
			params.put("email", email);
		}

		return ApiClient.request("/users/isetBind", params,
				emptyParser);

	}

	/**
	 * Joins each binding's toString with commas and no trailing separator; an empty list gives an
	 * empty string. Example: EMAIL:a and WEIBO:b give EMAIL:a,WEIBO:b.
	 */
	public static String join(List bindings) {
		StringBuffer sb = new StringBuffer();
		// Unchecked cast, so an element that is not a ContactBinding throws ClassCastException
		// here.
		for (ContactBinding binding : (List<ContactBinding>) bindings) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(binding.toString());
		}
		return sb.toString();
	}

	/**
	 * @param s
	 *            coded string EMAIL:user@mail.example,WEIBO:someone,...
	 * @param bindings
	 *            store result
	 */

	public static void parse(String s, List bindings) {
		// Null or empty input adds nothing; results are appended, so entries already in the list
		// stay.
		if (s != null && !s.isEmpty()) {
			String bindType;
			String bindValue;
			for (String item : s.split(",")) {
				if (item.length() == 0) {
					continue;
				}
				// Items that do not split into exactly two parts are skipped, so a value
				// containing a colon, or WEIBO and WEIBO: with no value, are dropped. Example:
				// EMAIL:a,,WEIBO yields one binding.
				String[] binding = item.split(":");
				if (2 != binding.length) {
					continue;
				}
				bindType = binding[0];
				bindValue = binding[1];
				ContactBinding cb = new ContactBinding();
				cb.setType(ContactType.fromName(bindType));
				cb.setValue(bindValue);
				bindings.add(cb);
			}
		}
	}

	public ContactType getType() {
		return type;
	}

	public void setType(ContactType type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Produces the TYPE:value item that parse reads back; a null value prints as null.
		return sb.append(type).append(":").append(value).toString();
	}
}
