package net.quatenor.magnetic;

import android.content.Context;

public class Chipboard
{
	private static Context context;

	public static boolean Init(Context _context)
	{
		context = _context;
		return true;
	}
}
