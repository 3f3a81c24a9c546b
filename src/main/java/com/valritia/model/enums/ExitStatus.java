package com.valritia.model.enums;

/**
 * Outcome of leaving a circle or declining its invitation (Member.checkExitStatus). NONE means it
 * went through; the other values name why it did not.
 */
public enum ExitStatus {
    NONE,
    UNKOWN,
    INVALID,
    TOKEN_INVALID,
    PERMISSION_DENIED
}
