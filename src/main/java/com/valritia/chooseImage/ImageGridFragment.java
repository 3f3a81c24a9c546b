/*
 * Shows one album's photos in a three-column grid, lets the user pick up to a limit, and hands the
 * picks to the host activity when the confirm button is pressed. Its arguments carry the album as
 * a PhotoList under "list" and the number already chosen under "count"; PhotoClickListener updates
 * selectedCount and selectedPhotos on this fragment, and ScrollListener pauses image loading
 * during scrolls.
 */
package com.valritia.chooseImage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.valritia.R;

import java.util.ArrayList;
import java.util.List;

public class ImageGridFragment extends Fragment implements View.OnClickListener {
	private OnPhotosChosenListener listener;
	private GridView gridView;
	Button confirmButton;
	ImageGridAdapter adapter;
	List selectedPhotos = new ArrayList();
	int maxCount;
	int selectedCount = 0;
	List photos;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_imagegrid, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (this.listener == null) {
			this.listener = (OnPhotosChosenListener) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		gridView = (GridView) getView().findViewById(R.id.gridview);
		confirmButton = (Button) getView().findViewById(R.id.btn_send);
		confirmButton.setOnClickListener(this);

		Bundle args = getArguments();
		PhotoList list = (PhotoList) args.getSerializable("list");

		// at most 9 photos in total, minus those already chosen
		maxCount = 9 - args.getInt("count", 0);

		// A new list holding the same PhotoInfo objects as the PhotoList, so selection flags live
		// on those shared objects.
		photos = new ArrayList();
		photos.addAll(list.getPhotos());
		adapter = new ImageGridAdapter(this.getActivity(), photos,
				gridView);

		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new PhotoClickListener(this));

		gridView.setOnScrollListener(new ScrollListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// Sends the list PhotoClickListener rebuilds after each tap, in grid order.
			listener.onPhotosChosen(this.selectedPhotos);
			break;
		}
	}

}
