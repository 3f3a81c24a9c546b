/*
 * On a successful result, first stores the "identities" list for the activity's userId through
 * UserPrefs, then refreshes the account list and broadcasts a user refresh. Failures are ignored
 * without any feedback.
 */
package com.valritia.activity;

import com.valritia.model.UserPrefs;
import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;

import java.util.List;

class AccountIdentitiesCallback extends TaskCallback {
	final AccountActivity activity;

	AccountIdentitiesCallback(AccountActivity activity, AsyncCallbackTask task) {
		super(task);
		this.activity = activity;
	}

	public void handleResult(Result result) {
		if (result.isSuccess()) {
			List identities = (List) ((MapResult) result)
					.getValue("identities");
			UserPrefs.setIdList(this.activity.userId, identities);
			this.activity.refreshAccounts();
			this.activity.broadcastUserRefresh();
		}
	}

	@Override
	public void onResult(Object result) {
		handleResult((Result) result);
	}
}
