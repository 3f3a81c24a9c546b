/*
 * Opens AlbumMonthActivity for the year of the tapped album entry, passing the panel's growthId.
 */
package com.valritia.adapter;

import android.content.Intent;
import android.view.View;

import com.valritia.AlbumMonthActivity;
import com.valritia.model.GrowthAlbum;
import com.valritia.util.ActivityUtil;

class MonthAlbumClickListener implements View.OnClickListener {

    final MonthAlbumPanel panel;

    MonthAlbumClickListener(MonthAlbumPanel monthalbumpanel) {
        panel = monthalbumpanel;
    }

    @Override
    public void onClick(View v) {
        int position = ((Integer)v.getTag()).intValue();

        GrowthAlbum sst = (GrowthAlbum)panel.albums.get(position);
        // Only the year is used: the first four characters of the date, which must be numeric.
        int startYear = Integer.parseInt(sst.getDate().substring(0, 4));
        Intent intent = new Intent();
        intent.setClass(panel.context, AlbumMonthActivity.class);
        intent.putExtra("cid", panel.growthId);
        intent.putExtra("startY", startYear);
        panel.context.startActivity(intent);
        ActivityUtil.startAnimation(panel.context);
    }
}
