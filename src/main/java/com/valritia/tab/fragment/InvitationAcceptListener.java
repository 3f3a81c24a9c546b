/*
 * Applies the result of accepting a circle invitation in CircleHomeFragment. On success it sets
 * the new member status on both the user's own member and the circle, saves both through database
 * handle 2, hides the invitation stub, refreshes the UI and broadcasts the acceptance and a
 * member-list refresh. It then informs the user and, if the reloaded self member matches the
 * fragment's memberQuery, opens InvitationInfoActivity. On failure only the dialog is dismissed.
 */
package com.valritia.tab.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.valritia.InvitationInfoActivity;
import com.valritia.db.DbManager;
import com.valritia.model.SyncState;
import com.valritia.model.enums.MemberStatus;
import com.valritia.b.result.Result;
import com.valritia.b.result.StringResult;
import com.valritia.task.ResultListener;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;
import com.valritia.util.DialogUtils;

class InvitationAcceptListener implements ResultListener {
	final CircleHomeFragment activity;

	InvitationAcceptListener(CircleHomeFragment fragment) {
		activity = fragment;
	}

	public void onInviteAccepted(Result result) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		if (result.isSuccess()) {
			// getData3 must hold an integer: a count above 0, such as 2, gives STATUS_VERIFIED,
			// while 0 gives STATUS_ENTER_AND_VERIFYING.
			int giveupPermissionCount = Integer
					.parseInt(((StringResult) result).getData3());
			activity.circleStatus = giveupPermissionCount > 0 ? MemberStatus.STATUS_VERIFIED
					: MemberStatus.STATUS_ENTER_AND_VERIFYING;
			activity.selfMember.setStatus(activity.circleStatus);
			activity.selfMember.setState(SyncState.UPDATE);
			activity.selfMember.save(DbManager.getDatabase(2));
			activity.circle.setStatus(activity.circleStatus);
			activity.circle.setState(SyncState.UPDATE);
			activity.circle.save(DbManager.getDatabase(2));
			activity.inviteStub.setVisibility(View.GONE);
			activity.refreshUi();

			Intent intent = new Intent("com.valritia.acceptCircleInvitate");
			intent.putExtra("cid", activity.circleId);
			BroadcastUtil.sendBroadcast(activity.getActivity(), intent);
			Intent intent2 = new Intent("com.valritia.refreshCircleMemberList");
			BroadcastUtil.sendBroadcast(activity.getActivity(), intent2);
			// Verified users get a short toast; everyone else gets a modal dialog instead.
			if (MemberStatus.STATUS_VERIFIED == activity.circleStatus) {
				ActivityUtil.showToast("加入圈子成功", Toast.LENGTH_SHORT);
			} else {
				DialogUtils
						.showSimpleDialog(
								activity.getActivity(),
								"您已加入本圈子，需要完成身份验证才能获取更多权限，系统已通知圈子管理员，请耐心等候！",
								"确定", null).show();
			}
			// The member is reloaded from database handle 1 before matching, so the check uses the
			// stored values rather than the in-memory ones set above.
			activity.selfMember.loadSelf(DbManager.getDatabase(1));
			if (activity.selfMember.matchesQuery(activity.memberQuery)) {
				Intent intent3 = new Intent();
				intent3.putExtra("inviter", activity.circle.getInviter());
				intent3.putExtra("user", activity.selfMember);
				intent3.setClass(activity.getActivity(),
						InvitationInfoActivity.class);
				activity.startActivity(intent3);
				ActivityUtil.animateIn(activity.getActivity());
			}
		}
	}

	@Override
	public void onResult(Object result) {
		onInviteAccepted((Result) result);
	}
}
