package com.fennolor.sdk.constant;

/**
 * Names of the string resources that the permission dialogs show.
 */
public class UIStrings {

	//0 进权限之间提示内容， 1：不再提示时提示内容，2：点关闭的提示
	public static final String[] permission_message_phone = {
			"permission_message_phone_request",
			"permission_message_phone_never",
			"permission_message_phone_denied"
	};
}
