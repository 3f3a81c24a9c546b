/*
 * Lists contacts newly linked to the signed-in user, each with a friendly time text, and clears
 * the unread count for them. onCreate sets up the views and back and title clicks, then
 * loadHistory reads the new relations from database 1 and builds one DetailStore per relation.
 * After the adapter is set, it zeroes the Counters' pending value, stores the counters, and
 * broadcasts removeNewContactHistoryHint, an action ContactActivity registers for.
 */
package com.valritia.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.BaseActivity;
import com.valritia.R;
import com.valritia.db.DbManager;
import com.valritia.model.ContactRelation;
import com.valritia.model.ContactRelationList;
import com.valritia.model.DetailStore;
import com.valritia.model.UserPrefs;
import com.valritia.b.stats.Counters;
import com.valritia.util.BroadcastUtil;
import com.valritia.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactHistoryActivity extends BaseActivity implements
		OnClickListener {
	protected Context context;
	protected int userId;
	private Counters syncState;
	private ImageView backButton;
	protected TextView titleView;
	private ListView listView;
	private ContactHistoryAdapter historyAdapter;
	protected List historyList = new ArrayList();

	private void bindListeners() {
		backButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
	}

	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("新增联系人");
		listView = (ListView) findViewById(R.id.history_list);
	}

	protected void loadHistory() {
		userId = UserPrefs.getUidAsInt();
		syncState = UserPrefs.getUser(String.valueOf(userId));
		List<ContactRelation> relationList = new ArrayList<>();
		ContactRelationList.loadNewRelations(DbManager.getDatabase(1), relationList);

		// Each relation gets a fresh DetailStore, loaded from database 1 by user id, with its time
		// text taken from the relation's created value.
		for (ContactRelation relation : relationList) {
			DetailStore detail = new DetailStore();
			detail.setUserId(relation.getUserId());
			detail.load(DbManager.getDatabase(1));
			detail.setTimeText(DateUtils.formatFriendlyTime(relation.getCreated()));
			historyList.add(detail);
		}

		// The adapter is attached only after historyList is fully built.
		historyAdapter = new ContactHistoryAdapter(this);
		listView.setAdapter(historyAdapter);
		// 更新未读历史联系人数量为0
		syncState.setPending(0);
		UserPrefs.setUser(userId, syncState);
		// The broadcast goes out after the counters are stored, so a registered ContactActivity
		// sees the pending count already at 0.
		BroadcastUtil.sendBroadcastAction(context,
				"com.valritia.removeNewContactHistoryHint");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		case R.id.title:
			goBack();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_history);
		context = this;
		initViews();
		bindListeners();
		loadHistory();
	}
}
