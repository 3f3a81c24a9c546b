/*
 * Adapts an ImageView to the image loader's ImageAware interface, holding it only weakly so a
 * pending load does not keep a discarded view alive. The loader asks it for a target size, scale
 * type and id, then hands back the result; bitmaps pass through ImageUtil.rotateBitmap with the
 * URI given at construction before they are shown.
 */
package com.valritia.chooseImage;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valritia.util.ImageUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ImageViewAware implements com.nostra13.universalimageloader.core.imageaware.ImageAware {
	protected Reference viewRef;
	protected boolean useActualSize;
	private String imageUri;

	public ImageViewAware(ImageView imageView, String Uri) {

		this(imageView, true);
		// Assigned after the delegating constructor, so it stays null when the boolean constructor
		// is used directly.
		imageUri = Uri;
	}

	public ImageViewAware(ImageView imageView, boolean useActualSize) {
		this.viewRef = new WeakReference(
				imageView);
		this.useActualSize = useActualSize;
	}

	// reads a size limit such as mMaxWidth from the ImageView via reflection
	private static int readViewLimit(Object viewHandler, String fieldName) {
		try {
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldVal = ((Integer) field.get(viewHandler)).intValue();
			// Zero and Integer.MAX_VALUE mean no limit was set, so both fall through to 0, as does
			// any reflection failure, which is logged.
			if ((fieldVal > 0) && (fieldVal < 2147483647)) {
				return fieldVal;
			}
		} catch (Exception e) {
			com.nostra13.universalimageloader.utils.L.e(e);
		}

		return 0;
	}

	@Override
	public int getWidth() {
		ImageView imageView = (ImageView) this.viewRef.get();
		int width = 0;

		if (imageView != null) {
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			// Prefers the measured width unless the view wraps its content (-2); a measured 0
			// before layout falls back to the declared width, then to mMaxWidth. Example: before
			// layout with params.width 200, the result is 200.
			if ((this.useActualSize) && (params != null)
					&& (params.width != -2)) {
				width = imageView.getWidth();
			}
			if ((width <= 0) && (params != null)) {
				width = params.width;
			}
			if (width <= 0) {
				width = readViewLimit(imageView, "mMaxWidth");
			}

		}

		return width;
	}

	@Override
	public int getHeight() {
		ImageView imageView = (ImageView) this.viewRef.get();
		int height = 0;

		if (imageView != null) {
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			// Same fallback chain as getWidth, applied to height and mMaxHeight.
			if ((this.useActualSize) && (params != null)
					&& (params.height != -2)) {
				height = imageView.getHeight();
			}
			if ((height <= 0) && (params != null)) {
				height = params.height;
			}

			if (height <= 0) {
				height = readViewLimit(imageView, "mMaxHeight");
			}

		}

		return height;
	}

	@Override
	public com.nostra13.universalimageloader.core.assist.ViewScaleType getScaleType() {
		ImageView imageView = (ImageView) this.viewRef.get();
		return imageView != null ? com.nostra13.universalimageloader.core.assist.ViewScaleType.fromImageView(imageView) : null;
	}

	public ImageView getImageView() {
		return (ImageView) this.viewRef.get();
	}

	@Override
	public boolean isCollected() {
		return this.viewRef.get() == null;
	}

	@Override
	public int getId() {
		ImageView imageView = (ImageView) this.viewRef.get();
		// The view's hash lets the loader recognise requests aimed at the same ImageView; once the
		// view is collected it falls back to this wrapper's own hash.
		return imageView == null ? super.hashCode() : imageView.hashCode();
	}

	@Override
	public View getWrappedView() {
		return this.getImageView();
	}

	@Override
	public boolean setImageBitmap(Bitmap bitmap) {
		boolean setted = false;
		ImageView imageView = (ImageView) this.viewRef.get();
		if (imageView != null) {
			imageView.setImageBitmap(ImageUtil.rotateBitmap(bitmap, imageUri));
			setted = true;
		}
		// False when the view has been collected, telling the loader nothing was displayed.
		return setted;
	}

	@Override
	public boolean setImageDrawable(Drawable drawable) {
		boolean setted = false;
		ImageView imageView = (ImageView) this.viewRef.get();

		if (imageView != null) {
			imageView.setImageDrawable(drawable);
			setted = true;
		}

		return setted;
	}
}
