/*
 * Adds no behavior: all click handling comes from AlbumImageClickListener, and the class only
 * keeps its own reference to the adapter.
 */
package com.valritia.adapter;

class AlbumItemClickListener extends AlbumImageClickListener {
	final AlbumAdapter adapter;

	AlbumItemClickListener(AlbumAdapter adapter, int pos) {
		super(adapter, pos);
		this.adapter = adapter;
	}
}
