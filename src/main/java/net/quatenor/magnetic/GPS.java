/*
 * Every field is a public value with no checks, so other code sets and reads them directly. clear
 * returns all of them to 0 or null, the values a fresh instance starts with.
 */
package net.quatenor.magnetic;

/**
 * One stored record: the image, the magnetic reading when it was taken, the GPS fix and its
 * address.
 */
public class GPS
{
	public long ID;
	public long Time;
	public String Image;

	public float Val;
	public float Max;
	public float Min;
	public float X;
	public float Y;
	public float Z;

	public float Accuracy;
	public double Latitude;
	public double Longitude;
	public double Altitude;
	public double Bearing;
	public float Pressure;
	public float Speed;
	public long GPSTime;

	public String CountryName;
	public String CountryCode;
	public String PostalCode;
	public String FeatureName;
	public String Phone;
	public String AdminArea;
	public String SubAdminArea;
	public String Locality;
	public String SubLocality;
	public String Thoroughfare;
	public String Premises;
	public String Url;

	public void clear()
	{
		ID = 0;
		Time = 0;
		Image = null;
		Val = Max = Min = X = Y = Z = 0;
		Accuracy = Pressure = Speed = 0;
		Latitude = Longitude = Altitude = Bearing = 0;
		GPSTime = 0;
		// The address strings go back to null, not empty text, so code reading a cleared record
		// must expect null.
		CountryName = CountryCode = PostalCode = FeatureName = Phone = null;
		AdminArea = SubAdminArea = Locality = SubLocality = null;
		Thoroughfare = Premises = Url = null;
	}
}
