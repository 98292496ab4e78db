/*
 * Robolectric tests drive MainActivity through its share button, camera button and record list,
 * and check what each one stores or sends. setUp pins a GPS fix near Cambridge and a reading of
 * (30, 40, 0) before each test, and the two shadows answer the reverse geocoder and the media
 * store scan without a device. TakePhoto, Menu and Idle replay the user's steps. Shared unwraps
 * the chooser the app starts to reach the send intent inside it.
 */
package net.quatenor.magnetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Sharing the reading, photo records with their fix and address, and the record list's taps and
 * menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { RecordsTest.AddressGeocoder.class, RecordsTest.MediaStoreScan.class })
public class RecordsTest
{
	/**
	 * Answers a reverse lookup with one address: Cambridge north of 50°, Paris south of it.
	 */
	@Implements(Geocoder.class)
	public static class AddressGeocoder
	{
		/**
		 * Max is ignored and exactly one address is returned, so the setUp fix at 52.2 maps to
		 * Cambridge and the simulated fix at 48.85 maps to Paris.
		 */
		@Implementation
		protected List<Address> getFromLocation(double Latitude, double Longitude, int Max)
		{
			Address address = new Address(Locale.UK);
			address.setCountryName(Latitude > 50 ? "United Kingdom" : "France");
			address.setLocality(Latitude > 50 ? "Cambridge" : "Paris");
			return Collections.singletonList(address);
		}
	}

	/**
	 * The media store that a file:// camera output is offered to (for apps that target below 30)
	 * hands the file back as its own Uri, so the camera app writes the file itself.
	 */
	@Implements(MediaStore.class)
	public static class MediaStoreScan
	{
		@Implementation
		protected static Uri scanFile(ContentResolver Resolver, File file)
		{
			// Returning the file's own Uri keeps the camera output readable through getPath, which
			// TakePhoto needs in order to write the JPEG there.
			return Uri.fromFile(file);
		}
	}

