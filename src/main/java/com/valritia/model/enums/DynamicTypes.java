package com.valritia.model.enums;

/**
 * Kinds of circle dynamics (news). The value is the "type" string of the server and of the
 * circle_dynamics table.
 */
public enum DynamicTypes {
    /** Someone entered the circle and waits to be verified. */
    TYPE_ENTERING("entering"),
    /** A member asks to remove another member from the circle. */
    TYPE_KICKOUT("kickout"),
    /** Any other kind; its text comes with the dynamic itself. */
    TYPE_UNKNOWN("unknown");

    private final String value;

    DynamicTypes(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** An unknown or missing value gives TYPE_UNKNOWN. */
    public static DynamicTypes fromString(String value) {
        for (DynamicTypes t : values()) {
            if (t.value.equals(value)) {
                return t;
            }
        }
        return TYPE_UNKNOWN;
    }
}
