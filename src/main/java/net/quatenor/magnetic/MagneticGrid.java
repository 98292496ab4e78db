/*
 * Plots a series of field-strength samples as a line chart on a fixed 0 to 200 μT scale, with grid
 * lines every 50 μT. SetValue hands over the array, its used length, Min and Max, then
 * invalidates. Draw puts sample i at x = i × View_Width / MAGNETIC.BUFFER_SIZE and maps each μT to
 * View_Height / 200 px. It labels each sample that exactly equals Min or Max. Until SetValue is
 * first called, the array is null and its length is 0, so only the grid is drawn.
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

public class MagneticGrid extends View {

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

	private Paint Marker_Paint;
	private Paint Grid_Paint;
	private Paint Background_Paint;
	private TextPaint Text_Paint;
	private GradientDrawable Background_Drawable;
	private Paint Line_Paint;

	private int Text_Height;
	private int Marker_Height;

	private int View_Height;
	private int View_Width;

	private float Density;
	private RectF rect_oval;

	private float[] Val_Array;
	private int Array_Length;

	private float Max = 130;
	private float Min = 0;

	private float Val = 45;

	private DecimalFormat Decimal_Format;
	private DecimalFormat Text_Format;

	public MagneticGrid(Context context) {
		super(context);
		this.context = context;

		attrs = null;
		defStyle = 0;

		init(context, attrs);
	}

	public MagneticGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;
		defStyle = 0;

		init(context, attrs);
	}

	public MagneticGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.attrs = attrs;
		this.defStyle = defStyle;

		init(context, attrs);
	}

	/**
	 * Half of the font's full height plus 2 dp, used to place the labels above and below the
	 * plotted points.
	 */
	private int GetTextHeight(Paint mPaint) {
		Paint.FontMetrics Font_Metrics = mPaint.getFontMetrics();
		int Height = (int) ((Font_Metrics.bottom + Font_Metrics.top) / 2 - Font_Metrics.top);
		return (int) (Height + Density * 2);
	}

	/**
	 * Same attribute fallback as the compass view, but the defaults are crimson and size 28; both
	 * DecimalFormats pad to at least two digits, so 5 becomes "05".
	 */
	private boolean init(Context context, AttributeSet attrs) {

		Resources resources = context.getResources();

		if (attrs == null) {
			textColor = COLOR_Crimson;
			background = COLOR_Black;
			Text_Size = 28;
		} else if (attrs != null) {
			textColor = attrs.getAttributeIntValue(ANDROID_NAMESPACE,
					"textColor", COLOR_Crimson);
			background = attrs.getAttributeIntValue(ANDROID_NAMESPACE,
					"background", COLOR_Black);
			Text_Size = attrs.getAttributeIntValue(ANDROID_NAMESPACE,
					"textSize", 28);
		}

		Background_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Background_Paint.setColor(background);

		Density = resources.getDisplayMetrics().density;

		Decimal_Format = new DecimalFormat("#00");

		Marker_Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		Marker_Paint.setColor(COLOR_Crimson);
		Marker_Paint.setTextSize(15 * Density);
		Marker_Paint.setTextAlign(Paint.Align.LEFT);
		Marker_Height = GetTextHeight(Marker_Paint);

		Line_Paint = new Paint();
		Line_Paint.setStrokeWidth(1 * Density);
		Line_Paint.setColor(Color.WHITE);

		Grid_Paint = new Paint();
		Grid_Paint.setStrokeWidth(2 * Density);
		Grid_Paint.setColor(COLOR_DarkSlateGray);

		Text_Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		Text_Paint.setTextSize(30 * Density);
		Text_Paint.setColor(COLOR_White);
		Text_Paint.setFakeBoldText(true);
		Text_Paint.setTextAlign(Paint.Align.CENTER);
		Text_Paint.setAlpha(255);
		Text_Height = GetTextHeight(Text_Paint);
		Text_Format = new DecimalFormat("#00");

		rect_oval = new RectF();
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
		// The second exchange puts the size taken from widthMeasureSpec back into the width.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	/**
	 * Keeps the array reference itself; Array_Length must not exceed its length, because Draw
	 * reads indices up to Array_Length - 1.
	 */
	public void SetValue(float Val, float Max, float Min, float[] Val_Array,
			int Array_Length) {
		this.Val = Val;
		this.Max = Max;
		this.Min = Min;
		this.Val_Array = Val_Array;
		this.Array_Length = Array_Length;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Draw(canvas);
	}

	private void Draw(Canvas canvas) {
		View_Height = getMeasuredHeight();
		View_Width = getMeasuredWidth();

		// Nothing is plotted before the view has a measured size.
		if (View_Height == 0 || View_Width == 0)
			return;

		canvas.save();
		
		float width = View_Width / (float)MAGNETIC.BUFFER_SIZE;
		// With a 400 px tall view each μT is 2 px, so 50 μT plots at y = 400 - 100 = 300.
		float height = View_Height / 200f;
		
		// Lines at 0, 50, 100, 150 and 200 μT, each labeled just below its line at the left edge.
		for(int i = 0; i <= 200; i+=50){
			canvas.drawLine(0, View_Height - i * height, View_Width, View_Height - i * height, Grid_Paint);
			canvas.drawText(String.valueOf(i) + "μT", 0, 
					View_Height - i * height + Marker_Height + 2 * Density, Marker_Paint);
		}
		
		width = View_Width / (float)MAGNETIC.BUFFER_SIZE;
		height = View_Height / 200f;
		
		// Starts at 1 because each segment joins sample i - 1 to sample i, so fewer than two
		// samples draw no line.
		for (int i = 1; i < Array_Length; i++) {
			canvas.drawLine((i - 1) * width, View_Height - Val_Array[i - 1]
					* height, i * width, View_Height - Val_Array[i] * height,
					Line_Paint);

			// Exact comparison with the Min passed to SetValue, so every sample equal to it gets
			// its own label, 1.5 text heights below the point.
			if (Val_Array[i] == Min) {
				canvas.drawText(Text_Format.format(Min) + "μT", i * width,
						(float) (View_Height - Val_Array[i] * height + Text_Height * 1.5), Text_Paint);
			}

			// Max labels sit half a text height above the point, over the peak.
			if (Val_Array[i] == Max) {
				canvas.drawText(Text_Format.format(Max) + "μT", i * width,
						View_Height - Val_Array[i] * height - Text_Height / 2, Text_Paint);
			}
		}

		canvas.restore();

	}
}
