// Stand-in for the ShareSDK interface cn.sharesdk.framework.PlatformActionListener (not served by any registry):
// how a Platform reports the outcome of share().
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> result);

	void onError(Platform platform, int action, Throwable error);

	void onCancel(Platform platform, int action);
}
