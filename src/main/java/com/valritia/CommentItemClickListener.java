/*
 * Turns a tap on a comment row into a reply target by storing the tapped author's user id in the
 * activity's page field and setting the input hint. Tapping one's own comment clears that target
 * instead.
 */
package com.valritia;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.valritia.model.Member;
import com.valritia.util.ActivityUtil;

class CommentItemClickListener implements AdapterView.OnItemClickListener {
	final GrowthCommentsActivity activity;

	CommentItemClickListener(GrowthCommentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Acts only while the input is blank, so a tap does not change the target mid-typing.
		// Positions are offset by one, so position 1 maps to comment index 0.
		if (position <= activity.comments.size()
				&& TextUtils.isEmpty(activity.etComment.getText().toString().trim())) {
			activity.page = activity.comments.get(position - 1).getUserId();
			// Own comment: page goes back to 0 and the plain prompt returns, so no self-reply is
			// set up.
			if (activity.page == activity.userId) {
				activity.page = 0;
				activity.etComment.setHint("请输入评论内容");
			} else {
				int id_ = activity.comments.get(position - 1).getUserId();
				Member user = activity.createComment(activity.growthId, id_);
				String name = user.getName();
				activity.etComment.setHint("回复"
						+ name
						+ "：");
				activity.etComment.requestFocus();
				ActivityUtil.showKeyboard(activity);
			}
		}
	}
}
