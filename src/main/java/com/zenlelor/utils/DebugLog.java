/*
 * Static logging gate over android.util.Log. d, e and w write only after enableDebugging.
 * credentials writes at debug level only after enableLoggingCredentials, whatever the debug flag
 * is. Both flags start false, and nothing here turns them off again.
 */
package com.zenlelor.utils;

import android.util.Log;

public class DebugLog {

	private static boolean debug = false;
	private static boolean logCredentials = false;
	
	public static boolean debugEnabled()
	{
		return debug;
	}
	
	public static void enableDebugging()
	{
		debug = true;
	}
	
	public static void enableLoggingCredentials()
	{
		logCredentials = true;
	}

	public static void credentials(String DEBUG_TAG, String message) 
	{
		if (logCredentials)
		{
			Log.d(DEBUG_TAG,message);
		}
	}
	public static void d(String DEBUG_TAG, String message) 
	{
		if (debugEnabled())
			Log.d(DEBUG_TAG,message);
	}
	
	public static void e(String DEBUG_TAG, String message) 
	{
		if (debugEnabled())
			Log.e(DEBUG_TAG,message);
	}
		
	public static void w(String DEBUG_TAG, String message) 
	{
		if (debugEnabled())
			Log.w(DEBUG_TAG,message);
	}
	
}
