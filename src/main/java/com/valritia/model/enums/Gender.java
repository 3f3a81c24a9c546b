/*
 * Maps loose gender input (Chinese characters, case-insensitive English names, or codes "1" and
 * "2") to a Gender constant, its ordinal, or a display label.
 */
package com.valritia.model.enums;

public enum Gender {
    UNKNOWN,
    MAN,
    WOMAN;

    /**
     * Ordinals follow declaration order: UNKNOWN 0, MAN 1, WOMAN 2, so parseOrdinal("2") returns
     * 2.
     */
    public static int ordinalOf(Gender gender){
        return gender.ordinal();
    }

    public static Gender parse(String option){
        // Literals sit on the left of equals, so a null option falls through to UNKNOWN.
        if("男".equals(option) || "MAN".equalsIgnoreCase(option) || "1".equals(option)){
            return Gender.MAN;
        } else if("女".equals(option) || "WOMAN".equalsIgnoreCase(option) || "2".equals(option)){
            return Gender.WOMAN;
        }else{
            return Gender.UNKNOWN;
        }
    }

    public static int parseOrdinal(String option){
        return ordinalOf(parse(option));
    }

    public static String toLabel(Gender g){
        return MAN == g ? "男"
                : (WOMAN == g ? "女" : "");
    }
}
