/*
 * Polls player state through WinampBasicControl's static getters on a background thread and turns
 * each change into a WinampBasicMonitorEvent for registered listeners. Each cycle,
 * updateMonitorState compares fresh readings with the last values cached in this object's fields,
 * overwrites the cache and appends one event per changed value to a caller-owned list. The thread
 * started by startMonitorThread then dispatches that list in order, clears it and sleeps for the
 * cycle length. The MONITOR_* bits in monitordetail choose which groups are read, and
 * haltMonitorThread ends the loop through the shared volatile flag.
 */
package ellavo.platform;

import java.util.ArrayList;

public class WinampBasicMonitor
{
	/**
	 * Cached values start as a stopped, empty player, so the first cycle reports every reading
	 * that differs from these defaults; with Winamp already playing it emits STOPPED 0 and PLAYING
	 * 1.
	 */
	private boolean paused=false;
	private boolean stopped=true;
	private boolean playing=false;
	private boolean repeat=false;
	private boolean shuffle=false;
	private boolean equalizerenabled=false;
	private boolean autoload=false;
	private int playlistlength=0;
	private int playlistposition=0;
	private int preampvalue=0;
	private int winampversion=0;
	/**
	 * Ten cached band values, indexed 0 to 9 to match the band loops and the
	 * EQUALIZER_BAND_n_VALUE offsets.
	 */
	private int[] equalizerbandvalue = new int[10];
	private int currentsongsamplerate=0;
	private int currentsongpositioninmillis=0;
	private int currentsonglengthinseconds=0;
	private int currentsongchannels=0;
	private int currentsongbitrate=0;
	/**
	 * The title is not carried in events; listeners read it back through getCurrentSongTitle.
	 */
	private String currentsongtitle="";
	
	/**
	 * Bit set of MONITOR_* flags selecting which groups updateMonitorState reads; the version
	 * check runs whatever it holds.
	 */
	private int monitordetail = MONITOR_ALL;
	/**
	 * Sleep in milliseconds between polling cycles, read by the monitor thread after each
	 * dispatch.
	 */
	long monitorcyclelength=1000;
	
	/**
	 * Volatile so a halt from another thread is seen by the monitor loop at its next check; it
	 * also marks that a monitor thread has claimed this monitor.
	 */
	volatile boolean monitoractive=false;
	
	public final static int MONITOR_PLAYSTATUS = 1;
	public final static int MONITOR_CURRENTSONG_PLAYBACK = 2;
	public final static int MONITOR_PLAYLIST = 4;
	public final static int MONITOR_EQUALIZER = 8;

	
	/**
	 * All four flags: 1|2|4|8 = 15.
	 */
	public final static int MONITOR_ALL = 
		(MONITOR_PLAYSTATUS|
		MONITOR_CURRENTSONG_PLAYBACK|
		MONITOR_PLAYLIST|
		MONITOR_EQUALIZER);

	/**
	 * Play status and playlist only: 1|4 = 5, leaving out equalizer and current-song playback
	 * readings.
	 */
	public final static int MONITOR_BASIC = 
		(MONITOR_PLAYSTATUS|
		MONITOR_PLAYLIST);
	
	
	/**
	 * Raw list of WinampBasicMonitorListener; every access goes through synchronized methods of
	 * this monitor.
	 */
	private ArrayList listeners = new ArrayList();	
		
	/**
	 * Ignores a listener already present by equals, so each one is notified once per event.
	 */
	public synchronized void addListener(WinampBasicMonitorListener listener)
	{
		if( !listeners.contains(listener) )
		{
			listeners.add( listener );
		}
	}

	public synchronized void removeListener(WinampBasicMonitorListener listener)
	{
		if( listeners.contains(listener) )
		{
			listeners.remove( listener );
		}
	}

