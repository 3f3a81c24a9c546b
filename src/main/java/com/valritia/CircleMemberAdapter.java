/*
 * Adapter for the member rows of CircleGroupMemberManageActivity, reading its groupMembers list
 * and context. Each row shows an avatar labelled with the last character of the name, the name, a
 * nickname line, the remark, and a section letter header. The header appears only when the letter
 * differs from the previous member's, so groupMembers must already be ordered by sort key for the
 * headers to group correctly. Tapping a row's icon calls removeMemberAt on the activity with the
 * position held in the icon's tag.
 */
package com.valritia;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.model.Member;
import com.valritia.util.ActivityUtil;
import com.valritia.view.AvatarView;

class CircleMemberAdapter extends BaseAdapter {

    final CircleGroupMemberManageActivity activity;
    private android.view.View.OnClickListener clickListener;

    CircleMemberAdapter(CircleGroupMemberManageActivity circlegroupmembermanageactivity) {
        clickListener = new MemberClickListener(this);
        activity = circlegroupmembermanageactivity;
    }

    public int getCount() {
        // There is no null check here, unlike CircleGroupAdapter, so groupMembers must be set
        // before the list is attached.
        return activity.groupMembers.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0L;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        MemberViewHolder memberviewholder;
        memberviewholder = new MemberViewHolder(this);
        if (view == null) {
            view = LayoutInflater.from(activity.context).inflate(0x7f030057, null);
            memberviewholder.avatar = (AvatarView) view.findViewById(0x7f050030);
            memberviewholder.name = (TextView) view.findViewById(0x7f050112);
            memberviewholder.nickname = (TextView) view.findViewById(0x7f050113);
            memberviewholder.remark = (TextView) view.findViewById(0x7f050114);
            memberviewholder.icon = (ImageView) view.findViewById(0x7f05010d);
            memberviewholder.section = (TextView) view.findViewById(0x7f050051);
            view.setTag(memberviewholder);
        } else {
            memberviewholder = (MemberViewHolder) view.getTag();
        }
        Member member = (Member) activity.groupMembers.get(i);
        if (member != null) {
            String name = member.getName();
            memberviewholder.name.setText(name);
            // The avatar fallback text is the name's last character, for example e for Alice; an
            // empty name passes the empty string.
            String cname = name;
            if (!name.equals("")) {
                cname = name.substring(name.length() - 1);
            }
            memberviewholder.avatar.setAvatar(member.getAvatar(), cname);
            // The nickname prefers the description, then the sub-description; otherwise it is
            // cleared so a recycled row does not keep old text.
            if (!TextUtils.isEmpty(member.getDescription())) {
                memberviewholder.nickname.setText(member.getDescription());
            } else if (!TextUtils.isEmpty(member.getSubDescription())) {
                memberviewholder.nickname.setText(member.getSubDescription());
            } else {
                memberviewholder.nickname.setText("");
            }
            memberviewholder.remark.setText(member.getRemark());
            String current = ActivityUtil.getSectionLetter(member.getSortKey());
            // The first row compares against a single space, so it gets a header unless its
            // section letter is itself a space.
            String prev = " ";
            if (i >= 1) {
                Member previous = (Member) activity.groupMembers.get(i - 1);
                prev = ActivityUtil.getSectionLetter(previous.getSortKey());
            }
            // Section header only where the letter changes
            if (!prev.equals(current)) {
                memberviewholder.section.setVisibility(View.VISIBLE);
                memberviewholder.section.setText(current);
            } else {
                // GONE rather than INVISIBLE, so rows inside a section take up no header space.
                memberviewholder.section.setVisibility(View.GONE);
            }
            // The position is written again on each bind so MemberClickListener removes the row
            // now shown.
            memberviewholder.icon.setTag(Integer.valueOf(i));
            memberviewholder.icon.setOnClickListener(clickListener);
        }
        return view;
    }
}
