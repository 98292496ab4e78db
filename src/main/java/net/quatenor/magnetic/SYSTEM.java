package net.quatenor.magnetic;

import android.content.Context;
import android.os.Build;
import android.os.Process;

public class SYSTEM
{
	public static boolean Init(Context _context)
	{
		return true;
	}

	/**
	 * The SDK level of the system, for example 8 for Android 2.2.
	 */
	public static int GetVersion()
	{
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Ends the whole process, after the activities are finished.
	 */
	public static boolean ExitApp()
	{
		Process.killProcess(Process.myPid());
		return true;
	}
}
