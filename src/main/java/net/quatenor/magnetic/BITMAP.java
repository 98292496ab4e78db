package net.quatenor.magnetic;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static loader for images in the asset folder. Init must run before Read.
 */
class BITMAP {
    //================================================================================================
    private static Context      context      = null;                    //Context pointer.
    private static AssetManager Asset_Manager = null;                    //Asset manager.
    
    public static boolean Init(Context _context)
    {                                                                   //Start method.
        context = _context;
        Asset_Manager = context.getAssets();
        return true;
    }                                                                   //Method close.
    
    //=========================================================================
    public static Bitmap Read(String FileName)
    {                                                                   //Start method.
        // Null when the asset cannot be opened. BitmapFactory also returns null when the data
        // cannot be decoded.
        Bitmap bitmap = null;                                          //Declare bitmap.
        
        try                                                             //Wrap in a try section.
        {                                                               //
            InputStream Input_Stream = Asset_Manager.open(FileName);    //Open the file as a stream.
            bitmap = BitmapFactory.decodeStream(Input_Stream);          //Load the bitmap.
            Input_Stream.close();                                       //Close the stream.
        } catch (IOException e)
        {
            e.printStackTrace();
        }                                                  //Catch the error message.
        
        return bitmap;
    }                                                                   //Method end;
    
    //=========================================================================
    public static Bitmap Read(String FileName, Bitmap.Config config)
    {                                                                   //Start method.
        // Same as Read(String), but asks the decoder for the given pixel format.
        Bitmap bitmap = null;                                          //Declare bitmap.
        
        try                                                             //Wrap in a try section.
        {                                                               //
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only a preference, and the decoder may choose another format. For example, RGB_565
            // uses 2 bytes per pixel against 4 for ARGB_8888, so a 100x100 image takes 20000 bytes
            // instead of 40000.
            options.inPreferredConfig = config;
            InputStream Input_Stream = Asset_Manager.open(FileName);    //Open the file as a stream.
            bitmap = BitmapFactory.decodeStream(Input_Stream, null, options);          //Load the bitmap.
            Input_Stream.close();                                       //Close the stream.
        } catch (IOException e)
        {
            e.printStackTrace();
        }                                                  //Catch the error message.
        
        return bitmap;
    }                                                                   //Method end;
    //================================================================================================
}                                                                     //Class end.
