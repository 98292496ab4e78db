/*
 * Main screen that wires the layout's gauge views, buttons, GPS list and ad banner together in
 * onCreate. MAGNETIC delivers each reading through onMagneticChange, which passes it on to six
 * display views and the seek bar. A click or long-click on the GPS list stores the chosen entry in
 * gps, and the context-menu handlers later act on that stored entry. GPSService is resumed and
 * paused along with the activity. The more-panel visibility is saved through CONFIG each time a
 * button or the back key toggles it.
 */
package net.quatenor.magnetic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class MainActivity extends Activity implements 
											View.OnClickListener,
											MagneticSeekBar.OnValueChangeListener, 
											AdapterView.OnItemClickListener,
											FlipperView.OnVisibilityListener, 
											AdapterView.OnItemLongClickListener,
											MAGNETIC.OnMagneticChangeListener,
											MenuItem.OnMenuItemClickListener
{
	/**
	 * These are item ids within menu group 1 in onCreateContextMenu, and onMenuItemClick compares
	 * item.getItemId() against them.
	 */
	private static int MENU_DELETE = 0;
	private static int MENU_SHARE = 1;
	private static int MENU_TOP = 2;
	private static int MENU_OPEN = 3;
	
	private View main_view;	//整个界面
	
	private AdjustView Adjust_View;
	
	private MagneticAxis Magnetic_Axis;
	private MagneticCircle Magnetic_Circle;
	private MagneticCompass Magnetic_Compass;
	private MagneticGrid Magnetic_Grid;
	private MagneticHeart Magnetic_Heart;	
	private MagneticView Magnetic_View;
	
    private MagneticSeekBar Magnetic_SeekBar;
    private FlipperView body_view;
    private FlipperView more_view;
    private GPSListView GPSList_view;
    private AdView Ad_View;
    
    private ImageView Exit_Button;
    private ImageView Share_Button;
    private ImageView More_Button;
    private ImageView Camera_Button;
    
    /**
     * The list entry picked by the last click or long-click, and null until one happens. The open,
     * share, top and delete actions all read it.
     */
    private GPS gps;
    private boolean IsShowAd = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);    
        
        //设置主视图
        main_view = findViewById(R.id.main);
        
        Exit_Button = (ImageView)findViewById(R.id.exit);
        Share_Button = (ImageView)findViewById(R.id.share);
        More_Button = (ImageView)findViewById(R.id.more_show);
        Camera_Button = (ImageView)findViewById(R.id.camera);
        
        Exit_Button.setOnClickListener(this);
        Share_Button.setOnClickListener(this);
        More_Button.setOnClickListener(this);
        Camera_Button.setOnClickListener(this);
        
        Magnetic_Circle = (MagneticCircle)findViewById(R.id.magnetic_circle);
        Magnetic_Compass = (MagneticCompass)findViewById(R.id.magnetic_compass);
        Magnetic_View = (MagneticView)findViewById(R.id.magnetic_view);
        Magnetic_Heart = (MagneticHeart)findViewById(R.id.magnetic_heart);      
        Magnetic_Grid = (MagneticGrid)findViewById(R.id.magnetic_grid);  
        Magnetic_Axis = (MagneticAxis)findViewById(R.id.magnetic_axis);  
        
        Magnetic_SeekBar = (MagneticSeekBar)findViewById(R.id.magnetic_seekbar); 
        Adjust_View = (AdjustView)findViewById(R.id.adjust_view);
        
        Magnetic_SeekBar.SetonValueChange(this);
        // The seek bar starts from the saved vibrate value. Changes the user makes come back
        // through onValueChange.
        Magnetic_SeekBar.SetVibratorValue(CONFIG.GetVibrate());
 
        MAGNETIC.SetOnMagneticChangeListener(this);   
        
        //设置GPS列表
        GPSList_view = (GPSListView)findViewById(R.id.gps_list_view); 
        //注册事件
        GPSList_view.setOnItemClickListener(this);
        GPSList_view.setOnItemLongClickListener(this);  
        // A long-press on a list row first reaches onItemLongClick, which sets gps. That handler
        // returns false, so the press is not consumed and the context menu built in
        // onCreateContextMenu opens.
        registerForContextMenu(GPSList_view);        

        //设置视图
        more_view = (FlipperView)findViewById(R.id.more);
        // Each FlipperView reports the id of its current child, and that child is looked up and
        // passed back through SetView. The more panel and the body are set up the same way.
        int ID = more_view.GetViewID();
        View view = more_view.findViewById(ID);
        more_view.SetOnVisibilityListener(this);
        more_view.SetView(view);  	
        
        body_view = (FlipperView)findViewById(R.id.body);
        ID = body_view.GetViewID();
        view = body_view.findViewById(ID);
        body_view.SetOnVisibilityListener(this);
        body_view.SetView(view);  
        
        //判断更多是否可见
        if (CONFIG.GetShowMore() == true)
        {
        	// Restores the saved more-panel state: visible with a fully opaque button, or gone
        	// with the button at alpha 32.
        	more_view.setVisibility(View.VISIBLE);
        	More_Button.setAlpha(255);
        }
        else 
        {
        	more_view.setVisibility(View.GONE);
        	More_Button.setAlpha(32); 
        }           
        
		IsShowAd = true;
	        
	    // 创建一个Ad view
	    Ad_View = (AdView)findViewById(R.id.adView);
	    // The banner stays hidden until onAdLoaded shows it, and it is hidden again on a load
	    // failure or when the ad is closed.
	    Ad_View.setVisibility(View.GONE);
	    
	    Ad_View.setAdListener(new AdListener() 
	    {
	      @Override
	      public void onAdLoaded() {
	        /* Respond to ad loading here. Perhaps show the ad to the user by making it visible. */
	    	  Ad_View.setVisibility(View.VISIBLE);
	      }

	      @Override
	      public void onAdFailedToLoad(int errorCode) {
	        /* Respond to ad failure here. Perhaps hide the ad adapter/view. */
	    	  Ad_View.setVisibility(View.GONE);
	      }

	      @Override
	      public void onAdOpened() {
	      }

	      @Override
	      public void onAdClosed() {
	    	  // Set to false when the ad is closed or the user leaves the app through it; onCreate
	    	  // sets it back to true.
	    	  IsShowAd = false;
	          Ad_View.setVisibility(View.GONE);        
	      }

	      @Override
	      public void onAdLeftApplication() 
	      {
	    	  IsShowAd = false;
	        /* Respond to the user leaving the application here. */
	      }
	    });
	  
	    AdRequest.Builder builder = new AdRequest.Builder();
	    
	    // The request is built from a default builder with no extra options set.
	    AdRequest adRequest = builder.build();
	
	    // 启动一个通用请求加载到你的view。
	    Ad_View.loadAd(adRequest); 
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
    	super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestart()
    {
    	super.onRestart();
    }
    
    @Override
    protected void onStart()
    {
    	super.onStart();
    	
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	// GPSService runs only while the activity is in the foreground; it is resumed here and
    	// paused in onPause.
    	GPSService.Resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
    	super.onSaveInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	GPSService.Pause();
    }
    
    @Override
    protected void onStop() 
    {
    	super.onStop();
    	
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    }
    
    @Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return the newest one rather
		// than the one that started the activity.
		setIntent(intent);
	}  
    
    @Override
    public void onCreateContextMenu (ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
		super.onCreateContextMenu(menu, view, menuInfo);
		
		// Clearing first keeps items from any earlier build of the menu from adding to the four
		// below. All four items send their clicks to onMenuItemClick.
		menu.clear();
	
		MenuItem menuitem = menu.add(1, MENU_OPEN, 0, R.string.open);
		menuitem.setOnMenuItemClickListener(this);		
		
		menu.add(1, MENU_DELETE,0,R.string.delete).setOnMenuItemClickListener(this); 	
		
		menu.add(1, MENU_SHARE,0,R.string.share).setOnMenuItemClickListener(this);   	
		
		menu.add(1, MENU_TOP,0,R.string.top).setOnMenuItemClickListener(this); 
    }  
    
    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
    	if (item.getItemId() == MENU_OPEN)
    	{
    		if (gps != null)
    		{
    			IMAGE.OpenImage(gps.Image);
    		}
    	}
    	else if (item.getItemId() == MENU_SHARE)
		{
    		if (gps == null)
    		{
    			// Sharing needs a selected entry, so with none it returns false. Every other path
    			// returns true, even when gps is null.
    			return false;
    		}
    		
			File file = new File(gps.Image);
			String Title = getString(R.string.magnetic);
			String Text = "";

			// The message has one line per value in μT: the total, maximum and minimum, then X, Y
			// and Z. The image file is attached.
			Text += getString(R.string.magnetic) +":"+gps.Val+"(μT)\n";
			Text += getString(R.string.max) +":"+gps.Max+"(μT)\n";
			Text += getString(R.string.min) +":"+gps.Min+"(μT)\n";
			Text += "X:"+gps.X+"(μT)\n";
			Text += "Y:"+gps.Y+"(μT)\n";
			Text += "Z:"+gps.Z+"(μT)\n";
			EMAIL.SendImage(null, Title, Text, file);
		}  
		else if (item.getItemId() == MENU_TOP)
		{
			if (gps != null)
			{
				GPSService.Hot(gps.ID);
			}
	        // The list is refreshed even when gps is null and nothing was changed.
	        GPSList_view.Update();
		}
		else if (item.getItemId() == MENU_DELETE)
		{
			if (gps != null)
			{
				GPSService.Delete(gps);
			}
	        GPSList_view.Update();
		}

		return true;
    }
    
                                               
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	return super.onCreateOptionsMenu(menu); 
    }    

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	super.onPrepareOptionsMenu(menu);
    	return true;
    }
    
    @Override
    public void onOptionsMenuClosed(Menu menu)
    {
        super.onOptionsMenuClosed(menu);	
    }     
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	//退出
    	if (item.getItemId() == R.id.exit)
    	{
    		finish();
    		// finish closes this activity first, and then SYSTEM.ExitApp is called.
    		SYSTEM.ExitApp();
    	}
		
        return true;
    }
    
    @Override
	public boolean onSearchRequested() 
	{
	    /* Call to launch the search UI */
	    this.startSearch(null, false, null, false);
	    return true;
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	// The base class sees every key first. Returning false at the end tells the system the key
    	// was not consumed. The volume-key branches do nothing.
    	super.onKeyDown(keyCode, event);
    	
        if (keyCode == KeyEvent.KEYCODE_SEARCH)
        {         
            onSearchRequested();
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
   	
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
       
		}
        else if (keyCode == KeyEvent.KEYCODE_BACK )
        {
            // Back closes an open more panel, dims its button to alpha 128 and saves the state.
            // Only when the panel is already hidden does back open the exit dialog.
            if (more_view.getVisibility() == View.VISIBLE)
        	{
            	//关闭
        		more_view.setVisibility(View.GONE);
        		More_Button.setAlpha(128); 
        		CONFIG.SetShowMore(false);
        	}        	
        	else
        	{
        		//退出
        		DIALOG.ExitApp2(this);
        	}
        }      
        return false;
    }	
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Only camera results are handled here: they go to CAMERA and then the list is refreshed
    	// to show the new entry. super is called for every request code.
    	if (requestCode == CAMERA.TAKE_PICTURE)
		{		
			CAMERA.Result(requestCode,resultCode,data);
			
            //刷新列表
            GPSList_view.Update();	
		}
    	
    	super.onActivityResult(requestCode, resultCode, data);
    }
 
	@Override
	public void onClick(View view)
	{
		int id = view.getId();
       
        if (id == R.id.exit)
        {
			// The magnetic source is released before the activity finishes and the app exits.
			MAGNETIC.Release();
			finish();
			SYSTEM.ExitApp();
        }
        else if (id == R.id.share)
		{
			// Captures the whole main layout to an image file and shares it with the current
			// MAGNETIC readings, in the same text format as the list share.
			File file = ScreenSave.Shoot(main_view);
			String Title = getString(R.string.magnetic);
			String Text = "";

			Text += getString(R.string.magnetic) +":"+MAGNETIC.Val+"(μT)\n";
			Text += getString(R.string.max) +":"+MAGNETIC.Max+"(μT)\n";
			Text += getString(R.string.min) +":"+MAGNETIC.Min+"(μT)\n";
			Text += "X:"+MAGNETIC.X+"(μT)\n";
			Text += "Y:"+MAGNETIC.Y+"(μT)\n";
			Text += "Z:"+MAGNETIC.Z+"(μT)\n";
			EMAIL.SendImage(null, Title, Text, file);
		}  
		else if (id == R.id.more_show)
        {
            // Toggles the more panel. Hiding it sets the button to alpha 128, showing it sets 255,
            // and each change is written to CONFIG so onCreate can restore it.
            if (more_view.getVisibility() == View.VISIBLE)
        	{
            	//关闭
        		more_view.setVisibility(View.GONE);
        		More_Button.setAlpha(128); 
        		CONFIG.SetShowMore(false);
        	}
        	else 
        	{
        		//打开
        		more_view.setVisibility(View.VISIBLE);
        		More_Button.setAlpha(255); 
        		CONFIG.SetShowMore(true);
        	}        	
        }
        else if (id == R.id.camera)
		{
        	//最后视图ID
        	int ID = body_view.GetViewID();
        	
        	// The camera mode depends on which child the body flipper is showing: the MagneticView
        	// page uses MODE_VIEW, and every other page uses MODE_CIRCLE.
        	if (ID == R.id.magnetic_view)
        	{
        		CAMERA.Start(this, CAMERA.MODE_VIEW);
        	}
        	else
        	{
        		CAMERA.Start(this, CAMERA.MODE_CIRCLE);
        	}
		}
	}

	@Override
	public void onValueChange(View view, float value, boolean IsUser) 
	{
		// Only changes the user makes are applied to MAGNETIC.Vibrate and saved; when IsUser is
		// false the value is ignored.
		if (IsUser == true)
		{
			MAGNETIC.Vibrate = value;
            CONFIG.SetVibrate(value);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Clicks are ignored while the body view is scrolling.
		if (body_view.IsScroll() == true)
		{
			return;
		}

		gps = GPSList_view.GetValue(position);
        
        // Entries whose image is exactly "magnetic.jpg" or "magnetic2.jpg" stay selected in gps
        // but are not opened.
        if (gps.Image.equals("magnetic.jpg") == true || gps.Image.equals("magnetic2.jpg") == true)
        {
        	return;
        }
        
		//显示图片
		IMAGE.OpenImage(gps.Image);	
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
        gps = GPSList_view.GetValue(position);
        return false;
	}

	@Override
	public void onVisibility(View OldChild, View CurrentView)
	{

	}

	@Override
	public void onMagneticChange(float Angle, float Val, float Max, float Min,
			float X, float Y, float Z, float X_Max, float X_Min, float Y_Max,
			float Y_Min, float Z_Max, float Z_Min, float[] Val_Array,
			float[] X_Array, float[] Y_Array, float[] Z_Array, int Array_Length) 
	{        
        // Each reading goes to every display view. Some take only the total, maximum and minimum,
        // and others take the axis values and history arrays with Array_Length.
        Magnetic_Axis.SetValue(X, Y, Z, X_Max, X_Min, Y_Max, Y_Min, Z_Max, Z_Min, X_Array, Y_Array, Z_Array, Array_Length);
        Magnetic_Circle.SetValue(Val, Max, Min);
        Magnetic_Compass.SetValue(Angle, Val, Max, Min);        
        Magnetic_View.SetValue(Val, X, Y, Z);
        Magnetic_Heart.SetValue(Val, X, Y, Z);  
        Magnetic_Grid.SetValue(Val, Max, Min, Val_Array, Array_Length);
        Magnetic_SeekBar.SetValue(Val);  
	}
}
