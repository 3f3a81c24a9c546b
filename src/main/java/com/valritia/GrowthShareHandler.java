/*
 * Shows the share outcome on the main thread. Message 0 raises a short success toast, message 1
 * raises a short failure toast asking the user to retry, and any other code is ignored.
 */
package com.valritia;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valritia.util.ActivityUtil;

class GrowthShareHandler extends Handler {
	final GrowthShareActivity activity;

	GrowthShareHandler(GrowthShareActivity activity) {
		this.activity = activity;
	
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			ActivityUtil.showToast("成功分享 :)", Toast.LENGTH_SHORT);
			break;
		case 1:
			ActivityUtil.showToast("啊哦，分享失败，再试一次吧！", Toast.LENGTH_SHORT);
			break;

		default:
			break;
		}
	}
}
