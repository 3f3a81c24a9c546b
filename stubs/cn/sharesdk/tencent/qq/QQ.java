// Stand-in for the ShareSDK platform class cn.sharesdk.tencent.qq.QQ (not served by any registry).
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
