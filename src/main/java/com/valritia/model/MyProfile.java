/*
 * The signed-in user's own member card. It always passes 0 as the first Member argument.
 * refreshDetail pulls the server card and merges it, and editProfile uploads changed fields plus
 * an avatar file.
 */
package com.valritia.model;

import com.valritia.b.parse.FinalCardParser;
import com.valritia.b.parse.MyCardParser;
import com.valritia.b.result.ApiClient;
import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;

public class MyProfile extends Member {

	public MyProfile() {
		super(0);
	}

	public MyProfile(int id, int groupId) {
		super(0, id, groupId);
	}

	public Result refreshDetail() {
		Result res;
		MyCardParser package_parser = new MyCardParser();
		HashMap<String,Object> args = new HashMap<>();
		res = ApiClient.get("/people/imyDetail", args, package_parser);
		if (res.isSuccess()) {
			MapResult m = (MapResult)res;
			MyProfile f = (MyProfile) m.getValue("mycard");
			// The id is copied even when updateFrom reports no change.
			this.setId(f.getId());
			// A change clears the modified flag and marks UPDATE, so a later save writes it.
			if (this.updateFrom(f)) {
				this.setModified(false);
				this.setState(SyncState.UPDATE);
			}
		}
		return res;
	}

	@Override
	public Result editProfile(Member orig, String imgPath) {
		Result res;
		JSONArray jarray = this.buildChanges(orig);
		// imgPath must not be null, since new File(null) throws. Any nonempty path is sent as the
		// avatar file even when no field changed.
		if ((jarray.length() == 0) && "".equals(imgPath)) {
			res = Result.createInvalid(); // no need to upload...

		} else {
			File f = new File(imgPath);
			FinalCardParser current_parser = new FinalCardParser();
			HashMap<String,Object> args = new HashMap<>();
			args.put("person", jarray.toString());
			res = ApiClient.upload("/people/imyEdit", args, f, "avatar",
					current_parser);
			if (res.isSuccess()) {
				((Member) res.getData()).setModified(false);
			}
		}
		return res;
	}
	

}
