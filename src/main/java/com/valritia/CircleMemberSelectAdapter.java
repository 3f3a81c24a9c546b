/*
 * Binds Member objects to selectable rows for CircleMemberSelectActivity, showing name, avatar, a
 * circle line, position, a check box and a section header from the sort key. Check state is read
 * from activity.isChecked on every bind, so the activity owns the selection and recycled rows
 * carry no stale state. MemberSearchWatcher swaps lists in through setMembers while filtering, and
 * setShowSection can turn every header off.
 */
package com.valritia;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valritia.model.Member;
import com.valritia.util.ActivityUtil;
import com.valritia.view.AvatarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子联系人选择的数据适配器
 */
public class CircleMemberSelectAdapter extends BaseAdapter {
    final CircleMemberSelectActivity activity;
    //记录数据
    private List members = new ArrayList();
    //显示头部
    private boolean showSection = true;


    public void setMembers(List members) {
        this.members = members;
        notifyDataSetChanged();
    }
    /**
     * 构造函数
     */
    public CircleMemberSelectAdapter(CircleMemberSelectActivity memberSelectActivity, List data) {
        activity = memberSelectActivity;
        members = data;
    }

    public void setShowSection(boolean showSection) {
        // Takes effect on the next getView calls; it does not notify the list view itself.
        this.showSection = showSection;
    }

    @Override
    public int getCount() {
        return members.size();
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
        // This fresh holder is filled only for a newly inflated row; a recycled row swaps it for
        // the one stored in its tag.
        CircleMemberViewHolder holder = new CircleMemberViewHolder(this);
        //从父类获取，没有重建
        if (convertView == null) {
            //联系人选择条目
            convertView = LayoutInflater.from(activity.context).inflate(
                    R.layout.contact_circle_member_select_layout, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_member_name);//姓名
            holder.secondaryView = (TextView) convertView.findViewById(R.id.tv_member_circle);//圈子
            holder.detailView = (TextView) convertView.findViewById(R.id.tv_member_position);//职位
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.cb_member_select);
            holder.headerView = (TextView) convertView.findViewById(R.id.tv_member_section_l);
            holder.avatarView = (AvatarView) convertView.findViewById(R.id.iv_member_avatar);
            convertView.setTag(holder);
        } else {
            holder = (CircleMemberViewHolder) convertView.getTag();
        }
        //游标上的联系人对象
        Member user = (Member) members.get(position);

        if (user != null) {
            // Stores the bound member on the holder so it can be read back from the row's tag.
            holder.user = user;

            //姓名
            String name = user.getName();
            holder.nameView.setText(name);
            String str;
            // The avatar placeholder text is the last character of the name, e.g. "abc" gives "c";
            // an empty name passes through unchanged.
            if (!name.equals("")) {
                str = name.substring(name.length() - 1);
            } else {
                str = name;
            }
            holder.avatarView.setAvatar(user.getAvatar(), str);

            //圈子(Secondary)
            if (!TextUtils.isEmpty(user.getPrimaryInfo())) {
                // Primary info wins over secondary info; with both empty the text is cleared so a
                // recycled row keeps no stale value.
                holder.secondaryView.setText(user.getPrimaryInfo());
            } else if (!TextUtils.isEmpty(user.getSecondaryInfo())) {
                holder.secondaryView.setText(user.getSecondaryInfo());
            } else
                holder.secondaryView.setText("");
            //职位(detail)
            holder.detailView.setText(user.getPosition());
            //CheckBox
            holder.checkBox.setChecked(activity.isChecked(user));
            //设置条目的分组头部
            String headDate, agoDate;
            // The first row compares against a single space, so it shows its header unless
            // getSectionHeader returns that same string.
            headDate = ActivityUtil.getSectionHeader(user.getSortKey());
            if (position >= 1) {
                Member agoUser = (Member) members.get(position - 1);
                agoDate = ActivityUtil.getSectionHeader(agoUser.getSortKey());
            } else {
                agoDate = " ";
            }
            //与前一条相同则隐藏头部
            if (showSection && !agoDate.equals(headDate)) {
                // With showSection on, rows whose headers are A, A, B show headers on rows 0 and 2
                // only.
                holder.headerView.setVisibility(View.VISIBLE);
                holder.headerView.setText(headDate);
            } else {
                holder.headerView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
