/*
 * Reads a running Winamp's state through user32 calls made with JNA: most getters pass a data word
 * and a message id to sendUserMessage, which sends WM_USER to the main window, and getters that
 * share an id differ only in the data word. getCurrentSongTitle parses the window caption instead,
 * buttonPause sends a WM_COMMAND, and no state is kept between calls.
 */
package ellavo.platform;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.WString;

/**
 * Asks a running Winamp for its state through the window messages of its main window. The window
 * is looked up on each call; with no Winamp running every value reads as 0 and the title as "".
 */
public class WinampBasicControl
{
	interface User32
		extends Library
	{
		User32 INSTANCE = Native.load("user32", User32.class);
		Pointer FindWindowW(WString classname, WString windowname);
		long SendMessageW(Pointer window, int message, long wparam, long lparam);
		/**
		 * Returns the number of chars copied, not counting the terminating zero that maxcount must
		 * leave room for.
		 */
		int GetWindowTextW(Pointer window, char[] text, int maxcount);
	}

	private final static int WM_USER = 0x400;
	private final static int WM_COMMAND = 0x111;
	private final static int BUTTON_PAUSE = 40046;

	private static Pointer getWinampWindow()
	{
		return User32.INSTANCE.FindWindowW(new WString("Winamp v1.x"), null);
	}

	private static int sendUserMessage(int data, int id)
	{
		// The data word goes in wparam and the id in lparam; the cast keeps the low 32 bits of the
		// long reply.
		return (int)User32.INSTANCE.SendMessageW(getWinampWindow(), WM_USER, data, id);
	}

	public static int getWinampVersion()
	{
		return sendUserMessage(0, 0);
	}

	public static boolean isPlaying()
	{
		// Status id 104 answers 1 for playing, 3 for paused and 0 for stopped; the three methods
		// each query anew, and any other answer makes all three false.
		return sendUserMessage(0, 104)==1;
	}

	public static boolean isPaused()
	{
		return sendUserMessage(0, 104)==3;
	}

	public static boolean isStopped()
	{
		return sendUserMessage(0, 104)==0;
	}

	public static boolean isShuffle()
	{
		return sendUserMessage(0, 250)!=0;
	}

	public static boolean isRepeat()
	{
		return sendUserMessage(0, 251)!=0;
	}

	public static int getEqualizerBandValue(int band)
	{
		// Id 127 with data 10, 11 and 12 reads the preamp and the two flags below, so only data 0
		// to 9 reaches a band here.
		return sendUserMessage(band, 127);
	}

	public static int getPreAmpValue()
	{
		return sendUserMessage(10, 127);
	}

	public static boolean isEqualizerEnabled()
	{
		return sendUserMessage(11, 127)!=0;
	}

	public static boolean isEqualizerAutoload()
	{
		return sendUserMessage(12, 127)!=0;
	}

	public static int getCurrentSongPositionInMillis()
	{
		return sendUserMessage(0, 105);
	}

	public static int getCurrentSongLengthInSeconds()
	{
		return sendUserMessage(1, 105);
	}

	public static int getCurrentSongSampleRate()
	{
		return sendUserMessage(0, 126);
	}

	public static int getCurrentSongBitRate()
	{
		return sendUserMessage(1, 126);
	}

	public static int getCurrentSongChannels()
	{
		return sendUserMessage(2, 126);
	}

	public static int getPlaylistLength()
	{
		return sendUserMessage(0, 124);
	}

	public static int getPlaylistPosition()
	{
		return sendUserMessage(0, 125);
	}

	/**
	 * Winamp's window text is "<n>. <title> - Winamp", with " [Paused]" or " [Stopped]" after it;
	 * returns the title alone.
	 */
	public static String getCurrentSongTitle()
	{
		char[] text = new char[1024];
		String title = new String(text, 0, User32.INSTANCE.GetWindowTextW(getWinampWindow(), text, text.length));
		// Example: "12. Song - Live - Winamp [Paused]" loses 9 chars to become "12. Song - Live -
		// Winamp", then loses " - Winamp" to become "12. Song - Live", and the first ". " at index
		// 2 leaves "Song - Live"; the status suffixes are cut first because they come after " -
		// Winamp".
		if( title.endsWith(" [Paused]") )
		{
			title = title.substring(0, title.length()-9);
		}
		if( title.endsWith(" [Stopped]") )
		{
			title = title.substring(0, title.length()-10);
		}
		if( title.endsWith(" - Winamp") )
		{
			title = title.substring(0, title.length()-9);
		}
		int dot = title.indexOf(". ");
		return dot<0 ? title : title.substring(dot+2);
	}

	public void buttonPause()
	{
		User32.INSTANCE.SendMessageW(getWinampWindow(), WM_COMMAND, BUTTON_PAUSE, 0);
	}
}
