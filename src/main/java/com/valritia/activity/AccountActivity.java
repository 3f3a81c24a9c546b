/*
 * Shows which phone and email the signed-in user has bound, and lets them pick another of their
 * own contact numbers or addresses to bind instead. onCreate loads the profile and its contacts
 * from database 1 and builds the views. refreshAccounts then fills the two status rows from the
 * UserPrefs bindings and fills the two candidate lists from the profile's contact details. Each
 * action button opens its candidate list and closes the other one. If a type has no candidates,
 * the button goes straight to AccountBindActivity. A receiver for the refreshMycardAtAccount
 * action is registered in onCreate and released in onDestroy.
 */
package com.valritia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.BaseActivity;
import com.valritia.R;
import com.valritia.db.DbManager;
import com.valritia.model.ContactBinding;
import com.valritia.model.ContactDetail;
import com.valritia.model.ContactType;
import com.valritia.model.MyProfile;
import com.valritia.model.UserPrefs;
import com.valritia.model.enums.ContactFieldType;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccountActivity extends BaseActivity implements View.OnClickListener {

	Context context;
	private MyProfile user;
	int userId;
	private ImageView backImg;
	private TextView title;

	private TextView phoneStatus, phoneNumber, phoneAction;
	private TextView emailStatus, emailAddress, emailAction;

	private LinearLayout phoneContainer, emailContainer;
	private ListView phoneList, emailList;

	/**
	 * The adapters are built with these exact list objects, so refreshAccounts refills them in
	 * place. Replacing the objects would leave the adapters showing the old lists.
	 */
	private List phoneAccounts = new ArrayList();
	private List emailAccounts = new ArrayList();

	private AccountBindingAdapter phoneAdapter;
	private AccountBindingAdapter emailAdapter;
	private BroadcastReceiver br = new AccountRefreshReceiver(this);
	/**
	 * Set by refreshAccounts and read by the toggles to restore the action label when a list is
	 * closed.
	 */
	boolean hasPhone;
	boolean hasEmail;

	private void initViews() {
		backImg = (ImageView) findViewById(R.id.backImg);
		title = (TextView) findViewById(R.id.title);
		title.setText("管理我的帐号");

		phoneStatus = (TextView) findViewById(R.id.phone_status);
		phoneNumber = (TextView) findViewById(R.id.phone_number);
		phoneAction = (TextView) findViewById(R.id.phone_action);

		emailStatus = (TextView) findViewById(R.id.email_status);
		emailAddress = (TextView) findViewById(R.id.email_address);
		emailAction = (TextView) findViewById(R.id.email_action);

		phoneContainer = (LinearLayout) findViewById(R.id.account_phones_container);
		phoneList = (ListView) findViewById(R.id.account_phone_list);

		emailContainer = (LinearLayout) findViewById(R.id.account_emails_container);
		emailList = (ListView) findViewById(R.id.account_email_list);
	}

	/**
	 * An empty account string means no prefill; AccountBindActivity then starts with its send-code
	 * button disabled.
	 */
	final void openBindPage(ContactType type, String account) {
		Intent intent = new Intent(context, AccountBindActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("account", account);
		startActivity(intent);
		ActivityUtil.startAnimation(context);
	}

	private void bindListeners() {
		backImg.setOnClickListener(this);
		title.setOnClickListener(this);
		phoneAction.setOnClickListener(this);
		emailAction.setOnClickListener(this);
	}

	final void refreshAccounts() {
		List contactBindings = UserPrefs.getIdList(userId);

		String boundPhoneNumber = null;
		hasPhone = false;
		// The loop does not break, so if several PHONE bindings exist, the last one is shown.
		for (ContactBinding binding : (List<ContactBinding>) contactBindings) {
			if (ContactType.PHONE == binding.getType()) {
				boundPhoneNumber = binding.getValue();
				hasPhone = true;
			}
		}
		if (hasPhone) {
			phoneStatus.setText("已绑定手机");
			phoneNumber.setText(boundPhoneNumber);
			phoneAction.setText("更换");
		} else {
			phoneStatus.setText("还未绑定手机号");
			phoneNumber.setText("");
			phoneAction.setText("添加绑定");
		}

		String boundEmailAddress = null;
		hasEmail = false;
		for (ContactBinding binding : (List<ContactBinding>) contactBindings) {
			if (ContactType.EMAIL == binding.getType()) {
				boundEmailAddress = binding.getValue();
				hasEmail = true;
			}
		}
		if (hasEmail) {
			emailStatus.setText("已绑定邮箱");
			emailAddress.setText(boundEmailAddress);
			emailAction.setText("更换");
		} else {
			emailStatus.setText("还未绑定邮箱");
			emailAddress.setText("");
			emailAction.setText("添加绑定");
		}

		// Cleared rather than reassigned because phoneAdapter and emailAdapter hold these same
		// lists.
		phoneAccounts.clear();
		emailAccounts.clear();
		List itemList = user.getContactDetails();
		for (Iterator iterator = itemList.iterator(); iterator.hasNext();) {
			ContactDetail contactDetail = (ContactDetail) iterator.next();
			if (ContactFieldType.isPhone(contactDetail.getType())) {
				// equalsIgnoreCase(null) is false, so with no bound phone every phone detail
				// becomes a candidate. Example: bound 138…, details 138… and 139… gives [139…,
				// ""].
				if (contactDetail.getAccount().equalsIgnoreCase(
						boundPhoneNumber)) {
					continue;
				}
				phoneAccounts.add(contactDetail.getAccount());
			}
			if (ContactFieldType.isEmail(contactDetail.getType())) {
				if (!contactDetail.getAccount().equalsIgnoreCase(
						boundEmailAddress)) {
					emailAccounts.add(contactDetail.getAccount());
				}
			}
		}
		// A non-empty list always ends with one extra empty-string entry, and the toggles' size
		// check counts it. An empty list stays empty, which sends the user straight to the bind
		// page.
		if (!phoneAccounts.isEmpty()) {
			phoneAccounts.add("");
		}
		if (!emailAccounts.isEmpty()) {
			emailAccounts.add("");
		}

		// The adapter is created on the first call only; later calls just notify it, because it
		// already reads the refilled list.
		if (phoneAdapter == null) {
			phoneAdapter = new AccountBindingAdapter(this, ContactType.PHONE,
					phoneAccounts);
			phoneList.setAdapter(phoneAdapter);
		} else {
			phoneAdapter.notifyDataSetChanged();
		}

		if (emailAdapter == null) {
			emailAdapter = new AccountBindingAdapter(this, ContactType.EMAIL,
					emailAccounts);
			emailList.setAdapter(emailAdapter);
		} else {
			emailAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Closing restores the "更换" or "添加绑定" label from hasPhone. Opening first closes the email
	 * list, so only one list is visible at a time.
	 */
	private void togglePhone() {
		if (phoneContainer.getVisibility() == View.VISIBLE) {
			phoneContainer.setVisibility(View.GONE);
			phoneAction.setText(hasPhone ? "更换"
					: "添加绑定");
		} else {
			// This recursion stops after one step: toggleEmail takes its closing branch here and
			// never calls back into togglePhone.
			if (emailContainer.getVisibility() == View.VISIBLE) {
				toggleEmail();
			}
			if (phoneAccounts.size() > 0) {
				phoneContainer.setVisibility(View.VISIBLE);
				phoneAction.setText("取消");
			} else {
				phoneContainer.setVisibility(View.GONE);
				openBindPage(ContactType.PHONE, "");
			}
		}
	}

	private void toggleEmail() {
		if (emailContainer.getVisibility() == View.VISIBLE) {
			emailContainer.setVisibility(View.GONE);
			emailAction.setText(hasEmail ? "更换"
					: "添加绑定");
		} else {
			if (phoneContainer.getVisibility() == View.VISIBLE) {
				togglePhone();
			}
			if (emailAccounts.size() > 0) {
				emailContainer.setVisibility(View.VISIBLE);
				emailAction.setText("取消");
			} else {
				emailContainer.setVisibility(View.GONE);
				openBindPage(ContactType.EMAIL, "");
			}
		}
	}

	private void registerRefreshReceiver() {
		IntentFilter itf = new IntentFilter();
		itf.addAction("com.valritia.refreshMycardAtAccount");
		registerReceiver(br, itf);
	}

	/**
	 * Runs AccountLoadTask on the current profile; the callback gets both this activity and the
	 * task.
	 */
	final void fetchUser() {
		AsyncCallbackTask fetchTask = new AccountLoadTask(this);
		fetchTask.setCallback(new AccountIdentitiesCallback(this, fetchTask));
		fetchTask.startTask(new MyProfile[] { user });
	}

	final void broadcastUserRefresh() {
		Intent intent = new Intent();
		intent.setAction("com.valritia.refreshUser");
		Bundle bundle = new Bundle();
		// The whole profile travels as a Serializable under the key "user".
		bundle.putSerializable("user", user);
		intent.putExtras(bundle);
		BroadcastUtil.sendBroadcast(this, intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImg:
		case R.id.title:
			finishActivity();
			break;
		case R.id.phone_action:
			togglePhone();
			break;
		case R.id.email_action:
			toggleEmail();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903041);
		context = this;
		userId = UserPrefs.getUidAsInt();
		// Both the profile and its contacts must be loaded before refreshAccounts, which reads
		// getContactDetails.
		user = new MyProfile(0, userId);
		user.load(DbManager.getDatabase(1));
		user.loadContacts(DbManager
				.getDatabase(1));

		// initViews must run first because refreshAccounts writes into the TextViews and ListViews
		// it looks up.
		initViews();
		bindListeners();
		refreshAccounts();
		registerRefreshReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerRefreshReceiver in onCreate.
		unregisterReceiver(br);
	}
}
