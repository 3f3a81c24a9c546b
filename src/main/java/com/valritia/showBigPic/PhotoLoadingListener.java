/*
 * Ties a PhotoFragment's progress bar to the image loader's callbacks. The bar appears when
 * loading starts and is hidden again on completion, failure or cancellation, so it does not stay
 * visible once a load ends.
 */
package com.valritia.showBigPic;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valritia.util.ActivityUtil;

/**
 * Shows the fragment's progress bar while its picture loads.
 */
class PhotoLoadingListener implements ImageLoadingListener {

	/**
	 * Every callback reads this fragment's progressBar, so the bar must exist before loading
	 * starts.
	 */
	private final PhotoFragment fragment;

	PhotoLoadingListener(PhotoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		fragment.progressBar.setVisibility(View.GONE);
		// Only a failure tells the user, with a short toast.
		ActivityUtil.showToast("图片加载失败", Toast.LENGTH_SHORT);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		fragment.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		fragment.progressBar.setVisibility(View.GONE);
	}
}
