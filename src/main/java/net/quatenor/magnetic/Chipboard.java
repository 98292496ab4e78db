/*
 * Init takes a context but keeps nothing, and it always returns true.
 */
package net.quatenor.magnetic;

import android.content.Context;

public class Chipboard
{
	public static boolean Init(Context _context)
	{
		return true;
	}
}
