/*
 * Static helpers that load bitmaps from files, resources and assets, write images as JPEG or raw
 * bytes, and open an image in a viewer app. Init must set the context before ReadBitmap by
 * resource id or OpenImage is called. The sized readers decode twice: first only the bounds, then
 * the pixels with a sample size chosen from those bounds.
 */
package net.quatenor.magnetic;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class IMAGE {
	static Context context;
	static Matrix matrix;

	public static boolean Init(Context _context) {
		context = _context;

		return true;
	}

	/**
	 * Returns null when ReadBitmap finds no file or cannot decode it.
	 */
	public static Drawable ReadDrawable(String Path) {
		Bitmap Bitmap = ReadBitmap(Path);
		if (Bitmap == null)
			return null;

		BitmapDrawable Drawable = new BitmapDrawable(Bitmap);
		return Drawable;
	}

	/**
	 * Writes JPEG at quality 100, replacing any existing file since append is false, and returns
	 * false if any exception is thrown.
	 */
	public static boolean SaveImage(Bitmap mBmp, File File) {
		boolean Ret = false;
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(File,
					false);
			BufferedOutputStream bos = new BufferedOutputStream(
					fileOutputStream);
			mBmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			Ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Ret;
	}

	/**
	 * Writes the bytes unchanged, with no decoding, so they must already be an encoded image to be
	 * read back.
	 */
	public static boolean SaveImage(byte[] Data, File File) {
		boolean Ret = false;

		try {
			FileOutputStream fos = new FileOutputStream(File);
			fos.write(Data);
			fos.close();
			Ret = true;

		} catch (FileNotFoundException FileNotFoundException) {
			FileNotFoundException.printStackTrace();
		} catch (IOException IOException) {
			IOException.printStackTrace();
		}

		return Ret;
	}

	/**
	 * A missing file raises FileNotFoundException, an IOException, so the result stays null; an
	 * undecodable file also gives null.
	 */
	public static Bitmap ReadBitmap(String Path) {
		Bitmap Bitmap = null;
		InputStream InputStream = null;

		File mFile = new File(Path);
		try {
			InputStream = new FileInputStream(mFile);
			if (InputStream != null)
				Bitmap = BitmapFactory.decodeStream(InputStream);
			InputStream.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return Bitmap;
	}

	public static Bitmap ReadBitmap(int ResID) {
		Resources res = context.getResources();

		Bitmap ImageBitmap = BitmapFactory.decodeResource(res, ResID);

		return ImageBitmap;
	}

	public static Bitmap ReadBitmap(File FILE, int Width, int Height) {
		return ReadBitmap(FILE.toString(), Width, Height);
	}

	public static Bitmap ReadBitmapAssets(String FileName, int Width, int Height) {
		BitmapFactory.Options Options = new BitmapFactory.Options();
		Options.inJustDecodeBounds = true;

		InputStream Input_Stream = FILE.ReadAsset(FileName);

		BitmapFactory.decodeStream(Input_Stream, null, Options);

		Options.inSampleSize = 1;

		// Landscape images divide by height: 4000x3000 into 800x600 gives round(3000/600) = 5.
		// Otherwise width is used: 1000x2000 into 500x500 gives round(1000/500) = 2. The decoder
		// may round a sample size down to a power of two.
		if (Options.outHeight > Height || Options.outWidth > Width) {
			if (Options.outWidth > Options.outHeight) {
				Options.inSampleSize = Math.round((float) Options.outHeight
						/ (float) Height);
			} else {
				Options.inSampleSize = Math.round((float) Options.outWidth
						/ (float) (Width));
			}
		}

		Options.inJustDecodeBounds = false;

		// The bounds pass read the stream to its end, so the image is decoded from a new one.
		Input_Stream = FILE.ReadAsset(FileName);
		Bitmap Bitmap = BitmapFactory.decodeStream(Input_Stream, null, Options);

		return Bitmap;
	}

	public static Bitmap ReadBitmap(String FileName, int Width, int Height) {
		BitmapFactory.Options Options = new BitmapFactory.Options();
		Options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(FileName, Options);

		Options.inSampleSize = 1;

		// Same rule as the asset reader: 4000x3000 into 800x600 is landscape, so round(3000/600) =
		// 5. An image within both limits stays at 1.
		if (Options.outHeight > Height || Options.outWidth > Width) {
			if (Options.outWidth > Options.outHeight) {
				Options.inSampleSize = Math.round((float) Options.outHeight
						/ (float) Height);
			} else {
				Options.inSampleSize = Math.round((float) Options.outWidth
						/ (float) (Width));
			}
		}

		Options.inJustDecodeBounds = false;

		Bitmap Bitmap = BitmapFactory.decodeFile(FileName, Options);

		return Bitmap;
	}

	public static Bitmap ReadBitmap(URI URI, int Width, int Height) {
		BitmapFactory.Options Options = new BitmapFactory.Options();
		Options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(URI.getPath(), Options);

		Options.inSampleSize = 1;

		// Integer division with the smaller ratio: 4000x3000 into 800x600 gives min(5, 5) = 5. An
		// image smaller than the target gives 0, which the decoder treats as 1.
		Options.inSampleSize = Math.min(Options.outHeight / Height,
				Options.outWidth / Width);

		Options.inJustDecodeBounds = false;

		Bitmap Bitmap = BitmapFactory.decodeFile(URI.getPath(), Options);

		return Bitmap;
	}

	public static boolean OpenImage(String Path) {
		// NEW_TASK lets the stored context, which need not be an Activity, start the viewer; the
		// file is passed as a file Uri with a generic image type.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File file = new File(Path);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "image/*");
		context.startActivity(intent);

		return true;

	}
}
