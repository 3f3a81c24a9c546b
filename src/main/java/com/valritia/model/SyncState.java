package com.valritia.model;

/**
 * save() methods branch on this: OLD writes nothing, DEL deletes, NEW inserts and UPDATE updates.
 */
public enum SyncState {
	 /** 新产生的项目。 */
	NEW,

	/** 未被修改的项目。 */
	OLD,

	/** 已被修改但尚未保存的项目。 */
	UPDATE,

	/** 待删除的项目。 */
	DEL;
}
