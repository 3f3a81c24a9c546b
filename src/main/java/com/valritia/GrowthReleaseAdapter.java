/*
 * Feeds the release screen's image grid from the activity's images list, one cell per entry. Each
 * row is inflated once and its holder is kept as the view tag for reuse.
 */
package com.valritia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valritia.chooseImage.ImageLoaderUtil;
import com.valritia.chooseImage.ImageViewAware;
import com.valritia.chooseImage.PhotoInfo;
import com.valritia.view.RoundAngleImageView;

public class GrowthReleaseAdapter extends BaseAdapter {
	final GrowthReleaseActivity2 activity;

	protected GrowthReleaseAdapter(GrowthReleaseActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.images.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnnouncementReleaseImageHolder holder = null;
		if (convertView == null) {
			holder = new AnnouncementReleaseImageHolder(activity);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.growth_release_image_item, null);
			holder.image = (RoundAngleImageView) convertView
					.findViewById(R.id.image_imagev);
			convertView.setTag(holder);
		} else {
			holder = (AnnouncementReleaseImageHolder) convertView.getTag();
		}

		// The last item is the "add" button
		String url = "file://";
		int pathType = R.drawable.contact_head_add;
		if (position < activity.images.size() - 1) {
			String path = ((PhotoInfo) activity.images.get(position)).getPathAbsolute();
			if (((PhotoInfo) activity.images.get(position)).isLocal()) {
				url += path;
			} else {
				url = path;
			}
			pathType = R.drawable.pl;
		}

		// The drawable id picked above goes to the loader together with the url.
		ImageLoaderUtil.displayImage(url, new ImageViewAware(holder.image, url),
				pathType);

		return convertView;
	}
}
