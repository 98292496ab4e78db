/*
 * Draws a magnetic-field readout as four labelled circles: the total value in a large central
 * circle, and the X, Y and Z components in three smaller circles around it. Each constructor
 * stores its arguments and calls init, which builds the paints once. Another class pushes readings
 * in through SetValue, which stores them and calls invalidate. The next onDraw hands off to Draw,
 * which rebuilds the whole layout from the current measured size on every frame, so nothing about
 * the geometry is cached between draws.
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

import java.text.DecimalFormat;

public class MagneticView extends View
{
	/**
	 * init reads textColor, background and textSize from the XML attributes under this namespace.
	 */
	private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
	private Context context = null;
	private AttributeSet attrs = null;
	private int defStyle = 0;
	private static int COLOR_GOLD = 0xffffd700;
	private static int COLOR_Black = 0xff000000;		
	private static int COLOR_White = 0xffffffff;
	private static int COLOR_DarkSlateGray = 0xff2f4f4f;
	private static int COLOR_LightCyan = 0xffe0ffff;	
	private static int COLOR_Crimson = 0xffdc143c;	
	
	private int Max = 130;  //最大值
	private int Min = 0;  //最小值
	
	private int background;  
	private int View_Height;
	private int View_Width;
	private int textColor;
	
	/**
	 * Screen density from the display metrics, set in init before any paint uses it. It scales
	 * stroke widths, text margins and the text sizes that Draw computes.
	 */
	private float Density;
	
	private Paint BackgroundPaint;
	private Paint Circle_Paint;
	private Paint Pointer_Paint;
	private Paint.FontMetrics Decibel_Metrics;
	private Paint.FontMetrics Max_Metrics;
	private Paint Marker_Paint;
	private TextPaint Max_Paint;
	private TextPaint Text_Paint;
	private TextPaint Decibel_Paint;	
	private int Text_Height;	
	/**
	 * init replaces this value with 36 or the XML textSize before Text_Paint is built. Draw then
	 * resets Text_Paint's size from the radius on every frame, so this size only holds until the
	 * first draw.
	 */
	private int Text_Size = 88;
	
	private GradientDrawable Background_Drawable;	
    private RectF rect_oval;  	
    private DecimalFormat Decimal_Format;	
    Paint LinePaint ;
    
    /**
     * The latest readings from SetValue. Draw casts each one to int, which truncates toward zero:
     * 45.8 shows as "45μT" and -3.7 as "-3μT".
     */
    private float X = 0, Y = 0, Z = 0;
	private float Val = 0;	
	
	public MagneticView(Context context) 
	{
		super(context);

		this.context = context;
		this.attrs = null;
		this.defStyle = 0;
		init(context,attrs);
	}

	public MagneticView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;
		this.attrs = attrs;
		this.defStyle = 0;
		init(context,attrs);
	}

	public MagneticView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		this.context = context;
		this.attrs = attrs;
		this.defStyle = defStyle;
		init(context,attrs);
	}
	
	/**
	 * (bottom + top) / 2 - top works out to (bottom - top) / 2, which is half the line height. For
	 * example, with top = -40, bottom = 10 and Density = 2, this gives 25 + 4 = 29. Draw adds half
	 * of this to a circle's centre y to push the baseline down, so the text sits roughly centred
	 * in the circle.
	 */
	private int GetTextHeight(Paint paint)
	{
		Paint.FontMetrics Font_Metrics = paint.getFontMetrics();		
		// 字体高度的一半，再加少许边距
		int Height = (int)((Font_Metrics.bottom + Font_Metrics.top) / 2 - Font_Metrics.top);
		return (int)(Height + 2*Density);
	}

	/**
	 * Always returns true, and no caller reads the result. Density must be read before the stroke
	 * widths and GetTextHeight use it.
	 */
	private boolean init(Context context,AttributeSet attrs) 
	{
		Resources Res = context.getResources();
		
		// With no attributes, as from the one-argument constructor, the view uses white text on
		// black at size 36. Otherwise any attribute that is missing falls back to those same
		// values.
		if (attrs == null)
		{
			textColor = COLOR_White;
			background = COLOR_Black;
			Text_Size = 36;
		}
		else if (attrs != null)
		{
			// 得到 textColor 值
			textColor = attrs.getAttributeIntValue(ANDROID_NAMESPACE, "textColor", COLOR_White);
			// 得到 background 值
			background = attrs.getAttributeIntValue(ANDROID_NAMESPACE, "background", COLOR_Black);
			// 得到 textSize 值
			Text_Size = attrs.getAttributeIntValue(ANDROID_NAMESPACE, "textSize", 36);
		}

		BackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BackgroundPaint.setColor(background);
		
		Density = Res.getDisplayMetrics().density;

		Decimal_Format = new DecimalFormat("#00");	
		
		Circle_Paint = new Paint(Paint.ANTI_ALIAS_FLAG); 		
		Circle_Paint.setColor(COLOR_White);
		// This one stroke-only paint draws all four circles, and its 2*Density width is the same
		// for each.
		Circle_Paint.setStrokeWidth(2*Density);
		Circle_Paint.setStyle(Paint.Style.STROKE);		

		Marker_Paint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		Marker_Paint.setColor(Color.WHITE);
		Marker_Paint.setStrokeWidth(5*Density);		

		LinePaint = new Paint();
		LinePaint.setStrokeWidth(2);   
		LinePaint.setStyle(Paint.Style.FILL); 
		LinePaint.setColor(Color.BLACK);
		
		Text_Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		Text_Paint.setTextSize(Text_Size);
		Text_Paint.setColor(textColor);
		// Centre alignment makes the x passed to drawText the horizontal middle of the label, so
		// each label is centred on its circle's centre.
		Text_Paint.setTextAlign(Paint.Align.CENTER);		
		Text_Paint.setAlpha(255);		
		Text_Height = GetTextHeight(Text_Paint);	
		
		Max_Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		Max_Paint.setTextSize(56*Density);
		Max_Paint.setColor(COLOR_Crimson);
		Max_Metrics = Max_Paint.getFontMetrics();			

        Pointer_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Pointer_Paint.setColor(COLOR_Crimson);
        Pointer_Paint.setStrokeWidth(5*Density);  
	
		Decibel_Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		Decibel_Paint.setTextSize(56*Density);
		Decibel_Paint.setColor(COLOR_Crimson);
		Decibel_Paint.setTextAlign(Paint.Align.CENTER);		
		Decibel_Metrics = Decibel_Paint.getFontMetrics();		
			
		 rect_oval = new RectF();
		
		return true;
	}	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		super.onSizeChanged(h, w, oldh, oldw);
	}
	
	@Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {		
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());		
    }	
	
    /**
     * Only stores the values and schedules a redraw through invalidate; the drawing happens later
     * in onDraw. The caller passes the total first, then X, Y and Z.
     */
    public void SetValue(float Val, float X, float Y, float Z)
    {
    	this.X = X;
    	this.Y = Y;
    	this.Z = Z;
    	this.Val = Val;
    	invalidate();
    }

	@Override  
	protected void onDraw(Canvas canvas) 
	{
		Draw(canvas);
	}	
    
	/**
	 * Geometry is recomputed from getMeasuredWidth and getMeasuredHeight on every call. As an
	 * example, take an 800x600 view with Density = 2: CenterX = 400, CenterY = 300 and R = 300.
	 */
	private void Draw(Canvas canvas)
	{		
		View_Height = getMeasuredHeight();
		View_Width = getMeasuredWidth();
		
		float CenterX = View_Width / 2;
		float CenterY = View_Height / 2;		
		
		// R is half the shorter side, so the layout fits inside a square centred in the view. The
		// main circle uses R/2, which is 150 in the example.
		float R = Math.min(CenterX, CenterY);
		
		float Center_X = CenterX;
		float Center_Y = CenterY;
		float Center_R = R/2;
		
		// The text size scales with both the radius and Density. In the example it is 150*2/4 = 75
		// pixels.
		Text_Paint.setTextSize(Center_R*Density/4);
		Text_Height = GetTextHeight(Text_Paint);
		
		//显示主要值
		canvas.drawCircle(Center_X, Center_Y, Center_R, Circle_Paint);
		canvas.drawText(String.valueOf((int)Val)+"μT", Center_X, Center_Y + Text_Height/2, Text_Paint);
		
		// The satellite radius is a quarter of R minus a 2*Density gap: 75 - 4 = 71 in the
		// example. The X circle's centre is R/2 + R2 to the right, at x = 621, so its left edge
		// meets the main circle at x = 550.
		float R2 = R/4 - 2*Density;
		float Center2_X = CenterX + R/2 + R2;
		float Center2_Y = CenterY;		
		// This smaller size, 71*2/6 ≈ 23.7 in the example, and the Text_Height computed from it
		// are reused for the Y and Z labels as well.
		Text_Paint.setTextSize(R2*Density/6);
		Text_Height = GetTextHeight(Text_Paint);		
		
		//显示X
		canvas.drawCircle(Center2_X, Center2_Y, R2, Circle_Paint);
		canvas.drawText("X:"+String.valueOf((int)X)+"μT", Center2_X, Center2_Y + Text_Height/2, Text_Paint);
		
		float R3 = R/4 - 2*Density;
		float Center3_X = CenterX;
		// The Y circle sits directly above the main circle, touching it. In the example its centre
		// is at y = 300 - 150 - 71 = 79.
		float Center3_Y = CenterY - R/2 - R3;		
	
		//显示Y
		canvas.drawCircle(Center3_X, Center3_Y, R3, Circle_Paint);
		canvas.drawText("Y:"+String.valueOf((int)Y)+"μT", Center3_X, Center3_Y + Text_Height/2, Text_Paint);		
		
		float R4 = R/4 - 2*Density;
		float Center4_X = CenterX;
		// The Z circle starts at the same point as the Y circle and is then rotated about the view
		// centre.
		float Center4_Y = CenterY - R/2 - R4;	
		
		// -3π/4，绕中心旋转
		double angle = -3 * Math.PI / 4;
		// Standard 2D rotation by -3π/4, with cos and sin both about -0.707. In the example the
		// offset (0, -221) becomes about (-156, 156), which places the Z circle at (244, 456),
		// below and to the left of centre in screen coordinates.
		float x = (float) (Math.cos(angle) * (Center4_X - CenterX) - Math.sin(angle) * (Center4_Y - CenterY) + CenterX);	
		float y = (float) (Math.cos(angle) * (Center4_Y - CenterY) + Math.sin(angle) * (Center4_X - CenterX) + CenterY);	
		
		Center4_X = x;
		Center4_Y = y;		
		
		//显示Z
		canvas.drawCircle(Center4_X, Center4_Y, R4, Circle_Paint);
		canvas.drawText("Z:"+String.valueOf((int)Z)+"μT", Center4_X, Center4_Y + Text_Height/2, Text_Paint);				
	}	
}
