/*
 * Stand-in for the OpenFeint SDK, which is not served: see OpenFeintInternal.
 */
package com.openfeint.api.resource;

public class Leaderboard {
	final String resourceID;

	public Leaderboard(String resourceID) {
		this.resourceID = resourceID;
	}
}
