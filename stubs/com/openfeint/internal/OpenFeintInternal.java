/*
 * Stand-in for the OpenFeint SDK (sign-in, scores and achievements), which is not served. It
 * reaches no server: nobody is logged in, score submits and unlocks fail through their callbacks
 * as with an unreachable server, and every request is recorded here, in order.
 */
package com.openfeint.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OpenFeintInternal {
	public static final String UNREACHABLE = "The OpenFeint server could not be reached";
	/** What the game asked of OpenFeint: a dashboard page, an unlock or a score. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private static final OpenFeintInternal instance = new OpenFeintInternal();

	public static OpenFeintInternal getInstance() {
		return instance;
	}

	public boolean currentlyLoggingIn() {
		return false;
	}
}
