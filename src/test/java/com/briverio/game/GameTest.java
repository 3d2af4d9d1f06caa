package com.briverio.game;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.chartboost.sdk.ChartBoost;
import com.flurry.android.FlurryAgent;
import com.openfeint.internal.OpenFeintInternal;
import com.playhaven.src.common.PHAPIRequest;
import com.samsungapps.plasma.Plasma;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.zenlelor.iap.IAPManager;
import com.zenlelor.utils.ChartBoostManager;
import com.zenlelor.utils.PlayhavenManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the game as StartGame does, with the engine stand-in's stderr lines captured for each test,
 * and the process-wide state that a device would start afresh set back before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	interface LibC extends Library {
		int dup(int fd);

		int dup2(int fd, int fd2);

		int open(String path, int flags, int mode);

		int close(int fd);
	}

	private static final LibC C = Native.load("c", LibC.class);
	private static int stderr = -1;
	private File engineLog;
	protected ActivityController<GameActivity> controller;
	protected GameActivity activity;
	protected GLSurfaceView.Renderer display;

	@Before
	public void captureEngineAndReset() throws IOException {
		engineLog = File.createTempFile("engine", ".log");
		engineLog.deleteOnExit();
		if (stderr < 0) {
			stderr = C.dup(2);
		}
		int fd = C.open(engineLog.getPath(), 1 /* O_WRONLY */, 0);
		C.dup2(fd, 2);
		C.close(fd);

		AppConfig.buildType = AppConfig.BUILD_TYPE_SAMSUNG;
		AppConfig.DISABLE_OPEN_FEINT = false;
		GameRenderer.called_init = false;
		GameRenderer.lib_loaded = false;
		GameRenderer.cbMarketPtr = 0;
		GameRenderer.billingProductId = null;
		GameRenderer.m_bLaunchMNGActivity = false;
		GameActivity.firstLoadingEnded = false;
		IAPManagerGame.m_bRestoreCalled = false;
		IAPManager.PRODUCTS.clear();
		IAPManager.m_bRestoreCalled = false;
		IAPManager.m_bTMobileStartGameUpdate = false;
		com.zenlelor.iap.AppConfig.DISABLE_MARKET = false;
		Plasma.items.clear();
		Plasma.paidItemIds.clear();
		PurchasingManager.entitledSkus.clear();
		ROG_OTP.calls.clear();
		ROG_OTP.paidProductIds.clear();
		FlurryAgent.events.clear();
		OpenFeintInternal.requests.clear();
		PHAPIRequest.sent.clear();
		ChartBoost.getSharedChartBoost(null).requests.clear();
		for (Class<?> manager : new Class<?>[] { ChartBoostManager.class, PlayhavenManager.class }) {
			ReflectionHelpers.setStaticField(manager, "instance", null);
			ReflectionHelpers.setStaticField(manager, "s_InterstitialDismissTime", 0L);
		}
	}

	@After
	public void restoreStderr() {
		C.dup2(stderr, 2);
	}

	/** Creates GameActivity and gives its view a surface, as the display does. */
	protected GameActivity launch() throws Exception {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		display = (GLSurfaceView.Renderer) field.get(activity.gameView);
		display.onSurfaceCreated(null, null);
		return activity;
	}

	/** Launches the game on a 480x800 surface and draws the frames that open the renderer's gate. */
	protected GameActivity start() throws Exception {
		launch();
		display.onSurfaceChanged(null, 480, 800);
		frames(8);
		return activity;
	}

	/** Draws frames as the GL thread does; the main thread runs what was posted after each. */
	protected void frames(int count) {
		for (int i = 0; i < count; i++) {
			display.onDrawFrame(null);
			idle();
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected List<String> engine() throws IOException {
		return Files.readAllLines(engineLog.toPath());
	}

	/** The engine's lines once one equal to line has come, from other threads too. */
	protected List<String> engineAfter(String line) throws Exception {
		for (int i = 0; i < 500 && !engine().contains(line); i++) {
			Thread.sleep(10);
			idle();
		}
		return engine();
	}

	/** The engine's lines that start with one of the prefixes, in order. */
	protected List<String> engine(String... prefixes) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (String line : engine()) {
			for (String prefix : prefixes) {
				if (line.startsWith(prefix)) {
					lines.add(line);
					break;
				}
			}
		}
		return lines;
	}

	protected static int send(int command, String idstr, int param) {
		return NDKJavaLink.SendCommand(command, idstr, null, null, param, 0, 0, 0f, 0f, 0f);
	}
}
