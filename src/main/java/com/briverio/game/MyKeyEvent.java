package com.briverio.game;

/**
 * One key press or release for the native input queue. type is the KeyEvent action: ACTION_DOWN
 * or ACTION_UP.
 */
public class MyKeyEvent {
	public int keyCode;
	public int type;

	public MyKeyEvent(int keyCode, int type) {
		this.keyCode = keyCode;
		this.type = type;
	}
}
