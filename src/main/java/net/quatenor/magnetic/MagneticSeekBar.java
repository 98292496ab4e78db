/*
 * A custom view that draws three layers on each onDraw: a grey track across the middle third of
 * its height, a gold fill whose width is the reading's share of 200 μT, and a crimson line with
 * its value label at the threshold. SetValue and SetVibratorValue store a value and call
 * invalidate, so the next draw uses it. onTouchEvent turns the touch's x into a threshold, stores
 * it the same way and reports it to the listener with IsUser true.
 */
package net.quatenor.magnetic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar on the 0..200 μT scale: the current reading fills it from the left, and a mark shows the
 * vibration threshold. A touch or a drag moves the mark and tells the listener.
 */
public class MagneticSeekBar extends View
{
	private static int COLOR_GOLD = 0xffffd700;
	private static int COLOR_White = 0xffffffff;
	private static int COLOR_DarkSlateGray = 0xff2f4f4f;
	private static int COLOR_Crimson = 0xffdc143c;

	/**
	 * The top of the scale; a reading above it fills the whole bar rather than running past it.
	 */
	private static float MAX = 200;

	private float Density;

	private Paint Track_Paint;
	private Paint Value_Paint;
	private Paint Marker_Paint;
	private TextPaint Text_Paint;

	private float Val = 0;
	/**
	 * The threshold starts at 50 μT until SetVibratorValue or a touch changes it.
	 */
	private float Vibrator_Value = 50;

	private OnValueChangeListener ValueChange_Listener;

	public interface OnValueChangeListener
	{
		void onValueChange(View view, float value, boolean IsUser);
	}

	public MagneticSeekBar(Context context)
	{
		super(context);
		init(context, null);
	}

	public MagneticSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public MagneticSeekBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private boolean init(Context context, AttributeSet attrs)
	{
		Resources Res = context.getResources();
		Density = Res.getDisplayMetrics().density;

		Track_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Track_Paint.setColor(COLOR_DarkSlateGray);

		Value_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Value_Paint.setColor(COLOR_GOLD);

		Marker_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Marker_Paint.setColor(COLOR_Crimson);
		Marker_Paint.setStrokeWidth(4 * Density);

		Text_Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		Text_Paint.setColor(COLOR_White);
		Text_Paint.setTextSize(14 * Density);
		return true;
	}

	public void SetonValueChange(OnValueChangeListener listener)
	{
		ValueChange_Listener = listener;
	}

	public void SetVibratorValue(float value)
	{
		Vibrator_Value = value;
		invalidate();
	}

	public void SetValue(float value)
	{
		Val = value;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only DOWN and MOVE set the threshold; UP and CANCEL change nothing, but the event is
		// still consumed.
		int Action = event.getAction();
		if (Action == MotionEvent.ACTION_DOWN || Action == MotionEvent.ACTION_MOVE)
		{
			// The touch's place along the bar, held to the 0..200 μT scale.
			float value = Math.max(0, Math.min(MAX, event.getX() / getWidth() * MAX));
			SetVibratorValue(value);
			if (ValueChange_Listener != null)
				ValueChange_Listener.onValueChange(this, value, true);
		}
		// Returning true for every event keeps the rest of the gesture, its MOVE events included,
		// coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float Width = getWidth();
		float Height = getHeight();

		canvas.drawRect(0, Height / 3, Width, Height * 2 / 3, Track_Paint);
		// Example on a 400 px bar: a reading of 50 fills 50 / 200 * 400 = 100 px, and a reading of
		// 250 is held to 200 and fills all 400 px.
		canvas.drawRect(0, Height / 3, Math.min(Val, MAX) / MAX * Width, Height * 2 / 3, Value_Paint);

		// The marker uses the same scale as the fill, so a 50 μT threshold on a 400 px bar puts
		// the line at x 100, with its label 3 dp to the right.
		float Marker_X = Vibrator_Value / MAX * Width;
		canvas.drawLine(Marker_X, 0, Marker_X, Height, Marker_Paint);
		canvas.drawText((int) Vibrator_Value + "μT", Marker_X + 3 * Density, Height / 3 - Density, Text_Paint);
	}
}
