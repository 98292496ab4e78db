/*
 * Keeps the system Vibrator obtained in Init, which must run before either Start. Both Start forms
 * vibrate for a duration in milliseconds, and the form with no argument uses 100.
 */
package net.quatenor.magnetic;

import android.content.Context;
import android.os.Vibrator;

public class VIBRATOR
{
	private static Vibrator Vibrator_Service;

	public static boolean Init(Context context)
	{
		Vibrator_Service = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		return true;
	}

	/**
	 * A short pulse.
	 */
	public static boolean Start()
	{
		return Start(100);
	}

	public static boolean Start(long Milliseconds)
	{
		Vibrator_Service.vibrate(Milliseconds);
		return true;
	}
}
