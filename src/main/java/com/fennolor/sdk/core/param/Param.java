package com.fennolor.sdk.core.param;

/**
 * One value of the channel's config, under the name the channel gives it.
 */
public class Param {

	private final String name;
	private final String value;
	/** Set by the channel's config reader for each value it reads. */
	private final boolean channelParam;

	public Param(String name, String value, boolean channelParam) {
		this.name = name;
		this.value = value;
		this.channelParam = channelParam;
	}

	public String getStringValue() {
		return value;
	}
}
