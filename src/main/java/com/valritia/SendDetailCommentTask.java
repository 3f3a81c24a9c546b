/*
 * On the detail screen, sends the comment fixed at construction through
 * activity.growth.sendComment in doInBackground and returns that Result unchanged.
 */
package com.valritia;

import com.valritia.model.GrowthComment;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class SendDetailCommentTask extends AsyncCallbackTask<Void, Void, Result> {
	final GrowthDetailActivity activity;
	private final GrowthComment comment;

	SendDetailCommentTask(GrowthDetailActivity activity, GrowthComment comment) {
		this.activity = activity;
		this.comment = comment;
	}

	@Override
	protected Result doInBackground(Void... params) {
		return activity.growth.sendComment(comment);
	}
}
