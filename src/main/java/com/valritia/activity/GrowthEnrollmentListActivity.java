/*
 * Shows the enrollment list for the Growth passed in the launching intent. onCreate reads that
 * Growth, loads a default Member from database 1, builds the views and listeners, and then starts
 * the first load. The first load, a pull-down refresh and a load-more all run the same loading
 * task behind a loading dialog. showEnrollments puts a list in the adapter and keeps it in
 * enrollments, which selectedIndex indexes for the context menu. Menu item 0 opens the edit screen
 * for result and onActivityResult patches the edited row in place; item 1 starts a task for the
 * chosen enrollment.
 */
package com.valritia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.BaseActivity;
import com.valritia.GrowthEnrollActivity;
import com.valritia.R;
import com.valritia.db.DbManager;
import com.valritia.model.Growth;
import com.valritia.model.GrowthEnrollmentItem;
import com.valritia.model.Member;
import com.valritia.model.UserPrefs;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.DialogUtils;
import com.valritia.view.PullDownListener;
import com.valritia.view.PullDownView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GrowthEnrollmentListActivity extends BaseActivity implements
		View.OnClickListener, PullDownListener {

	Context context;
	private ImageView backView;
	private TextView titleView;
	PullDownView pullDownView;
	private ListView listView;
	private View emptyView;
	private LinearLayout emptyTipLayout;
	private TextView emptyTipText;

	Member defaultEnroll;
	EnrollmentAdapter adapter;
	/**
	 * Set from growth.getCid() in onCreate and passed as the first constructor argument of every
	 * Member created here.
	 */
	int growthId = 0;
	int uid = 0;
	Growth growth = null;

	/**
	 * Cache searched and grown by getOrCreateEnroll; it is separate from the displayed enrollments
	 * list.
	 */
	private List enrollList = new ArrayList();
	/**
	 * The list currently in the adapter, replaced on each showEnrollments call; selectedIndex and
	 * onActivityResult both read rows from it.
	 */
	List enrollments = new ArrayList();
	/**
	 * Row index into enrollments for the context menu; -1 means no row, and onContextItemSelected
	 * then defers to the superclass.
	 */
	int selectedIndex = -1;

	// Looks up a cached member by enroll id, else by user id; creates and caches one if none matches.
	Member getOrCreateEnroll(int enrollId, int uid) {
		Member enroll = null;
		if (enrollId != 0) {
			for (Iterator iter = enrollList.iterator(); iter.hasNext();) {
				Member item = (Member) iter.next();
				if (item.getEnrollId() == enrollId) {
					enroll = item;
					break;
				}
			}
		}
		else if (uid != 0) {
			for (Iterator iter = enrollList.iterator(); iter.hasNext();) {
				Member item = (Member) iter.next();
				if (item.getUserId() == uid) {
					enroll = item;
					break;
				}
			}
		}
		// Also reached when both ids are 0, so that call always adds a new Member to the cache.
		if (enroll == null) {
			enroll = new Member(growthId, enrollId, uid);
			// Uses database 1, the same DbManager index onCreate uses for defaultEnroll.
			enroll.setDatabase(DbManager.getDatabase(1));
			enrollList.add(enroll);
		}
		return enroll;
	}

	private void initViews() {
		backView = (ImageView) findViewById(R.id.id_back);
		titleView = (TextView) findViewById(R.id.id_title);		
		emptyView = findViewById(R.id.id_empty);

		pullDownView = (PullDownView) findViewById(R.id.id_pulldown_list);
		pullDownView.init();
		listView = pullDownView.getListView();
		// A ColorDrawable of 0 is fully transparent, so tapped rows show no highlight.
		listView.setSelector(new ColorDrawable(0));
		listView.setVerticalScrollBarEnabled(false);
		View listEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_tip_layout, null,
				false);
		emptyTipLayout = (LinearLayout) listEmptyView
				.findViewById(R.id.id_empty_tip_layout);
		emptyTipText = (TextView) listEmptyView
				.findViewById(R.id.id_empty_tip);
		emptyTipText.setText("还没有人报名");
		// Added here, before showEnrollments first calls setAdapter, because older ListView
		// versions reject footers added after an adapter is set; false keeps the tip unselectable.
		listView.addFooterView(listEmptyView, null, false);
	}

	private void requestEnroll(int enrollId, boolean isSelected) {
		Dialog dialog;
		dialog = DialogUtils.showLoading(this);
		dialog.show();
		AsyncCallbackTask task = new EnrollmentPageTask(this, enrollId, isSelected);
		// The callback gets the task, the loading dialog and the enrollment id; the task also
		// carries the row's selected flag.
		task.setCallback(new EnrollmentDeleteCallback(this, task, dialog, enrollId));
		task.startTask(new Void[0]);		
    }

	final void showEnrollments(List enrollments) {
		this.enrollments = enrollments;
		// The first call creates the adapter and attaches it; later calls reuse it and only swap
		// the items and notify.
		if (adapter == null) {
			adapter = new EnrollmentAdapter(this);
			adapter.setItems(enrollments);
			listView.setAdapter(adapter);
		}
		else {
			adapter.setItems(enrollments);
			adapter.notifyDataSetChanged();
		}
		// An empty list hides emptyView and shows the footer tip; a non-empty list does the
		// reverse.
		if (enrollments.size() == 0) {
			emptyView.setVisibility(View.GONE);
			emptyTipLayout.setVisibility(View.VISIBLE);
		}
		else {
			emptyView.setVisibility(View.VISIBLE);
			emptyTipLayout.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		titleView.setOnClickListener(this);
		pullDownView.setOnPullDownListener(this);
		listView.setOnCreateContextMenuListener(new EnrollmentContextMenuListener(this));
	}

	private void setupTitle() {
		titleView.setText("报名列表");
		loadEnrollments();
	}

	private void loadEnrollments() {
		Dialog dialog;
		dialog = DialogUtils.showLoading(context);
		dialog.show();

		AsyncCallbackTask task = new EnrollmentLoadTask(this);
		task.setCallback(new EnrollmentListCallback(this, task, dialog));
		task.startTask(new Void[0]);
	}

	@Override
	public void onRefresh() {
		loadEnrollments();
	}

	@Override
	public void onLoadMore() {
		loadEnrollments();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 109 matches the one passed to startActivityForResult for menu item 0, and
		// only result code 110 with a non-null intent is applied.
		if (intent != null && 109 == requestCode &&
				110 == resultCode) {
			int eid = intent.getIntExtra("eid", 0);
			String name = intent.getStringExtra("name");
			String cellphone = intent.getStringExtra("cellphone");
			String email = intent.getStringExtra("email");
			String employer = intent.getStringExtra("employer");
			for (Iterator iter = enrollments.iterator(); iter.hasNext();) {
				GrowthEnrollmentItem item = (GrowthEnrollmentItem) iter.next();
				if (eid == item.getEnrollmentId()) {
					item.setName(name);
					// The field mapping mirrors the bundle built in onContextItemSelected:
					// cellphone goes to category, email to subcategory and employer to detail.
					item.setCategory(cellphone);
					item.setSubcategory(email);
					item.setDetail(employer);
					// Only the first row whose enrollment id equals eid is updated; if eid matches
					// none, for example the default 0, nothing changes.
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.id_back:
			goBack();
			break;
		case R.id.id_title:
			goBack();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (selectedIndex < 0) {
			return super.onContextItemSelected(item);
		}
		// selectedIndex must be below enrollments.size(), or get throws.
		final GrowthEnrollmentItem mItem = (GrowthEnrollmentItem) enrollments.get(selectedIndex);
		switch (item.getItemId()) {
		case 0:
			Intent i = new Intent();
			Bundle bundle = new Bundle();
			// The Growth and the row's fields go to GrowthEnrollActivity, which sends the edited
			// values back under the same keys.
			bundle.putSerializable("growth", growth);
			bundle.putInt("eid", mItem.getEnrollmentId());
			bundle.putString("name", mItem.getName());
			bundle.putString("cellphone", mItem.getCategory());
			bundle.putString("email", mItem.getSubcategory());
			bundle.putString("employer", mItem.getDetail());
			i.putExtras(bundle);
			i.setClass(this, GrowthEnrollActivity.class);
			startActivityForResult(i, 109);
			ActivityUtil.applyTransition(this);
			break;
		case 1:
			requestEnroll(mItem.getEnrollmentId(), mItem.isSelected());
			break;
		}

		// The superclass result is returned even when an item was handled above.
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.growth_enrollment_list);
		context = this;

		growth = (Growth) getIntent().getSerializableExtra(
				"growth");
		// The intent must carry a Growth under "growth", because it is used here without a null
		// check.
		growthId = growth.getCid();
		uid = UserPrefs.getUidAsInt();
		defaultEnroll = new Member(growthId, 0, uid);
		defaultEnroll.load(DbManager.getDatabase(1));

		// The views must exist before listeners are bound, and setupTitle comes last because it
		// starts the first load.
		initViews();
		bindListeners();
		setupTitle();
	}
}
