/*
 * Stand-in for the PlayHaven ads SDK, which is not served: see PHAPIRequest.
 */
package com.playhaven.src.publishersdk.content;

public class PHContent {
}
