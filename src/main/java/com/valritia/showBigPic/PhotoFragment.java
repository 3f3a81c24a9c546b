/*
 * Fragment that shows one zoomable image in a PhotoView, created through newInstance with a URL
 * and an optional placeholder drawable id. onCreate reads the arguments and builds the ImageLoader
 * options, onCreateView wires the tap handler, and onActivityCreated starts the load once the view
 * exists. Taps go to tapListener, set by the owner, or close the activity when none is set.
 */
package com.valritia.showBigPic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valritia.R;
import uk.co.senab.photoview.PhotoView;

public class PhotoFragment extends Fragment {

	ProgressBar progressBar;

	OverlayListener tapListener;
	private PhotoView photoView;
	private String imageUrl;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	private int defaultImageRes = 0;

	public static PhotoFragment newInstance(String imageUrl,int defaultImage) {
		final PhotoFragment f = new PhotoFragment();

		// Arguments survive fragment recreation, so the values are kept in the Bundle rather than
		// in fields.
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putInt("defaultImage", defaultImage);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_layout_photo,
				container, false);
		photoView = (PhotoView) v.findViewById(R.id.photo_view);
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		photoView.setOnPhotoTapListener(new PhotoTapHandler(this));
		return v;
	}

	public void setTapListener(OverlayListener listener) {
		this.tapListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
		defaultImageRes = getArguments().getInt("defaultImage", 0);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		
		// With a placeholder id, the placeholder is shown while loading, for empty URIs and on
		// failure, and images are cached in memory and on disk; without one, only disk caching is
		// set.
		if(defaultImageRes != 0){
			displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(defaultImageRes)
					.showImageForEmptyUri(defaultImageRes).showImageOnFail(defaultImageRes).cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		}else {
			displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		}
 

		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An empty URL shows the placeholder, if one was given, and skips loading.
		if (TextUtils.isEmpty(imageUrl)) {
			//指定了默认显示图像时，使用
			if(defaultImageRes != 0){
				photoView.setImageResource(defaultImageRes);
			}
			return;
		} else {
			if(!imageUrl.startsWith("http"))
				imageUrl = "file://" + imageUrl;
		}
		// PhotoLoadingListener receives the load events for this fragment.
		imageLoader.displayImage(imageUrl, photoView, displayOptions,
				new PhotoLoadingListener(this));
	}

}
