/*
 * Stand-in for the PlayHaven ads SDK, which is not served: see PHAPIRequest.
 */
package com.playhaven.src.publishersdk.content;

import android.app.Activity;

import com.playhaven.src.common.PHAPIRequest;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Unlike PlayHaven, send contacts no server and ignores the activity: the delegate gets
 * willGetContent, then requestFailed with an IOException.
 */
public class PHPublisherContentRequest extends PHAPIRequest {
	public enum PHDismissType {
		USER, APPLICATION
	}

	public interface ContentDelegate {
		void requestFailed(PHAPIRequest request, Exception exception);

		void requestSucceeded(PHAPIRequest request, JSONObject responseData);

		void willGetContent(PHPublisherContentRequest request);

		void willDisplayContent(PHPublisherContentRequest request, PHContent content);

		void didDisplayContent(PHPublisherContentRequest request, PHContent content);

		void didDismissContent(PHPublisherContentRequest request, PHDismissType type);
	}

	private final String placement;
	private ContentDelegate delegate;

	public PHPublisherContentRequest(Activity activity, String placement) {
		this.placement = placement;
	}

	public void setOnContentListener(ContentDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void send() {
		sent.add("content " + placement);
		if (delegate != null) {
			delegate.willGetContent(this);
			delegate.requestFailed(this, new IOException("The PlayHaven server could not be reached"));
		}
	}
}
