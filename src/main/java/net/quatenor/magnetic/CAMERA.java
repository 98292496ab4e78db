package net.quatenor.magnetic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/**
 * Takes a photo with the camera app and stores it, with the reading drawn over it, as a record.
 */
public class CAMERA
{
	public static final int TAKE_PICTURE = 1;
	public static final int MODE_VIEW = 0;
	public static final int MODE_CIRCLE = 1;

	private static Context context;
	private static Activity activity;
	private static int Mode;
	private static File Image_File;

	public static boolean Init(Context _context)
	{
		context = _context;
		return true;
	}

	/**
	 * Asks the camera app for a photo in a new JPEG file. Mode names the view that Result draws
	 * over it: magnetic_view for MODE_VIEW, magnetic_circle for MODE_CIRCLE.
	 */
	public static boolean Start(Activity _activity, int _Mode)
	{
		activity = _activity;
		Mode = _Mode;

		File Folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		Image_File = new File(Folder, "Magnetic" + System.currentTimeMillis() + ".jpg");

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(Image_File));
		activity.startActivityForResult(intent, TAKE_PICTURE);
		return true;
	}

	/**
	 * On RESULT_OK, draws the reading over the photo, saves it and stores it as a record with the
	 * last fix and address. A cancel, or a photo that cannot be read, stores nothing.
	 */
	public static boolean Result(int requestCode, int resultCode, Intent data)
	{
		if (resultCode != Activity.RESULT_OK)
			return false;

		Bitmap Photo = IMAGE.ReadBitmap(Image_File.getPath());
		if (Photo == null)
			return false;
		Photo = Photo.copy(Bitmap.Config.ARGB_8888, true);

		View view = activity.findViewById(Mode == MODE_VIEW ? R.id.magnetic_view : R.id.magnetic_circle);
		Canvas canvas = new Canvas(Photo);
		float Scale = Math.min((float) Photo.getWidth() / view.getWidth(), (float) Photo.getHeight() / view.getHeight());
		canvas.scale(Scale, Scale);
		view.draw(canvas);

		IMAGE.SaveImage(Photo, Image_File);
		MediaScanner.Start(Image_File.getPath());

		GPSService.InsertImage(Image_File.getPath(), MAGNETIC.Val, MAGNETIC.Max, MAGNETIC.Min,
				MAGNETIC.X, MAGNETIC.Y, MAGNETIC.Z, GPSService.Accuracy, GPSService.Latitude,
				GPSService.Longitude, GPSService.Altitude, GPSService.Bearing, GPSService.Pressure,
				GPSService.Speed, GPSService.GPSTime, GPSService.CountryName,
				GPSService.CountryCode, GPSService.PostalCode, GPSService.FeatureName,
				GPSService.Phone, GPSService.AdminArea, GPSService.SubAdminArea,
				GPSService.Locality, GPSService.SubLocality, GPSService.Thoroughfare,
				GPSService.Premises, GPSService.Url);
		return true;
	}
}
