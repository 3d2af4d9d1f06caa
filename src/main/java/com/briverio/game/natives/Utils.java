package com.briverio.game.natives;

/**
 * JNI bridge to the native game's setup and store callbacks.
 */
public class Utils {
	public static native void Register();
	public static native void InitAll();
	public static native void SetResolution(int width, int height);
	public static native void SetFreemium(int freemium);
	public static native void PurchaseResponse(int marketPtr, String productId, int result, int param);
}
