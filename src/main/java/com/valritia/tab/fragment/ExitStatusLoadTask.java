/*
 * Background task that checks a member's exit status for CircleHomeFragment.
 */
package com.valritia.tab.fragment;

import com.valritia.model.Member;
import com.valritia.model.enums.ExitStatus;
import com.valritia.task.AsyncCallbackTask;

class ExitStatusLoadTask extends AsyncCallbackTask {
	final CircleHomeFragment activity;

	ExitStatusLoadTask(CircleHomeFragment fragment) {
		activity = fragment;
	}

	protected ExitStatus loadStatus(Member... members) {
		return members[0].checkExitStatus();
	}

	@Override
	protected Object doInBackground(Object... members) {
		// The cast needs the argument array itself to be a Member[] with at least one member; only
		// the first member is checked.
		return loadStatus((Member[])members);
	}
}
