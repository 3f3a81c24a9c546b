/*
 * Adapts CircleMemberSelectActivity to choosing contacts to write into the device address book.
 * loadPreselected reads circle ids from the intent, loads the local ContactRelations into
 * candidates, and adds to members the circle members whose user ids appear among them. It then
 * zeroes the skips counter and broadcasts removeNonContactSaveHint. returnResult syncs each chosen
 * member's relation with the system contacts. If any relation gained a contact id, it starts
 * ContactLoadTask for those ids, lowers the errors counter and broadcasts
 * updateNonContactSaveCount; otherwise it closes the dialog and goes back.
 */
package com.valritia.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.widget.Toast;

import com.valritia.CircleMemberSelectActivity;
import com.valritia.db.DbManager;
import com.valritia.model.CircleMemberList;
import com.valritia.model.ContactRelation;
import com.valritia.model.ContactRelationList;
import com.valritia.model.DetailStore;
import com.valritia.model.Member;
import com.valritia.model.UserPrefs;
import com.valritia.b.stats.Counters;
import com.valritia.task.ContactLoadTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;
import com.valritia.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class ContactSaveActivity extends CircleMemberSelectActivity {
	protected int userId;
	protected Counters syncState;
	Dialog progressDialog;
	private List candidates = new ArrayList();
	private List selectedCids = new ArrayList();

	/**
	 * The callback receives this activity along with the task, and onSyncFinished is the step that
	 * goes back afterwards.
	 */
	private void saveContacts(List ids) {
		ContactLoadTask task = new ContactLoadTask(context, ids);
		task.setCallback(new ContactSaveTaskCallback(this,
				Objects.requireNonNull(task)));
		task.execute();
	}

	@Override
	protected void initTitle() {
		titleView.setText("保存联系人到本机通讯录");
	}

	/**
	 * Selection is tracked by user id. isChecked and getSelectedMembers read the same selectedIds.
	 */
	@Override
	protected void setChecked(Member member, boolean toggle) {
		if (toggle) {
			selectedIds.add(member.getUserId());
		} else {
			selectedIds.remove(member.getUserId());
		}
	}

	@Override
	protected void returnResult(List result) {
		progressDialog = DialogUtils.createLoadingDialog(context, "正在保存");
		progressDialog.show();
		List newIds = new ArrayList();
		ContentResolver resolver = context.getContentResolver();
		int count = 0;
		// For each chosen member, the loop stops at the first candidate with the same user id,
		// whether or not the sync succeeded. For example, 3 chosen and 2 synced, one of them with
		// contact id 0, gives count 2 and one entry in newIds.
		for (Member member : (List<Member>) result) {
			for (ContactRelation rl : (List<ContactRelation>) candidates) {
				if (rl.getUserId() == member.getUserId()) {
					if (rl.syncWithSystemContacts(resolver,
							DbManager.getDatabase(1), selectedCids)) {
						rl.save(DbManager.getDatabase(2));
						count++;
						if (rl.getContactId() > 0) {
							newIds.add(rl.getContactId());
						}
					}
					break;
				}
			}
		}
		if (count > 0) {
			ActivityUtil.showToast("保存成功", Toast.LENGTH_SHORT);
			// Only in this branch does the dialog stay open and goBack get skipped; any other
			// outcome closes the dialog and leaves at once.
			if (newIds.size() > 0) {
				saveContacts(newIds);
				// The errors counter drops by the number of new contact ids, not by count, so in
				// the example above it falls by 1.
				syncState.setErrors(syncState.getErrors() - newIds.size());
				UserPrefs.setUser(String.valueOf(userId), syncState);
				BroadcastUtil
						.sendBroadcastAction(context,
								"com.valritia.updateNonContactSaveCount");
				return;
			}
		}
		progressDialog.dismiss();
		goBack();
	}

	/** The re-import after saving has finished (the callback dismissed the dialog). */
	void onSyncFinished() {
		goBack();
	}

	@Override
	protected void loadPreselected() {
		selectedCids = (List) getIntent().getSerializableExtra("cids");
		ContactRelationList.loadLocalRelations(DbManager.getDatabase(1),
				candidates);
		// Removing each matched id means a user id adds at most one member, even if the circle
		// member list repeats that user.
		Set contactIds = new HashSet<>();
		for (ContactRelation rl : (List<ContactRelation>) candidates) {
			contactIds.add(rl.getUserId());
		}
		CircleMemberList cmList = new CircleMemberList(0);
		cmList.load(DbManager.getDatabase(1));
		for (DetailStore d : (List<DetailStore>) cmList.getMembers()) {
			if (contactIds.contains(d.getUserId())) {
				members.add(d);
				contactIds.remove(d.getUserId());
			}
		}
		userId = UserPrefs.getUidAsInt();
		syncState = UserPrefs.getUser(String.valueOf(userId));
		// Clearing skips removes the dot that ContactActivity.updateHeaders draws on the save
		// header.
		syncState.setSkips(0);
		UserPrefs.setUser(String.valueOf(userId), syncState);
		BroadcastUtil
				.sendBroadcastAction(context,
						"com.valritia.removeNonContactSaveHint");
	}

	@Override
	protected void removeSelectedView(Member u) {
		// Finds the first selected-item view whose tagged Member has the same user id, and removes
		// only that view.
		for (int i = 0; i < selectedContainer.getChildCount(); i++) {
			Member m = (Member) selectedContainer.getChildAt(i).getTag();
			if (m.getUserId() == u.getUserId()) {
				selectedContainer.removeViewAt(i);
				break;
			}
		}
	}

	@Override
	protected void onSetupExtra() {
		adapter.setShowSection(false);
	}

	@Override
	protected boolean isChecked(Member m) {
		return selectedIds.contains(m.getUserId());
	}

	/**
	 * The result keeps the order of members, not the order in which members were selected.
	 */
	@Override
	public List getSelectedMembers() {
		List result = new ArrayList();
		for (int i = 0; i < members.size(); i++) {
			Member member = (Member) members.get(i);
			if (selectedIds.contains(member.getUserId())) {
				result.add(members.get(i));
			}
		}
		return result;
	}
}
