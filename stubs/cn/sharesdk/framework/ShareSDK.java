// Stand-in for the ShareSDK class cn.sharesdk.framework.ShareSDK (not served by any registry): initSDK and
// getPlatform(Context, name) for the platforms the app shares to (Wechat, WechatMoments, QQ, QZone, SinaWeibo).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	/** The platform of that name, or null for a name this stand-in does not know. */
	public static Platform getPlatform(Context ctx, String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat(ctx);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(ctx);
		} else if (QQ.NAME.equals(name)) {
			return new QQ(ctx);
		} else if (QZone.NAME.equals(name)) {
			return new QZone(ctx);
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(ctx);
		}
		return null;
	}
}
