/*
 * Handles the exit-status result for a CircleHomeFragment. It dismisses the loading dialog, and
 * only for ExitStatus.NONE it marks the circle DEL, saves it through database handle 2 and
 * broadcasts the circle id with the exit action. The host activity is finished with its animation
 * for every status.
 */
package com.valritia.tab.fragment;

import android.content.Intent;

import com.valritia.db.DbManager;
import com.valritia.model.SyncState;
import com.valritia.model.enums.ExitStatus;
import com.valritia.task.ResultListener;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;

class ExitCircleListener implements ResultListener {
	final CircleHomeFragment activity;

	ExitCircleListener(CircleHomeFragment fragment) {
		activity = fragment;
	}

	public void onExitResult(ExitStatus exitStatus) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		if (ExitStatus.NONE == exitStatus) {
			activity.circle.setState(SyncState.DEL);
			activity.circle.save(DbManager.getDatabase(2));

			Intent intent = new Intent();
            intent.setAction("com.valritia.exitCircle");
            intent.putExtra("cid", activity.circleId);
            BroadcastUtil.sendBroadcast(activity.getActivity(), intent);
		}
		activity.getActivity().finish();
		ActivityUtil.animateFinish(activity.getActivity());
	}

	@Override
	public void onResult(Object exitStatus) {
		// The result passed in must be an ExitStatus.
		onExitResult((ExitStatus)exitStatus);
	}
}
