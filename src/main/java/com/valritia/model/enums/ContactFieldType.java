package com.valritia.model.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Kinds of profile detail. The constant name is the tag the server and the person_details table
 * use; each kind belongs to one ProfileSection and has a label shown in the UI.
 */
public enum ContactFieldType {
    UNKNOWN(ProfileSection.UNKNOWN, "未定义"),

    D_AVATAR(ProfileSection.BASIC, "头像"),
    D_NAME(ProfileSection.BASIC, "姓名"),
    D_GENDAR(ProfileSection.BASIC, "性别"),
    D_BIRTHDAY(ProfileSection.BASIC, "生日"),
    D_LUNAR_BIRTHDAY(ProfileSection.BASIC, "农历生日"),
    D_EMPLOYER(ProfileSection.BASIC, "工作单位"),
    D_JOBTITLE(ProfileSection.BASIC, "职位"),

    D_CELLPHONE(ProfileSection.PHONE, "手机"),
    D_MOBILE(ProfileSection.PHONE, "常用电话"),
    D_WORK_PHONE(ProfileSection.PHONE, "工作电话"),
    D_HOME_PHONE(ProfileSection.PHONE, "家庭电话"),
    D_PRIVATE_PHONE(ProfileSection.PHONE, "私人电话"),
    D_OTHER_PHONE(ProfileSection.PHONE, "其他电话"),

    D_EMAIL(ProfileSection.EMAIL, "常用邮箱"),
    D_ACCOUNT_EMAIL(ProfileSection.EMAIL, "账号邮箱"),
    D_PERSONAL_EMAIL(ProfileSection.EMAIL, "个人邮箱"),
    D_WORK_EMAIL(ProfileSection.EMAIL, "工作邮箱"),
    D_OTHER_EMAIL(ProfileSection.EMAIL, "其他邮箱"),

    D_QQ(ProfileSection.SOCIAL, "QQ"),
    D_WEIXIN(ProfileSection.SOCIAL, "微信"),
    D_WEIBO(ProfileSection.SOCIAL, "微博"),

    D_HOME_ADDRESS(ProfileSection.ADDRESS, "家庭地址"),
    D_WORK_ADDRESS(ProfileSection.ADDRESS, "工作地址"),
    D_OTHER_ADDRESS(ProfileSection.ADDRESS, "其他地址"),

    D_UNIVERSITY(ProfileSection.EDUCATION, "大学"),
    D_HIGH_SCHOOL(ProfileSection.EDUCATION, "高中"),
    D_MIDDLE_SCHOOL(ProfileSection.EDUCATION, "初中"),
    D_PRIMARY_SCHOOL(ProfileSection.EDUCATION, "小学"),

    D_WORK(ProfileSection.WORK, "工作经历");

    private final ProfileSection section;
    private final String label;

    ContactFieldType(ProfileSection section, String label) {
        this.section = section;
        this.label = label;
    }

    /** The kinds of each section, in declaration order. UNKNOWN has none. */
    public static Map<ProfileSection, List<ContactFieldType>> fieldsBySection;

    static {
        fieldsBySection = new HashMap<ProfileSection, List<ContactFieldType>>();
        for (ContactFieldType t : values()) {
            if (t == UNKNOWN) {
                continue;
            }
            List<ContactFieldType> list = fieldsBySection.get(t.section);
            if (list == null) {
                list = new ArrayList<ContactFieldType>();
                fieldsBySection.put(t.section, list);
            }
            list.add(t);
        }
    }

    public static ProfileSection getSection(ContactFieldType type) {
        return type == null ? ProfileSection.UNKNOWN : type.section;
    }

    public static String getLabel(ContactFieldType type) {
        return type == null ? UNKNOWN.label : type.label;
    }

    public static String toLabel(ContactFieldType type) {
        return getLabel(type);
    }

    /** Inverse of toLabel; an unknown label gives UNKNOWN. */
    public static ContactFieldType fromLabel(String label) {
        for (ContactFieldType t : values()) {
            if (t.label.equals(label)) {
                return t;
            }
        }
        return UNKNOWN;
    }

    /** Parses a server or database tag (the constant name); an unknown tag gives UNKNOWN. */
    public static ContactFieldType fromName(String name) {
        for (ContactFieldType t : values()) {
            if (t.name().equals(name)) {
                return t;
            }
        }
        return UNKNOWN;
    }

    public static ContactFieldType fromString(String tag) {
        return fromName(tag);
    }

    public static ContactFieldType fromValue(String tag) {
        return fromName(tag);
    }

    public static boolean isPhone(ContactFieldType type) {
        return getSection(type) == ProfileSection.PHONE;
    }

    public static boolean isEmail(ContactFieldType type) {
        return getSection(type) == ProfileSection.EMAIL;
    }

    /** Rank used to order details: by section, then by kind within the section. */
    public static int sortOrder(ContactFieldType type) {
        return type == null ? 0 : type.ordinal();
    }
}
