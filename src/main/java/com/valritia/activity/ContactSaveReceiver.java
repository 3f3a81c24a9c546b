/*
 * Broadcast receiver that refreshes ContactActivity's header area: for each of three actions it
 * reloads syncState from UserPrefs for the activity's user id, given as a string, and then calls
 * updateHeaders; any other action is ignored.
 */
package com.valritia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valritia.model.UserPrefs;

class ContactSaveReceiver extends BroadcastReceiver {
	
	final ContactActivity activity;

	ContactSaveReceiver(ContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if (action.equals("com.valritia.removeNonContactSaveHint")) {
			activity.syncState = UserPrefs.getUser(String.valueOf(activity.userId));
			activity.updateHeaders();
		} else if (action.equals("com.valritia.updateNonContactSaveCount")) {
			activity.syncState = UserPrefs.getUser(String.valueOf(activity.userId));
			activity.updateHeaders();
		}else if(action.equals("com.valritia.removeNewContactHistoryHint")){
			activity.syncState = UserPrefs.getUser(String.valueOf(activity.userId));
			activity.updateHeaders();
		}
	}

}
