/*
 * Feeds the profile edit screen's expandable list from two parallel lists on the activity:
 * groupTypes holds one section per header, and groupItems holds the detail rows per group. Each
 * group's rows are drawn in the style of the next header's section, so a header introduces the
 * rows of the group before it. getChildView builds a fresh row for each detail and wires it to one
 * shared listener per action. Those listeners read row positions back from the holder tag and
 * refresh this adapter after changing data.
 */
package com.valritia;

import android.annotation.SuppressLint;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.valritia.model.ContactDetail;
import com.valritia.model.ContactType;
import com.valritia.model.enums.ContactFieldType;
import com.valritia.model.enums.ProfileSection;

@SuppressLint("CutPasteId")
class UserEditAdapter extends BaseExpandableListAdapter {
    final UserEditActivity activity;
    /**
     * Each listener kind is created once and shared by all rows; rows are told apart only by the
     * holder tagged on the clicked view.
     */
    UserEditAdapter(UserEditActivity activity) { this.activity = activity;
        this.deleteListener = new DeleteItemClickListener(activity);
        this.startDateListener = new DateRangePickerListener(activity, 0);
        this.endDateListener = new DateRangePickerListener(activity, 1);
        this.genderListener = new GenderClickListener(activity);
        this.birthdayListener = new BirthdayPickerListener(activity);
        this.addItemListener = new AddItemClickListener(activity);
        this.typeListener = new TypeClickListener(activity);
    }

    private DeleteItemClickListener deleteListener ;
    private DateRangePickerListener startDateListener ;
    private DateRangePickerListener endDateListener ;
    private GenderClickListener genderListener ;
    private BirthdayPickerListener birthdayListener ;
    private AddItemClickListener addItemListener ;
    private TypeClickListener typeListener ;


    @Override
    public Object getChild(int groupPosition, int childPosition) { return this.activity.groupItems.get(groupPosition).get(childPosition);         }

    @Override
    public long getChildId(int groupPosition, int childPosition) { return childPosition; }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        // Child rows take the section of the following group header
        int nextGroupPosition = groupPosition;
        ProfileSection section = (ProfileSection) getGroup(nextGroupPosition);
        if (groupPosition < getGroupCount() - 1) {
            nextGroupPosition++;
            section = (ProfileSection) getGroup(nextGroupPosition);
        }
        ContactDetail detail = (ContactDetail) getChild(groupPosition, childPosition);
        ContactFieldType field = detail.getField();
        String label = ContactFieldType.toLabel(field);
        String value = detail.getValue();

