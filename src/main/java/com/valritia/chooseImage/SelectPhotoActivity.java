/*
 * Hosts the picker as two steps in one container: the album list, then one album's photo grid.
 * Choosing an album hides the list and adds a grid fragment on the back stack; the back key, back
 * icon or title return from the grid to the list, or finish the activity from the list. Confirmed
 * photos go back to the caller as a Serializable list under "imgPath" with RESULT_OK.
 */
package com.valritia.chooseImage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectPhotoActivity extends android.support.v4.app.FragmentActivity implements
		View.OnClickListener, OnAlbumSelectedListener, OnPhotosChosenListener {

	private ImageView backButton;
	private TextView titleView;
	private android.support.v4.app.FragmentManager fragmentManager;
	private AlbumListFragment albumFragment;
	private List selectedPhotos;
	// 0-albumFragment; 1-ImageGridFragment
	private int step = 0;
	private int maxCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseimage);

		backButton = (ImageView) findViewById(R.id.chooseimage_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.chooseimage_title);
		titleView.setText("我的相册");
		titleView.setOnClickListener(this);

		fragmentManager = getSupportFragmentManager();

		albumFragment = new AlbumListFragment();
		FragmentTransaction trans = fragmentManager.beginTransaction();
		trans.add(R.id.layout_container, albumFragment);
		trans.addToBackStack((String) null);
		trans.commit();

		Intent intent = getIntent();
		// Photos the caller already has, 0 if absent; ImageGridFragment subtracts it from 9 to get
		// how many more may be picked.
		maxCount = intent.getIntExtra("count", 0);

		selectedPhotos = new ArrayList();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chooseimage_back:
		case R.id.chooseimage_title:
			goBack();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		// Never calls super.onKeyDown; back handling lives in goBack.
		return false;
	}

	private void goBack() {
		if (step == 0) {
			finish();
		} else if (step == 1) {
			step--;
			selectedPhotos.clear();
			titleView.setText("我的相册");
			// show the album list again
			fragmentManager.beginTransaction().show(albumFragment).commit();
			// Pops every entry above the first one, the album list's add, which removes the grid;
			// the list was hidden in a separate transaction kept off the back stack, so it must be
			// shown explicitly.
			fragmentManager.popBackStack(0, 0);
		}
	}

	@Override
	public void onPhotosChosen(List selectedPhotos) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("imgPath", (Serializable) selectedPhotos);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onAlbumSelected(List photos, String albumTitle) {
		titleView.setText(albumTitle);
		step++;

		Bundle args = new Bundle();
		PhotoList list = new PhotoList();
		// Clears flags left on these shared PhotoInfo objects, since picks from an earlier visit
		// to this album would otherwise reappear.
		for (PhotoInfo photo : (List<PhotoInfo>) photos)
			photo.setSelected(false);
		list.setPhotos(photos);
		args.putInt("count", maxCount);
		args.putSerializable("list", list);
		ImageGridFragment fragment = new ImageGridFragment();
		fragment.setArguments(args);
		fragmentManager.beginTransaction();
		fragmentManager.beginTransaction().hide(albumFragment).commit();
		FragmentTransaction trans = fragmentManager.beginTransaction();
		trans.add(R.id.layout_container, fragment);
		trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		trans.addToBackStack((String) null);
		trans.commit();
	}

}
