/*
 * Stand-in for the OpenFeint SDK, which is not served: see OpenFeintInternal.
 */
package com.openfeint.api.ui;

import com.openfeint.internal.OpenFeintInternal;

public class Dashboard {
	public static void open() {
		OpenFeintInternal.requests.add("dashboard");
	}

	public static void openAchievements() {
		OpenFeintInternal.requests.add("dashboard achievements");
	}

	public static void openLeaderboards() {
		OpenFeintInternal.requests.add("dashboard leaderboards");
	}
}
