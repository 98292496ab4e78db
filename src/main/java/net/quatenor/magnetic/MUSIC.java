/*
 * Plays audio files from the app's assets through one shared MediaPlayer held in static fields.
 * Init creates the player. Load stops any current playback, points the reset player at an asset
 * and prepares it. Play, Pause, Resume and Stop then drive playback, while SetVolume and
 * setLooping adjust it.
 */
package net.quatenor.magnetic;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Wraps a single static MediaPlayer for asset audio. Init must run first, and after Shutdown every
 * method returns false until Init runs again.
 */
class MUSIC
{
    private static Context context = null;
    private static AssetManager Asset_Manager = null;
    private static MediaPlayer Media_Player = null;

    public static boolean Init(Context _context)
    {
        // The context is used only to reach its AssetManager.
        MUSIC.context = _context;
        MUSIC.Asset_Manager = context.getAssets();
        MUSIC.Media_Player = new MediaPlayer();
        return true;
    }

    public static boolean Shutdown()
    {
        if (MUSIC.Media_Player == null)
            return false;
        if (MUSIC.Media_Player.isPlaying() == true)
            MUSIC.Media_Player.stop();
        MUSIC.Media_Player.release();
        MUSIC.Media_Player = null;
        return true;
    }

    public static boolean SetVolume(float Volume)
    {
        if (MUSIC.Media_Player == null)
            return false;
        // Clamped to the player's 0 to 1 range, so 1.5 becomes 1 and -0.2 becomes 0; the same
        // value goes to both channels.
        if (Volume < 0)
            Volume = 0;
        if (Volume > 1)
            Volume = 1;
        MUSIC.Media_Player.setVolume(Volume, Volume);
        return true;
    }

    public static boolean Load(String FileName)
    {
        if (MUSIC.Media_Player == null)
            return false;

        // Halts any current playback before the player is reset.
        Stop();

        try
        {
            AssetFileDescriptor afd = MUSIC.Asset_Manager.openFd(FileName);
            FileDescriptor File_Descriptor = afd.getFileDescriptor();
            long File_Offset = afd.getStartOffset();
            long File_Length = afd.getLength();

            // A player that held a file takes a new one only once reset to idle.
            MUSIC.Media_Player.reset();
            MUSIC.Media_Player.setDataSource(File_Descriptor, File_Offset, File_Length);
            // The player keeps its own hold on the file, so the asset descriptor can be closed as
            // soon as setDataSource returns.
            afd.close();
            // prepare runs synchronously, so Load returns only when the file is ready and Play can
            // start at once.
            MUSIC.Media_Player.prepare();
            return true;

        }
        catch (IOException e)
        {
            // A failure to open or load the asset is reported to the caller only as false.
            e.printStackTrace();
            return false;
        }
    }

    public static boolean Play()
    {
        if (Media_Player == null)
            return false;
        // Play and Resume both call start, which continues from the current position: after Load
        // or Stop that is the beginning, and after Pause it is where playback paused.
        Media_Player.start();
        return true;
    }

    public static boolean Stop()
    {
        if (Media_Player == null)
            return false;
        // A paused player is not playing, so Stop leaves it paused at its position.
        if (Media_Player.isPlaying() == true)
        {
            Media_Player.stop();
            // A stopped player starts again only once prepared, so Play can follow.
            try
            {
                Media_Player.prepare();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public static boolean Resume()
    {
        if (Media_Player == null)
            return false;
        Media_Player.start();
        return true;
    }

    public static boolean Pause()
    {
        if (Media_Player == null)
            return false;
        Media_Player.pause();
        return true;
    }

    public static boolean setLooping(boolean Looping)
    {
        if (Media_Player == null)
            return false;
        Media_Player.setLooping(Looping);
        return true;
    }


}
