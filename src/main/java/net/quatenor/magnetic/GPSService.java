/*
 * Keeps the latest location fix in static fields and in one shared GPS object, and stores fixes
 * and image records through a content resolver. Init must run first, since it sets the context and
 * listener that every other method uses. Resume registers for updates and Pause removes them. Each
 * fix goes through ReadLocation, which copies it, notifies the single value listener and starts a
 * thread that computes magnetic declination and reverse geocodes the position. The insert, update
 * and delete methods write rows at GPSProvider.CONTENT_URI, all filling the one shared
 * ContentValues.
 */
package net.quatenor.magnetic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.hardware.GeomagneticField;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.GpsSatellite;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GPSService {
	/**
	 * Set by Init and read by the location manager, geocoder and content resolver calls, so no
	 * other method works before Init.
	 */
	public static Context context;

	/**
	 * GPS
	 */
	public static GPSLocationListener GPSLocation_Listener;
	public static Criteria criteria;
	/**
	 * Filled by getBestProvider in UpdatesLocation, and null when no enabled provider matches the
	 * criteria, in which case no updates are requested.
	 */
	public static String provider = null;

	/**
	 * These statics are overwritten by each non-null fix in ReadLocation, and the background
	 * thread from StartThread reads the position from them when it runs.
	 */
	public static double Latitude; // 纬度
	public static double Longitude; // 经度
	public static double Altitude; // 海拔
	public static double Bearing; // 方向
	public static float Accuracy; // 精度
	public static float Speed = 0; // 速度
	public static long GPSTime; // GPS时间
	public static float Pressure;
	public static ArrayList<GpsSatellite> Satellite_List;

	/**
	 * One shared instance that ReadLocation clears and refills in place on every fix, and whose
	 * address fields the background thread fills later; listeners receive this same reference.
	 */
	public static GPS gps = new GPS();

	public static interface OnValueChangeListener {
		public void onGPSValueChange(GPS mValue);
	}

	/**
	 * Only one listener is held: setting a new one replaces the old, and null turns notifications
	 * off.
	 */
	private static OnValueChangeListener ValueChange_Listener;

	public static void SetOnValueChangeListener(
			OnValueChangeListener _ValueChange_Listener) {
		ValueChange_Listener = _ValueChange_Listener;
	}

	public static void notifyVisibility() {
		if (ValueChange_Listener != null)
			ValueChange_Listener.onGPSValueChange(gps);
	}

	/**
	 * The criteria object made here is configured later, in UpdatesLocation. CONFIG is marked as
	 * initialised only if it is not already, and the result is always true.
	 */
	public static boolean Init(Context _context) {
		context = _context;

		GPSLocation_Listener = new GPSLocationListener();

		criteria = new Criteria();

		if (!CONFIG.IsInit()) {
			CONFIG.SetInit(true);
		}

		return true;

	}

	public static boolean Resume() {
		UpdatesLocation();

		return true;
	}

	/**
	 * Removes the updates registered by UpdatesLocation, which requires the same listener instance
	 * that Init created.
	 */
	public static boolean Pause() {
		LocationManager Location_Manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location_Manager.removeUpdates(GPSLocation_Listener);

		return true;
	}

	public static boolean UpdatesLocation() {
		LocationManager Location_Manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		// These settings ask for a fine, high-power provider that reports altitude, bearing and
		// speed, and passing true to getBestProvider limits the choice to enabled providers.
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setPowerRequirement(Criteria.POWER_HIGH);
		criteria.setAltitudeRequired(true);
		criteria.setBearingRequired(true);
		criteria.setSpeedRequired(true);
		criteria.setCostAllowed(true);

		provider = Location_Manager.getBestProvider(criteria, true);

		// The last known fix always comes from the GPS provider, whichever provider was chosen, so
		// values show at once. A null result is ignored by ReadLocation.
		Location location = Location_Manager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		ReadLocation(location);

		if (provider != null) {
			// 600000 ms is ten minutes and 500 is metres, so after the first fix, updates arrive
			// rarely and only after real movement.
			Location_Manager.requestLocationUpdates(provider, 600000, 500,
					GPSLocation_Listener);
		}

		return true;
	}

	/**
	 * Forwards each new fix to ReadLocation and ignores provider status changes.
	 */
	static class GPSLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location Location) {
			ReadLocation(Location);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	}

	/**
	 * Time records when the fix was received here, while GPSTime is the fix's own time. The
	 * listener is notified before the address fields exist, since the thread started last fills
	 * them afterwards.
	 */
	public static void ReadLocation(Location location) {
		if (location != null) {
			Accuracy = location.getAccuracy();
			Latitude = location.getLatitude();
			Longitude = location.getLongitude();
			Altitude = location.getAltitude();
			Bearing = location.getBearing();

			GPSTime = location.getTime();

			Speed = location.getSpeed();

			gps.clear();
			gps.Accuracy = location.getAccuracy();
			gps.Latitude = location.getLatitude();
			gps.Longitude = location.getLongitude();
			gps.Altitude = location.getAltitude();
			gps.Bearing = location.getBearing();
			gps.GPSTime = location.getTime();
			gps.Speed = location.getSpeed();
			gps.Time = System.currentTimeMillis();

			notifyVisibility();

			StartThread();
		}
	}

	/**
	 * A new thread is started for every fix. It runs declination and then reverse geocoding one
	 * after the other, reading the static position when it runs, not when it was started.
	 */
	public static boolean StartThread() {
		Thread mThread = new Thread(new Runnable() {

			public void run() {
				Declination = GetGeoNorthDeclination(Latitude, Longitude,
						Altitude);
				ReverseGeocode(Latitude, Longitude);
			}

		});
		mThread.start();

		return true;
	}

	/**
	 * Linear rule: altitude 0 gives -(0 - 760) * 4 / 3 = 1013.33, the usual sea-level value in
	 * hPa, and altitude 1200 gives -(100 - 760) * 4 / 3 = 880.
	 */
	public static float AltitudeToPressure(float Altitude) {
		float Pressure = 0;
		// 气压和海拔高度的关系：
		// 气压 = — ( Altitude / 12 — 760 ) * 4/3

		Pressure = -(Altitude / 12 - 760) * 4 / 3;

		return Pressure;
	}

	/**
	 * Truncates instead of rounding: 30.515625 gives 30 degrees, then 0.515625 * 60 = 30.9375
	 * gives 30 minutes, then 0.9375 * 60 = 56.25 gives 56 seconds, so "30°30'56\"". A negative
	 * coordinate puts the minus sign on every part.
	 */
	public static String toString(double coord) {
		int du = (int) coord;
		int fen = (int) ((coord - du) * 60);
		int miao = (int) (((coord - du) * 60 - fen) * 60);
		return du + "°" + fen + "'" + miao + "\"";
	}

	/***************************************************************************************
	 * Reverse geocode 逆向地址解析
	 * 
	 **************************************************************************************/
	public static String CountryName;
	/**
	 * Written by ReverseGeocode on the background thread and reset to null at the start of each
	 * lookup, so a reader may see nulls while a lookup is running.
	 */
	public static String CountryCode;
	public static String PostalCode;
	public static String FeatureName;
	public static String Phone;
	public static String AdminArea;
	public static String SubAdminArea;
	public static String Locality;
	public static String SubLocality;
	public static String Thoroughfare;
	public static String Premises;
	public static String Url;

	/**
	 * Asks for up to 20 candidate addresses. Each field takes the first non-null value found, in
	 * list order, so fields can come from different addresses. The results are copied into gps
	 * only after the loop. When the list is null or the geocoder throws IOException, gps address
	 * fields are not assigned.
	 */
	public static void ReverseGeocode(double Latitude, double Longitude) {
		final Geocoder gc = new Geocoder(context, Locale.getDefault());

		CountryName = null;
		CountryCode = null;
		PostalCode = null;
		FeatureName = null;
		Phone = null;
		AdminArea = null;
		SubAdminArea = null;
		Locality = null;
		SubLocality = null;
		Thoroughfare = null;
		Premises = null;
		Url = null;

		try {
			List<Address> addresses = gc.getFromLocation(Latitude, Longitude,
					20);

			if (addresses == null)
				return;

			for (int i = 0; i < addresses.size(); i++) {
				Address address = addresses.get(i);

				if (PostalCode == null)
					PostalCode = address.getPostalCode();
				if (CountryName == null)
					CountryName = address.getCountryName();
				if (CountryCode == null)
					CountryCode = address.getCountryCode();
				if (FeatureName == null)
					FeatureName = address.getFeatureName();
				if (Phone == null)
					Phone = address.getPhone();
				if (AdminArea == null)
					AdminArea = address.getAdminArea();
				if (SubAdminArea == null)
					SubAdminArea = address.getSubAdminArea();
				if (Locality == null)
					Locality = address.getLocality();
				// SubLocality and Premises are read only when SYSTEM.GetVersion() reports DONUT or
				// later; on older versions they stay null.
				if (SubLocality == null && SYSTEM.GetVersion() >= Build.VERSION_CODES.DONUT)
					SubLocality = address.getSubLocality();

				if (Thoroughfare == null)
					Thoroughfare = address.getThoroughfare();
				if (Premises == null && SYSTEM.GetVersion() >= Build.VERSION_CODES.DONUT)
					Premises = address.getPremises();
				if (Url == null)
					Url = address.getUrl();
			}

			gps.PostalCode = PostalCode;
			gps.CountryName = CountryName;
			gps.CountryCode = CountryCode;
			gps.FeatureName = FeatureName;
			gps.Phone = Phone;
			gps.AdminArea = AdminArea;
			gps.SubAdminArea = SubAdminArea;
			gps.Locality = Locality;
			gps.SubLocality = SubLocality;
			gps.Thoroughfare = Thoroughfare;
			gps.Premises = Premises;
			gps.Url = Url;
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/***************************************************************************************
	 * Geomagnetic 地磁场
	 **************************************************************************************/
	public static float Declination;

	/**
	 * 获得地理正北方向
	 */
	static public float GetGeoNorthDeclination(double lat, double lng,
			double altitude) {
		// Exactly 0,0 is the default of the statics before any fix, so it counts as no position
		// and returns 0 without changing the Declination field.
		if (lat == 0 && lng == 0)
			return 0;

		// GeomagneticField takes float coordinates, metres and the current time in milliseconds.
		// getDeclination gives degrees east of true north, and it is stored here and also by the
		// caller in StartThread.
		GeomagneticField mGeomagneticField = new GeomagneticField((float) lat,
				(float) lng, (float) altitude, System.currentTimeMillis());
		Declination = mGeomagneticField.getDeclination();
		return Declination;
	}

	/***************************************************************************************
	 * Night Length 夜里长度
	 **************************************************************************************/
	public static float GetNightLength() {
		return 0;
	}

	/***************************************************************************************
	 * Update 更新
	 **************************************************************************************/
	public static ContentValues Content_Values = new ContentValues();
	static public long ID;

	/**
	 * Short form that stores only the image and magnetic values, with zero for every number and
	 * null for every string of the location part.
	 */
	public static boolean InsertImage(String Image, float MagneticVal,
			float MagneticMax, float MagneticMin, float MagneticX,
			float MagneticY, float MagneticZ) {
		return InsertImage(Image, MagneticVal, MagneticMax, MagneticMin,
				MagneticX, MagneticY, MagneticZ, 0, 0, 0, 0, 0, 0, 0, 0, null,
				null, null, null, null, null, null, null, null, null, null,
				null);
	}

	/**
	 * Time and Hot come from two separate clock reads, so they can differ by a millisecond. The
	 * insert result is not checked, and true is always returned.
	 */
	public static boolean InsertImage(String Image, float MagneticVal,
			float MagneticMax, float MagneticMin, float MagneticX,
			float MagneticY, float MagneticZ, float Accuracy, double Latitude,
			double Longitude, double Altitude, double Bearing, float Pressure,
			float Speed, long GPSTime, String CountryName,
			String CountryCode, String PostalCode, String FeatureName,
			String Phone, String AdminArea, String SubAdminArea,
			String Locality, String SubLocality, String Thoroughfare,
			String Premises, String Url) {
		Content_Values.clear();

		Content_Values.put("Image", Image);

		Content_Values.put("Time", System.currentTimeMillis());
		Content_Values.put("Hot", System.currentTimeMillis());

		Content_Values.put("MagneticVal", MagneticVal);
		Content_Values.put("MagneticMax", MagneticMax);
		Content_Values.put("MagneticMin", MagneticMin);

		Content_Values.put("MagneticX", MagneticX);
		Content_Values.put("MagneticY", MagneticY);
		Content_Values.put("MagneticZ", MagneticZ);

		Content_Values.put("Accuracy", Accuracy);
		Content_Values.put("Latitude", Latitude);
		Content_Values.put("Longitude", Longitude);
		Content_Values.put("Altitude", Altitude);
		Content_Values.put("Bearing", Bearing);
		Content_Values.put("Pressure", Pressure);
		Content_Values.put("Speed", Speed);
		Content_Values.put("GPSTime", GPSTime);

		Content_Values.put("CountryName", CountryName);
		Content_Values.put("CountryCode", CountryCode);
		Content_Values.put("PostalCode", PostalCode);
		Content_Values.put("FeatureName", FeatureName);
		Content_Values.put("Phone", Phone);
		Content_Values.put("AdminArea", AdminArea);
		Content_Values.put("SubAdminArea", SubAdminArea);
		Content_Values.put("Locality", Locality);
		Content_Values.put("SubLocality", SubLocality);
		Content_Values.put("Thoroughfare", Thoroughfare);
		Content_Values.put("Premises", Premises);
		Content_Values.put("Url", Url);

		ContentResolver Content_Resolver = context.getContentResolver();
		Content_Resolver.insert(GPSProvider.CONTENT_URI, Content_Values);

		return true;
	}

	/**
	 * Returns the new row id taken from the second path segment of the returned Uri, e.g. segments
	 * [table, 42] give 42. The local ID hides the static field of the same name, which is left
	 * unchanged.
	 */
	public static long InsertGPS(float Accuracy, double Latitude,
			double Longitude, double Altitude, double Bearing, float Pressure,
			float Speed, long GPSTime) {
		Content_Values.clear();

		Content_Values.put("Time", System.currentTimeMillis());
		Content_Values.put("Hot", System.currentTimeMillis());

		Content_Values.put("Accuracy", Accuracy);
		Content_Values.put("Latitude", Latitude);
		Content_Values.put("Longitude", Longitude);
		Content_Values.put("Altitude", Altitude);

		Content_Values.put("Bearing", Bearing);
		Content_Values.put("Pressure", Pressure);
		Content_Values.put("Speed", Speed);
		Content_Values.put("GPSTime", GPSTime);

		ContentResolver Content_Resolver = context.getContentResolver();
		Uri Uri = Content_Resolver.insert(GPSProvider.CONTENT_URI,
				Content_Values);
		String id = Uri.getPathSegments().get(1);
		long ID = Long.valueOf(id);

		return ID;
	}

	/**
	 * Pairs with InsertGPS: the id it returned selects the row, e.g. 42 builds the where clause
	 * "ID = 42", and only the address columns are replaced.
	 */
	public static boolean InsertGeocode(long ID, String CountryName,
			String CountryCode, String PostalCode, String FeatureName,
			String Phone, String AdminArea, String SubAdminArea,
			String Locality, String SubLocality, String Thoroughfare,
			String Premises, String Url) {
		Content_Values.clear();

		Content_Values.put("CountryName", CountryName);
		Content_Values.put("CountryCode", CountryCode);
		Content_Values.put("PostalCode", PostalCode);
		Content_Values.put("FeatureName", FeatureName);
		Content_Values.put("Phone", Phone);
		Content_Values.put("AdminArea", AdminArea);
		Content_Values.put("SubAdminArea", SubAdminArea);
		Content_Values.put("Locality", Locality);
		Content_Values.put("SubLocality", SubLocality);
		Content_Values.put("Thoroughfare", Thoroughfare);
		Content_Values.put("Premises", Premises);
		Content_Values.put("Url", Url);

		ContentResolver Content_Resolver = context.getContentResolver();

		String where = "ID = " + ID;

		Content_Resolver.update(GPSProvider.CONTENT_URI, Content_Values, where,
				null);

		return true;
	}

	/***************************************************************************************
	 * Delete 删除
	 **************************************************************************************/
	public static boolean Delete(GPS gps) {
		// The image file named by gps.Image is deleted before the row that matches gps.ID.
		FILE.Delete(gps.Image);

		ContentResolver Content_Resolver = context.getContentResolver();

		String where = "ID = " + gps.ID;

		Content_Resolver.delete(GPSProvider.CONTENT_URI, where, null);

		return true;
	}

	/***************************************************************************************
	 * Hot 热点
	 **************************************************************************************/
	public static boolean Hot(long ID) {
		// Only the Hot column is set to the current time; Time keeps the value from the insert.
		Content_Values.clear();

		Content_Values.put("Hot", System.currentTimeMillis());

		ContentResolver Content_Resolver = context.getContentResolver();

		String where = "ID = " + ID;

		Content_Resolver.update(GPSProvider.CONTENT_URI, Content_Values, where,
				null);

		return true;
	}

	/***************************************************************************************
	 * Get 返回以字符串方式
	 **************************************************************************************/
	public static String GetText(GPS gps) {
		// The time and the address lines come from gps, and empty ones are skipped.
		String Text = "";
		// In Android DateFormat, "kk" is the hour from 1 to 24 and "E" is the short day name. Url
		// is written last and without a trailing newline.
		Text += DateFormat.format("yyyy-MM-dd kk:mm:ss E", gps.Time) + "\n";
		if (gps.CountryCode != null)
			Text += gps.CountryCode + "\n";
		if (gps.CountryName != null)
			Text += gps.CountryName + "\n";
		if (gps.AdminArea != null)
			Text += gps.AdminArea + "\n";
		if (gps.SubAdminArea != null)
			Text += gps.SubAdminArea + "\n";
		if (gps.Locality != null)
			Text += gps.Locality + "\n";
		if (gps.SubLocality != null)
			Text += gps.SubLocality + "\n";
		if (gps.Thoroughfare != null)
			Text += gps.Thoroughfare + "\n";
		if (gps.FeatureName != null)
			Text += gps.FeatureName + "\n";
		if (gps.PostalCode != null)
			Text += gps.PostalCode + "\n";
		if (gps.Phone != null)
			Text += gps.Phone + "\n";
		if (gps.Premises != null)
			Text += gps.Premises + "\n";
		if (gps.Url != null)
			Text += gps.Url;

		return Text;
	}

}
