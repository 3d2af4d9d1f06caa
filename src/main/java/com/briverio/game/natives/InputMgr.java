package com.briverio.game.natives;

/**
 * JNI bridge to the native game's input queue.
 */
public class InputMgr {
	public static native void AddTouchEvent(int x, int y, int type, int id);
	public static native void AddKeyEvent(int keyCode, int type);
	public static native void AddJoystickEvent(int stick, float x, float y);
}
