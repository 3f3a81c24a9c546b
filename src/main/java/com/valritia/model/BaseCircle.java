package com.valritia.model;

/**
 * Common parent of the circles in the home list (server circles and the default guide circles
 * that CircleList.createDefaultCircle makes).
 */
public abstract class BaseCircle extends BaseRecord {
}