	private Application app;
	private ShadowLocationManager Locations;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		// Shadow of the app's location manager, through which the tests supply fixes.
		Locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// The provider must be enabled and hold a last fix before the activity starts, because a
		// test reads 52.2 straight after setupActivity.
		Locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, Fix(52.2, 0.12));
		// The reading is reset and then set to (30, 40, 0), whose magnitude sqrt(900 + 1600) = 50
		// is the 50.0 μT that the share and photo tests expect.
		MAGNETIC.SetZero();
		MAGNETIC.Save(30, 40, 0);
	}

	private static Location Fix(double Latitude, double Longitude)
	{
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(Latitude);
		location.setLongitude(Longitude);
		location.setTime(1000);
		return location;
	}

	private static void Idle()
	{
		// Runs main-looper work due within one second of paused time, such as location callbacks
		// and posted list work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static File Jpeg(File file) throws IOException
	{
		FileOutputStream Out = new FileOutputStream(file);
		// A fresh ARGB_8888 bitmap has all-zero pixels, so the JPEG decodes as black, which lets
		// the photo test detect the drawn dial.
		Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, Out);
		Out.close();
		return file;
	}

	/**
	 * Presses the camera button and answers as the camera app does: a JPEG where it was asked, and
	 * the result code.
	 */
	private static void TakePhoto(MainActivity activity, int Result) throws IOException
	{
		activity.findViewById(R.id.camera).performClick();
		ShadowActivity.IntentForResult Camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, Camera.intent.getAction());
		Uri Output = Camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The JPEG is written before the result even on cancel, so the cancel case checks that the
		// app ignores a file it did not accept.
		Jpeg(new File(Output.getPath()));
		shadowOf(activity).receiveResult(Camera.intent, Result, null);
	}

	private static GPSListView List(Activity activity)
	{
		return (GPSListView) activity.findViewById(R.id.gps_list_view);
	}

	private static Intent Shared(Intent Chooser)
	{
		assertEquals(Intent.ACTION_CHOOSER, Chooser.getAction());
		// The real send intent travels inside the chooser as its EXTRA_INTENT.
		return Chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void shareButtonSendsAScreenshotAndTheReading()
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.share).performClick();

		Intent Send = Shared(shadowOf(app).getNextStartedActivity());
		Uri Image = Send.getParcelableExtra(Intent.EXTRA_STREAM);
		Bitmap Screen = BitmapFactory.decodeFile(Image.getPath());
		// The shared image is a screenshot of the main view, so its width equals that view's
		// laid-out width.
		assertEquals(activity.findViewById(R.id.main).getWidth(), Screen.getWidth());
		assertTrue(Send.getStringExtra(Intent.EXTRA_TEXT).contains("Magnetic:50.0(μT)"));
	}

	@Test
	public void photoIsStoredWithTheReadingAndTheFix() throws IOException
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		TakePhoto(activity, Activity.RESULT_CANCELED);
		// After a cancel, row 0 is still the bundled placeholder.
		assertEquals("magnetic.jpg", List(activity).GetValue(0).Image);

		TakePhoto(activity, Activity.RESULT_OK);
		GPS Record = List(activity).GetValue(0);
		// A kept photo replaces both placeholders, leaving a single record.
		assertEquals(1, List(activity).getCount());
		assertEquals(50, Record.Val, 0.001);
		assertEquals(30, Record.X, 0.001);
		assertEquals(52.2, Record.Latitude, 0.0001);

		// The dial is drawn over the black photo.
		Bitmap Image = BitmapFactory.decodeFile(Record.Image);
		int[] Pixels = new int[Image.getWidth() * Image.getHeight()];
		Image.getPixels(Pixels, 0, Image.getWidth(), 0, 0, Image.getWidth(), Image.getHeight());
		boolean Drawn = false;
		for (int Pixel : Pixels)
			Drawn |= (Pixel & 0xff) > 128;
		assertTrue(Drawn);
	}

	/**
	 * The address is looked up on a thread of its own.
	 */
	private static void WaitForAddress(String Locality) throws InterruptedException
	{
		// Polls every 10 ms for up to 500 tries, about five seconds, then asserts so that a
		// timeout reports the locality actually seen.
		for (int i = 0; i < 500 && !Locality.equals(GPSService.Locality); i++)
			Thread.sleep(10);
		assertEquals(Locality, GPSService.Locality);
	}

	@Test
	public void locationAndAddressReachTheNextRecord() throws Exception
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(52.2, GPSService.Latitude, 0.0001);
		WaitForAddress("Cambridge");
		TakePhoto(activity, Activity.RESULT_OK);

		Locations.simulateLocation(Fix(48.85, 2.35));
		// The simulated fix is delivered through the main looper, so it reaches GPSService only
		// after idling.
		Idle();
		assertEquals(48.85, GPSService.Latitude, 0.0001);
		WaitForAddress("Paris");
		TakePhoto(activity, Activity.RESULT_OK);

		// Each row shows its own place.
		GPS Record = List(activity).GetValue(0);
		assertEquals(48.85, Record.Latitude, 0.0001);
		assertEquals("France", Record.CountryName);
		// The newest record is row 0, and GetText uses each record's stored place, so row 1 still
		// reads Cambridge after the service has moved to Paris.
		assertTrue(GPSService.GetText(Record).contains("Paris"));
		assertTrue(GPSService.GetText(List(activity).GetValue(1)).contains("Cambridge"));
	}

	@Test
	public void tapOpensAStoredRecordButNotAPlaceholder() throws IOException
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		List(activity).performItemClick(null, 0, 0);
		// A placeholder row starts no viewer.
		assertNull(shadowOf(app).getNextStartedActivity());
		// The placeholder's image still loads by its bare name, scaled to the requested 80 × 60.
		assertEquals(80, IMAGE.ReadBitmapAssets(List(activity).GetValue(0).Image, 80, 60).getWidth());

		File Image = Jpeg(new File(app.getCacheDir(), "a.jpg"));
		GPSService.InsertImage(Image.getPath(), 50, 60, 40, 30, 40, 0);
		// Update reloads the list so the inserted record becomes row 0.
		List(activity).Update();
		List(activity).performItemClick(null, 0, 0);
		Intent View = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, View.getAction());
		assertEquals(Uri.fromFile(Image), View.getData());
	}

	/**
	 * Long-presses the row and picks the menu item at Index: Open, Delete, Share, Top.
	 */
	private static void Menu(GPSListView List, int Row, int Index)
	{
		// getChildAt counts laid-out rows, so pending layout work must run before the long-press.
		Idle();
		List.getChildAt(Row).performLongClick();
		AlertDialog Dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(Dialog).clickOnItem(Index);
		Idle();
	}

	@Test
	public void menuDeletesSharesAndMovesToTop() throws Exception
	{
		File A = Jpeg(new File(app.getCacheDir(), "a.jpg"));
		File B = Jpeg(new File(app.getCacheDir(), "b.jpg"));
		GPSService.InsertImage(A.getPath(), 50, 60, 40, 30, 40, 0);
		// Idling and a short pause separate the two inserts in time, so B, inserted last, becomes
		// row 0.
		Idle();
		Thread.sleep(5);
		GPSService.InsertImage(B.getPath(), 70, 80, 20, 0, 0, 70);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		GPSListView List = List(activity);
		((FlipperView) activity.findViewById(R.id.body)).SetView(List);
		assertEquals(B.getPath(), List.GetValue(0).Image);

		Thread.sleep(5);
		// Top on row 1 (A) lifts A to row 0, leaving B as row 1 for the next two steps.
		Menu(List, 1, 3);
		assertEquals(A.getPath(), List.GetValue(0).Image);

		Menu(List, 1, 2);
		Intent Send = Shared(shadowOf(app).getNextStartedActivity());
		assertEquals(Uri.fromFile(B), Send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(Send.getStringExtra(Intent.EXTRA_TEXT).contains("Magnetic:70.0(μT)"));

		// Delete on row 1 removes B's file as well as its record.
		Menu(List, 1, 1);
		assertFalse(B.exists());
		assertEquals(1, List.getCount());
		assertEquals(A.getPath(), List.GetValue(0).Image);
	}
}
