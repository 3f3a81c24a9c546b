/*
 * Shows GrowthImage thumbnails in a grid, recycling row views through a ViewHolder stored in each
 * view's tag.
 */
package com.valritia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valritia.R;
import com.valritia.model.GrowthImage;
import com.valritia.util.ImageLoadHelper;

import java.util.List;

/**
 * Grid adapter that shows each GrowthImage (or AlbumImage) as a thumbnail. Every entry in items must be an
 * GrowthImage (or AlbumImage), since getView casts each one without checking.
 */
public class PhotoAdapter extends BaseAdapter {
    private Context context;

    private List items;

    public PhotoAdapter(Context context, List items) {
        super();
        this.context = context;
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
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
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the cached holder
        // is reused.
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(
                    2130903131, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Requests the size-200 variant URL for every cell rather than the full image.
        String url = ((GrowthImage) items.get(position)).getSizedUrl(200);
        ImageLoadHelper.displayImage(url, holder.image,
                2130837573);
        return convertView;
    }

}
