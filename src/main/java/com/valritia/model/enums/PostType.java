/*
 * Converts stored post type names to PostType constants through a map filled at class
 * initialization, and turns constants into Chinese display labels.
 */
package com.valritia.model.enums;

import java.util.HashMap;
import java.util.Map;

public enum PostType {
    UNKNOWN,NORMAL,ANNOUNCEMENT,ENROLLMENT,VOTE;

    public static Map typesByName;
    static
    {
        typesByName = new HashMap();
        PostType[] items = PostType.values();
        for(PostType item : items)
        {
            typesByName.put(item.name(), item);
        }
    }

    public static PostType fromString(String typeStr){
        // Only exact, case-sensitive constant names match. Anything else, including null, which
        // HashMap accepts as a lookup key, yields UNKNOWN.
        if(typesByName.containsKey(typeStr))
        {
            return (PostType)typesByName.get(typeStr);
        }else{
            return PostType.UNKNOWN;
        }
    }

    public static String toLabel(PostType postType){
        // Callers must pass a non-null value, since switching on null throws NullPointerException.
        // UNKNOWN shares the default branch, so it gets the same label as any constant without its
        // own case.
        switch (postType){
            case NORMAL:
                return "动态";
            case ANNOUNCEMENT:
                return "通知";
            case ENROLLMENT:
                return "活动报名";
            case VOTE:
                return "投票";
            case UNKNOWN:
            default:
                return "未知";
        }
    }
}
