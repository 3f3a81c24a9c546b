// Stand-in for the ShareSDK platform class cn.sharesdk.wechat.friends.Wechat (not served by any registry).
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
