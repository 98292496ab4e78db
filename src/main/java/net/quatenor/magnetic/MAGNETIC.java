/*
 * Reads the device magnetometer and accelerometer through one SensorEventListener and keeps the
 * field strength, its three axes and a compass heading in static state shared by the whole app.
 * Init allocates the sample buffers, loads the label strings and registers the listener. After
 * that, each magnetic event is copied and passed to Save for the rolling window and extremes, then
 * to GetAngle for the heading, and finally pushed to the registered OnMagneticChangeListener.
 * Accelerometer events only refresh the stored vector that GetAngle needs. SetZero clears the
 * statistics and Release unregisters the listener.
 */
package net.quatenor.magnetic;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

@SuppressLint("NewApi")
public class MAGNETIC
{
    /**
     * Set by Init and read by GetAngle and SendVibrate, so both need Init to have run first.
     */
    static Context context = null;

    private static SensorManager Sensor_Manager;
    public static MagneticListener Magnetic_Listener;

    /**
     * Starts at 0, which equals SensorManager.SENSOR_STATUS_UNRELIABLE, until onAccuracyChanged
     * reports the magnetometer's accuracy.
     */
    public static int Accuracy;
    public static String Accuracy_Text;
    public static String High_Text;
    public static String Medium_Text;
    public static String Low_Text;
    public static String Unreliable_Text;

    private static Sensor Magnetic_Sensor;
    /**
     * Magnetic_Values and Accelerometer_Values hold copies of each sensor's latest event values,
     * so GetAngle can combine the newest reading of both; each stays null until its sensor first
     * reports.
     */
    private static float[] Magnetic_Values;

    private static Sensor Accelerometer_Sensor;
    private static float[] Accelerometer_Values;


    /**
     * Heading in degrees set by GetAngle, between -180 and 180; it keeps its last value whenever
     * GetAngle returns false.
     */
    public static float Angle = 0;

    /**
     * Magnitude of the latest sample; the magnetometer reports its axes in μT.
     */
    public static float Val;
    public static float X;
    public static float Y;
    public static float Z;
    /**
     * Threshold for the VIBRATOR.Start call in Save; 50 applies only until Init replaces it with
     * CONFIG.GetVibrate().
     */
    public static float Vibrate = 50;

    /**
     * Extremes over the samples now in the window. The starting values are sentinels that the
     * first sample overwrites: magnitudes are never negative, so Max can start at 0, while each
     * axis starts at -200 and 200.
     */
    public static float Max = 0;
    public static float Min = 200;
    /**
     * Largest Max seen so far; unlike Max it is never lowered when samples leave the window, and
     * only SetZero clears it.
     */
    public static float Max_Val;

    public static float X_Max = -200;
    public static float X_Min = 200;
    public static float Y_Max = -200;
    public static float Y_Min = 200;
    public static float Z_Max = -200;
    public static float Z_Min = 200;

    /**
     * Count of valid leading entries in the arrays, from 0 up to BUFFER_SIZE.
     */
    public static int Array_Length;
    /**
     * Init sizes the four arrays from this value and Save indexes them up to BUFFER_SIZE - 1, so
     * it has to match the array length.
     */
    public static int BUFFER_SIZE = 128;

    /**
     * Parallel windows in time order: index 0 holds the oldest sample and index Array_Length - 1
     * the newest.
     */
    public static float[] Val_Array;
    public static float[] X_Array;
    public static float[] Y_Array;
    public static float[] Z_Array;

    /**
     * Only one listener is held; setting another replaces it, and null stops notifications.
     */
    private static OnMagneticChangeListener MagneticChange_Listener;

    public static void SetOnMagneticChangeListener(OnMagneticChangeListener MagneticChangeListener)
    {
        MagneticChange_Listener = MagneticChangeListener;
    }

    public interface OnMagneticChangeListener
    {
        /**
         * The arrays passed are the live buffers, not copies, so the next Save changes them; only
         * the first Array_Length entries are meaningful.
         */
        void onMagneticChange(float Angle, float Val, float Max, float Min,
                              float X, float Y, float Z, float X_Max, float X_Min, float Y_Max, float Y_Min,
                              float Z_Max, float Z_Min, float[] Val_Array, float[] X_Array, float[] Y_Array,
                              float[] Z_Array, int Array_Length);
    }

