package com.fennolor.sdk.core.open;

/**
 * The callbacks that the game hands to SDKBase's calls.
 */
public interface SDKInterface {

	interface CompleteCallBack {
		void onComplete();
	}

	/** Handed on with a custom action; the actions here answer by their return value. */
	interface CustomActionCallBack {
	}
}
