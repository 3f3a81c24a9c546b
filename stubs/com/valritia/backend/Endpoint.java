// Stand-in for the app's backend server (not part of the app): one API path.
package com.valritia.backend;

import java.util.Map;

/** Handles one API request and returns the "data" payload of a SUCC answer. */
public interface Endpoint {
    Map<String, Object> handle(Request req) throws ApiException;
}