        // UNKNOWN and the five contact sections share the single-value layout; WORK and EDUCATION
        // use the layout with start and end dates.
        switch (section) {
            case UNKNOWN:
            case BASIC:
            case PHONE:
            case EMAIL:
            case SOCIAL:
            case ADDRESS: {
                ContactHolder holder = new ContactHolder(this.activity);
                view = LayoutInflater.from(this.activity).inflate(R.layout.item_edit_contact,null);
                holder.container = view.findViewById(R.id.edit_item_container);
                holder.titleView = view.findViewById(R.id.tv_activity_register_title);
                holder.valueEdit = view.findViewById(R.id.et_activity_register_phone);
                holder.iconView = view.findViewById(R.id.img_delete_edit_item);
                holder.hintView = view.findViewById(R.id.tv_activity_register_tips);
                view.setTag(holder);
                holder.groupPosition = groupPosition;
                holder.childPosition = childPosition;
                holder.titleView.setText(label);
                holder.valueEdit.setText(value);

                // Saved details (id above zero) and required fields keep their type: the title
                // loses its compound drawables and gets no type listener. Other rows get a
                // tappable title that opens the type popup.
                if (detail.getId() > 0 || UserEditActivity.requiredFields.contains(field))
                    holder.titleView.setCompoundDrawables(null, null, null, null);
                else {
                    holder.titleView.setTag(holder);
                    holder.titleView.setOnClickListener(this.typeListener);
                }


                // A phone or email value that matches one of the activity's identities counts as
                // verified. The hint is shown, the delete icon is hidden and the text cannot take
                // focus, so the value can't be edited or deleted here.
                boolean verifiedItem = (ContactFieldType.isPhone(field) && this.activity.hasIdentity(ContactType.PHONE, value))
                        || (ContactFieldType.isEmail(field) && this.activity.hasIdentity(ContactType.EMAIL, value));
                if (verifiedItem) {
                    holder.hintView.setVisibility(View.VISIBLE);
                    holder.iconView.setVisibility(View.GONE);
                    holder.valueEdit.setFocusable(false);
                }
                else {
                    holder.hintView.setVisibility(View.GONE);
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.valueEdit.setFocusable(true);
                }
                // The name row can never be deleted; INVISIBLE hides the icon but keeps its space.
                // All other rows get the delete listener, even a verified row whose icon is
                // hidden.
                if (ContactFieldType.D_NAME == field)
                    holder.iconView.setVisibility(View.INVISIBLE);
                else {
                    holder.iconView.setTag(holder);
                    holder.iconView.setOnClickListener(this.deleteListener);

                }

                // QQ and every phone-section field take digits; social fields take plain text
                // (the visible-password variation). All other fields keep the layout's input type.
                if( ContactFieldType.D_QQ == field || section == ProfileSection.PHONE)
                    holder.valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                else if (section == ProfileSection.SOCIAL)
                    holder.valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                // Gender and birthday are picked, not typed: the field cannot take focus, and a
                // click opens the matching picker. Every other field gets a text watcher that
                // writes edits straight into the detail.
                if( ContactFieldType.D_GENDAR == field) {
                    holder.valueEdit.setFocusable(false);
                    holder.valueEdit.setTag(holder);
                    holder.valueEdit.setOnClickListener(this.genderListener);

                }

                else {
                    if ( ContactFieldType.D_BIRTHDAY == field) {
                        holder.valueEdit.setFocusable(false);
                        holder.valueEdit.setTag(holder);
                        holder.valueEdit.setOnClickListener(this.birthdayListener);
                    }

                    else{
                        holder.valueEdit.addTextChangedListener(new ItemTextWatcher(this.activity, groupPosition, childPosition));
                    }
                }
                break;
            }
            case WORK:
            case EDUCATION: {
                view = LayoutInflater.from(this.activity).inflate(R.layout.item_edit_education, null);
                WorkEducationHolder holder = new WorkEducationHolder(this.activity);
                holder.iconView = view.findViewById(R.id.img_delete_edit_item);
                holder.titleView = view.findViewById(R.id.tv_activity_register_title);
                holder.nameEdit = view.findViewById(R.id.et_activity_register_phone);
                holder.startEdit = view.findViewById(R.id.et_register_work_start);
                holder.endEdit = view.findViewById(R.id.et_register_work_end);
                view.setTag(holder);
                holder.groupPosition = groupPosition;
                holder.childPosition = childPosition;
                holder.titleView.setText(label);
                holder.nameEdit.setText(value);

                // Work rows never offer a type change; education rows do unless already saved.
                if (detail.getId() > 0 || ProfileSection.WORK == section)
                    holder.titleView.setCompoundDrawables(null, null, null, null);
                else {
                    holder.titleView.setTag(holder);
                    holder.titleView.setOnClickListener(this.typeListener);
                }

                // Unlike single-value rows, every work and education row has an active delete
                // icon.
                holder.iconView.setTag(holder);
                holder.iconView.setOnClickListener(this.deleteListener);
                holder.nameEdit.addTextChangedListener(new ItemTextWatcher(this.activity, groupPosition, childPosition));

                // Dates can be set only through the picker listeners, which check start against
                // end, because these boxes cannot take focus.
                holder.startEdit.setFocusable(false);
                holder.startEdit.setText(detail.getStartDate());
                holder.startEdit.setTag(holder);
                holder.startEdit.setOnClickListener(this.startDateListener);

                holder.endEdit.setFocusable(false);
                holder.endEdit.setText(detail.getEndDate());
                holder.endEdit.setTag(holder);
                holder.endEdit.setOnClickListener(this.endDateListener);

                // The hints ask for a school name in EDUCATION and an employer name in WORK.
                if (ProfileSection.EDUCATION == section)
                    holder.nameEdit.setHint("输入学校名称");

                if (ProfileSection.WORK == section)
                    holder.nameEdit.setHint("输入工作单位");
                break;
            }
            // Any other section returns convertView as passed in.
            default:
                break;
        }


        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) { return this.activity.groupItems.get(groupPosition).size(); }

    @Override
    public Object getGroup(int groupPosition) { return this.activity.groupTypes.get(groupPosition); }

    @Override
    public int getGroupCount() { return this.activity.groupTypes.size(); }

    @Override
    public long getGroupId(int groupPosition) { return groupPosition; }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder(this.activity);
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_edit_group,null);
            holder.titleView = convertView.findViewById(R.id.tv_edit_group_title);
            holder.contentLayout = convertView.findViewById(R.id.linear_activity_register_content);
            holder.divider = convertView.findViewById(R.id.divider_group_edit);
            convertView.setTag(holder);
        }
        else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.groupPosition = groupPosition;

        ProfileSection section = (ProfileSection) getGroup(groupPosition);
        holder.titleView.setText(ProfileSection.getLabel(section));

        boolean expandedPrev = false;
        if (groupPosition > 0) {
            // True when the previous group has one row fewer than this section has fields; for
            // example, a section listing five fields with four rows gives true.
            expandedPrev = getChildrenCount(groupPosition - 1) == ContactFieldType.fieldsBySection.get(section).size() - 1;
        }
        // The first header is hidden entirely and gets no add listener.
        if (groupPosition == 0) {
            holder.titleView.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }
        else if (section == ProfileSection.BASIC && expandedPrev) {
            holder.titleView.setVisibility(View.INVISIBLE);
            holder.divider.setVisibility(View.INVISIBLE);
        }
        else {
            // Otherwise the title shows and tapping it adds a row; the divider shows only when the
            // previous group has no rows.
            holder.titleView.setVisibility(View.VISIBLE);
            if(getChildrenCount(groupPosition - 1) == 0)
                holder.divider.setVisibility(View.VISIBLE);
            else
                holder.divider.setVisibility(View.INVISIBLE);

            holder.titleView.setTag(holder);
            holder.titleView.setOnClickListener(this.addItemListener);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() { return false; }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) { return true; }
}