	/**
	 * Runs on the monitor thread while holding this monitor's lock, so listeners cannot be added
	 * or removed during delivery. An exception from a listener is printed and ends delivery of
	 * this event to the listeners after it in the list.
	 */
	final synchronized void dispatchEvent(WinampBasicMonitorEvent event)
	{
		try
		{
			int size=listeners.size();
		
			for( int i=0; i<size; i++ )
			{
				WinampBasicMonitorListener listener = (WinampBasicMonitorListener)listeners.get(i);
				listener.WinampStateChanged( event );
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Takes one reading per enabled group, updates the cache and appends events in a fixed order:
	 * version, play status, equalizer, current-song playback, playlist, then title. A null list
	 * makes it return without reading or changing anything.
	 */
	final void updateMonitorState(ArrayList events)
	{
		
		if(events==null)return;
		boolean checkpaused;
		boolean checkstopped;
		boolean checkplaying;
		boolean checkrepeat;
		boolean checkshuffle;
		boolean checkequalizerenabled;
		boolean checkautoload;
		int checkplaylistlength;
		int checkplaylistposition;
		int checkpreampvalue;
		int checkwinampversion;
		int[] checkequalizerbandvalue = new int[10];
		WinampBasicMonitorEvent event=null;
		int checkcurrentsongsamplerate;
		int checkcurrentsongpositioninmillis;
		int checkcurrentsonglengthinseconds;
		int checkcurrentsongchannels;
		int checkcurrentsongbitrate;
		String checkcurrentsongtitle;
		
		
		// The version is compared whatever monitordetail holds; event is still null at the next
		// use, but the constant is a static field resolved from the declared type, so nothing is
		// dereferenced.
		checkwinampversion=WinampBasicControl.getWinampVersion();
		if( checkwinampversion != winampversion )
		{
			winampversion=checkwinampversion;
			event=new WinampBasicMonitorEvent( event.WINAMP_VERSION, winampversion, this );
			events.add( event );
		}
		
		if((monitordetail&MONITOR_PLAYSTATUS)!=0)
		{
			checkpaused=WinampBasicControl.isPaused();
			checkstopped=WinampBasicControl.isStopped();
			checkplaying=WinampBasicControl.isPlaying();
			checkrepeat=WinampBasicControl.isRepeat();
			checkshuffle=WinampBasicControl.isShuffle();
			
			// Booleans travel as 1 for true and 0 for false; each flag gets its own event, so a
			// switch from playing to paused can yield two or three events in one cycle.
			if( checkpaused != paused )
			{
				paused=checkpaused;
				event=new WinampBasicMonitorEvent( event.PAUSED, paused==true?1:0, this );
				events.add( event );
			}
			if( checkstopped != stopped )
			{
				stopped=checkstopped;
				event=new WinampBasicMonitorEvent( event.STOPPED, stopped==true?1:0, this );
				events.add( event );
			}
			if( checkplaying != playing )
			{
				playing=checkplaying;
				event=new WinampBasicMonitorEvent( event.PLAYING, playing==true?1:0, this );
				events.add( event );
			}
			if( checkrepeat != repeat )
			{
				repeat=checkrepeat;
				event=new WinampBasicMonitorEvent( event.REPEAT, repeat==true?1:0, this);
				events.add( event );
			}
			if( checkshuffle != shuffle )
			{
				shuffle=checkshuffle;
				event=new WinampBasicMonitorEvent( event.SHUFFLE, shuffle==true?1:0, this );
				events.add( event );
			}
		}	
		if((monitordetail&MONITOR_EQUALIZER)!=0)
		{
			
			checkequalizerenabled=WinampBasicControl.isEqualizerEnabled();
			checkautoload=WinampBasicControl.isEqualizerAutoload();
			checkpreampvalue=WinampBasicControl.getPreAmpValue();
			// All ten bands are read before any is compared, so the comparison uses one snapshot
			// of the group.
			for(int i=0; i<10; i++)
			{
				checkequalizerbandvalue[i]=WinampBasicControl.getEqualizerBandValue(i);
			}
			
			if( checkequalizerenabled != equalizerenabled )
			{
				equalizerenabled=checkequalizerenabled;
				event=new WinampBasicMonitorEvent( event.EQUALIZER_ENABLED, equalizerenabled==true?1:0, this );
				events.add( event );
			}
			if( checkautoload != autoload )
			{
				autoload=checkautoload;
				event=new WinampBasicMonitorEvent( event.EQUALIZER_AUTOLOAD, autoload==true?1:0, this );
				events.add( event );
			}
			if( checkpreampvalue != preampvalue )
			{
				preampvalue=checkpreampvalue;
				event=new WinampBasicMonitorEvent( event.PRE_AMP_VALUE, preampvalue, this );
				events.add( event );
			}
			
			for(int i=0; i<10; i++)
			{
				if( checkequalizerbandvalue[i] != equalizerbandvalue[i] )
				{
					equalizerbandvalue[i]=checkequalizerbandvalue[i];
					// Band i maps to type 12+i; band 3 gives 15, EQUALIZER_BAND_3_VALUE.
					event=new WinampBasicMonitorEvent( event.EQUALIZER_BAND_0_VALUE+i, equalizerbandvalue[i], this );
					events.add( event );
				}
			}
			
		}
		
		if((monitordetail&MONITOR_CURRENTSONG_PLAYBACK)!=0)
		{
			checkcurrentsongsamplerate = WinampBasicControl.getCurrentSongSampleRate();
			checkcurrentsongpositioninmillis = WinampBasicControl.getCurrentSongPositionInMillis();
			checkcurrentsonglengthinseconds = WinampBasicControl.getCurrentSongLengthInSeconds();
			checkcurrentsongchannels = WinampBasicControl.getCurrentSongChannels();
			checkcurrentsongbitrate = WinampBasicControl.getCurrentSongBitRate();
			
			if(checkcurrentsongsamplerate!=currentsongsamplerate)
			{
				currentsongsamplerate=checkcurrentsongsamplerate;
				event = new WinampBasicMonitorEvent( event.CURRENT_SONG_SAMPLE_RATE, currentsongsamplerate, this );
				events.add( event );
			}
			// Any change in position, however small, raises an event; no threshold is applied.
			if(checkcurrentsongpositioninmillis!=currentsongpositioninmillis)
			{
				currentsongpositioninmillis=checkcurrentsongpositioninmillis;
				event = new WinampBasicMonitorEvent( event.CURRENT_SONG_POSITION_IN_MILLIS, currentsongpositioninmillis, this );
				events.add( event );
			}
			if(checkcurrentsonglengthinseconds!=currentsonglengthinseconds)
			{
				currentsonglengthinseconds=checkcurrentsonglengthinseconds;
				event = new WinampBasicMonitorEvent( event.CURRENT_SONG_LENGTH_IN_SECONDS, currentsonglengthinseconds, this );
				events.add( event );
			}
			if(checkcurrentsongchannels!=currentsongchannels)
			{
				currentsongchannels=checkcurrentsongchannels;
				event = new WinampBasicMonitorEvent( event.CURRENT_SONG_CHANNELS, currentsongchannels, this );
				events.add( event );
			}
			if(checkcurrentsongbitrate!=currentsongbitrate)
			{
				currentsongbitrate=checkcurrentsongbitrate;
				event = new WinampBasicMonitorEvent( event.CURRENT_SONG_BIT_RATE, currentsongbitrate, this );
				events.add( event );
			}
		}
		
		if((monitordetail&MONITOR_PLAYLIST)!=0)
		{
			checkplaylistlength=WinampBasicControl.getPlaylistLength();
			checkplaylistposition=WinampBasicControl.getPlaylistPosition();
			
			if( checkplaylistlength != playlistlength )
			{
				playlistlength=checkplaylistlength;
				event=new WinampBasicMonitorEvent( event.PLAY_LIST_LENGTH, playlistlength, this );
				events.add( event );
			}
			if( checkplaylistposition != playlistposition )
			{
				playlistposition=checkplaylistposition;
				event=new WinampBasicMonitorEvent( event.PLAY_LIST_POSITION, playlistposition, this );
				events.add( event );
			}
			
			// the title is only re-read when some other state changed in this cycle
			if(events.size()>0)
			{
				// The title check sits inside the playlist group, so with MONITOR_PLAYLIST cleared
				// the cached title never changes; the size test also counts events already in the
				// list when this method was called.
				checkcurrentsongtitle = WinampBasicControl.getCurrentSongTitle();
 				if(!checkcurrentsongtitle.equals(currentsongtitle))
				{
					currentsongtitle=checkcurrentsongtitle;
					// The value is always 0; listeners fetch the new text through
					// getCurrentSongTitle on the source.
					event = new WinampBasicMonitorEvent( event.CURRENT_SONG_TITLE, 0, this );
					events.add( event );
				}
			}
		}
	}
	
	/**
	 * Takes effect from the next cycle; 0 leaves only the version check.
	 */
	public void setMonitorDetail(int detail)
	{
		monitordetail=detail;
	}
	
	public int getMonitorDetail()
	{
		return monitordetail;
	}
	
	public String getCurrentSongTitle()
	{
		return currentsongtitle;
	}
	
	/**
	 * Applied from the next sleep of the monitor thread.
	 */
	public void setMonitorCycleLengthInMillis(long millis)
	{
		monitorcyclelength=millis;
	}
	
	public long getMonitorCycleLengthInMillis() 
	{
		return monitorcyclelength;
	}
	
	/**
	 * Only clears the flag; the thread leaves its loop after finishing the current cycle and its
	 * sleep.
	 */
	public void haltMonitorThread()
	{
		monitoractive=false;
	}
	
	/**
	 * True from the moment a monitor thread claims the flag until halt is called, not until that
	 * thread has exited.
	 */
	public boolean isMonitorThreadActive()
	{
		return monitoractive;
	}
	
	/**
	 * Starts a new thread on each call; it ends at once when a monitor thread is already running.
	 */
	public void startMonitorThread()
	{
		Thread monitorthread = new Thread( new Runnable()
		{
			public void run()
			{
				// Test and set happen under this monitor's lock, so when two threads start
				// together only one passes.
				synchronized( WinampBasicMonitor.this )
				{
					// a monitor thread is already running
					if( monitoractive )
					{
						return;
					}
					monitoractive=true;
				}
				WinampBasicMonitorEvent event;
				// One list is reused for every cycle; it is cleared after a non-empty dispatch, so
				// it is empty again at each updateMonitorState call.
				ArrayList events=new ArrayList();
				while( monitoractive )
				{
					try
					{
						updateMonitorState(events);
						
						int size = events.size();

						if( size > 0 )
						{
							for( int i=0; i<size; i++ )
							{
								event=(WinampBasicMonitorEvent)events.get(i);
								// Events are delivered in the order updateMonitorState appended
								// them.
								dispatchEvent( event );
							}
							events.clear();
						}
						
						// Sleep is static and pauses the calling thread for monitorcyclelength
						// milliseconds.
						Thread.currentThread().sleep(monitorcyclelength);
					}
					catch(Exception e)
					{
						// Any exception, including an interrupted sleep, is printed, and the loop
						// carries on while the flag stays set.
						e.printStackTrace();
					}
				}
			}
		});
		monitorthread.start();
	}
}