    /*
     * 通知可视化器更新数据
     */
    public static void notifyVisibility()
    {
        // Called from onSensorChanged after Save and GetAngle, so the listener receives the new
        // sample together with the heading computed from it.
        if (MagneticChange_Listener != null)
        {
            MagneticChange_Listener.onMagneticChange(Angle, Val, Max, Min,
                    X, Y, Z, X_Max, X_Min, Y_Max, Y_Min, Z_Max, Z_Min,
                    Val_Array, X_Array, Y_Array, Z_Array, Array_Length);
        }
    }

    /*
     * 保存
     */
    public static boolean Save(float _x, float _y, float _z)
    {
        X = _x;
        Y = _y;
        Z = _z;
        // Example: axes (30, 40, 0) give sqrt(900 + 1600) = 50.
        Val = (float) Math.sqrt(_x * _x + _y * _y + _z * _z);

        // Once the window is full, the oldest sample is dropped by shifting every slot left by
        // one, and the append below puts the new sample last.
        if (Array_Length >= BUFFER_SIZE)
        {
            // Extremes are rebuilt from scratch into locals because the dropped sample may have
            // been the current max or min; the loop reads only old slots 1 to BUFFER_SIZE - 1,
            // which are exactly the samples kept.
            float Max = 0;
            float Min = 200;
            float Y_Max = -200;
            float X_Max = -200;
            float Z_Max = -200;
            float Y_Min = 200;
            float X_Min = 200;
            float Z_Min = 200;

            for (int i = 1; i < BUFFER_SIZE; i++)
            {
                X_Array[i - 1] = X_Array[i];
                Y_Array[i - 1] = Y_Array[i];
                Z_Array[i - 1] = Z_Array[i];
                Val_Array[i - 1] = Val_Array[i];

                if (Val_Array[i] > Max)
                    Max = Val_Array[i];
                if (Val_Array[i] < Min)
                    Min = Val_Array[i];
                if (X_Array[i] > X_Max)
                    X_Max = X_Array[i];
                if (X_Array[i] < X_Min)
                    X_Min = X_Array[i];
                if (Y_Array[i] > Y_Max)
                    Y_Max = Y_Array[i];
                if (Y_Array[i] < Y_Min)
                    Y_Min = Y_Array[i];
                if (Z_Array[i] > Z_Max)
                    Z_Max = Z_Array[i];
                if (Z_Array[i] < Z_Min)
                    Z_Min = Z_Array[i];
            }
            // Leaves the length one short of full, so the append below writes the new sample
            // into the last slot and brings the length back to BUFFER_SIZE.
            Array_Length = BUFFER_SIZE - 1;

            MAGNETIC.Max = Max;
            MAGNETIC.Min = Min;
            MAGNETIC.X_Max = X_Max;
            MAGNETIC.X_Min = X_Min;
            MAGNETIC.Y_Max = Y_Max;
            MAGNETIC.Y_Min = Y_Min;
            MAGNETIC.Z_Max = Z_Max;
            MAGNETIC.Z_Min = Z_Min;
        }
        {
            // The arrays are null before Init, so Save needs Init to have run.
            int i = Array_Length;
            Array_Length++;

            X_Array[i] = X;
            Y_Array[i] = Y;
            Z_Array[i] = Z;
            Val_Array[i] = Val;

            // The extremes of the samples kept only widen with the new sample, so comparing
            // against it is enough.
            if (Val > MAGNETIC.Max)
                MAGNETIC.Max = Val;
            if (Val < MAGNETIC.Min)
                MAGNETIC.Min = Val;
            if (X > MAGNETIC.X_Max)
                MAGNETIC.X_Max = X;
            if (X < MAGNETIC.X_Min)
                MAGNETIC.X_Min = X;
            if (Y > MAGNETIC.Y_Max)
                MAGNETIC.Y_Max = Y;
            if (Y < MAGNETIC.Y_Min)
                MAGNETIC.Y_Min = Y;
            if (Z > MAGNETIC.Z_Max)
                MAGNETIC.Z_Max = Z;
            if (Z < MAGNETIC.Z_Min)
                MAGNETIC.Z_Min = Z;
        }
        // Keeps the all-time peak across window slides.
        if (MAGNETIC.Max > Max_Val)
            Max_Val = MAGNETIC.Max;

        // Fires both for a strong field and for a near-zero reading of 1 or less; with the default
        // threshold of 50, the example magnitude of 50 above already triggers it.
        if (Val >= Vibrate || Val <= 1)
            VIBRATOR.Start();
        return true;
    }

