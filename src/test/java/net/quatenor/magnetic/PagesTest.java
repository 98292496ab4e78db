/*
 * Robolectric tests of the main screen's FlipperView and its more panel. Swipe feeds a DOWN, a
 * MOVE halfway and an UP at one height, then idles a second of main-looper time so any page
 * animation can end. The tests check the page order and the wrap-around, that a swipe starting on
 * a list row starts no activity, and that the panel's visibility is stored in CONFIG and restored
 * by the next start.
 */
package net.quatenor.magnetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Swiping between pages, and the more panel.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest
{
	private static void Swipe(View view, float FromX, float ToX, float Y)
	{
		// Every event has one pointer and the same Y, so only DX grows, and FlipperView's
		// horizontal check passes once DX exceeds the touch slop.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, FromX, Y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (FromX + ToX) / 2, Y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, ToX, Y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void swipeFlipsThePages()
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		FlipperView Body = (FlipperView) activity.findViewById(R.id.body);
		assertEquals(R.id.magnetic_circle, Body.GetViewID());

		// From 250 to 50 DX is -200, which is negative, so the flipper moves to the next child,
		// magnetic_view.
		Swipe(Body, 250, 50, 100);
		assertEquals(R.id.magnetic_view, Body.GetViewID());
		assertTrue(Body.IsScroll());

		// Back from the first page wraps round to the last.
		Swipe(Body, 50, 250, 100);
		// The first swipe back returns to magnetic_circle at index 0; the second computes (0 +
		// count - 1) % count, the last child, which is the list.
		Swipe(Body, 50, 250, 100);
		assertEquals(R.id.gps_list_view, Body.GetViewID());
	}

	@Test
	public void listTapThatEndsASwipeIsIgnored()
	{
		// One record gives the list a row on which the swipe can start.
		GPSService.InsertImage("/sdcard/a.jpg", 50, 60, 40, 30, 40, 0);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		FlipperView Body = (FlipperView) activity.findViewById(R.id.body);
		GPSListView List = (GPSListView) activity.findViewById(R.id.gps_list_view);
		List.Update();
		Body.SetView(List);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// A swipe that starts on a row flips the page and opens nothing.
		View Row = List.getChildAt(0);
		float Y = Row.getTop() + Row.getHeight() / 2f;
		Swipe(Body, 250, 50, Y);
		assertTrue(Body.IsScroll());
		// Next from the last child wraps to (count - 1 + 1) % count = 0, the circle page.
		assertEquals(R.id.magnetic_circle, Body.GetViewID());
		// A null next started activity shows that the touch ending on the row opened nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void moreButtonShowsAndHidesThePanel()
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		View More = activity.findViewById(R.id.more);
		assertEquals(View.GONE, More.getVisibility());

		activity.findViewById(R.id.more_show).performClick();
		assertEquals(View.VISIBLE, More.getVisibility());
		assertTrue(CONFIG.GetShowMore());

		// The next start remembers it, and Back closes it.
		activity = Robolectric.setupActivity(MainActivity.class);
		More = activity.findViewById(R.id.more);
		assertEquals(View.VISIBLE, More.getVisibility());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, More.getVisibility());
		assertFalse(CONFIG.GetShowMore());
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.more_show).performClick();
		// Two clicks from hidden show the panel and then hide it again, so the button toggles and
		// CONFIG follows each change.
		activity.findViewById(R.id.more_show).performClick();
		assertEquals(View.GONE, More.getVisibility());
		assertFalse(CONFIG.GetShowMore());
	}
}
