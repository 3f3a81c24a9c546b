/*
 * Image pager for an album that holds images from several growth records; each GrowthImage's gid
 * is matched against a Growth id to find the record behind a page. growthList comes from the
 * "growthList" extra, read after the parent's extras. getImages and attachImages both filter
 * imageList down to the images of one growth, the first returning them and the second storing them
 * on the growth.
 */
package com.valritia.showBigPic;

import com.valritia.model.Growth;
import com.valritia.model.GrowthImage;

import java.util.ArrayList;
import java.util.List;

public class AlbumImagePagerActivity extends GrowthImagePagerActivity {
    private List growthList = new ArrayList();

    @Override
    protected List getImages(Growth growth) {
        List images = new ArrayList();

        for (GrowthImage image : (List<GrowthImage>) imageList) {
            if (image.getGid() == growth.getId()) {
                images.add(image);
            }
        }

        return images;
    }

    @Override
    protected void attachImages(Growth growth) {
        List growthImages = new ArrayList();
        for (GrowthImage gi : (List<GrowthImage>) imageList) {
            if (gi.getGid() == growth.getId()) {
                growthImages.add(gi);
            }
        }

        growth.setImages(growthImages);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        growthList = (List) getIntent().getExtras().getSerializable("growthList");
    }

    @Override
    protected Growth currentGrowth() {
        // Linear scan over growthList; if no id matches, the loop leaves the last entry in
        // currentGrowth, and an empty list gives null.
        GrowthImage currentImage = (GrowthImage) imageList.get(currentIndex);

        Growth currentGrowth = null;
        for (int i = 0; i < growthList.size(); i++) {
            currentGrowth = (Growth) growthList.get(i);
            if (currentImage.getGid() == currentGrowth.getId()) {
                break;
            }
        }

        return currentGrowth;
    }
}