    /**
     * Empties the window by setting Array_Length to 0; the array contents stay but are overwritten
     * from slot 0 by the next Save, and Angle, X, Y and Z keep their values.
     */
    public static boolean SetZero()
    {
        MAGNETIC.Val = 0;
        MAGNETIC.Max_Val = 0;
        MAGNETIC.Max = 0;
        MAGNETIC.Min = 200;
        MAGNETIC.Array_Length = 0;
        MAGNETIC.X_Max = -200;
        MAGNETIC.Y_Max = -200;
        MAGNETIC.Z_Max = -200;
        MAGNETIC.X_Min = 200;
        MAGNETIC.Y_Min = 200;
        MAGNETIC.Z_Min = 200;
        return true;
    }

    /**
     * Maps the stored accuracy to a label loaded by Init; a value outside the four known statuses
     * gives null.
     */
    public static String GetAccuracyText()
    {
        if (MAGNETIC.Accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
            return High_Text;
        else if (MAGNETIC.Accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM)
            return Medium_Text;
        else if (MAGNETIC.Accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW)
            return Low_Text;
        else if (MAGNETIC.Accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE)
            return Unreliable_Text;
        else
            return null;
    }

    public static int GetAccuracy()
    {
        // Unlike GetAccuracyText, an unknown value is reported as SENSOR_STATUS_UNRELIABLE, so the
        // result is always one of the four statuses.
        if (MAGNETIC.Accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
            return SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
        else if (MAGNETIC.Accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM)
            return SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM;
        else if (MAGNETIC.Accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW)
            return SensorManager.SENSOR_STATUS_ACCURACY_LOW;
        else if (MAGNETIC.Accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE)
            return SensorManager.SENSOR_STATUS_UNRELIABLE;
        else
            return SensorManager.SENSOR_STATUS_UNRELIABLE;
    }

    /*
     * 初始化磁力传感器
     */
    public static boolean Init(Context _context)
    {
        // Buffers, threshold and labels are set up before the sensor checks, so they exist even
        // when Init returns false.
        context = _context;

        Array_Length = 0;
        X_Array = new float[BUFFER_SIZE];
        Y_Array = new float[BUFFER_SIZE];
        Z_Array = new float[BUFFER_SIZE];
        Val_Array = new float[BUFFER_SIZE];

        Vibrate = CONFIG.GetVibrate();

        Accuracy_Text = context.getString(R.string.accuracy);
        High_Text = context.getString(R.string.high);
        Medium_Text = context.getString(R.string.medium);
        Low_Text = context.getString(R.string.low);
        Unreliable_Text = context.getString(R.string.unreliable);

        Sensor_Manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        Magnetic_Listener = new MagneticListener();

        // Returns false with nothing registered when there is no magnetometer.
        if (Sensor_Manager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).size() == 0)
            return false;

        Magnetic_Sensor = Sensor_Manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);                //获取磁力传感器
        Sensor_Manager.registerListener(Magnetic_Listener, Magnetic_Sensor,
                SensorManager.SENSOR_DELAY_UI);                //监听传感器变化

        // When the accelerometer is missing, the magnetometer stays registered, so Save and
        // notifications still run, but GetAngle keeps returning false because no accelerometer
        // values arrive.
        if (Sensor_Manager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() == 0)
            return false;

        Accelerometer_Sensor = Sensor_Manager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);        //获取加速度传感器
        Sensor_Manager.registerListener(Magnetic_Listener, Accelerometer_Sensor,
                SensorManager.SENSOR_DELAY_UI);                //监听传感器变化

