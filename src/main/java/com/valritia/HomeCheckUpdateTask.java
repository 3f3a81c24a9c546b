/*
 * Checks in the background whether the circle member list has changed since its last request time.
 * It returns 1 when it has and 0 otherwise.
 */
package com.valritia;

import com.valritia.db.DbManager;
import com.valritia.model.CircleMemberList;
import com.valritia.model.SyncState;
import com.valritia.model.UserPrefs;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class HomeCheckUpdateTask extends AsyncCallbackTask {

	final HomeActivity activity;

	HomeCheckUpdateTask(HomeActivity activity) {
		this.activity = activity;
	}

	protected Integer checkUpdate(Void... params) {
		CircleMemberList memberList = new CircleMemberList(
				activity.currentUserId);
		memberList.load(DbManager.getDatabase(1));
		Result result = memberList.loadMembersSince(memberList
				.getLastReqTime());
		// Only a successful request that leaves the list in the UPDATE state saves the list and
		// writes the new member count into the stored user summary. A failed request, or any other
		// state, returns 0.
		if (result.isSuccess() && memberList.getState() == SyncState.UPDATE) {
			memberList.save(DbManager.getDatabase(2));
			activity.circleSummary.setMemberCount(memberList.getMemberCount()); 
			UserPrefs.setUser(String.valueOf(activity.currentUserId),
					activity.circleSummary);
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return checkUpdate((Void[]) params);
	}
}
