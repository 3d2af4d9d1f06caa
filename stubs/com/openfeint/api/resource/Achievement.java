/*
 * Stand-in for the OpenFeint SDK, which is not served: see OpenFeintInternal.
 */
package com.openfeint.api.resource;

import com.openfeint.internal.OpenFeintInternal;

/**
 * Unlike OpenFeint, unlock contacts no server and always reports failure.
 */
public class Achievement {
	public abstract static class UnlockCB {
		public abstract void onSuccess(boolean newUnlock);

		public abstract void onFailure(String exceptionMessage);
	}

	private final String resourceID;

	public Achievement(String resourceID) {
		this.resourceID = resourceID;
	}

	public void unlock(UnlockCB cb) {
		OpenFeintInternal.requests.add("unlock " + resourceID);
		cb.onFailure(OpenFeintInternal.UNREACHABLE);
	}
}
