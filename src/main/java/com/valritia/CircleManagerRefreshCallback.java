/*
 * Finishes an asynchronous manager change: it dismisses the loading dialog when one was given,
 * then, only if the Result reports success, passes the cached member and admin lists to
 * CircleManagerActivity.updateManagerFlags.
 */
package com.valritia;

import android.app.Dialog;

import com.valritia.b.result.Result;
import com.valritia.task.ResultListener;

import java.util.List;

/**
 * 管理员操作结果回调
 */
class CircleManagerRefreshCallback implements ResultListener<Result> {

    final CircleManagerActivity activity;
    private final Dialog dialog;
    private final List memberList;
    private final List adminList;

    CircleManagerRefreshCallback(CircleManagerActivity adminActivity, Dialog circleManagersList, List cachedMemberList,
                                 List cachedAdminList) {
        activity = adminActivity;
        dialog = circleManagersList;
        memberList = cachedMemberList;
        adminList = cachedAdminList;
    }

    @Override
    public void onResult(Result result) {
        if(dialog != null)
            dialog.dismiss();
        // On failure the activity's lists are left as they were.
        if (result.isSuccess()) {
            //回参
            activity.updateManagerFlags(memberList, adminList);
        }
    }
}
