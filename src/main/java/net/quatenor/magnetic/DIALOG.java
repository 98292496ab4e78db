package net.quatenor.magnetic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DIALOG
{
	/**
	 * Asks whether to exit. Yes releases the sensors, finishes the activity and ends the process,
	 * as the exit button does; No only closes the dialog.
	 */
	public static boolean ExitApp2(final Activity activity)
	{
		new AlertDialog.Builder(activity)
				.setMessage(R.string.exit_app)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						MAGNETIC.Release();
						activity.finish();
						SYSTEM.ExitApp();
					}
				})
				.setNegativeButton(R.string.no, null)
				.show();
		return true;
	}
}
