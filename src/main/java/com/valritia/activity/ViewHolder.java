/*
 * Holds the views of one circle verification row so CircleVerifyAdapter can store it as the row's
 * tag and reuse them without looking them up again.
 */
package com.valritia.activity;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritia.view.AvatarView;

class ViewHolder {

	final CircleVerifyAdapter adapter;

	AvatarView avatar;

	TextView name;
	TextView time;
	TextView reason;
	TextView status;

	LinearLayout buttons;
	Button acceptButton;
	Button rejectButton;

	ViewHolder(CircleVerifyAdapter adapter) {
		this.adapter = adapter;
	}

}
