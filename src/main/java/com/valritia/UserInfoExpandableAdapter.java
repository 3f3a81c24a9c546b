/*
 * Builds the user info screen as an expandable list: each group is a ProfileSection from the
 * activity's sections, and its children are the ContactDetail entries at the same index of
 * groupDetails, so the two lists must stay in step. Headers show the section label, except the
 * BASIC header, which is hidden. Child rows pick one of four layouts by section and are inflated
 * afresh on each call, while headers reuse recycled views. Phone rows holding a valid number get
 * call and message actions through PhoneActionListener.
 */
package com.valritia;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valritia.model.ContactDetail;
import com.valritia.model.enums.ContactFieldType;
import com.valritia.model.enums.Gender;
import com.valritia.model.enums.ProfileSection;
import com.valritia.util.ActivityUtil;
import com.valritia.util.DateUtils;

import java.util.List;

/**
 * Ids such as layout_row are looked up in several branches and cast to different view types, the
 * pattern the lint CutPasteId check flags.
 */
@SuppressLint("CutPasteId")
class UserInfoExpandableAdapter extends BaseExpandableListAdapter {
    UserInfoExpandableAdapter(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Both positions must be in range of groupDetails and of the group's list, or get throws.
        return ((List) this.activity.groupDetails.get(groupPosition))
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds is false, so an id does not follow its item
        // when the data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // The section decides the row layout; the detail type only picks the label, which the
        // BASIC branch may replace.
        ProfileSection section = (ProfileSection) this.getGroup(groupPosition);
        ContactDetail detail = (ContactDetail) this.getChild(groupPosition, childPosition);
        String label = ContactFieldType.getLabel(detail.getType());
        // convertView is not reused: every branch inflates a new row, since a recycled view may
        // come from another section's layout. A section with no case here returns the passed
        // convertView as it is.
        switch (section) {
            case SOCIAL:
            case ADDRESS:
            case EMAIL:
                // Social, address and email details share the two-line email layout and show only
                // label and value.
                EmailRowHolder emailRowHolder = new EmailRowHolder(activity);
                convertView = LayoutInflater.from(this.activity).inflate(
                        R.layout.user_info_email_row, null);
                emailRowHolder.firstRow = (LinearLayout) convertView
                        .findViewById(R.id.layout_row);
                emailRowHolder.secondRow = (LinearLayout) convertView
                        .findViewById(R.id.view_second_row);
                emailRowHolder.titleView = (TextView) convertView
                        .findViewById(R.id.view_title);
                emailRowHolder.valueView = (TextView) convertView
                        .findViewById(R.id.view_value);
                convertView.setTag(emailRowHolder);
                emailRowHolder.titleView.setText(label);
                emailRowHolder.valueView.setText(detail.getValue());
                break;
            case WORK:
            case EDUCATION:
                convertView = LayoutInflater.from(this.activity).inflate(
                        R.layout.user_info_work_edu_row, null);
                DateRangeRowHolder dateRangeRowHolder = new DateRangeRowHolder(activity);
                dateRangeRowHolder.titleView = (TextView) convertView
                        .findViewById(R.id.view_title);
                dateRangeRowHolder.valueView = (TextView) convertView
                        .findViewById(R.id.view_value);
                dateRangeRowHolder.startDateView = (TextView) convertView
                        .findViewById(R.id.view_start_date);
                dateRangeRowHolder.endDateView = (TextView) convertView
                        .findViewById(R.id.view_end_date);
                dateRangeRowHolder.startRow = (LinearLayout) convertView
                        .findViewById(R.id.layout_row);
                dateRangeRowHolder.endRow = (LinearLayout) convertView
                        .findViewById(R.id.view_second_row);
                convertView.setTag(dateRangeRowHolder);
                dateRangeRowHolder.titleView.setText(label);
                dateRangeRowHolder.valueView.setText(detail.getValue());
                // Dates are formatted as year-month-day; when formatting gives an empty string,
                // the end shows 今 (now) and the start shows 无 (none).
                String end = DateUtils
                        .formatDateTime(detail.getEndDate(), "yyyy-MM-dd");
                String start = DateUtils
                        .formatDateTime(detail.getStartDate(), "yyyy-MM-dd");
                dateRangeRowHolder.endDateView.setText(end.equals("") ? "今" : end);
                dateRangeRowHolder.startDateView.setText(start.equals("") ? "无" : start);
                break;
            case PHONE:
                PhoneRowHolder phoneRowHolder = new PhoneRowHolder(activity);
                convertView = LayoutInflater.from(this.activity).inflate(
                        R.layout.user_info_tel_row, null);
                phoneRowHolder.titleView = (TextView) convertView
                        .findViewById(R.id.view_title);
                phoneRowHolder.valueView = (TextView) convertView
                        .findViewById(R.id.view_value);
                phoneRowHolder.phoneIcon = (ImageView) convertView
                        .findViewById(R.id.phone_icon);
                phoneRowHolder.messageIcon = (ImageView) convertView
                        .findViewById(R.id.message_icon);
                phoneRowHolder.phoneRow = (LinearLayout) convertView
                        .findViewById(R.id.layout_row);
                phoneRowHolder.messageRow = (LinearLayout) convertView
                        .findViewById(R.id.view_second_row);
                convertView.setTag(phoneRowHolder);
                // The value is displayed as entered; only text passing isPhoneNumber is stripped
                // of spaces and hyphens before going to the listener, e.g. 138-0000 0000 becomes
                // 13800000000.
                String phone = detail.getValue();
                phoneRowHolder.titleView.setText(label);
                phoneRowHolder.valueView.setText(phone);
                if (ActivityUtil.isPhoneNumber(phone)) {
                    phone = phone.replaceAll("[\\s-]", "");
                    // One listener serves the phone icon, message icon and value text and tells
                    // them apart by view id, so tapping the value places a call. A number failing
                    // the check leaves the icons as the layout inflated them.
                    PhoneActionListener listener = new PhoneActionListener(
                            this.activity, phone);
                    phoneRowHolder.phoneIcon.setVisibility(View.VISIBLE);
                    phoneRowHolder.phoneIcon.setOnClickListener(listener);
                    phoneRowHolder.messageIcon.setVisibility(View.VISIBLE);
                    phoneRowHolder.messageIcon.setOnClickListener(listener);
                    phoneRowHolder.valueView.setOnClickListener(listener);
                }
                break;
            case BASIC:
                convertView = LayoutInflater.from(this.activity).inflate(
                        R.layout.user_info_normal_row, null);
                BasicInfoHolder basicInfoHolder = new BasicInfoHolder(activity);
                basicInfoHolder.rowLayout = (RelativeLayout) convertView
                        .findViewById(R.id.layout_row);
                basicInfoHolder.titleView = (TextView) convertView
                        .findViewById(R.id.view_title);
                basicInfoHolder.valueView = (TextView) convertView
                        .findViewById(R.id.view_value);
                basicInfoHolder.topIcon = (ImageView) convertView
                        .findViewById(R.id.top_line);
                basicInfoHolder.bottomIcon = (ImageView) convertView
                        .findViewById(R.id.bottom_line);
                basicInfoHolder.actionIcon = (ImageView) convertView
                        .findViewById(R.id.edit_icon);
                convertView.setTag(basicInfoHolder);
                String value = detail.getValue();
                // A lunar birthday is shown under the ordinary birthday label with 农历 (lunar)
                // appended to its value.
                if (ContactFieldType.D_LUNAR_BIRTHDAY == detail.getType()) {
                    label = ContactFieldType.getLabel(ContactFieldType.D_BIRTHDAY);
                    value = value + "（农历）";
                } else if (ContactFieldType.D_GENDAR == detail.getType()) {
                    // Gender is stored coded and shown through its label.
                    value = Gender.toLabel(Gender.parse(value));
                }
                basicInfoHolder.titleView.setText(label);
                basicInfoHolder.valueView.setText(value);
                // The first child of group 0 gets a link-style action icon, no top line and 20
                // more pixels of top padding. Because the row was just inflated, the added padding
                // never accumulates across calls.
                if (groupPosition == 0 && childPosition == 0) {
                    basicInfoHolder.actionIcon
                            .setImageResource(R.drawable.info_link_def);
                    basicInfoHolder.topIcon.setVisibility(View.GONE);
                    basicInfoHolder.rowLayout.setPadding(
                            basicInfoHolder.rowLayout.getPaddingLeft(),
                            basicInfoHolder.rowLayout.getPaddingTop() + 20,
                            basicInfoHolder.rowLayout.getPaddingRight(),
                            basicInfoHolder.rowLayout.getPaddingBottom());
                }
                // The last child of each basic group drops its bottom line and gains 20 pixels of
                // bottom padding; a lone child in group 0 gets both this and the first-row
                // treatment.
                if (childPosition == this.getChildrenCount(groupPosition) - 1) {
                    basicInfoHolder.bottomIcon.setVisibility(View.GONE);
                    basicInfoHolder.rowLayout.setPadding(
                            basicInfoHolder.rowLayout.getPaddingLeft(),
                            basicInfoHolder.rowLayout.getPaddingTop(),
                            basicInfoHolder.rowLayout.getPaddingRight(),
                            basicInfoHolder.rowLayout.getPaddingBottom() + 20);
                }
                break;
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group count comes from sections, but child counts from groupDetails, so groupDetails
        // needs at least as many entries as sections or this throws.
        return ((List) this.activity.groupDetails.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.activity.sections.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.activity.sections.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        InfoGroupHolder infoGroupHolder;
        // All headers share one layout, so recycled views are reused through the holder in their
        // tag.
        if (convertView == null) {
            infoGroupHolder = new InfoGroupHolder(activity);
            convertView = LayoutInflater.from(this.activity).inflate(
                    R.layout.info_group_title, null);
            infoGroupHolder.row = (LinearLayout) convertView
                    .findViewById(R.id.layout_row);
            infoGroupHolder.label = (TextView) convertView
                    .findViewById(R.id.view_label);
            convertView.setTag(infoGroupHolder);
        } else
            infoGroupHolder = (InfoGroupHolder) convertView.getTag();
        ProfileSection section = (ProfileSection) this.getGroup(groupPosition);
        // The BASIC header hides its label and makes the row invisible, keeping its space while
        // showing nothing; other sections set the label and show both again, since a recycled
        // header may have been hidden.
        if (ProfileSection.BASIC == section) {
            infoGroupHolder.label.setVisibility(View.GONE);
            infoGroupHolder.row.setVisibility(View.INVISIBLE);
        } else {
            infoGroupHolder.label.setText(ProfileSection.getLabel(section));
            infoGroupHolder.label.setVisibility(View.VISIBLE);
            infoGroupHolder.row.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False because child and group ids are positions that shift with the data.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable, so the list reports clicks on any of them.
        return true;
    }

    final UserActivity activity;
}
