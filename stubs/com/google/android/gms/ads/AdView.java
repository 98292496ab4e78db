// Stand-in for the ads SDK's AdView, which no registry here serves: a plain View that never
// serves an ad. loadAd answers at once that no ad was filled, so the app keeps the view hidden.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
	private AdListener Ad_Listener;

	public AdView(Context context)
	{
		super(context);
	}

	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setAdListener(AdListener listener)
	{
		Ad_Listener = listener;
	}

	public void loadAd(AdRequest request)
	{
		if (Ad_Listener != null)
			Ad_Listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
	}
}
