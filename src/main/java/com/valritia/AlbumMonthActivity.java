/*
 * Shows the same album screen grouped by month. It overrides only initAdapter, setting MONTH
 * granularity, its own title and a DayAlbumPanel adapter; loading, paging and scroll handling are
 * inherited from AlbumDayActivity.
 */
package com.valritia;

import com.valritia.adapter.DayAlbumPanel;
import com.valritia.model.DateGranularity;
import com.valritia.model.GrowthAlbumList;

import java.util.ArrayList;

/**
 * 相册界面，按月
 *
 */
public class AlbumMonthActivity extends AlbumDayActivity {

    @Override
    protected void initAdapter() {
        titleTxt.setText("按月浏览");
        albumData = new GrowthAlbumList(cid, new ArrayList());
        albumData.setType(DateGranularity.MONTH);
        adapter = new DayAlbumPanel(
                AlbumMonthActivity.this, items, extraItems, cid);
        listView.setAdapter(adapter);
        pullDownView.resetLoadState();
        pullDownView.setFooterVisible(false);
        loadData(false);
    }
}
