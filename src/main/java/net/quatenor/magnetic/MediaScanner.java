package net.quatenor.magnetic;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient 
{
	String path;
	private static Context context;
    private MediaScannerConnection msc;
    
    public static void Init(Context _context) 
    {
    	context = _context;
    }
    
    public static void Start(String path)
    {
    	new MediaScanner(context, path);
    }
    
    public MediaScanner(Context context, String path) {

		// record path
		this.path = path;

		// Connect to Media Scanner
		this.msc = new MediaScannerConnection(context, this);
		this.msc.connect();
    }

    // When the connection is made
    @Override
    public void onMediaScannerConnected() {
        String mime = null;
        msc.scanFile(path, mime); // The callback is onScanCompleted
    }

    // When the scan is completed
    @Override
    public void onScanCompleted(String path, Uri uri) {
    	msc.disconnect();
    }
}
