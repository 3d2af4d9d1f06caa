/*
 * Stand-in for the OpenFeint SDK, which is not served: see OpenFeintInternal.
 */
package com.openfeint.api.resource;

import com.openfeint.internal.OpenFeintInternal;

/**
 * Unlike OpenFeint, submitTo sends no score; the callback always gets failure.
 */
public class Score {
	public abstract static class SubmitToCB {
		public abstract void onSuccess(boolean newHighScore);

		public abstract void onFailure(String exceptionMessage);
	}

	private final long score;
	private final String displayText;

	public Score(long score, String displayText) {
		this.score = score;
		this.displayText = displayText;
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		OpenFeintInternal.requests.add("score " + leaderboard.resourceID + " " + score + " " + displayText);
		cb.onFailure(OpenFeintInternal.UNREACHABLE);
	}
}
