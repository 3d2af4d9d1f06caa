package com.briverio.game;

/**
 * One touch for the native input queue. type is the MotionEvent action: ACTION_DOWN, ACTION_MOVE
 * or ACTION_UP. id is the pointer id.
 */
public class MyTouchEvent {
	public int x;
	public int y;
	public int type;
	public int id;

	public MyTouchEvent(int x, int y, int type, int id) {
		this.x = x;
		this.y = y;
		this.type = type;
		this.id = id;
	}
}
