/*
 * Feeds the comment list of the growth detail screen to a list view. Each row is inflated once,
 * its views kept in a DetailCommentViewHolder stored as the row's tag, and rebound when the row is
 * reused. For every comment the author and any reply target are looked up through the activity's
 * buildPerson, and the row shows name, avatar, time and text, with the avatar opening that user
 * and the reply button wired to a CommentReplyClickListener. The data lives in
 * activity.commentList, so the count follows that list.
 */
package com.valritia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritia.listener.UserLaunchListener;
import com.valritia.model.GrowthComment;
import com.valritia.model.Member;
import com.valritia.view.AvatarView;

class GrowthCommentAdapter extends BaseAdapter {
    final GrowthDetailActivity activity;

    GrowthCommentAdapter(GrowthDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.commentList.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads comments straight from activity.commentList rather than through this
        // method, so it returns null and getItemId returns 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailCommentViewHolder holder;
        // A new row is inflated with no parent and its holder attached as the tag; a recycled row
        // takes its holder back from the tag.
        if (convertView == null) {
            holder = new DetailCommentViewHolder(activity);
            convertView = LayoutInflater.from(activity.context).inflate(R.layout.item_growth_conmment, null);
            holder.avatarView = (AvatarView) convertView.findViewById(R.id.cmAvatarId);
            holder.nameView = (TextView) convertView.findViewById(R.id.cNameId);
            holder.timeView = (TextView) convertView.findViewById(R.id.cTimeId);
            holder.contentView = (TextView) convertView.findViewById(R.id.cContentId);
            holder.replyView = (TextView) convertView.findViewById(R.id.cReplyId);
            convertView.setTag(holder);
        } else {
            holder = (DetailCommentViewHolder) convertView.getTag();
        }
        GrowthComment bean = (GrowthComment) activity.commentList.get(position);
        Member member = activity.buildPerson(activity.circleId, bean.getUserId());
        // The name must not be null, since the equals call below would throw.
        String name = member.getName();
        holder.nameView.setText(name);
        // The avatar placeholder shows the last character of the name.
        String shortName = !name.equals("") ? name.substring(name.length() - 1) : name;
        // With a name "Lina" the placeholder text is "a"; an empty name passes the empty string on
        // instead of failing in substring.
        holder.avatarView.setAvatar(member.getAvatar(), shortName);
        holder.avatarView.setOnClickListener(new UserLaunchListener(activity.context, activity.circleId,
                member.getUserId(), member.getPersonId(), name));
        holder.timeView.setText(bean.getFormattedTime());
        String content = bean.getContent();
        // A non-zero replyId marks a reply, and the text then gets "回复 ", the target's name and a
        // full-width colon in front, for example "回复 Lina：ok".
        if (bean.getReplyId() != 0) {
            content = "回复 " + activity.buildPerson(activity.circleId, bean.getReplyId()).getName() + "："
                    + content;
        }
        holder.contentView.setText(content);
        // A new listener is made on every bind, so a recycled row's reply button refers to the
        // comment now shown, not an earlier one.
        holder.replyView.setOnClickListener(new CommentReplyClickListener(this, bean.getUserId(), bean.getCommentId()));
        return convertView;
    }
}
