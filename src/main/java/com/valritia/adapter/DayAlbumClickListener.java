/*
 * Opens AlbumDayActivity for the month of the tapped album entry, passing the panel's growthId and
 * that entry's year and month.
 */
package com.valritia.adapter;

import android.content.Intent;
import android.view.View;

import com.valritia.AlbumDayActivity;
import com.valritia.model.GrowthAlbum;
import com.valritia.util.ActivityUtil;

class DayAlbumClickListener implements View.OnClickListener {

    final DayAlbumPanel panel;

    DayAlbumClickListener(DayAlbumPanel dayalbumpanel) {
        panel = dayalbumpanel;
    }

    @Override
    public void onClick(View v) {
        // The view's tag must be an Integer position into panel.albums; any other tag throws here.
        int position = ((Integer)v.getTag()).intValue();
        GrowthAlbum sst = (GrowthAlbum)panel.albums.get(position);
        // The date is sliced by position: characters 0–3 are the year and 5–6 the month. A date
        // shorter than 7 characters, or a non-numeric one, throws.
        int startYear = Integer.parseInt(sst.getDate().substring(0, 4));
        int startMonth = Integer.parseInt(sst.getDate().substring(5, 7));
        Intent intent = new Intent();
        intent.setClass(panel.context, AlbumDayActivity.class);
        intent.putExtra("cid", panel.growthId);
        intent.putExtra("startY", startYear);
        intent.putExtra("startM", startMonth);
        panel.context.startActivity(intent);
        ActivityUtil.startAnimation(panel.context);
    }
}
