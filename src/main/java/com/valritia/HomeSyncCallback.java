/*
 * Handles the home sync result. It first posts message 0 so the handler lowers the pending request
 * count. On failure, it schedules message -1 after 100 ms, but only when the token is invalid.
 */
package com.valritia;

import com.valritia.db.DbManager;
import com.valritia.model.UserPrefs;
import com.valritia.model.VersionInfo;
import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;
import com.valritia.model.enums.ErrorCode;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.PrefsHelper;

import java.util.List;

class HomeSyncCallback extends TaskCallback {

	final HomeActivity activity;

	HomeSyncCallback(HomeActivity activity, AsyncCallbackTask task) {
		super(task);
		this.activity = activity;
	}

	public void onSyncResult(Result result) {
		activity.handler.sendEmptyMessage(0);
		if (!result.isSuccess()) {
			if (result.getError() == ErrorCode.TOKEN_INVALID) {
				activity.handler.sendEmptyMessageDelayed(-1, 100);
			}
		} else {
			// On success, the user is saved and reloaded and the avatar is refreshed. Then the
			// identities, version, invite template and unread marker are stored before the badge
			// is redrawn.
			MapResult r = (MapResult) result;
			activity.currentUser.save(DbManager.getDatabase(2));
			activity.currentUser
					.refresh(DbManager.getDatabase(2));
			activity.updateAvatar();
			List list = (List) r.getValue("identities");

			UserPrefs.setIdList(activity.currentUserId, list);
			// The invite template is read from this version object, so the version value must be
			// present in a successful result.
			activity.lastTipDate = (VersionInfo) r.getValue("version");
			PrefsHelper.putString("inviteTemplate",
					activity.lastTipDate.getTemplate());
			String unreadStr = (String) r.getValue("unread");
			activity.circleSummary.setUnread(unreadStr);
			UserPrefs.setUser(String.valueOf(activity.currentUserId),
					activity.circleSummary);
			activity.updateNewBadge();
		}

	}

	@Override
	public void onResult(Object result) {
		onSyncResult((Result) result);
	}
}
