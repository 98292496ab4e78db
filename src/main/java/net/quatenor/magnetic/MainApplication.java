/*
 * Stores the single Application instance for getInstance and initialises each helper with the
 * application context when the process starts, before any activity runs. getInstance returns null
 * until onCreate has run.
 */
package net.quatenor.magnetic;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class MainApplication extends Application
{
	private static MainApplication singleton;
	
	public static MainApplication getInstance() 
	{
		return singleton;
	}
    
    @Override
    public final void onCreate() 
    {
    	// Assigned before the helpers are initialised, so any of them that calls getInstance
    	// during Init gets this instance.
    	singleton = this;
    	super.onCreate();
		Context context = getApplicationContext();
		CONFIG.Init(context);	
		SYSTEM.Init(context);		
		EMAIL.Init(context);	
		Chipboard.Init(context);
		IMAGE.Init(context);
		FILE.Init(context);
		BITMAP.Init(context);
		VIBRATOR.Init(context);
		CAMERA.Init(context);
		MediaScanner.Init(context);	
		GPSService.Init(context);
		MAGNETIC.Init(context);
    }

    @Override
    public final void onLowMemory() 
    {
        super.onLowMemory();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
    }
}
