// Stand-in for the account-and-payment SDK's listener of pay results.
package com.fennolor.sdk.http;

public interface ZLPayCallbackListener {

	void onResponse(int code, String billid, String orderid);
}
