/*
 * Draws a calibration hint: two touching circles side by side with an arrowhead marker that runs
 * once around the left circle, then once around the right, and repeats. The constructors store
 * their arguments and call init, which builds every Paint and reads size and colors once. Each
 * onDraw draws the animation unless MAGNETIC.Accuracy is high, always draws the accuracy bars and
 * text in the bottom-right corner, then invalidates itself so frames keep coming while visible.
 * Progress lives in Angle_Left, Angle_Right and State and moves a fixed 10 degrees per frame, so
 * speed follows the frame rate.
 */
package net.quatenor.magnetic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.hardware.SensorManager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the sensor calibration animation and the current accuracy level.
 */
public class AdjustView extends View
{
	private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
	/**
	 * Colors are packed ARGB ints with alpha FF (opaque); init uses white for its paints and black
	 * as the default background.
	 */
	private static       int    COLOR_GOLD         = 0xFFFFD700;
	private static       int    COLOR_Black        = 0xFF000000;
	private static       int    COLOR_White        = 0xFFFFFFFF;
	private static       int    COLOR_DarkSlateGray  = 0xFF2F4F4F;
	private static       int    COLOR_LightCyan    = 0xFFE0FFFF;
	private static       int    COLOR_Crimson      = 0xFFDC143C;
	
	private int Marker_Height;
	private int Text_Height;
	private int Direction_Height;
	private int Name_Height;
	private int Value_Height;
	
	
	/**
	 * Only a starting value: both branches in init overwrite it with 22 or the XML value before
	 * Direction_Paint is sized from it.
	 */
	private int    Text_Size = 88;
	
	private Paint Marker_Paint;
	private Paint Text_Paint;
	private Paint Value_Paint;
	
	private Paint Circle_Paint;
	private Paint Direction_Paint;
	private Paint Name_Paint;
	
	private GradientDrawable Background_Drawable;
	private Paint            BackgroundPaint;
	private          AttributeSet  attrs = null;
	Paint LinePaint;
	Paint ShadowPaint;
	private          Context       context;
	private          float         Density;
	private          int           defStyle     = 0;
	private          int           View_Height;
	private          int           View_Width;
	private              int background;
	private              int textColor;
	private              Paint Rect_Paint;
	public AdjustView(Context context)
	{                                                                   //Start method.
		super(context);
		
		this.context = context;
		this.attrs   = null;
		this.defStyle = 0;
		
		// attrs is null here, so init falls back to white text, a black background and a text size
		// of 22.
		init(context, attrs);
	}                                                               //Method end.
	
	//--------------------------------------------------------------------------------------------
	// CONSTRUCTOR : AdjustView
	// CLASS       : View
	// PURPOSE     : Read values from Xml file.
	// RETURNS     : Nothing, this is a constructor.
	//--------------------------------------------------------------------------------------------
	public AdjustView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		this.context = context;
		this.attrs = attrs;
		this.defStyle = 0;
		
