/*
 * A ListView that shows every row stored in the GPS content provider, hottest first, as GPS
 * objects drawn through a GPSAdapter with the gps_item layout. Each constructor saves the context
 * and calls Init, which builds the backing list and the adapter and then runs Update. Update
 * refills that same list in place rather than replacing it, then tells the adapter the data
 * changed. If the query yields no rows, two placeholder entries that carry only an image name are
 * shown instead.
 */
package net.quatenor.magnetic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;

public class GPSListView extends ListView {

  /**
   * Kept because Update needs a ContentResolver each time it runs, long after construction.
   */
  private Context context;

  /**
   * Backing list handed to the adapter in Init; its contents are cleared and rebuilt by every
   * Update, so its order is the display order.
   */
  private ArrayList<GPS> GPS_List;
  private GPSAdapter GPS_Adapter;

  public GPSListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;

    Init(context);
  }

  public GPSListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

    Init(context);
  }

  public GPSListView(Context context) {
    super(context);
    this.context = context;

    Init(context);
  }

  /**
   * Reads by position in the current list, so an index past the end throws
   * IndexOutOfBoundsException, and an index may point at a placeholder entry.
   */
  public GPS GetValue(int index) {
    GPS Value = GPS_List.get(index);
    return Value;
  }

  /**
   * Must run before Update, which uses GPS_List and GPS_Adapter; calling it again swaps in a fresh
   * list and adapter. Always returns true.
   */
  public boolean Init(Context context) {

    GPS_List = new ArrayList<GPS>();
    GPS_Adapter = new GPSAdapter(context, R.layout.gps_item, GPS_List);
    setAdapter(GPS_Adapter);

    Update();

    return true;
  }

  public boolean Update() {

    // A null projection asks for every column, and a null selection with null args asks for every
    // row.
    String[] Projections = null;
    String Selection = null;
    String[] SelectionArgs = null;
    GPS_List.clear();

    // Sorts by the Hot column, largest first; Hot itself is never copied into the GPS objects.
    String SortOrder = GPSProvider.KEY_HOT + " DESC ";

    ContentResolver Content_Resolver = context.getContentResolver();
    Cursor Cursor = Content_Resolver.query(GPSProvider.CONTENT_URI, Projections, Selection, SelectionArgs, SortOrder);

    // Column positions are resolved once here so the loop below reads each row by index instead of
    // by name.
    int KEY_ID = Cursor.getColumnIndex(GPSProvider.KEY_ID);
    int KEY_TIME = Cursor.getColumnIndex(GPSProvider.KEY_TIME);
    int KEY_IMAGE = Cursor.getColumnIndex(GPSProvider.KEY_IMAGE);
    int KEY_MAGNETIC_VAL = Cursor.getColumnIndex(GPSProvider.KEY_MAGNETIC_VAL);
    int KEY_MAGNETIC_MAX = Cursor.getColumnIndex(GPSProvider.KEY_MAGNETIC_MAX);
    int KEY_MAGNETIC_MIN = Cursor.getColumnIndex(GPSProvider.KEY_MAGNETIC_MIN);
    int KEY_MAGNETIC_X = Cursor.getColumnIndex(GPSProvider.KEY_MAGNETIC_X);
    int KEY_MAGNETIC_Y = Cursor.getColumnIndex(GPSProvider.KEY_MAGNETIC_Y);
    int KEY_MAGNETIC_Z = Cursor.getColumnIndex(GPSProvider.KEY_MAGNETIC_Z);
    int KEY_ACCURACY = Cursor.getColumnIndex(GPSProvider.KEY_ACCURACY);

    int KEY_LATITUDE = Cursor.getColumnIndex(GPSProvider.KEY_LATITUDE);
    int KEY_LONGITUDE = Cursor.getColumnIndex(GPSProvider.KEY_LONGITUDE);
    int KEY_ALTITUDE = Cursor.getColumnIndex(GPSProvider.KEY_ALTITUDE);
    int KEY_BEARING = Cursor.getColumnIndex(GPSProvider.KEY_BEARING);
    int KEY_PRESSURE = Cursor.getColumnIndex(GPSProvider.KEY_PRESSURE);
    int KEY_SPEED = Cursor.getColumnIndex(GPSProvider.KEY_SPEED);
    int KEY_GPSTIME = Cursor.getColumnIndex(GPSProvider.KEY_GPSTIME);

    int KEY_COUNTRY_NAME = Cursor.getColumnIndex(GPSProvider.KEY_COUNTRY_NAME);
    int KEY_COUNTRY_CODE = Cursor.getColumnIndex(GPSProvider.KEY_COUNTRY_CODE);

    int KEY_FEATURE_NAME = Cursor.getColumnIndex(GPSProvider.KEY_FEATURE_NAME);
    int KEY_LOCALITY = Cursor.getColumnIndex(GPSProvider.KEY_LOCALITY);
    int KEY_SUB_LOCALITY = Cursor.getColumnIndex(GPSProvider.KEY_SUB_LOCALITY);
    int KEY_POSTAL_CODE = Cursor.getColumnIndex(GPSProvider.KEY_POSTAL_CODE);
    int KEY_PHONE = Cursor.getColumnIndex(GPSProvider.KEY_PHONE);
    int KEY_PREMISES = Cursor.getColumnIndex(GPSProvider.KEY_PREMISES);
    int KEY_ADMINAREA = Cursor.getColumnIndex(GPSProvider.KEY_ADMINAREA);
    int KEY_SUB_ADMINAREA = Cursor.getColumnIndex(GPSProvider.KEY_SUB_ADMINAREA);
    int KEY_THOROUGHFARE = Cursor.getColumnIndex(GPSProvider.KEY_THOROUGHFARE);
    int KEY_URL = Cursor.getColumnIndex(GPSProvider.KEY_URL);

    // A fresh cursor sits before the first row, so the first moveToNext lands on row 0, and the
    // loop ends once no rows remain.
    while (Cursor.moveToNext()) {

      GPS Gps = new GPS();
      // Added before its fields are set; this works because the list holds the object itself,
      // which the lines below fill in.
      GPS_List.add(Gps);
      Gps.ID = Cursor.getLong(KEY_ID);
      Gps.Time = Cursor.getLong(KEY_TIME);
      Gps.Image = Cursor.getString(KEY_IMAGE);
      Gps.Val = Cursor.getFloat(KEY_MAGNETIC_VAL);
      Gps.Max = Cursor.getFloat(KEY_MAGNETIC_MAX);
      Gps.Min = Cursor.getFloat(KEY_MAGNETIC_MIN);
      Gps.X = Cursor.getFloat(KEY_MAGNETIC_X);
      Gps.Y = Cursor.getFloat(KEY_MAGNETIC_Y);
      Gps.Z = Cursor.getFloat(KEY_MAGNETIC_Z);
      Gps.Accuracy = Cursor.getFloat(KEY_ACCURACY);

      Gps.Latitude = Cursor.getDouble(KEY_LATITUDE);
      Gps.Longitude = Cursor.getDouble(KEY_LONGITUDE);
      Gps.Altitude = Cursor.getDouble(KEY_ALTITUDE);
      Gps.Bearing = Cursor.getDouble(KEY_BEARING);
      Gps.Pressure = Cursor.getFloat(KEY_PRESSURE);
      Gps.Speed = Cursor.getFloat(KEY_SPEED);
      Gps.GPSTime = Cursor.getLong(KEY_GPSTIME);

      Gps.CountryName = Cursor.getString(KEY_COUNTRY_NAME);
      Gps.CountryCode = Cursor.getString(KEY_COUNTRY_CODE);
      Gps.FeatureName = Cursor.getString(KEY_FEATURE_NAME);
      Gps.Locality = Cursor.getString(KEY_LOCALITY);
      Gps.SubLocality = Cursor.getString(KEY_SUB_LOCALITY);
      Gps.PostalCode = Cursor.getString(KEY_POSTAL_CODE);
      Gps.Phone = Cursor.getString(KEY_PHONE);
      Gps.Premises = Cursor.getString(KEY_PREMISES);
      Gps.AdminArea = Cursor.getString(KEY_ADMINAREA);
      Gps.SubAdminArea = Cursor.getString(KEY_SUB_ADMINAREA);
      Gps.Thoroughfare = Cursor.getString(KEY_THOROUGHFARE);
      Gps.Url = Cursor.getString(KEY_URL);
    }

    // Closed once all rows are copied, before the placeholder check, so the cursor is released on
    // both paths.
    Cursor.close();

    // Placeholder entries when nothing is stored yet

    if (GPS_List.size() == 0) {

      // Only Image is set, so every other field keeps whatever default a new GPS has.
      GPS Gps = new GPS();
      GPS_List.add(Gps);
      Gps.Image = "magnetic.jpg";

      GPS Gps2 = new GPS();
      GPS_List.add(Gps2);
      Gps2.Image = "magnetic2.jpg";
    }

    // Without this the adapter would keep drawing the rows it had before the list was rebuilt.
    GPS_Adapter.notifyDataSetChanged();

    return true;
  }
}
