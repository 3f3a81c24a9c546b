package com.valritia.model;

public class CircleList extends BaseRecord {
}
