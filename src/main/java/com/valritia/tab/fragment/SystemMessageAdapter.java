/*
 * Binds SystemMessageFragment's messages to rows, reusing the growth-message row layout. Views are
 * found once per inflated row and kept in a SystemMessageViewHolder in the row's tag. Each row
 * shows the message type's label as its name and avatar text, plus the time and the content. A
 * quoted block appears only when the message has reply content. The reason tag and the icon from
 * the shared layout are hidden on every bind.
 */
package com.valritia.tab.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritia.R;
import com.valritia.model.MsgType;
import com.valritia.model.SystemMsg;
import com.valritia.view.AvatarView;

public class SystemMessageAdapter extends BaseAdapter {

    final SystemMessageFragment fragment;

    public SystemMessageAdapter(SystemMessageFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The count is read live from fragment.messages, which showList replaces before it calls
     * notifyDataSetChanged.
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

        SystemMessageViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater
                    .from(fragment.getActivity())
                    .inflate(R.layout.list_item_growth_msg, null);
            holder = new SystemMessageViewHolder(fragment);
            holder.avatar = (AvatarView) convertView
                    .findViewById(R.id.avatar);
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
            holder.tagView = (TextView) convertView
                    .findViewById(R.id.tx_reason);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (SystemMessageViewHolder) convertView.getTag();
        }
        SystemMsg msg = (SystemMsg) fragment.messages.get(position);
        // MsgType.getLabel turns the type code into the display name. Its last character becomes
        // the avatar text: a label "abc" shows "c", and an empty label stays empty.
        String name=MsgType.getLabel(msg.getType());
        String showText=name;
        if (!showText.equals(""))
            showText = showText.substring(showText.length() - 1);
        holder.avatar.setAvatar("", showText);
        holder.nameView.setText(name);
        holder.timeView.setText(msg.getFormattedTime());
        holder.contentView.setText(msg.getContent());
        holder.tagView.setVisibility(View.GONE);
        holder.iconView.setVisibility(View.GONE);
        // The quote block and its image are set on every bind, because rows are recycled between
        // messages.
        if(!TextUtils.isEmpty(msg.getReplyContent())){
            holder.replyLayout.setVisibility(View.VISIBLE);
            holder.replyImage.setVisibility(View.GONE);
            holder.replyView.setText(msg.getReplyContent());
        }else{
            holder.replyLayout.setVisibility(View.GONE);
        }



        return convertView;
    }

}
