// Stand-in for the account-and-payment SDK's names of the share platforms.
package com.fennolor.sdk.plugin;

public class ThirdSDKUtils {

	public static final String PLATFORM_FB = "facebook";
	public static final String PLATFORM_VK = "vk";
}
