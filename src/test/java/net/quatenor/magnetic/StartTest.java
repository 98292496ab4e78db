/*
 * Starts MainActivity and checks its first screen: each listed view id is found, the ad view
 * starts hidden, and the record list holds two bundled placeholder images before any photo is
 * taken.
 */
package net.quatenor.magnetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void startOpensTheMainScreen()
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		int[] Ids = { R.id.main, R.id.exit, R.id.share, R.id.more_show, R.id.camera, R.id.body, R.id.more,
				R.id.magnetic_view, R.id.magnetic_circle, R.id.magnetic_compass, R.id.magnetic_heart,
				R.id.magnetic_grid, R.id.magnetic_axis, R.id.magnetic_seekbar, R.id.adjust_view,
				R.id.gps_list_view, R.id.adView };
		for (int Id : Ids)
			assertNotNull(activity.findViewById(Id));

		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

		GPSListView List = (GPSListView) activity.findViewById(R.id.gps_list_view);
		// The placeholders appear in a fixed order, with magnetic.jpg first.
		assertEquals(2, List.getCount());
		assertEquals("magnetic.jpg", List.GetValue(0).Image);
		assertEquals("magnetic2.jpg", List.GetValue(1).Image);
	}
}
