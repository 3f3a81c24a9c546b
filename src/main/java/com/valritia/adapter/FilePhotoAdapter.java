/*
 * Grid adapter that shows each GrowthImage path as a thumbnail, using either a remote URL or a
 * local file. Views are recycled through an ImageViewHolder kept in each row's tag.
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

public class FilePhotoAdapter extends BaseAdapter {

    private Context context;

    private List items;

    /**
     * Same item layout resource that PhotoAdapter inflates.
     */
    private int itemlayout = 2130903131;

    public FilePhotoAdapter(Context context, List files) {
        super();
        this.context = context;
        items = files;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0, so callers must read items directly rather
        // than through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        if (convertView == null) {
            holder = new ImageViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(itemlayout,
                    null);
            holder.icon = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        GrowthImage sst = (GrowthImage) items.get(position);
        String path = sst.getImg();
        // The raw path is stored on the ImageView as its tag, before any scheme prefix is added.
        holder.icon.setTag(path);
        String uri = "";
        if (path.startsWith("http")) {
            uri = sst.getImg();
        } else {
            uri = "file://" + path;
        }
        // The second argument is the placeholder drawable shown while loading or on failure.
        ImageLoadHelper.displayImage(uri, holder.icon,
                2130837573);
        return convertView;
    }

}
