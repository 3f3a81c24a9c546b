package com.valritia.model.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Error codes of the server answers (by name) and of local failures. NONE means success.
 */
public enum ErrorCode {
    NONE,
    UNKOWN,
    INVALID,
    TOKEN_INVALID,
    PERMISSION_DENIED,
    REPEAT_OPERATION,
    NOT_EXIST_USER,
    WRONG_PASSWORD,
    USER_ALREADY_EXIST,
    FAIL_VERIFY_AUTH_CODE,
    ACCOUNT_ALREADY_BE_BINDED,
    CIRCLE_CANNOT_DISSOLVE;

    public static Map typesByName;
    static
    {
        typesByName = new HashMap();
        ErrorCode[] items = ErrorCode.values();
        for(ErrorCode item : items)
        {
            typesByName.put(item.name(), item);
        }
    }

    /**
     * The match is case-sensitive, and null or unmatched strings give UNKOWN.
     */
    public static ErrorCode fromString(String typeStr){
        if(typeStr == null){
            return ErrorCode.UNKOWN;
        }else if(typesByName.containsKey(typeStr))
        {
            return (ErrorCode)typesByName.get(typeStr);
        }else{
            return ErrorCode.UNKOWN;
        }
    }
}
