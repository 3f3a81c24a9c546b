/*
 * Opens GrowthDetailActivity for one growth item when its row is clicked, passing the Growth under
 * the "growth" extra; the fragment must still have an activity at click time.
 */
package com.valritia.tab.fragment;

import android.content.Intent;
import android.view.View;

import com.valritia.GrowthDetailActivity;
import com.valritia.model.Growth;

class GrowthItemClickListener implements View.OnClickListener {
	private final Growth growth;
	final GrowthAdapter adapter;

	GrowthItemClickListener(GrowthAdapter adapter, Growth growth) {
		this.adapter = adapter;
		this.growth = growth;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.fragment.getActivity(),GrowthDetailActivity.class);
		intent.putExtra("growth", growth);
		adapter.fragment.getActivity().startActivity(intent);
	}
}
