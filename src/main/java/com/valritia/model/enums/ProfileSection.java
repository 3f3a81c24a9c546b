/*
 * Associates profile sections with Chinese display labels held in a static map that is filled once
 * at class load.
 */
package com.valritia.model.enums;

import java.util.HashMap;
import java.util.Map;

public enum ProfileSection {
    UNKNOWN,
    BASIC ,
    PHONE ,
    EMAIL ,
    SOCIAL,
    ADDRESS,
    EDUCATION,
    WORK;

    public static Map labels ;

    static {
        // UNKNOWN gets no entry, so getLabel returns the fallback label for it.
        labels = new HashMap<ProfileSection, String>();
        labels.put(BASIC,"基本信息");
        labels.put(PHONE,"联系电话");
        labels.put(EMAIL ,"电子邮箱");
        labels.put(SOCIAL,"社交账号");
        labels.put(ADDRESS,"地址信息");
        labels.put(EDUCATION,"教育经历");
        labels.put(WORK,"工作经历");
    }

    /**
     * Returns the mapped label when one is present. Null or any unmapped section gets the fallback
     * label.
     */
    public static String getLabel(ProfileSection section) {
        if (labels.containsKey(section)) {
            return (String) labels.get(section);
        }

        return "未定义";
    }
}
