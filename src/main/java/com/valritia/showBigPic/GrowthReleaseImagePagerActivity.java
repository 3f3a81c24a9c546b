/*
 * Image pager used while composing a release, reusing the base layout's top bar and turning its
 * save button into a delete button. Delete asks for confirmation through DeleteConfirmListener; on
 * confirm, the current page position is broadcast under the removeGrowthReleaseImage action and
 * the activity closes.
 */
package com.valritia.showBigPic;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valritia.R;
import com.valritia.util.BroadcastUtil;
import com.valritia.util.DialogUtils;

public class GrowthReleaseImagePagerActivity extends ImagePagerActivity implements View.OnClickListener {

	private ImageView backButton;
	private ImageView deleteButton;
 

	@Override
	protected void findViews() {
		super.findViews();

		LinearLayout topBar = (LinearLayout) findViewById(R.id.top_bar);
		// The top bar is shown directly, because this class has no overlay toggle of its own.
		topBar.setVisibility(View.VISIBLE);
		backButton = (ImageView) findViewById(R.id.back_button);
		// R.id.save_button is reused as the delete button, so onClick matches that id for delete.
		deleteButton = (ImageView) findViewById(R.id.save_button);
		
		deleteButton.setImageResource(R.drawable.mm_title_btn_delete_onclick_down);
		deleteButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		backButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.save_button:
            DialogUtils.showTitledDialog(this, "删除该图片?", "是","否",new DeleteConfirmListener(this)).show();
			break;
		}

	}
	
    final void removeCurrentImage() {
        Intent intent = new Intent("com.valritia.removeGrowthReleaseImage");
        // The pager's current item is sent as "pos" so the receiver knows which image to drop.
        intent.putExtra("pos", viewPager.getCurrentItem());
        BroadcastUtil.sendBroadcast(this, intent);
        finish();
    }
}
