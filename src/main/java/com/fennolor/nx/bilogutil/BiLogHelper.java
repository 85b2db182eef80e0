package com.fennolor.nx.bilogutil;

/**
 * Keeps the channel ids that go with the BI log.
 */
public class BiLogHelper {

	private final int channelId;
	private final String childId;

	public BiLogHelper(int channelId, String childId) {
		this.channelId = channelId;
		this.childId = childId;
	}
}
