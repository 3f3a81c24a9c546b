// Stand-in for the ShareSDK class cn.sharesdk.framework.Platform (not served by any registry), with its
// ShareParams. There is no third-party app or network here: share() records the share in the log
// (tag "ShareSDK") and reports completion to the listener on the main thread, handing it the shared
// parameters as the result map.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	public static final int ACTION_SHARE = 9;

	protected final Context context;
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** true turns single sign-on off (the web page is used instead of the platform's app). */
	public void SSOSetting(boolean disabled) {
		ssoDisabled = disabled;
	}

	/** The SDK shortens the link through its server (and keeps its own spelling); here the link stays as it is. */
	public String getShortLintk(String url, boolean shorten) {
		return url;
	}

	public void share(ShareParams params) {
		final HashMap<String, Object> result = new HashMap<String, Object>(params.toMap());
		Log.i("ShareSDK", getName() + " share" + (ssoDisabled ? " (no SSO): " : ": ") + result);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_SHARE, result);
				}
			}
		});
	}

	public static class ShareParams {

		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setSite(String site) {
			params.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}

		public HashMap<String, Object> toMap() {
			return params;
		}
	}
}
