package com.valritia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valritia.R;
import com.valritia.util.ImageLoadHelper;

/**
 * Avatar of a user or circle: the image at a url when there is one, otherwise one character of
 * the name on a round coloured placeholder. Every call replaces what a recycled row showed before.
 */
public class AvatarView extends FrameLayout {
	private static final int PLACEHOLDER_COLOR = Color.rgb(0x5b, 0xa8, 0xd9);

	private final ImageView imageView;
	private final TextView textView;

	public AvatarView(Context context) {
		this(context, null);
	}

	public AvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(18);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setVisibility(GONE);
		addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	/** The image at url; with no url, text (one character of the name) on a placeholder. */
	public void setAvatar(String url, String text) {
		if (url != null && url.length() > 0) {
			setContent(url);
		} else if (text != null && text.length() > 0) {
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			ShapeDrawable circle = new ShapeDrawable(new OvalShape());
			circle.getPaint().setColor(PLACEHOLDER_COLOR);
			int size = (int) (40 * getResources().getDisplayMetrics().density);
			circle.setIntrinsicWidth(size);
			circle.setIntrinsicHeight(size);
			imageView.setImageDrawable(circle);
			textView.setText(text);
			textView.setVisibility(VISIBLE);
		} else {
			setResource(R.drawable.default_avatar);
		}
	}

	/** A contact that has no image url: its name character on the placeholder. */
	public void setAvatar(int id, String text) {
		setAvatar(null, text);
	}

	/** Shows only the image at url; null clears the view. */
	public void setContent(String url) {
		textView.setVisibility(GONE);
		if (url == null) {
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			imageView.setImageDrawable(null);
		} else {
			ImageLoadHelper.displayImage(url, imageView, R.drawable.default_avatar);
		}
	}

	/** Shows a bundled drawable. */
	public void setResource(int res) {
		ImageLoader.getInstance().cancelDisplayTask(imageView);
		textView.setVisibility(GONE);
		imageView.setImageResource(res);
	}
}
