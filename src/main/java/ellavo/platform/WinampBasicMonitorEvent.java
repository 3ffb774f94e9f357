/*
 * Carries one change seen by WinampBasicMonitor: an int type from the constants below and an int
 * value, with the monitor as the EventObject source. The constructor is package-private, so events
 * are built only within this package.
 */
package ellavo.platform;

import java.util.EventObject;

public class WinampBasicMonitorEvent
	extends EventObject
{
	public final static int PAUSED = 1;
	public final static int STOPPED = 2;
	public final static int PLAYING = 3;
	public final static int REPEAT = 4;
	public final static int SHUFFLE = 5;
	public final static int EQUALIZER_ENABLED = 6;
	public final static int EQUALIZER_AUTOLOAD = 7;
	public final static int PLAY_LIST_LENGTH = 8;
	public final static int PLAY_LIST_POSITION = 9;
	public final static int PRE_AMP_VALUE = 10;
	public final static int WINAMP_VERSION = 11;
	/**
	 * Band types are consecutive, 12 to 21, so band i is EQUALIZER_BAND_0_VALUE+i.
	 */
	public final static int EQUALIZER_BAND_0_VALUE = 12;
	public final static int EQUALIZER_BAND_1_VALUE = 13;
	public final static int EQUALIZER_BAND_2_VALUE = 14;
	public final static int EQUALIZER_BAND_3_VALUE = 15;
	public final static int EQUALIZER_BAND_4_VALUE = 16;
	public final static int EQUALIZER_BAND_5_VALUE = 17;
	public final static int EQUALIZER_BAND_6_VALUE = 18;
	public final static int EQUALIZER_BAND_7_VALUE = 19;
	public final static int EQUALIZER_BAND_8_VALUE = 20;
	public final static int EQUALIZER_BAND_9_VALUE = 21;
	public final static int CURRENT_SONG_SAMPLE_RATE = 22;
	public final static int CURRENT_SONG_POSITION_IN_MILLIS = 23;
	public final static int CURRENT_SONG_LENGTH_IN_SECONDS = 24;
	public final static int CURRENT_SONG_CHANNELS = 25;
	public final static int CURRENT_SONG_BIT_RATE = 26;
	public final static int CURRENT_SONG_TITLE = 27;

	
	public int winamptype;
	/**
	 * New value for the type: 1 or 0 for flags, the number itself for counts and rates, and 0 for
	 * title events.
	 */
	public int value;
	WinampBasicMonitorEvent(int type, int val, Object source)
	{
		super(source);
		winamptype=type;
		value=val;
	}
	
	public int getEventType() 
	{
		return winamptype;
	}

	public int getEventValue()
	{
		return value;
	}
}
