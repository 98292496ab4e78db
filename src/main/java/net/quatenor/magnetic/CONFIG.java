package net.quatenor.magnetic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in SharedPreferences across starts. Init must run before any Get or Set.
 */
public class CONFIG
{
	private static SharedPreferences Preferences;

	public static boolean Init(Context context)
	{
		Preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return true;
	}

	/**
	 * The vibration threshold in μT, 50 until one is set.
	 */
	public static float GetVibrate()
	{
		return Preferences.getFloat("Vibrate", 50);
	}

	public static boolean SetVibrate(float Vibrate)
	{
		return Preferences.edit().putFloat("Vibrate", Vibrate).commit();
	}

	public static boolean GetShowMore()
	{
		return Preferences.getBoolean("ShowMore", false);
	}

	public static boolean SetShowMore(boolean ShowMore)
	{
		return Preferences.edit().putBoolean("ShowMore", ShowMore).commit();
	}

	public static boolean IsInit()
	{
		return Preferences.getBoolean("Init", false);
	}

	public static boolean SetInit(boolean Init)
	{
		return Preferences.edit().putBoolean("Init", Init).commit();
	}
}
