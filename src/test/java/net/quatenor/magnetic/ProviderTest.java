/*
 * Robolectric tests that go through the app's ContentResolver, so each call reaches GPSProvider by
 * its registered authority. Insert adds a row holding only an image path and a reading of 50, and
 * Notified lists, in order, the URIs the provider reported as changed. One test checks the search
 * suggestions: a match on the typed text, every row when there is no text, and a quote treated as
 * plain text. The other walks insert, query, update and delete on single-row and whole-table URIs,
 * then checks the notifications those calls produced.
 */
package net.quatenor.magnetic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * GPSProvider as the manifest registers it: the records and the search suggestions.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest
{
	private final ContentResolver Resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private Uri Insert(String Image)
	{
		ContentValues values = new ContentValues();
		values.put(GPSProvider.KEY_IMAGE, Image);
		values.put(GPSProvider.KEY_MAGNETIC_VAL, 50f);
		// Returns the new row's URI, which ends in its row id; later calls use it to address that
		// row alone.
		return Resolver.insert(GPSProvider.CONTENT_URI, values);
	}

	private List<Uri> Notified()
	{
		List<Uri> Uris = new ArrayList<Uri>();
		for (ShadowContentResolver.NotifiedUri Notified : shadowOf(Resolver).getNotifiedUris())
			Uris.add(Notified.uri);
		return Uris;
	}

	@Test
	public void searchSuggestionsFilterByTheTypedText() throws Exception
	{
		// The manifest points MainActivity's search UI at this provider.
		Context app = RuntimeEnvironment.getApplication();
		ActivityInfo Info = app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), PackageManager.GET_META_DATA);
		assertEquals("net.quatenor.magnetic.gpsprovider", SearchableInfo.getActivityMetaData(app, Info, 0).getSuggestAuthority());

		Uri North = Insert("/pictures/north.jpg");
		Insert("/pictures/south.jpg");

		// As the search UI asks: the typed text as the last path segment, no projection.
		Uri Query = Uri.parse("content://net.quatenor.magnetic.gpsprovider/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/north?limit=50");
		Cursor cursor = Resolver.query(Query, null, null, null, null);
		// Only north.jpg contains the typed text north, so exactly one row comes back.
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("/pictures/north.jpg", cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		// The suggestion's _id is the record's row id, the number that ends the URI Insert
		// returned.
		assertEquals(ContentUris.parseId(North), cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
		cursor.close();

		// Before any text is typed, every record is offered.
		cursor = Resolver.query(Uri.parse("content://net.quatenor.magnetic.gpsprovider/" + SearchManager.SUGGEST_URI_PATH_QUERY), null, null, null, null);
		assertEquals(2, cursor.getCount());
		cursor.close();

		// A quote in the text is only text.
		cursor = Resolver.query(Uri.parse("content://net.quatenor.magnetic.gpsprovider/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/no'rth"), null, null, null, null);
		// No stored path contains no'rth, so zero rows must come back; a query error or a match on
		// every row would both fail here.
		assertEquals(0, cursor.getCount());
		cursor.close();
	}

	@Test
	public void recordsAreInsertedQueriedUpdatedAndDeletedWithNotifications()
	{
		Uri A = Insert("a.jpg");
		Uri B = Insert("b.jpg");

		Cursor cursor = Resolver.query(B, null, null, null, null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("b.jpg", cursor.getString(cursor.getColumnIndexOrThrow(GPSProvider.KEY_IMAGE)));
		cursor.close();

		ContentValues values = new ContentValues();
		values.put(GPSProvider.KEY_LOCALITY, "Cambridge");
		assertEquals(1, Resolver.update(A, values, null, null));
		// The row's id and the caller's selection both hold.
		assertEquals(0, Resolver.update(A, values, GPSProvider.KEY_IMAGE + " = ?", new String[] { "b.jpg" }));
		// With no selection the table URI touches both rows, even though A already holds this
		// value.
		assertEquals(2, Resolver.update(GPSProvider.CONTENT_URI, values, null, null));

		assertEquals(1, Resolver.delete(A, null, null));
		cursor = Resolver.query(GPSProvider.CONTENT_URI, null, null, null, null);
		assertEquals(1, cursor.getCount());
		cursor.close();
		// Only B is left after A's delete, so deleting through the table URI removes one row.
		assertEquals(1, Resolver.delete(GPSProvider.CONTENT_URI, null, null));

		// The order follows the calls: two inserts, the two row updates, the table update, the row
		// delete and the table delete. The update that changed 0 rows still notifies A, and
		// queries notify nothing.
		List<Uri> Expected = new ArrayList<Uri>();
		Expected.add(A);
		Expected.add(B);
		Expected.add(A);
		Expected.add(A);
		Expected.add(GPSProvider.CONTENT_URI);
		Expected.add(A);
		Expected.add(GPSProvider.CONTENT_URI);
		assertEquals(Expected, Notified());
	}
}
