// Stand-in for the app's backend server (not part of the app): a failed request.
package com.valritia.backend;

/** Thrown by an endpoint to answer {"status":"FAIL","error":code}; code is an ErrorCode name of the app. */
public class ApiException extends Exception {
    private final String code;

    public ApiException(String code) {
        super(code);
        this.code = code;
    }

    public String code() {
        return code;
    }
}
