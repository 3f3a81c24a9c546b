/*
 * Grid adapter that shows one cell per ShareType in the list it is given, taking each cell's icon
 * and label from ShareType's static lookups. Cells are inflated once and then recycled through a
 * ShareItemHolder tag. getItem and getItemId return placeholders.
 */
package com.valritia.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.R;

import java.util.List;

class ShareAdapter extends BaseAdapter {
    /**
     * Keeps the caller's list reference; its elements must be ShareType values, because getView
     * casts each one.
     */
    private List items;
    final SharePopup sharePopup;

    public ShareAdapter(SharePopup sharePopup, List items) {
        super();
        this.sharePopup = sharePopup;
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
        ShareItemHolder ih;
        // A cell is inflated only when no recycled view is offered; otherwise the holder comes
        // back from the tag.
        if (convertView == null) {
            ih = new ShareItemHolder(sharePopup);
            convertView = LayoutInflater.from(sharePopup.context).inflate(
                    2130903083, null);
            ih.icon = (ImageView) convertView.findViewById(R.id.menuIcon);
            ih.label = (TextView) convertView.findViewById(R.id.menuLabel);
            convertView.setTag(ih);
        } else {
            ih = (ShareItemHolder) convertView.getTag();
        }

        ShareType id = (ShareType) this.items.get(position);
        ih.icon.setImageResource(ShareType.getIconRes(id));
        ih.label.setText(ShareType.getLabel(id));

        return convertView;
    }
}
