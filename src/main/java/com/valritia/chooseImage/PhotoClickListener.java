/*
 * Toggles a photo's selected flag on tap, keeping the fragment's selectedCount within maxCount,
 * then redraws that cell's check mark, rebuilds selectedPhotos and updates the confirm button's
 * count.
 */
package com.valritia.chooseImage;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.List;

class PhotoClickListener implements AdapterView.OnItemClickListener {

	private final ImageGridFragment fragment;

	PhotoClickListener(ImageGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {

			if (((PhotoInfo) this.fragment.photos.get(position)).isSelected()) {
				if (this.fragment.selectedCount<=0)
					return;
				((PhotoInfo) this.fragment.photos.get(position)).setSelected(false);
				this.fragment.selectedCount--;
				
			} else {
				// At the limit the tap only shows a short toast (duration 0) and changes nothing.
				if (this.fragment.selectedCount >= this.fragment.maxCount) {
					Toast.makeText(
							fragment.getActivity(),
							"最多选择 " + this.fragment.maxCount + " 张照片",
							0).show();
					return;
				}
				((PhotoInfo) this.fragment.photos.get(position)).setSelected(true);
				this.fragment.selectedCount++;
			}

			this.fragment.adapter.updateCheckMark(position);
			// Rebuilt by scanning every photo, so the list follows grid order, not tap order:
			// tapping positions 5 then 2 gives [2, 5].
			this.fragment.selectedPhotos.clear();
			for (PhotoInfo photo : (List<PhotoInfo>) this.fragment.photos) {
				if (photo.isSelected())
					this.fragment.selectedPhotos.add(photo);
			}
			this.fragment.confirmButton.setText("确定("
					+ this.fragment.selectedPhotos.size() + ")");

	}

}
