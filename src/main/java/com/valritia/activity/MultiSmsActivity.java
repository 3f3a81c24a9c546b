/*
 * Lets the user pick circle members and opens the SMS app with all their numbers as recipients and
 * an empty body. loadPreselected lists the circle's members who have an SMS address, excluding the
 * current user.
 */
package com.valritia.activity;

import android.text.TextUtils;
import android.widget.Button;

import com.valritia.CircleMemberSelectActivity;
import com.valritia.R;
import com.valritia.db.DbManager;
import com.valritia.model.CircleMembers;
import com.valritia.model.Member;
import com.valritia.model.UserPrefs;
import com.valritia.util.ActivityUtil;

import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: MultiSmsActivity
 * @Description:群发短信
 */
public class MultiSmsActivity extends CircleMemberSelectActivity {
	Button selectAllButton;// 全选按钮

	@Override
	protected void initTitle() {
		titleView.setText("群发短信");
		selectAllButton = (Button) findViewById(R.id.send_btn);
		selectAllButton.setText("全选");
		selectAllButton
				.setOnClickListener(new MultiSmsSelectAllListener(this));
	}

	@Override
	protected void returnResult(List selectedMembers) {
		StringBuffer id = new StringBuffer();
		for (Iterator<Member> it = selectedMembers.iterator(); it.hasNext();) {
			Member m = it.next();
			// Numbers are joined with ";", e.g. three members give "a;b;c" with no leading
			// separator.
			id.append(id.length() > 0 ? ";" : "");
			id.append(m.getPhone());
		}

		// An empty selection sends nothing and leaves the screen open.
		if (id.length() != 0) {
			ActivityUtil.sendSms(this, "", id.toString());
			finishSelection();
		}
	}

	@Override
	protected void loadPreselected() {
		int uid = UserPrefs.getUidAsInt();
		int cid = getIntent().getIntExtra("cid", 0);
		CircleMembers circleMembers = new CircleMembers(cid);
		circleMembers.load(DbManager.getDatabase(1));
		List temp = circleMembers.getMembers();

		for (Iterator<Member> it = temp.iterator(); it.hasNext();) {
			Member m = it.next();
			// The current user and members without an SMS address are skipped; the rest show it as
			// their contact line.
			if (m.getUid()== uid || TextUtils.isEmpty(m.getSmsAddress())) {
				continue;
			}

			m.setContact(m.getSmsAddress());
			members.add(m);
		}

	}

}
