/*
 * Stand-in for the PlayHaven ads SDK, which is not served. It reaches no ad server: each request
 * sent is recorded here, and a content request fails through its delegate, as with no server to
 * answer.
 */
package com.playhaven.src.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class PHAPIRequest {
	/** Requests sent, in order: "open" or "content <placement>". */
	public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

	public abstract void send();
}
