package net.quatenor.magnetic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A heart whose size follows the field strength on the 0..200 μT scale, with the value inside.
 */
public class MagneticHeart extends View
{
	private static int COLOR_White = 0xffffffff;
	private static int COLOR_Crimson = 0xffdc143c;

	private float Density;

	private Paint Heart_Paint;
	private TextPaint Text_Paint;
	private Path Heart_Path;

	private float Val = 0;

	public MagneticHeart(Context context)
	{
		super(context);
		init(context, null);
	}

	public MagneticHeart(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public MagneticHeart(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private boolean init(Context context, AttributeSet attrs)
	{
		Resources Res = context.getResources();
		Density = Res.getDisplayMetrics().density;

		Heart_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Heart_Paint.setColor(COLOR_Crimson);
		Heart_Paint.setStyle(Paint.Style.FILL);

		Text_Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		Text_Paint.setColor(COLOR_White);
		Text_Paint.setTextAlign(Paint.Align.CENTER);
		Text_Paint.setTextSize(16 * Density);

		Heart_Path = new Path();
		return true;
	}

	public void SetValue(float Val, float X, float Y, float Z)
	{
		this.Val = Val;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float CenterX = getWidth() / 2;
		float CenterY = getHeight() / 2;

		// The heart fills the view at 200 μT and shrinks to a fifth of that at 0.
		float Size = Math.min(Val, 200) / 200;
		float R = Math.min(CenterX, CenterY) * (0.2f + 0.8f * Size);

		// Two lobes meeting at the top centre, closing in a point at the bottom.
		Heart_Path.reset();
		Heart_Path.moveTo(CenterX, CenterY + R);
		Heart_Path.cubicTo(CenterX - 2 * R, CenterY, CenterX - R, CenterY - 1.2f * R, CenterX, CenterY - 0.5f * R);
		Heart_Path.cubicTo(CenterX + R, CenterY - 1.2f * R, CenterX + 2 * R, CenterY, CenterX, CenterY + R);
		Heart_Path.close();
		canvas.drawPath(Heart_Path, Heart_Paint);

		canvas.drawText((int) Val + "μT", CenterX, CenterY + Text_Paint.getTextSize() / 3, Text_Paint);
	}
}
