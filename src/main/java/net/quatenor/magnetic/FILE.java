package net.quatenor.magnetic;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FILE
{
	private static Context context;

	public static boolean Init(Context _context)
	{
		context = _context;
		return true;
	}

	/**
	 * An open stream on the asset, which the caller closes, or null when it cannot be opened.
	 */
	public static InputStream ReadAsset(String FileName)
	{
		try
		{
			return context.getAssets().open(FileName);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public static boolean Delete(String Path)
	{
		return new File(Path).delete();
	}
}
