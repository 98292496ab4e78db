/*
 * Creates and upgrades the SQLite table behind GPSProvider, with every column name taken from that
 * class's constants. onCreate builds the table; onUpgrade drops it and builds it again, so a
 * version change discards every stored row.
 */
package net.quatenor.magnetic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class GPSOpenHelper extends SQLiteOpenHelper {

  /**
   * Because of IF NOT EXISTS, changing a column here has no effect on an existing table until
   * onUpgrade drops it. AUTOINCREMENT makes SQLite never reuse the ID of a deleted row.
   */
  public static final String DATABASE_CREATE = "create table IF NOT EXISTS " + GPSProvider.DATABASE_TABLE + "("
      + GPSProvider.KEY_ID + " integer primary key AUTOINCREMENT, "
      + GPSProvider.KEY_TIME + " integer, "
      + GPSProvider.KEY_HOT + " integer, "
      + GPSProvider.KEY_IMAGE + " text, "
      + GPSProvider.KEY_MAGNETIC_VAL + " float, "
      + GPSProvider.KEY_MAGNETIC_MAX + " float, "
      + GPSProvider.KEY_MAGNETIC_MIN + " float, "
      + GPSProvider.KEY_MAGNETIC_X + " float, "
      + GPSProvider.KEY_MAGNETIC_Y + " float, "
      + GPSProvider.KEY_MAGNETIC_Z + " float, "
      + GPSProvider.KEY_ACCURACY + " float, "
      + GPSProvider.KEY_LATITUDE + " float, "
      + GPSProvider.KEY_LONGITUDE + " float, "
      + GPSProvider.KEY_ALTITUDE + " float, "
      + GPSProvider.KEY_BEARING + " float, "
      + GPSProvider.KEY_PRESSURE + " float, "
      + GPSProvider.KEY_SPEED + " float, "
      + GPSProvider.KEY_GPSTIME + " integer, "
      + GPSProvider.KEY_COUNTRY_NAME + " text, "
      + GPSProvider.KEY_COUNTRY_CODE + " text, "
      + GPSProvider.KEY_FEATURE_NAME + " text, "
      + GPSProvider.KEY_LOCALITY + " text, "
      + GPSProvider.KEY_SUB_LOCALITY + " text, "
      + GPSProvider.KEY_POSTAL_CODE + " text, "
      + GPSProvider.KEY_PHONE + " text, "
      + GPSProvider.KEY_PREMISES + " text, "
      + GPSProvider.KEY_ADMINAREA + " text, "
      + GPSProvider.KEY_SUB_ADMINAREA + " text, "
      + GPSProvider.KEY_THOROUGHFARE + " text, "
      + GPSProvider.KEY_URL + " text"

      + " );";

  public static final String DATABASE_DELETE = "DROP TABLE IF EXISTS " + GPSProvider.DATABASE_TABLE;

  public GPSOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
      int version) {
    super(context, name, factory, version);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {

    db.execSQL(DATABASE_CREATE);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    // The drop must come first; otherwise IF NOT EXISTS would leave the old table and its columns
    // in place.
    db.execSQL(DATABASE_DELETE);
    db.execSQL(DATABASE_CREATE);
  }

}
