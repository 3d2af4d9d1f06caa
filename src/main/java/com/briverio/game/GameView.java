package com.briverio.game;

import android.content.Context;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The game's surface. Touches and keys are queued on the renderer, which hands them to the native
 * game on its next frame; joystick motion fills GameActivity's controller states.
 */
public class GameView extends GLSurfaceView {
	public static Context game_context;
	public GameRenderer mRenderer;

	public GameView(Context context) {
		super(context);
		game_context = context;
		mRenderer = new GameRenderer(context.getAssets(), this);
		setRenderer(mRenderer);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Called from the engine's thread, so the change is made on the main thread.
	 */
	public void ViewSetKeepScreenOn(final boolean keepOn) {
		GameActivity.mainHandler.post(new Runnable() {
			public void run() {
				setKeepScreenOn(keepOn);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int type;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			type = MotionEvent.ACTION_DOWN;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move reports every pointer that is down.
			for (int i = 0; i < event.getPointerCount(); i++) {
				mRenderer.queueTouchEvent(new MyTouchEvent((int) event.getX(i), (int) event.getY(i),
						MotionEvent.ACTION_MOVE, event.getPointerId(i)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			type = MotionEvent.ACTION_UP;
			break;
		default:
			return false;
		}
		int i = event.getActionIndex();
		mRenderer.queueTouchEvent(new MyTouchEvent((int) event.getX(i), (int) event.getY(i), type,
				event.getPointerId(i)));
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		mRenderer.queueKeyEvent(new MyKeyEvent(keyCode, KeyEvent.ACTION_DOWN));
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		mRenderer.queueKeyEvent(new MyKeyEvent(keyCode, KeyEvent.ACTION_UP));
		return true;
	}

	/**
	 * Game pads in HID mode, MOGA's among them, send the left stick as AXIS_X/AXIS_Y and the
	 * right stick as AXIS_Z/AXIS_RZ. The Xperia Play touchpad counts as touches once
	 * setProcessTouchpadAsPointer(true) has been called.
	 */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
				&& event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			GameActivity.ControllerState pad = GameActivity.PMControllerState;
			pad.x0_analog = event.getAxisValue(MotionEvent.AXIS_X);
			pad.y0_analog = event.getAxisValue(MotionEvent.AXIS_Y);
			pad.x1_analog = event.getAxisValue(MotionEvent.AXIS_Z);
			pad.y1_analog = event.getAxisValue(MotionEvent.AXIS_RZ);
			if (GameActivity.isSamsungController(event.getDevice())) {
				GameActivity.SamsungController.xR_analog = pad.x1_analog;
				GameActivity.SamsungController.yR_analog = pad.y1_analog;
				GameActivity.SamsungController.rightJoystickDataValid = true;
			}
			return true;
		}
		if ((event.getSource() & InputDevice.SOURCE_TOUCHPAD) == InputDevice.SOURCE_TOUCHPAD
				&& ((GameActivity) getContext()).processTouchpadAsPointer) {
			return onTouchEvent(event);
		}
		return super.onGenericMotionEvent(event);
	}
}
