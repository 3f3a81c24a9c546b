package com.valritia.tab.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the comment/reply messages from the server when a new comment message arrives.
 */
class CommentReceiver extends BroadcastReceiver {
    final CommentMessageFragment fragment;

    CommentReceiver(CommentMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.valritia.newCommentMessage".equals(intent.getAction())) {
            fragment.loadRemote(true);
        }
    }
}
