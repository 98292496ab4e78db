package net.quatenor.magnetic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;

public class ScreenSave
{
	/**
	 * Draws the view as it is on screen into a JPEG in the app's pictures folder, hands it to the
	 * media scanner and returns the file.
	 */
	public static File Shoot(View view)
	{
		Bitmap Screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(Screen));

		File Folder = view.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File Image = new File(Folder, "Screen" + System.currentTimeMillis() + ".jpg");
		IMAGE.SaveImage(Screen, Image);
		MediaScanner.Start(Image.getPath());

		return Image;
	}
}
