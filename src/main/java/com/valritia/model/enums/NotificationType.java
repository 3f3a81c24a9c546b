/*
 * Resolves notification type names to NotificationType constants through a name-keyed map built
 * once when the enum class initializes. Null or unrecognised names resolve to UNKOWN.
 */
package com.valritia.model.enums;

import java.util.HashMap;
import java.util.Map;

public enum NotificationType {
    UNKOWN,
    ALERT,
    NEW_CIRCLE,
    FORCE_QUIT,
    KICKOUT_NOTICE,
    VERIFIED_NOTICE,
    MEMBER_UPDATE,
    GROWTH_COMMENT,
    NEW_NEWS,
    NEW_GROWTH,
    MY_EDIT;

    public static Map typesByName;
    static
    {
        // Keys are the exact name() strings, so lookup is case-sensitive: "ALERT" matches, but
        // "alert" gives UNKOWN.
        typesByName = new HashMap();
        NotificationType[] items = NotificationType.values();
        for(NotificationType item : items)
        {
            typesByName.put(item.name(), item);
        }
    }

    public static NotificationType fromString(String typeStr){
        // Null is handled before the map lookup and returns UNKOWN.
        if(typeStr == null){
            return NotificationType.UNKOWN;
        }else if(typesByName.containsKey(typeStr))
        {
            return (NotificationType)typesByName.get(typeStr);
        }else{
            return NotificationType.UNKOWN;
        }
    }
}
