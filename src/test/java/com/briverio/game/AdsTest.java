/*
 * Robolectric tests that drive interstitials and the more games list through engine commands,
 * using GameTest's start, send, idle, frames and activity. A test's mcc qualifier picks an
 * alternative resource set, and with it the settings_ad entries that AdManager.init reads.
 * Launched activities are checked through the intents the shadow activity recorded. The @Before
 * method resets LocalInterstitialActivity's statics, so the turn order of local images does not
 * depend on which tests ran before.
 */
package com.briverio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.briverio.mnglist.MNGListActivity;
import com.chartboost.sdk.ChartBoost;
import com.playhaven.src.common.PHAPIRequest;
import com.zenlelor.utils.ChartBoostManager;
import com.zenlelor.utils.LocalInterstitialActivity;
import com.zenlelor.utils.PlayhavenManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Interstitials launched by engine command 18, and the more games list of command 16.
 */
public class AdsTest extends GameTest {

	@Before
	public void noLocalInterstitialShownYet() {
		// Static fields survive between tests in the same JVM, so they are reset through
		// reflection.
		ReflectionHelpers.setStaticField(LocalInterstitialActivity.class, "step", -1);
		ReflectionHelpers.setStaticField(LocalInterstitialActivity.class, "availableAds", null);
		ReflectionHelpers.<List<?>>getStaticField(LocalInterstitialActivity.class, "localInterstitialBitmapDrawables").clear();
		LocalInterstitialActivity.showingInterstitial = false;
	}

	private void online(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes AdManager.isNetworkAvailable return false.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	private void launchInterstitial(String placement) {
		// Idling after the send lets work posted to the main thread, such as the runOnUiThread
		// launch, run before anything is checked.
		send(NDKJavaLink.CMD_LAUNCH_INTERSTITIAL, placement, 0);
		idle();
	}

	private <T extends Activity> ActivityController<T> started(Class<T> type) {
		// getNextStartedActivity takes the intent off the recorded list, so a later call returns
		// null unless another start happened.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The activity is built from the recorded intent, so extras such as width and height reach
		// its onCreate.
		ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
		idle();
		return started;
	}

	private static View content(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	@Config(qualifiers = "mcc003")
	public void chartBoostShowsThePlacementOnlineButNotRightAfterADismiss() throws Exception {
		start();
		// The offline launch and the launch right after a dismiss both add no request, so the list
		// holds only one interstitial plus the more apps call.
		online(false);
		launchInterstitial("level_end");
		online(true);
		launchInterstitial("level_end");
		ChartBoostManager.getInstance().didDismissInterstitial(null);
		launchInterstitial("level_end");
		ChartBoostManager.getInstance().launchMoreGames(activity, "menu");
		assertEquals(Arrays.asList("interstitial level_end", "more apps"), ChartBoost.getSharedChartBoost(activity).requests);
		// With ChartBoost enabled, even the offline launch does not fall back to the local
		// interstitial.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "mcc004")
	public void playhavenRequestsThePlacementsContent() throws Exception {
		start();
		online(true);
		launchInterstitial("level_end");
		PlayhavenManager.getInstance().launchMoreGames(activity, "more_games");
		// Each PlayHaven request opens a session before asking for the placement's content.
		assertEquals(Arrays.asList("open", "content level_end", "open", "content more_games"), PHAPIRequest.sent);
	}

	private Drawable showLocalInterstitial() throws Exception {
		// Each launch waits s_minTimeBetweenDismissAndLaunch plus 10 ms, so repeated calls are
		// spaced beyond that gap.
		Thread.sleep(LocalInterstitialActivity.s_minTimeBetweenDismissAndLaunch + 10);
		launchInterstitial("level_end");
		ActivityController<LocalInterstitialActivity> shown = started(LocalInterstitialActivity.class);
		View image = ((ViewGroup) content(shown.get())).getChildAt(0);
		// A 480x320 image fits the 320-pixel-wide screen.
		assertEquals(320, image.getLayoutParams().width);
		// Keeping the 480x320 ratio, 320 * 320 / 480 = 213.33 pixels, which is stored as 213.
		assertEquals(213, image.getLayoutParams().height);
		image.performClick();
		assertTrue(shown.get().isFinishing());
		// Taking the shown activity through its whole lifecycle leaves nothing open before the
		// next launch.
		shown.pause().stop().destroy();
		return image.getBackground();
	}

	@Test
	public void withoutAdNetworksLocalInterstitialsTakeTurnsAndCloseOnATap() throws Exception {
		start();
		Drawable first = showLocalInterstitial();
		Drawable second = showLocalInterstitial();
		// Consecutive images differ, both for the first pair and for the third against the fourth.
		assertNotSame(first, second);
		Drawable third = showLocalInterstitial();
		assertNotSame(third, showLocalInterstitial());
	}

	@Test
	@Config(qualifiers = "mcc005")
	public void localInterstitialWithoutAFolderClosesAtOnce() throws Exception {
		start();
		launchInterstitial("level_end");
		// With no LocalInterstitialsFolder setting, the activity finishes as soon as it is
		// created.
		assertTrue(started(LocalInterstitialActivity.class).get().isFinishing());
	}

	@Test
	public void moreGamesShowsTheSettingsPageAtTheGameSizeOnceAndClosesWithBack() throws Exception {
		start();
		send(NDKJavaLink.CMD_SHOW_MNG, null, 0);
		frames(1);
		MNGListActivity list = started(MNGListActivity.class).get();
		// Another frame with no new start shows that the command opens the list only once.
		frames(1);
		assertNull(shadowOf(activity).getNextStartedActivity());

		WebView page = (WebView) content(list);
		assertEquals("http://localhost/moregames.html", shadowOf(page).getLastLoadedUrl());
		// The 800x480 game size arrives through the intent extras and becomes the WebView's layout
		// size, and the URL comes from the MNGListURL setting.
		assertEquals(800, page.getLayoutParams().width);
		assertEquals(480, page.getLayoutParams().height);
		list.onBackPressed();
		assertTrue(list.isFinishing());
	}
}
