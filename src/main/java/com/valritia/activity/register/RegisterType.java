/*
 * Distinguishes registration by phone number from registration by email address.
 */
package com.valritia.activity.register;

/**
 * 当前注册类型，即手机号注册还是邮箱注册
 */
enum RegisterType {
    PHONE, EMAIL
}
