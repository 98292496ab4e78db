/*
 * Draws a compass dial that turns with the heading and shows the field strength in microtesla,
 * easing the dial toward the heading passed to SetValue. SetValue stores a target heading in
 * _Bearing along with the readings, then invalidates. onDraw calls Update, which moves the drawn
 * Bearing part of the way toward that target, and then Draw, which paints the rotated ticks and
 * pointer followed by the upright circle and text. onDraw keeps invalidating until Bearing reaches
 * the target, so each frame moves the easing one step further.
 */
package net.quatenor.magnetic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class MagneticCompass extends View {

	private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
	private static int COLOR_GOLD = Color.rgb(0xFF, 0xD7, 0x00);
	private static int COLOR_Black = Color.rgb(0x00, 0x00, 0x00);
	private static int COLOR_White = Color.rgb(0xFF, 0xFF, 0xFF);
	private static int COLOR_DarkSlateGray = Color.rgb(0x2F, 0x4F, 0x4F);
	private static int COLOR_LightCyan = Color.rgb(0xE0, 0xFF, 0xFF);
	private static int COLOR_Crimson = Color.rgb(0xDC, 0x14, 0x3C);

	private int textColor;
	private int background;
	private int Text_Size = 88;

	private Context context;
	private AttributeSet attrs;
	private int defStyle;

	private Paint Text_Paint, Marker_Paint, Direction_Paint;
	private Paint BackgroundPaint, Circle_Paint;
	private Paint Angle_Paint;
	private TextPaint Name_Paint, Value_Paint;
	private GradientDrawable Background_Drawable;
	Paint LinePaint;
	Paint ShadowPaint;

	private int Text_Height;
	private int Direction_Height;
	private int Angle_Height;
	private int Value_Height;
	private int Name_Height;
	// Height of the tick markers
	private int Marker_Height;

	private int View_Height;
	private int View_Width;

	private float Density;
	/**
	 * Target heading in degrees from the last SetValue call; Bearing below is the eased value that
	 * is actually drawn.
	 */
	private float _Bearing;
	private float Bearing;

	private RectF rect;
	
	private float Val;
	private float Max;
	private float Min;

	String Max_Text;
	String Magnetic_Text;
	
	public MagneticCompass(Context context) {
		super(context);
		this.context = context;

		attrs = null;
		defStyle = 0;

		init(context, attrs);
	}

	public MagneticCompass(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;
		defStyle = 0;

		init(context, attrs);
	}

	public MagneticCompass(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.attrs = attrs;
		this.defStyle = defStyle;

		init(context, attrs);
	}

	/**
	 * Returns half the font's full height, because (bottom + top) / 2 - top equals (bottom - top)
	 * / 2, plus 2 dp; with top = -30, bottom = 8 and Density 2 this gives 19 + 4 = 23 px.
	 */
	private int GetTextHeight(Paint mPaint) {
		Paint.FontMetrics Font_Metrics = mPaint.getFontMetrics();
		int Height = (int) ((Font_Metrics.bottom + Font_Metrics.top) / 2 - Font_Metrics.top);
		return (int) (Height + Density * 2);
	}

	/**
	 * Reads colors and text size from the android namespace, falling back to white on black at
	 * size 22, then builds the paints; Density and the label strings are set only here, and Draw
	 * depends on both.
	 */
	private boolean init(Context context, AttributeSet attrs) {

		Resources resources = context.getResources();

		if (attrs == null) {
			textColor = COLOR_White;
			background = COLOR_Black;
			Text_Size = 22;
		} else if (attrs != null) {
			textColor = attrs.getAttributeIntValue(ANDROID_NAMESPACE,
					"textColor", COLOR_White);
			background = attrs.getAttributeIntValue(ANDROID_NAMESPACE,
					"background", COLOR_Black);
			Text_Size = attrs.getAttributeIntValue(ANDROID_NAMESPACE,
					"textSize", 22);
		}

		BackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BackgroundPaint.setColor(background);

		Density = resources.getDisplayMetrics().density;

		Marker_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Marker_Paint.setColor(Color.WHITE);

		Marker_Paint.setStrokeWidth(1 * Density);
		Marker_Height = (int) (10 * Density);

		Text_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		// Text_Size is applied as raw pixels, while the other sizes below are multiplied by
		// Density.
		Text_Paint.setTextSize(Text_Size);
		Text_Paint.setColor(COLOR_White);
		Text_Paint.setTextAlign(Paint.Align.CENTER);
		Text_Height = GetTextHeight(Text_Paint);
		
		Direction_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Direction_Paint.setTextSize(Text_Size * 3);
		Direction_Paint.setColor(COLOR_White);		
		Direction_Paint.setTextAlign(Paint.Align.CENTER);
		Direction_Height = GetTextHeight(Direction_Paint);
		
		Angle_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Only a starting size: Draw resets it to a third of the dial radius on every frame.
		Angle_Paint.setTextSize(90 * Density);
		Angle_Paint.setColor(COLOR_Crimson);
		Angle_Paint.setTextAlign(Paint.Align.CENTER);
		Angle_Height = GetTextHeight(Angle_Paint);
		
		Circle_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Circle_Paint.setColor(COLOR_White);
		Circle_Paint.setStyle(Paint.Style.STROKE);
		Circle_Paint.setStrokeWidth(2 * Density);

        ShadowPaint = new Paint();
        ShadowPaint.setStrokeWidth(6.0f);
        ShadowPaint.setColor(Color.parseColor("#66999999"));
		
        Name_Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		Name_Paint.setTextSize(10 * Density);
		Name_Paint.setColor(COLOR_White);
		Name_Paint.setTextAlign(Paint.Align.RIGHT);
		Name_Height = GetTextHeight(Name_Paint);

		Value_Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		Value_Paint.setTextSize(30 * Density);
		Value_Paint.setFakeBoldText(true);
		Value_Paint.setColor(COLOR_White);
		Value_Paint.setTextAlign(Paint.Align.RIGHT);
		Value_Height = GetTextHeight(Value_Paint);
		
		rect = new RectF();

		Magnetic_Text = context.getString(R.string.magnetic);
		Max_Text = context.getString(R.string.max);
		
		return true;
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth,
			int oldHeight) {
		// Hands the sizes to View with width and height exchanged.
		super.onSizeChanged(height, width, oldHeight, oldWidth);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// Measures with the two specs exchanged and then exchanges the results again, so the width
		// set here comes from widthMeasureSpec and the height from heightMeasureSpec.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	/**
	 * The heading change shows up gradually through Update on the following frames, not all at
	 * once.
	 */
	public void SetValue(float _Bearing, float Val, float Max, float Min) {
		this._Bearing = _Bearing;
		
		this.Val = Val;
		this.Max = Max;
		this.Min = Min;
		
		invalidate();
	}
	
	/**
	 * Moves Bearing one fifteenth of the shortest angular distance toward the target. For Bearing
	 * 350 and target 10, differ is -340, which folds to +20, so Bearing becomes about 351.33
	 * instead of turning the long way round.
	 */
	public void Update(float _Bearing) {
		float differ = _Bearing - Bearing;
		if (differ < -180) {
			differ += 360;
		} else if (differ > 180) {
			differ -= 360;
		}
		Bearing = Bearing + differ / 15;
		// Wraps the result back into 0..360 for any value from -360 upward.
		Bearing = (Bearing + 360) % 360;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		Update(_Bearing);
		Draw(canvas);
		// Asks for another frame while the view is visible and Bearing does not yet exactly equal
		// the target; this loop drives the easing animation.
		if ((getVisibility() == VISIBLE) && (Bearing != _Bearing)) {
			invalidate();
		}
	}

	/**
	 * Everything is sized from the smaller half-dimension, so the dial fits either orientation;
	 * tick length and center text size are recomputed from it on every frame.
	 */
	private void Draw(Canvas canvas) {
		View_Height = getMeasuredHeight();
		View_Width = getMeasuredWidth();

		float CenterX = (View_Width / 2);
		float CenterY = (View_Height / 2);
		
		float radius = Math.min(CenterX, CenterY);
		
		Marker_Height = (int) (radius / 20);
		Angle_Paint.setTextSize(radius / 3);
		Angle_Height = GetTextHeight(Angle_Paint);
		
		canvas.save();
		// Rotating by the negative heading turns the whole dial: with Bearing 90, tick 0 is drawn
		// at the left instead of the top.
		canvas.rotate(-Bearing, CenterX, CenterY);

		int CardinalX = (int) CenterX;
		int CardinalY = (int) (CenterY - radius);
		
		// Draws 24 ticks 15 degrees apart by drawing at the top and then rotating the canvas, and
		// 24 × 15 = 360.
		for (int i = 0; i < 24; i++) {
			// Only tick 0 gets crimson and the pointer. The else branch is needed because
			// Marker_Paint keeps the crimson set here through the later iterations and into the
			// next frame.
			if(i==0){
				Direction_Paint.setColor(COLOR_Crimson);
				Marker_Paint.setColor(COLOR_Crimson);
				
				float rRound = (radius / 2) + radius/20;
				
				rect.left = CenterX - rRound;
				rect.top = CenterY - rRound;
				rect.right = CenterX + rRound;
				rect.bottom = CenterY + rRound;
				
				// Arc angles start at 3 o'clock and run clockwise, so the arc runs from the upper
				// right (-45) to the upper left (225), leaving a 90 degree gap at the top.
				canvas.drawArc(rect, -45, 270, false, Circle_Paint);
				
				float k1x = CardinalX;
				// Pointer tip, on the tick-0 axis below the top edge by one direction-text height,
				// two tick lengths and 5 dp.
				float k1y = CardinalY + Direction_Height + Marker_Height * 2 + 5 * Density;
				
				float k2x = CenterX, k2y = CenterY - rRound;
				k2x -= CenterX;
				k2y -= CenterY;

				// Rotating the offset (0, -rRound) by 315 degrees gives (-0.707r, -0.707r), the
				// arc's upper-left end.
				float k2r = (float) (315 * Math.PI / 180);

				float kx = (float) (k2x * Math.cos(k2r) - k2y * Math.sin(k2r));
				float ky = (float) (k2x * Math.sin(k2r) + k2y * Math.cos(k2r));
				k2x = kx + CenterX;
				k2y = ky + CenterY;

				canvas.drawLine(k1x, k1y, k2x, k2y, Circle_Paint);
				
				k2x = CenterX; k2y = CenterY - rRound;
				k2x -= CenterX;
				k2y -= CenterY;

				// The 45 degree rotation gives (0.707r, -0.707r), the upper-right end, so the two
				// lines join the arc ends to the tip.
				k2r = (float) (45 * Math.PI / 180);

				kx = (float) (k2x * Math.cos(k2r) - k2y * Math.sin(k2r));
				ky = (float) (k2x * Math.sin(k2r) + k2y * Math.cos(k2r));
				k2x = kx + CenterX;
				k2y = ky + CenterY;

				canvas.drawLine(k1x, k1y, k2x, k2y, Circle_Paint);
				
			}
			else
				Marker_Paint.setColor(COLOR_White);
			canvas.drawLine(CardinalX, CardinalY + Density, CardinalX, CardinalY + Marker_Height, Marker_Paint);
			
			canvas.rotate(15, CenterX, CenterY);
		}
		
		// Brings back the unrotated canvas, so the circle and text stay upright.
		canvas.restore();

		canvas.drawCircle(CenterX, CenterY, radius / 2, Circle_Paint);
		
		// The int cast truncates, so 45.9 shows as 45; adding Angle_Height / 2 to the baseline
		// centers the text vertically.
		canvas.drawText(String.valueOf((int)Val) + "μT", CenterX, CenterY + Angle_Height / 2, Angle_Paint);
		
		// Right-aligned at the right edge; the label/value pairs stack up from the bottom, with
		// the Max pair two value-heights above the current pair.
		canvas.drawText(Magnetic_Text, View_Width, View_Height - Value_Height * 2 + Name_Height / 2, Name_Paint);
		canvas.drawText(String.valueOf((int)Val), View_Width, View_Height - Value_Height / 2, Value_Paint);
		
		canvas.drawText(Max_Text, View_Width, View_Height - Value_Height * 4  + Name_Height / 2, Name_Paint);
		canvas.drawText(String.valueOf((int)Max), View_Width, View_Height - Value_Height * 2 - Value_Height / 2, Value_Paint);
	}


}
