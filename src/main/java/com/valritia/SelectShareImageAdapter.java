/*
 * Supplies an adapter view with share-image choices from SelectShareImageActivity.images, one
 * ImageView per GrowthImage. Each bind asks the image for a URL sized by 200 and loads it, passing
 * head_bg as the resource. Recycled rows keep their ImageView in a SelectShareImageViewHolder
 * stored as the tag.
 */
package com.valritia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valritia.model.GrowthImage;
import com.valritia.util.ImageLoadHelper;

class SelectShareImageAdapter extends BaseAdapter {
    final SelectShareImageActivity activity;

    SelectShareImageAdapter(SelectShareImageActivity activity) {
        this.activity = activity;
    }

    public int getCount() {
        return this.activity.images.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every position, so anything that needs the
     * image must index the activity's images list instead.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SelectShareImageViewHolder holder;
        if (convertView == null) {
            holder = new SelectShareImageViewHolder(this);
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.selectshareimage_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.headimage);
            convertView.setTag(holder);
        } else {
            holder = (SelectShareImageViewHolder) convertView.getTag();
        }
        ((GrowthImage) this.activity.images.get(position)).getImg();
        ImageLoadHelper.displayImage(((GrowthImage) this.activity.images.get(position)).getSizedUrl(200), holder.imageView, R.drawable.head_bg);
        return convertView;
    }
}
