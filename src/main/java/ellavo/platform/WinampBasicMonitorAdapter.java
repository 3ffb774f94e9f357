/*
 * Prints a one-line message for each monitor event type and, through main, runs a small
 * demonstration of the monitor. WinampStateChanged maps each type constant to a label followed by
 * the event value. Main polls play status and playlist every millisecond, registers this printer
 * plus an inline listener that reacts to pause and stop, and starts the monitor thread.
 */
package ellavo.platform;

public class WinampBasicMonitorAdapter
	implements WinampBasicMonitorListener
{
	public void WinampStateChanged(WinampBasicMonitorEvent event)
	{
		// Boolean types print 1 or 0; a type with no case here prints nothing.
		switch( event.getEventType() )
		{
			case WinampBasicMonitorEvent.PAUSED:
				System.out.println("Paused is "+event.getEventValue()+".");break;

			case WinampBasicMonitorEvent.STOPPED:
				System.out.println("Stopped is "+event.getEventValue()+".");break;
			case WinampBasicMonitorEvent.PLAYING:
				System.out.println("Playing is "+event.getEventValue()+".");break;
			case WinampBasicMonitorEvent.REPEAT:
				System.out.println("Repeat is "+event.getEventValue()+".");break;
			case WinampBasicMonitorEvent.SHUFFLE:
				System.out.println("Shuffle is "+event.getEventValue()+".");break;
			case WinampBasicMonitorEvent.EQUALIZER_ENABLED:
				System.out.println("Equalizer enabled is "+event.getEventValue()+".");break;
			case WinampBasicMonitorEvent.EQUALIZER_AUTOLOAD:
				System.out.println("Equalizer autoload is "+event.getEventValue()+".");break;
			case WinampBasicMonitorEvent.PLAY_LIST_LENGTH:
				System.out.println("Play list length is "+event.getEventValue()+".");break;
			case WinampBasicMonitorEvent.PLAY_LIST_POSITION:
				System.out.println("Play list position is "+event.getEventValue()+".");break;
			case WinampBasicMonitorEvent.PRE_AMP_VALUE:
				System.out.println("Pre-amp value is "+event.getEventValue()+".");break;
			case WinampBasicMonitorEvent.WINAMP_VERSION:
				System.out.println("Winamp version is "+event.getEventValue()+".");break;
			case WinampBasicMonitorEvent.EQUALIZER_BAND_0_VALUE:
				System.out.println("Equalizer band 0 is "+event.getEventValue()+".");break;
			case WinampBasicMonitorEvent.EQUALIZER_BAND_1_VALUE:
				System.out.println("Equalizer band 1 is "+event.getEventValue()+".");break;
			case WinampBasicMonitorEvent.EQUALIZER_BAND_2_VALUE:
				System.out.println("Equalizer band 2 is "+event.getEventValue()+".");break;
			case WinampBasicMonitorEvent.EQUALIZER_BAND_3_VALUE:
				System.out.println("Equalizer band 3 is "+event.getEventValue()+".");break;
			case WinampBasicMonitorEvent.EQUALIZER_BAND_4_VALUE:
				System.out.println("Equalizer band 4 is "+event.getEventValue()+".");break;
			case WinampBasicMonitorEvent.EQUALIZER_BAND_5_VALUE:
				System.out.println("Equalizer band 5 is "+event.getEventValue()+".");break;
			case WinampBasicMonitorEvent.EQUALIZER_BAND_6_VALUE:
				System.out.println("Equalizer band 6 is "+event.getEventValue()+".");break;
			case WinampBasicMonitorEvent.EQUALIZER_BAND_7_VALUE:
				System.out.println("Equalizer band 7 is "+event.getEventValue()+".");break;
			case WinampBasicMonitorEvent.EQUALIZER_BAND_8_VALUE:
				System.out.println("Equalizer band 8 is "+event.getEventValue()+".");break;
			case WinampBasicMonitorEvent.EQUALIZER_BAND_9_VALUE:
				System.out.println("Equalizer band 9 is "+event.getEventValue()+".");break;
			
			case WinampBasicMonitorEvent.CURRENT_SONG_SAMPLE_RATE:
				System.out.println("Current song sample rate is "+event.getEventValue()+".");break;
			case WinampBasicMonitorEvent.CURRENT_SONG_POSITION_IN_MILLIS:
				System.out.println("Current song position in millis is "+event.getEventValue()+".");break;
			case WinampBasicMonitorEvent.CURRENT_SONG_LENGTH_IN_SECONDS:
				System.out.println("Current song length in seconds is "+event.getEventValue()+".");break;
			case WinampBasicMonitorEvent.CURRENT_SONG_CHANNELS:
				System.out.println("Current song channels is "+event.getEventValue()+".");break;
			case WinampBasicMonitorEvent.CURRENT_SONG_BIT_RATE:
				System.out.println("Current song bit rate is "+event.getEventValue()+".");break;
			// Title events carry value 0, so the text is fetched from the monitor that raised the
			// event; the instanceof test skips any other source.
			case WinampBasicMonitorEvent.CURRENT_SONG_TITLE:
				if(event.getSource() instanceof WinampBasicMonitor)
				{
					String title = ((WinampBasicMonitor)event.getSource()).getCurrentSongTitle();
					System.out.println("Current song title is "+title+".");
				}
				break;
			}
	}
	
	public static void main(String[] args)
	{	
		// Used only by the inline listener below to press pause.
		WinampBasicControl control = new WinampBasicControl();
		WinampBasicMonitor monitor = new WinampBasicMonitor();
		// With a 1 ms cycle, each cycle still runs a full read of the enabled groups before
		// sleeping.
		monitor.setMonitorCycleLengthInMillis(1);
		// No equalizer or current-song playback events arrive, but the version event and, after
		// other changes, the title event still do.
		monitor.setMonitorDetail(monitor.MONITOR_BASIC);
		// Listeners are added before the thread starts, so no event of the first polls is lost.
		monitor.addListener(new WinampBasicMonitorAdapter());
		monitor.addListener( new WinampBasicMonitorListener()
		{
			public void WinampStateChanged(WinampBasicMonitorEvent event)
			{
				// Reacts only to the change into paused, since events arrive on change and not on
				// every cycle the player stays paused.
				if( event.getEventType() == event.PAUSED 
				 && event.getEventValue() == 1 )
				{
					control.buttonPause();
				}
				if( event.getEventType() == event.STOPPED 
				 && event.getEventValue() == 1 )
				{
					// Ends the whole process, monitor thread included, on the first switch into
					// stopped; since stopped is cached as true at start, a player that is already
					// stopped raises no such event.
					System.exit(0);
				}	
			}
		});
		monitor.startMonitorThread();

		// Keeps main from returning; the program ends through the System.exit above or from
		// outside.
		for(;;);
	}
}
