package com.valritia.showBigPic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.a.a.b.f_2;
import com.valritia.R;
import com.valritia.view.photoview.PhotoView;

public class PhotoFragment extends Fragment {

	ProgressBar progressBar;

	OverlayListener tapListener;
	private PhotoView photoView;
	private String imageUrl;
	private f_2 imageLoader;
	private d_2 displayOptions;

	private int defaultImageRes = 0;

	public static PhotoFragment newInstance(String imageUrl,int defaultImage) {
		final PhotoFragment f = new PhotoFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putInt("defaultImage", defaultImage);
		f.b(args);

		return f;
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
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
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
		imageUrl = b() != null ? b().getString("url")
				: null;
		defaultImageRes = b().getInt("defaultImage", 0);
		imageLoader = f_2.a();
		imageLoader.a(com.a.a.b.g.a(c()));
		
		if(defaultImageRes != 0){
			displayOptions = new e_2().a(defaultImageRes)
					.b(defaultImageRes).c(defaultImageRes).a(true).b(true)
					.a(Bitmap.Config.ARGB_8888).a();
		}else {
			displayOptions = new e_2().b(true)
					.a(Bitmap.Config.ARGB_8888).a();
		}
 

		
	}

	@Override
	public void e(Bundle savedInstanceState) {
		super.e(savedInstanceState);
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
		imageLoader.a(imageUrl, photoView, displayOptions,
				new PhotoLoadingListener(this));
	}

}
