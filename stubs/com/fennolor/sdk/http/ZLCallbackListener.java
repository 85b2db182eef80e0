// Stand-in for the account-and-payment SDK's listener of init and login results.
package com.fennolor.sdk.http;

public interface ZLCallbackListener {

	void onResponse(int code, String extraInfo);
}
