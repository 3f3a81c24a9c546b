// Stand-in for the app's backend server (not part of the app): error names it answers with.
package com.valritia.backend;

/** The app's ErrorCode names that the stand-in sends as "error". */
public final class Errors {
    private Errors() {
    }

    public static final String INVALID = "INVALID";
    public static final String TOKEN_INVALID = "TOKEN_INVALID";
    public static final String PERMISSION_DENIED = "PERMISSION_DENIED";
    public static final String REPEAT_OPERATION = "REPEAT_OPERATION";
    public static final String NOT_EXIST_USER = "NOT_EXIST_USER";
    public static final String WRONG_PASSWORD = "WRONG_PASSWORD";
    public static final String USER_ALREADY_EXIST = "USER_ALREADY_EXIST";
    public static final String FAIL_VERIFY_AUTH_CODE = "FAIL_VERIFY_AUTH_CODE";
    public static final String ACCOUNT_ALREADY_BE_BINDED = "ACCOUNT_ALREADY_BE_BINDED";
    public static final String CIRCLE_CANNOT_DISSOLVE = "CIRCLE_CANNOT_DISSOLVE";
}
