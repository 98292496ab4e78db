/*
 * Robolectric tests that each start MainActivity with a fake magnetic sensor registered. They
 * check that leaving the app removes the MAGNETIC listener, finishes the activity and marks the
 * process killed. One test presses the exit button; the other presses Back twice, first declining
 * the dialog and then accepting it.
 */
package net.quatenor.magnetic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The exit button, and Back's exit question.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest
{
	private ShadowSensorManager Sensors;
	private MainActivity activity;

	@Before
	public void setUp()
	{
		Context app = RuntimeEnvironment.getApplication();
		Sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		// The sensor is added before MAGNETIC.Init and the activity start, so that both find a
		// magnetic sensor to listen to.
		Sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		MAGNETIC.Init(app);
		activity = Robolectric.setupActivity(MainActivity.class);
		// Confirms the starting state, so a later hasListener of false shows a release and not a
		// listener that was never registered.
		assertTrue(Sensors.hasListener(MAGNETIC.Magnetic_Listener));
	}

	private void AssertExited()
	{
		assertFalse(Sensors.hasListener(MAGNETIC.Magnetic_Listener));
		assertTrue(activity.isFinishing());
		// ShadowProcess records killProcess instead of ending the test JVM, which lets
		// SYSTEM.ExitApp be checked.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void exitButtonReleasesTheSensorsAndEndsTheProcess()
	{
		activity.findViewById(R.id.exit).performClick();
		AssertExited();
	}

	@Test
	public void backAsksBeforeExiting()
	{
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog Dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Dialog.isShowing());
		Dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idles the main looper so the dismissal posted by the click has run before isShowing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Dialog.isShowing());
		assertFalse(activity.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AssertExited();
	}
}
