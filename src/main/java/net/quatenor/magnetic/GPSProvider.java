/*
 * Serves the InfoTable SQLite table through content URIs and, as a
 * SearchRecentSuggestionsProvider, answers search-suggestion queries too. A UriMatcher sorts each
 * URI into the whole table, a single row by numeric id, or a search request. For a single row,
 * query, delete and update narrow their where clause to that ID; a search filters the Image column
 * with LIKE and renames columns to the suggestion column names. onCreate opens one writable
 * database into Database, which every other method uses, so it must run first. Insert, delete and
 * update notify observers through the content resolver.
 */
package net.quatenor.magnetic;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class GPSProvider extends SearchRecentSuggestionsProvider {

  /**
   * Its authority and path match the ALL_ROW pattern registered in Matcher, so queries on this URI
   * read the whole table.
   */
  public static final Uri CONTENT_URI = Uri.parse("content://net.quatenor.magnetic.gpsprovider/gps");
  /**
   * Passed with AUTHORITY to setupSuggestions in the constructor.
   */
  static final int MODE = 1;

  public static final UriMatcher Matcher;
  public static final int ALL_ROW = 1;
  public static final int SINGLE_ROW = 2;
  public static final int SEARCH = 3;

  public static final String DATABASE_NAME = "gps.db";
  /**
   * Raising this makes GPSOpenHelper.onUpgrade drop the table and every row in it.
   */
  public static final int DATABASE_VERSION = 1;
  public static final String DATABASE_TABLE = "InfoTable";

  public static final String KEY_ID = "ID";

  public static final String KEY_TIME = "Time";
  public static final String KEY_HOT = "Hot";
  public static final String KEY_IMAGE = "Image";

  public static final String KEY_MAGNETIC_VAL = "MagneticVal";
  public static final String KEY_MAGNETIC_MAX = "MagneticMax";
  public static final String KEY_MAGNETIC_MIN = "MagneticMin";
  public static final String KEY_MAGNETIC_X = "MagneticX";
  public static final String KEY_MAGNETIC_Y = "MagneticY";
  public static final String KEY_MAGNETIC_Z = "MagneticZ";

  public static final String KEY_ACCURACY = "Accuracy";

  public static final String KEY_LATITUDE = "Latitude";
  public static final String KEY_LONGITUDE = "Longitude";
  public static final String KEY_ALTITUDE = "Altitude";
  public static final String KEY_BEARING = "Bearing";
  public static final String KEY_PRESSURE = "Pressure";
  public static final String KEY_SPEED = "Speed";
  public static final String KEY_GPSTIME = "GPSTime";

  public static final String KEY_COUNTRY_NAME = "CountryName";
  public static final String KEY_COUNTRY_CODE = "CountryCode";

  public static final String KEY_FEATURE_NAME = "FeatureName";
  public static final String KEY_LOCALITY = "Locality";
  public static final String KEY_SUB_LOCALITY = "SubLocality";
  public static final String KEY_POSTAL_CODE = "PostalCode";
  public static final String KEY_PHONE = "Phone";
  public static final String KEY_PREMISES = "Premises";
  public static final String KEY_ADMINAREA = "AdminArea";
  public static final String KEY_SUB_ADMINAREA = "SubAdminArea";
  public static final String KEY_THOROUGHFARE = "Thoroughfare";
  public static final String KEY_URL = "Url";

  static {
    // A URI that fits none of these patterns gets NO_MATCH, so query runs on the whole table
    // unfiltered and getType returns null. The "#" pattern accepts only a numeric segment; "*"
    // accepts any text, so both suggestion paths match SEARCH with or without typed text.
    Matcher = new UriMatcher(UriMatcher.NO_MATCH);
    Matcher.addURI("net.quatenor.magnetic.gpsprovider", "gps", ALL_ROW);
    Matcher.addURI("net.quatenor.magnetic.gpsprovider", "gps/#", SINGLE_ROW);
    Matcher.addURI("net.quatenor.magnetic.gpsprovider", SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH);
    Matcher.addURI("net.quatenor.magnetic.gpsprovider", SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH);
    Matcher.addURI("net.quatenor.magnetic.gpsprovider", SearchManager.SUGGEST_URI_PATH_SHORTCUT, SEARCH);
    Matcher.addURI("net.quatenor.magnetic.gpsprovider", SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", SEARCH);
  }

  /**
   * With setProjectionMap in place, each requested suggestion column is swapped for its SQL
   * expression, so asking for SUGGEST_COLUMN_TEXT_1 yields "Image AS" that column name. "_id" is
   * the row id column that Android cursor adapters look for.
   */
  public static final HashMap<String, String> SEARCH_PROJECTION_MAP;
  static {
    SEARCH_PROJECTION_MAP = new HashMap<String, String>();
    SEARCH_PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_TEXT_1, KEY_IMAGE + " AS " + SearchManager.SUGGEST_COLUMN_TEXT_1);
    SEARCH_PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_TEXT_2, KEY_URL + " AS " + SearchManager.SUGGEST_COLUMN_TEXT_2);
    SEARCH_PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, KEY_ID + " AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
    SEARCH_PROJECTION_MAP.put("_id", KEY_ID + " AS _id");
  }

  /**
   * Evaluates to the class's fully qualified name, net.quatenor.magnetic.GPSProvider.
   */
  static final String AUTHORITY = GPSProvider.class.getName();

  /**
   * Both are set in onCreate and shared by query, insert, delete and update.
   */
  public GPSOpenHelper OpenHelper;
  public SQLiteDatabase Database;

  public GPSProvider() {
    setupSuggestions(AUTHORITY, MODE);
  }

  @Override
  public boolean onCreate() {

    Context context = getContext();
    OpenHelper = new GPSOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
    // Opening the database here runs GPSOpenHelper.onCreate on first use, or onUpgrade when the
    // version has risen.
    Database = OpenHelper.getWritableDatabase();

    return true;
  }

  @Override
  public String getType(Uri uri) {

    // Maps each match to a MIME type: a directory for the table, an item for one row, the
    // suggestion type for search, and null for anything else.
    return ((Matcher.match(uri) == ALL_ROW) ? "vnd.android.cursor.dir/vnd.gps" :
        (Matcher.match(uri) == SINGLE_ROW) ? "vnd.android.cursor.item/vnd.gps" :
            (Matcher.match(uri) == SEARCH) ? SearchManager.SUGGEST_MIME_TYPE :
                null);
  }

  @Override
  public Cursor query(Uri uri, String[] projectionIn, String selection, String[] selectionArgs, String sortOrder) {

    // Constructs a new query builder and sets its table name.

    SQLiteQueryBuilder QueryBuilder = new SQLiteQueryBuilder();
    QueryBuilder.setTables(DATABASE_TABLE);

    // If only a single row is to be set, appends the given row ID to the where clause.
    // Otherwise, does not modify the where clause.

    if (Matcher.match(uri) == SINGLE_ROW) {

      // For "gps/42" the segments are "gps" and "42", so ID is "42"; the "#" pattern ensures only
      // digits reach the where clause.
      String ID = uri.getPathSegments().get(1);
      QueryBuilder.appendWhere(KEY_ID + "=" + ID);

    } else if (Matcher.match(uri) == SEARCH) {

      // With no text typed, the Uri ends at the path itself and every row matches.
      String Text = (uri.getPathSegments().size() > 1) ? uri.getPathSegments().get(1) : "";
      // The typed text filters the Image column that a suggestion shows as its first line.
      String Where = KEY_IMAGE + " LIKE ?";
      // The caller's selectionArgs are replaced, so typing "mag" gives "%mag%"; with no text the
      // pattern is "%%", which matches every row whose Image is not NULL.
      selectionArgs = new String[] { "%" + Text + "%" };

      QueryBuilder.appendWhere(Where);

      QueryBuilder.setProjectionMap(SEARCH_PROJECTION_MAP);

      // The limit rides inside the ORDER BY text: "ID ASC limit 0,250" returns at most 250 rows
      // from offset 0 in ascending ID order.
      sortOrder = KEY_ID + " ASC limit 0,250";
    }

    SQLiteDatabase db = Database;

    String Groupby = null;
    String having = null;

    // SQLiteQueryBuilder ANDs any where text appended above with the caller's selection, so a
    // caller can narrow but not widen a single-row or search query.
    Cursor Cursor = QueryBuilder.query(db, projectionIn, selection, selectionArgs, Groupby, having, sortOrder);

    return Cursor;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {

    long LastInsertID;
    SQLiteDatabase db = Database;
    String nullColumnHack = null;
    // SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails.
    LastInsertID = db.insert(DATABASE_TABLE, nullColumnHack, values);

    Uri InsertID = null;
    // On failure the method returns null and sends no notification.
    if (LastInsertID != -1) {
      // Builds the URI of the new row from its row ID.
      InsertID = ContentUris.withAppendedId(CONTENT_URI, LastInsertID);

      // Notifies observers of the change.
      Context c = getContext();
      ContentResolver r = c.getContentResolver();
      r.notifyChange(InsertID, null);
    }

    return InsertID;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {

    String Where = null;

    // If a single row is to be deleted, appends the given row ID to the where string

    if (Matcher.match(uri) == SINGLE_ROW) {
      // For "gps/7" with selection "Time>0" this builds "ID=7 AND (Time>0)"; the parentheses keep
      // an OR in the caller's text from escaping the ID test.
      String ID = uri.getPathSegments().get(1);
      if (!TextUtils.isEmpty(selection)) {
        selection = (KEY_ID + "=" + ID + " AND (" + selection + ")");
      } else {
        selection = (KEY_ID + "=" + ID);
      }
    }

    // To return total rows deleted
    Where = selection;
    if (selection == null) {
      Where = "1";
    }

    SQLiteDatabase db = Database;

    int DeleteCount = db.delete(DATABASE_TABLE, Where, selectionArgs);
    Context c = getContext();
    ContentResolver r = c.getContentResolver();
    // Notifies the request URI rather than a row URI, and does so even when no row was deleted.
    r.notifyChange(uri, null);

    return DeleteCount;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

    // If a single row is to be updated, appends the given row ID to the where string
    if (Matcher.match(uri) == SINGLE_ROW) {
      // Same narrowing as delete: "gps/7" with no selection becomes "ID=7".
      String ID = uri.getPathSegments().get(1);
      if (!TextUtils.isEmpty(selection)) {
        selection = (KEY_ID + "=" + ID + " AND (" + selection + ")");
      } else {
        selection = (KEY_ID + "=" + ID);
      }
    }

    SQLiteDatabase db = Database;

    // A null selection on the table URI updates every row; the return value is the count of rows
    // changed.
    int UpdateCount = db.update(DATABASE_TABLE, values, selection, selectionArgs);
    Context c = getContext();
    ContentResolver r = c.getContentResolver();
    r.notifyChange(uri, null);

    return UpdateCount;
  }

}
