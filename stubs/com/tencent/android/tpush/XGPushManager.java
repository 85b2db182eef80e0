// Stand-in for Tencent XG push: no push server is contacted; registration answers success with a
// device token made here.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {

	public static void registerPush(Context context, XGIOperateCallback callback) {
		String token = UUID.randomUUID().toString();
		Log.i("XGPushManager", "registerPush " + context.getPackageName() + " token " + token);
		callback.onSuccess(token, 0);
	}
}
