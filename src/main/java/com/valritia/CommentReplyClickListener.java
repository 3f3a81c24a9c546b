/*
 * Click handler for a comment's reply button. It records on the detail activity whom the next
 * comment answers, by user id and comment id, and then opens the comment input.
 */
package com.valritia;

import android.view.View;

class CommentReplyClickListener implements View.OnClickListener {
    final GrowthCommentAdapter adapter;
    private final int userId;
    private final int commentId;

    CommentReplyClickListener(GrowthCommentAdapter adapter, int userId, int commentId) {
        this.adapter = adapter;
        this.userId = userId;
        this.commentId = commentId;
    }

    @Override
    public void onClick(View v) {
        // Replying to one's own comment starts a plain comment instead.
        if (userId == adapter.activity.myUserId) {
            adapter.activity.replyToId = 0;
            adapter.activity.replyFloor = 0;
        } else {
            adapter.activity.replyToId = userId;
            adapter.activity.replyFloor = commentId;
        }
        // This runs after both fields are set in either branch, so the input always opens with the
        // target just chosen.
        adapter.activity.showCommentInput();
    }
}
