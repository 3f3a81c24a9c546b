package com.valritia.model.enums;

/**
 * A user's standing in a circle. The server "state" value is the constant name.
 */
public enum MemberStatus {
    /** No longer (or never) in the circle. */
    STATUS_INVALID,
    /** Invited, has not entered yet. */
    STATUS_INVITING,
    /** Entered, waiting for the other members to verify. */
    STATUS_ENTER_AND_VERIFYING,
    /** Entered and verified. */
    STATUS_VERIFIED;

    /** An unknown or missing value gives STATUS_INVALID. */
    public static MemberStatus fromValue(String state) {
        for (MemberStatus s : values()) {
            if (s.name().equals(state)) {
                return s;
            }
        }
        return STATUS_INVALID;
    }

    /** Entered the circle, verified or not. */
    public static boolean isJoined(MemberStatus status) {
        return status == STATUS_ENTER_AND_VERIFYING || status == STATUS_VERIFIED;
    }

    public static boolean isVerified(MemberStatus status) {
        return status == STATUS_VERIFIED;
    }

    /** Full rights in the circle (sharing it included) come with verification. */
    public static boolean isAdmin(MemberStatus status) {
        return status == STATUS_VERIFIED;
    }
}
