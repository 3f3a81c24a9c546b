/*
 * Lists the message kinds, maps stored names back to constants with UNKNOWN as the fallback, and
 * gives each kind a display label.
 */
package com.valritia.model;

import java.util.HashMap;
import java.util.Map;

public enum MsgType {
    UNKNOWN,
    SYSTEM,
    FEEDBACK;

    /**
     * Filled once in the static block with each constant's name(), the same string SystemMsg
     * writes to its type column.
     */
    public static Map nameMap = new HashMap();

    static {
        for (MsgType cft : MsgType.values()) {
            nameMap.put(cft.name(), cft);
        }
    }

    public static MsgType fromName(String name) {
        // A null or unmatched name returns UNKNOWN.
        if (nameMap.containsKey(name)) {
            return (MsgType) nameMap.get(name);
        }
        return UNKNOWN;
    }

    public static String getLabel(MsgType type) {
        // UNKNOWN has no case and falls through to the final label.
        switch (type) {
            case SYSTEM:
                return "示例应用";
            case FEEDBACK:
                return "示例应用客服";
        }
        return "未知";
    }
}
