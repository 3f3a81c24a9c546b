package com.valritia.growth;

import static com.valritia.growth.GrowthFlow.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.R;
import com.valritia.chooseImage.SelectPhotoActivity;
import com.valritia.host.MediaStoreProvider;
import com.valritia.showBigPic.ImagePagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GrowthPicturesTest {

    private static void addPicture(String path, String bucket, long taken) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, path);
        v.put(MediaStore.Images.Media.BUCKET_ID, bucket);
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        v.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Test
    public void pickerGroupsPicturesByFolder() throws Exception {
        GrowthFlow.signInWithCircle();
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        addPicture(GrowthFlow.picture("a"), "Camera", 3);
        addPicture(GrowthFlow.picture("b"), "Camera", 2);
        addPicture(GrowthFlow.picture("c"), "Screenshots", 1);
        SelectPhotoActivity a = Robolectric.buildActivity(SelectPhotoActivity.class, new Intent()).setup().get();
        ListView albums = a.findViewById(R.id.album_listview);
        waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 2);
    }

    @Test
    public void bigPictureViewerPages() throws Exception {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(GrowthFlow.picture("x"));
        urls.add(GrowthFlow.picture("y"));
        Intent i = new Intent();
        i.putExtra("image_urls", urls);
        i.putExtra("image_index", 1);
        ImagePagerActivity a = Robolectric.buildActivity(ImagePagerActivity.class, i).setup().get();
        assertEquals(a.getString(R.string.indicator, 2, 2), ((TextView) a.findViewById(R.id.indicator)).getText().toString());
    }
}
