package net.quatenor.magnetic;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static holder for one shared SoundPool and AssetManager. Init(Context) must run before Load,
 * Play or ReadAsset, since they use these fields without checks.
 */
class AUDIO
{                                                                       //Class start.
	private static Context Context = null;                                  //Global context pointer.
	private static AssetManager  Asset_Manager = null;                      //AssetManager.
	private static SoundPool     Sound_Pool    = null;                      //SoundPool.
	//================================================================================================
	// Start Methods.
	//================================================================================================
	public static boolean Init(Context context)
	{
		Context       = context;
		Asset_Manager = Context.getAssets();
		// Up to 99 sounds may play at once, all on the music stream. The last argument is the
		// sample-rate quality, which SoundPool does not use.
		Sound_Pool    = new SoundPool(99, AudioManager.STREAM_MUSIC, 0);   //Create SoundPool.
		
		return true;
	}
	
	public static boolean Shutdown()
	{                                                                   //Start method.
		// Needs a prior Init, because Sound_Pool is null before Init and again after this call.
		Sound_Pool.release();
		Sound_Pool = null;
		return true;
	}                                                                   //Method close.
	
	/**
	 * Points the hardware volume keys at the music stream the pool plays on, while this activity
	 * is in front.
	 */
	public static boolean Init(Activity activity)
	{                                                                   //Start method.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		return true;
	}
	
	/**
	 * Returns the pool's sample id for Play, or -1 when the asset cannot be opened. SoundPool
	 * loads asynchronously, so an immediate Play may be silent.
	 */
	public static int Load(String FileName)
	{                                                                   //Start method.
		int Index = -1;
		
		try
		{
			AssetFileDescriptor afd = Asset_Manager.openFd(FileName);   //Open the asset.
			Index = Sound_Pool.load(afd, 1);                            //Load the sound into the pool.
			afd.close();                                                //The pool keeps its own copy.
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return Index;
	}                                                                   //Method close.
	
	public static boolean Play(int index)
	{                                                                   //Start method.
		// -1 is the value Load returns on failure.
		if (Sound_Pool == null || index == -1) return false;
		// Full volume on both channels, priority 0, no loop, normal rate. A result of 0 means no
		// stream was started.
		int result = Sound_Pool.play(index, 1.0f, 1.0f, 0, 0, 1.0f);
		if (result == 0) return false;
		return true;
	}                                                                   //Method close.
	
	//================================================================================================
	// FUNCTION : ReadAsset.
	// PURPOSE  : Opens a file from the asset folder.
	// RETURNS  : An open stream on success, null on fail.
	//================================================================================================
	public static InputStream ReadAsset(String FileName)
	{                                                                   //Start method.
		// Null when the asset cannot be opened. Otherwise the caller owns the stream and closes
		// it.
		InputStream Input_Stream = null;                             //Define a stream.
		try
		{
			Input_Stream = Asset_Manager.open(FileName);              //Open the file.
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return Input_Stream;
	}                                                                   //Method end.
	
	//================================================================================================
	// End Methods.
	//================================================================================================
}                                                                     //Class end.
