package com.briverio.game;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.InputDevice;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.vending.billing.BillingAction;
import com.zenlelor.iap.AmazonIAPActivity;
import com.zenlelor.iap.IAPManager;
import com.zenlelor.utils.AdManager;

/**
 * The game's only activity: it holds the GameView whose renderer runs the native game, and hands
 * the activity's lifecycle on to the store wrappers. Native code reaches it through the static
 * selfreference.
 */
public class GameActivity extends Activity {
	static {
		System.loadLibrary("game");
	}

	private static final String PREFS_NAME = "GamePrefs";
	private static final String PREF_FLURRY_IS_FULL = "flurry_isFull";

	public static GameActivity selfreference;
	public static String writeFolderPath;
	public static String apkFilePath;
	public static boolean isXperiaPlay = false;
	/**
	 * The renderer skips frames while this is set, and counts frames from 0 again after each
	 * resume.
	 */
	public static boolean m_bPauseDraw = false;
	public static int framesAfterInterr = 0;
	public static Handler mainHandler;
	public static boolean firstLoadingEnded = false;
	public static boolean flurry_isFull = false;

	/**
	 * Stick values from game pads, filled by GameView's joystick events.
	 */
	public static class ControllerState {
		public float x0_analog, y0_analog, x1_analog, y1_analog;
	}

	public static class SamsungControllerState {
		public float xR_analog, yR_analog;
		boolean rightJoystickDataValid = false;

		public boolean isRightJoystickDataValid() {
			return rightJoystickDataValid;
		}
	}

	public static final ControllerState PMControllerState = new ControllerState();
	public static final SamsungControllerState SamsungController = new SamsungControllerState();

	public GameView gameView;
	public BillingAction billingAction;
	public AmazonIAPActivity m_pAmazonIAPInstance;
	boolean processTouchpadAsPointer = false;
	private RelativeLayout mainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selfreference = this;
		mainHandler = new Handler(Looper.getMainLooper());
		writeFolderPath = getFilesDir().getAbsolutePath();
		apkFilePath = getPackageCodePath();
		isXperiaPlay = Build.MODEL.startsWith("R800");
		flurry_isFull = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(PREF_FLURRY_IS_FULL, false);

		AdManager.init(this);
		billingAction = new BillingAction(this);

		gameView = new GameView(this);
		gameView.mRenderer.setMainObject(this);
		mainLayout = new RelativeLayout(this);
		mainLayout.addView(gameView);
		setContentView(mainLayout);

		IAPManagerGame.onCreate(this);
		if (AppConfig.buildType == AppConfig.BUILD_TYPE_AMAZON_IAP) {
			// IAPManager's wrapper, built on the product list: the one observer answers the restore and the purchases
			IAPManagerGame.Init();
			m_pAmazonIAPInstance = IAPManager.getAmazonIAPActivity();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		IAPManagerGame.onStart(mainLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		framesAfterInterr = 0;
		m_bPauseDraw = false;
		gameView.onResume();
		IAPManagerGame.onResume();
	}

	@Override
	protected void onPause() {
		m_bPauseDraw = true;
		gameView.onPause();
		IAPManagerGame.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		IAPManagerGame.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		IAPManagerGame.onDestroy();
		super.onDestroy();
	}

	public static boolean isKindle() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isNook() {
		return "BarnesAndNoble".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/**
	 * The Market's purchase database is not safe to use from the purchase thread before Honeycomb.
	 */
	public static boolean hasGoogleMarketDatabaseThreadIssues() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
	}

	static boolean isSamsungController(InputDevice device) {
		return device != null && device.getName().toLowerCase().contains("samsung");
	}

	/**
	 * True while a Samsung game pad is connected.
	 */
	public static boolean hasSamsungController() {
		for (int id : InputDevice.getDeviceIds()) {
			InputDevice device = InputDevice.getDevice(id);
			if (device != null && device.supportsSource(InputDevice.SOURCE_JOYSTICK) && isSamsungController(device)) {
				return true;
			}
		}
		return false;
	}

	public static void saveFlurryPrefs() {
		selfreference.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
				.putBoolean(PREF_FLURRY_IS_FULL, flurry_isFull).commit();
	}

	/**
	 * Makes the Xperia Play touchpad's events count as touches on the game view.
	 */
	public void setProcessTouchpadAsPointer(boolean enable) {
		processTouchpadAsPointer = enable;
	}

	public void quitApp() {
		finish();
	}

	public void ShowNAB() {
		setNavigationBarHidden(false);
	}

	public void HideNAB() {
		setNavigationBarHidden(true);
	}

	private void setNavigationBarHidden(final boolean hidden) {
		runOnUiThread(new Runnable() {
			public void run() {
				getWindow().getDecorView().setSystemUiVisibility(
						hidden ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : View.SYSTEM_UI_FLAG_VISIBLE);
			}
		});
	}

	public void LaunchAdHubInterstitial(final String placement) {
		runOnUiThread(new Runnable() {
			public void run() {
				AdManager.launchInterstitial(GameActivity.this, placement);
			}
		});
	}

	/**
	 * Run once, after the first loading has ended: the game's view stops playing click sounds.
	 */
	public void setSilent() {
		gameView.setSoundEffectsEnabled(false);
	}
}
