package com.valritia.util;

/**
 * Addresses of the backend. Read from the Java system property "valritia.server" when the class
 * loads (default: this machine's loopback), so tests can point the app at the backend stand-in;
 * the fields are not final, so a test may also set them afterwards.
 */
public class ServerUrls {
    public static String apiUrl = System.getProperty("valritia.server", "http://127.0.0.1:8080");
    /** Base of the share pages (invitations, growth posts); the same server serves them. */
    public static String webUrl = System.getProperty("valritia.web", apiUrl);
}
