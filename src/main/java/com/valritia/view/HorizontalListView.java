package com.valritia.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of an adapter's views. The row is rebuilt whenever the adapter
 * reports a change.
 */
public class HorizontalListView extends HorizontalScrollView {
	private final LinearLayout row;
	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}

		@Override
		public void onInvalidated() {
			row.removeAllViews();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fillRow();
	}

	private void fillRow() {
		// Views already in the row are handed back to the adapter for reuse.
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			if (i < row.getChildCount()) {
				View old = row.getChildAt(i);
				View view = adapter.getView(i, old, row);
				if (view != old) {
					row.removeViewAt(i);
					row.addView(view, i);
				}
			} else {
				row.addView(adapter.getView(i, null, row));
			}
		}
		while (row.getChildCount() > count) {
			row.removeViewAt(count);
		}
	}
}
