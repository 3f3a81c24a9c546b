/*
 * Binds the comment messages held by CommentMessageFragment to list rows. A row's views are looked
 * up once and kept in a GrowthViewHolder stored as the row's tag. For each position the adapter
 * reads the message and asks the fragment for the sender and the circle by the message's ids. It
 * then fills the row and wires click listeners for the user and the growth item. A quoted block
 * shows either the reply text or the growth text and image.
 */
package com.valritia.tab.fragment;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritia.R;
import com.valritia.listener.UserLaunchListener;
import com.valritia.model.Circle;
import com.valritia.model.Growth;
import com.valritia.model.GrowthCommentMsg;
import com.valritia.model.Member;
import com.valritia.util.ImageLoadHelper;
import com.valritia.view.AvatarView;

public class GrowthAdapter extends BaseAdapter {

    final CommentMessageFragment fragment;

    public GrowthAdapter(CommentMessageFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The count is read live from fragment.messages, so a change to that list shows only after
     * notifyDataSetChanged is called on this adapter.
     */
    @Override
    public int getCount() {
        return fragment.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GrowthViewHolder holder = null;
        // Only a new row inflates the layout and finds its views; a recycled row gets its holder
        // back through its tag.
        if (convertView == null) {
            convertView = LayoutInflater
                    .from(fragment.getActivity())
                    .inflate(R.layout.list_item_growth_msg, null);
            holder = new GrowthViewHolder(fragment);
            holder.avatar = (AvatarView) convertView
                    .findViewById(R.id.avatar);
            holder.container = (LinearLayout) convertView
                    .findViewById(R.id.dynamicConatiner);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.content);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.replyLayout = (LinearLayout) convertView
                    .findViewById(R.id.lay_reply);
            holder.replyView = (TextView) convertView
                    .findViewById(R.id.tx_source_content);
            holder.replyImage = (ImageView) convertView
                    .findViewById(R.id.image_source);
            holder.sourceView = (TextView) convertView
                    .findViewById(R.id.tx_reason);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (GrowthViewHolder) convertView.getTag();
        }
        GrowthCommentMsg msg = (GrowthCommentMsg) fragment.messages.get(position);
        // findMessage takes the circle id and user id and returns the sending Member; findCircle
        // returns the circle whose name fills sourceView.
        Member member = fragment.findMessage(msg.getCid(), msg.getUid());
        Circle circle = fragment.findCircle(msg.getCid());

        String name = member.getName();
        // The avatar placeholder text is the name's last character: a name "abc" gives "c". An
        // empty name skips the substring step and stays empty.
        String showText = name;
        if (!showText.equals(""))
            showText = showText.substring(showText.length() - 1);
        holder.avatar.setAvatar(member.getAvatar(), showText);
        holder.avatar.setOnClickListener(new UserLaunchListener(fragment.getActivity(), msg.getCid(),
                msg.getUid(), member.getId(), member.getName()));
        Growth growth = new Growth(msg.getCid(), msg.getGid());
        // A new Growth built from the circle id and growth id goes to the click listener, which
        // opens its detail screen.
        holder.container.setOnClickListener(new GrowthItemClickListener(this, growth));
        holder.nameView.setText(member.getName());
        holder.timeView.setText(msg.getFormattedTime());
        holder.contentView.setText(msg.getContent());
        holder.sourceView.setText(circle.getName());

        // Every branch sets the visibility of the quote block and its image, because a recycled
        // row may still show them from another message. A reply id above 0 takes precedence over a
        // growth id. The text is escaped with htmlEncode so it shows literally inside the coloured
        // label markup.
        if (msg.getReplyGCid() > 0) {
            holder.replyLayout.setVisibility(View.VISIBLE);
            holder.replyImage.setVisibility(View.GONE);
            holder.replyView.setText(Html.fromHtml("<font color=\"#3f5c96\">我的评论：</font>" + TextUtils.htmlEncode(msg.getReplyContent())));
        } else if (msg.getGid() > 0) {
            holder.replyLayout.setVisibility(View.VISIBLE);
            holder.replyView.setText(Html.fromHtml("<font color=\"#3f5c96\">我的动态：</font>" + TextUtils.htmlEncode(msg.getGrowthContent())));
            if (!TextUtils.isEmpty(msg.getGrowthImage())) {
                holder.replyImage.setVisibility(View.VISIBLE);
                // The thumbnail is requested at a square size of 200, with ic_loading shown until
                // it arrives.
                ImageLoadHelper.displayImage(msg.squareThumbnail(200), holder.replyImage, R.drawable.ic_loading);
            } else {
                holder.replyImage.setVisibility(View.GONE);
            }
        } else {
            holder.replyLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

}
