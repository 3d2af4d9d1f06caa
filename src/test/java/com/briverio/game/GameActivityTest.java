/*
 * Drives GameActivity through its renderer, views and NDKJavaLink commands, and checks the effect
 * in the engine lines GameTest captures from stderr. Tests note engine().size() before an action
 * and take the subList after it, so an assertion sees only the lines that action added. The seven-
 * and eight-frame counts follow the gate that holds engine calls back after a surface change or a
 * resume.
 */
package com.briverio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class GameActivityTest extends GameTest {

	@Test
	public void engineStartsAfterSevenFramesThenUpdatesAndRendersEachFrame() throws Exception {
		launch();
		// A portrait surface 480 wide and 800 tall, which the resolution line below reports as 800
		// 480, larger side first.
		display.onSurfaceChanged(null, 480, 800);
		frames(7);
		// Seven frames leave the log empty.
		assertEquals(Arrays.asList(), engine());

		// The eighth frame runs all of start-up, then the first update and render.
		frames(1);
		// The files directory is passed twice: with /assets added as the app directory, and bare
		// as the document directory.
		String files = activity.getFilesDir().getAbsolutePath();
		assertEquals(Arrays.asList("Utils.Register", "Utils.InitAll", "Utils.SetResolution 800 480",
				"FileMgr.SetAppDir " + files + "/assets", "FileMgr.SetDocDir " + files,
				"FileMgr.SetApkPath " + activity.getPackageCodePath(), "Game.Init", "Game.Update", "Game.Render"),
				engine().subList(0, 9));
		int lines = engine().size();
		frames(1);
		// Once started, each frame adds exactly one update and one render, in that order.
		assertEquals(Arrays.asList("Game.Update", "Game.Render"), engine().subList(lines, engine().size()));
	}

	@Test
	public void surfaceSizeIsTurnedLandscapeThenRoundedToStandardResolution() throws Exception {
		launch();
		// 762 by 1280 becomes 1280 800: the sides are swapped so the longer comes first, and 762
		// is reported as 800.
		display.onSurfaceChanged(null, 762, 1280);
		frames(8);
		assertEquals(Arrays.asList("Utils.SetResolution 1280 800"), engine("Utils.SetResolution"));
	}

	@Test
	public void touchesAndKeysReachTheEngineInOrderOnTheNextFrame() throws Exception {
		start();
		long t = SystemClock.uptimeMillis();
		activity.gameView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
		activity.gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.gameView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 30, 40, 0));
		activity.gameView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 30, 40, 0));
		activity.gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		int lines = engine().size();
		// Input that arrives between frames is held until the next frame.
		assertEquals(Arrays.asList(), engine("InputMgr"));

		frames(1);
		// Touches come before keys, each group in arrival order, though the keys were dispatched
		// between the touches; move is 2 and up is 1, as in MotionEvent.
		assertEquals(Arrays.asList("InputMgr.AddTouchEvent 10 20 0 0", "InputMgr.AddTouchEvent 30 40 2 0",
				"InputMgr.AddTouchEvent 30 40 1 0", "InputMgr.AddKeyEvent 4 0", "InputMgr.AddKeyEvent 4 1",
				"Game.Update", "Game.Render"), engine().subList(lines, engine().size()));
	}

	@Test
	public void pausedGameDrawsNothingAndWaitsSevenFramesAfterResume() throws Exception {
		start();
		controller.pause();
		int lines = engine().size();
		// Ten paused frames add nothing.
		frames(10);
		assertEquals(lines, engine().size());

		controller.resume();
		frames(7);
		assertEquals(lines, engine().size());
		// After resume the gate counts seven frames again, and start-up is not repeated.
		frames(1);
		assertEquals(Arrays.asList("Game.Update", "Game.Render"), engine().subList(lines, engine().size()));
	}

	@Test
	public void xperiaPlayTouchpadCountsAsTouches() throws Exception {
		ShadowBuild.setModel("R800i");
		start();
		MotionEvent pad = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 6, 0);
		pad.setSource(InputDevice.SOURCE_TOUCHPAD);
		// A touchpad event is logged like an ordinary touch down.
		activity.gameView.dispatchGenericMotionEvent(pad);
		frames(1);
		assertEquals(Arrays.asList("InputMgr.AddTouchEvent 5 6 0 0"), engine("InputMgr"));
	}

	@Test
	public void gamePadSticksReachTheEngineInTheGoogleBuild() throws Exception {
		AppConfig.buildType = AppConfig.BUILD_TYPE_GOOGLE;
		start();
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.setAxisValue(MotionEvent.AXIS_X, 0.5f);
		coords.setAxisValue(MotionEvent.AXIS_Y, -0.25f);
		MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
		// The engine line gives 0 first, then X and Y unchanged.
		activity.gameView.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
				new MotionEvent.PointerProperties[] { properties }, new MotionEvent.PointerCoords[] { coords },
				0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0));
		frames(1);
		// The right stick rests at 0,0 and sends nothing.
		assertEquals(Arrays.asList("InputMgr.AddJoystickEvent 0 0.5 -0.25"), engine("InputMgr"));
	}

	@Test
	public void networkStatusIsWifiThenMobileThenNone() throws Exception {
		start();
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The result is 2 with wifi on, 1 with wifi off and LTE, and 0 once the network type is
		// unknown.
		shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		wifi.setWifiEnabled(true);
		assertEquals(2, send(NDKJavaLink.CMD_NETWORKSTATUS, null, 0));
		wifi.setWifiEnabled(false);
		shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(1, send(NDKJavaLink.CMD_NETWORKSTATUS, null, 0));
		shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
		assertEquals(0, send(NDKJavaLink.CMD_NETWORKSTATUS, null, 0));
	}

	@Test
	public void engineCommandsActOnTheActivity() throws Exception {
		start();
		send(NDKJavaLink.CMD_OPENLINK, "http://localhost/news", 0);
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://localhost/news", link.getDataString());

		View decor = activity.getWindow().getDecorView();
		// These are checked with no idle, so the flags change on the calling thread.
		send(NDKJavaLink.CMD_HIDE_NAB, null, 0);
		assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.getSystemUiVisibility());
		send(NDKJavaLink.CMD_SHOW_NAB, null, 0);
		assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decor.getSystemUiVisibility());

		send(NDKJavaLink.CMD_SET_KEEPSCREENON, null, 1);
		// Keep-screen-on takes effect only after the main looper runs.
		idle();
		assertTrue(activity.gameView.getKeepScreenOn());
		send(NDKJavaLink.CMD_SET_KEEPSCREENON, null, 0);
		idle();
		assertFalse(activity.gameView.getKeepScreenOn());

		send(NDKJavaLink.CMD_LOADING_ENDED, null, 0);
		// Sound effects are still enabled right after the command because the change is posted.
		assertTrue(activity.gameView.isSoundEffectsEnabled());
		idle();
		assertFalse(activity.gameView.isSoundEffectsEnabled());

		// appDestroy is static, yet it finishes the running activity.
		GameRenderer.appDestroy();
		assertTrue(activity.isFinishing());
	}
}
