/*
 * Static request throttle shared by callers: onCodeSent records the current time, and isLimited
 * returns true for the next 60 000 ms.
 */
package com.valritia.activity.register;

import android.os.SystemClock;

/**
 * 验证码请求频率限制：上次成功发送验证码后60秒内不能再次请求
 * （注册、找回密码、绑定帐号共用）
 */
public class RequestLimiter {

    /**
     * 两次请求验证码的最小间隔（毫秒）
     */
    private static final long INTERVAL = 60 * 1000;

    /**
     * 上次成功发送验证码的时间，0表示本次运行还没有发送过
     */
    private static long lastSent = 0;

    /**
     * 距上次成功发送不到60秒时返回true
     */
    public static boolean isLimited() {
        // elapsedRealtime counts from boot, so changing the wall clock does not lift the limit; a
        // lastSent of 0 never limits.
        return lastSent != 0
                && SystemClock.elapsedRealtime() - lastSent < INTERVAL;
    }

    /**
     * 验证码发送成功后调用，记下发送时间
     */
    public static void onCodeSent() {
        lastSent = SystemClock.elapsedRealtime();
    }
}
