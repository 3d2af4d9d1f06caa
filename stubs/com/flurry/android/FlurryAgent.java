/*
 * Stand-in for the Flurry analytics SDK, which is not served. It reaches no server: it keeps each
 * event it is given, in order.
 */
package com.flurry.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
	public static final class Event {
		public final String eventId;
		public final Map<String, String> parameters;

		Event(String eventId, Map<String, String> parameters) {
			this.eventId = eventId;
			this.parameters = parameters;
		}
	}

	public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

	public static void onEvent(String eventId, Map<String, String> parameters) {
		events.add(new Event(eventId, new HashMap<String, String>(parameters)));
	}
}