		init(context, attrs);
	}
	
	//--------------------------------------------------------------------------------------------
	// CONSTRUCTOR : AdjustView
	// CLASS       : View
	// PURPOSE     : Read values from Xml file and  override the defStyle.
	// RETURNS     : Nothing, this is a constructor.
	//--------------------------------------------------------------------------------------------
	public AdjustView(Context context, AttributeSet attrs, int defStyle)
	{                                                                   //Start method.
		super(context, attrs, defStyle);
		
		this.context  = context;
		this.attrs    = attrs;
		this.defStyle = defStyle;
		
		init(context, attrs);
	}
	
	/**
	 * (bottom + top) / 2 - top equals (bottom - top) / 2, half the font's full height; e.g. top
	 * -30, bottom 8 gives 19, then 2 * Density is added and the sum truncated to int.
	 */
	private int GetTextHeight(Paint paint)
	{                                                                   //Start method.
		Paint.FontMetrics Font_Metrics = paint.getFontMetrics();
		int Height = (int) (((Font_Metrics.bottom + Font_Metrics.top) / 2) - Font_Metrics.top);
		Height += Density * 2;
		return Height;
	}                                                               //Method end.
	
	//--------------------------------------------------------------------------------------------
	// FUNCTION : GetTextWidth
	// CLASS       : View
	// PURPOSE     : Get the width of some text.
	// RETURNS     : Text width
	//--------------------------------------------------------------------------------------------
	private int GetTextWidth(Paint paint, String text)
	{                                                                   //Start method.
		// Uses the width of "W" for every character, so the result depends only on the length; the
		// cast truncates before multiplying, e.g. 17.6 per "W" and "ABC" gives 17 * 3 = 51.
		return (int) paint.measureText("W") * text.length();
	}                        //Method end.
	
	//--------------------------------------------------------------------------------------------
	// METHOD   : init(),
	// CLASS    : View
	// PURPOSE  : To initialize default setting of this class.
	// INCOMING : Context, AttributeSet.
	// RETURNS  : True on success, false on fail.
	//--------------------------------------------------------------------------------------------
	int Angle_Left = 90;
	/**
	 * Set to 270 each time the left loop ends, which puts the marker at the point where the
	 * circles touch; Draw adds 10 per frame.
	 */
	int Angle_Right = 0;
	static final int STATE_LEFT        = 0;
	static final int STATE_RIGHT    = 1;
	
	/**
	 * Chooses which circle Draw animates; only Draw changes it, when an angle completes its full
	 * turn.
	 */
	int State = STATE_LEFT;
	private boolean init(Context context, AttributeSet attrs)
	{                                                                   //Start method.
		//////////////////////////////////////////////////////////////////////////////////////////////
		// Section 1 : Variables.
		//////////////////////////////////////////////////////////////////////////////////////////////
		Resources resources = context.getResources();
		//////////////////////////////////////////////////////////////////////////////////////////////
		// Section 2 : Set the colors.
		//////////////////////////////////////////////////////////////////////////////////////////////
		if (this.attrs == null)
		{                                         //Do we have an attribute set.
			// Defaults used when the view is built from code rather than XML.
			this.textColor = COLOR_White;
			this.background     = COLOR_Black;
			this.Text_Size              = 22;
		}//If end.
		else if (this.attrs != null)
		{                                         //If we have an attribute set.
			// Reads raw android: attribute values, each falling back to the same default as the
			// branch above.
			this.textColor = attrs.getAttributeIntValue(ANDROID_NAMESPACE, "textColor", COLOR_White);
			this.background     = attrs.getAttributeIntValue(ANDROID_NAMESPACE, "background", COLOR_Black);
			this.Text_Size              = attrs.getAttributeIntValue(ANDROID_NAMESPACE, "textSize", 22);
		}//Else it must be not be null.
		
		
		this.BackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.BackgroundPaint.setColor(this.background);
		
		// Density scales most stroke widths and text sizes below from dp to pixels, so it is read
		// before those paints are set up.
		this.Density = resources.getDisplayMetrics().density;
		this.Marker_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.Marker_Paint.setColor(COLOR_White);
		this.Marker_Paint.setAlpha(200);
		this.Marker_Paint.setStrokeWidth(5 * this.Density);
		this.Marker_Paint.setShadowLayer(2, 1, 1, 0x7AAAFFFF);
		this.Marker_Paint.setTextAlign(Paint.Align.CENTER);
		this.Marker_Paint.setTextSize(25 * this.Density);
		this.Marker_Height = (int) (10 * this.Density);
		
		this.Text_Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		this.Text_Paint.setFakeBoldText(true);
		this.Text_Paint.setSubpixelText(true);
		this.Text_Paint.setTextSize(25 * this.Density);
		this.Text_Paint.setColor(COLOR_White);
		this.Text_Paint.setTextAlign(Paint.Align.RIGHT);
		this.Text_Height = GetTextHeight(this.Text_Paint);
		
		this.Rect_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect_Paint.setColor(COLOR_White);
		
		this.Direction_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Unlike its neighbours this size has no Density factor: the default 22 gives 66 pixels on
		// any screen.
		this.Direction_Paint.setTextSize(Text_Size * 3);
		this.Direction_Paint.setColor(COLOR_White);
		this.Direction_Paint.setTextAlign(Paint.Align.CENTER);
		this.Direction_Height = GetTextHeight(this.Direction_Paint);
		
		this.Circle_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.Circle_Paint.setColor(COLOR_White);
		this.Circle_Paint.setStyle(Paint.Style.STROKE);
		this.Circle_Paint.setStrokeWidth(5 * this.Density);
		
		this.ShadowPaint = new Paint();
		this.ShadowPaint.setStrokeWidth(6);
		this.ShadowPaint.setColor(Color.parseColor("#66999999"));
		
		this.Name_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.Name_Paint.setTextAlign(Paint.Align.RIGHT);
		this.Name_Paint.setTextSize(12 * this.Density);
		this.Name_Paint.setColor(COLOR_White);
		this.Name_Height = GetTextHeight(this.Name_Paint);
		
		this.Value_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.Value_Paint.setFakeBoldText(true);
		this.Value_Paint.setTextAlign(Paint.Align.RIGHT);
		this.Value_Paint.setTextSize(28 * this.Density);
		this.Value_Paint.setColor(COLOR_White);
		this.Value_Height = GetTextHeight(this.Value_Paint);
		Accuracy_Text = context.getString(R.string.accuracy);
		// Allocated once and refilled for each bar in DrawAccuracy, so onDraw creates no
		// rectangles per frame.
		rect = new RectF();
		return true;
	}//Method end.
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{                                                                   //Start method.
		super.onSizeChanged(h, w, oldh, oldw);
	}                                                               //Method end.
	
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		
		this.setMeasuredDimension(
				this.getMeasuredHeight(),
				this.getMeasuredWidth()
		);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// At high accuracy the animation is skipped and only the accuracy indicator is drawn.
		if(MAGNETIC.Accuracy==SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
		} else {
			Draw(canvas);
		}
		DrawAccuracy(canvas);
		// Requesting another draw from inside onDraw keeps the animation running; once the view is
		// hidden the loop stops until something else invalidates it.
		if (this.getVisibility() == View.VISIBLE) invalidate();
	}
	
	private void Draw(Canvas canvas)
	{
		// Size is reread each frame, so the drawing follows any new layout without extra state.
		this.View_Height = this.getMeasuredHeight();
		this.View_Width  = this.getMeasuredWidth();
		
		float CenterX = this.View_Width / 2;
		float CenterY = this.View_Height / 2;
		float radius = Math.min(CenterX, CenterY);
		
		// E.g. a 400x300 view at density 2: CenterX 200, CenterY 150, radius 150, Circle_Radius 75
		// - 6 = 69, centers at x 131 and 269.
		float Circle_Radius = (radius / 2) - (3 * this.Density);
		
		// Left
		float CXL = CenterX - Circle_Radius;
		float CYL = CenterY;
		
		// Right
		float CXR = CenterX + Circle_Radius;
		float CYR = CenterY;
		
		//Draw the circles
		canvas.drawCircle(CXL, CYL, Circle_Radius, this.Circle_Paint);
		// The centers lie Circle_Radius either side of CenterX, so the circles touch at the view
		// center, where the marker changes circles.
		canvas.drawCircle(CXR, CYR, Circle_Radius, this.Circle_Paint);
		
		// Arrowhead arm length, a tenth of radius; 15 pixels in the 400x300 example.
		float triangle_length = radius / 10;
		
		if (this.State == STATE_LEFT)
		{
			// The unrotated arrowhead has its tip at the top of the circle and arms reaching
			// triangle_length to the right, half a length above and below.
			float x1 = CXL;
			float y1 = CYL - Circle_Radius;
			float x2 = CXL + triangle_length;
			float y2 = CYL - Circle_Radius + (triangle_length / 2);
			
			float angle = this.Angle_Left;
			
			angle = (float) (angle * Math.PI / 180);
			
			float x,y;
			
			// Standard rotation of a point about the circle center; with y pointing down a
			// positive angle turns clockwise on screen, e.g. at 90 degrees the top point lands on
			// the right side of the left circle.
			x = (float) ((x1 - CXL) * Math.cos(angle) - (y1 - CYL) * Math.sin(angle) + CXL);
			y = (float) ((y1 - CYL) * Math.cos(angle) + (x1 - CXL) * Math.sin(angle) + CYL);
			x1=x;
			y1=y;
			x = (float) ((x2 - CXL) * Math.cos(angle) - (y2 - CYL) * Math.sin(angle) + CXL);
			y = (float) ((y2 - CYL) * Math.cos(angle) + (x2 - CXL) * Math.sin(angle) + CYL);
			x2=x;
			y2=y;
			canvas.drawLine(x1, y1, x2, y2, this.Marker_Paint);
			
			x1 = CXL;
			y1 = CYL - Circle_Radius;
			x2 = CXL + triangle_length;
			y2 = CYL - Circle_Radius - (triangle_length / 2);
			
			angle = (float) (this.Angle_Left * Math.PI / 180);
			
			x = (float) ((x1 - CXL) * Math.cos(angle) - (y1 - CYL) * Math.sin(angle) + CXL);
			y = (float) ((y1 - CYL) * Math.cos(angle) + (x1 - CXL) * Math.sin(angle) + CYL);
			x1=x;
			y1=y;
			x = (float) ((x2 - CXL) * Math.cos(angle) - (y2 - CYL) * Math.sin(angle) + CXL);
			y = (float) ((y2 - CYL) * Math.cos(angle) + (x2 - CXL) * Math.sin(angle) + CYL);
			x2=x;
			y2=y;
			canvas.drawLine(x1, y1, x2, y2, this.Marker_Paint);
			
			// Java's % keeps the sign, so the angle runs 90, 80, ..., 0, -10, ..., -270 and never
			// wraps; -270 is reached after 36 frames, one full turn counter-clockwise, back at the
			// touching point.
			this.Angle_Left -= 10;
			this.Angle_Left %= 360;
			if(Angle_Left == -270) {
				State = STATE_RIGHT;
				Angle_Right = 270;
			}
		}
		else if(State == STATE_RIGHT)
		{
			float x1 = CXR;
			float y1 = CYR - Circle_Radius;
			float x2 = CXR - triangle_length;
			float y2 = CYR - Circle_Radius + (triangle_length / 2);
			
			// Starting at 270 rotates the top point onto the left side of the right circle, the
			// same touching point where the left loop ended.
			float angle = this.Angle_Right;
			
			angle = (float) (angle * Math.PI / 180);
			
			float x,y;
			
			x = (float) ((x1 - CXR) * Math.cos(angle) - (y1 - CYR) * Math.sin(angle) + CXR);
			y = (float) ((y1 - CYR) * Math.cos(angle) + (x1 - CXR) * Math.sin(angle) + CYR);
			x1=x;
			y1=y;
			x = (float) ((x2 - CXR) * Math.cos(angle) - (y2 - CYR) * Math.sin(angle) + CXR);
			y = (float) ((y2 - CYR) * Math.cos(angle) + (x2 - CXR) * Math.sin(angle) + CYR);
			x2=x;
			y2=y;
			canvas.drawLine(x1, y1, x2, y2, this.Marker_Paint);
			
			x1 = CXR;
			y1 = CYR - Circle_Radius;
			x2 = CXR - triangle_length;
			y2 = CYR - Circle_Radius - (triangle_length / 2);
			
			angle = (float) (this.Angle_Right * Math.PI / 180);
			
			x = (float) ((x1 - CXR) * Math.cos(angle) - (y1 - CYR) * Math.sin(angle) + CXR);
			y = (float) ((y1 - CYR) * Math.cos(angle) + (x1 - CXR) * Math.sin(angle) + CYR);
			x1=x;
			y1=y;
			x = (float) ((x2 - CXR) * Math.cos(angle) - (y2 - CYR) * Math.sin(angle) + CXR);
			y = (float) ((y2 - CYR) * Math.cos(angle) + (x2 - CXR) * Math.sin(angle) + CYR);
			x2=x;
			y2=y;
			canvas.drawLine(x1, y1, x2, y2, this.Marker_Paint);
			
			// Runs 280, ..., 350, then 360 % 360 = 0, 10, ..., 270: 36 frames, one clockwise turn,
			// before control returns to the left circle at 90.
			this.Angle_Right += 10;
			this.Angle_Right %= 360;
			if(Angle_Right == 270) {
				State = STATE_LEFT;
				Angle_Left = 90;
			}
		}
	}
	
	RectF rect;
	private void DrawAccuracy(Canvas canvas) 
	{
		View_Height = this.getMeasuredHeight();
		View_Width = this.getMeasuredWidth();
	
		float CenterX = this.View_Width / 2;
		float CenterY = this.View_Height / 2;
		// Bar size comes from the smaller half-dimension, not from Circle_Radius in Draw; in the
		// 400x300 example width is 37.5 and height 28.125.
		float Circle_Radius = Math.min(CenterX, CenterY);
		int margin = (int) (5 * Density);
		
		float width =Circle_Radius/4;
		float height =(float) (width*0.75);
		
		// Bars numbered up to Accuracy are filled; e.g. if GetAccuracy returns 1, Accuracy is 2
		// and the two lowest bars are solid.
		int Accuracy = MAGNETIC.GetAccuracy()+1;
		for (int i = 1; i <= 4; i++) 
		{
			rect.right = View_Width - margin;
			rect.left = (int) (rect.right - width);
			// Bars stack upward from the bottom-right corner, each shortened by margin to leave a
			// gap; example with margin 10: bar 1 spans 261 to 279, bar 2 spans 233 to 251, both
			// from x 352 to 390.
			rect.top = (int) (View_Height - i * height - margin);
			rect.bottom = (int) (rect.top + height - margin);
			if(i <= Accuracy)
				Rect_Paint.setStyle(Paint.Style.FILL);
			else 
				Rect_Paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(rect, Rect_Paint);
		}

		// The text is right-aligned just left of the bars, with its baseline half a bar below the
		// top of the highest filled bar.
		float x=View_Width-width-margin*2;
		float y=View_Height-Accuracy*height+height/2;
		Text_Paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(MAGNETIC.GetAccuracyText(), x, y, Text_Paint);
	}
	
	String Accuracy_Text;
	
}                                                                   //Class ends.
