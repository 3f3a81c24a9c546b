/*
 * Shows the photos picked for a new growth in a grid, followed by one extra cell. The data is
 * activity.imageList, whose last entry is that extra cell, so the count includes it. Each cell is
 * inflated once, its image view kept in a GrowthReleaseImageHolder tag and rebound on reuse, and
 * images load from local files through ImageLoaderUtil.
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

class ReleaseImageAdapter extends BaseAdapter {
    final GrowthReleaseActivity activity;

    ReleaseImageAdapter(GrowthReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.imageList.size();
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
        GrowthReleaseImageHolder holder;
        if (convertView == null) {
            holder = new GrowthReleaseImageHolder(activity);
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_growth_release_image, null);
            holder.image = (RoundAngleImageView) convertView
                    .findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (GrowthReleaseImageHolder) convertView.getTag();
        }
        String path = "";
        int placeholder = R.drawable.ic_default_avatar;
        // Every item but the last shows a chosen photo; the last one is the add button.
        if (position < activity.imageList.size() - 1) {
            // Entries before the last must be PhotoInfo, or this cast throws.
            PhotoInfo info = (PhotoInfo) activity.imageList.get(position);
            path = info.getPathAbsolute();
            placeholder = R.drawable.loading;
        }
        // With two photos the size is 3: positions 0 and 1 load files with the loading drawable
        // meanwhile, and position 2 shows the default cell.
        ImageLoaderUtil.displayImage("file://" + path, new ImageViewAware(holder.image, path), placeholder);
        return convertView;
    }
}
