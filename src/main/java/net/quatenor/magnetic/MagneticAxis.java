/*
 * Plots three sensor axes as colored line graphs over a fixed microtesla grid. A caller passes in
 * the current readings, each axis's minimum and maximum, three sample arrays and a count through
 * SetValue, which stores them and invalidates the view. onDraw draws only once all three arrays
 * are set. Draw maps a sample to y so that +100 lands at the top edge, 0 at mid-height and −100 at
 * the bottom, and steps samples across the width in MAGNETIC.BUFFER_SIZE slots. It tags the first
 * matching min and max sample of each axis and draws an X/Y/Z color legend in the bottom-right
 * corner, using paints and text heights that init builds once.
 */
package net.quatenor.magnetic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

public class MagneticAxis extends View 
{
	private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
	
    private static int COLOR_GOLD		= 0xffffd700;
    private static int COLOR_Black		= 0xff000000;
    private static int COLOR_White		= 0xffffffff;
    private static int COLOR_DarkSlateGray	= 0xff2f4f4f;
    private static int COLOR_DarkSlateBlue	= 0xff483d8b;
    private static int COLOR_Blue            = 0xff0000ff;
    private static int COLOR_LightCyan		= 0xffe0ffff;
    private static int COLOR_Crimson		= 0xffdc143c;
    private static int COLOR_Red		= 0xffff0000;
    
    /**
     * Per-axis colors shared by the graph lines, the min/max labels and the legend boxes: X is
     * gold, Y is blue and Z is red.
     */
    private static int X_Color = COLOR_GOLD;
    private static int Y_Color = COLOR_Blue;
    private static int Z_Color = COLOR_Red;
	
    private Context context;
	
    private GradientDrawable Background_Drawable;
    
    // Paint
    private Paint Background_Paint;
    private Paint Marker_Paint;
    private Paint Line_Paint;
    private Paint Grid_Paint;
    private TextPaint Text_Paint;
    
    // 그래프 최대 값
    private int Max		= 130;
    // 그래프 최소 값
    private int Min		= 0;
    // 값
    private double Val		= 45; 
    // Text 크기
    private int Text_Size		= 88;
    // 높이
    private int Text_Height;
    /**
     * Height that GetTextHeight gives for the grid-label paint; Draw adds it to a grid line's y so
     * that each μT label sits just below its line.
     */
    private int Marker_Height;
    
    // 측정 높이
    private int View_Height;
    // 측정 너비
    private int View_Width;
    
    // 윈도 XML에서 받을 속성
    private int textColor;
    private int background;
    // 화면 밀도
    private float Density;
    // 문자열 포멧 변환
    private DecimalFormat Decimal_Format;
    private DecimalFormat Text_Format;
    private AttributeSet attrs;
    private int defStyle;   
    private Rect rect;
    
    /**
     * Sample buffers and extremes supplied by SetValue. The arrays are held by reference, so later
     * changes the caller makes to them show on the next draw.
     */
    float[] X_Array;
    float X;
    float X_Max;
    float X_Min;
    
    float[] Y_Array;
    float Y;
    float Y_Max;
    float Y_Min;
    
    float[] Z_Array;
    float Z;   
    float Z_Max;
    float Z_Min;
    
    /**
     * Number of samples Draw connects. It reads indices 0 to Array_Length−1 from each array, so
     * each array must hold at least that many entries.
     */
    int Array_Length;
    
    /**
     * View created in code: attrs stays null, so init uses the built-in color and size defaults.
     */
    public MagneticAxis(Context context) 
    {
        super(context);
        
        this.context = context;
        this.attrs = null;
        this.defStyle = 0;
        
        init(context, attrs);
    }
    
    /**
     * View inflated from a layout: init reads textColor, background and textSize from the android
     * namespace of attrs.
     */
    public MagneticAxis(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        
        this.context = context;
        this.attrs = attrs;
        this.defStyle = 0;
        
        init(context, attrs); 
    }
    
