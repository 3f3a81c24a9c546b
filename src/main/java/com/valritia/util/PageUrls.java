package com.valritia.util;

/**
 * Web pages the app shows in a WebView, served by the backend at ServerUrls.webUrl.
 */
public class PageUrls {
    public static String agreementUrl = ServerUrls.webUrl + "/pages/agreement";
    public static String questionUrl = ServerUrls.webUrl + "/pages/questions";
}
