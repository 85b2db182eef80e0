package com.fennolor.sdk.core.open;

/**
 * The role the game reports through SDKBase.submitUserInfo.
 */
public class UserInfo {

	private final String roleId;
	private final String lv;

	public UserInfo(String roleId, String lv) {
		this.roleId = roleId;
		this.lv = lv;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getLv() {
		return lv;
	}
}
