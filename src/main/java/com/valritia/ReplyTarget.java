/*
 * Holds the target of a reply on the detail screen: its id, type, content and name. Content and
 * name start as empty strings rather than null, and only the id and content can be read back here.
 */
package com.valritia;

class ReplyTarget {
    int replyId;
    int replyType;
    String replyContent;
    String replyName;
    final GrowthDetailActivity activity;

    ReplyTarget(GrowthDetailActivity activity) {
        this.activity = activity;
        replyContent = "";
        replyName = "";
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }
}
