/*
 * Lets the user pick circle members and opens an email app addressed to all picked members.
 * loadPreselected fills the inherited members list from the circle given by the "cid" extra, and
 * returnResult turns the chosen members into one SENDTO mail intent.
 */
package com.valritia.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Button;

import com.valritia.CircleMemberSelectActivity;
import com.valritia.R;
import com.valritia.db.DbManager;
import com.valritia.model.CircleMembers;
import com.valritia.model.Member;
import com.valritia.model.UserPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: MultiEmailActivity
 * @Description:群发邮件
 */
public class MultiEmailActivity extends CircleMemberSelectActivity {
	Button selectAllButton;// 全选按钮

	@Override
	protected void initTitle() {
		titleView.setText("群发邮件");
		selectAllButton = (Button) findViewById(R.id.send_btn);
		selectAllButton.setText("全选");
		selectAllButton
				.setOnClickListener(new MultiEmailSelectAllListener(this));
	}

	@Override
	protected void returnResult(List selectedMembers) {
		String firstAddress = null;
		List<String> addresses = new ArrayList<String>();
		for (Iterator<Member> it = selectedMembers.iterator(); it.hasNext();) {
			Member member = it.next();
			// The first member's address becomes the mailto target; every address, the first
			// included, also goes into EXTRA_EMAIL.
			if (addresses.size() <= 0) {
				firstAddress = member.getEmailAddress();
			}
			addresses.add(member.getEmailAddress());
		}
		
		// With no members chosen nothing is launched and the screen stays open.
		if (firstAddress == null) {
			return;
		}
		
		Uri uri = Uri.parse("mailto:" + firstAddress); 
		Intent it = new Intent(Intent.ACTION_SENDTO, uri); 
		
		if (addresses.size() > 0) {
		    it.putExtra(Intent.EXTRA_EMAIL, addresses.toArray(new String[addresses.size()]));
		}
		startActivity(it);
		finishSelection();
	}

	@Override
	protected void loadPreselected() {
		int uid = UserPrefs.getUidAsInt();
		// A missing "cid" extra falls back to circle 0.
		int cid = getIntent().getIntExtra("cid", 0);
		CircleMembers circleMembers = new CircleMembers(cid);
		circleMembers.load(DbManager.getDatabase(1));
		List temp = circleMembers.getMembers();

		for (Iterator<Member> it = temp.iterator(); it.hasNext();) {
			Member m = it.next();
			// The current user and members without an email address are skipped; the rest show
			// their email as the contact line.
			if (m.getUid()== uid || TextUtils.isEmpty(m.getEmailAddress())) {
				continue;
			}

			m.setContact(m.getEmailAddress());
			members.add(m);
		}

	}

}
