package com.valritia.growth;

import static com.valritia.growth.GrowthFlow.waitFor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.valritia.AlbumDayActivity;
import com.valritia.AlbumMonthActivity;
import com.valritia.R;
import com.valritia.backend.Store;
import com.valritia.tab.fragment.CircleFeedFragment;
import com.valritia.view.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class GrowthAlbumsTest {

    private static Store.Circle circleWithPhotoPost() {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Store.Growth g = GrowthFlow.serverPost(c, "NORMAL", "", "park");
        Store store = GrowthFlow.store();
        synchronized (store) {
            g.happen = Store.time(g.publish);
            g.imageIds.add(store.nextId("image"));
            g.images.add("http://127.0.0.1/files/park.jpg");
        }
        return c;
    }

    private static int rows(ListView list) {
        android.widget.ListAdapter a = list.getAdapter();
        if (a instanceof android.widget.HeaderViewListAdapter) {
            a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a == null ? 0 : a.getCount();
    }

    private static Intent albumIntent(Store.Circle c) {
        Calendar now = Calendar.getInstance();
        Intent i = new Intent();
        i.putExtra("cid", c.id);
        i.putExtra("startY", now.get(Calendar.YEAR));
        i.putExtra("startM", now.get(Calendar.MONTH) + 1);
        return i;
    }

    @Test
    public void dayAlbum() throws Exception {
        Store.Circle c = circleWithPhotoPost();
        AlbumDayActivity a = Robolectric.buildActivity(AlbumDayActivity.class, albumIntent(c)).setup().get();
        ListView list = ((PullDownView) a.findViewById(R.id.albumListView)).getListView();
        waitFor(() -> rows(list) >= 1);
    }

    @Test
    public void monthAlbum() throws Exception {
        Store.Circle c = circleWithPhotoPost();
        AlbumMonthActivity a = Robolectric.buildActivity(AlbumMonthActivity.class, albumIntent(c)).setup().get();
        ListView list = ((PullDownView) a.findViewById(R.id.albumListView)).getListView();
        waitFor(() -> rows(list) >= 1);
    }

    @Test
    public void yearAlbum() throws Exception {
        Store.Circle c = circleWithPhotoPost();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CircleFeedFragment f = new CircleFeedFragment();
        Bundle args = new Bundle();
        args.putInt("cid", c.id);
        f.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        ListView list = ((PullDownView) host.findViewById(R.id.pull_list)).getListView();
        waitFor(() -> rows(list) >= 1);
    }
}
