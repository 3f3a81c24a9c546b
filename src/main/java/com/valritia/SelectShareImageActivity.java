/*
 * Shows the images from the "images" extra in a grid and hands the tapped position back to the
 * caller. With fewer than 3 images, the column count equals the image count. A tap sets result
 * code 2 with the position as "index" and closes the screen.
 */
package com.valritia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

/**
 * 选择分享图片
 *
 */
public class SelectShareImageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private GridView gridView;
    List images;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_select_share_image);
        images = (List) getIntent().getExtras().getSerializable("images");
        gridView = (GridView) findViewById(R.id.aty_se_share_image_grid_view);
        gridView.setOnItemClickListener(this);
        // Example: 2 images give 2 columns. With 3 or more, the layout's column count is kept.
        if (images.size() < 3) {
            gridView.setNumColumns(images.size());
        }
        gridView.setAdapter(new SelectShareImageAdapter(this));
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("index", position);
        // The index is the tapped position in grid order.
        setResult(2, intent);
        finish();
    }
}
