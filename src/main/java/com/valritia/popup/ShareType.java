/*
 * Share targets, each mapped to a drawable resource id and a display label by two static lookups.
 * Both switches cover every current constant, so their defaults of 0 and "" are returned only for
 * a constant without a case.
 */
package com.valritia.popup;

public enum ShareType {
    WEIXIN,
    FRIEND_CIRCLE,
    QQ,
    QZONE,
    WEIBO;

    public static int getIconRes(ShareType id) {
        int resId = 0;
        // Switching on a null id throws NullPointerException, so callers must pass a constant.
        switch (id) {
            case WEIXIN:
                resId = 2130837670;
                break;
            case FRIEND_CIRCLE:
                resId = 2130837666;
                break;
            case QQ:
                resId = 2130837668;
                break;
            case QZONE:
                resId = 2130837667;
                break;
            case WEIBO:
                resId = 2130837669;
                break;
        }
        return resId;
    }

    public static String getLabel(ShareType id) {
        String label = "";
        switch (id) {
            case WEIXIN:
                label = "微信好友";
                break;
            case FRIEND_CIRCLE:
                label = "朋友圈";
                break;
            case QQ:
                label = "QQ好友";
                break;
            case QZONE:
                label = "QQ空间";
                break;
            case WEIBO:
                label = "微博";
                break;
        }
        return label;
    }
}
