/*
 * Stand-in for the PlayHaven ads SDK, which is not served: see PHAPIRequest.
 */
package com.playhaven.src.publishersdk.open;

import android.app.Activity;

import com.playhaven.src.common.PHAPIRequest;

public class PHPublisherOpenRequest extends PHAPIRequest {
	public PHPublisherOpenRequest(Activity activity) {
	}

	@Override
	public void send() {
		sent.add("open");
	}
}