    public MagneticAxis(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);

        this.context = context;
        this.attrs = attrs;
        this.defStyle = defStyle;
        
        init(context, attrs);        
    }
    
    /**
     * Returns half the font's top-to-bottom extent plus 2 dp. Because top is negative above the
     * baseline, (bottom+top)/2 − top equals (bottom−top)/2. For example, top −20 and bottom 5 give
     * 12.5, which is cast to 12; at Density 2 the extra 4 makes 16.
     */
    private int GetTextHeight(Paint paint)
    {
    	Paint.FontMetrics metrics = paint.getFontMetrics(); 	
    	int height 		= (int)((metrics.bottom + metrics.top)/2 - metrics.top);
    	height 			= (int)(height + Density * 2);
    	
    	return height;
    }
    
    /**
     * Density is read before any dp-scaled stroke or text size is set, and each text height is
     * measured only after its paint's size is set. A later change to a text size therefore needs a
     * new GetTextHeight call. Always returns true.
     */
    private boolean init(Context context, AttributeSet attrs)
    {
        Resources resources = context.getResources(); 
        
        if(attrs == null)
        {
        	textColor 	= COLOR_Crimson;
        	background 	= COLOR_Black;
        	Text_Size 	= 28;
        }
        else if(attrs != null)
        {   		
    		// getAttributeIntValue reads the raw attribute as an int and falls back to the same
    		// defaults used when attrs is null.
    		textColor 	= attrs.getAttributeIntValue(ANDROID_NAMESPACE, "textColor", COLOR_Crimson);
    		background 	= attrs.getAttributeIntValue(ANDROID_NAMESPACE, "background", COLOR_Black);
    		Text_Size 	= attrs.getAttributeIntValue(ANDROID_NAMESPACE, "textSize", 28);
        }          

        Background_Paint= new Paint(Paint.ANTI_ALIAS_FLAG);
        Background_Paint.setColor(background);
        
        Density = resources.getDisplayMetrics().density;
        Decimal_Format 	= new DecimalFormat("#00");
    
        Marker_Paint	= new TextPaint(Paint.ANTI_ALIAS_FLAG);
        Marker_Paint.setColor(COLOR_DarkSlateGray);
        // 15 dp text for the μT grid labels; left alignment makes each label start at x = 0.
        Marker_Paint.setTextSize(15 * Density);
        
        Marker_Paint.setTextAlign(Paint.Align.LEFT);
        
        Marker_Height		= GetTextHeight(Marker_Paint);
        
        Line_Paint	    = new Paint();
        Line_Paint.setStrokeWidth(1 * Density);
        Line_Paint.setColor(Color.WHITE);
        
        Grid_Paint	    = new Paint();
        Grid_Paint.setStrokeWidth(2 * Density);
        Grid_Paint.setColor(COLOR_DarkSlateGray);
        
        Text_Paint	    = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // 20 dp bold, centered text shared by the min/max labels and the legend letters; Draw
        // switches its color per axis.
        Text_Paint.setTextSize(20 * Density);
        
        Text_Paint.setColor(COLOR_White);
        Text_Paint.setFakeBoldText(true);
        
        Text_Paint.setTextAlign(Paint.Align.CENTER);
        Text_Paint.setAlpha(255);
        
        Text_Height	= GetTextHeight(Text_Paint);
        
        // Min/max labels get at least two integer digits and no fraction, so 7.6 becomes "08" and
        // −5 becomes "-05".
        Text_Format	= new DecimalFormat("#00");
        
        // Reused for every legend box in Draw so that drawing allocates no rectangles.
        rect		= new Rect();
        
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
        // Measuring with the two specs swapped and then swapping the measured width and height
        // back leaves the width taken from widthMeasureSpec and the height from heightMeasureSpec.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    } 
    
    /*
     * 값 넣기
     */
    public void SetValue(float X, float Y, float Z,
    					 float X_Max, float X_Min, 
    					 float Y_Max, float Y_Min, 
    					 float Z_Max, float Z_Min, 
    					 float[] X_Array, float[] Y_Array, float[] Z_Array, int Array_Length)
    {
    	// Stores the latest readings for Draw. invalidate() then schedules onDraw, so this is
    	// meant to be called on the UI thread.
    	this.X = 	X;
    	this.Y =	Y;
    	this.Z =	Z;
    	
    	this.X_Max = 	X_Max;
    	this.X_Min = 	X_Min;
    	
    	this.Y_Max = 	Y_Max;
    	this.Y_Min = 	Y_Min;
    	
    	this.Z_Max = 	Z_Max;
    	this.Z_Min = 	Z_Min;
    	
    	this.X_Array = X_Array;
    	this.Y_Array = Y_Array;
    	this.Z_Array = Z_Array;
    	
    	this.Array_Length =	Array_Length;
    	
    	invalidate();
    }
    
    /*
     * 그래프 그리기
     */    
    @Override
    protected void onDraw(Canvas canvas) 
    {
    	// Draw indexes all three arrays, so nothing is drawn until SetValue has supplied every one
    	// of them.
    	if((X_Array != null) && (Y_Array != null) && (Z_Array != null))
    		Draw(canvas);
    }
    
	private void Draw(Canvas canvas)
    {   	
    	boolean Check_X_Min = false;
    	boolean Check_X_Max = false;
    	
    	boolean Check_Y_Min = false;
    	boolean Check_Y_Max = false;
    	
    	boolean Check_Z_Min = false;
    	boolean Check_Z_Max = false;
    	
        // Sizes are read on every draw, so the plot follows the latest layout.
        View_Height 	= getMeasuredHeight();
        View_Width 		= getMeasuredWidth();
        
        // View_Width / 2 is integer division done before the float conversion, so an odd width of
        // 501 gives 250. Radius, the smaller half-dimension, only sizes the legend boxes.
        float CenterX = View_Width / 2;
        float CenterY = View_Height / 2;
        float Radius = Math.min(CenterX, CenterY);
        
        float DivlineX;
        float DivlineY;
        
        float startX;
        float startY;
        float stopX;
        float stopY;
     
         
        // With a zero size the scale factors would be zero, so the whole plot waits until layout
        // has measured the view.
        if((View_Height != 0) && (View_Width !=0))
        {
            // DivlineX is the horizontal step per sample slot, so a full buffer spans the width.
            // DivlineY maps the 200 μT range from −100 to +100 onto the view height.
            DivlineX 	= (float)View_Width / MAGNETIC.BUFFER_SIZE;
            DivlineY 	= View_Height / 200f;
            
            // Five grid lines at −100, −50, 0, 50 and 100, placed at y = View_Height − (i +
            // 100)·DivlineY. For a 400-pixel view (DivlineY 2), i = 50 lands at 100, i = 0 at 200
            // and i = −100 at 400.
            for(int i = -100; i <= 100; i += 50)
            {
            	startX	= 0;
            	startY 	= (View_Height - (i * DivlineY) - (100 * DivlineY));
            	stopX	= View_Width;
            	stopY	= startY;
            	canvas.drawLine(startX, startY, stopX, stopY, Grid_Paint);
            	
            	String Text = i + "μT";
            	float TextX = 0;
            	// drawText takes the baseline, so the label is pushed below its line by the marker
            	// text height plus 2 dp.
            	float TextY = (View_Height - (i * DivlineY) - (100 * DivlineY)) + Marker_Height + 2 * Density;
            	canvas.drawText(Text, TextX, TextY, Marker_Paint);
            }
                
            // Same scales as the grid, so samples line up with the μT lines.
            DivlineX 	= (float)View_Width / MAGNETIC.BUFFER_SIZE;
            DivlineY 	= View_Height / 200f;
            
            // Each segment joins sample i−1 to sample i, so Array_Length n gives n−1 segments per
            // axis. With Array_Length 1 or less, no lines or labels are drawn.
            for(int i = 1; i < Array_Length; i++)
            {     	
	        	// X Axis
            	startX 	= ((i-1) * DivlineX);  	 
	            // Same mapping as the grid: in a 400-pixel view, a sample of 25 sits at 400 − 50 −
	            // 200 = 150.
	            startY 	= (View_Height - (X_Array[i-1] * DivlineY)) - (100 * DivlineY);
	            stopX 	= (i * DivlineX);
	            stopY 	= (View_Height - (X_Array[i] * DivlineY)) - (100 * DivlineY);
	            // Line_Paint is shared by all three axes, so its color is set again before each
	            // axis's segment.
	            Line_Paint.setColor(X_Color);
	            canvas.drawLine(startX, startY, stopX, stopY, Line_Paint);
	            
	        	// Y Axis
            	startX 	= ((i-1) * DivlineX);
	            startY 	= (View_Height - (Y_Array[i-1] * DivlineY)) - (100 * DivlineY);
	            stopX 	= (i * DivlineX);
	            stopY 	= (View_Height - (Y_Array[i] * DivlineY)) - (100 * DivlineY);
	            Line_Paint.setColor(Y_Color);
	            canvas.drawLine(startX, startY, stopX, stopY, Line_Paint);
	            
	        	// Z Axis
            	startX 	= ((i-1) * DivlineX);
	            startY 	= (View_Height - (Z_Array[i-1] * DivlineY)) - (100 * DivlineY);
	            stopX 	= (i * DivlineX);
	            stopY 	= (View_Height - (Z_Array[i] * DivlineY)) - (100 * DivlineY);
	            Line_Paint.setColor(Z_Color);
	            canvas.drawLine(startX, startY, stopX, stopY, Line_Paint);
	            
	            // Text Y Limit
	            // X Min Max
	            Text_Paint.setColor(X_Color);
	            // Exact float match against the given minimum. The Check flag keeps only the first
	            // match from index 1 on, so each extreme is labeled at most once per frame. No
	            // label appears if no sample equals the extreme exactly.
	            if((X_Array[i] == X_Min) && (!Check_X_Min))
	            {
	            	float x = i * DivlineX;
                	float y = View_Height - (X_Min * DivlineY) - (100 * DivlineY);
                	// Minimum labels sit 1.5 text heights below the point and maximum labels half
                	// a text height above it, so the low and high tags stay off the curve.
                	y = (float)(y + Text_Height * 1.5);
                	String value = Text_Format.format(X_Min);
                	canvas.drawText(value, x, y, Text_Paint);
	            	Check_X_Min = true;
	            }
	            if((X_Array[i] == X_Max) && (!Check_X_Max))
	            {
                	float x = i * DivlineX;
                	float y = View_Height - (X_Max * DivlineY) - (100 * DivlineY);
                	// Text_Height / 2 is integer division: a height of 17 lifts the label by 8
                	// pixels.
                	y = y - (Text_Height / 2);
                	String value = Text_Format.format(X_Max);
                	canvas.drawText(value, x, y, Text_Paint);
	            	Check_X_Max = true;
	            }
	           
	            // Y Min Max
	            Text_Paint.setColor(Y_Color);
	            if((Y_Array[i] == Y_Min) && (!Check_Y_Min))
	            {
	            	float x = i * DivlineX;
                	float y = View_Height - (Y_Min * DivlineY) - (100 * DivlineY);
                	y = (float)(y + Text_Height * 1.5);
                	String value = Text_Format.format(Y_Min);
                	canvas.drawText(value, x, y, Text_Paint);
	            	Check_Y_Min = true;
	            }
	            if((Y_Array[i] == Y_Max) && (!Check_Y_Max))
	            {
                	float x = i * DivlineX;
                	float y = View_Height - (Y_Max * DivlineY) - (100 * DivlineY);
                	y = y - (Text_Height / 2);
                	String value = Text_Format.format(Y_Max);
                	canvas.drawText(value, x, y, Text_Paint);
	            	Check_Y_Max = true;
	            }
	            
	            // Z Min Max
	            Text_Paint.setColor(Z_Color);
	            if((Z_Array[i] == Z_Min) && (!Check_Z_Min))
	            {
	            	float x = i * DivlineX;
                	float y = View_Height - (Z_Min * DivlineY) - (100 * DivlineY);
                	y = (float)(y + Text_Height * 1.5);
                	String value = Text_Format.format(Z_Min);
                	canvas.drawText(value, x, y, Text_Paint);
	            	Check_Z_Min = true;
	            }
	            if((Z_Array[i] == Z_Max) && (!Check_Z_Max))
	            {
                	float x = i * DivlineX;
                	float y = View_Height - (Z_Max * DivlineY) - (100 * DivlineY);
                	y = y - (Text_Height / 2);
                	String value = Text_Format.format(Z_Max);
                	canvas.drawText(value, x, y, Text_Paint);
	            	Check_Z_Max = true;
	            }
            }
         
            // X 색상 
            Text_Paint.setColor(X_Color);
            // BarSize
            int Stroke = (int)(5 * Density);
            
            // Legend boxes are squares of Radius/5, stacked upward from the bottom-right corner
            // and inset by Stroke (5 dp). For example, 1000×500 at density 2 gives Radius 250,
            // 50-pixel boxes and Stroke 10, which puts the X box at left 940, top 440, right 990,
            // bottom 490.
            int 	Count = 5;
            float 	Height	= (Radius / Count);
            float 	Width	= (Radius / Count);	
            
            rect.right 	= View_Width - Stroke;
            rect.left 	= (int) (rect.right - Width);
            // The multiplier 0, 1 or 2 picks the slot: X sits at the bottom, Y one box higher and
            // Z two boxes higher.
            rect.bottom	= (int) (View_Height - (0 * Height) - Stroke);
            rect.top 	= (int) (rect.bottom - Height); 
            
            canvas.drawRect(rect, Text_Paint);
        
            String text     = "X";
            // Text_Paint is centered, so the letter is centered one text height left of its box,
            // with its baseline at the box's vertical middle.
            float TextX     = (View_Width - Stroke - Width - (Text_Height));
            float TextY     = (View_Height - Stroke - (0 * Height) - (Height / 2f));
            canvas.drawText(text, TextX, TextY, Text_Paint);
         
            // Y 색상 
            Text_Paint.setColor(Y_Color);
             
        	rect.right 	= View_Width - Stroke;
            rect.left 	= (int) (rect.right - Width);
            rect.bottom	= (int) (View_Height - (1 * Height) - Stroke);
            rect.top 	= (int) (rect.bottom - Height); 
            
            canvas.drawRect(rect, Text_Paint);
        
            text        = "Y";
            TextX         = (View_Width - Stroke - Width - (Text_Height));
            TextY = (View_Height - Stroke - (1 * Height) - (Height / 2f));
            canvas.drawText(text, TextX, TextY, Text_Paint);
             
            // Z 색상 
            Text_Paint.setColor(Z_Color);
             
            rect.right 	= View_Width - Stroke;
            rect.left 	= (int) (rect.right - Width);
            rect.bottom	= (int) (View_Height - (2 * Height) - Stroke);
            rect.top 	= (int) (rect.bottom - Height); 
            
            canvas.drawRect(rect, Text_Paint);
        
            text        = "Z";
            TextX         = (View_Width - Stroke - Width - (Text_Height));
            TextY = (View_Height - Stroke - (2 * Height) - (Height / 2f));
            canvas.drawText(text, TextX, TextY, Text_Paint);
        }      
    } 
}
