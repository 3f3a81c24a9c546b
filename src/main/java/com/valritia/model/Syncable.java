package com.valritia.model;

/** 所有可同步的数据表项目必须实现 Syncable 接口。 */
public interface Syncable {

}
