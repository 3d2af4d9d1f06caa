/*
 * Stand-in for the PlayHaven ads SDK, which is not served: see PHAPIRequest.
 */
package com.playhaven.src.common;

public class PHConfig {
	public static String token;
	public static String secret;
}
