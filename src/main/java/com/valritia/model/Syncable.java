/*
 * Each record takes a SyncState, writes itself to SQLite through save, and merges another through
 * link.
 */
package com.valritia.model;

/** 所有可同步的数据表项目必须实现 Syncable 接口。 */
public interface Syncable {

	void setState(SyncState syncState);

	void save(android.database.sqlite.SQLiteDatabase db);

	void link(Syncable parent);
}
