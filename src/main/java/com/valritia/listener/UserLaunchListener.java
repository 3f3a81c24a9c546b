/*
 * Click handler that opens UserActivity for one member. It builds a Member from the stored ids and
 * attaches the remark only when it is non-empty. It then passes the Member as the "user" extra,
 * starts the activity from the stored Context and calls ActivityUtil.afterStartActivity.
 */
package com.valritia.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.valritia.UserActivity;
import com.valritia.model.Member;
import com.valritia.util.ActivityUtil;

/**
 * 访问用户信息界面的监听器
 */
public class UserLaunchListener implements View.OnClickListener {
    private Context context;
    private int userId;
    private int roleId;
    private int groupId;
    private String remark = "";

    public UserLaunchListener(final Context context, int uid, int role_id, int group_id,
                              String remark) {
        this.userId = uid;
        this.roleId = role_id;
        this.groupId = group_id;
        this.remark = remark;
        this.context = context;
    }

    public void onClick(View v) {
        // Member takes the group id before the role id, the reverse of this listener's constructor
        // order.
        Member user = new Member(userId, groupId, roleId);
        if (!TextUtils.isEmpty(remark))
            user.setRemark(remark);

        Intent intent = new Intent();
        intent.putExtra("user", user);
        intent.setClass(context, UserActivity.class);
        context.startActivity(intent);
        ActivityUtil.afterStartActivity(context);
    }
}