        return true;
    }

    /*
     * 释放磁力传感器
     */
    public static boolean Release()
    {
        // Unregisters the listener from both sensors at once; Init creates and registers a fresh
        // listener.
        Sensor_Manager.unregisterListener(Magnetic_Listener);
        return true;
    }

    static class MagneticListener implements SensorEventListener
    {
        /*
         * 当精准度发生改变时(non-Javadoc)
         */
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy)
        {
            // Only the magnetometer's accuracy is tracked; accelerometer accuracy changes are
            // ignored.
            if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            {
                if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
                {
                    // VIBRATOR.Start(1000) runs only on the change into high accuracy, not on
                    // repeated high reports.
                    if (MAGNETIC.Accuracy != SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
                        VIBRATOR.Start(1000);
                    MAGNETIC.Accuracy = SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
                }
                else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM)
                    MAGNETIC.Accuracy = SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM;
                else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW)
                    MAGNETIC.Accuracy = SensorManager.SENSOR_STATUS_ACCURACY_LOW;
                else if (accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE)
                    MAGNETIC.Accuracy = SensorManager.SENSOR_STATUS_UNRELIABLE;
            }
        }

        /*
         * 当信息发生改变时(non-Javadoc)
         */
        @Override
        public void onSensorChanged(SensorEvent event)
        {
            // Values are cloned because the framework may reuse the event object after the
            // callback returns.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
                Accelerometer_Values = event.values.clone();
            else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            {
                Magnetic_Values = event.values.clone();
                MAGNETIC.Save(event.values[0], event.values[1], event.values[2]);
                MAGNETIC.GetAngle();
                MAGNETIC.notifyVisibility();
            }
        }
    }

    /*
     * 读取方向
     */
    private static float[] inR = new float[9];
    private static float[] outR = new float[9];
    private static float[] V = new float[3];

    public static boolean GetAngle()
    {
        // Needs at least one reading from each sensor.
        if (Accelerometer_Values == null || Magnetic_Values == null)
            return false;
        // The zeroing changes the stored copies, which keep it until the next event from that
        // sensor replaces them; the rotation matrix is built from these adjusted vectors.
        Magnetic_Values[2] = 0;
        Accelerometer_Values[1] = 0;
        Accelerometer_Values[0] = 0;
        SensorManager.getRotationMatrix(inR, null, Accelerometer_Values, Magnetic_Values);
        //用于对倾斜度的转换
        int X;
        int Y;
        WindowManager WM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display Display = WM.getDefaultDisplay();
        int Orientation;
        if (SYSTEM.GetVersion() >= Build.VERSION_CODES.FROYO)
            Orientation = Display.getRotation();
        else
            Orientation = Display.getOrientation();

        // Remaps axes so the azimuth follows the displayed orientation; for ROTATION_90, AXIS_Y
        // and AXIS_MINUS_X are passed as the new X and Y axes.
        if (Orientation == Surface.ROTATION_90)
        {
            X = SensorManager.AXIS_Y;
            Y = SensorManager.AXIS_MINUS_X;
        }
        else if (Orientation == Surface.ROTATION_180)
        {
            X = SensorManager.AXIS_X;
            Y = SensorManager.AXIS_MINUS_Y;
        }
        else if (Orientation == Surface.ROTATION_270)
        {
            X = SensorManager.AXIS_MINUS_Y;
            Y = SensorManager.AXIS_X;
        }
        else
        {
            X = SensorManager.AXIS_X;
            Y = SensorManager.AXIS_Y;
        }
        SensorManager.remapCoordinateSystem(inR, X, Y, outR);     //按屏幕旋转重映射坐标系
        SensorManager.getOrientation(outR, V);                    //结果放到V中
        // V[0] is the azimuth in radians between -π and π, so Angle lies between -180 and 180; for
        // example, π/2 gives 90.
        Angle = (float) Math.toDegrees(V[0]);

        return true;
    }

    /*
     * 读取磁力
     */
    public static String GetMagneticText()
    {
        // Example: a Val of 50 gives "50.0μT".
        String Text = String.valueOf(Val) + "μT";
        return Text;
    }

    public static boolean SendVibrate()
    {

        // With notification id 0, each call replaces the same notification rather than adding
        // another.
        NotificationManager Notification_Manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is only shown, and so only vibrates, with a valid small icon.
        Notification Notify = new Notification(android.R.drawable.ic_menu_compass, null, 0);
        Notify.defaults = Notification.DEFAULT_VIBRATE;
        // In a vibrate pattern the first value is the delay before the motor starts, so this waits
        // 1000 ms and then vibrates for 1000 ms.
        long[] pattern =
                {1000, 1000};
        Notify.vibrate = pattern;
        Notification_Manager.notify(0, Notify);
        return true;
    }

}
