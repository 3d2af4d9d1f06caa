package com.briverio.game.natives;

/**
 * JNI bridge to the native game's main loop.
 */
public class Game {
	public static native void Init();
	public static native void Update();
	public static native void Render();
	public static native void ReloadTextures();
}
