/*
 * Binds Member objects to circle-manager rows showing name, avatar, a circle line, position, a
 * section header from the sort key and a remove button. Rows are recycled through a
 * CircleManagerViewHolder kept in the view tag. The remove button passes the row's position to
 * AdminDeleteClickListener, whose confirm step calls CircleManagerActivity.removeManagerAt. The
 * list is held by reference, so changes to it show only after notifyDataSetChanged.
 */
package com.valritia;

import android.content.Context;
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

import java.util.List;

/**
 * 圈子管理员的数据适配器
 */
class CircleManagerAdapter extends BaseAdapter {
    final CircleManagerActivity activity;
    //联系人列表
    private List members;

    /**
     * 构造函数
     */
    public CircleManagerAdapter(CircleManagerActivity managerActivity, Context context, List data) {
        activity = managerActivity;
        members = data;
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
        CircleManagerViewHolder holder = new CircleManagerViewHolder(this);
        //从父类获取，没有重建
        if (convertView == null) {
            //联系人移除条目
            convertView = LayoutInflater.from(activity.context).inflate(
                    R.layout.contact_circle_manager_layout, null);

            holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_member_delete);
            holder.avatarView = (AvatarView) convertView.findViewById(R.id.iv_member_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_member_name);//姓名
            holder.subtitleView = (TextView) convertView.findViewById(R.id.tv_member_circle);//圈子
            holder.detailView = (TextView) convertView.findViewById(R.id.tv_member_position);//职位
            holder.headerView = (TextView) convertView.findViewById(R.id.tv_member_section_l);//头部

            convertView.setTag(holder);
        } else {
            holder = (CircleManagerViewHolder) convertView.getTag();
        }
        //游标上的联系人对象
        Member user = (Member) members.get(position);

        if (user != null) {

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
                holder.subtitleView.setText(user.getPrimaryInfo());
            } else if (!TextUtils.isEmpty(user.getSecondaryInfo())) {
                holder.subtitleView.setText(user.getSecondaryInfo());
            } else
                holder.subtitleView.setText("");
            //职位(detail)
            holder.detailView.setText(user.getPosition());

            //设置条目的分组头部
            String headDate, agoDate;
            headDate = ActivityUtil.getSectionHeader(user.getSortKey());
            // The first row compares against a single space, so it shows its header unless
            // getSectionHeader returns that same string.
            if (position >= 1) {
                Member agoUser = (Member) members.get(position - 1);
                agoDate = ActivityUtil.getSectionHeader(agoUser.getSortKey());
            } else {
                agoDate = " ";
            }
            //与前一条相同则隐藏头部
            if (!agoDate.equals(headDate)) {
                // For rows whose headers are A, A, B, rows 0 and 2 show A and B while row 1 hides
                // its header.
                holder.headerView.setVisibility(View.VISIBLE);
                holder.headerView.setText(headDate);
            } else {
                holder.headerView.setVisibility(View.GONE);
            }

            //如果与当前是用户，则不显示移除按钮
            if (activity.userId == user.getUid()) {
                // INVISIBLE rather than GONE keeps this row laid out like rows that show the
                // button.
                holder.deleteButton.setVisibility(View.INVISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
                // A new listener is set on every bind because a recycled row may now sit at
                // another position.
                holder.deleteButton.setOnClickListener(new AdminDeleteClickListener(this.activity, position));
            }

        }
        return convertView;
    }
}
