/*
 * Sends the comment given at construction through activity.growth.sendComment in doInBackground
 * and returns that Result for the callback to handle.
 */
package com.valritia;

import com.valritia.model.GrowthComment;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

class SendCommentTask extends AsyncCallbackTask<Void, Void, Result> {
	final GrowthCommentsActivity activity;
	private final GrowthComment comment;

	SendCommentTask(GrowthCommentsActivity activity, GrowthComment comment) {
		this.activity = activity;
		this.comment = comment;
	}

	@Override
	protected Result doInBackground(Void... params) {
		return activity.growth.sendComment(comment);
	}
}
