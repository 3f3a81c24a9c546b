/*
 * Adapter for a circle's member list. Each row shows an avatar, the name (or a fixed label for the
 * current user), a status badge, a description line, a contact line, an invite button for members
 * still being invited, a section letter header, and the names of the circle groups the member
 * belongs to. getView runs the private bind helpers in a set order because bindInviteButton's
 * result chooses the length limit for bindFriends. setShowIndex and setShowInvite change how
 * positions and contact details are handled. fillShareParams builds invitation text fields from
 * the same members list and circle.
 */
package com.valritia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valritia.model.Circle;
import com.valritia.model.Group;
import com.valritia.model.Member;
import com.valritia.model.MemberGroupRecord;
import com.valritia.model.UserPrefs;
import com.valritia.model.enums.MemberStatus;
import com.valritia.util.ActivityUtil;
import com.valritia.util.StringHelper;
import com.valritia.view.AvatarView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CircleMemberSummaryAdapter extends BaseAdapter {

    Context context;
    List members;
    private int currentUserId;
    private boolean showInvite;
    private Circle circle;
    private boolean showIndex;
    private android.view.View.OnClickListener clickListener;

    /**
     * The current user id is read once here, so rows compare against the user signed in when the
     * adapter was built.
     */
    public CircleMemberSummaryAdapter(Context context1, List list, Circle circle1) {
        currentUserId = 0;
        showInvite = true;
        circle = null;
        showIndex = true;
        clickListener = new MemberInviteClickListener(this);
        context = context1;
        members = list;
        circle = circle1;
        currentUserId = UserPrefs.getUidAsInt();
    }

    /**
     * Inviting members get no badge. Verifying members get one label and background, and every
     * other status gets the other label and background.
     */
    private void updateStatus(InviteViewHolder inviteviewholder, MemberStatus enums) {
        if (enums == MemberStatus.STATUS_ENTER_AND_VERIFYING) {
            inviteviewholder.countView.setVisibility(View.VISIBLE);
            inviteviewholder.countView.setText("\u8ba4\u8bc1\u4e2d");
            inviteviewholder.countView.setBackgroundResource(0x7f0200cc);
        } else if (enums == MemberStatus.STATUS_INVITING) {
            inviteviewholder.countView.setVisibility(View.GONE);
        } else {
            inviteviewholder.countView.setVisibility(View.VISIBLE);
            inviteviewholder.countView.setText("\u5df2\u8ba4\u8bc1");
            inviteviewholder.countView.setBackgroundResource(0x7f0200cd);
        }
    }

    /**
     * The avatar fallback text is the name's last character; an empty name gives the empty string.
     */
    private void bindAvatar(InviteViewHolder inviteviewholder, Member member) {
        String s = "";
        if (!member.getName().equals("")) {
            s = member.getName().substring(member.getName().length() - 1);
        }
        inviteviewholder.avatar.setAvatar(member.getAvatar(), s);
    }

    /**
     * Shows the section header only when the member's letter differs from the previous member's.
     * With showIndex on, position 0 never shows a header and position 1 is treated as the first
     * member, so it always compares against a space.
     */
    private void bindDate(InviteViewHolder inviteviewholder, Member member, int i) {
        if (showIndex && i == 0) {
            inviteviewholder.nameView.setVisibility(View.GONE);
            inviteviewholder.divider.setVisibility(View.GONE);
            return;
        }
        String s = ActivityUtil.getSectionLetter(member.getSortKey());
        int j;
        String s1;
        // With the index row at position 0, the first member row has no previous member
        if (showIndex) {
            j = i - 1;
        } else {
            j = i;
        }
        s1 = " ";
        // j only decides whether a previous member counts; the lookup itself always uses i - 1.
        // For example, with showIndex on, i = 2 compares with members.get(1).
        if (j > 0) {
            s1 = ActivityUtil.getSectionLetter(((Member) members.get(i - 1)).getSortKey());
        }
        if (!s1.equals(s)) {
            inviteviewholder.nameView.setVisibility(View.VISIBLE);
            inviteviewholder.nameView.setText(s);
            inviteviewholder.divider.setVisibility(View.VISIBLE);
            return;
        } else {
            inviteviewholder.nameView.setVisibility(View.GONE);
            inviteviewholder.divider.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * Builds a comma-joined list of the circle group names referenced by the member's group
     * records, in record order, skipping records whose group id matches no group of the circle.
     * The text is prefixed with s, the truncated display name, so truncate limits name and groups
     * together to 13 or 18, and the prefix is then cut off again.
     */
    private void bindFriends(InviteViewHolder inviteviewholder, Member member, String s, boolean flag) {
        // With no circle or no group records, the line is hidden.
        if (circle == null || member.getGroupRecords() == null || member.getGroupRecords().size() == 0) {
            inviteviewholder.gainView.setVisibility(View.GONE);
            return;
        }
        String s2;
        Iterator iterator;
        String s6;
        MemberGroupRecord membergrouprecord;
        String s3;
        Group group;
        String s4;
        s6 = "";
        iterator = member.getGroupRecords().iterator();
        while (iterator.hasNext()) {
            membergrouprecord = (MemberGroupRecord) iterator.next();
            s3 = null;
            // Name of the circle group this record points to
            Iterator iterator1 = this.circle.getGroups().iterator();
            while (iterator1.hasNext()) {
                group = (Group) iterator1.next();
                if (group.getId() == membergrouprecord.getGroupId()) {
                    s3 = group.getName();
                    break;
                }
            }
            if (s3 != null) {
                s4 = s6;
                if (!s6.isEmpty()) {
                    s4 = (new StringBuilder(String.valueOf(s6))).append(",").toString();
                }
                s6 = (new StringBuilder(String.valueOf(s4))).append(s3).toString();
            }
        }
        // For example, if truncation leaves Ann plus A,B unchanged, the substring from index 3
        // gives A,B.
        s2 = StringHelper.truncate((new StringBuilder(String.valueOf(s))).append(s6).toString(), flag ? 13 : 18, null).substring(s.length());
        if (s2.isEmpty()) {
            inviteviewholder.gainView.setVisibility(View.GONE);
            return;
        }
        inviteviewholder.gainView.setVisibility(View.VISIBLE);
        // A cut can end right after a comma, so a trailing comma is removed before display.
        if (s2.charAt(s2.length() - 1) == ',') {
            s2 = s2.substring(0, s2.length() - 1);
        }
        inviteviewholder.gainView.setText(s2);
        return;
    }

    /**
     * Fills map with the circle name, the member's invite code and fields naming other members.
     * The first loop skips the invited member, takes the creator's name as creator and the current
     * user's name as inviter, and collects every other position as a candidate. When the current
     * user is the creator, creator becomes a fixed literal and inviter becomes the creator's name.
     */
    void fillShareParams(Member member, Map map) {
        map.put("circle", circle.getName());
        map.put("code", member.getInviteCode());
        String s = "";
        String s1 = "";
        ArrayList arraylist = new ArrayList();
        int i = 0;
        for (; i < members.size(); i++) {
            if (member.getId() == ((Member) members.get(i)).getId()) {
                continue;
            }
            if (circle.getCreatorId() == ((Member) members.get(i)).getUid()) {
                s1 = ((Member) members.get(i)).getName();
                String s2 = s;
                if (circle.getCreatorId() == currentUserId) {
                    s2 = ((Member) members.get(i)).getName();
                    s1 = "\u6211";
                }
                s = s2;
            } else if (currentUserId == ((Member) members.get(i)).getUid()) {
                s = ((Member) members.get(i)).getName();
            } else {
                arraylist.add(Integer.valueOf(i));
            }
        }

        // Too few other members: fall back to the creator and the current user
        if (arraylist.size() < 3) {
            // Adds the positions of the creator and the current user, which the first pass left
            // out, and stops once three candidates exist; for example, one candidate gains at most
            // two more.
            i = 0;
            for (; i < members.size(); i++) {
                if (circle.getCreatorId() == ((Member) members.get(i)).getUid() || currentUserId == ((Member) members.get(i)).getUid()) {
                    arraylist.add(Integer.valueOf(i));
                }
                if (arraylist.size() >= 3) {
                    break;
                }
            }
        }

        String s3 = "";
        if (arraylist.size() > 5) {
            // Pick three random names
            i = 0;
            for (; i < 3; i++) {
                // j ranges from 0 to the size minus 1 of the shrinking list, and removing j after
                // each draw keeps the three names distinct.
                int j = (int) Math.floor(Math.random() * arraylist.size());
                // A fixed separator is added only between names, never before the first one.
                s3 = (new StringBuilder(String.valueOf(s3))).append(s3.isEmpty() ? "" : "\u3001")
                        .append(((Member) members.get(((Integer) arraylist.get(j)).intValue())).getName()).toString();
                arraylist.remove(j);
            }
        } else {
            // With five or fewer candidates, the first min(3, size) are used in list order; for
            // example, two candidates give two names.
            i = 0;
            int min = Math.min(3, arraylist.size());
            for (; i < min; i++) {
                s3 = (new StringBuilder(String.valueOf(s3))).append(s3.isEmpty() ? "" : "\u3001")
                        .append(((Member) members.get(((Integer) arraylist.get(i)).intValue())).getName()).toString();
            }
        }

        String s4 = s3;
        // With more than three members, friends gets the names followed by fixed text around the
        // full member count, and friends2 gets only the first fixed word.
        if (members.size() > 3) {
            s4 = (new StringBuilder(String.valueOf(s3))).append("\u7b49").append(members.size()).append("\u4eba").toString();
            s3 = (new StringBuilder(String.valueOf(s3))).append("\u7b49").toString();
        }
        map.put("friends", s4);
        map.put("friends2", s3);
        map.put("inviter", s);
        map.put("creator", s1);
        // total counts every member in the list, including the invited member and the current
        // user.
        map.put("total", String.valueOf(members.size()));
    }

    /**
     * The description line prefers the description, then the sub-description, then a fixed label
     * when only an email is set; otherwise it is cleared for recycled rows.
     */
    private void bindName(InviteViewHolder inviteviewholder, Member member) {
        String s = member.getCellphone();
        String s1 = member.getDescription();
        String s2 = member.getSubDescription();
        String s3 = member.getEmail();
        if (!TextUtils.isEmpty(s1)) {
            inviteviewholder.timeView.setText(s1);
        } else if (!TextUtils.isEmpty(s2)) {
            inviteviewholder.timeView.setText(s2);
        } else if (TextUtils.isEmpty(s) && !TextUtils.isEmpty(s3)) {
            inviteviewholder.timeView.setText("\u90ae\u7bb1\u7528\u6237");
        } else {
            inviteviewholder.timeView.setText("");
        }
    }

    /**
     * Returns whether the button is shown. Padding of 10 is added on the right only while the
     * padding is still 0, so a reused row is not padded twice.
     */
    private boolean bindInviteButton(InviteViewHolder inviteviewholder, Member member, int i) {
        if (showInvite && member.getStatus() == MemberStatus.STATUS_INVITING) {
            inviteviewholder.actionButton.setVisibility(View.VISIBLE);
            if (inviteviewholder.timeView.getPaddingRight() == 0) {
                inviteviewholder.timeView.setPadding(0, 0, inviteviewholder.timeView.getPaddingRight() + 10, 0);
            }
            inviteviewholder.actionButton.setTag(Integer.valueOf(i));
            inviteviewholder.actionButton.setOnClickListener(clickListener);
            return true;
        } else {
            inviteviewholder.actionButton.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * The contact line shows the phone, or the email if there is no phone. When invites are hidden
     * and the row is someone else, the value is masked through StringHelper; the current user and
     * invite mode show it in full.
     */
    private void bindSubtitle(InviteViewHolder inviteviewholder, Member member) {
        String s = member.getCellphone();
        String s1 = member.getEmail();
        boolean flag = true;
        if (currentUserId != member.getUid()) {
            flag = false;
        }
        if (!showInvite && !flag) {
            if (!TextUtils.isEmpty(s)) {
                inviteviewholder.contentView.setText(StringHelper.hidePhone(s));
                return;
            } else {
                inviteviewholder.contentView.setText(StringHelper.hideEmail(s1));
                return;
            }
        } else {
            TextView textview = inviteviewholder.contentView;
            String s2;
            if (!TextUtils.isEmpty(s)) {
                s2 = s;
            } else {
                s2 = s1;
            }
            textview.setText(s2);
            return;
        }
    }

    /**
     * Replaces members and circle together and redraws; getCount has no null check, so the list
     * must not be null.
     */
    public void setData(List list, Circle circle1) {
        members = list;
        circle = circle1;
        notifyDataSetChanged();
    }

    /**
     * No notifyDataSetChanged call here, so the change shows on the next redraw.
     */
    public void setShowIndex(boolean flag) {
        showIndex = flag;
    }

    public void setShowInvite(boolean flag) {
        showInvite = flag;
    }

    public int getCount() {
        return members.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0L;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        InviteViewHolder inviteviewholder;
        if (view == null) {
            inviteviewholder = new InviteViewHolder(this);
            view = LayoutInflater.from(context).inflate(0x7f03005f, null);
            inviteviewholder.nameView = (TextView) view.findViewById(0x7f050051);
            inviteviewholder.tagView = (TextView) view.findViewById(0x7f050053);
            inviteviewholder.countView = (TextView) view.findViewById(0x7f050123);
            inviteviewholder.timeView = (TextView) view.findViewById(0x7f050054);
            inviteviewholder.contentView = (TextView) view.findViewById(0x7f050055);
            inviteviewholder.actionButton = (Button) view.findViewById(0x7f050125);
            inviteviewholder.divider = view.findViewById(0x7f050029);
            inviteviewholder.gainView = (TextView) view.findViewById(0x7f050124);
            inviteviewholder.avatar = (AvatarView) view.findViewById(0x7f050052);
            view.setTag(inviteviewholder);
        } else {
            inviteviewholder = (InviteViewHolder) view.getTag();
        }
        Member member = (Member) members.get(i);
        // s is the name cut to 8 by StringHelper.truncate; it is both the row label and the prefix
        // that bindFriends strips off.
        String s = StringHelper.truncate(member.getName(), 8, null);
        // The current user's row shows a fixed label instead of the name.
        if (member.getUid() == currentUserId) {
            inviteviewholder.tagView.setText("\u6211");
        } else {
            inviteviewholder.tagView.setText(s);
        }
        bindAvatar(inviteviewholder, member);
        updateStatus(inviteviewholder, member.getStatus());
        bindName(inviteviewholder, member);
        bindSubtitle(inviteviewholder, member);
        // bindInviteButton returns true when the button shows, so bindFriends uses the
        // 13-character limit then, else 18.
        boolean flag = bindInviteButton(inviteviewholder, member, i);
        bindDate(inviteviewholder, member, i);
        bindFriends(inviteviewholder, member, s, flag);
        return view;
    }
}
