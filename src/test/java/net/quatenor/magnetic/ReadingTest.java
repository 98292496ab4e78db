/*
 * Robolectric tests that drive MAGNETIC with events sent to its sensor listeners. setUp registers
 * fake magnetic and accelerometer sensors, then runs MAGNETIC.Init and SetZero, and Send builds
 * each event stamped with the current elapsed time. The tests check field strength and heading,
 * the values reaching each view, the rolling window of samples and its extremes, accuracy changes,
 * and the threshold set from the seek bar and kept in CONFIG. They also cover the heading on an
 * upside-down screen and the vibrate notification.
 */
package net.quatenor.magnetic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

/**
 * Live reading, accuracy and the vibration alarm, through the sensors as MAGNETIC registers for
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest
{
	private Application app;
	private ShadowSensorManager Sensors;
	private Sensor Magnetic_Sensor;
	private Sensor Accelerometer_Sensor;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensors = shadowOf(manager);
		Magnetic_Sensor = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		Accelerometer_Sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensors.addSensor(Magnetic_Sensor);
		Sensors.addSensor(Accelerometer_Sensor);
		assertTrue(MAGNETIC.Init(app));
		// MAGNETIC keeps its values in static fields, which outlive a single test, so each test
		// begins with SetZero.
		MAGNETIC.SetZero();
	}

	private void Send(Sensor sensor, float x, float y, float z)
	{
		Sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
				.setValues(new float[] { x, y, z }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	private ShadowVibrator Vibrator()
	{
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
	}

	@Test
	public void sensorEventsReachTheViews()
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Send(Accelerometer_Sensor, 0, 0, 9.8f);
		// The strength is sqrt(30² + 0² + 40²) = 50, the value each view is then checked for.
		Send(Magnetic_Sensor, 30, 0, -40);

		assertEquals(50, MAGNETIC.Val, 0.001);
		// North lies along the device's right edge, so its top points west.
		assertEquals(-90, MAGNETIC.Angle, 0.5);

		// Reflection reads each view's private field by name, so renaming one of those fields
		// breaks the test only at run time.
		assertEquals(50f, (float) ReflectionHelpers.getField(activity.findViewById(R.id.magnetic_view), "Val"), 0.001);
		assertEquals(50f, (float) ReflectionHelpers.getField(activity.findViewById(R.id.magnetic_heart), "Val"), 0.001);
		assertEquals(50f, (float) ReflectionHelpers.getField(activity.findViewById(R.id.magnetic_seekbar), "Val"), 0.001);
		assertEquals(50f, (float) ReflectionHelpers.getField(activity.findViewById(R.id.magnetic_circle), "_Val"), 0.001);
		assertEquals(50f, (float) ReflectionHelpers.getField(activity.findViewById(R.id.magnetic_grid), "Max"), 0.001);
		assertEquals(-90f, (float) ReflectionHelpers.getField(activity.findViewById(R.id.magnetic_compass), "_Bearing"), 0.5);
		assertEquals(-40f, (float) ReflectionHelpers.getField(activity.findViewById(R.id.magnetic_axis), "Z"), 0.001);
	}

	@Test
	public void rollingWindowKeepsEverySampleInOrder()
	{
		// Five more samples than the window holds, so the first five must have been dropped.
		int Count = MAGNETIC.BUFFER_SIZE + 5;
		for (int i = 0; i < Count; i++)
			Send(Magnetic_Sensor, -(i + 1), 0, 0);

		assertEquals(MAGNETIC.BUFFER_SIZE, MAGNETIC.Array_Length);
		float[] Expected = new float[MAGNETIC.BUFFER_SIZE];
		for (int i = 0; i < MAGNETIC.BUFFER_SIZE; i++)
			Expected[i] = -(Count - MAGNETIC.BUFFER_SIZE + i + 1);
		assertArrayEquals(Expected, MAGNETIC.X_Array, 0.001f);

		// The extremes include the newest sample, and the all-negative X axis has a negative max.
		assertEquals(Count, MAGNETIC.Max, 0.001);
		// Max and Min are strengths, so they are the absolute values: the newest sample has the
		// largest, Count, and the oldest kept sample the smallest.
		assertEquals(Count - MAGNETIC.BUFFER_SIZE + 1, MAGNETIC.Min, 0.001);
		assertEquals(-Count, MAGNETIC.X_Min, 0.001);
		assertEquals(-(Count - MAGNETIC.BUFFER_SIZE + 1), MAGNETIC.X_Max, 0.001);
		assertEquals(0, MAGNETIC.Y_Max, 0.001);
	}

	@Test
	public void reachingHighAccuracyVibrates()
	{
		MAGNETIC.Magnetic_Listener.onAccuracyChanged(Magnetic_Sensor, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
		assertEquals(SensorManager.SENSOR_STATUS_ACCURACY_LOW, MAGNETIC.Accuracy);
		assertEquals("Low", MAGNETIC.GetAccuracyText());
		assertFalse(Vibrator().isVibrating());

		MAGNETIC.Magnetic_Listener.onAccuracyChanged(Magnetic_Sensor, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
		assertEquals(SensorManager.SENSOR_STATUS_ACCURACY_HIGH, MAGNETIC.Accuracy);
		assertEquals("High", MAGNETIC.GetAccuracyText());
		// Reaching HIGH ran the vibrator for 1000 ms, while LOW had started nothing.
		assertEquals(1000, Vibrator().getMilliseconds());
	}

	@Test
	public void seekBarSetsTheAlarmThatANewStartRestores()
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		View Seek_Bar = activity.findViewById(R.id.magnetic_seekbar);
		// Half the bar's width maps to 100 μT: on a 400 px bar X is 200, and 200 / 400 * 200 =
		// 100.
		float X = Seek_Bar.getWidth() / 2f;
		// The DOWN at x 10 sets a low threshold first, and the MOVE then sets the final one, which
		// reaches both MAGNETIC and CONFIG.
		Seek_Bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
		Seek_Bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, X, 5, 0));

		assertEquals(100, MAGNETIC.Vibrate, 0.001);
		assertEquals(100, CONFIG.GetVibrate(), 0.001);

		// A new start reads the threshold back.
		MAGNETIC.Vibrate = 50;
		MAGNETIC.Init(app);
		activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(100, MAGNETIC.Vibrate, 0.001);
		assertEquals(100f, (float) ReflectionHelpers.getField(activity.findViewById(R.id.magnetic_seekbar), "Vibrator_Value"), 0.001);

		// A strength of 60 is below the threshold of 100, so nothing vibrates; a strength of
		// exactly 100 reaches it and vibrates.
		Send(Magnetic_Sensor, 60, 0, 0);
		assertFalse(Vibrator().isVibrating());
		Send(Magnetic_Sensor, 0, 100, 0);
		assertTrue(Vibrator().isVibrating());
	}

	@Test
	public void headingFollowsTheScreenTurnedUpsideDown()
	{
		Send(Accelerometer_Sensor, 0, 0, 9.8f);
		Send(Magnetic_Sensor, 30, 10, -40);
		// atan2(10, 30) is 18.43°, and the heading comes out as 18.43 - 90 = -71.57.
		assertEquals(-71.57, MAGNETIC.Angle, 0.1);

		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
		Send(Magnetic_Sensor, 30, 10, -40);
		// Turning the display 180° adds 180 to the heading: -71.57 + 180 = 108.43.
		assertEquals(108.43, MAGNETIC.Angle, 0.1);
	}

	@Test
	public void vibrateNotificationCanBeShown()
	{
		assertTrue(MAGNETIC.SendVibrate());
		// The notification is looked up by id 0, the id under which SendVibrate posts it.
		Notification Notify = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		// The system makes the small icon from this id, and refuses the notification when it is 0.
		assertTrue(Notify.icon != 0);
	}

	@Test
	public void nearZeroReadingVibrates()
	{
		// A strength of 0.5 μT is far below the threshold, yet it still vibrates, so a reading
		// near zero raises the alarm as well.
		Send(Magnetic_Sensor, 0.5f, 0, 0);
		assertTrue(Vibrator().isVibrating());
	}
}
