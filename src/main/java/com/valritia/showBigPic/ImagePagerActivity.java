/*
 * Base activity for full-screen paged image viewing. onCreate fixes the order subclasses rely on:
 * readIntentExtras, restore of the saved position, findViews, setListeners, then setupAdapter, and
 * each step is a protected hook that subclasses extend by calling super. currentIndex tracks the
 * shown page, and the indicator shows it as a one-based position out of the adapter count.
 */
package com.valritia.showBigPic;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.valritia.R;
import com.valritia.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图像详情查看
 *
 *
 */
public class ImagePagerActivity extends android.support.v4.app.FragmentActivity {

	protected HackyViewPager viewPager;
	private TextView indexView;
	protected List imageUrls = new ArrayList();
	protected int currentIndex;
	private ImagePagerAdapter adapter;

	int defaultIndex;

	protected void readIntentExtras() {
		currentIndex = getIntent().getIntExtra("image_index", 0);
		imageUrls = (List) getIntent().getExtras().getSerializable("image_urls");
		defaultIndex = getIntent().getIntExtra("default", 0);

	}

	protected void findViews() {
		viewPager = (HackyViewPager) findViewById(R.id.pager);
		indexView = (TextView) findViewById(R.id.indicator);
	}

	protected void setListeners() {
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}
	@SuppressWarnings({ "deprecation", "unchecked" })
	protected void setupAdapter() {
		adapter = new ImagePagerAdapter(this, getSupportFragmentManager(), imageUrls);
		viewPager.setAdapter(adapter);
		// Selects the starting page before the indicator text is drawn.
		viewPager.setCurrentItem(currentIndex);
		updateIndexText();
	}

	protected void refreshUi() {
		updateIndexText();
	}

	protected OverlayListener getOverlayListener() {
		return null;
	}

	protected void updateIndexText() {
		// Example: currentIndex 0 with 5 pages fills the indicator string with 1 and 5.
		String indicatorStr = getString(R.string.indicator, currentIndex + 1, adapter.getCount());
		indexView.setText(indicatorStr);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_image_pager);

		readIntentExtras();
		// After recreation, a saved position overrides the "image_index" extra.
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt("STATE_POSITION");
		}

		findViews();

		setListeners();

		setupAdapter();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the page the pager shows, which onCreate restores into currentIndex.
		outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
	}

}
