/*
 * Checks that OpenFeint engine commands reach OpenFeintInternal unless disabled, and how
 * FlurryLogEvent builds an event's parameter map.
 */
package com.briverio.game;

import static org.junit.Assert.assertEquals;

import com.flurry.android.FlurryAgent;
import com.openfeint.internal.OpenFeintInternal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Engine commands 2 to 7 (OpenFeint) and analytics events (Flurry).
 */
public class ServicesTest extends GameTest {

	/**
	 * Sends each OpenFeint command once and returns the result of the logged-in query.
	 */
	private static int openFeintCommands() {
		send(NDKJavaLink.CMD_OF_ACHIEVUNLOCK, "first_flight", 1);
		send(NDKJavaLink.CMD_OF_LEADERBOARDPUBLISH, "top", 1500);
		// The full call passes a third string, which is logged as the score's text; send passes
		// null there.
		NDKJavaLink.SendCommand(NDKJavaLink.CMD_OF_LEADERBOARDPUBLISH, "top", "1.5k", null, 1500, 0, 0, 0f, 0f, 0f);
		send(NDKJavaLink.CMD_OF_SHOWDASH, null, 0);
		send(NDKJavaLink.CMD_OF_SHOWLEADERBOARDS, null, 0);
		send(NDKJavaLink.CMD_OF_SHOWACHIEVEMENTS, null, 0);
		return send(NDKJavaLink.CMD_OF_LOGGEDIN, null, 0);
	}

	@Test
	public void openFeintCommandsReachOpenFeintUnlessItIsDisabled() throws Exception {
		assertEquals(0, openFeintCommands());
		assertEquals(Arrays.asList("unlock first_flight", "score top 1500 null", "score top 1500 1.5k", "dashboard",
				"dashboard leaderboards", "dashboard achievements"), OpenFeintInternal.requests);

		OpenFeintInternal.requests.clear();
		AppConfig.DISABLE_OPEN_FEINT = true;
		// When disabled, no command reaches OpenFeint, yet the logged-in query still returns 0.
		assertEquals(0, openFeintCommands());
		assertEquals(Arrays.asList(), OpenFeintInternal.requests);
	}

	private static Map<String, String> logged(int count, String key2, String value1) {
		FlurryAgent.events.clear();
		// Keys a, key2, c and d pair with value1, 2, 3 and 4; count limits how many pairs are
		// read.
		NDKJavaLink.FlurryLogEvent("level_won", count, "a", key2, "c", "d", value1, "2", "3", "4");
		assertEquals("level_won", FlurryAgent.events.get(0).eventId);
		return FlurryAgent.events.get(0).parameters;
	}

	@Test
	public void flurryEventKeepsThePairsUpToItsCountWithAKey() throws Exception {
		Map<String, String> pairs = new HashMap<String, String>();
		assertEquals(pairs, logged(0, "b", "1"));
		pairs.put("a", "1");
		pairs.put("b", "2");
		assertEquals(pairs, logged(2, "b", "1"));
		pairs.put("c", "3");
		pairs.put("d", "4");
		pairs.remove("b");
		pairs.put("a", null);
		// With count 4 and key2 null, the pair without a key is dropped, while a keeps its null
		// value.
		assertEquals(pairs, logged(4, null, null));
	}
}
