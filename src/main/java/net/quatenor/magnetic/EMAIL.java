package net.quatenor.magnetic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class EMAIL
{
	private static Context context;

	public static boolean Init(Context _context)
	{
		context = _context;
		return true;
	}

	/**
	 * Opens a share chooser with the JPEG image, Title as subject and Text as body. To is the
	 * address, or null to let the user pick one.
	 */
	public static boolean SendImage(String To, String Title, String Text, File Image)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(Image));
		intent.putExtra(Intent.EXTRA_SUBJECT, Title);
		intent.putExtra(Intent.EXTRA_TEXT, Text);
		if (To != null)
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { To });

		Intent Chooser = Intent.createChooser(intent, Title);
		Chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Chooser);
		return true;
	}
}
