package net.quatenor.magnetic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ViewFlipper;

/**
 * Pages that a horizontal swipe flips: right to left shows the next, left to right the previous.
 * Every touch still reaches the page's own views, so a click that ends a swipe can be told apart
 * with IsScroll.
 */
public class FlipperView extends ViewFlipper
{
	private float Down_X;
	private float Down_Y;
	private boolean Is_Scroll = false;
	private int Touch_Slop;

	private OnVisibilityListener Visibility_Listener;

	public interface OnVisibilityListener
	{
		void onVisibility(View OldChild, View CurrentView);
	}

	public FlipperView(Context context)
	{
		super(context);
		init(context, null);
	}

	public FlipperView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	private boolean init(Context context, AttributeSet attrs)
	{
		Touch_Slop = ViewConfiguration.get(context).getScaledTouchSlop();
		return true;
	}

	public void SetOnVisibilityListener(OnVisibilityListener listener)
	{
		Visibility_Listener = listener;
	}

	/**
	 * The id of the page shown.
	 */
	public int GetViewID()
	{
		return getCurrentView().getId();
	}

	public void SetView(View view)
	{
		View Old_View = getCurrentView();
		setDisplayedChild(indexOfChild(view));
		if (Visibility_Listener != null)
			Visibility_Listener.onVisibility(Old_View, getCurrentView());
	}

	/**
	 * True while a horizontal swipe is under way, and for the rest of the touch that ends it.
	 */
	public boolean IsScroll()
	{
		return Is_Scroll;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		int Action = event.getActionMasked();
		if (Action == MotionEvent.ACTION_DOWN)
		{
			Down_X = event.getX();
			Down_Y = event.getY();
			Is_Scroll = false;
		}
		else if (Action == MotionEvent.ACTION_MOVE || Action == MotionEvent.ACTION_UP)
		{
			float DX = event.getX() - Down_X;
			if (Math.abs(DX) > Touch_Slop && Math.abs(DX) > Math.abs(event.getY() - Down_Y))
				Is_Scroll = true;

			// The pages wrap around at both ends.
			if (Action == MotionEvent.ACTION_UP && Is_Scroll)
				SetView(getChildAt((getDisplayedChild() + (DX < 0 ? 1 : getChildCount() - 1)) % getChildCount()));
		}
		super.dispatchTouchEvent(event);
		return true;
	}
}
