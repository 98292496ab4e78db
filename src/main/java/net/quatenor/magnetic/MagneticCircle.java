/*
 * Draws an animated dial gauge for a magnetic reading, with numbered ticks from 0 to 270, a needle
 * and a marker for the maximum, and prints the current and maximum values in the bottom-right
 * corner. SetValue only records target values and invalidates the view. Each onDraw calls Update,
 * which moves the shown value part of the way toward the target and copies the maximum, then draws
 * the frame. It asks for another frame while the shown value still differs from the target and the
 * view is visible. Paints, text heights and the two caption strings are prepared once in init.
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

public class MagneticCircle extends View 
{
	private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
	
    private static int COLOR_GOLD		= 0xffffd700;
    private static int COLOR_Black		= 0xff000000;
    private static int COLOR_White		= 0xffffffff;
    private static int COLOR_DarkSlateGray	= 0xff2f4f4f;
    private static int COLOR_LightCyan		= 0xffe0ffff;
    private static int COLOR_Crimson		= 0xffdc143c;
    
    private Context context;
	
    private GradientDrawable Background_Drawable;
    
    // Paint
    private Paint Marker_Paint;
    private Paint Circle_Paint;
    private Paint BackgroundPaint;
    Paint ShadowPaint;
    private TextPaint Text_Paint;
    private TextPaint Name_Paint;
    private TextPaint Value_Paint;
    private TextPaint Max_Paint;
    
    /**
     * Needle paint, 3 dp wide.
     */
    Paint Line_Paint;
    
    // 그래프 최대 값
    private float Max		= 280;
    // 그래프 최소 값
    private float Min		= 0;
    // 값
    private float Val		= 0; 
    // Text 크기
    private int Text_Size		= 88;
    // 높이
    private int Text_Height;
    /**
     * Text heights from GetTextHeight, used to stack the caption and value lines at the bottom
     * right.
     */
    private int Name_Height;
    private int Value_Height;
    private Paint.FontMetrics Text_Metrics;
    private Paint.FontMetrics Max_Metrics;
    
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
    
    private AttributeSet attrs;
    private int defStyle;
    
    private RectF rect;
    
    /**
     * Targets set by SetValue; on each frame Update eases Val toward _Val and copies _Max into
     * Max.
     */
    private float _Max;
    /**
     * Caption strings loaded from resources in init and drawn above each value.
     */
    private String Magnetic_Text;
    private String Max_Text;
    private float _Min;
    private float _Val;
    
    /**
     * With no attrs, init uses white text, a black background and size 36.
     */
    public MagneticCircle(Context context) 
    {
        super(context);
        
        this.context = context;
        this.attrs = null;
        this.defStyle = 0;
        
        init(context, attrs);
    }
    
    public MagneticCircle(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        
        this.context = context;
        this.attrs = attrs;
        this.defStyle = 0;
        
        init(context, attrs); 
    }
    
    public MagneticCircle(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);

        this.context = context;
        this.attrs = attrs;
        this.defStyle = defStyle;
        
        init(context, attrs);        
    }
    
    /**
     * Half the font's top-to-bottom extent, (bottom−top)/2, truncated to int, plus 2 dp.
     */
    private int GetTextHeight(Paint paint)
    {
    	Paint.FontMetrics metrics = paint.getFontMetrics(); 	
    	int height 		= (int)((metrics.bottom + metrics.top)/2 - metrics.top);
    	height 			= (int)(height + Density * 2);
    	
    	return height;
    }
    
    /**
     * Density is read before the dp-scaled stroke widths and text sizes are set, and each text
     * height is measured only after its paint's size is set.
     */
    private boolean init(Context context, AttributeSet attrs)
    {
        Resources resources = context.getResources(); 
        
        if(attrs == null)
        {
        	textColor 	= COLOR_White;
        	background 	= COLOR_Black;
        	Text_Size 	= 36;
        }
        else if(attrs != null)
        {   		
    		textColor 	= attrs.getAttributeIntValue(ANDROID_NAMESPACE, "textColor", COLOR_White);
    		background 	= attrs.getAttributeIntValue(ANDROID_NAMESPACE, "background", COLOR_Black);
    		Text_Size 	= attrs.getAttributeIntValue(ANDROID_NAMESPACE, "textSize", 36);
        }          

        BackgroundPaint= new Paint(Paint.ANTI_ALIAS_FLAG);
        BackgroundPaint.setColor(background);
        
        Density = resources.getDisplayMetrics().density;
        Decimal_Format 	= new DecimalFormat("#00");
    
        Circle_Paint 	= new Paint(Paint.ANTI_ALIAS_FLAG);
        Circle_Paint.setColor(COLOR_White);
        Circle_Paint.setStyle(Paint.Style.FILL);
        Circle_Paint.setStrokeWidth(3 * Density);
        
        Marker_Paint 	= new Paint(Paint.ANTI_ALIAS_FLAG);
        Marker_Paint.setColor(COLOR_White);
        
        Marker_Paint.setStrokeWidth(2 * Density);
        
        ShadowPaint	= new Paint();
        // The 6 here is raw pixels and is not scaled by Density.
        ShadowPaint.setStrokeWidth(6);
        ShadowPaint.setColor(Color.parseColor("#66999999"));
        
        Line_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Line_Paint.setStrokeWidth(3 * Density);
        Line_Paint.setStyle(Paint.Style.FILL);
        Line_Paint.setColor(COLOR_White);
        
        Text_Paint 	= new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // 10 dp centered text for the dial numbers; Draw lowers its alpha for ticks above the
        // current value.
        Text_Paint.setTextSize(10 * Density);
        
        Text_Paint.setColor(COLOR_White);
        Text_Paint.setTextAlign(Paint.Align.CENTER);
        Text_Paint.setAlpha(255);
        
        Text_Height= GetTextHeight(Text_Paint);
        Name_Paint 	= new TextPaint(Paint.ANTI_ALIAS_FLAG);
        Name_Paint.setTextSize(10 * Density);
        
        Name_Paint.setColor(COLOR_White);
        // Right alignment lets Draw pass View_Width as x, so the captions end at the right edge.
        Name_Paint.setTextAlign(Paint.Align.RIGHT);
        
        Name_Height	= GetTextHeight(Name_Paint);
        
        Value_Paint	= new TextPaint(Paint.ANTI_ALIAS_FLAG);
        Value_Paint.setTextSize(30 * Density);
        Value_Paint.setFakeBoldText(true);
        Value_Paint.setColor(COLOR_White);
        Value_Paint.setTextAlign(Paint.Align.RIGHT);
        Value_Height	= GetTextHeight(Value_Paint);
        
        Max_Paint		= new TextPaint(Paint.ANTI_ALIAS_FLAG);
        Max_Paint.setTextSize(56 * Density);
        Max_Paint.setColor(COLOR_Crimson);
        
        Max_Metrics		= Max_Paint.getFontMetrics();
        
        rect	= new RectF();
        
        // R.string.magnetic and R.string.max supply the two captions.
        Magnetic_Text = context.getString(R.string.magnetic);
        Max_Text = context.getString(R.string.max);
        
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
        // Measuring with the two specs swapped and then swapping the results back leaves width
        // from widthMeasureSpec and height from heightMeasureSpec.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    } 
    
    public void SetValue(float Val, float Max, float Min)
    {
    	// Only stores the targets; the needle moves toward _Val over later frames rather than at
    	// once.
    	_Val = Val;
    	_Max = Max;
    	_Min = Min;
    	invalidate();
    }

    // Moves the displayed value a tenth of the way toward the target
    private void Update(float Val, float Max, float Min)
    {
    	// Example: with a shown value of 0 and a target of 100, frames show 10, then 19, then
    	// 27.1. Max is taken as given, without easing.
    	float differ = Val - this.Val;
    	this.Val += differ / 10;
    	this.Max = Max;
    }
    
    /*
     * 그래프 그리기
     */    
    @Override
    protected void onDraw(Canvas canvas) 
    {
    	// Update runs before Draw so that each frame shows the eased value.
    	Update(_Val, _Max, _Min);
    	Draw(canvas);
    	
       	// Requesting another frame while Val still differs keeps the animation going. A view that
       	// is not visible stops asking, and the next SetValue invalidates again.
       	if((getVisibility() == View.VISIBLE) && (Val != _Val))
    		invalidate();
    }
    
    private void Draw(Canvas canvas)
    {    	
    	canvas.save();
    	
        View_Height 	= getMeasuredHeight();
        View_Width 		= getMeasuredWidth();
        
        float CenterX = View_Width / 2;
        float CenterY = View_Height / 2;
        // Radius, the smaller half-dimension, keeps the dial round inside a non-square view.
        float Radius = Math.min(CenterX, CenterY);
        
        float 	Marker_Height;
        
    	canvas.save();
       
        // Tick unit of 1/20 of the radius: minor ticks are 1 unit long, ticks ending in 5 are 1.5
        // units and multiples of 10 are 2 units.
        Marker_Height	= Radius/20;
        
        // The dial starts 130 degrees left of vertical and turns 1 degree per step, so 271 steps
        // cover 0 to 270. That puts 0 at −130° and 270 at +140° from the top; a value v maps to
        // −130 + v degrees.
        canvas.rotate(-130, CenterX, CenterY);
        
        for(int i = 0; i <= 270; i++)
        {
            // Ticks below the current value are opaque and the rest half transparent, so the lit
            // arc follows Val. For example, Val 45.5 lights ticks 0 through 45.
            if(Val > i)
            {
            	Text_Paint.setAlpha(255);
            	Marker_Paint.setAlpha(255);
            }
            else
            {
            	Text_Paint.setAlpha(128);
            	Marker_Paint.setAlpha(128);
            }
            
        	if(i % 10 == 0)
        	{
	        	// Every tenth tick gets its number at the rim. The text is drawn at CenterX on the
	        	// rotated canvas, so it turns with its tick.
	        	String Text = String.valueOf(i);
            	float TextX = CenterX;
            	float TextY = (CenterY - Radius) + Text_Height;
            	canvas.drawText(Text, TextX, TextY, Text_Paint);	
        	}
 
            float StartX = CenterX;
            float StartY = (CenterY - Radius) + Text_Height + (2 * Density);
            float StopX = CenterX;
            float StopY;
            
            if(i % 10 == 5)
            	StopY = StartY + (Marker_Height * 1.5f);
            else if(i % 10 == 0)
            	StopY = StartY + (Marker_Height * 2);
            else
            	StopY = StartY + (Marker_Height);
                     
            canvas.drawLine(StartX, StartY, StopX, StopY, Marker_Paint);   
            canvas.rotate(1, CenterX, CenterY);
        }
    
        // Undoes the tick rotation so that the needle and the max marker rotate from vertical.
        canvas.restore();
        
        float value = Val;
        // Values above 280 are clamped, so the needle stops 10 degrees past the last tick, at
        // +150°.
        if(value > 270 + 10)
        	value = 270 + 10;
        
        // Hub disc at the center with a radius of Radius/20.
        canvas.drawCircle(CenterX, CenterY, (Radius/20f), Circle_Paint);
       
        canvas.save();
        // Val 130 gives 0°, so the needle points straight up; Val 0 gives −130°.
        canvas.rotate(-130 + value, CenterX, CenterY);
        {
	        float StartX = CenterX;
	        // The needle runs from just inside the tick ring to the center.
	        float StartY = CenterY - Radius + Text_Height + Marker_Height + (5 * Density);
	        float StopX = CenterX;
	        float StopY = CenterY;
	        
	        canvas.drawLine(StartX, StartY, StopX, StopY, Line_Paint);    
        }
        canvas.restore();
        
        value = Max;
        if(value > 270 + 10)
        	value = 270 + 10;
        
        canvas.save();
        canvas.rotate(-130 + value, CenterX, CenterY);

        {
	        float StartX = CenterX;
	        // The max marker is a 1-unit tick placed two units inward from where the ticks start.
	        // It uses whatever alpha the last tick of the loop left on Marker_Paint.
	        float StartY = CenterY - Radius + Text_Height + (2 * Marker_Height);
	        float StopX = CenterX;
	        float StopY = StartY + Marker_Height;
	        canvas.drawLine(StartX, StartY, StopX, StopY, Marker_Paint);    
        }
        
        canvas.restore();
   
        // The (int) cast truncates, so 45.9 shows as 45.
        String Text = String.valueOf((int)Val);
        
        float Text_StartX = View_Width;
        // Bottom-right stack from the top: max caption at H − 4·Value_Height + Name_Height/2, max
        // value at H − 2.5·Value_Height, magnetic caption at H − 2·Value_Height + Name_Height/2,
        // and current value at H − Value_Height/2.
        float Text_StartY = View_Height - (Value_Height * 2) + (Name_Height / 2);
        
        canvas.drawText(Magnetic_Text, View_Width, Text_StartY, Name_Paint);
        
        Text_StartY	= View_Height - (Value_Height / 2);
        canvas.drawText(Text, Text_StartX, Text_StartY, Value_Paint);
       
        Text_StartY = View_Height - (Value_Height * 4) + (Name_Height / 2);
        canvas.drawText(Max_Text, View_Width, Text_StartY, Name_Paint);
        
        Text = String.valueOf((int)Max);
        Text_StartX = View_Width;
        Text_StartY = View_Height - (Value_Height * 2) - (Value_Height / 2);
        canvas.drawText(Text, Text_StartX, Text_StartY, Value_Paint);
    } 
}
