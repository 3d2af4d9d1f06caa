package com.briverio.game.natives;

/**
 * JNI bridge to the native game's file paths.
 */
public class FileMgr {
	public static native void SetAppDir(String path);
	public static native void SetDocDir(String path);
	public static native void SetApkPath(String path);
}
