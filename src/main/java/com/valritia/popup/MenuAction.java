/*
 * Actions a grid menu entry can report; MenuAdapter maps each to an icon and a label.
 */
package com.valritia.popup;

public enum MenuAction {
    DEL, EDIT, TOP, UNTOP, SHARE,

    ENROLL_FOROTHERS, // 代人报名
    ENROLL_LIST, // 报名列表
    READ_LIST; // 已阅列表
}
