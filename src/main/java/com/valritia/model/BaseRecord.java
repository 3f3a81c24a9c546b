/*
 * Base for persisted records: each starts NEW, and load, save and link do nothing unless
 * overridden.
 */
package com.valritia.model;

import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

public abstract class BaseRecord implements Syncable, Serializable {

	protected SyncState state;

	public BaseRecord() {
		state = SyncState.NEW;
	}

	public SyncState getState() {
		return state;
	}

	public void load(SQLiteDatabase db) {

	}

	@Override
	public void setState(SyncState syncState) {
		// UPDATE is accepted only from OLD, so a NEW record is still inserted later rather than
		// updated.
		if (SyncState.UPDATE == syncState && SyncState.OLD != state) {
			return;
		}
		state = syncState;
	}

	@Override
	public void save(SQLiteDatabase db) {

	}

	@Override
	public void link(Syncable parent) {
	}

}
